/*
 * Answer screen for one after-sales question. The title comes from the "after" extra, and the body
 * text is one of five string resources chosen by the integer "tag" extra.
 */
package com.mivoria.z1.mine.sevicecenter;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class AfterSeviceNextActivity extends BaseActivity {
    private TitleView mTitleView;
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_next);
        initView();
    }

    private void initView() {
        mTextView = (TextView) findViewById(R.id.tv_next);
        mTitleView = (TitleView) findViewById(R.id.title_next);
        // Both extras are read without checks, so a launch with no extras, or without "after",
        // throws a NullPointerException. Every row in AfterSeviceActivity supplies both extras.
        mTitleView.setHead(getIntent().getExtras().get("after").toString());
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {

            }


            @Override
            public void onFunction() {

            }


            @Override
            public void onBack() {
                finish();
            }
        });
        // The cast unboxes an Integer, so a missing tag also fails here. A value outside 1 to 5
        // falls to default and leaves the layout's text in place.
        int tag = (Integer) getIntent().getExtras().get("tag");
        switch (tag) {
            case 1:
                mTextView.setText(R.string.service_1);
                break;
            case 2:
                mTextView.setText(R.string.service_2);
                break;
            case 3:
                mTextView.setText(R.string.service_3);
                break;
            case 4:
                mTextView.setText(R.string.service_4);
                break;
            case 5:
                mTextView.setText(R.string.service_5);
                break;

            default:
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {

    }

}
