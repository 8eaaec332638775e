/*
 * Shows the home device list: it fetches the hubs of the stored house and renders them in an
 * expandable list whose actions open share, detail, control or add screens or delete a sub-device,
 * and it checks user state to light a red title badge and offer an app update. Network callbacks
 * never touch views; they post a Message with a what code to mHandler, and callBackUiThread
 * switches on those codes to update the UI or navigate. Fields carry state between these steps:
 * mObjEntity holds the last parsed hub list, respone1 the last successful raw body, and ziId the
 * hub chosen by the latest action.
 */
package com.mivoria.z1.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.DeviceDetailEntity;
import com.mivoria.z1.database.entity.DeviceEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.VersionEntity;
import com.mivoria.z1.device.DeviceExpandableListView;
import com.mivoria.z1.device.SlideAdapter;
import com.mivoria.z1.device.airconditioner.AddAirAutoActivity;
import com.mivoria.z1.device.airconditioner.AirConditionActivity;
import com.mivoria.z1.device.childdevice.ChildDeviceListActivity;
import com.mivoria.z1.device.deviceadd.ConfigWifiActicity;
import com.mivoria.z1.device.fan.FanLearnActivity;
import com.mivoria.z1.device.tv.TvControlActivity;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.util.UpdateAppUtils;
import com.mivoria.z1.mine.mydevice.DeviceDetailActivity;
import com.mivoria.z1.mine.mydevice.ShareDeviceActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppGenerUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.PullToRefreshLayout;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestActivity extends BaseActivity {

    private DeviceExpandableListView mListView;
    private SlideAdapter mSlideAdapter;
    private ImageView addDeviceIv;
    private TitleView mTitle;
    /**
     * Raw JSON body of the last list response whose flag was 1, handed unparsed to the detail
     * screen; a later failed request leaves it unchanged.
     */
    private String respone1;
    private LinearLayout mNoDeviceLl;
    /**
     * Hub id of the most recent list action; it is set before add and delete requests and read
     * again when the add result arrives, so another action in between changes which hub the next
     * screen receives.
     */
    private String ziId;
    private boolean isOpen = false;
    /**
     * Three characters cut from the server version id in initRedCircle; it stays empty until a
     * state check succeeds, and getVersion reads it.
     */
    public static String versionId = "";
    /**
     * Download address handed to the updater in getVersion.
     */
    public static String versionUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.mivoria.z1";
    public static boolean isUpdateVersion = false;
    /**
     * Inner object of the last successful user-state check, kept in a public static field visible
     * to other classes.
     */
    public static VersionEntity.ObjEntity versionEntity;
    public static int listInfoNum;
    /**
     * System message count from the last state check; any non-zero value lights the title badge.
     */
    public static int msgViewNum;
    private PullToRefreshLayout pullLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        NettyHandlerUtil.initNetty();
        initData();
        initView();
        initListener();
    }


    @Override
    public void onResume() {
        super.onResume();
        // onCreate also calls initData, so a first start requests the list twice, and every return
        // to this screen reloads it.
        initData();
        // The user-state check runs only here, which also covers the first start because onResume
        // follows onCreate.
        updataUserState();
    }


    private void initView() {
        pullLayout = findViewById(R.id.pull_refresh_layout);
        addDeviceIv = findViewById(R.id.iv_add_device);
        mNoDeviceLl = findViewById(R.id.ll_no_record);
        mTitle = (TitleView) findViewById(R.id.title_main);
        mTitle.setHead(R.string.device);
        mTitle.setHeadFuntion(R.drawable.icon_nav_add);
        mTitle.setBackFuntion(R.drawable.device_icon_wode);
        mTitle.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // The back icon on the title starts another instance of this same activity.
                startActivity(new Intent(TestActivity.this, TestActivity.class));
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {
            }
        });

        mListView = (DeviceExpandableListView) findViewById(R.id.expandablelist);

    }


    /**
     * Null until the first successful list response, and null shows the empty placeholder; each
     * success replaces it whole.
     */
    private List<DeviceEntity.ObjEntity> mObjEntity;

    private void setZ1DataView() {
        if (mObjEntity != null) {
            mNoDeviceLl.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // A new adapter is built on every successful load, so a refresh rebuilds the groups
            // and the item listener below.
            mSlideAdapter = new SlideAdapter(getApplicationContext(), mObjEntity);
            mListView.setAdapter(mSlideAdapter);

            //设置一级标题为展开状态
            for (int i = 0; i < mSlideAdapter.getGroupCount(); i++) {
                mListView.expandGroup(i);
            }

            // deviceType selects the action, and what position means depends on the case.
            mSlideAdapter.setmOnExpandItemClickListener(new OnExbandItemClickListener() {
                @Override
                public void onClick(View v, int groupPosition, int position, final int deviceType, int childCount, String title) {
                    switch (deviceType) {
                        case 0:  //分享
                            // Here position acts as a permission value: 1 opens sharing for the
                            // group's hub, any other value only shows a no-permission toast.
                            if (position == 1) {
                                Intent intent = new Intent(TestActivity.this, ShareDeviceActivity.class);
                                intent.putExtra("ziId", mObjEntity.get(groupPosition).getZiId());
                                startActivity(intent);
                            } else {
                                ToastUtil.show(TestActivity.this, "您没有分享的权限");
                            }
                            break;
                        case 1:  //查看详情
                            Intent intent = new Intent(TestActivity.this, DeviceDetailActivity.class);
                            // The detail screen gets the whole raw response plus the group index
                            // rather than one hub, and position goes with it as "isOwner".
                            intent.putExtra("deviceEntity", respone1);
                            intent.putExtra("position", groupPosition);
                            intent.putExtra("isOwner", position);
                            startActivity(intent);
                            break;
                        case 2:  //删除子设备
                            // Saved in the field because the dialog callback runs later; a
                            // confirmed delete then works on whichever hub ziId holds at that
                            // moment.
                            ziId = mObjEntity.get(groupPosition).getZiId();
                            Callback callback = new Callback() {
                                @Override
                                public void callback(int param) {
                                    // Only a callback value of 0 deletes; positions 0, 1 and 2
                                    // send type codes "004", "001" and "003", and any other
                                    // position sends nothing.
                                    if (param == 0) {
                                        if (position == 0) {
                                            deleteChildDevice("004", ziId);
                                        } else if (position == 1) {
                                            deleteChildDevice("001", ziId);
                                        } else if (position == 2) {
                                            deleteChildDevice("003", ziId);
                                        }
                                    }
                                }
                            };
                            ConfirmDialog dialog = new ConfirmDialog(TestActivity.this, callback);
                            dialog.setContent(R.string.sure_delete);
                            dialog.setCancleBtn(R.string.delete);
                            dialog.setSureBtn(R.string.cancel);
                            dialog.setCancelable(false);
                            dialog.show();
                            break;
                        case 3:  //查看其他设备
                            intent = new Intent(TestActivity.this, ChildDeviceListActivity.class);
                            // The child list screen always receives this fixed name, whatever
                            // group was tapped.
                            intent.putExtra("name", "小智K1—069");
                            startActivity(intent);
                            break;
                        case 4:  //添加子设备
                            // Only hubs whose online flag is "1" can add devices, and an offline
                            // hub ignores the tap; a null flag would throw NullPointerException
                            // here.
                            if (mObjEntity.get(groupPosition).getOnlineFlag().equals("1")) {
                                {
                                    ziId = mObjEntity.get(groupPosition).getZiId();
                                    if (position == 0) {  //电视
                                        // Positions 0 and 2 are added at once with a placeholder
                                        // brand, while position 1 opens AddAirAutoActivity with
                                        // tag "0" and sends no request.
                                        addChildDevice(ziId, "004", "未知品牌");
                                    } else if (position == 1) { //空调
                                        intent = new Intent(TestActivity.this, AddAirAutoActivity.class);
                                        intent.putExtra("airStateTag", "0");
                                        intent.putExtra("ziId", ziId);
                                        startActivity(intent);
                                    } else if (position == 2) {  //风扇
                                        addChildDevice(ziId, "003", "未知品牌");
                                    }
                                }
                            }
                            break;
                        case 5:  //设备控制
                            ziId = mObjEntity.get(groupPosition).getZiId();
                            // With a child count of 1 the control screen for that position opens;
                            // otherwise the same add flow as case 4 runs, without the online
                            // check.
                            if (childCount == 1) {
                                if (position == 0) {
                                    intent = new Intent(TestActivity.this, TvControlActivity.class);
                                    intent.putExtra("tvStateTag", "1");
                                    intent.putExtra("ziId", ziId);
                                    startActivity(intent);
                                } else if (position == 1) {
                                    intent = new Intent(TestActivity.this, AirConditionActivity.class);
                                    intent.putExtra("airStateTag", "1");
                                    intent.putExtra("ziId", ziId);
                                    startActivity(intent);
                                } else if (position == 2) {
                                    intent = new Intent(TestActivity.this, FanLearnActivity.class);
                                    intent.putExtra("fanStateTag", "1");
                                    intent.putExtra("ziId", ziId);
                                    startActivity(intent);
                                }
                            } else {
                                if (position == 0) {  //电视
                                    addChildDevice(ziId, "004", "未知品牌");
                                } else if (position == 1) { //空调
                                    intent = new Intent(TestActivity.this, AddAirAutoActivity.class);
                                    intent.putExtra("airStateTag", "0");
                                    intent.putExtra("ziId", ziId);
                                    startActivity(intent);
                                } else if (position == 2) {  //风扇
                                    addChildDevice(ziId, "003", "未知品牌");
                                }
                            }
                            break;
                        case 6:
                            // Shows only the group index as a short toast.
                            Toast.makeText(TestActivity.this, groupPosition + "", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
        } else {
            mNoDeviceLl.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        // Attached in both branches, so it is set even when the list is hidden.
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            Intent intent;

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // A click counts only for a hub with a non-null child list and online flag "1";
                // otherwise nothing opens, yet returning true still consumes it.
                if (mObjEntity.get(groupPosition).getList() != null &&
                        mObjEntity.get(groupPosition).getOnlineFlag().equals("1")) {
                    ziId = mObjEntity.get(groupPosition).getZiId();
                    mObjEntity.get(groupPosition).getList();

                    // Child positions map to fixed screens, 0 TV, 1 air conditioner, 2 fan, all
                    // with state tag "1" for control.
                    if (childPosition == 0) {
                        intent = new Intent(TestActivity.this, TvControlActivity.class);
                        intent.putExtra("tvStateTag", "1");
                        intent.putExtra("ziId", ziId);
                        startActivity(intent);
                    } else if (childPosition == 1) {
                        intent = new Intent(TestActivity.this, AirConditionActivity.class);
                        intent.putExtra("airStateTag", "1");
                        intent.putExtra("ziId", ziId);
                        startActivity(intent);
                    } else if (childPosition == 2) {
                        intent = new Intent(TestActivity.this, FanLearnActivity.class);
                        intent.putExtra("fanStateTag", "1");
                        intent.putExtra("ziId", ziId);
                        startActivity(intent);
                    }
                }
                return true;
            }
        });
    }

    private void initData() {
        // Without a connection it only shows a toast and leaves the current list and mObjEntity as
        // they are.
        if (DensityUtil.isNetworkConnected(this)) {
            getZ1Info();
        } else {
            ToastUtil.show(this, R.string.Unconnected_network);
        }
    }

    private void initListener() {
        addDeviceIv.setOnClickListener(this);
        pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh and load-more both reload the whole list; nothing is paged.
                initData();
            }

            @Override
            public void onLoad() {
                initData();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_device:
                startActivity(new Intent(this, ConfigWifiActicity.class));
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.ADD_CHILDDEVICE_SUCCESS:
                AddChildDeviceEntity entity = (AddChildDeviceEntity) msg.obj;
                // Device id "003" opens fan learning and any other id opens TV control, both with
                // tag "0" for a newly added device, using the hub id saved in ziId before the
                // request.
                if (entity.getObj().getDeviceId().equals("003")) {
                    Intent intent = new Intent(this, FanLearnActivity.class);
                    intent.putExtra("fanStateTag", "0");
                    intent.putExtra("ziId", ziId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, TvControlActivity.class);
                    intent.putExtra("tvStateTag", "0");
                    intent.putExtra("ziId", ziId);
                    startActivity(intent);
                }
                break;
            case Constans.ADD_CHILDDEVICE_FAIL:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case Constans.GETZIINFO_FAIL:
                ToastUtil.show(this, (String) msg.obj);
                break;
            // Code 24 carries deleteChildDevice results, the server message on success or the
            // error text on failure.
            case 24:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case Constans.GETZIINFO_SUCCESS:   //获取Z1信息
                DeviceEntity result = (DeviceEntity) msg.obj;
                // The new list replaces the old one and the view is rebuilt from it.
                mObjEntity = result.getObj();
                setZ1DataView();
                break;
            case Constans.GET_USER_SESSION_NULL:
                // The stored session is cleared first, then after 1000 ms the login screen opens
                // and this activity finishes.
                SharedpreferencesUtil.save("sessionId", "");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(TestActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
                break;
            case Constans.UPDATE_STATE_SUCCESS:  //检查App是否有更新成功
                versionEntity = (VersionEntity.ObjEntity) msg.obj;
                // The badge must be set before the update check, because getVersion reads the
                // versionId that initRedCircle sets.
                initRedCircle(versionEntity);
                if (!isUpdateVersion) {
                    this.getVersion();
                }
                break;
        }
    }

    private void initRedCircle(VersionEntity.ObjEntity entity) {
        // Takes characters at indices 2 to 4, so "xx1.2.0" gives "1.2"; an id shorter than five
        // characters throws StringIndexOutOfBoundsException.
        versionId = entity.getVersionInfo().getVersionId().substring(2, 5);
        msgViewNum = entity.getSysMsgNnum();
        // The message count takes priority, and the badge turns off only when there are no
        // messages and versionId equals the installed version name.
        if (msgViewNum != 0) {
            mTitle.setHeadBackRed(true);
        } else if (!versionId.equals(AppGenerUtil.getVersionName(this))) {
            mTitle.setHeadBackRed(true);
        } else {
            mTitle.setHeadBackRed(false);
        }
    }

    private void getVersion() {
        // Checks by version name against versionId, so it needs initRedCircle to have run first;
        // the server version code passed is fixed at 5.
        UpdateAppUtils
                .from(this)
                .checkBy(UpdateAppUtils.CHECK_BY_VERSION_NAME)//更新检测方式
                .serverVersionName(versionId)//服务器versionName
                .serverVersionCode(5)//服务器versionCode
                .apkPath(versionUrl)//最新apk下载地址
                .downloadBy(UpdateAppUtils.DOWNLOAD_BY_BROWSER)//下载方式
                .isForce(false)//是否强制更新
                .update(1);
    }

    private void setShake() {
        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, 100}; // 停止 开启
        vibrator.vibrate(pattern, -1);
    }

    private void updataUserState() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> mHashMap = new HashMap<>();
        // The stored phone number is sent as the user id, defaulting to "" when none is saved.
        mHashMap.put("userId", SharedpreferencesUtil.get("userphone", ""));
        // appId and appBrandId are fixed values; the userId parameter is filled from the stored
        // "userphone" entry.
        mHashMap.put("appId", "1103");
        mHashMap.put("appBrandId", "110302");
        instans.requestPostByAsynew("userInfo/updateUserInfoOfState?", mHashMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updataUserState", "onSuccess: " + result);
                // Only an empty response is dropped; a short answer such as an expired-session
                // flag with its message is read like any other.
                if (result.isEmpty()) {
                    return;
                }
                // Flag -401 ends the session, flag 1 reports success, and any other flag sends the
                // message text as a failure.
                VersionEntity headImgEntity = JSON.parseObject(result, VersionEntity.class);
                // A -401 flag goes out as what 14 with the whole entity; flag 1 goes out as 51
                // with only the inner object, which case 51 casts to VersionEntity.ObjEntity.
                if (-401 == headImgEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.GET_USER_SESSION_NULL);
                    message.obj = headImgEntity;
                    mHandler.sendMessage(message);
                } else if (1 == headImgEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.UPDATE_STATE_SUCCESS);
                    message.obj = headImgEntity.getObj();
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.UPDATE_STATE_FAIL);
                    message.obj = headImgEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.UPDATE_STATE_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }
    private void addChildDevice(String ziId, String deviceType, String brandId) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        // The model is always "0" and the address comes from the shared
        // Constans.localAddAddressId.
        paramMap.put("deviceModel", "0");//子设备型号
        paramMap.put("deviceType", deviceType);//子设备类型
        paramMap.put("ziId", ziId);//主设备id
        paramMap.put("addressId", Constans.localAddAddressId);
        paramMap.put("deviceBrand", brandId);//设备品牌
        netWorkUtil.requestPostByAsyBody("subset/add?", paramMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "TestActivity onSuccess()" + result);
                // Parsed once as SimpleEntty for the flag and message, then again as
                // AddChildDeviceEntity on success only, because callBackUiThread reads the device
                // id from it.
                SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_SUCCESS);
                    msg.obj = JSON.parseObject(result, AddChildDeviceEntity.class);
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void getZ1Info() {
        NetWorkUtil net = NetWorkUtil.instans();
        Map<String, String> params = new HashMap<>();
        // The list is scoped by the saved houseId, "" when none is saved.
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        net.requestGetByAsy("appliance/listByAi?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getZ1Info", "TestActivity onSuccess()" + result);
                DeviceEntity entity = JSON.parseObject(result, DeviceEntity.class);
                if (1 == entity.getFlag()) {
                    // Only a body with flag 1 is kept, so the detail screen always receives the
                    // last good response.
                    respone1 = result;
                }
                // -401 posts 14 (signed out), 1 posts 17 with the entity, anything else 18 with its text.
                if (-401 == entity.getFlag() || 1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(-401 == entity.getFlag() ? Constans.GET_USER_SESSION_NULL : Constans.GETZIINFO_SUCCESS);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else {
                    // Flags other than 1 and -401 reuse onFail, so they reach the UI the same way
                    // as a network error.
                    onFail(entity.getMsg());
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = mHandler.obtainMessage(Constans.GETZIINFO_FAIL);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Deletes the hub's device of that kind (a hub holds one of each); the list is read again.
     */
    private void deleteChildDevice(String deviceType, String ziId) {
        HashMap<String, Object> params = new HashMap<>();
        // mObjEntity is non-null here because deletion is only reachable from the rendered list;
        // if several children match, the last one's id wins, and with no match no deviceId is
        // sent.
        for (DeviceEntity.ObjEntity hub : mObjEntity) {
            if (ziId.equals(hub.getZiId()) && hub.getList() != null) {
                for (DeviceDetailEntity child : hub.getList()) {
                    if (deviceType.equals(child.getDeviceType())) {
                        params.put("deviceId", child.getId());
                    }
                }
            }
        }
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        NetWorkUtil.instans().requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "TestActivity onSuccess()" + result);
                SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                // Code 24 is posted whatever the flag, so the toast shows the server message for a
                // success or a refusal alike.
                Message msg = mHandler.obtainMessage(24);
                msg.obj = entity.getMsg();
                mHandler.sendMessage(msg);
                // Only a request that returns a response reloads the list, and it does so without
                // the connectivity check in initData.
                getZ1Info();
            }

            @Override
            public void onFail(String error) {
                // A failed request shows the error and leaves the list unchanged.
                Message msg = mHandler.obtainMessage(24);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }
}
