/*
 * Lets the user share one device, identified by the "ziId" intent extra, with another phone
 * number, and cancel existing shares from a swipe list. onResume loads the share list and a
 * picture verification code each time the screen returns to the foreground. Each network callback
 * wraps its result in a Message sent to the inherited mHandler, and callBackUiThread switches on
 * the message code to update views. The share list from the last query is kept in shareListEntity,
 * and a cancel reads from it by row position. A text watcher caps the phone field at 11 characters
 * and enables the add button only while the field has text.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.ModifyDeviceEntity;
import com.mivoria.z1.database.entity.ShareListEntuty;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.PhoneAreaActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.KeyboardUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.net.Constans;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 描述：分享设备
 */
public class ShareDeviceActivity extends BaseActivity implements SwipeItemClickListener {
    private TitleView mTitle;
    /**号码区域*/
    private LinearLayout phoneAreaLl;
    /**
     * Shows the selected area code, for example "+86"; it is checked with the phone number and
     * sent as telAreaCode.
     */
    private TextView phoneArea;
    private Button addPhoneBt;
    private SwipeMenuRecyclerView myShareListView;
    private ShareAdapter mAdapter;
    /**
     * Replaced by each successful list query; cancleShare reads entries from it by adapter
     * position, so it must be the same list the adapter shows.
     */
    private ShareListEntuty shareListEntity;
    /**合法11位*/
    private int numbers = 11;
    /**EditText输入内容*/
    private String textcontent = "";
    /**添加人EditText*/
    private EditText editText;
    /**验证码*/
    private EditText editTextCode;
    /**添加人*/
    private Button addBt;
    /**验证码图片*/
    private ImageView renovateIv;
    /**刷新*/
    private ImageView renovateRefresh;
    /**输入字符数*/
    private TextView number;
    private ShareListEntuty.ObjEntity mObjEntity;
    /**
     * Device id sent with every request; it stays null when the intent carries no extras.
     */
    private String ziId;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On every finger-down the focused view and the event go to KeyboardUtil; the event is
        // still passed to super, so the touch still reaches its target view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            KeyboardUtil.hideKeyboard(event, v, this);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share);

