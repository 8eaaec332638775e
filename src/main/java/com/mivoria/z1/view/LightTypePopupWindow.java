/*
 * Shows a popup where the user picks one of eight light types, each an icon with a check mark, and
 * returns the pick as a string code from "0" to "7". The constructor stores the starting code and
 * the listener, then init inflates the layout, makes this class the click handler for every icon
 * and both buttons, and shows the mark for the starting code. Each icon tap rewrites the shared
 * position field and leaves only its own mark visible. The confirm button passes position to the
 * listener and closes the popup, while cancel only closes it.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.mivoria.z1.R;

/**
 * This class is its own click listener, so a single onClick tells the eight icons and the two
 * buttons apart by view id.
 */
public class LightTypePopupWindow extends PopupWindow implements View.OnClickListener {
    private View contentView;
    private Context context;
    /**
     * Holds the code that is currently picked. The constructor always overwrites this default, and
     * icon taps change it after that.
     */
    private String position = "0";
    /**
     * Check marks, one per icon, that show which type is picked. After any icon tap, onClick
     * leaves exactly one of them VISIBLE and the other seven GONE.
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
     * Tappable icons, paired with the marks above by order and by id.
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
     * Receives the chosen code on confirm. It may be null, and then confirm only closes the popup.
     */
    private OnCompleteListener onCompleteListener;


    /**
     * position should be one of "0" to "7". A null position makes the string switch in init throw
     * a NullPointerException. Any other string marks the dengGuang icon, while position keeps that
     * string until an icon is tapped.
     */
    public LightTypePopupWindow(Context context, String position, OnCompleteListener onCompleteListener) {
        super(context);
        this.context = context;
        this.onCompleteListener = onCompleteListener;
        this.position = position;
        init();
    }

    /**
     * Runs once from the constructor and must finish before the popup is shown, because it builds
     * the content view and every view reference that onClick reads.
     */
    private void init() {
        // Inflated with no parent because the PopupWindow hosts the view itself.
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_light_type_choose, null);
        contentView.findViewById(R.id.tv_position_sure).setOnClickListener(this);
        contentView.findViewById(R.id.tv_position_cancel).setOnClickListener(this);
        dengGuangIv = contentView.findViewById(R.id.iv_deng_guang);
        tongDengIv = contentView.findViewById(R.id.iv_tong_deng);
        dengDaiIv = contentView.findViewById(R.id.iv_deng_dai);
        sheDengIv = contentView.findViewById(R.id.iv_she_deng);
        biDengIv = contentView.findViewById(R.id.iv_bi_deng);
        diaoDengIv = contentView.findViewById(R.id.iv_diao_deng);
        langDengIv = contentView.findViewById(R.id.iv_lang_deng);
        paqiIv = contentView.findViewById(R.id.iv_pai_qi);

        dengGuangMark = contentView.findViewById(R.id.iv_deng_guang_mark);
        tongDengMark = contentView.findViewById(R.id.iv_tong_deng_mark);
        dengDaiMark = contentView.findViewById(R.id.iv_deng_dai_mark);
        sheDengMark = contentView.findViewById(R.id.iv_she_deng_mark);
        biDengMark = contentView.findViewById(R.id.iv_bi_deng_mark);
        diaoDengMark = contentView.findViewById(R.id.iv_diao_deng_mark);
        langDengMark = contentView.findViewById(R.id.iv_lang_deng_mark);
        paqiMark = contentView.findViewById(R.id.iv_pai_qi_mark);

        dengGuangIv.setOnClickListener(this);
        tongDengIv.setOnClickListener(this);
        dengDaiIv.setOnClickListener(this);
        sheDengIv.setOnClickListener(this);
        biDengIv.setOnClickListener(this);
        diaoDengIv.setOnClickListener(this);
        langDengIv.setOnClickListener(this);
        paqiIv.setOnClickListener(this);
        // Marks the starting choice. Only VISIBLE is set here, so the other marks keep whatever
        // visibility the layout gives them.
        switch (position) {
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
            // An unknown code falls back to showing the first mark, but position is not reset.
            // Confirming without tapping an icon therefore reports the unknown string unchanged.
            // For example, constructing with "9" shows the dengGuang mark, and confirm still sends
            // "9".
            default:
                dengGuangMark.setVisibility(View.VISIBLE);
                break;
        }
        this.setContentView(contentView);
        // Width is fixed at 200 pixels, and height follows the content.
        this.setWidth(200);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take input focus, so key events such as back go to it rather
        // than to the window behind.
        this.setFocusable(true);
        // The ARGB color 0x80000000 is black with alpha 0x80, which is roughly half opacity.
        this.setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Reports the code held at this moment, then closes the popup. That code is either the
            // last tapped icon's code or the constructor value.
            case R.id.tv_position_sure:
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete(position);
                }
                dismiss();
                break;
            // Closes without calling the listener. The position field still holds any code tapped
            // before cancelling.
            case R.id.tv_position_cancel:
                dismiss();
                break;
            // Every icon case follows the same pattern: store its code, show its own mark, and
            // hide the seven others with GONE. To add a light type, add a new id case here with a
            // new code, plus a matching case in init.
            case R.id.iv_deng_guang:
                position = "0";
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
                position = "1";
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
                position = "2";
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
                position = "3";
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
                position = "4";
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
                position = "5";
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
                position = "6";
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
                position = "7";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.VISIBLE);
                break;
            // Any other id is ignored.
            default:
                break;
        }
    }


    /**
     * Callback for the confirm button. lightType is the code string held in position.
     */
    public interface OnCompleteListener {
        void onComplete(String lightType);
    }

    /**
     * Replaces the listener given to the constructor. Passing null makes confirm only dismiss the
     * popup.
     */
    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

}
