/*
 * Lets the user change a sub-device's type, its position among fourteen checkboxes, or give it a
 * custom name, then posts the change to the subset/modify endpoint. initView reads the current
 * address, type and model from the Intent extras, pre-checks the matching position box and marks
 * the current type icon. onCheckedChanged keeps at most one position box checked, won't let the
 * user clear the last one, and records the checked box's number in addressId. A type icon click
 * only changes plugType and the marks; the confirm button or the name dialog calls subsetModify.
 * Replies come back through mHandler as message 71 or 72, and callBackUiThread either returns the
 * new type and name to the caller or shows the error text.
 */
package com.mivoria.z1.new433.switcher;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.fragment.SwitchFragment;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 插座修改界面
 */
public class SwitcherModifyActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private Button mButton;
    /**
     * Clickable type icons, except zidingyiIv, which gets no click listener and only shows the
     * model icon chosen from largeClass.
     */
    private ImageView chazuoIv, taidengIv, chudianIv, reshuihuIv, qunuanqiIv, dwxIv, xiaoduIv, zidingyiIv;
    /**
     * Selection marks, one per clickable type icon; after any icon click exactly one of them is
     * visible. The custom-name type "254" has no mark.
     */
    private ImageView chazuoMark, taidengMark, chudianMark, reshuihuMark, qunuanqiMark, dwxMark, xiaoduMark;
    private TitleView mTitleView;
    private RelativeLayout rl_switch_type;
    /**
     * largeClass is sent as deviceModel and picks the socket icon; switcherId is sent as deviceId
     * and must be non-null for the confirm button to send anything.
     */
    private String largeClass, switcherId;
    /**
     * Sent as subtype. initView overwrites this default from the extras, and the name dialog sets
     * it back to "254" before sending.
     */
    private String plugType = "254";
    /**
     * Position boxes; index i holds the view for positionIds.get(i), that is cb_position i.
     */
    private CheckBox[] timeCheckBox = new CheckBox[14];
    private List<Integer> positionIds = new ArrayList<>();
    /**
     * The currently checked position box, or null while none has been checked.
     */
    private CompoundButton lastTimeCheckBox;
    private LoadingDialog mLoadingDialog;  //网络加载等待框
    /**
     * Position as stored by the device: "0" selects box 13 and "n" from "1" to "13" selects box
     * n-1.
     */
    private String deviceAddress = "0";
    /**
     * Number of the checked position box. It starts as deviceAddress and keeps that value only if
     * no box matched it in initView.
     */
    private String addressId;
    private List<String> condition = new ArrayList<>();

    /**
     * Any EventBusEntity delivered here closes the screen after logging its message.
     */
    public void onEventMainThread(EventBusEntity entity) {
        Log.e("nettyUtil", entity.getMsg());
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switcher_modify);
        // initView must run first, because initListener attaches click handlers to the views that
        // initView looks up.
        initView();
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // All four extras must be present: toString is called on each value, so a missing key
        // throws a NullPointerException.
        deviceAddress = getIntent().getExtras().get("deviceAddress").toString();
        plugType = getIntent().getExtras().get("plugType").toString();
        largeClass = getIntent().getExtras().get("largeClass").toString();
        switcherId = getIntent().getExtras().get("switcherId").toString();
        // Temporary value; the pre-check below replaces it with the box number through
        // onCheckedChanged.
        addressId = deviceAddress;
        mButton = (Button) findViewById(R.id.bt_sure_config);
        rl_switch_type = (RelativeLayout) findViewById(R.id.rl_switch_type);
        chazuoIv = (ImageView) findViewById(R.id.iv_nothing);
        taidengIv = (ImageView) findViewById(R.id.iv_taideng);
        chudianIv = (ImageView) findViewById(R.id.iv_chudian);
        reshuihuIv = (ImageView) findViewById(R.id.iv_reshuihu);
        qunuanqiIv = (ImageView) findViewById(R.id.iv_qunuanqi);
        dwxIv = (ImageView) findViewById(R.id.iv_dwx);
        xiaoduIv = (ImageView) findViewById(R.id.iv_xiaodu);
        zidingyiIv = (ImageView) findViewById(R.id.iv_position);
        chazuoMark = (ImageView) findViewById(R.id.iv_nothing_mark);
        taidengMark = (ImageView) findViewById(R.id.iv_taideng_mark);
        chudianMark = (ImageView) findViewById(R.id.iv_chudian_mark);
        reshuihuMark = (ImageView) findViewById(R.id.iv_reshuihu_mark);
        qunuanqiMark = (ImageView) findViewById(R.id.iv_qunuanqi_mark);
        dwxMark = (ImageView) findViewById(R.id.iv_dwx_mark);
        xiaoduMark = (ImageView) findViewById(R.id.iv_xiaodu_mark);
        mTitleView = (TitleView) findViewById(R.id.title_switcher_two);
        // The title bar reads "修改类型" (change type) and uses black text over a cleared background
        // with a black back arrow.
        mTitleView.setHead("修改类型");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        // Back closes the screen without sending anything; the other title actions do nothing.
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
        // The order matters: the index in this list is the box number that the deviceAddress
        // switch and addressId use.
        positionIds.add(R.id.cb_position0);
        positionIds.add(R.id.cb_position1);
        positionIds.add(R.id.cb_position2);
        positionIds.add(R.id.cb_position3);
        positionIds.add(R.id.cb_position4);
        positionIds.add(R.id.cb_position5);
        positionIds.add(R.id.cb_position6);
        positionIds.add(R.id.cb_position7);
        positionIds.add(R.id.cb_position8);
        positionIds.add(R.id.cb_position9);
        positionIds.add(R.id.cb_position10);
        positionIds.add(R.id.cb_position11);
        positionIds.add(R.id.cb_position12);
        positionIds.add(R.id.cb_position13);
        // The listener is attached before the pre-check below, so checking the initial box runs
        // onCheckedChanged, which sets lastTimeCheckBox and turns addressId into the box number.
        for (int i = 0; i < positionIds.size(); i++) {
            timeCheckBox[i] = (CheckBox) findViewById(positionIds.get(i));
            timeCheckBox[i].setOnCheckedChangeListener(this);
        }
        // Selects the box for the stored position. Example: deviceAddress "5" checks
        // timeCheckBox[4], so addressId becomes "4". A value outside "0" to "13" checks no box and
        // leaves lastTimeCheckBox null.
        switch (deviceAddress) {
            case "0":
                timeCheckBox[13].setChecked(true);
                // Sets the same view that onCheckedChanged already stored while handling the
                // setChecked call above.
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position13);
                condition.add("13");
                break;
            case "1":
                timeCheckBox[0].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position0);
                condition.add("0");
                break;
            case "2":
                timeCheckBox[1].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position1);
                condition.add("1");
                break;
            case "3":
                timeCheckBox[2].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position2);
                condition.add("2");
                break;
            case "4":
                timeCheckBox[3].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position3);
                condition.add("3");
                break;
            case "5":
                timeCheckBox[4].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position4);
                condition.add("4");
                break;
            case "6":
                timeCheckBox[5].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position5);
                condition.add("5");
                break;
            case "7":
                timeCheckBox[6].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position6);
                condition.add("6");
                break;
            case "8":
                timeCheckBox[7].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position7);
                condition.add("7");
                break;
            case "9":
                timeCheckBox[8].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position8);
                condition.add("8");
                break;
            case "10":
                timeCheckBox[9].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position9);
                condition.add("9");
                break;
            case "11":
                timeCheckBox[10].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position10);
                condition.add("10");
                break;
            case "12":
                timeCheckBox[11].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position11);
                condition.add("11");
                break;
            case "13":
                timeCheckBox[12].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position12);
                condition.add("12");
                break;
        }
        // Shows the mark for the current type. "0" and "3" both mark the plain socket icon, and
        // any other value, including "254", shows no mark.
        switch (plugType) {
            case "2":
                chudianMark.setVisibility(View.VISIBLE);
                break;
            case "4":
                reshuihuMark.setVisibility(View.VISIBLE);
                break;
            case "5":
                qunuanqiMark.setVisibility(View.VISIBLE);
                break;
            case "6":
                dwxMark.setVisibility(View.VISIBLE);
                break;
            case "7":
                xiaoduMark.setVisibility(View.VISIBLE);
                break;
            case "1":
                taidengMark.setVisibility(View.VISIBLE);
                break;
            case "0":
                chazuoMark.setVisibility(View.VISIBLE);
                break;
            case "3":
                chazuoMark.setVisibility(View.VISIBLE);
                break;
        }
        // Picks the socket picture by device model; the plain socket icon and the custom icon
        // always show the same picture.
        switch (largeClass) {
            case "1":
                chazuoIv.setImageResource(R.drawable.icon_device_wallsocket_t2);
                zidingyiIv.setImageResource(R.drawable.icon_device_wallsocket_t2);
                break;
            case "2":
                chazuoIv.setImageResource(R.drawable.icon_device_plug_t4);
                zidingyiIv.setImageResource(R.drawable.icon_device_plug_t4);
                break;
            case "4":
                chazuoIv.setImageResource(R.drawable.icon_device_wifi_socket);
                zidingyiIv.setImageResource(R.drawable.icon_device_wifi_socket);
                break;
            case "0":
                chazuoIv.setImageResource(R.drawable.icon_device_plug_t1);
                zidingyiIv.setImageResource(R.drawable.icon_device_plug_t1);
                break;
            default:
                chazuoIv.setImageResource(R.drawable.icon_chazuo);
                zidingyiIv.setImageResource(R.drawable.icon_chazuo);
                break;
        }
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // zidingyiIv is not registered; custom naming is reached through rl_switch_type instead.
        chazuoIv.setOnClickListener(this);
        taidengIv.setOnClickListener(this);
        chudianIv.setOnClickListener(this);
        reshuihuIv.setOnClickListener(this);
        qunuanqiIv.setOnClickListener(this);
        dwxIv.setOnClickListener(this);
        xiaoduIv.setOnClickListener(this);
        rl_switch_type.setOnClickListener(this);
        mButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm sends an empty name, so the request carries only type and position.
            case R.id.bt_sure_config:
                if (switcherId != null) {
                   subsetModify("");
                }
                break;
            // Each icon case records its type code and leaves only its own mark visible; nothing
            // is sent until confirm is pressed.
            case R.id.iv_nothing:
                plugType = "0";
                chazuoMark.setVisibility(View.VISIBLE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.GONE);
                xiaoduMark.setVisibility(View.GONE);
                break;
            case R.id.iv_taideng:
                plugType = "1";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.VISIBLE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.GONE);
                xiaoduMark.setVisibility(View.GONE);
                break;
            case R.id.iv_chudian:
                plugType = "2";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.VISIBLE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.GONE);
                xiaoduMark.setVisibility(View.GONE);
                break;
            case R.id.iv_reshuihu:
                plugType = "4";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.VISIBLE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.GONE);
                xiaoduMark.setVisibility(View.GONE);
                break;
            case R.id.iv_qunuanqi:
                plugType = "5";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.VISIBLE);
                dwxMark.setVisibility(View.GONE);
                xiaoduMark.setVisibility(View.GONE);
                break;
            case R.id.iv_dwx:
                plugType = "6";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.VISIBLE);
                xiaoduMark.setVisibility(View.GONE);
                break;
            case R.id.iv_xiaodu:
                plugType = "7";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.GONE);
                xiaoduMark.setVisibility(View.VISIBLE);
                break;
            // Opens the name dialog. Saving (type 1) with a non-blank name sets plugType to "254"
            // and sends at once, with the name as typed and not trimmed. A whitespace-only name
            // and cancel send nothing.
            case R.id.rl_switch_type:
                RenameNameDialog dialog = new RenameNameDialog(this, new Callback1() {
                    @Override
                    public void callback(int type, String name) {
                        if (type == 1) {
                            if (TextUtils.isEmpty(name.trim())) {
                                return;
                            }
                            plugType = "254";
                            subsetModify(name);
                        }
                    }
                });
                dialog.setHintName("");
                dialog.setContent("设置接入电器名称");
                // Input is limited to 10 ems, and the dialog can only be closed with its buttons.
                dialog.setMaxEms(10);
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.save);
                dialog.setCancelable(false);
                dialog.show();
                break;
        }
    }

    /**
     * Builds the subset/modify request from the current fields and sends it. The reply is passed
     * on as a Handler message, not applied to views here.
     */
    private void subsetModify(String name) {
        // A new loading dialog is shown for each request, and callBackUiThread dismisses it on
        // either result.
        initLoadDialog();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", switcherId);
        params.put("deviceModel", largeClass);
        // The device type is always sent as "010", whatever largeClass holds.
        params.put("deviceType", "010");
        params.put("subtype", plugType);
        // The name key is present only for a non-empty name, which only the custom name dialog
        // supplies. The confirm button passes "" and changes the type and position.
        if(!TextUtils.isEmpty(name)){
            params.put("name",name);
        }
        // The checked box's index is sent as the position it stands for (box 13 is "0", box n is
        // n+1), the numbering initView reads. With no box checked the position is left as it is.
        if (lastTimeCheckBox != null) {
            params.put("addressId", addressId.equals("13") ? "0" : String.valueOf(Integer.valueOf(addressId) + 1));
        }
        // ziId is read from the extras when the request is sent, so it must be present then too.
        params.put("ziId",getIntent().getExtras().get("ziId").toString());
        // POSTs the params with the body "{}". Codes 71 and 72 match the cases handled in
        // callBackUiThread.
        util.requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String data) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + data);
                // A flag of 1 counts as success, and the whole parsed entity goes along so its
                // data can be returned.
                BaseVersion5Entity entity = JSON.parseObject(data, BaseVersion5Entity.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(71);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    // Any other flag passes only the server's message text, which is shown as a
                    // toast.
                    Message message = mHandler.obtainMessage(72);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errMsg) {
                // A request failure takes the same path as a rejected reply, showing errMsg.
                Message message = mHandler.obtainMessage(72);
                message.obj = errMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 71:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BaseVersion5Entity entity = (BaseVersion5Entity) msg.obj;
                // This Intent is never started. It only carries the saved subtype and name from
                // the reply back through setResult.
                Intent intent = new Intent(this, SwitchFragment.class);
                intent.putExtra("plugType", entity.getData().getSubType());
                intent.putExtra("plugName", entity.getData().getName());
                // The caller's onActivityResult receives result code 0X3F1, which is 1009.
                setResult(0X3F1, intent);
                finish();
                break;
            case 72:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Only the dialog is dismissed; the screen stays open so the user can try again.
                ToastUtil.show(this, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (positionIds.contains(id)) {
            // Unchecking a box that leaves none checked re-checks it, so the user cannot clear the
            // position by tapping the selected box.
            if (!isChecked) {
                boolean down = true;
                for (int i = 0; i < timeCheckBox.length; i++) {
                    if (timeCheckBox[i].isChecked()) {
                        down = false;
                    }
                }
                if (down) {
                    buttonView.setChecked(true);
                }
            } else {
                // Checking a new box unchecks the previous one. That call re-enters this method
                // with isChecked false, but the new box is already checked, so the old one stays
                // unchecked.
                if (lastTimeCheckBox != null) {
                    lastTimeCheckBox.setChecked(false);
                }
                lastTimeCheckBox = buttonView;
            }
        }
        // addressId changes only when a box becomes checked. Example: checking cb_position7 sets
        // "7", which subsetModify sends as "8".
        switch (id) {
            case R.id.cb_position0:
                if (isChecked) {
                    addressId = "0";
                }
                break;
            case R.id.cb_position1:
                if (isChecked) {
                    addressId = "1";
                }
                break;
            case R.id.cb_position10:
                if (isChecked) {
                    addressId = "10";
                }
                break;
            case R.id.cb_position11:
                if (isChecked) {
                    addressId = "11";
                }
                break;
            case R.id.cb_position12:
                if (isChecked) {
                    addressId = "12";
                }
                break;
            case R.id.cb_position13:
                if (isChecked) {
                    addressId = "13";
                }
                break;
            case R.id.cb_position2:
                if (isChecked) {
                    addressId = "2";
                }
                break;
            case R.id.cb_position3:
                if (isChecked) {
                    addressId = "3";
                }
                break;
            case R.id.cb_position4:
                if (isChecked) {
                    addressId = "4";
                }
                break;
            case R.id.cb_position5:
                if (isChecked) {
                    addressId = "5";
                }
                break;
            case R.id.cb_position6:
                if (isChecked) {
                    addressId = "6";
                }
                break;
            case R.id.cb_position7:
                if (isChecked) {
                    addressId = "7";
                }
                break;
            case R.id.cb_position8:
                if (isChecked) {
                    addressId = "8";
                }
                break;
            case R.id.cb_position9:
                if (isChecked) {
                    addressId = "9";
                }
                break;
        }
    }

    /**
     * 初始化网络等待框
     */
    private void initLoadDialog() {
        // Creates a new dialog on every call; callBackUiThread dismisses only the latest one, held
        // in mLoadingDialog.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

}
