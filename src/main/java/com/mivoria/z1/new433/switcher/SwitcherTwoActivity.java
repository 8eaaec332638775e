/*
 * Lets the user pick what appliance hangs off a new switch or socket and then starts the next
 * setup screen with that choice. onCreate runs setContentView, then initView, then initListener;
 * the second and third need the views found by the step before. Tapping one of seven appliance
 * icons stores a code in plugType and shows only that icon's mark. The confirm button forwards
 * plugType and the extras this screen received. The custom-name row instead opens a dialog and
 * forwards the typed name with plugType "254". The fourteen position check boxes are kept to a
 * single checked box by onCheckedChanged.
 */
package com.mivoria.z1.new433.switcher;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.device.deviceadd.ConnectWifiActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class SwitcherTwoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private ImageView chazuoIv, taidengIv, chudianIv, reshuihuIv, qunuanqiIv, dwxIv, zidingyiIv, xiaoduIv;
    private ImageView chazuoMark, taidengMark, chudianMark, reshuihuMark, qunuanqiMark, dwxMark, xiaoduMark;
    private Button nextConfig;
    private TitleView mTitleView;
    /**
     * Appliance code sent as the "plugType" extra; stays "0" until an icon is tapped, matching the
     * socket-only choice.
     */
    private String plugType = "0";
    /**
     * Filled in the same order as positionIds, so both hold fourteen entries and index i of one
     * matches index i of the other.
     */
    private CheckBox[] timeCheckBox = new CheckBox[14];
    private List<Integer> positionIds = new ArrayList<>();
    /**
     * The box checked most recently, which is unchecked when another box is checked; null until
     * the first box is checked.
     */
    private CompoundButton lastTimeCheckBox;
    /**
     * Device class code from the incoming intent; it picks the title, and "4" routes both forward
     * paths to ConnectWifiActivity instead of SwitcherStepOneActivity.
     */
    private String largeClass;
    private String addressId;
    private String deviceAddress = "0";
    private String deviceModel;
    private RelativeLayout rl_switch_type;
    private List<String> condition = new ArrayList<>();
    private TextView tv_top_number;

    @Override
    public void callBackUiThread(Message msg) {

    }

    /**
     * Any EventBusEntity delivered here is logged and closes this screen, whatever its content.
     */
    public void onEventMainThread(EventBusEntity message) {
        Log.e("nettyUtil", message.getMsg());
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switcher_two);
        // initView must run after setContentView, because every findViewById call in it needs the
        // inflated layout.
        initView();
        // initListener must come after initView; the views it wires are null until initView
        // assigns them.
        initListener();
    }

    private void initView() {

        // Each extra read this way must be present, or get(...) returns null and toString()
        // throws; this holds for deviceAddress, largeClass, deviceModel and, later, ziId.
        // deviceAddress and addressId start out with the same value.
        addressId = deviceAddress = getIntent().getExtras().get("deviceAddress").toString();
        rl_switch_type = (RelativeLayout) this.findViewById(R.id.rl_switch_type);
        tv_top_number = (TextView) this.findViewById(R.id.tv_top_number);
        chazuoIv = (ImageView) this.findViewById(R.id.iv_nothing);
        taidengIv = (ImageView) this.findViewById(R.id.iv_taideng);
        chudianIv = (ImageView) this.findViewById(R.id.iv_chudian);
        reshuihuIv = (ImageView) this.findViewById(R.id.iv_reshuihu);
        qunuanqiIv = (ImageView) this.findViewById(R.id.iv_qunuanqi);
        dwxIv = (ImageView) this.findViewById(R.id.iv_dwx);
        xiaoduIv = (ImageView) this.findViewById(R.id.iv_xiaodu);
        zidingyiIv = (ImageView) this.findViewById(R.id.iv_position);
        chazuoMark = (ImageView) this.findViewById(R.id.iv_nothing_mark);
        taidengMark = (ImageView) this.findViewById(R.id.iv_taideng_mark);
        chudianMark = (ImageView) this.findViewById(R.id.iv_chudian_mark);
        reshuihuMark = (ImageView) this.findViewById(R.id.iv_reshuihu_mark);
        qunuanqiMark = (ImageView) this.findViewById(R.id.iv_qunuanqi_mark);
        dwxMark = (ImageView) this.findViewById(R.id.iv_dwx_mark);
        xiaoduMark = (ImageView) this.findViewById(R.id.iv_xiaodu_mark);
        nextConfig = (Button) this.findViewById(R.id.bt_sure_config);
        // The confirm button is routed to this activity's onClick, like the icons wired in
        // initListener.
        nextConfig.setOnClickListener(this);
        largeClass = getIntent().getExtras().get("largeClass").toString();
        deviceModel = getIntent().getExtras().get("largeClass").toString();
        mTitleView = (TitleView) findViewById(R.id.title_switcher_two);
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        // Classes "3", "4" and "5" share one literal heading; only "4" also hides the top number
        // text. Any unlisted code, including "1", falls to the wall socket heading.
        if (largeClass.equals("0")) {
            mTitleView.setHead(R.string.Add_socket);
        } else if (largeClass.equals("3") || largeClass.equals("5")) {
            mTitleView.setHead("添加设备");
        } else if (largeClass.equals("4")) {
            mTitleView.setHead("添加设备");
            tv_top_number.setVisibility(View.GONE);
        } else {
            mTitleView.setHead(R.string.Add_Wall_socket);
        }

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

        // The loop is bounded by positionIds.size(); adding an id without enlarging timeCheckBox
        // would overflow the array.
        for (int i = 0; i < positionIds.size(); i++) {
            timeCheckBox[i] = (CheckBox) findViewById(positionIds.get(i));
            timeCheckBox[i].setOnCheckedChangeListener(this);
        }

        // The socket-only icon and the custom icon always show the same picture for a given model
        // code; codes other than "0", "1", "2" and "4" get the generic icon.
        switch (getIntent().getExtras().get("deviceModel").toString()) {
            case "0"://插座
                chazuoIv.setImageResource(R.drawable.icon_device_plug_t1);
                zidingyiIv.setImageResource(R.drawable.icon_device_plug_t1);
                break;
            case "1"://墙插
                chazuoIv.setImageResource(R.drawable.icon_device_wallsocket_t2);
                zidingyiIv.setImageResource(R.drawable.icon_device_wallsocket_t2);
                break;
            case "2":
                chazuoIv.setImageResource(R.drawable.icon_device_plug_t4);
                zidingyiIv.setImageResource(R.drawable.icon_device_plug_t4);
                break;
            case "4":
                chazuoIv.setImageResource(R.drawable.icon_device_wifi_socket);
                zidingyiIv.setImageResource(R.drawable.icon_device_wifi_socket);
                break;
            default:
                chazuoIv.setImageResource(R.drawable.icon_chazuo);
                zidingyiIv.setImageResource(R.drawable.icon_chazuo);
                break;
        }
    }

    private void initListener() {
        chazuoIv.setOnClickListener(this);
        taidengIv.setOnClickListener(this);
        chudianIv.setOnClickListener(this);
        reshuihuIv.setOnClickListener(this);
        qunuanqiIv.setOnClickListener(this);
        dwxIv.setOnClickListener(this);
        xiaoduIv.setOnClickListener(this);
        rl_switch_type.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Every branch below reads the view id, so one handler serves the confirm button, the
        // seven icons and the custom-name row.
        switch (v.getId()) {
            case R.id.bt_sure_config:
                // Class "4" gets the extras ConnectWifiActivity reads, such as houseId from shared
                // preferences and addressTypeCode; "floor" is copied only when the incoming intent
                // has it, since toString() on a missing extra would throw.
                if (largeClass.equals("4")) {
                    intent = new Intent(this, ConnectWifiActivity.class);
                    intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                    intent.putExtra("from", "SwitcherTwoActivity");
                    intent.putExtra("addressTypeCode", deviceAddress);
                    intent.putExtra("icon", "");
                    if(this.getIntent().getExtras().get("floor")!=null) {
                        intent.putExtra("floor", this.getIntent().getExtras().get("floor").toString());
                    }
                } else {
                    intent = new Intent(this, SwitcherStepOneActivity.class);
                }
                // These extras are added on both routes, so either next screen receives the same
                // ziId, deviceType, largeClass, isFirst and address values.
                intent.putExtra("ziId", this.getIntent().getExtras().get("ziId").toString());
                intent.putExtra("deviceType", "010");
                intent.putExtra("largeClass", largeClass);
                intent.putExtra("isFirst", "1");
                intent.putExtra("deviceAddress", deviceAddress);
                // With no icon tapped on a class "1" device, the socket-only code is sent as "3":
                // plugType "0" with largeClass "1" sends "3", while plugType "0" with largeClass
                // "0" still sends "0".
                if(plugType.equals("0") && largeClass.equals("1")){
                    intent.putExtra("plugType", "3");
                }else{
                    intent.putExtra("plugType", plugType);
                }
                intent.putExtra("addressId", addressId);
                startActivity(intent);
                break;
            case R.id.iv_nothing:
                // Each icon branch sets its own code and shows only its own mark, so exactly one
                // mark is visible after any tap. The codes used are 0, 1, 2, 4, 5, 6 and 7, with
                // no branch using 3.
                plugType = "0";
                chazuoMark.setVisibility(View.VISIBLE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.GONE);
                xiaoduMark.setVisibility(View.GONE);
                break;
            case R.id.iv_taideng:
                plugType = "1";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.VISIBLE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.GONE);
                xiaoduMark.setVisibility(View.GONE);
                break;
            case R.id.iv_chudian:
                plugType = "2";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.VISIBLE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.GONE);
                xiaoduMark.setVisibility(View.GONE);
                break;
            case R.id.iv_reshuihu:
                plugType = "4";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.VISIBLE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.GONE);
                xiaoduMark.setVisibility(View.GONE);
                break;
            case R.id.iv_qunuanqi:
                plugType = "5";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.VISIBLE);
                dwxMark.setVisibility(View.GONE);
                xiaoduMark.setVisibility(View.GONE);
                break;
            case R.id.iv_dwx:
                plugType = "6";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.VISIBLE);
                xiaoduMark.setVisibility(View.GONE);
                break;
            case R.id.iv_xiaodu:
                plugType = "7";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.GONE);
                xiaoduMark.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_switch_type:
                //开关点击事件
                final RenameNameDialog sendDialog = new RenameNameDialog(this, new Callback1() {
                    @Override
                    public void callback(int id, String content) {
                        // Only id 1 leads on; any other id returns without starting a screen.
                        if (id != 1) {
                            return;
                        }
                        // A name made only of spaces is treated as empty, so nothing is started
                        // and the dialog's result is dropped.
                        if (TextUtils.isEmpty(content.trim())) {
                            return;
                        }

                        // Builds the same route and extras as the confirm button, and adds the
                        // typed name.
                        Intent intent;
                        if (largeClass.equals("4")) {
                            intent = new Intent(SwitcherTwoActivity.this, ConnectWifiActivity.class);
                            intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                            intent.putExtra("from", "SwitcherTwoActivity");
                            intent.putExtra("addressTypeCode", deviceAddress);
                            intent.putExtra("icon", "");
                            if(getIntent().getExtras().get("floor")!=null) {
                                intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                            }
                        } else {
                            intent = new Intent(SwitcherTwoActivity.this, SwitcherStepOneActivity.class);
                        }
                        // The untrimmed text is forwarded; the trim above only decides whether it
                        // counts as empty.
                        intent.putExtra("name", content);
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceType", "010");
                        intent.putExtra("largeClass", largeClass);
                        intent.putExtra("isFirst", "1");
                        intent.putExtra("deviceAddress", deviceAddress);
                        // The custom appliance always sends "254", whatever icon was tapped
                        // before.
                        intent.putExtra("plugType", "254");
                        intent.putExtra("addressId", addressId);
                        startActivity(intent);
                    }
                });

                sendDialog.setHintName("");
                sendDialog.setContent("设置接入电器名称");
                sendDialog.setMaxEms(10);
                sendDialog.setCancleBtn(R.string.cancel);
                sendDialog.setSureBtn(R.string.save);
                sendDialog.setCancelable(false);
                sendDialog.show();
                break;
            default:
                break;
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // Only the fourteen position boxes are handled; any other compound button reaching this
        // listener is ignored.
        if (positionIds.contains(id)) {
            // An uncheck is undone only when it would leave no box checked, so one box stays
            // checked once any has been.
            if (!isChecked) {
                boolean isAllNoSelect = true;
                // Scans all fourteen boxes, not just the one that changed, since the changed box
                // already reports unchecked.
                for (int i = 0; i < timeCheckBox.length; i++) {
                    if (timeCheckBox[i].isChecked()) {
                        isAllNoSelect = false;
                    }
                }
                if (isAllNoSelect) {
                    buttonView.setChecked(true);
                    return;
                }
                return;
            }
            // Checking a new box unchecks the previous one, which calls back into this method with
            // isChecked false. Example: box 3 is checked and box 5 is tapped. The call for 5
            // unchecks 3, and the nested call for 3 finds 5 checked and returns. Then
            // lastTimeCheckBox becomes 5.
            if (lastTimeCheckBox != null) {
                lastTimeCheckBox.setChecked(false);
            }
            lastTimeCheckBox = buttonView;
            return;
        }
    }
}
