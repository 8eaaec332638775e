/*
 * Lets the user step through candidate infrared remote code sets for a device, send each one's
 * test code to the device, and register the chosen one. The candidates come from the "allData"
 * intent extra as JSON and are parsed into mRoundListEntities. currentIndex is a 1-based position
 * shown on screen; every list lookup subtracts one from it. Network callbacks send Messages to the
 * inherited mHandler, and callBackUiThread dispatches them by their what code. On confirm,
 * subsetAdd runs first; its success stores redId and calls downloadInfraredByRid, and that success
 * opens a device control screen and finishes this one.
 */
package com.mivoria.z1.devicea2.fana2;

import android.content.Intent;
import android.media.MediaPlayer;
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
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**在线设置红外连接风扇
 *
 */
public class FanTryA2Activity extends BaseActivity {

    private TitleView mTitleView;
    private TextView currentNumber;
    private TextView totalNumber;
    /**
     * sureBt confirms the shown candidate, tryBt sends its test code, and beforeOne and nextOne
     * move the 1-based position down or up.
     */
    private Button sureBt;
    private TextView tryBt;
    private TextView beforeOne;
    private TextView nextOne;

    /**
     * Id returned by subset/add, read in callBackUiThread and passed on as the "id" extra once the
     * download succeeds.
     */
    private String redId;

    /**
     * totalIndex is the candidate count and the upper bound for currentIndex; 1 is the lower
     * bound, so a list of 5 allows positions 1 to 5.
     */
    private int totalIndex;
    private int currentIndex;

    /**
     * Starts as an empty list so size() and isEmpty() still work when no "allData" extra was
     * given.
     */
    private List<RomoteListA2Entity.ObjEntity.RoundListEntity> mRoundListEntities= new ArrayList<>();


