/*
 * Builds a dialog in code with an action bar and four two-digit number pickers. The constructor
 * builds the views, then parses the given text and sets the pickers from it. The cancel and sure
 * handlers call the ConfirmAction and dismiss the dialog, and sure formats the four picker values
 * back into the same fixed layout that parse reads.
 */
package com.mivoria.z1.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mivoria.z1.R;

import java.util.Locale;

/**
 * Picks a start and an end time. It opens on the range in the given text ("HH:mm - HH:mm", e.g.
 * "22:00 - 07:00"; other text opens on 22:00 - 07:00). Confirm passes the chosen range in the
 * same form to onRightClick, cancel calls onLeftClick; both close the dialog.
 */
public class TimeRangePickerDialog extends Dialog {

    public interface ConfirmAction {
        void onLeftClick();

        void onRightClick(String changedTime);
    }

    /**
     * The pickers are null until setCustomDialog creates them.
     */
    private final ConfirmAction action;
    private NumberPicker startHour;
    private NumberPicker startMinute;
    private NumberPicker endHour;
    private NumberPicker endMinute;

    public TimeRangePickerDialog(Context context, String time, ConfirmAction action) {
        super(context, R.style.CustomDialog1);
        this.action = action;
        // Must run before the setValue calls below, which need the pickers to exist.
        setCustomDialog();
        int[] range = parse(time);
        startHour.setValue(range[0]);
        startMinute.setValue(range[1]);
        endHour.setValue(range[2]);
        endMinute.setValue(range[3]);
    }

    /**
     * Reads fixed positions: characters 0-1 for the start hour, 3-4 for the start minute, 8-9 for
     * the end hour and 11-12 for the end minute. For example, "22:00 - 07:00" gives {22, 0, 7, 0}.
     * The separators are not checked.
     */
    private static int[] parse(String time) {
        // A null or too-short text, or non-digits, throws a RuntimeException subclass, which sends
        // parsing to the default range.
        try {
            int[] range = {Integer.parseInt(time.substring(0, 2)), Integer.parseInt(time.substring(3, 5)),
                    Integer.parseInt(time.substring(8, 10)), Integer.parseInt(time.substring(11, 13))};
            // Values above the pickers' maxima of 23 and 59 also fall back to the default.
            if (range[0] < 24 && range[1] < 60 && range[2] < 24 && range[3] < 60) {
                return range;
            }
        } catch (RuntimeException e) {
            // falls back to the default range
        }
        return new int[]{22, 0, 7, 0};
    }

    private void setCustomDialog() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(getContext());
        TextView cancel = button("取消", 0xFF999999);
        TextView title = button("选择时间段", 0xFF333333);
        TextView sure = button("确定", 0xFF398DEE);
        // Weights of 1, 2 and 1 on zero widths give the title half the bar and each action a
        // quarter.
        bar.addView(cancel, new LinearLayout.LayoutParams(0, dp(48), 1));
        bar.addView(title, new LinearLayout.LayoutParams(0, dp(48), 2));
        bar.addView(sure, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(bar);

        LinearLayout pickers = new LinearLayout(getContext());
        pickers.setGravity(Gravity.CENTER);
        // The order of these calls is the left-to-right order on screen.
        startHour = picker(pickers, 23);
        label(pickers, ":");
        startMinute = picker(pickers, 59);
        label(pickers, "至");
        endHour = picker(pickers, 23);
        label(pickers, ":");
        endMinute = picker(pickers, 59);
        root.addView(pickers);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.onLeftClick();
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locale.US keeps the digits in ASCII on every device, so the result can be fed
                // back into parse.
                action.onRightClick(String.format(Locale.US, "%02d:%02d - %02d:%02d", startHour.getValue(),
                        startMinute.getValue(), endHour.getValue(), endMinute.getValue()));
                dismiss();
            }
        });
        setContentView(root);
        // Called after setContentView, so the window spans the full screen width.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Makes a plain, centred 16 sp TextView; it is used for the bar entries and the separator
     * labels alike.
     */
    private TextView button(String text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private void label(LinearLayout parent, String text) {
        TextView view = button(text, 0xFF333333);
        view.setPadding(dp(8), 0, dp(8), 0);
        parent.addView(view);
    }

    private NumberPicker picker(LinearLayout parent, int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        // Shows values in two digits, so 7 is displayed as 07.
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        });
        parent.addView(picker);
        return picker;
    }

    private int dp(int value) {
        // Adding 0.5 before truncating rounds; for example, 48 dp at density 1.5 gives 72 px.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
