/*
 * Shows and edits two aliases of one sub-device, a device alias and a position alias, through a
 * server API. initView reads the device's identifiers from the launching intent's extras, wires
 * the two rows and the clear and confirm buttons, and then fetches the current aliases with
 * subsetGetDetail. Renames and the clear action go through updateModelTime. Its network callbacks
 * post results as Message codes, and callBackUiThread then updates the alias labels or shows a
 * toast. The four identifier fields are shared state that each request copies into its parameters.
 */
package com.mivoria.z1.version5;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.NewSceneEntity;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceOtherNameActivity extends BaseActivity {
    private TitleView mtTitleView;
    private Button clearButton;
    private Button bt_sure;
    private TextView setTv;
    private TextView tv_device_alias;
    private TextView tv_position_alias;
    private List<NewSceneEntity.DataBean> mDatas = new ArrayList<>();
    private RelativeLayout nameRl, positionRl;
    /**
     * These identifiers are filled once in initView from the intent extras and sent with every
     * request; the empty defaults last only until initView runs.
     */
    private String deviceId = "";
    private String deviceModel = "";
    private String deviceType = "";
    private String ziId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_other_name);
        initView();
    }

    private void initView() {
        // The launching intent must carry all four extras, because calling toString() on a missing
        // one throws a NullPointerException and the activity cannot start.
        deviceId = getIntent().getExtras().get("deviceId").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        ziId = getIntent().getExtras().get("ziId").toString();

        tv_position_alias = (TextView) findViewById(R.id.tv_position_alias);
        tv_device_alias = (TextView) findViewById(R.id.tv_device_alias);
        setTv = (TextView) findViewById(R.id.tv_set_device);
        clearButton = (Button) findViewById(R.id.bt_start_config);
        bt_sure = (Button) findViewById(R.id.bt_sure);
        nameRl = (RelativeLayout) findViewById(R.id.rl_name);
        positionRl = (RelativeLayout) findViewById(R.id.rl_position);
        // The activity itself handles clicks on both rows in onClick, while the two buttons get
        // their own listeners below.
        nameRl.setOnClickListener(this);
        positionRl.setOnClickListener(this);
        clearButton = (Button) findViewById(R.id.bt_start_config);
        mtTitleView = (TitleView) findViewById(R.id.title_other_name);
        mtTitleView.setHead("设置设备别名");
        mtTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                DeviceOtherNameActivity.this.finish();
            }

            @Override
            public void onFunction() {
            }

            @Override
            public void onFunctionText() {
            }
        });

        clearButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Clearing happens only when the dialog's callback reports 1; any other result
                // leaves both aliases unchanged.
                ConfirmDialog dialog = new ConfirmDialog(DeviceOtherNameActivity.this, new Callback() {
                    @Override
                    public void callback(int result) {
                        if (result == 1) {
                            clearAll();
                        }
                    }
                });
                dialog.setContent("是否清除设备别名？");
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();
            }
        });

        bt_sure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // This saves nothing itself, because each alias is already sent to the server when
                // its rename dialog is confirmed.
                finish();
            }
        });

        // It runs after every view is looked up, because its success message writes into setTv and
        // both alias labels.
        subsetGetDetail();

    }

    private void clearAll() {
        // Flag -1 sends the empty string as both addressAlias and deviceAlias; on success
        // callBackUiThread sees the empty name and blanks both labels.
        updateModelTime(-1, "");
    }

    @Override
    public void onClick(View v) {
        // The row id picks the flag: rl_name gives 1 (device alias) and rl_position gives 0
        // (position alias); the label's current text seeds the dialog.
        int i = v.getId();
        if (i == R.id.rl_name) {
            setData(1, tv_device_alias.getText().toString());

        } else if (i == R.id.rl_position) {
            setData(0, tv_position_alias.getText().toString());

        }

    }

    /**
     * flag is passed unchanged to updateModelTime, so 0 edits the position alias and any other
     * value edits the device alias; oldName prefills the dialog.
     */
    private void setData(final int flag, String oldName) {

        RenameNameDialog dialog = new RenameNameDialog(DeviceOtherNameActivity.this, new Callback1() {
            @Override
            public void callback(int result, String name) {
                if (result == 1) {
                    // Whitespace-only input is refused with a toast, but a name that passes is
                    // sent untrimmed, so " a " is saved with its spaces.
                    if (TextUtils.isEmpty(name.trim())) {
                        ToastUtil.show(DeviceOtherNameActivity.this, "别名不能为空");
                    } else {
                        updateModelTime(flag, name);

                    }

                }
            }
        });
        dialog.setMaxEms(8);
        dialog.setHintName("");
        dialog.setOldName(oldName);
        dialog.setContent("设置设备别名");
        dialog.setCancleBtn(R.string.cancel);
        dialog.setSureBtn(R.string.save);
        dialog.setCancelable(false);
        dialog.show();

    }

    @Override
    public void callBackUiThread(Message msg) {

        // Reacts to the four message codes that updateModelTime and subsetGetDetail post; any
        // other code is ignored.
        switch (msg.what) {
            case 161://修改成功
                // msg.obj holds the alias that was sent and arg1 its flag. An empty name can only
                // come from clearAll, because setData refuses blank input, so it blanks both
                // labels whatever the flag.
                String name = (String) msg.obj;
                int flag = msg.arg1;
                if (name.isEmpty()) {
                    tv_device_alias.setText("");
                    tv_position_alias.setText("");
                } else {
                    // Flag 0 updates the position label; 1 and any other flag update the device
                    // label.
                    if (flag == 0) {
                        tv_position_alias.setText(name);
                    } else {
                        tv_device_alias.setText(name);

                    }
                }

                break;
            case 162:
                // Code 162 carries either the server's msg field or the onFail text from
                // updateModelTime.
                String reason = (String) msg.obj;
                ToastUtil.show(DeviceOtherNameActivity.this, reason);

                break;

            case Constans.SELECT_SAFETY_DETAIL_SUCCESS://获取设备详情成功
                SafeVoiceEntity voiceCthr = (SafeVoiceEntity) msg.obj;
                SafeVoiceEntity.DataBean content = voiceCthr.getData();

                // When target is absent the heading keeps its layout text; the + "" turns a null
                // device name into the literal text "null".
                if (content.getTarget() != null) {
                    String deviceName = content.getTarget().getDeviceName() + "";
                    setTv.setText(deviceName + "别名设置");
                }
                // These server values become the label texts that onClick later passes to the
                // rename dialog as the old name.
                tv_device_alias.setText(content.getDeviceAlias());
                tv_position_alias.setText(content.getPositionAlias());
                break;

            case Constans.SELECT_SAFETY_DETAIL_FAIL:
                ToastUtil.show(this, (String) msg.obj);

                break;

            default:
                break;
        }
    }

    // 更新设备别名和地址别名，openFlag 为 -1 时两者都更新
    private void updateModelTime(final int openFlag, final String modeAlias) {

        NetWorkUtil sutil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // Flag mapping: -1 sends both keys, 0 sends only addressAlias, and any other value sends
        // only deviceAlias, so the position alias is stored under addressAlias.
        if (openFlag == -1) {
            params.put("addressAlias", modeAlias);
            params.put("deviceAlias", modeAlias);
        } else if (openFlag == 0) {
            params.put("addressAlias", modeAlias);
        } else {
            params.put("deviceAlias", modeAlias);

        }
        params.put("deviceId", deviceId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        // ziId is added here only when it is non-empty, whereas subsetGetDetail always sends it.
        if (!ziId.isEmpty()) {
            params.put("ziId", ziId);

        }


        // Views are not touched in these callbacks: success posts 161 with the alias and flag, and
        // failure posts 162 with an error text.
        sutil.requestPostByAsynewApi("subset/setDeviceAlias?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String data) {
                Log.i("updateModelTime", "ShareDeviceActivity onSuccess()" + data);
                AddModelEntity addModel = JSON.parseObject(data, AddModelEntity.class);
                // A response flag of 1 counts as success; any other value shows the response's
                // msg.
                if (1 == addModel.getFlag()) {
                    Message msg2 = mHandler.obtainMessage(161);
                    msg2.obj = modeAlias;
                    msg2.arg1 = openFlag;
                    mHandler.sendMessage(msg2);
                } else {
                    Message msg2 = mHandler.obtainMessage(162);
                    msg2.obj = addModel.getMsg();
                    mHandler.sendMessage(msg2);
                }
            }

            @Override
            public void onFail(String data) {
                Message msg2 = mHandler.obtainMessage(162);
                msg2.obj = data;
                mHandler.sendMessage(msg2);
            }

        });
    }

    // 获取子设备详情
    private void subsetGetDetail() {

        // Uses a GET with the same four identifiers; success posts the whole parsed
        // SafeVoiceEntity and failure posts a text, under the two SELECT_SAFETY_DETAIL codes.
        NetWorkUtil sutil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();

        params.put("deviceId", deviceId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);


        sutil.requestGetByAsy("subset/getDetail?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.i("subsetGetDetail", "onSuccess()" + data);
                SafeVoiceEntity addModel = JSON.parseObject(data, SafeVoiceEntity.class);
                if (1 == addModel.getFlag()) {
                    Message msg2 = mHandler.obtainMessage(Constans.SELECT_SAFETY_DETAIL_SUCCESS);
                    msg2.obj = addModel;
                    mHandler.sendMessage(msg2);
                } else {
                    Message msg2 = mHandler.obtainMessage(Constans.SELECT_SAFETY_DETAIL_FAIL);
                    msg2.obj = addModel.getMsg();
                    mHandler.sendMessage(msg2);
                }
            }

            @Override
            public void onFail(String data) {
                Message msg2 = mHandler.obtainMessage(Constans.SELECT_SAFETY_DETAIL_FAIL);
                msg2.obj = data;
                mHandler.sendMessage(msg2);
            }

        });
    }
}
