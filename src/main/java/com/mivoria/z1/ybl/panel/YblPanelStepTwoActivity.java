/*
 * Drives the second step of adding a sub-device. It reads the device type, model and panel type
 * from the launching Intent, shows a matching prompt and picture, and starts one of three server
 * requests: subset/search, subset/study, or subset/search with a type 2 body. Device reports then
 * arrive as YblPanelEvent JSON messages, which are parsed into YblEntity objects and collected in
 * mYblEntities, the same list the grid adapter displays. Depending on the device type, a report
 * goes straight to subset/add, or must repeat before it is added. A one-second countdown in
 * callBackUiThread swaps the timer button for a retry button when it runs out, and a successful
 * add opens a follow-up screen chosen by device type and closes this one.
 */
package com.mivoria.z1.ybl.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.database.entity.entity4.YblPanelEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.panel485.Panel485Activity;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.ybl.light.SafeHandSearchAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YblPanelStepTwoActivity extends BaseActivity {
    private StateButton mStateButton;
    private Button restartButton;
    private ImageView panelTypeIv;
    private TextView tv_panel_press;
    private TextView tv_below_pic;
    private SwipeMenuRecyclerView mRecyclerView;
    private TitleView mTitleView;
    private Set<YblEntity> mNettyEntities = new LinkedHashSet<>();
    /**
     * Devices reported in this session. The adapter is built on this same list object, so any
     * change shows up after notifyDataSetChanged. Whether a report is new is decided by
     * List.contains, that is by YblEntity.equals.
     */
    private List<YblEntity> mYblEntities = new ArrayList<>();
    private SafeHandSearchAdapter safeHandSearchAdapter;
    /**
     * Countdown in seconds shown on mStateButton: 30 by default, raised to 60 for type 023 in
     * initView, and reset to 30 on every retry.
     */
    private int sec = 30;
    /**
     * Copied from the Intent extras in initView and compared as strings throughout; get(...)
     * returns null for a missing extra, so toString() would throw there.
     */
    private String deviceModel;
    private String deviceType;
    private String panelType;
    // 是否可以添加 开关
    private boolean isAdd = true;
    // 上一次点击的时间
    private long lastClickTime = 0;
    /**
     * Under EventBus's naming convention this runs on the main thread for each posted
     * YblPanelEvent, and the synchronized block keeps each message's check and update of the
     * shared list together. Messages of 188 characters or more are dropped, as is every message
     * once isAdd is false. The branch is picked by device type: alarm-style types need a repeated
     * trigger and then user confirmation, type 023 with model 2 adds on a repeated report, and
     * every other combination adds on the first report.
     */
    public void onEventMainThread(YblPanelEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg + msg.length());
        synchronized (this) {
            if (msg.length() < 188 && isAdd) {
                // && binds tighter than ||, so 023 enters this branch only with deviceModel 0,
                // while 012 through 016 enter with any model.
                if (deviceType.equals("013") || deviceType.equals("012") || deviceType.equals("023") && deviceModel.equals("0") || deviceType.equals("014") || deviceType.equals("016")|| deviceType.equals("015")) {
                    YblEntity entity = JSON.parseObject(msg, YblEntity.class);
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    // The same device is recognised through YblEntity.equals, not through the code
                    // compared below.
                    if (mYblEntities.contains(entity)) {
                        // A repeat counts only once more than 2000 ms have passed since the
                        // previous matching report, and lastClickTime is moved on every repeat, so
                        // a burst keeps pushing the window out. Example: first report at t=0,
                        // repeat at 1500 ms (not over 2000, so ignored, and the window now starts
                        // at 1500), repeat at 4000 ms (2500 over 2000) swaps the timer for the
                        // confirm button.
                        if (currentTime - lastClickTime > 2000) {
                            mStateButton.setVisibility(View.GONE);
                            restartButton.setText("确定");
                            tv_below_pic.setText("请点击确定添加设备");
                            restartButton.setVisibility(View.VISIBLE);
                            // Marks the stored copy rather than the freshly parsed entity,
                            // matching on the context code; that stored copy is what the confirm
                            // button later passes to subsetAdd.
                            for (int i = 0; i < mYblEntities.size(); i++)
                                if (mYblEntities.get(i).getContext().getCode().equals(entity.getContext().getCode())) {
                                    mYblEntities.get(i).getContext().setValue("2");
                                }
                        }
                        lastClickTime = currentTime;
                    } else {
                        // A new device restarts the countdown at 30 seconds and restarts the
                        // repeat window from now.
                        sec = 30;
                        lastClickTime = currentTime;
                        tv_below_pic.setText("请再次触发设备报警");
                        mYblEntities.add(entity);
                    }
                    // Checked after every report, including repeats. With two or more distinct
                    // devices the countdown is stopped (sec set to 0 and the pending tick removed)
                    // and only retry is offered.
                    if (mYblEntities.size() >= 2) {// 多台设备同时触发，需重试
                        sec = 0;
                        mHandler.removeMessages(Constans.UPDATE_SEC);
                        restartButton.setText("重试");
                        mStateButton.setVisibility(View.GONE);
                        restartButton.setVisibility(View.VISIBLE);
                        tv_below_pic.setText("因为您有多台设备同时再次触发报警系统无法正确匹配设备，请返回重新匹配");
                    }
                    Log.e("nettyUtil", "" + mYblEntities.size());
                    safeHandSearchAdapter.notifyDataSetChanged();
                } else if (deviceType.equals("023") && deviceModel.equals("2")) {
                    // For this lock model the first report only records the device and hides the
                    // list. A later report whose entity is already stored calls subsetAdd with the
                    // incoming entity, once for each stored entry sharing its code.
                    YblEntity entity = JSON.parseObject(msg, YblEntity.class);
                    if (mYblEntities.contains(entity)) {
                        for (int i = 0;i<mYblEntities.size();i++){
                            if (mYblEntities.get(i).getContext().getCode().equals(entity.getContext().getCode())){
                                subsetAdd(entity);
                            }
                        }
                    }else {
                        mYblEntities.add(entity);
                        mRecyclerView.setVisibility(View.GONE);
                        tv_below_pic.setVisibility(View.VISIBLE);
                        tv_below_pic.setText("请再次触发门锁");
                    }
                } else {
                    // isAdd is cleared before sending, so any later event is ignored for the rest
                    // of this screen, whatever the add result.
                    isAdd = false;
                    subsetAdd(JSON.parseObject(msg, YblEntity.class));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ybl_panel_two);
        initView();
        NettyHandlerUtil.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing a pending tick first keeps at most one countdown chain alive; otherwise each
        // resume would add another chain, and the counter would fall faster than once per second.
        mHandler.removeMessages(Constans.UPDATE_SEC);
        mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
    }

    private void initView() {
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        panelType = getIntent().getExtras().get("panelType").toString();
        mStateButton = (StateButton) findViewById(R.id.bt_sec);
        restartButton = (Button) findViewById(R.id.bt_restart_config);
        panelTypeIv = (ImageView) findViewById(R.id.iv_panel_type);
        tv_panel_press = (TextView) findViewById(R.id.tv_panel_press);
        tv_below_pic = (TextView) findViewById(R.id.tv_below_pic);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.rc_light_list);
        mTitleView = (TitleView) findViewById(R.id.title_panel_two);
        // Sets the title and instructions by device type. 023 also doubles the countdown to 60
        // seconds and hides the lower hint, which only the model 2 report path makes visible
        // again.
        switch (deviceType) {
            case "012":
            case "013":
            case "014":
            case "015":
            case "016":
                mTitleView.setHead("添加设备");
                tv_panel_press.setText("请触发设备报警后等待匹配（具体操作请看产品说明书）");
                tv_below_pic.setVisibility(View.VISIBLE);
                break;
            case "023":
                sec = 60;
                mStateButton.setText(sec+"s");
                mTitleView.setHead("添加设备");
                tv_panel_press.setText("请连续触发两次开锁");
                tv_below_pic.setVisibility(View.GONE);
                break;
            case "024":
                mTitleView.setHead("添加设备");
                tv_panel_press.setText("请按一下紧急求助的开关按键后等待匹配");
                break;
            case "030":
                mTitleView.setHead("添加设备");
                tv_panel_press.setText("请按一下插卡转换器开关按键并等待匹配");
                break;
            case "041":
                mTitleView.setHead("添加设备");
                tv_panel_press.setText("请按一下情景触发器开关按键并等待匹配");
                break;
            case "042":
                mTitleView.setHead("添加设备");
                tv_panel_press.setText("请按一下面板上任意开关按键并等待匹配");
                break;
            case "048":
                mTitleView.setHead("添加设备");
                tv_panel_press.setText("请按一下安防触发器开关按键并等待匹配");
                break;
            default:
                mTitleView.setHead(R.string.Add_Scenario_Panel);
                break;
        }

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

        // Picks the illustration by panel type, and for panel type 2 also by device type; a panel
        // type not listed keeps the layout's own image.
        switch (panelType) {
            case "0":
                panelTypeIv.setImageResource(R.drawable.pic_add_scene_four_t6);
                break;
            case "1":
                if (deviceType.equals("024")) {
                    panelTypeIv.setImageResource(R.drawable.pic_add_scene_sos);
                } else {
                    panelTypeIv.setImageResource(R.drawable.pic_add_scene_one);
                }
                break;
            case "2":
                switch (deviceType) {
                    case "023":
                        panelTypeIv.setImageResource(R.drawable.pic_lock_k2m);
                        break;
                    case "042":
                        panelTypeIv.setImageResource(R.drawable.pic_add_485);
                        break;
                    case "012":
                        panelTypeIv.setImageResource(R.drawable.pic_add_magnetism_jd);
                        break;
                    case "013":
                        panelTypeIv.setImageResource(R.drawable.pic_add_infrared_jd);
                        break;
                    case "014":
                        panelTypeIv.setImageResource(R.drawable.pic_add_smoke_jd);
                        break;
                    case "015":
                        if (deviceModel.equals("1")) {
                            panelTypeIv.setImageResource(R.drawable.pic_add_gas_jd);
                        } else {
                            panelTypeIv.setImageResource(R.drawable.pic_add_wall_hanging_gas_jd);
                        }
                        break;
                    case "016":
                        panelTypeIv.setImageResource(R.drawable.pic_add_water_jd);
                        break;
                    case "024":
                        panelTypeIv.setImageResource(R.drawable.pic_add_scene_sos);
                        break;
                    case "030":
                    case "041":
                    case "048":
                        panelTypeIv.setImageResource(R.drawable.pic_manual_add_card);
                        break;
                    default:
                        panelTypeIv.setImageResource(R.drawable.pic_add_scene_two);
                        break;
                }
                break;
            case "4":
                panelTypeIv.setImageResource(R.drawable.pic_add_scene_four_t4_s);
                break;
            case "3":
                panelTypeIv.setImageResource(R.drawable.pic_add_scene_three);
                break;
            case "5":
                panelTypeIv.setImageResource(R.drawable.pic_add_scene_four_t4);
                break;
            case "6":
                panelTypeIv.setImageResource(R.drawable.pic_add_scene_six_t6);
                break;
        }
        // Starts the first request: 042 and 023 use subset/search, the alarm-style types 012 to
        // 016 use subset/study, and every other type uses yblSearch.
        if (deviceType.equals("042") || deviceType.equals("023")) {
            // 485、门锁，进去默认的查询
            subsetSearch();
        } else if (deviceType.equals("013") || deviceType.equals("012") || deviceType.equals("014") || deviceType.equals("016")|| deviceType.equals("015")) {
            // 红外、磁控，进去直接学习
            subsetStudy();
        } else {
            yblSearch();
        }
        restartButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // One button serves as both confirm and retry, told apart only by its current
                // label.
                if (restartButton.getText().toString().equals("确定")) {
                    // Confirming adds only when exactly one device has been collected and the type
                    // uses the confirm flow; the stored entity marked with value 2 is the one
                    // sent.
                    if (mYblEntities.size() == 1 && (deviceType.equals("013")||deviceType.equals("012") || deviceType.equals("023") && deviceModel.equals("0") || deviceType.equals("014") || deviceType.equals("016") || deviceType.equals("015"))) {
                        subsetAdd(mYblEntities.get(0));
                    }
                } else {
                    // Retry resets to 30 seconds even for type 023, which started at 60, restarts
                    // the ticks, then reruns the same request chosen in initView.
                    sec = 30;
                    mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                    mStateButton.setVisibility(View.VISIBLE);
                    restartButton.setVisibility(View.GONE);
                    mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
                    if (deviceType.equals("042") || deviceType.equals("023")) {
                        // 485、门锁，进去默认的查询
                        subsetSearch();
                    } else if (deviceType.equals("013") || deviceType.equals("012") || deviceType.equals("014") || deviceType.equals("016") || deviceType.equals("015")) {
                        // 红外、磁控，进去直接学习
                        tv_below_pic.setText("请不要同时操作多台设备触发报警否则系统无法正确匹配设备");
                        // Drops earlier reports so the two-device check and the repeat matching
                        // start afresh; the adapter is refreshed because it holds this same list.
                        mYblEntities.clear();
                        safeHandSearchAdapter.notifyDataSetChanged();
                        subsetStudy();
                    } else {
                        yblSearch();
                    }
                }
            }
        });

        // Two-column vertical grid over mYblEntities; the adapter also receives deviceType and
        // deviceModel.
        safeHandSearchAdapter = new SafeHandSearchAdapter(this, mYblEntities, deviceType, deviceModel);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(safeHandSearchAdapter);
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.UPDATE_SEC:
                // Worked count from 30: the first tick shows 29, the 29th shows 1, and the 30th
                // finds sec at 1, stops rescheduling and swaps in the restart button, about 30
                // seconds in all. The restart button keeps whatever label it last had.
                if (sec > 1) {
                    sec -= 1;
                    mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
                    mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                } else {
                    mStateButton.setVisibility(View.GONE);
                    restartButton.setVisibility(View.VISIBLE);
                }
                break;
            // Handles a successful subset/add: msg.obj is the parsed reply, and its data id
            // identifies the new device for the next screen. Most types open
            // DeviceControlByRoomActivity with a fixed display name, 042 opens Panel485Activity
            // with the server's deviceModel, and any other type opens YblPanelDetailActivity,
            // which also gets the addressId extra as deviceAddress.
            case 293:
                BaseVersion5Entity value = (BaseVersion5Entity) msg.obj;
                Intent intent;
                if (deviceType.equals("041")) {
                    intent = new Intent(YblPanelStepTwoActivity.this, DeviceControlByRoomActivity.class);
                    intent.putExtra("tvStateTag", "0");
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("id", value.getData().getId());
                    intent.putExtra("tvName", "情景触发器");
                } else if (deviceType.equals("024")) {
                    intent = new Intent(YblPanelStepTwoActivity.this, DeviceControlByRoomActivity.class);
                    intent.putExtra("tvStateTag", "0");
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("id", value.getData().getId());
                    intent.putExtra("tvName", "紧急求助按钮");
                } else if (deviceType.equals("013") || deviceType.equals("012") || deviceType.equals("014") || deviceType.equals("016")|| deviceType.equals("015")) {
                    intent = new Intent(YblPanelStepTwoActivity.this, DeviceControlByRoomActivity.class);
                    intent.putExtra("tvStateTag", "0");
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("id", value.getData().getId());
                    intent.putExtra("tvName", "嘉德安防");
                } else if (deviceType.equals("048")) {
                    intent = new Intent(YblPanelStepTwoActivity.this, DeviceControlByRoomActivity.class);
                    intent.putExtra("tvStateTag", "0");
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("id", value.getData().getId());
                    intent.putExtra("tvName", "安防触发器");
                } else if (deviceType.equals("023")) {
                    intent = new Intent(YblPanelStepTwoActivity.this, DeviceControlByRoomActivity.class);
                    intent.putExtra("tvStateTag", "0");
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("id", value.getData().getId());
                    intent.putExtra("tvName", "门锁");
                } else if (deviceType.equals("042")) {
                    intent = new Intent(YblPanelStepTwoActivity.this, Panel485Activity.class);
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("id", value.getData().getId());
                    intent.putExtra("deviceModel", value.getData().getDeviceModel());
                } else {
                    intent = new Intent(YblPanelStepTwoActivity.this, YblPanelDetailActivity.class);
                    intent.putExtra("id", value.getData().getId());
                    intent.putExtra("deviceModel", value.getData().getDeviceModel());
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("panelType", getIntent().getExtras().get("panelType").toString());
                    intent.putExtra("deviceAddress", getIntent().getExtras().get("addressId").toString());
                    intent.putExtra("from","YblPanelStepTwoActivity");
                }
                startActivity(intent);
                // Sent before finish(), and finishing means pressing back on the new screen does
                // not return to this step.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                finish();
                break;
            case 294:
                // Shows either the server's message or the network error text passed on by
                // subsetAdd.
                ToastUtil.show(YblPanelStepTwoActivity.this, (String) msg.obj);
                break;
        }
    }

    /**
     * POSTs to subset/study with deviceModel, deviceType and ziId as parameters and an empty JSON
     * object as body. The reply is parsed as BaseVersion5Entity and handed to mHandler: flag 1 as
     * message 169 carrying the entity, any other flag as 170 carrying the server message; a
     * network failure also goes out as 170 with the error text.
     */
    private void subsetStudy() {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        NetWorkUtil.instans().requestPostByAsyBody("subset/study?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetStudy", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(169);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(170);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Same request shape as subsetStudy but against subset/search; flag 1 goes out as message 71
     * carrying the entity, while both a different flag and a network failure go out as 288
     * carrying the text.
     */
    private void subsetSearch() {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        NetWorkUtil.instans().requestPostByAsyBody("subset/search?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetSearch", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(71);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(288);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(288);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Also calls subset/search, but with the body {"type":"2"} and with model and type read
     * straight from the Intent extras, which hold the same values as the fields. Flag 1 sends
     * nothing to the handler, so the screen then waits on onEventMainThread reports; only errors
     * go out as message 288.
     */
    private void yblSearch() {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        params.put("deviceType", getIntent().getExtras().get("deviceType").toString());
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        NetWorkUtil.instans().requestPostByAsyBody("subset/search?", params, "{\"type\":\"2\"}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetSearch", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 != entity.getFlag()) {
                    Message message = mHandler.obtainMessage(288);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(288);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Registers one device: fills in deviceCount and code on the given entity, then POSTs it as
     * the JSON body to subset/add with model, type, ziId and addressId as parameters. Flag 1
     * becomes message 293, which navigates away; a different flag or a network failure becomes
     * 294, a toast.
     */
    private void subsetAdd(YblEntity entity) {
        // Panel types 0 and 5 both count as four; any other panel type is used as the count
        // itself, so panelType 2 gives deviceCount 2.
        if (panelType.equals("5") || panelType.equals("0")) {
            entity.setDeviceCount("4");
        } else {
            entity.setDeviceCount(panelType);
        }
        // Copies the code from the entity's context for 012 to 016, and for 023 only with
        // deviceModel 2 (again && binds before ||); other types send the code as parsed.
        if (deviceType.equals("013") || deviceType.equals("012") || deviceType.equals("023") && deviceModel.equals("2") || deviceType.equals("014") || deviceType.equals("016")|| deviceType.equals("015")) {
            entity.setCode(entity.getContext().getCode());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        params.put("addressId", getIntent().getExtras().get("addressId").toString());
        // Type 048 also needs a subType extra, or toString() throws before any request is made.
        if (deviceType.equals("048")) {
            // 安防取子类
            params.put("subtype", getIntent().getExtras().get("subType").toString());
        }
        NetWorkUtil.instans().requestPostByAsyBody("subset/add?", params, JSONObject.toJSONString(entity), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(293);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(294);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(294);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }
}
