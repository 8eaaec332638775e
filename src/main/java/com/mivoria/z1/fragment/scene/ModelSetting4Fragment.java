/*
 * Shows and edits one of four preset home scenes, chosen by the "model" intent extra: an on/off
 * switch plus the device actions linked to the scene, grouped by ziId in an expandable list. Every
 * network request posts its result as a Message to mHandler, and callBackUiThread on the main
 * thread updates views and may start a new query. selectModelDetail runs on each onResume, after
 * the scene is switched on, and after an action is deleted. The click listener built in
 * setViewData reads mDatas, which convertList rebuilds from each detail result. mHandler must
 * exist (onCreate) and model must be read (initView) before onResume sends the first query.
 */
package com.mivoria.z1.fragment.scene;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.ModelOpenEntity;
import com.mivoria.z1.database.entity.entitya2.ModelSetEntity;
import com.mivoria.z1.device.DeviceExpandableListView;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.model.ChooseDeviceActivity;
import com.mivoria.z1.model.ModelSetAdapter;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.light.LightNewActivity;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lint's handler-leak warning is silenced here; UIHandle holds the fragment only through a
 * WeakReference.
 */
@SuppressLint("HandlerLeak")
public class ModelSetting4Fragment extends BaseFragment implements View.OnClickListener{
   

    /**
     * 场景添加
     */
    private ImageView modelAddIv;
    /**
     * 场景名字
     */
    private TextView modelNameTv;
    /**
     * 场景介绍
     */
    private TextView modelDeclareTv;
    /**
     * 场景开启状态
     */
    private CheckBox modelOpenCb;
    /**
     * 根布局
     */
    private View view;
    /**
     * 设备的联动内容
     */
    private DeviceExpandableListView mListView;
    /**
     * Scene type 1 to 4 from the intent extras; it is sent as modelType in the scene requests and
     * passed on to ChooseDeviceActivity.
     */
    private int model;

    private RelativeLayout mainDeclare;//场景描述
    private RelativeLayout topDecalre; //顶部行的描述
    private TextView tvDeclare,tv_1; //文字描述
    private RelativeLayout allAddRl;//这一块区域需要展示的

