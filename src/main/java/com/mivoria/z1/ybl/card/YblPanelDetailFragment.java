/*
 * A fragment that shows one card panel device: its picture, name, location and up to six key rows
 * with the configuration stored for each key. The device bean comes from getInstance, or from the
 * arguments after recreation. It fills the fields in initView, and each onResume sends an
 * asynchronous request for the key configuration. Network callbacks post Messages to mHandler, and
 * callBackUiThread then updates the row labels and the modelId fields. A click on a row opens
 * PanelModelSelectActivity with that key's current name and modelId. The location row opens
 * ModifyRoomActivity, and the delete button asks for confirmation before it posts a delete request
 * and closes the activity.
 */
package com.mivoria.z1.ybl.card;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.mivoria.z1.database.entity.entity4.YblPanelControlEvent;
import com.mivoria.z1.database.entity.entity5.Key5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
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

/**
 * 插卡面板详情
 */
public class YblPanelDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The modelId of keys 1 to 6 from the last successful query. Each is "" when the server
     * returned no entry for that key, and onClick passes it on unchanged.
     */
    private String modelId1 = "";
    private String modelId2 = "";
    private String modelId3 = "";
    private String modelId4 = "";
    private String modelId5 = "";
    private String modelId6 = "";
    private TitleView mTitleView;
    private View fragView;
    private ImageView panelImage;
    private TextView panelName;
    private TextView panelPostion;//面板位置
    private TextView deleteTv;//删除
    /**
     * Carries network results to callBackUiThread. It is created in onCreate, so it is bound to
     * the main looper.
     */
    private UIHandle mHandler;
    private String id;
    private String ziId;
    /**
     * The raw JSON of the last successful key query, kept as it was received.
     */
    private String response;

    /**
     * Clickable rows for keys 1 to 6. initView hides the rows past the panel's key count.
     */
    private RelativeLayout congigOneRl;
    private RelativeLayout congigTwoRl;
    private RelativeLayout congigThreeRl;
    private RelativeLayout congigFourRl;
    private RelativeLayout congigFiveRl;
    private RelativeLayout congigSixRl;
    /**
     * Show each key's configured name from the query. onClick also reads them back as the
     * "keyName" extra.
     */
    private TextView congigOneTv;
    private TextView congigTwoTv;
    private TextView congigThreeTv;
    private TextView congigFourTv;
    private TextView congigFiveTv;
    private TextView congigSixTv;
    private TextView tv_config_one;
    private TextView tv_config_two;

    /**
     * The device's key count as a string, so initView can choose the layout by string cases.
     */
    private String panelType;
    private TextView tv_panel_name_bottom;
    private RelativeLayout panelPostionRl;

    private DeviceEntityV4.DataBean.DevicesBean devicesBean;

    /**
     * Holds only a weak reference to the fragment, so queued messages do not keep a closed
     * fragment in memory. Every message is passed on to callBackUiThread.
     */
    private static class UIHandle extends android.os.Handler {
        WeakReference<YblPanelDetailFragment> weakReference;

        public UIHandle(YblPanelDetailFragment fragment) {
            weakReference = new WeakReference<YblPanelDetailFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * This is the only place devicesBean is set, kept in a field and, as JSON, in the arguments, so
     * a recreated fragment reads it back in onCreate. initView and every onResume read it, so the
     * fragment must be created through this method rather than the bare constructor.
     */
    public static YblPanelDetailFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        YblPanelDetailFragment fragment = new YblPanelDetailFragment();
        fragment.devicesBean = devicesBean;
        Bundle args = new Bundle();
        args.putString("devicesBean", JSON.toJSONString(devicesBean));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 界面onCreate方法
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment rebuilt by the system has a null field, so the bean is parsed back from the
        // JSON that getInstance stored.
        if (devicesBean == null && getArguments() != null) {
            devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // EventBus finds onEventMainThread on this class by its name when registering.
        EventBus.getDefault().register(this);
        // Must exist before onResume, because queryStudyValue's callbacks obtain their Messages
        // from it.
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView has to run before initListener, because the rows that get listeners are looked
        // up in initView.
        fragView = View.inflate(getActivity(), R.layout.activity_ybl_panel_three, null);
        initView(fragView);
        initListener();
        return fragView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from PanelModelSelectActivity shows the labels the
        // server now holds.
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

    }

    private String deviceModel = "";

    private int deviceCount = 2;
    private String deviceAddress;

    private void initView(View view) {
        id = devicesBean.getId();
        ziId = devicesBean.getZiId();
        // For example, a count of 4 gives "4", which selects the four-key branch of the switch
        // below.
        panelType = String.valueOf(devicesBean.getDeviceCount());
        deviceCount = devicesBean.getDeviceCount();
        deviceModel = devicesBean.getDeviceModel();
        deviceAddress = devicesBean.getAddressId();


        congigOneRl = view.findViewById(R.id.rl_config_one);
        congigTwoRl = view.findViewById(R.id.rl_config_two);
        congigThreeRl = view.findViewById(R.id.rl_config_three);
        congigFourRl = view.findViewById(R.id.rl_config_four);
        congigFiveRl = view.findViewById(R.id.rl_config_five);
        congigSixRl = view.findViewById(R.id.rl_config_six);
        panelPostionRl = view.findViewById(R.id.rl_panel_position);

        congigOneTv = view.findViewById(R.id.tv_config_one_position);
        congigTwoTv = view.findViewById(R.id.tv_config_two_position);
        congigThreeTv = view.findViewById(R.id.tv_config_three_position);
        congigFourTv = view.findViewById(R.id.tv_config_four_position);
        congigFiveTv = view.findViewById(R.id.tv_config_five_position);
        congigSixTv = view.findViewById(R.id.tv_config_six_position);


        tv_config_one = view.findViewById(R.id.tv_config_one);
        tv_config_two = view.findViewById(R.id.tv_config_two);
        tv_panel_name_bottom = view.findViewById(R.id.tv_panel_name_bottom);

        panelImage = view.findViewById(R.id.iv_panel_image);
        panelName = view.findViewById(R.id.iv_panel_name);
        deleteTv = view.findViewById(R.id.btn_exit);
        panelPostion = view.findViewById(R.id.tv_panel_position);


        mTitleView = view.findViewById(R.id.title_panel_three);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setHead("插卡面板");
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

        tv_config_one.setText("插卡配置：");
        tv_config_two.setText("拔卡配置：");

        // Shows the room name for the stored address id. onActivityResult updates this text after
        // a move.
        panelPostion.setText(AddressNameUtil.getAddressName(deviceAddress));

        // Each case hides the rows above the key count. For count 3, rows four to six are hidden.
        // A count with no case, such as 5, falls to default and leaves all six rows visible.
        switch (panelType) {
            case "1":
                panelImage.setImageResource(R.drawable.pic_scene_one);
                panelName.setText(R.string.panel_one_big);
                congigTwoRl.setVisibility(View.GONE);
                congigThreeRl.setVisibility(View.GONE);
                congigFourRl.setVisibility(View.GONE);
                congigFiveRl.setVisibility(View.GONE);
                congigSixRl.setVisibility(View.GONE);
                break;
            // No image is set here, so the layout's picture stays. Only this case makes the delete
            // button visible and hides the bottom name.
            case "2":
                panelName.setText("插卡面板");
                deleteTv.setVisibility(View.VISIBLE);
                tv_panel_name_bottom.setVisibility(View.GONE);
                congigThreeRl.setVisibility(View.GONE);
                congigFourRl.setVisibility(View.GONE);
                congigFiveRl.setVisibility(View.GONE);
                congigSixRl.setVisibility(View.GONE);
                break;
            case "3":
                panelImage.setImageResource(R.drawable.pic_scene_three);
                panelName.setText(R.string.panel_three_big);
                congigFourRl.setVisibility(View.GONE);
                congigFiveRl.setVisibility(View.GONE);
                congigSixRl.setVisibility(View.GONE);
                break;
            case "4":
                // deviceModel "0", "1" or "2" picks a picture variant. Any other value keeps the
                // layout's default image.
                switch (deviceModel) {
                    case "0":
                        panelImage.setImageResource(R.drawable.pic_scene_four);
                        break;
                    case "1":
                        panelImage.setImageResource(R.drawable.pic_t3_scene_four);
                        break;
                    case "2":
                        panelImage.setImageResource(R.drawable.pic_t5_scene_four);
                        break;
                    default:
                        break;
                }
                panelName.setText(R.string.panel_four_big);
                congigFiveRl.setVisibility(View.GONE);
                congigSixRl.setVisibility(View.GONE);
                break;
            case "6":
                switch (deviceModel) {
                    case "0":
                        panelImage.setImageResource(R.drawable.pic_scene_six);
                        break;
                    case "1":
                        panelImage.setImageResource(R.drawable.pic_t3_scene_six);
                        break;
                    case "2":
                        panelImage.setImageResource(R.drawable.pic_t5_scene_six);
                        break;
                    default:
                        break;
                }
                panelName.setText(R.string.panel_six_big);
                break;
            default:
                break;
        }

    }

    /**
     * Takes no action on the event. It is needed so the subscriber registration in onCreate has a
     * handler method.
     */
    public void onEventMainThread(YblPanelControlEvent dataEvent) {


    }

    @Override
    public void onClick(View view) {
        // Built on every click, but only the six key-row cases use it. The position and delete
        // cases ignore it.
        Intent intent = new Intent(getContext(), PanelModelSelectActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("deviceModel", deviceModel);
        intent.putExtra("ziId", ziId);
        intent.putExtra("deviceType", "030");
        switch (view.getId()) {
            case R.id.rl_config_one:
                // configKey is the 1-based key number, matching the key1 to key6 names in the
                // query response.
                intent.putExtra("configKey", "1");
                // The label text from the last query, which is "" for a key with no configuration.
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
            case R.id.rl_panel_position://面板位置
                Intent intent5 = new Intent(getContext(), ModifyRoomActivity.class);
                intent5.putExtra("ziId", ziId);//设备ziId
                intent5.putExtra("deviceType", "030");//设备deviceType
                // The model extra is always "0" here, whatever this device's deviceModel is.
                intent5.putExtra("deviceModel", "0");//设备model
                intent5.putExtra("addressId", deviceAddress);//设备位置id
                intent5.putExtra("deviceId", id);//设备id
                // Request code 1009 is the case handled in onActivityResult that reads the
                // "addressId" extra.
                startActivityForResult(intent5, 1009);
                break;

            case R.id.btn_exit:
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {

                    @Override
                    public void callback(int result) {
                        // Only a result of 1, the confirm button, starts the delete. Any other
                        // result does nothing.
                        if (result == 1) {
                            subsetDelete();
                        }
                    }
                });
                confirmDialog.setContent(R.string.sure_delete_device);
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.sure);
                // Not cancelable, so the dialog closes only through one of its two buttons.
                confirmDialog.setCancelable(false);
                confirmDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * UI线程接到通知
     *
     * @param msg
     */
    public void callBackUiThread(android.os.Message msg) {

        // Only query success and delete success are handled. QUERY_STUDY_FAIL and
        // DELETE_CHILDDEVICE_FAIL reach default and are dropped without a message to the user.
        switch (msg.what) {
            case Constans.QUERY_STUDY_SUCCESS:
                response = (String) msg.obj;
                try {
                    JSONObject result = new JSONObject(response);
                    // The key entries must sit inside an "obj" object. If it is missing, a
                    // JSONException is thrown and no label changes.
                    JSONObject obj = result.getJSONObject("obj");

                    // isNull is true both when the key is absent and when it is JSON null. The
                    // label and modelId are then cleared, so a key removed on the server does not
                    // keep its old value.
                    if (!obj.isNull("key1")) {
                        congigOneTv.setText(obj.getJSONObject("key1").getString("name"));
                        modelId1 = obj.getJSONObject("key1").getString("modelId");
                    } else {
                        congigOneTv.setText("");
                        modelId1 = "";
                    }
                    if (!obj.isNull("key2")) {
                        congigTwoTv.setText(obj.getJSONObject("key2").getString("name"));
                        modelId2 = obj.getJSONObject("key2").getString("modelId");
                    } else {
                        congigTwoTv.setText("");
                        modelId2 = "";
                    }
                    if (!obj.isNull("key3")) {
                        congigThreeTv.setText(obj.getJSONObject("key3").getString("name"));
                        modelId3 = obj.getJSONObject("key3").getString("modelId");
                    } else {
                        congigThreeTv.setText("");
                        modelId3 = "";
                    }
                    if (!obj.isNull("key4")) {
                        congigFourTv.setText(obj.getJSONObject("key4").getString("name"));
                        modelId4 = obj.getJSONObject("key4").getString("modelId");
                    } else {
                        congigFourTv.setText("");
                        modelId4 = "";
                    }
                    if (!obj.isNull("key5")) {
                        congigFiveTv.setText(obj.getJSONObject("key5").getString("name"));
                        modelId5 = obj.getJSONObject("key5").getString("modelId");
                    } else {
                        congigFiveTv.setText("");
                        modelId5 = "";
                    }
                    if (!obj.isNull("key6")) {
                        congigSixTv.setText(obj.getJSONObject("key6").getString("name"));
                        modelId6 = obj.getJSONObject("key6").getString("modelId");
                    } else {
                        congigSixTv.setText("");
                        modelId6 = "";
                    }

                } catch (JSONException e1) {
                    // A failure part way through leaves the keys before the bad entry updated and
                    // the ones after it unchanged.
                    e1.printStackTrace();
                    Log.i("queryStudyValue", "TvA1Fragment callBackUiThread()" + e1.getMessage());
                }

                break;

            case Constans.DELETE_CHILDDEVICE_SUCCESS:
                //删除成功
                ToastUtil.show(getContext(), "删除成功");
                // The 2000 ms delay lets the toast be seen before the activity closes.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached during the delay, so the finish is
                        // skipped when there is no activity.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 2000);
                break;
            default:
                break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1002 takes the new address from the "data" extra. 1009 is the reply from
        // ModifyRoomActivity started in onClick.
        switch (requestCode) {
            case 1002:
                if (null != data && data.getExtras().get("data") != null) {
                    deviceAddress = (String) data.getExtras().get("data");
                    panelPostion.setText(AddressNameUtil.getAddressName((String) data.getExtras().get("data")));
                }
                break;
            case 1009:
                // The new address is applied only when the reply carries a "devicePosition" extra,
                // but the value used is the "addressId" extra.
                if (null != data && data.getExtras().get("devicePosition") != null) {
                    deviceAddress = data.getExtras().get("addressId").toString();
                    panelPostion.setText(AddressNameUtil.getAddressName((String) data.getExtras().get("addressId")));
                }
                break;
        }
    }

    /**
     * 获取插卡面板各键的控制值
     */
    private void queryStudyValue() {
        // Reads id and deviceModel from devicesBean rather than from the fields copied in
        // initView. Both come from the same bean.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("deviceId", devicesBean.getId());
        hashMap.put("deviceModel", devicesBean.getDeviceModel());
        hashMap.put("deviceType", "030");
        hashMap.put("ziId", ziId);

        // The fixed deviceType "030" is also sent in onClick, in subsetDelete and to
        // ModifyRoomActivity.
        instans.requestGetByAsy("subset/getControlKeys?", hashMap,
                new NetWorkUtil.ReqCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.i("subsetGetControlKeys", "onSuccess()" + result);
                        Key5Entity key5Entity = JSON.parseObject(result, Key5Entity.class);
                        // The reply is parsed once only to read flag. A flag of 1 counts as
                        // success, and any other value sends the server's msg as a failure.
                        if (1 == key5Entity.getFlag()) {
                            android.os.Message m = mHandler.obtainMessage(Constans.QUERY_STUDY_SUCCESS);
                            // 界面线程按原始JSON解析
                            m.obj = result;
                            mHandler.sendMessage(m);
                        } else {
                            android.os.Message m = mHandler.obtainMessage(Constans.QUERY_STUDY_FAIL);
                            m.obj = key5Entity.getMsg();
                            mHandler.sendMessage(m);
                        }
                    }

                    @Override
                    public void onFail(String result) {

                        // A transport failure is sent with the same what code as a server-side
                        // flag failure, so the UI cannot tell them apart.
                        android.os.Message m = mHandler.obtainMessage(Constans.QUERY_STUDY_FAIL);
                        m.obj = result;
                        mHandler.sendMessage(m);
                    }
                });


    }

    //删除插卡面板的设备
    private void subsetDelete() {
        // Called only from the confirm callback in onClick, after the user agrees to the delete.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("deviceId", id);
        hashMap.put("deviceModel", deviceModel);
        hashMap.put("deviceType", "030");
        hashMap.put("ziId", ziId);

        // The device is identified by the parameter map. The request body is an empty JSON object.
        instans.requestPostByAsyBody("subset/delete?", hashMap, "{}", new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                // A flag of 1 leads to the toast and the delayed finish in callBackUiThread. Any
                // other flag sends the server's message as a failure.
                if (1 == simpleEntty.getFlag()) {
                    android.os.Message m = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_SUCCESS);
                    m.obj = simpleEntty;
                    mHandler.sendMessage(m);
                } else {
                    android.os.Message m = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    m.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(m);
                }
            }

            @Override
            public void onFail(String result) {

                // Reports the same what code as a server-side rejection, and callBackUiThread
                // ignores it.
                android.os.Message m = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                m.obj = result;
                mHandler.sendMessage(m);
            }
        });

    }


}
