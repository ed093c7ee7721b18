/*
 * A ViewFlipper that plays a page transition between two views and then takes the new page's place
 * in its own parent. Call setPageChangeAnimation first, because setOldPage and setNewPage attach
 * whichever animations are loaded at the time they run. Then call setOldPage and setNewPage. The
 * new page is kept in mNewView, and PageChangeListener reads it when the new page's animation ends
 * to do the swap.
 */
package com.talvinex.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

public class MeowCutoverFlipper extends ViewFlipper {

	private Context mContext = null;
	
	private View mNewView = null;
	private int mCallIndex = 0;
	private int mCallParams = 0;
	
	private PageChangeListener mPageChangeListener = null;
	
	private Animation oldAnimation = null;
	private Animation newAnimation = null;
	
	public MeowCutoverFlipper(Context context) {
		super(context);
		mContext = context;
		// The flipper draws nothing of its own, so only its child pages are drawn.
		setWillNotDraw(true);
        setWillNotCacheDrawing(true);
		mPageChangeListener = new PageChangeListener();
	}
	
	/**
	 * Loads a matched in/out pair by resource name at run time. For example, type 2 loads
	 * page_right_in for the new page and page_left_out for the old one. Any other type leaves the
	 * previously loaded animations in place, which are null if none were ever set.
	 */
	public void setPageChangeAnimation(int type) {
		
		switch (type) {
		case 1: 
			newAnimation = AnimationUtils.loadAnimation(mContext, getResourcesId(mContext,"page_left_in","anim"));
			oldAnimation = AnimationUtils.loadAnimation(mContext, getResourcesId(mContext,"page_right_out","anim"));
			break;
		case 2:
			newAnimation = AnimationUtils.loadAnimation(mContext, getResourcesId(mContext,"page_right_in","anim"));
			oldAnimation = AnimationUtils.loadAnimation(mContext, getResourcesId(mContext,"page_left_out","anim"));
			break;
		case 3:
			newAnimation = AnimationUtils.loadAnimation(mContext, getResourcesId(mContext,"page_up_in","anim"));
			oldAnimation = AnimationUtils.loadAnimation(mContext, getResourcesId(mContext,"page_down_out","anim"));
			break;
		case 4:
			newAnimation = AnimationUtils.loadAnimation(mContext, getResourcesId(mContext,"page_down_in","anim"));
			oldAnimation = AnimationUtils.loadAnimation(mContext, getResourcesId(mContext,"page_up_out","anim"));
			break;
		default:
			break;
		}
		
		setInAnimation(newAnimation);
		setOutAnimation(oldAnimation);
	}
	
	/**
	 * A view can have only one parent, so the page is detached from its current parent before
	 * addView. Otherwise addView would throw IllegalStateException.
	 */
	public void setOldPage(View old_view) {
		
		if(old_view != null) {
			if(old_view.getParent() != null) {
				((ViewGroup)old_view.getParent()).removeView(old_view);
			}
		}
		// Fills the flipper so each page covers the whole transition area.
		old_view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		old_view.setAnimation(oldAnimation);
		addView(old_view);
		
	}
	
	public void setNewPage(View new_view) {
		// Kept for PageChangeListener, which moves this view into the flipper's parent.
		mNewView = new_view;
		
		if(new_view != null) {
			if(new_view.getParent() != null) {
				((ViewGroup)new_view.getParent()).removeView(new_view);
			}
		}
		new_view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		new_view.setAnimation(newAnimation);
		// The listener goes on the new page's animation, so its end is what swaps pages; the old
		// page's animation ending does nothing. Without an animation (setPageChangeAnimation not
		// called, or with an unknown type) the new page simply stays shown in the flipper.
		if (newAnimation != null) {
			new_view.getAnimation().setAnimationListener(mPageChangeListener);
		}
		addView(new_view);
	}
	
	public void setCallBack(int index, int params) {
		mCallIndex = index;
		mCallParams = params;
	}
	
	private int getResourcesId(Context context,String name,String type){
		 // getIdentifier returns 0 when no resource in this package matches the name and type.
		 return context.getResources().getIdentifier(name, type, context.getPackageName());  
	}
	
	class PageChangeListener implements Animation.AnimationListener {

		// Once the transition finishes, the flipper is replaced in its parent by the new page.
		@Override
		public void onAnimationEnd(Animation animation) {
			if(mNewView != null) {
				
				// Expects the new page to still be a child of this flipper when its animation
				// ends.
				MeowCutoverFlipper old_flipper = (MeowCutoverFlipper) mNewView.getParent();
				if(old_flipper != null) {
					ViewParent parent = old_flipper.getParent();
					if(parent != null) {
						mNewView.setAnimation(null);
						// Detaching every page here frees mNewView from the flipper, so the
						// parent's addView can accept it.
						old_flipper.removeAllViews();
						((ViewGroup) parent).removeView(old_flipper);
						((ViewGroup) parent).addView(mNewView);
					}
				}
			}
		}

		/**
		 * Repeats and starts need no handling; only the end triggers the swap.
		 */
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
	}


}