        initView();
        initData();
    }

    private void initView() {
        if(getIntent().getExtras()!=null){
            ziId = (String) getIntent().getExtras().get("ziId");
        }
        phoneAreaLl = (LinearLayout) findViewById(R.id.ll_phone_area);
        phoneArea = (TextView) findViewById(R.id.tv_phone_area);
        myShareListView = (SwipeMenuRecyclerView) findViewById(R.id.my_share_list);
        // The swipe list takes its menu and listeners before any adapter.
        myShareListView.setSwipeMenuCreator(swipeMenuCreator);
        myShareListView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        myShareListView.setSwipeItemClickListener(this);
        renovateIv = (ImageView) findViewById(R.id.iv_renovate);
        renovateRefresh = (ImageView) findViewById(R.id.iv_renovate_refresh);
        addBt = (Button) findViewById(R.id.bt_share_add);
        addPhoneBt = (Button) findViewById(R.id.bt_share_add_phone);
        number = (TextView) findViewById(R.id.number);
        editText = (EditText) findViewById(R.id.editText);
        editTextCode = (EditText) findViewById(R.id.editText_code);
        mTitle = (TitleView) findViewById(R.id.title_device_position);
        mTitle.setHead(R.string.share_device);
        mTitle.setHeadFuntionTxtGone();
        mTitle.setTitleListener(new OnTitleItemClickListener() {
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
        // Seeds the last accepted text, so the watcher has a value to restore when input exceeds
        // 11 characters.
        textcontent = editText.getText().toString();

        // The button stays disabled until the text watcher sees a non-empty field.
        addBt.setEnabled(false);
        addPhoneBt.setOnClickListener(this);
        phoneAreaLl.setOnClickListener(this);
        // 刷新按钮
        renovateRefresh.setOnClickListener(this);
        // 添加 按钮
        addBt.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The number is checked against the selected area code first. A valid number equal
                // to the stored "userphone" is refused, so users cannot share with themselves.
                // Only then is the share request sent.
                if(VerificationUtils.checkPhoneNumber(editText.getText().toString().trim(), phoneArea.getText().toString())){
                    if(editText.getText().toString().trim().equals(SharedpreferencesUtil.get("userphone", ""))){
                        ToastUtil.show(ShareDeviceActivity.this, R.string.phone_to_myself);
                    }else {
                        shareDevice();
                    }
                }else {
                    ToastUtil.show(ShareDeviceActivity.this, R.string.phone_error);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Request codes 281 and GET_PHONE_AREA are matched again in onActivityResult to read the
        // picked value.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_renovate_refresh:
                // 刷新验证码
                picValidateCode();
                break;
            // 通讯录
            case R.id.bt_share_add_phone:
                intent = new Intent(ShareDeviceActivity.this, PhoneAdressActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("tag", "1");
                // 281 marks the contact-picker result; onActivityResult reads "phoneNumber" under
                // this code.
                startActivityForResult(intent, 281);
                break;
            case R.id.ll_phone_area:
                // 跳转到区号选择
                intent = new Intent(ShareDeviceActivity.this, PhoneAreaActivity.class);
                intent.putExtra("type", "shareDevice");
                startActivityForResult(intent, Constans.GET_PHONE_AREA);
                break;
        }
    }

    private void initData() {
        // 合法号码个数
        numbers = 11;
        // 分享设备信息监听
        editText.addTextChangedListener(textWatcher);
        // The remaining-character counter starts hidden with the full 11 left; the watcher keeps
        // its text current.
        number.setVisibility(View.GONE);
        number.setText("11");
    }

    @Override
    public void onResume() {
        // Both requests run on every resume, including the return from the contact or area picker.
        // The list is refreshed and a new verification image replaces the old one.
        super.onResume();
        queryShareList();
        picValidateCode();
    }

    @Override
    public void callBackUiThread(Message msg) {
        // All network results arrive here on the handler's thread, so view changes are made only
        // in this method.
        switch (msg.what) {
            // 分享列表
            case Constans.QUERY_SHARE_LIST_SUCCESS:
                shareListEntity = new ShareListEntuty();
                shareListEntity = (ShareListEntuty) msg.obj;
                // A null entity, a null list or an empty list hides the list view. Only a
                // non-empty list rebuilds the adapter and attaches
                // the swipe menu and click listeners.
                if (shareListEntity != null && shareListEntity.getObj() != null) {
                    if (shareListEntity.getObj().size() != 0) {
                        // A new adapter and layout manager are built on every non-empty result,
                        // replacing the previous ones.
                        mAdapter = new ShareAdapter(shareListEntity.getObj(), ShareDeviceActivity.this);
                        RecyclerViewNoBugLinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(this);
                        manager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
                        myShareListView.setVisibility(View.VISIBLE);
                        myShareListView.setHasFixedSize(true);
                        myShareListView.setLayoutManager(manager);
                        myShareListView.setAdapter(mAdapter);
                    } else {
                        myShareListView.setVisibility(View.GONE);
                    }
                } else {
                    myShareListView.setVisibility(View.GONE);
                }
                break;
            // This code is shared by list-query failures and by failed share and cancel requests;
            // each puts a text message in obj, which is shown as a toast.
            case Constans.SHARE_DEVICE_FAIL:
                ToastUtil.show(ShareDeviceActivity.this, (String) msg.obj);
                break;
            case Constans.SHARE_DEVICE_SUCCESS:
                ModifyDeviceEntity deviceEntity = (ModifyDeviceEntity) msg.obj;
                ToastUtil.show(ShareDeviceActivity.this, deviceEntity.getMsg());
                // A successful share reloads the list, so the new recipient appears.
                queryShareList();
                break;
            // 121 is sent by cancleShare when the server reports success; it only reloads the
            // list.
            case 121:
                queryShareList();
                break;


        }
    }

    /**
     * 查询分享列表
     */
    private void queryShareList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        // The JSON is parsed in the callback before posting. A failure is routed to the same toast
        // code used by share failures.
        NetWorkUtil.instans().requestPostByAsynew("zidevice/queryShareList?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ShareListEntuty entity = JSON.parseObject(result, ShareListEntuty.class);
                Message message = mHandler.obtainMessage(Constans.QUERY_SHARE_LIST_SUCCESS);
                message.obj = entity;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(Constans.SHARE_DEVICE_FAIL);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }


    /**
     * Tapping a row does nothing; only the swipe menu acts on rows.
     */
    @Override
    public void onItemClick(View itemView, int position) {
    }

    /**
     * 取 消 分 享 设 备
     */
    private void cancleShare(int pos) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        // pos is the adapter position of the swiped row; that entry's user name is sent as the
        // phone to stop sharing with.
        params.put("toPhone", shareListEntity.getObj().get(pos).getUserName());
        NetWorkUtil.instans().requestPostByAsynew("zidevice/cancelShare?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ModifyDeviceEntity entity = JSON.parseObject(result, ModifyDeviceEntity.class);
                // Flag 1 counts as success and triggers a list reload through code 121; any other
                // flag shows the server's message.
                if (1 == entity.getFlag()) {
                    mHandler.sendEmptyMessage(121);
                } else {
                    Message message = mHandler.obtainMessage(Constans.SHARE_DEVICE_FAIL);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(Constans.SHARE_DEVICE_FAIL);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 分 享 设 备: the number with its area code, and the picture code shown.
     */
    private void shareDevice() {
        String area = phoneArea.getText().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        // Keeps only the text after the first "+": "+86" gives "86". If there is no "+", indexOf
        // returns -1 and the whole text is sent.
        params.put("telAreaCode", area.substring(area.indexOf("+") + 1));
        params.put("toPhone", editText.getText().toString().trim());
        // The code the user typed from the verification image loaded by picValidateCode.
        params.put("code", editTextCode.getText().toString().trim());
        NetWorkUtil.instans().requestPostByAsynew("zidevice/shareDevice?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ModifyDeviceEntity entity = JSON.parseObject(result, ModifyDeviceEntity.class);
                // Flag 1 passes the whole entity so its message can be shown; other flags pass
                // only the message text as a failure.
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.SHARE_DEVICE_SUCCESS);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.SHARE_DEVICE_FAIL);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(Constans.SHARE_DEVICE_FAIL);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 输入字符监听
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Worked example: with 4 characters the counter shows 11 - 4 = 7.
            int length = s.length();

            // A 12th character triggers a toast, and the field is reset to the last accepted text
            // with the cursor at its end. That setText calls this watcher again with the shorter
            // text, which then updates the counter.
            if (length > 11) {
                ToastUtil.show(ShareDeviceActivity.this, "超过11字符");
            }
            if (length <= 11) {
                int lastNumber = numbers - length;
                number.setText(lastNumber + "");
                textcontent = s.toString();
            } else {
                editText.setText(textcontent);
                editText.setSelection(textcontent.length());
            }
            // Any non-empty text enables the button; the real phone check happens on click.
            if (length != 0) {
                addBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                addBt.setEnabled(true);
            } else {
                addBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                addBt.setEnabled(false);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Both sides use the same y70 dimension, so each menu item is a square of that size.
            int width = getResources().getDimensionPixelSize(R.dimen.y70);
            int height = getResources().getDimensionPixelSize(R.dimen.y70);

            // A single red "cancel share" item is added on the right, so it is the item the click
            // listener sees at position 0.
            SwipeMenuItem deleteItem = new SwipeMenuItem(ShareDeviceActivity.this).setBackground(R.color.z1_ff0120)
                    .setText("取消\n分享")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * 取消分享弹框action
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed before any action, so the row slides back whether or not the
            // dialog is confirmed.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection();
            // Made final so the dialog callback can use the row position after this method
            // returns.
            final int adapterPosition = menuBridge.getAdapterPosition();
            int position = menuBridge.getPosition();
            // 右侧菜单
            if (direction == -1) {
                if (position == 0) {
                    ConfirmDialog deleteDialog = new ConfirmDialog(ShareDeviceActivity.this, new Callback() {
                        @Override
                        public void callback(int flag) {
                            // Only flag 1 from the dialog starts the cancel request; any other
                            // flag does nothing.
                            if (flag == 1) {
                                // 取消分享
                                cancleShare(adapterPosition);
                            }
                        }

                    });
                    deleteDialog.setContent("取消该设备的分享？");
                    deleteDialog.setCancleBtn(R.string.cancel);
                    deleteDialog.setSureBtn(R.string.sure);
                    // The dialog cannot be dismissed with back or an outside tap; one of its two
                    // buttons must be pressed.
                    deleteDialog.setCancelable(false);
                    deleteDialog.show();
                }
            }
        }
    };

    /**
     * 调出验证码
     */
    private void picValidateCode() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // A GET with no parameters; the response body holds image bytes, not JSON, so the callback
        // type that passes the raw Response is used.
        NetWorkUtil.instans().requestGetByAsy("code?", hashMap, new NetWorkUtil.ReqCallBackOta() {

            @Override
            public void onSuccess(Response response) {
                ResponseBody body = response.body();

                // 解码验证码图片用于显示
                try {
                    byte[] bytes = body.bytes();

                    // decodeByteArray returns null when the bytes are not a decodable image, and
                    // setting null clears the ImageView.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // The bitmap is set through runOnUiThread because views may only be changed on
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                           renovateIv.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; a result is used whenever data and the expected extra are
        // present.
        switch (requestCode) {
            // 选择联系人
            case 281:
                if(data!=null && data.getExtras().get("phoneNumber") != null){
                    // Setting the text runs the watcher, which cuts numbers longer than 11
                    // characters and enables the add button.
                    editText.setText(data.getExtras().get("phoneNumber").toString());
                }
                break;
            case Constans.GET_PHONE_AREA:
                if(data!=null && data.getExtras().get("phoneArea") != null){
                    // The picked area replaces the shown one; the phone check and telAreaCode in
                    // shareDevice both read this text.
                    phoneArea.setText(data.getExtras().get("phoneArea").toString());
            }
               break;
        }
    }
}
