/*
 * Fourth step of adding a smart switch panel: the user picks a light kind for the panel's second
 * switch from eight icons, and the choice is kept in lightType2 as a code from "0" to "7". The
 * lights created in step one arrive as mLightEntity and are either passed on or written back. With
 * addNum "1" the step forwards both kinds to LightStepFiveActivity; with "2" it sends both kinds
 * through LightStepOneActivity.setLightTypes and closes once the server confirms. Backing out asks
 * LightStepOneActivity.deleteLights to remove the created lights, and the screen closes when
 * callBackUiThread receives the removal result.
 */
package com.mivoria.z1.new433.light;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entitya2.LightTestEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

/**
 * ******************************
 * <p>
 * 类的功能描述 进入新增开关面板
 *
 * ******************************
 */
public class LightStepFourActivity extends BaseActivity {

	/**
	 * 二路三路开关面板所用
	 */
	private Button mButton;
	/**
	 * Eight clickable light icons, one per kind; each click sets lightType2 to that icon's code,
	 * from "0" for dengGuangIv to "7" for paqiIv.
	 */
	private ImageView dengGuangIv, tongDengIv, dengDaiIv, sheDengIv, biDengIv, diaoDengIv, langDengIv, paqiIv;
	/**
	 * Selection marks, one per icon; onClick keeps exactly one of them visible, the one for the
	 * last icon tapped.
	 */
	private ImageView dengGuangMark, tongDengMark, dengDaiMark, sheDengMark, biDengMark, diaoDengMark, langDengMark, paqiMark;
	private TextView tv_guide_bottom;
	/**
	 * The three boxes only show which switch of the panel this step configures; initView ticks the
	 * second one and nothing reads them back.
	 */
	private CheckBox lightOne;
	private CheckBox lightTwo;
	private CheckBox lightThree;
	private TextView stepThreeTv;
	/**
	 * 标题
	 */
	private TitleView mTitleView;
	private LoadingDialog mLoadingDialog;
	/**
	 * 灯的图标
	 */
	private String lightType1;
	/**
	 * Starts at "0", the code of the first icon, so that kind is sent if the user taps no icon
	 * before confirming.
	 */
	private String lightType2 = "0";
	/**
	 * 传递的点击训数量的标识
	 */
	private String addNum;
	/**
	 * 创建开关成功的标识
	 */
	private LightTestEntity mLightEntity;
	/**
	 * Hub id from the intent, used in every request that sets or deletes the lights.
	 */
	private String ziId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_light_step_three);
		initView();
		initListener();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The lights created in step one are deleted on the way out; arg 0 travels in the result
		// message's arg1, which callBackUiThread here does not read.
		cancelAddLight(0);


	}

	private void initView() {
		// The extras check guards only the entity; the three reads below expect addNum, lightType1
		// and ziId to be present in the extras.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().get("mLightEntity") != null) {
				mLightEntity = (LightTestEntity) getIntent().getExtras().get("mLightEntity");
			}
		}
		addNum = getIntent().getExtras().get("addNum").toString();
		lightType1 = getIntent().getExtras().get("lightType1").toString();
		ziId = getIntent().getExtras().get("ziId").toString();
		tv_guide_bottom = (TextView) findViewById(R.id.tv_guide_bottom);
		lightOne = (CheckBox) findViewById(R.id.cb_position0);
		lightTwo = (CheckBox) findViewById(R.id.cb_position1);
		lightThree = (CheckBox) findViewById(R.id.cb_position2);
		mButton = (Button) findViewById(R.id.bt_sure_config);
		stepThreeTv = (TextView) findViewById(R.id.tv_light_step_three);

		dengGuangIv = (ImageView) findViewById(R.id.iv_deng_guang);
		tongDengIv = (ImageView) findViewById(R.id.iv_tong_deng);
		dengDaiIv = (ImageView) findViewById(R.id.iv_deng_dai);
		sheDengIv = (ImageView) findViewById(R.id.iv_she_deng);
		biDengIv = (ImageView) findViewById(R.id.iv_bi_deng);
		diaoDengIv = (ImageView) findViewById(R.id.iv_diao_deng);
		langDengIv = (ImageView) findViewById(R.id.iv_lang_deng);
		paqiIv = (ImageView) findViewById(R.id.iv_pai_qi);

		dengGuangMark = (ImageView) findViewById(R.id.iv_deng_guang_mark);
		tongDengMark = (ImageView) findViewById(R.id.iv_tong_deng_mark);
		dengDaiMark = (ImageView) findViewById(R.id.iv_deng_dai_mark);
		sheDengMark = (ImageView) findViewById(R.id.iv_she_deng_mark);
		biDengMark = (ImageView) findViewById(R.id.iv_bi_deng_mark);
		diaoDengMark = (ImageView) findViewById(R.id.iv_diao_deng_mark);
		langDengMark = (ImageView) findViewById(R.id.iv_lang_deng_mark);
		paqiMark = (ImageView) findViewById(R.id.iv_pai_qi_mark);


		mTitleView = (TitleView) findViewById(R.id.title_type_light);
		mTitleView.setHead(R.string.Add_smart_switch_panel);
		mTitleView.setTitleListener(new OnTitleItemClickListener() {
			@Override
			public void onBack() {
				// The back arrow does not finish by itself: the activity closes only after
				// callBackUiThread gets the delete-success code, and stays open if a deletion
				// fails.
				cancelAddLight(0);
			}

			@Override
			public void onFunction() {

			}

			@Override
			public void onFunctionText() {

			}
		});
		tv_guide_bottom.setText(R.string.second_switch_button);

		// addNum sets the progress text; "1" shows 4 of 5 because a fifth step follows, "2" shows
		// 4 of 4 and hides the third box because the panel has two switches; "3" changes nothing.
		switch (addNum) {
		case "1":
			stepThreeTv.setText("4/5");
			mButton.setText(R.string.next);
			lightOne.setChecked(false);
			lightTwo.setChecked(true);
			break;
		case "2":
			stepThreeTv.setText("4/4");
			lightThree.setVisibility(View.GONE);
			lightOne.setChecked(false);
			lightTwo.setChecked(true);
			break;

		case "3":

			break;

		}
	}




	/**
	 * Only the icons and the confirm button get this listener; the marks and check boxes do not
	 * react to taps.
	 */
	private void initListener() {
		dengGuangIv.setOnClickListener(this);
		tongDengIv.setOnClickListener(this);
		dengDaiIv.setOnClickListener(this);
		sheDengIv.setOnClickListener(this);
		biDengIv.setOnClickListener(this);
		diaoDengIv.setOnClickListener(this);
		langDengIv.setOnClickListener(this);
		paqiIv.setOnClickListener(this);
		mButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.bt_sure_config:
				// The entity is put in a bundle so the next step receives the same lights that
				// step one created.
				Bundle bundle = new Bundle();
				bundle.putSerializable("mLightEntity",mLightEntity);

				// The confirm button's action depends on addNum: "1" moves on to step five, "2"
				// saves both kinds now, "3" just closes.
				switch(addNum){
					case "1":
						Intent intent=new Intent(LightStepFourActivity.this, LightStepFiveActivity.class);
						intent.putExtra("lightStateTag","1");
						//控制器ZID
						intent.putExtra("ziId",ziId);
						//模块ID
						intent.putExtra("addressId",getIntent().getExtras().get("addressId").toString());
						intent.putExtras(bundle);
						intent.putExtra("addNum",addNum);
						intent.putExtra("isFirst", getIntent().getExtras().get("isFirst").toString());
						intent.putExtra("lightType1",lightType1);
						// Both kinds travel on, lightType1 from the earlier step and lightType2
						// chosen here, so step five can set all the lights together.
						intent.putExtra("lightType2",lightType2);

						startActivity(intent);
						finish();
						break;
					case "2":
						// The activity stays open here until callBackUiThread receives the update
						// result.
						updateLightType4Add();
						break;
					case "3":
						finish();
						break;

				}

				break;
			case R.id.iv_deng_guang:
				lightType2="0";
				dengGuangMark.setVisibility(View.VISIBLE);
				tongDengMark.setVisibility(View.GONE);
				dengDaiMark.setVisibility(View.GONE);
				sheDengMark.setVisibility(View.GONE);
				biDengMark.setVisibility(View.GONE);
				diaoDengMark.setVisibility(View.GONE);
				langDengMark.setVisibility(View.GONE);
				paqiMark.setVisibility(View.GONE);
				break;
			case R.id.iv_tong_deng:
				lightType2="1";
				dengGuangMark.setVisibility(View.GONE);
				tongDengMark.setVisibility(View.VISIBLE);
				dengDaiMark.setVisibility(View.GONE);
				sheDengMark.setVisibility(View.GONE);
				biDengMark.setVisibility(View.GONE);
				diaoDengMark.setVisibility(View.GONE);
				langDengMark.setVisibility(View.GONE);
				paqiMark.setVisibility(View.GONE);
				break;
			case R.id.iv_deng_dai:
				lightType2="2";
				dengGuangMark.setVisibility(View.GONE);
				tongDengMark.setVisibility(View.GONE);
				dengDaiMark.setVisibility(View.VISIBLE);
				sheDengMark.setVisibility(View.GONE);
				biDengMark.setVisibility(View.GONE);
				diaoDengMark.setVisibility(View.GONE);
				langDengMark.setVisibility(View.GONE);
				paqiMark.setVisibility(View.GONE);
				break;
			case R.id.iv_she_deng:
				lightType2="3";
				dengGuangMark.setVisibility(View.GONE);
				tongDengMark.setVisibility(View.GONE);
				dengDaiMark.setVisibility(View.GONE);
				sheDengMark.setVisibility(View.VISIBLE);
				biDengMark.setVisibility(View.GONE);
				diaoDengMark.setVisibility(View.GONE);
				langDengMark.setVisibility(View.GONE);
				paqiMark.setVisibility(View.GONE);
				break;
			case R.id.iv_bi_deng:
				lightType2="4";
				dengGuangMark.setVisibility(View.GONE);
				tongDengMark.setVisibility(View.GONE);
				dengDaiMark.setVisibility(View.GONE);
				sheDengMark.setVisibility(View.GONE);
				biDengMark.setVisibility(View.VISIBLE);
				diaoDengMark.setVisibility(View.GONE);
				langDengMark.setVisibility(View.GONE);
				paqiMark.setVisibility(View.GONE);
				break;
			case R.id.iv_diao_deng:
				lightType2="5";
				dengGuangMark.setVisibility(View.GONE);
				tongDengMark.setVisibility(View.GONE);
				dengDaiMark.setVisibility(View.GONE);
				sheDengMark.setVisibility(View.GONE);
				biDengMark.setVisibility(View.GONE);
				diaoDengMark.setVisibility(View.VISIBLE);
				langDengMark.setVisibility(View.GONE);
				paqiMark.setVisibility(View.GONE);
				break;
			case R.id.iv_lang_deng:
				lightType2="6";
				dengGuangMark.setVisibility(View.GONE);
				tongDengMark.setVisibility(View.GONE);
				dengDaiMark.setVisibility(View.GONE);
				sheDengMark.setVisibility(View.GONE);
				biDengMark.setVisibility(View.GONE);
				diaoDengMark.setVisibility(View.GONE);
				langDengMark.setVisibility(View.VISIBLE);
				paqiMark.setVisibility(View.GONE);
				break;
			case R.id.iv_pai_qi:
				lightType2="7";
				dengGuangMark.setVisibility(View.GONE);
				tongDengMark.setVisibility(View.GONE);
				dengDaiMark.setVisibility(View.GONE);
				sheDengMark.setVisibility(View.GONE);
				biDengMark.setVisibility(View.GONE);
				diaoDengMark.setVisibility(View.GONE);
				langDengMark.setVisibility(View.GONE);
				paqiMark.setVisibility(View.VISIBLE);
				break;

		}

	}

	@Override
	public void callBackUiThread(Message message) {
		// Handles the result codes that LightStepOneActivity's static helpers post through
		// mHandler, both for saving the kinds and for deleting the lights.
		switch (message.what) {
		case Constans.UPDATE_LIGHTTYPE4_ADD_SUCCESS:
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			// Posts an EventBusEntity carrying the text 关闭 to any EventBus subscribers before this
			// step closes.
			EventBus.getDefault().post(new EventBusEntity("关闭"));
			finish();
			break;
		// On failure the dialog closes and the server's or network's reason is shown, leaving the
		// screen open so confirm can be pressed again.
		case Constans.UPDATE_LIGHTTYPE4_ADD_FAIL:
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			ToastUtil.show(this, (String) message.obj);
			break;

		// 174 is the code deleteLights sends when one deletion fails; only the reason is shown and
		// the activity stays open.
		case 174:
			ToastUtil.show(this, (String) message.obj);
			break;

		// Sent once the last light is deleted, or straight away when there were no lights to
		// delete.
		case Constans.CANCEL_ADD_LIGHT_SUCCESS:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 修改智能开关面板
	 */
	private void updateLightType4Add() {
		initLoadDialog();
		// For addNum "2", types[0] = lightType1 goes to the first light and types[1] = lightType2
		// to the second; the entity must hold at least two lights.
		LightStepOneActivity.setLightTypes(mLightEntity, ziId, mHandler, lightType1, lightType2);
	}

	private void initLoadDialog() {
		// A new dialog is created on each call, and only the one held in mLightEntity's sibling
		// field mLoadingDialog is dismissed by callBackUiThread.
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.show();
	}

	/**
	 * 取消添加开关
	 */
	private void cancelAddLight(int type) {
		LightStepOneActivity.deleteLights(mLightEntity, ziId, mHandler, type);
	}
}
