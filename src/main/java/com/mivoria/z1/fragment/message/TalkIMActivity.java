/*
 * Shows a titled screen whose title-bar action opens a popup just below the title. Tapping any
 * text view in the popup shows a toast with that view's text and closes the popup. The popup
 * content is inflated again on each open, and its click listener is attached by walking the view
 * tree.
 */
package com.mivoria.z1.fragment.message;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class TalkIMActivity extends BaseActivity {

    private TitleView mTitleView;
    /**
     * Replaced on every open; the click listener dismisses whichever popup this field holds at
     * that moment.
     */
    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_im);
        initView();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_talk_im);
        mTitleView.clearBackGroud();
        mTitleView.setHead(R.string.talk_record);
        mTitleView.setHeadFuntionTxt("设备A1＞");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                showPopupWindow();
            }

            @Override
            public void onFunctionText() {

            }
        });
    }

    private void showPopupWindow() {
        View contentView = getPopupWindowContentView();
        // The last argument makes the popup focusable, so it receives key events such as back
        // while it is shown.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Anchored to the title bar's lower-left corner with no offset.
        mPopupWindow.showAsDropDown(mTitleView, 0, 0);
    }

    private View getPopupWindowContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_content_layout, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds because only TextView instances are given this listener.
                Toast.makeText(v.getContext(), "Click " + ((TextView) v).getText(), Toast.LENGTH_SHORT).show();
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        };
        setTextViewClickListener(view, listener);
        return view;
    }

    private void setTextViewClickListener(View view, View.OnClickListener listener) {
        // Depth-first walk: every TextView, including subclasses such as Button, gets the
        // listener, each ViewGroup is searched child by child, and other views are left without
        // it.
        if (view instanceof TextView) {
            view.setOnClickListener(listener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTextViewClickListener(group.getChildAt(i), listener);
            }
        }
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
