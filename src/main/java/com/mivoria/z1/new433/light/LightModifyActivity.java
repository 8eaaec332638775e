/*
 * Lets the user edit a light's position and kind, saves both to the server, and hands the result
 * back to the caller. initView reads deviceAddress, lightType and lightId from the launching
 * intent, pre-checks the matching one of fourteen position boxes, and shows the mark for the
 * current kind. onCheckedChanged keeps one box selected and records its index in addressId, while
 * onClick records the picked kind in lightType1. The title's save action calls
 * updateLightEntityName, whose network callback posts message 169 or 170. callBackUiThread then
 * either returns the saved values with result code 1009 and finishes, or shows the error as a
 * toast.
 */
package com.mivoria.z1.new433.light;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.LightEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.childdevice.Light4Activity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LightModifyActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private LoadingDialog mLoadingDialog;
    /**
     * Eight images the user taps to pick a kind; tapping one sets lightType1 to its code, from "0"
     * for dengGuangIv through tongDeng, dengDai, sheDeng, biDeng, diaoDeng and langDeng to "7" for
     * paqiIv.
     */
    private ImageView dengGuangIv,tongDengIv,dengDaiIv,sheDengIv,biDengIv,diaoDengIv,langDengIv,paqiIv;
    /**
     * Check marks paired one to one with the images above; onClick shows only the mark of the
     * chosen kind.
     */
    private ImageView dengGuangMark,tongDengMark,dengDaiMark,sheDengMark,biDengMark,diaoDengMark,langDengMark,paqiMark;
    private TitleView mTitleView;
    /**
     * Kind code, "0" to "7", sent as subtype on save; it starts from the intent's lightType and
     * changes only in onClick.
     */
    private String lightType1 = "0";
    private String lightId;
    /**
     * Position boxes in positionIds order, so timeCheckBox[i] is the view for R.id.cb_position
     * followed by i.
     */
    private CheckBox[] timeCheckBox = new CheckBox[14];
    private List<Integer> positionIds= new ArrayList<>();
    /**
     * The box currently checked; onCheckedChanged unchecks it when another box is checked, which
     * keeps the choice single.
     */
    private CompoundButton lastTimeCheckBox;
    /**
     * Position number from the intent, where "0" means box 13 and "n" means box n-1.
     */
    private String deviceAddress = "0";
    /**
     * Index of the checked box as a string, "0" to "13". It starts as deviceAddress but becomes
     * the box index once initView's preset check fires onCheckedChanged.
     */
    private String addressId;
    private List<String> condition = new ArrayList<>();


    /**
     * Any EventBusEntity delivered here closes the screen after logging its message, whatever the
     * message says.
     */
    public void onEventMainThread(EventBusEntity busEntity) {
        Log.e("nettyUtil", busEntity.getMsg());
        finish();

    }

    /**
     * initView must run before initListener, because initListener uses the image views that
     * initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_modify);
        initView();
        initListener();

    }


    private void initView() {
        // These extras must be present; a missing key makes get return null, and toString then
        // throws.
        deviceAddress = getIntent().getExtras().get("deviceAddress").toString();
        lightType1 = getIntent().getExtras().get("lightType").toString();
        lightId = getIntent().getExtras().get("lightId").toString();
        addressId = deviceAddress;
        dengGuangIv =(ImageView) findViewById(R.id.iv_deng_guang);
        tongDengIv=(ImageView) findViewById(R.id.iv_tong_deng);
        dengDaiIv=(ImageView)findViewById(R.id.iv_deng_dai);
        sheDengIv=(ImageView)findViewById(R.id.iv_she_deng);
        biDengIv=(ImageView)findViewById(R.id.iv_bi_deng);
        diaoDengIv=(ImageView)findViewById(R.id.iv_diao_deng);
        langDengIv=(ImageView)findViewById(R.id.iv_lang_deng);
        paqiIv=(ImageView)findViewById(R.id.iv_pai_qi);

        dengGuangMark =(ImageView) findViewById(R.id.iv_deng_guang_mark);
        tongDengMark=(ImageView) findViewById(R.id.iv_tong_deng_mark);
        dengDaiMark=(ImageView)findViewById(R.id.iv_deng_dai_mark);
        sheDengMark=(ImageView)findViewById(R.id.iv_she_deng_mark);
        biDengMark=(ImageView)findViewById(R.id.iv_bi_deng_mark);
        diaoDengMark=(ImageView)findViewById(R.id.iv_diao_deng_mark);
        langDengMark=(ImageView)findViewById(R.id.iv_lang_deng_mark);
        paqiMark=(ImageView)findViewById(R.id.iv_pai_qi_mark);
        mTitleView = (TitleView) findViewById(R.id.title_switcher_two);
        mTitleView.setHead(R.string.Edit_smart_switch_panel);
        mTitleView.setHeadFuntionTxt(R.string.save);
        // Back closes without saving; the save text triggers the server update with the current
        // box index and the light id.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                updateLightEntityName(addressId, lightId);
            }

            @Override
            public void onFunctionText() {

            }
        });
        // The order here defines the index used by timeCheckBox, onCheckedChanged and the save
        // mapping.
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

        // Listeners are attached before the preset below, so setChecked(true) there runs
        // onCheckedChanged, which sets lastTimeCheckBox and rewrites addressId from the position
        // number to the box index.
        for (int i = 0; i < positionIds.size(); i++) {
            timeCheckBox[i] = (CheckBox) findViewById(positionIds.get(i));
            timeCheckBox[i].setOnCheckedChangeListener(this);
        }
        // Maps the stored position number to its box: "0" checks box 13 and "n" checks box n-1.
        // For example, deviceAddress "5" checks box 4, addressId becomes "4", and saving sends "5"
        // back. A value outside "0" to "13" checks no box and leaves addressId as the raw intent
        // value.
        switch (deviceAddress) {
            case "0":
                timeCheckBox[13].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position13);
                condition.add("13");

                break;
            case "1":
                timeCheckBox[0].setChecked(true);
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
            default:
                break;
        }
        // An unknown kind still shows the first mark, but lightType1 keeps the unknown code until
        // the user taps an image.
        switch (lightType1) {
            case "0":
                dengGuangMark.setVisibility(View.VISIBLE);
                break;
            case "1":
                tongDengMark.setVisibility(View.VISIBLE);
                break;
            case "2":
                dengDaiMark.setVisibility(View.VISIBLE);
                break;
            case "3":
                sheDengMark.setVisibility(View.VISIBLE);
                break;
            case "4":
                biDengMark.setVisibility(View.VISIBLE);
                break;
            case "5":
                diaoDengMark.setVisibility(View.VISIBLE);
                break;
            case "6":
                langDengMark.setVisibility(View.VISIBLE);
                break;
            case "7":
                paqiMark.setVisibility(View.VISIBLE);
                break;
            default:
                dengGuangMark.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Clicks go to this activity's onClick, which switches on the view id.
     */
    private void initListener() {
        dengGuangIv.setOnClickListener(this);
        tongDengIv.setOnClickListener(this);
        dengDaiIv.setOnClickListener(this);
        sheDengIv.setOnClickListener(this);
        biDengIv.setOnClickListener(this);
        diaoDengIv.setOnClickListener(this);
        langDengIv.setOnClickListener(this);
        paqiIv.setOnClickListener(this);
    }

    /**
     * Saves the light's position and kind. deviceName is the checked box's index, sent as the
     * position number it stands for (box 13 is "0", box n is n+1), the numbering initView reads.
     */
    private void updateLightEntityName(String deviceName, String switchbottomId) {
        // The loading dialog stays up until callBackUiThread handles message 169 or 170.
        initLoadDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", switchbottomId);
        params.put("deviceType", "008");
        // ziId is read from the launching intent at save time, so it must be present then too.
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        params.put("addressId", deviceName.equals("13") ? "0" : String.valueOf(Integer.valueOf(deviceName) + 1));
        params.put("subtype", lightType1);
        // The callback touches no views; it forwards each outcome as a message on mHandler,
        // handled in callBackUiThread.
        NetWorkUtil.instans().requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateLightEntityName", "LightModifyActivity onSuccess()" + result);
                // The body is parsed as a LightEntity. Flag 1 means success and sends the whole
                // entity; any other flag sends the server's msg text as the error.
                LightEntity lightEntity = JSON.parseObject(result, LightEntity.class);
                if (1 == lightEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(169);
                    message.obj = lightEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = lightEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Transport errors use the same 170 path as a rejected update, so both end in a
                // toast.
                Message message = mHandler.obtainMessage(170);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bi_deng:
                lightType1="4";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.VISIBLE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;

            case R.id.iv_deng_dai:
                lightType1="2";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.VISIBLE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;

            case R.id.iv_deng_guang:
                lightType1="0";
                dengGuangMark.setVisibility(View.VISIBLE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;

            case R.id.iv_diao_deng:
                lightType1="5";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.VISIBLE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;

            case R.id.iv_lang_deng:
                lightType1="6";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.VISIBLE);
                paqiMark.setVisibility(View.GONE);
                break;

            case R.id.iv_pai_qi:
                lightType1="7";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.VISIBLE);
                break;

            case R.id.iv_she_deng:
                lightType1="3";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.VISIBLE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;

            case R.id.iv_tong_deng:
                lightType1="1";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.VISIBLE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 169:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                LightEntity lightEntity = (LightEntity) msg.obj;
                // The caller receives the server's saved position name, light type and address id
                // as extras under result code 1009.
                Intent intent = new Intent(this, Light4Activity.class);
                // getObj and its fields must be non-null in a successful reply, since each is
                // dereferenced with toString.
                intent.putExtra("devicePosition", lightEntity.getObj().getAddressName().toString());
                intent.putExtra("lightType", lightEntity.getObj().getLightType().toString());
                intent.putExtra("addressId", lightEntity.getObj().getAddressId().toString());
                setResult(1009, intent);
                finish();
                break;
            case 170:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // On failure the screen stays open, so the user can change the choice and save
                // again.
                String errorInformation = (String) msg.obj;
                ToastUtil.show(this,errorInformation);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {// 保持单选
        // Radio-style behaviour applies only to the fourteen position boxes listed in positionIds.
        int id = buttonView.getId();

        if (positionIds.contains(id)) {
            // Unchecking is undone when it would leave no box checked. When the uncheck comes from
            // the branch below after a new box was checked, the new box already reads as checked,
            // so the old box stays off.
            if (!isChecked) {
                boolean flag = true;
                for (int i = 0; i < timeCheckBox.length; i++) {
                    if (timeCheckBox[i].isChecked()) {
                        flag = false;
                    }
                }
                if (flag) {
                    buttonView.setChecked(true);
                }
            } else {
                // Checking a box first unchecks the previous one, which re-enters this method with
                // isChecked false for that box.
                if (lastTimeCheckBox != null) {
                    lastTimeCheckBox.setChecked(false);
                }
                lastTimeCheckBox = buttonView;
            }
        }
        // Only a check updates addressId; unchecks leave it alone, so it names the most recently
        // checked box.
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

    private void initLoadDialog() {
        // A new dialog is made on each save, and callBackUiThread dismisses whichever one this
        // field holds.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }
}
