/*
 * Shows a grid of candidates passed in by the caller. The user picks one, and the current device
 * is bound to that entry's ziId through the subset/bindAiDevice request; the same request with an
 * empty ziId removes an existing binding. For several device types, the house's appliance list is
 * fetched first, and candidates that already hold a device of the same type are dropped from the
 * grid. Network callbacks post Message objects to mHandler, and callBackUiThread switches on their
 * what codes to filter the list, show toasts or close the screen. Both back paths return result
 * code 1009 with the current binding under "gateWayName".
 */
package com.mivoria.z1.version5;

import android.content.Intent;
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
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.light.LightOneActivity;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.adapter.ChooseA1Adapter;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.wifi.switcher.WifiSwitcherDetailActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class ChooseA1OrUnbindActivity extends BaseActivity {
    /**
     * Candidate entries from the "dataBeanList" extra; the grid is built on this list, and
     * filtering removes entries from it in place.
     */
    private List<DeviceSimpleEntity.DataBean> dataBeanList;
    private ChooseA1Adapter mChooseA1Adapter;
    /**
     * The ziId of the last tapped grid item; it stays null until a tap, and the confirm button
     * will not bind while it is null.
     */
    private String ziId;
    private RecyclerView deviceNumberRv;
    private TitleView mTitleView;
    private Button bt_next;
    private TextView bt_unbind;
    private String deviceType;//设备类型
    private String deviceModel = "";//设备型号
    private String subVersion="";//从属版本
    private String deviceVersion;//设备版本
    /**
     * The ziId the device is bound to now. A value containing "wifi" is treated as no binding, an
     * empty string is sent to unbind, and the value is returned to the caller on back.
     */
    private String bindZiId="";//已绑定的灵智Id
    private String parentThirdDeviceId = "";//父设备Id

    /**
     * Logs the event text and closes the screen for any EventBusEntity delivered here; case 169
     * posts such an event to the default bus after a bind or unbind succeeds.
     */
    public void onEventMainThread(EventBusEntity mEvent) {
        Log.e("nettyUtil", mEvent.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_a1_add_device);
        initView();
    }

    private void initView() {
        // The caller must supply the deviceType, deviceModel and ziId extras, because each is read
        // with toString and a missing one throws.
        dataBeanList = (List<DeviceSimpleEntity.DataBean>) getIntent().getSerializableExtra("dataBeanList");
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        bindZiId = getIntent().getExtras().get("ziId").toString();

        bt_unbind = (TextView) findViewById(R.id.bt_unbind);
        bt_next = (Button) findViewById(R.id.bt_next);
        bt_next.setText("确定");
        deviceNumberRv = (RecyclerView) findViewById(R.id.rv_device_number);
        mTitleView = (TitleView) findViewById(R.id.title_device_number);
        // Type "010" with model "4", or type "023", gets the special binding heading; the confirm
        // button uses the same test to decide whether binding is allowed.
        if((deviceType.equals("010") && deviceModel.equals("4")) || deviceType.equals("023")){
            mTitleView.setHead("绑定语音管家");
        }else{
            mTitleView.setHead(R.string.add_device);
        }

        mTitleView.setHeadColor(0xff000000);
        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                Intent intent = new Intent(ChooseA1OrUnbindActivity.this, WifiSwitcherDetailActivity.class);
                intent.putExtra("gateWayName", bindZiId);
                setResult(1009, intent);
                finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });

        // Only these eight types trigger the appliance query that filters out candidates already
        // in use; for other types the list is shown as passed in.
        if(deviceType.equals("003") || deviceType.equals("001") || deviceType.equals("004") || deviceType.equals("006")
                || deviceType.equals("005") || deviceType.equals("017") || deviceType.equals("028") || deviceType.equals("029")){
            //获取所有的灵智Id信息
            getApplicanceList();
        }

        mChooseA1Adapter = new ChooseA1Adapter(this, dataBeanList);
        // Lays the candidates out in three columns.
        GridLayoutManager mmLayoutManager = new GridLayoutManager(this, 3);
        //设置布局管理器
        deviceNumberRv.setHasFixedSize(true);
        deviceNumberRv.setLayoutManager(mmLayoutManager);
        //设置适配器
        deviceNumberRv.setAdapter(mChooseA1Adapter);

        mChooseA1Adapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A tap records the choice and enables the confirm button, which starts disabled
                // when nothing is bound.
                ziId = dataBeanList.get(position).getZiId();
                bt_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                bt_next.setClickable(true);
                bt_next.setEnabled(true);
                // The address and floor are stored in shared Constans fields, which the
                // child-device cases read later when they open LightOneActivity; the floor falls
                // back to getFloorCode when getFloor is empty or null.
                Constans.localAddAddressId = dataBeanList.get(position).getAddressId();
                if(!TextUtils.isEmpty(dataBeanList.get(position).getFloor())){
                    Constans.localAddFloorId = dataBeanList.get(position).getFloor();
                }else {
                    Constans.localAddFloorId = dataBeanList.get(position).getFloorCode();
                }
                // The branch depends on the first entry's type, not the tapped one's. A "022" list
                // records the tapped entry's id as the parent device. Any other list records the
                // tapped entry's version and sets subVersion to "Y" when its model starts with
                // "B": model "B2" gives "Y", and "A1" gives "".
                if(dataBeanList.get(0).getDeviceType() != null && dataBeanList.get(0).getDeviceType().equals("022")){
                    parentThirdDeviceId = dataBeanList.get(position).getId();
                }else{
                    deviceVersion = dataBeanList.get(position).getAddition().getDeviceVersion();
                    if(dataBeanList.get(position).getDeviceModel().substring(0,1).equals("B")){
                        subVersion = "Y";
                    }else{
                        subVersion = "";
                    }
                }
            }
        });

        bt_unbind.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                final ConfirmNextDialog mConfirmDialog = new ConfirmNextDialog(ChooseA1OrUnbindActivity.this, new Callback() {
                    @Override
                    public void callback(int flag) {
                        // Only flag 1 proceeds. Clearing bindZiId first makes the request send an
                        // empty ziId, and it lets case 169 tell an unbind from a bind.
                        if(flag == 1){
                            bindZiId = "";
                            subsetBindaidevice();
                        }
                    }

                });
                mConfirmDialog.setTopTxt("是否确定解除绑定？");
                mConfirmDialog.setContent("解除绑定该WiFi设备，将无法使用语音场景模式控制");
                mConfirmDialog.setCancelable(false);
                mConfirmDialog.show();
            }
        });

        bt_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Binding happens only after a grid tap, and only for the types that get the
                // special heading; for any other type the button does nothing.
                if(ziId != null && ((deviceType.equals("010") && deviceModel.equals("4")) || deviceType.equals("023"))){
                    bindZiId = ziId;
                    subsetBindaidevice();
                }
            }
        });

        // A "wifi" value means nothing is bound, so unbinding is hidden and confirm stays disabled
        // until a tap; otherwise the adapter is given the current binding so it can mark it.
        if(bindZiId.contains("wifi")){
            bt_unbind.setVisibility(View.GONE);
            bt_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
            bt_next.setClickable(false);
            bt_next.setEnabled(false);
        }else{
            bt_unbind.setVisibility(View.VISIBLE);
            mChooseA1Adapter.setNowZiName(bindZiId);
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the same result as the title back arrow: code 1009 with bindZiId, which reflects
        // any bind or unbind made on this screen.
        Intent intent = new Intent(ChooseA1OrUnbindActivity.this, WifiSwitcherDetailActivity.class);
        intent.putExtra("gateWayName", bindZiId);
        setResult(1009, intent);
        finish();
    }

    /**
     * Wi-Fi绑定设备
     */
    private void subsetBindaidevice(){
        // Sends the deviceId extra (which must exist), the model, the type and bindZiId. A parsed
        // reply with flag 1 goes to case 169 with the entity; any other flag, or a transport
        // failure, goes to case 170 with the text to show.
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String,String> params = new HashMap<>();
        params.put("deviceId",getIntent().getExtras().get("deviceId").toString());
        params.put("deviceModel",deviceModel);
        params.put("deviceType",deviceType);
        params.put("ziId", bindZiId);
        mNetWorkUtil.requestPostByAsynewApi("subset/bindAiDevice?", params,new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetBindaidevice", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if(1==simpleEntty.getFlag()){
                    Message message = mHandler.obtainMessage(169);
                    message.obj = simpleEntty;
                    mHandler.sendMessage(message);
                }else {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message Rmessage = mHandler.obtainMessage(170);
                Rmessage.obj = message;
                mHandler.sendMessage(Rmessage);
            }
        });
    }

    /**
     * 获取所有的的灵智id
     */
    private void getApplicanceList(){
        // Lists all appliances of the house whose id is saved in shared preferences. A reply with
        // flag 1 yields INDEX_APPLICANCE_LIST_SUCCESS; anything else yields GETZIINFO_FAIL, which
        // leaves the grid unfiltered.
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String,String> params = new HashMap<>();
        params.put("houseId", SharedpreferencesUtil.get("houseId",""));
        params.put("withControlKey","false");
        params.put("isMerge485","false");
        mNetWorkUtil.requestGetByAsy("appliance/list?", params,new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getApplicanceList5", result);
                AllDeviceEntity mDevicControEntity = JSON.parseObject(result, AllDeviceEntity.class);
                if(1==mDevicControEntity.getFlag()){
                    Message message = mHandler.obtainMessage(Constans.INDEX_APPLICANCE_LIST_SUCCESS);
                    message.obj = mDevicControEntity;
                    mHandler.sendMessage(message);
                }else {
                    Message message = mHandler.obtainMessage(Constans.GETZIINFO_FAIL);
                    message.obj = mDevicControEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message Rmessage = mHandler.obtainMessage();
                Rmessage.what = Constans.GETZIINFO_FAIL;
                Rmessage.obj = message;
                mHandler.sendMessage(Rmessage);
            }
        });
    }

    @Override
    public void callBackUiThread(Message message){
        switch (message.what){
            case Constans.INDEX_APPLICANCE_LIST_SUCCESS:
                AllDeviceEntity mDevice = (AllDeviceEntity) message.obj;
                // For each group's devices of this screen's deviceType, every candidate with the
                // same ziId is removed. For example, if a group holds a type "003" device with
                // ziId "X" and this screen's type is "003", every candidate whose ziId is "X"
                // disappears from the grid.
                if(mDevice!=null && mDevice.getData().size()!=0){
                    for(int i=0;i<mDevice.getData().size();i++){
                        List<AllDeviceEntity.DataBean.DeviceBean> deviceBeanList = mDevice.getData().get(i).getDevices();
                        // Groups with no device list, or an empty one, are skipped.
                        if(deviceBeanList==null){
                            continue;
                        }
                        if(deviceBeanList.size()<=0){
                            continue;
                        }
                        for(int j = 0;j< deviceBeanList.size(); j++){
                            if (deviceBeanList.get(j).getDeviceType().equals(deviceType)) {
                                String _ziId = deviceBeanList.get(j).getZiId();
                                // Walking k downward keeps the indexes of unvisited entries valid
                                // after a removal.
                                for (int k = dataBeanList.size() - 1; k >= 0; k--) {
                                    if (_ziId.equals(dataBeanList.get(k).getZiId())) {
                                        dataBeanList.remove(k);
                                    }
                                }
                            }
                        }
                    }
                }

                // The removals were made on the list handed to the adapter, so the grid is
                // refreshed here even when nothing was removed.
                mChooseA1Adapter.notifyDataSetChanged();
                break;
            // A failed appliance query is ignored, and all candidates stay visible.
            case Constans.GETZIINFO_FAIL:
                break;
            // Both child-device codes open LightOneActivity with the chosen ziId and the address
            // saved when the item was tapped.
            case Constans.ADD_CHILDDEVICE_SUCCESS:
            case Constans.ADD_CHILDDEVICE:
                Intent intent = new Intent(this, LightOneActivity.class);
                intent.putExtra("isFirst",  "1");
                intent.putExtra("ziId", ziId);
                intent.putExtra("addressId",Constans.localAddAddressId);
                startActivity(intent);
                break;
            case Constans.ADD_CHILDDEVICE_FAIL:
                ToastUtil.show(ChooseA1OrUnbindActivity.this, (String)message.obj);
                break;
            case 169:
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                // An empty bindZiId means the request was an unbind, so the grid marker moves to
                // "wifi", the no-binding value.
                if(bindZiId.isEmpty()){
                    bt_unbind.setVisibility(View.GONE);
                    ToastUtil.show(ChooseA1OrUnbindActivity.this, "解除绑定成功");
                    mChooseA1Adapter.setNowZiName("wifi");
                }else{
                    bt_unbind.setVisibility(View.VISIBLE);
                    ToastUtil.show(ChooseA1OrUnbindActivity.this, "绑定成功");
                }
                // The screen closes 1000 ms after the toast; this path sets no activity result of
                // its own.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);

                break;
            // Shows the server message or the failure text passed by subsetBindaidevice.
            case 170:
                ToastUtil.show(ChooseA1OrUnbindActivity.this, (String)message.obj);
                break;
        }
    }

}
