/*
 * Lets the user move a safety entity to one of fourteen positions and sends the choice to the
 * server. initView reads the entity id, ziId and current addressId from the intent extras. It
 * wires fourteen check boxes to act as a single choice and ticks the box for the current address;
 * each tick overwrites the shared position field with that box's index. The title's function
 * button runs updateSafetyEntity, which turns the box index back into an address and posts it
 * asynchronously. A reply with flag 1 goes through mHandler to callBackUiThread, which shows a
 * toast and closes the screen a second later.
 */
package com.mivoria.z1.devicea2.safedevice;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpadateSafePosActivity extends BaseActivity {

    private TitleView mTitleView;
    /**
     * Holds the address from the intent until a box is ticked, then the ticked box's index as a
     * string ("0" to "13"); updateSafetyEntity converts it back into an address.
     */
    private String position;
    private String ziId;
    private String id;

    /**
     * Indexed like positionIds, so timeCheckBox[i] is the view for cb_position i; initView fills
     * all 14 slots and the untick scan in the listener reads every one.
     */
    private CheckBox[] timeCheckBox = new CheckBox[14];
    /**
     * Layout IDs of the fourteen boxes in index order, also used to recognise the listener's
     * button as one of them.
     */
    private List<Integer> positionIds = new ArrayList<>();
    /**
     * The box ticked last; it stays null only if the starting address matched no box and the user
     * has ticked nothing, and updateSafetyEntity then sends position unchanged.
     */
    private CompoundButton lastTimeCheckBox;
    private List<String> condition = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_position);
        initView();
    }

    private void initView() {
        // addressId and ziId are cast to String, while id may be any extra type because only its
        // toString is used; addressId must be present, since the switch on position at the end of
        // this method throws on null.
        position = (String) getIntent().getExtras().get("addressId");
        ziId = (String) getIntent().getExtras().get("ziId");
        id = getIntent().getExtras().get("id").toString();
        mTitleView = (TitleView) findViewById(R.id.title_update_position);
        mTitleView.setHead(R.string.update_position);
        mTitleView.setHeadFuntionTxt(R.string.sure);
        // The function text starts in its false colour state; the listener switches it to true
        // once the user moves the tick from one box to another.
        mTitleView.setHeadFuntionTxtColor(false);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                UpadateSafePosActivity.this.finish();
            }

            @Override
            public void onFunction() {
                updateSafetyEntity();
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

        for (int i = 0; i < positionIds.size(); i++) {
            timeCheckBox[i] = (CheckBox) findViewById(positionIds.get(i));
            timeCheckBox[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // This local id shadows the entity id field and holds the layout ID of the box
                    // that changed.
                    int id = buttonView.getId();
                    // Behave like a radio group: one box checked at a time, never none
                    if (positionIds.contains(id)) {
                        if (isChecked) {
                            // lastTimeCheckBox is null only for the first tick, whether initView
                            // makes it or the user does after an unmatched address, so that tick
                            // neither unticks another box nor changes the title colour.
                            if (lastTimeCheckBox != null) {
                                // Unticking the previous box fires its own listener with isChecked
                                // false; this box is already ticked by then, so that call's scan
                                // finds a ticked box and leaves the previous one unticked.
                                lastTimeCheckBox.setChecked(false);
                                mTitleView.setHeadFuntionTxtColor(true);
                            }
                            lastTimeCheckBox = buttonView;
                        } else {
                            // Reached when a box is unticked: scan all fourteen and, if none is
                            // left ticked, the user was unticking the only one, so tick it again.
                            boolean noCheckedFlag = true;

                            for (int i = 0; i < timeCheckBox.length; i++) {
                                if (timeCheckBox[i].isChecked()) {
                                    noCheckedFlag = false;
                                }
                            }

                            if (noCheckedFlag) {
                                // The switch below ignores this call because isChecked is false,
                                // so position keeps its value.
                                buttonView.setChecked(true);
                            }
                        }
                    }
                    // Only ticks update position, so it always holds the index of the box ticked
                    // last; unticks, including those caused by ticking another box, change
                    // nothing. Example: ticking cb_position4 sets position to "4".
                    switch (id) {
                        case R.id.cb_position0:
                            if (isChecked){
                                position = "0";
                            }
                            break;
                        case R.id.cb_position1:
                            if (isChecked){
                                position = "1";
                            }
                            break;
                        case R.id.cb_position2:
                            if (isChecked){
                                position = "2";
                            }
                            break;
                        case R.id.cb_position3:
                            if (isChecked){
                                position = "3";
                            }
                            break;
                        case R.id.cb_position4:
                            if (isChecked){
                                position = "4";
                            }
                            break;
                        case R.id.cb_position5:
                            if (isChecked){
                                position = "5";
                            }
                            break;
                        case R.id.cb_position6:
                            if (isChecked){
                                position = "6";
                            }
                            break;
                        case R.id.cb_position7:
                            if (isChecked){
                                position = "7";
                            }
                            break;
                        case R.id.cb_position8:
                            if (isChecked){
                                position = "8";
                            }
                            break;
                        case R.id.cb_position9:
                            if (isChecked){
                                position = "9";
                            }
                            break;
                        case R.id.cb_position10:
                            if (isChecked){
                                position = "10";
                            }
                            break;
                        case R.id.cb_position11:
                            if (isChecked){
                                position = "11";
                            }
                            break;
                        case R.id.cb_position12:
                            if (isChecked){
                                position = "12";
                            }
                            break;
                        case R.id.cb_position13:
                            if (isChecked){
                                position = "13";
                            }
                            break;
                    }
                }
            });

        }

        // Initial address "0" selects the last box; other addresses select box (address - 1)
        switch (position){
            case "0":
                // setChecked fires the listener above, which sets lastTimeCheckBox to this box and
                // rewrites position to the box index ("13" here); the assignment after it stores
                // the same view again. Example: an incoming addressId of "5" ticks timeCheckBox[4]
                // and leaves position at "4".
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
        }


    }

    /**
     * Built from fields set by initView and the listener, so it must run after initView; pressing
     * the button while the starting box is still ticked resends the original address.
     */
    private void updateSafetyEntity() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("ziId", ziId);
        // box n-1 is room n and the last box room "0", as initView ticks them; a room no box shows
        // stays as it is
        map.put("addressId", lastTimeCheckBox == null ? position : String.valueOf((Integer.parseInt(position) + 1) % 14));
        // Example for the line above: box 13 gives (13 + 1) % 14 = 0 and box 4 gives 5, the
        // addresses initView ticks them for. The request is asynchronous, and its callbacks report
        // only through toasts or mHandler.
        netWorkUtil.requestPostByAsynew("safety/updateSafetyEntity?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateSafetyEntity", "UpadateSafePosActivity onSuccess()" + result);
                // fastjson maps the reply onto SimpleEntty; only flag 1 counts as success, and any
                // other flag shows the server's msg and keeps the screen open.
                SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entity.getFlag()) {
                    // Success is passed through mHandler rather than acted on here;
                    // callBackUiThread receives this constant.
                    mHandler.sendEmptyMessage(Constans.ADD_SAFETY_ENTITY_SUCCESS);
                } else {
                    ToastUtil.show(UpadateSafePosActivity.this, entity.getMsg());
                }
            }

            @Override
            public void onFail(String result) {
                // The failure text itself is shown, and the screen stays open so the button can be
                // pressed again.
                ToastUtil.show(UpadateSafePosActivity.this, result);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Only the success constant is handled; any other message is ignored.
        if (msg.what == Constans.ADD_SAFETY_ENTITY_SUCCESS) {
            ToastUtil.show(UpadateSafePosActivity.this, "修改成功");
            // Finishing 1000 ms later gives the toast time to appear before the screen closes.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UpadateSafePosActivity.this.finish();
                }
            }, 1000);

        }
    }
}
