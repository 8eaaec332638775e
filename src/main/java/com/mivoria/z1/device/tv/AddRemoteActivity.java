/*
 * Runs the same hold-to-search flow as AddByHandActivity, without the voice prompt, the close
 * event, the failure screen or the switch to automatic search. While the button is held,
 * ThreadSearch steps currentIndex through the comma-separated groups every two seconds and posts
 * MESSAGE_SEARCH_PROGRESS. callBackUiThread encodes the current group as four hex digits and posts
 * it with the device ziId to infrared/cmd/sendRound. Releasing sets b_stop_flag and opens a device
 * control screen carrying the group at currentIndex. Here neither the press nor the thread moves
 * currentIndex to totalIndex, so that group is read without a fallback.
 */
package com.mivoria.z1.device.tv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.VibratorUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.TitleView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AddRemoteActivity extends BaseActivity{
    private String userId;
    private ImageView rotateIv;
    private RotateAnimation rotateAnimation;
    /**
     * Set by touch events on the UI thread and read by ThreadSearch before each step; true ends
     * the running search.
     */
    private boolean b_stop_flag;
    private TextView longClick;
    private TextView currentNumber;
    private TextView totalNumber;
    private TitleView mTitleView;
    private String mGroup;
    private String mBrand;
    private String sendMsg;
    private List<String> mGroupList;
    private List<String> mBrandList;
    public final int MESSAGE_SEARCH_PROGRESS = 1, MESSAGE_SEARCH_COMPLETE = 2;
    private long[] pattern = {30, 400, 30, 400};
    /**
     * Index of the group being tried; it is kept between presses, so the next press continues from
     * the following group.
     */
    private int currentIndex = 0;
    private int totalIndex;
    /**
     * Lets the first press start at index 0 without advancing.
     */
    private boolean b_first = true;
    private String ziId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remote);
        initView();
        initListener();
    }

    private void initView() {
        userId = SharedpreferencesUtil.get("userphone","");
        // ziId is read before the null check below, so the ziId extra has to be present; it is the
        // device the codes go to and is passed on to the control screen.
        ziId = getIntent().getExtras().get("ziId").toString();
        if (getIntent().getExtras() != null){
            mGroup =  (String) getIntent().getExtras().get("tmp_group_list");
            mBrand =  (String) getIntent().getExtras().get("tmp_brand");
            // Splitting on commas gives one group per entry; "12,305" yields two groups, so
            // totalIndex is 2 and the total counter shows 2.
            mGroupList = Arrays.asList(mGroup.split(","));
            mBrandList = Arrays.asList(mBrand.split(","));
            totalIndex = mGroupList.size();
        }
        currentNumber = findViewById(R.id.tv_current_number);
        totalNumber = findViewById(R.id.tv_total_number);
        currentNumber.setText("0");
        totalNumber.setText(mGroupList.size() + "");
        mTitleView = findViewById(R.id.title_add_remote);
        rotateIv = findViewById(R.id.iv_rotate);
        longClick = findViewById(R.id.tv_long_click);
        mTitleView.setHead(R.string.add_air_auto);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });
    }

    private void initListener() {
        // Returning true for every event keeps the gesture coming to this view after ACTION_DOWN,
        // so the UP and CANCEL cases are reached.
        longClick.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Intent intent;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        b_stop_flag = false;
                        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(AddRemoteActivity.this, R.anim.rotate360_center_anim);
                        rotateIv.startAnimation(rotateAnimation);
                        //震动
                        VibratorUtil.Vibrate(AddRemoteActivity.this, pattern, true);
                        // b_first is true only until the first press, so every later press advances
                        // currentIndex by one. Reaching totalIndex wraps it to 0.
                        if (!b_first) {
                            currentIndex++;
                            if (currentIndex >= totalIndex ) {
                                currentIndex = 0;
                            }
                        }
                        b_first = false;
                        // Each press starts a fresh thread at currentIndex; it stops when the list
                        // ends or b_stop_flag is set.
                        new ThreadSearch().start();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        // The flag makes the search thread break at its next check instead of
                        // moving on to another group.
                        b_stop_flag = true;
                        rotateAnimation.cancel();
                        VibratorUtil.cancle();
                        if (AppIdUtil.isBaseZhiKong()) {
                            intent = new Intent(AddRemoteActivity.this, DeviceControlByRoomActivity.class);
                        } else {
                            intent = new Intent(AddRemoteActivity.this, DeviceControlActivity.class);
                        }
                        intent.putExtra("airStateTag","2");
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceBrand", mBrand);
                        // For a non-empty list currentIndex is below its size, so the group is
                        // read directly; with two groups, the third press wraps back to index 0
                        // and that group is sent.
                        intent.putExtra("mGroupList", mGroupList.get(currentIndex));
                        intent.putExtra("airName", mBrand);
                        intent.putExtra("id", "air");
                        startActivity(intent);
                        break;
                    // Handled like ACTION_UP, so a gesture taken over by a parent view still stops
                    // the search and opens the control screen.
                    case MotionEvent.ACTION_CANCEL:
                        b_stop_flag = true;
                        rotateAnimation.cancel();
                        VibratorUtil.cancle();
                        if (AppIdUtil.isBaseZhiKong()) {
                            intent = new Intent(AddRemoteActivity.this, DeviceControlByRoomActivity.class);
                        } else {
                            intent = new Intent(AddRemoteActivity.this, DeviceControlActivity.class);
                        }
                        intent.putExtra("airStateTag","2");
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceBrand", mBrand);
                        intent.putExtra("mGroupList", mGroupList.get(currentIndex));
                        intent.putExtra("airName", mBrand);
                        intent.putExtra("id", "air");
                        startActivity(intent);
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void callBackUiThread(Message mMessage) {
        switch (mMessage.what) {
            case MESSAGE_SEARCH_PROGRESS:
                currentNumber.setText(currentIndex + "");
                // The decimal group number is turned into hex and laid out low byte first in four
                // digits: 300 is 12c and is sent as 2c01, 26 becomes 1a00, 5 becomes 0500. Four or
                // more hex digits match no case and leave sendMsg unchanged; a non-numeric entry
                // makes Integer.parseInt throw.
                String hexString = Integer.toHexString(Integer.parseInt(mGroupList.get(currentIndex)));
                switch (hexString.length()) {
                    case 3:
                        sendMsg = hexString.substring(1, 3) + "0" + hexString.substring(0, 1);
                        break;
                    case 2:
                        sendMsg = hexString + "00";
                        break;
                    case 1:
                        sendMsg = "0" + hexString + "00";
                        break;
                }
                airAutoSendOrder();
                break;
        }
    }

    private void airAutoSendOrder() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("macId", ziId);
        param.put("code", sendMsg);
        // Posts macId and code to infrared/cmd/sendRound; the reply is only logged and a failure
        // is ignored, so the search goes on either way.
        netWorkUtil.requestPostByAsynewApi("infrared/cmd/sendRound?", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("addChildDevice", "onSuccess: " + result);
            }

            @Override
            public void onFail(String result) {
            }
        });
    }


    /**
     * 自动搜索码线程
     */
    class ThreadSearch extends Thread {
        @Override
        public void run() {
            // Stops before totalIndex: after the last group the loop simply ends and only the
            // completion message is sent, while the spinner and vibration run until the button is
            // released.
            for (int i = currentIndex; i < totalIndex; i++) {
                if (!b_stop_flag) {
                    currentIndex = i;
                    Message msg = mHandler.obtainMessage(MESSAGE_SEARCH_PROGRESS);
                    mHandler.sendMessage(msg);
                    try {
                        // Paces the search at one group every two seconds while b_stop_flag stays
                        // false.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
            // Sent once the loop ends, whether the list ran out or the loop broke on release.
            Message complement = mHandler.obtainMessage(MESSAGE_SEARCH_COMPLETE);
            mHandler.sendMessage(complement);
        }
    }

}
