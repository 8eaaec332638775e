/*
 * Runs the detail screen for one converter device and the address-numbered child devices attached
 * to it. The intent extras deviceModel, id and ziId identify the device, and deviceName is
 * optional. Each resume, and each EventBusEntity received, fetches the detail from the server. The
 * reply fills the shared fields code, deviceId, addressId and codeList, and those fields are
 * forwarded to the add-child and room screens. User actions (back light toggle, rename, room
 * change, delete, add) each send a NetWorkUtil request. Its callback posts a Message code that
 * callBackUiThread applies to the views.
 */
package com.mivoria.z1.panel485;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEvent;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 485详情
 */
public class Panel485Activity extends BaseActivity {
    /**
     * Back light toggle. Its checked state is set from the detail reply (198) and flipped back
     * when a control request fails (170).
     */
    private CheckBox mCheckBox;
    private RecyclerView verticalRecyclerView;
    private AddressNoAdapter mVerticalAdapter;
    private TextView tv_local_stage;
    private boolean isDelete = false;
    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;
    private RelativeLayout devicePositionRl, panelNameRl;
    private Button bt_add;
    private ImageView safeImage;
    private TextView deleteTv;
    /**
     * This list instance is shared with mVerticalAdapter, so it is refilled in place with clear
     * and addAll and never reassigned. A new list would leave the adapter showing the old one.
     */
    private List<SafeVoiceEntity.DataBean.AddressNoInfoListBean> addressNoInfoListBeans = new ArrayList<>();
    /**
     * Target code from the last successful detail reply, forwarded to the add-child screen. It
     * stays empty until a reply arrives.
     */
    private String code = "";
    private TextView devicePositionTv, safeTypeName, safeTypeNameM;
    private String deviceId = "";
    /**
     * Address numbers of the attached children, rebuilt from each detail reply and forwarded to
     * the add-child screen.
     */
    private ArrayList<String> codeList = new ArrayList<>();
    /**
     * Starts as "1" until a detail reply or a room-change result replaces it. It is sent as both
     * deviceAddress and addressId when adding a child.
     */
    private String addressId = "1";
    private String deviceModel;
    /**
     * Default title. It is replaced by the optional deviceName extra, and after a successful
     * rename.
     */
    private String deviceNameM = "485转换器";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_panel_485);
        initView();
        initListener();

    }


    @Override
    public void onResume() {
        super.onResume();

        // Refetching on every resume makes the list, back light and location reflect changes made
        // in screens opened from here once the user returns.
        subsetGetDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Logs the event text and posts Constans.SAFE_VOICE_SUCCESS to mHandler with no payload.
     */
    public void onEventMainThread(SafeVoiceEvent event) {
        Log.e("nettyUtil", event.getMsg());
        Message mssage = mHandler.obtainMessage(Constans.SAFE_VOICE_SUCCESS);
        mHandler.sendMessage(mssage);
    }

    /**
     * The event content is ignored; any EventBusEntity just triggers a full detail refetch.
     */
    public void onEventMainThread(EventBusEntity event) {

        subsetGetDetail();
    }

    private void initView() {
        // The extras bundle must exist and hold deviceModel, because toString is called without a
        // null check and the screen would fail while starting.
        Bundle bundle = getIntent().getExtras();
        deviceModel = bundle.get("deviceModel").toString();

        bt_add = (Button) findViewById(R.id.bt_add);
        mCheckBox = (CheckBox) findViewById(R.id.cb_bg_light);
        deleteTv = (TextView) findViewById(R.id.btn_exit);
        tv_local_stage = (TextView) findViewById(R.id.tv_local_stage);
        verticalRecyclerView = (RecyclerView) findViewById(R.id.vertical_RecyclerView);
        safeImage = (ImageView) findViewById(R.id.iv_safe_image);
        safeTypeName = (TextView) findViewById(R.id.iv_safe_name);
        safeTypeNameM = (TextView) findViewById(R.id.tv_panel_name);
        devicePositionTv = (TextView) findViewById(R.id.tv_device_address);
        devicePositionRl = (RelativeLayout) findViewById(R.id.rl_device_position);
        panelNameRl = (RelativeLayout) findViewById(R.id.rl_panel_name);
        mTitleView = (TitleView) findViewById(R.id.title_safe_detail);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setHead("485转换器");
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setHeadFuntion(R.drawable.icon_nav_add_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                toAddChildDevice();
            }

            @Override
            public void onFunctionText() {

            }
        });
        //初始化adapter
        mVerticalAdapter = new AddressNoAdapter(this, addressNoInfoListBeans);
        RecyclerViewNoBugLinearLayoutManager mRecyclerViewNoBugLinearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(
                this);
        mRecyclerViewNoBugLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Fixed size is allowed because the list contents change through notifyDataSetChanged, not
        // through the RecyclerView's own dimensions.
        verticalRecyclerView.setHasFixedSize(true);
        verticalRecyclerView.setLayoutManager(mRecyclerViewNoBugLinearLayoutManager);
        verticalRecyclerView.setAdapter(mVerticalAdapter);
        // Only model "1" swaps in a different image; other models keep the one from the layout.
        if (deviceModel.equals("1")) {
            safeImage.setImageResource(R.drawable.icon_485_12v);
        }
        // The optional deviceName overrides the title and both name labels, so all three stay in
        // step, as they also do after a rename.
        if (getIntent().getExtras().get("deviceName") != null) {
            deviceNameM = getIntent().getExtras().get("deviceName").toString();
            mTitleView.setHead(deviceNameM);
            safeTypeName.setText(deviceNameM);
            safeTypeNameM.setText(deviceNameM);

        }
    }


    /**
     * Opens the add-child screen with fixed type "042", largeClass "5", isFirst "1" and plugType
     * "0". It also passes whatever code, deviceId, addressId and codeList the last detail reply
     * left, or their defaults if none has arrived.
     */
    private void toAddChildDevice() {
        Intent intent = new Intent(this, Panel485SetCodeActivity.class);

        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
        intent.putExtra("deviceType", "042");
        intent.putExtra("largeClass", "5");
        intent.putExtra("isFirst", "1");
        intent.putExtra("deviceAddress", addressId);//参数为deviceAddress
        intent.putExtra("plugType", "0");
        intent.putExtra("addressId", addressId);
        intent.putExtra("code", code);
        intent.putStringArrayListExtra("codeList", codeList);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceModel", deviceModel);
        startActivity(intent);
    }

    private void initListener() {
        // Passing this routes every click to onClick below, which tells the views apart by id.
        deleteTv.setOnClickListener(this);
        mCheckBox.setOnClickListener(this);
        bt_add.setOnClickListener(this);
        devicePositionRl.setOnClickListener(this);
        panelNameRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                // The dialog reports 1 for confirm; any other number is ignored and nothing is
                // deleted.
                ConfirmNextDialog dialog = new ConfirmNextDialog(this, new Callback() {
                    @Override
                    public void callback(int num) {
                        switch (num) {

                            case 1:

                                isDelete = true;
                                subsetDelete();
                                break;
                            default:
                                break;
                        }
                    }
                });
                dialog.setTopTxt("确定是否删除？");
                dialog.setContent("是否删除？删除该设备后，连接的全部设备也会删除？");
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();

                break;
            case R.id.cb_bg_light:
                // The label is updated before the server answers. Example: the user checks the
                // box, the text shows opened and back_light_open is sent. If the request fails,
                // case 170 unchecks it and the text goes back to closed.
                if (mCheckBox.isChecked()) {
                    subsetControl("back_light_open");
                    tv_local_stage.setText("背光灯已打开");
                } else {
                    subsetControl("back_light_close");
                    tv_local_stage.setText("背光灯已关闭");
                }
                break;
            case R.id.bt_add:
                toAddChildDevice();
                break;
            case R.id.rl_device_position: {
                // The room screen is started for result with request code 1009, which
                // onActivityResult checks before reading the new addressId.
                Intent intent = new Intent(UniKongApp.getActivity(), ModifyRoomActivity.class);
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("deviceType", "042");
                intent.putExtra("deviceModel", deviceModel);
                intent.putExtra("addressId", addressId);
                intent.putExtra("deviceId", deviceId);
                startActivityForResult(intent, 1009);
            }
            break;
            case R.id.rl_panel_name:
                subsetModifyName();
                break;
            default:
                break;

        }
    }

    /**
     * The rename dialog caps input at 12 ems and is pre-filled with the current title. A blank or
     * whitespace-only entry returns without a request, but a non-blank entry is sent untrimmed.
     */
    private void subsetModifyName() {
        ConfirmNameDialog dialog = new ConfirmNameDialog(this, new Callback1() {
            @Override
            public void callback(int num, String content) {
                switch (num) {

                    case 1:
                        if (TextUtils.isEmpty(content.trim())) {
                            return;
                        }

                        subsetModify(content);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.setMaxEms(12);
        dialog.setOldName(mTitleView.getHead());
        dialog.setContent("修改设备名称");
        dialog.setCancleBtn(R.string.cancel);
        dialog.setSureBtn(R.string.sure);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The deviceId parameter comes from the "id" extra, not from the deviceId field filled by the
     * detail reply. The name is sent only when non-empty.
     */
    private void subsetModify(final String deviceName) {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();

        params.put("deviceId", getIntent().getExtras().get("id").toString());
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "042");
        if (!TextUtils.isEmpty(deviceName))
            params.put("name", deviceName);

        util.requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);

                BaseVersion5Entity entty = JSON.parseObject(result, BaseVersion5Entity.class);

                if (1 == entty.getFlag()) {
                    // The field is assigned before the message is sent, so the MODIFY_NAME_SUCCESS
                    // handler reads the new name rather than the old one.
                    deviceNameM = deviceName;
                    Message msg = mHandler.obtainMessage(Constans.MODIFY_NAME_SUCCESS);
                    msg.obj = entty;
                    mHandler.sendMessage(msg);
                } else {

                    Message msg = mHandler.obtainMessage(Constans.MODIFY_NAME_FAIL);
                    msg.obj = entty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message msgS = mHandler.obtainMessage(Constans.MODIFY_NAME_FAIL);
                msgS.obj = msg;
                mHandler.sendMessage(msgS);
            }

        });

    }

    private void subsetControl(String oper) {
        // Gives haptic feedback as soon as the toggle is tapped, before the request.
        ShakeUtil.setShake(this);
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();

        params.put("deviceId", getIntent().getExtras().get("id").toString());
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "042");
        params.put("oper", oper);
        // waitReturn and sync both set to "true" ask the server to reply only after the device has
        // acted, so the flag reflects the real outcome.
        params.put("waitReturn", "true");
        params.put("sync", "true");
        util.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);

                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);

                // Success posts nothing, because the checkbox and label were already changed in
                // onClick. Only a non-1 flag or a network failure posts 170 to undo them.
                if (1 != entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = entty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message msgS = mHandler.obtainMessage(170);
                msgS.obj = msg;
                mHandler.sendMessage(msgS);
            }
        });
    }

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(Panel485Activity.this);
        mLoadingDialog.show();
    }

    /**
     * Applies results posted by the request callbacks: 198 detail success, 192 delete success, 298
     * delete failure, the two rename codes, and 170 control failure. For the failure codes,
     * msg.obj carries the text to show.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 198: {
                SafeVoiceEntity entty = (SafeVoiceEntity) msg.obj;
                // These three values are kept in fields because the add-child and room screens are
                // built from them later.
                code = entty.getData().getTarget().getCode();
                deviceId = entty.getData().getTarget().getId();//deviceId
                addressId = entty.getData().getTarget().getAddressId();//addressId
                devicePositionTv.setText(AddressNameUtil.getAddressName(addressId));

                // Only the exact string "true" counts as on; any other value unchecks the box.
                if (entty.getData().getBackLight().equals("true")) {
                    mCheckBox.setChecked(true);
                    tv_local_stage.setText("背光灯已打开");
                } else {
                    mCheckBox.setChecked(false);
                    tv_local_stage.setText("背光灯已关闭");
                }
                List<SafeVoiceEntity.DataBean.AddressNoInfoListBean> addressNoInfoList = entty.getData().getAddressNoInfoList();
                // With no children, the add button is shown and codeList and the adapter list are
                // emptied.
                if (addressNoInfoList.size() == 0) {
                    bt_add.setVisibility(View.VISIBLE);
                    codeList.clear();
                    addressNoInfoListBeans.clear();
                    mVerticalAdapter.notifyDataSetChanged();
                } else {
                    // Example: a reply with three children yields three address numbers in
                    // codeList, hides the add button and shows three rows.
                    codeList.clear();
                    for (int i = 0; i < addressNoInfoList.size(); i++) {
                        codeList.add(addressNoInfoList.get(i).getAddressNo());
                    }
                    // Once 16 or more children exist, the title's add function is hidden.
                    if (codeList.size() >= 16) {
                        mTitleView.setHeadFuntionGone();
                    }
                    bt_add.setVisibility(View.GONE);
                    addressNoInfoListBeans.clear();
                    addressNoInfoListBeans.addAll(addressNoInfoList);
                    mVerticalAdapter.notifyDataSetChanged();
                }

                break;
            }

            // The loading dialog is dismissed only if one exists and is showing. The screen closes
            // 1000 ms after the toast so the message can be seen.
            case 192:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(Panel485Activity.this, R.string.Delete_successful);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;
            case 298:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(Panel485Activity.this, (String) msg.obj);
                break;
            case Constans.MODIFY_NAME_SUCCESS: {
                mTitleView.setHead(deviceNameM);
                safeTypeName.setText(deviceNameM);
                safeTypeNameM.setText(deviceNameM);

                break;
            }
            case Constans.MODIFY_NAME_FAIL: {
                ToastUtil.show(Panel485Activity.this, (String) msg.obj);
                break;
            }
            case 170: {
                // The checkbox was toggled before the request, so flipping it again restores the
                // previous state. The label is then re-derived from the restored state.
                mCheckBox.setChecked(!mCheckBox.isChecked());
                tv_local_stage.setText(mCheckBox.isChecked() ? "背光灯已打开" : "背光灯已关闭");
                ToastUtil.show(Panel485Activity.this, (String) msg.obj);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the room screen's result is handled. With no data or no addressId extra, the
        // current location is left unchanged.
        if (requestCode == 1009) {
            if (data == null || data.getExtras().get("addressId") == null) {
                return;
            }
            addressId = data.getExtras().get("addressId").toString();
            devicePositionTv.setText(AddressNameUtil.getAddressName(addressId));
        }
    }

    /**
     * Deletes by the "id" extra. A flag of 1 closes the screen directly from the callback; a
     * server refusal or a network failure posts 298 with the message to show.
     */
    private void subsetDelete() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();

        params.put("deviceId", getIntent().getExtras().get("id").toString());
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "042");
        params.put("ziId", getIntent().getExtras().get("ziId").toString());

        util.requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);

                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);

                if (1 == entty.getFlag()) {
                    finish();
                } else {
                    Message msg = mHandler.obtainMessage(298);
                    msg.obj = entty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message msgS = mHandler.obtainMessage(298);
                msgS.obj = msg;
                mHandler.sendMessage(msgS);
            }
        });
    }

    /**
     * GET request with string-only parameters. A flag of 1 posts 198 carrying the whole parsed
     * entity for callBackUiThread to render; any other flag or a network failure posts 199 with
     * the message.
     */
    private void subsetGetDetail() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();

        params.put("deviceId", getIntent().getExtras().get("id").toString());
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "042");
        params.put("ziId", getIntent().getExtras().get("ziId").toString());

        util.requestGetByAsy("subset/getDetail?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("subsetGetDetail", "onSuccess()" + result);

                SafeVoiceEntity entty = JSON.parseObject(result, SafeVoiceEntity.class);

                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(198);
                    msg.obj = entty;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(199);
                    msg.obj = entty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message msgS = mHandler.obtainMessage(199);
                msgS.obj = msg;
                mHandler.sendMessage(msgS);
            }
        });
    }

}
