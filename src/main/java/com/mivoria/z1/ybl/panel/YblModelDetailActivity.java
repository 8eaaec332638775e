/*
 * Shows one scene of a house and lets the user switch it on or off, rename it, switch its timer,
 * and turn the device controls inside it on or off. onCreate reads the scene's identity and timing
 * from the intent extras, and onResume queries the scene detail again each time. Each network
 * callback posts its result as a Message to mHandler, and callBackUiThread applies it to the views
 * and to the shared mObjEntity list. convertList groups that flat list into mDatas by ziId, and
 * the expandable list's click callback indexes mDatas to choose what saveModelControls sends.
 */
package com.mivoria.z1.ybl.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceAllEntity;
import com.mivoria.z1.database.entity.entitya2.ModelOpenEntity;
import com.mivoria.z1.database.entity.entitya2.ModelSetEntity;
import com.mivoria.z1.device.DeviceExpandableListView;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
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

public class YblModelDetailActivity extends BaseActivity {

    private TitleView mTitleView;
    private RelativeLayout topDecalre;
    private TextView modelNameTv, modelDeclareTv, onceTimeTv, timeSetTv;
    private TextView tv_1, tvDeclare;
    private RelativeLayout mainDeclare;
    private CheckBox modelOpenCb;
    private SwitchView timeOpenCb;
    private List<ModelSetEntity.DataBean.ControlListEntity> mChildData = new ArrayList<>();
    /**
     * Groups of controls, one inner list per ziId value, rebuilt by convertList; the list's click
     * callback assumes its group and child positions match these lists.
     */
    private List<List<ModelSetEntity.DataBean.ControlListEntity>> mDatas = new ArrayList<>();
    private ModelSetAdapter mModelSetAdapter;
    /**
     * Raw text of the last scene-detail answer, kept as received.
     */
    private String respone;
    private RelativeLayout noDeviceRl;
    /**
     * Read from the extras; the scene detail is applied to the views only when this equals "1".
     */
    private String isHaveDevice;
    private String houseId;
    private ImageView modifyModelNameIv;
    private RelativeLayout rl_time_set;

    /**
     * Flat list of the scene's controls; the same instance is kept for the activity's life, and
     * the adapter and the save results work on it.
     */
    private List<ModelSetEntity.DataBean.ControlListEntity> mObjEntity;
    /**
     * Repeat-time text from the extras or from a 1012 activity result, shown by setTopTime.
     */
    private String repeatTime = "";
    private String setTime = "";

    /**
     * Replaced by a new dialog on every initLoadDialog call, so only the latest one can be
     * dismissed through this field.
     */
    private LoadingDialog mLoadingDialog;

