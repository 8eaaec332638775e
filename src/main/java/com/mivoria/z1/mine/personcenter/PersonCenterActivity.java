/*
 * Shows and edits the signed-in user's profile: avatar, nickname, phone, account deletion,
 * password change and WeChat binding. initData fetches the profile, and callBackUiThread turns the
 * result into view updates through updateDetail. Network callbacks and the WeChat EventBus event
 * do not touch views directly; they post message codes to mHandler, and callBackUiThread
 * dispatches on those codes. An avatar change runs in a fixed order: pick or shoot a photo, crop
 * it in CutImageViewActivity, write it to MediaStore, then upload it in UploadHeadIconService.
 * Child screens report back with request code 1006, and this screen returns its nickname and icon
 * to its caller the same way.
 */
package com.mivoria.z1.mine.personcenter;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.ResponeEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entitya2.WxLoginEvent;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.login.forgetpw.ForgetPWActivity;
import com.mivoria.z1.login.register.WxRegisterActivity;
import com.mivoria.z1.mine.PersonalActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.service.UploadHeadIconService;
import com.mivoria.z1.utils.ImageLoaderUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.CircleImageView;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PersonCenterActivity extends BaseActivity implements IWXAPIEventHandler {
    private RelativeLayout relativeLayout;
    private TitleView mTitle;
    private RelativeLayout userIcaonRl;
    private RelativeLayout userNicknameRl;
    private RelativeLayout changePhoneRl;
    private RelativeLayout userDeleteRl;
    private TextView userNicknameTv;
    private TextView userPhoneTv;
    private CircleImageView userIconCiv;
    private RelativeLayout userModifyPwRl;
    private RelativeLayout userWxRl;
    private TextView wx_binding;
    private TextView phoneNumberTv;
    private IWXAPI iwxapi;
    /**
     * Last profile delivered by GET_USER_DETAIL_SUCCESS; it stays null until that message arrives.
     */
    private ResponeEntity.DataBean obj;

    // ===========================修改头像代码
    public static final int TAKING_PICTURES = 4001;//拍照
    public static final int PHOTO_ALBUM = 4002;//相册
    public static final int CUT_IMAGE = 4005;//剪切
    private PopupWindow popPricture;
    private View layoutPricture;
    /**
     * Content URI string of the last cropped avatar that was saved to MediaStore; onBack and
     * onBackPressed return it as the "icon" extra only when it is set.
     */
    private String imageIconFile;
    /**
     * File for the "wrapper_type" disk-cache entry; it is only written to the log.
     */
    private File Image;

    /**
     * Gets the WeChat authorization code from the EventBus event posted in onResp and hands it to
     * the handler as message 213, which then runs quickLogin.
     */
    public void onEventMainThread(WxLoginEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", "WxLoginEvent received");
        Message message = new Message();
        message.what = 213;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        initView();
        initListener();
        initData();
        // The SDK handle must exist before any click handler calls isWXAppInstalled or sendReq on
        // it.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        iwxapi.handleIntent(getIntent(), this);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");

    }

    private void initView() {
        wx_binding = (TextView) findViewById(R.id.wx_binding);
        userNicknameTv = (TextView) findViewById(R.id.tv_user_nickname);
        userPhoneTv = (TextView) findViewById(R.id.tv_user_phone);
        phoneNumberTv = (TextView) findViewById(R.id.tv_change_phone);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        userIconCiv = (CircleImageView) findViewById(R.id.HeadImage);
        userIcaonRl = (RelativeLayout) findViewById(R.id.rl_user_icon);
        userModifyPwRl = (RelativeLayout) findViewById(R.id.rl_user_modifyPw);
        userWxRl = (RelativeLayout) findViewById(R.id.rl_user_wx);
        userNicknameRl = (RelativeLayout) findViewById(R.id.rl_user_nickname);
        changePhoneRl = (RelativeLayout) findViewById(R.id.rl_change_phone);
        userDeleteRl = (RelativeLayout) findViewById(R.id.rl_user_delete);
        mTitle = (TitleView) findViewById(R.id.title_personl_center);
        mTitle.setHead(R.string.person_center);
        mTitle.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // setResult only uses this intent as data, so the target class does not matter;
                // the caller reads "data" (the trimmed nickname) and "icon" under result code
                // 1006.
                Intent intent = new Intent(PersonCenterActivity.this, PersonalActivity.class);
                intent.putExtra("data", userNicknameTv.getText().toString().trim());
                if (imageIconFile != null) {
                    intent.putExtra("icon", imageIconFile);
                }
                setResult(1006, intent);
                finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
        // Shows the avatar URL cached by updateDetail straight away, before the async profile
        // request returns.
        if (SharedpreferencesUtil.get("usericon", "").toString() != null) {//如果图片还会初始化消失，那就时图片地址传入的是错误的
            ImageLoader.getInstance().displayImage(SharedpreferencesUtil.get("usericon", "").toString(), userIconCiv, UniKongApp.getHiApp().getImageLoaderOption());
        }

    }

    //添加关闭跳转
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(PersonCenterActivity.this, PersonalActivity.class);
        intent.putExtra("data", userNicknameTv.getText().toString().trim());
        if (imageIconFile != null) {
            intent.putExtra("icon", imageIconFile);
        }
        setResult(1006, intent);
        finish();
    }

    /**
     * Each row routes to onClick below, which tells them apart by view id.
     */
    private void initListener() {
        userIcaonRl.setOnClickListener(this);
        userNicknameRl.setOnClickListener(this);
        changePhoneRl.setOnClickListener(this);
        userDeleteRl.setOnClickListener(this);
        userModifyPwRl.setOnClickListener(this);
        userWxRl.setOnClickListener(this);
    }


    private void initData() {
        // The stored "userphone" value is sent as the userId.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SharedpreferencesUtil.get("userphone", ""));
        NetWorkUtil.instans().requestGetByAsy("user/getUserInfoDetail?", params,
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("personal", result);
                        ResponeEntity entity = JSON.parseObject(result, ResponeEntity.class);
                        // Flag 1 means success and passes the DataBean on; any other flag, or a
                        // transport failure, posts GET_USER_DETAIL_FAIL with the message text.
                        if (entity.getFlag() == 1) {
                            Message message = mHandler.obtainMessage();
                            message.what = Constans.GET_USER_DETAIL_SUCCESS;
                            message.obj = entity.getData();
                            mHandler.sendMessage(message);
                        } else {
                            Message message = mHandler.obtainMessage();
                            message.what = Constans.GET_USER_DETAIL_FAIL;
                            message.obj = entity.getMsg();
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        Message message = mHandler.obtainMessage();
                        message.what = Constans.GET_USER_DETAIL_FAIL;
                        message.obj = error;
                        mHandler.sendMessage(message);
                    }
                }

        );

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_user_icon:
                setIcon();
                break;
            case R.id.rl_user_nickname:
                // The nickname, phone and delete screens all use request code 1006, and
                // onActivityResult reads only their "data" extra as the new nickname.
                Intent intent1 = new Intent(this, NickNameActivity.class);
                intent1.putExtra("content", userNicknameTv.getText().toString());
                startActivityForResult(intent1, 1006);
                break;
            case R.id.rl_change_phone:
                Intent intent2 = new Intent(this, ChangePhoneActivity.class);
                intent2.putExtra("content", userPhoneTv.getText().toString());
                startActivityForResult(intent2, 1006);
                break;
            case R.id.rl_user_delete:
                Intent intent3 = new Intent(this, UserDeleteActivity.class);
                intent3.putExtra("content", userPhoneTv.getText().toString());
                startActivityForResult(intent3, 1006);
                break;
            case R.id.rl_user_modifyPw:
                Intent intent4 = new Intent(this, ForgetPWActivity.class);
                intent4.putExtra("tag", "PersonCenterActivity");
                startActivity(intent4);
                break;
            case R.id.rl_user_wx:
                // The row toggles on the label text set by updateDetail: when it shows the bound
                // label, a confirmation dialog is shown, and position 1 (the sure button) unbinds.
                // The break inside this if keeps the login path below from running.
                if (wx_binding.getText().equals("已绑定")) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(this, new Callback() {
                        @Override
                        public void callback(int position) {
                            if (position == 1) {
                                cancleBinding();
                            }
                        }
                    });
                    confirmDialog.setContent("解除绑定？");
                    confirmDialog.setCancleBtn(R.string.cancel);
                    confirmDialog.setSureBtn(R.string.sure);
                    confirmDialog.setCancelable(false);
                    confirmDialog.show();
                    break;
                }
                // Only when the account is unbound and WeChat is installed does the code start
                // authorization.
                if (!iwxapi.isWXAppInstalled()) {
                    Toast.makeText(this, getString(R.string.not_installed_Wechat), Toast.LENGTH_SHORT).show();
                    return;
                }
                wxLogin();
                break;
        }
    }

    /**
     * Asks WeChat for a user-info authorization; the SDK reports the outcome through an
     * IWXAPIEventHandler such as onResp below, where the code in the response travels onward.
     */
    private void wxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        //授权读取用户信息
        req.scope = "snsapi_userinfo";
        //自定义信息
        req.state = "wechat_sdk_demo_test";
        //向微信发送请求
        iwxapi.sendReq(req);
    }

    /**
     * Unbinds WeChat from the account with an empty parameter map. Flag 1 reuses the
     * WX_LOGIN_SUCCESS code, which resets the label; any other flag posts WX_LOGIN_FAIL with the
     * server message.
     */
    private void cancleBinding() {
        HashMap<String, String> params = new HashMap<>();
        NetWorkUtil.instans().requestPostByAsynewApi("login/cancleBinding?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("cancleBinding", "onSuccess: " + result);
                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.WX_LOGIN_SUCCESS);
                    message.obj = entty;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.WX_LOGIN_FAIL);
                    message.obj = entty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(Constans.LOGIN_FAIL);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    //    ==============修改头像部分代码
    private void setIcon() {
        // If the popup is already showing, it is dismissed and its inflated layout is reused;
        // otherwise a new layout is inflated. Either way a new PopupWindow is built below from
        // layoutPricture.
        if (popPricture != null && popPricture.isShowing()) {
            popPricture.dismiss();
        } else {
            layoutPricture = getLayoutInflater().inflate(R.layout.pop_user_icon_send, null);
        }
        Button photo = (Button) layoutPricture.findViewById(R.id.photograph);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the camera only after both CAMERA and WRITE_EXTERNAL_STORAGE are granted;
                // if either is refused, the denied callback does nothing and the popup stays open.
                SoulPermission.getInstance().checkAndRequestPermissions(
                        Permissions.build(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        new CheckRequestPermissionsListener() {
                            @Override
                            public void onAllPermissionOk(Permission[] allPermissions) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(intent, TAKING_PICTURES);
                                popPricture.dismiss();
                            }

                            @Override
                            public void onPermissionDenied(Permission[] refusedPermissions) {

                            }
                        });
            }
        });
        Button album = (Button) layoutPricture.findViewById(R.id.album);
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system content picker for any image type; the chosen URI comes back as
                // PHOTO_ALBUM.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, PHOTO_ALBUM);
                popPricture.dismiss();
            }
        });
        Button cancel = (Button) layoutPricture.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popPricture.dismiss();
            }
        });

        // The popup spans the full width, is anchored at the bottom of the root layout, and closes
        // on outside touches through the interceptor below.
        popPricture = new PopupWindow(layoutPricture, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0x0000);
        popPricture.update();
        popPricture.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popPricture.setTouchable(true);
        popPricture.setOutsideTouchable(true);
        popPricture.setTouchable(true);

        popPricture.showAtLocation(relativeLayout, Gravity.BOTTOM, 0, 0);
        popPricture.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popPricture.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consumes the outside touch once it has dismissed the popup; every other event
                // returns false and reaches the popup's own buttons.
                if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popPricture.dismiss();
                    return true;
                }
                return false;
            }
        });

    }


    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.GET_USER_DETAIL_SUCCESS:
                obj = (ResponeEntity.DataBean) msg.obj;
                updateDetail(obj);
                break;
            case Constans.WX_LOGIN_SUCCESS:
                // WX_LOGIN_SUCCESS is posted both by a successful unbind and by a quickLogin with
                // flag 1; in both cases the label is set to the unbound text.
                wx_binding.setText("未绑定");
                break;
            case 213:
                quickLogin((String) msg.obj);
                break;
            case Constans.GET_USER_SESSION_NULL:
                startActivity(new Intent(this, LoginActivity.class));
                wx_binding.setText("未绑定");
                break;
            case Constans.WX_LOGIN_FAIL:
                // Toasts every failure message except the server's specific message about failing
                // to obtain the openid or token.
                if (!"获取openid或token失败".equals(msg.obj)) {
                    ToastUtil.show(this, (String) msg.obj);
                }
                break;
            case Constans.WX_LOGIN_REGISTER:
                // For flags 1011 and 1013, quickLogin passes the whole ResponeEntity, and its obj
                // supplies the WeChat id, head URL and user name to prefill registration.
                ResponeEntity entity = (ResponeEntity) msg.obj;
                Intent intent = new Intent(this, WxRegisterActivity.class);
                intent.putExtra("wxId", entity.getObj().getWxId());
                intent.putExtra("headUrl", entity.getObj().getHeadUrl());
                intent.putExtra("userName", entity.getObj().getUserName());
                intent.putExtra("tag", "PersonCenterActivity");
                startActivity(intent);
                break;
        }
    }

    /**
     * Trades the WeChat authorization code for a login on the server, using the fixed appId
     * "1103". Flag 1 means success, flag 1011 or 1013 means the WeChat account still needs
     * registering, and any other flag fails with the server message.
     */
    private void quickLogin(String code) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("appId", "1103");
        netWorkUtil.requestPostByAsynewApi("login/quickLogin?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("quickLogin", "onSuccess: " + result);
                ResponeEntity entity = JSON.parseObject(result, ResponeEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.WX_LOGIN_SUCCESS);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else if (1011 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.WX_LOGIN_REGISTER);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else if (1013 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.WX_LOGIN_REGISTER);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.WX_LOGIN_FAIL);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(Constans.LOGIN_FAIL);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Fills the profile views from the server data, falling back to the stored phone number
     * wherever a field is missing.
     */
    private void updateDetail(ResponeEntity.DataBean object) {
        if (object != null) {
            // With a non-null id and photo, the avatar URL is displayed and the photo value is
            // cached under "usericon" for initView's next start. With a null id, an image URL is
            // built from a fixed host, the phone number and the nested user id, plus ".png".
            if (object.getId() != null) {//头像信息
                if (object.getUserPhoto() != null) {
                    ImageLoader.getInstance().displayImage(object.getAvatar(), userIconCiv, UniKongApp.getHiApp().getImageLoaderOption());
                    SharedpreferencesUtil.save("usericon", object.getUserPhoto());
                }
            } else {
                String myUri = "https://api.vendor.example:443/" + SharedpreferencesUtil.get("userphone", "") + object.getUser().getId() + ".png";
                ImageLoader.getInstance().displayImage(myUri, userIconCiv, UniKongApp.getHiApp().getImageLoaderOption());
            }
            if (object.getNickName() != null) {//用昵称
                userNicknameTv.setText(object.getNickName());
            } else {
                userNicknameTv.setText(SharedpreferencesUtil.get("userphone", ""));
            }

            // The account counts as bound only when wxId is non-empty; this label is what onClick
            // checks for the WeChat row.
            if (object.getWxId() != null && !TextUtils.isEmpty(object.getWxId()))
                wx_binding.setText("已绑定");
            else
                wx_binding.setText("未绑定");
        } else {
            // With no profile at all, the avatar URL is built from the phone number alone and the
            // nickname falls back to the phone.
            String myUri = "https://api.vendor.example:443/" + SharedpreferencesUtil.get("userphone", "") + ".png";
            ImageLoader.getInstance().displayImage(myUri, userIconCiv, UniKongApp.getHiApp().getImageLoaderOption());
            userNicknameTv.setText(SharedpreferencesUtil.get("userphone", ""));
        }
        // The phone rows always come from preferences, not from the server object; the
        // change-phone row gets the masked form.
        userPhoneTv.setText(SharedpreferencesUtil.get("userphone", ""));
        setPhone(SharedpreferencesUtil.get("userphone", ""));
    }

    // Masks the 4th to 7th digits of the phone number
    private void setPhone(String phone) {
        // Numbers of 6 characters or fewer leave the view unchanged. For example, "13812345678"
        // keeps indices 0–2 and 7–10 and shows "138****5678"; a 7-character "1234567" becomes
        // "123****".
        if (!TextUtils.isEmpty(phone) && phone.length() > 6) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < phone.length(); i++) {
                char c = phone.charAt(i);
                if (i >= 3 && i <= 6) {
                    stringBuilder.append('*');
                } else {
                    stringBuilder.append(c);
                }
            }
            phoneNumberTv.setText(stringBuilder.toString());
        }
    }

    /**
     * File-system path of the cropped avatar, resolved by uri2Path and sent to the upload service.
     */
    String headPath = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 0 (cancelled) or missing data skips the capture and pick branches, so
        // no crop screen opens.
        if (resultCode != 0 && data != null) {
            if (requestCode == PHOTO_ALBUM) {
                ContentResolver resolver = getContentResolver();
                // 照片的原始资源地址
                Uri originalUri = data.getData();
                try {
                    // 使用ContentProvider通过URI获取原始图片
                    Bitmap photo = CutImageViewActivity.getPicFromBytes(CutImageViewActivity.readStream(resolver.openInputStream(Uri.parse(originalUri.toString()))), null);
                    CutImageViewActivity.myBitmap = photo;
                    Intent intent = new Intent(this, CutImageViewActivity.class);
                    startActivityForResult(intent, CUT_IMAGE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == TAKING_PICTURES) {
                Bundle extras = data.getExtras();
                // The camera returns only a small bitmap in the "data" extra, and that bitmap is
                // what gets cropped.
                CutImageViewActivity.myBitmap = (Bitmap) extras.get("data");
                Intent intent = new Intent(this, CutImageViewActivity.class);
                startActivityForResult(intent, CUT_IMAGE);
            }
        }

        // Runs on any CUT_IMAGE result, whatever the result code. It stores
        // CutImageViewActivity.cutBitmap in MediaStore; insertImage returns null on failure, and
        // then nothing is displayed or uploaded.
        if (requestCode == CUT_IMAGE)
        {
            String url = MediaStore.Images.Media.insertImage(getContentResolver(), CutImageViewActivity.cutBitmap, null, null);
            if (url != null) {
                Uri uri = Uri.parse(url);
                imageIconFile = uri.toString();
                headPath = uri2Path(uri);

                //上传头像
                ImageLoaderUtil loaderUtil = new ImageLoaderUtil();
                loaderUtil.setImageUrl(imageIconFile, userIconCiv);

                // Looks up the disk-cache file for the key "wrapper_type"; it is used only in the
                // log line below.
                String wrapType = ImageLoader.getInstance().getDiskCache().get("wrapper_type").getPath();
                Image = new File(wrapType);
                //修改头像上传格式
                ArrayList<String> arrayList = new ArrayList<>();
                // The upload service receives a one-element path list and the stored phone number
                // as "parentId".
                Intent intentService = new Intent(this, UploadHeadIconService.class);
                arrayList.add(headPath);
                intentService.putExtra("data", arrayList);
                intentService.putExtra("parentId", SharedpreferencesUtil.get("userphone", null));
                startService(intentService);
                Log.i("jdoe", "PersonalCenterActivity onActivityResult()" + url + "--" + uri + "--wrapper_type--" + Image.toString() + "-------" + headPath);
            }
        }

        // Results from the 1006 children update the nickname label whenever their intent carries a
        // "data" extra.
        if (requestCode == 1006 && data != null) {
            if (data.getExtras().get("data") != null) {
                userNicknameTv.setText((String) data.getExtras().get("data"));
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resolves a MediaStore content URI to its file path by reading the DATA column of the first
     * row; this relies on the URI coming from insertImage above.
     */
    private String uri2Path(Uri uri) {
        String imgPath = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = getContentResolver().query(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        imgPath = actualimagecursor.getString(actual_image_column_index);

        return imgPath;
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i("BaseReq", baseResp.openId + "---" + baseResp.transaction + "===" + baseResp.errCode + "==" + baseResp.errStr);
        String code = ((SendAuth.Resp) baseResp).code;
        Log.i("BaseReq", "LoginActivity onResp()");
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                break;
            case BaseResp.ErrCode.ERR_OK:
                getString(R.string.Share_success);
                EventBus.getDefault().post(new WxLoginEvent(code));
                break;
        }
    }

}
