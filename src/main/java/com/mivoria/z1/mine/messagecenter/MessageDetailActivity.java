/*
 * Shows one system message passed in through intent extras and lets the user delete it from the
 * title bar. The title's function button sends a delete request with the id extra. On success, a
 * message code is posted to mHandler, and callBackUiThread handles that code. It shows a toast,
 * then after one second returns the position extra under a custom result code and finishes.
 */
package com.mivoria.z1.mine.messagecenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.net.Constans;

import java.util.HashMap;

public class MessageDetailActivity extends BaseActivity{

    private TitleView mTitleView;
    private TextView name;
    private TextView data;
    private TextView content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);
        initView();
    }

    private void initView() {
        mTitleView= (TitleView)findViewById(R.id.detail_title_);
        name= (TextView)findViewById(R.id.tv_letter);
        data= (TextView)findViewById(R.id.tv_letter_data);
        content= (TextView)findViewById(R.id.tv_letter_content);
        // The title bar's function button is labelled as delete, and its onFunction callback
        // triggers the request.
        mTitleView.setHeadFuntionTxt(R.string.delete);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                delSysInitmsgById();

            }

            @Override
            public void onFunctionText() {

            }
        });
        // Each extra is applied only when it is present and non-empty, so a missing one leaves the
        // layout's default text.
        if(getIntent()!=null && !TextUtils.isEmpty(getIntent().getStringExtra("msg"))){
            content.setText(getIntent().getStringExtra("msg"));
        }
        if(getIntent()!=null && !TextUtils.isEmpty(getIntent().getStringExtra("name"))){
            name.setText(getIntent().getStringExtra("name"));
            // The name extra is used twice, in the body and as the title heading.
            mTitleView.setHead(getIntent().getStringExtra("name"));
        }
        if(getIntent()!=null && !TextUtils.isEmpty(getIntent().getStringExtra("data"))){
            // Only the first ten characters of the data extra are shown. A shorter non-empty value
            // throws StringIndexOutOfBoundsException.
            data.setText(getIntent().getStringExtra("data").substring(0,10));
        }

    }

    private void delSysInitmsgById() {
        HashMap<String, String> map = new HashMap<>();
        // The id extra must exist. If there are no extras or no id, the get or toString call
        // throws a NullPointerException.
        map.put("id", getIntent().getExtras().get("id").toString());
        NetWorkUtil.instans().requestPostByAsynew("sysMsg/delSysInitmsgById?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("getListMessage", "onSuccess: " + response);
                // The message code sent here is the one callBackUiThread handles.
                Message message = mHandler.obtainMessage(Constans.DEL_SYSINITMSG_BYID_SUCCESS);
                mHandler.sendMessage(message);
            }

            @Override
            public void onFail(String response) {
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what){
            case Constans.DEL_SYSINITMSG_BYID_SUCCESS:
                ToastUtil.show(this,R.string.Delete_successful);
                // The result is returned one second after the toast rather than at once.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent=new Intent(MessageDetailActivity.this,MssageCenterActivity.class);
                        // The position extra must have been stored as an Integer. A missing extra
                        // or one of another type makes this line throw.
                        intent.putExtra("position", ((Integer) getIntent().getExtras().get("position")).intValue());
                        // A custom result code is used rather than RESULT_OK, so the caller must
                        // check for this constant to act on the deletion.
                        setResult(Constans.DEL_SYSINITMSG_BYID_RESULT,intent);
                        finish();

                    }
                },1000);

                break;
        }
    }
}
