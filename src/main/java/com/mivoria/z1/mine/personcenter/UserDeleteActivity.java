/*
 * Account-deletion screen. It shows the stored phone number with its middle digits masked and
 * offers two routes: an SMS check in PhoneCheckAndModifyActivity, or a direct delete after a
 * confirm dialog. The direct route posts to the server, and the network callback hands the outcome
 * to mHandler as message 169 or 170 instead of touching views. callBackUiThread then shows a
 * toast. On 169 it also blanks the stored session values, closes the long-lived connection and,
 * one second later, replaces this screen with the login page.
 */
package com.mivoria.z1.mine.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

/**
 * 用户注销页
 */
public class UserDeleteActivity extends BaseActivity {
    private TitleView mTitle;
    private TextView number;
    private Button bt_msg, bt_pw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_delete);
        // initView must run before initData, because setPhone writes into the number view that
        // initView looks up.
        initView();
        initData();
    }

    private void initView() {
        number = findViewById(R.id.number);
        bt_msg = findViewById(R.id.bt_msg);
        bt_pw = findViewById(R.id.bt_pw);
        mTitle = findViewById(R.id.title_nickname);
        mTitle.setHead("注销帐号");
        mTitle.setTitleListener(new OnTitleItemClickListener() {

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
        bt_msg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(UserDeleteActivity.this, PhoneCheckAndModifyActivity.class);
                intent.putExtra("tag", "msgCheck");
                startActivity(intent);
            }
        });
        bt_pw.setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(UserDeleteActivity.this, new Callback() {
                    @Override
                    public void callback(int which) {
                        // A which value of 1 is treated as the sure button; any other value does
                        // nothing here, so no request is sent.
                        if (which == 1) {
                            userDelete();
                        }
                    }
                });
                dialog.setContent("确定是否注销帐号");
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                // With cancelable set to false, back and outside taps do not dismiss the dialog,
                // so the user has to pick one of the two buttons.
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    private void userDelete() {
        // Posts an empty parameter map and an empty JSON object as the body, so this method adds
        // no user-specific data to the request.
        NetWorkUtil.instans().requestPostByAsyBody("user/delete?", new HashMap<String, String>(), "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("tvchannelDel", "ShareDeviceActivity onSuccess()" + result);
                // A flag of 1 sends message 169 carrying the whole entity. Any other flag sends
                // 170 carrying the server's msg text, so 170 always holds a String for the toast.
                BaseVersion5Entity entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(169);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                // Network failures reuse code 170, so they show the same kind of toast as a
                // refusal from the server.
                Message message = mHandler.obtainMessage(170);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    private void initData() {
        String phone = SharedpreferencesUtil.get("userphone", "");
        setPhone(phone);
    }

    /**
     * Masks indices 3 through 6 of a number longer than six characters, e.g. 12345678901 becomes
     * 123****8901. An empty number, or one of six characters or fewer, leaves the text as the
     * layout set it.
     */
    private void setPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            if (phone.length() > 6) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < phone.length(); i++) {
                    char c = phone.charAt(i);
                    if ((i >= 3) && (i <= 6)) {
                        sb.append('*');
                    } else {
                        sb.append(c);
                    }
                }
                phone = sb.toString();
                number.setText("将" + phone + "所绑定的帐号注销");
            }
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Codes 169 and 170 come from userDelete. The two Constans codes are handled as well:
        // success ends the screen with result code 1006 and failure toasts the message.
        switch (msg.what) {
            case Constans.ADD_PERSONINFO_SUCCESS:
                setResult(1006, new Intent(this, PersonCenterActivity.class));
                finish();
                break;
            case Constans.ADD_PERSONINFO_FAIL:
                ToastUtil.show(UserDeleteActivity.this, (String) msg.obj);


                break;
            case 169://注销账号成功
                ToastUtil.show(this, "注销成功");
                // Blanking the session, token and password entries, then closing the connection,
                // leaves the app logged out before the login page opens.
                SharedpreferencesUtil.save("sessionId", "");
                SharedpreferencesUtil.save("tokenId", "");
                SharedpreferencesUtil.save("password", "");
                SharedpreferencesUtil.save("mainBgUrl", "");
                NettyHandlerUtil.closeCtx();//长连接断开，程序退至登录页，置为“未登录”
                // The one-second delay keeps the success toast visible before this screen finishes
                // and LoginActivity starts. FLAG_ACTIVITY_CLEAR_TOP removes any activities sitting
                // above an existing LoginActivity in the task.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                        Intent intent = new Intent(UserDeleteActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }, 1000);
                break;
            case 170://注销账号失败

                ToastUtil.show(this, (String) msg.obj);

                break;
        }

    }
}
