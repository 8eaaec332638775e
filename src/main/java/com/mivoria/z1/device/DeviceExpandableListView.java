/*
 * Extends ExpandableListView so that a mostly horizontal drag on a row is handed to that row's
 * SlideView, and reports through Pullable whether the list is at its top or bottom edge. A down
 * touch records the start point and the row under it, and resets the previously slid row when the
 * row changes. Moves under 30 px vertically and over 20 px horizontally are forwarded to the row
 * and mark the gesture as a slide. On touch up the row is then told which way to settle.
 */
package com.mivoria.z1.device;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.mivoria.z1.view.Pullable;

public class DeviceExpandableListView extends ExpandableListView implements Pullable {

	private final static String TAG = "SilderListView";

	/**
	 * Row that last received a forwarded slide; it is reset when a later touch lands on another
	 * position, and told to settle on touch up.
	 */
	private SlideView mFocusedItemView;

	public DeviceExpandableListView(Context context, AttributeSet attrs,
	                       int defStyle) {
		super(context, attrs, defStyle);
	}

	public DeviceExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeviceExpandableListView(Context context) {
		super(context);
	}

	float mX = 0;
	float mY = 0;
	/**
	 * Adapter position under the last down touch; it stays -1 when pointToPosition hits no row,
	 * and then moves are not treated as slides.
	 */
	private int mPosition = -1;
	/**
	 * Set once a move has been forwarded to a row in the current gesture; only then does ACTION_UP
	 * settle the row instead of reaching the list.
	 */
	boolean isSlider = false;

	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isSlider = false;
			mX = x;
			mY = y;
			int currentPosition = pointToPosition((int) x, (int) y);
			// Only a change of row resets the old one, so a second touch on the same row keeps its
			// slid state.
			if (mPosition != currentPosition) {
				mPosition = currentPosition;
				if (mFocusedItemView != null) {
					mFocusedItemView.reset();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPosition != -1) {
				// For example, a down touch at (100, 50) followed by a move to (70, 60) gives dy
				// 10 < 30 and dx 30 > 20, so the move counts as a slide.
				if (Math.abs(mY - y) < 30 && Math.abs(mX - x) > 20) {
					int currentFirstVisiblePosition = getFirstVisiblePosition();
					// getChildAt indexes visible children only, so the adapter position is shifted
					// by the first visible one: position 12 with first visible 10 gives child 2.
					int childIndex = mPosition - currentFirstVisiblePosition;
					mFocusedItemView = (SlideView) getChildAt(childIndex);
					// While no row shows at the touched position, the move is consumed without
					// reaching any item.
					if (mFocusedItemView == null) {
						return true;
					}

					if (ev != null) {
						mFocusedItemView.onTouchEvent(ev);
						isSlider = true;
					}
					return true;
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (isSlider) {
				isSlider = false;
				if (mFocusedItemView != null) {
					// mX - x > 0 means the finger ended left of where it went down; for example,
					// 100 to 70 gives 30 and passes true.
					mFocusedItemView.adjust(mX - x > 0 ? true : false);
					return true;
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean canPullDown() {
		// An empty list counts as being at both its top and its bottom edge.
		if (getCount() == 0) {
			return true;
		} else if (getFirstVisiblePosition() == 0
				&& getChildAt(0).getTop() >= 0) {
			return true;
		} else
			return false;
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		} else if (getLastVisiblePosition() == (getCount() - 1)) {
			if (getChildAt(
							getLastVisiblePosition()
									- getFirstVisiblePosition())
							.getBottom() <= getMeasuredHeight())
				return true;
		}
		return false;
	}

	// Measure with an unbounded height so every item is laid out
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}


}
