/*
 * Steps an infrared device through a comma-separated list of code groups while the user holds a
 * button, then hands the group that was current at release to a device control screen. Each press
 * starts a ThreadSearch that moves currentIndex forward every two seconds and posts
 * MESSAGE_SEARCH_PROGRESS. callBackUiThread turns the current group number into a four-hex-digit
 * code and posts it for the device ziId to infrared/cmd/sendRound. Releasing sets b_stop_flag,
 * which the thread checks before each step, and opens DeviceControlActivity or
 * DeviceControlByRoomActivity. If the list runs out while the button is held, the thread opens
 * AirhandFailActivity instead, and an incoming EventBusEntity also closes the screen.
 */
package com.mivoria.z1.device.tv;

import android.content.Intent;
import android.media.MediaPlayer;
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
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.device.airconditioner.AddAirAutoActivity;
import com.mivoria.z1.device.airconditioner.AirhandFailActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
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

public class AddByHandActivity extends BaseActivity {
    private String userId;
    private ImageView rotateIv;
    private RotateAnimation rotateAnimation;
    /**
     * Written on the UI thread by touch events and read by ThreadSearch before each step; true
     * makes the running search leave its loop at its next check.
     */
    private boolean b_stop_flag;
    private TextView longClick;
    private TextView currentNumber;
    private TextView totalNumber;
    private TextView bt_loss_auto;
    private MediaPlayer mediaPlayer01;
    private TitleView mTitleView;
    private String mGroup;
    private String mBrand;
    private String sendMsg;
    /**
     * Group numbers taken from the tmp_group_list extra, each a decimal string; currentIndex
     * points into this list and totalIndex holds its size.
     */
    private List<String> mGroupList;
    private List<String> mBrandList;
    public final int MESSAGE_SEARCH_PROGRESS = 1, MESSAGE_SEARCH_COMPLETE = 2;
    /**
     * Timing pattern handed to VibratorUtil.Vibrate with repeat set while the button is held;
     * VibratorUtil.cancle stops it on release, on cancel or when the search runs out.
     */
    private long[] pattern = {30, 400, 30, 400};
    /**
     * Position of the group being tried; it is kept between presses, so a new press resumes just
     * after the last tried group instead of starting over.
     */
    private int currentIndex = 0;
    private int totalIndex;
    /**
     * Lets the very first press start at index 0 instead of advancing first.
     */
    private boolean b_first = true;
    private String ziId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remote);
        initView();
        initListener();
        // The recorded prompt plays only when the voice preference is on; otherwise mediaPlayer01
        // stays null, which is why every release below checks for null first.
        if (SharedpreferencesUtil.get("voice")) {
            mediaPlayer01 = MediaPlayer.create(AddByHandActivity.this, R.raw.recording_4);
            mediaPlayer01.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mediaPlayer01) {
            mediaPlayer01.release();
        }
    }

    /**
     * Logs the event's message and posts Constans.CLOSE_THIS_ACTIVITY, which callBackUiThread
     * turns into finish().
     */
    public void onEventMainThread(EventBusEntity eventBusEntity) {
        Log.e("nettyUtil", eventBusEntity.getMsg());
        Message message = new Message();
        message.what = Constans.CLOSE_THIS_ACTIVITY;
        mHandler.sendMessage(message);
    }

    private void initView() {
        userId = SharedpreferencesUtil.get("userphone", "");
        // ziId is read before the null check below, so the ziId extra has to be present; it names
        // the device the codes are sent to and is passed on to every following screen.
        ziId = getIntent().getExtras().get("ziId").toString();
        if (getIntent().getExtras() != null) {
            mGroup = (String) getIntent().getExtras().get("tmp_group_list");
            mBrand = (String) getIntent().getExtras().get("tmp_brand");
            // Both extras are split on commas; for example "12,305,7" gives three groups, so
            // totalIndex becomes 3 and the total counter shows 3.
            mGroupList = Arrays.asList(mGroup.split(","));
            mBrandList = Arrays.asList(mBrand.split(","));
            totalIndex = mGroupList.size();
        }
        bt_loss_auto = findViewById(R.id.bt_loss_auto);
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
        // Returning true for every event keeps this view receiving the rest of the gesture after
        // ACTION_DOWN, so the UP and CANCEL cases below are reached.
        longClick.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Intent intent;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i("AddByHandActivity", "ACTION_DOWN");
                        b_stop_flag = false;
                        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(AddByHandActivity.this, R.anim.rotate360_center_anim);
                        rotateIv.startAnimation(rotateAnimation);
                        //震动
                        VibratorUtil.Vibrate(AddByHandActivity.this, pattern, true);
                        // b_first starts true, so every press after the first moves currentIndex
                        // one step before the search resumes. Going past totalIndex wraps it to 0.
                        if (!b_first) {
                            currentIndex++;
                            if (currentIndex > totalIndex) {
                                currentIndex = 0;
                            }
                        }
                        b_first = false;
                        // A new thread is started on each press; it begins at currentIndex and
                        // runs until the list is used up or b_stop_flag is set.
                        new ThreadSearch().start();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.i("AddByHandActivity", "ACTION_MOVE");
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.i("AddByHandActivity", "ACTION_UP");
                        // Setting the flag makes the search thread break at its next check instead
                        // of trying another group.
                        b_stop_flag = true;
                        rotateAnimation.cancel();
                        VibratorUtil.cancle();
                        if (AppIdUtil.isBaseZhiKong()) {
                            intent = new Intent(AddByHandActivity.this, DeviceControlByRoomActivity.class);
                        } else {
                            intent = new Intent(AddByHandActivity.this, DeviceControlActivity.class);
                        }
                        intent.putExtra("airStateTag","2");
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceBrand", mBrand);
                        intent.putExtra("airName", mBrand);
                        // currentIndex can equal the list size, because the press only wraps above
                        // totalIndex and the thread runs up to totalIndex; the last group is sent
                        // in that case. With three groups and currentIndex 3, index 2 is used.
                        if (mGroupList.size()>currentIndex) {
                            intent.putExtra("mGroupList", mGroupList.get(currentIndex));
                        }else {
                            intent.putExtra("mGroupList", mGroupList.get(currentIndex-1));
                        }
                        intent.putExtra("id", "air");
                        startActivity(intent);
                        if (null != mediaPlayer01) {
                            mediaPlayer01.release();
                        }
                        break;
                    // Handled the same as ACTION_UP, so a gesture taken over by a parent view
                    // still stops the search and opens the control screen with the current group.
                    case MotionEvent.ACTION_CANCEL:
                        Log.i("AddByHandActivity", "ACTION_CANCEL");
                        b_stop_flag = true;
                        rotateAnimation.cancel();
                        VibratorUtil.cancle();
                        if (AppIdUtil.isBaseZhiKong()) {
                            intent = new Intent(AddByHandActivity.this, DeviceControlByRoomActivity.class);
                        } else {
                            intent = new Intent(AddByHandActivity.this, DeviceControlActivity.class);
                        }
                        intent.putExtra("airStateTag","2");
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceBrand", mBrand);
                        intent.putExtra("airName", mBrand);
                        if (mGroupList.size()>currentIndex) {
                            intent.putExtra("mGroupList", mGroupList.get(currentIndex));
                        }else {
                            intent.putExtra("mGroupList", mGroupList.get(currentIndex-1));
                        }
                        intent.putExtra("id", "air");
                        startActivity(intent);
                        if (null != mediaPlayer01) {
                            mediaPlayer01.release();
                        }
                        break;
                }
                return true;
            }
        });
        // Switches to the automatic air conditioner search with airStateTag "0" and the same
        // device, and closes this screen.
        bt_loss_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddByHandActivity.this, AddAirAutoActivity.class);
                intent.putExtra("airStateTag","0");
                intent.putExtra("ziId", ziId);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void callBackUiThread(Message mMessage) {
        switch (mMessage.what) {
            case MESSAGE_SEARCH_PROGRESS:
                currentNumber.setText(currentIndex + "");
                // The decimal group number is turned into hex and laid out as four hex digits, low
                // byte first: 300 is 12c and is sent as 2c01, 26 is 1a and is sent as 1a00, 5 is
                // sent as 0500. Values of 4096 or more give four or more digits, match no case and
                // leave sendMsg as it was; a non-numeric entry makes Integer.parseInt throw.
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
            case Constans.CLOSE_THIS_ACTIVITY:
                finish();
                break;
        }
    }

    private void airAutoSendOrder() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("macId", ziId);
        param.put("code", sendMsg);
        // Posts macId and code to infrared/cmd/sendRound; onSuccess only logs the reply and onFail
        // does nothing, so a failed send does not stop the search.
        netWorkUtil.requestPostByAsynewApi("infrared/cmd/sendRound?", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("airAutoSendOrder", "onSuccess: " + result);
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
            // Runs from currentIndex up to and including totalIndex, one step about every two
            // seconds; the extra step at totalIndex signals that every group has been tried.
            for (int i = currentIndex; i <= totalIndex; i++) {
                if (!b_stop_flag) {
                    currentIndex = i;
                    // Reaching totalIndex while the button is still held ends the search: the
                    // spinner and vibration stop, AirhandFailActivity opens with the device and
                    // brand, and this screen finishes. With three groups starting at 0, groups 0,
                    // 1 and 2 are posted and the failure screen opens about six seconds after the
                    // press.
                    if (currentIndex >= totalIndex) {
                        b_stop_flag = true;
                        rotateAnimation.cancel();
                        VibratorUtil.cancle();
                        Intent intent = new Intent(AddByHandActivity.this, AirhandFailActivity.class);
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("tmp_brand", mBrand);
                        startActivity(intent);
                        finish();
                    } else {
                        Message msg = mHandler.obtainMessage(MESSAGE_SEARCH_PROGRESS);
                        mHandler.sendMessage(msg);
                    }
                    try {
                        // Sets the pace of the search: one group every two seconds while
                        // b_stop_flag stays false.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
            // Sent once the loop ends, whether it ran out or broke on release.
            Message complement = mHandler.obtainMessage(MESSAGE_SEARCH_COMPLETE);
            mHandler.sendMessage(complement);
        }
    }

}
