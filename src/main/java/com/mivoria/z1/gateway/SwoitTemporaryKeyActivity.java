/*
 * Requests a temporary key for one lock and shows it. The admin password typed into et_admin is
 * checked, and then getDeviceSnapKey sends an asynchronous GET request. The request carries the
 * intent's deviceId and ziId, the saved houseId and the current time in seconds. The network
 * callback turns the reply into message 301 (a LockKeyEntity) or 302 (error text) on mHandler, and
 * callBackUiThread handles that message. On 301 the key string is stored in dataList, handed to
 * SwoitTemporayKeyAdapter to be shown one character per cell, and made available to the copy
 * button.
 */
package com.mivoria.z1.gateway;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.LockKeyEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

/**
 * 临时密钥
 * */
public class SwoitTemporaryKeyActivity extends BaseActivity {

    private TitleView mTitleView;
    private TextView temporaryKeyCopyTv;
    private TextView temporaryKeyTv;
    private RecyclerView rc_temp_key;
    /**
     * Filled in initView from the required "deviceId" extra; if the extras or that key are absent,
     * the chained toString() throws a NullPointerException.
     */
    private String deviceId="";
    private TextView tv_get_code;
    private EditText et_admin;
    /**
     * Key text from the last successful reply. It stays null until the first 301 message, so both
     * the adapter and the copy button work from null until then.
     */
    private String dataList;
    private SwoitTemporayKeyAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swoit_tempoary_key);
        initView();
    }

    private void initView() {
        // Read once here but used by every later request, so it must be present when the screen
        // starts.
        deviceId=getIntent().getExtras().get("deviceId").toString();
        et_admin = findViewById(R.id.et_admin);
        rc_temp_key = findViewById(R.id.rc_temp_key);
        temporaryKeyTv =  findViewById(R.id.tv_temp_key);
        temporaryKeyCopyTv =  findViewById(R.id.tv_temporary_key_copy);
        tv_get_code =  findViewById(R.id.tv_get_code);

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

        temporaryKeyCopyTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The clipboard service is fetched through the app-wide activity reference instead
                // of this activity.
                ClipboardManager cmb = (ClipboardManager) UniKongApp.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the stored key string, not the text of any view, so it is null until a
                // key has arrived.
                cmb.setText(dataList);
                cmb.getText();
                Toast.makeText(SwoitTemporaryKeyActivity.this, "复制成功！", Toast.LENGTH_SHORT).show();
            }
        });
        tv_get_code.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view   ) {
                // Only an empty field is rejected; a password of spaces is still sent.
                if (et_admin.getText().toString().isEmpty()) {
                    ToastUtil.show(SwoitTemporaryKeyActivity.this, "请输入门锁管理密码");
                } else {
                    getDeviceSnapKey(et_admin.getText().toString());
                }
            }
        });

        //recycleview
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        // Horizontal orientation lays the one-character cells out in a row, so they read as a
        // single key.
        layoutManager.setOrientation(RecyclerViewNoBugLinearLayoutManager.HORIZONTAL);
        rc_temp_key.setLayoutManager(layoutManager);
        // dataList is still null here, so the adapter starts with its 10 blank placeholder cells.
        mAdapter = new SwoitTemporayKeyAdapter(this,dataList,false);
        rc_temp_key.setAdapter(mAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void callBackUiThread(Message msg) {
        // 301 is posted by getDeviceSnapKey when the reply has flag 1, and 302 for any failure;
        // other codes are ignored.
        switch (msg.what) {
            case 301:
                LockKeyEntity result = (LockKeyEntity) msg.obj;
                // Replaces any earlier key; for example, a key "482913" makes the adapter show 6
                // cells.
                dataList = result.getData().getSnapKey();
                //显示到列表中
                mAdapter.setIsEdit( dataList);
                temporaryKeyCopyTv.setVisibility(View.VISIBLE);

                // The ten-minute text is fixed here and is not taken from the reply.
                temporaryKeyTv.setText("有效时间10分钟，请尽快使用");
                break;
            case 302:
                ToastUtil.show(this, (String) msg.obj);
                break;
            default:
                break;
        }
    }


    /**
     * 生成临时密码key
     */
    private synchronized void getDeviceSnapKey(String adminKey) {
        long currentTime = System.currentTimeMillis();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", "2");
        map.put("deviceType", "023");
        // ziId is read from the intent at every request and throws if the extra is missing.
        map.put("ziId",getIntent().getExtras().get("ziId").toString());
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        // Milliseconds become whole seconds by integer division, e.g. 1234567 ms gives "1234".
        map.put("effectTime", String.valueOf(currentTime/1000));
        map.put("adminKey",adminKey);
        // Views are not updated inside this callback; results are passed through mHandler to
        // callBackUiThread.
        NetWorkUtil.instans().requestGetByAsy("subset/doorLock/getDeviceSnapKey?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getDeviceSnapKey", "onSuccess()");
                LockKeyEntity lockKeyEntity = JSON.parseObject(result, LockKeyEntity.class);
                // A flag of 1 marks success; any other flag sends the server's message text as a
                // 302.
                if (1 == lockKeyEntity.getFlag() ) {
                    Message msg = mHandler.obtainMessage(301);
                    msg.obj = lockKeyEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(302);
                    msg.obj = lockKeyEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void onFail(String msg) {
                // Transport failures also reach the user as a 302 toast with the callback's text.
                Message msgs = mHandler.obtainMessage(302);
                msgs.obj = msg;
                mHandler.sendMessage(msgs);
            }
        });
    }
}
