/*
 * Builds its rows in code rather than from a layout: addItem makes one full-width text row per
 * action, wires it to report its code and cancel, and returns it so the setters can relabel or
 * hide it later. Rows stack in creation order, so moving an addItem call moves the row.
 */
package com.mivoria.z1.mine.aboutversion.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.mine.aboutversion.feature.Callback;

/**
 * Bottom menu of a device screen. Each row reports its own code and then cancels the dialog:
 * 3 top row (voice help), 2 content row (save to code library), 4 learn, 5 rename, 6 add
 * (hidden until setAdd or setAddTxt), 7 other names, 1 the bottom row (delete), 0 cancel.
 * The callers relabel or hide rows to fit their device.
 */
public class DeviceBottomDialog extends Dialog {
    private TextView top;
    private TextView content;
    private TextView learn;
    private TextView modifyName;
    private TextView add;
    private TextView otherName;
    private TextView sureBtn;
    Callback callback;

    public DeviceBottomDialog(Context context, Callback callback) {
        super(context, R.style.CustomDialog1);
        this.callback = callback;
        setCustomDialog();
    }

    private void setCustomDialog() {
        LinearLayout mView = new LinearLayout(getContext());
        mView.setOrientation(LinearLayout.VERTICAL);
        // The grey background shows through each row's 1 px bottom margin as a divider line and
        // fills the gap above cancel.
        mView.setBackgroundColor(0xFFF2F2F2);
        top = addItem(mView, "语音说明", 3);
        content = addItem(mView, "保存到码库", 2);
        learn = addItem(mView, "学习模式", 4);
        modifyName = addItem(mView, "修改名称", 5);
        // Made even while hidden, so the setters always have a view.
        add = addItem(mView, "设备配对", 6);
        add.setVisibility(View.GONE);
        otherName = addItem(mView, "设置别名", 7);
        sureBtn = addItem(mView, "删除设备", 1);
        // Red sets the delete row apart.
        sureBtn.setTextColor(Color.RED);
        // Cancel needs no field since nothing changes it; its 8 dp top margin is set after addItem
        // returns, on the params addItem made.
        TextView cancleBtn = addItem(mView, "取消", 0);
        ((LinearLayout.LayoutParams) cancleBtn.getLayoutParams()).topMargin = dp(8);
        super.setContentView(mView);
    }

    private TextView addItem(LinearLayout parent, String text, final int code) {
        TextView item = new TextView(getContext());
        item.setText(text);
        // 16 is in sp, the TextView default unit.
        item.setTextSize(16);
        item.setTextColor(0xFF333333);
        item.setGravity(Gravity.CENTER);
        item.setBackgroundColor(Color.WHITE);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(code);
                cancel();
            }
        });
        // Rows are 50 dp high; the 1 px margin below is in raw pixels, not dp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(50));
        lp.bottomMargin = 1;
        parent.addView(item, lp);
        return item;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: at density 2.75, 50 dp is 137.5 + 0.5, which truncates to
        // 138.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Setters with text return the dialog for chaining; the no-argument ones hide a row and return
     * void.
     */
    public DeviceBottomDialog setTop(String msg) {
        top.setText(msg);
        return this;
    }

    public DeviceBottomDialog setContent(String msg) {
        content.setText(msg);
        return this;
    }

    public DeviceBottomDialog setContent(int resId) {
        content.setText(resId);
        return this;
    }

    /**
     * Without a text the content row (code 2) is hidden.
     */
    public void setContent() {
        // No setter shows this row again once hidden.
        content.setVisibility(View.GONE);
    }

    public DeviceBottomDialog setLearnTxt(String msg) {
        learn.setText(msg);
        return this;
    }

    public DeviceBottomDialog setLearnTxt(int resId) {
        learn.setText(resId);
        return this;
    }

    /**
     * Hides the learn row (code 4).
     */
    public void setLearn() {
        learn.setVisibility(View.GONE);
    }

    public DeviceBottomDialog setModifyName(String msg) {
        modifyName.setText(msg);
        return this;
    }

    /**
     * Hides the rename row (code 5).
     */
    public void setModifyName() {
        modifyName.setVisibility(View.GONE);
    }

    /**
     * Shows the add row (code 6) with its default text.
     */
    public void setAdd() {
        add.setVisibility(View.VISIBLE);
    }

    public DeviceBottomDialog setAddTxt(String msg) {
        add.setText(msg);
        // Unlike the other text setters it also shows the row, since add starts hidden.
        add.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Hides the other-names row (code 7).
     */
    public void setOtherNameGone() {
        otherName.setVisibility(View.GONE);
    }

    /**
     * Relabels the bottom row (code 1).
     */
    public DeviceBottomDialog setBottom(String msg) {
        sureBtn.setText(msg);
        return this;
    }

    /**
     * Same row as setBottom; all three text setters relabel the code 1 row.
     */
    public DeviceBottomDialog setSureBtnTxt(String msg) {
        sureBtn.setText(msg);
        return this;
    }

    public DeviceBottomDialog setSureBtnTxt(int resId) {
        sureBtn.setText(resId);
        return this;
    }

    /**
     * Without a text the bottom row (code 1) is hidden.
     */
    public void setSureBtnTxt() {
        sureBtn.setVisibility(View.GONE);
    }

    /**
     * Hides the bottom row (code 1), as setSureBtnTxt() does.
     */
    public void setSureBtn() {
        sureBtn.setVisibility(View.GONE);
    }
}
