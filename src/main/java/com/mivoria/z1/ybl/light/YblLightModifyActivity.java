/*
 * Lets the user edit a light's type and position. It reads the device address, light type and id
 * from the launching intent, then preselects one of eight type images and one of fourteen position
 * checkboxes. onCheckedChanged makes the position boxes act as a single-choice group and keeps
 * addressId equal to the checked box index, while onClick keeps lightType1 in step with the one
 * visible type mark. Saving from the title bar converts the index back to device-address numbering
 * and finishes with result code 250. callBackUiThread can instead finish with code 1009 built from
 * a LightEntity, or toast an error.
 */
package com.mivoria.z1.ybl.light;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.LightEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.childdevice.Light4Activity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Clicks on the type images reach onClick because BaseActivity supplies the View.OnClickListener
 * side; this class itself adds only the checkbox listener.
 */
public class YblLightModifyActivity extends BaseActivity implements  CompoundButton.OnCheckedChangeListener{


    /**
     * Tappable images, one for each light type code "0" to "7"; their clicks are handled in
     * onClick.
     */
    private ImageView dengGuangIv;
    private ImageView tongDengIv;
    private ImageView dengDaiIv;
    private ImageView sheDengIv;
    private ImageView biDengIv;
    private ImageView diaoDengIv;
    private ImageView langDengIv;
    private ImageView paqiIv;

    /**
     * Selected light type code as a string, "0" to "7". It is overwritten from the intent extra in
     * initView and by each type tap, and sent back on save.
     */
    private String lightType1 = "0";

    /**
     * Selection indicators paired one-to-one with the images above; after a tap only the mark of
     * the current lightType1 is visible.
     */
    private ImageView dengGuangMark;
    private ImageView tongDengMark;
    private ImageView dengDaiMark;
    private ImageView sheDengMark;
    private ImageView biDengMark;
    private ImageView diaoDengMark;
    private ImageView langDengMark;
    private ImageView paqiMark;



    /**
     * One checkbox per position, indexed like positionIds, so index i holds the view
     * R.id.cb_position i.
     */
    private CheckBox[] timeCheckBox = new CheckBox[14];

    /**
     * The position box checked most recently; it is unchecked when another box gets checked, so
     * only one stays selected.
     */
    private CompoundButton lastTimeCheckBox;
    private String lightId;

    private TitleView mTitleView;
    /**
     * Position checkbox ids in index order 0 to 13. onCheckedChanged also uses this list to tell
     * position boxes apart from other buttons.
     */
    private List<Integer> positionIds = new ArrayList<Integer>();
    private LoadingDialog mLoadingDialog;
    /**
     * Starts as the raw device address. Once a box is checked it holds the checkbox index "0" to
     * "13" rather than the device address, and onFunction converts it back.
     */
    private String addressId;

    /**
     * Device address numbering from the intent: "1" to "13" map to boxes 0 to 12, and "0" maps to
     * box 13.
     */
    private String deviceAddress = "0";
    /**
     * Receives the index string of the box preselected in initView.
     */
    private List<String> condition = new ArrayList<>();


    /**
     * Any EventBusEntity delivered here logs its message under the nettyUtil tag and closes this
     * screen without setting a result.
     */
    public void onEventMainThread(EventBusEntity booheeEvent) {
        Log.e("nettyUtil",booheeEvent.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_modify);
        // initView must come first, because initListener attaches to the image views that initView
        // looks up.
        initView();
        initListener();

    }


