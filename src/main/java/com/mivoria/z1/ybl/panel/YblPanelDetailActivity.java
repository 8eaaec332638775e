/*
 * Shows and edits the per-key setup of one scene panel sub-device. It reads the device identity
 * and panel type from the launching intent, hides the key rows the panel does not have, and
 * refreshes each key's label, modelId and oper from the server every time the screen resumes.
 * Tapping a key row, or receiving a voice event for this device, opens PanelModelSelectActivity
 * for that key. The position row hands off to ModifyRoomActivity and shows the address it returns.
 * Network callbacks post messages through mHandler to callBackUiThread, which is the only place
 * the key fields and labels change.
 */
package com.mivoria.z1.ybl.panel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.database.entity.entity4.YblPanelControlEvent;
import com.mivoria.z1.database.entity.entity5.Key5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works as its own click listener for every row. Per-key state lives in six parallel field sets
 * with matching indexes: a layout row, a label TextView, modelIdN and operN.
 */
public class YblPanelDetailActivity extends BaseActivity {

    private RelativeLayout congigOneRl;
    private RelativeLayout congigTwoRl;
    private RelativeLayout congigThreeRl;
    private RelativeLayout congigFourRl;
    private RelativeLayout congigFiveRl;
    private RelativeLayout congigSixRl;
    private RelativeLayout panelPostionRl;
    private RelativeLayout panelNameRl;
    private TextView congigOneTv;
    private TextView congigTwoTv;
    private TextView congigThreeTv;
    private TextView congigFourTv;
    private TextView congigFiveTv;
    private TextView congigSixTv;
    private ImageView panelImage;
    private TextView panelName;
    private TextView deleteTv;

    private TextView panelPostion;


    private TitleView mTitleView;

    /**
     * Device id taken from the intent. It is sent with every request and is also the filter that
     * decides which voice events this screen acts on.
     */
    private String id;
    private String deviceModel = "";
    private String ziId;
    private String panelType;
    /**
     * Value of each key as last loaded from getControlKeys. It is empty until loaded, and empty
     * again once the server marks that key disabled.
     */
    private String modelId1 = "";
    private String modelId2 = "";
    private String modelId3 = "";
    private String modelId4 = "";
    private String modelId5 = "";
    private String modelId6 = "";
    /**
     * Address id of the panel's room. It starts from the intent, is replaced by the result of
     * ModifyRoomActivity, and is sent back to the caller when the screen closes.
     */
    private String deviceAddress;
    /**
     * Last non-empty oper reported for each key. A disabled key or an empty oper leaves the
     * previous value in place.
     */
    private String oper1 = "";
    private String oper2 = "";
    private String oper3 = "";
    private String oper4 = "";
    private String oper5 = "";
    private String oper6 = "";

    private String response;
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;

