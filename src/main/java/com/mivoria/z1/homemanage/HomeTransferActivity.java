/*
 * Runs the screen that hands a place over to another phone number, with an image code and an SMS
 * code as checks. onResume loads a code image tied to a fresh randomString. getCode then sends the
 * typed image code, phone number and that same randomString to request an SMS, and shareHouse
 * posts the transfer with the SMS code and the same randomString. Network callbacks never touch
 * views; they post Messages to mHandler, and callBackUiThread applies them, including the
 * once-a-second SMS countdown kept in sec. A swipe-menu creator and delete handler for list
 * entries are kept here too, gated by isOwner.
 */
package com.mivoria.z1.homemanage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.ModifyDeviceEntity;
import com.mivoria.z1.database.entity.ResponeEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.HomeGroupEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.PhoneAreaActivity;
import com.mivoria.z1.login.register.RegisterActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.KeyboardUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.net.Constans;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class HomeTransferActivity extends BaseActivity implements SwipeItemClickListener {
    private HomeGroupAdapter mAdapter;
    private HomeGroupEntity.DataBean mObjEntity;
    /**
     * List data that the swipe delete path indexes by adapter position to find the member's login
     * name, house id and user id.
     */
    private HomeGroupEntity entity1;
    private EditText editText;
    private Button addBt;
    private EditText editTextCode;
    private TextView number;
    /**
     * Maximum phone length, used as the base of the remaining-characters counter.
     */
    private int numbers = 11;
    /**
     * Last accepted phone text of at most 11 characters, written back when an edit goes past the
     * limit.
     */
    private String textcontent = "";
    private LinearLayout phoneAreaLl;
    private TextView phoneArea;
    private RelativeLayout rl_isOwner;
    private TitleView mTitle;
    private ImageView renovateIv;
    private ImageView renovateRefresh;
    private TextView mGetCode;
    /**
     * Key sent with the image request, the SMS request and the transfer request; picValidateCode
     * replaces it, so each new image makes a new key.
     */
    private String randomString = "";
    /**
     * Countdown seconds for the get-code button, reset to 60 when the countdown ends.
     */
    private int sec=60;
    private LoadingDialog mLoadingDialog;
    private EditText edit_code;
    private CheckBox selectUnnorReveal;
    /**
     * Sent as the isDelShared field of the transfer; starts as "true" and changes only when the
     * checkbox is clicked.
     */
    private String isDelShared = "true";
    /**
     * Read from the launching intent; 1 keeps the owner row visible and adds the swipe delete
     * item.
     */
    private int isOwner;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Enforces the 11-character limit by undoing any edit past it rather than blocking the
            // keystroke.
            int length = s.length();
            if (length > 11) {
                ToastUtil.show(HomeTransferActivity.this, "超过11字符");
            }

            if (length <= 11) {
                // Remaining count, e.g. 4 typed digits give 11 - 4 = 7; the counter view is hidden
                // by initData.
                number.setText(numbers - length + "");
                textcontent = s.toString();
            } else {
                // Restoring the text fires this watcher again with the 11-character text, so that
                // nested call refreshes the counter and textcontent; typing a 12th digit thus
                // shows the toast once and leaves the first 11 digits with the cursor at position
                // 11.
                editText.setText(textcontent);
                editText.setSelection(textcontent.length());
            }
            // The submit button is enabled exactly when the field holds at least one character.
            if (length != 0) {
                addBt.setBackgroundDrawable(HomeTransferActivity.this.getResources().getDrawable(R.drawable.btn_round_398dee));
                addBt.setEnabled(true);
            } else {
                addBt.setBackgroundDrawable(HomeTransferActivity.this.getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                addBt.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be found after setContentView and before initData, which attaches the watcher
        // to editText and sets up the counter.
        super.onCreate(savedInstanceState);
        // Pans the window when the keyboard opens instead of resizing the layout.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_home_transfer);
        initView();
        initData();
    }

    //非点击软键盘以外的区域时，隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down hides the keyboard, and the event is still passed to super so the
        // touched view reacts normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.hideKeyboard(ev,this.getCurrentFocus(),this);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initView() {
        phoneAreaLl = (LinearLayout) findViewById(R.id.ll_phone_area);
        phoneArea =  findViewById(R.id.tv_phone_area);
        mGetCode = findViewById(R.id.tv_getcode);
        // The launching intent must carry an integer "isOwner" extra; if it is missing, the null
        // would fail the unboxing cast and throw.
        isOwner =  (int)getIntent().getExtras().get("isOwner");
        rl_isOwner = (RelativeLayout) findViewById(R.id.rl_isOwner);
        renovateIv = (ImageView) findViewById(R.id.iv_renovate);
        renovateRefresh = (ImageView) findViewById(R.id.iv_renovate_refresh);
        addBt = (Button) findViewById(R.id.bt_share_add);
        number = (TextView) findViewById(R.id.number);
        editText = (EditText) findViewById(R.id.editText);
        mTitle = (TitleView) findViewById(R.id.title_home_group);
        editTextCode = (EditText) findViewById(R.id.editText_code);
        edit_code =findViewById(R.id.edit_code);
        selectUnnorReveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);

        mTitle.setHead("场所转让");
        mTitle.clearBackGroud();
        mTitle.setHeadColor(Color.BLACK);
        mTitle.setBackFuntion(R.drawable.icon_nav_back_black);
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


        // Seeds the rollback text with whatever the layout preset, so the first over-length edit
        // has something to restore.
        textcontent = editText.getText().toString();
        addBt.setOnClickListener(this);
        phoneAreaLl.setOnClickListener(this);
        // Stays disabled until the watcher sees a non-empty phone number.
        addBt.setEnabled(false);
        renovateRefresh.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        selectUnnorReveal.setOnClickListener(this);
        if(isOwner!=1){
            rl_isOwner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_share_add:
                // The number is checked against the format for the selected area; a valid number
                // equal to the stored "userphone" is refused, and only a different valid number
                // reaches shareHouse.
                boolean isPhoneNumber = VerificationUtils.checkPhoneNumber(editText.getText().toString().trim(), phoneArea.getText().toString());
                if (isPhoneNumber) {
                    if (editText.getText().toString().trim().equals(SharedpreferencesUtil.get("userphone",""))){
                        ToastUtil.show(this,"用户不能转移给同一个手机号");
                    }else {
                        shareHouse();
                    }

                } else {
                    ToastUtil.show(this, R.string.phone_error);
                }
                break;
            case R.id.iv_renovate_refresh:
                picValidateCode();
                break;
            case R.id.iv_select_unnor_reveal:
                // isChecked already holds the state after this click, so the flag follows the box
                // directly.
                if(selectUnnorReveal.isChecked()){
                    isDelShared = "true";
                }else {
                    isDelShared = "false";
                }
                break;
            case R.id.ll_phone_area:
                Intent intent = new Intent(HomeTransferActivity.this, PhoneAreaActivity.class);
                intent.putExtra("type","shareHome");
                // The chosen area comes back through onActivityResult under the same request code.
                HomeTransferActivity.this.startActivityForResult(intent,Constans.GET_PHONE_AREA);
                break;
            case R.id.tv_getcode:
                getCode();
                break;
        }
    }
    private void getCode() {
        // The image code is required before any SMS request or loading dialog.
        String code =editTextCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, "请输入图片验证码");
            return;
        }
        // The dialog is dismissed by the GET_CODE_SUCCESS or GET_CODE_FAIL handler.
        initLoadDialog();
        String phoneAreaStr = phoneArea.getText().toString();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("appId", "1103");
        hashMap.put("code",code);
        hashMap.put("mobile", editText.getText().toString());
        hashMap.put("randomStr", randomString);
        // Keeps the text after the first "+", e.g. "+44" gives "44"; with no "+", indexOf returns
        // -1 and the whole label is sent.
        hashMap.put("telAreaCode", phoneAreaStr.substring(phoneAreaStr.indexOf("+")+1,phoneAreaStr.length()));
        NetWorkUtil.instans().requestGetByAsy("sms/sendCode?", hashMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getCode", "UpdatePwActivity onSuccess()" + result);

                ResponeEntity respone = JSON.parseObject(result, ResponeEntity.class);
                // A flag of 1 means success; otherwise the server message, possibly null, goes to
                // the failure case.
                if (1 == respone.getFlag()) {
                    // 申请验证码成功
                    mHandler.sendEmptyMessage(Constans.GET_CODE_SUCCESS);
                } else {
                    // 申请失败
                    Message msg = mHandler.obtainMessage(Constans.GET_CODE_FAIL);
                    msg.obj = respone.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String err) {
                Message msg = mHandler.obtainMessage(Constans.GET_CODE_FAIL);
                msg.obj = err;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Requires a phone number and an SMS code, then posts the transfer with the current
     * randomString and isDelShared; flag 1 becomes message 27 carrying the entity, and anything
     * else, including a network failure, becomes message 28 carrying text.
     */
    private void shareHouse() {
        String phoneAreaStr = phoneArea.getText().toString();
        String toPhone=editText.getText().toString().trim();
        String code=edit_code.getText().toString().trim();
        if(TextUtils.isEmpty(toPhone)){
            ToastUtil.show(this,R.string.nickname_null);
            return;
        }
        if(TextUtils.isEmpty(code)){
            ToastUtil.show(this,R.string.code_null);
            return;
        }
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("telAreaCode", phoneAreaStr.substring(phoneAreaStr.indexOf("+")+1,phoneAreaStr.length()));
        map.put("toPhone", toPhone);
        // The intent must also carry an "id" extra; its toString form is sent, whatever its type.
        map.put("houseId", getIntent().getExtras().get("id").toString());
        map.put("code",code);
        map.put("isDelShared",isDelShared);
        map.put("randomStr",randomString);
        netWorkUtil.requestPostByAsynewApi("house/transfer?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("shareHouse", "HomeGroupActivity onSuccess()" + result);
                ModifyDeviceEntity modifyDeviceEntity = JSON.parseObject(result, ModifyDeviceEntity.class);
                if (1 == modifyDeviceEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(27);
                    msg.obj = modifyDeviceEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(28);
                    msg.obj = modifyDeviceEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String err) {
                Message msg = mHandler.obtainMessage(28);
                msg.obj = err;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void initData() {

        // Resets the limit and hides the counter, so only the toast and the rollback show the
        // limit to the user.
        numbers = 11;
        editText.addTextChangedListener(textWatcher);
        number.setVisibility(View.GONE);
        number.setText("11");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume replaces the image and randomString, including the return from the area
        // picker, so an image code typed before leaving belongs to the old image.
        picValidateCode();
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 27:
                // shareHouse always creates the dialog before posting, so it exists when 27 or 28
                // arrive.
                if(mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                ModifyDeviceEntity modifyDeviceEntity= (ModifyDeviceEntity) msg.obj;
                ToastUtil.show(this,"转移成功");
                // Broadcasts a close event on the default EventBus, then this screen finishes
                // after a 2000 ms delay so the success toast can be seen.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },2000);

                break;
            case 28:
                if(mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            case Constans.GET_CODE_SUCCESS:
                // 验证码申请成功
                if(mLoadingDialog!=null){
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, R.string.notice_sms);
                // Disables the get-code button and shows the starting count from sec before
                // scheduling the first tick one second later.
                mGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                mGetCode.setEnabled(false);
                mGetCode.setText(getResources().getString(R.string.sec,sec));
                mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
                break;
            case Constans.GET_CODE_FAIL:
                // 验证码申请失败
                if(mLoadingDialog!=null){
                    mLoadingDialog.dismiss();
                }
                // A failure fetches a new image and randomString, so the user retries against a
                // fresh image code.
                picValidateCode();
                String err = (String) msg.obj;
                // A null message text falls back to the generic SMS failure string.
                ToastUtil.show(this, err != null ? err : getResources().getString(R.string.sms_fail));
                break;
            case Constans.UPDATE_SEC:
                // 验证码申请倒计时
                if(sec>2){
                    sec--;
                    mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
                    mGetCode.setText(getResources().getString(R.string.sec, sec-1));
                }else{
                    mGetCode.setText(R.string.get_code);
                    mGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                    mGetCode.setEnabled(true);
                    sec = 60;
                }
                break;
        }

    }

    @Override
    public void onItemClick(View view, int adapterPosition) {

    }


    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // The delete item is square, using the same dimension for width and height.
            int width = getResources().getDimensionPixelSize(R.dimen.y70);
            int height = getResources().getDimensionPixelSize(R.dimen.y70);

            // 添加删除按钮
            SwipeMenuItem deleteItem = new SwipeMenuItem(HomeTransferActivity.this)
                    .setBackground(R.color.z1_ff0120)
                    .setText(R.string.delete)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            // Only owners get the right-side delete item; for others the menu stays empty.
            if(isOwner==1){
            rightMenu.addMenuItem(deleteItem);
            }
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            final int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。


            // 菜单点击监听，-1 为右侧菜单。
            if (menuPosition == 0 && direction == -1) {

                // Looks up the swiped entry's login name and refuses deletion when it equals the
                // stored "userphone".
                String loginName = entity1.getData().get(adapterPosition).getLoginName();
                if (loginName.equals(SharedpreferencesUtil.get("userphone",""))){
                    ToastUtil.show(HomeTransferActivity.this,"不能删除自己的家庭");
                    return;
                }

                ConfirmDialog dialog =
                        new ConfirmDialog(HomeTransferActivity.this, new Callback() {
                            @Override
                            public void callback(int i) {
                                // Only a callback value of 1 from the confirm dialog starts the
                                // delete request.
                                if (i == 1) {

                                    delSharerHouse(adapterPosition);

                                }
                            }
                        });
                dialog.setContent("删除后，该成员将失去该家的所有权限？");
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                // Not cancelable, so the dialog closes only through its cancel or confirm button.
                dialog.setCancelable(false);
                dialog.show();


            }
        }
    };



    /**
     * Posts the swiped entry's house id and user id; flag 1 becomes message 121 with the parsed
     * entity and a string resource id in arg1, and anything else becomes message 122 with text.
     */
    private void delSharerHouse(final int adapterPosition) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", entity1.getData().get(adapterPosition).getId());
        map.put("partnerId",  entity1.getData().get(adapterPosition).getUserId());
        netWorkUtil.requestPostByAsynewApi("house/delSharerHouse?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("delSharerHouse", "HomeGroupActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message msg = mHandler.obtainMessage(121);
                    msg.obj = simpleEntty;
                    msg.arg1=R.string.position;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(122);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String err) {
                Message msg = mHandler.obtainMessage(122);
                msg.obj = err;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void initLoadDialog() {
        // Each call creates and shows a new dialog and replaces the field, so the handlers dismiss
        // the most recent one.
        mLoadingDialog = new LoadingDialog(HomeTransferActivity.this);
        mLoadingDialog.show();
    }

    private void picValidateCode() {
        // A new 8-character key is made before the request, so the image that arrives matches the
        // key later sent by getCode and shareHouse.
        randomString=RegisterActivity.getRandomString(8);
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("randomStr", randomString);
        netWorkUtil.requestGetByAsy("code?", map, new NetWorkUtil.ReqCallBackOta() {
            @Override
            public void onSuccess(final Response response) {
                ResponseBody responseBody = response.body();
                try {
                    byte[] bytes = responseBody.bytes();
                    // decodeByteArray returns null for bytes that are not an image, which clears
                    // the ImageView.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // The bitmap is applied through runOnUiThread, since this callback does not go
                    // through mHandler.
                    HomeTransferActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            renovateIv.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String err) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // Fills the phone field with a returned number; the text watcher then enforces the
            // limit and enables the submit button.
            case 281:
                if (data != null && data.getExtras().get("phoneNumber")!= null) {
                    String phoneNumber = data.getExtras().get("phoneNumber").toString();
                    editText.setText(phoneNumber);
                }
                break;
            case Constans.GET_PHONE_AREA:
                // The returned label replaces the area text that getCode and shareHouse cut after
                // its "+".
                if (data != null && data.getExtras().get("phoneArea")!= null) {
                    String phoneAreaText = data.getExtras().get("phoneArea").toString();
                    phoneArea.setText(phoneAreaText);
                }
                break;
            default:break;
        }

    }
}
