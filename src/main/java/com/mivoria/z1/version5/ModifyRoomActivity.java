/*
 * Lets the user move a device to another room of the current family. The rooms are fetched and
 * shown as a two-column grid, and tapping one stores its address type code and enables the confirm
 * button. Confirming then chooses, by device type and sometimes by model or by whether a device id
 * was passed, either a request that changes the room on the server or a direct return of the
 * chosen code to the caller. Every network callback turns its outcome into a Message whose what
 * code callBackUiThread switches on, so views are only touched there. Successful paths hand the
 * room back with result code 1009.
 */
package com.mivoria.z1.version5;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.ModifyDeviceEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.gateway.GatewayDetailActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.mydevice.DeviceDetailActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.adapter.RoomChooseAdapter;
import com.mivoria.z1.version5.fragment.ClothesHangerFragment;
import com.mivoria.z1.version5.light.LightTestAndModifyActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 修改设备所在房间
 */
public class ModifyRoomActivity extends BaseActivity {

    private TitleView mTitleView;
    private TextView roomTypeTv;
    private RecyclerView chooseHouseTypeRv;
    /**
     * Rooms from the list request, replaced as a whole when it succeeds. Grid positions index
     * straight into this list, so it has to stay the same list object that was given to the
     * adapter.
     */
    private List<HouseEntity.DataBean> dataList = new ArrayList<>();
    private RoomChooseAdapter mAdapter;
    /**
     * Address type code of the room tapped in the grid, and the value sent as addressId by every
     * request here. It is null until a tap, and the same tap enables the confirm button, so the
     * confirm handler can only run once a code is set.
     */
    private String addressTypeCode;
    private Button bt_start_config;
    private String ziId;//智能模组id
    private String deviceId;//设备id
    /**
     * Room the device is in when the screen opens, read from the launch extras and passed to the
     * adapter.
     */
    private String addressId;//房间id
    private String deviceModel;//网关型号
    private String deviceType;//设备类型
    /**
     * Created and shown only by subsetModify. The dismissing branches first check that it exists
     * and is showing, because the other requests never create it.
     */
    private LoadingDialog mLoadingDialog;

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * EventBus calls this on the main thread for each EventBusEntity posted while this activity is
     * a registered subscriber. It logs the message text and closes the screen without setting a
     * result.
     */
    public void onEventMainThread(EventBusEntity msg) {
        Log.e("nettyUtil", msg.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_house_type);
        initView();
        initListener();
    }

    private void initView() {
        // The ziId, deviceType, deviceModel and addressId extras are required. If one is missing,
        // toString on the null value throws a NullPointerException.
        ziId = getIntent().getExtras().get("ziId").toString();
        // deviceId is optional. When it is absent, several device types in the confirm handler
        // return the chosen room to the caller instead of calling the server.
        if (getIntent().getExtras().get("deviceId") != null){
            deviceId = getIntent().getExtras().get("deviceId").toString();
        }
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        addressId = getIntent().getExtras().get("addressId").toString();

        roomTypeTv = findViewById(R.id.tv_create_house);
        roomTypeTv.setText("选择设备所在的房间");
        roomTypeTv.setTextSize(16);
        bt_start_config = findViewById(R.id.bt_start_config);
        chooseHouseTypeRv = findViewById(R.id.rv_choose_house_type);
        mTitleView = findViewById(R.id.title_house_name);

        mTitleView.clearBackGroud();
        mTitleView.setHead("选择设备位置");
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

        // Started only after the views are found, because the success branch of this request fills
        // chooseHouseTypeRv.
        getAddresstypeList();
    }

