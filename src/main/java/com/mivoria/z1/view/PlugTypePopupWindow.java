/*
 * Popup that lets the user pick one plug type from six icons and then confirm or cancel the
 * choice. The constructor stores the starting code and calls init, which inflates the layout,
 * routes clicks to this class and shows the mark for that code. Icon taps in onClick change the
 * stored code and move the single visible mark. The confirm button reports the code to
 * OnCompleteListener and closes the popup; cancel only closes it.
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

public class PlugTypePopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View contentView;
    private OnCompleteListener onCompleteListener;
    /**
     * Selected type as a string code. The constructor overwrites this default before init reads
     * it, and confirm passes it out unchanged.
     */
    private String position="0";


    /**
     * Each Iv field is a tappable icon; its matching Mark view is shown to flag that icon as
     * selected.
     */
    private ImageView chazuoIv, taidengIv, chudianIv, reshuihuIv, qunuanqiIv, dwxIv, chazuoMark, taidengMark, chudianMark, reshuihuMark, qunuanqiMark, dwxMark;

    public PlugTypePopupWindow(Context mContext, String position, OnCompleteListener onCompleteListener) {
        super(mContext);
        this.context = mContext;
        this.onCompleteListener = onCompleteListener;
        // Must be assigned before init, because init picks the initial mark from it.
        this.position=position;
        init();
    }

    private void init() {
        // Inflated with no parent because the popup window, not a view group, hosts it; the window
        // size is set below.
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_plug_type_choose, null);
        contentView.findViewById(R.id.tv_position_sure).setOnClickListener(this);
        contentView.findViewById(R.id.tv_position_cancel).setOnClickListener(this);

        chazuoIv = contentView.findViewById(R.id.iv_nothing);
        taidengIv = contentView.findViewById(R.id.iv_taideng);
        chudianIv = contentView.findViewById(R.id.iv_chudian);
        reshuihuIv = contentView.findViewById(R.id.iv_reshuihu);
        qunuanqiIv = contentView.findViewById(R.id.iv_qunuanqi);
        dwxIv = contentView.findViewById(R.id.iv_dwx);
        chazuoMark = contentView.findViewById(R.id.iv_nothing_mark);
        taidengMark = contentView.findViewById(R.id.iv_taideng_mark);
        chudianMark = contentView.findViewById(R.id.iv_chudian_mark);
        reshuihuMark = contentView.findViewById(R.id.iv_reshuihu_mark);
        qunuanqiMark = contentView.findViewById(R.id.iv_qunuanqi_mark);
        dwxMark = contentView.findViewById(R.id.iv_dwx_mark);
        chazuoIv.setOnClickListener(this);
        taidengIv.setOnClickListener(this);
        chudianIv.setOnClickListener(this);
        reshuihuIv.setOnClickListener(this);
        qunuanqiIv.setOnClickListener(this);
        dwxIv.setOnClickListener(this);

        // Shows only the mark for the starting code; the other marks keep whatever visibility the
        // layout gives them until an icon is tapped. For example, code "5" shows qunuanqiMark.
        switch (position){
            case "0":
            chazuoMark.setVisibility(View.VISIBLE);
                break;

            case "1":
                taidengMark.setVisibility(View.VISIBLE);
                break;

            case "2":
                chudianMark.setVisibility(View.VISIBLE);
                break;

            case "3":
                chazuoMark.setVisibility(View.VISIBLE);
                break;

            case "4":
                reshuihuMark.setVisibility(View.VISIBLE);
                break;

            case "5":
                qunuanqiMark.setVisibility(View.VISIBLE);
                break;

            case "6":
                dwxMark.setVisibility(View.VISIBLE);
                break;

            // For an unknown code the first icon's mark is shown, yet position keeps that code, so
            // confirming without a tap reports it unchanged.
            default:
                chazuoMark.setVisibility(View.VISIBLE);
                break;

        }



        setContentView(contentView);
        // Full width and content height; focusable so the popup takes input focus, such as the
        // back key, while it is open.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // ARGB 0x80000000 is black at alpha 128 of 255, about half transparent.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }


    /**
     * Confirm reports the current code and then dismisses. Cancel dismisses without calling the
     * listener. Each icon tap stores its code and shows only its own mark without closing the
     * popup.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.tv_position_sure:
                if (onCompleteListener != null) {
                    // Receives the code last chosen, or the constructor's code if no icon was
                    // tapped.
                    onCompleteListener.onComplete(position);
                }
                dismiss();
                break;
            case R.id.tv_position_cancel:
                dismiss();
                break;

            case R.id.iv_nothing:
                position="0";
                chazuoMark.setVisibility(View.VISIBLE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.GONE);
                break;

            case R.id.iv_taideng:
                position="1";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.VISIBLE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.GONE);
                break;

            case R.id.iv_chudian:
                position="2";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.VISIBLE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.GONE);
                break;

            // This icon maps to code "4", the same code that shows reshuihuMark in init.
            case R.id.iv_reshuihu:
                position="4";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.VISIBLE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.GONE);
                break;

            case R.id.iv_qunuanqi:
                position="5";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.VISIBLE);
                dwxMark.setVisibility(View.GONE);
                break;

            case R.id.iv_dwx:
                position="6";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Replaces the listener given to the constructor; null is allowed because confirm checks for
     * it.
     */
    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * onComplete gets the selected code string, taken from an icon tap or from the constructor.
     */
    public interface OnCompleteListener {
        void onComplete(String type);
    }
}
