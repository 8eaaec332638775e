/*
 * Shows the current temporary key of a lock and leads to the screen that creates a new one. On
 * start it reads isExpire, deviceId and, when present, snapKey, expireData and securityCode from
 * the intent. The key panel is hidden when the key has expired or its count is "0". The complete
 * button opens TemporaryKeySetActivity with request code 1009. onActivityResult then fills the
 * panel from the returned snapKey, expireDate and securityCode.
 */
package com.mivoria.z1.gateway;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

/**
 * 临时密钥
 * */
public class TemporaryKeyActivity extends BaseActivity {

    private TitleView mTitleView;
    private LinearLayout havePasswordLl;
    private TextView temporaryKeyCopyTv;
    private Button completeBt;
    private TextView temporaryKeyTv;
    private TextView temporaryKeyTimeTv;
    private TextView temporaryKeyUseTv;
    private String deviceId="";
    private String expireData="";
    private String securityCode="";
    private String snapKey="";
    /**
     * Defaults to true, so without an "isExpire" extra the key panel starts hidden.
     */
    private boolean isExpire=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tempoary_key);
        initView();
    }

    private void initView() {
        // Boolean.valueOf yields true only for the text "true" in any letter case; any other value
        // counts as not expired.
        if(getIntent().getExtras().get("isExpire")!=null){
          isExpire=Boolean.valueOf( getIntent().getExtras().get("isExpire").toString());
        }
        // Required extra; it is passed on to the set screen.
        deviceId=getIntent().getExtras().get("deviceId").toString();
        // The lock's page puts the key, its expiry and its uses together, as the setting screen does.
        if(getIntent().getExtras().get("snapKey")!=null){
            // Once snapKey is present, expireData and securityCode must be present too, or their
            // toString() calls throw.
            snapKey=getIntent().getExtras().get("snapKey").toString();
            expireData=getIntent().getExtras().get("expireData").toString();
            securityCode=getIntent().getExtras().get("securityCode").toString();
        }
        havePasswordLl = findViewById(R.id.ll_have_password);
        temporaryKeyTv =  findViewById(R.id.tv_temporary_key);
        temporaryKeyCopyTv =  findViewById(R.id.tv_temporary_key_copy);
        temporaryKeyTimeTv =  findViewById(R.id.tv_temporary_key_time);
        temporaryKeyUseTv =  findViewById(R.id.tv_temporary_key_use);
        completeBt =  findViewById(R.id.bt_complete);

        mTitleView = (TitleView) findViewById(R.id.title_temporary_key);
        mTitleView.clearBackGroud();
        mTitleView.setHead("临时密钥");
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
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

        //如果有密钥就显示
        if(isExpire||securityCode.equals("0")){
            // Hidden when the key has expired or the count is "0". If isExpire is false but no
            // snapKey extra came, the panel shows empty text and a bare "次".
            havePasswordLl.setVisibility(View.GONE);
        }else {
            havePasswordLl.setVisibility(View.VISIBLE);
            temporaryKeyTv.setText(snapKey);
            temporaryKeyTimeTv.setText(expireData);
            temporaryKeyTimeTv.setText(expireData);
            // The count gets the 次 suffix, e.g. "3" becomes "3次".
            temporaryKeyUseTv.setText(securityCode+"次");
        }

        temporaryKeyCopyTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ClipboardManager cmb = (ClipboardManager) UniKongApp.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies what the key view currently shows, whether it came from the intent extras
                // or from the set screen's result.
                cmb.setText(temporaryKeyTv.getText());
                cmb.getText();
                Toast.makeText(TemporaryKeyActivity.this, "复制成功！", Toast.LENGTH_SHORT).show();
            }
        });

        completeBt.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // 1009 is the request code matched in onActivityResult.
                Intent intent = new Intent(TemporaryKeyActivity.this,TemporaryKeySetActivity.class);
                intent.putExtra("deviceId",deviceId);
                startActivityForResult(intent,1009);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null intent are checked. The set screen returns 1009 as
        // its result code, and backing out without a result leaves the panel unchanged.
        if(requestCode==1009&&data!=null){
            if(data.getExtras().get("snapKey")!=null){
                snapKey=data.getExtras().get("snapKey").toString().trim();
                // Read under "expireDate", the key TemporaryKeySetActivity puts, which differs
                // from the "expireData" extra read at start.
                expireData=data.getExtras().get("expireDate").toString().trim();
                securityCode=data.getExtras().get("securityCode").toString().trim();
                // The panel is shown whatever isExpire was at start, because a fresh key has just
                // been returned.
                havePasswordLl.setVisibility(View.VISIBLE);
                temporaryKeyTv.setText(snapKey);
                temporaryKeyTimeTv.setText(expireData);
                temporaryKeyTimeTv.setText(expireData);
                temporaryKeyUseTv.setText(securityCode+"次");
            }
        }
    }

    /**
     * No handler messages are used by this screen.
     */
    @Override
    public void callBackUiThread(Message msg) {

    }

}
