/*
 * Shows two eight-bar charts of per-device-type counts, one for app control and one for voice
 * control, and opens LogControldetailActivity when a bar is tapped. initView reads ziId and fills
 * both value lists with eight zeros and both label lists with eight empty strings, so bar
 * positions are fixed and later results only overwrite slots. Results arrive as Messages to
 * UIHandle. For each success code, callBackUiThread writes every returned count into the slot for
 * its device type, redraws that chart, dismisses the loading dialog and installs the tap handler.
 * A failure dismisses the dialog and shows the error text.
 */
package com.mivoria.z1.devicelog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity4.NewLogNumEntity;
import com.mivoria.z1.devicelog.BarChart.LBarChartView;
import com.mivoria.z1.devicelog.BarChart.OnBarChartClickListener;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LogControlFragment extends BaseFragment {
	private View view;
	private LBarChartView appControl;
	private LBarChartView voiceControl;
	private List<Double> datas;// app控制数据
	private List<String> description;// app控制柱状图底部描述
	private List<Double> datas1;// 语音控制数据
	private List<String> description1;// 语音控制柱状图底部描述
	private UIHandle mHandler;
	private LoadingDialog mLoadingDialog;
	/**
	 * Read once from the host activity's intent and passed to the detail screen on every bar tap.
	 */
	private String ziId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new UIHandle(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_control_log, container, false);
		initView(view);
		initListener();
		return view;
	}

	private void initView(View view) {
		// The intent must carry a ziId extra, because toString on a missing extra throws.
		ziId = getActivity().getIntent().getExtras().get("ziId").toString();
		appControl = (LBarChartView) view.findViewById(R.id.lb_app_control);// app控制展示
		voiceControl = (LBarChartView) view.findViewById(R.id.lb_voice_control);// 语音控制展示
		// Exactly eight slots, one per bar; callBackUiThread writes them with set(index), which
		// fails unless these slots already exist.
		datas = new ArrayList<>();
		datas.clear();
		datas.add(0.0);
		datas.add(0.0);
		datas.add(0.0);
		datas.add(0.0);
		datas.add(0.0);
		datas.add(0.0);
		datas.add(0.0);
		datas.add(0.0);

		// Labels stay empty strings, one for each value slot.
		description = new ArrayList<>();
		description.clear();
		description.add("");
		description.add("");
		description.add("");
		description.add("");
		description.add("");
		description.add("");
		description.add("");
		description.add("");
		datas1 = new ArrayList<>();
		datas1.clear();
		datas1.add(0.0);
		datas1.add(0.0);
		datas1.add(0.0);
		datas1.add(0.0);
		datas1.add(0.0);
		datas1.add(0.0);
		datas1.add(0.0);
		datas1.add(0.0);
		description1 = new ArrayList<>();
		description1.clear();
		description1.add("");
		description1.add("");
		description1.add("");
		description1.add("");
		description1.add("");
		description1.add("");
		description1.add("");
		description1.add("");
	}

	private void initListener() {

	}
	/**
	 * Shows a loading dialog; each result branch dismisses it only if it is still showing, so a
	 * result that arrives with no dialog open just skips the dismiss.
	 */
	private void initLoadDialog() {
		mLoadingDialog = new LoadingDialog(getContext());
		mLoadingDialog.show();
	}

	/**
	 * For both success codes obj is a NewLogNumEntity; for GET_LOG_FAIL it is a String.
	 */
	private void callBackUiThread(Message msg) {
		NewLogNumEntity info;
		switch (msg.what) {
		case Constans.GET_APP_LOG_SUCCESS:
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			info = (NewLogNumEntity) msg.obj;
			if (info.getObj() != null && info.getObj().size() > 0) {
				for (int i = 0; i < info.getObj().size(); i++) {
					// count arrives as text and is parsed, so a non-numeric value throws
					// NumberFormatException. Device types outside the switch are ignored, and a
					// type listed twice keeps its last count.
					double count = Double.parseDouble(info.getObj().get(i).getCount());
					// 按设备类型放入对应的柱
					switch (info.getObj().get(i).getDeviceType()) {
					case "001":
						datas.set(3, count);
						break;
					case "005":
						datas.set(5, count);
						break;
					case "004":
						datas.set(2, count);
						break;
					case "003":
						datas.set(1, count);
						break;
					case "010":
						datas.set(0, count);
						break;
					case "009":
						datas.set(6, count);
						break;
					case "017":
						datas.set(7, count);
						break;
					case "008":
						datas.set(4, count);
						break;
					default :
						break;
					
					}

				}
			}
			// Slots not named in this response keep their previous value, which is zero on the
			// first load.
			appControl.setDatas(datas, description, false);
			appControl.setOnBarChartClick(new OnBarChartClickListener() {

				@Override
				public void onBarChartClick(String barChartDeviceType) {
					Intent intent = new Intent(getActivity(), LogControldetailActivity.class);
					intent.putExtra("deviceType", barChartDeviceType);
					intent.putExtra("ziId", ziId);
					intent.putExtra("controlType", "2");// 详情type为app控制
					startActivity(intent);

				}
			});

			break;
		// Uses the same device-type-to-index mapping as the app chart, so the two charts line up
		// bar for bar.
		case Constans.GET_VOICE_LOG_SUCCESS:
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			info = (NewLogNumEntity) msg.obj;
			if (info.getObj() != null && info.getObj().size() > 0) {
				for (int i = 0; i < info.getObj().size(); i++) {
					double count = Double.parseDouble(info.getObj().get(i).getCount());
					// 按设备类型放入对应的柱
					switch (info.getObj().get(i).getDeviceType()) {
					case "001":
						datas1.set(3, count);
						break;
					case "005":
						datas1.set(5, count);
						break;
					case "004":
						datas1.set(2, count);
						break;
					case "003":
						datas1.set(1, count);
						break;
					case "010":
						datas1.set(0, count);
						break;

					case "009":
						datas1.set(6, count);
						break;
					case "017":
						datas1.set(7, count);
						break;
					case "008":
						datas1.set(4, count);
						break;
					default :
						break;
					}

				}
			}
			voiceControl.setDatas(datas1, description1, false);
			// Setting the listener on each result replaces any earlier one.
			voiceControl.setOnBarChartClick(new OnBarChartClickListener() {

				@Override
				public void onBarChartClick(String barChartDeviceType) {
					Intent intent = new Intent(getActivity(), LogControldetailActivity.class);
					intent.putExtra("ziId", ziId);
					intent.putExtra("deviceType", barChartDeviceType);
					intent.putExtra("controlType", "1");// 详情type为语音控制
					startActivity(intent);
				}
			});
			break;
		case Constans.GET_LOG_FAIL:
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			String error = (String) msg.obj;
			ToastUtil.show(getContext(), error);
			break;
		default :
			break;
		}
	}

	/**
	 * Holds the fragment weakly and forwards every message to callBackUiThread.
	 */
	static class UIHandle extends Handler {
		WeakReference<LogControlFragment> weakReference;

		public UIHandle(LogControlFragment entryService) {
			weakReference = new WeakReference<LogControlFragment>(entryService);
		}

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			weakReference.get().callBackUiThread(message);
		}
	}
}
