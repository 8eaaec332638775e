/*
 * Provides a staggered grid layout manager whose smooth scrolls run through a custom
 * LinearSmoothScroller. Its speed factor can be changed between scrolls by the two setters, and
 * each later smoothScrollToPosition call reads it.
 */
package com.mivoria.z1.version5.weidget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;

public class MyStaggerGrildLayoutManger extends StaggeredGridLayoutManager {

	/**
	 * Divided by screen density to give milliseconds per pixel; with the default 1 and density 2,
	 * each pixel takes 0.5 ms.
	 */
	private float MILLISECONDS_PER_INCH=1f;
	private Context contxt;
	public MyStaggerGrildLayoutManger(Context context, int
			spanCount, int orientation) {
		super(spanCount, orientation);
		this.contxt = context;
	}
	@Override
	public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
		LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
			@Override
			public PointF computeScrollVectorForPosition(int targetPosition) {
				return null;
			}

			@Override
			protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
				// 返回滑动一个pixel需要多少毫秒
				return MILLISECONDS_PER_INCH / displayMetrics.density;
			}
		};
		linearSmoothScroller.setTargetPosition(position);
		startSmoothScroll(linearSmoothScroller);
	}

	/**
	 * 减速
	 */
	public void setSpeedSlow() {
		// Density cancels out in calculateSpeedPerPixel, so scrolls take 0.3 ms per pixel on any
		// screen, ten times the fast setting.
		MILLISECONDS_PER_INCH = contxt.getResources().getDisplayMetrics().density * 0.3f;
	}
	/**
	 * 加速
	 */
	public void setSpeedFast() {
		MILLISECONDS_PER_INCH = contxt.getResources().getDisplayMetrics().density * 0.03f;
	}

}
