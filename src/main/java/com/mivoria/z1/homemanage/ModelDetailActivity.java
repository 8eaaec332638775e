/*
 * Shows one home scene "model", either one of four built-in kinds or a custom one named by an
 * intent extra, and lets the user switch the model on or off, switch its timer, and choose which
 * devices it drives and how. onCreate reads the intent extras into fields and fills the labels.
 * onResume fetches the model's controls and its timer from the server. Each network callback sends
 * a Message through the inherited mHandler, and callBackUiThread applies it by its what code. The
 * shared fields (timeId, setId, repeatTime, setTime, mObjEntity, mDatas) are written by those
 * handlers and read by later clicks, so a click acts on whatever the last response left there.
 */
package com.mivoria.z1.homemanage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceAllEntity;
import com.mivoria.z1.database.entity.entitya2.ModelOpenEntity;
import com.mivoria.z1.database.entity.entitya2.ModelSetEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.device.DeviceExpandableListView;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.model.ModelSetAdapter;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.light.LightNewActivity;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.SwitchView;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 模型详情
 */

public class ModelDetailActivity extends BaseActivity {

	private TitleView mTitleView;
	private RelativeLayout rl_time_set,topDecalre,mainDeclare,noDeviceRl;
	private TextView onceTimeTv,timeSetTv,modelNameTv,modelDeclareTv,tvDeclare,tv_1;
	private CheckBox modelOpenCb;
	private SwitchView timeOpenCb;
	// 设置的重复时间
	private String repeatTime = "";
	// 设置的执行时间
	private String setTime = "";
	//设置的id
	private String setId;
	// 设置时间的id
	private String timeId = "";
	// model id
	private String modelId = "";
	// model类型
	private int model;
	/**
	 * houseId comes from the extras and goes into most of the requests. ziId is taken from the
	 * first control entry each time convertList regroups the list.
	 */
	private String houseId,ziId;
	/**
	 * Expected to be non-null, because the detail-success handler calls equals on it. Only the
	 * value "1" lets the fetched controls reach the screen.
	 */
	private String isHaveDevice;
	/**
	 * Null until the first change request runs. After that, each request replaces it with a new
	 * dialog, and the success and fail handlers dismiss it.
	 */
	private LoadingDialog mLoadingDialog;
	private String deviceModel = "";
    /**
     * Raw body of the most recent queryModelDetail response.
     */
    private String respone;
    private DeviceExpandableListView mListView;
    /**
     * mObjEntity grouped by ziId. The item click listener reads entries from it by the group and
     * child positions it receives, so it has to match the grouping the list shows.
     */
    private List<List<ModelSetEntity.DataBean.ControlListEntity>> mDatas = new ArrayList<>();
    private List<ModelSetEntity.DataBean.ControlListEntity> mChildData = new ArrayList<>();
    /**
     * Flat list of the model's control entries. convertList puts these same object references into
     * mDatas, so setting a flag on an entry here also changes the entry seen through mDatas.
     */
    private List<ModelSetEntity.DataBean.ControlListEntity> mObjEntity;
    private ModelSetAdapter mModelSetAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before initView, because every findViewById there looks up
		// views in it.
		setContentView(R.layout.activity_model_detail);
		initView();
	}

	private void initLoadDialog() {
		// Each call makes and shows a fresh dialog, and the handler for the request that called it
		// dismisses that dialog.
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.show();
	}

    @Override
    public void onResume() {
        super.onResume();
        // Both queries run again every time the screen comes back, including after the
        // time-setting screen returns. Once the timer response arrives, it replaces the repeatTime
        // and setTime that onActivityResult wrote.
        queryModelDetail();
    	selectModelTime();
    }



    private void initView(){
		mTitleView = (TitleView) findViewById(R.id.title_model_detail);
		mTitleView.setTitleListener(new OnTitleItemClickListener() {
			
			@Override
			public void onFunctionText() {
			}
			
			@Override
			public void onFunction() {
			}
			
			@Override
			public void onBack() {
				ModelDetailActivity.this.finish();
			}
		});
		// The "modelId" extra becomes the timer entry id, and "modelId1" becomes the model id.
		// Both extras and "model" must be present, since toString is called on them directly.
		timeId = getIntent().getExtras().get("modelId").toString();
		modelId = getIntent().getExtras().get("modelId1").toString();
		// Parsing the string form accepts the extra whether it was put as a number or as text.
		model = Integer.parseInt(getIntent().getExtras().get("model").toString());
		isHaveDevice=(String)getIntent().getExtras().get("isHaveDevice");
		houseId = (String) getIntent().getExtras().get("houseId");
		repeatTime = (String) getIntent().getExtras().get("repeatTime");
		setTime = (String) getIntent().getExtras().get("setTime");
		rl_time_set = (RelativeLayout)findViewById(R.id.rl_time_set);
		rl_time_set.setOnClickListener(this);
		onceTimeTv = (TextView) findViewById(R.id.tv_repeat_time);
		timeSetTv = (TextView) findViewById(R.id.tv_time_set);
		modelNameTv = (TextView) findViewById(R.id.tv_model_name);
		modelDeclareTv = (TextView) findViewById(R.id.tv_model_declare);
		tvDeclare = (TextView) findViewById(R.id.tv_che_dan);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		topDecalre = (RelativeLayout) findViewById(R.id.rl_declare);
		mainDeclare = (RelativeLayout) findViewById(R.id.rl_text_declare);
		noDeviceRl = (RelativeLayout) findViewById(R.id.rl_text_declare_no_device);
		modelOpenCb = (CheckBox) findViewById(R.id.cb_model_open);
		timeOpenCb = (SwitchView) findViewById(R.id.stv_third);
		modelOpenCb.setOnClickListener(this);
		timeOpenCb.setOnClickListener(this);
		// Kinds 1 to 4 get fixed string resources. Any other value is treated as a custom model
		// and needs the "houseModelName" extra.
		switch(model){
		case 1:
			mTitleView.setHead(R.string.in_home_model);
			modelNameTv.setText(R.string.in_home_model);
			modelDeclareTv.setText(R.string.You_can_turn_on_1);
			tvDeclare.setText(R.string.At_home_mode);
			tv_1.setText(R.string.click_in_home);
			break;
		case 2:
			mTitleView.setHead(R.string.out_home_model);
			modelNameTv.setText(R.string.out_home_model);
			modelDeclareTv.setText(R.string.You_can_turn_on_2);
			tvDeclare.setText(R.string.Out_home_mode);
			tv_1.setText(R.string.click_out_home);
			break;
		case 3:
			mTitleView.setHead(R.string.in_bed_model);
			modelNameTv.setText(R.string.in_bed_model);
			modelDeclareTv.setText(R.string.You_can_turn_on_3);
			tvDeclare.setText(R.string.Sleep_mode);
			tv_1.setText(R.string.click_in_bed);
			break;
		case 4:
			mTitleView.setHead(R.string.out_bed_model);
			modelNameTv.setText(R.string.out_bed_model);
			modelDeclareTv.setText(R.string.You_can_turn_on_4);
			tvDeclare.setText(R.string.Wake_up_mode);
			tv_1.setText(R.string.click_out_bed);
			break;
		default:
			// 自定义模型
			String modelName = getIntent().getExtras().get("houseModelName").toString();
			mTitleView.setHead(modelName);
			modelNameTv.setText(modelName);
			tvDeclare.setText("触发“" + modelName + "”后，执行以下动作");
			tv_1.setText("触发“" + modelName + "”后，所要");
			break;
		}

		mListView = (DeviceExpandableListView) findViewById(R.id.expandablelist);
        mObjEntity = new ArrayList<>();

        // At this point the labels show the repeat and execution times passed in by the caller,
        // until selectModelTime replaces them.
        setTopTime();
	}

	private void setTopTime() {
		// A repeat text longer than 16 characters is cut and marked. For example, a 20-character
		// text shows its first 16 characters plus "...", which is 19 characters in all.
		if (!TextUtils.isEmpty(repeatTime) && repeatTime.length() > 16) {
			onceTimeTv.setText(repeatTime.substring(0,16) + "...");
		} else {
			onceTimeTv.setText(repeatTime);
		}
		timeSetTv.setText(setTime);
	}

	/**
	 * The activity is the click listener for the time row, the model checkbox and the timer
	 * switch, all registered in initView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_time_set:
			//跳转到时间设置页面
			Intent intent = new Intent(this, TimeSetting4Activity.class);
			intent.putExtra("model", model);
			// Casting to boolean unboxes the "isAdd" extra, so the extra must be present and hold
			// a Boolean.
			intent.putExtra("isAdd", (boolean)getIntent().getExtras().get("isAdd"));
			intent.putExtra("modelId", timeId);
			intent.putExtra("houseId", houseId);
			intent.putExtra("execType", "");
			// Request code 1012 is the one onActivityResult checks for.
			startActivityForResult(intent, 1012);
			break;
		case R.id.cb_model_open:
			// A CheckBox has already toggled when its click listener runs, so isChecked gives the
			// requested new state. The fail handler flips it back.
			if (modelOpenCb.isChecked()) {
				updateModelBasic("1");
			} else {
				updateModelBasic("0");
			}
			break;
		case R.id.stv_third:
			if (timeOpenCb.isOpened()) {
				updateModelTime(timeId, 1);
			} else {
				updateModelTime(timeId, 0);
			}
			break;
		}
	}


	/*
     * 修改模型定时的开关
     */
	private void updateModelTime(String id,int openFlag) {
        // The id is timeId, which the timer response may have replaced. A success message has no
        // case in callBackUiThread, so the switch simply keeps its new position. Only a failure
        // changes the screen.
        NetWorkUtil nw = NetWorkUtil.instans();
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("id",id);
        paramsMap.put("houseId", houseId);
        paramsMap.put("openFlag", String.valueOf(openFlag));
        nw.requestPostByAsynewApi("timeManager/updateSceneTime?", paramsMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateModelTime", "ShareDeviceActivity onSuccess()" + result);
                AddModelEntity entity = JSON.parseObject(result, AddModelEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_TIME_SUCCESS);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_TIME_FAIL);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_TIME_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
	}

	/**
	 * Any what code without a case here is ignored, including detail-query failure, timer-query
	 * failure and timer-update success. In those cases the screen keeps its current state.
	 */
	@Override
	public void callBackUiThread(android.os.Message msg) {
		switch (msg.what) {
		case Constans.SELECT_MODEL_DETAIL_SUCCESS:
			if(msg.obj != null && isHaveDevice.equals("1")) { //有设备，展示联动设备
				ModelSetEntity entity = (ModelSetEntity) msg.obj;
				if (entity.getData() != null) {
					// Comparing through String.valueOf treats the data flag the same way whether
					// it arrives as a number or as text.
					if (String.valueOf(entity.getData().getFlag()).equals("1")) {
						modelOpenCb.setChecked(true);
					} else {
						modelOpenCb.setChecked(false);
					}
						setViewData(entity);
				}
			}
			break;
		case Constans.BATCH_UPDATE_MODEL_CONTROL_SUCCESS:
			String changeType = (String) msg.obj;
			int openFlag = msg.arg1;
			// Only the entry the call changed is updated: an added one by its
			// "ziId_deviceType_conndeviceId", a dropped one by its id. Only switching on also
			// stores setId as its id.
			for (int i = 0; i < mObjEntity.size(); i++) {
				if (openFlag==1){
					if ((mObjEntity.get(i).getZiId() + "_" + mObjEntity.get(i).getDeviceType() + "_" + mObjEntity.get(i).getConndeviceId()).equals(changeType)) {
						mObjEntity.get(i).setOpenFlag(openFlag);
						mObjEntity.get(i).setId(setId);
					}
				}else{
					if (changeType.equals(mObjEntity.get(i).getId())) {
						mObjEntity.get(i).setOpenFlag(openFlag);
					}
				}

			}
			// This dialog is never null here, because batchUpdateModelControl creates it before it
			// sends the request.
			if(mLoadingDialog.isShowing()){
				mLoadingDialog.dismiss();
			}
			break;
		case Constans.BATCH_UPDATE_MODEL_CONTROL_FAIL:
			if(mLoadingDialog.isShowing()){
				mLoadingDialog.dismiss();
			}
			break;
		case Constans.UPDATE_MODEL_BASIC_SUCCESS:
			// This must run before the cast below, so that the dialog closes even when the body
			// has no obj.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			ModelOpenEntity entity = (ModelOpenEntity) msg.obj;
			if (entity.getObj() != null) {
				// Flag 1 means the model is now on, so the list and time row are shown and both
				// queries run again to refill them. Any other flag hides them.
				if (entity.getObj().getFlag() == 1) {
					mListView.setVisibility( View.VISIBLE);
					mainDeclare.setVisibility(View.GONE);
					topDecalre.setVisibility(View.VISIBLE);
					rl_time_set.setVisibility(View.VISIBLE);
					queryModelDetail();
					selectModelTime();
				} else {
					mListView.setVisibility( View.GONE);
					mainDeclare.setVisibility(View.VISIBLE);
					topDecalre.setVisibility(View.GONE);
					rl_time_set.setVisibility(View.GONE);
				}
			}
			break;
		case Constans.UPDATE_MODEL_BASIC_FAIL:
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			// The click had already toggled the box, so on failure it is flipped back to match the
			// server.
			modelOpenCb.setChecked(!modelOpenCb.isChecked());
			ToastUtil.show(this, (String) msg.obj);
			break;
		case Constans.SELECT_MODEL_TIME_SUCCESS:
			TimeSetEntity timeSetEntity = (TimeSetEntity) msg.obj;
			// Only the first timer entry is used. Its id replaces timeId, so later switch toggles
			// and the time-setting screen target that entry.
			if (timeSetEntity.getObj().size() > 0) {
				setTime = timeSetEntity.getObj().get(0).getExecTime();
				repeatTime = setWeek(timeSetEntity.getObj().get(0),onceTimeTv);
				if (timeSetEntity.getObj().get(0).getOpenFlag() == 0) {
					timeOpenCb.setOpened(false);
				} else {
					timeOpenCb.setOpened(true);
				}
				timeId = timeSetEntity.getObj().get(0).getId();
				setTopTime();
			} else {
				// With no timer on the server, the switch shows off and timeId keeps its earlier
				// value.
				timeOpenCb.setOpened(false);
			}
			break;
		case Constans.UPDATE_MODEL_TIME_FAIL:
			// The server did not accept the change, so the switch goes back to its previous state.
			timeOpenCb.setOpened(!timeOpenCb.isOpened());
			ToastUtil.show(this, (String) msg.obj);
			break;
		case Constans.UPDATE_MODEL_CONTROL_SUCCESS:
			// obj is the control id and arg1 is the flag that updateModelControl sent. Storing it
			// back as text makes the row's cmdType "1" or "0" again.
			String controlId = (String) msg.obj;
			int cmdType = msg.arg1;
			for (int i = 0; i < mObjEntity.size(); i++) {
				if (controlId.equals(mObjEntity.get(i).getId())) {
					mObjEntity.get(i).setCmdType(String.valueOf(cmdType));
				}
			}
			// This runs after the loop so that the dialog closes even when no entry matches the
			// id.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			break;
		case Constans.UPDATE_MODEL_CONTROL_FAIL:
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			ToastUtil.show(this, (String) msg.obj);
			break;
		}
	}

	/**
	 * 转换星期
	 * @return
	 */
	private String setWeek(TimeSetEntity.ObjEntity entity, TextView tvRepeatTime) {
		// onceFlag 0 means a weekly repeat, and any other value returns the "once" string. The day
		// names are joined with no separator in Monday-to-Sunday order. For example, weekNum1 and
		// weekNum3 set to "1" give the Monday text followed directly by the Wednesday text.
		if (entity.getOnceFlag() == 0) {
			String week1 = entity.getWeekNum1();
			String num = "";
			// Only weekNum1 is checked for null. When it is null the result is an empty string,
			// and when it is present the other six are read without a check.
			if (week1 != null) {
				if (entity.getWeekNum1().equals("1")) {
					num = num + getString(R.string.Monday);
				}
				if (entity.getWeekNum2().equals("1")) {
					num = num + getString(R.string.Tuesday);
				}
				if (entity.getWeekNum3().equals("1")) {
					num = num + getString(R.string.Wednesday);
				}
				if (entity.getWeekNum4().equals("1")) {
					num = num + getString(R.string.Thursday);
				}
				if (entity.getWeekNum5().equals("1")) {
					num = num + getString(R.string.Friday);
				}
				if (entity.getWeekNum6().equals("1")) {
					num = num + getString(R.string.Saturday);
				}
				if (entity.getWeekNum7().equals("1")) {
					num = num + getString(R.string.Sunday);
				}
			}

			return num;
		} else {

			return getString(R.string.once_time);
		}

	}

	/*
		set viewdata
		 */
	private void setViewData(ModelSetEntity entity) {

		// Clearing and refilling keeps the same list object that the click handlers loop over,
		// while convertList rebuilds the grouped copy in mDatas.
		mObjEntity.clear();

		mObjEntity.addAll(entity.getData().getControlList());
		convertList(mObjEntity);

		// The list and time row are shown only for a model whose data flag is "1". Otherwise they
		// are hidden and the text block is shown.
		if(String.valueOf(entity.getData().getFlag()).equals("1")) {
			if (mObjEntity != null) {
				mListView.setVisibility(View.VISIBLE);
				mainDeclare.setVisibility(View.GONE);
				topDecalre.setVisibility(View.VISIBLE);
				rl_time_set.setVisibility(View.VISIBLE);
				// A new adapter is built on every detail response, and every group is expanded so
				// that all devices are visible at once.
				mModelSetAdapter = new ModelSetAdapter(getBaseContext(), mObjEntity);
				mListView.setAdapter(mModelSetAdapter);
				for (int i = 0; i < mModelSetAdapter.getGroupCount(); i++) {
					mListView.expandGroup(i);
				}
				mModelSetAdapter.setmOnExpandItemClickListener(new OnExbandItemClickListener() {

					@Override
					public void onClick(View paramView, int groupPosition, int childPosition, int viewType, int deviceStatus, String changeType) {
						// viewType 0 adds the whole device to the model or drops it: deviceStatus
						// 0 sends "0" and any other status sends "1". viewType 1 flips the
						// device's action: status 0 sends "1" and any other status sends "0".
						if (viewType == 0) {
							deviceModel = mDatas.get(groupPosition).get(childPosition).getDeviceModel();
							//all操作
							if (deviceStatus == 0) {
								batchUpdateModelControl("0", changeType, mDatas.get(groupPosition).get(childPosition).getConndeviceId());
							} else {
								batchUpdateModelControl("1", changeType, mDatas.get(groupPosition).get(childPosition).getConndeviceId());
							}
						} else if (viewType == 1) {
							if (deviceStatus == 0) {
								updateModelControl(mDatas.get(groupPosition).get(childPosition).getId(), "1", mDatas.get(groupPosition).get(childPosition).getConndeviceId().toString());
							} else {
								updateModelControl(mDatas.get(groupPosition).get(childPosition).getId(), "0", mDatas.get(groupPosition).get(childPosition).getConndeviceId().toString());
							}
						}
					}
				});


			} else {
				mListView.setVisibility(View.GONE);
				mainDeclare.setVisibility(View.VISIBLE);
				topDecalre.setVisibility(View.GONE);
				rl_time_set.setVisibility(View.GONE);
			}

		}else{
			mListView.setVisibility( View.GONE);
			mainDeclare.setVisibility(View.VISIBLE);
			topDecalre.setVisibility(View.GONE);
			rl_time_set.setVisibility(View.GONE);
		}
	}

	private List<List<ModelSetEntity.DataBean.ControlListEntity>> convertList(List<ModelSetEntity.DataBean.ControlListEntity> mObjEntity){
		// An empty or null list leaves mDatas as it was, because the clear happens only inside
		// this branch.
		if(mObjEntity!=null && mObjEntity.size()>0) {
			ziId = mObjEntity.get(0).getZiId().toString();
			List<String> nums = new ArrayList<>();
			for (int i = 0; i < mObjEntity.size(); i++) {
				nums.add(mObjEntity.get(i).getZiId());
			}
			// One group is built for each distinct ziId returned by removeDuplicate, and each
			// group keeps its entries in list order. For example, ziIds a, b, a give one group
			// holding entries 0 and 2 and another holding entry 1.
			List<String> newNums = LightNewActivity.removeDuplicate(nums);
			mDatas.clear();
			for (int j = 0; j < newNums.size(); j++) {
				// 内部数据结构
				List<ModelSetEntity.DataBean.ControlListEntity> temp = new ArrayList<>();
				for (int k = 0; k < mObjEntity.size(); k++) {
					if (mObjEntity.get(k).getZiId().equals(newNums.get(j))) {
						temp.add(mObjEntity.get(k));
					}
				}
				mDatas.add(temp);
			}
		}
		return mDatas;

	}

    /**
     * 查询模型的执行动作
     */
    private void queryModelDetail() {
        // Both a flag other than 1 and a network failure post SELECT_MODEL_DETAIL_FAIL. The body
        // is parsed with fastjson before the flag is read.
        NetWorkUtil nw = NetWorkUtil.instans();
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("houseId", houseId);
        paramsMap.put("modelType", String.valueOf(model));
        paramsMap.put("modelId", modelId);
        nw.requestGetByAsy("scene/houseScene/queryModelDetail?", paramsMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                respone = result;
                ToastUtil.i("queryModelDetail", respone);
                ModelSetEntity entity = JSON.parseObject(respone, ModelSetEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_DETAIL_SUCCESS);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_DETAIL_FAIL);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_DETAIL_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

	/**
	 * Adds the device to the model ("1", changeType is "ziId_deviceType_conndeviceId") or drops
	 * it ("0", changeType is its control id); 147 then marks the row, an added one with its new id.
	 */
	private void batchUpdateModelControl(final String openFlag, final String changeType, final String conndeviceId) {
		initLoadDialog();
		NetWorkUtil nw = NetWorkUtil.instans();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("houseId", houseId);
		paramsMap.put("modelType", String.valueOf(model));
		paramsMap.put("modelId", modelId);
		// The server key depends on the direction. Adding sends "addIds" with the composite key,
		// and dropping sends "delIds" with the control id.
		paramsMap.put(openFlag.equals("1") ? "addIds" : "delIds", changeType);
		nw.requestPostByAsynewApi("scene/houseScene/batchUpdateModeControl?", paramsMap, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("batchUpdateModelControl", "ModelDetailActivity onSuccess()" + result);
				DeviceAllEntity entity = JSON.parseObject(result, DeviceAllEntity.class);
				if (1 == entity.getFlag()) {
					// On success, the returned entries are scanned for the device's conndeviceId,
					// and the last matching id is kept in setId for the success handler. If none
					// matches, setId keeps its previous value.
					for (DeviceAllEntity.ObjEntity added : entity.getObj()) {
						if (conndeviceId.equals(added.getConndeviceId())) {
							setId = added.getId();
						}
					}
					Message msg = mHandler.obtainMessage(Constans.BATCH_UPDATE_MODEL_CONTROL_SUCCESS);
					msg.obj = changeType;
					// arg1 carries the direction, so the handler knows whether changeType is a
					// composite key or an id.
					msg.arg1 = Integer.parseInt(openFlag);
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage(Constans.BATCH_UPDATE_MODEL_CONTROL_FAIL);
					msg.obj = entity.getMsg();
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(String error) {
				Message msg = mHandler.obtainMessage(Constans.BATCH_UPDATE_MODEL_CONTROL_FAIL);
				msg.obj = error;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 修改模型设备的动作: flag "1" opens the device when the model runs, "0" closes it.
	 */
	private void updateModelControl(final String id, final String flag, final String conndeviceId) {
		// The control id is sent back as msg.obj, so the success handler can find the row that
		// changed. arg1 carries the flag as a number.
		initLoadDialog();
		NetWorkUtil nw = NetWorkUtil.instans();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("id", id);
		paramsMap.put("cmdType", flag);
		nw.requestPostByAsynewApi("scene/houseScene/updateModelControl?", paramsMap, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("updateModelControl", "ModelDetailActivity onSuccess()" + result);
				AddModelEntity entity = JSON.parseObject(result, AddModelEntity.class);
				if (1 == entity.getFlag()) {
					Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_CONTROL_SUCCESS);
					msg.obj = id;
					msg.arg1 = Integer.parseInt(flag);
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_CONTROL_FAIL);
					msg.obj = entity.getMsg();
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(String error) {
				Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_CONTROL_FAIL);
				msg.obj = error;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 改变模型的开关
	 *
	 * @param paramFlag
	 */
	private void updateModelBasic(final String paramFlag) {
		initLoadDialog();
		NetWorkUtil nw = NetWorkUtil.instans();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// The user id is the stored "userphone" value, or an empty string if none is saved. The
		// model name is taken from the label, which initView filled from a resource or from the
		// extra.
		paramsMap.put("userId", SharedpreferencesUtil.get("userphone", ""));
		paramsMap.put("modelType", String.valueOf(model));
		paramsMap.put("flag", paramFlag);
		paramsMap.put("houseId", houseId);
		paramsMap.put("modelId", modelId);
		paramsMap.put("modelName", modelNameTv.getText().toString());
		nw.requestPostByAsynewApi("scene/houseScene/updateModelBasic?", paramsMap, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("updateModelBasic", "ShareDeviceActivity onSuccess()" + result);
				ModelOpenEntity entity = JSON.parseObject(result, ModelOpenEntity.class);
				if (1 == entity.getFlag()) {
					Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_SUCCESS);
					msg.obj = entity;
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_FAIL);
					msg.obj = entity.getMsg();
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(String error) {
				Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_FAIL);
				msg.obj = error;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 查询模型的时间
	 */
	private void selectModelTime() {
		// Uses the same house, kind and model keys as queryModelDetail. The handler reads only the
		// first entry of the result.
		NetWorkUtil nw = NetWorkUtil.instans();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("houseId", houseId);
		paramsMap.put("modelType", String.valueOf(model));
		paramsMap.put("modelId", modelId);
		nw.requestGetByAsy("scene/houseScene/selectModelTime?", paramsMap, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("selectModelTime", "ShareDeviceActivity onSuccess()" + result);
				TimeSetEntity entity = JSON.parseObject(result, TimeSetEntity.class);
				if (1 == entity.getFlag()) {
					Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_SUCCESS);
					msg.obj = entity;
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
					msg.obj = entity.getMsg();
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(String error) {
				Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
				msg.obj = error;
				mHandler.sendMessage(msg);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked, so any return carrying extras updates the labels. A key
		// that is absent leaves its field unchanged.
		if (requestCode == 1012) {
			if (data != null && data.getExtras().get("repeatTime") != null) {
				// A blank repeat time falls back to the "once" string, while a blank set time
				// becomes empty. Both values are trimmed before use.
				if (!TextUtils.isEmpty(data.getExtras().get("repeatTime").toString().trim())) {
					repeatTime = data.getExtras().get("repeatTime").toString().trim();
				} else {
					repeatTime = getString(R.string.once_time);
				}
			}
			if (data != null && data.getExtras().get("setTime") != null) {
				if (!TextUtils.isEmpty(data.getExtras().get("setTime").toString().trim())) {
					setTime = data.getExtras().get("setTime").toString().trim();
				} else {
					setTime = "";
				}
			}
			setTopTime();
		}
	}
}
