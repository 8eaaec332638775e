/*
 * Shows one device's screen, lets the user switch it on or off and set its brightness, and keeps
 * its checkbox and seek bar in step with the device's reported state. onCreate registers with
 * EventBus and builds the handler. onCreateView reads the device bean from the arguments and wires
 * the views. onResume asks the server for the last status. Both that reply and pushed
 * AppControlEvent messages become Messages on UIHandle, which calls callBackUiThread on the main
 * thread to update the widgets. User actions go through subsetControl, which POSTs a control
 * command for the same device ids.
 */
package com.mivoria.z1.version5.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.AdditionEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEvent;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 宝石精灵独立界面
 */
public class GemstoneElvesFragment extends BaseFragment implements View.OnClickListener {
    private View fragView;
    private TextView childPosition;
    private SeekBar brightNessSb;
    private CheckBox childPicture;
    private TextView openControl;
    private TextView closeControl;

    /**
     * Filled in initView from the "DATA" argument; id, ziId, addressId, addressName and deviceType
     * are copies of its fields, taken once when the view is built.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    private String id,ziId,addressId,addressName,deviceType;
    /**
     * Created in onCreate before any network call or event can post to it; every background result
     * reaches the UI only through this handler.
     */
    private UIHandle mHandler;
    private LoadingDialog mLoadingDialog;
    private TitleView mTitleView;

