/*
 * Lets the user pick a subtype code for a device from a grid of icons, or type a custom name that
 * maps to subtype 254, and hands the choice back to the caller with result code 1009. The
 * selection lives in the subtype and deviceName fields: initView seeds them from the intent extras
 * and each icon tap overwrites them. On confirm, a null deviceId returns the choice to the caller
 * at once. Otherwise subsetModify posts it to the server, and callBackUiThread either returns the
 * server's stored subtype and name on message 71 or shows an error toast on 72.
 */
package com.mivoria.z1.version5;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mivoria.z1.ybl.light.YblLightListActivity;

import java.util.HashMap;
import java.util.Map;

public class MulitiControlModifyActivity extends BaseActivity {
    /**
     * subtype starts at 254 and deviceName at an empty string so both have a value when the intent
     * omits them; deviceId stays null in that case, and that null later selects the local-return
     * path instead of the server call.
     */
    private String deviceId,deviceModel,subtype = "254",deviceName = "";
    private TitleView mTitleView;
    private LinearLayout secondLineLl,thirdLineLl;
    private RelativeLayout rl_switch_type,rl_tcq,rl_duogongneng,rl_chekumen,rl_zheyangpeng,rl_shalian,rl_chuanglian;
    /**
     * Tappable icons, one per subtype; each has a matching mark image in the next field list that
     * shows which one is currently selected.
     */
    private ImageView chuanglianIv,shalianIv,tcqIv,chekuIv,zheyangIv,diandongIv,touyingIv,mubuIv,penlinIv,duogongnengIv;
    private ImageView chuanglianMark,shalianMark,tcqMark,chekuMark,zheyangMark,diandongMark,touyingMark,mubuMark,penlinMark,duogongnengMark;
    private Button mButton;
    /**
     * Recreated by each subsetModify call and dismissed when message 71 or 72 is handled.
     */
    private LoadingDialog mLoadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multicontrol_modify);
        // initListener must run after initView, since it attaches listeners to views that initView
        // looks up.
        initView();
        initListener();

    }

    private void initView() {
        // The launching intent must carry a deviceModel extra; unlike the other extras, it is read
        // without a null check.
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        if (getIntent().getExtras().get("subtype") != null){
            subtype = getIntent().getExtras().get("subtype").toString();
            // Example: deviceModel 2 with an empty subtype extra becomes subtype 0, while an
            // absent subtype extra keeps the default 254.
            if (deviceModel.equals("2") && subtype.isEmpty()){
                subtype = "0";
            }
        }
        if (getIntent().getExtras().get("deviceId") != null){
            deviceId = getIntent().getExtras().get("deviceId").toString();
        }
        if (getIntent().getExtras().get("deviceName") != null){
            deviceName = getIntent().getExtras().get("deviceName").toString();
        }
        mButton = findViewById(R.id.bt_sure_config);
        secondLineLl = findViewById(R.id.ll_second_line);
        thirdLineLl = findViewById(R.id.ll_third_line);
        rl_switch_type = findViewById(R.id.rl_switch_type);
        rl_tcq = findViewById(R.id.rl_tcq);
        rl_duogongneng = findViewById(R.id.rl_duogongneng);
        rl_chekumen = findViewById(R.id.rl_chekumen);
        rl_zheyangpeng = findViewById(R.id.rl_zheyangpeng);
        rl_shalian = findViewById(R.id.rl_shalian);
        rl_chuanglian = findViewById(R.id.rl_chuanglian);
        duogongnengIv = findViewById(R.id.iv_duogongneng);
        chuanglianIv = findViewById(R.id.iv_chuanglian);
        shalianIv = findViewById(R.id.iv_shalian);
        tcqIv = findViewById(R.id.iv_tcq);
        chekuIv = findViewById(R.id.iv_chekumen);
        zheyangIv = findViewById(R.id.iv_zheyangpeng);
        diandongIv = findViewById(R.id.iv_diandongmen);
        touyingIv = findViewById(R.id.iv_touying);
        mubuIv = findViewById(R.id.iv_mubu);
        penlinIv = findViewById(R.id.iv_penlin);
        duogongnengMark = findViewById(R.id.tv_duogongneng);
        chuanglianMark = findViewById(R.id.tv_chuanglian);
        shalianMark = findViewById(R.id.tv_shalian);
        tcqMark = findViewById(R.id.tv_tcq);
        chekuMark = findViewById(R.id.tv_chekumen);
        zheyangMark = findViewById(R.id.tv_zheyangpeng);
        diandongMark = findViewById(R.id.tv_diandongmen);
        touyingMark = findViewById(R.id.tv_touying);
        mubuMark = findViewById(R.id.tv_mubu);
        penlinMark = findViewById(R.id.tv_penlin);
        mTitleView = findViewById(R.id.title_switcher_two);
        mTitleView.setHead("修改类型");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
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
        // Models 2, 5 and 6 show only the two option blocks made visible at the end, hiding the
        // rest of the grid and the custom-name row.
        if(deviceModel.equals("2") || deviceModel.equals("5") || deviceModel.equals("6")){
            rl_duogongneng.setVisibility(View.GONE);
            rl_tcq.setVisibility(View.GONE);
            rl_switch_type.setVisibility(View.GONE);
            rl_chekumen.setVisibility(View.GONE);
            rl_zheyangpeng.setVisibility(View.GONE);
            secondLineLl.setVisibility(View.GONE);
            thirdLineLl.setVisibility(View.GONE);
            rl_shalian.setVisibility(View.VISIBLE);
            rl_chuanglian.setVisibility(View.VISIBLE);
        }
        // Marks the incoming selection; a subtype outside the listed cases leaves every mark
        // hidden.
        switch (subtype){
            case "0"://窗帘
                chuanglianMark.setVisibility(View.VISIBLE);
                break;
            case "1"://纱帘
                shalianMark.setVisibility(View.VISIBLE);
                break;
            case "2"://开窗器
                tcqMark.setVisibility(View.VISIBLE);
                break;
            case "3"://车库门
                chekuMark.setVisibility(View.VISIBLE);
                break;
            case "4"://遮阳棚
                zheyangMark.setVisibility(View.VISIBLE);
                break;
            case "5"://电动门
                diandongMark.setVisibility(View.VISIBLE);
                break;
            case "6"://投影升降机
                touyingMark.setVisibility(View.VISIBLE);
                break;
            case "7"://幕布升降机
                mubuMark.setVisibility(View.VISIBLE);
                break;
            case "8"://电动喷淋
                penlinMark.setVisibility(View.VISIBLE);
                break;
            case "254"://多功能控制器
                // Subtype 254 also covers custom names from the dialog, so the mark shows only
                // when the name equals this exact label; a custom name leaves all marks hidden.
                if (deviceName.equals("多功能控制器")){
                    duogongnengMark.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void initListener() {
        // Passing this requires the activity to be a View.OnClickListener; every click is routed
        // to onClick and told apart by view id.
        duogongnengIv.setOnClickListener(this);
        chuanglianIv.setOnClickListener(this);
        shalianIv.setOnClickListener(this);
        tcqIv.setOnClickListener(this);
        chekuIv.setOnClickListener(this);
        zheyangIv.setOnClickListener(this);
        diandongIv.setOnClickListener(this);
        touyingIv.setOnClickListener(this);
        mubuIv.setOnClickListener(this);
        penlinIv.setOnClickListener(this);
        rl_switch_type.setOnClickListener(this);
        mButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_sure_config:
                // With a deviceId the change is saved on the server first; without one, the
                // selection goes straight back to the caller.
                if (deviceId != null){
                    subsetModify(deviceName);
                }else {
                    // The component class has no effect here: setResult only hands this intent
                    // back as result data, so YblLightListActivity is not started.
                    Intent intent = new Intent(this, YblLightListActivity.class);
                    intent.putExtra("plugType",subtype);
                    intent.putExtra("plugName",deviceName);
                    if (deviceModel.equals("5") || deviceModel.equals("6")){
                        // For models 5 and 6 the incoming intent must carry an icon extra, which
                        // is forwarded as a string.
                        intent.putExtra("icon",getIntent().getExtras().get("icon").toString());
                    }
                    setResult(1009,intent);
                    finish();
                }
                break;
            case R.id.iv_duogongneng:
                subtype = "254";
                deviceName = "多功能控制器";
                // Each icon case clears all marks before showing its own, so at most one mark is
                // visible at a time.
                setAllMarkGone();
                duogongnengMark.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_chuanglian:
                subtype = "0";
                deviceName = "窗帘";
                setAllMarkGone();
                chuanglianMark.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_shalian:
                subtype = "1";
                deviceName = "纱帘";
                setAllMarkGone();
                shalianMark.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_tcq:
                subtype = "2";
                deviceName = "开窗器";
                setAllMarkGone();
                tcqMark.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_chekumen:
                subtype = "3";
                deviceName = "车库门";
                setAllMarkGone();
                chekuMark.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_zheyangpeng:
                subtype = "4";
                deviceName = "遮阳棚";
                setAllMarkGone();
                zheyangMark.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_diandongmen:
                subtype = "5";
                deviceName = "电动门";
                setAllMarkGone();
                diandongMark.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_touying:
                subtype = "6";
                deviceName = "投影升降机";
                setAllMarkGone();
                touyingMark.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_mubu:
                subtype = "7";
                deviceName = "幕布升降机";
                setAllMarkGone();
                mubuMark.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_penlin:
                subtype = "8";
                deviceName = "电动喷淋";
                setAllMarkGone();
                penlinMark.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_switch_type:
                RenameNameDialog renameNameDialog = new RenameNameDialog(this, new Callback1() {

                    @Override
                    public void callback(int state, String name) {
                        if (state == 1) {
                            // A blank or whitespace-only name is ignored, leaving subtype and
                            // deviceName unchanged.
                            if (TextUtils.isEmpty(name.trim())) {
                                return;
                            }
                            // Any custom name is stored as subtype 254; the local-return branch
                            // below adds no icon extra, even for models 5 and 6.
                            subtype = "254";
                            deviceName = name;
                            if (deviceId != null){
                                subsetModify(name);
                            }else {
                                Intent intent = new Intent(MulitiControlModifyActivity.this, YblLightListActivity.class);
                                intent.putExtra("plugType",subtype);
                                intent.putExtra("plugName",deviceName);
                                setResult(1009,intent);
                                finish();
                            }
                        }
                    }
                });
                // The current name is offered as the hint, so the user sees the present choice.
                renameNameDialog.setHintName(deviceName);
                renameNameDialog.setContent("设置接入电器名称");
                renameNameDialog.setMaxEms(10);
                renameNameDialog.setCancleBtn(R.string.cancel);
                renameNameDialog.setSureBtn(R.string.save);
                renameNameDialog.setCancelable(false);
                renameNameDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Resets all ten marks; each caller then shows exactly one, keeping the selection single.
     */
    private void setAllMarkGone() {
        duogongnengMark.setVisibility(View.GONE);
        chuanglianMark.setVisibility(View.GONE);
        shalianMark.setVisibility(View.GONE);
        tcqMark.setVisibility(View.GONE);
        chekuMark.setVisibility(View.GONE);
        zheyangMark.setVisibility(View.GONE);
        diandongMark.setVisibility(View.GONE);
        touyingMark.setVisibility(View.GONE);
        mubuMark.setVisibility(View.GONE);
        penlinMark.setVisibility(View.GONE);
    }

    /**
     * Sends the current selection to the server; name is the value passed in, while subtype comes
     * from the field, so callers must set subtype first.
     */
    private void subsetModify(String name) {
        // The loading dialog stays up until callBackUiThread handles the reply.
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        Map<String, Object> parsMap = new HashMap<String, Object>();
        parsMap.put("deviceId", deviceId);
        parsMap.put("deviceModel", deviceModel);
        // deviceType is always the fixed code 026 for this request.
        parsMap.put("deviceType", "026");
        parsMap.put("subtype", subtype);
        // An empty name is left out of the request rather than sent blank.
        if (!TextUtils.isEmpty(name)){
            parsMap.put("name", name);
        }
        // The intent must carry a ziId extra; it is read without a null check.
        parsMap.put("ziId", getIntent().getExtras().get("ziId").toString());
        // The parameters travel in parsMap alongside a literal {} body; the callbacks do not touch
        // views and only post a message, which callBackUiThread then handles.
        netWorkUtil.requestPostByAsyBody("subset/modify?", parsMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseEntity = JSON.parseObject(result, BaseVersion5Entity.class);
                // Flag 1 means success and passes the whole entity; any other flag passes only the
                // server's message text for the error toast.
                if (1 == baseEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(71);
                    message.obj = baseEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(72);
                    message.obj = baseEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error_msg) {
                // Request failures share code 72 with server-side rejections, so both end in the
                // same toast.
                Message message = mHandler.obtainMessage(72);
                message.obj = error_msg;
                mHandler.sendMessage(message);
            }
        });
    }
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 71:
                // The dialog is dismissed only if it exists and is still showing.
                if (null != this.mLoadingDialog && this.mLoadingDialog.isShowing()) {
                    this.mLoadingDialog.dismiss();
                }
                BaseVersion5Entity baseEntity = (BaseVersion5Entity) msg.obj;
                // Returns the server's stored subtype and name rather than the local fields, again
                // with result code 1009; the SwitchFragment class only labels the result intent
                // and is not started.
                Intent intent = new Intent(this, SwitchFragment.class);
                intent.putExtra("plugType",baseEntity.getData().getSubType());
                intent.putExtra("plugName",baseEntity.getData().getName());
                setResult(1009,intent);
                finish();
                break;
            case 72:
                if (null != this.mLoadingDialog && this.mLoadingDialog.isShowing()) {
                    this.mLoadingDialog.dismiss();
                }
                // On failure the screen stays open so the user can pick again and retry.
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }
    /**
     * 初始化loading
     *
     */
    private void initLoadDialog() {
        // Each call makes a new dialog and overwrites the field.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * Any EventBusEntity delivered here logs its message and closes the screen, whatever the
     * selection state.
     */
    public void onEventMainThread(EventBusEntity entity) {
        Log.e("nettyUtil", entity.getMsg());
        finish();
    }
}