    /**
     * ziId is sent as "macId" to the infrared endpoints and as "ziId" to subset/add; deviceType is
     * a code string such as "028" or "029".
     */
    private String ziId;
    private String deviceType;
    private String allData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_try);

        // The "deviceType" extra must be present, because Bundle.get returns null for a missing
        // key and toString would then throw.
        deviceType = getIntent().getExtras().get("deviceType").toString();

        initView();

        // The voice prompt plays only when the "voice" preference is set, so mediaPlayer01 may
        // stay null.
        if(SharedpreferencesUtil.get("voice")){
            mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_53);
            mediaPlayer01.start();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the voice preference was off and no player was
        // created.
        if(mediaPlayer01!=null){
            mediaPlayer01.release();
        }
        // Closes a loading dialog left open by a request that is still pending when the screen is
        // destroyed.
        dismissLoadDialog();
    }

    /**
     * Reads the intent extras, parses the candidate list, binds the views and shows the starting
     * and total positions.
     */
    private void initView() {

        ziId = getIntent().getExtras().get("ziId").toString();

        allData = (String) getIntent().getExtras().get("allData");

        // Without "allData" the list stays empty, the total shows 0, and the confirm and try
        // buttons do nothing.
        if (allData!=null){
            mRoundListEntities = JSON.parseObject(allData,RomoteListA2Entity.class).getObj().getRoundList();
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
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                FanTryA2Activity.this.finish();
            }
        });

        // The activity itself is the click listener, so all four buttons are routed to onClick.
        sureBt.setOnClickListener(this);
        tryBt.setOnClickListener(this);
        beforeOne.setOnClickListener(this);
        nextOne.setOnClickListener(this);

        totalNumber.setText(""+mRoundListEntities.size());
        totalIndex = mRoundListEntities.size();

        // The "currentIndex" extra must be an Integer for this unboxing cast, and it is shown as
        // given without being clamped into 1..totalIndex.
        currentIndex = (int) getIntent().getExtras().get("currentIndex");

        currentNumber.setText(""+currentIndex);

    }

    /**
     * Uses the shared currentIndex both for moving through the list and for choosing which
     * candidate to try or register.
     */
    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.bt_sure_config: //添加子设备
                // Guards against get(currentIndex-1) in subsetAdd failing when there are no
                // candidates.
                if (mRoundListEntities.isEmpty()) break;
                subsetAdd(ziId,deviceType,getIntent().getExtras().get("brandName").toString()); //新增子
                break;
            case R.id.tv_open_light: //按
                if (mRoundListEntities.isEmpty()) break;
                setShake();
                // Converts the shown 1-based position to a list index, so showing 3 sends the
                // entry at index 2.
                searchRound(currentIndex-1);
                break;
            case R.id.tv_no_use: //上去
                if (currentIndex>1){
                    currentIndex--;
                    currentNumber.setText(""+currentIndex);
                }
                break;
            case R.id.tv_next: //下来
                // With 5 candidates and position 5 shown, pressing next leaves the position
                // unchanged.
                if (currentIndex<totalIndex){
                    currentIndex++;
                    currentNumber.setText(""+currentIndex);
                }
                break;
        }
    }

    private void setShake(){

        Vibrator vator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        // The pattern waits 0 ms and then vibrates for 100 ms; a repeat index of -1 plays it only
        // once.
        vator.vibrate(new long[]{0,100},-1);//把震动写入
    }

    /**
     * Posts the chosen candidate's test code to infrared/cmd/sendRound, addressed to ziId, so the
     * user can check whether the device reacts.
     */
    private void searchRound(int index){
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        Map<String, String> params = new HashMap<>();
        params.put("macId",ziId);
        // The int zip value is concatenated in front of the infrared key string,
        // so zip 1 with key "A0" sends "1A0".
        params.put("code",mRoundListEntities.get(index).getZip()+mRoundListEntities.get(index).getKeyInfrared());
        mNetWorkUtil.requestPostByAsynewApi("infrared/cmd/sendRound?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("searchRound", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                // Flag 1 sends SEARCH_ROUND_SUCCESS, but callBackUiThread in this class has no
                // case for it, so a successful send changes nothing on screen.
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SEARCH_ROUND_SUCCESS);
                    msg.obj = entty;
                    msg.arg1 = R.string.position;
                    mHandler.sendMessage(msg);
                } else if (5003 == entty.getFlag()) {
                    NettyHandlerUtil.getInstance(); //重新连接netty
                } else if (1004 == entty.getFlag()) { //离线
                    Message msg = mHandler.obtainMessage(Constans.SEARCH_ROUND_FAIL);
                    msg.obj = entty;
                    mHandler.sendMessage(msg);
                } else {
                    // Every flag other than 1 and 5003 posts SEARCH_ROUND_FAIL with the parsed
                    // entity, whose message is then shown as a toast.
                    Message msg = mHandler.obtainMessage(Constans.SEARCH_ROUND_FAIL);
                    msg.obj = entty;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                // Here msg.obj is a plain String, which is why the SEARCH_ROUND_FAIL case checks
                // the object's type.
                Message msg = mHandler.obtainMessage(Constans.SEARCH_ROUND_FAIL);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.ADD_CHILDDEVICE_SUCCESS: //新增子成功，下载控制码
                redId = ((BaseVersion5Entity) msg.obj).getData().getId();
                // The download must follow the add, because its success builds the next screen's
                // intent from redId.
                downloadInfraredByRid();
                break;
            case Constans.ADD_CHILDDEVICE_FAIL: //新增子失败
                // Closes the dialog that subsetAdd opened, since the sequence stops here.
                dismissLoadDialog();

                ToastUtil.show(this, (String) msg.obj);

                break;
            case Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS: //下载完毕，进入设备控制页
            {
                dismissLoadDialog();
                NettyHandlerUtil.getInstance();
                // Posts an EventBusEntity carrying "关闭" to subscribers of the default EventBus
                // before opening the control screen.
                EventBus.getDefault().post(new EventBusEntity("关闭"));

                Intent intent1;
                // AppIdUtil.isBaseZhiKong() picks the room-based control screen; otherwise the
                // version 4 control screen is used.
                if (AppIdUtil.isBaseZhiKong()) {
                    intent1 = new Intent(this, DeviceControlByRoomActivity.class);
                } else {
                    intent1 = new Intent(this, DeviceControlActivity.class);
                }
                intent1.putExtra("fanStateTag", "0");
                intent1.putExtra("ziId", ziId);
                intent1.putExtra("fanName", getIntent().getExtras().get("brandName").toString());
                intent1.putExtra("id", redId);

                // Only device types "029" and "028" get the extra acStateTag or mcStateTag flag;
                // all types get fanStateTag "0".
                if (deviceType.equals("029")){
                    intent1.putExtra("acStateTag", "1");
                }
                if (deviceType.equals("028")){
                    intent1.putExtra("mcStateTag", "1");
                }

                startActivity(intent1);
                // Finishing removes this screen from the back stack after the control screen
                // starts.
                this.finish();

            }

            break;
            case Constans.DOWNLOAD_INFRARED_BYRID_FAIL: //下载失败
                dismissLoadDialog();
                ToastUtil.show(this, (String) msg.obj);

                break;
            case Constans.SENDKEY_INFRARED_2MAC_FAIL:

                ToastUtil.show(this, (String) msg.obj);

                break;
            case Constans.SEARCH_ROUND_FAIL: //在线搜索遥控器失败
                // msg.obj is a SimpleEntty for a server-side failure flag and a String when the
                // request itself failed.
                if (msg.obj instanceof SimpleEntty) {
                    ToastUtil.show(this, ((SimpleEntty) msg.obj).getMsg().toString());
                } else {
                    ToastUtil.show(this, String.valueOf(msg.obj));
                }

                break;
            case Constans.CLOSE_THIS_ACTIVITY: //关闭所有交互页面
                finish();
                break;
        }
    }

    /**
     * 通过rid下载控制码
     */
    private void downloadInfraredByRid() {

        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        Map<String, String> params = new HashMap<String, String>();
        params.put("macId", ziId);
        params.put("deviceType", deviceType);
        // Uses the rid of the candidate at the current 1-based position, converted the same way as
        // in subsetAdd.
        params.put("rid", mRoundListEntities.get(currentIndex-1).getRid());
        mNetWorkUtil.requestPostByAsynewApi("infrared/yky/download?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("downloadInfraredByRid", "ShareDeviceActivity onSuccess()" + result);
                NormalEntity entity = JSON.parseObject(result, NormalEntity.class);
                // Only flag 1 counts as success; any other flag sends the server's message text to
                // be shown as a toast.
                if (1 == entity.getFlag()) {
                    Message msg = FanTryA2Activity.this.mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS);
                    msg.obj = entity;
                    msg.arg1=R.string.position;
                    FanTryA2Activity.this.mHandler.sendMessage(msg);
                } else {
                    Message msg = FanTryA2Activity.this.mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_FAIL);
                    msg.obj = entity.getMsg();
                    FanTryA2Activity.this.mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = FanTryA2Activity.this.mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_FAIL);
                msg.obj = errMsg;
                FanTryA2Activity.this.mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Created only by initLoadDialog, and closed on add failure, download success or failure, and
     * onDestroy.
     */
    private LoadingDialog mLoadingDialog;

    private MediaPlayer mediaPlayer01;
    private void initLoadDialog() {
        // A new dialog is built on every call and replaces the reference to any earlier one.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    private void dismissLoadDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 新增子
     */
    private void subsetAdd(String ziId, String deviceType, String deviceBrand) {
        // The rid and brand go in the JSON request body, while type, ziId, model and address go in
        // the parameter map.
        BaseVersion5Entity.DataBean bean = new BaseVersion5Entity.DataBean();
        bean.setRid(mRoundListEntities.get(currentIndex-1).getRid());
        bean.setDeviceBrand(deviceBrand);
        // The dialog stays up across both the add and the download requests until one of the
        // callBackUiThread cases closes it.
        initLoadDialog();
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        Map<String, Object> params = new HashMap<String, Object>();
        if (deviceType.equals("003")){
            params.put("deviceModel", "0");
        } else {
            params.put("deviceModel", "0");
        }
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        // The address id is read from the static Constans.localAddAddressId at the moment of the
        // call.
        params.put("addressId", Constans.localAddAddressId);

        mNetWorkUtil.requestPostByAsyBody("subset/add?", params, JSONObject.toJSONString(bean), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity entity = JSON.parseObject(result, BaseVersion5Entity.class);
                // On flag 1 the whole entity is forwarded, because callBackUiThread reads the new
                // child id from its data.
                if (1 == entity.getFlag()) {
                    Message msg = FanTryA2Activity.this.mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_SUCCESS);
                    msg.obj = entity;
                    FanTryA2Activity.this.mHandler.sendMessage(msg);
                } else {
                    Message msg = FanTryA2Activity.this.mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
                    msg.obj = entity.getMsg();
                    FanTryA2Activity.this.mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                // A transport failure is reported the same way as a rejected add, with the error
                // text shown as a toast.
                Message msg = FanTryA2Activity.this.mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
                msg.obj = errMsg;
                FanTryA2Activity.this.mHandler.sendMessage(msg);
            }
        });
    }

    private void addChildDevice(String ziId, String deviceType, String deviceBrand) {
    }

}
