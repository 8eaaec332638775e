/*
 * A horizontal LinearLayout that slides its content left with the finger to reveal an action area
 * on its right, clamped between 0 and mHolderWidth pixels. The constructor flags choose one of
 * three layouts and the width: 152dp for parent rows, 72dp for online child rows and 0 for the
 * rest, which cannot slide. The caller adds row content into view_content via setContentView.
 * shrink snaps the view closed, while reset and adjust animate it through a Scroller that
 * computeScroll advances each frame.
 */
package com.mivoria.z1.device;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.mivoria.z1.R;

public class SlideView extends LinearLayout {
	private static final String TAG = "SlideView";
	/**
	 * A move counts as a horizontal swipe only when |dx| is at least twice |dy|.
	 */
	private static final int TAN = 2;

	private Context mContext;
	private Scroller mScroller;
	private boolean prohibitSideslip;

	/**
	 * Holds dp on construction; initView replaces it with pixels, e.g. 152dp at density 2.0
	 * becomes 304px.
	 */
	private int mHolderWidth = 152; // dp
	private int mChildWidth = 72; // dp

	private float mLastX = 0;
	private float mLastY = 0;

	private LinearLayout mViewContent;

	private boolean isParent;
	private boolean isOnline;
	
	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SlideView(Context context, Resources res) {
		super(context);
		initView();
	}

	public SlideView(Context context) {
		super(context);
		initView();
	}

	/**
	 * The flags must be set before initView, which reads them. The other constructors leave both
	 * false and so get the offline child layout with zero width.
	 */
	public SlideView(Context context, boolean isParent, boolean isOnline) {
		super(context);
		this.isParent = isParent;
		this.isOnline = isOnline;
		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.HORIZONTAL);
		mContext = getContext();
		mScroller = new Scroller(mContext);
		if(isParent){
			View.inflate(mContext, R.layout.sider_delete_view, this);
		}else if(isOnline){
			View.inflate(mContext, R.layout.sider_delete_view_child, this);
		}else{
			View.inflate(mContext, R.layout.sider_delete_view_child_null, this);
		}
		
		mViewContent = (LinearLayout) findViewById(R.id.view_content);
		if(isParent){
			mHolderWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHolderWidth, getResources()
					.getDisplayMetrics()));
		}else if(isOnline){
			mHolderWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mChildWidth, getResources()
					.getDisplayMetrics()));
		}else{
			mHolderWidth = 0;
		}
	}

	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public void shrink() {
		// Stops any running animation first so computeScroll cannot move the view again after the
		// jump to 0.
		mScroller.abortAnimation();
		if (getScrollX() == 0) {
			return;
		}

		scrollTo(0, 0);
	}

	public void reset() {
		if (getScrollX() == 0) {
			return;
		}

		smoothScrollTo(0, 0);
	}

	/**
	 * Settles a partly opened view using 20px margins. With mHolderWidth 144: scrollX 10 closes,
	 * 130 opens fully, and 80 opens only when isHolder is true.
	 */
	public void adjust(boolean isHolder) {
		int scrollX = getScrollX();
		if (scrollX == 0) {
			return;
		}

		if (scrollX < 20) {
			smoothScrollTo(0, 0);
		} else if (scrollX < mHolderWidth - 20) {
			if (isHolder) {
				smoothScrollTo(mHolderWidth, 0);
			} else {
				smoothScrollTo(0, 0);
			}
		} else {
			smoothScrollTo(mHolderWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			float x = event.getX();
			float y = event.getY();
			// Position deltas are taken from the previous move, not from the down point, so each
			// event scrolls by its own step.
			float dx = x - mLastX;
			float dy = y - mLastY;
			mLastX = x;
			mLastY = y;

			// ignore mostly vertical movement
			if (Math.abs(dx) < Math.abs(dy) * TAN) {
				return super.onTouchEvent(event);
			}

			if (dx == 0) {
				return super.onTouchEvent(event);
			}

			// Dragging left gives a negative dx and increases scrollX, e.g. scrollX 50 with dx -30
			// becomes 80, then it is clamped to the range 0 to mHolderWidth.
			float newScrollX = getScrollX() - dx;
			if (newScrollX < 0) {
				newScrollX = 0;
			} else if (newScrollX > mHolderWidth) {
				newScrollX = mHolderWidth;
			}
			scrollTo((int) newScrollX, 0);
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setProhibitSideslip(boolean prohibitSideslip) {
		this.prohibitSideslip = prohibitSideslip;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = MotionEventCompat.getActionMasked(ev);
		// While prohibitSideslip is set, move events are never intercepted from children;
		// otherwise the decision is left to LinearLayout.
		if (action == MotionEvent.ACTION_MOVE && prohibitSideslip) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void smoothScrollTo(int destX, int destY) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// Duration is 3ms per pixel, so closing from 144px takes 432ms. invalidate triggers the
		// computeScroll calls that drive it.
		mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Applies the Scroller's current position and requests another frame until
			// computeScrollOffset reports the animation finished.
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
