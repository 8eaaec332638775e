/*
 * Shows a full-width popup with seven tappable rows whose tick images mirror the week1 to week7
 * flags of a trigger-condition entity. The constructor stores the entity and listener, then init
 * inflates pop_week, configures the window and, when the repeat type is "1", sets each tick from
 * its flag. initListener wires the two buttons and the seven rows to onClick. Each row tap flips
 * one tick and writes "1" or "0" straight into the entity object the caller passed in. Confirm
 * hands that entity to the OnCompleteListener and dismisses, while Cancel only dismisses.
 */
package com.mivoria.z1.version5.auto;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.AutomationEntity;

/**
 * Registered as the click listener for both buttons and all seven rows, which onClick tells apart
 * by view id.
 */
public class WeekPopWindow extends PopupWindow implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private View contentView;
    private Context context;
    private TextView sureBtn;
    private TextView cancleBtn;

    private TextView mHead;
    /**
     * Shared, not copied: every toggle changes this caller-owned entity, so its week flags change
     * as the user taps, before Confirm or Cancel is pressed.
     */
    private AutomationEntity.DataBean.TriggerConditionsBean mFeedBackTypeEntities;
    private RecyclerView mRecyclerView;
    private AutomationPopAdapter mChooseA1Adapter;
    private OnCompleteListener onCompleteListener;
    private RelativeLayout oneRl, twoRl, threeRl, fourRl, fiveRl, sixRl, sevenRl;
    private ImageView oneIv, twoIv, threeIv, fourIv, fiveIv, sixIv, sevenIv;
    private String week = "";

    /**
     * init must run before initListener, because initListener uses the views that init looks up.
     * The entity must be non-null, since init reads its repeat type at once.
     */
    public WeekPopWindow(Context context, AutomationEntity.DataBean.TriggerConditionsBean mFeedBackTypeEntities, OnCompleteListener onCompleteListener) {
        super(context);
        this.context = context;
        this.onCompleteListener = onCompleteListener;
        this.mFeedBackTypeEntities = mFeedBackTypeEntities;
        init();
        initListener();
    }

    /**
     * Called by the Confirm button with the same entity instance that was given to the
     * constructor.
     */
    public interface OnCompleteListener {
        void onComplete(AutomationEntity.DataBean.TriggerConditionsBean entity);
    }

    private void init() {
        // Inflated with no parent. The layout must provide each id looked up below, because the
        // later calls on these views do not check for null.
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_week, null);
        sureBtn = contentView.findViewById(R.id.dialog_confirm_sure);
        mHead = contentView.findViewById(R.id.tv_position_cancel);
        cancleBtn = contentView.findViewById(R.id.dialog_confirm_cancle);
        oneRl = (RelativeLayout) contentView.findViewById(R.id.rl_one);
        twoRl = (RelativeLayout) contentView.findViewById(R.id.rl_two);
        threeRl = (RelativeLayout) contentView.findViewById(R.id.rl_three);
        fourRl = (RelativeLayout) contentView.findViewById(R.id.rl_four);
        fiveRl = (RelativeLayout) contentView.findViewById(R.id.rl_five);
        sixRl = (RelativeLayout) contentView.findViewById(R.id.rl_six);
        sevenRl = (RelativeLayout) contentView.findViewById(R.id.rl_seven);
        oneIv = (ImageView) contentView.findViewById(R.id.iv_one);
        twoIv = (ImageView) contentView.findViewById(R.id.iv_two);
        threeIv = (ImageView) contentView.findViewById(R.id.iv_three);
        fourIv = (ImageView) contentView.findViewById(R.id.iv_four);
        fiveIv = (ImageView) contentView.findViewById(R.id.iv_five);
        sixIv = (ImageView) contentView.findViewById(R.id.iv_six);
        sevenIv = (ImageView) contentView.findViewById(R.id.iv_seven);
        setContentView(contentView);
        //设置SelectPicPopupWindow弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置SelectPicPopupWindow弹出窗体可点击
        setFocusable(true);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x60000000);
        //设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);



        // Ticks are set from the flags only when the repeat type is "1". For any other value, each
        // tick keeps the visibility set in the layout. getRepeatType and the week getters must not
        // return null, because equals is called on them.
        if (mFeedBackTypeEntities.getRepeatType().equals("1")) {
            // Only the exact string "1" shows a tick, and "0", "" or any other value hides it. For
            // example, week1 "1" and week2 "0" leave oneIv visible and twoIv invisible. INVISIBLE
            // rather than GONE keeps the tick's space, so the row layout does not shift.
            if (mFeedBackTypeEntities.getWeek1().equals("1")) {
                oneIv.setVisibility(View.VISIBLE);
            } else
                oneIv.setVisibility(View.INVISIBLE);
            if (mFeedBackTypeEntities.getWeek2().equals("1")) {
                twoIv.setVisibility(View.VISIBLE);
            } else
                twoIv.setVisibility(View.INVISIBLE);
            if (mFeedBackTypeEntities.getWeek3().equals("1")) {
                threeIv.setVisibility(View.VISIBLE);
            } else
                threeIv.setVisibility(View.INVISIBLE);
            if (mFeedBackTypeEntities.getWeek4().equals("1")) {
                fourIv.setVisibility(View.VISIBLE);
            } else
                fourIv.setVisibility(View.INVISIBLE);
            if (mFeedBackTypeEntities.getWeek5().equals("1")) {
                fiveIv.setVisibility(View.VISIBLE);
            } else
                fiveIv.setVisibility(View.INVISIBLE);
            if (mFeedBackTypeEntities.getWeek6().equals("1")) {
                sixIv.setVisibility(View.VISIBLE);
            } else
                sixIv.setVisibility(View.INVISIBLE);
            if (mFeedBackTypeEntities.getWeek7().equals("1")) {
                sevenIv.setVisibility(View.VISIBLE);
            } else
                sevenIv.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * The rows take the clicks rather than the tick images, so tapping anywhere on a row toggles
     * it.
     */
    private void initListener() {
        sureBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);

        oneRl.setOnClickListener(this);
        twoRl.setOnClickListener(this);
        threeRl.setOnClickListener(this);
        fourRl.setOnClickListener(this);
        fiveRl.setOnClickListener(this);
        sixRl.setOnClickListener(this);
        sevenRl.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onClick(View v) {
        // The tick image's visibility is the toggle state. Each row case reads it, flips it and
        // writes the matching flag, so the view and the entity stay in step.
        switch (v.getId()) {

            // Cancel closes without restoring the flags, so taps made before it stay in the
            // entity.
            case R.id.dialog_confirm_cancle:
                dismiss();
                break;

            // Confirm passes on the already-changed entity. With a null listener, the popup just
            // closes.
            case R.id.dialog_confirm_sure:
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete(mFeedBackTypeEntities);
                }
                dismiss();
                break;
            case R.id.rl_one:
                // For example, with week1 "1" the tick is visible, so a tap hides it and stores
                // "0"; a second tap shows it and stores "1" again. The repeat type is never
                // changed here.
                if (oneIv.getVisibility() == View.VISIBLE) {
                    oneIv.setVisibility(View.INVISIBLE);
                    mFeedBackTypeEntities.setWeek1("0");
                } else {
                    oneIv.setVisibility(View.VISIBLE);
                    mFeedBackTypeEntities.setWeek1("1");
                }
                break;
            case R.id.rl_two:
                if (twoIv.getVisibility() == View.VISIBLE) {
                    twoIv.setVisibility(View.INVISIBLE);
                    mFeedBackTypeEntities.setWeek2("0");
                } else {
                    twoIv.setVisibility(View.VISIBLE);
                    mFeedBackTypeEntities.setWeek2("1");
                }
                break;
            case R.id.rl_three:
                if (threeIv.getVisibility() == View.VISIBLE) {
                    threeIv.setVisibility(View.INVISIBLE);
                    mFeedBackTypeEntities.setWeek3("0");
                } else {
                    threeIv.setVisibility(View.VISIBLE);
                    mFeedBackTypeEntities.setWeek3("1");
                }
                break;
            case R.id.rl_four:
                if (fourIv.getVisibility() == View.VISIBLE) {
                    fourIv.setVisibility(View.INVISIBLE);
                    mFeedBackTypeEntities.setWeek4("0");
                } else {
                    fourIv.setVisibility(View.VISIBLE);
                    mFeedBackTypeEntities.setWeek4("1");
                }
                break;
            case R.id.rl_five:
                if (fiveIv.getVisibility() == View.VISIBLE) {
                    fiveIv.setVisibility(View.INVISIBLE);
                    mFeedBackTypeEntities.setWeek5("0");
                } else {
                    fiveIv.setVisibility(View.VISIBLE);
                    mFeedBackTypeEntities.setWeek5("1");
                }
                break;
            case R.id.rl_six:
                if (sixIv.getVisibility() == View.VISIBLE) {
                    sixIv.setVisibility(View.INVISIBLE);
                    mFeedBackTypeEntities.setWeek6("0");
                } else {
                    sixIv.setVisibility(View.VISIBLE);
                    mFeedBackTypeEntities.setWeek6("1");
                }
                break;
            case R.id.rl_seven:
                if (sevenIv.getVisibility() == View.VISIBLE) {
                    sevenIv.setVisibility(View.INVISIBLE);
                    mFeedBackTypeEntities.setWeek7("0");
                } else {
                    sevenIv.setVisibility(View.VISIBLE);
                    mFeedBackTypeEntities.setWeek7("1");
                }
                break;
        }
    }

    /**
     * Replaces the listener given to the constructor, so later Confirm presses call the new one.
     */
    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }


    /**
     * Sets the text of the tv_position_cancel view, which serves as the popup's heading.
     */
    public void setHead(String head) {
        mHead.setText(head);
    }
}
