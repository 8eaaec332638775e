/*
 * Lets the user view a house's members, invite a new member by phone number plus a picture
 * verification code, and, as owner, remove members through a swipe menu. The intent extras
 * "isOwner" and "id" drive everything: "isOwner" decides whether the invite area and the delete
 * menu exist, and "id" is the houseId sent with every request. onResume loads the member list and
 * a fresh code image. Each network callback parses the JSON and posts a Message whose what-code
 * callBackUiThread switches on to update views. The last member list is kept in entity1 so swipe
 * deletes can look members up by row position.
 */
package com.mivoria.z1.homemanage;

import android.Manifest;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.ModifyDeviceEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.HomeGroupEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.PhoneAreaActivity;
import com.mivoria.z1.login.register.RegisterActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.mydevice.PhoneAdressActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.KeyboardUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.net.Constans;

import java.util.HashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Implements SwipeItemClickListener for the list, and also overrides onClick, which the buttons
 * reach by being given this as their click listener.
 */
public class HomeGroupActivity extends BaseActivity implements SwipeItemClickListener {
    private EditText editTextCode;
    private EditText editText;
    private TextView number;
    private HomeGroupEntity.DataBean mObjEntity;
    /**
     * Maximum phone-number length; the counter shows this minus the current length, so 11 minus 4
     * typed digits shows 7.
     */
    private int numbers = 11;
    private TitleView mTitle;
    private LinearLayout phoneAreaLl;//选择国家
    private TextView phoneArea;//国家
    private Button addPhoneBt;//添加通讯录
    private Button addBt;//添加
    /**
     * Owner flag from the intent; 1 means owner, and any other value hides the invite area and
     * builds no delete menu item.
     */
    private int isOwner;
    private HomeGroupAdapter mAdapter;
    private LoadingDialog mLoadingDialog;
    private SwipeMenuRecyclerView myShareListView;
    /**
     * Last member list received from the server; swipe delete and delSharerHouse index into it by
     * adapter position, so it must match what the adapter shows.
     */
    private HomeGroupEntity entity1;
    private RelativeLayout rl_isOwner;
    private ImageView renovateIv;
    private ImageView renovateRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the keyboard opens, so the layout keeps its
        // size while the user types.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_home_group);
        // initView must run first because initData uses editText and number, which it looks up.
        initView();
        initData();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch-down outside the focused field hides the keyboard; the event is still passed
        // on, so taps keep working.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.hideKeyboard(ev, getCurrentFocus(), this);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initView() {
        phoneAreaLl = findViewById(R.id.ll_phone_area);
        phoneArea = findViewById(R.id.tv_phone_area);
        // The extra must be present and must unbox to an int; a missing extra or missing extras
        // bundle throws here before any view is wired.
        isOwner = (int) getIntent().getExtras().get("isOwner");
        rl_isOwner = findViewById(R.id.rl_isOwner);
        renovateIv = findViewById(R.id.iv_renovate);
        renovateRefresh = findViewById(R.id.iv_renovate_refresh);

        myShareListView = findViewById(R.id.my_share_list);
        // The swipe list takes its menu and listeners only before its first adapter.
        myShareListView.setSwipeMenuCreator(swipeMenuCreator);
        myShareListView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        myShareListView.setSwipeItemClickListener(this);

        addBt = findViewById(R.id.bt_share_add);
        addPhoneBt = findViewById(R.id.bt_share_add_phone);
        number = findViewById(R.id.number);
        editText = findViewById(R.id.editText);
        mTitle = (TitleView) findViewById(R.id.title_home_group);
        editTextCode = findViewById(R.id.editText_code);

        mTitle.setHead(R.string.home_group);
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

        // Seeds the last accepted text so the watcher has something to restore if input grows past
        // the limit.
        textcontent = editText.getText().toString();
        addBt.setOnClickListener(this);
        phoneAreaLl.setOnClickListener(this);
        // The add button stays disabled until the watcher sees at least one character.
        addBt.setEnabled(false);
        addPhoneBt.setOnClickListener(this);
        renovateRefresh.setOnClickListener(this);

