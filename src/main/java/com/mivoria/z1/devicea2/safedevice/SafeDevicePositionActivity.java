/*
 * Adds one safety device under the account named by the "ziId" extra, on a screen where the user
 * confirms the device and picks its installation position. initView reads the intent extras and
 * takes the device code either from a scan result or from the "rawCode" extra. From that code it
 * derives the type and producer, and setDeviceType shows the matching name and image. Fourteen
 * checkboxes act as a single choice: their listener keeps position and lastTimeCheckBox in step,
 * and subsetAdd later turns these back into an address. The confirm button calls subsetAdd, which
 * posts to "subset/add?" and reports the outcome as mHandler messages 169 or 170; callBackUiThread
 * then shows the result and closes the screen on success.
 */
package com.mivoria.z1.devicea2.safedevice;

import android.graphics.Color;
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
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEvent;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *@desc 安全设备添加（选择位置安装）
 */

public class SafeDevicePositionActivity extends BaseActivity {

    private Button bt_sure_config;
    private String ziId;
    private String addType;  //1为扫一扫添加设备，其他为选择添加设备
    private TitleView mTitleView;
    private String rawCode;  //设备码
    /**
     * Server type code chosen by setDeviceType, such as "014" for type code "03"; it stays null if
     * the code matches no case.
     */
    private String deviceType;  //设备类型
    private String producer;  //厂商
    /**
     * Starts as the room taken from the "deviceAddress" extra, but the checkbox listener
     * overwrites it with the ticked box's index, so its meaning depends on whether
     * lastTimeCheckBox is set.
     */
    private String position;  // 设备位置

    private SafeVoiceEntity safeVoiceEntity;  //设备主动上报的详细信息实体类

    private LoadingDialog mLoadingDialog; //加载框

    private ImageView safeImage;  //安全设备图片
    private TextView safeTypeName; //设备名称

    /**
     * One box per installation position: index j holds the view whose id is at positionIds index
     * j, which is cb_positionj.
     */
    private CheckBox[] timeCheckBox = new CheckBox[14];
    /**
     * The box that is currently ticked. A non-null value tells subsetAdd that position holds a box
     * index rather than the raw room value.
     */
    private CompoundButton lastTimeCheckBox;

