/*
 * Screen that formats the storage card of one device, whose UUID comes from the launching Intent's
 * extras. Tapping the text opens a confirmation dialog that warns that all data on the card will
 * be erased and that the operation cannot be cancelled once started. Only after confirmation does
 * recoverSDCard ask Business to format the card, and a toast then reports completion or failure.
 */
package com.lorreno.demo.mivoria;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.demo.business.Business;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.view.TitleView;

public class RecoverSDCardActivity extends BaseActivity{
    private TextView tv_recover_sdcard;
    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_sdcard);
        initView();
    }

    private void initView(){
        tv_recover_sdcard = findViewById(R.id.tv_recover_sdcard);
        mTitleView = findViewById(R.id.title_recover_sdcard);
        mTitleView.setHead("本地存储");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });

        tv_recover_sdcard.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ConfirmDialog confirmDialog = new ConfirmDialog(RecoverSDCardActivity.this, new Callback() {
                    @Override
                    public void callback(int num) {
                        // Only a callback value of 1 starts the format; any other value closes the
                        // dialog with nothing done.
                        if(num == 1)
                            recoverSDCard();
                    }
                });
                confirmDialog.setContent("格式化将会清空存储卡内所有数据，且该操作一旦开始不可以取消");
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn("格式化");
                // Not cancelable, so the dialog ends only through one of its two buttons.
                confirmDialog.setCancelable(false);
                confirmDialog.show();
            }
        });

    }

    private void recoverSDCard()
    {
        // The launching Intent must carry a UUID extra, and a missing one throws here; what 0 is
        // success, and every other value shows the failure toast.
        Business.getInstance().recoverSDCard(getIntent().getExtras().get("UUID").toString(), new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == 0)
                {
                    Toast.makeText(RecoverSDCardActivity.this, "格式化完成", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(RecoverSDCardActivity.this, "格式化失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void callBackUiThread(Message message) {

    }
}
