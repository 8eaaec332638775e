/*
 * Lets the user name a device's location, either by typing into a text field capped at 20
 * characters or by tapping preset buttons that fill the field, and saves that name to the server.
 * The device id and current name arrive as intent extras. The TextWatcher keeps a
 * remaining-character counter and the title's save-text color in step with the field. Tapping the
 * title's function item posts ziId and the trimmed text to the address-update endpoint, and the
 * reply comes back as a success or failure what-code handled in callBackUiThread. On success it
 * shows the server message, waits one second, then returns the saved name to the caller with
 * result code 1002.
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
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

public class DevicePositionActivity extends BaseActivity {

    private TitleView mTitle;
    private StateButton workSb;
    private TextView number;
    private EditText editText;
    private StateButton homeSb;
    private StateButton hostSb;
    private StateButton bedSb;
    private StateButton kitchenSb;
    private StateButton companySb;
    private StateButton meetingSb;
    private StateButton teaSb;
    /**
     * Device id read from the "ziId" extra and sent unchanged with each save; it stays null if the
     * activity was started without extras.
     */
    private String ziId;
    /**
     * Starts as the "name" extra, then is overwritten with the trimmed field text on each save, so
     * the result intent carries exactly what was posted.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_position);
        initView();
        initData();
    }

    private void initView() {

        // Both extras are read only when a bundle exists; without one, ziId and name stay null.
        if (getIntent().getExtras() != null) {
            name = (String) getIntent().getExtras().get("name");
            ziId = (String) getIntent().getExtras().get("ziId");
        }

        number = (TextView) findViewById(R.id.number);
        editText = (EditText) findViewById(R.id.editText);
        homeSb = (StateButton) findViewById(R.id.sb_home);
        hostSb = (StateButton) findViewById(R.id.sb_host);
        bedSb = (StateButton) findViewById(R.id.sb_bedroom);
        kitchenSb = (StateButton) findViewById(R.id.sb_kitchen);
        companySb = (StateButton) findViewById(R.id.sb_company);
        workSb = (StateButton) findViewById(R.id.sb_work);
        meetingSb = (StateButton) findViewById(R.id.sb_meeting);
        teaSb = (StateButton) findViewById(R.id.sb_tea);

        // Prefills the field with the current name; this runs before initData attaches the
        // watcher, so neither the counter nor the 20-character check sees this text.
        editText.setText(getIntent().getStringExtra("name"));

        mTitle = (TitleView) findViewById(R.id.title_device_position);
        mTitle.setHead(R.string.device_position);
        mTitle.setHeadFuntionTxt(R.string.save);
        // The save text starts active only when the prefilled name has non-blank content.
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
        // Seeds the last accepted text with the prefilled name, so an over-long first edit reverts
        // to it rather than to an empty field.
        textcontent = editText.getText().toString();

        homeSb.setOnClickListener(this);
        hostSb.setOnClickListener(this);
        bedSb.setOnClickListener(this);
        kitchenSb.setOnClickListener(this);
        companySb.setOnClickListener(this);
        meetingSb.setOnClickListener(this);
        teaSb.setOnClickListener(this);
        workSb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sb_home:
                editText.setText(R.string.my_home);
                break;
            case R.id.sb_host:
                editText.setText(R.string.host_room);

                break;
            case R.id.sb_bedroom:
                editText.setText(R.string.bedroom);

                break;
            case R.id.sb_kitchen:
                editText.setText(R.string.kitchen);

                break;
            case R.id.sb_company:
                editText.setText(R.string.company);

                break;
            case R.id.sb_meeting:
                editText.setText(R.string.meeting_home);

                break;
            case R.id.sb_tea:
                editText.setText(R.string.tea_home);

                break;
            case R.id.sb_work:
                editText.setText(R.string.work_home);
                break;
        }

    }

    /**
     * Limit used for the remaining count; the comparisons in onTextChanged use the literal 20, so
     * both must change together.
     */
    private int numbers = 20;
    /**
     * Last field content of at most 20 characters, restored when an edit pushes the length past
     * the limit.
     */
    private String textcontent = "";

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Example: pasting text that brings the length to 23 shows the toast, then
            // setText(textcontent) restores the previous text. That call re-enters this method
            // with the shorter length, which resets the counter, and the cursor is moved to the
            // end of the restored text. At 12 characters the counter shows 8.
            int len = s.length();
            if (len > 20) {
                ToastUtil.show(DevicePositionActivity.this, "超过20字符");
            }
            if (len <= 20) {
                number.setText((numbers - len) + "");
                textcontent = s.toString();
            } else {
                editText.setText(textcontent);
                CharSequence fastTime = textcontent;
                editText.setSelection(fastTime.length());
            }
            // Save text is active for any non-empty field, including whitespace only, even though
            // the save trims it.
            if (len != 0) {
                mTitle.setHeadFuntionTxtColor(true);
            } else {
                mTitle.setHeadFuntionTxtColor(false);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void initData() {
        // The listener is attached only after initView has set the prefilled text.
        numbers = 20;
        editText.addTextChangedListener(textWatcher);
        number.setVisibility(View.VISIBLE);
        //显示输入的剩余字数
        number.setText("20");
    }

    private void saveUserInfo() {
        // The trimmed text is stored in name so the delayed result intent returns the same value
        // that was posted.
        name = editText.getText().toString().trim();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        // The location text is sent under the addressId key.
        params.put("addressId", name);
        netWorkUtil.requestPostByAsynewApi("device/aiDevice/updateAddress?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ModifyDeviceEntity positionEntity = JSON.parseObject(result, ModifyDeviceEntity.class);
                // Server flag 1 means success; any other flag forwards the server's message text
                // as the failure toast.
                if (1 == positionEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.MODIFY_DEVICE_SUCCESS);
                    message.obj = positionEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.MODIFY_DEVICE_FAIL);
                    message.obj = positionEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                // Transport failures share the failure code with server rejections, so both end in
                // a toast and the screen stays open.
                Message message = mHandler.obtainMessage(Constans.MODIFY_DEVICE_FAIL);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.MODIFY_DEVICE_SUCCESS:
                ModifyDeviceEntity modifyEntity = (ModifyDeviceEntity) msg.obj;
                ToastUtil.show(this, modifyEntity.getMsg());
                // The 1000 ms delay lets the toast show before the activity closes; the caller
                // receives the saved name under "data" with result code 1002.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(DevicePositionActivity.this,
                                DeviceDetailActivity.class);
                        intent.putExtra("data", name);
                        setResult(1002, intent);
                        finish();
                    }
                }, 1000);
                break;
            case Constans.MODIFY_DEVICE_FAIL:
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }
}
