/*
 * Runs the confirm screen for adding a curtain, gauze-curtain or window-opener panel to a central
 * controller. initView reads the controller id, the device entity and its codes from the launching
 * intent, then adapts the title, button labels and visible areas to deviceType, subtype and
 * deviceModel. The track buttons send subset/test requests, and the confirm button sends
 * subset/add, or subset/addMulti for a deviceModel 6 double-track curtain. Each network callback
 * posts a message code to mHandler, and callBackUiThread acts on codes 169,
 * Constans.YBL_ADD_SUCCESS and 170. The type and position pickers return through onActivityResult
 * with request code 1009 and update the subtype and position fields sent with the add request.
 */
package com.mivoria.z1.version5.curtainandWindow;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.BaseVersionMultiEntity;
import com.mivoria.z1.database.entity.entity5.YBLBodyEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.MulitiControlModifyActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加窗帘、纱帘及开窗器面板
 */
public class Window2TestActivity extends BaseActivity {
    //中控序号
    private String ziId;
    /**
     * Title bar; initView may set its heading twice, and the later call wins.
     */
    private TitleView mTitleView;
    /**
     * Placeholder view; it is hidden only when the second-track controls are shown.
     */
    private TextView tv_null;
    /**
     * Second-track control area; it is shown for subtype "10" unless deviceModel is "5".
     */
    private LinearLayout ll_screen_curtain;
    /**
     * Reverse option; when checked, subsetAdd swaps the open and close codes in the body it sends.
     */
    private CheckBox selectUnnorReveal;
    /**
     * Top area holding the type and position pickers; only a curtain (deviceType "009") with
     * deviceModel "0" shows it.
     */
    private LinearLayout ll_top;
    /**
     * "Try again" area; clicking it closes this screen, and it is hidden for deviceModel "5" and
     * "6".
     */
    private LinearLayout ll_try_again;
    //正常操作
    private RelativeLayout closeRl, opneRl, stopRl;
    /**
     * Labels under the first-track buttons; their text is swapped for gauze, window-opener or
     * named devices.
     */
    private TextView tvOpenCurtains, tvStopCurtains, tvCloseCurtains;
    //双轨窗帘第二轨操作
    private RelativeLayout closeScreenRl, opneScreenRl, stopScreenRl;

    /**
     * Confirm button; it takes a NoDoubleClickListener so that repeated taps do not post the add
     * request twice.
     */
    private Button sureBtn;
    //subtype 0窗帘 1纱帘 2开窗器 10双轨窗帘
    private String subtype = "";
    /**
     * Picker icons for the first (curtain) and second (gauze) side; onActivityResult swaps their
     * images when a subtype changes.
     */
    private ImageView tv_curtains_type, tv_shalian_type;
    private ImageView tv_curtains_position, tv_shalian_position;
    /**
     * Room code from the intent; it seeds clPosition and slPosition and is always sent as the
     * addressId query parameter.
     */
    private String addressTypeCode;
    /**
     * Device entity passed in under "body"; subsetTest writes the track number into it, and
     * subsetAddmulti copies its parentId, addressNo and code.
     */
    private BaseVersion5Entity.DataBean dataBean;
    /**
     * JSON text of dataBean; subsetTest sends it as is, and subsetAdd parses a copy of it before
     * editing.
     */
    private String body;
    //窗帘 0 纱帘 1
    private String clSubtype = "0";
    /**
     * Default subtype of the second side; onActivityResult keeps it opposite to clSubtype.
     */
    private String slSubtype = "1";
    /**
     * Room of each side; it starts as "1", but initView replaces it with addressTypeCode before
     * any request can use it.
     */
    private String clPosition = "1";
    private String slPosition = "1";
    /**
     * Device type ("009" curtain, "021" window opener) and model read from the intent; both are
     * sent with every request and select the layout branches.
     */
    private String deviceType;
    private String deviceModel;
    //是否重新添加窗帘
    private boolean isReAddCurtain;
    /**
     * Current loading dialog; each add request creates a new one, and callBackUiThread dismisses
     * it.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Creates and shows a fresh dialog, replacing the reference to any earlier one.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * The view must be set up before initListener, which attaches listeners to the views that
     * initView looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_curtains_2);
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 收到事件后结束当前页面
     *
     * @param msg
     */
    public void onEventMainThread(EventBusEntity msg) {
        // greenrobot EventBus calls methods with this name on the main thread for subscribers it
        // has registered; any EventBusEntity closes the screen whatever its text.
        Log.e("nettyUtil", msg.getMsg());
        finish();
    }

