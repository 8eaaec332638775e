/*
 * Builds and immediately shows a dropdown popup holding two four-column grids: a GridView of names
 * and images from the caller's lists, and a RecyclerView of floors read from the shared Constans
 * home data. While it is open the activity window is dimmed. Tapping a grid item dismisses the
 * popup and reports the position to Listener, and every dismissal reports to Listener and restores
 * full opacity.
 */
package com.mivoria.z1.version5.weidget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mivoria.z1.R;
import com.mivoria.z1.createfamily.floor.FloorChangeAdapter;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.net.Constans;

import java.util.List;

public class RoomPopupWindow extends PopupWindow {

	private RoomPopupWindowAdapter mListPopupWindowAdapter;
	private final FloorChangeAdapter mHorizontalAdapter;


	private Listener mListener;

	/**
	 * Requires Constans.homeListEntity to be loaded with an entry at deviceNumListPosition, and a
	 * non-null listener, since every callback dereferences it.
	 */
	public RoomPopupWindow(final Activity context, List<String> stringList, List<String> imgList, String nowSeleteName
			, Listener listener, View view, int dropDownVerticalOffset) {
		super(context);
		this.mListener = listener;

		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);

		float density = dm.density;    // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
		int densityDPI = dm.densityDpi;    // 屏幕密度（每寸像素：120/160/240/480）
		// 根据屏幕密度做一些逻辑判断
		float height;
		float margRight;
		// 定义控件高度为50dp
		height = 50 * density;
		margRight = 12 * density;
		WindowManager wm = context.getWindowManager();
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		// Dims the whole activity while the popup is open; the dismiss listener sets alpha back to
		// 1.
		lp.alpha = 0.8f;
		context.getWindow().setAttributes(lp);
		int width = wm.getDefaultDisplay().getWidth();

		int popupWindowHeight = 0;
		// Rows of four items at 50dp each, capped at four rows once there are at least 16 items:
		// 10 items give 2 full rows plus 1 partial, so 150dp; 13 give 4 rows; an empty list gives
		// 0.
		if (stringList.size() / 4 > 3) {
			popupWindowHeight = (int) height * 4;
		} else {
			popupWindowHeight = stringList.size() % 4 == 0 ? (int) height * (stringList.size() / 4) : (int) height * (stringList.size() / 4 + 1);
		}
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		View contentView = LayoutInflater.from(context).inflate(R.layout.popup_window_ranking_classify1, null);
		setContentView(contentView);
		GridView lvRankingClassify = (GridView) contentView.findViewById(R.id.lv_ranking_classify);
		lvRankingClassify.setNumColumns(4);
		lvRankingClassify.setPadding(30, 0, 0, 0);
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) lvRankingClassify.getLayoutParams();
		params1.height = popupWindowHeight;
		// The grid spans the display width minus a 12dp margin.
		params1.width = width - (int) margRight;
		lvRankingClassify.setLayoutParams(params1);
		if (mListPopupWindowAdapter != null) {
			mListPopupWindowAdapter = null;
		}

		mListPopupWindowAdapter = new RoomPopupWindowAdapter(context, stringList, imgList, nowSeleteName, height);

		lvRankingClassify.setAdapter(mListPopupWindowAdapter);

		RecyclerView mHorizontalRecycleView=(RecyclerView) contentView.findViewById(R.id.lv_ranking_classify1);
		mHorizontalAdapter = new FloorChangeAdapter(context, Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList());
		GridLayoutManager moreTypeGridlayoutManager = new GridLayoutManager(context, 4);
		//设置布局管理器
		mHorizontalRecycleView.setHasFixedSize(true);
		mHorizontalRecycleView.setLayoutManager(moreTypeGridlayoutManager);
		//设置adapter
		mHorizontalRecycleView.setAdapter(mHorizontalAdapter);
		mHorizontalRecycleView.setPadding(30, 0, 0, 0);

		setFocusable(true);

		setAnimationStyle(R.style.AnimList);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));

		// The popup's left edge sits at the view's right edge, 5 pixels up; the click, key and
		// dismiss listeners below are attached after it is already showing.
		showAsDropDown(view, view.getWidth(), -5);
		//底部点击listener
		mHorizontalAdapter.setmOnItemClickListener(new OnRecyclerListener() {
			@Override
			public void onClick(View view, int position) {
				RoomPopupWindow.this.dismiss();
				// Position 100 only dismisses; any other position is forwarded to the listener.
				if(position==100){
					return;
				}else {
					mListener.onBottomItemClickListener(position);
				}
			}

			@Override
			public void onLongClick(RecyclerView.ViewHolder holder, int position) {
			}
		});

		lvRankingClassify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				RoomPopupWindow.this.dismiss();
				mListener.onItemClickListener(i);

			}
		});


		// Any key event on the grid, not just back, dismisses the popup and is consumed.
		lvRankingClassify.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				RoomPopupWindow.this.dismiss();
				return true;
			}
		});
		//添加pop窗口关闭事件
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mListener.onPopupWindowDismissListener();
				WindowManager.LayoutParams attributes = context.getWindow().getAttributes();
				attributes.alpha = 1.0f;
				context.getWindow().setAttributes(attributes);
			}
		});
		getContentView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches that reach the content view close the popup and are consumed.
				RoomPopupWindow.this.setFocusable(false);
				RoomPopupWindow.this.dismiss();
				return true;
			}

		});


	}


	/**
	 * Callbacks from the popup: a grid position, a floor position, and notice of every dismissal.
	 */
	public interface Listener {

		void onItemClickListener(int position);

		void onPopupWindowDismissListener();
		void onBottomItemClickListener(int position);

	}

}
