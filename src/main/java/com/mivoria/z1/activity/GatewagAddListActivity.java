/*
 * Lists device models the user can add and routes a tapped model to the next setup screen. On
 * creation it requests the model category list. Network callbacks post results to mHandler as
 * messages whose what codes callBackUiThread switches on, so every screen change happens there. A
 * tap runs addDevice, which stores the chosen model in dataBean and, by device type code, either
 * opens room selection at once or starts a request whose reply later picks room selection, a
 * device chooser, a scan screen, a login screen or a toast. Those replies read dataBean and
 * allDeviceTypeEntity, so both must be set before the requests are made.
 */
package com.mivoria.z1.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gavin.com.library.listener.OnGroupClickListener;
import com.gavin.com.library.listener.PowerGroupListener;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.localvideo.PowerfulStickyDecoration;
import com.lorreno.demo.mivoria.LechengLoginActivity;
import com.mivoria.z1.R;
import com.mivoria.z1.createfamily.floor.ChooseRoomInFloorActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.CheckBindEntity;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity5.AllDeviceTypeEntity;
import com.mivoria.z1.devicea2.safedevice.ScanCodeActivity;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ChooseA1AddDeviceActivity;
import com.mivoria.z1.version5.ChooseRoomActivity;
import com.mivoria.z1.version5.adapter.AddListAdapter;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Inherits mHandler and the onClick and callBackUiThread hooks it overrides; every network reply
 * in this class reaches the UI only through that handler.
 */
public class GatewagAddListActivity extends BaseActivity{

    /**
     * Shows the model list. callBackUiThread gives it a vertical linear layout, while
     * setRecycleView gives it a four-column grid with sticky group headers.
     */
    private RecyclerView verticalRecyclerView;
    private PowerfulStickyDecoration decoration;
    private RelativeLayout a1Rl,lechengRl;
    private TitleView mTitleView;


    /**
     * Filled only on the UI side when the list request succeeds. addDevice and the header
     * callbacks index into its data, so they need it loaded first.
     */
    private AllDeviceTypeEntity allDeviceTypeEntity;
    private AddListAdapter mVerticalAdapter;
    /**
     * Created anew by initLoadDialog before each device-list request and dismissed by the 266 and
     * 267 handlers; the camera and bind requests never show it.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Model chosen by the last tap. It is set in addDevice and read again when the asynchronous
     * replies arrive, so a second tap before a reply changes which model that reply acts on.
     */
    private AllDeviceTypeEntity.DataBean.DeviceModelsBean dataBean;


    /**
     * Any EventBusEntity delivered here closes the screen whatever its content; the msg text is
     * only logged.
     */
    public void onEventMainThread(EventBusEntity message) {
        Log.e("nettyUtil", message.getMsg());
        finish();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_add_device_list);

