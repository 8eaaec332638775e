/*
 * Builds a title bar by inflating one layout into this RelativeLayout and offering setters that
 * show, hide, restyle or fill its parts: a title, a back icon or back text, a home name block, a
 * function icon and function text, a red circle view and a top spacer. Every constructor runs
 * initView. initView looks up all child views once, wires taps to the listener given to
 * setTitleListener and hides the optional parts, so the setters below always act on views that
 * already exist. Three back-style views report onBack, and one function container reports
 * onFunction.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;

public class TitleView extends RelativeLayout implements View.OnClickListener {

    private ImageView mBack, mSet;

    private RelativeLayout mBackRl,mFuntion;
    private FcousTextView mHead;
    private ImageView iv_home_pic;
    private TextView mHeadBack;
    private TextView mHeadFuntion,redCircleMe;
    private View view;
    private View bar;

    private TextView tv_home_name;

    private LinearLayout ll_home_name;

    /**
     * Null until setTitleListener is called; every tap handler checks it, so taps before then do
     * nothing.
     */
    private OnTitleItemClickListener mListener;

    public TitleView(Context context) {
        super(context);
        initView(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(final Context context) {
        // Inflating with this as root attaches the layout's children here, so the lookups below
        // search this view's own tree. Each id must match a view of the cast type in title_layout,
        // or construction fails.
        view = LayoutInflater.from(context).inflate(R.layout.title_layout, this);
        bar = findViewById(R.id.bar);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mBackRl = (RelativeLayout) findViewById(R.id.rl_back);
        mHeadBack = (TextView) findViewById(R.id.tv_back_txt);
        redCircleMe = (TextView) findViewById(R.id.tv_notify_red_circle_me);
        mHead = (FcousTextView) findViewById(R.id.tv_title);
        mFuntion = (RelativeLayout) findViewById(R.id.iv_funtion);
        mSet = (ImageView) findViewById(R.id.iv_set);
        ll_home_name = (LinearLayout) findViewById(R.id.ll_home_name);
        tv_home_name = (TextView) findViewById(R.id.tv_home_name);
        mHeadFuntion = (TextView) findViewById(R.id.tv_set);
        iv_home_pic = (ImageView) findViewById(R.id.iv_home_pic);

        // The back container, the home name block and the back text all report the same onBack, so
        // whichever back style a screen picks still navigates back.
        mBackRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                if(mListener!=null){
                    mListener.onBack();
                }
            }
        });
        ll_home_name.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                if(mListener!=null){
                    mListener.onBack();
                }
            }
        });
        mHeadBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                if(mListener!=null){
                    mListener.onBack();
                }
            }
        });
        // Only the container with id iv_funtion reports onFunction; the function icon and text
        // views get no listener of their own here.
        mFuntion.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                if(mListener!=null){
                    mListener.onFunction();
                }
            }
        });

        // The title, function text and function icon start hidden, and only their setters, such as
        // setHead or setHeadFuntion, show them.
        mHead.setVisibility(GONE);
        mHeadFuntion.setVisibility(GONE);
        mSet.setVisibility(GONE);
        // The top spacer is shown on API level 19 and later and removed from layout below it, so
        // older devices get no extra top gap.
        if (Build.VERSION.SDK_INT >= 19) {
            bar.setVisibility(VISIBLE);
        } else {
            bar.setVisibility(GONE);
        }

        // taller status bar spacer on these device models
        String deviceModelName = Build.MODEL;
        // Matching uses contains, so any model name holding one of these substrings gets a
        // 130-pixel spacer; other devices keep the layout's height.
        if (deviceModelName.contains("P40") || deviceModelName.contains("Mate 40") || deviceModelName.contains("Magic3")
                || deviceModelName.contains("OXF-AN00") || deviceModelName.contains("OXP-AN00")
        ) {
            setBarHigh(130);
        }
    }


    /**
     * Replaces any earlier listener; passing null makes every tap do nothing.
     */
    public void setTitleListener(OnTitleItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
        }
    }

    /**
     * 标题，文本
     *
     * @param str
     */
    public void setHead(String str) {
        mHead.setText(str);
        mHead.setVisibility(VISIBLE);
    }

    /**
     * Dark while the function text can be used, grey while it cannot.
     */
    public void setHeadFuntionTxtColor(boolean s) {
        mHeadFuntion.setTextColor(getResources().getColor(s ? R.color.z1_333333 : R.color.z1_999999));
    }

    /**
     * Coloring the title also makes it visible, even if no text was set.
     */
    public void setHeadColor(int color) {
        mHead.setTextColor(color);
        mHead.setVisibility(VISIBLE);
    }

    /**
     * Returns the title text even while the title is hidden, so before any setHead call it gives
     * whatever title_layout put there.
     */
    public String getHead() {
        return mHead.getText().toString();
    }

    /**
     * 标题，id
     *
     * @param res 资源id
     */
    public void setHead(int res) {
        mHead.setText(res);
        mHead.setVisibility(VISIBLE);
    }

    /**
     * Unlike the String overloads, this neither disables the view nor resets its color, so a color
     * from setHeadFuntionTxtColor is kept.
     */
    public void setHeadFuntionTxt(int res) {
        mHeadFuntion.setText(res);
        mHeadFuntion.setVisibility(VISIBLE);
    }

    public String getHeadFuntionTxt() {
        if (mHeadFuntion.getText().toString() != null) {
            return mHeadFuntion.getText().toString();
        } else {
            return "";
        }

    }

    /**
     * Disables the view and forces the dark color, overriding any earlier setHeadFuntionTxtColor
     * call.
     */
    public void setHeadFuntionTxt(String res) {
        mHeadFuntion.setText(res);
        mHeadFuntion.setVisibility(VISIBLE);
        mHeadFuntion.setEnabled(false);
        mHeadFuntion.setTextColor(getResources().getColor(R.color.z1_333333));
    }

    /**
     * These variants differ only in size and color: 14 or 16 in the TextView default unit, sp, and
     * dark z1_333333 or, for the Gray one, z1_999999.
     */
    public void setHeadFuntionTxtAndSise(String res) {
        mHeadFuntion.setText(res);
        mHeadFuntion.setTextSize(14);
        mHeadFuntion.setVisibility(VISIBLE);
        mHeadFuntion.setEnabled(false);
        mHeadFuntion.setTextColor(getResources().getColor(R.color.z1_333333));
    }

    public void setHeadFuntionTxtAndSise16(String res) {
        mHeadFuntion.setText(res);
        mHeadFuntion.setTextSize(16);
        mHeadFuntion.setVisibility(VISIBLE);
        mHeadFuntion.setEnabled(false);
        mHeadFuntion.setTextColor(getResources().getColor(R.color.z1_333333));
    }

    public void setHeadFuntionTxtAndSise16Gray(String res) {
        mHeadFuntion.setText(res);
        mHeadFuntion.setTextSize(16);
        mHeadFuntion.setVisibility(VISIBLE);
        mHeadFuntion.setEnabled(false);
        mHeadFuntion.setTextColor(getResources().getColor(R.color.z1_999999));
    }

    public void setHeadBackRed(boolean isShow){
        if(isShow){
            redCircleMe.setVisibility(VISIBLE);
        }else{
            redCircleMe.setVisibility(GONE);
        }
    }

    public void setHeadFuntionTxtGone() {

        mHeadFuntion.setVisibility(GONE);
    }

    /**
     * Hides the back icon and its tappable container. The back text and home block are left as
     * they are, so they can still trigger onBack.
     */
    public void setHeadBackGone() {
        mBack.setVisibility(GONE);
        mBackRl.setVisibility(GONE);
    }


    /**
     * Swaps the back icon for the home name block; both report onBack, so taps behave the same.
     */
    public void setHeadHomeVisible() {
        ll_home_name.setVisibility(VISIBLE);
        mBack.setVisibility(GONE);
        mBackRl.setVisibility(GONE);
    }

    /**
     * Same swap, plus a home picture from the given drawable id and the dark name color.
     */
    public void setHeadHomeVisible(int res) {
        ll_home_name.setVisibility(VISIBLE);
        mBack.setVisibility(GONE);
        mBackRl.setVisibility(GONE);

        iv_home_pic.setImageResource(res);
        tv_home_name.setTextColor(getResources().getColor(R.color.z1_333333));
    }

    /**
     * 功能图标，图片资源
     *
     * @param res 资源id
     */
    public void setHeadFuntion(int res) {
        mSet.setImageResource(res);
        mSet.setVisibility(VISIBLE);
    }

    public void setHeadFuntionGone() {
        mSet.setVisibility(GONE);
    }

    /**
     * True only for VISIBLE; an icon that is INVISIBLE or GONE gives false.
     */
    public boolean getHeadFuntionImg() {
        return mSet.getVisibility()==VISIBLE?true:false;
    }

    /**
     * Also shows the back container, undoing setBackGone or setBackTxt for the icon; back text
     * shown earlier stays visible.
     */
    public void setBackFuntion(int res) {
        mBack.setImageResource(res);
        mBack.setVisibility(VISIBLE);
        mBackRl.setVisibility(VISIBLE);
    }

    /**
     * Replaces the back icon with text; mHeadBack has its own onBack listener, so the text stays
     * tappable while the container is gone.
     */
    public void setBackTxt(String title) {
        mBack.setVisibility(GONE);
        mBackRl.setVisibility(GONE);
        mHeadBack.setVisibility(VISIBLE);
        mHeadBack.setText(title);
    }

    public String getHomeNameTxt(){
        return tv_home_name.getText().toString();
    }

    public void setHomeNameTxt(String result){
        tv_home_name.setText(result);
    }

    public void setBackGone() {
        mBack.setVisibility(GONE);
        mBackRl.setVisibility(GONE);
    }

    public void setBackVisible() {
        mBack.setVisibility(VISIBLE);
        mBackRl.setVisibility(VISIBLE);
    }

    /**
     * 透明背景
     */
    public void clearBackGroud() {
        // Each background method looks up the root view by id on every call, so title_layout must
        // hold a view with id root.
        this.findViewById(R.id.root).setBackgroundResource(R.color.z1_00000000);
    }

    public void showBackGroud1() {
        this.findViewById(R.id.root).setBackground(getResources().getDrawable(R.drawable.color_fromx_d6_e7_50));
    }

    public void showBackGroud2() {
        this.findViewById(R.id.root).setBackground(getResources().getDrawable(R.drawable.color_fromx_d6_e7));
    }

    /**
     * 蓝色背景
     */
    public void showBackGroud3() {
        this.findViewById(R.id.root).setBackgroundResource(R.color.z1_3CA2E9);
    }

    /**
     * 蓝色背景
     */
    public void showBackGroud() {
        this.findViewById(R.id.root).setBackgroundResource(R.color.z1_398dee);
    }

    /**
     * 灰色背景
     */
    public void showBackGroud4() {
        this.findViewById(R.id.root).setBackgroundResource(R.color.z1_f0f0fa);
    }

    /**
     * 白色背景
     */
    public void showBackGroud5() {
        this.findViewById(R.id.root).setBackgroundResource(R.color.z1_ffffff);
    }

    /**
     * 透明背景
     */
    public void showBackGroud6() {
        this.findViewById(R.id.root).setBackgroundResource(R.color.z1_80ffffff);
    }


    /** Transparent below a scroll of 100, otherwise gray with alpha scaled by the scroll. */
    public void showBackGroud7(float scrollY) {
        View v = this.findViewById(R.id.root);
        // Scroll maps to alpha by dividing by 1000: scrollY 500 gives 0.5, 250 gives 0.25, and
        // 1000 or more gives 1 or above.
        float al = scrollY / 1000;
        Log.i("TAG", "MainFragment5 onScrolled()" + al);
        if (scrollY < 100) {
            v.setBackgroundResource(R.color.z1_00000000);
            // Resetting alpha matters after scrolling back up; otherwise the transparent state
            // would keep the last faded alpha.
            v.setAlpha(1f);
        } else {
            v.setBackgroundResource(R.color.z1_e3e3e3);
            // setAlpha fades the root view as a whole, children included, not only its grey fill;
            // at scrollY 100 that alpha is 0.1.
            v.setAlpha(al);
        }
    }

    /**
     * 设置barhigh高度
     *
     * @param high
     */
    public void setBarHigh(int high) {
        // The cast needs the spacer's parent to be a RelativeLayout. Height is in pixels, and
        // setLayoutParams requests a new layout so the height takes effect.
        RelativeLayout.LayoutParams params = (LayoutParams) bar.getLayoutParams();
        params.height = high;
        bar.setLayoutParams(params);
    }
}