    private void initListener() {
        // The button starts disabled with a pale background. The grid item listener swaps in the
        // active background and enables it.
        bt_start_config.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
        bt_start_config.setEnabled(false);
        bt_start_config.setText("确定");
        bt_start_config.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Maps device type to an action. For example, type "012" with model "1" calls
                // modifyDevice, and any other model calls subsetModify. Types not listed fall to
                // the default branch, which also calls subsetModify.
                switch (deviceType){
                    case "012":
                    case "013":
                    case "014":
                    case "016":
                        if (deviceModel.equals("1")){
                            modifyDevice();
                        }else{
                            subsetModify();
                        }
                        break;
                    case "019":
                    case "052":
                    case "053":
                        // This re-reads the extras rather than the deviceId field, so the branch
                        // depends only on whether the launcher supplied a device id.
                        if (getIntent().getExtras().get("deviceId")!=null) {
                            subsetModify();//选择改了房间走修改房间接口
                        }else {
                            // The Intent only carries the result back to the caller through
                            // setResult; naming a class in it starts nothing.
                            Intent intent = new Intent(ModifyRoomActivity.this,ClothesHangerFragment.class);
                            intent.putExtra("addressId",addressTypeCode);
                            setResult(1009,intent);
                            finish();
                        }
                        break;
                    case "009":
                        if (getIntent().getExtras().get("deviceId") != null) {
                            subsetModify();//选择改了房间走修改房间接口
                        } else {
                            //只是做选择房间处理，将房间选择信息传给上层
                            if (deviceModel.equals("5") || deviceModel.equals("6")) {
                                Intent intent = new Intent(ModifyRoomActivity.this, LightTestAndModifyActivity.class);
                                intent.putExtra("addressId", addressTypeCode);
                                setResult(1009, intent);
                                finish();
                            }
                        }
                        break;
                    case "021":
                    case "026":
                    case "018":
                    case "015":
                        subsetModify();
                        break;
                    case "008":
                        if (getIntent().getExtras().get("deviceId") != null) {
                            subsetModify();//选择改了房间走修改房间接口
                        } else {
                            //只是做选择房间处理，将房间选择信息传给上层
                            Intent intent = new Intent(ModifyRoomActivity.this, LightTestAndModifyActivity.class);
                            intent.putExtra("addressId", addressTypeCode);
                            setResult(1009, intent);
                            finish();
                        }
                        break;
                    case "000":
                        // Type "000" changes the room by ziId through saveUserInfo instead of by
                        // device id.
                        saveUserInfo();
                        break;
                    case "020":
                    case "051":
                        // Announces a ChooseHomeEvent with "2" to other EventBus subscribers
                        // before the room request is sent.
                        EventBus.getDefault().post(new ChooseHomeEvent("2"));
                        modifyDevice();
                        break;
                    case "022":
                    case "023":
                    case "024":
                    case "025":
                        modifyDevice();
                        break;
                    case "010":
                        // For types "010", "042" and "054", a tap without a device id does
                        // nothing.
                        if (getIntent().getExtras().get("deviceId") != null) {
                            subsetModify();//选择改了房间走修改房间接口
                        }
                        break;
                    case "042":
                    case "054":
                        if (getIntent().getExtras().get("deviceId") != null) {
                            subsetModify();//选择改了房间走修改房间接口
                        }
                        break;
                    case "041":
                        subsetModify();
                        break;

                    default:
                        subsetModify();
                        break;
                }
            }
        });
    }

    /**
     * Posts ziId and the chosen code to the update-address endpoint. Flag 1 posts
     * MODIFY_DEVICE_SUCCESS carrying the chosen code. Flag 5003 only calls
     * NettyHandlerUtil.getInstance and posts no message, so the screen stays open. Any other flag,
     * or a transport failure, posts MODIFY_DEVICE_FAIL with the server or failure text.
     */
    private void saveUserInfo() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("ziId", ziId);
        map.put("addressId", addressTypeCode);
        netWorkUtil.requestPostByAsynewApi("device/aiDevice/updateAddress?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("saveUserInfo", "DeviceA2PositionActivity onSuccess()" + result);
                ModifyDeviceEntity entity = JSON.parseObject(result, ModifyDeviceEntity.class);
                if (1 == entity.getFlag()) {
                    // The chosen code travels in the message so the delayed success branch can
                    // return it as devicePosition.
                    Message message = mHandler.obtainMessage(Constans.MODIFY_DEVICE_SUCCESS);
                    message.obj = addressTypeCode;
                    mHandler.sendMessage(message);
                } else if (5003 == entity.getFlag()) {
                    NettyHandlerUtil.getInstance();
                } else {
                    Message message = mHandler.obtainMessage(Constans.MODIFY_DEVICE_FAIL);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(Constans.MODIFY_DEVICE_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Shows the spinner, then sends the device id, model, type, ziId and chosen code to the subset
     * modify endpoint, passing the literal string "{}" with them. A flag of 1 posts what code 71
     * with the parsed entity, whose returned address id the handler turns into a room name. Any
     * other flag, or a failure, posts 72 with the message text, and both codes dismiss the
     * spinner.
     */
    private void subsetModify() {
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        map.put("addressId", addressTypeCode);
        map.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/modify?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(71);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(72);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(72);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Sends the device id, the house id stored in preferences under "houseId" and the chosen code
     * to the third-party device endpoint. A flag of 1 posts what code 169; otherwise, or on
     * failure, it posts 170 with the message text. No spinner is shown for this request.
     */
    private void modifyDevice() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("addressId", addressTypeCode);
        netWorkUtil.requestPostByAsynewApi("thirdDevice/modifyDevice?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateBlindEntityName", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(169);
                    message.obj = addressId;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(170);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Requests the room list for the stored house id. Success posts HOUSE_TYPE_LIST_SUCCESS with
     * the parsed HouseEntity. A non-1 flag or a failure posts HOUSE_TYPE_LIST_FAIL with the
     * message text.
     */
    private void getAddresstypeList() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        if (SharedpreferencesUtil.get("houseId", "") != null) {
            map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
            // The floor filter is added only when the home at Constans.deviceNumListPosition in
            // the cached home list has a non-empty floor list. Its value is the preference stored
            // under that home's id, defaulting to "".
            if (!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())) {
                map.put("floor", SharedpreferencesUtil.get(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), ""));
            }
            netWorkUtil.requestGetByAsy("house/houseaddress/list?", map, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    ToastUtil.i("getHousetypeList", "onSuccess()" + result);
                    HouseEntity entity = JSON.parseObject(result, HouseEntity.class);
                    if (1 == entity.getFlag()) {
                        Message message = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_SUCCESS);
                        message.obj = entity;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_FAIL);
                        message.obj = entity.getMsg();
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFail(String result) {
                    Message message = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_FAIL);
                    message.obj = result;
                    mHandler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Runs the UI side of every request outcome, keyed by the what codes the callbacks above post.
     * Failure codes toast the message text, and the success codes set result 1009 and finish.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // This failure branch does not touch the spinner, since only saveUserInfo posts this
            // code and it never shows one.
            case Constans.MODIFY_DEVICE_FAIL:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 170:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                String errMsg = (String) msg.obj;
                ToastUtil.show(this, errMsg);
                break;
            case Constans.HOUSE_TYPE_LIST_FAIL:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                String msg2 = (String) msg.obj;
                ToastUtil.show(this, msg2);
                break;
            case Constans.MODIFY_DEVICE_SUCCESS:
                // The success toast stays visible while the result is set and the screen closed
                // 1000 ms later, with the chosen code returned as devicePosition.
                final String entity1 = (String) msg.obj;
                ToastUtil.show(this, "修改成功");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ModifyRoomActivity.this, DeviceDetailActivity.class);
                        intent.putExtra("devicePosition", entity1);
                        setResult(1009, intent);
                        finish();
                    }
                }, 1000);
                break;
            case 169:
                // Returns the code chosen in the grid, not the object carried in the message.
                Intent intent = new Intent(this, GatewayDetailActivity.class);
                intent.putExtra("addressId", addressTypeCode);
                setResult(1009, intent);
                finish();
                break;
            case Constans.HOUSE_TYPE_LIST_SUCCESS:
                HouseEntity entity = (HouseEntity) msg.obj;
                // Replaces the list before the adapter is built, so the adapter and the item
                // listener below read the same rooms.
                dataList = entity.getData();
                // Two rooms per row.
                GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 2);
                chooseHouseTypeRv.setLayoutManager(linearLayoutManager);

                mAdapter = new RoomChooseAdapter(this, dataList, false);
                // Gives the adapter the room the device started in.
                mAdapter.setAddressId(addressId);
                chooseHouseTypeRv.setAdapter(mAdapter);
                mAdapter.setmOnItemClickListener(new OnRecyclerListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // Tapping row 3 stores dataList.get(3)'s address type code, then enables
                        // the confirm button. Later taps overwrite the code, so only the last tap
                        // counts.
                        addressTypeCode = dataList.get(position).getAddressTypeCode();
                        bt_start_config.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee_20dp));
                        bt_start_config.setEnabled(true);
                    }

                    @Override
                    public void onLongClick(RecyclerView.ViewHolder holder, int position) {

                    }
                });

                break;
            case 72:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                String errMsg2 = (String) msg.obj;
                ToastUtil.show(this, errMsg2);
                break;
            case 71:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BaseVersion5Entity entity2 = (BaseVersion5Entity) msg.obj;
                Intent intent2 = new Intent(this, ClothesHangerFragment.class);
                // The room id comes from the server response rather than the local selection. It
                // is returned both as its name, looked up through AddressNameUtil, and as the raw
                // id.
                intent2.putExtra("devicePosition", AddressNameUtil.getAddressName(entity2.getData().getAddressId().toString()));
                intent2.putExtra("addressId", entity2.getData().getAddressId());
                setResult(1009, intent2);
                finish();
                break;
        }
    }

    /**
     * 修改ai设备位置
     */
    private void updateSafetyEntity() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", deviceId);
        map.put("ziId", ziId);
        map.put("addressId", addressTypeCode);
        netWorkUtil.requestPostByAsynew("safety/updateSafetyEntity?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateSafetyEntity", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(169);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.MODIFY_DEVICE_FAIL);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(Constans.MODIFY_DEVICE_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

}
