/*
 * Shows the channels of a 485 switch panel taken from the "devicesBean" intent extra and lets the
 * user rename each channel through ModifyTypeActivity. initView lays out up to five name slots,
 * hides the ones the channel count does not use, and ties each visible slot to a child index. A
 * tap on a slot stores that index in modifyPosition and starts ModifyTypeActivity for request
 * 1009. onActivityResult then writes the returned name into the matching slot and into the child.
 * Leaving by the title back button or the system back key hands the bean back to the caller with
 * result code 1002, while the network helpers report their outcome as Messages on mHandler for
 * callBackUiThread.
 */
package com.mivoria.z1.panel485;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.YblPanelControlEvent;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ModifyTypeActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//485面板
public class Panel485ModifyActivity extends BaseActivity {
    //开关面板的类型，是几路面板
    private String panelType;
    private CompoundButton lastTimeCheckBox;
    private RelativeLayout[] timeCheckBox = new RelativeLayout[5];
    private TextView[] lightNames = new TextView[5];
    private TextView aiNameAndState;
    private ImageView localControlIv;
    private TextView panelPosition;
    private LinearLayout ll_bg;
    private LinearLayout sixPanelLl;
    private LoadingDialog mLoadingDialog;
    /**
     * Panel being edited: read from the intent in initView, renamed in place when a 1009 result
     * arrives, and sent back with result code 1002.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Channels of the panel in child order; the index into this list is what toModifyType and
     * subsetControl receive.
     */
    private List<AllDeviceEntity.DataBean.DeviceBean.ChildrenBean> childrenBeans;
    private List<Integer> positionIds = new ArrayList<>();
    private List<Integer> nameIds = new ArrayList<>();
    private List<String> condition = new ArrayList<>();
    private String id;
    private String ziId;
    private String allDate;
    /**
     * Channel count of the panel, set from the bean in initView; it picks the hotel background,
     * which slots stay visible, and how child indices map onto slots.
     */
    private int deviceCount = 1;
    private TitleView mTitleView;
    /**
     * Child index of the last channel sent to ModifyTypeActivity, read back in onActivityResult to
     * know which name to update.
     */
    private int modifyPosition = 0;
    private TextView tv_child_position;

