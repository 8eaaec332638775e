/*
 * Lets the user step through a list of candidate infrared remote codes for one device, test each
 * one on the device, and register the chosen one. The round list is parsed from the "allData"
 * extra. currentIndex is 1-based and is moved by the previous and next buttons, and both the test
 * request and the registration read entry currentIndex - 1. Registration is a chain: subsetAdd
 * posts the sub-device, and its result arrives in callBackUiThread as message 169 or 170. Success
 * there triggers downloadInfraredByRid, whose success opens a control screen and finishes this
 * one. The network callbacks never touch views; they post messages to mHandler, and each message's
 * what value selects a branch in callBackUiThread.
 */
package com.mivoria.z1.devicea2.aira2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.NormalEntity;
import com.mivoria.z1.database.entity.entitya2.RomoteListA2Entity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AirTryA2Activity extends BaseActivity {


    /**
     * Raw JSON of the remote list. When it is null, mRoundListEntities stays the empty list it
     * starts as, and the test and confirm buttons then do nothing.
     */
    private String allData;
    private TextView currentNumber;
    private TextView totalNumber;
    private String ziId;
    private Button sureBt;
    /**
     * The 1-based position shown to the user. The previous and next buttons only move it within
     * 1..totalIndex, and entry currentIndex - 1 is the one tested and registered.
     */
    private int currentIndex;
    private int totalIndex;
    private TextView tryBt;
    private TextView beforeOne;
    private TextView nextOne;
    private List<RomoteListA2Entity.ObjEntity.RoundListEntity> mRoundListEntities = new ArrayList<>();
    /**
     * Created only by initLoadDialog during subsetAdd. The download branches and the 170 branch
     * dismiss it, which relies on those branches being reached only after subsetAdd has run.
     */
    private LoadingDialog mLoadingDialog;
    private String deviceType;
    private TitleView mTitleView;
    /**
     * Server id of the newly added sub-device. It is set from message 169 and passed on to the
     * control screen as the "id" extra.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_try);
        // Read before initView because it is sent with both the add request and the download
        // request. If the extra is missing, calling toString on null throws here.
        deviceType = getIntent().getExtras().get("deviceType").toString();
        initView();
    }

    private void initView() {
        ziId = getIntent().getExtras().get("ziId").toString();
        allData = (String) getIntent().getExtras().get("allData");
        if (allData != null) {
            // Only the round list is kept from the parsed response; its size becomes totalIndex
            // below.
            mRoundListEntities = JSON.parseObject(allData, RomoteListA2Entity.class).getObj().getRoundList();
        }
        currentNumber = (TextView) findViewById(R.id.tv_current_number);
        totalNumber = (TextView) findViewById(R.id.tv_total_number);

        sureBt = (Button) findViewById(R.id.bt_sure_config);
        tryBt = (TextView) findViewById(R.id.tv_open_light);
        beforeOne = (TextView) findViewById(R.id.tv_no_use);
        nextOne = (TextView) findViewById(R.id.tv_next);
        mTitleView = (TitleView) findViewById(R.id.title_fan_try);
        mTitleView.setHead(R.string.match_remote);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                AirTryA2Activity.this.finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
        sureBt.setOnClickListener(this);
        tryBt.setOnClickListener(this);
        beforeOne.setOnClickListener(this);
        nextOne.setOnClickListener(this);
        totalNumber.setText(mRoundListEntities.size() + "");
        totalIndex = mRoundListEntities.size();
        // Unboxed straight from the extra, so the caller must supply an Integer. The value is not
        // clamped to the list size here.
        currentIndex = (Integer) getIntent().getExtras().get("currentIndex");
        currentNumber.setText(currentIndex + "");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure_config:
                // Confirm and test are both ignored while the list is empty, because each of them
                // reads entry currentIndex - 1.
                if (mRoundListEntities.isEmpty()) break;
                subsetAdd(ziId, deviceType, getIntent().getExtras().get("brandName").toString());
                break;
            case R.id.tv_open_light:
                if (mRoundListEntities.isEmpty()) break;
                setShake();
                // Converts the 1-based display position to a list index: with currentIndex 3,
                // entry 2 is sent.
                searchRound(currentIndex - 1);
                break;
            case R.id.tv_no_use:
                // With totalIndex 5, previous stops at 1 and next stops at 5. The label is
                // rewritten only when the value changes.
                if (currentIndex > 1) {
                    currentIndex--;
                    currentNumber.setText(currentIndex + "");
                }
                break;
            case R.id.tv_next:
                if (currentIndex < totalIndex) {
                    currentIndex++;
                    currentNumber.setText(currentIndex + "");
                }
                break;
        }
    }

    private void setShake() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The pattern {0, 100} with repeat -1 starts at once, vibrates for 100 ms and does not
        // repeat.
        vibrator.vibrate(new long[]{0, 100}, -1);
    }

    private void searchRound(final int index) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("macId", ziId);
        // The code sent is the entry's zip string directly followed by its keyInfrared string,
        // with no separator.
        map.put("code", mRoundListEntities.get(index).getZip() + mRoundListEntities.get(index).getKeyInfrared());
        netWorkUtil.requestPostByAsynewApi("infrared/cmd/sendRound?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("searchRound", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                // Flag 1 is posted as success, which callBackUiThread ignores. Flag 5003 only
                // calls NettyHandlerUtil.getInstance() and posts nothing, so no toast appears.
                // Every other flag is posted as a failure carrying the parsed SimpleEntty.
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.SEARCH_ROUND_SUCCESS);
                    message.obj = simpleEntty;
                    message.arg1 = R.string.position;
                    mHandler.sendMessage(message);
                } else if (5003 == simpleEntty.getFlag()) {
                    NettyHandlerUtil.getInstance();
                } else if (1004 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.SEARCH_ROUND_FAIL);
                    message.obj = simpleEntty;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.SEARCH_ROUND_FAIL);
                    message.obj = simpleEntty;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.SEARCH_ROUND_FAIL);
                // Transport failures carry a plain String rather than a SimpleEntty, so the
                // SEARCH_ROUND_FAIL branch has to check the type.
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // 169 is the code subsetAdd posts on success and shares this branch with
            // ADD_CHILDDEVICE_SUCCESS. In both cases msg.obj must be a BaseVersion5Entity.
            case 169:
            case Constans.ADD_CHILDDEVICE_SUCCESS:
                BaseVersion5Entity baseVersion5Entity = (BaseVersion5Entity) msg.obj;
                id = baseVersion5Entity.getData().getId().toString();

                // The loading dialog opened by subsetAdd stays up across this second request and
                // is closed by one of its result branches.
                downloadInfraredByRid();

                break;
            case Constans.ADD_CHILDDEVICE_FAIL:
                ToastUtil.show(AirTryA2Activity.this, (String) msg.obj);
                break;
            case Constans.SENDKEY_INFRARED_2MAC_FAIL:
                ToastUtil.show(AirTryA2Activity.this, (String) msg.obj);
                break;
            case Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS:
                // Before leaving, an EventBus event is posted to any registered subscribers. The
                // target screen is then chosen by AppIdUtil.isBaseZhiKong().
                NettyHandlerUtil.getInstance();
                EventBus.getDefault().post(new EventBusEntity("关闭"));

                Intent intent;
                if (AppIdUtil.isBaseZhiKong()) {
                    intent = new Intent(this, DeviceControlByRoomActivity.class);
                } else {
                    intent = new Intent(AirTryA2Activity.this, DeviceControlActivity.class);
                }
                intent.putExtra("airStateTag", "0");
                intent.putExtra("ziId", ziId);
                intent.putExtra("id", id);
                intent.putExtra("airName", getIntent().getExtras().get("brandName").toString());
                // The dialog is dismissed before finish() so it is not left attached to a window
                // that is being destroyed.
                mLoadingDialog.dismiss();
                startActivity(intent);
                finish();
                break;
            case Constans.DOWNLOAD_INFRARED_BYRID_FAIL:
                mLoadingDialog.dismiss();
                ToastUtil.show(AirTryA2Activity.this, (String) msg.obj);
                break;
            case Constans.SEARCH_ROUND_SUCCESS:
                break;
            case Constans.SEARCH_ROUND_FAIL:
                // a failed request delivers its message as a plain string
                if (msg.obj instanceof SimpleEntty) {
                    ToastUtil.show(AirTryA2Activity.this, ((SimpleEntty) msg.obj).getMsg().toString());
                } else {
                    ToastUtil.show(AirTryA2Activity.this, (String) msg.obj);
                }
                break;
            // 170 is subsetAdd's failure code. msg.obj is either the server message or the
            // transport error string, and the loading dialog opened by subsetAdd is closed.
            case 170:
                mLoadingDialog.dismiss();
                ToastUtil.show(AirTryA2Activity.this, (String) msg.obj);
                break;
            case Constans.CLOSE_THIS_ACTIVITY:
                finish();
                break;

        }
    }

    private void downloadInfraredByRid() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> downloadMap = new HashMap<>();
        downloadMap.put("macId", ziId);
        downloadMap.put("deviceType", deviceType);

        // Reads the rid of the entry at currentIndex as it is now. It matches the rid that
        // subsetAdd registered only while currentIndex has not moved in between.
        downloadMap.put("rid", mRoundListEntities.get(currentIndex-1).getRid());
        netWorkUtil.requestPostByAsynewApi("infrared/yky/download?", downloadMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("downloadInfraredByRid", "ShareDeviceActivity onSuccess()" + result);
                NormalEntity normalEntity = JSON.parseObject(result, NormalEntity.class);
                // Only flag 1 counts as success. Any other flag forwards the response's msg as a
                // failure string.
                if (1 == normalEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS);
                    message.obj = normalEntity;
                    message.arg1 = R.string.position;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_FAIL);
                    message.obj = normalEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    private void initLoadDialog() {
        // Each call creates and shows a new dialog and replaces the reference to any earlier one.
        mLoadingDialog = new LoadingDialog(AirTryA2Activity.this);
        mLoadingDialog.show();
    }

    private void subsetAdd(String ziId2, String deviceType2, String brandName) {
        // The request body is the JSON of this bean, which holds only the selected entry's rid and
        // the brand name; the other values go in the query map.
        BaseVersion5Entity.DataBean mDataBean = new BaseVersion5Entity.DataBean();
        mDataBean.setRid(mRoundListEntities.get(currentIndex-1).getRid());
        mDataBean.setDeviceBrand(brandName);
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> subsetAddMap = new HashMap<>();
        subsetAddMap.put("deviceModel", "0");
        subsetAddMap.put("deviceType", deviceType2);
        subsetAddMap.put("ziId", ziId2);
        // Whatever value the shared static Constans.localAddAddressId holds at this moment is sent
        // as addressId.
        subsetAddMap.put("addressId", Constans.localAddAddressId);
        netWorkUtil.requestPostByAsyBody("subset/add?", subsetAddMap, JSONObject.toJSONString(mDataBean), new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                // On success the whole entity is posted under 169 so callBackUiThread can read the
                // new id. Failures and transport errors post a String under 170.
                if (1 == baseVersion5Entity.getFlag()) {
                    Message message = mHandler.obtainMessage(169);
                    message.obj = baseVersion5Entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = baseVersion5Entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(170);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }


}
