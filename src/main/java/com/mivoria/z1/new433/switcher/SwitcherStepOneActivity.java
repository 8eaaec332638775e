/*
 * Walks the user through the first pairing step for a switch, socket or 485 panel, depending on
 * the deviceType and largeClass extras. For largeClass "3" or "5", it sends a search request and
 * starts a once-per-second countdown through mHandler. Results arrive as YblLightEvent messages,
 * which fill mNettyEntities and set isSearchEnd. Each countdown tick checks those fields and opens
 * SwitcherStepTwoActivity with the found entity. Otherwise a confirmation check box gates the next
 * button. That button opens the 485 code screen, repeats the search, or calls subset/study, whose
 * result is posted back to mHandler as what 169 or 170. Leaving the foreground sends the search
 * request again with type "301".
 */
package com.mivoria.z1.new433.switcher;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.database.entity.entity4.YblLightEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.BlindTestEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.panel485.Panel485SetCodeActivity;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class SwitcherStepOneActivity extends BaseActivity {
    private CheckBox selectUnnorReveal;
    private Button nextConfig;
    private MediaPlayer mediaPlayer01;
    private TitleView mTitleView; // 标题
    private LinearLayout ll_bootom,ll_check;
    private TextView tv_top_12, tv_chazuo, tv_chazuo_wait;
    private ImageView iv_bg;
    private YblEntity nettyEntity;
    /**
     * Search hits accepted from YblLightEvent. The first accepted entity ends the search, so in
     * practice this holds at most one entry. contains() depends on YblEntity's equals and
     * hashCode.
     */
    private Set<YblEntity> mNettyEntities = new LinkedHashSet<>();
    private LoadingDialog mLoadingDialog;
    private StateButton mStateButton;
    private String ziId;
    private String largeClass, deviceAddress;
    private BlindTestEntity blindTestEntity = new BlindTestEntity();
    /**
     * Sent unchanged as the request body of subset/study: an empty JSON object.
     */
    private String bodyMap = "{}";
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        // The event only queues CLOSE_THIS_ACTIVITY; callBackUiThread then calls finish().
        Message message = new Message();
        message.what = Constans.CLOSE_THIS_ACTIVITY;
        mHandler.sendMessage(message);

    }

    public void onEventMainThread(YblLightEvent event) {
         // Once a hit is accepted or the server reports completion, later events are dropped until
         // the retry button clears isSearchEnd.
         if(isSearchEnd)return;
        String msg = event.getMsg();
        Log.e("nettyUtil", msg+msg.length());
        // A completion message ends the search even with no hit. The countdown then keeps ticking
        // with an empty set until it reaches its last tick and shows the retry button.
        if (msg.equals("搜索完成")){
            isSearchEnd = true;
        }else if(msg.length()<188){
            // nettyEntity always holds the last parsed entity, even one of another type. Because
            // the search stops right after an accepted entity, the value handed to step two is the
            // accepted one.
            nettyEntity = JSON.parseObject(msg, YblEntity.class);
            if (mNettyEntities.contains(nettyEntity)) {
                ToastUtil.show(this, "发现一个重复的控制器");
            }
            // Only entities of type "01" or "1f" are accepted. A duplicate still triggers the
            // toast above, and the set keeps one copy.
            if(nettyEntity.getYblType().equals("01")||nettyEntity.getYblType().equals("1f")) {
                mNettyEntities.add(nettyEntity);
            }
            Log.e("nettyUtil", ""+mNettyEntities.size());
           if (mNettyEntities.size()>0){
               isSearchEnd = true;
            }

        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switcher_step_one);
        initView();//初始化控件

    }

    @Override
    public void onResume() {
        super.onResume();
        // The check box and next button are reset every time the screen comes back, so the user
        // has to confirm again.
        selectUnnorReveal.setChecked(false);
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sends the search request with type "301" whenever the activity leaves the foreground,
        // including before it is finished.
        yblSearch("301");
    }

    @Override
    protected void onDestroy() {
    super.onDestroy();
        if (mediaPlayer01!=null)
            mediaPlayer01.release();
    }

    private void initView() {
        // ziId, largeClass and deviceAddress, like deviceType below, must be present as extras; a
        // missing one throws on toString().
        ziId = getIntent().getExtras().get("ziId").toString();
        largeClass = getIntent().getExtras().get("largeClass").toString();
        deviceAddress = getIntent().getExtras().get("deviceAddress").toString();
        selectUnnorReveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        selectUnnorReveal.setOnClickListener(this);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        ll_bootom = (LinearLayout) findViewById(R.id.linearLayout);
        ll_check = (LinearLayout)  findViewById(R.id.tv_top);
        tv_chazuo = (TextView)  findViewById(R.id.tv_chazuo);
        tv_top_12 = (TextView)  findViewById(R.id.tv_top_12);
        tv_chazuo_wait = (TextView)  findViewById(R.id.tv_chazuo_wait);
        mStateButton = (StateButton) findViewById(R.id.bt_sec);
        nextConfig = (Button) findViewById(R.id.bt_start_config);
        nextConfig.setOnClickListener(this);
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);//默认不可点击 ，后面判断了类型再修改
        nextConfig.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // For a 485 panel (deviceType "042"), the flow moves to the code-setting screen.
                // That needs the code, deviceId and deviceModel extras, and this screen closes.
                if(getIntent().getExtras().get("deviceType").toString().equals("042")) { // 485板
                    Intent intent =new Intent(SwitcherStepOneActivity.this,
                            Panel485SetCodeActivity.class);
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("deviceType","042" );
                    intent.putExtra("largeClass","5" );
                    intent.putExtra("isFirst", "1");
                    intent.putExtra("deviceAddress", deviceAddress);
                    intent.putExtra("plugType","0" );
                    intent.putExtra("addressId", deviceAddress);
                    intent.putExtra("code",getIntent().getExtras().get("code").toString());
                    intent.putExtra("deviceId",getIntent().getExtras().get("deviceId").toString());
                    intent.putExtra("deviceModel",getIntent().getExtras().get("deviceModel").toString());
                    intent.putExtra("codeList",getIntent().getStringArrayListExtra("codeList"));
                    startActivity(intent);
                    finish();
                }else if (largeClass.equals("3")||largeClass.equals("5")){
                    sec = 60;
                    isSearchEnd = false;
                    mStateButton.setText(getResources().getString(R.string.sec_30,sec));
                    mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
                    ll_bootom.setVisibility(View.INVISIBLE);
                    yblSearch("3");
                    mStateButton.setVisibility(View.VISIBLE);

                }else {

                    // Other device kinds call subset/study; the reply comes back through mHandler
                    // as 169 or 170.
                    subsetStudy();
                }


            }
        });

        mTitleView = (TitleView) findViewById(R.id.title_light_learn);
        mTitleView.setHeadColor(0xFF000000);
        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        // The voice prompt plays only when the "voice" preference is on, and never for the socket
        // search flow (largeClass "3" or "5").
        if (SharedpreferencesUtil.get("voice")&&!largeClass.equals("3")&&!largeClass.equals("5") ) {
            mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_100);
            mediaPlayer01.start();
        }
        // The checks run in order. A 485 panel is picked by deviceType and deviceModel, and
        // deviceModel is read only when deviceType is "042". Then largeClass "0" is a plain
        // socket, "3" or "5" starts the automatic search, and any other value shows the wall
        // socket screen.
        if(getIntent().getExtras().get("deviceType").toString().equals("042")
                &&getIntent().getExtras().get("deviceModel").toString().equals("0")) {
            mTitleView.setHead("添加设备");
            tv_chazuo.setText("长按每个面板左侧第一个开关键20秒");
            tv_chazuo_wait.setText("等待指示灯闪烁");
            tv_top_12.setVisibility(View.GONE);
            iv_bg.setImageDrawable(this.getResources().getDrawable(
                    R.drawable.pic_add_485));
        }else if(getIntent().getExtras().get("deviceType").toString().equals("042")
                &&getIntent().getExtras().get("deviceModel").toString().equals("1")) {
            mTitleView.setHead("添加设备");
            tv_chazuo.setText("先拔掉其他面板线路，保留要添加面板的\n线路，后去设置序号（地址码）");
            tv_chazuo_wait.setVisibility(View.GONE);
            tv_top_12.setVisibility(View.GONE);

            iv_bg.setImageDrawable(this.getResources().getDrawable(
                    R.drawable.pic_add_485_1));
        }else if (largeClass.equals("0")){
                mTitleView.setHead(R.string.Add_socket);
            }  else  if(largeClass.equals("3")||largeClass.equals("5") ){
            // The search starts right away, and the countdown uses the initial value of 60 for
            // sec. The check box row and next button are hidden, so the next button only reappears
            // when the countdown runs out.
            yblSearch("3");
            mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
                mTitleView.setHead("添加设备");
                    ll_bootom.setVisibility(View.INVISIBLE);
                    ll_check.setVisibility(View.INVISIBLE);
                    nextConfig.setVisibility(View.GONE);
                mStateButton.setVisibility(View.VISIBLE);

                tv_chazuo.setText("按一下智能插座上的开关键");
                tv_chazuo_wait.setText("并等待匹配");
                iv_bg.setImageDrawable(this.getResources().getDrawable(
                        R.drawable.pic_manual_add_socket));
            } else {
                mTitleView.setHead(R.string.Add_Wall_socket);
                iv_bg.setImageDrawable(this.getResources().getDrawable(
                        R.drawable.pic_wallsocket));

            }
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
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_select_unnor_reveal:
                // The next button's state follows the check box's state after the tap.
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
    /**
     * The countdown shares these two fields with the event handler and the retry branch. Both are
     * reset on retry.
     */
    private int sec = 60 ;
    private boolean isSearchEnd = false;
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.CLOSE_THIS_ACTIVITY: //退出
                finish();
                break;
            case Constans.UPDATE_SEC://倒计时
                // One tick per second. Starting at 60, ticks with sec from 60 down to 2 each
                // decrement and reschedule, and the tick with sec equal to 1 takes the final
                // branch, about 60 ticks in all. A hit found earlier stops the countdown on the
                // next tick.
                if(sec >1) {
                    // The hit is passed to step two. The starting intent must carry addressId,
                    // isFirst and plugType; name is copied only when present.
                    if (isSearchEnd&& mNettyEntities.size()>0){
                        Intent intent=new Intent(SwitcherStepOneActivity.this,
                                SwitcherStepTwoActivity.class);
                        intent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                        intent.putExtra("offInfrared", "");
                        intent.putExtra("onInfrared", "");
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("isFirst", getIntent().getExtras().get("isFirst").toString());
                        intent.putExtra("deviceAddress",  deviceAddress);// 设备码
                        intent.putExtra("plugType", getIntent().getExtras().get("plugType").toString());
                        intent.putExtra("largeClass",largeClass);
                        if (getIntent().getExtras().get("name")!=null){
                            intent.putExtra("name",getIntent().getExtras().get("name").toString());
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("body",nettyEntity);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }else {
                        sec = sec - 1;
                        mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
                        mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                    }
                }else {//倒计时结束
                    // Final tick: move on if a hit arrived, otherwise show the bottom row again
                    // with an enabled retry button.
                    if ( mNettyEntities.size()>0){
                        Intent intent=new Intent(SwitcherStepOneActivity.this,
                                SwitcherStepTwoActivity.class);
                        intent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                        intent.putExtra("offInfrared", "");
                        intent.putExtra("onInfrared", "");
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("isFirst", getIntent().getExtras().get("isFirst").toString());
                        intent.putExtra("deviceAddress",  deviceAddress);// 设备码
                        intent.putExtra("plugType", getIntent().getExtras().get("plugType").toString());
                        intent.putExtra("largeClass",largeClass);
                        if (getIntent().getExtras().get("name")!=null){
                            intent.putExtra("name",getIntent().getExtras().get("name").toString());
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("body",nettyEntity);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }else {
                        ll_bootom.setVisibility(View.VISIBLE);
                        mStateButton.setVisibility(View.GONE);
                        nextConfig.setVisibility(View.VISIBLE);
                        nextConfig.setText("重试");
                        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                        nextConfig.setClickable(true);
                        nextConfig.setEnabled(true);
                    }

                }
                break;

            // subset/study succeeded with flag 1. The same extras as the search path are sent, but
            // "body" is the server's data instead of nettyEntity. The voice player is released and
            // this screen stays open.
            case 169:// 匹配设备成功
                if (mLoadingDialog!=null&&mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                BaseVersion5Entity body=(BaseVersion5Entity)msg.obj;
                Intent intent=new Intent(SwitcherStepOneActivity.this,
                        SwitcherStepTwoActivity.class);
                intent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                intent.putExtra("offInfrared", "");
                intent.putExtra("onInfrared", "");
                intent.putExtra("ziId", ziId);
                intent.putExtra("isFirst", getIntent().getExtras().get("isFirst").toString());
                intent.putExtra("deviceAddress",  deviceAddress);// 设备码
                intent.putExtra("plugType", getIntent().getExtras().get("plugType").toString());
                intent.putExtra("largeClass",largeClass);
                if (getIntent().getExtras().get("name")!=null){
                    intent.putExtra("name",getIntent().getExtras().get("name").toString());
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("body",body.getData());
                intent.putExtras(bundle);
                startActivity(intent);
                if (mediaPlayer01!=null)
                    mediaPlayer01.release();
                break;

            // Shows the server's failure message or the request error text posted by subsetStudy.
            case 170:// 匹配设备失败
                if (mLoadingDialog!=null&&mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 164:
                if (mLoadingDialog!=null&&mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                ToastUtil.show(this,(String) msg.obj);
                break;
            default:
                break;
        }
    }

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }
    private void subsetStudy() {
        // The loading dialog opened here is closed by the 169 or 170 case.
        initLoadDialog();
        NetWorkUtil mNetWorkUtils = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceModel", largeClass);
        map.put("deviceType", "010");//设备类型 010
        map.put("ziId", ziId);
        mNetWorkUtils.requestPostByAsyBody("subset/study?", map, bodyMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetStudy", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity mBaseEntity = JSON.parseObject(result, BaseVersion5Entity.class);
                // A flag of 1 means success. Any other flag, like a request failure, is reported
                // as 170 with a message string.
                if (1 == mBaseEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(169 );//成功
                    message.obj = mBaseEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(170 );//失败
                    message.obj = mBaseEntity.getMsg();
                    mHandler.sendMessage(message);
                }

            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(170 );//失败
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }
    /**
     * Posts ziId and the given type to the search endpoint. The results themselves arrive as
     * YblLightEvent, not in this callback, which only logs them.
     */
    private void yblSearch(String type) {//参数：ziId、type (智能插座：3)
        NetWorkUtil mNetWorkUtils = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        map.put("type", type);
        mNetWorkUtils.requestPostByAsynewApi("subset/light/ybl/search?", map,
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("yblSearch", "onSuccess()" + result);

                    }

                    @Override
                    public void onFail(String error) {
                        // A failure is posted as what 288. callBackUiThread has no case for it, so
                        // it goes to the default branch.
                        Message message = mHandler.obtainMessage(288);
                        message.obj = error;
                        mHandler.sendMessage(message);
                    }
                });
    }
}