    private String modelId = "";
    private String modelName = "";
    /**
     * Scene type parsed from the "model" extra and sent as modelType with the detail and basic
     * requests.
     */
    private int model;
    /**
     * Id taken from the last successful control save's answer; the success handler writes it into
     * the changed entries when the new flag is 1.
     */
    private String setId;
    private DeviceExpandableListView mListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view in it.
        setContentView(R.layout.activity_custom_model_detail);
        initView();
    }

    /**************************************
     * 功能描述：加载dialog
     *************************************/
    private void initLoadDialog() {
        // Each call builds and shows a fresh dialog; any earlier one is no longer referenced here.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }


    private String ziId;

    @Override
    public void onResume() {
        // Querying on every resume refreshes the control list and the on/off state when the user
        // comes back from another screen.
        super.onResume();
        //查询场景详情
        queryModelDetail();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Binds views and listeners and reads the scene extras; onResume's query runs after this,
        // so the views exist when its result arrives.
        mTitleView = (TitleView) findViewById(R.id.title_model_detail);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
            }

            @Override
            public void onFunctionText() {
            }
        });

        // The extras modelName, modelId and model must be present; model must hold an integer
        // string, or parseInt throws.
        modelName = getIntent().getExtras().get("modelName").toString();
        modelId = getIntent().getExtras().get("modelId").toString();
        model = Integer.parseInt(getIntent().getExtras().get("model").toString());
        isHaveDevice = (String) getIntent().getExtras().get("isHaveDevice");

        houseId = (String) getIntent().getExtras().get("houseId");

        //时间集合
        repeatTime = (String) getIntent().getExtras().get("repeatTime");
        setTime = (String) getIntent().getExtras().get("setTime");


        modifyModelNameIv = (ImageView) findViewById(R.id.iv_modify_name);
        rl_time_set = (RelativeLayout) findViewById(R.id.rl_time_set);
        // The activity itself is the click listener; onClick tells these views apart by id.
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
        modifyModelNameIv.setOnClickListener(this);

        mTitleView.setHead("添加场景");

        modelNameTv.setText(modelName);
        modelDeclareTv.setText("");
        tvDeclare.setText("触发后，执行以下动作");
        tv_1.setText("触发后，所要");
        mListView = (DeviceExpandableListView) findViewById(R.id.expandablelist);
        // A new empty list, so the handlers can iterate it before the first detail answer arrives.
        mObjEntity = new ArrayList<>();
        setTopTime();
    }

    private void setTopTime() {
        // Repeat text longer than 16 characters is cut to its first 16 plus "..."; for example 20
        // characters show as 16 followed by "...", 19 characters in all.
        if(!TextUtils.isEmpty(repeatTime) && repeatTime.length() > 16){
            onceTimeTv.setText(repeatTime.substring(0, 16) + "..."); 
        }else{
            onceTimeTv.setText(repeatTime);
        }
        timeSetTv.setText(setTime);
    }


    @Override
    public void onClick(View v) {
        // The checkbox has already changed state when this runs, so its new state gives the flag:
        // checked sends "1", unchecked "0", with the current name.
        switch (v.getId()) {
            case R.id.cb_model_open:
                if (modelOpenCb.isChecked()) {
                    updateModelBasic("1", modelName);
                } else {
                    updateModelBasic("0", modelName);
                }
                break;
            case R.id.stv_third:
                // The switch's opened state after the tap gives openFlag 1, otherwise 0.
                if (timeOpenCb.isOpened()) {
                    updateModelTime(modelId, 1);
                } else {
                    updateModelTime(modelId, 0);
                }
                break;
            case R.id.iv_modify_name:
                showModifyPop();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the rename dialog; a confirmed name is saved through updateModelBasic, which also
     * carries the scene's on/off flag.
     */
    public void showModifyPop() {
        RenameNameDialog renameNameDialog = new RenameNameDialog(YblModelDetailActivity.this, new Callback1() {
            @Override
            public void callback(int type, String s) {
                switch (type) {
                    case 1:
                        // A blank or whitespace-only name is ignored; a valid name is sent as
                        // typed, untrimmed.
                        if (TextUtils.isEmpty(s.trim())) {
                            return;
                        }
                        // The checkbox's current state goes along, so a rename keeps the scene's
                        // on/off state.
                        if (modelOpenCb.isChecked()) {
                            updateModelBasic("1", s);
                        } else {
                            updateModelBasic("0", s);
                        }
                        break;
                }
            }
        });
        renameNameDialog.setMaxEms(12);
        renameNameDialog.setHintName("");
        renameNameDialog.setContent("重命名");
        renameNameDialog.setCancleBtn(R.string.cancel);
        renameNameDialog.setSureBtn(R.string.save);
        renameNameDialog.setCancelable(false);
        renameNameDialog.show();
    }

    /**
     * 定制模式开关定时设置
     */
    private void updateModelTime(String modelId, int openFlag) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", modelId);
        params.put("houseId", houseId);
        params.put("openFlag", String.valueOf(openFlag));
        netWorkUtil.requestPostByAsynewApi("timeManager/updateSceneTime?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String str) {
                Log.i("updateModelTime", "ShareDeviceActivity onSuccess()" + str);
                // The answer's flag decides the outcome: 1 is success, and any other value sends
                // the server's msg.
                AddModelEntity mAddModelEntity = JSON.parseObject(str, AddModelEntity.class);
                if (1 == mAddModelEntity.getFlag()) {//成功
                    Message mMessage = mHandler.obtainMessage(Constans.UPDATE_MODEL_TIME_SUCCESS);
                    mMessage.obj = mAddModelEntity;
                    mHandler.sendMessage(mMessage);
                } else {//不成功
                    Message mMessage = mHandler.obtainMessage(Constans.UPDATE_MODEL_TIME_FAIL);
                    mMessage.obj = mAddModelEntity.getMsg();
                    mHandler.sendMessage(mMessage);
                }
            }

            @Override
            public void onFail(String error) {
                Message mMessage = mHandler.obtainMessage(Constans.UPDATE_MODEL_TIME_FAIL);
                mMessage.obj = error;
                mHandler.sendMessage(mMessage);
            }
        });
    }

    /**************************************
     * 功能描述：回调处理
     *
     * @param mMessage
     *************************************/
    @Override
    public void callBackUiThread(Message mMessage) {

        // Handles the messages the request callbacks post to mHandler, dispatching on what and
        // reading obj and arg1 as each sender set them.
        switch (mMessage.what) {
            case Constans.UPDATE_MODEL_BASIC_SUCCESS://更新开关
                //开关操作
                ModelOpenEntity mModelOpenEntity = (ModelOpenEntity) mMessage.obj;
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }

                if (mModelOpenEntity.getObj() != null) {
                    // The name in the answer replaces modelName, so a rename shows the saved name
                    // and later requests send it.
                    modelName = mModelOpenEntity.getObj().getModelName();
                    modelNameTv.setText(modelName);
                    // Flag 1 shows the control list and queries the detail again to fill it;
                    // otherwise the list is hidden and the explanation block is shown; the time
                    // row is hidden in both cases.
                    if (mModelOpenEntity.getObj().getFlag() == 1) {
                        mListView.setVisibility(View.VISIBLE);
                        mainDeclare.setVisibility(View.GONE);
                        topDecalre.setVisibility(View.VISIBLE);
                        rl_time_set.setVisibility(View.GONE);
                        queryModelDetail();
                    } else {
                        mListView.setVisibility(View.GONE);
                        mainDeclare.setVisibility(View.VISIBLE);
                        topDecalre.setVisibility(View.GONE);
                        rl_time_set.setVisibility(View.GONE);
                    }
                }
                break;

            case Constans.UPDATE_MODEL_BASIC_FAIL://更新失败
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) mMessage.obj);
                break;

            case Constans.SELECT_MODEL_DETAIL_SUCCESS://获取控制列表信息
                //获取列表成功
                if (mMessage.obj != null && isHaveDevice.equals("1")) {
                    ModelSetEntity mObjEntity = (ModelSetEntity) mMessage.obj;
                    if (mObjEntity.getData() != null) {
                        // The checkbox mirrors the scene's flag from the server; setViewData then
                        // rebuilds the list from the same answer.
                        if (String.valueOf(mObjEntity.getData().getFlag()).equals("1")) {
                            modelOpenCb.setChecked(true);
                        } else {
                            modelOpenCb.setChecked(false);
                        }
                        setViewData(mObjEntity);

                    }
                }
                break;

            case Constans.BATCH_UPDATE_MODEL_CONTROL_SUCCESS://修改控制情景状态
                // The entries saveModelControls changed, in the order they appear in mObjEntity.
                List<ModelSetEntity.DataBean.ControlListEntity> changed = (List<ModelSetEntity.DataBean.ControlListEntity>) mMessage.obj;
                // arg1 carries the flag parsed from the isopenFlag string: 0 or 1.
                int openflag = mMessage.arg1;

                // Every entry the save changed (the one control, or the device's controls in the
                // tapped group) gets the new openFlag. Only when the flag is 1 is setId also
                // written into the entry.
                for (int i = 0; i < mObjEntity.size(); i++) {
                    if (openflag == 1) {
                        // changed holds the very objects taken from mObjEntity, so contains finds
                        // them even by object identity.
                        if (changed.contains(mObjEntity.get(i))) {
                            mObjEntity.get(i).setOpenFlag(openflag);
                            mObjEntity.get(i).setId(setId);
                        }
                    } else {
                        if (changed.contains(mObjEntity.get(i))) {
                            mObjEntity.get(i).setOpenFlag(openflag);
                        }
                    }
                }
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;

            case Constans.BATCH_UPDATE_MODEL_CONTROL_FAIL://修改控制情景状态失败
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;

            case 153://修改设备情景状态
                // obj carries a device id and arg1 a type code; every control of that device gets
                // the code as its cmdType.
                String device = (String) mMessage.obj;
                int typeCode = mMessage.arg1;

                for (int i = 0; i < mObjEntity.size(); i++) {
                    // Compares each entry's conndeviceId to the device id in the message.
                    if (mObjEntity.get(i).getConndeviceId().equals(device)) {
                        mObjEntity.get(i).setCmdType(String.valueOf(typeCode));
                    }
                }

                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                break;

            case 154://修改设备情景状态失败
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                // The failure text in obj is shown to the user.
                ToastUtil.show(this, (String) mMessage.obj);
                break;


            default:
                break;
        }
    }

    /**************************************
     * 功能描述：设置自定义模式设置信息UI
     *
     * @param mModelSetEntity
     *************************************/
    private void setViewData(ModelSetEntity mModelSetEntity) {
        // The field list is cleared and refilled in place. Message handler 147 updates the entries
        // of this same list that a save changed, and 153 those of a device id.
        mObjEntity.clear();
        mObjEntity.addAll(mModelSetEntity.getData().getControlList());
        convertList(mObjEntity);
        // The list is built only when the scene's flag is "1"; otherwise it is hidden and the
        // explanation is shown.
        if (String.valueOf(mModelSetEntity.getData().getFlag()).equals("1")) {
            if (mObjEntity != null) {
                mListView.setVisibility(View.VISIBLE);
                mainDeclare.setVisibility(View.GONE);
                topDecalre.setVisibility(View.VISIBLE);
                rl_time_set.setVisibility(View.GONE);
                // A new adapter over mObjEntity on every refresh, so the list shows the newly
                // filled entries.
                mModelSetAdapter = new ModelSetAdapter(getBaseContext(), mObjEntity);
                mListView.setAdapter(mModelSetAdapter);

                // Every group is expanded, so all controls are visible without tapping the group
                // headers.
                for (int i = 0; i < mModelSetAdapter.getGroupCount(); i++) {
                    mListView.expandGroup(i);
                }

                mModelSetAdapter.setmOnExpandItemClickListener(new OnExbandItemClickListener() {

                    @Override
                    public void onClick(View v, int groupPosition, int childPosition, int touchId, int state, String mZiId) {
                        // touchId 0 is a tap on a group switch and 1 a tap on a single control;
                        // the tapped child supplies ziId, conndeviceId and id.
                        switch (touchId) {
                            case 0://整组操作
                                if (state == 0) {
                                    // Group case: state 0 sends "0" and any other state "1", for
                                    // every control of that device in the tapped child's ziId
                                    // group.
                                    batchUpdateModelControl("0", mDatas.get(groupPosition).get(childPosition).getZiId(), mDatas.get(groupPosition).get(childPosition).getConndeviceId().toString());
                                } else {
                                    batchUpdateModelControl("1", mDatas.get(groupPosition).get(childPosition).getZiId(), mDatas.get(groupPosition).get(childPosition).getConndeviceId().toString());
                                }
                                break;
                            case 1://单个子项操作
                                // Single-control case: state 0 sends "1" and any other state "0",
                                // the reverse of the group case.
                                if (state == 0) {
                                    updateModelControl(mDatas.get(groupPosition).get(childPosition).getId().toString(), "1", mDatas.get(groupPosition).get(childPosition).getConndeviceId().toString());
                                } else {
                                    updateModelControl(mDatas.get(groupPosition).get(childPosition).getId().toString(), "0", mDatas.get(groupPosition).get(childPosition).getConndeviceId().toString());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            } else {
                mListView.setVisibility(View.GONE);
                mainDeclare.setVisibility(View.VISIBLE);
                topDecalre.setVisibility(View.GONE);
                rl_time_set.setVisibility(View.GONE);
            }
        } else {
            mListView.setVisibility(View.GONE);
            mainDeclare.setVisibility(View.VISIBLE);
            topDecalre.setVisibility(View.GONE);
            rl_time_set.setVisibility(View.GONE);
        }
    }


    /********************************************
     * 功能描述：将集合转化为层级结构集合
     *
     * @param list 需要装换的集合
     *******************************************/
    private List<List<ModelSetEntity.DataBean.ControlListEntity>> convertList(List<ModelSetEntity.DataBean.ControlListEntity> list) {
        // A null or empty list leaves mDatas as it was and returns it unchanged.
        if (list != null && list.size() > 0) {
            // Stores the first control's ziId as the ziId field.
            ziId = list.get(0).getZiId().toString();

            List<String> list1 = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                list1.add(list.get(i).getZiId());
            }
            // removeDuplicate gives the distinct ziId values; one group is built per returned
            // value.
            List<String> listStr = LightNewActivity.removeDuplicate(list1);
            // Cleared only once there are new controls to group.
            mDatas.clear();
            for (int i = 0; i < listStr.size(); i++) {
                List<ModelSetEntity.DataBean.ControlListEntity> list2 = new ArrayList<>();
                for (int j = 0; j < list.size(); j++) {
                    // Controls keep their list order inside each group; for example, if listStr is
                    // [A, B] for controls with ziIds A, B, A, mDatas becomes [[c0, c2], [c1]].
                    if (list.get(j).getZiId().equals(listStr.get(i))) {
                        list2.add(list.get(j));
                    }
                }
                mDatas.add(list2);
            }
        }
        return mDatas;
    }


    /**************************************
     * 功能描述：查询场景详情
     *************************************/
    private void queryModelDetail() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("houseId", houseId);
        params.put("modelType", String.valueOf(model));
        params.put("modelId", modelId);
        netWorkUtil.requestPostByAsynewApi("scene/houseScene/queryModelDetail?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String str) {
                respone = str;

                ToastUtil.i("queryModelDetail", respone);
                ModelSetEntity mAddModelEntity = JSON.parseObject(respone, ModelSetEntity.class);
                if (1 == mAddModelEntity.getFlag()) {//成功
                    Message mMessage = mHandler.obtainMessage(Constans.SELECT_MODEL_DETAIL_SUCCESS);
                    mMessage.obj = mAddModelEntity;
                    mHandler.sendMessage(mMessage);
                } else {//不成功
                    Message mMessage = mHandler.obtainMessage(Constans.SELECT_MODEL_DETAIL_FAIL);
                    mMessage.obj = mAddModelEntity.getMsg();
                    mHandler.sendMessage(mMessage);
                }
            }

            @Override
            public void onFail(String error) {
                Message mMessage = mHandler.obtainMessage(Constans.SELECT_MODEL_DETAIL_FAIL);
                mMessage.obj = error;
                mHandler.sendMessage(mMessage);
            }
        });
    }

    /**************************************
     * 功能描述：修改定制模式信息
     *************************************/
    private void updateModelBasic(String isopenFlag, String mSName) {
        // The loading dialog is shown before the request; both the success and the failure handler
        // dismiss it.
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // The user id is read from the shared preference stored under "userphone", with an empty
        // string as default.
        params.put("userId", SharedpreferencesUtil.get("userphone", ""));
        params.put("modelType", String.valueOf(model));
        params.put("flag", isopenFlag);
        params.put("houseId", houseId);
        params.put("modelId", modelId);
        // The name is sent together with the flag, so the same request serves both the on/off
        // switch and a rename.
        params.put("modelName", mSName);
        netWorkUtil.requestPostByAsynewApi("scene/houseScene/updateModelBasic?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String str) {


                Log.i("updateModelBasic", "ShareDeviceActivity onSuccess()" + str);
                ModelOpenEntity mAddModelEntity = JSON.parseObject(str, ModelOpenEntity.class);

                if (1 == mAddModelEntity.getFlag()) {//成功
                    Message mMessage = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_SUCCESS);
                    mMessage.obj = mAddModelEntity;
                    mHandler.sendMessage(mMessage);
                } else {//不成功
                    Message mMessage = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_FAIL);
                    mMessage.obj = mAddModelEntity.getMsg();
                    mHandler.sendMessage(mMessage);
                }
            }

            @Override
            public void onFail(String error) {
                Message mMessage = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_FAIL);
                mMessage.obj = error;
                mHandler.sendMessage(mMessage);
            }
        });
    }


    /**************************************
     * 功能描述：修改情景控制状态
     * @param id  情景id
     * @param isopenFlag 状态
     * @param deviceId 设备id
     *************************************/
    private void updateModelControl(String id, final String isopenFlag, String deviceId) {
        // Single-control save: matched by device and control id, with any ziId.
        saveModelControls(isopenFlag, deviceId, id, null);
    }

    /**************************************
     * 功能描述：批量修改情景控制状态
     *  @param isopenFlag 状态
     * @param zi_id  子id
     * @param deviceId 总设备id
     *************************************/
    private void batchUpdateModelControl(String isopenFlag, String zi_id, String deviceId) {
        // Group save: matched by device and ziId, with any control id.
        saveModelControls(isopenFlag, deviceId, null, zi_id);
    }

    /**
     * Saves the scene's controls with the given ones (id, or every one of deviceId in group zi_id
     * when id is null) set to isopenFlag. Only controls left on are sent; 147 then applies the flag
     * to those entries of the list.
     */
    private void saveModelControls(final String isopenFlag, final String deviceId, final String id, final String zi_id) {
        JSONArray controls = new JSONArray();
        final List<ModelSetEntity.DataBean.ControlListEntity> changed = new ArrayList<>();
        // fastjson turns the entities into JSON objects, so edits below change only this copy;
        // mObjEntity changes only after a successful answer. Index i in all lines up with index i
        // in mObjEntity.
        JSONArray all = (JSONArray) JSON.toJSON(mObjEntity);
        for (int i = 0; i < all.size(); i++) {
            JSONObject control = all.getJSONObject(i);
            // deviceId must not be null; id and zi_id narrow the match only when given.
            if (deviceId.equals(control.getString("conndeviceId")) && (id == null || id.equals(control.getString("id")))
                    && (zi_id == null || zi_id.equals(control.getString("ziId")))) {
                // A matched control gets the requested flag in the copy and its entity is recorded
                // in changed.
                control.put("openFlag", Integer.parseInt(isopenFlag));
                changed.add(mObjEntity.get(i));
            }
            // Only controls that are on after the change are sent, so turning one off means
            // leaving it out; for example, with three controls on, turning one off sends the other
            // two.
            if (control.getIntValue("openFlag") == 1) {
                // Each sent control carries its conndeviceId again under the key deviceId.
                control.put("deviceId", control.getString("conndeviceId"));
                controls.add(control);
            }
        }
        // The dialog is shown only after the body is built; the success and failure handlers
        // dismiss it.
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("houseId", houseId);
        params.put("modelId", modelId);
        // houseId and modelId go as parameters and the control array as the request body.
        netWorkUtil.requestPostByAsyBody("scene/houseScene/batchUpdateModeControl?", params, controls.toJSONString(), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("batchUpdateModelControl", "YblModelDetailActivity onSuccess()" + response);
                DeviceAllEntity entity = JSON.parseObject(response, DeviceAllEntity.class);
                if (1 == entity.getFlag()) {
                    // The answer lists the saved controls; the device's one (the same control, or
                    // one in the same group) gives the id 147 stores.
                    for (DeviceAllEntity.ObjEntity saved : entity.getObj()) {
                        // The same matching as above is applied to the answer's controls; if
                        // several match, the last one's id is kept.
                        if (deviceId.equals(saved.getConndeviceId()) && (id == null || id.equals(saved.getId()))
                                && (zi_id == null || zi_id.equals(saved.getZiId()))) {
                            setId = saved.getId();
                        }
                    }
                    Message mMessage = mHandler.obtainMessage(Constans.BATCH_UPDATE_MODEL_CONTROL_SUCCESS);
                    mMessage.obj = changed;
                    // arg1 carries the flag as an int so the handler can tell an on save from an
                    // off save.
                    mMessage.arg1 = Integer.parseInt(isopenFlag);
                    mHandler.sendMessage(mMessage);
                } else {
                    Message mMessage = mHandler.obtainMessage(Constans.BATCH_UPDATE_MODEL_CONTROL_FAIL);
                    mMessage.obj = entity.getMsg();
                    mHandler.sendMessage(mMessage);
                }
            }

            @Override
            public void onFail(String error) {
                Message mMessage = mHandler.obtainMessage(Constans.BATCH_UPDATE_MODEL_CONTROL_FAIL);
                mMessage.obj = error;
                mHandler.sendMessage(mMessage);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only results for request 1012 update the timing; other request codes are ignored.
        if (requestCode == 1012) {
            if (intent != null && (intent.getExtras().get("repeatTime") != null)) {
                // A blank repeat time becomes the once_time string, so the row never reads empty
                // after a result.
                if (!TextUtils.isEmpty(intent.getExtras().get("repeatTime").toString().trim())) {
                    repeatTime = intent.getExtras().get("repeatTime").toString().trim();
                } else {
                    repeatTime = getString(R.string.once_time);
                }

            }
            // A key missing from the result keeps the earlier value; a blank setTime clears it.
            if (intent != null && (intent.getExtras().get("setTime") != null)) {
                if (!TextUtils.isEmpty(intent.getExtras().get("setTime").toString().trim())) {
                    setTime = intent.getExtras().get("setTime").toString().trim();
                } else {
                    setTime = "";
                }
            }
            // Redraws both timing texts, applying the 16-character cut to the new repeat time.
            setTopTime();
        }
    }
}
