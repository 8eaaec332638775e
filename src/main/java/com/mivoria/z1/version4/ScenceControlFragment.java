/*
 * Shows four scene buttons for one entry of an AdInfo list, plus a name row that appears only for
 * entries shared by someone else. The host passes a 1-based position, the list and a Handler. Each
 * button tap sends message 223 to that Handler, with the position in obj and a button code from 1
 * to 4 in arg1. The host can later call setSharename to update the shared-name row, but only after
 * onCreateView has created the views.
 */
package com.mivoria.z1.version4;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.AdInfo;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import java.util.List;

public class ScenceControlFragment extends BaseFragment implements View.OnClickListener {

	private TextView tv_model_in_home, tv_model_out_home, tv_model_in_bed,
			tv_model_out_bed, tv_share_name;
	private LinearLayout ll_share_name;
	/**
	 * 1-based: this fragment reads adInfoList at postion - 1 and sends postion unchanged in
	 * message obj.
	 */
	private int postion;
	private List<AdInfo> adInfoList;
	private Handler handler;
	private View fragView;

	/**
	 * With this constructor, adInfoList and handler stay null. initView's loop then never runs,
	 * and a button tap would dereference a null handler.
	 */
	public ScenceControlFragment() {

	}

	/**
	 * The values live only in fields, not in an arguments Bundle, so a fragment rebuilt by the
	 * system through the empty constructor does not have them.
	 */
	public ScenceControlFragment(int postion, List<AdInfo> adInfoList,
			Handler handler) {

		this.adInfoList = adInfoList;
		this.handler = handler;
		this.postion = postion;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so container is not used for the root's layout parameters.
		fragView = View.inflate(getActivity(), R.layout.fragment_scene_control,
				null);
		initView(fragView);

		return fragView;
	}

	private void initView(View convertView) {


		tv_model_in_home = (TextView) convertView
				.findViewById(R.id.tv_model_in_home);
		tv_model_out_home = (TextView) convertView
				.findViewById(R.id.tv_model_out_home);
		tv_model_in_bed = (TextView) convertView
				.findViewById(R.id.tv_model_in_bed);
		tv_model_out_bed = (TextView) convertView
				.findViewById(R.id.tv_model_out_bed);
		tv_share_name = (TextView) convertView.findViewById(R.id.tv_share_name);
		ll_share_name = (LinearLayout) convertView
				.findViewById(R.id.ll_share_name);
		tv_model_in_home.setOnClickListener(this);
		tv_model_out_home.setOnClickListener(this);
		tv_model_in_bed.setOnClickListener(this);
		tv_model_out_bed.setOnClickListener(this);

		// Compared with the entry's share number to hide the row when the current user is the
		// sharer. Defaults to "" when not saved.
		String userPhone = SharedpreferencesUtil.get("userphone", "");
		// Every pass tests the same entry, postion - 1, not i, so the result equals one check; the
		// loop only guards against a null or empty list. postion must be between 1 and the list
		// size, or get throws IndexOutOfBoundsException.
		for (int i = 0; adInfoList != null && i < adInfoList.size(); i++) {

			// Shows the row when the share name is non-empty and the share number differs from the
			// saved phone. A null share number with a non-empty name would throw here.
			if (!TextUtils.isEmpty(adInfoList.get(postion - 1).getShareName())
					&& !adInfoList.get(postion - 1).getShareNumber()
							.equals(userPhone)) {
				tv_share_name.setText(adInfoList.get(postion - 1)
						.getShareName());
				ll_share_name.setVisibility(View.VISIBLE);

			} else {
				ll_share_name.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Compares with the saved userName, not the phone number used in initView. The views must
	 * already exist, so call it only after onCreateView.
	 */
	public void setSharename(String shareName) {
		String userName = SharedpreferencesUtil.get("userName", "");
		if (!TextUtils.isEmpty(shareName) && !shareName.equals(userName)) {
			ll_share_name.setVisibility(View.VISIBLE);
			tv_share_name.setText(shareName);

		} else {
			ll_share_name.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each button sends what 223 with obj set to the boxed postion. arg1 is 1 for
		// tv_model_in_home, 2 for tv_model_out_home, 3 for tv_model_in_bed and 4 for
		// tv_model_out_bed.
		switch (v.getId()) {
		case R.id.tv_model_in_home:
			Message msgIn = handler.obtainMessage();
			msgIn.what = 223;
			msgIn.obj = postion;
			msgIn.arg1 = 1;
			handler.sendMessage(msgIn);
			break;
		case R.id.tv_model_out_home:
			Message msgOut = handler.obtainMessage();
			msgOut.what = 223;
			msgOut.obj = postion;
			msgOut.arg1 = 2;
			handler.sendMessage(msgOut);
			break;
		case R.id.tv_model_in_bed:
			Message msgBedIn = handler.obtainMessage();
			msgBedIn.what = 223;
			msgBedIn.obj = postion;
			msgBedIn.arg1 = 3;
			handler.sendMessage(msgBedIn);
			break;
		case R.id.tv_model_out_bed:
			Message msgBedOut = handler.obtainMessage();
			msgBedOut.what = 223;
			msgBedOut.obj = postion;
			msgBedOut.arg1 = 4;
			handler.sendMessage(msgBedOut);
			break;
		}
	}

}
