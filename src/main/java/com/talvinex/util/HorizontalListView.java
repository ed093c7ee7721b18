/*
 * Lays the adapter views side by side in content coordinates and moves the whole row with
 * scrollTo, so the children keep fixed positions and only the scroll offset changes. fillChildren
 * rebuilds the children whenever the adapter is set or reports a change. onMeasure sums their
 * widths, and onLayout places them and computes mMaxScroll. Every scroll path (drag, fling,
 * pending position) clamps to 0..mMaxScroll. Touches reach the GestureDetector both through
 * interception, once a horizontal move passes the touch slop, and through onTouchEvent.
 */
package com.talvinex.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * 横向列表：把 Adapter 的每一项从左到右排成一行，可左右拖动 / 快速滑动，点击某项回调 OnItemClickListener。
 * 列表项较少（几十项），所以全部创建，不做回收。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Set only by setSelectionIndex and read only by getSelectedView; -1 means nothing is
     * selected.
     */
    private int mSelectionIndex = -1;
    /** 布局后要滚到的位置：-1 无；mPendingLeft 为 true 时把该项放到最左，否则让它居中显示 */
    private int mPendingPosition = -1;
    private boolean mPendingLeft;
    /**
     * The furthest scroll offset in px, recomputed on every layout. It is 0 before the first
     * layout, so all scrolling stays pinned to the start until then.
     */
    private int mMaxScroll;
    private boolean mDragging;
    private float mDownX;
    private final int mTouchSlop;
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;
    private final Rect mHitRect = new Rect();

    /**
     * Both change and invalidation rebuild every child, so any adapter update costs one getView
     * per item.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching down stops a running fling at its current offset.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so moving the finger 20 px to
                // the left gives +20 and reveals items further right.
                scrollTo(clampScroll(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because content moves opposite to the scroll offset. The
                // fling is bounded to 0..mMaxScroll and is advanced in computeScroll.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxScroll, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adding the scroll offset turns the touch into content coordinates: a tap at 50
                // with scrollX 200 hits whichever child covers 250. y needs no offset because the
                // row never scrolls vertically.
                int x = (int) e.getX() + getScrollX();
                int y = (int) e.getY();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(mHitRect);
                    if (mHitRect.contains(x, y)) {
                        // The child index serves as the adapter position, which holds because
                        // fillChildren adds one child per item in adapter order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                // Reached when the tap falls in padding or past the last item.
                return false;
            }
        });
        // 只处理单击和拖动：快速连点不被当成双击，按久了也仍算单击
        mGestureDetector.setOnDoubleTapListener(null);
        mGestureDetector.setIsLongpressEnabled(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Any running fling is stopped and the row goes back to its start before the new items are
        // built.
        mScroller.forceFinished(true);
        scrollTo(0, 0);
        fillChildren();
    }

    /** 记下选中项并把它滚到可见（居中） */
    public void setSelectionIndex(int index) {
        mSelectionIndex = index;
        // The next onLayout consumes this: it centres the child and resets the pending position.
        mPendingPosition = index;
        mPendingLeft = false;
        requestLayout();
    }

    /** 把 position 项滚到最左边（小于 0 时滚到开头） */
    @Override
    public void setSelection(int position) {
        // Negative positions become 0. A position at or beyond the child count stays pending until
        // a later layout has that many children.
        mPendingPosition = Math.max(0, position);
        mPendingLeft = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return mSelectionIndex >= 0 && mSelectionIndex < getChildCount() ? getChildAt(mSelectionIndex) : null;
    }

    /** 按 Adapter 重新生成全部子项（尽量复用同位置的旧 View） */
    private void fillChildren() {
        // The current children are saved before removal so that getView can receive the old view
        // at the same position as its convertView; old views beyond the new count are dropped.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // Adapter views inflated without a parent have no params, so they fall back to
                // wrapping their content.
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // addViewInLayout skips a layout request per child; the single requestLayout below
            // covers all of them.
            addViewInLayout(child, -1, lp, true);
        }
        requestLayout();
        invalidate();
    }

    /**
     * 固定尺寸按原值；高度 MATCH_PARENT 且列表高度确定时撑满；
     * 其余按内容大小，最多到列表本身的大小（宽度 MATCH_PARENT 不会让一项占满整行）
     */
    private int childSpec(int size, int parentSpec, int parentSize, boolean fill) {
        if (size >= 0) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        if (fill && size == ViewGroup.LayoutParams.MATCH_PARENT
                && MeasureSpec.getMode(parentSpec) == MeasureSpec.EXACTLY) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, parentSize), MeasureSpec.EXACTLY);
        }
        if (MeasureSpec.getMode(parentSpec) == MeasureSpec.UNSPECIFIED || parentSize <= 0) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        // For example, a wrap-content child that wants 1500 px in a 1080 px list is capped at
        // 1080.
        return MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.AT_MOST);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int availW = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int availH = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int totalW = 0;
        int maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            child.measure(childSpec(lp.width, widthMeasureSpec, availW, false),
                    childSpec(lp.height, heightMeasureSpec, availH, true));
            totalW += child.getMeasuredWidth();
            maxH = Math.max(maxH, child.getMeasuredHeight());
        }
        // resolveSize keeps an exact width. Three 400 px children in a 1080 px list measure 1080
        // while their content spans 1200, and the extra 120 px is what scrolling reveals.
        int w = resolveSize(totalW + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(maxH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // The content end plus right padding, minus the view width: children ending at 1200 in a
        // 1080 px view with no padding give 120.
        mMaxScroll = Math.max(0, x + getPaddingRight() - (r - l));
        int target = getScrollX();
        if (mPendingPosition >= 0 && mPendingPosition < getChildCount()) {
            View child = getChildAt(mPendingPosition);
            // Centring example: a child from 600 to 800 in a 1080 px view gives (1400 - 1080) / 2
            // = 160, which the clamp below cuts to 120.
            target = mPendingLeft ? child.getLeft() - getPaddingLeft()
                    : (child.getLeft() + child.getRight() - (r - l)) / 2;
            // The pending position is used once and any fling is stopped, so the jump happens only
            // on this layout.
            mPendingPosition = -1;
            mScroller.forceFinished(true);
        }
        // Clamping on every layout keeps the offset valid when the content shrinks.
        scrollTo(clampScroll(target), 0);
    }

    private int clampScroll(int x) {
        return Math.max(0, Math.min(mMaxScroll, x));
    }

    @Override
    public void computeScroll() {
        // Called while drawing; each step posts another frame until the scroller finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(clampScroll(mScroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 子项自己可点击时也要能横向拖动：横向移动超过 touchSlop 就接管事件
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDragging = false;
                // The down is also fed to the detector here, because onTouchEvent never sees it
                // when a child takes it, and the detector needs it to stop flings and measure
                // later moves.
                mGestureDetector.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal travel counts, so vertical gestures go to the children or the
                // parent untouched.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent and sends the children a
        // cancel.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Stops the parent from taking over the gesture, but only when there is content to
            // scroll.
            if (getParent() != null && mMaxScroll > 0) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        mGestureDetector.onTouchEvent(event);
        // Consuming every event keeps the whole gesture coming to this view even when no item is
        // hit.
        return true;
    }
}
