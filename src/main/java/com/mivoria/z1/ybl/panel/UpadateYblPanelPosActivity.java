/*
 * Lets the user move a sub-device to one of fourteen address slots and saves the choice to the
 * server. initView reads the current address and the device ids from the launching intent. It then
 * makes fourteen check boxes act as a single-choice group and checks the box for the current
 * address, which also rewrites position into a box index. Tapping the title's function button
 * calls updateSubdevice, which turns position back into an address id and posts it. The network
 * callback sends a success or failure message to mHandler, using the what codes that
 * callBackUiThread handles; on success the activity returns the new address id to its caller under
 * result code 1002 and closes.
 */
package com.mivoria.z1.ybl.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpadateYblPanelPosActivity extends BaseActivity {
    /**
     * Message what codes; the network callback sends one of these and callBackUiThread branches on
     * them.
     */
    private final static int UPADATE_POS_SUCCESS = 194;
    private final static int UPADATE_POS_FAIL = 195;

    private TitleView mTitleView;
    /**
     * Holds the fourteen boxes in the same order as positionIds, so index i is box cb_position i,
     * and i is the value stored in position when that box is checked.
     */
    private CheckBox[] timeCheckBox = new CheckBox[14];
    private List<Integer> positionIds = new ArrayList<>();
    private List<String> condition = new ArrayList<>();
    /**
     * The box that is currently checked; checking another box unchecks this one, which keeps at
     * most one box checked.
     */
    private CompoundButton lastTimeCheckBox;
    /**
     * position first holds the incoming address id. Once initView checks the matching box, it
     * holds the selected box index as a string, for example "4" for address "5". ziId and id are
     * sent to the server unchanged.
     */
    private String position, ziId, id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_position);

        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // addressId and ziId must be String extras or these casts throw; id may be any type
        // because it is turned into text with toString, but it must be present.
        position = (String) intent.getExtras().get("addressId");
        ziId = (String) intent.getExtras().get("ziId");
        id = intent.getExtras().get("id").toString();

        mTitleView = (TitleView) findViewById(R.id.title_update_position);
        mTitleView.setHead(R.string.update_position);
        mTitleView.setHeadFuntionTxt(R.string.sure);
        // The function text starts in its false colour and turns true only when the user moves the
        // selection from one box to another.
        mTitleView.setHeadFuntionTxtColor(false);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                //修改位置接口
                updateSubdevice();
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

        // Registers the same single-choice logic on each box; the loop bound comes from
        // positionIds, so both it and the array must stay fourteen long.
        for (int i = 0; i < positionIds.size(); i++) {
            timeCheckBox[i] = findViewById(positionIds.get(i));
            timeCheckBox[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // This local id is the view's resource id and shadows the device id field.
                    int id = buttonView.getId();
                    if (positionIds.contains(id)) {
                        if (isChecked) {
                            // Unchecking the previous box fires its own listener with isChecked
                            // false, and that listener finds this box already checked, so it does
                            // not re-check the old one. During initView's first setChecked,
                            // lastTimeCheckBox is still null, so nothing is unchecked and the
                            // title colour is left unchanged.
                            if (lastTimeCheckBox != null) {
                                lastTimeCheckBox.setChecked(false);
                                mTitleView.setHeadFuntionTxtColor(true);
                            }
                            lastTimeCheckBox = buttonView;
                        } else {
                            // keep at least one position selected
                            boolean flag = true;
                            // Scans every box; if none is checked, the user has just cleared the
                            // only selection, so the box is checked again and position keeps its
                            // value.
                            for (int i = 0; i < timeCheckBox.length; i++) {
                                if (timeCheckBox[i].isChecked()) {
                                    flag = false;
                                    break;
                                }
                            }
                            if (flag) {
                                buttonView.setChecked(true);
                            }
                        }
                    }

                    // Only a newly checked box changes position, and the value is the box index;
                    // for example, cb_position10 sets "10".
                    switch (id) {
                        case R.id.cb_position0:
                            if (isChecked) {
                                position = "0";
                            }
                            break;
                        case R.id.cb_position1:
                            if (isChecked) {
                                position = "1";
                            }
                            break;
                        case R.id.cb_position2:
                            if (isChecked) {
                                position = "2";
                            }
                            break;
                        case R.id.cb_position3:
                            if (isChecked) {
                                position = "3";
                            }
                            break;
                        case R.id.cb_position4:
                            if (isChecked) {
                                position = "4";
                            }
                            break;
                        case R.id.cb_position5:
                            if (isChecked) {
                                position = "5";
                            }
                            break;
                        case R.id.cb_position6:
                            if (isChecked) {
                                position = "6";
                            }
                            break;
                        case R.id.cb_position7:
                            if (isChecked) {
                                position = "7";
                            }
                            break;
                        case R.id.cb_position8:
                            if (isChecked) {
                                position = "8";
                            }
                            break;
                        case R.id.cb_position9:
                            if (isChecked) {
                                position = "9";
                            }
                            break;
                        case R.id.cb_position10:
                            if (isChecked) {
                                position = "10";
                            }
                            break;
                        case R.id.cb_position11:
                            if (isChecked) {
                                position = "11";
                            }
                            break;
                        case R.id.cb_position12:
                            if (isChecked) {
                                position = "12";
                            }
                            break;
                        case R.id.cb_position13:
                            if (isChecked) {
                                position = "13";
                            }
                            break;
                    }
                }
            });

        }

        // the incoming address id is one ahead of the check box index, wrapping 0 to the last box
        switch (position) {
            // Checking a box here runs the listener above. The listener overwrites position with
            // the box index and records the box as lastTimeCheckBox; for example, address "0"
            // checks box 13 and leaves position as "13".
            case "0":
                timeCheckBox[13].setChecked(true);
                lastTimeCheckBox = findViewById(R.id.cb_position13);
                condition.add("13");
                break;
            case "1":
                timeCheckBox[0].setChecked(true);
                lastTimeCheckBox = findViewById(R.id.cb_position0);
                condition.add("0");
                break;
            case "2":
                timeCheckBox[1].setChecked(true);
                lastTimeCheckBox = findViewById(R.id.cb_position1);
                condition.add("1");
                break;
            case "3":
                timeCheckBox[2].setChecked(true);
                lastTimeCheckBox = findViewById(R.id.cb_position2);
                condition.add("2");
                break;
            case "4":
                timeCheckBox[3].setChecked(true);
                lastTimeCheckBox = findViewById(R.id.cb_position3);
                condition.add("3");
                break;
            case "5":
                timeCheckBox[4].setChecked(true);
                lastTimeCheckBox = findViewById(R.id.cb_position4);
                condition.add("4");
                break;
            case "6":
                timeCheckBox[5].setChecked(true);
                lastTimeCheckBox = findViewById(R.id.cb_position5);
                condition.add("5");
                break;
            case "7":
                timeCheckBox[6].setChecked(true);
                lastTimeCheckBox = findViewById(R.id.cb_position6);
                condition.add("6");
                break;
            case "8":
                timeCheckBox[7].setChecked(true);
                lastTimeCheckBox = findViewById(R.id.cb_position7);
                condition.add("7");
                break;
            case "9":
                timeCheckBox[8].setChecked(true);
                lastTimeCheckBox = findViewById(R.id.cb_position8);
                condition.add("8");
                break;
            case "10":
                timeCheckBox[9].setChecked(true);
                lastTimeCheckBox = findViewById(R.id.cb_position9);
                condition.add("9");
                break;
            case "11":
                timeCheckBox[10].setChecked(true);
                lastTimeCheckBox = findViewById(R.id.cb_position10);
                condition.add("10");
                break;
            case "12":
                timeCheckBox[11].setChecked(true);
                lastTimeCheckBox = findViewById(R.id.cb_position11);
                condition.add("11");
                break;
            case "13":
                timeCheckBox[12].setChecked(true);
                lastTimeCheckBox = findViewById(R.id.cb_position12);
                condition.add("12");
                break;

        }
    }


    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Shows the success toast, then after one second hands the saved address id back in
            // the extra data under result code 1002 and finishes.
            case UPADATE_POS_SUCCESS:
                ToastUtil.show(this, "修改成功");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(UpadateYblPanelPosActivity.this, YblPanelDetailActivity.class);
                        // Reverses the mapping in initView: box 13 goes back to address "0", and
                        // any other box index i becomes i + 1, so "4" becomes "5".
                        if(position.equals("13")){
                            intent.putExtra("data", "0");
                        }else {
                            intent.putExtra("data", String.valueOf(Integer.valueOf(position)+1));
                        }
                        setResult(1002, intent);
                        finish();
                    }
                }, 1000);
                break;
            case UPADATE_POS_FAIL:
                // msg.obj is either the server's message or the network failure text;
                // updateSubdevice sets both as strings.
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }

    //修改子设备位置
    private void updateSubdevice() {
        // Sends the device id, the type code, ziId and the address id for the selected box as
        // parameters in one asynchronous POST; the result comes back through ReqCallBack.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceType", "018"); // 设备类型自定义三位数字
        params.put("ziId", ziId);
        // Uses the same box-to-address conversion as the success path: box "13" is sent as address
        // "0" and box "7" as "8". Integer.valueOf throws if position is not a number.
        if(position.equals("13")){
            params.put("addressId", "0");
        }else {
            params.put("addressId", String.valueOf(Integer.valueOf(position)+1));
        }

        instans.requestPostByAsynewApi("/zidevice/updateSubDevice", params, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + result);
                // The reply is parsed as a DeviceStateEntity. A flag of 1 counts as success and
                // attaches the entity to the message; any other flag sends the entity's msg text
                // as the failure reason.
                DeviceStateEntity dse = JSON.parseObject(result, DeviceStateEntity.class);
                if (1 == dse.getFlag()) {
                    Message message = mHandler.obtainMessage(UPADATE_POS_SUCCESS);
                    message.obj = dse;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(UPADATE_POS_FAIL);
                    message.obj = dse.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                // A network failure uses the same failure code, so callBackUiThread shows this
                // text in a toast.
                Message message = mHandler.obtainMessage(UPADATE_POS_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }


}
