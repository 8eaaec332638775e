/*
 * Shows one scene-trigger sub-device and lets the user bind its keys, rename it, move it to
 * another room or delete it. The device arrives through getInstance and is restored from the
 * arguments in onCreate. initView copies its ids into fields and shows two config rows. On every
 * resume, queryStudyValue asks the server for the stored key bindings. Each network callback posts
 * a Message to UIHandle, which hands it to callBackUiThread; that method fills the rows, names and
 * modelIds that onClick later sends on. onCreate must set devicesBean and mHandler before
 * onCreateView and onResume use them.
 */
package com.mivoria.z1.ybl.card;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.StudyValueEntity;
import com.mivoria.z1.database.entity.entity4.YblPanelControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.ybl.panel.PanelModelSelectActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SituationalTriggerFragment extends BaseFragment implements View.OnClickListener {
    private View fragView;
    private RelativeLayout congigOneRl, congigTwoRl, congigThreeRl, congigFourRl, congigFiveRl,congigSixRl, panelPostionRl, panelNameRl;
    private TextView congigOneTv, congigTwoTv, congigThreeTv, congigFourTv, congigFiveTv,congigSixTv, panelPostion, deleteTv;
    private TextView  tv_config_one,tv_config_two,tv_panel_name_bottom;
    private TitleView mTitleView;
    private UIHandle mHandler;
    /**
     * Last raw reply from the key query. It is kept so callBackUiThread can re-parse the obj
     * section with org.json.
     */
    private String response;
    private String panelType;
    private ImageView panelImage;
    private TextView panelName, panelNameM;
    private String id, ziId;
    /**
     * Model ids for keys 1 to 6. callBackUiThread fills them from the query reply, and onClick
     * sends the matching one as the modelId extra. A key with no binding holds the empty string,
     * never null.
     */
    private String modelId1="",modelId2="",modelId3="",modelId4="",modelId5="",modelId6="";
    private String deviceModel="",deviceAddress;
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;

    /**
     * Starts at 2 but initView always overwrites it with the device's own count.
     */
    private int deviceCount=2;
    /**
     * Pass the device only through here. It is kept in a field and, as JSON, in the arguments, so a
     * recreated fragment reads it back. initView reads devicesBean straight away and dereferences
     * it, so a fragment built any other way fails in onCreateView.
     */
    public static SituationalTriggerFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        SituationalTriggerFragment tvA1Fragment = new SituationalTriggerFragment();
        tvA1Fragment.devicesBean = devicesBean;
        Bundle args = new Bundle();
        args.putString("devicesBean", JSON.toJSONString(devicesBean));
        tvA1Fragment.setArguments(args);
        return tvA1Fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A field set by getInstance is lost when the system recreates the fragment. Only then is
        // it null, so the JSON copy in the arguments is parsed back.
        if (devicesBean == null && getArguments() != null) {
            devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registers for EventBus events; the empty onEventMainThread below is the method this
        // subscriber exposes to the bus.
        EventBus.getDefault().register(this);
        // Built here, on the main thread, so the Handler is bound to the main looper. The network
        // calls from onResume onward post to it before any UI work.
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root params are not applied against a
        // container.
        fragView = View.inflate(getActivity(), R.layout.activity_ybl_panel_three, null);
        initView(fragView);

        initListener();
        return fragView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queried on every resume, so a binding changed in PanelModelSelectActivity shows once
        // the user comes back.
        queryStudyValue();

    }

    private void initListener() {
        congigOneRl.setOnClickListener(this);
        congigTwoRl.setOnClickListener(this);
        congigThreeRl.setOnClickListener(this);
        congigFourRl.setOnClickListener(this);
        congigFiveRl.setOnClickListener(this);
        congigSixRl.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        panelPostionRl.setOnClickListener(this);
        panelNameRl.setOnClickListener(this);
    }
    /**
     * 情景触发器
     * @param view
     */
    private void initView(View view) {
        // The ids, model and address are copied out once here. Later requests and intents read
        // these fields rather than devicesBean, except subsetModify.
        id = devicesBean.getId();
        ziId = devicesBean.getZiId();
        // The device count kept as text, for example 2 becomes "2".
        panelType = String.valueOf(devicesBean.getDeviceCount());
        deviceCount = devicesBean.getDeviceCount();
        deviceModel = devicesBean.getDeviceModel();
        deviceAddress = devicesBean.getAddressId();

        congigOneRl = (RelativeLayout) view.findViewById(R.id.rl_config_one);
        congigTwoRl = (RelativeLayout) view.findViewById(R.id.rl_config_two);
        congigThreeRl = (RelativeLayout) view.findViewById(R.id.rl_config_three);
        congigFourRl = (RelativeLayout) view.findViewById(R.id.rl_config_four);
        congigFiveRl = (RelativeLayout) view.findViewById(R.id.rl_config_five);
        congigSixRl = (RelativeLayout) view.findViewById(R.id.rl_config_six);
        panelPostionRl = (RelativeLayout) view.findViewById(R.id.rl_panel_position);
        panelNameRl = (RelativeLayout) view.findViewById(R.id.rl_panel_name);

        congigOneTv = (TextView) view.findViewById(R.id.tv_config_one_position);
        congigTwoTv = (TextView) view.findViewById(R.id.tv_config_two_position);
        congigThreeTv = (TextView) view.findViewById(R.id.tv_config_three_position);
        congigFourTv = (TextView) view.findViewById(R.id.tv_config_four_position);
        congigFiveTv = (TextView) view.findViewById(R.id.tv_config_five_position);
        congigSixTv = (TextView) view.findViewById(R.id.tv_config_six_position);
        tv_config_one = (TextView) view.findViewById(R.id.tv_config_one);
        tv_config_two = (TextView) view.findViewById(R.id.tv_config_two);

        tv_panel_name_bottom = (TextView) view.findViewById(R.id.tv_panel_name_bottom);

        panelImage = (ImageView) view.findViewById(R.id.iv_panel_image);
        panelName = (TextView) view.findViewById(R.id.iv_panel_name);
        panelNameM = (TextView) view.findViewById(R.id.tv_panel_name);
        deleteTv = (TextView) view.findViewById(R.id.btn_exit);
        panelPostion = (TextView) view.findViewById(R.id.tv_panel_position);

        mTitleView = (TitleView) view.findViewById(R.id.title_panel_three);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                getActivity().finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });

        // The shared layout has six rows. This device uses only the first two, so they get fixed
        // labels and rows three to six are hidden below.
        tv_config_one.setText("上电配置：");
        tv_config_two.setText("断电配置：");
        panelPostionRl.setVisibility(View.VISIBLE);
        // Shows the room name for the stored address id. onActivityResult replaces both the id and
        // this text after a room change.
        panelPostion.setText(AddressNameUtil.getAddressName(deviceAddress));
        panelImage.setImageResource(R.drawable.pic_multifunctional);
        deleteTv.setVisibility(View.VISIBLE);
        tv_panel_name_bottom.setVisibility(View.GONE);
        congigThreeRl.setVisibility(View.GONE);
        congigFourRl.setVisibility(View.GONE);
        congigFiveRl.setVisibility(View.GONE);
        congigSixRl.setVisibility(View.GONE);
        // Without a stored device name, the title and both name views fall back to the fixed
        // default label.
        if (devicesBean.getDeviceName() != null) {
            mTitleView.setHead(devicesBean.getDeviceName());
            panelNameM.setText(devicesBean.getDeviceName());
            panelName.setText(devicesBean.getDeviceName());
        } else {
            mTitleView.setHead("情景触发器");
            panelName.setText("情景触发器");
            panelNameM.setText("情景触发器");
        }
    }

    @Override
    public void onClick(View v) {
        // The common extras are built before the switch and only the six config-row cases use this
        // intent. Delete, room and name ignore it.
        Intent intent = new Intent(getContext(), PanelModelSelectActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("deviceModel", deviceModel);
        intent.putExtra("ziId", ziId);
        // The same fixed device type is sent by the room intent, queryStudyValue and subsetDelete.
        intent.putExtra("deviceType", "041");
        switch (v.getId()) {
            case R.id.rl_config_one:
                intent.putExtra("configKey", "1");
                // keyName is the row's current text, which is empty when the key has no binding
                // yet.
                intent.putExtra("keyName", congigOneTv.getText().toString());
                intent.putExtra("modelId", modelId1);
                startActivity(intent);
                break;
            case R.id.rl_config_two:
                intent.putExtra("configKey", "2");
                intent.putExtra("keyName", congigTwoTv.getText().toString());
                intent.putExtra("modelId", modelId2);
                startActivity(intent);
                break;
            case R.id.rl_config_three:
                intent.putExtra("configKey", "3");
                intent.putExtra("keyName", congigThreeTv.getText().toString());
                intent.putExtra("modelId", modelId3);
                startActivity(intent);
                break;
            case R.id.rl_config_four:
                intent.putExtra("configKey", "4");
                intent.putExtra("keyName", congigFourTv.getText().toString());
                intent.putExtra("modelId", modelId4);
                startActivity(intent);
                break;
            case R.id.rl_config_five:
                intent.putExtra("configKey", "5");
                intent.putExtra("keyName", congigFiveTv.getText().toString());
                intent.putExtra("modelId", modelId5);
                startActivity(intent);
                break;
            case R.id.rl_config_six:
                intent.putExtra("configKey", "6");
                intent.putExtra("keyName", congigSixTv.getText().toString());
                intent.putExtra("modelId", modelId6);
                startActivity(intent);
                break;
            case R.id.btn_exit:
                // The dialog reports a flag. Only flag 1 starts the delete request, and any other
                // flag closes it with no request.
                ConfirmDialog dialog = new ConfirmDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                    @Override
                    public void callback(int flag) {
                        switch (flag) {
                            case 1:
                                subsetDelete();
                                break;
                        }
                    }
                });
                dialog.setContent(R.string.sure_delete_device);
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();
                break;
            case R.id.rl_panel_position:
                // Room change uses its own intent. The deviceModel extra here is the fixed "0",
                // not the deviceModel field.
                Intent intent5 = new Intent(getContext(), ModifyRoomActivity.class);
                intent5.putExtra("ziId", ziId);
                intent5.putExtra("deviceType","041");
                intent5.putExtra("deviceModel", "0");
                intent5.putExtra("addressId",deviceAddress);
                intent5.putExtra("deviceId", id);
                // Request code 1009 is the case onActivityResult handles for this row.
                startActivityForResult(intent5, 1009);
                break;
            case R.id.rl_panel_name:
               // The name flow is dialog first, then subsetModify, then MODIFY_NAME_SUCCESS in
               // callBackUiThread refreshes the views.
               subsetModifyName();
                break;
        }
    }
    private void subsetModifyName(){
        ConfirmNameDialog dialog = new ConfirmNameDialog(getContext(), new Callback1() {
            @Override
            public void callback(int flag, String content) {
                switch (flag) {
                    case 1:
                        // A name of only spaces is dropped with no request. A name with text is
                        // passed on untrimmed, so "  Hall " is sent with its spaces.
                        if(TextUtils.isEmpty(content.trim())) {
                            return;
                        }
                        subsetModify(content);
                        break;
                }
            }
        });
        // Caps the name input at 12 ems.
        dialog.setMaxEms(12);
        // Pre-fills the dialog with the name shown in the title.
        dialog.setOldName(mTitleView.getHead());
        dialog.setContent("修改设备名称");
        dialog.setCancleBtn(R.string.cancel);
        dialog.setSureBtn(R.string.sure);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Sends a rename for this device and posts success or failure to mHandler.
     */
    private void subsetModify(final  String deviceName){
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel",  devicesBean.getDeviceModel());
        map.put("deviceType",  devicesBean.getDeviceType());
        map.put("ziId", ziId);
        // The name key is left out for an empty name, though subsetModifyName already stops blank
        // input before it gets here.
        if (!TextUtils.isEmpty(deviceName)) {
            map.put("name", deviceName);
        }
        // The parameters go in the map and the body is an empty JSON object.
        util.requestPostByAsyBody("subset/modify?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity resultEntity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == resultEntity.getFlag()) {
                    // The new name is stored in devicesBean before the message is sent. The
                    // MODIFY_NAME_SUCCESS case reads it back from devicesBean rather than from the
                    // message.
                    devicesBean.setDeviceName(deviceName);
                    Message message = mHandler.obtainMessage(Constans.MODIFY_NAME_SUCCESS);
                    message.obj = resultEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.MODIFY_NAME_FAIL);
                    // A rejected rename carries the server's msg text, which the fail case shows
                    // as a toast.
                    message.obj = resultEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.MODIFY_NAME_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }
    /**
     * Runs every network result on the main thread through UIHandle. It acts on four message
     * codes, and any other code passes through with no effect.
     */
    public void callBackUiThread(Message message) {
        switch (message.what) {
            case Constans.QUERY_STUDY_SUCCESS:
                response = (String) message.obj;
                try {
                    // Expects a reply of the form {"obj":{"key1":{"name":…,"modelId":…},…}}. A key
                    // that is absent or null clears its row and sets its modelId to "". If key1
                    // and key2 are present and key3 is null, rows one and two get names and row
                    // three is blanked.
                    JSONObject jsonObject = new JSONObject(response).getJSONObject("obj");
                    if (!jsonObject.isNull("key1")) {
                        congigOneTv.setText(jsonObject.getJSONObject("key1").getString("name"));
                        modelId1 = jsonObject.getJSONObject("key1").getString("modelId");
                    } else {
                        congigOneTv.setText("");
                        modelId1 = "";
                    }
                    if (!jsonObject.isNull("key2")) {
                        congigTwoTv.setText(jsonObject.getJSONObject("key2").getString("name"));
                        modelId2 = jsonObject.getJSONObject("key2").getString("modelId");
                    } else {
                        congigTwoTv.setText("");
                        modelId2 = "";
                    }
                    if (!jsonObject.isNull("key3")) {
                        congigThreeTv.setText(jsonObject.getJSONObject("key3").getString("name"));
                        modelId3 = jsonObject.getJSONObject("key3").getString("modelId");
                    } else {
                        congigThreeTv.setText("");
                        modelId3 = "";
                    }
                    if (!jsonObject.isNull("key4")) {
                        congigFourTv.setText(jsonObject.getJSONObject("key4").getString("name"));
                        modelId4 = jsonObject.getJSONObject("key4").getString("modelId");
                    } else {
                        congigFourTv.setText("");
                        modelId4 = "";
                    }
                    if (!jsonObject.isNull("key5")) {
                        congigFiveTv.setText(jsonObject.getJSONObject("key5").getString("name"));
                        modelId5 = jsonObject.getJSONObject("key5").getString("modelId");
                    } else {
                        congigFiveTv.setText("");
                        modelId5 = "";
                    }
                    if (!jsonObject.isNull("key6")) {
                        congigSixTv.setText(jsonObject.getJSONObject("key6").getString("name"));
                        modelId6 = jsonObject.getJSONObject("key6").getString("modelId");
                    } else {
                        congigSixTv.setText("");
                        modelId6 = "";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("queryStudyValue", "TvA1Fragment callBackUiThread()" + e.getMessage());
                }
                break;
            case Constans.DELETE_CHILDDEVICE_SUCCESS:
                ToastUtil.show(getContext(),"删除成功");
                // The screen closes 2000 ms after the toast so the message can be seen. The null
                // check covers a fragment that has been detached during the wait.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                },2000);
                break;

            case Constans.MODIFY_NAME_SUCCESS:
                // Refreshes all three name views from devicesBean, which subsetModify has already
                // updated.
                mTitleView.setHead(devicesBean.getDeviceName());
                panelNameM.setText(devicesBean.getDeviceName());
                panelName.setText(devicesBean.getDeviceName());
                break;
            case Constans.MODIFY_NAME_FAIL:
                // message.obj is the server's msg or the failure text from onFail. Both are
                // Strings.
                ToastUtil.show(getContext(),(String) message.obj);
                break;
        }
    }

    public void onEventMainThread(YblPanelControlEvent event) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts on the request code alone. 1002 takes the new address from the "data" extra.
        switch (requestCode) {
            case 1002:
                if (data != null && data.getExtras().get("data")!= null) {
                    deviceAddress = (String) data.getExtras().get("data");
                    panelPostion.setText(AddressNameUtil.getAddressName((String)data.getExtras().get("data")));
                }
                break;

                // 1009 comes from the room row. The new address id is read from the addressId
                // extra, and only when a devicePosition extra is present.
                case 1009:
                    if (data != null && data.getExtras().get("devicePosition")!= null) {
                        deviceAddress=data.getExtras().get("addressId").toString();
                        panelPostion.setText(AddressNameUtil.getAddressName((String)data.getExtras().get("addressId")));
                    }
                    break;
        }
    }

    /**
     * 查询情景触发器信息
     */
    private void queryStudyValue() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<>();
        param.put("deviceType", "041");
        param.put("ziId", ziId);
        param.put("deviceId", id);
        // Uses string key and value parameters. On flag 1 the whole raw reply goes into the
        // message, because callBackUiThread re-parses it itself rather than using the fastjson
        // entity.
        util.requestPostByAsynew("zidevice/queryControlKey?", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryStudyValue", "onSuccess: " + result);
                StudyValueEntity resultEntity = JSON.parseObject(result, StudyValueEntity.class);
                if (1 == resultEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_STUDY_SUCCESS);
                    message.obj = result;
                    mHandler.sendMessage(message);
                } else {
                    // A server flag other than 1 and a transport failure both post
                    // QUERY_STUDY_FAIL with a text message.
                    Message message = mHandler.obtainMessage(Constans.QUERY_STUDY_FAIL);
                    message.obj = resultEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.QUERY_STUDY_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }
    /**
     * 删除子设备
     */
    private void subsetDelete() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        // Deletes by the ids copied in initView, with the same fixed device type used for the
        // query.
        map.put("deviceId", id);
        map.put("deviceModel",deviceModel);
        map.put("deviceType", "041");
        map.put("ziId", ziId);

        util.requestPostByAsyBody("subset/delete?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty resultEntity = JSON.parseObject(result, SimpleEntty.class);
                // Flag 1 means the server accepted the delete. The success case then toasts and
                // closes the activity.
                if (1 == resultEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_SUCCESS);
                    message.obj = resultEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    message.obj = resultEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                // A transport failure posts the same code as a server refusal, carrying the
                // failure text.
                Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });

    }
    /**
     * Static and holding the fragment only through a WeakReference, so messages still queued do
     * not keep a closed fragment in memory.
     */
    private static class UIHandle extends Handler {
        WeakReference<SituationalTriggerFragment> weakReference;

        public UIHandle(SituationalTriggerFragment situationalTriggerFragment) {
            weakReference = new WeakReference<>(situationalTriggerFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message goes straight to the fragment's callBackUiThread, where the switch on
            // message.what does the work.
            weakReference.get().callBackUiThread(msg);
        }
    };
}