    private void initView() {


        // All three extras must be present: calling toString on a missing one throws, and the
        // activity fails to start.
        deviceAddress = getIntent().getExtras().get("deviceAddress").toString();
        lightType1 = getIntent().getExtras().get("lightType").toString();
        lightId = getIntent().getExtras().get("lightId").toString();
        // This value is only a fallback. The preselection switch below fires onCheckedChanged,
        // which replaces it with the box index.
        addressId = deviceAddress;

        //灯类型
        dengGuangIv = (ImageView) findViewById(R.id.iv_deng_guang);
        tongDengIv = (ImageView) findViewById(R.id.iv_tong_deng);
        dengDaiIv = (ImageView) findViewById(R.id.iv_deng_dai);
        sheDengIv = (ImageView) findViewById(R.id.iv_she_deng);
        biDengIv = (ImageView) findViewById(R.id.iv_bi_deng);
        diaoDengIv = (ImageView) findViewById(R.id.iv_diao_deng);
        langDengIv = (ImageView) findViewById(R.id.iv_lang_deng);
        paqiIv = (ImageView) findViewById(R.id.iv_pai_qi);



        dengGuangMark = (ImageView) findViewById(R.id.iv_deng_guang_mark);
        tongDengMark = (ImageView) findViewById(R.id.iv_tong_deng_mark);
        dengDaiMark = (ImageView) findViewById(R.id.iv_deng_dai_mark);
        sheDengMark = (ImageView) findViewById(R.id.iv_she_deng_mark);
        biDengMark = (ImageView) findViewById(R.id.iv_bi_deng_mark);
        diaoDengMark = (ImageView) findViewById(R.id.iv_diao_deng_mark);
        langDengMark = (ImageView) findViewById(R.id.iv_lang_deng_mark);
        paqiMark = (ImageView) findViewById(R.id.iv_pai_qi_mark);

        mTitleView = (TitleView) findViewById(R.id.title_switcher_two);
        mTitleView.setHead(R.string.Edit_smart_switch_panel);
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                YblLightModifyActivity.this.finish();
            }

            @Override
            public void onFunction() {

                Intent intent = new Intent(YblLightModifyActivity.this, YblLightListActivity.class);
                intent.putExtra("lightType", lightType1);

                // Converts the box index back to device-address numbering. Index 13 becomes "0"
                // and any other index k becomes k+1, so box 4 gives "5" and box 0 gives "1".
                if(addressId.equals("13")){
                    intent.putExtra("addressId", "0");
                }else{
                    intent.putExtra("addressId", String.valueOf(Integer.valueOf(addressId)+1));
                }
                // Finishes with result code 250, distinct from the 1009 used in callBackUiThread,
                // carrying the chosen type code and converted address.
                YblLightModifyActivity.this.setResult(250, intent);
                YblLightModifyActivity.this.finish();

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

        // Listeners are attached before the switch below, so its setChecked calls run through
        // onCheckedChanged and set addressId and lastTimeCheckBox.
        for (int i = 0; i < positionIds.size(); i++) {
            timeCheckBox[i] = (CheckBox) findViewById(positionIds.get(i));
            timeCheckBox[i].setOnCheckedChangeListener(this);
        }

        // Shifts the device address down by one to a box index, wrapping "0" to the last box. For
        // example "5" checks timeCheckBox[4], and through the listener addressId becomes "4". An
        // address outside "0" to "13" checks no box and leaves addressId at its raw value.
        switch (deviceAddress){
            case "0":
                timeCheckBox[13].setChecked(true);
                // Reassigns the same view the listener already stored, so the next box the user
                // checks will uncheck this one.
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
        }

        //控制灯光类型
        switch (lightType1){
            // Shows the mark for the incoming type. An unknown code shows the first type's mark,
            // while lightType1 keeps the unknown value until a type is tapped.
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
     * Hooks each type image to onClick. Passing this compiles because the activity is a
     * View.OnClickListener through BaseActivity.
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

    @Override
    public void onClick(View v) {
        // Each case sets the type code and shows only its own mark, hiding the other seven so
        // exactly one mark is visible. Clicks on any other view match no case and change nothing.
        switch (v.getId()) {


            case R.id.iv_deng_guang:
                lightType1 = "0";

                dengGuangMark.setVisibility(View.VISIBLE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_tong_deng:
                lightType1 = "1";

                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.VISIBLE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_deng_dai:

                lightType1 = "2";

                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.VISIBLE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);

                break;
            case R.id.iv_she_deng:

                lightType1 = "3";

                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.VISIBLE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);

                break;
            case R.id.iv_bi_deng:
                lightType1 = "4";

                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.VISIBLE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_diao_deng:
                lightType1 = "5";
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
                lightType1 = "6";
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
                lightType1 = "7";

                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.VISIBLE);
                break;


        }

    }

