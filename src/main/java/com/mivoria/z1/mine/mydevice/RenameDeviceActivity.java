/*
 * Edits a device's name. The input is capped at 20 characters, a counter shows how many remain,
 * and the title's Save text changes color to show whether there is any text. Save sends ziId and
 * the trimmed name to "device/aiDevice/updateName" and parses the reply with fastjson. The result
 * comes back as a Message through mHandler, so callBackUiThread, not the network callback, shows
 * the toast. On success the new name is returned under "data" with result code 1001. initView must
 * run before initData so the prefilled name is set before the watcher is attached.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.ModifyDeviceEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

/**修改设备名称，入参：设备id
 * */
public class RenameDeviceActivity extends BaseActivity{
    private EditText editText;
    private TitleView mTitle;
    private TextView number;
    private String name;
    private String ziId;
    /**
     * Maximum name length. The counter shows numbers minus the current length.
     */
    private int numbers = 20;   //限制输入的字数
    /**
     * Last text accepted within the limit. It is restored when an edit goes over the limit.
     */
    private String textcontent = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        initView();
        initData();
    }

    private void initView() {
        if (getIntent().getExtras() != null) {
            name = (String) getIntent().getExtras().get("name");
            ziId = (String)getIntent().getExtras().get("ziId");
        }
        number=(TextView)findViewById(R.id.number);
        editText=(EditText)findViewById(R.id.editText);
        editText.setHint(R.string.enter_name_device);
        // This runs before initData adds the watcher, so the prefilled name triggers no limit
        // check. The counter still starts at "20" whatever the prefill's length, until the first
        // edit.
        editText.setText(getIntent().getStringExtra("name"));
        mTitle = (TitleView) findViewById(R.id.title_nickname);
        mTitle.setHead(R.string.modify_device_name);
        mTitle.setHeadFuntionTxt(R.string.save);
        // The Save color reflects the trimmed prefill: grey when it is empty or only spaces.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            mTitle.setHeadFuntionTxtColor(false);
        } else {
            mTitle.setHeadFuntionTxtColor(true);
        }
        mTitle.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                saveUserInfo();
            }

            @Override
            public void onFunctionText() {

            }
        });
        // Seeds the last accepted text with the prefill, so an early over-limit edit falls back to
        // it.
        textcontent = editText.getText().toString();
    }

    private void initData() {
        numbers = 20;
        editText.addTextChangedListener(textWatcher);
        number.setVisibility(View.VISIBLE);
        number.setText("20");
    }
    private TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int charNumber = s.length();

            // For example, pasting into a 19-character name to make 23 characters shows the "over
            // 20 characters" toast. The text is then reset to the stored 19-character value.
            if (charNumber > numbers) {
                ToastUtil.show(RenameDeviceActivity.this, "超过" + numbers + "字符");
            }
            if (charNumber <= numbers) {
                // For example, 7 characters show 20 - 7 = 13 remaining. The accepted text is
                // stored for later rollback.
                number.setText(""
                        + (numbers - charNumber));
                textcontent = s.toString();
            } else {
                // setText here fires this watcher again with the restored, shorter text. That
                // second pass updates the counter, and the selection then puts the cursor at the
                // end.
                editText.setText(textcontent);
                editText.setSelection(textcontent.length());
            }

            // The color follows the raw length, including spaces. A name of only spaces colors
            // Save, but saveUserInfo rejects it after trimming.
            if (charNumber!=0) {
                mTitle.setHeadFuntionTxtColor(true);
            } else {
                mTitle.setHeadFuntionTxtColor(false);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 保存修改的设备名称
     */
    private void saveUserInfo() {

        // The trimmed value is both sent and later returned to the caller as the new name.
        name=editText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this,R.string.nickname_null);
            return;
        }
        NetWorkUtil netWorkUtil=NetWorkUtil.instans();
        HashMap<String,String> params=new HashMap<>();
        params.put("ziId",ziId);
        params.put("ziName",name);
        netWorkUtil.requestPostByAsynewApi("device/aiDevice/updateName?",params,new NetWorkUtil.ReqCallBack(){
            @Override
            public void onSuccess(String modify) {
                ModifyDeviceEntity modifyDeviceEntity = JSON.parseObject(modify, ModifyDeviceEntity.class);
                // Only flag 1 counts as success. Any other flag sends the server's msg as the
                // failure text.
                if (1 == modifyDeviceEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.MODIFY_DEVICE_SUCCESS);
                    message.obj=modifyDeviceEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.MODIFY_DEVICE_FAIL);
                    message.obj=modifyDeviceEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }
            @Override
            public void onFail(String modify) {
                // The failure string from the network layer is passed through unchanged as the
                // toast text.
                Message message = mHandler.obtainMessage(Constans.MODIFY_DEVICE_FAIL);
                message.obj=modify;
                mHandler.sendMessage(message);
            }
        });
    }


    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what){
            case Constans.MODIFY_DEVICE_SUCCESS:
                ModifyDeviceEntity modifyDeviceEntity=(ModifyDeviceEntity)msg.obj;
                ToastUtil.show(this,"修改成功");
                   // After the one-second toast delay, the saved name goes back under "data" with
                   // code 1001. The class named in the Intent is not started.
                   mHandler.postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           Intent intent=new Intent(RenameDeviceActivity.this, DeviceDetailActivity.class);
                           intent.putExtra("data",name);
                           setResult(1001,intent);
                           finish();
                       }
                   },1000);

                break;
            case Constans.MODIFY_DEVICE_FAIL:
                ToastUtil.show(this,(String)msg.obj);
                break;
        }
    }


}
