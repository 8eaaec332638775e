/*
 * First step of adding a curtain: ticking a confirmation box enables the next button, and the
 * button asks the cloud to start learning codes for the curtain on the given hub. A successful
 * answer opens CurtainAndWindowTestActivity with the returned data and the ids read in initView,
 * while a failure shows a toast. The page stays open underneath, and onResume unticks the box and
 * disables the button each time the page returns to the front. Any EventBusEntity event closes it.
 */
package com.mivoria.z1.new433.curtain;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.BlindTestEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.curtainandWindow.CurtainAndWindowTestActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;

public class CurtainsStepOneActivity extends BaseActivity {
    private TitleView mTitleViewl;

    private Button nextConfig;
    private CheckBox selectUnnorReveal;

    private LoadingDialog mLoadingDialog;


    private MediaPlayer mediaPlayer01;

    private BlindTestEntity blindTestEntity = new BlindTestEntity();

    private TextView tv_choose_type;
    /**
     * Overwritten on every subsetStudy call with subtype 1 or 0 before it is sent.
     */
    private String bodyMap = "{}";
    /**
     * Set only when the isReAddCurtain extra exists, whatever its value. relatedId is then
     * required and is passed on to the test page.
     */
    private boolean isReAddCurtain = false;
    private String relatedId;
    private String largeClass;
    private String ziId;
    private String deviceAddress;
    /**
     * Any EventBusEntity closes the page through the CLOSE_THIS_ACTIVITY case.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        Message msg = new Message();
        msg.what = Constans.CLOSE_THIS_ACTIVITY;
        mHandler.sendMessage(msg);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtains_learn);
        initView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // After coming back from the test page, the user must tick the box again before sending
        // another study request.
        selectUnnorReveal.setChecked(false);
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer01 != null) {
            mediaPlayer01.release();
        }
    }

    /**
     * 初始化页面数据
     */
    private void initView() {

        if (getIntent().getExtras().get("isReAddCurtain") != null) {
            isReAddCurtain = true;
            relatedId = getIntent().getExtras().get("relatedId").toString();

        }
        // largeClass and ziId must be in the extras, because toString is called on them.
        largeClass = getIntent().getExtras().get("largeClass").toString();
        ziId = getIntent().getExtras().get("ziId").toString();


        selectUnnorReveal = findViewById(R.id.iv_select_unnor_reveal);
        selectUnnorReveal.setOnClickListener(this);
        tv_choose_type = findViewById(R.id.tv_choose_type);

        nextConfig = findViewById(R.id.bt_start_config);
        // A view keeps only one click listener, so the NoDoubleClickListener set below replaces
        // this one. Button taps therefore reach subsetStudy, never onClick.
        nextConfig.setOnClickListener(this);
        // The button starts greyed out and disabled until the box is ticked.
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);

        nextConfig.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                subsetStudy();
            }
        });
        mTitleViewl = findViewById(R.id.title_light_learn);
        // largeClass "1" picks the screen-curtain title, prompt text and voice clip; other values
        // keep the default curtain ones.
        if (largeClass.equals("1")) {
            mTitleViewl.setHead(R.string.add_smart_c_screen);
            tv_choose_type.setText("选择要学习的纱帘;");
            if (SharedpreferencesUtil.get("voice")) {
                mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_65);
                mediaPlayer01.start();
            }
        } else {
            mTitleViewl.setHead(R.string.add_smart_c);
            if (SharedpreferencesUtil.get("voice")) {
                mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_35);
                mediaPlayer01.start();
            }
        }

        mTitleViewl.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                CurtainsStepOneActivity.this.finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }

        });


    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.iv_select_unnor_reveal:
                // The box has already toggled when the click arrives, so isChecked gives the new
                // state. Ticked enables the button and unticked disables it.
                if (selectUnnorReveal.isChecked()) {
                    nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                    nextConfig.setClickable(true);
                    nextConfig.setEnabled(true);
                } else {
                    nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
                    nextConfig.setClickable(false);
                    nextConfig.setEnabled(false);
                }
                break;


            default:
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {

        switch (msg.what) {
            case 164:
                ToastUtil.show(CurtainsStepOneActivity.this, (String) msg.obj);
                break;

            // subsetStudy sends this code on flag 1. The returned data travels on as the
            // serializable "body" extra.
            case 169:
                /*
                 * 开始学习中;
                 * */
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BaseVersion5Entity subsetStudyEntity = (BaseVersion5Entity) msg.obj;
                Intent intent = new Intent(CurtainsStepOneActivity.this, CurtainAndWindowTestActivity.class);
                intent.putExtra("deviceModel", "0");
                intent.putExtra("deviceType", "009");
                intent.putExtra("ziId", ziId);
                intent.putExtra("subtype", largeClass);
                // The addressId extra is passed on under the key addressTypeCode, so it must be
                // present.
                intent.putExtra("addressTypeCode", getIntent().getExtras().get("addressId").toString());

                // isReAddCurtain is always sent, but relatedId only when it is true.
                intent.putExtra("isReAddCurtain", isReAddCurtain);
                if (isReAddCurtain) {
                    intent.putExtra("relatedId", relatedId);

                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("body", subsetStudyEntity.getData());
                intent.putExtras(bundle);
                startActivity(intent);


                break;

            // subsetStudy uses this failure path for both a flag other than 1 and a transport
            // error.
            case 170:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(CurtainsStepOneActivity.this, (String) msg.obj);
                break;

            case Constans.CLOSE_THIS_ACTIVITY:
                CurtainsStepOneActivity.this.finish();
                break;
            default:
                break;
        }
    }


    /*
     * 请求子设备开始学习
     * */
    private void subsetStudy() {
        // Example: largeClass "1" sends {"subtype":1}, while "0" or any other value sends
        // {"subtype":0}.
        if (largeClass.equals("1")) {
            bodyMap = "{\"subtype\":1}";
        } else {
            bodyMap = "{\"subtype\":0}";
        }
        // Case 169 or case 170 dismisses this dialog once the answer arrives.
        initLoadDialog();
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> qMap = new HashMap<>();
        qMap.put("deviceModel", "0");
        qMap.put("deviceType", "009");
        qMap.put("ziId", ziId);
        mNetWorkUtil.requestPostByAsyBody("subset/study?", qMap, bodyMap, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("subsetStudy", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity subsetStudyEntity = JSON.parseObject(result, BaseVersion5Entity.class);

                if (1 == subsetStudyEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(169);
                    msg.obj = subsetStudyEntity;
                    mHandler.sendMessage(msg);


                } else {//请求失败

                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = subsetStudyEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });

    }


    /**
     * Each call creates and shows a new dialog and replaces the stored reference.
     */
    private void initLoadDialog() {

        mLoadingDialog = new LoadingDialog(CurtainsStepOneActivity.this);
        mLoadingDialog.show();
    }

}
