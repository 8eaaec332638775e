/*
 * Wraps the main content in a RelativeLayout that swallows touches while its CoordinatorMenu
 * reports open, and closes that menu when such a touch ends. setParent must be called before the
 * first touch, because both touch handlers read the menu without a null check.
 */
package com.mivoria.z1.view.coordinatormenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MainSlideView extends RelativeLayout {

	private CoordinatorMenu mCoordinatorMenu;
	
	public MainSlideView(Context context) {
		this(context, null);
	}
	
	public MainSlideView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MainSlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	/**
	 * Stores the menu whose open state decides whether touches reach child views.
	 */
	public void setParent(CoordinatorMenu coordinatorMenu) {
		mCoordinatorMenu = coordinatorMenu;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		//当侧边栏是打开状态时拦截事件，不传递下去
		if (mCoordinatorMenu.isOpened()) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(mCoordinatorMenu.isOpened()) {
			//当侧边栏打开时，这里拦截事件（有可能在dispatch的时候并没有拦截，某些情况下会到这个方法中来）
			if(event.getAction() == MotionEvent.ACTION_UP) {
				//当该动作为up时，关闭侧边栏
				mCoordinatorMenu.closeMenu();
			}
			//直接return true，表示拦截掉事件
			return true;
		}
		// While the menu is closed, touches are handled as in a plain RelativeLayout, so child
		// views behave normally.
		return super.onTouchEvent(event);
	}
}
