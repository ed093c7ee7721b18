/*
 * Shows a product list under a collapsing header with three tabs and a customer-service chat
 * button. Setup in onActivityCreated posts a request for products; on success the JSON array is
 * flattened into string maps kept in listData and sent to mHandler, which builds the adapter
 * filtered by the current type_. Each tab click sets type_ to "1", "2" or "3" and sends a freshly
 * filtered copy of listData, which replaces the adapter's data. While the list scrolls, the header
 * is moved up by the list's scroll offset, stopping at mMinHeaderTranslation so the tab strip
 * stays visible. Tapping a row passes that row's map to BlessingPurchaseActivity.
 */
package com.talvinex.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.meowactivity.BlessingPurchaseActivity;
import com.talvinex.meowactivity.MeowApplication;
import com.talvinex.model.UserInfo;
import com.talvinex.util.AlphaForegroundColorSpan;
import com.talvinex.util.DisplayUtil;
import com.talvinex.util.MeowDialog;
import com.talvinex.util.ZqImageViewRoundOval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class FragmentMainFour extends Fragment {

	private MeowApplication mMeowApplication;
	private Context mContext;
	
	/**
	 * Full, unfiltered product list from the last successful response; tab filters are always
	 * computed from this list.
	 */
	private List<Map<String, String>> listData;
	private View mHeader;
    private TypedValue mTypedValue = new TypedValue();
    private SpannableString mSpannableString;
    private AlphaForegroundColorSpan mAlphaForegroundColorSpan;
    private int mActionBarTitleColor;
    private int mActionBarHeight;
    private int mHeaderHeight;
    private ListView mListView;
    /**
     * Negative limit for the header's upward shift: the header height minus the tab-strip height,
     * so only the tabs remain on screen.
     */
    private int mMinHeaderTranslation;
    private View mPlaceHolderView;
    private MBaseAdapter mMBaseAdapter;
    private AccelerateDecelerateInterpolator mSmoothInterpolator;
    
    private MeowHttp mMeowHttp_;
    private MeowDialog mMeowDialog_;
    
    private LinearLayout ll_head,ll_tab;
    private ZqImageViewRoundOval iv_head;
    
    private RectF mRect1 = new RectF();
    private RectF mRect2 = new RectF();
    
    /**
     * Selected tab; compared with each item's "type" value, and starts at "1" to match the first
     * tab's initial styling.
     */
    private String type_ = "1";
    private ImageLoader mImageLoader_ = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
        // Application context is used for inflation, image loading and starting activities, which
        // is why the item click adds FLAG_ACTIVITY_NEW_TASK.
        mContext = getActivity().getApplicationContext();
        listData = new ArrayList<Map<String, String>>();
        
        mMeowHttp_ = new MeowHttp();
        mMeowDialog_ = new MeowDialog(getActivity());
        mImageLoader_ = ImageLoader.getInstance();        
        mMeowApplication = (MeowApplication)getActivity().getApplication();        
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_fragment_four, container, false);
	}	
	@Override  
    public void onActivityCreated(Bundle savedInstanceState) {  
        super.onActivityCreated(savedInstanceState);
        // All view setup runs inside one try, so an exception part-way leaves the remaining
        // listeners and the request unset.
        try{
        	mSmoothInterpolator = new AccelerateDecelerateInterpolator();
            mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.fragment_four_header_height);
            // Example: a 200px header with a 48px tab strip gives -200 + 48 = -152, the furthest
            // the header may move up.
            mMinHeaderTranslation = -mHeaderHeight + getActionBarHeight();
            mHeader = getView().findViewById(R.id.fl_header);
            iv_head = getView().findViewById(R.id.iv_head);
            ZqImageViewRoundOval iv_chat = getView().findViewById(R.id.iv_chat);
            mActionBarTitleColor = getResources().getColor(R.color.white);
            mSpannableString = new SpannableString(""); 
	        mAlphaForegroundColorSpan = new AlphaForegroundColorSpan(mActionBarTitleColor); 
        	final TextView tv_title1 = getView().findViewById(R.id.tv_title1);
			final TextView tv_title2 = getView().findViewById(R.id.tv_title2);
			final TextView tv_title3 = getView().findViewById(R.id.tv_title3);
			ll_head = getView().findViewById(R.id.ll_head);
			ll_tab = getView().findViewById(R.id.ll_tab);
			mListView = getView().findViewById(R.id.mListView);
			mListView.setDividerHeight(0);
			mListView.setCacheColorHint(Color.TRANSPARENT);
			mListView.setVerticalScrollBarEnabled(false);
			
			// Sizes are in dp and converted to pixels; the selected tab gets 18dp black text, the
			// others 16dp grey.
			final int titleSize1 = 16;
			final int titleSize2 = 18;
			final int titleSize1Pixel = DisplayUtil.dip2px(mContext, titleSize1);
			final int titleSize2Pixel = DisplayUtil.dip2px(mContext, titleSize2);
			final int titleColor1 = Color.parseColor("#4c4c4c");
			final int titleColor2 = Color.parseColor("#000000"); 			
			
			// Initial styling marks the first tab as selected, matching type_ = "1".
			tv_title1.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize2Pixel);
			tv_title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize1Pixel);
			tv_title3.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize1Pixel);			
			tv_title1.setTextColor(titleColor2);
			tv_title2.setTextColor(titleColor1);
			tv_title3.setTextColor(titleColor1);
			
			View.OnClickListener firstTabClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_title1.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize2Pixel);
					tv_title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize1Pixel);
					tv_title3.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize1Pixel);			
					tv_title1.setTextColor(titleColor2);
					tv_title2.setTextColor(titleColor1);
					tv_title3.setTextColor(titleColor1);
					
					// Filtering starts from the full listData, not the adapter's current list, so
					// switching tabs never narrows the results cumulatively.
					type_ = "1";							 
					Message msg = new Message();
					msg.what = 1;
					// An empty name means every item whose type matches is kept.
					msg.obj = getNewListData(type_, "", listData);
					mHandler.sendMessage(msg);
				}			
			};
			tv_title1.setOnClickListener(firstTabClick);
			
			tv_title2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					tv_title1.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize1Pixel);
					tv_title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize2Pixel);
					tv_title3.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize1Pixel);			
					tv_title1.setTextColor(titleColor1);
					tv_title2.setTextColor(titleColor2);
					tv_title3.setTextColor(titleColor1);
					
					type_ = "2";							 
					Message msg = new Message();
					msg.what = 1;
					msg.obj = getNewListData(type_, "", listData);
					mHandler.sendMessage(msg);
				}				 
			});
			
			tv_title3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_title1.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize1Pixel);
					tv_title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize1Pixel);
					tv_title3.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize2Pixel);			
					tv_title1.setTextColor(titleColor1);
					tv_title2.setTextColor(titleColor1);
					tv_title3.setTextColor(titleColor2);
					
					type_ = "3";							 
					Message msg = new Message();
					msg.what = 1;
					msg.obj = getNewListData(type_, "", listData);
					mHandler.sendMessage(msg);
				}				 
			});
			
			// An empty placeholder header reserves room under the overlaid header so the first
			// real row is not hidden; it also shifts every row position by one.
			mPlaceHolderView = getLayoutInflater().inflate(R.layout.view_header_placeholder, ll_head, false);
	        mListView.addHeaderView(mPlaceHolderView);  
	        
	        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					int scrollY = getScrollY();  
					// Example with limit -152: scrollY 100 gives translation -100, while scrollY
					// 300 gives max(-300, -152) = -152, so the header stops moving.
					mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
				}
			});	        
			
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try{
						Intent intent = new Intent(mContext,  BlessingPurchaseActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle b=new Bundle();		
						// position includes the placeholder header view
						Map<String, String> m = mMBaseAdapter.getItem(position-1);				
						// Every key of the row's map is copied as a CharSequence into a Bundle
						// passed under "params".
						Iterator<Map.Entry<String, String>> entries = m.entrySet().iterator();				  
						while (entries.hasNext()) {
						    Map.Entry<String, String> entry = entries.next();
						    String key = entry.getKey();
						    b.putCharSequence(key, entry.getValue());
						}			
						intent.putExtra("params",b);
						mContext.startActivity(intent);
					}catch(Exception ex){
						
					}
				}				
			});
			
			// Results are passed through mHandler so that adapter work runs on the main looper
			// whatever thread this callback uses.
			mMeowHttp_.postHttp(mMeowHttp_.getProductInterfaceName(), "POST", "", new MeowHttp.MeowHttpCallback() {				
				@Override
				public void onSuccess(int statusCode, String responseString) {
					try{
						JSONObject jsobj  = new JSONObject(responseString);						
						String status = jsobj.optString("status");
						String msg = jsobj.optString("msg");
						// Data is read only when status is "success"; otherwise the server's msg
						// is shown as a toast.
						if(status.equals("success")){							
							JSONArray dataArray = jsobj.getJSONArray("data");
							// listData is replaced before the message is sent, so later tab clicks
							// filter the new data.
							listData = getListData(dataArray);
							Message message = new Message();
							message.what = 0;
							message.obj = listData;
							mHandler.sendMessage(message);
						}else{
							mMeowDialog_.showToast(mContext, msg);
						}					
					}catch(Exception ex){
												
					}
				}				
				@Override
				public void onFailure(int statusCode, String responseString) {
					// On failure an alert shows MeowHttp's error message; both buttons only
					// dismiss it.
					mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", new MeowDialog.MeowDialogCallback() {
						@Override
						public void onPositiveButton() {}						
						@Override
						public void onNegativeButton() {}
					});
				}			
			});
			
			// The header image comes from the application's product_img; when that is empty the
			// layout's own image stays.
			String product_img = mMeowApplication.getProduct_img();
			if(!TextUtils.isEmpty(product_img)){
				iv_head.setRoundRadius(0);
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.bg_pray_header)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.cacheInMemory(true)  
				.cacheOnDisk(true)  
				.build();
				mImageLoader_.displayImage(product_img, iv_head,options);
			}
			
			iv_chat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						ConsultSource source = new ConsultSource("", "我的客服", "DemoShop");
						// The user record is looked up by getLocalUserId(). If it is absent, the chat
						// opens with the default title and no source URI.
						UserInfo userInfo = LitePal.find(UserInfo.class, mMeowApplication.getLocalUserId());
						if(userInfo!=null){
							// The chat title becomes the username followed by the uid.
							source.title = userInfo.getUsername()+userInfo.getUid();// 自定义新消息页的标题

							source.uri = "https://www.shop.example/admin/playeredit.php?id="+userInfo.getUid();// 自定义访客来源URL	
						}	
						Unicorn.openServiceActivity(mContext, "我的客服", source);
					}catch(Exception ex){
						
					}
				}
			});
        }catch(Exception ex){
        	
        }
    }  
	@Override  
    public void onPause() {  
        super.onPause();        
    }
	/**
	 * Limits value to the range [min, max]; for example, clamp(5, 0, 3) returns 3 and clamp(-1, 0,
	 * 3) returns 0.
	 */
	public static float clamp(float value, float min, float max) {        
        return Math.max(min, Math.min(value, max));
    }
	/**
	 * Fills the caller's RectF with the view's bounds relative to its parent, reusing the object
	 * instead of allocating a new one.
	 */
	private RectF getOnScreenRect(RectF rect, View view) {
        rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return rect;
    }	
	/**
	 * Estimates the list's vertical scroll in pixels from the first visible child, assuming rows
	 * share that child's height. Example: first visible position 3, child top -20, child height
	 * 100 and placeholder height 200 give 20 + 300 + 200 = 520. At position 0 the child is the
	 * placeholder itself, so the result is just -top.
	 */
	public int getScrollY() {
        View c = mListView.getChildAt(0);
        // With no children yet the list is treated as unscrolled.
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int top = c.getTop();        
        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mPlaceHolderView.getHeight();
        }
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
	}
	/**
	 * Loaded once and cached; 0 means it has not been read yet. The value is the tab-strip height
	 * dimension.
	 */
	public int getActionBarHeight() {
        if (mActionBarHeight != 0) {
            return mActionBarHeight;
        }
        mActionBarHeight = getResources().getDimensionPixelSize(R.dimen.fragment_four_header_tab_height);
        return mActionBarHeight;
    }
	/**
	 * Turns each JSON object into a map of string values, so numbers are stored as text. A null or
	 * empty array yields an empty list. If an element is not an object, the loop stops and only
	 * the rows parsed so far are returned.
	 */
	private List<Map<String, String>> getListData(JSONArray jsonArray){			
		List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
		if (jsonArray != null && jsonArray.length() != 0) {
	        try{
		        for(int i = 0; i< jsonArray.length(); i++){
		        	JSONObject jsonObject = jsonArray.getJSONObject(i);
		            Map<String, String> map = new HashMap<String, String>();
		            @SuppressWarnings("unchecked")
					Iterator<String> keys = jsonObject.keys();
		    	      while (keys.hasNext()) {
		    	    	String key = "";
		    	    	try{
		    	    		// A key that fails to read is stored as an empty key, and a value that
		    	    		// fails to read is stored as an empty string.
		    	    		key = keys.next().toString();
		    	    	}catch(Exception ex){}	    	    	
		    	    	String value = "";
		    	        try{
		    	        	value = jsonObject.getString(key);
		    	        }catch(Exception ex){}		    	        
		    	        map.put(key, value);			    	  
			          }			        
			          listData.add(map);		         
			      }		         
	        }catch(JSONException jx){
	            
	        }
		}
		return listData;
	}
	/**
	 * Returns a new list, never null, keeping only non-null maps whose "type" and "name" are both
	 * non-empty and whose type equals the given type. When name is non-empty, the item's name must
	 * also contain it; for example, name "ab" keeps "cabin" but not "cba".
	 */
	private List<Map<String, String>> getNewListData(String type,String name,List<Map<String, String>> listdata){			 		
		List<Map<String, String>> newListData = new ArrayList<Map<String, String>>();			 
		if(listdata!=null){
		  try{  
			 if(listdata.size()>0){
			  for (int i = 0; i< listdata.size(); i++) {				 		
				Map<String, String> map = listdata.get(i);
				if(map!=null){	
				  if(!TextUtils.isEmpty(map.get("type"))&&!TextUtils.isEmpty(map.get("name"))){
					if(map.get("type").equals(type)){
						if(!TextUtils.isEmpty(name)){
						  int index = (map.get("name")).indexOf(name);
						  if(index != -1){
							newListData.add(map);
						  }
						}else{
							newListData.add(map);
						}					
					}
				 }
				}
			  }
			 }
		  }catch(Exception ex){
			  
		  }
		}
		return newListData;
	 }
	/**
	 * Bound to the main looper. Message 0 creates the adapter from raw data and filters it by
	 * type_; message 1 carries an already filtered list and only swaps the data of the adapter
	 * created by message 0.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try{
				switch (msg.what) {
				case 0:								
					List<Map<String, String>> newListData = (List<Map<String, String>>)msg.obj;
					// A new adapter is set on each successful load, so the list returns to the
					// top.
					mMBaseAdapter = new MBaseAdapter(mContext,getNewListData(type_, "", newListData));
					mListView.setAdapter(mMBaseAdapter);
					break;
				case 1:
					List<Map<String, String>> newList = (List<Map<String, String>>)msg.obj;
					mMBaseAdapter.setListData(newList);
					break;	
				default:
					break;
				}		 
			}catch(Exception ex){
					
			}
		}
	};
	
	/**
	 * Row view holder stored in each row view's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	class Itemview{
		private ZqImageViewRoundOval iv_img;
		private TextView tv_name,tv_money,tv_describe,tv_saled,tv_tag;
	}

    /**
     * Holds a reference to the list it is given; setListData replaces it and asks the ListView to
     * redraw.
     */
    private class MBaseAdapter extends BaseAdapter{		 
		private LayoutInflater mInflater ;
		private List<Map<String, String>> listData;			
        /**
         * Leaves listData null, which getCount reports as zero rows.
         */
        public MBaseAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		public MBaseAdapter(Context context,List<Map<String, String>> listData) {
			mInflater = LayoutInflater.from(context);
			this.listData = listData;
		}
		public void setListData(List<Map<String, String>> listData) {
			this.listData = listData;
            notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			if(listData!=null){
				return listData.size();
			}else{
				return 0;
			}
		} 
		 
		@Override
		public Map<String, String> getItem(int position) {
			 if(listData != null){
				 return 	listData.get(position);	  
			  }else{
				 return null; 
			  }		
		}
	 
		@Override
		public long getItemId(int position) {
			return position;
		}
		 
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Itemview itemview = null;
			if (convertView == null) {
				itemview = new Itemview();				 
				// Inflating with a null parent means the row root's layout_ attributes are not
				// applied.
				convertView = mInflater.inflate(R.layout.pray_blessing_listview_item, null);
				itemview.iv_img = convertView.findViewById(R.id.iv_img);
				itemview.tv_tag = convertView.findViewById(R.id.tv_tag);
				itemview.tv_name = convertView.findViewById(R.id.tv_name);
				itemview.tv_money = convertView.findViewById(R.id.tv_money);
				itemview.tv_describe = convertView.findViewById(R.id.tv_describe);
				itemview.tv_saled = convertView.findViewById(R.id.tv_saled);							
				convertView.setTag(itemview);
			}else{
				itemview = (Itemview) convertView.getTag();
			}				 
			try{
				Map<String, String> item = listData.get(position);				 
				if(item!=null){							
					String tag = item.get("tag");	
					// A tag stored as the literal text "null", as produced by a JSON null, is
					// treated as having no tag.
					if(!TextUtils.isEmpty(tag)&&!tag.equals("null")){
						itemview.tv_tag.setText(item.get("tag"));
					}else{
						itemview.tv_tag.setText("");	
					}						
					itemview.tv_name.setText("["+item.get("name")+"]");
					// The price is shown after a yuan sign, and the name is wrapped in brackets.
					itemview.tv_money.setText("￥"+item.get("price"));
					itemview.tv_describe.setText(item.get("describe"));
					itemview.tv_saled.setText(item.get("saled"));							
					itemview.iv_img.setRoundRadius(0);
					String img_url = item.get("img_url");
					// Without a URL the image view is reset to the layout's cover, so a recycled
					// row does not keep a previous row's image.
					if(!TextUtils.isEmpty(img_url)){
						DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnFail(R.drawable.rune_cover)
						.bitmapConfig(Bitmap.Config.ARGB_8888)
						.cacheInMemory(true)  
						.cacheOnDisk(true)  
						.build();
						mImageLoader_.displayImage(img_url, itemview.iv_img,options);
					}else{
						mImageLoader_.cancelDisplayTask(itemview.iv_img);
						itemview.iv_img.setImageResource(R.drawable.rune_cover);
					}											 
				}
			}catch(Exception ex){}
			return convertView;
		}
	}
}
