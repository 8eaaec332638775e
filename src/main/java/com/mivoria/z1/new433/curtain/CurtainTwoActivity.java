/*
 * Lets the user choose one of 14 address slots for a curtain and passes the choice to
 * CurtainsStepOneActivity. initView reads deviceAddress and largeClass from the launching intent,
 * makes this activity the change listener of all 14 check boxes, and pre-checks the box that
 * matches deviceAddress. onCheckedChanged makes the boxes behave as a single-choice group through
 * lastTimeCheckBox and stores the chosen box index in addressId. onClick forwards ziId, largeClass
 * and deviceAddress with the selected address, so box index i is sent as address (i + 1) modulo
 * 14.
 */
package com.mivoria.z1.new433.curtain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class CurtainTwoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private Button nextConfig;
    private TitleView mTitleView;
    private String addressId;
    /**
     * Indexed the same way as positionIds, so this array's length must match the 14 ids added in
     * initView or the binding loop runs past its end.
     */
    private CheckBox[] timeCheckBox=new CheckBox[14];
    /**
     * Layout ids of the 14 boxes; the index of an id in this list is the slot number that
     * onCheckedChanged writes to addressId.
     */
    private List<Integer> positionIds=new ArrayList<>();
    /**
     * The box currently shown as selected; onCheckedChanged unchecks it when another box becomes
     * checked, so at most one box stays selected.
     */
    private CompoundButton lastTimeCheckBox;
    /**
     * Slot value from the "deviceAddress" extra; it picks the box that starts checked and is
     * passed on unchanged in onClick.
     */
    private String deviceAddress="0";
    private String largeClass;
    private List<String> condition=new ArrayList<>();
    /**
     * Any EventBusEntity delivered to this method is logged and closes the screen, whatever its
     * message.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil",event.getMsg());
        finish();
    }
    /**
     * 点击事件的处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure_config:
                Intent intent1 = new Intent(this,  CurtainsStepOneActivity.class);
                // The launching intent must carry a "ziId" extra, since toString is called on it
                // directly.
                intent1.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
                intent1.putExtra("deviceType","009");
                intent1.putExtra("largeClass",largeClass);
                intent1.putExtra("isFirst","1");
                // The two branches below put "addressId" again, and a later putExtra with the same
                // key replaces this value.
                intent1.putExtra("addressId","0");
                intent1.putExtra("deviceAddress",deviceAddress);
                // Turns the selected box index back into an address: index 13 wraps to "0" and any
                // other index i becomes i + 1, so box 4 sends "5". This reverses the switch in
                // initView, so a screen the user leaves untouched sends back the address it
                // received.
                if (addressId.equals("13")){
                    intent1.putExtra("addressId","0");
                }else {
                    // If deviceAddress matched no case in initView, no box was checked and
                    // addressId still holds that raw extra, which is parsed here.
                    intent1.putExtra("addressId",String.valueOf(Integer.valueOf(addressId)+1));
                }
                // The next screen opens on top of this one; this screen stays until it is finished
                // by back or by an event.
                startActivity(intent1);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtain_two);
        initView();
        initListener();
    }
    private void initView() {
        // The same extra seeds addressId, which keeps this value only until a box is checked
        // below.
        deviceAddress=getIntent().getExtras().get("deviceAddress").toString();
        addressId =deviceAddress;
        nextConfig = (Button) findViewById(R.id.bt_sure_config);
        nextConfig.setOnClickListener(this);
        largeClass=getIntent().getExtras().get("largeClass").toString();
        mTitleView=(TitleView) findViewById(R.id.title_switcher_two);
        // Only "0" picks the add_smart_c heading; any other largeClass value gets
        // add_smart_c_screen.
        if (largeClass.equals("0")){
            mTitleView.setHead(R.string.add_smart_c);
        }else {
            mTitleView.setHead(R.string.add_smart_c_screen);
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
        /**
         * 14个路径切换
         */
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
        // Listeners are attached before the initial setChecked below, so that call already runs
        // onCheckedChanged and sets addressId to the box index.
        for (int i = 0; i < positionIds.size(); i++) {
            timeCheckBox[i]=(CheckBox)findViewById(positionIds.get(i));
            timeCheckBox[i].setOnCheckedChangeListener(this);
        }
        // Maps the received address to a box: "0" checks box 13, and "n" from 1 to 13 checks box n
        // - 1, so "5" checks box 4. Any other value leaves every box unchecked.
        switch (deviceAddress){
            case "0":
                timeCheckBox[13].setChecked(true);
                // Repeats the assignment that onCheckedChanged already made for the same box
                // during setChecked.
                lastTimeCheckBox=(CompoundButton)findViewById(R.id.cb_position13);
                condition.add("13");
                break;
            case "1":
                timeCheckBox[0].setChecked(true);
                lastTimeCheckBox=(CompoundButton)findViewById(R.id.cb_position0);
                condition.add("0");
                break;
            case "2":
                timeCheckBox[1].setChecked(true);
                lastTimeCheckBox=(CompoundButton)findViewById(R.id.cb_position1);
                condition.add("1");
                break;
            case "3":
                timeCheckBox[2].setChecked(true);
                lastTimeCheckBox=(CompoundButton)findViewById(R.id.cb_position2);
                condition.add("2");
                break;
            case "4":
                timeCheckBox[3].setChecked(true);
                lastTimeCheckBox=(CompoundButton)findViewById(R.id.cb_position3);
                condition.add("3");
                break;
            case "5":
                timeCheckBox[4].setChecked(true);
                lastTimeCheckBox=(CompoundButton)findViewById(R.id.cb_position4);
                condition.add("4");
                break;
            case "6":
                timeCheckBox[5].setChecked(true);
                lastTimeCheckBox=(CompoundButton)findViewById(R.id.cb_position5);
                condition.add("5");
                break;
            case "7":
                timeCheckBox[6].setChecked(true);
                lastTimeCheckBox=(CompoundButton)findViewById(R.id.cb_position6);
                condition.add("6");
                break;
            case "8":
                timeCheckBox[7].setChecked(true);
                lastTimeCheckBox=(CompoundButton)findViewById(R.id.cb_position7);
                condition.add("7");
                break;
            case "9":
                timeCheckBox[8].setChecked(true);
                lastTimeCheckBox=(CompoundButton)findViewById(R.id.cb_position8);
                condition.add("8");
                break;
            case "10":
                timeCheckBox[9].setChecked(true);
                lastTimeCheckBox=(CompoundButton)findViewById(R.id.cb_position9);
                condition.add("9");
                break;
            case "11":
                timeCheckBox[10].setChecked(true);
                lastTimeCheckBox=(CompoundButton)findViewById(R.id.cb_position10);
                condition.add("10");
                break;
            case "12":
                timeCheckBox[11].setChecked(true);
                lastTimeCheckBox=(CompoundButton)findViewById(R.id.cb_position11);
                condition.add("11");
                break;
            case "13":
                timeCheckBox[12].setChecked(true);
                lastTimeCheckBox=(CompoundButton)findViewById(R.id.cb_position12);
                condition.add("12");
                break;
            default:
                break;
        }
    }

    private void initListener() {
    }

    @Override
    public void callBackUiThread(Message msg) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // Only the 14 slot boxes take part in the single-choice logic; for any other button the
        // switch below matches no case either.
        if (positionIds.contains(id)){
            if (!isChecked){
                // keep at least one position selected
                boolean retValue=true;
                // If the user taps the only checked box off, the scan finds nothing checked and
                // that box is checked again. When a box is unchecked because another one was just
                // checked, the other box is already checked, so nothing is undone.
                for (int i=0;i<timeCheckBox.length;i++){
                    if(timeCheckBox[i].isChecked()){
                        retValue=false;
                    }
                }
                if (retValue){
                    buttonView.setChecked(true);
                }
            }else {
                // Unchecking the previous box calls this method again with isChecked false; the
                // new box is already checked by then, so the scan above leaves it alone.
                if (lastTimeCheckBox != null){
                    lastTimeCheckBox.setChecked(false);
                }
                lastTimeCheckBox = buttonView;
            }
        }
        // Each box writes its own index as addressId only when it becomes checked, and unchecks
        // change nothing. Moving from box 2 to box 7 first runs the uncheck of box 2, which makes
        // no change, and then leaves "7".
        switch (buttonView.getId()){
            case R.id.cb_position0:
                if (isChecked){
                    addressId="0";
                }
                break;
            case R.id.cb_position1:
                if (isChecked){
                    addressId="1";
                }
                break;
            case R.id.cb_position2:
                if (isChecked){
                    addressId="2";
                }
                break;
            case R.id.cb_position3:
                if (isChecked){
                    addressId="3";
                }
                break;
            case R.id.cb_position4:
                if (isChecked){
                    addressId="4";
                }
                break;
            case R.id.cb_position5:
                if (isChecked){
                    addressId="5";
                }
                break;
            case R.id.cb_position6:
                if (isChecked){
                    addressId="6";
                }
                break;
            case R.id.cb_position7:
                if (isChecked){
                    addressId="7";
                }
                break;
            case R.id.cb_position8:
                if (isChecked){
                    addressId="8";
                }
                break;
            case R.id.cb_position9:
                if (isChecked){
                    addressId="9";
                }
                break;
            case R.id.cb_position10:
                if (isChecked){
                    addressId="10";
                }
                break;
            case R.id.cb_position11:
                if (isChecked){
                    addressId="11";
                }
                break;
            case R.id.cb_position12:
                if (isChecked){
                    addressId="12";
                }
                break;
            case R.id.cb_position13:
                if (isChecked){
                    addressId="13";
                }
                break;
            default:
                break;
        }

    }
}