    @Override
    public void callBackUiThread(Message msg) {
        // Message 169 carries a LightEntity and closes the screen with its values; 170 carries a
        // string that is shown as a toast while the screen stays open. Both cases expect
        // mLoadingDialog to have been created by initLoadDialog beforehand.
        switch (msg.what) {
            case 169:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();

                }

                LightEntity lightEntity = (LightEntity) msg.obj;

                Intent intent = new Intent(YblLightModifyActivity.this, Light4Activity.class);
                // The entity's address name, light type and address id are forwarded as strings in
                // the result under code 1009, replacing the 250 path.
                intent.putExtra("devicePosition",lightEntity.getObj().getAddressName().toString());
                intent.putExtra("lightType",lightEntity.getObj().getLightType().toString());
                intent.putExtra("addressId",lightEntity.getObj().getAddressId().toString());

                setResult(1009, intent);
                finish();

                break;
            case 170:

                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();

                }
                String errorMsg1 = (String) msg.obj;
                ToastUtil.show(this, errorMsg1);
                break;
            default:
                break;
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int btn = compoundButton.getId();
        if (positionIds.contains(btn)) {
            // Scans every box on an uncheck. The flag stays true only when no box is still
            // checked, and in that case this box is set back on.
            if (!b) {
                // keep at least one position checked
                boolean result = true;
                for (int i = 0; i < timeCheckBox.length; i++) {
                    if (timeCheckBox[i].isChecked()) {
                        result = false;
                    }
                }
                if (result) {
                    compoundButton.setChecked(true);
                }
            } else {
                // Unchecking the previous box first re-enters this method with b false. By then
                // the new box is already checked, so the scan finds it and no re-check happens.
                // Only afterwards is the new box remembered, so the order of these two steps
                // matters.
                if (lastTimeCheckBox != null) {
                    lastTimeCheckBox.setChecked(false);
                }
                lastTimeCheckBox = compoundButton;
            }
        }

        // Only a transition to checked updates addressId, so the re-entrant uncheck of the
        // previous box cannot overwrite the new index. For example, moving from box 3 to box 9
        // ends with addressId "9", which onFunction saves as "10".
        switch (btn) {
            case R.id.cb_position0:
                if (b) {
                    addressId = "0";
                }
                break;
            case R.id.cb_position1:
                if (b) {
                    addressId = "1";
                }
                break;
            case R.id.cb_position2:
                if (b) {
                    addressId = "2";
                }
                break;
            case R.id.cb_position3:
                if (b) {
                    addressId = "3";
                }
                break;
            case R.id.cb_position4:
                if (b) {
                    addressId = "4";
                }
                break;
            case R.id.cb_position5:
                if (b) {
                    addressId = "5";
                }
                break;
            case R.id.cb_position6:
                if (b) {
                    addressId = "6";
                }
                break;
            case R.id.cb_position7:
                if (b) {
                    addressId = "7";
                }
                break;
            case R.id.cb_position8:
                if (b) {
                    addressId = "8";
                }
                break;
            case R.id.cb_position9:
                if (b) {
                    addressId = "9";
                }
                break;
            case R.id.cb_position10:
                if (b) {
                    addressId = "10";
                }
                break;
            case R.id.cb_position11:
                if (b) {
                    addressId = "11";
                }
                break;
            case R.id.cb_position12:
                if (b) {
                    addressId = "12";
                }
                break;
            case R.id.cb_position13:
                if (b) {
                    addressId = "13";
                }
                break;

        }
    }


    /**
     * Creates and immediately shows the loading dialog that callBackUiThread dismisses on either
     * reply.
     */
    private void initLoadDialog() {

        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }


}
