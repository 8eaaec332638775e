/*
 * Lets the user name a newly added device and pick one of fourteen position boxes, then posts both
 * to the server. initView wires the boxes and checks the one matching deviceAddress;
 * onCheckedChanged keeps one box checked at a time and records its index in addressId. The confirm
 * button calls modifyDevice, which builds the request from the intent's device serial, the stored
 * house id, the trimmed name and, when the selection moved, the position. The network callback
 * hands the outcome to callBackUiThread through mHandler as message 169 or 170, and success closes
 * the screen two seconds later.
 */
package com.lorreno.demo.mivoria;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 修改设备昵称
 */
public class AddCompleteAndRenameActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private TitleView mTitleView;
    // 清除按钮
    private ImageView cleanIv;
    private TextView deviceName;

    // 下一步按钮
    private Button nextConfig;

    /**
     * Index i holds the view whose id is positionIds[i], so both must keep the same fourteen
     * entries in the same order.
     */
    private CheckBox[] timeCheckBox = new CheckBox[14];
    /**
     * Box currently checked; onCheckedChanged unchecks it when another box gets checked, which
     * makes the fourteen boxes act as a single-choice group.
     */
    private CompoundButton lastTimeCheckBox;

    private List<Integer> positionIds = new ArrayList<Integer>();
    /**
     * Index of the checked box as a string, "0" to "13"; modifyDevice turns it back into
     * deviceAddress numbering before sending.
     */
    private String addressId;
    /**
     * Uses the numbering read by the switch in initView: "1" to "13" select boxes 0 to 12, and "0"
     * selects box 13.
     */
    private String deviceAddress = "1";
    /**
     * Holds the index of the box checked at start, so modifyDevice can tell whether the user
     * changed the selection.
     */
    private List<String> condition = new ArrayList<>();
    //接收event事件
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil",event.getMsg());
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_camera_name);

        // initView must follow setContentView because it looks up every view in that layout.
        initView();
        initListener();
    }

    private void initView() {
        // Only a starting value: the setChecked call in the switch below fires onCheckedChanged,
        // which overwrites it. With deviceAddress "1", box 0 is checked and addressId ends as "0".
        addressId = deviceAddress;
        // 清除按钮
        cleanIv = (ImageView) findViewById(R.id.iv_clean);
        cleanIv.setOnClickListener(this);
        deviceName = (TextView) findViewById(R.id.edit_device_name);
        // 下一步按钮
        nextConfig = (Button) findViewById(R.id.bt_sure_config);
        nextConfig.setOnClickListener(this);
        // 标题
        mTitleView = (TitleView) findViewById(R.id.title_switcher_two);
        mTitleView.setHead(R.string.add_device);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });
        //checkbox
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

        // Listeners are attached before the switch below, so its setChecked call runs through
        // onCheckedChanged and sets addressId.
        for (int i = 0; i < positionIds.size(); i++) {
            timeCheckBox[i] = (CheckBox) findViewById(positionIds.get(i));
            timeCheckBox[i].setOnCheckedChangeListener(this);
        }

        // Maps a position to its box and stores that box's index in condition, e.g. "5" checks box
        // 4 and stores "4". An unmatched value checks no box and leaves condition empty.
        switch (deviceAddress) {
            case "1":
                timeCheckBox[0].setChecked(true);
                // onCheckedChanged already set this field to the same view during setChecked; when
                // that callback ran, the field was still null, so no other box was unchecked.
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position0);
                condition.add("0");
                break;
            case "2":
                timeCheckBox[1].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position1);
                condition.add("1");
                break;
            case "3":
                timeCheckBox[2].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position2);
                condition.add("2");
                break;
            case "4":
                timeCheckBox[3].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position3);
                condition.add("3");
                break;
            case "5":
                timeCheckBox[4].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position4);
                condition.add("4");
                break;
            case "6":
                timeCheckBox[5].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position5);
                condition.add("5");
                break;
            case "7":
                timeCheckBox[6].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position6);
                condition.add("6");
                break;
            case "8":
                timeCheckBox[7].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position7);
                condition.add("7");
                break;
            case "9":
                timeCheckBox[8].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position8);
                condition.add("8");
                break;
            case "10":
                timeCheckBox[9].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position9);
                condition.add("9");
                break;
            case "11":
                timeCheckBox[10].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position10);
                condition.add("10");
                break;
            case "12":
                timeCheckBox[11].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position11);
                condition.add("11");
                break;
            case "13":
                timeCheckBox[12].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position12);
                condition.add("12");
                break;
            case "0":
                timeCheckBox[13].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position13);
                condition.add("13");
                break;
            default:
                break;
        }
        // Default name shown in the field; the user can edit it or clear it with the clean button.
        deviceName.setText("摄像头");
    }

    private void initListener() {
    }


    /**
     * Sends the name and, only if changed, the position, then reports the result through mHandler
     * without touching views on the network callback.
     */
    private void modifyDevice(String addressId) {

        NetWorkUtil netWorkutil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        // Assumes the launching intent carries a "deviceSN" extra; with no extras at all this line
        // throws a NullPointerException.
        map.put("deviceId", getIntent().getExtras().get("deviceSN").toString());
        // Falls back to an empty house id when none has been stored.
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        // A box checked other than the one first shown is sent as the position it stands for:
        // index 13 as "0", any other index n as n+1, the numbering initView reads. While the first
        // box stays checked, the room the camera was bound in is kept.
        if (!condition.contains(addressId)) {
            map.put("addressId", addressId.equals("13") ? "0" : String.valueOf(Integer.valueOf(addressId) + 1));
        }
        map.put("deviceName", deviceName.getText().toString().trim());

        netWorkutil.requestPostByAsynewApi("thirdDevice/modifyDevice?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {

                Log.i("updateBlindEntityName", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty objectTwo = JSON
                        .parseObject(result, SimpleEntty.class);

                // A flag of 1 counts as success; any other flag shows the server's message through
                // code 170.
                if (1 == objectTwo.getFlag()) {
                    Message message = mHandler.obtainMessage(169);
                    message.obj = objectTwo;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = objectTwo.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errormsg) {
                // Transport failures share code 170 with server-side rejections, so both end as a
                // short toast.
                Message message = mHandler.obtainMessage(170);
                message.obj = errormsg;
                mHandler.sendMessage(message);
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The clean button empties the name field; the confirm button sends the current addressId.
        switch (v.getId()) {
            case R.id.iv_clean:
                deviceName.setText("");
                break;
            case R.id.bt_sure_config:
                modifyDevice(addressId);
                break;
        }

    }

    @Override
    public void callBackUiThread(Message msg) {
        // Codes 169 and 170 are the ones posted by modifyDevice; any other code is ignored here.
        switch (msg.what) {
            case 169:

                Toast.makeText(AddCompleteAndRenameActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                // Closes the screen 2000 ms after the success toast rather than at once.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       finish();
                    }
                },2000);
                break;
            case 170:
                ToastUtil.show(this, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // Only the fourteen position boxes take part in the single-choice logic.
        if (positionIds.contains(id)) {
            if (!isChecked) {
                // 至少保留一个选中项
                boolean isNoChecked = true;
                // Checks all fourteen boxes to see whether unchecking this one left none selected.
                for (int i = 0; i < timeCheckBox.length; i++) {
                    if (timeCheckBox[i].isChecked()) {
                        isNoChecked = false;
                    }
                }
                if (isNoChecked) {
                    // Re-checks the box the user just cleared. The nested setChecked runs while
                    // this box's own change is still being dispatched, so CompoundButton does not
                    // call the listener again and the box simply stays checked.
                    buttonView.setChecked(true);
                }
            } else {
                // Unchecking the previous box fires its own callback with isChecked false; that
                // loop finds the newly checked box already checked, so it is not re-checked.
                if (lastTimeCheckBox != null) {
                    lastTimeCheckBox.setChecked(false);
                }
                lastTimeCheckBox = buttonView;
            }
        }

        // Only a newly checked box updates addressId; an uncheck leaves it pointing at the box
        // that is still selected.
        switch (id) {
            case R.id.cb_position0:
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
            default:
                break;
        }
    }
}