    /**
     * The order of these ids fixes the box indexes used by timeCheckBox and by the listener's
     * switch.
     */
    private List<Integer> positionIds=new ArrayList<>();  //选择位置集合
    private List<String> condition=new ArrayList<>(); //条件集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_device_position);
        NettyHandlerUtil.getInstance();
        initView();
    }
    /**
     * 监听服务器是否回传数据
     *
     * @param safeVoiceEvent
     */
    public void onEventMainThread(SafeVoiceEvent safeVoiceEvent) {
        Log.e("nettyUtil", safeVoiceEvent.getMsg());
        Message message = mHandler.obtainMessage(Constans.SAFE_VOICE_SUCCESS);
        mHandler.sendMessage(message);
    }

    /**
     * 弹出提示窗口
     **/
    private void initLoadDialog() {
        // A new dialog is created on each call; callBackUiThread dismisses whichever one the field
        // holds at that time.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }


    /**
     * 初始化view
     */
    private void initView() {
        // Extras must exist, and addType must be non-null, because it is compared with equals
        // further down.
        addType = (String) getIntent().getExtras().get("addType");
        ziId = (String) getIntent().getExtras().get("ziId");
        // The "deviceAddress" extra must be present, since the switch on position below throws on
        // a null String.
        position=(String) getIntent().getExtras().get("deviceAddress");
        bt_sure_config = (Button) findViewById(R.id.bt_sure_config);
        safeImage = (ImageView) findViewById(R.id.iv_safe_image);
        safeTypeName = (TextView) findViewById(R.id.iv_safe_name);
        mTitleView = (TitleView) findViewById(R.id.title_safe_device_position);
        mTitleView.setHead("设备添加");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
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
        // The loop runs over positionIds.size(), which is 14 and matches the array length, so
        // adding a position id also means enlarging timeCheckBox.
        for(int j=0;j<positionIds.size();j++){
        timeCheckBox[j] = (CheckBox) findViewById(positionIds.get(j));
        timeCheckBox[j].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int id = buttonView.getId();
                if(positionIds.contains(id)){

                    // Ticking a box unticks the previous one. That setChecked(false) re-enters
                    // this listener with isChecked false, and because the new box is already
                    // ticked, noneSelected comes out false and nothing is re-ticked.
                    if(isChecked){
                         if(lastTimeCheckBox != null){
                                  lastTimeCheckBox.setChecked(false);
                             }
                                lastTimeCheckBox = buttonView;
                            }else{
                                // When the only ticked box is unticked, it is ticked again, so
                                // once any box is ticked one always stays ticked.
                                boolean noneSelected = true;
                                    for(int j=0;j<timeCheckBox.length;j++){
                                        if(timeCheckBox[j].isChecked()){
                                         noneSelected = false;
                                    }
                                }
                                if(noneSelected){ //不允许全部取消选择
                                 buttonView.setChecked(true);
                            }
                    }
                }
        // Records the ticked box's index as a string, so cb_position4 gives "4". Unticking leaves
        // position unchanged.
        switch (id) {
            case R.id.cb_position0:
                if(isChecked){
                    position="0";
                }
                break;
            case R.id.cb_position1:
                if(isChecked){
                    position="1";
                }
                break;
            case R.id.cb_position2:
                if(isChecked){
                    position="2";
                }
                break;
            case R.id.cb_position3:
                if(isChecked){
                    position="3";
                }
                break;
            case R.id.cb_position4:
                if(isChecked){
                    position="4";
                }
                break;
            case R.id.cb_position5:
                if(isChecked){
                    position="5";
                }
                break;
            case R.id.cb_position6:
                if(isChecked){
                    position="6";
                }
                break;
            case R.id.cb_position7:
                if(isChecked){
                    position="7";
                }
                break;
            case R.id.cb_position8:
                if(isChecked){
                    position="8";
                }
                break;
            case R.id.cb_position9:
                if(isChecked){
                    position="9";
                }
                break;
            case R.id.cb_position10:
                if(isChecked){
                    position="10";
                }
                break;
            case R.id.cb_position11:
                if(isChecked){
                    position="11";
                }
                break;
            case R.id.cb_position12:
                if(isChecked){
                    position="12";
                }
                break;
            case R.id.cb_position13:
                if(isChecked){
                    position="13";
                }
                break;
            }
         }
        });
    }
        // Ticks the box for the incoming room: room "0" is box 13 and room n is box n-1.
        // setChecked(true) fires the listener, which sets lastTimeCheckBox and rewrites position
        // to the box index. For example, deviceAddress "5" ticks box 4 and position becomes "4". A
        // value outside "0"–"13" ticks nothing and leaves lastTimeCheckBox null.
        switch (position) {
            case "0":
                timeCheckBox[13].setChecked(true);
                lastTimeCheckBox = (CheckBox) findViewById(R.id.cb_position13);
                condition.add("13");
                break;
            case "1":
                timeCheckBox[0].setChecked(true);
                lastTimeCheckBox = (CheckBox) findViewById(R.id.cb_position0);
                condition.add("0");
                break;
            case "2":
                timeCheckBox[1].setChecked(true);
                lastTimeCheckBox = (CheckBox) findViewById(R.id.cb_position1);
                condition.add("1");
                break;
            case "3":
                timeCheckBox[2].setChecked(true);
                lastTimeCheckBox = (CheckBox) findViewById(R.id.cb_position2);
                condition.add("2");
                break;
            case "4":
                timeCheckBox[3].setChecked(true);
                lastTimeCheckBox = (CheckBox) findViewById(R.id.cb_position3);
                condition.add("3");
                break;
            case "5":
                timeCheckBox[4].setChecked(true);
                lastTimeCheckBox = (CheckBox) findViewById(R.id.cb_position4);
                condition.add("4");
                break;
            case "6":
                timeCheckBox[5].setChecked(true);
                lastTimeCheckBox = (CheckBox) findViewById(R.id.cb_position5);
                condition.add("5");
                break;
            case "7":
                timeCheckBox[6].setChecked(true);
                lastTimeCheckBox = (CheckBox) findViewById(R.id.cb_position6);
                condition.add("6");
                break;
            case "8":
                timeCheckBox[7].setChecked(true);
                lastTimeCheckBox = (CheckBox) findViewById(R.id.cb_position7);
                condition.add("7");
                break;
            case "9":
                timeCheckBox[8].setChecked(true);
                lastTimeCheckBox = (CheckBox) findViewById(R.id.cb_position8);
                condition.add("8");
                break;
            case "10":
                timeCheckBox[9].setChecked(true);
        lastTimeCheckBox = (CheckBox) findViewById(R.id.cb_position9);
                condition.add("9");
        break;
            case "11":
                timeCheckBox[10].setChecked(true);
        lastTimeCheckBox = (CheckBox) findViewById(R.id.cb_position10);
                condition.add("10");
        break;
            case "12":
                timeCheckBox[11].setChecked(true);
        lastTimeCheckBox = (CheckBox) findViewById(R.id.cb_position11);
                condition.add("11");
        break;
            case "13":
                timeCheckBox[12].setChecked(true);
        lastTimeCheckBox = (CheckBox) findViewById(R.id.cb_position12);
                condition.add("12");
        break;
                 }

        // "1" means the code comes from a scan Bundle; any other value reads it from the "rawCode"
        // extra.
        if (addType.equals("1")) {  //扫一扫添加
            if (getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type 1 carries the decoded text in "result_string" and 2 shows a failure
                // toast. Any other value does nothing, which leaves rawCode and deviceType unset.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    rawCode = result.toUpperCase();
                    // The type code is the two characters ending four before the end, and the
                    // producer is the first two. For a 14-character code these are indexes 8-9 and
                    // 0-1. A result shorter than six characters is reported as unreadable. This path
                    // cuts the untrimmed scan result, while the selection path below trims first.
                    if (result.length() >= 6) {
                        String substring = result.substring(result.length() - 6, result.length() - 4);
                        producer = result.substring(0, 2);  //截取前两个字母
                        setDeviceType(substring);
                    } else {
                        Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                    }

                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        } else { //选类型添加
            // No length check is made here, so a code shorter than six characters makes substring
            // throw. The code is trimmed and upper-cased before slicing, so type and producer come
            // from the cleaned text.
            rawCode = getIntent().getExtras().get("rawCode").toString().trim().toUpperCase();
            //0012203155A0EF
            String typeCode = rawCode.substring(rawCode.length() - 6, rawCode.length() - 4);
            producer = rawCode.substring(0, 2);
            setDeviceType(typeCode);
        }

        // The confirm button sends the add request through subsetAdd.
        bt_sure_config.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                subsetAdd();  //点击按钮添加安全设备
            }
        });
    }

    /**
     * 设置图片资源
     *
     * @param typeCode
     */
    private void setDeviceType(String typeCode) {
        // Maps the two-character type code to the server device type, the name string and an index
        // into Constans.SAFE_BIG_IMG. For example, "04" gives "015", the gas name and image 1. Any
        // other code changes neither the fields nor the views.
        switch (typeCode) {
            case "01":
                deviceType = "012";
                safeTypeName.setText(R.string.door_warn);
                safeImage.setImageResource(Constans.SAFE_BIG_IMG[3]);
                break;
            case "02":
                deviceType = "013";
                safeTypeName.setText(R.string.red_warn);
                safeImage.setImageResource(Constans.SAFE_BIG_IMG[4]);
                break;
            case "03":
                deviceType = "014";
                safeTypeName.setText(R.string.smoke_warn);
                safeImage.setImageResource(Constans.SAFE_BIG_IMG[2]);
                break;
            case "04":
                deviceType = "015";
                safeTypeName.setText(R.string.gas_warn);
                safeImage.setImageResource(Constans.SAFE_BIG_IMG[1]);
                break;
            case "05":
                deviceType = "016";
                safeTypeName.setText(R.string.water_warn);
                safeImage.setImageResource(Constans.SAFE_BIG_IMG[0]);

                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Codes 169 and 170 are the ones subsetAdd sends. Java rejects duplicate case labels, so
        // the Constans codes that share these branches must differ from 169, from 170 and from
        // each other.
        switch (msg.what) {
            case 169:  //添加设备成功
            case Constans.ADD_SAFETY_ENTITY_SUCCESS:
                // Posts EventBusEntity("关闭") on the default bus, dismisses the dialog and shows
                // the success toast, then finishes the screen 1000 ms later.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
                ToastUtil.show(SafeDevicePositionActivity.this, R.string.add_success);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;
            case 170: //添加设备失败
            case Constans.SEND_ADDVOICE_CONTROL_FAIL:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
                // msg.obj must be a String. Each path in subsetAdd that sends 170 puts either the
                // server's message or the error text there.
                ToastUtil.show(SafeDevicePositionActivity.this, (String) msg.obj);
                break;
            case Constans.SEND_ADDVOICE_CONTROL_SUCCESS: //设备返回数据信息
                // Kept so the delayed SAFE_VOICE_SUCCESS task can read it later.
                safeVoiceEntity = (SafeVoiceEntity) msg.obj;
                break;
            case Constans.ADD_SAFETY_ENTITY_FAIL:  //添加失败
                ToastUtil.show(SafeDevicePositionActivity.this, R.string.add_fail);
                break;
            case Constans.SAFE_VOICE_SUCCESS: //服务器有设备返回信息
                // Runs 2000 ms later and reads the entity only if SEND_ADDVOICE_CONTROL_SUCCESS
                // has already stored one that has an obj.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (safeVoiceEntity != null && safeVoiceEntity.getObj() != null) {
                            safeVoiceEntity.getObj().getOpenFlag();
                            safeVoiceEntity.getObj().getVoiceFlag();
                            safeVoiceEntity.getObj().getDeviceInfrared();
                        }
                    }
                },2000);

                break;
        }
    }

    /**
     * 添加安全设备的次设备信息
     */
    private void subsetAdd() {
        // rawCode is inserted without escaping, so "ABC" gives {"code":"ABC"}. If no code was ever
        // set, the text null is sent.
        String content = "{" + "\"code\":\"" + rawCode + "\"" + "}";
        initLoadDialog();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("deviceModel", "0");
        stringObjectMap.put("deviceType", deviceType);
        stringObjectMap.put("ziId", ziId);
        // box n-1 is room n and the last box room "0", as initView ticks them; a room no box shows
        // stays as it is
        stringObjectMap.put("addressId", lastTimeCheckBox == null ? position : String.valueOf((Integer.parseInt(position) + 1) % 14));
        instans.requestPostByAsyBody("subset/add?", stringObjectMap, content, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + result);
                // The reply is parsed with fastjson. Flag 1 counts as success and is forwarded as
                // 169 with the entity; any other flag is forwarded as 170 with the server's
                // message.
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == baseVersion5Entity.getFlag()) {
                    Message message = mHandler.obtainMessage(169);
                    message.obj = baseVersion5Entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = baseVersion5Entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String err) {
                // A request failure is also sent as 170, so the dialog is dismissed and err is
                // shown just as for a server-side rejection.
                Message message = mHandler.obtainMessage(170);
                message.obj = err;
                mHandler.sendMessage(message);
            }
        });
    }
}
