/*
 * Shows a Wi‑Fi sub-device's firmware upgrade screen: onCreate reads device identifiers from the
 * launching Intent, then requests upgrade info while a loading dialog is up. Network callbacks
 * never touch views; they post Messages to mHandler, and callBackUiThread acts on each by its what
 * code, either filling in the offered version or showing a toast. Tapping the update text opens a
 * confirmation dialog, and a confirmed choice posts to the confirm-upgrade endpoint, whose outcome
 * comes back as message 169 or 170.
 */
package com.mivoria.z1.wifi.switcher;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entitya2.SolidEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.util.UpdateAppUtils;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;

public class WifiSolidVersionActivity extends BaseActivity {
    private TitleView mTitleView;
    private RelativeLayout newVersion;
    private TextView toUpadate;
    private TextView nowVersion;
    private TextView newVersionName;
    private boolean isUpadate = false;
    private String subVersion = "";
    private SolidEntity mSolidEntity;
    /**
     * Holds the object last passed to setViewDate.
     */
    private SolidEntity.ObjBean mViewDate;
    private String deviceName;
    /**
     * Created and shown by initLoadDialog before the info request starts; callBackUiThread
     * dismisses it on either outcome of that request, so it must exist before those messages
     * arrive.
     */
    private LoadingDialog mLoadingDialog;
    private String deviceModel;
    private String deviceType;
    private String deviceId;
    private String addressId;

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_solid_version);
        // initView must run first, because getUpgradeInfo builds its request from the fields it
        // fills.
        initView();
        getUpgradeInfo();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initView() {
        // Each extra is read with get(...).toString(), so a missing key or a missing extras bundle
        // throws NullPointerException here and the screen fails to open.
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceId = getIntent().getExtras().get("deviceId").toString();
        addressId = getIntent().getExtras().get("deviceAddress").toString();
        mTitleView = findViewById(R.id.title_solid_version);
        mTitleView.setHead("查看固件升级");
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
        newVersion = findViewById(R.id.rl_new_version);
        nowVersion = findViewById(R.id.tv_now_version);
        newVersionName = findViewById(R.id.tv_new_version_name);
        toUpadate = findViewById(R.id.tv_to_update);
        // The activity itself is the click listener, and onClick routes by view id.
        toUpadate.setOnClickListener(this);
    }

    @Override
    public void callBackUiThread(Message msg) {
        // The two GET_NEWOTA codes answer getUpgradeInfo, 169 and 170 answer confirmUpgrade, and
        // any other what value falls through with no effect.
        switch (msg.what) {
            case Constans.GET_NEWOTA_VER_SUCCESS: { // 子设备升级版本信息
                // Checked before dismissing in both info branches, so a dialog that is no longer
                // showing is left alone.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                mSolidEntity = (SolidEntity) msg.obj;
                // A successful reply with no obj hides only the new-version row; toUpadate keeps
                // whatever visibility the layout gives it.
                if (mSolidEntity.getObj() != null) {
                    setViewDate(mSolidEntity.getObj());
                } else {
                    newVersion.setVisibility(View.GONE);
                }
            }
            break;
            case Constans.GET_NEWOTA_VER_FAIL: // 子设备升级版本信息 报错
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 169: // 升级请求已受理
                // The 169 message carries deviceName in obj, but this branch ignores it and shows
                // a fixed string resource.
                ToastUtil.show(this, R.string.solid_ing);
                break;
            case 170: // 升级请求失败
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }

    /**
     * Decides from the Intent's nowVersion and isNewOtaFlag extras whether the offer and its
     * button appear.
     */
    private void setViewDate(SolidEntity.ObjBean obj) {
        mViewDate = obj;
        // The update row is hidden only when the offered name is not after nowVersion, compared
        // part by part as numbers, and isNewOtaFlag is not "1". For example, offered "1.2" against
        // current "1.3" compares lower and is hidden, "1.10" against "1.9" is shown, and a flag of
        // "1" always shows the row.
        if (UpdateAppUtils.compareVersionName(obj.getVersionName(), getIntent().getExtras().get("nowVersion").toString()) <= 0 &&!getIntent().getExtras().get("isNewOtaFlag").equals("1")) {
            newVersion.setVisibility(View.GONE);
            toUpadate.setVisibility(View.GONE);
        } else {
            newVersion.setVisibility(View.VISIBLE);
            // Reads the name through mSolidEntity rather than obj; callBackUiThread passes
            // mSolidEntity.getObj(), so both are the same object.
            newVersionName.setText(mSolidEntity.getObj().getVersionName());
            toUpadate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the update text is handled; clicks from any other view are ignored.
        if (i == R.id.tv_to_update) {
            Callback listener = result -> {
                // Only a result of 1 counts as confirmation; any other value closes the dialog
                // without sending anything.
                if (result == 1) {
                    confirmUpgrade();
                }
            };
            ConfirmDialog dialog = new ConfirmDialog(WifiSolidVersionActivity.this, listener);
            dialog.setContent("是否升级？");
            dialog.setCancleBtn(R.string.cancel);
            dialog.setSureBtn(R.string.sure);
            // Not cancelable, so the back key cannot dismiss it and the user must pick one of the
            // two buttons.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * 获取升级信息
     */
    private void getUpgradeInfo() {
        initLoadDialog();
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        String api = "subset/wifi/upgradeInfo?";

        HashMap<String, String> map = new HashMap<>();
        // The endpoint receives the three identifiers read in initView plus ziId.
        map.put("deviceId", deviceId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        // ziId is read from the Intent at request time instead of being kept in a field, so the
        // extra must still be present then.
        map.put("ziId", getIntent().getExtras().get("ziId").toString());

        mNetWorkUtil.requestGetByAsy(api, map, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("getUpgradeInfo", "onSuccess()" + result);
                SolidEntity entity = JSON.parseObject(result, SolidEntity.class);
                // Only flag 1 counts as success; any other flag sends the server's msg to the
                // failure code, which callBackUiThread toasts just as it does a transport failure
                // from onFail.
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.GET_NEWOTA_VER_SUCCESS);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.GET_NEWOTA_VER_FAIL);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.GET_NEWOTA_VER_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Sends the same four parameters as getUpgradeInfo, but as a POST and with no loading dialog,
     * so the only feedback is the toast for 169 or 170.
     */
    private void confirmUpgrade() {
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        String api = "subset/wifi/confirmUpgrade?";

        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        map.put("ziId", getIntent().getExtras().get("ziId").toString());

        mNetWorkUtil.requestPostByAsynewApi(api, map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateBlindEntityName", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty bean = JSON.parseObject(result, SimpleEntty.class);
                // Flag 1 means the server accepted the request and yields message 169; any other
                // flag yields 170 with the server's msg, matching what onFail sends.
                if (1 == bean.getFlag()) {
                    Message msg = mHandler.obtainMessage(169);
                    msg.obj = deviceName;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = bean.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                // Transport failures reuse code 170, so callBackUiThread cannot tell them apart
                // from a rejected request and shows the text either way.
                Message message = mHandler.obtainMessage(170);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }


}