    /**=========================EventBus语音反馈控制面板============================**/
    public void onEventMainThread( YblPanelControlEvent event) {//处理语音唤醒的消息
        // The payload is JSON carrying deviceId, key and mode. Only deviceId and key are used
        // below.
        String msg = event.getMsg();//{"deviceId":"0401160100000011","key":"1","mode":4}
        Log.e("nettyUtil",msg + msg.length());

        YblEntity entity = JSON.parseObject(msg, YblEntity.class);//解析json为 语音接受到的格式 entity
        String s = entity.getDeviceId();

        // id is never null after initView, so an event with no deviceId gives false here rather
        // than a crash.
        if(id.equals(s) ){//当前页面过滤下 区当前页面的消息

            // A key that is not a whole number throws NumberFormatException here, before any
            // intent is built.
            int key = Integer.parseInt(entity.getKey());

            // This local shadows the field of the same name; it is read from response when present,
            // else from the one filled in from the key list.
            String modelId1 = "";
            String keyName = "";

            // When response is null, keyName and modelId come from the loaded key rows.
            if (null != response){
                try {
                    // Expects the shape {"obj":{"keyN":{"modelId":..,"name":..}}}. Example: key 3
                    // reads obj.key3.modelId and obj.key3.name.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject obj = jsonObject.getJSONObject("obj");
                    // isNull is true both when keyN is absent and when it is JSON null, so either
                    // case sends empty strings on.
                    if(obj.isNull("key"+key)){
                        modelId1 = "";
                        keyName = "";
                    }else{
                        // modelId1 is set before name is read. If name is missing, the catch
                        // clears only keyName, so the modelId found here is still sent.
                        modelId1 = obj.getJSONObject("key"+key).getString("modelId");
                        keyName = obj.getJSONObject("key"+key).getString("name");
                    }

                } catch (JSONException e) {
                    keyName = "";
                    e.printStackTrace();
                }
            } else if (key >= 1 && key <= 6) {
                // Index key - 1 lines each key up with its own field and label. Example: key 3
                // gives modelId3 and congigThreeTv. this.modelId1 is needed because the local
                // variable hides the field.
                String[] loadedIds = {this.modelId1, modelId2, modelId3, modelId4, modelId5, modelId6};
                TextView[] keyTvs = {congigOneTv, congigTwoTv, congigThreeTv, congigFourTv, congigFiveTv, congigSixTv};
                modelId1 = loadedIds[key - 1];
                keyName = keyTvs[key - 1].getText().toString();
            }


            // Carries the same extras as a tapped key row, except oper.
            Intent intent = new Intent(this, PanelModelSelectActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("deviceModel", deviceModel);
            intent.putExtra("ziId", ziId);
            intent.putExtra("configKey",key + "");
            intent.putExtra("keyName", keyName);
            intent.putExtra("modelId", modelId1);
            startActivity(intent);

        }
    }
    /**=========================EventBus语音反馈控制面板============================**/


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run before initListener, because the listeners are attached to views
        // that initView looks up.
        setContentView(R.layout.activity_ybl_panel_three);
        initView();
        initListener();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first. Coming back from PanelModelSelectActivity
        // therefore reloads the key labels, so changes made there show up without extra code.
        queryStudyValue();
    }
    private void initListener() {
        // Every row goes to onClick. panelNameRl gets no listener because initView hides it.
        congigOneRl.setOnClickListener(this);
        congigTwoRl.setOnClickListener(this);
        congigThreeRl.setOnClickListener(this);
        congigFourRl.setOnClickListener(this);
        congigFiveRl.setOnClickListener(this);
        congigSixRl.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        panelPostionRl.setOnClickListener(this);
    }

