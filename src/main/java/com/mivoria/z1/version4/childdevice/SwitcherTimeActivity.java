/*
 * Shows and edits the switch timers of one device: two countdown timers and three weekly slots,
 * each slot with a start time, an end time and a weekday mask. onCreate reads the ids from the
 * launching intent and queries the server. callBackUiThread hands the parsed TimeEntity to
 * setTimeShow, which fills the views and records each timer's server id and mask. A click on a
 * countdown opens a duration picker or cancels it through updateOnceTimer, a click on a slot
 * switch sends the whole slot through updateTimerSwitch, and a click on a slot row opens
 * SetTimeActivity, whose result onActivityResult copies back. Any failed update shows the error,
 * clears the masks and queries again, so the screen follows the server.
 */
package com.mivoria.z1.version4.childdevice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.TimeEntity;
import com.mivoria.z1.device.airconditioner.SetTimeActivity;
import com.mivoria.z1.device.airconditioner.TimeReserveAdapter;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.SwitchView;
import com.mivoria.z1.view.TitleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/*
 *  功能说明：开关定时设置
 */
public class SwitcherTimeActivity extends BaseActivity {
    //定时项
    private RelativeLayout delayedOpenRl,delayedCloseRl,thirdRl,fourRl,fiveRl;
    //定时- 具体时间
    private TextView delayedOpenTv,delayedCloseTv;

    /**
     * Start and end times of the three weekly slots. Their shown text is the slot's state:
     * updateTimerSwitch sends it as timeOn and timeOff, and the row click passes it to
     * SetTimeActivity as startTime and endTime.
     */
    private TextView thirdStartTv,thirdEndTv,
                                fourStartTv,fourEndTv,
                                fiveStartTv,fiveEndTv;
    //定时项（一次）
    private SwitchView witchOne,witchTwo,witchThree,witchFour,witchFive;
    //定时- 周
    private TextView weekThreeTv,weekFourTv,weekFiveTv;
    //预约开关
    private SwitchView witchThreeClose,witchFourClose,witchFiveClose;
    private ListView mRecycMsgList;
    private TitleView mTitleView;
    private TimeReserveAdapter mAdapter;
    private List<TimeEntity> mDatas;
    /**
     * Taken from the launching intent in initView and sent with every request, so it must be set
     * before initData runs.
     */
    private String ziId;
    /**
     * Also from the intent; sent with the query, with each slot update and to SetTimeActivity.
     */
    private String deviceType;
    /**
     * Server ids of the timers, filled by setTimeShow from the entries with sid B1, B2, A1, A2 and
     * A3. They stay empty until a query succeeds, so a request sent before then carries an empty
     * id.
     */
    private String delayedOpenId="";
    private String delayedCloseId="";
    private String thirdId="";
    private String fourId="";
    private String fiveId="";
    /**
     * Seven-character weekday masks, Monday first, with '1' for an active day and '0' otherwise.
     * They are passed to SetTimeActivity as the week extra. setTimeShow appends to them, while
     * onActivityResult rebuilds them from empty.
     */
    private String weekThree="";
    private String weekFour="";
    private String weekFive="";
    private TimeEntity mTimeEntity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, which reads the ziId and deviceType it sets.
        // initListener comes last because it needs the views initView looks up.
        setContentView(R.layout.activity_time_reserve);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // Bundle.get returns null for a missing key, so the intent must carry ziId and deviceType
        // or toString throws NullPointerException here.
        ziId = getIntent().getExtras().get("ziId").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        //定时
        delayedOpenRl = (RelativeLayout) findViewById(R.id.rl_delayed_open);
        delayedCloseRl = (RelativeLayout) findViewById(R.id.rl_delayed_close);
        thirdRl = (RelativeLayout) findViewById(R.id.rl_third);
        fourRl = (RelativeLayout) findViewById(R.id.rl_fourth);
        fiveRl = (RelativeLayout) findViewById(R.id.rl_five);
        //定时- 具体时间
        delayedOpenTv = (TextView) findViewById(R.id.tv_delayed_open);
        delayedCloseTv = (TextView) findViewById(R.id.tv_delayed_close);
        thirdStartTv = (TextView) findViewById(R.id.tv_start_time_third);
        thirdEndTv = (TextView) findViewById(R.id.tv_end_time_third);
        fourStartTv = (TextView) findViewById(R.id.tv_start_time_four);
        fourEndTv = (TextView) findViewById(R.id.tv_end_time_four);
        fiveStartTv = (TextView) findViewById(R.id.tv_start_time_five);
        fiveEndTv = (TextView) findViewById(R.id.tv_end_time_five);
        //定时- 周
        weekThreeTv = (TextView)findViewById(R.id.tv_week_three);
        weekFourTv = (TextView)findViewById(R.id.tv_week_four);
        weekFiveTv = (TextView)findViewById(R.id.tv_week_five);
        //定时项（一次）
        witchOne = (SwitchView)findViewById(R.id.stv_one);
        witchTwo = (SwitchView)findViewById(R.id.stv_two);
        witchThree = (SwitchView)findViewById(R.id.stv_third);
        witchFour = (SwitchView)findViewById(R.id.stv_four);
        witchFive = (SwitchView)findViewById(R.id.stv_five);
        //预约开关
        witchThreeClose = (SwitchView)findViewById(R.id.stv_third_close);
        witchFourClose = (SwitchView)findViewById(R.id.stv_four_close);
        witchFiveClose = (SwitchView)findViewById(R.id.stv_five_close);
        mRecycMsgList = (ListView) findViewById(R.id.time_reserve_list);
        mTitleView = (TitleView)findViewById(R.id.title_time_reserve);
        mTitleView.setHead(R.string.time_reserve);
        // The function text is set empty and its two callbacks do nothing; only back has an
        // effect, which finishes the activity.
        mTitleView.setHeadFuntionTxtAndSise16("");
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