    private UIHandle mHandler;//更新主界面
    private LoadingDialog mLoadingDialog;
    private List<ModelSetEntity.DataBean.ControlListEntity> mChildData = new ArrayList<>(); //row点击位置的子数据
    /**
     * Actions grouped by ziId: the outer index is the list group position and the inner index is
     * the child position, which the child click listener uses to find the control id.
     */
    private List<List<ModelSetEntity.DataBean.ControlListEntity>> mDatas = new ArrayList<>(); //数据源，所有的数据都在里面
    /**
     * Flat control list from the latest detail response; the adapter is built from it.
     */
    private List<ModelSetEntity.DataBean.ControlListEntity> mObjEntity;
    private ModelSetAdapter mModelSetAdapter;
    /**
     * Set by convertList to the ziId of the first control in the list.
     */
    private String ziId;
    /**
     * Only "1" allows editing; any other value disables the switch and makes detail results be
     * ignored. It must not be null, since equals is called on it.
     */
    private String isHaveDevice;
    private RelativeLayout noDeviceRl;
    /**
     * Forwarded unchanged as the "respone" extra when opening ChooseDeviceActivity.
     */
    private String respone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView and onResume, so the first query in onResume already
        // has a handler to post to.
        mHandler = new UIHandle(this);
    }

    /**
     * Built on the main thread without an explicit Looper, so it binds to the main looper and
     * handleMessage runs on the UI thread. The weak reference stops queued messages from keeping
     * the fragment alive.
     */
    static class UIHandle extends Handler{
        WeakReference<ModelSetting4Fragment> weakReference;

        public UIHandle(ModelSetting4Fragment modelSettingFragment) {
            this.weakReference = new WeakReference<>(modelSettingFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message is forwarded to callBackUiThread, the single place where network
            // results touch views.
            weakReference.get().callBackUiThread(msg);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_model_setting4, container, false);
        // initView must run first because initListener attaches listeners to the views it finds.
        initView(view);
        initListener();
        return view;
    }



    /**
     * Each call creates and shows a new dialog and stores it in mLoadingDialog; handler branches
     * dismiss whichever dialog is stored at that moment.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-querying on every resume makes actions added in ChooseDeviceActivity appear on
        // return. This query shows no loading dialog.
        selectModelDetail();
    }

    private void initView(View view) {
        // The "model" extra must be present as an Integer; the cast unboxes it.
        model = (int) getActivity().getIntent().getExtras().get("model");
        isHaveDevice = (String) getActivity().getIntent().getExtras().get("isHaveDevice");
        modelAddIv = (ImageView) view.findViewById(R.id.iv_time_set_add);
        modelNameTv = (TextView) view.findViewById(R.id.tv_model_name);
        modelDeclareTv = (TextView) view.findViewById(R.id.tv_model_declare);
        tvDeclare = (TextView) view.findViewById(R.id.tv_che_dan);
        tv_1 = (TextView) view.findViewById(R.id.tv_1);
        topDecalre = (RelativeLayout) view.findViewById(R.id.rl_declare);
        mainDeclare = (RelativeLayout) view.findViewById(R.id.rl_text_declare);
        noDeviceRl = (RelativeLayout) view.findViewById(R.id.rl_text_declare_no_device);
        allAddRl = (RelativeLayout) view.findViewById(R.id.rl_time_set_add);
        modelOpenCb = (CheckBox) view.findViewById(R.id.cb_model_open);
        // Values outside 1 to 4 fall through the switch and leave the layout's default texts.
        int model = this.model;
        //1-回家模式 2-离家模式 3-睡眠模式 4-起床模式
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
        mListView = (DeviceExpandableListView) view.findViewById(R.id.expandablelist);
        mObjEntity = new ArrayList<ModelSetEntity.DataBean.ControlListEntity>();
        // Without a device the switch is disabled, the no-device hint is shown and the add row is
        // hidden.
        if(!isHaveDevice.equals("1")){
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
    public void onClick(View v) {
        // The add icon opens device selection for this scene. A CheckBox toggles itself before its
        // click listener runs, so isChecked() already holds the requested state, which is sent as
        // "1" or "0".
        switch (v.getId()) {
            case R.id.iv_time_set_add:
                Intent intent = new Intent(getActivity(), ChooseDeviceActivity.class);
                intent.putExtra("model",model);
                intent.putExtra("respone",respone);
                startActivity(intent);
                break;
            case R.id.cb_model_open:
                if (modelOpenCb.isChecked()) {
                    // 开启状态
                    updateModelBasic("1");
                } else {
                    // 关闭状态
                    updateModelBasic("0");

                }
                break;
        }
    }

    private void callBackUiThread(Message msg) {
        switch (msg.what){
            case Constans.SELECT_MODEL_DETAIL_SUCCESS: //场景详情查询成功
                // Detail results are applied only when a device exists. The flag is turned into
                // text and compared with "1" to set the switch, then setViewData fills the list.
                if(msg.obj!=null && isHaveDevice.equals("1")){
                    ModelSetEntity modelSetEntity = (ModelSetEntity)msg.obj;
                    if(modelSetEntity.getData()!=null){
                        if(String.valueOf(modelSetEntity.getData().getFlag()).equals("1")){
                            modelOpenCb.setChecked(true);
                        }else{
                            modelOpenCb.setChecked(false);
                        }
                        setViewData(modelSetEntity);
                    }
                }
                break;
            case Constans.SELECT_MODEL_DETAIL_FAIL:
                // The query itself shows no dialog, so this dismisses any dialog still open from
                // another request before showing the server message or error text.
                if(mLoadingDialog!=null){
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getActivity(), (String)msg.obj);
                break;
            case Constans.UPDATE_MODEL_BASIC_SUCCESS: //场景开关更新成功
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                // The switch result's own flag decides the layout: 1 shows the list and re-queries
                // so it fills; any other value hides the list and shows the description.
                ModelOpenEntity openEntity = (ModelOpenEntity)msg.obj;
                if(openEntity.getObj()!=null){
                    if(openEntity.getObj().getFlag() == 1){
                        mListView.setVisibility(View.VISIBLE);
                        mainDeclare.setVisibility(View.GONE);
                        topDecalre.setVisibility(View.VISIBLE);
                        selectModelDetail();
                    }else{
                        mListView.setVisibility(View.GONE);
                        mainDeclare.setVisibility(View.VISIBLE);
                        topDecalre.setVisibility(View.GONE);
                    }
                }
                break;
            case Constans.UPDATE_MODEL_BASIC_FAIL:
                if(mLoadingDialog!=null){
                    mLoadingDialog.dismiss();
                }
                // The click already flipped the CheckBox, so it is flipped back to match the
                // server after a failure.
                modelOpenCb.setChecked(!modelOpenCb.isChecked());
                ToastUtil.show(getActivity(), (String)msg.obj);
                break;
            case Constans.DEL_MODEL_CONTROL_SUCCESS: //场景下设备更新成功
                // The list is rebuilt only when the new detail result arrives in
                // SELECT_MODEL_DETAIL_SUCCESS.
                selectModelDetail();//重新查询
                mListView.deferNotifyDataSetChanged();
                if(mLoadingDialog!=null){
                    mLoadingDialog.dismiss();
                }
                break;
            case Constans.DEL_MODEL_CONTROL_FAIL:
                if(mLoadingDialog!=null){
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getActivity(), (String)msg.obj);
                break;
            case Constans.UPDATE_MODEL_CONTROL_SUCCESS:
                // No re-query follows a successful device update, so the row keeps whatever state
                // the adapter already shows.
                if(mLoadingDialog!=null){
                    mLoadingDialog.dismiss();
                }
                break;
            case Constans.UPDATE_MODEL_CONTROL_FAIL:
                if(mLoadingDialog!=null){
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getActivity(), (String)msg.obj);
                break;
        }
    }



    /**
     * The list is shown only when the flag is "1" and the control list is not null; otherwise the
     * description replaces it. convertList runs first so mDatas matches the new list before any
     * child click.
     */
    private void setViewData(ModelSetEntity modelSetEntity){
        mObjEntity = modelSetEntity.getData().getControlList(); //取得控制列表
        convertList(mObjEntity);
        boolean flegFlag = String.valueOf(modelSetEntity.getData().getFlag()).equals("1");
        if(flegFlag){
            //控制场景下的联动设备
            if(mObjEntity != null){
                mListView.setVisibility(View.VISIBLE);
                mainDeclare.setVisibility(View.GONE);
                topDecalre.setVisibility(View.VISIBLE);
                // A new adapter is created for each result. The listener below assumes the
                // adapter's group and child positions match mDatas, which convertList builds from
                // the same list.
                mModelSetAdapter = new ModelSetAdapter(getContext(), mObjEntity);
                mListView.setAdapter(mModelSetAdapter);
                // Every group is expanded so all linked actions are visible without tapping.
                for (int i = 0; i < mModelSetAdapter.getGroupCount(); i++) {
                    mListView.expandGroup(i);
                }
                //子项点击监听
                mModelSetAdapter.setmOnExpandItemClickListener(new OnExbandItemClickListener() {
                    @Override
                    public void onClick(View v, int groupPosition, final int childPosition, int type, int isOn, String controlId) {
                        // type 0 deletes the action with the controlId passed by the adapter. type
                        // 1 inverts isOn: 0 sends "1" (turn on), any other value sends "0", and
                        // the id comes from mDatas at the clicked position.
                        switch (type){
                            case 0://删除联动的数据
                                delModelControl(controlId); //这里的Id是controlId
                                break;
                            case 1:
                                // 打开关闭联动的设备
                                if(isOn == 0){
                                    updateModelControl(mDatas.get(groupPosition).get(childPosition).getId().toString(), "1");
                                }else{
                                    updateModelControl(mDatas.get(groupPosition).get(childPosition).getId().toString(), "0");
                                }
                                break;
                        }
                    }
                });
            }else{
                // Scene switched on but no control list: the description is shown instead of an
                // empty list.
                mListView.setVisibility(View.GONE);
                mainDeclare.setVisibility(View.VISIBLE);
                topDecalre.setVisibility(View.GONE);
            }
        }else{
            mListView.setVisibility(View.GONE);
            mainDeclare.setVisibility(View.VISIBLE);
            topDecalre.setVisibility(View.GONE);
        }
    }

    //-----------------------> 请求网络 <-----------------------------
    //请求代码
    private void updateModelBasic(String flag){
        // Shows the dialog, then posts userId (the stored "userphone"), modelType and the
        // requested flag. A response flag of 1 posts UPDATE_MODEL_BASIC_SUCCESS with the whole
        // entity; any other flag posts FAIL with the server message, and a network failure posts
        // FAIL with the error text.
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<>();
        param.put("userId",SharedpreferencesUtil.get("userphone",""));
        param.put("modelType",String.valueOf(model));
        param.put("flag",flag);
        netWorkUtil.requestPostByAsynewApi("scene/houseScene/updateModelBasic?", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateModelBasic", "ShareDeviceActivity onSuccess()" + result);
                ModelOpenEntity modelOpenEntity = JSON.parseObject(result, ModelOpenEntity.class);
                if (1 == modelOpenEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_SUCCESS);
                    message.obj = modelOpenEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_FAIL);
                    message.obj = modelOpenEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_FAIL);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }
    //最后一层子子项目中的删除子子子项目
    private void delModelControl(String controlId){
        // Deletes one linked action by its control id. Success carries no payload, because the
        // handler re-queries the scene to refresh the list.
        initLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("id",controlId);
        NetWorkUtil.instans().requestPostByAsynewApi("scene/houseScene/delModelControl?", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("delModelControl", "ModelSetting4Fragment onSuccess()" + result);
                AddModelEntity entity = JSON.parseObject(result, AddModelEntity.class);
                if (1 == entity.getFlag()) {
                    mHandler.sendEmptyMessage(Constans.DEL_MODEL_CONTROL_SUCCESS);
                } else {
                    Message message = mHandler.obtainMessage(Constans.DEL_MODEL_CONTROL_FAIL);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(Constans.DEL_MODEL_CONTROL_FAIL);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    private void selectModelDetail(){
        // GET request for the scene's switch state and control list, keyed by the stored user
        // phone, the stored houseId and modelType. Flag 1 passes the parsed entity to the handler;
        // anything else passes a message string.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<>();
        param.put("userId",SharedpreferencesUtil.get("userphone",""));
        param.put("houseId",SharedpreferencesUtil.get("houseId",""));
        param.put("modelType",String.valueOf(model));
        netWorkUtil.requestGetByAsy("scene/houseScene/queryModelDetail?", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("selectModelDetail", "ModelSetting4Fragment onSuccess()" + result);
                ModelSetEntity modelSetEntity = JSON.parseObject(result, ModelSetEntity.class);
                if (1 == modelSetEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.SELECT_MODEL_DETAIL_SUCCESS);
                    message.obj = modelSetEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.SELECT_MODEL_DETAIL_FAIL);
                    message.obj = modelSetEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(Constans.SELECT_MODEL_DETAIL_FAIL);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    //更新控制场景下的设备 1-开启设备，0-关闭设备
    private void updateModelControl(String controlId, String isOn){
        // Sends the control id with cmdType "1" to turn a linked device on or "0" to turn it off.
        // Only a toast on failure follows.
        initLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("id",controlId);
        param.put("cmdType",isOn);
        NetWorkUtil.instans().requestPostByAsynewApi("scene/houseScene/updateModelControl?", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateModelControl", "ModelSetting4Fragment onSuccess()" + result);
                AddModelEntity entity = JSON.parseObject(result, AddModelEntity.class);
                if (1 == entity.getFlag()) {
                    mHandler.sendEmptyMessage(Constans.UPDATE_MODEL_CONTROL_SUCCESS);
                } else {
                    Message message = mHandler.obtainMessage(Constans.UPDATE_MODEL_CONTROL_FAIL);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(Constans.UPDATE_MODEL_CONTROL_FAIL);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    //组合数据源
    private List<List<ModelSetEntity.DataBean.ControlListEntity>> convertList(List<ModelSetEntity.DataBean.ControlListEntity> list){
        // A null or empty list returns without clearing, so mDatas keeps the previous groups.
        if (list != null && list.size() > 0) {
            // 设置第一个子分类的第一项为Id,分类点击时的数据
            ziId = list.get(0).getZiId().toString();
            // Every control's ziId is collected and removeDuplicate leaves one entry per value.
            // Each group then takes the controls with that ziId in list order. For example, ziIds
            // A, B, A give two groups, one with the first and third controls and one with the
            // second; group order is whatever removeDuplicate returns.
            List<String> parentItem = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {//取出所有值
                String s = list.get(i).getZiId();
                parentItem.add(s);
            }
            parentItem = LightNewActivity.removeDuplicate(parentItem);//去除相同的子分类值
            mDatas.clear();
            for (int i = 0; i < parentItem.size(); i++) {
                List<ModelSetEntity.DataBean.ControlListEntity> listz = new ArrayList<>();
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getZiId().equals(parentItem.get(i))) {
                        listz.add(list.get(j));//将取出数据添加到数据源
                    }
                }
                mDatas.add(listz);
            }
        }
        // The shared field is returned; setViewData relies on the side effect on mDatas and
        // ignores the return value.
        return mDatas;
    }
}
