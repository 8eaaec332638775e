/*
 * Draws sector icons around a ring and turns touches into sector callbacks. setFanClickAbleData
 * builds the FanItem list, onDraw places each icon at its sector's middle angle, and onTouchEvent
 * uses findItem to pick the pressed sector and a delayed Runnable to time the long press.
 * mPressedItem ties the down, long-press and up steps of one gesture together. isLongClickModule1
 * is static, so every instance shares one flag.
 */
package com.mivoria.z1.device.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Round direction pad of the remotes. The ring is cut into sectors (setFanClickAbleData); the
 * first one is centred straight down and the rest follow clockwise, so four equal sectors are
 * down, left, up and right. The middle third of the circle belongs to the views beneath.
 *
 * A press on a sector reports onFanClick at once. Held past the long-press time it also reports
 * onFanLongClick and sets isLongClickModule1, which stays set until the next press. Lifting or
 * cancelling reports onUp with the pressed sector.
 */
public class PieChartView extends View {
	/**
	 * true once the current (or last) press has become a long press.
	 */
	public static boolean isLongClickModule1 = false;

	private final List<FanItem> mFanItems = new ArrayList<>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnFanItemClickListener mOnFanItemClickListener;
	private Handler mHandler;
	/**
	 * Sector of the current gesture, set on down and cleared on up or cancel; the long-press
	 * runnable does nothing while it is null.
	 */
	private FanItem mPressedItem;

	/**
	 * Posted on down with the long-press timeout and removed on up or cancel, so it only runs
	 * while the finger is still down.
	 */
	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			if (mPressedItem != null) {
				isLongClickModule1 = true;
				if (mOnFanItemClickListener != null) {
					mOnFanItemClickListener.onFanLongClick(mPressedItem);
				}
			}
		}
	};

	public PieChartView(Context context) {
		this(context, null);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * angles: the share of the circle of each sector in degrees (they add up to 360);
	 * resIds: an icon per sector, 0 for none; rotation: degrees the whole ring is turned clockwise;
	 * handler: the thread that times the long press.
	 */
	public void setFanClickAbleData(double[] angles, int[] resIds, double rotation, Handler handler) {
		mHandler = handler;
		// Clearing first makes each call replace the sectors instead of adding to them. angles
		// needs at least one element, because angles[0] is read next.
		mFanItems.clear();
		// The first sector is centred on 90 degrees (straight down in screen angles).
		float start = (float) (90 - angles[0] / 2 + rotation);
		// With four angles of 90 and rotation 0, the starts are 45, 135, 225 and 315: down, left,
		// up and right, since screen y grows downward.
		for (int i = 0; i < angles.length; i++) {
			// A missing or short resIds array leaves the remaining sectors without an icon.
			int resId = resIds != null && i < resIds.length ? resIds[i] : 0;
			mFanItems.add(new FanItem(i, start, (float) angles[i], resId));
			start += (float) angles[i];
		}
		invalidate();
	}

	public void setOnFanClick(OnFanItemClickListener onFanItemClickListener) {
		mOnFanItemClickListener = onFanItemClickListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Icons sit at two thirds of the half-size. On a 300 px square, r = 150 * 2 / 3 = 100 px,
		// the middle of the 50 to 150 px band that findItem accepts.
		float r = Math.min(cx, cy) * 2 / 3;
		for (FanItem item : mFanItems) {
			if (item.getResId() == 0) {
				continue;
			}
			// A resource that does not decode to a bitmap is skipped instead of failing the draw.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), item.getResId());
			if (bitmap == null) {
				continue;
			}
			// cos and sin of the middle angle in screen coordinates: 90 degrees gives a point
			// straight below the centre.
			double middle = Math.toRadians(item.getStartAngle() + item.getSweepAngle() / 2);
			// Subtracting half the bitmap's width and height centres the icon on that point.
			float x = (float) (cx + r * Math.cos(middle)) - bitmap.getWidth() / 2f;
			float y = (float) (cy + r * Math.sin(middle)) - bitmap.getHeight() / 2f;
			canvas.drawBitmap(bitmap, x, y, mPaint);
		}
	}

	private FanItem findItem(float x, float y) {
		float dx = x - getWidth() / 2f;
		float dy = y - getHeight() / 2f;
		// Touches outside the circle or inside its inner third hit nothing. On a 300 px square,
		// only distances from 50 to 150 px count.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		double distance = Math.sqrt(dx * dx + dy * dy);
		if (distance > radius || distance < radius / 3) {
			return null;
		}
		// atan2 gives -180 to 180 degrees, clockwise from the right on screen. contains normalises
		// negative values, so -90 (up) matches the sector that starts at 225.
		float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
		for (FanItem item : mFanItems) {
			if (item.contains(angle)) {
				return item;
			}
		}
		// Reached only when the sweeps do not cover the whole circle.
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A press off the ring returns false. This view then gets no more events of that
				// gesture, and the touch can go to the views beneath, such as the middle button.
				mPressedItem = findItem(event.getX(), event.getY());
				if (mPressedItem == null) {
					return false;
				}
				// Reset on every new press so that an earlier long press does not carry over.
				isLongClickModule1 = false;
				if (mOnFanItemClickListener != null) {
					mOnFanItemClickListener.onFanClick(mPressedItem);
				}
				// Falls back to the view's own handler when none was given. getHandler is null
				// while the view is detached, and then no long press is timed.
				Handler handler = mHandler != null ? mHandler : getHandler();
				if (handler != null) {
					handler.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The runnable is removed from both the given handler and the view's own queue,
				// because either may have posted it.
				if (mHandler != null) {
					mHandler.removeCallbacks(mLongPress);
				}
				removeCallbacks(mLongPress);
				if (mOnFanItemClickListener != null) {
					mOnFanItemClickListener.onUp(mPressedItem);
				}
				mPressedItem = null;
				return true;
			default:
				// Moves are accepted, but the pressed sector stays the one chosen on down even if
				// the finger slides onto another.
				return true;
		}
	}
}
