/*
 * Builds and immediately shows a dropdown popup that lists strings in a grid sized from screen
 * density and width, then reports choices back through Listener. popupWindowType selects the
 * variant: 0 adds a manage row and uses three fifths of the width, 3 caps the list at three rows
 * and uses 68% of the width, and 1 adds a rounded background and opens beside the anchor. The
 * constructor does all the work, including showing, and every dismissal path ends in the dismiss
 * callback.
 */
package com.mivoria.z1.view.listpopupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.mivoria.z1.R;
import com.mivoria.z1.utils.AppIdUtil;

import java.util.List;

public class RankingPopupWindow extends PopupWindow {
	private Listener mListener;
	private ListPopupWindowAdapter mListPopupWindowAdapter;

	public RankingPopupWindow(final Activity activity, List<String> consoleFactoryList, String nowSeleteFactoryName, Listener listener, View anchorView, int popupWindowType) {
		super(activity);
		mListener = listener;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;     // 屏幕密度 (0.75 / 1.0 / 1.5/2.0等)
		int densityDPI = dm.densityDpi; // 屏幕密度DPI

		// Rows are 40 dp and the side margin is 12 dp in pixels; at density 2.0 they are 80 px and
		// 24 px.
		float const_value = 40 * density;
		float margin_value = 12 * density;
		int layoutHeight; //列表高度
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		// The visible height holds at most three rows for type 3 and eight otherwise, so longer
		// lists scroll; for example, 10 items at density 2.0 give 8 × 80 = 640 px.
		if (popupWindowType == 3) {
			if (consoleFactoryList.size() > 3) {
				layoutHeight = (int) const_value * 3;
			} else {
				layoutHeight = (int) const_value * consoleFactoryList.size();
			}
		} else {
			if (consoleFactoryList.size() > 8) {
				layoutHeight = (int) const_value * 8;
			} else {
				layoutHeight = (int) const_value * consoleFactoryList.size();
			}
		}

		//设置宽高
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		//装载布局
		View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_window_ranking_classify, null);
		setContentView(contentView);

		LinearLayout ll_manage = (LinearLayout) contentView.findViewById(R.id.ll_manage);
		//排行商家 管理按钮
		if (popupWindowType == 0) {
			ll_manage.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams manageParams = (RelativeLayout.LayoutParams) ll_manage.getLayoutParams();
			manageParams.height = (int) const_value;
			if (popupWindowType == 3) {
				manageParams.width = width * 68 / 100;
			} else if (popupWindowType == 0) {
				manageParams.width = width / 5 * 3 - (int) margin_value;
			} else {
				manageParams.width = width / 2 - (int) margin_value;
			}
			ll_manage.setLayoutParams(manageParams);
			ll_manage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					// The manage row reports the fixed value 100 in place of a grid position.
					mListener.onItemClickListener(100);
				}
			});
		} else {
			ll_manage.setVisibility(View.GONE);
		}


		GridView gv_ranking_classify = (GridView) contentView.findViewById(R.id.lv_ranking_classify);
		RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) gv_ranking_classify.getLayoutParams();
		relativeParams.height = layoutHeight;
		// For a 1080 px screen at density 3, the grid width is 734 px for type 3, 612 px for type
		// 0 and 504 px for other types.
		if (popupWindowType == 3) {
			relativeParams.width = width * 68 / 100;
		} else if (popupWindowType == 0) {
			relativeParams.width = width / 5 * 3 - (int) margin_value;
		} else {
			relativeParams.width = width / 2 - (int) margin_value;
		}
		gv_ranking_classify.setLayoutParams(relativeParams);

		if (mListPopupWindowAdapter != null) {
			mListPopupWindowAdapter = null;
		}
		// The adapter receives the same pixel row height that was used to size the grid, so the
		// rows fill it exactly.
		mListPopupWindowAdapter = new ListPopupWindowAdapter(activity, consoleFactoryList, nowSeleteFactoryName,const_value);
		gv_ranking_classify.setAdapter(mListPopupWindowAdapter);

		//设置可触
		setFocusable(true);
		//设置动画
		setAnimationStyle(R.style.AnimList);

		setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.transparent)));
		// Type 1 drops down at the anchor's right edge, 5 px up; type 2 aligns with the anchor's
		// left edge; other types shift right by 40 px when AppIdUtil.isChuangWei() is true and by
		// 20 px otherwise.
		if (popupWindowType == 1) {
			gv_ranking_classify.setBackground(activity.getResources().getDrawable(R.drawable.btn_round_ffffff_2dp));
			showAsDropDown(anchorView, anchorView.getWidth(), -5);
		} else if (popupWindowType == 2) {
			showAsDropDown(anchorView, 0, 0);
		} else {
			if (AppIdUtil.isChuangWei()) {
				showAsDropDown(anchorView, 40, 0);
			} else {
				showAsDropDown(anchorView, 20, 0);
			}
		}

		gv_ranking_classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				mListener.onItemClickListener(position);
			}
		});

		// Every key event, whatever the key or action, closes the popup and is consumed, so the
		// grid cannot be navigated by keys.
		gv_ranking_classify.setOnKeyListener(new View.OnKeyListener() {
			//按任意键关闭弹窗
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				dismiss();
				return true;
			}
		});

		//设置窗口消失事件
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				mListener.onPopupWindowDismissListener();
			}
		});

		//在onTouch中取消window
		getContentView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setFocusable(false);
				dismiss();
				return true;
			}
		});

	}


	/**
	 * Receives the chosen position, or 100 for the manage row, and is told each time the popup
	 * closes.
	 */
	public interface Listener {
		void onItemClickListener(int pos);

		void onPopupWindowDismissListener();
	}
}
