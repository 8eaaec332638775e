/*
 * Shows and edits one home scene mode, picked by the "model" extra (1 to 4), for the stored user
 * and house. The screen queries the mode's detail on create and again on every resume, so the
 * first display sends two queries. The master switch and per-device actions are changed or removed
 * through POST calls. Every network callback turns its result into a Message with a Constans code,
 * and callBackUiThread handles it by dismissing the loading dialog and updating the views. The
 * device actions arrive as a flat list that convertList splits into groups; the adapter's click
 * listener reads ids back out of those groups.
 */
package com.mivoria.z1.model;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.ModelOpenEntity;
import com.mivoria.z1.database.entity.entitya2.ModelSetEntity;
import com.mivoria.z1.device.DeviceExpandableListView;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 模式设置
 */
public class ModelSettingActivity extends BaseActivity {
    private TitleView mTitleView;
    private DeviceExpandableListView mListView;
    private ModelSetAdapter mModelSetAdapter;
    private ImageView modelAddIv;
    private TextView modelNameTv, modelDeclareTv, tvDeclare, tv_1;
    private CheckBox modelOpenCb;
    private String respone;
    /**
     * Flat control list from the latest successful query; it is handed to the adapter as is, and
     * replaced on each load.
     */
    private List<ModelSetEntity.DataBean.ControlListEntity> mObjEntity;
    private List<ModelSetEntity.DataBean.ControlListEntity> mChildData = new ArrayList();//子数据
    /**
     * The click listener in setViewData indexes this with the adapter's group and child positions,
     * so it must be rebuilt by convertList for the same data the adapter shows.
     */
    private List<List<ModelSetEntity.DataBean.ControlListEntity>> mDatas = new ArrayList<>();//父数据
    private RelativeLayout topDecalre, mainDeclare, allAddRl, noDeviceRl;
    private LoadingDialog mLoadingDialog;
    /**
     * Mode type 1 to 4 from the intent; it selects the texts in initView and is sent as modelType
     * in every query and switch update.
     */
    private int model;
    /**
     * ziId is the key of the group convertList is currently filling. isHaveDevice gates the
     * screen: only the value "1" enables the switch and lets query results be shown.
     */
    private String ziId, isHaveDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first, because initListener needs the views and selectModelDetail
        // needs model read from the intent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_setting);
        initView();
        initListener();
        selectModelDetail();
    }

    private void initLoadDialog() {
        // A new dialog is created on every call; the handler cases dismiss only the one
        // mLoadingDialog points to last.
        mLoadingDialog = new LoadingDialog(ModelSettingActivity.this);
        mLoadingDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-querying here makes actions added in ChooseDeviceActivity appear when the user comes
        // back.
        selectModelDetail();
    }

    private void initView() {
        // Both extras are required: a missing or differently typed "model" fails this cast, and a
        // null "isHaveDevice" fails the equals check further down.
        model = (int) getIntent().getExtras().get("model");
        isHaveDevice = (String) getIntent().getExtras().get("isHaveDevice");
        modelAddIv = (ImageView) findViewById(R.id.iv_time_set_add);
        modelNameTv = (TextView) findViewById(R.id.tv_model_name);
        modelDeclareTv = (TextView) findViewById(R.id.tv_model_declare);
        tvDeclare = (TextView) findViewById(R.id.tv_che_dan);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        topDecalre = (RelativeLayout) findViewById(R.id.rl_declare);
        mainDeclare = (RelativeLayout) findViewById(R.id.rl_text_declare);
        noDeviceRl = (RelativeLayout) findViewById(R.id.rl_text_declare_no_device);
        allAddRl = (RelativeLayout) findViewById(R.id.rl_time_set_add);
        modelOpenCb = (CheckBox) findViewById(R.id.cb_model_open);
        mTitleView = (TitleView) findViewById(R.id.title_model_set);
        mTitleView.setHead(R.string.model_setting);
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
        // There is no default branch, so a value outside 1 to 4 keeps the layout's own texts.
        switch (model) {
            case 1:
                modelNameTv.setText("回家模式");
                modelDeclareTv.setText("可开启灯光、空调等设备");
                tvDeclare.setText("触发“回家模式”后，执行以下动作");
                tv_1.setText("触发“回家模式”后，所要");
                break;
            case 2:
                modelNameTv.setText("离家模式");
                modelDeclareTv.setText("可关闭灯光、空调等");
                tvDeclare.setText("触发“离家模式”后，执行以下动作");
                tv_1.setText("触发“离家模式”后，所要");
                break;
            case 3:
                modelNameTv.setText("睡眠模式");
                modelDeclareTv.setText("可关闭电视、开启夜灯等");
                tvDeclare.setText("触发“睡眠模式”后，执行以下动作");
                tv_1.setText("触发“睡眠模式”后，所要");
                break;
            case 4:
                modelNameTv.setText("起床模式");
                modelDeclareTv.setText("关闭夜灯、打开窗帘等");
                tvDeclare.setText("触发“起床模式”后，执行以下动作");
                tv_1.setText("触发“起床模式”后，所要");
                break;
        }
        mListView = (DeviceExpandableListView) findViewById(R.id.expandablelist);
        mObjEntity = new ArrayList();
        // Without a device the switch is disabled, the no-device notice is shown and the add row
        // is hidden; callBackUiThread also ignores query results in this state.
        if (!isHaveDevice.equals("1")) {
            modelOpenCb.setEnabled(false);
            noDeviceRl.setVisibility(View.VISIBLE);
            allAddRl.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        modelAddIv.setOnClickListener(this);
        modelOpenCb.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_time_set_add:
                Intent intent = new Intent(ModelSettingActivity.this, ChooseDeviceActivity.class);
                intent.putExtra("model", model);
                intent.putExtra("respone", respone);
                startActivity(intent);
                break;
            case R.id.cb_model_open:
                // By the time onClick runs, the CheckBox has already toggled, so isChecked is the
                // state the user just chose, sent as flag "1" or "0".
                if (modelOpenCb.isChecked()) {
                    updateModelBasic("1");
                } else {
                    updateModelBasic("0");
                }
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.SELECT_MODEL_DETAIL_SUCCESS:
                if (null != msg.obj) {
                    // Detail results are dropped unless isHaveDevice is "1", leaving the switch
                    // and list untouched.
                    if (isHaveDevice.equals("1")) {
                        ModelSetEntity setEntity = (ModelSetEntity) msg.obj;
                        if (null != setEntity.getData()) {
                            // The flag is compared to "1" via String.valueOf, so any other value,
                            // null included, unchecks the switch.
                            if (String.valueOf(setEntity.getData().getFlag()).equals("1")) {
                                modelOpenCb.setChecked(true);
                            } else {
                                modelOpenCb.setChecked(false);
                            }
                            setViewData(setEntity);
                        }
                    }
                }
                break;
            case Constans.DEL_MODEL_CONTROL_SUCCESS:
                // The list is not changed here directly; it is rebuilt in setViewData once the new
                // query's SELECT_MODEL_DETAIL_SUCCESS arrives.
                selectModelDetail();
                mListView.deferNotifyDataSetChanged();
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                break;
            case Constans.SELECT_MODEL_DETAIL_FAIL:
            case Constans.DEL_MODEL_CONTROL_FAIL:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(ModelSettingActivity.this, (String) msg.obj);
                break;
            // A per-device update only closes the dialog; the list is not re-queried, so what it
            // shows stays as the adapter set it.
            case Constans.UPDATE_MODEL_CONTROL_SUCCESS:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }

                break;
            case Constans.UPDATE_MODEL_CONTROL_FAIL:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(ModelSettingActivity.this, (String) msg.obj);
                break;
            case Constans.UPDATE_MODEL_BASIC_SUCCESS:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                // This local model is the switch response and hides the mode-number field of the
                // same name within this case.
                ModelOpenEntity model = (ModelOpenEntity) msg.obj;
                if (null != model.getObj()) {
                    // The response's flag decides the layout: 1 shows the list and header and
                    // re-queries to fill it, anything else shows the plain description instead.
                    if (model.getObj().getFlag() == 1) {
                        mListView.setVisibility(View.VISIBLE);
                        mainDeclare.setVisibility(View.GONE);
                        topDecalre.setVisibility(View.VISIBLE);
                        selectModelDetail();
                    } else {
                        mListView.setVisibility(View.GONE);
                        mainDeclare.setVisibility(View.VISIBLE);
                        topDecalre.setVisibility(View.GONE);
                    }
                }
                break;
            case Constans.UPDATE_MODEL_BASIC_FAIL:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(ModelSettingActivity.this, (String) msg.obj);
                break;
        }
    }

    private void setViewData(ModelSetEntity setEntity) {
        // A new adapter is built on every load, so the expansion state and the listener below are
        // set up again each time.
        mObjEntity = setEntity.getData().getControlList();
        // convertList must run before any list click, because the listener below reads ids from
        // mDatas rather than from mObjEntity.
        convertList(mObjEntity);
        // The list is shown only when the mode flag is "1" and a control list was returned; every
        // other case falls back to the description view.
        if (String.valueOf(setEntity.getData().getFlag()).equals("1")) {
            if (null != mObjEntity) {
                mListView.setVisibility(View.VISIBLE);
                mainDeclare.setVisibility(View.GONE);
                topDecalre.setVisibility(View.VISIBLE);
                mModelSetAdapter = new ModelSetAdapter(ModelSettingActivity.this, mObjEntity);
                mListView.setAdapter(mModelSetAdapter);
                for (int i = 0; i < mModelSetAdapter.getGroupCount(); i++) { //默认展开
                    mListView.expandGroup(i);
                }
                mModelSetAdapter.setmOnExpandItemClickListener(new OnExbandItemClickListener() {
                    @Override
                    public void onClick(View view, int groupPosition, int childPosition, int state, int type, String id) {
                        // State 0 removes by the id the adapter passes. State 1 takes the id from
                        // mDatas instead, sending cmdType "1" when type is 0 and "0" for any other
                        // type.
                        switch (state) {
                            case 0://移除
                                delModelControl(id);
                                break;
                            case 1://操作
                                if (type == 0) {
                                    updateModelControl(mDatas.get(groupPosition).get(childPosition).getId().toString(), "1");
                                } else {
                                    updateModelControl(mDatas.get(groupPosition).get(childPosition).getId().toString(), "0");
                                }
                                break;
                        }
                    }
                });
            } else {
                mListView.setVisibility(View.GONE);
                mainDeclare.setVisibility(View.VISIBLE);
                topDecalre.setVisibility(View.GONE);
            }
        } else {
            mListView.setVisibility(View.GONE);
            mainDeclare.setVisibility(View.VISIBLE);
            topDecalre.setVisibility(View.GONE);
        }
    }

    //将附属设备集合转为二维集合
    private List<List<ModelSetEntity.DataBean.ControlListEntity>> convertList(List<ModelSetEntity.DataBean.ControlListEntity> dataList) {
        // start from empty groups so repeated loads don't accumulate stale entries
        mDatas.clear();
        // Each group is a fresh list that is closed off when the ziId changes, so groups never
        // share a list object.
        mChildData = new ArrayList();
        // For a null or empty input, mDatas stays empty and ziId keeps its previous value.
        if (null != dataList && !dataList.isEmpty()) {
            // Every entry must have a non-null ziId, since toString is called on it.
            ziId = dataList.get(0).getZiId().toString();
            for (int i = 0; i < dataList.size(); i++) {
                // Only consecutive entries with equal ziId are grouped. For ziIds A,A,B,C,C the
                // result is [[0,1],[2],[3,4]]; for A,B,A it is three groups, with A split.
                if (dataList.get(i).getZiId().equals(ziId)) {
                    mChildData.add(dataList.get(i));
                } else {
                    ziId = dataList.get(i).getZiId().toString();
                    mDatas.add(mChildData);
                    mChildData = new ArrayList();
                    mChildData.add(dataList.get(i));
                }
                // This catches the case where all entries share one ziId. Because that branch adds
                // the only group, the last-index branch is skipped and the group is not added
                // twice.
                if (mChildData.size() == dataList.size()) {
                    mDatas.add(mChildData);
                } else {
                    // After the last entry the open group has not been added yet; in the A,A,B,C,C
                    // example, [3,4] is added here at i = 4.
                    if (i == dataList.size() - 1) {
                        mDatas.add(mChildData);
                    }
                }
            }
        }
        return mDatas;
    }

    /**
     * 修改家庭模式基本开关
     * /scene/houseScene/updateModelBasic
     */
    private void updateModelBasic(String flag) {
        // The dialog is shown before the request and closed by whichever UPDATE_MODEL_BASIC case
        // handles the reply.
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // The user is identified by the stored "userphone" value, with an empty string if none is
        // saved.
        params.put("userId", SharedpreferencesUtil.get("userphone", ""));
        params.put("modelType", String.valueOf(model));
        params.put("flag", flag);
        netWorkUtil.requestPostByAsynewApi("scene/houseScene/updateModelBasic?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateModelBasic", "ShareDeviceActivity onSuccess()" + result);
                ModelOpenEntity model = JSON.parseObject(result, ModelOpenEntity.class);
                // Only a response flag of 1 counts as success; the whole parsed entity is posted
                // so the handler can read obj.flag.
                if (1 == model.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_SUCCESS);
                    msg.obj = model;
                    mHandler.sendMessage(msg);
                } else {
                    // Both a rejected response and a transport failure post
                    // UPDATE_MODEL_BASIC_FAIL, with a message string the handler shows as a toast.
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_FAIL);
                    msg.obj = model.getMsg();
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
     * 修改家庭模式设备开关
     */
    private void updateModelControl(String id, String flag) {
        // The id sent is the control entry's own id, and cmdType carries the "1" or "0" chosen by
        // the listener in setViewData.
        initLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("cmdType", flag);
        NetWorkUtil.instans().requestPostByAsynewApi("scene/houseScene/updateModelControl?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateModelControl", "ModelSettingActivity onSuccess()" + result);
                AddModelEntity entity = JSON.parseObject(result, AddModelEntity.class);
                if (1 == entity.getFlag()) {
                    // Success carries no payload, since the handler only closes the dialog.
                    mHandler.sendEmptyMessage(Constans.UPDATE_MODEL_CONTROL_SUCCESS);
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
     * 查询家庭模式设备列表
     */
    private void selectModelDetail() {
        // No loading dialog is shown for this query, so its fail case may call dismiss on a dialog
        // that was already closed or never shown.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SharedpreferencesUtil.get("userphone", ""));
        // houseId comes from preferences with an empty default, and together with userId and
        // modelType it selects the detail shown.
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        params.put("modelType", String.valueOf(model));
        netWorkUtil.requestGetByAsy("scene/houseScene/queryModelDetail?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ModelSetEntity entity = JSON.parseObject(result, ModelSetEntity.class);
                // A response flag other than 1 is reported through SELECT_MODEL_DETAIL_FAIL using
                // the server's message.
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
     * 删除家庭模式设备
     */
    private void delModelControl(String id) {
        // Called only from the adapter listener with the id it passes for the removed entry.
        initLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        NetWorkUtil.instans().requestPostByAsynewApi("scene/houseScene/delModelControl?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("delModelControl", "ModelSettingActivity onSuccess()" + result);
                AddModelEntity entity = JSON.parseObject(result, AddModelEntity.class);
                if (1 == entity.getFlag()) {
                    // On success the handler re-queries the detail, which rebuilds mDatas and the
                    // adapter.
                    mHandler.sendEmptyMessage(Constans.DEL_MODEL_CONTROL_SUCCESS);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.DEL_MODEL_CONTROL_FAIL);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                // Network errors share the DEL_MODEL_CONTROL_FAIL path, which closes the dialog
                // and shows the error text.
                Message msg = mHandler.obtainMessage(Constans.DEL_MODEL_CONTROL_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

}
