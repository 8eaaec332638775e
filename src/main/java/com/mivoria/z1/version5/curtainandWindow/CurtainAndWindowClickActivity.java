/*
 * Shows pairing instructions for a panel or curtain sub-device, chosen from the deviceType,
 * deviceModel and subtype extras, and sends a study request once the user confirms. The start
 * button stays disabled until the confirmation checkbox is ticked, and onResume disables it again
 * so each visit needs a fresh tick. A tap runs subsetStudy, which posts the request with the body
 * chosen in initView and reports back through mHandler with 169 on success or 170 on failure.
 * callBackUiThread then opens the test screen for the device type, passing the same extras plus
 * the returned data, or shows the error as a toast.
 */
package com.mivoria.z1.version5.curtainandWindow;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;

public class CurtainAndWindowClickActivity extends BaseActivity {
    private TitleView mTitleView;
    private CheckBox selectUnnorReveal;
    private TextView tv_first_declare, tv_second_declare;
    private Button nextConfig;
    private String deviceModel, deviceType, ziId, addressTypeCode;
    private ImageView lightClickPic;
    private TextView lightClickDeclare;

    private LoadingDialog mLoadingDialog;


    /**
     * JSON body of the study request; it stays an empty object unless type 018 sets a deviceCount
     * in initView.
     */
    private String bodyMap = "{}";
    /**
     * Forwarded to the next screen; read from extras for types 009 and 018, fixed to "2" for 021,
     * empty for any other type.
     */
    private String subtype = "";
    private String relatedId;
    /**
     * Set when the launching intent carries an isReAddCurtain extra, in which case relatedId is
     * also read and later forwarded.
     */
    private boolean isReAddCurtain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtain_window_click);
        initView();
    }

    /**
     * Any EventBusEntity delivered here logs its message and closes the screen, whatever the
     * message says.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the gate every time the screen returns to the foreground, e.g. after coming back
        // from the test screen, so the request can't be sent again without ticking the checkbox
        // anew.
        if (nextConfig != null && selectUnnorReveal != null) {
            nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
            nextConfig.setClickable(false);
            nextConfig.setEnabled(false);
            selectUnnorReveal.setChecked(false);
        }
    }

    private void initView() {

        // Only the presence of the extra counts, not its value: even a false value marks a re-add,
        // and then relatedId must be present or toString() throws.
        if (getIntent().getExtras().get("isReAddCurtain") != null) {
            isReAddCurtain = true;
            relatedId = getIntent().getExtras().get("relatedId").toString();
        }
        // These four extras are required; a missing one throws NullPointerException on toString()
        // before any view is set up.
        addressTypeCode = getIntent().getExtras().get("addressId").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        ziId = getIntent().getExtras().get("ziId").toString();
        lightClickPic = (ImageView) this.findViewById(R.id.iv_click_light_pic);
        tv_first_declare = (TextView) this.findViewById(R.id.tv_first_declare);
        tv_second_declare = (TextView) this.findViewById(R.id.tv_second_declare);
        lightClickDeclare = (TextView) this.findViewById(R.id.tv_click_light_three);
        selectUnnorReveal = (CheckBox) this.findViewById(R.id.iv_select_unnor_reveal);
        selectUnnorReveal.setOnClickListener(this);
        nextConfig = (Button) this.findViewById(R.id.bt_start_config);
        nextConfig.setOnClickListener(this);
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);
        // Replaces the listener set just above, so button taps go to subsetStudy and onClick only
        // handles the checkbox; since the button is disabled until the checkbox is ticked, a tap
        // can only follow confirmation.
        nextConfig.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                subsetStudy();
            }
        });
        mTitleView = (TitleView) this.findViewById(R.id.title_light_learn);
        mTitleView.clearBackGroud();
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


        // Types not listed keep the layout's default texts and picture, an empty subtype and the
        // {} body.
        switch (deviceType) {
            case "009":
                // Types 009 and 018 need a subtype extra or toString() throws.
                subtype = getIntent().getExtras().get("subtype").toString();
                mTitleView.setHead("添加智能面板");
                tv_first_declare.setText("请选择要添加的智能面板");
                tv_second_declare.setText("长按智能面板的任意按钮约3秒");
                // Models 3 and 4 replace the long-press instructions with the quick triple press
                // followed by a long press and pick their own picture; other models keep the
                // long-press text.
                switch (deviceModel) {
                    case "3":
                        tv_second_declare.setText("3秒内快速点击面板的任意按钮三次以上，然后长按面板约3秒；");
                        lightClickPic.setImageResource(R.drawable.pic_t5_three);
                        break;
                    case "4":
                        tv_second_declare.setText("3秒内快速点击面板的任意按钮三次以上，然后长按面板约3秒；");
                        lightClickPic.setImageResource(R.drawable.icon_t5_four);
                        break;
                }
                break;
            case "018":
                mTitleView.setHead("添加情景面板");
                tv_first_declare.setText("请选择要添加的情景面板");
                tv_second_declare.setText("长按情景面板上的任意按钮约3秒");
                subtype = getIntent().getExtras().get("subtype").toString();
                String model = getIntent().getExtras().get("deviceModel").toString();
                // Subtype 0 sends deviceCount 4 and subtype 1 sends 6, each with its own picture;
                // model 2 also swaps in the triple-press instructions, and any other model or
                // subtype leaves bodyMap as {}.
                switch (model) {
                    case "1":
                        switch (subtype) {
                            case "0":
                                lightClickPic.setImageResource(R.drawable.pic_add_t3_four);
                                bodyMap = " {\"deviceCount\":4}";
                                break;
                            case "1":
                                lightClickPic.setImageResource(R.drawable.pic_add_t3_six);
                                bodyMap = " {\"deviceCount\":6}";
                                break;
                        }
                        break;
                    case "2":
                        tv_second_declare.setText("3秒内快速点击面板的任意按钮三次以上，然后长按面板约3秒；");
                        switch (subtype) {
                            case "0":
                                lightClickPic.setImageResource(R.drawable.pic_t5_four);
                                bodyMap = " {\"deviceCount\":4}";
                                break;
                            case "1":
                                lightClickPic.setImageResource(R.drawable.pic_t5_six);
                                bodyMap = " {\"deviceCount\":6}";
                                break;
                        }
                        break;
                }
                break;
            case "021":
                subtype = "2";
                mTitleView.setHead("添加智能面板");
                tv_first_declare.setText("请选择要添加的智能面板");
                tv_second_declare.setText("长按智能面板上的任意按钮约3秒");
                switch (deviceModel) {
                    case "1":
                        lightClickPic.setImageResource(R.drawable.pic_t5_three);
                        break;
                }
                break;
        }


    }

    @Override
    public void onClick(View v) {
        // Mirrors the checkbox onto the start button: ticked enables it with the btn_round
        // background, unticked disables it with the e3e3e3 one.
        if (v.getId() == R.id.iv_select_unnor_reveal) {
            if (selectUnnorReveal.isChecked()) {
                nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                nextConfig.setClickable(true);
                nextConfig.setEnabled(true);
            } else {
                nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
                nextConfig.setClickable(false);
                nextConfig.setEnabled(false);
            }
        }
    }

    /**
     * A new dialog is created for each request; only the latest one is held, so only it can be
     * dismissed in callBackUiThread.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }


    @Override
    public void callBackUiThread(Message msg) {
        // Code 169 carries the parsed response entity, while 170 and 174 carry a String message
        // that is shown as a toast.
        switch (msg.what) {
            case 169:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BaseVersion5Entity entity = (BaseVersion5Entity) msg.obj;
                Intent intent;
                // Scene panels (018) go to PanelTestAndAddActivity, every other type to
                // CurtainAndWindowTestActivity.
                if (deviceType.equals("018")) {
                    intent = new Intent(CurtainAndWindowClickActivity.this,
                            PanelTestAndAddActivity.class);
                } else {
                    intent = new Intent(CurtainAndWindowClickActivity.this, CurtainAndWindowTestActivity.class);
                }
                intent.putExtra("deviceModel", deviceModel);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("ziId", ziId);
                intent.putExtra("subtype", subtype);
                intent.putExtra("addressTypeCode", addressTypeCode);
                intent.putExtra("isReAddCurtain", isReAddCurtain);
                // relatedId is added only for re-adds, matching how initView read it.
                if (isReAddCurtain) {
                    intent.putExtra("relatedId", relatedId);
                }
                Bundle bundle = new Bundle();
                // The response data travels as a Serializable under the key "body".
                bundle.putSerializable("body", entity.getData());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 170:
            case 174:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /*
    提交子设备学习请求
    */
    private void subsetStudy() {
        // The dialog shown here is dismissed when 169, 170 or 174 reaches callBackUiThread.
        initLoadDialog();

        NetWorkUtil instans = NetWorkUtil.instans();

        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        // deviceModel, deviceType and ziId go as request parameters and bodyMap as the body;
        // results are handed to mHandler rather than acting on views here, so all screen changes
        // happen in callBackUiThread.
        instans.requestPostByAsyBody("subset/study?", params, bodyMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String data) {
                Log.i("subsetStudy", "ShareDeviceActivity onSuccess()" + data);
                BaseVersion5Entity entity = JSON.parseObject(data, BaseVersion5Entity.class);
                // Flag 1 means success and the whole entity goes out as 169; any other flag sends
                // the server's msg as 170.
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(169);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);

                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                // Request failures reuse code 170, so the user sees the failure text in the same
                // toast as a rejected request.
                Message msgs = mHandler.obtainMessage(170);
                msgs.obj = msg;
                mHandler.sendMessage(msgs);
            }
        });


    }


}
