/*
 * Screen where the user picks an air-conditioner remote model for the device named by the ziId
 * extra, tests its commands, and adds it as a child device. The model list is parsed from the JSON
 * in the deviceDetail extra and shown through AirChooseListAdapter. Action codes from the adapter
 * either send a test code or track the checked row in currrentPosition. Confirming in the title
 * bar posts subset/add; on success the chosen rid's codes are downloaded, and that success opens a
 * device control screen and closes this one. Request callbacks post their results as messages on
 * mHandler, and callBackUiThread handles those message codes.
 */
package com.mivoria.z1.devicea2.fana2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.AirAllEntity;
import com.mivoria.z1.database.entity.entitya2.NormalEntity;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AirChoseListActivity extends BaseActivity {

    private TitleView mTitleView;

    private SwipeMenuRecyclerView mRecyclerView;

    private SimpleEntty mSimpleEntty;

    private AirAllEntity airAllEntity;

    /**
     * Read from the ziId extra. It is sent as macId or ziId in every request and passed on to the
     * control screen.
     */
    private String ziId;

    /**
     * Id of the newly added child device. It is set from the subset/add response before the
     * download starts and handed to the control screen.
     */
    private String id;

    /**
     * Replaced by the parsed list in initView. Both adapter positions and currrentPosition index
     * into it.
     */
    private List<AirAllEntity.RsBean> mRsBeanList = new ArrayList<>();

    private AirChooseListAdapter mAirChooseListAdapter;

    //记录选择遥控器的位置
    private int currrentPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_choose_list);
        NettyHandlerUtil.getInstance();
        initView();
        initListener();
    }

    private void initView() {
        // The intent must carry extras with a ziId entry, since toString() on a missing one throws
        // before any of the later checks run.
        ziId = getIntent().getExtras().get("ziId").toString();
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.smr_child_device_list);
        mTitleView = (TitleView) findViewById(R.id.title_air_list);
        mTitleView.setHead("遥控器选择列表");
        mTitleView.setHeadFuntionTxt(R.string.sure);
        // The confirm text starts with the false flag. Checking a row (code 4) sets it to true,
        // and unchecking (code 5) sets it back to false.
        mTitleView.setHeadFuntionTxtColor(false);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // -1 means no row is checked. Both the add and download requests read mRsBeanList
                // at currrentPosition, so they must not run in that state.
                if (currrentPosition == -1) {
                    ToastUtil.show(AirChoseListActivity.this, "选择一个型号");
                } else {
                    // The brandName extra is required here and again when opening the control
                    // screen. The device type is the literal "001", as in the download request.
                    addChildDevice(ziId, "001", getIntent().getExtras().get("brandName").toString());
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        // Without a deviceDetail extra no adapter is set, so the list shows nothing and
        // currrentPosition stays at -1.
        if (null != getIntent().getExtras() && null != getIntent().getExtras().get("deviceDetail")) {
            mSimpleEntty = (SimpleEntty) getIntent().getExtras()
                    .get("deviceDetail");
            airAllEntity = JSON.parseObject(mSimpleEntty.getObj(),
                    AirAllEntity.class);
            mRsBeanList = airAllEntity.getRs();
            // A zero sm value hides the list. Any other value builds the adapter and attaches the
            // click listener.
            if (airAllEntity.getSm() != 0) {
                mAirChooseListAdapter = new AirChooseListAdapter(this, mRsBeanList);
                RecyclerViewNoBugLinearLayoutManager aircl = new RecyclerViewNoBugLinearLayoutManager(this);
                aircl.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setLayoutManager(aircl);
                mRecyclerView.setAdapter(mAirChooseListAdapter);
                mAirChooseListAdapter.setmOnItemClickListener(new OnRecyclerItemClickListener() {
                    @Override
                    public void onClick(View view, int position, List<String> listPosition, int clickPosition) {
                        // Codes 0 to 3 send the model's zip prefix joined with the chosen
                        // command's src string, so a zip of "A" and a src of "B" would send "AB".
                        switch (clickPosition) {
                            case 0://open
                                searchRound(mRsBeanList.get(position).getZip() + mRsBeanList.get(position).getRc_command().getOn().getSrc());
                                break;
                            case 1://close
                                searchRound(mRsBeanList.get(position).getZip() + mRsBeanList.get(position).getRc_command().getOff().getSrc());
                                break;
                            case 2://saoFeng
                                searchRound(mRsBeanList.get(position).getZip() + mRsBeanList.get(position).getRc_command().getA_s1__u1_l1_p0().getSrc());
                                break;
                            case 3://fengSu
                                searchRound(mRsBeanList.get(position).getZip() + mRsBeanList.get(position).getRc_command().getA_s2__u0_l0_p0().getSrc());
                                break;
                            case 4://check open
                                // Stores the checked row for the rid lookups made later by
                                // addChildDevice and downloadInfraredByRid. The adapter keeps at
                                // most one row checked, so this always matches the checkbox on
                                // screen.
                                currrentPosition = position;
                                mTitleView.setHeadFuntionTxtColor(true);
                                break;
                            case 5://check close
                                currrentPosition = -1;
                                mTitleView.setHeadFuntionTxtColor(false);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                });
            } else {
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    private void initListener() {

    }

    @Override
    public void callBackUiThread(Message msg) {
        // Handles the message codes posted by the three request callbacks below.
        // SEARCH_ROUND_SUCCESS has no case, so a successful test sends nothing visible beyond the
        // vibration.
        switch (msg.what) {
            case Constans.SENDKEY_INFRARED_2MAC_FAIL:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case Constans.SEARCH_ROUND_FAIL:
                // searchRound posts the parsed SimpleEntty when the server returns a failing flag,
                // but a plain String from onFail, so both kinds are handled here.
                if (msg.obj instanceof SimpleEntty) {
                    ToastUtil.show(this, ((SimpleEntty) msg.obj).getMsg().toString());
                } else {
                    ToastUtil.show(this, (String) msg.obj);
                }
                break;
            case Constans.ADD_CHILDDEVICE_SUCCESS:
                AddChildDeviceEntity mAddChildDeviceEntity = (AddChildDeviceEntity) msg.obj;
                // The id must be stored before the download starts, because the download's success
                // case passes it to the next screen.
                id = mAddChildDeviceEntity.getObj().getId();
                downloadInfraredByRid(mAddChildDeviceEntity);
                break;
            case Constans.ADD_CHILDDEVICE_FAIL:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS:
                NettyHandlerUtil.getInstance();
                // Posts a close event on the default EventBus for any subscribers before this
                // screen navigates away.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent intent;
                // AppIdUtil.isBaseZhiKong() chooses between the room-based control screen and the
                // plain control screen; both receive the same extras.
                if (AppIdUtil.isBaseZhiKong()) {
                    intent = new Intent(AirChoseListActivity.this, DeviceControlByRoomActivity.class);
                } else {
                    intent = new Intent(AirChoseListActivity.this, DeviceControlActivity.class);
                }
                // airStateTag "0", the device ids and the brand name are passed on, and then this
                // screen finishes so Back does not return to the picker.
                intent.putExtra("airStateTag", "0");
                intent.putExtra("ziId", ziId);
                intent.putExtra("id", id);
                intent.putExtra("airName", getIntent().getExtras().get("brandName").toString());
                startActivity(intent);
                finish();
                break;
            case Constans.DOWNLOAD_INFRARED_BYRID_FAIL:
                ToastUtil.show(this, (String) msg.obj);
                break;

            default:
                break;
        }
    }

    /**
     * 下载选择型号码
     */
    private void downloadInfraredByRid(final AddChildDeviceEntity entity) {
        // Requests the codes for the checked row's rid, device type 001, on ziId. currrentPosition
        // is read again here, so the selection must not change between the add request and this
        // call.
        final NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("macId", ziId);
        map.put("deviceType", "001");
        map.put("rid", mRsBeanList.get(currrentPosition).getRid());
        String addChildDeviceUrl = "infrared/yky/download?";
        util.requestPostByAsynewApi(addChildDeviceUrl, map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("downloadInfraredByRid", "ShareDeviceActivity onSuccess()" + result);
                NormalEntity normalEntity = JSON.parseObject(result, NormalEntity.class);
                // Only flag 1 counts as success. Any other flag reports the response's msg through
                // DOWNLOAD_INFRARED_BYRID_FAIL.
                if (1 == normalEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS);
                    msg.obj = normalEntity;
                    msg.arg1 = R.string.position;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_FAIL);
                    msg.obj = normalEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String err) {
                Message msg = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_FAIL);
                msg.obj = err;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void addChildDevice(String macId, String deviceType, String brandName) {
        // The rid of the chosen remote goes in the JSON body, the other fields as parameters.
        BaseVersion5Entity.DataBean bean = new BaseVersion5Entity.DataBean();
        // currrentPosition must be a valid row. onFunction checks for -1 before calling this
        // method.
        bean.setRid(mRsBeanList.get(currrentPosition).getRid());
        bean.setDeviceBrand(brandName);
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("deviceModel", "0");
        params.put("deviceType", deviceType);
        params.put("ziId", macId);
        params.put("addressId", Constans.localAddAddressId);
        util.requestPostByAsyBody("subset/add?", params, JSONObject.toJSONString(bean), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "AirChoseListActivity onSuccess()" + result);
                // The response is parsed twice: as SimpleEntty to read the flag, then as
                // AddChildDeviceEntity for the success payload that callBackUiThread reads.
                SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_SUCCESS);
                    msg.obj = JSON.parseObject(result, AddChildDeviceEntity.class);
                    mHandler.sendMessage(msg);
                } else {
                    // A non-1 flag and a network failure both post ADD_CHILDDEVICE_FAIL with a
                    // String, which callBackUiThread shows as a toast.
                    Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String err) {
                Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
                msg.obj = err;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void searchRound(String code) {
        // Vibrates first, then posts the code to infrared/cmd/sendRound for device ziId.
        setShake();
        final NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("macId", ziId);
        map.put("code", code);
        String addChildDeviceUrl = "infrared/cmd/sendRound?";

        util.requestPostByAsynewApi(addChildDeviceUrl, map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("searchRound", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                // Only flag 1 posts SEARCH_ROUND_SUCCESS, with the parsed entity.
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SEARCH_ROUND_SUCCESS);
                    msg.obj = entty;
                    msg.arg1 = R.string.position;
                    mHandler.sendMessage(msg);
                } else if (5003 == entty.getFlag()) {
                    // Flag 5003 posts no message, so the user sees no result; only
                    // NettyHandlerUtil.getInstance() is called.
                    NettyHandlerUtil.getInstance();
                } else if (1004 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SEARCH_ROUND_FAIL);
                    msg.obj = entty;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.SEARCH_ROUND_FAIL);
                    msg.obj = entty;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String err) {
                // A network failure posts the error String, which is the other object type handled
                // in the SEARCH_ROUND_FAIL case.
                Message msg = mHandler.obtainMessage(Constans.SEARCH_ROUND_FAIL);
                msg.obj = err;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void setShake() {
        // The pattern {0, 100} means start at once and vibrate for 100 ms, and a repeat index of
        // -1 plays it only once.
        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, 100};
        vibrator.vibrate(pattern, -1);
    }
}
