/*
 * Lets the user choose a light subtype for a sub-device and hands the choice back to the calling
 * screen with result code 1009. The user either taps one of eight image tiles (codes "0" to "7")
 * or types a custom type name (code "254"). Without a deviceId extra the choice is returned at
 * once; with one, subsetModify first posts it to the subset/modify endpoint. Network replies come
 * back as handler messages 71 and 72, which callBackUiThread turns into either a result holding
 * the server's subtype and name, or a toast. The lightType field is the selection state shared by
 * the click handlers, the dialog callback and the request.
 */
package com.mivoria.z1.version5.light;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.fragment.ClothesHangerFragment;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;

public class ModifyLightTypeActivity extends BaseActivity {
    private Button mButton;
    private RelativeLayout rl_light_type;
    /**
     * Eight clickable tiles, one per subtype code "0" to "7" in declaration order; each has a
     * matching mark in the next field list.
     */
    private ImageView dengGuangIv,tongDengIv,dengDaiIv,sheDengIv,biDengIv,diaoDengIv,langDengIv,paqiIv;
    /**
     * Check marks paired with the tiles above; after any tile tap, onClick leaves only the tapped
     * tile's mark visible, so that mark mirrors lightType.
     */
    private ImageView dengGuangMark,tongDengMark,dengDaiMark,sheDengMark,biDengMark,diaoDengMark,langDengMark,paqiMark;
    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;
    /**
     * Currently chosen subtype code, where "254" stands for a custom-named type. initView always
     * overwrites this default from the lightType extra; after that, onClick and the dialog
     * callback change it, and subsetModify sends it as subtype.
     */
    private String lightType = "254";
    /**
     * ziId is sent with every request. deviceId is set only when that extra exists, but the
     * routing checks in onClick read the extra again rather than this field.
     */
    private String ziId,deviceId;
    private String deviceModel;
    /**
     * Creates a fresh LoadingDialog on each call and shows it at once, replacing any earlier
     * reference; callBackUiThread dismisses whichever dialog the field holds at that time.
     */
    private void initLoadDialog(){
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_light_type);
        // initView must run before initListener, because the listeners are attached to the views
        // that initView looks up.
        initView();
        initListener();
    }
    private void initView(){
        // The lightType, ziId and deviceModel extras are read with toString(), so a missing one
        // throws NullPointerException and the screen cannot open; only deviceId is optional.
        lightType = getIntent().getExtras().get("lightType").toString();
        ziId = getIntent().getExtras().get("ziId").toString();
        if (getIntent().getExtras().get("deviceId")!=null){
            deviceId = getIntent().getExtras().get("deviceId").toString();
        }
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        mButton = (Button)findViewById(R.id.bt_sure_config);
        rl_light_type = (RelativeLayout)findViewById(R.id.rl_light_type);
        dengGuangIv = (ImageView)findViewById(R.id.iv_deng_guang);
        tongDengIv = (ImageView)findViewById(R.id.iv_tong_deng);
        dengDaiIv = (ImageView)findViewById(R.id.iv_deng_dai);
        sheDengIv = (ImageView)findViewById(R.id.iv_she_deng);
        biDengIv = (ImageView)findViewById(R.id.iv_bi_deng);
        diaoDengIv = (ImageView)findViewById(R.id.iv_diao_deng);
        langDengIv = (ImageView)findViewById(R.id.iv_lang_deng);
        paqiIv = (ImageView)findViewById(R.id.iv_pai_qi);

        dengGuangMark = (ImageView)findViewById(R.id.iv_deng_guang_mark);
        tongDengMark = (ImageView)findViewById(R.id.iv_tong_deng_mark);
        dengDaiMark = (ImageView)findViewById(R.id.iv_deng_dai_mark);
        sheDengMark = (ImageView)findViewById(R.id.iv_she_deng_mark);
        biDengMark = (ImageView)findViewById(R.id.iv_bi_deng_mark);
        diaoDengMark = (ImageView)findViewById(R.id.iv_diao_deng_mark);
        langDengMark = (ImageView)findViewById(R.id.iv_lang_deng_mark);
        paqiMark = (ImageView)findViewById(R.id.iv_pai_qi_mark);

        mTitleView = (TitleView)findViewById(R.id.title_type_light);
        mTitleView.setHead("修改类型");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                // Back closes the screen without calling setResult, so the caller gets
                // RESULT_CANCELED and the selection is dropped.
                finish();
            }
        });
        // Shows the mark for the incoming code. Any other value, such as "254", matches no case,
        // so no mark is made visible here.
        switch (lightType){
            case "0":
                dengGuangMark.setVisibility(View.VISIBLE);
                break;
            case "1":
                tongDengMark.setVisibility(View.VISIBLE);
                break;
            case "2":
                dengDaiMark.setVisibility(View.VISIBLE);
                break;
            case "3":
                sheDengMark.setVisibility(View.VISIBLE);
                break;
            case "4":
                biDengMark.setVisibility(View.VISIBLE);
                break;
            case "5":
                diaoDengMark.setVisibility(View.VISIBLE);
                break;
            case "6":
                langDengMark.setVisibility(View.VISIBLE);
                break;
            case "7":
                paqiMark.setVisibility(View.VISIBLE);
                break;
        }
    }
    private void initListener(){
        // The activity itself is the listener, so taps on the tiles, the confirm button and the
        // custom-type row all land in onClick.
        dengGuangIv.setOnClickListener(this);
        tongDengIv.setOnClickListener(this);
        dengDaiIv.setOnClickListener(this);
        sheDengIv.setOnClickListener(this);
        biDengIv.setOnClickListener(this);
        diaoDengIv.setOnClickListener(this);
        langDengIv.setOnClickListener(this);
        paqiIv.setOnClickListener(this);

        mButton.setOnClickListener(this);
        rl_light_type.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_sure_config:
                // Without a deviceId nothing is sent: the current code goes back under result code
                // 1009 with no lightName extra. With one, subsetModify gets an empty name, so the
                // request carries no name key.
                if (getIntent().getExtras().get("deviceId")==null){
                    Intent intent = new Intent(ModifyLightTypeActivity.this, LightTestAndModifyActivity.class);
                    intent.putExtra("lightType",lightType);
                    setResult(1009, intent);
                    finish();
                }else{
                    subsetModify("");
                }
                break;
            case R.id.iv_deng_guang:
                // Each tile case sets its code and hides every other mark. For example, tapping
                // iv_she_deng sets "3" and leaves only sheDengMark visible.
                lightType = "0";
                dengGuangMark.setVisibility(View.VISIBLE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);

                break;
            case R.id.iv_tong_deng:
                lightType = "1";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.VISIBLE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);

                break;
            case R.id.iv_deng_dai:
                lightType = "2";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.VISIBLE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);

                break;
            case R.id.iv_she_deng:
                lightType = "3";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.VISIBLE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);

                break;
            case R.id.iv_bi_deng:
                lightType = "4";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.VISIBLE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);

                break;
            case R.id.iv_diao_deng:
                lightType = "5";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.VISIBLE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);

                break;
            case R.id.iv_lang_deng:
                lightType = "6";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.VISIBLE);
                paqiMark.setVisibility(View.GONE);

                break;
            case R.id.iv_pai_qi:
                lightType = "7";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.VISIBLE);

                break;
            case R.id.rl_light_type:
                // Opens a name dialog for a custom type. The callback acts only on id 1; any other
                // id does nothing.
                final RenameNameDialog dialog = new RenameNameDialog(ModifyLightTypeActivity.this, new Callback1() {
                    @Override
                    public void callback(int id, String name) {
                        //判断对话框按钮的点击事件
                        if (id == 1) {
                            // A name that is blank after trimming is ignored. The untrimmed name
                            // is what gets sent or returned, so " lamp " keeps its spaces.
                            if(TextUtils.isEmpty(name.trim())){
                                return;
                            }
                            // lightType becomes "254" before either branch runs. It keeps that
                            // value whatever the request's outcome, and the tile marks are not
                            // changed here.
                            lightType = "254";
                            if (getIntent().getExtras().get("deviceId")!=null){
                                subsetModify(name);
                            }else{
                                // Returns both the code and the typed name under result code 1009
                                // without contacting the server.
                                Intent intent = new Intent(ModifyLightTypeActivity.this, LightTestAndModifyActivity.class);
                                intent.putExtra("lightType",lightType);
                                intent.putExtra("lightName",name);
                                setResult(1009,intent);
                                finish();
                            }


                        }
                    }
                });
                dialog.setHintName("");
                dialog.setContent("设置设备类型名称");
                dialog.setMaxEms(10);
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.save);
                dialog.setCancelable(false);
                dialog.show();
                break;
        }
    }
    //修改subSet属性
    private void subsetModify(String name) {
        //弹出加载框
        initLoadDialog();
        // The request fields come from the intent extras and the current lightType; deviceType is
        // fixed to "008" on every call.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", "008");
        map.put("subtype", lightType);
        map.put("ziId", ziId);
        // name is included only when non-empty, so the confirm-button path, which passes an empty
        // string, sends no name key at all.
        if (!TextUtils.isEmpty(name)){
            map.put("name", name);
        }
        // Posts the map with a literal "{}" body to the subset/modify? path; the reply arrives in
        // exactly one of the two callbacks below.
        util.requestPostByAsyBody("subset/modify?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                // 获取的数据是String类型
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                // Only flag 1 counts as success and sends the whole entity as message 71. Any
                // other flag sends the server's msg text as 72, the same code used for transport
                // failures.
                BaseVersion5Entity mBaseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == mBaseVersion5Entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(71);
                    msg.obj = mBaseVersion5Entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(72);
                    msg.obj = mBaseVersion5Entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                // Transport failures share code 72 with rejected requests, so both end as a toast
                // with the given text.
                Message msg = mHandler.obtainMessage(72);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }
    @Override
    public void callBackUiThread(Message msg) {
        // Codes 71 and 72 match those posted by subsetModify. Each case dismisses the loading
        // dialog first if it is still showing.
        switch (msg.what){
            case 71:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BaseVersion5Entity mBaseVersion5Entity = (BaseVersion5Entity)msg.obj;
                // The Intent's target class only carries the extras handed back by setResult. Both
                // values come from the reply's data, not from the local lightType or the typed
                // name.
                Intent intent = new Intent(ModifyLightTypeActivity.this, ClothesHangerFragment.class);
                intent.putExtra("lightType",mBaseVersion5Entity.getData().getSubType());
                intent.putExtra("lightName",mBaseVersion5Entity.getData().getName());
                setResult(1009, intent);
                finish();
                break;
            case 72:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // On failure the activity stays open with the current lightType, so the user can
                // confirm again and resend.
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }
}
