/*
 * Runs the general settings screen, filling its widgets from the stored voice flag, the shared
 * auto-OTA flag and the current language type, then writing changes back as the user taps them.
 * The voice box is saved only locally through SharedpreferencesUtil. The OTA box changes the
 * static PersonFragment.isAutoOtaUpgrade and also posts the value to the server. The language and
 * position rows only open other screens, and the language label is filled only in onCreate.
 */
package com.mivoria.z1.fragment.person;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qw.soul.permission.SoulPermission;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.fragment.person.language.ChangeLanguageActivity;
import com.mivoria.z1.fragment.person.language.Languagetils;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;
import java.util.Map;

public class NormalSetingActivity extends BaseActivity {

    /**
     * The click handler reads these boxes after the toggle, so initView must set their starting
     * state from storage first.
     */
    private CheckBox voiceCb, solidUpdateCb;
    private RelativeLayout changeLanguage,positionSet;
    private TitleView mTitleView;
    private TextView tv_language;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_setting);

        initView();
    }

    private void initView() {
        tv_language = findViewById(R.id.tv_language);
        positionSet = findViewById(R.id.rl_position_set);
        changeLanguage = findViewById(R.id.rl_change_language);
        voiceCb = findViewById(R.id.cb_voice);
        solidUpdateCb = findViewById(R.id.cb_solid_update);
        // The activity itself is the listener and onClick dispatches on view id, so every view
        // registered here needs a matching case there.
        voiceCb.setOnClickListener(this);
        solidUpdateCb.setOnClickListener(this);
        positionSet.setOnClickListener(this);
        changeLanguage.setOnClickListener(this);
        mTitleView = findViewById(R.id.title_normal_set);
        mTitleView.setHead(R.string.normal_setting);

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

        if (SharedpreferencesUtil.get("voice")){
            voiceCb.setChecked(true);
        }else{
            voiceCb.setChecked(false);
        }

        // Read from the static field rather than from storage, so it shows whatever value was last
        // set in this process.
        if (PersonFragment.isAutoOtaUpgrade){
            solidUpdateCb.setChecked(true);
        }else {
            solidUpdateCb.setChecked(false);
        }

        // Types 0 and 2 both show simplified Chinese and 1 shows English; 3 and any other value,
        // for example 7, fall through to traditional Chinese.
        int languageCode = Languagetils.getLanguageType(this);
        switch (languageCode) {
            case 0:
                tv_language.setText(R.string.setting_simplified_chinese);
                break;
            case 1:
                tv_language.setText(R.string.setting_language_english);
                break;
            case 2:
                tv_language.setText(R.string.setting_simplified_chinese);
                break;
            case 3:
            default:
                tv_language.setText(R.string.setting_traditional_chinese);
                break;
        }


    }

    @Override
    public void callBackUiThread(Message msg) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_voice:
                // The box has already toggled when the click arrives, so isChecked is the new
                // value to store.
                if (voiceCb.isChecked())
                    SharedpreferencesUtil.save("voice", true);
                else
                    SharedpreferencesUtil.save("voice", false);
                break;
            case R.id.cb_solid_update:
                if (solidUpdateCb.isChecked()){
                    // The local flag changes at once, before any server reply, and onFail does
                    // nothing.
                    PersonFragment.isAutoOtaUpgrade = true;
                    saveAppSetting(true);
                }else {
                    PersonFragment.isAutoOtaUpgrade = false;
                    saveAppSetting(false);
                }

                break;
            case R.id.rl_change_language:
                startActivity(new Intent(NormalSetingActivity.this, ChangeLanguageActivity.class));
                break;
            case R.id.rl_position_set:
                // Opens the permission settings page for this app through SoulPermission.
                SoulPermission.getInstance().goPermissionSettings();

                break;
            default:
                break;
        }
    }

    /**
     * Sends the flag as the string "true" or "false" under autoOtaUpgrade; a successful reply is
     * only logged.
     */
    private void saveAppSetting(boolean isChecked) {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("autoOtaUpgrade", isChecked + "");
        NetWorkUtil.instans().requestPostByAsynewApi("userInfo/saveAppSetting?", reqMap,
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("saveAppSetting", "UpdatePwActivity onSuccess()" + result);

                    }

                    @Override
                    public void onFail(String result) {

                    }
                });
    }

    /**
     * 打开手机安全中心或本应用的详情设置页
     */
    private void getAppDetailSettingIntent(Context context) {

        // Each security app's launch intent is tried in turn and the first one installed is
        // started; only when neither is found does it go on to the system app details screen.
        Intent appIntent = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
        if (appIntent != null) {
            context.startActivity(appIntent);
            return;
        }

        Intent appOppoIntent = context.getPackageManager().getLaunchIntentForPackage("com.oppo.safe");
        if (appOppoIntent != null) {
            context.startActivity(appOppoIntent);
            return;
        }


        Intent localIntent = new Intent();
        // NEW_TASK lets the intent be started even when context is not an Activity.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and later use the standard details action with a package URI; older releases name
        // the settings app's InstalledAppDetails class and pass the package name as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }

        startActivity(localIntent);
    }
}
