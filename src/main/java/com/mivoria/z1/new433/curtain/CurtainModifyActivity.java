/*
 * Lets the user move an existing curtain device to one of fourteen position check boxes and save
 * the choice to the server. initView reads the device's position number from the deviceAddress
 * extra and checks the matching box. onCheckedChanged then keeps a single box selected and records
 * that box's index in addressId. The title's function button passes that index and the curtainId
 * extra to updateBlindEntityName, which turns the index back into a position number and posts it.
 * The reply reaches callBackUiThread, which returns the new address to the caller with result code
 * 250 or shows the error text.
 */
package com.mivoria.z1.new433.curtain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entitya2.BlindTestEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.fragment.CurtainFragment;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CurtainModifyActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private TitleView   mTitleView;
    private Button nextConfig;
    /**
     * Filled in positionIds order, so timeCheckBox[i] is the view for cb_position{i}.
     */
    private CheckBox[] timeCheckBox = new CheckBox[14];
    /**
     * The box currently checked; onCheckedChanged unchecks it when a different box gets checked.
     */
    private CompoundButton lastTimeCheckBox;
    private List<Integer> positionIds = new ArrayList<>();
    /**
     * Once initView has run, holds the index ("0"–"13") of the checked box. It starts as the raw
     * deviceAddress string and is overwritten when the initial box is checked.
     */
    private String addressId;
    private TextView tv_curtain_step_two;

    /**
     * Position number taken from the deviceAddress extra. "0" pairs with the last box (index 13),
     * and any other number n pairs with box n-1.
     */
    private String deviceAddress = "0" ;
    private List<String> condition = new ArrayList<>();

    /**
     * Any EventBusEntity closes this screen, whatever its message, after the message is logged.
     */
    public void onEventMainThread(EventBusEntity entity) {
        Log.e("nettyUtil", entity.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtain_two);

        initView();
        initListener();
    }

    private void initView() {
        // The extras and the deviceAddress extra must be present, since the result of get(...) is
        // dereferenced at once.
        addressId = deviceAddress = getIntent().getExtras().get("deviceAddress").toString();
        tv_curtain_step_two = (TextView) findViewById(R.id.tv_curtain_step_two);
        tv_curtain_step_two.setVisibility(View.GONE);
        nextConfig = (Button) findViewById(R.id.bt_sure_config);
        nextConfig.setOnClickListener(this);
        nextConfig.setVisibility(View.GONE);
        mTitleView = (TitleView) findViewById(R.id.title_switcher_two);
        mTitleView.setHead("修改智能窗帘信息");
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // Saves using the index of the box checked now and the curtainId extra as the
                // device id.
                updateBlindEntityName(addressId, getIntent().getExtras().get("curtainId").toString());
            }

            @Override
            public void onFunctionText() {
            }
        });

        positionIds.add(R.id.cb_position0);
        positionIds.add(R.id.cb_position1);
        positionIds.add(R.id.cb_position2);
        positionIds.add(R.id.cb_position3);
        positionIds.add(R.id.cb_position4);
        positionIds.add(R.id.cb_position5);
        positionIds.add(R.id.cb_position6);
        positionIds.add(R.id.cb_position7);
        positionIds.add(R.id.cb_position8);
        positionIds.add(R.id.cb_position9);
        positionIds.add(R.id.cb_position10);
        positionIds.add(R.id.cb_position11);
        positionIds.add(R.id.cb_position12);
        positionIds.add(R.id.cb_position13);

        // Listeners are attached before the switch below checks the initial box. That setChecked
        // call therefore runs onCheckedChanged, which sets lastTimeCheckBox and rewrites addressId
        // from the position number to the box index.
        for (int i = 0; i < positionIds.size(); i++) {
            timeCheckBox[i] = (CheckBox) findViewById(positionIds.get(i));
            timeCheckBox[i].setOnCheckedChangeListener(this);
        }

        // Maps the position number to a box: "0" checks box 13, and "n" checks box n-1. For
        // example, deviceAddress "3" checks cb_position2, and addressId becomes "2". A value
        // outside "0"–"13" checks no box and leaves addressId as the raw string.
        switch (deviceAddress) {
            case "0":
                timeCheckBox[13].setChecked(true);
                lastTimeCheckBox=(CompoundButton) findViewById(R.id.cb_position13);
                condition.add("13");
                break;
            case "1":
                timeCheckBox[0].setChecked(true);
                lastTimeCheckBox=(CompoundButton) findViewById(R.id.cb_position0);
                condition.add("0");
                break;
            case "2":
                timeCheckBox[1].setChecked(true);
                lastTimeCheckBox=(CompoundButton) findViewById(R.id.cb_position1);
                condition.add("1");
                break;
            case "3":
                timeCheckBox[2].setChecked(true);
                lastTimeCheckBox=(CompoundButton) findViewById(R.id.cb_position2);
                condition.add("2");
                break;
            case "4":
                timeCheckBox[3].setChecked(true);
                lastTimeCheckBox=(CompoundButton) findViewById(R.id.cb_position3);
                condition.add("3");
                break;
            case "5":
                timeCheckBox[4].setChecked(true);
                lastTimeCheckBox=(CompoundButton) findViewById(R.id.cb_position4);
                condition.add("4");
                break;
            case "6":
                timeCheckBox[5].setChecked(true);
                lastTimeCheckBox=(CompoundButton) findViewById(R.id.cb_position5);
                condition.add("5");
                break;
            case "7":
                timeCheckBox[6].setChecked(true);
                lastTimeCheckBox=(CompoundButton) findViewById(R.id.cb_position6);
                condition.add("6");
                break;
            case "8":
                timeCheckBox[7].setChecked(true);
                lastTimeCheckBox=(CompoundButton) findViewById(R.id.cb_position7);
                condition.add("7");
                break;
            case "9":
                timeCheckBox[8].setChecked(true);
                lastTimeCheckBox=(CompoundButton) findViewById(R.id.cb_position8);
                condition.add("8");
                break;
            case "10":
                timeCheckBox[9].setChecked(true);
                lastTimeCheckBox=(CompoundButton) findViewById(R.id.cb_position9);
                condition.add("9");
                break;
            case "11":
                timeCheckBox[10].setChecked(true);
                lastTimeCheckBox=(CompoundButton) findViewById(R.id.cb_position10);
                condition.add("10");
                break;
            case "12":
                timeCheckBox[11].setChecked(true);
                lastTimeCheckBox=(CompoundButton) findViewById(R.id.cb_position11);
                condition.add("11");
                break;
            case "13":
                timeCheckBox[12].setChecked(true);
                lastTimeCheckBox=(CompoundButton) findViewById(R.id.cb_position12);
                condition.add("12");
                break;
        }

    }

    private void initListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bt_sure_config:
                Intent intent = new Intent(CurtainModifyActivity.this, CurtainsStepOneActivity.class);
                // A ziId extra is required here; it is dereferenced in the same way as
                // deviceAddress.
                intent.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
                intent.putExtra("deviceType", "010");
                intent.putExtra("isFirst", "1");
                intent.putExtra("addressId", "0");
                intent.putExtra("deviceAddress", deviceAddress);
                // Replaces the "0" put above with the checked box's position number, using the
                // same mapping as updateBlindEntityName. Box 13 gives "0", and box 4 gives "5".
                if(addressId.equals("13")){
                    intent.putExtra("addressId", "0");
                }else {
                    intent.putExtra("addressId", String.valueOf(Integer.valueOf(addressId) + 1));
                }
                startActivity(intent);

                break;
        }
    }

    @Override
    public void callBackUiThread(Message obj) {
        // On success obj holds the parsed BlindTestEntity, and on failure it holds a String, as
        // set in updateBlindEntityName.
        switch (obj.what){
            case Constans.UPDATE_BLINDENTITY_NAME_SUCCESS:
                BlindTestEntity blindTestEntity = (BlindTestEntity) obj.obj;
                Intent intent = new Intent(CurtainModifyActivity.this, CurtainFragment.class);
                intent.putExtra("devicePosition", blindTestEntity.getObj().getAddressName());
                intent.putExtra("addressId", blindTestEntity.getObj().getAddressId());
                // Hands the server's address name and address id back to the starting activity
                // under result code 250, then closes.
                setResult(250, intent);
                finish();
                break;
            case Constans.UPDATE_BLINDENTITY_NAME_FAIL:
                ToastUtil.show(this, (String) obj.obj);
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ends true only when the loop below finds no checked box at all.
        boolean clickFlag = false;
        int buttonViewId = buttonView.getId();

        // Unchecking the only checked box would leave none selected, so that box is checked again.
        // When the uncheck comes from a different box being checked, the loop finds that box and
        // leaves this one off.
        if (positionIds.contains(buttonViewId)) {
            if (!isChecked) {
                for (int i = 0; i < timeCheckBox.length; i++) {
                    if (timeCheckBox[i].isChecked()) {
                        clickFlag = false;
                        break;
                    } else {
                        clickFlag = true;
                    }
                }
                if (clickFlag) {
                    buttonView.setChecked(true);
                }
            } else {
                //去掉上一个checkBox
                if (lastTimeCheckBox != null) {
                    // This runs onCheckedChanged for the old box with isChecked false. The new box
                    // is already checked by then, so the loop above does not re-check the old one.
                    lastTimeCheckBox.setChecked(false);
                }
                //赋值
                lastTimeCheckBox = buttonView;
            }
        }
        // Records the newly checked box's index as addressId; an uncheck leaves it as is, so it
        // names the most recently checked box, e.g. checking cb_position7 gives "7".
        switch (buttonViewId) {
            case R.id.cb_position0:
                if(isChecked){
                    addressId = "0";
                }
                break;
            case R.id.cb_position1:
                if(isChecked){
                    addressId = "1";
                }
                break;
            case R.id.cb_position2:
                if(isChecked){
                    addressId = "2";
                }
                break;
            case R.id.cb_position3:
                if(isChecked){
                    addressId = "3";
                }
                break;
            case R.id.cb_position4:
                if(isChecked){
                    addressId = "4";
                }
                break;
            case R.id.cb_position5:
                if(isChecked){
                    addressId = "5";
                }
                break;
            case R.id.cb_position6:
                if(isChecked){
                    addressId = "6";
                }
                break;
            case R.id.cb_position7:
                if(isChecked){
                    addressId = "7";
                }
                break;
            case R.id.cb_position8:
                if(isChecked){
                    addressId = "8";
                }
                break;
            case R.id.cb_position9:
                if(isChecked){
                    addressId = "9";
                }
                break;
            case R.id.cb_position10:
                if(isChecked){
                    addressId = "10";
                }
                break;
            case R.id.cb_position11:
                if(isChecked){
                    addressId = "11";
                }
                break;
            case R.id.cb_position12:
                if(isChecked){
                    addressId = "12";
                }
                break;
            case R.id.cb_position13:
                if(isChecked){
                    addressId = "13";
                }
                break;
        }
    }

    /**
     * Saves the curtain's position. gatewayMac is the checked box's index, sent as the position
     * number it stands for (box 13 is "0", box n is n+1), the numbering initView reads back.
     */
    private void updateBlindEntityName(String gatewayMac, String blindName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", blindName);
        params.put("deviceType", "009");
        params.put("addressId", gatewayMac.equals("13") ? "0" : String.valueOf(Integer.valueOf(gatewayMac) + 1));
        // Posts the parameters to the subset/modify? path with an empty JSON body. Of the reply,
        // only flag, msg and obj are read.
        NetWorkUtil.instans().requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateBlindEntityName", "CurtainModifyActivity onSuccess()" + result);
                BlindTestEntity blindTestEntity = JSON.parseObject(result, BlindTestEntity.class);
                // A flag of 1 means success. The message code chosen here and the type put in obj
                // must stay paired, because callBackUiThread casts obj to BlindTestEntity for
                // success and to String for failure.
                Message message = mHandler.obtainMessage(1 == blindTestEntity.getFlag() ? Constans.UPDATE_BLINDENTITY_NAME_SUCCESS : Constans.UPDATE_BLINDENTITY_NAME_FAIL);
                message.obj = 1 == blindTestEntity.getFlag() ? blindTestEntity : blindTestEntity.getMsg();
                mHandler.sendMessage(message);
            }

            @Override
            public void onFail(String errorMsg) {
                // A failed request uses the same fail code, so its errorMsg is shown as a toast
                // like a server-side failure message.
                Message message = mHandler.obtainMessage(Constans.UPDATE_BLINDENTITY_NAME_FAIL);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

}