        // initView ends by starting the model-list request, so the views exist before any reply
        // can reach them.
        initView();
        initListener();

    }

    private void initView() {
        verticalRecyclerView = (RecyclerView) findViewById(R.id.vertical_RecyclerView);

        a1Rl = (RelativeLayout)findViewById(R.id.rl_a1);
        lechengRl = (RelativeLayout)findViewById(R.id.rl_lecheng);


        mTitleView = (TitleView) findViewById(R.id.title_asx_add_device);
        mTitleView.setHead(R.string.add_device);
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        // Only back does anything here; it finishes the activity.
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
        getDevicemodelList();
    }

    private void getDevicemodelList() {
        // GET with no query parameters. The callback never touches views itself and hands the
        // parsed result to mHandler instead.
        NetWorkUtil.instans().requestGetByAsy("device/devicemodel/category/list?", new HashMap<String, String>(), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getDevicemodelList", result);
                // This local variable shadows the field; the field is assigned only in
                // callBackUiThread when the success message is handled.
                AllDeviceTypeEntity allDeviceTypeEntity = JSON.parseObject(result, AllDeviceTypeEntity.class);
                // Flag 1 is the only success value. Any other flag sends code 18 with the server's
                // msg, which callBackUiThread shows as a toast.
                if (1 == allDeviceTypeEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.DEIVCE_DEVICEMODEL_LIST_SUCCESS);
                    msg.obj = allDeviceTypeEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(18);
                    msg.obj = allDeviceTypeEntity.getMsg();
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void onFail(String error) {
                // A transport failure reuses code 18, so both kinds of failure end in the same
                // toast.
                Message msg = mHandler.obtainMessage();
                msg.what = 18;
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }


    private void initListener() {
        a1Rl.setOnClickListener(this);
        lechengRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void callBackUiThread(Message msg) {

        switch (msg.what) {
            // Builds a fresh adapter over the category list each time this message arrives, on a
            // vertical linear layout; setHasFixedSize tells the RecyclerView that item changes do
            // not resize it.
            case Constans.DEIVCE_DEVICEMODEL_LIST_SUCCESS://设备列表

                allDeviceTypeEntity = ((AllDeviceTypeEntity) msg.obj);
                mVerticalAdapter = new AddListAdapter(GatewagAddListActivity.this, allDeviceTypeEntity.getData());

                RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                verticalRecyclerView.setHasFixedSize(true);
                verticalRecyclerView.setLayoutManager(layoutManager);
                verticalRecyclerView.setAdapter(mVerticalAdapter);

                // Only the group and child indexes are used; addDevice looks the model up with
                // them inside getData().get(group).getDeviceModels().
                mVerticalAdapter.setmOnItemClickListener(new OnExbandItemClickListener() {
                    @Override
                    public void onClick(View view, int groupPosition, int childPosition, int viewType, int position, String name) {
                        addDevice(groupPosition, childPosition);
                    }
                });
                break;

            case 18://设备列表获取失败
                ToastUtil.show(GatewagAddListActivity.this, (String) msg.obj);
                break;

            // Reply from getLcDeviceList (arg1 1) or getAideviceList (arg1 0). The dialog is
            // dismissed first because both requests showed it.
            case 266://可用的网关或语音管家列表
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // A model with type code "010" and code "4" goes straight to room selection and
                // ignores the returned list; every other model needs at least one entry in that
                // list.
                if ( dataBean.getDeviceTypeCode().equals("010") &&  dataBean.getCode().equals("4")) {
                    Intent chooseRoomIntent = null;
                    // Expects floorList and houseId extras in the launching intent. An empty
                    // floorList picks ChooseRoomActivity; a non-empty one picks
                    // ChooseRoomInFloorActivity and forwards the string unchanged.
                    if (TextUtils.isEmpty(getIntent().getExtras().get("floorList").toString())) {
                        chooseRoomIntent = new Intent(this, ChooseRoomActivity.class);
                    } else {
                        chooseRoomIntent = new Intent(this, ChooseRoomInFloorActivity.class);
                        chooseRoomIntent.putExtra("floorList", getIntent().getExtras().get("floorList").toString());
                    }
                    chooseRoomIntent.putExtra("houseTypeName", "房间选择");
                    chooseRoomIntent.putExtra("deviceType", dataBean.getDeviceTypeCode());
                    chooseRoomIntent.putExtra("deviceModel", dataBean.getCode());
                    chooseRoomIntent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                    startActivity(chooseRoomIntent);

                } else {
                    // A non-empty list goes to ChooseA1AddDeviceActivity in a Bundle, together
                    // with the model's type, code and subType.
                    DeviceSimpleEntity deviceSimpleEntity = (DeviceSimpleEntity) msg.obj;
                    if (deviceSimpleEntity.getData().size() != 0) {
                        Intent chooseA1AddDeviceIntent = new Intent(this, ChooseA1AddDeviceActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("dataBeanList", (Serializable) deviceSimpleEntity.getData());
                        chooseA1AddDeviceIntent.putExtras(bundle1);


                            chooseA1AddDeviceIntent.putExtra("deviceType", dataBean.getDeviceTypeCode());
                            chooseA1AddDeviceIntent.putExtra("deviceModel", dataBean.getCode());
                            chooseA1AddDeviceIntent.putExtra("subType", dataBean.getSubType());
                        startActivity(chooseA1AddDeviceIntent);
                    } else {
                        // With an empty list, arg1 tells which request replied and so which toast
                        // fits: 0 for getAideviceList, anything else for getLcDeviceList.
                        if (msg.arg1 == 0) {
                            ToastUtil.show(GatewagAddListActivity.this, "暂无语音管家，无法添加该设备");
                        } else {
                            ToastUtil.show(GatewagAddListActivity.this, "暂无网关，无法添加该设备");
                        }
                    }
                }
                break;

            // A failure from either device-list request only closes the loading dialog.
            case 267:
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;
            // Reached through checkUserBind, either directly for type "022" or after
            // cameraIscCanAdd approves a "020" model.
            case Constans.CHECK_USER_BIND_SUCCESS://获得乐橙TOKEN
                CheckBindEntity bindEntity = (CheckBindEntity) msg.obj;
                // Goes on if the account is marked bound or a token came back, storing that token
                // in Business before any screen opens; otherwise the login activity opens with the
                // house id.
                if (bindEntity.getData().getBindStatus() == 1 || !TextUtils.isEmpty(bindEntity.getData().getUserToken())) {
                    Business.getInstance().setToken(bindEntity.getData().getUserToken());
                    // Types "022" and "020" go to room selection with the same floorList rule as
                    // the 266 case; any other type arriving here opens ScanCodeActivity with fixed
                    // ziId and deviceAddress values.
                    if (dataBean.getDeviceTypeCode().equals("022") || dataBean.getDeviceTypeCode().equals("020")) {
                        Intent chooseRoomIntent = null;
                        if (TextUtils.isEmpty(getIntent().getExtras().get("floorList").toString())) {
                            chooseRoomIntent = new Intent(this, ChooseRoomActivity.class);
                        } else {
                            chooseRoomIntent = new Intent(this, ChooseRoomInFloorActivity.class);
                            chooseRoomIntent.putExtra("floorList", getIntent().getExtras().get("floorList").toString());
                        }
                        chooseRoomIntent.putExtra("houseTypeName", "房间选择");
                        chooseRoomIntent.putExtra("deviceType", dataBean.getDeviceTypeCode());
                        chooseRoomIntent.putExtra("deviceModel", dataBean.getCode());
                        chooseRoomIntent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                        startActivity(chooseRoomIntent);

                    } else {
                        Intent intent = new Intent(this, ScanCodeActivity.class);
                        intent.putExtra("ziId", "AsxAddDeviceListActivity");
                        intent.putExtra("deviceAddress", "AsxAddDeviceListActivity");
                        intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                        intent.putExtra("deviceType", dataBean.getDeviceTypeCode());
                        startActivity(intent);
                    }

                } else {
                    Intent intent = new Intent(this, LechengLoginActivity.class);
                    intent.putExtra("ziId", "123");
                    intent.putExtra("deviceAddress", "123");
                    intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                    startActivity(intent);
                }
                break;

            case Constans.CHECK_USER_BIND_FAIL://获得乐橙TOKEN失败
                ToastUtil.show(GatewagAddListActivity.this, (String) msg.obj);
                break;
            // Reply from cameraIscCanAdd. Only isAdd "1" continues to the bind check, giving the
            // chain: tap a "020" model, then cameraIscCanAdd, then checkUserBind, then room
            // selection. Any other value shows a toast.
            case Constans.CAMERA_ISADD_SUCCESS://摄像头是否可添加
                CheckBindEntity bindEntity1 = (CheckBindEntity) msg.obj;
                if (bindEntity1.getData().getIsAdd().equals("1")) {
                    checkUserBind();
                } else {
                    ToastUtil.show(GatewagAddListActivity.this, "暂无语音管家，无法添加该设备");
                }
                break;
            case Constans.CAMERA_ISADD_FAIL:
                ToastUtil.show(GatewagAddListActivity.this, (String) msg.obj);
                break;

            default:
                break;
        }
    }

    /**
     * 重新设置recycleView
     */
    private void setRecycleView() {
        // Four columns per row; resetSpan hands this same manager to the decoration builder
        // together with the RecyclerView.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(GatewagAddListActivity.this, 4);
        verticalRecyclerView.setLayoutManager(gridLayoutManager);
        // Sticky headers are built from the two group callbacks, with caching on, a 40dp header
        // height converted to pixels, no divider and a light grey background.
        decoration = PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        //获取组名
                        if (allDeviceTypeEntity.getData().size() > position) {
                            // The group label comes from the item's sort value: below 3, below 9,
                            // below 50, or otherwise. For example sort 5 fails the first test and
                            // takes the second label, and sort 50 takes the last.
                            int color = allDeviceTypeEntity.getData().get(position).getSort();
                            if(color < 3){
                                return "网关";
                            }else if(color < 9){
                                return "红外";
                            }else if(color < 50){
                                return "433";
                            }else{
                                return "大华";
                            }
                        } else {
                            return null;
                        }
                    }

                    @Override
                    public View getGroupView(int position) {
                        //获取自定定义的组View
                        if (allDeviceTypeEntity.getData().size() > position) {

                            // Repeats the sort thresholds of getGroupName, so a change to one must
                            // be copied to the other or the header text and the grouping drift
                            // apart.
                            int color = allDeviceTypeEntity.getData().get(position).getSort();
                            String stanardName;
                            if(color < 3){
                                stanardName = "网关";
                            }else if(color < 9){
                                stanardName = "红外";
                            }else if(color < 50){
                                stanardName = "433";
                            }else{
                                stanardName = "大华";
                            }
                            View view = getLayoutInflater().inflate(R.layout.add_room_group, null, true);
                            ((TextView) view.findViewById(R.id.tv_room_type)).setText(stanardName);
                            return view;
                        } else {
                            return null;
                        }
                    }


                })
                .setCacheEnable(true)
                .resetSpan(verticalRecyclerView, gridLayoutManager)
                .setGroupHeight(DensityUtil.dip2px(this, 40)) //设置高度
                .setDivideHeight(0)
                .setGroupBackground(0xfffafafa)
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int position, int id) {
                        int childCount = allDeviceTypeEntity.getData().size();
                    }
                })
                .build();
        verticalRecyclerView.addItemDecoration(decoration);
        verticalRecyclerView.setVisibility(View.VISIBLE);
        // Replaces any previous adapter and wires taps to addDevice exactly as the success handler
        // does.
        mVerticalAdapter = new AddListAdapter(this, allDeviceTypeEntity.getData());
        verticalRecyclerView.setAdapter(mVerticalAdapter);
        mVerticalAdapter.setmOnItemClickListener(new OnExbandItemClickListener() {
            @Override
            public void onClick(View view, int groupPosition, int childPosition, int viewType, int position, String name) {
                addDevice(groupPosition, childPosition);
            }
        });
    }

    /**
     * Expects allDeviceTypeEntity to be loaded and both indexes to be valid for it. The chosen
     * model is saved in dataBean before any branch so the later replies can read it.
     */
    private void addDevice(int groupPosition, int childPosition) {

        dataBean = allDeviceTypeEntity.getData().get(groupPosition).getDeviceModels().get(childPosition);

        // An empty type code, like a postStatus of 0 in the gated branches, only shows the
        // placeholder toast.
        if (!TextUtils.isEmpty(dataBean.getDeviceTypeCode())) {
            switch (dataBean.getDeviceTypeCode()) {
                // Code "000" needs no server check and goes straight to room selection, also
                // forwarding titleRemark.
                case "000":
                    Intent chooseRoomIntent = null;
                    if (TextUtils.isEmpty(getIntent().getExtras().get("floorList").toString())) {
                        chooseRoomIntent = new Intent(this, ChooseRoomActivity.class);
                    } else {
                        chooseRoomIntent = new Intent(this, ChooseRoomInFloorActivity.class);
                        chooseRoomIntent.putExtra("floorList", getIntent().getExtras().get("floorList").toString());
                    }
                    chooseRoomIntent.putExtra("houseTypeName", "房间选择");
                    chooseRoomIntent.putExtra("deviceType", dataBean.getDeviceTypeCode());
                    chooseRoomIntent.putExtra("deviceModel", dataBean.getCode());
                    chooseRoomIntent.putExtra("titleRemark", dataBean.getTitleRemark());
                    chooseRoomIntent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                    startActivity(chooseRoomIntent);
                    break;
                case "012":
                case "011":

                case "013":
                case "014":
                case "015":

                case "016":

                    // Codes "011" to "016" share this branch. After the postStatus gate, model
                    // code "1" loads devices via getLcDeviceList and "0" via getAideviceList; for
                    // example type "014" with code "2" matches neither and nothing happens.
                    if (dataBean.getPostStatus() == 0) {
                        ToastUtil.show(GatewagAddListActivity.this, "敬请期待！");
                    }else{
                       if (dataBean.getCode().equals("1")) {
                            getLcDeviceList();
                        }else if (dataBean.getCode().equals("0")){
                           getAideviceList(dataBean.getDeviceTypeCode());
                       }
                    }
                    break;
                // Type "020" first asks whether a camera may be added; that reply may go on to
                // checkUserBind.
                case "020":
                    cameraIscCanAdd();
                    break;
                case "023":
                case "024":
                case "025":

                    // Types "023" to "025" use getLcDeviceList whenever postStatus is non-zero,
                    // whatever the model code.
                    if (dataBean.getPostStatus() == 0) {
                        ToastUtil.show(GatewagAddListActivity.this, "敬请期待！");
                    }else{
                        getLcDeviceList();
                    }
                    break;
                // Type "022" skips both the postStatus gate and the isAdd check.
                case "022":

                    checkUserBind();
                    break;
                // Any other type is gated on postStatus and then loads the list with its own type
                // code.
                default:
                    if (dataBean.getPostStatus() == 0) {
                        ToastUtil.show(GatewagAddListActivity.this, "敬请期待！");
                    }else{
                        getAideviceList(dataBean.getDeviceTypeCode());
                    }
                    break;
            }
        } else {
            ToastUtil.show(GatewagAddListActivity.this, "敬请期待！");
        }
    }

    /**
     * Shows the dialog, then posts a fixed query for type "022" and model "0" whatever model was
     * tapped, with houseId read from shared preferences rather than the intent. synchronized
     * covers only starting the request, not its reply.
     */
    private synchronized void getLcDeviceList() {
        initLoadDialog();
        NetWorkUtil.instans().requestPostByAsynewApi("thirdDevice/findDevices?", new HashMap() {{
            put("houseId", SharedpreferencesUtil.get("houseId", ""));
            put("deviceModel","0");
            put("deviceType","022");
        }}, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("findDevices", "onSuccess()" + result);
                DeviceSimpleEntity deviceSimpleEntity = JSON.parseObject(result, DeviceSimpleEntity.class);
                // Success posts 266 with arg1 1 so the handler knows this request replied; any
                // other flag or a transport failure posts 267.
                if (1 == deviceSimpleEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(266);
                    msg.obj = deviceSimpleEntity;
                    msg.arg1 = 1;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(267);
                    msg.obj = deviceSimpleEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(267);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 获得语音管家列表
     * @param standardCodes
     */
    private void getAideviceList(String standardCodes) {
        initLoadDialog();
        // The method argument is sent as deviceType, while standardCodes comes from dataBean, so
        // dataBean must already hold the tapped model.
        NetWorkUtil.instans().requestGetByAsy("device/aiDevice/list?", new HashMap() {{
            put("houseId", SharedpreferencesUtil.get("houseId", ""));
            put("standardCodes", dataBean.getStandardCodes());
            put("deviceType", standardCodes);
        }}, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getAideviceList", result);

                DeviceSimpleEntity deviceSimpleEntity = JSON.parseObject(result, DeviceSimpleEntity.class);
                // Same message codes as getLcDeviceList but with arg1 0, which selects the other
                // empty-list toast.
                if (1 == deviceSimpleEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(266);
                    msg.obj = deviceSimpleEntity;
                    msg.arg1 = 0;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(267);
                    msg.obj = deviceSimpleEntity.getMsg();
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage();
                msg.what = 267;
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * 摄像头是否可被添加
     */
    private void cameraIscCanAdd() {
        // Uses the houseId extra of the launching intent, unlike the preference value used by the
        // list requests, and shows no loading dialog.
        NetWorkUtil.instans().requestGetByAsy("thirdDevice/isAdd?", new HashMap() {
            {
                put("houseId", getIntent().getExtras().get("houseId").toString());
            }
        }, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("cameraIscCanAdd", "onSuccess()" + result);
                CheckBindEntity checkBindEntity = JSON.parseObject(result, CheckBindEntity.class);
                if (1 == checkBindEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.CAMERA_ISADD_SUCCESS);
                    msg.obj = checkBindEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.CAMERA_ISADD_FAIL);
                    msg.obj = checkBindEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.CAMERA_ISADD_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 用户是否绑定
     */
    private void checkUserBind() {
        NetWorkUtil.instans().requestPostByAsynewApi("thirdDevice/checkUserBind?", new HashMap() {
            {
                put("houseId", getIntent().getExtras().get("houseId").toString());
            }
        }, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("checkUserBind", "onSuccess()" + result);
                CheckBindEntity checkBindEntity = JSON.parseObject(result, CheckBindEntity.class);
                // Flag 1 passes the whole entity on so the handler can read bindStatus and
                // userToken; otherwise only the message text travels, and a transport failure uses
                // the same fail code.
                if (1 == checkBindEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.CHECK_USER_BIND_SUCCESS);
                    msg.obj = checkBindEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.CHECK_USER_BIND_FAIL);
                    msg.obj = checkBindEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.CHECK_USER_BIND_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 显示加载框
     */
    private void initLoadDialog() {
        // A new dialog replaces the field each time, so the handler can dismiss only the most
        // recent one.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

}