    /**
     * Builds an instance with devicesBean preset; when onCreate runs, initView replaces that field
     * with the bean from the intent extra.
     */
    public static Panel485ModifyActivity getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        Panel485ModifyActivity panelLight = new Panel485ModifyActivity();
        panelLight.devicesBean = devicesBean;
        return panelLight;
    }

    /**
     * Logs each panel-control event's text followed by its length; nothing on screen changes.
     */
    public void onEventMainThread(YblPanelControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg + msg.length());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acyivity_panel_485_light_modify);
        initView();
        initListener();
    }

    private void initView() {
        // The caller must supply a devices bean under "devicesBean"; its children, id, ziId and
        // channel count drive all the setup below.
        devicesBean = (DeviceEntityV4.DataBean.DevicesBean) getIntent().getSerializableExtra("devicesBean");
        childrenBeans = devicesBean.getChildren();
        id = devicesBean.getId();
        ziId = devicesBean.getZiId();
        panelType = String.valueOf(devicesBean.getDeviceCount());
        deviceCount = devicesBean.getDeviceCount();
        ll_bg = findViewById(R.id.ll_bg);
        panelPosition = findViewById(R.id.tv_panel_position);
        aiNameAndState = findViewById(R.id.tv_ai_state);
        localControlIv = findViewById(R.id.iv_local_control);
        sixPanelLl = findViewById(R.id.ll_six_panel);
        mTitleView = (TitleView) findViewById(R.id.title_music);
        mTitleView.setHead("修改开关面板类型");
        mTitleView.clearBackGroud();
        mTitleView.setHeadFuntionGone();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // Both back paths return the same result: code 1002 with devicesBean, including
                // any names changed here. The class named in the Intent plays no part in routing a
                // result set with setResult.
                Intent intent = new Intent(Panel485ModifyActivity.this,Panel485Fragment.class);
                intent.putExtra("devicesBean",devicesBean);
                setResult(1002,intent);
                finish();
            }

            @Override
            public void onFunction() {
            }

            @Override
            public void onFunctionText() {
            }
        });
        // Only hotel builds swap the background, chosen by channel count 1 to 4; any other count
        // keeps the layout's default.
        if(AppIdUtil.isHotel()){
            switch (deviceCount){
                case 1:
                    ll_bg.setBackgroundResource(R.drawable.pic_control_scene);
                    break;
                case 2:
                    ll_bg.setBackgroundResource(R.drawable.pic_control_scene2);
                    break;
                case 3:
                    ll_bg.setBackgroundResource(R.drawable.pic_control_scene3);
                    break;
                case 4:
                    ll_bg.setBackgroundResource(R.drawable.pic_control_scene4_485);
                    break;
                default:
                    break;
            }
        }

        // Slot order is fixed: indices 0 to 4 are rb_panel_1, rb_panel_2, rb_panel_3, rb_panel_31
        // and rb_panel_4, and nameIds lists the name views in the same order, so lightNames[i]
        // belongs to timeCheckBox[i].
        positionIds.add(R.id.rb_panel_1);
        positionIds.add(R.id.rb_panel_2);
        positionIds.add(R.id.rb_panel_3);
        positionIds.add(R.id.rb_panel_31);
        positionIds.add(R.id.rb_panel_4);
        nameIds.add(R.id.tv_name1);
        nameIds.add(R.id.tv_name2);
        nameIds.add(R.id.tv_name3);
        nameIds.add(R.id.tv_name31);
        nameIds.add(R.id.tv_name4);
        for (int i = 0; i < positionIds.size(); i++) {
            // Both view arrays hold five entries. Because return leaves initView entirely, a sixth
            // id would also skip the visibility and name setup below.
            if (i >= 5) {
                return;
            }
            lightNames[i] = (TextView) findViewById(nameIds.get(i));
            timeCheckBox[i] = (RelativeLayout) findViewById(positionIds.get(i));
            timeCheckBox[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Slots map back to child indices. rb_panel_3 and rb_panel_31 both give child
                    // 2: a 3-way panel shows child 2 in rb_panel_3, while a 4-way panel hides that
                    // slot and shows child 2 in rb_panel_31.
                    switch(view.getId()){
                        case R.id.rb_panel_1:
                            toModifyType(0);
                            break;
                        case R.id.rb_panel_2:
                            toModifyType(1);
                            break;
                        case R.id.rb_panel_3:
                            toModifyType(2);
                            break;
                        case R.id.rb_panel_31:
                            toModifyType(2);
                            break;
                        case R.id.rb_panel_4:
                            toModifyType(3);
                            break;
                    }
                }
            });
        }

        // A 1-way panel keeps only slot 0, a 2-way panel slots 0 and 1, and a 3-way panel slots 0
        // to 2. A 4-way panel hides slot 2 and shows the extra row holding the later slots.
        switch(deviceCount){
            case 1:
                sixPanelLl.setVisibility(View.GONE);
                timeCheckBox[1].setVisibility(View.GONE);
                timeCheckBox[2].setVisibility(View.GONE);
                break;
            case 2:
                sixPanelLl.setVisibility(View.GONE);
                timeCheckBox[2].setVisibility(View.GONE);
                break;
            case 3:
                sixPanelLl.setVisibility(View.GONE);
                break;
            case 4:
                sixPanelLl.setVisibility(View.VISIBLE);
                timeCheckBox[2].setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // For any count other than 4, child i lands in slot i. For 4, children 0 to 3 land in
        // slots 0, 1, 3 and 4.
        for (int i = 0; i < childrenBeans.size(); i++) {
            //4路面板隐藏了第三个位置，第三、四路的名称依次放到后面的位置
            if (deviceCount == 4) {
                if (i == 3) {
                    setItemName(i, 4);
                } else if (i == 2) {
                    setItemName(i, 3);
                } else {
                    setItemName(i, i);
                }
            } else {
                setItemName(i, i);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Same result as the title bar's back button, so the system back key also hands the edited
        // bean back.
        Intent intent = new Intent(Panel485ModifyActivity.this,Panel485Fragment.class);
        intent.putExtra("devicesBean",devicesBean);
        setResult(1002,intent);
        finish();
    }

    /**
     * Copies the name of child index into slot position and enables that name view; the two
     * numbers differ only for the last two channels of a 4-way panel.
     */
    private void setItemName(int index, int position) {
        lightNames[position].setText(childrenBeans.get(index).getName());
        lightNames[position].setEnabled(true);
    }

    private void toModifyType(int index) {
        modifyPosition = index;
        Intent intent = new Intent(Panel485ModifyActivity.this,ModifyTypeActivity.class);
        // The child's subType goes out as lightType, while deviceType is fixed at "008" and
        // addressId at "1" for every channel.
        intent.putExtra("lightType",childrenBeans.get(index).getSubType());
        intent.putExtra("ziId",ziId);
        intent.putExtra("deviceType","008");
        intent.putExtra("deviceModel",childrenBeans.get(index).getDeviceModel());
        intent.putExtra("addressId","1");
        intent.putExtra("deviceId",childrenBeans.get(index).getId());
        // An empty panel name is replaced by the default label 灯光.
        if(devicesBean.getDeviceName().isEmpty()){
            intent.putExtra("deviceName","灯光");
        }else{
            intent.putExtra("deviceName",devicesBean.getDeviceName());
        }
        // Request code 1009 is what onActivityResult matches to apply the returned name.
        startActivityForResult(intent,1009);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery to this instance once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Holds the activity only weakly, so a queued message does not keep it reachable; each message
     * is passed to callBackUiThread.
     */
    private static class UIHandle extends Handler {
        WeakReference<Panel485ModifyActivity> weakReference;

        public UIHandle(Panel485ModifyActivity panelLight) {
            weakReference = new WeakReference<Panel485ModifyActivity>(panelLight);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.DELETE_CHILDDEVICE_SUCCESS:
                ToastUtil.show(Panel485ModifyActivity.this, "删除成功");
                // After the success toast, the screen finishes 2000 ms later.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
                break;
            case Constans.DELETE_CHILDDEVICE_FAIL:
                ToastUtil.show(Panel485ModifyActivity.this,  (String) msg.obj);
                break;
            case Constans.SHOW_LOCAL_CONTROL:
                // msg.obj must be a String. Only "1" shows the local-control icon; any other value
                // hides it.
                if (((String) msg.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Toggles one channel's on/off state on the server. The local openFlag is updated before the
     * request is sent, and neither callback changes it back.
     */
    private void subsetControl(final int index) {
        String deviceType = "power";
        AllDeviceEntity.DataBean.DeviceBean.ChildrenBean.LastInfoBean lastInfoBean = childrenBeans.get(index).getLastInfo();
        // Flag "1" becomes "0" and sends "poweroff"; any other flag becomes "1" and sends "power".
        // A channel with no lastInfo gets a new one with flag "1" and sends "power".
        if (lastInfoBean != null) {
            if (childrenBeans.get(index).getLastInfo().getOpenFlag().equals("1")) {
                childrenBeans.get(index).getLastInfo().setOpenFlag("0");
                deviceType = "poweroff";
            } else {
                childrenBeans.get(index).getLastInfo().setOpenFlag("1");
            }
        } else {
            lastInfoBean = new AllDeviceEntity.DataBean.DeviceBean.ChildrenBean.LastInfoBean();
            lastInfoBean.setOpenFlag("1");
            childrenBeans.get(index).setLastInfo(lastInfoBean);
        }


        ShakeUtil.setShake(Panel485ModifyActivity.this);
        NetWorkUtil networkUtil = NetWorkUtil.instans();

        // The channel is addressed by its own id and model under the panel's ziId, with deviceType
        // fixed at "008".
        Map<String, Object> paraMap = new HashMap<>();
        paraMap.put("deviceId", childrenBeans.get(index).getId());
        paraMap.put("deviceModel", childrenBeans.get(index).getDeviceModel());
        paraMap.put("deviceType", "008");
        paraMap.put("ziId", ziId);
        paraMap.put("oper", deviceType);
        networkUtil.requestPostByAsyBody("subset/control?", paraMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                // Only a reply whose flag is not 1 produces message 170 with the server's text; a
                // successful reply sends nothing.
                if (1 != simpleEntty.getFlag()) {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                // Transport failures use the same code 170, carrying the error text.
                Message msg = mHandler.obtainMessage(170);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }
    /**
     * 删除设备
     */

    private void subsetDelete() {
        // Deletes the whole panel by its own id and model rather than a single channel; it uses
        // the same "008" type as the control request.
        NetWorkUtil networkUtil = NetWorkUtil.instans();

        Map<String, Object> paraMap = new HashMap<>();
        paraMap.put("deviceId", id);
        paraMap.put("deviceModel", devicesBean.getDeviceModel());
        paraMap.put("deviceType", "008");
        paraMap.put("ziId", ziId);

        networkUtil.requestPostByAsyBody("subset/delete?", paraMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                // Flag 1 sends DELETE_CHILDDEVICE_SUCCESS, which toasts and later closes the
                // screen. Any other flag sends DELETE_CHILDDEVICE_FAIL with the server's message.
                if (1 == simpleEntty.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_SUCCESS);
                    msg.obj = simpleEntty;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode){
            case 1002:
                // A 1002 result with a "data" extra becomes the panel's addressId and is shown as
                // its address name.
                if( data!=null && data.getExtras().get("data") != null) {
                    devicesBean.setAddressId((String)(data.getExtras().get("data")));
                    panelPosition.setText(AddressNameUtil.getAddressName((String)(data.getExtras().get("data"))));
                }
                break;
            case 1009:
                // Only a result that carries "deviceName" changes anything; a cancelled or empty
                // result leaves the names as they were.
                if( data!=null && data.getExtras().get("deviceName") != null) {
                    String name = data.getExtras().get("deviceName").toString();
                    // Turns the child index back into a slot. On a 4-way panel, child 2 goes to
                    // slot 3 and child 3 to slot 4; for example modifyPosition 3 gives slot 4, and
                    // child 1 stays in slot 1.
                    int slot = (deviceCount == 4 && modifyPosition >= 2) ? modifyPosition + 1 : modifyPosition;
                    lightNames[slot].setText(name);
                    // The child inside the bean is renamed too, so the 1002 result sent on back
                    // carries the new name.
                    devicesBean.getChildren().get(modifyPosition).setName(name);
                }
                break;
        }
    }

    private void initLoadDialog() {
        // Each call creates and shows a new dialog and replaces the reference to any earlier one.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    private void initListener() {

    }
}
