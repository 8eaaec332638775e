/*
 * Lets the user choose which connected devices a home mode should act on; the mode number comes in
 * the "model" extra and the devices already bound to it come as JSON in the "respone" extra.
 * onCreate fills the views and parses that JSON, then requests the user's device list. Both
 * network callbacks post Messages to mHandler, and callBackUiThread switches on their codes. The
 * device-list reply builds a ChooseDeviceAdapter seeded with the bound devices. The title's
 * confirm button asks that adapter for the ids to add and delete, sends them in one batch request,
 * and closes the screen when the server reports flag 1.
 */
package com.mivoria.z1.model;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceAllEntity;
import com.mivoria.z1.database.entity.entitya2.ModelSetEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseDeviceActivity extends BaseActivity {

    private ExpandableListView mListView;
    private ChooseDeviceAdapter mChooseDeviceAdapter;
    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;
    /**
     * Device groups from the server; replaced when the device list reply arrives, and passed
     * straight to the adapter.
     */
    private List<DeviceAllEntity.ObjEntity> mObjEntity = new ArrayList<>();
    /**
     * Devices already bound to this mode. It stays an empty list when no "respone" extra is given
     * or the parsed data is null, so nothing starts ticked and nothing can be deleted.
     */
    private List<ModelSetEntity.DataBean.ControlListEntity> controlList = new ArrayList<>();
    /**
     * Mode number read from the intent. It picks the explanation text and is sent as modelType in
     * the batch request.
     */
    private int model;
    private String respone;
    private TextView tvDeclare;
    /**
     * Comma-separated binding ids to remove, built by the adapter on confirm.
     */
    private String delList;
    /**
     * Comma-separated "ziId_deviceType_id" entries to add, with the trailing comma stripped.
     */
    private String addList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_device);

        initView();

        // Runs after initView so that mListView and controlList are set before the device-list
        // reply is handled.
        selectConndeviceByUser();
    }

    @SuppressWarnings("all")
    private void initView() {
        // The extras must hold an Integer under "model", because the cast unboxes the value and a
        // missing one throws.
        model = (int) getIntent().getExtras().get("model");
        respone = (String) getIntent().getExtras().get("respone");
        tvDeclare = (TextView) findViewById(R.id.tv_declare_no_use);
        mTitleView = (TitleView) findViewById(R.id.title_choose_device);
        mTitleView.setHead("选择设备");
        mTitleView.setHeadFuntionTxt(R.string.sure);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // The adapter exists only after the device list has loaded; pressing confirm
                // before that shows the net_error toast instead.
                if (mChooseDeviceAdapter != null) {
                    delList = mChooseDeviceAdapter.getCheckBoxDel().toString();
                    StringBuilder stringBuilder = mChooseDeviceAdapter.getCheckBoxAdd();
                    if (stringBuilder.length() != 0) {
                        // getCheckBoxAdd ends every entry with a comma, so the last character is
                        // dropped, e.g. "12_008_57,34_010_60," becomes "12_008_57,34_010_60". When
                        // nothing new is ticked, addList is not assigned here.
                        addList = stringBuilder.substring(0, stringBuilder.length() - 1);
                    }
                    batchUpdateModelControl(delList, addList);
                } else {
                    Toast.makeText(ChooseDeviceActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFunctionText() {

            }
        });

        // Only modes 1 to 4 have a text; any other value leaves tv_declare_no_use as the layout
        // set it.
        switch (model) {
            case 1:
                tvDeclare.setText("添加触发“回家模式”后，所要执行动作的家电");
                break;
            case 2:
                tvDeclare.setText("添加触发“离家模式”后，所要执行动作的家电");
                break;
            case 3:
                tvDeclare.setText("添加触发“睡眠模式”后，所要执行动作的家电");
                break;
            case 4:
                tvDeclare.setText("添加触发“起床模式”后，所要执行动作的家电");
                break;
        }

        // The bound list from the previous screen tells the adapter which boxes start ticked and
        // which bindings can be deleted.
        if (respone != null) {
            ModelSetEntity modelSetEntity = JSON.parseObject(respone, ModelSetEntity.class);
            if (modelSetEntity.getData() != null) {
                controlList = modelSetEntity.getData().getControlList();
            }
        }
        mListView = (ExpandableListView) findViewById(R.id.expandablelist);
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            //批量添加删除子设备（模式关联）
            case Constans.BATCH_UPDATE_MODEL_CONTROL_SUCCESS:
                // mLoadingDialog is created only by batchUpdateModelControl, so this case and the
                // FAIL case rely on a batch request having started.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Closing on success returns the user to the calling screen once the server has
                // accepted the change.
                finish();
                break;
            //设备列表返回后填充列表并展开所有分组
            case Constans.SELECT_CONNDEVICE_BYUSER_SUCCESS:
                // Only place the adapter is created, so confirm works only after this message has
                // been handled.
                mObjEntity = ((DeviceAllEntity) msg.obj).getObj();
                mChooseDeviceAdapter = new ChooseDeviceAdapter(this, mObjEntity, controlList);
                mListView.setAdapter(mChooseDeviceAdapter);
                // Every group is expanded so all devices are visible at once; the adapter hides
                // headers of groups that have no devices.
                for (int i = 0; i < mChooseDeviceAdapter.getGroupCount(); i++) {
                    mListView.expandGroup(i);
                }
                break;
            //请求失败
            case Constans.BATCH_UPDATE_MODEL_CONTROL_FAIL:
                // On failure the screen stays open with the user's ticks intact, so confirm can be
                // pressed again.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;
        }

    }

    /**
     * Builds a new dialog on each call and shows it; callBackUiThread dismisses whichever one is
     * current.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    //批量添加删除子设备（模式关联）
    private void batchUpdateModelControl(String delIds, String addIds) {
        initLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        // The user is identified by the "userphone" preference, and the house by "houseId"; both
        // default to an empty string when unset.
        params.put("userId", SharedpreferencesUtil.get("userphone", ""));
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        params.put("modelType", String.valueOf(model));
        params.put("delIds", delIds);
        params.put("addIds", addIds);
        NetWorkUtil.instans().requestPostByAsynewApi("scene/houseScene/batchUpdateModeControl?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("batchUpdateModelControl", "ChooseDeviceActivity onSuccess()" + result);
                AddModelEntity entity = JSON.parseObject(result, AddModelEntity.class);
                if (1 == entity.getFlag()) {
                    mHandler.sendEmptyMessage(Constans.BATCH_UPDATE_MODEL_CONTROL_SUCCESS);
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
     * Fetches the connected devices for the user and house. On flag 1 the whole parsed
     * DeviceAllEntity travels in msg.obj to callBackUiThread.
     */
    private void selectConndeviceByUser() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SharedpreferencesUtil.get("userphone", ""));
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        NetWorkUtil.instans().requestGetByAsy("zidevice/selectConndeviceByUser?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("selectConndeviceByUser", "ChooseDeviceActivity onSuccess()" + result);
                DeviceAllEntity entity = JSON.parseObject(result, DeviceAllEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_BYUSER_SUCCESS);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_BYUSER_FAIL);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_BYUSER_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

}