    /**
     * EventBus calls this on the main thread; the raw pushed JSON string is passed on unparsed,
     * and callBackUiThread parses it and filters by device type and id.
     */
    public void onEventMainThread(AppControlEvent event) {
        String msg=event.getMsg();
        Log.e("nettyUtil",msg);
        Message message= new Message();
        message.what=Constans.APP_CONTROL_SUCCESS;
        message.obj=msg;
        mHandler.sendMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and released in onDestroy, so pushed events
        // keep arriving while the fragment is not visible.
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(GemstoneElvesFragment.this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = View.inflate(this.getActivity(), R.layout.activity_gemstone_elves,null);
        initView(fragView);
        initListener();
        return fragView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the widgets are refreshed after other screens;
        // the type sent is the literal "027", not the bean's deviceType.
        queryDeviceLastInfo(devicesBean.getId(),"027");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }



    public void onEventMainThread(SafeVoiceEvent event) {
        Log.e("nettyUtil",event.getMsg());
        // Sent with no payload.
        Message message=mHandler.obtainMessage(Constans.SAFE_VOICE_SUCCESS);
        mHandler.sendMessage(message);

    }



    private void initView(View view){
        // The caller must put a DevicesBean under "DATA"; any other object fails the cast here.
        devicesBean = (DeviceEntityV4.DataBean.DevicesBean) this.getArguments().get("DATA");
        deviceType=devicesBean.getDeviceType();
        id=devicesBean.getId();
        ziId=devicesBean.getZiId();
        addressId=devicesBean.getAddressId();
        addressName=devicesBean.getAddressName();
        childPosition = (TextView) view.findViewById(R.id.tv_child_position);
        brightNessSb = view.findViewById(R.id.sb_lightness);
        childPicture = view.findViewById(R.id.iv_child_picture);
        openControl = view.findViewById(R.id.tv_open_control);
        closeControl = view.findViewById(R.id.tv_close_control);
        mTitleView=view.findViewById(R.id.title_gemstone_elves);
        mTitleView.clearBackGroud();
        mTitleView.setHead("宝石精灵");
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                getActivity().finish();
            }

            @Override
            public void onFunction() {
                // The dialog reports the chosen item as an int: 3 opens the description screen
                // tagged "027", 7 opens the alias screen with this device's ziId, type, model,
                // address id and device id.
                final DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int msg) {
                        switch (msg) {
                            case 3:
                                //说明
                                Intent intent4 = new Intent(getContext(), VoiceDeclareActivity.class);
                                intent4.putExtra("tag", "027");
                                startActivity(intent4);
                                break;
                            case 7:
                                //设置别名
                                Intent intent2 = new Intent(getContext(), DeviceOtherNameActivity.class);
                                intent2.putExtra("ziId", ziId);
                                intent2.putExtra("deviceType", devicesBean.getDeviceType());
                                intent2.putExtra("deviceModel", devicesBean.getDeviceModel());
                                intent2.putExtra("addressId", devicesBean.getAddressId());
                                intent2.putExtra("deviceId", devicesBean.getId());
                                startActivity(intent2);
                                break;
                        }
                    }
                });

                dialog.setContent();
                dialog.setLearn();//语音学习
                dialog.setSureBtn();
                dialog.setOtherNameGone();

                dialog.setCancelable(false);
                // Anchors the dialog to the bottom edge and stretches it to full screen width;
                // this needs the dialog already created, so it comes after the constructor and
                // before show().
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
                dialog.show();
            }

            @Override
            public void onFunctionText() {

            }
        });
        childPosition.setText(addressName);
    }

    private void initListener(){
        childPicture.setOnClickListener(this);
        openControl.setOnClickListener(this);
        closeControl.setOnClickListener(this);
        // Changes are only logged while dragging; a command is sent when the finger lifts, so one
        // drag gives one "dimming" request with the final value. setProgress from callBackUiThread
        // does not call onStopTrackingTouch, so state read from the server is not sent back.
        brightNessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i("GemstoneElvesFragment", "onProgressChanged()"+progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("GemstoneElvesFragment", "onStopTrackingTouch()"+seekBar.getProgress());
                subsetControl("dimming",seekBar.getProgress());
            }
        });
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId){
            // The brightness argument is 0 for power commands; subsetControl only reads it for
            // "dimming".
            case R.id.tv_open_control:
                subsetControl("power",0);
                break;
            case R.id.tv_close_control:
                subsetControl("poweroff",0);
                break;
        }
    }

    private void initLoadDialog(){
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    private void callBackUiThread(Message message) {

        // Only two message codes lead to widget changes here.
        switch (message.what) {
            case Constans.APP_CONTROL_SUCCESS:

                // The pushed message is a JSON string mapped onto NettyEntity; the checks below
                // drop pushes for other device types or other device ids.
                NettyEntity mNettyEntity= JSON.parseObject(message.obj.toString(),NettyEntity.class);
                if(mNettyEntity.getDeviceType().equals("027")){

                    if(id.equals(mNettyEntity.getDeviceIds())){
                        // Open flag "1" or "2" counts as on. For example openFlag "2" with
                        // brightness "40" checks the box and moves the bar to 40.
                        if(mNettyEntity.getOpenFlag().equals("1")||mNettyEntity.getOpenFlag().equals("2")){
                            childPicture.setChecked(true);
                        }else{
                            childPicture.setChecked(false);
                        }
                        // The brightness string must be a plain integer, or parseInt throws a
                        // NumberFormatException.
                        brightNessSb.setProgress(Integer.parseInt(mNettyEntity.getBrightness()));

                    }
                }

                break;

            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS:
                // Unlike the pushed case, only open flag "1" counts as on here.
                DeviceStateEntity mDeviceStateEntity = (DeviceStateEntity) message.obj;
                if(mDeviceStateEntity.getData().getOpenFlag().equals("1")){
                    childPicture.setChecked(true);
                }else{
                    childPicture.setChecked(false);
                }
                brightNessSb.setProgress(Integer.parseInt(mDeviceStateEntity.getData().getBrightness()));
                break;
        }
    }

    /**
     * Static and holding the fragment through a WeakReference, so messages still in the queue do
     * not keep the fragment strongly reachable.
     */
    private static class UIHandle extends Handler {

        WeakReference<GemstoneElvesFragment> weakReference;

        public UIHandle(GemstoneElvesFragment gemstoneElvesActivity) {
            // The no-argument Handler constructor binds to the looper of the creating thread;
            // built in onCreate, it runs handleMessage on the main thread.
            super();
            weakReference = new WeakReference<GemstoneElvesFragment>(gemstoneElvesActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * Sends an async GET with device id, type, model and ziId. A reply whose flag is 1 becomes
     * QUERY_DEVICE_LASTINFO_SUCCESS carrying the parsed entity. Any other flag, or a failed
     * request, becomes QUERY_DEVICE_LASTINFO_FAIL carrying the message text.
     */
    private void queryDeviceLastInfo(String id, String deviceType){
        NetWorkUtil netUtil = NetWorkUtil.instans();
        HashMap<String, String> parmMap = new HashMap<>();
        parmMap.put("deviceId",id);
        parmMap.put("deviceType", deviceType);
        parmMap.put("deviceModel", devicesBean.getDeviceModel());
        parmMap.put("ziId", ziId);
        netUtil.requestGetByAsy("subset/getLastStatus?", parmMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()"+result);
                DeviceStateEntity mDeviceStateEntity = JSON.parseObject(result, DeviceStateEntity.class);
                if(1 == mDeviceStateEntity.getFlag()){
                    Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    msg.obj = mDeviceStateEntity;
                    msg.arg1 = R.string.position;
                    mHandler.sendMessage(msg);
                }else {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                    msg.obj = mDeviceStateEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Builds the command from the bean's id, type and ziId plus the operation name; deviceModel is
     * sent as the fixed "0" and waitReturn as "true".
     */
    private void subsetControl(final String oper,int brightNess){
        AdditionEntity addEntity = new AdditionEntity();
        // Only "dimming" adds a brightness value, as its decimal string (progress 55 gives "55").
        // For "power" and "poweroff" the body is an AdditionEntity with no addition set.
        if(oper.equals("dimming")){
            AdditionEntity.AdditionBean additionBean = new AdditionEntity.AdditionBean();
            additionBean.setBrightness(String.valueOf(brightNess));
            addEntity.setAddition(additionBean);
        }
        // Called before the request is sent, so it runs on every command, including ones that
        // later fail.
        ShakeUtil.setShake(getContext());
        NetWorkUtil netUtil =  NetWorkUtil.instans();
        HashMap<String, Object> reqMap = new HashMap<>();
        reqMap.put("deviceId",id);
        reqMap.put("deviceModel", "0");
        reqMap.put("deviceType",deviceType);
        reqMap.put("ziId",ziId);
        reqMap.put("oper",oper);
        reqMap.put("waitReturn","true");

        // Query parameters go in reqMap and the AdditionEntity goes as the JSON body; the reply is
        // handled asynchronously, and nothing here waits for it.
        netUtil.requestPostByAsyBody("subset/control?",reqMap,JSONObject.toJSONString(addEntity),new NetWorkUtil.ReqCallBack(){
            @Override
            public void onSuccess(String result){
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()"+result);
                SimpleEntty setReturn = JSON.parseObject(result, SimpleEntty.class);
                // A reply flag of 1 posts nothing. Any other flag, or a failed request, posts code
                // 170 with the server or failure message.
                if(1 != setReturn.getFlag()){
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = setReturn.getMsg();
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }
}