    private void initView() {

        // Each of these extras must be in the intent. A missing one makes get return null and
        // toString throws, so the screen cannot open.
        id = getIntent().getExtras().get("id").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        ziId = getIntent().getExtras().get("ziId").toString();
        panelType = getIntent().getExtras().get("panelType").toString();
        deviceAddress = getIntent().getExtras().get("deviceAddress").toString();
        congigOneRl = (RelativeLayout) findViewById(R.id.rl_config_one);
        congigTwoRl = (RelativeLayout) findViewById(R.id.rl_config_two);
        congigThreeRl = (RelativeLayout) findViewById(R.id.rl_config_three);
        congigFourRl = (RelativeLayout) findViewById(R.id.rl_config_four);
        congigFiveRl = (RelativeLayout) findViewById(R.id.rl_config_five);
        congigSixRl = (RelativeLayout) findViewById(R.id.rl_config_six);
        panelPostionRl = (RelativeLayout) findViewById(R.id.rl_panel_position);
        panelNameRl = (RelativeLayout) findViewById(R.id.rl_panel_name);

        congigOneTv = (TextView) findViewById(R.id.tv_config_one_position);
        congigTwoTv = (TextView) findViewById(R.id.tv_config_two_position);
        congigThreeTv = (TextView) findViewById(R.id.tv_config_three_position);
        congigFourTv = (TextView) findViewById(R.id.tv_config_four_position);
        congigFiveTv = (TextView) findViewById(R.id.tv_config_five_position);
        congigSixTv = (TextView) findViewById(R.id.tv_config_six_position);

        panelImage = (ImageView) findViewById(R.id.iv_panel_image);
        panelName = (TextView) findViewById(R.id.iv_panel_name);
        deleteTv = (TextView) findViewById(R.id.btn_exit);


        panelPostion = (TextView) findViewById(R.id.tv_panel_position);
        mTitleView = (TitleView) findViewById(R.id.title_panel_three);
        // The title bar is drawn black on a clear background, with the black back icon.
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setHead(R.string.Situational_panel);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {

                // The "from" extra must also be present, or toString throws when back is pressed.
                // Only a launch from YblPanelFragment gets a result.
                if ("YblPanelFragment".equals(getIntent().getExtras().get("from").toString())) {

                    // This intent only carries the current deviceAddress back to the caller with
                    // result code 1002. setResult does not start YblPanelFragment.
                    Intent intent = new Intent(YblPanelDetailActivity.this,YblPanelFragment.class);
                    intent.putExtra("data", deviceAddress);

                    YblPanelDetailActivity.this.setResult(1002,intent);

                }
                YblPanelDetailActivity.this.finish();

            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
        // The name row is hidden for every panel type. The position row shows a readable name
        // built from the address id.
        panelNameRl.setVisibility(View.GONE);
        panelPostion.setText(AddressNameUtil.getAddressName(deviceAddress));

        // panelType chooses the picture and title and hides the rows past the key count. Example:
        // "2" keeps rows one and two and hides three to six. An unknown type changes nothing, so
        // all six rows stay visible.
        switch (panelType) {
            case "0"://4键
                panelImage.setImageResource(R.drawable.icon_t6_scene_four);
                panelName.setText(R.string.panel_four_big);
                congigFiveRl.setVisibility(View.GONE);
                congigSixRl.setVisibility(View.GONE);
                break;
            case "1"://1键
                // deviceModel "3" uses the t5 picture set, and any other model uses the plain set.
                switch (deviceModel){
                    case "3":
                        panelImage.setImageResource(R.drawable.pic_t5_scene_one);
                        break;
                    default:
                        panelImage.setImageResource(R.drawable.pic_scene_one);
                        break;
                }
                panelName.setText(R.string.panel_one_big);

                congigTwoRl.setVisibility(View.GONE);
                congigThreeRl.setVisibility(View.GONE);
                congigFourRl.setVisibility(View.GONE);
                congigFiveRl.setVisibility(View.GONE);
                congigSixRl.setVisibility(View.GONE);
                break;
            case "2"://2键
                switch (deviceModel){
                    case "3":
                        panelImage.setImageResource(R.drawable.pic_t5_scene_two);
                        break;
                    default:
                        panelImage.setImageResource(R.drawable.pic_scene_two);
                        break;
                }
                panelName.setText(R.string.panel_two_big);

                congigThreeRl.setVisibility(View.GONE);
                congigFourRl.setVisibility(View.GONE);
                congigFiveRl.setVisibility(View.GONE);
                congigSixRl.setVisibility(View.GONE);
                break;
            case "3"://3键
                switch (deviceModel){
                    case "3":
                        panelImage.setImageResource(R.drawable.pic_t5_scene_three);
                        break;
                    default:
                        panelImage.setImageResource(R.drawable.pic_scene_three);
                        break;
                }
                panelName.setText(R.string.panel_three_big);

                congigFourRl.setVisibility(View.GONE);
                congigFiveRl.setVisibility(View.GONE);
                congigSixRl.setVisibility(View.GONE);
                break;
            case "4"://4键
                // A deviceModel not listed here sets no picture, so panelImage keeps whatever the
                // layout gives it.
                switch (deviceModel) {
                    case "0":
                        panelImage.setImageResource(R.drawable.icon_t4_scene_four);
                        break;
                    case "1":
                        panelImage.setImageResource(R.drawable.pic_t3_scene_four);
                        break;
                    case "2":
                        panelImage.setImageResource(R.drawable.pic_t5_scene_four);
                        break;
                    case "3":
                        panelImage.setImageResource(R.drawable.pic_t5_scene_four);
                        break;
                }
                panelName.setText(R.string.panel_four_big);

                congigFiveRl.setVisibility(View.GONE);
                congigSixRl.setVisibility(View.GONE);
                break;
            case "5"://4键
                panelImage.setImageResource(R.drawable.pic_add_scene_four_t4);
                panelName.setText(R.string.panel_four_big);

                congigFiveRl.setVisibility(View.GONE);
                congigSixRl.setVisibility(View.GONE);
                break;
            case "6"://6键
                // Six-key panels hide no rows. As with case "4", a deviceModel not listed leaves
                // the picture unset.
                switch (deviceModel) {
                    case "0":
                        panelImage.setImageResource(R.drawable.pic_scene_six);
                        break;
                    case "4":
                        panelImage.setImageResource(R.drawable.icon_t6_scene_six);
                        break;
                    case "1":
                        panelImage.setImageResource(R.drawable.pic_t3_scene_six);
                        break;
                    case "2":
                        panelImage.setImageResource(R.drawable.pic_t5_scene_six);
                        break;
                    case "3":
                        panelImage.setImageResource(R.drawable.pic_t5_scene_six);
                        break;
                }
                panelName.setText(R.string.panel_six_big);
                break;

        }
    }

    @Override
    public void onBackPressed() {

        // Same rule as the title bar back button, so the hardware back key and the title back icon
        // return the same result.
        if ("YblPanelFragment".equals(getIntent().getExtras().get("from").toString())) {

            Intent intent = new Intent(YblPanelDetailActivity.this,YblPanelFragment.class);
            intent.putExtra("data", deviceAddress);

            YblPanelDetailActivity.this.setResult(1002,intent);

        }

        finish();
    }

    @Override
    public void onClick(View view) {
        // The shared extras are set before the switch. For the position and delete rows this
        // intent is never started.
        Intent intent = new Intent(YblPanelDetailActivity.this, PanelModelSelectActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("deviceModel", deviceModel);
        intent.putExtra("ziId", ziId);
        switch (view.getId()) {
            case R.id.rl_config_one:
                // configKey is the key number as a string. The keyName sent is whatever the label
                // shows now, which includes the oper name text that callBackUiThread added to it.
                intent.putExtra("configKey", "1");
                intent.putExtra("keyName", congigOneTv.getText().toString());
                intent.putExtra("modelId", modelId1);
                intent.putExtra("oper", oper1);
                startActivity(intent);
                break;
            case R.id.rl_config_two:
                intent.putExtra("configKey", "2");
                intent.putExtra("keyName", congigTwoTv.getText().toString());
                intent.putExtra("modelId", modelId2);
                intent.putExtra("oper", oper2);
                startActivity(intent);
                break;
            case R.id.rl_config_three:
                intent.putExtra("configKey", "3");
                intent.putExtra("keyName", congigThreeTv.getText().toString());
                intent.putExtra("modelId", modelId3);
                intent.putExtra("oper", oper3);
                startActivity(intent);
                break;
            case R.id.rl_config_four:
                intent.putExtra("configKey", "4");
                intent.putExtra("keyName", congigFourTv.getText().toString());
                intent.putExtra("modelId", modelId4);
                intent.putExtra("oper", oper4);
                startActivity(intent);
                break;
            case R.id.rl_config_five:
                intent.putExtra("configKey", "5");
                intent.putExtra("keyName", congigFiveTv.getText().toString());
                intent.putExtra("modelId", modelId5);
                intent.putExtra("oper", oper5);
                startActivity(intent);
                break;
            case R.id.rl_config_six:
                intent.putExtra("configKey", "6");
                intent.putExtra("keyName", congigSixTv.getText().toString());
                intent.putExtra("modelId", modelId6);
                intent.putExtra("oper", oper6);
                startActivity(intent);
                break;
            case R.id.rl_panel_position:
                // Request code 1009 is handled in onActivityResult, which reads the chosen
                // addressId back into deviceAddress.
                Intent intent2 = new Intent(this, ModifyRoomActivity.class);
                intent2.putExtra("ziId", ziId);
                intent2.putExtra("deviceType", "018");
                intent2.putExtra("deviceModel", deviceModel);
                intent2.putExtra("addressId", deviceAddress);
                intent2.putExtra("deviceId", id);
                startActivityForResult(intent2,1009);

                break;
            case R.id.btn_exit:
                // The device is deleted only when the dialog reports type 1. Any other type just
                // closes the dialog.
                final ConfirmDialog alert = new ConfirmDialog(this, new Callback() {
                    @Override
                    public void callback(int type) {
                        if (type == 1) {
                            deleteChildDevice();
                        }
                    }
                });
                alert.setContent(R.string.sure_delete_device);
                alert.setCancleBtn(R.string.cancel);
                alert.setSureBtn(R.string.sure);
                // The dialog cannot be dismissed with back or an outside tap, so the user has to
                // pick one of its two buttons.
                alert.setCancelable(false);

                alert.show();

                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Receives what queryStudyValue and deleteChildDevice post through mHandler. Only the two
        // success codes are handled here, and any other what value does nothing.
        switch (msg.what) {
            case Constans.DELETE_CHILDDEVICE_SUCCESS:
                ToastUtil.show(this, "删除成功");
                // The delay leaves the toast on screen before the activity closes itself.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                },2000);
                break;
            case Constans.QUERY_STUDY_SUCCESS://subsetGetControlKeys

                if (msg.obj != null) {
                    Key5Entity entity = (Key5Entity) msg.obj;
                    if (entity != null && entity.getData() != null) {
                        // Rows are matched by name, key1 to key6, in any order. Names outside that
                        // set are skipped, and a key missing from the list keeps its earlier label
                        // and values.
                        List<Key5Entity.DataBean> list = entity.getData();
                        for (int i = 0; i < list.size(); i++) {
                            switch (list.get(i).getName()) {
                                case "key1":
                                    // An enabled row shows label plus the oper name. Example:
                                    // label "Lamp" with a known oper shows "Lamp" followed by that
                                    // oper's name. A disabled row clears the label and modelId but
                                    // keeps the old oper.
                                    if(!list.get(i).isDisabled()){
                                        congigOneTv.setText(list.get(i).getLabel() + AddressNameUtil.getOperName(list.get(i).getOper()));
                                        modelId1 = list.get(i).getValue();
                                        // An empty oper leaves the earlier oper in place, though
                                        // the label is still rebuilt from it.
                                        if(!list.get(i).getOper().isEmpty()){
                                            oper1 = list.get(i).getOper();
                                        }
                                    }else{
                                        congigOneTv.setText("");
                                        modelId1 = "";
                                    }
                                    break;
                                case "key2":
                                    if(!list.get(i).isDisabled()){
                                        congigTwoTv.setText(list.get(i).getLabel() + AddressNameUtil.getOperName(list.get(i).getOper()));
                                        modelId2 = list.get(i).getValue();
                                        if(!list.get(i).getOper().isEmpty()){
                                            oper2 = list.get(i).getOper();
                                        }
                                    }else{
                                        congigTwoTv.setText("");
                                        modelId2 = "";
                                    }
                                    break;
                                case "key3":
                                    if(!list.get(i).isDisabled()){
                                        congigThreeTv.setText(list.get(i).getLabel() + AddressNameUtil.getOperName(list.get(i).getOper()));
                                        modelId3 = list.get(i).getValue();
                                        if(!list.get(i).getOper().isEmpty()){
                                            oper3 = list.get(i).getOper();
                                        }
                                    }else{
                                        congigThreeTv.setText("");
                                        modelId3 = "";
                                    }
                                    break;
                                case "key4":
                                    if(!list.get(i).isDisabled()){
                                        congigFourTv.setText(list.get(i).getLabel() + AddressNameUtil.getOperName(list.get(i).getOper()));
                                        modelId4 = list.get(i).getValue();
                                        if(!list.get(i).getOper().isEmpty()){
                                            oper4 = list.get(i).getOper();
                                        }
                                    }else{
                                        congigFourTv.setText("");
                                        modelId4 = "";
                                    }
                                    break;
                                case "key5":
                                    if(!list.get(i).isDisabled()){
                                        congigFiveTv.setText(list.get(i).getLabel() + AddressNameUtil.getOperName(list.get(i).getOper()));
                                        modelId5 = list.get(i).getValue();
                                        if(!list.get(i).getOper().isEmpty()){
                                            oper5 = list.get(i).getOper();
                                        }
                                    }else{
                                        congigFiveTv.setText("");
                                        modelId5 = "";
                                    }
                                    break;
                                case "key6":
                                    if(!list.get(i).isDisabled()){
                                        congigSixTv.setText(list.get(i).getLabel() + AddressNameUtil.getOperName(list.get(i).getOper()));
                                        modelId6 = list.get(i).getValue();
                                        if(!list.get(i).getOper().isEmpty()){
                                            oper6 = list.get(i).getOper();
                                        }
                                    }else{
                                        congigSixTv.setText("");
                                        modelId6 = "";
                                    }
                                    break;
                            }

                        }
                    }
                }
                break;


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode is not checked, so only the presence of the expected extras decides whether
        // the address changes.
        switch (requestCode) {
            // Code 1002 reads the new address from the "data" extra.
            case 1002:
                if (data != null && data.getExtras().get("data") != null) {
                    deviceAddress = (String) data.getExtras().get("data");
                    panelPostion.setText(AddressNameUtil.getAddressName((String) data.getExtras().get("data")));
                }
                break;
            case 1009://房间
                // The presence check uses "devicePosition", but the value stored is "addressId". A
                // result that has devicePosition but no addressId throws on toString.
                if (data != null && data.getExtras().get("devicePosition") != null) {
                    deviceAddress = data.getExtras().get("addressId").toString();
                    panelPostion.setText(AddressNameUtil.getAddressName((String) data.getExtras().get("addressId")));
                }
                break;
        }
    }

    private void queryStudyValue() {
        NetWorkUtil util = NetWorkUtil.instans();
        // deviceType is always "018" for this screen, the same as in the room change and delete
        // requests.
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "018");
        params.put("ziId", ziId);

        util.requestGetByAsy("subset/getControlKeys?", params, (new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("subsetGetControlKeys", "onSuccess()" + result);
                Key5Entity entity = JSON.parseObject(result, Key5Entity.class);
                // Only flag 1 counts as success, and the parsed entity goes to callBackUiThread.
                // Any other flag, or onFail, posts QUERY_STUDY_FAIL with the message text.
                if (1 == entity.getFlag()) {

                    Message msg = mHandler.obtainMessage(Constans.QUERY_STUDY_SUCCESS);
                    msg.obj = entity;//保存返回值
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_STUDY_FAIL);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }

            }


            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(Constans.QUERY_STUDY_FAIL);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }));
    }

    /**
     * 删除子设备
     */
    private void deleteChildDevice() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "018");
        params.put("ziId", ziId);

        // The parameters are sent as a map alongside an empty JSON object body "{}".
        util.requestPostByAsyBody("subset/delete?", params, "{}", (new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                // Flag 1 posts DELETE_CHILDDEVICE_SUCCESS, which shows a toast and then closes the
                // screen. Any other flag, or a failed request, posts DELETE_CHILDDEVICE_FAIL with
                // the server or error text.
                if (1 == entity.getFlag()) {

                    Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_SUCCESS);
                    msg.obj = entity;//保存返回值
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        }));
    }
}