        //工作版颜色
        if(AppIdUtil.isWork()){
            // When AppIdUtil.isWork() is true, all eight switches get the same pair of colors;
            // otherwise setColor is not called at all.
            witchOne.setColor(0xFF24C1DA, 0xFF3AC652);
            witchTwo.setColor(0xFF24C1DA, 0xFF3AC652);
            witchThree.setColor(0xFF24C1DA, 0xFF3AC652);
            witchFour.setColor(0xFF24C1DA, 0xFF3AC652);
            witchFive.setColor(0xFF24C1DA, 0xFF3AC652);
            witchThreeClose.setColor(0xFF24C1DA, 0xFF3AC652);
            witchFourClose.setColor(0xFF24C1DA, 0xFF3AC652);
            witchFiveClose.setColor(0xFF24C1DA, 0xFF3AC652);

        }
    }
    private void initListener() {
        // All thirteen clickable views, five rows and eight switches, route to onClick, which
        // tells them apart by view id.
        delayedOpenRl.setOnClickListener(this);
        delayedCloseRl.setOnClickListener(this);
        thirdRl.setOnClickListener(this);
        fourRl.setOnClickListener(this);
        fiveRl.setOnClickListener(this);
        witchOne.setOnClickListener(this);
        witchTwo.setOnClickListener(this);
        witchThree.setOnClickListener(this);
        witchFour.setOnClickListener(this);
        witchFive.setOnClickListener(this);
        witchThreeClose.setOnClickListener(this);
        witchFourClose.setOnClickListener(this);
        witchFiveClose.setOnClickListener(this);
    }
    /**
     * Queries all timers of the device, taking the device id from the intent's id extra and adding
     * deviceModel only when that extra is present. The result is not applied here: it is posted to
     * mHandler as GET_TIME_SUCCESS or GET_TIME_FAIL and handled in callBackUiThread. The query
     * runs again after any failed update.
     */
    private void initData() {
        //查询定时开关
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("ziId",ziId);
        map.put("deviceType",deviceType);
        map.put("deviceId",getIntent().getExtras().get("id").toString());
        if(getIntent().getExtras().get("deviceModel")!= null){
            map.put("deviceModel",getIntent().getExtras().get("deviceModel").toString());
        }
        instans.requestGetByAsy("device/timer/selectTimerSwitch?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                ToastUtil.i("selectTimerSwitch", response);
                TimeEntity timeEntity = JSON.parseObject(response, TimeEntity.class);
                // A flag of 1 marks success, and the whole parsed entity travels in message.obj.
                // Any other flag sends the server's msg text as the failure message instead.
                if(1 == timeEntity.getFlag()){
                    android.os.Message message = mHandler.obtainMessage(Constans.GET_TIME_SUCCESS);
                    message.obj = timeEntity;
                    mHandler.sendMessage(message);
                }else{
                    android.os.Message message = mHandler.obtainMessage(Constans.GET_TIME_FAIL);
                    message.obj = timeEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String ex) {
                // A transport failure posts the same GET_TIME_FAIL code with the error string, so
                // callBackUiThread shows it the same way as a refusal.
                android.os.Message message = mHandler.obtainMessage(Constans.GET_TIME_FAIL);
                message.obj = ex;
                mHandler.sendMessage(message);
            }
        });
    }
    /**
     * Each countdown row opens the duration picker. Each countdown switch either cancels its
     * countdown or picks a new one. Each slot row opens the slot editor, and both switches of a
     * slot send that slot's full state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The picker writes the chosen duration into delayedOpenTv, sends it with openFlag 1
            // and turns witchOne on, but only once an option is chosen.
            case R.id.rl_delayed_open:
                //延时开
                setTime1(witchOne ,delayedOpenId,delayedOpenTv);

                break;
            case R.id.stv_one:
                //延时开
                if(!witchOne.isOpened()){
                    updateOnceTimer(delayedOpenId,"0",delayedOpenTv);
                    delayedOpenTv.setText(getString(R.string.Countdown_closure));
                }else{
                    witchOne.setOpened(false);
                    setTime1(witchOne ,delayedOpenId,delayedOpenTv);
                }
                break;
            case R.id.rl_delayed_close:
                //延时关
                setTime1(witchTwo ,delayedCloseId,delayedCloseTv);
                break;
            case R.id.stv_two:
                //延时关
                if(!witchTwo.isOpened()){
                    updateOnceTimer(delayedCloseId,"0",delayedCloseTv);
                    delayedCloseTv.setText(getString(R.string.Countdown_closure));
                }else{
                    witchTwo.setOpened(false);
                    setTime1(witchTwo ,delayedCloseId,delayedCloseTv);
                }
                break;
            case R.id.rl_third:
                // The editor opens only when a network is available. It receives slot number 3,
                // the shown times, the stored mask and the slot's server id. Request code 1005 is
                // shared by all three slots, so the returned timePosition extra tells
                // onActivityResult which slot came back.
                if(DensityUtil.isNetworkConnected(this)){
                    Intent i0 = new Intent(this, SetTimeActivity.class);
                    i0.putExtra("timePosition",3 );
                    i0.putExtra("ziId",ziId);
                    i0.putExtra("startTime",thirdStartTv.getText().toString());
                    i0.putExtra("endTime",thirdEndTv.getText().toString());
                    i0.putExtra("week",weekThree);
                    i0.putExtra("id",thirdId);
                    i0.putExtra("deviceType",deviceType);
                    startActivityForResult(i0, 1005);
                }else{
                    ToastUtil.show(this, R.string.net_error);
                }
                break;
            case R.id.stv_third:
            case R.id.stv_third_close:
                // Either switch of the slot sends the whole slot, so the request always carries
                // both switch states and the shown times, not just the one that was tapped.
                updateTimerSwitch(thirdId,witchThree.isOpened(),thirdStartTv,thirdEndTv,witchThreeClose.isOpened());
                break;
            case R.id.rl_fourth:
                // Same as the third slot, with slot number 4 and the fourth slot's times, mask and
                // id.
                if(DensityUtil.isNetworkConnected(this)){
                    Intent i1 = new Intent(this, SetTimeActivity.class);
                    i1.putExtra("timePosition",4 );
                    i1.putExtra("ziId",ziId);
                    i1.putExtra("startTime",fourStartTv.getText().toString());
                    i1.putExtra("endTime",fourEndTv.getText().toString());
                    i1.putExtra("week",weekFour);
                    i1.putExtra("id",fourId);
                    i1.putExtra("deviceType",deviceType);
                    startActivityForResult(i1, 1005);
                }else{
                    ToastUtil.show(this, R.string.net_error);
                }
                break;
            case R.id.stv_four:
            case R.id.stv_four_close:
                updateTimerSwitch(fourId,witchFour.isOpened(),fourStartTv,fourEndTv,witchFourClose.isOpened());

                break;
            case R.id.rl_five:
                // Same as the third slot, with slot number 5 and the fifth slot's times, mask and
                // id.
                if(DensityUtil.isNetworkConnected(this)){
                    Intent i2 = new Intent(this, SetTimeActivity.class);
                    i2.putExtra("timePosition",5 );
                    i2.putExtra("ziId",ziId);
                    i2.putExtra("startTime",fiveStartTv.getText().toString());
                    i2.putExtra("endTime",fiveEndTv.getText().toString());
                    i2.putExtra("week",weekFive);
                    i2.putExtra("id",fiveId);
                    i2.putExtra("deviceType",deviceType);
                    startActivityForResult(i2, 1005);
                }else{
                    ToastUtil.show(this, R.string.net_error);
                }
                break;
            case R.id.stv_five:
            case R.id.stv_five_close:
                updateTimerSwitch(fiveId,witchFive.isOpened(),fiveStartTv,fiveEndTv,witchFiveClose.isOpened());
                break;
        }

    }

    /**
     * 修改定时（一次）、倒计时
     */
    private void updateOnceTimer(String id,String str,TextView tv) {
        // Sends a countdown change. Flag '1' sends the minute count parsed back from tv's text;
        // any other flag sends min -1, which switches the countdown off. Success is only logged,
        // while a failure posts UPDATE_ONCE_TIMER_FAIL, which makes the screen query again.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("ziId",ziId);
        map.put("id",id);  //ID
        map.put("openFlag",str);
        if(str.equals("1")){
            String content = tv.getText().toString();
            int min;
            // Turns the shown text back into minutes, so it depends on the exact text setTime1
            // wrote. If the last three characters match minute_later, the rest is read as minutes;
            // if they match hour_later, it is read as hours times 60, so '2' plus that suffix
            // gives 120. Text ending in 'eslater' loses twelve characters and is read as minutes;
            // any other text loses ten and is read as hours. The remaining prefix must be plain
            // digits, or parseInt throws NumberFormatException.
            if(content.substring(content.length() - 3,content.length()).equals(getString(R.string.minute_later))){
                min = Integer.parseInt(content.substring(0,content.length() - 3));
            }else if(content.substring(content.length() - 3,content.length()).equals(getString(R.string.hour_later))){
                min = Integer.parseInt(content.substring(0,content.length() - 3))*60;
            }else if(content.substring(content.length() - 7,content.length()).equals("eslater")){
                min = Integer.parseInt(content.substring(0,content.length() - 12));
            }else{
                min = Integer.parseInt(content.substring(0,content.length() - 10))*60;//hour
            }
            map.put("min",min+"");

        }else{
            map.put("min",-1+"");

        }

        instans.requestPostByAsynewApi("timeManager/updateDeviceOnceTime?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("updateOnceTimer", "ShareDeviceActivity onSuccess()"+response);
            }
            @Override
            public void onFail(String ex) {
                android.os.Message message = mHandler.obtainMessage(Constans.UPDATE_ONCE_TIMER_FAIL);
                message.obj = ex;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 修改定时
     */
    private void updateTimerSwitch(String id,boolean open,TextView timeOn,TextView timeOff,boolean close) {
        // Sends one weekly slot in full: the two booleans become openEnable and closeEnable as '1'
        // or '0', and the shown times are sent unchanged as timeOn and timeOff. For example, open
        // true and close false give openEnable 1 and closeEnable 0. The switches already show the
        // new state, so success is only logged; a failure posts UPDATE_TIMER_SWITCH_FAIL so the
        // next query restores them.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("ziId",ziId);
        map.put("deviceType",deviceType);
        map.put("id",id);  //ID
        if(open){
            map.put("openEnable","1");
        }else{
            map.put("openEnable","0");
        }
        if(close){
            map.put("closeEnable","1");
        }else{
            map.put("closeEnable","0");
        }
        map.put("timeOn",timeOn.getText().toString());
        map.put("timeOff",timeOff.getText().toString());
        instans.requestPostByAsynewApi("timeManager/updateDeviceTime?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("switchTimerTAG", "ShareDeviceActivity onSuccess()"+response);
            }
            @Override
            public void onFail(String ex) {
                android.os.Message message = mHandler.obtainMessage(Constans.UPDATE_TIMER_SWITCH_FAIL);
                message.obj = ex;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Receives every message the network callbacks post through mHandler. A successful query goes
     * to setTimeShow; a failed query only shows the message text.
     */
    @Override
    public void callBackUiThread(android.os.Message msg) {
        switch (msg.what) {
            case Constans.GET_TIME_SUCCESS://查询定时成功
                setTimeShow((TimeEntity) msg.obj);
                break;
            case Constans.GET_TIME_FAIL:
                ToastUtil.show(this,(String) msg.obj);
                break;
            case Constans.UPDATE_ONCE_TIMER_FAIL:
            case Constans.UPDATE_TIMER_SWITCH_FAIL:
                // An update was not accepted, so the message is shown and the timers are queried
                // again to restore the server's state.
                ToastUtil.show(this,(String) msg.obj);
                // The masks are emptied before querying again because setTimeShow appends to them;
                // left filled, they would grow past seven characters.
                weekThree = "";
                weekFour = "";
                weekFive = "";
                initData();
                break;
        }
    }

    /**
     * 设置时间
     */
    private void setTime(SwitchView timeView, String id, TextView tv) {
        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tv.setText(getTime(date));
                updateOnceTimer(id,"1",tv);
                timeView.setOpened(true);
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("","","","点","分","")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setBackgroundId(0xFFFFFF)
                .setDecorView(null)
                .build();

        Calendar calendar = Calendar.getInstance();
        pvTime.setDate(calendar);
        pvTime.show();
    }

    /**
     * 设置时间（一次）
     */
    private static  final List<String> options1Items = new ArrayList<String>();
    /**
     * Opens a one-column picker of twelve durations for a countdown. The chosen row's text plus
     * R.string.later is written to tv, and updateOnceTimer then parses that text back into
     * minutes. Because of that, the picker texts and the suffixes that parse accepts must stay in
     * step. timeView is turned on only after a choice.
     */
    private void setTime1(SwitchView timeView,String id, TextView tv) {
        // Clearing first keeps the list at exactly twelve entries, however often the picker is
        // opened.
        options1Items.clear();
        options1Items.add(getString(R.string.time_1m));
        options1Items.add(getString(R.string.time_3m));
        options1Items.add(getString(R.string.time_5m));
        options1Items.add(getString(R.string.time_10m));
        options1Items.add(getString(R.string.time_15m));
        options1Items.add(getString(R.string.time_30m));
        options1Items.add(getString(R.string.time_1h));
        options1Items.add(getString(R.string.time_2h));
        options1Items.add(getString(R.string.time_3h));
        options1Items.add(getString(R.string.time_5h));
        options1Items.add(getString(R.string.time_8h));
        options1Items.add(getString(R.string.time_10h));
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1);
                // tv is made visible here because setTimeShow makes it visible only when the
                // server reports a remaining time.
                tv.setVisibility(View.VISIBLE);
                tv.setText(tx+getString(R.string.later));
                updateOnceTimer(id, "1", tv);
                timeView.setOpened(true);
            }
        }).setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    /**
     * 格式化时间（HH:mm）
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        // 24-hour format, so a date at 9:05 in the evening gives "21:05".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }


    /**
     * Applies a query result; a null data list changes nothing. A group of exactly two entries is
     * read as the countdown pair with sid B1 and B2. Any other group is read as the weekly slots
     * A1, A2 and A3. Each entry's id is stored for later updates, and entries with any other sid
     * are skipped.
     */
    private void setTimeShow(TimeEntity timeEntity) {
        if(timeEntity.getData()!= null) {
            for (int i = 0; i < timeEntity.getData().size(); i++) {
                List<TimeEntity.DataBean> dataBeans = timeEntity.getData().get(i);
                if (dataBeans.size() == 2) {
                    for(int j=0;j<2;j++){
                        //倒计时
                        switch (dataBeans.get(j).getSid()){
                            case "B1":
                                delayedOpenId = dataBeans.get(j).getId();
                                // An empty restMin means no countdown is running; it becomes -1,
                                // which shows Countdown_closure. Otherwise under 60 minutes is
                                // shown as minutes, 120 as 2 with hour_later, and 135 as 2, hour,
                                // 15 and minute_later. restMin must be numeric, or parseInt
                                // throws.
                                int RestTimeA1 = !dataBeans.get(j).getRestMin().isEmpty() ? Integer.parseInt(dataBeans.get(j).getRestMin()) :-1;   //剩余时间
                                if (RestTimeA1 != -1) {
                                    delayedOpenTv.setVisibility(View.VISIBLE);
                                    if (RestTimeA1 < 60) {
                                        delayedOpenTv.setText(RestTimeA1 + getString(R.string.minute_later));
                                    } else {
                                        int min = RestTimeA1 % 60;
                                        int hour = RestTimeA1 / 60;
                                        if (min == 0) {
                                            delayedOpenTv.setText(hour + getString(R.string.hour_later));
                                        } else {
                                            delayedOpenTv.setText(hour + getString(R.string.hour) + min + getString(R.string.minute_later));
                                        }
                                    }
                                } else {
                                    delayedOpenTv.setText(getString(R.string.Countdown_closure));
                                }
                                // A flag of '0' turns the switch off and any other value turns it
                                // on, whether or not a remaining time was given.
                                if (dataBeans.get(j).getFlag().equals("0")) {
                                    witchOne.setOpened(false);
                                } else {
                                    witchOne.setOpened(true);

                                }
                                break;
                            case "B2":
                                delayedCloseId = dataBeans.get(j).getId();
                                // Same conversion and switch handling as B1, for the delayed-close
                                // countdown and witchTwo.
                                int RestTimeA2  = !dataBeans.get(j).getRestMin().isEmpty() ? Integer.parseInt(dataBeans.get(j).getRestMin()) :-1;
                                if (RestTimeA2 != -1) {
                                    delayedCloseTv.setVisibility(View.VISIBLE);
                                    if (RestTimeA2  < 60) {
                                        delayedCloseTv.setText(RestTimeA2 + getString(R.string.minute_later));
                                    } else {
                                        int min = RestTimeA2 % 60;
                                        int hour = RestTimeA2 / 60;
                                        if (min == 0) {
                                            delayedCloseTv.setText(hour + getString(R.string.hour_later));
                                        } else {
                                            delayedCloseTv.setText(hour + getString(R.string.hour) + min + getString(R.string.minute_later));
                                        }
                                    }
                                } else {
                                    delayedCloseTv.setText(getString(R.string.Countdown_closure));
                                }
                                if (dataBeans.get(j).getFlag().equals("0")) {
                                    witchTwo.setOpened(false);
                                } else {
                                    witchTwo.setOpened(true);

                                }
                                break;
                        }
                    }
                } else {
                    // Only the first three entries are examined, so a slot group must hold at
                    // least three, or get throws IndexOutOfBoundsException.
                    for(int j=0;j<3;j++){
                        //定时
                        switch (dataBeans.get(j).getSid()){
                            case "A1":
                                thirdId = dataBeans.get(j).getId();
                                thirdStartTv.setText(dataBeans.get(j).getTimeOn());
                                thirdEndTv.setText(dataBeans.get(j).getTimeOff());
                                // An openEnable or closeEnable of '0' turns the matching switch
                                // off; any other value turns it on.
                                if(dataBeans.get(j).getOpenEnable().equals("0")){
                                    witchThree.setOpened(false);
                                }else{
                                    witchThree.setOpened(true);
                                }
                                if(dataBeans.get(j).getCloseEnable().equals("0")){
                                    witchThreeClose.setOpened(false);
                                }else{
                                    witchThreeClose.setOpened(true);
                                }
                                // The seven weekday flags are read only when weekNum1 is non-null,
                                // and the other six are then expected to be non-null too. Each day
                                // appends one character to weekThree, Monday first, so a slot
                                // active Monday to Friday yields "1111100". weekThree is appended
                                // to, not reset, so it must still hold its initial empty value.
                                // The query that leads here is started from onCreate, and again
                                // after a failed update once the masks have been cleared.
                                if(dataBeans.get(j).getWeekNum1() != null){
                                    // The label lists each active day followed by two spaces.
                                    // Sunday is written as 周天 with no trailing spaces, so a label
                                    // for Monday and Sunday reads "周一  周天".
                                    String str = "";
                                    if(dataBeans.get(j).getWeekNum1().equals("1")){
                                        str += "周一  ";
                                        weekThree += "1";
                                    }else{
                                        weekThree += "0";
                                    }
                                    if(dataBeans.get(j).getWeekNum2().equals("1")){
                                        str += "周二  ";
                                        weekThree += "1";
                                    }else{
                                        weekThree += "0";
                                    }
                                    if(dataBeans.get(j).getWeekNum3().equals("1")){
                                        str += "周三  ";
                                        weekThree += "1";
                                    }else{
                                        weekThree += "0";
                                    }
                                    if(dataBeans.get(j).getWeekNum4().equals("1")){
                                        str += "周四  ";
                                        weekThree += "1";
                                    }else{
                                        weekThree += "0";
                                    }
                                    if(dataBeans.get(j).getWeekNum5().equals("1")){
                                        str += "周五  ";
                                        weekThree += "1";
                                    }else{
                                        weekThree += "0";
                                    }
                                    if(dataBeans.get(j).getWeekNum6().equals("1")){
                                        str += "周六  ";
                                        weekThree += "1";
                                    }else{
                                        weekThree += "0";
                                    }
                                    if(dataBeans.get(j).getWeekNum7().equals("1")){
                                        str += "周天";
                                        weekThree += "1";
                                    }else{
                                        weekThree += "0";
                                    }
                                    weekThreeTv.setText(str);
                                }
                                break;
                            case "A2":
                                // Same handling as A1, for the second slot's views, its two
                                // switches and the mask weekFour.
                                fourId = dataBeans.get(j).getId();
                                fourStartTv.setText(dataBeans.get(j).getTimeOn());
                                fourEndTv.setText(dataBeans.get(j).getTimeOff());
                                if(dataBeans.get(j).getOpenEnable().equals("0")){
                                    witchFour.setOpened(false);
                                }else{
                                    witchFour.setOpened(true);
                                }
                                if(dataBeans.get(j).getCloseEnable().equals("0")){
                                    witchFourClose.setOpened(false);
                                }else{
                                    witchFourClose.setOpened(true);
                                }
                                // Like weekThree, weekFour is appended to, so it must be empty
                                // when this runs.
                                if(dataBeans.get(j).getWeekNum1() != null){
                                    String str ="";
                                    if(dataBeans.get(j).getWeekNum1().equals("1")){
                                        str += "周一  ";
                                        weekFour += "1";
                                    }else{
                                        weekFour += "0";
                                    }
                                    if(dataBeans.get(j).getWeekNum2().equals("1")){
                                        str += "周二  ";
                                        weekFour += "1";
                                    }else{
                                        weekFour += "0";
                                    }
                                    if(dataBeans.get(j).getWeekNum3().equals("1")){
                                        str += "周三  ";
                                        weekFour += "1";
                                    }else{
                                        weekFour += "0";
                                    }
                                    if(dataBeans.get(j).getWeekNum4().equals("1")){
                                        str += "周四  ";
                                        weekFour += "1";
                                    }else{
                                        weekFour += "0";
                                    }
                                    if(dataBeans.get(j).getWeekNum5().equals("1")){
                                        str += "周五  ";
                                        weekFour += "1";
                                    }else{
                                        weekFour += "0";
                                    }
                                    if(dataBeans.get(j).getWeekNum6().equals("1")){
                                        str += "周六  ";
                                        weekFour += "1";
                                    }else{
                                        weekFour += "0";
                                    }
                                    if(dataBeans.get(j).getWeekNum7().equals("1")){
                                        str += "周天";
                                        weekFour += "1";
                                    }else{
                                        weekFour += "0";
                                    }
                                    weekFourTv.setText(str);
                                }
                                break;
                            case "A3":
                                // Same handling as A1, for the third slot's views, its two
                                // switches and the mask weekFive.
                                fiveId = dataBeans.get(j).getId();
                                fiveStartTv.setText(dataBeans.get(j).getTimeOn());
                                fiveEndTv.setText(dataBeans.get(j).getTimeOff());
                                if(dataBeans.get(j).getOpenEnable().equals("0")){
                                    witchFive.setOpened(false);
                                }else{
                                    witchFive.setOpened(true);
                                }
                                if(dataBeans.get(j).getCloseEnable().equals("0")){
                                    witchFiveClose.setOpened(false);
                                }else{
                                    witchFiveClose.setOpened(true);
                                }
                                // weekFive is appended to as well and must be empty when this
                                // runs.
                                if(dataBeans.get(j).getWeekNum1() != null){
                                    String str ="";
                                    if(dataBeans.get(j).getWeekNum1().equals("1")){
                                        str += "周一  ";
                                        weekFive += "1";
                                    }else{
                                        weekFive += "0";
                                    }
                                    if(dataBeans.get(j).getWeekNum2().equals("1")){
                                        str += "周二  ";
                                        weekFive += "1";
                                    }else{
                                        weekFive += "0";
                                    }
                                    if(dataBeans.get(j).getWeekNum3().equals("1")){
                                        str += "周三  ";
                                        weekFive += "1";
                                    }else{
                                        weekFive += "0";
                                    }
                                    if(dataBeans.get(j).getWeekNum4().equals("1")){
                                        str += "周四  ";
                                        weekFive += "1";
                                    }else{
                                        weekFive += "0";
                                    }
                                    if(dataBeans.get(j).getWeekNum5().equals("1")){
                                        str += "周五  ";
                                        weekFive += "1";
                                    }else{
                                        weekFive += "0";
                                    }
                                    if(dataBeans.get(j).getWeekNum6().equals("1")){
                                        str += "周六  ";
                                        weekFive += "1";
                                    }else{
                                        weekFive += "0";
                                    }
                                    if(dataBeans.get(j).getWeekNum7().equals("1")){
                                        str += "周天";
                                        weekFive += "1";
                                    }else{
                                        weekFive += "0";
                                    }
                                    weekFiveTv.setText(str);
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies SetTimeActivity's result into the slot named by timePosition, which is 3, 4 or 5; a
     * result with no data or no timePosition is ignored. This method sends no request: it only
     * turns both slot switches on, replaces the times and rebuilds the mask and label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1005 && data != null && data.getExtras().get("timePosition") != null){
            int timePosition =(Integer) data.getExtras().get("timePosition");
            // The week extra must be present and hold at least seven characters, Monday at index 0
            // through Sunday at 6, or toString or substring throws. For example, "1010000" makes
            // the mask "1010000" and the label "周一  周三  ".
            String week = data.getExtras().get("week").toString();
            switch (timePosition){
                case 3:

                    witchThree.setOpened(true);
                    witchThreeClose.setOpened(true);
                    thirdStartTv.setText(data.getExtras().get("startTime").toString());
                    thirdEndTv.setText(data.getExtras().get("endTime").toString());
                    String str3 = "";
                    // The mask is reset before rebuilding, unlike in setTimeShow, so it comes out
                    // exactly seven characters long.
                    weekThree = "";
                    if(week.substring(0,1).equals("1")){
                        str3 += "周一  ";
                        weekThree += "1";
                    }else{
                        weekThree += "0";
                    }
                    if(week.substring(1,2).equals("1")){
                        str3 += "周二  ";
                        weekThree += "1";
                    }else{
                        weekThree += "0";
                    }
                    if(week.substring(2,3).equals("1")){
                        str3 += "周三  ";
                        weekThree += "1";
                    }else{
                        weekThree += "0";
                    }
                    if(week.substring(3,4).equals("1")){
                        str3 += "周四  ";
                        weekThree += "1";
                    }else{
                        weekThree += "0";
                    }
                    if(week.substring(4,5).equals("1")){
                        str3 += "周五  ";
                        weekThree += "1";
                    }else{
                        weekThree += "0";
                    }
                    if(week.substring(5,6).equals("1")){
                        str3 += "周六  ";
                        weekThree += "1";
                    }else{
                        weekThree += "0";
                    }
                    if(week.substring(6,7).equals("1")){
                        str3 += "周日  ";
                        weekThree += "1";
                    }else{
                        weekThree += "0";
                    }
                    weekThreeTv.setText(str3);
                    break;
                case 4:

                    // Same as slot 3, applied to the fourth slot's switches, times, mask and
                    // label.
                    witchFour.setOpened(true);
                    witchFourClose.setOpened(true);
                    fourStartTv.setText(data.getExtras().get("startTime").toString());
                    fourEndTv.setText(data.getExtras().get("endTime").toString());
                    String str4 = "";
                    weekFour = "";
                    if(week.substring(0,1).equals("1")){
                        str4 += "周一  ";
                        weekFour += "1";
                    }else{
                        weekFour += "0";
                    }
                    if(week.substring(1,2).equals("1")){
                        str4 += "周二  ";
                        weekFour += "1";
                    }else{
                        weekFour += "0";
                    }
                    if(week.substring(2,3).equals("1")){
                        str4 += "周三  ";
                        weekFour += "1";
                    }else{
                        weekFour += "0";
                    }
                    if(week.substring(3,4).equals("1")){
                        str4 += "周四  ";
                        weekFour += "1";
                    }else{
                        weekFour += "0";
                    }
                    if(week.substring(4,5).equals("1")){
                        str4 += "周五  ";
                        weekFour += "1";
                    }else{
                        weekFour += "0";
                    }
                    if(week.substring(5,6).equals("1")){
                        str4 += "周六  ";
                        weekFour += "1";
                    }else{
                        weekFour += "0";
                    }
                    if(week.substring(6,7).equals("1")){
                        str4 += "周日  ";
                        weekFour += "1";
                    }else{
                        weekFour += "0";
                    }
                    weekFourTv.setText(str4);
                    break;
                case 5:

                    // Same as slot 3, applied to the fifth slot's switches, times, mask and label.
                    witchFive.setOpened(true);
                    witchFiveClose.setOpened(true);
                    fiveStartTv.setText(data.getExtras().get("startTime").toString());
                    fiveEndTv.setText(data.getExtras().get("endTime").toString());
                    String str5 = "";
                    weekFive = "";
                    if(week.substring(0,1).equals("1")){
                        str5 += "周一  ";
                        weekFive += "1";
                    }else{
                        weekFive += "0";
                    }
                    if(week.substring(1,2).equals("1")){
                        str5 += "周二  ";
                        weekFive += "1";
                    }else{
                        weekFive += "0";
                    }
                    if(week.substring(2,3).equals("1")){
                        str5 += "周三  ";
                        weekFive += "1";
                    }else{
                        weekFive += "0";
                    }
                    if(week.substring(3,4).equals("1")){
                        str5 += "周四  ";
                        weekFive += "1";
                    }else{
                        weekFive += "0";
                    }
                    if(week.substring(4,5).equals("1")){
                        str5 += "周五  ";
                        weekFive += "1";
                    }else{
                        weekFive += "0";
                    }
                    if(week.substring(5,6).equals("1")){
                        str5 += "周六  ";
                        weekFive += "1";
                    }else{
                        weekFive += "0";
                    }
                    if(week.substring(6,7).equals("1")){
                        str5 += "周日  ";
                        weekFive += "1";
                    }else{
                        weekFive += "0";
                    }
                    weekFiveTv.setText(str5);
                    break;
            }

        }
    }
}
