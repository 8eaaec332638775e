// Stand-in for the Bigkoo picker library, which no registry serves: a date/time picker with one
// wheel for each field switched on by setType (year, month, day, hour, minute, second); "确定"
// reports the picked time through the caller's OnTimeSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, false, false, false};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private boolean centerLabel = true;
        private int dividerColor = 0xFFD5D5D5;
        private int contentSize = 18;
        private int backgroundColor = 0x60000000;
        private ViewGroup decorView;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute and second get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** false: every item carries its label; true: the label stands once beside the wheel. */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        /** Colour of the mask behind the picker. */
        public Builder setBackgroundId(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /** The view the picker is laid over; null means the activity content. */
        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    /** First value of each wheel; the month wheel shows 1..12 for Calendar's 0..11. */
    private static final int[] FIRST = {1900, 0, 1, 0, 0, 0};

    private final Builder builder;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private Calendar date = Calendar.getInstance();

    private TimePickerView(Builder builder) {
        super(builder.context, builder.decorView, builder.backgroundColor, builder.dividerColor,
                0xFF2A2A2A, builder.contentSize);
        this.builder = builder;
    }

    public void setDate(Calendar date) {
        this.date = (Calendar) date.clone();
    }

    @Override
    protected void fillWheels() {
        for (int i = 0; i < FIELDS.length; i++) {
            pickers[i] = null;
            if (!builder.type[i]) {
                continue;
            }
            int count;
            if (i == 0) {
                count = 2100 - 1900 + 1;
            } else if (i == 2) {
                // The day wheel keeps the length of the preset date's month in this stub and is
                // not refilled when the year or month wheel turns, unlike the Bigkoo library,
                // which recounts the days (leap years included) as they change.
                count = date.getActualMaximum(Calendar.DAY_OF_MONTH);
            } else {
                count = date.getActualMaximum(FIELDS[i]) + 1;
            }
            String[] values = new String[count];
            for (int v = 0; v < count; v++) {
                int shown = i == 1 ? v + 1 : FIRST[i] + v;
                values[v] = (i >= 3 && shown < 10 ? "0" + shown : String.valueOf(shown))
                        + (builder.centerLabel ? "" : builder.labels[i]);
            }
            pickers[i] = addWheel(values, date.get(FIELDS[i]) - FIRST[i]);
            if (builder.centerLabel) {
                addLabel(builder.labels[i]);
            }
        }
    }

    @Override
    protected void onConfirm(View v) {
        Calendar picked = (Calendar) date.clone();
        picked.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] != null) {
                picked.set(FIELDS[i], FIRST[i] + pickers[i].getValue());
            }
        }
        date = picked;
        builder.listener.onTimeSelect(picked.getTime(), v);
    }
}