        // Non-owners cannot invite, so the whole invite block is removed from the layout.
        if (isOwner != 1) {
            rl_isOwner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_share_add://添加
                // The number is validated against the selected country area text, then compared
                // with the logged-in user's stored phone so nobody invites themselves.
                if (VerificationUtils.checkPhoneNumber(editText.getText().toString().trim(), phoneArea.getText().toString())) {
                    if (editText.getText().toString().trim().equals(SharedpreferencesUtil.get("userphone", ""))) {
                        ToastUtil.show(this, R.string.phone_to_myself);
                    } else {
                        shareHouse();
                    }
                } else {
                    ToastUtil.show(this, R.string.phone_error);
                }

                break;
            case R.id.ll_phone_area:
                Intent intent = new Intent(this, PhoneAreaActivity.class);
                intent.putExtra("type", "shareHome");
                // The chosen area comes back through onActivityResult under GET_PHONE_AREA and
                // replaces the area text.
                startActivityForResult(intent, Constans.GET_PHONE_AREA);
                break;
            case R.id.bt_share_add_phone://添加手机通讯录
                // The contacts screen opens only once READ_CONTACTS is granted; a denial does
                // nothing.
                SoulPermission.getInstance().checkAndRequestPermission(Manifest.permission.READ_CONTACTS, new CheckRequestPermissionListener() {
                    @Override
                    public void onPermissionOk(Permission permission) {
                        Intent intent = new Intent(HomeGroupActivity.this, PhoneAdressActivity.class);
                        intent.putExtra("id", getIntent().getExtras().get("id").toString());
                        intent.putExtra("tag", "2");
                        // Request code 281 is matched in onActivityResult, which copies the picked
                        // "phoneNumber" into the phone field.
                        startActivityForResult(intent, 281);
                    }

                    @Override
                    public void onPermissionDenied(Permission permission) {
                    }
                });
                break;
            case R.id.iv_renovate_refresh:
                // Fetches a new code image and a new randomString, so any code typed for the old
                // image no longer goes with it.
                picValidateCode();
                break;

        }
    }

    /**
     * 查看共享成员
     */
    private void queryHouseMember() {
        // Posts the house id and hands the parsed result to the UI thread; flag 1 carries the
        // whole entity, and anything else carries only its message.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("houseId", getIntent().getExtras().get("id").toString());
        netWorkUtil.requestPostByAsynewApi("house/queryHouseMember?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                HomeGroupEntity entity = JSON.parseObject(result, HomeGroupEntity.class);
                Log.i("queryHouseMember", "HomeGroupActivity onSuccess()" + result);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_SHARE_LIST_SUCCESS);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.QUERY_SHARE_LIST_FAIL);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(Constans.QUERY_SHARE_LIST_FAIL);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 发起分享
     */
    private void shareHouse() {
        // Reads the area text, phone and code at the moment of sending, so later edits don't
        // affect a request already in flight.
        String areaNumber = phoneArea.getText().toString();
        String phoneNumber = editText.getText().toString().trim();
        String code = editTextCode.getText().toString().trim();

        // Empty phone or empty code stops here with a toast and no loading dialog.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(HomeGroupActivity.this, R.string.nickname_null);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(HomeGroupActivity.this, R.string.code_null);
            return;
        }

        // The loading dialog is shown before the request and dismissed by both share result cases
        // in callBackUiThread.
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        // Keeps only what follows the first "+", so "+44" becomes "44"; with no "+" indexOf is -1
        // and the whole text is sent.
        map.put("telAreaCode", areaNumber.substring(
                areaNumber.indexOf("+") + 1, areaNumber.length()));
        map.put("toPhone", phoneNumber);
        map.put("houseId", getIntent().getExtras().get("id").toString());
        map.put("code", code);
        // Sends the same random string used to fetch the image on screen, so the server can pair
        // the typed code with that image.
        map.put("randomStr", randomString);

        netWorkUtil.requestPostByAsynewApi("house/shareHouse?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("shareHouse", "HomeGroupActivity onSuccess()" + result);
                ModifyDeviceEntity entity = JSON.parseObject(result, ModifyDeviceEntity.class);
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
     * 初始化
     */
    private void initData() {
        // The remaining-characters counter starts at the full limit but stays hidden.
        numbers = 11;
        editText.addTextChangedListener(textWatcher);
        number.setVisibility(View.GONE);
        number.setText("11");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the area and contacts pickers, so the list
        // and code image are reloaded each time.
        queryHouseMember();
        picValidateCode();
    }

    /**
     * 获取handler回调
     *
     * @param msg
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.QUERY_SHARE_LIST_SUCCESS://查询成员成功
                entity1 = new HomeGroupEntity();
                entity1 = (HomeGroupEntity) msg.obj;
                // A missing body or missing list hides the list; an empty list leaves the current
                // list and adapter as they were.
                if (entity1 == null || entity1.getData() == null) {
                    myShareListView.setVisibility(View.GONE);
                } else if (entity1.getData().size() != 0) {
                    // A new adapter and layout manager are built for each successful query,
                    // replacing the previous rows entirely.
                    mAdapter = new HomeGroupAdapter(entity1.getData(), HomeGroupActivity.this);
                    RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
                    layoutManager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
                    myShareListView.setVisibility(View.VISIBLE);
                    myShareListView.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能。
                    myShareListView.setLayoutManager(layoutManager);// 布局

                    myShareListView.setAdapter(mAdapter);

                }

                break;

            // Query failures are dropped silently; the old list stays on screen.
            case Constans.QUERY_SHARE_LIST_FAIL://查询成员失败
                break;
            case Constans.SHARE_DEVICE_SUCCESS://分享成功
                // mLoadingDialog is created in shareHouse before this message can arrive, so it is
                // set here; the isShowing check avoids dismissing twice.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Shows the server's message, then reloads members so the newly invited person
                // appears.
                ToastUtil.show(HomeGroupActivity.this, ((ModifyDeviceEntity) msg.obj).getMsg());
                queryHouseMember();
                break;
            case Constans.SHARE_DEVICE_FAIL://分享失败
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(HomeGroupActivity.this, (String) msg.obj);
                break;
            // Posted by delSharerHouse after a successful delete; the list is simply reloaded from
            // the server.
            case 121://删除成员成功
                queryHouseMember();
                break;
            default:
                break;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Counts the whole current text, not just the change, so pasted text is measured too.
            int usenumber = s.length();
            if (usenumber > 11) {
                ToastUtil.show(HomeGroupActivity.this, "超过11字符");

            }
            // Within the limit the counter updates and the text becomes the new fallback; past it
            // the text is reset.
            if (usenumber <= 11) {
                number.setText(numbers - usenumber + "");
                textcontent = s.toString();

            } else {
                // Setting the text fires this watcher again with the old length. For example, a
                // 12th digit restores the 11 accepted digits, the inner call sets the counter to
                // 0, and the cursor is moved to the end.
                editText.setText(textcontent);
                editText.setSelection(textcontent.length());
            }

            // The button is enabled whenever the field is non-empty. After a restore the outer
            // call still sees the longer length here, so the result is the same.
            if (usenumber != 0) {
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

    /**
     * Last text accepted by the watcher, at most 11 characters, used to undo over-long input.
     */
    private String textcontent = "";
    //侧滑菜单创建者
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Width and height use the same dimension, so the delete item is square.
            int width = (getResources().getDimensionPixelSize(R.dimen.y70));
            int height = (getResources().getDimensionPixelSize(R.dimen.y70));

            SwipeMenuItem deleteItem = new SwipeMenuItem(HomeGroupActivity.this)
                    .setBackground(R.color.z1_ff0120)
                    .setText(R.string.delete)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            //只有所有者才允许删除成员
            if (isOwner == 1) {
                rightMenu.addMenuItem(deleteItem);
            }

        }


    };
    //侧滑菜单点击监听
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed before anything else, so it is shut even when the delete is
            // refused or cancelled.
            menuBridge.closeMenu();//先关闭菜单
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                // Position 0 is the only right-menu item, the delete item added by
                // swipeMenuCreator for owners.
                switch (menuPosition) {
                    case 0:
                        // Refuses to remove the row whose login name equals the stored user phone,
                        // that is, the current user.
                        if (entity1.getData().get(adapterPosition).getLoginName().equals(SharedpreferencesUtil.get("userphone", ""))) {
                            ToastUtil.show(HomeGroupActivity.this, "不能删除自己的家庭");
                            return;
                        }
                        // The dialog reports the user's choice as a tag; only tag 1 goes on to the
                        // delete request.
                        final ConfirmDialog delDevice = new ConfirmDialog(HomeGroupActivity.this, new Callback() {
                            @Override
                            public void callback(int tag) {
                                if (tag == 1) {//确认删除该成员
                                    delSharerHouse(adapterPosition);
                                }

                            }
                        });
                        delDevice.setContent("删除后，该成员将失去该家的所有权限？");
                        delDevice.setCancleBtn(R.string.cancel);
                        delDevice.setSureBtn(R.string.sure);
                        // The dialog cannot be dismissed by back or outside taps, so the user must
                        // pick cancel or confirm.
                        delDevice.setCancelable(false);
                        delDevice.show();
                        break;

                    default:
                        break;
                }
            }

        }


    };

    /**
     * Plain row taps do nothing; only swipe menu items act.
     */
    @Override
    public void onItemClick(View itemView, int position) {

    }

    /**
     * 删除共享成员
     */
    private void delSharerHouse(final int adapterPosition) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("houseId", getIntent().getExtras().get("id").toString());
        // The partner is taken from entity1 at the tapped position, so the list must not have been
        // reloaded into a different order in between.
        map.put("partnerId", entity1.getData().get(adapterPosition).getUserId());
        netWorkUtil.requestPostByAsynewApi("house/delSharerHouse?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("delSharerHouse", "HomeGroupActivity onSuccess()" + result);
                SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                // Success posts 121, which triggers a member reload; any other flag or a network
                // failure posts 122 with the message text.
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(121);
                    message.obj = entity;
                    message.arg1 = R.string.position;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(122);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(122);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 加载显示框
     */
    private void initLoadDialog() {
        // Each share creates and shows a new dialog instance, replacing the field.
        mLoadingDialog = new LoadingDialog(HomeGroupActivity.this);
        mLoadingDialog.show();
    }

    /**
     * 图形验证码
     */
    private String randomString = "";

    private void picValidateCode() {
        // A fresh 8-character key is made before each fetch, replacing the one the previous image
        // belonged to.
        randomString = RegisterActivity.getRandomString(8);
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("randomStr", randomString);
        // The response is raw image bytes, not JSON, so this uses the callback type that receives
        // the okhttp Response.
        netWorkUtil.requestGetByAsy("code?", map, new NetWorkUtil.ReqCallBackOta() {
            @Override
            public void onSuccess(Response response) {
                ResponseBody body = response.body();
                try {
                    byte[] bytes = body.bytes();
                    // decodeByteArray returns null for bytes it cannot decode, and a null bitmap
                    // clears the image view.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                    // The bitmap is put on the image view from the UI thread.
                    HomeGroupActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            renovateIv.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String error) {
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the returned data is checked, not resultCode; a null intent or a missing value
        // leaves the fields unchanged.
        switch (requestCode) {
            case 281:
                if (data == null || data.getExtras().get("phoneNumber") == null) {
                    return;
                }
                // Setting the text runs the watcher, which enforces the 11-character limit and
                // enables the add button.
                editText.setText(data.getExtras().get("phoneNumber").toString());
                break;
            case Constans.GET_PHONE_AREA:
                if (data == null || data.getExtras().get("phoneArea") == null) {
                    return;
                }
                phoneArea.setText(data.getExtras().get("phoneArea").toString());
                break;
            default:
                break;
        }

    }

}