    /**
     * Reads the intent extras, looks up the views and picks the title and labels; the fields it
     * fills are used by every later request.
     */
    private void initView() {
        // The extra is unboxed straight into a boolean, so the caller is expected to always supply
        // "isReAddCurtain".
        isReAddCurtain = (Boolean) getIntent().getExtras().get("isReAddCurtain");
        if (isReAddCurtain) {
            //重新添加时需要更新relatedId
            dataBean = (BaseVersion5Entity.DataBean) getIntent().getSerializableExtra("body");
            // Only a re-add writes the new relatedId into the entity, and body is serialised after
            // that so the id goes out with it.
            dataBean.setRelatedId(getIntent().getExtras().get("relatedId").toString());
            body = JSONObject.toJSONString(dataBean);
        } else {
            dataBean = (BaseVersion5Entity.DataBean) getIntent().getSerializableExtra("body");
            body = JSONObject.toJSONString(dataBean);
        }
        // ziId, deviceModel, deviceType and addressTypeCode are read with toString, so each must
        // be present in the extras.
        ziId = getIntent().getExtras().get("ziId").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        addressTypeCode = getIntent().getExtras().get("addressTypeCode").toString();
        // Both sides start in the panel's own room until the position picker returns another one.
        clPosition = addressTypeCode;
        slPosition = addressTypeCode;

        tv_null = (TextView) findViewById(R.id.tv_null);

        ll_screen_curtain = (LinearLayout) findViewById(R.id.ll_screen_curtain);
        selectUnnorReveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        ll_try_again = (LinearLayout) findViewById(R.id.ll_try_again);
        closeRl = (RelativeLayout) findViewById(R.id.tv_close_curtains);
        opneRl = (RelativeLayout) findViewById(R.id.tv_open_curtains);
        stopRl = (RelativeLayout) findViewById(R.id.tv_stop_curtains);
        tvOpenCurtains = (TextView) findViewById(R.id.tv_open_curtains_below);
        tvStopCurtains = (TextView) findViewById(R.id.tv_stop_curtains_below);
        tvCloseCurtains = (TextView) findViewById(R.id.tv_close_curtains_below);
        tv_shalian_type = (ImageView) findViewById(R.id.tv_shalian_type);
        tv_curtains_type = (ImageView) findViewById(R.id.tv_curtains_type);
        tv_curtains_position = (ImageView) findViewById(R.id.tv_curtains_position);
        tv_shalian_position = (ImageView) findViewById(R.id.tv_shalian_position);

        sureBtn = (Button) findViewById(R.id.bt_sure_config);

        mTitleView = (TitleView) findViewById(R.id.title_sure_light);
        // Restyles the title bar to black on a clear background, with a black back icon; back just
        // finishes the screen.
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

        //009 窗帘，021 开窗器
        switch (deviceType) {
            // Only the curtain branch reads a subtype extra; "021" forces subtype "2", and any
            // other type leaves it empty.
            case "009":
                // Subtypes "0" and "1" only rename the heading and labels, "10" may reveal the
                // second track, and any other value uses the optional deviceName.
                subtype = getIntent().getExtras().get("subtype").toString();
                switch (subtype) {
                    case "0":
                        mTitleView.setHead("添加窗帘面板");
                        break;
                    case "1":
                        mTitleView.setHead("添加纱帘面板");
                        tvOpenCurtains.setText("打开纱帘");
                        tvStopCurtains.setText("停止纱帘");
                        tvCloseCurtains.setText("关闭纱帘");
                        break;
                    case "10":
                        //双轨窗帘，deviceModel 为 5 时按单轨处理
                        if (deviceModel.equals("5")) {
                            // With deviceModel "5" a double-track subtype is treated as a single
                            // track, and the second-track views are never looked up.
                            mTitleView.setHead("添加单轨窗帘面板");
                            ll_screen_curtain.setVisibility(View.GONE);
                        } else {
                            // These three views are looked up and given listeners only here, so
                            // they stay null in every other case.
                            closeScreenRl = (RelativeLayout) findViewById(R.id.tv_close_screen_curtain);
                            opneScreenRl = (RelativeLayout) findViewById(R.id.tv_open_screen_curtain);
                            stopScreenRl = (RelativeLayout) findViewById(R.id.tv_stop_screen_curtain);
                            closeScreenRl.setOnClickListener(this);
                            opneScreenRl.setOnClickListener(this);
                            stopScreenRl.setOnClickListener(this);
                            // Example: subtype "10" with deviceModel "6" shows the second-track
                            // buttons under the heading "添加双轨窗帘面板".
                            tv_null.setVisibility(View.GONE);
                            ll_screen_curtain.setVisibility(View.VISIBLE);
                            mTitleView.setHead("添加双轨窗帘面板");
                        }
                        break;
                    default:
                        // Without deviceName the heading keeps whatever the layout gives it.
                        if (getIntent().getExtras().get("deviceName") != null) {
                            String deviceName = getIntent().getExtras().get("deviceName").toString();
                            mTitleView.setHead("添加" + deviceName + "面板");
                            tvOpenCurtains.setText("打开" + deviceName);
                            tvStopCurtains.setText("停止" + deviceName);
                            tvCloseCurtains.setText("关闭" + deviceName);
                        }
                        break;
                }
                //窗帘需要根据deviceModel 显示或隐藏顶部区域
                if (deviceModel.equals("0")) {
                    // The top pickers appear only for deviceModel "0", and the heading is then
                    // overwritten for subtypes "0" and "1".
                    ll_top.setVisibility(View.VISIBLE);
                    //只需区分是智能窗帘还是智能纱帘
                    switch (subtype) {
                        // Example: subtype "1" with model "0" first gets "添加纱帘面板" and then
                        // "添加智能纱帘", while the 纱帘 button labels stay.
                        case "0":
                            mTitleView.setHead("添加智能窗帘");
                            break;
                        case "1":
                            mTitleView.setHead("添加智能纱帘");
                            break;
                    }
                } else {
                    ll_top.setVisibility(View.GONE);
                }
                //deviceModel 5、6 不显示试一试按钮
                if (deviceModel.equals("5") || deviceModel.equals("6")) {
                    // This check runs only in the curtain branch, so a window opener keeps the
                    // try-again area.
                    ll_try_again.setVisibility(View.GONE);
                }
                break;
            case "021":
                // Fixing subtype "2" makes subsetTest send a track number and callBackUiThread
                // leave out relatedStatus.
                subtype = "2";
                mTitleView.setHead("添加开窗器面板");
                tvOpenCurtains.setText("开窗");
                tvStopCurtains.setText("停止");
                tvCloseCurtains.setText("关窗");
                // The window opener never shows the type or position pickers.
                ll_top.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Wires the first-track, picker, try-again and reverse views to onClick; the second-track
     * buttons were wired in initView when shown.
     */
    private void initListener() {
        tv_curtains_type.setOnClickListener(this);
        tv_shalian_type.setOnClickListener(this);
        tv_shalian_position.setOnClickListener(this);
        tv_curtains_position.setOnClickListener(this);

        closeRl.setOnClickListener(this);
        opneRl.setOnClickListener(this);
        stopRl.setOnClickListener(this);
        ll_try_again.setOnClickListener(this);
        selectUnnorReveal.setOnClickListener(this);
        sureBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //双轨窗帘且 deviceModel 为 6 时一次添加两个子设备
                if (subtype.equals("10") && deviceModel.equals("6")) {
                    // Example: subtype "10" with deviceModel "5" takes subsetAdd, which still
                    // sends the two side items, while model "6" sends them through
                    // subset/addMulti.
                    subsetAddmulti();
                } else {
                    subsetAdd();
                }
            }
        });
    }

    /**
     * Routes track buttons to subsetTest and picker icons to the picker screens; all pickers share
     * request code 1009.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            //试一试 返回修改窗帘
            case R.id.ll_try_again:
                finish();
                break;
            //第一轨操作
            case R.id.tv_open_curtains:
                // Page 1 is the first track; subsetTest forwards it as the order only for some
                // devices.
                subsetTest("open", 1);
                break;
            case R.id.tv_stop_curtains:
                subsetTest("stop", 1);
                break;
            case R.id.tv_close_curtains:
                subsetTest("close", 1);
                break;
            //第二轨操作
            case R.id.tv_open_screen_curtain:
                // These ids are reachable only when initView wired the second-track buttons.
                subsetTest("open", 2);
                break;
            case R.id.tv_stop_screen_curtain:
                subsetTest("stop", 2);
                break;
            case R.id.tv_close_screen_curtain:
                subsetTest("close", 2);
                break;
            //类型修改跳转页面
            case R.id.tv_curtains_type:
                // The type picker is sent the current subtype of the side being edited; icon "1"
                // marks the curtain side and "2" the gauze side.
                intent = new Intent(this, MulitiControlModifyActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("addressId", "1");
                intent.putExtra("icon", "1");
                intent.putExtra("subtype", clSubtype);
                intent.putExtra("deviceModel", deviceModel);
                intent.putExtra("deviceType", "009");
                // onActivityResult reads "icon" from the returned data to decide which side
                // changed.
                startActivityForResult(intent, 1009);
                break;
            case R.id.tv_shalian_type:
                intent = new Intent(this, MulitiControlModifyActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("addressId", "1");
                intent.putExtra("icon", "2");
                intent.putExtra("subtype", slSubtype);
                intent.putExtra("deviceModel", deviceModel);
                intent.putExtra("deviceType", "009");
                startActivityForResult(intent, 1009);
                break;
            //位置修改跳转页面
            case R.id.tv_shalian_position:
                // The position pickers send the same extras as the type pickers but open the room
                // screen.
                intent = new Intent(this, ModifyRoomActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("deviceType", "009");
                intent.putExtra("deviceModel", deviceModel);
                intent.putExtra("addressId", "1");
                intent.putExtra("icon", "2");
                intent.putExtra("subtype", slSubtype);
                startActivityForResult(intent, 1009);
                break;
            case R.id.tv_curtains_position:
                intent = new Intent(this, ModifyRoomActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("deviceType", "009");
                intent.putExtra("deviceModel", deviceModel);
                intent.putExtra("addressId", "1");
                intent.putExtra("icon", "1");
                intent.putExtra("subtype", clSubtype);
                startActivityForResult(intent, 1009);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the result codes posted by the three request methods. Both add results close the
     * loading dialog, post "关闭", and open the device control screen for the new device.
     */
    @Override
    public void callBackUiThread(Message msg) {
        Intent intent;
        switch (msg.what) {
            //subset/add
            case 169:
                //取消进度框
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // msg.obj is the parsed response that subsetAdd attached with code 169.
                BaseVersion5Entity baseVersion5Entity = (BaseVersion5Entity) msg.obj;
                //如果成功的话 通知Curtai4Activity界面
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                // A re-add also posts "Curtai4Activity" so that screen can react.
                if (isReAddCurtain) {
                    EventBus.getDefault().post(new EventBusEntity("Curtai4Activity"));
                }
                // The kind of app chooses between the by-room control screen and the plain one,
                // and both get the same extras.
                if (AppIdUtil.isBaseZhiKong()) {
                    intent = new Intent(this, DeviceControlByRoomActivity.class);
                } else {
                    intent = new Intent(this, DeviceControlActivity.class);
                }


                // The first side's room becomes the addressId of the control screen.
                intent.putExtra("ziId", ziId);
                intent.putExtra("addressId", clPosition);
                // A re-add opens the control screen on the parent id with relatedStatus "1" and
                // not on the new device's id.
                if (isReAddCurtain) {
                    intent.putExtra("relatedStatus", "1");
                    intent.putExtra("id", baseVersion5Entity.getData().getParentId());
                } else {
                    // A window opener or deviceModel "4" gets only the new id. Every other new
                    // device also gets relatedStatus "-1".
                    if (subtype.equals("2") || deviceModel.equals("4")) {
                        intent.putExtra("id", baseVersion5Entity.getData().getId());
                    } else {
                        intent.putExtra("relatedStatus", "-1");
                        intent.putExtra("id", baseVersion5Entity.getData().getId());
                    }
                }
                startActivity(intent);
                break;
            //subset/addMulti
            case Constans.YBL_ADD_SUCCESS:
                //取消进度框
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // msg.obj is the multi-add response, and its first data element is passed on as
                // the id.
                BaseVersionMultiEntity baseVersionMultiEntity = (BaseVersionMultiEntity) msg.obj;
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                if (isReAddCurtain) {
                    EventBus.getDefault().post(new EventBusEntity("Curtai4Activity"));
                }
                if (AppIdUtil.isBaseZhiKong()) {
                    intent = new Intent(this, DeviceControlByRoomActivity.class);
                } else {
                    intent = new Intent(this, DeviceControlActivity.class);
                }
                intent.putExtra("ziId", ziId);
                intent.putExtra("addressId", clPosition);
                // Example: a deviceModel "6" add that is not a re-add still takes this branch and
                // gets relatedStatus "1".
                if (isReAddCurtain || deviceModel.equals("6")) {
                    intent.putExtra("relatedStatus", "1");
                    intent.putExtra("id", baseVersionMultiEntity.getData().get(0));
                } else {
                    if (subtype.equals("2") || deviceModel.equals("4")) {
                        intent.putExtra("id", baseVersionMultiEntity.getData().get(0));
                    } else {
                        intent.putExtra("relatedStatus", "-1");
                        intent.putExtra("id", baseVersionMultiEntity.getData().get(0));
                    }
                }
                startActivity(intent);
                break;
            // Failure path of all three requests; msg.obj is either the server's msg or the
            // network error text.
            case 170:
                //取消进度框
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The dialog check tolerates test requests, which never create a loading dialog.
                ToastUtil.show(this, (String) msg.obj);
                break;
            default:
        }
    }

    /**
     * subset/addMulti
     */
    private void subsetAddmulti() {
        // Adds both sides of a double-track curtain in one subset/addMulti call.
        initLoadDialog();
        YBLBodyEntity yblBodyEntity = new YBLBodyEntity();
        List<YBLBodyEntity.ItemsBean> list = new ArrayList<>();
        // Exactly two items are built. Index 0 carries the curtain side and index 1 the gauze
        // side, each with its current subtype and room. With the defaults and addressTypeCode "3",
        // this gives [{"0","3"},{"1","3"}].
        for (int i = 0; i < 2; i++) {
            YBLBodyEntity.ItemsBean itemsBean = new YBLBodyEntity.ItemsBean();
            if (i == 0) {
                itemsBean.setSubtype(clSubtype);
                itemsBean.setAddressId(clPosition);
            }
            if (i == 1) {
                itemsBean.setSubtype(slSubtype);
                itemsBean.setAddressId(slPosition);
            }
            list.add(itemsBean);
        }
        // The parent, address number and code come from the entity passed in.
        yblBodyEntity.setParentId(dataBean.getParentId());
        yblBodyEntity.setAddressNo(dataBean.getAddressNo());
        yblBodyEntity.setCode(dataBean.getCode());
        yblBodyEntity.setItems(list);

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        // The query addressId stays the original addressTypeCode; the chosen rooms travel only
        // inside the items.
        params.put("addressId", addressTypeCode);
        netWorkUtil.requestPostByAsyBody("subset/addMulti?", params, JSONObject.toJSONString(yblBodyEntity), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAddmulti", "ShareDeviceActivity onSuccess()" + result);
                BaseVersionMultiEntity dataBean = JSON.parseObject(result, BaseVersionMultiEntity.class);
                // A flag of 1 counts as success and is posted with the whole parsed response; any
                // other flag posts the server message as a failure.
                if (1 == dataBean.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.YBL_ADD_SUCCESS);
                    msg.obj = dataBean;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = dataBean.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                // Network failures use the same failure code, so the dialog is dismissed and the
                // error is shown.
                Message msg = mHandler.obtainMessage(170);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * subset/add
     */
    private void subsetAdd() {
        //从 body 复制一份再修改
        BaseVersion5Entity.DataBean bodyBean = JSON.parseObject(body, BaseVersion5Entity.DataBean.class);
        // The parsed copy can be edited without touching dataBean.
        if (selectUnnorReveal.isChecked()) {
            //勾选反转时交换开关码
            String closeCode = bodyBean.getAddition().getCloseCode();
            // Example: with open code A and close code B, the request carries open code B and
            // close code A.
            String openCode = bodyBean.getAddition().getOpenCode();
            bodyBean.getAddition().setCloseCode(openCode);
            bodyBean.getAddition().setOpenCode(closeCode);

        }
        // Only the double-track subtype attaches the two side items. This happens even when
        // deviceModel "5" shows it as a single track.
        if (subtype.equals("10")) {
            List<BaseVersion5Entity.DataBean.ItemsBean> list = new ArrayList<>();
            BaseVersion5Entity.DataBean.ItemsBean itemsBean1 = new BaseVersion5Entity.DataBean.ItemsBean();
            itemsBean1.setSubtype(clSubtype);
            itemsBean1.setAddressId(clPosition);
            BaseVersion5Entity.DataBean.ItemsBean itemsBean2 = new BaseVersion5Entity.DataBean.ItemsBean();
            itemsBean2.setSubtype(slSubtype);
            itemsBean2.setAddressId(slPosition);

            list.add(itemsBean1);
            list.add(itemsBean2);

            // Any items present in the parsed body are replaced by these two.
            bodyBean.setItems(list);
        }
        // The edited copy goes out with this request only; body keeps the codes as given, so a
        // later confirm swaps them once again.
        String addBody = JSONObject.toJSONString(bodyBean);//修改之后的body数据

        // The dialog is shown only after the body is built, just before the request goes out.
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        // A curtain with deviceModel "5" sends the first side's subtype instead of the screen's
        // subtype. Example: subtype "10" with clSubtype "0" sends subtype "0".
        if (deviceType.equals("009") && deviceModel.equals("5")) {
            params.put("subtype", clSubtype);
        } else {
            params.put("subtype", subtype);
        }
        params.put("addressId", addressTypeCode);
        // Because body may already hold an order written by subsetTest, the last tested track
        // number also goes out with the add request.
        netWorkUtil.requestPostByAsyBody("subset/add?", params, addBody, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity dataBean = JSON.parseObject(result, BaseVersion5Entity.class);
                // Success posts code 169 with the parsed entity, whose data ids callBackUiThread
                // passes on; other flags post the message as a failure.
                if (1 == dataBean.getFlag()) {
                    Message msg = mHandler.obtainMessage(169);
                    msg.obj = dataBean;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = dataBean.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                // A failed request is reported as text, and no retry is made.
                Message msg = mHandler.obtainMessage(170);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * subset/test
     *
     * @param oper 操作
     * @param page 1 第一轨 2 第二轨
     */
    private void subsetTest(String oper, int page) {
        // Sends one open, stop or close command so the user can check the wiring before
        // confirming. Only failures are reported.
        ShakeUtil.setShake(this);
        // Only the window opener, deviceModel 4 and the double-track curtain send a track number.
        // It is written into the dataBean field and body is rebuilt from it.
        if (subtype.equals("2") || deviceModel.equals("4") || subtype.equals("10")) {
            //开窗器、deviceModel 4 及双轨窗帘需要带上 order
            dataBean.setOrder(page);
            // body is rebuilt after the change; without this the request would carry the old
            // order.
            body = JSONObject.toJSONString(dataBean);
        }

        // No loading dialog is shown, so a test gives no feedback beyond the shake.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        params.put("oper", oper);
        // oper is "open", "stop" or "close", as passed from onClick.
        netWorkUtil.requestPostByAsyBody("subset/test?", params, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetTest", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity dataBean = JSON.parseObject(result, BaseVersion5Entity.class);
                // A success is silent; only a flag other than 1 shows the server message.
                if (1 != dataBean.getFlag()) {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = dataBean.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                // Network errors during a test are shown as a toast, as they are for the add
                // requests.
                Message msg = mHandler.obtainMessage(170);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Applies picker results for request code 1009. resultCode is not checked, so any returned
     * data holding these extras is applied.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1009:
                //类型或位置修改返回
                if (data != null) {
                    // A returned "plugName" marks a type change, and its new subtype is read from
                    // "plugType".
                    if (data.getExtras().get("plugName") != null) {
                        //窗帘 0 纱帘 1
                        String plugType = (String) data.getExtras().get("plugType");
                        // "icon" tells which side was edited. The other side is always set to the
                        // opposite subtype, so the two never end up equal.
                        if (data.getExtras().get("icon").toString().equals("1")) {//窗帘
                            // String.valueOf turns a missing plugType into "null", which takes the
                            // non-"0" branch.
                            clSubtype = String.valueOf(plugType);
                            if (clSubtype.equals("0")) {
                                tv_curtains_type.setImageResource(R.drawable.icon_curtains);
                                // Example: picking "0" for the curtain side gives clSubtype "0",
                                // slSubtype "1" and the curtain icon first.
                                slSubtype = "1";
                                tv_shalian_type.setImageResource(R.drawable.icon_gauze);
                            } else {
                                tv_curtains_type.setImageResource(R.drawable.icon_gauze);
                                // Any curtain-side value other than "0" shows the gauze icon first
                                // and makes the second side "0".
                                slSubtype = "0";
                                tv_shalian_type.setImageResource(R.drawable.icon_curtains);

                            }

                        } else {//纱帘
                            // Editing the gauze side mirrors the curtain case, with the roles
                            // reversed.
                            slSubtype = String.valueOf(plugType);
                            if (slSubtype.equals("0")) {
                                tv_shalian_type.setImageResource(R.drawable.icon_curtains);
                                // Example: picking "0" for the gauze side makes clSubtype "1" and
                                // swaps both icons.
                                clSubtype = "1";
                                tv_curtains_type.setImageResource(R.drawable.icon_gauze);
                            } else {
                                tv_shalian_type.setImageResource(R.drawable.icon_gauze);
                                // Any other gauze-side value resets the curtain side to "0".
                                clSubtype = "0";
                                tv_curtains_type.setImageResource(R.drawable.icon_curtains);
                            }
                        }
                    }
                    // A room change applies to both sides whichever position icon opened the
                    // picker.
                    if (data.getExtras().get("addressId") != null) {
                        String addressId = data.getExtras().get("addressId").toString();
                        // Example: a returned addressId "5" sets clPosition and slPosition to "5".
                        // The add requests then use it, and the control screen receives it as
                        // addressId.
                        clPosition = addressId;
                        slPosition = addressId;
                        // Both position icons are redrawn for the new room.
                        AddressNameUtil.setAddressIcon(this, tv_curtains_position, addressId);
                        AddressNameUtil.setAddressIcon(this, tv_shalian_position, addressId);
                    }
                }
                break;
            default:
        }
    }
}
