/*
 * Reads the device's current value and mode from its scene settings, shows them on a seek bar and
 * a mode row, and keeps thisProgress and thisMode in step with every change so either button can
 * report them. Air types map the bar 0..14 onto 16..30 ℃; others use 0..100 directly. The mode row
 * shows only for air types, and its chooser lists the type's mode table.
 */
package com.mivoria.z1.mine.aboutversion.customview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.ModelSetEntity;
import com.mivoria.z1.mine.aboutversion.feature.Callback3;

import java.util.List;

/**
 * Edits the value of one scene device before it is saved. Types 001 and 040 (air conditioners)
 * pick a temperature of 16..30 ℃ and a mode; every other type picks a percentage (brightness,
 * curtain opening). Confirm reports 1 and cancel reports 0, with the value and the mode.
 */
public class ConfirmNewValueDialog extends Dialog {
    /**
     * Stored mode values; modeLabel gives their shown labels.
     */
    private static final String[] MODES_001 = {"cold", "heat", "dehumidification"};
    private static final String[] MODES_040 = {"cold", "heat", "ventilate"};

    /**
     * Kept as an Activity for the mode chooser AlertDialog, which needs an activity window.
     */
    private final Activity context;
    private final String deviceType;
    private TextView topTxt;
    private TextView content;
    private TextView sureBtn;
    private TextView cancleBtn;
    private TextView progressTxt;
    private TextView modelName;
    /**
     * Starts empty so the constructor can tell whether a value setting has been taken yet.
     */
    private String thisProgress = "";
    private String thisMode = "";
    Callback3 callback;

    public ConfirmNewValueDialog(Activity context,
                                 List<ModelSetEntity.DataBean.ControlListEntity.SettingsBean> settings,
                                 String deviceType, Callback3 callback) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.deviceType = deviceType;
        this.callback = callback;
        for (ModelSetEntity.DataBean.ControlListEntity.SettingsBean settingsBean : settings) {
            // A later "mode" entry overrides an earlier one, and an empty value yields to the
            // next. Example: [temp "24", mode "heat"] gives "24" and "heat".
            if ("mode".equals(settingsBean.getName())) {
                thisMode = settingsBean.getValue();
            } else if (TextUtils.isEmpty(thisProgress)) {
                // The first value setting is shown, as in the scene list.
                thisProgress = settingsBean.getValue();
            }
        }
        setCustomDialog();
    }

    private boolean isAir() {
        return deviceType.equals("001") || deviceType.equals("040");
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm_value, null);
        topTxt = (TextView) mView.findViewById(R.id.dialog_confirm_top);
        content = (TextView) mView.findViewById(R.id.dialog_confirm_title);
        sureBtn = (TextView) mView.findViewById(R.id.dialog_confirm_sure);
        cancleBtn = (TextView) mView.findViewById(R.id.dialog_confirm_cancle);
        progressTxt = (TextView) mView.findViewById(R.id.dialog_seek_progress);
        modelName = (TextView) mView.findViewById(R.id.tv_model_name);
        SeekBar seekBar = (SeekBar) mView.findViewById(R.id.sb_lightness);
        mView.findViewById(R.id.ll_light_control).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.rl_function).setVisibility(View.GONE);
        mView.findViewById(R.id.rl_model).setVisibility(isAir() ? View.VISIBLE : View.GONE);

        // Parse failures, a null value included, fall back to 26 for air types and 0 for others.
        int progress = parse(thisProgress, isAir() ? 26 : 0);
        if (isAir()) {
            // The bar runs over 16..30 ℃; a stored value outside that range shows as 26.
            if (progress < 16 || progress > 30) {
                progress = 26;
            }
            seekBar.setMax(14);
            // Example: 24 ℃ sets the bar to 8 of 14.
            seekBar.setProgress(progress - 16);
            // Only air types normalise the mode; others report whatever the settings held.
            setModel(thisMode);
        } else {
            // Example: "150" shows as 100 and "-5" as 0.
            progress = Math.max(0, Math.min(100, progress));
            seekBar.setMax(100);
            seekBar.setProgress(progress);
        }
        // Called directly because the listener is attached only afterwards; it also writes the
        // normalised number back, so confirming unchanged reports "26" for a stored "35".
        showProgress(progress);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Bar 8 on an air type shows and stores 24.
                showProgress(isAir() ? progress + 16 : progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mView.findViewById(R.id.rl_model_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "001" gets its own table; every other type, 040 included, uses the
                // ventilate table.
                final String[] modes = deviceType.equals("001") ? MODES_001 : MODES_040;
                String[] labels = new String[modes.length];
                for (int i = 0; i < modes.length; i++) {
                    labels[i] = modeLabel(modes[i]);
                }
                new AlertDialog.Builder(context).setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes the same array the labels came from, so label and stored
                        // mode match.
                        setModel(modes[which]);
                    }
                }).show();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both codes report the current values; the caller decides from the code whether
                // to save them.
                callback.callback(1, thisProgress, thisMode);
                cancel();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(0, thisProgress, thisMode);
                cancel();
            }
        });
        super.setContentView(mView);
    }

    private void showProgress(int value) {
        thisProgress = String.valueOf(value);
        // thisProgress keeps only the number; the unit is for display.
        progressTxt.setText(value + (isAir() ? "℃" : "%"));
    }

    /**
     * Unknown modes fall back to cold.
     */
    private void setModel(String mode) {
        String label = modeLabel(mode);
        // Example: a stored "auto" or an empty mode shows 制冷模式 and reports "cold".
        if (label == null) {
            mode = "cold";
            label = modeLabel(mode);
        }
        thisMode = mode;
        modelName.setText(label);
    }

    private static String modeLabel(String mode) {
        if ("cold".equals(mode)) {
            return "制冷模式";
        } else if ("heat".equals(mode)) {
            return "制暖模式";
        } else if ("dehumidification".equals(mode)) {
            return "除湿模式";
        } else if ("ventilate".equals(mode)) {
            return "送风模式";
        }
        // null marks an unknown mode; setModel relies on it.
        return null;
    }

    private static int parse(String value, int defaultValue) {
        try {
            // Trims first, so " 24 " parses as 24; RuntimeException also covers a null value.
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public ConfirmNewValueDialog setTopTxt(String str) {
        topTxt.setText(str);
        return this;
    }

    public ConfirmNewValueDialog setContent(String str) {
        content.setText(str);
        return this;
    }

    public ConfirmNewValueDialog setSureBtn(int resId) {
        sureBtn.setText(resId);
        return this;
    }

    public ConfirmNewValueDialog setCancleBtn(int resId) {
        cancleBtn.setText(resId);
        return this;
    }
}
