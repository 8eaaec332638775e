/*
 * Runs the first of two steps for teaching a curtain motor new codes. initView reads largeClass,
 * ziId and deviceAddress from the launching intent, shows the heading and picture for largeClass,
 * may play a voice prompt, and keeps the next button disabled until the confirm check box is
 * ticked. Pressing next calls createTestBlind, which posts to the hub and hands the parsed reply
 * to mHandler. callBackUiThread then opens CurtainsReAddTwoActivity with the new open, close and
 * stop codes alongside the old ones from the launching intent, or shows a toast. An EventBusEntity
 * event closes the screen through the same handler.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entitya2.BlindTestEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;

public class CurtainsReAddOneActivity extends BaseActivity {
        private TitleView mTitleViewl;
        private Button nextConfig;
        private MediaPlayer mediaPlayer01;
        private ImageView iv_bg;
        private TextView tv_top_12;
        private CheckBox selectUnnorReveal;
        private String largeClass;
        /**
         * ziId and deviceAddress are sent in the study request and passed on to the next step.
         */
        private String ziId;
        private String deviceAddress;
        private LoadingDialog mLoadingDialog;
        private BlindTestEntity blindTestEntity = new BlindTestEntity();
        /**
         * Posts CLOSE_THIS_ACTIVITY instead of calling finish directly, so the close is handled in
         * callBackUiThread like the other handler messages.
         */
        public void onEventMainThread(EventBusEntity event) {
                Log.e("nettyUtil",event.getMsg());
                Message msg = new Message();
                msg.what=Constans.CLOSE_THIS_ACTIVITY;
                mHandler.sendMessage(msg);

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_curtains_learn);
                initView();
        }

        @Override
        protected void onDestroy() {
                super.onDestroy();
                if (mediaPlayer01 != null){
                    mediaPlayer01.release();
                }

        }
        private void initView() {
                // Each extra is read with toString, so the launching intent must carry largeClass,
                // ziId and deviceAddress here, and isFirst, relatedId, openCode, closeCode and
                // stopCode for the success path.
                largeClass=getIntent().getExtras().get("largeClass").toString();
                ziId=getIntent().getExtras().get("ziId").toString();
                deviceAddress=getIntent().getExtras().get("deviceAddress").toString();
                tv_top_12 = (TextView) findViewById(R.id.tv_top_12);
                selectUnnorReveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
                selectUnnorReveal.setOnClickListener(this);
                iv_bg=(ImageView)findViewById(R.id.iv_bg);
                nextConfig = (Button) findViewById(R.id.bt_start_config);
                // The NoDoubleClickListener set below replaces this listener, so presses of the
                // next button reach createTestBlind and not onClick.
                nextConfig.setOnClickListener(this);
                // The button starts grey and disabled; only ticking selectUnnorReveal in onClick
                // enables it.
                nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
                nextConfig.setClickable(false);
                nextConfig.setEnabled(false);
                nextConfig.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                                createTestBlind();
                        }
                });
                mTitleViewl = (TitleView) findViewById(R.id.title_light_learn);
                // "1" selects the screen heading, the gauze picture and recording_65; any other
                // value keeps the layout's picture and uses add_smart_c with recording_35. The
                // prompt plays only when the "voice" preference is true, so mediaPlayer01 may stay
                // null.
                if (largeClass.equals("1")){
                        mTitleViewl.setHead(R.string.add_smart_c_screen);
                        iv_bg.setImageDrawable(getResources().getDrawable(R.drawable.pic_gauze_learn01));
                        if (SharedpreferencesUtil.get("voice")){
                            mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_65);
                            mediaPlayer01.start();
                        }
                }else {
                        mTitleViewl.setHead(R.string.add_smart_c);
                        if (SharedpreferencesUtil.get("voice")){
                            mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_35);
                            mediaPlayer01.start();
                        }
                }
                //标题栏的监听
                mTitleViewl.setTitleListener(new OnTitleItemClickListener() {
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
                // Fixed step counter; this screen is the first of two.
                tv_top_12.setText("1/2");
        }

        /**
         * 点击事件的处理
         */
        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                        case R.id.iv_select_unnor_reveal:
                                // Reads the box state after the click has toggled it, so ticking
                                // gives the button the active background and enables it, and
                                // unticking greys and disables it again.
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

        /** Asks the hub for the codes of the new curtain motor (open, close, stop) to teach it. */
        private void createTestBlind(){
                NetWorkUtil netWorkUtil = NetWorkUtil.instans();
                HashMap<String, Object> params = new HashMap<String, Object>();
                // deviceModel "0" and deviceType "009" are sent as fixed values together with the
                // hub id and the device address.
                params.put("deviceModel", "0");
                params.put("deviceType", "009");
                params.put("ziId", ziId);
                params.put("addressId", deviceAddress);
                // largeClass is inserted into the body without quotes, so it must be a JSON
                // literal; "1" gives the body {"subtype":1}.
                netWorkUtil.requestPostByAsyBody("subset/study?", params, "{\"subtype\":" + largeClass + "}", new NetWorkUtil.ReqCallBack() {
                        @Override
                        public void onSuccess(String result) {
                                Log.i("createTestBlind", "CurtainsReAddOneActivity onSuccess()" + result);
                                BlindTestEntity entity = JSON.parseObject(result, BlindTestEntity.class);
                                // A reply flag of 1 sends CREATE_TEST_BLIND_SUCCESS carrying the
                                // whole entity. Any other flag sends CREATE_TEST_BLIND_FAIL
                                // carrying the reply's message string, the same type that onFail
                                // sends, and callBackUiThread casts it to String.
                                Message msg = mHandler.obtainMessage(1 == entity.getFlag() ? Constans.CREATE_TEST_BLIND_SUCCESS : Constans.CREATE_TEST_BLIND_FAIL);
                                msg.obj = 1 == entity.getFlag() ? entity : entity.getMsg();
                                mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFail(String error) {
                                Message msg = mHandler.obtainMessage(Constans.CREATE_TEST_BLIND_FAIL);
                                msg.obj = error;
                                mHandler.sendMessage(msg);
                        }
                });
        }
        @Override
        public void onResume() {
                super.onResume();
                // Runs on every return to the screen, so after coming back from step two the box
                // must be ticked again before next can be pressed.
                selectUnnorReveal.setChecked(false);
                nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
                nextConfig.setClickable(false);
                nextConfig.setEnabled(false);
        }
        /**
         * 调用主线程
         */
        @Override
        public void callBackUiThread(Message msg) {

                switch (msg.what) {
                        case Constans.CREATE_TEST_BLIND_SUCCESS:
                                blindTestEntity = (BlindTestEntity) msg.obj;
                                Intent intent = new Intent(this, CurtainsReAddTwoActivity.class);
                                // All three codes must be present to continue; a reply missing any
                                // of them shows the retry toast and the user stays on this screen.
                                if (blindTestEntity != null && blindTestEntity.getObj().getOpenCode() != null && blindTestEntity.getObj().getCloseCode() != null && blindTestEntity.getObj().getStopCode() != null) {
                                        intent.putExtra("openCode", blindTestEntity.getObj().getOpenCode());
                                        intent.putExtra("closeCode", blindTestEntity.getObj().getCloseCode());
                                        intent.putExtra("stopCode", blindTestEntity.getObj().getStopCode());
                                        intent.putExtra("codePid", blindTestEntity.getObj().getCodePid());
                                        intent.putExtra("addressId", blindTestEntity.getObj().getAddressId());
                                        intent.putExtra("pid", blindTestEntity.getObj().getPid());
                                        intent.putExtra("ziId", ziId);
                                        intent.putExtra("isFirst", getIntent().getExtras().get("isFirst").toString());
                                        intent.putExtra("deviceAddress", deviceAddress);
                                        intent.putExtra("largeClass", largeClass);
                                        // The incoming openCode, closeCode and stopCode are
                                        // forwarded under keys ending in 1, so the next step
                                        // receives both the old codes and the new ones from the
                                        // reply.
                                        intent.putExtra("relatedId",getIntent().getExtras().get("relatedId").toString());
                                        intent.putExtra("openCode1",getIntent().getExtras().get("openCode").toString());
                                        intent.putExtra("closeCode1",getIntent().getExtras().get("closeCode").toString());
                                        intent.putExtra("stopCode1",getIntent().getExtras().get("stopCode").toString());
                                        startActivity(intent);
                                        // Releasing the player here stops the prompt while step
                                        // two is shown.
                                        if (mediaPlayer01 != null){
                                                mediaPlayer01.release();
                                        }

                                } else {
                                        Toast.makeText(this,"匹配未成功，请重试",Toast.LENGTH_SHORT).show();
                                }
                                break;
                        case Constans.CREATE_TEST_BLIND_FAIL:
                                // Shows either the reply's msg or the error text from onFail.
                                ToastUtil.show(this, (String)msg.obj);
                                break;
                        case Constans.CLOSE_THIS_ACTIVITY:
                                finish();
                                break;
                    default:
                        break;
                }
        }
}
