/*
 * Shows a full-width popup of 14 check boxes that act as a single-choice group, then reports the
 * chosen index to a listener. The constructor records the box ids in order, and init inflates the
 * layout, wires every box and both buttons to this object, and pre-checks one box from the
 * incoming position string. onCheckedChanged keeps at most one box checked through
 * lastTimeCheckBox, stops the last checked box from being cleared, and stores the checked box's
 * index in position. The confirm button passes position and the condition list to the
 * OnCompleteListener and closes the popup; cancel only closes it.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.mivoria.z1.R;

import java.util.ArrayList;
import java.util.List;

public class PositionPopupWindow extends PopupWindow implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private Context context;
    private View contentView;

    /**
     * Indexed like positionIds, so timeCheckBox[i] is the view whose id is positionIds.get(i);
     * init fills all 14 slots.
     */
    private CheckBox[] timeCheckBox = new CheckBox[14];
    private CheckBox[] typeCheckBox = new CheckBox[9];

    /**
     * The box currently selected; onCheckedChanged unchecks it whenever another box is checked,
     * which is what makes the group single-choice.
     */
    private CompoundButton lastTimeCheckBox;

    /**
     * Order matters: a box's index in this list is the number written into position when that box
     * is checked.
     */
    private List<Integer> positionIds = new ArrayList<>();
    private List<Integer> typeIds = new ArrayList<>();

    /**
     * Index string of the selected box, handed to the listener on confirm.
     */
    private String position = "0";
    /**
     * List handed to the listener together with position; init puts one index string into it.
     */
    private List<String> condition = new ArrayList<>();
    private OnCompleteListener onCompleteListener;

    public PositionPopupWindow(Context context, String position, OnCompleteListener onCompleteListener) {
        super(context);
        this.context = context;
        this.onCompleteListener = onCompleteListener;
        this.position = position;

        // Fourteen ids, cb_position0 to cb_position13, in order; init depends on this order to
        // fill timeCheckBox.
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


        // Must run after the id list is filled, because init looks up each view by these ids.
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_position_choose, null);

        for (int i = 0; i < positionIds.size(); i++) {
            timeCheckBox[i] = contentView.findViewById(positionIds.get(i));
            timeCheckBox[i].setOnCheckedChangeListener(this);
        }
        contentView.findViewById(R.id.tv_position_sure).setOnClickListener(this);
        contentView.findViewById(R.id.tv_position_cancel).setOnClickListener(this);


        // Incoming "1" to "13" select box n-1 and add "n-1" to condition, while "0" selects the
        // last box, index 13. Any other value leaves every box clear and condition empty. A null
        // position throws NullPointerException at this switch.
        switch (position) {
            case "0":
                // The listeners are already attached, so this setChecked runs onCheckedChanged,
                // which sets lastTimeCheckBox and replaces position with the box index; for
                // incoming "0", position becomes "13".
                timeCheckBox[13].setChecked(true);
                lastTimeCheckBox = contentView.findViewById(R.id.cb_position13);
                condition.add("13");
                break;
            case "1":
                timeCheckBox[0].setChecked(true);
                lastTimeCheckBox = contentView.findViewById(R.id.cb_position0);
                condition.add("0");
                break;
            case "2":
                timeCheckBox[1].setChecked(true);
                lastTimeCheckBox = contentView.findViewById(R.id.cb_position1);
                condition.add("1");
                break;
            case "3":
                timeCheckBox[2].setChecked(true);
                lastTimeCheckBox = contentView.findViewById(R.id.cb_position2);
                condition.add("2");
                break;
            case "4":
                timeCheckBox[3].setChecked(true);
                lastTimeCheckBox = contentView.findViewById(R.id.cb_position3);
                condition.add("3");
                break;
            case "5":
                timeCheckBox[4].setChecked(true);
                lastTimeCheckBox = contentView.findViewById(R.id.cb_position4);
                condition.add("4");
                break;
            case "6":
                timeCheckBox[5].setChecked(true);
                lastTimeCheckBox = contentView.findViewById(R.id.cb_position5);
                condition.add("5");
                break;
            case "7":
                timeCheckBox[6].setChecked(true);
                lastTimeCheckBox = contentView.findViewById(R.id.cb_position6);
                condition.add("6");
                break;
            case "8":
                timeCheckBox[7].setChecked(true);
                lastTimeCheckBox = contentView.findViewById(R.id.cb_position7);
                condition.add("7");
                break;
            case "9":
                timeCheckBox[8].setChecked(true);
                lastTimeCheckBox = contentView.findViewById(R.id.cb_position8);
                condition.add("8");
                break;
            case "10":
                timeCheckBox[9].setChecked(true);
                lastTimeCheckBox = contentView.findViewById(R.id.cb_position9);
                condition.add("9");
                break;
            case "11":
                timeCheckBox[10].setChecked(true);
                lastTimeCheckBox = contentView.findViewById(R.id.cb_position10);
                condition.add("10");
                break;
            case "12":
                timeCheckBox[11].setChecked(true);
                lastTimeCheckBox = contentView.findViewById(R.id.cb_position11);
                condition.add("11");
                break;
            case "13":
                timeCheckBox[12].setChecked(true);
                lastTimeCheckBox = contentView.findViewById(R.id.cb_position12);
                condition.add("12");
                break;
        }

        // Width matches the parent and height wraps the content.
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes input focus.
        setFocusable(true);
        // Background colour in ARGB form: black at about half alpha.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // For the 14 position boxes, this handler keeps the group single-choice and records the
        // selected index in position.
        int id = buttonView.getId();
        //地点
        if (positionIds.contains(id)) {
            // On an uncheck, if no box is left checked, the box just cleared is checked again, so
            // the user cannot empty the selection. When the uncheck comes from clearing
            // lastTimeCheckBox in the branch below, the newly checked box is already on, so
            // nothing is restored.
            if (!isChecked) {
                boolean b = true;
                for (int i = 0; i < timeCheckBox.length; i++) {
                    if (timeCheckBox[i].isChecked()) {
                        b = false;
                    }
                }
                if (b) {
                    buttonView.setChecked(true);
                }
            } else {
                if (null != lastTimeCheckBox) {
                    lastTimeCheckBox.setChecked(false);
                }
                lastTimeCheckBox = buttonView;
            }
        }

        //类型
        if (typeIds.contains(id)) {
            if (!isChecked) {
                boolean b = true;
                for (int i = 0; i < typeCheckBox.length; i++) {
                    if (typeCheckBox[i].isChecked()) {
                        b = false;
                    }
                }
                if (b) {
                    buttonView.setChecked(true);
                }
            } else {
                if (id == typeIds.get(0)) {
                    for (int i = 1; i < typeCheckBox.length; i++) {
                        typeCheckBox[i].setChecked(false);
                    }
                } else {
                    typeCheckBox[0].setChecked(false);
                    condition.remove("0");
                }

            }
        }

        // Only a check updates position, setting it to the box's index; uncheck callbacks leave it
        // unchanged, so position follows the last box checked.
        switch (id) {
            case R.id.cb_position0:
                if (isChecked) {
                    position = "0";
                }
                break;
            case R.id.cb_position1:
                if (isChecked) {
                    position = "1";
                }
                break;
            case R.id.cb_position2:
                if (isChecked) {
                    position = "2";
                }
                break;
            case R.id.cb_position3:
                if (isChecked) {
                    position = "3";
                }
                break;
            case R.id.cb_position4:
                if (isChecked) {
                    position = "4";
                }
                break;
            case R.id.cb_position5:
                if (isChecked) {
                    position = "5";
                }
                break;
            case R.id.cb_position6:
                if (isChecked) {
                    position = "6";
                }
                break;
            case R.id.cb_position7:
                if (isChecked) {
                    position = "7";
                }
                break;
            case R.id.cb_position8:
                if (isChecked) {
                    position = "8";
                }
                break;
            case R.id.cb_position9:
                if (isChecked) {
                    position = "9";
                }
                break;
            case R.id.cb_position10:
                if (isChecked) {
                    position = "10";
                }
                break;
            case R.id.cb_position11:
                if (isChecked) {
                    position = "11";
                }
                break;
            case R.id.cb_position12:
                if (isChecked) {
                    position = "12";
                }
                break;
            case R.id.cb_position13:
                if (isChecked) {
                    position = "13";
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel dismisses without reporting anything.
        switch (id) {
            case R.id.tv_position_cancel:
                dismiss();
                break;
            case R.id.tv_position_sure:
                // With no listener set, confirm only dismisses.
                if (null != onCompleteListener) {
                    onCompleteListener.onComplete(position, condition);
                }
                dismiss();
                break;
        }


    }

    /**
     * Receives the selected index string and the condition list when the confirm button is tapped.
     */
    public interface OnCompleteListener {
        void onComplete(String position, List<String> conditions);
    }

    /**
     * Replaces the listener given to the constructor; passing null stops any report on confirm.
     */
    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }
}
