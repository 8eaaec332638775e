// Stand-in for the Bigkoo picker library, which no registry serves: an options picker with one
// wheel per list given to setPicker; "确定" reports the chosen positions through the caller's
// OnOptionsSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

public class OptionsPickerView extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int textColorCenter = 0xFF2A2A2A;
        private boolean linkage = true;
        private String label1 = "", label2 = "", label3 = "";

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        /** Linked: the second wheel shows the list that belongs to the first wheel's item. */
        public Builder setLinkage(boolean linkage) {
            this.linkage = linkage;
            return this;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            this.label1 = label1;
            this.label2 = label2;
            this.label3 = label3;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder builder;
    private List<?> options1Items;
    private List<? extends List<?>> options2Items;
    private int option1, option2;
    private NumberPicker wheel1, wheel2;

    private OptionsPickerView(Builder builder) {
        super(builder.context, null, 0x60000000, 0xFFD5D5D5, builder.textColorCenter, 18);
        this.builder = builder;
    }

    public void setPicker(List<?> options1Items) {
        setPicker(options1Items, null);
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    public void setSelectOptions(int option1, int option2) {
        this.option1 = option1;
        this.option2 = option2;
    }

    @Override
    protected void fillWheels() {
        wheel1 = addWheel(texts(options1Items), option1);
        addLabel(builder.label1);
        wheel2 = null;
        if (options2Items != null) {
            wheel2 = addWheel(texts(secondList(wheel1.getValue())), option2);
            addLabel(builder.label2);
            if (builder.linkage) {
                wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        setValues(wheel2, texts(secondList(newVal)), 0);
                    }
                });
            }
        }
    }

    private List<?> secondList(int first) {
        return first < options2Items.size() ? options2Items.get(first) : null;
    }

    private static String[] texts(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            // Each item shows as String.valueOf in this stub, unlike the Bigkoo library, which
            // shows getPickerViewText() for items that implement its IPickerViewData and
            // toString() for the others.
            texts[i] = String.valueOf(items.get(i));
        }
        return texts;
    }

    @Override
    protected void onConfirm(View v) {
        option1 = wheel1.getValue();
        option2 = wheel2 != null ? wheel2.getValue() : 0;
        builder.listener.onOptionsSelect(option1, option2, 0, v);
    }
}
