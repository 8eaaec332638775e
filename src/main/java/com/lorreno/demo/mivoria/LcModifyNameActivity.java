/*
 * Lets the user pick one of fourteen position checkboxes for a device and sends that choice to the
 * server. initView reads the server-side address from the intent extras, looks up the checkboxes
 * and checks the matching box. onCheckedChanged makes the boxes act as a single selection and
 * stores the chosen index in addressId. The confirm button calls modifyDevice, which converts the
 * index back to server numbering and posts it with the device id and stored house id. A successful
 * reply posts message 169, and callBackUiThread then returns the new address with result code 250
 * and closes the screen.
 */
package com.lorreno.demo.mivoria;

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
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version4.fragment.CurtainFragment;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LcModifyNameActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private TitleView mTitleView;
    private Button nextConfig ;
    /**
     * Fourteen slots, one per id in positionIds, with slot i holding the box for index i;
     * onCheckedChanged scans every slot, so this array and the id list must stay the same length.
     */
    private CheckBox[] timeCheckBox = new CheckBox[14] ;
    private List<Integer> positionIds = new ArrayList<>();
    private TextView  tv_curtain_step_two; //标题的下一步
    /**
     * Holds the selected checkbox index, "0" to "13", once a box is checked; before that it holds
     * the raw server address copied from the intent.
     */
    private String addressId ;

    private String deviceAddress = "0";
    private CompoundButton lastTimeCheckBox ;
    private List<String> condition = new ArrayList<>() ;

    /**
     * Any received EventBusEntity logs its message and closes this screen, whatever the message
     * says.
     */
    public void onEventMainThread(EventBusEntity entity) {
        Log.e("nettyUtil", entity.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtain_two);
        initView() ;
        initListener();
    }


    private void initListener() {

    }


    private void initView() {
        // Both fields start as the server address from the "deviceAddress" extra; the intent must
        // carry extras and that key, or this line throws a NullPointerException.
        addressId = deviceAddress = getIntent().getExtras().get("deviceAddress").toString() ;
        tv_curtain_step_two = findViewById(R.id.tv_curtain_step_two);
        tv_curtain_step_two.setVisibility(View.GONE);
        nextConfig = findViewById(R.id.bt_sure_config);

        // The activity itself is the click listener, so onClick must handle R.id.bt_sure_config.
        nextConfig.setOnClickListener(this);
        nextConfig.setText("确定");
        nextConfig.setVisibility(View.VISIBLE);
        mTitleView = findViewById(R.id.title_switcher_two);
        mTitleView.setHead("修改摄像头位置信息");

        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });

        positionIds.add(R.id.cb_position0) ;
        positionIds.add(R.id.cb_position1) ;
        positionIds.add(R.id.cb_position2) ;
        positionIds.add(R.id.cb_position3) ;
        positionIds.add(R.id.cb_position4) ;
        positionIds.add(R.id.cb_position5) ;
        positionIds.add(R.id.cb_position6) ;
        positionIds.add(R.id.cb_position7) ;
        positionIds.add(R.id.cb_position8) ;
        positionIds.add(R.id.cb_position9) ;
        positionIds.add(R.id.cb_position10) ;
        positionIds.add(R.id.cb_position11) ;
        positionIds.add(R.id.cb_position12) ;
        positionIds.add(R.id.cb_position13) ;
        // Listeners are attached before the switch below checks the initial box, so that
        // setChecked call runs onCheckedChanged and rewrites addressId from the server value to
        // the box index; for example, server "5" checks timeCheckBox[4] and leaves addressId "4".
        for (int i = 0  ; i < positionIds.size() ; i++){
            timeCheckBox[i] =  findViewById(positionIds.get(i));
            timeCheckBox[i].setOnCheckedChangeListener(this);
        }
        // The server's address "0" corresponds to the last checkbox; others are shifted by one
        switch (deviceAddress){
            // An address outside "0" to "13" matches no case: no box starts checked,
            // lastTimeCheckBox stays null and addressId keeps the raw server value.
            case "1" :
                timeCheckBox[0].setChecked(true) ;
                // This is the same view as timeCheckBox[0], which the listener fired by the line
                // above has already stored as lastTimeCheckBox, so the reassignment leaves it
                // unchanged.
                lastTimeCheckBox = findViewById(R.id.cb_position0);
                condition.add("0") ;
                break;
            case "2" :
                timeCheckBox[1].setChecked(true) ;
                lastTimeCheckBox = findViewById(R.id.cb_position1);
                condition.add("1") ;
                break;
            case "3" :
                timeCheckBox[2].setChecked(true) ;
                lastTimeCheckBox = findViewById(R.id.cb_position2);
                condition.add("2") ;
                break;
            case "4" :
                timeCheckBox[3].setChecked(true) ;
                lastTimeCheckBox = findViewById(R.id.cb_position3);
                condition.add("3") ;
                break;
            case "5" :
                timeCheckBox[4].setChecked(true) ;
                lastTimeCheckBox = findViewById(R.id.cb_position4);
                condition.add("4") ;
                break;
            case "6" :
                timeCheckBox[5].setChecked(true) ;
                lastTimeCheckBox = findViewById(R.id.cb_position5);
                condition.add("5") ;
                break;
            case "7" :
                timeCheckBox[6].setChecked(true) ;
                lastTimeCheckBox = findViewById(R.id.cb_position6);
                condition.add("6") ;
                break;
            case "8" :
                timeCheckBox[7].setChecked(true) ;
                lastTimeCheckBox = findViewById(R.id.cb_position7);
                condition.add("7") ;
                break;
            case "9" :
                timeCheckBox[8].setChecked(true) ;
                lastTimeCheckBox = findViewById(R.id.cb_position8);
                condition.add("8") ;
                break;
            case "10" :
                timeCheckBox[9].setChecked(true) ;
                lastTimeCheckBox = findViewById(R.id.cb_position9);
                condition.add("9") ;
                break;
            case "11" :
                timeCheckBox[10].setChecked(true) ;
                lastTimeCheckBox = findViewById(R.id.cb_position10);
                condition.add("10") ;
                break;
            case "12" :
                timeCheckBox[11].setChecked(true) ;
                lastTimeCheckBox = findViewById(R.id.cb_position11);
                condition.add("11") ;
                break;
            case "13" :
                timeCheckBox[12].setChecked(true) ;
                lastTimeCheckBox = findViewById(R.id.cb_position12);
                condition.add("12") ;
                break;
            case "0" :
                timeCheckBox[13].setChecked(true) ;
                lastTimeCheckBox = findViewById(R.id.cb_position13);
                condition.add("13") ;
                break;
        }
    }
    /**
     * Sends the current selection to the server; addressId must be a numeric string, since
     * Integer.valueOf throws NumberFormatException otherwise.
     */
    private void modifyDevice(){
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        // The device id comes from the launching intent's "deviceId" extra, and the house id comes
        // from shared preferences with "" as the default.
        stringStringHashMap.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        stringStringHashMap.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        // Reverses the index shift from initView: index "13" goes out as "0", and any other index
        // n goes out as n+1, so "4" becomes "5".
        if (addressId.equals("13")){
            stringStringHashMap.put("addressId", "0");
        }else{
            stringStringHashMap.put("addressId", String.valueOf(Integer.valueOf(addressId)+1));
        }

        netWorkUtil.requestPostByAsynewApi("thirdDevice/modifyDevice?", stringStringHashMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateBlindEntityName", "ShareDeviceActivity onSuccess()" + result);
                // fastjson parses the reply into SimpleEntty. A flag of 1 counts as success and
                // posts 169 with the selected index; any other flag posts 170 with the server
                // message.
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);

                if (1 == simpleEntty.getFlag()) {
                    Message msg = mHandler.obtainMessage(169);
                    msg.obj = addressId;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errormsg) {
                // A request failure uses the same code 170 as a rejected request, carrying the
                // error text.
                Message msg = mHandler.obtainMessage(170);
                msg.obj = errormsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled; any other view falls through the switch with no
        // effect.
        switch (v.getId()){
            case R.id.bt_sure_config :
                modifyDevice();
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Only message 169 is acted on here; other codes, 170 included, pass through this switch
        // untouched.
        switch (msg.what){
            case 169 :
                // The result carries the server-numbered address as an int, converted the same way
                // as in modifyDevice: index "13" gives 0, and index "2" gives 3.
                Intent intent = new Intent(LcModifyNameActivity.this, CurtainFragment.class);
                if (addressId.equals("13")){
                    intent.putExtra("addressId", 0);
                }else{
                    intent.putExtra("addressId", Integer.valueOf(addressId)+1);
                }
                setResult(250 , intent);
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // Only the fourteen position boxes take part in the single-selection rule; other views
        // skip straight to the switch below.
        if(positionIds.contains(id))
        {
            // Unchecking is refused when it would leave no box checked: the loop scans all
            // fourteen boxes and, if none is checked, re-checks the box just cleared.
            if (!isChecked) {
                boolean isNoChecked = true;
                for (int i=0; i<timeCheckBox.length; i++) {
                    if(timeCheckBox[i].isChecked()) {
                        isNoChecked = false;
                    }
                }
                if (isNoChecked) {
                    buttonView.setChecked(true);
                }
            }else {
                // Checking a box clears the previous one before recording the new one, so at most
                // one stays checked. Clearing the old box runs this method for it with isChecked
                // false, and the loop then finds the new box checked and leaves it alone.
                if (lastTimeCheckBox != null) {
                    lastTimeCheckBox.setChecked(false);
                }
                lastTimeCheckBox = buttonView;
            }
        }
        // Maps each newly checked box to its index string; unchecking leaves addressId as it was,
        // so it names the last box that was checked.
        switch (id){
            case R.id.cb_position0 :
                if (isChecked) {
                    addressId = "0";
                }
                break;
            case R.id.cb_position1:
                if (isChecked) {
                    addressId = "1";
                }
                break;
            case R.id.cb_position2:
                if (isChecked) {
                    addressId = "2";
                }
                break;
            case R.id.cb_position3:
                if (isChecked) {
                    addressId = "3";
                }
                break;
            case R.id.cb_position4:
                if (isChecked) {
                    addressId = "4";
                }
                break;
            case R.id.cb_position5:
                if (isChecked) {
                    addressId = "5";
                }
                break;
            case R.id.cb_position6:
                if (isChecked) {
                    addressId = "6";
                }
                break;
            case R.id.cb_position7:
                if (isChecked) {
                    addressId = "7";
                }
                break;
            case R.id.cb_position8:
                if (isChecked) {
                    addressId = "8";
                }
                break;
            case R.id.cb_position9:
                if (isChecked) {
                    addressId = "9";
                }
                break;
            case R.id.cb_position10:
                if (isChecked) {
                    addressId = "10";
                }
                break;
            case R.id.cb_position11:
                if (isChecked) {
                    addressId = "11";
                }
                break;
            case R.id.cb_position12:
                if (isChecked) {
                    addressId = "12";
                }
                break;
            case R.id.cb_position13:
                if (isChecked) {
                    addressId = "13";
                }
                break;
        }
    }

}
