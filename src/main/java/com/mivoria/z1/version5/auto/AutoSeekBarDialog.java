/*
 * Shows a dialog with a seek bar for picking a threshold and reports the choice through a
 * Callback3. The constructor takes the device type and starting value and builds the view in
 * setCustomDialog. From then on thisProgress holds the current value as a string, and the seek bar
 * listener rewrites it and the label on every move. The confirm button reports code 1 and the
 * cancel button code 0, both with thisProgress and thisMode, and each closes the dialog. The
 * chained setters change texts on the views built in the constructor, so they can be used right
 * after construction.
 */
package com.mivoria.z1.version5.auto;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.mine.aboutversion.feature.Callback3;
import com.mivoria.z1.view.listpopupwindow.RankingPopupWindow;

public class AutoSeekBarDialog extends Dialog {

    private TextView cancleBtn;
    private TextView sureBtn;
    private TextView content;
    private TextView topTxt;
    private View line_view;
    private final Activity context;
    private TextView dialog_seek_progress;
    Callback3 callback;
    private String deviceType;
    private TextView tv_model_name;
    private RankingPopupWindow mWindow;
    private RankingPopupWindow.Listener listener;
    /**
     * Default start value, kept when the caller passes an empty string; a null string would fail
     * at isEmpty instead.
     */
    private String thisProgress = "26";
    private String thisMode = "";
    private SeekBar brightNessSb;

    public AutoSeekBarDialog(Activity context,String deviceType,String thisProgress,Callback3 callback) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.callback=callback;
        this.deviceType=deviceType;
        if (!thisProgress.isEmpty()){
            this.thisProgress=thisProgress;
        }
        setCustomDialog();
    }

    private void setCustomDialog() {
        LayoutInflater mInflater=LayoutInflater.from(getContext());
        View mView=mInflater.inflate(R.layout.dialog_auto_seekbar, null);
        sureBtn= mView.findViewById(R.id.dialog_confirm_sure);
        cancleBtn= mView.findViewById(R.id.dialog_confirm_cancle);
        topTxt= mView.findViewById(R.id.dialog_confirm_top);
        line_view = mView.findViewById(R.id.line_view);
        content = mView.findViewById(R.id.dialog_confirm_title);
        brightNessSb=mView.findViewById(R.id.sb_lightness);
        dialog_seek_progress = mView.findViewById(R.id.dialog_seek_progress);
        tv_model_name = mView.findViewById(R.id.tv_model_name);

        // "001" shows degrees and maps the value onto the bar as (value-16)*7143/1000; for
        // example, 26 gives 10*7143/1000 = 71. Every other type shows a percentage and uses the
        // value as progress directly. The listener is attached later, so this initial setProgress
        // leaves thisProgress as passed.
        if (deviceType.equals("001")){
            dialog_seek_progress.setText(thisProgress+"℃");
            brightNessSb.setProgress((Integer.parseInt(thisProgress) -16) *7143/1000);
        }else {
            dialog_seek_progress.setText(thisProgress+"%");
            brightNessSb.setProgress(Integer.parseInt(thisProgress));
        }
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!thisProgress.isEmpty()){
                    callback.callback(1,thisProgress,thisMode);
                }
                AutoSeekBarDialog.this.cancel();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel still hands back the current value, so the callback must tell the two
                // outcomes apart by the first argument.
                callback.callback(0,thisProgress,thisMode);
                AutoSeekBarDialog.this.cancel();
            }
        });
        brightNessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                Log.i("LightA1Fragment", "onProgressChanged()" + progress);
                // The inverse mapping truncates: progress 71 gives 16+71000/7143 = 25, not the 26
                // it came from. Progress 100 would give 16+13 = 29, so it is pinned to 30.
                if (deviceType.equals("001")){
                    if (progress==100){
                        thisProgress="30";
                    }else {
                        thisProgress=(16+ progress * 1000 / 7143)+"";
                    }
                    dialog_seek_progress.setText(thisProgress+"℃");
                }else {
                    // Only 008 has a floor of 20. Moving below it snaps the bar back, which calls
                    // this listener again with 20, and the label and value use 20 either way.
                    if (deviceType.equals("008")){
                        if (progress<20){
                            progress=20;
                            brightNessSb.setProgress(20);
                        }
                    }
                    dialog_seek_progress.setText(progress+"%");
                    thisProgress=progress+"";
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("LightA1Fragment", "onStopTrackingTouch()" + seekBar.getProgress());
            }
        });
        super.setContentView(mView);
    }


    private void setPopupWindowListener(final int chooseLock) {
        listener = null;
        listener = new RankingPopupWindow.Listener() {
            @Override
            public void onItemClickListener(int position) {
            }
            @Override
            public void onPopupWindowDismissListener() {

            }
        };
    }


    /**
     * Hides both the cancel button and its divider line, leaving confirm as the only button.
     */
    public void setCancleGone()
    {
        cancleBtn.setVisibility(View.GONE);
        line_view.setVisibility(View.GONE);
    }

    /**
     * Setters return this so the caller can chain them before show.
     */
    public AutoSeekBarDialog setContent(String contentStr){
        content.setText(contentStr);
        return this;
    }

    public AutoSeekBarDialog setSureBtn(String sureStr){
        sureBtn.setText(sureStr);
        return this;
    }
    public AutoSeekBarDialog setCancleBtn(String cancleStr){
        cancleBtn.setText(cancleStr);
        return this;
    }
    public AutoSeekBarDialog setTopTxt(String topStr){
        topTxt.setText(topStr);
        return this;
    }

    /**
     * 设置弹窗内容
     */
    public AutoSeekBarDialog setContent(int res) {
        content.setText(res);
        return this;
    }

    /**
     * 设置确定按钮的内容
     */
    public AutoSeekBarDialog setSureBtn(int res){
        sureBtn.setText(res);
        return this;
    }

    /**
     * 设置取消按钮的内容
     */
    public AutoSeekBarDialog setCancleBtn(int res){
        cancleBtn.setText(res);
        return this;
    }
    public AutoSeekBarDialog setTopTxt(int res){
        topTxt.setText(res);
        return this;
    }
}
