/*
 * Walks the user through a brand's list of infrared remote codes, one code at a time, so they can
 * watch the appliance react and confirm which code works. On create it requests the code list for
 * the intent's device type and brand. Each navigation step (up or down arrow, the long-click text,
 * or a typed number) then sends one code through searchRound for the device given by ziId. Network
 * callbacks post Messages to mHandler, and callBackUiThread switches on their what codes to update
 * the totals, dismiss the loading dialog or show errors. Confirming opens a per-device try-out
 * screen with the raw list JSON and the current position. The fields currentIndex and totalIndex
 * are shared by every navigation path and by the ThreadSearch loop.
 */
package com.mivoria.z1.devicea2.fana2;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entitya2.RomoteListA2Entity;
import com.mivoria.z1.device.airconditioner.AirhandFailActivity;
import com.mivoria.z1.devicea2.aira2.AirTryA2Activity;
import com.mivoria.z1.devicea2.sweepa2.SweepTryA2Activity;
import com.mivoria.z1.devicea2.tva2.TvOneTryA2Activity;
import com.mivoria.z1.devicea2.tva2.TvTryA2Activity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FanMatchA2Activity extends BaseActivity {
    private TextView mDeclare;
    private TextView lossAuto;
    private String mBrand;
    private String mGroup;
    private List<String> mBrandList;
    private List<String> mGroupList;
    private LoadingDialog mLoadingDialog;
    private TitleView mTitleView;
    private String deviceType;
    private String ziId;
    private TextView currentNumber;
    private TextView totalNumber;
    private TextView longClick;
    private RotateAnimation rotateAnimation;
    private ImageView rotateIv;
    /**
     * Set only by ThreadSearch once it passes the last code, and checked at the top of each loop
     * pass so the loop breaks.
     */
    private boolean b_stop_flag;
    /**
     * Value 1 matches the literal case 1 in callBackUiThread, which sends the code at
     * currentIndex.
     */
    public final int MESSAGE_SEARCH_PROGRESS = 1;
    public final int MESSAGE_SEARCH_COMPLETE = 2;
    private MediaPlayer mediaPlayer01;
    //震动持续时间
    private long pattern[] = {30, 400, 30, 400};
    /**
     * currentIndex is a 1-based position in mRoundListEntities, and 0 means no code has been sent
     * yet. totalIndex is the list size and stays 0 until the list request succeeds.
     */
    private int currentIndex = 0, totalIndex;
    private LinearLayout ll_current_number;
    private ImageView iv_fan_match_up, iv_fan_match_down;
    private Button sureBt;
    /**
     * Replaced by the server's list in callBackUiThread, and searchRound reads element index - 1
     * from it.
     */
    private List<RomoteListA2Entity.ObjEntity.RoundListEntity> mRoundListEntities = new ArrayList<>();
    private static long lastClickTime ;
    private static long actionUpTime ;
    private boolean isActionUp = false;
    /**
     * Raw JSON body of the list request, forwarded unparsed to the try-out screens. It stays null
     * until that request returns.
     */
    private String allData;
    private boolean b_first;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first, because it reads deviceType and ziId from the intent, which the
        // list request below needs. initListener depends on the views it finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_match);
        initView();
        initListener();
        getRoundInfoByBrandId(deviceType);
    }
    /**
     * Any EventBusEntity closes this screen whatever its content. The close goes through a
     * CLOSE_THIS_ACTIVITY message rather than calling finish() directly.
     */
    public void onEventMainThread(EventBusEntity entity) {
        Log.e("nettyUtil", entity.getMsg());
        Message msg = new Message();
        msg.what = Constans.CLOSE_THIS_ACTIVITY;
        mHandler.sendMessage(msg);
    }
    private void initView() {
        // Both extras must be present, since toString() is called on them directly.
        deviceType = getIntent().getExtras().get("deviceType").toString();
        ziId = getIntent().getExtras().get("ziId").toString();
        mDeclare = (TextView) findViewById(R.id.tv_declare);
        lossAuto = (TextView) findViewById(R.id.bt_loss_auto);
        currentNumber = (TextView) findViewById(R.id.tv_current_number);
        totalNumber = (TextView) findViewById(R.id.tv_total_number);

        ll_current_number = (LinearLayout) findViewById(R.id.ll_current_number);
        iv_fan_match_up = (ImageView) findViewById(R.id.iv_fan_match_up);
        iv_fan_match_down = (ImageView) findViewById(R.id.iv_fan_match_down);
        // Starts at 0 to match currentIndex before any code is sent.
        currentNumber.setText("0");

        rotateIv = (ImageView) findViewById(R.id.iv_rotate);
        longClick = (TextView) findViewById(R.id.tv_long_click);
        sureBt = (Button) findViewById(R.id.bt_sure_config);
        mTitleView = (TitleView) findViewById(R.id.title_fan_match);
        mTitleView.setHead(R.string.match_remote);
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
        // Prompt text depends on the device type code. A code with no case here, such as "003",
        // keeps the layout's default text.
        switch (deviceType) {
            case "005":
                mDeclare.setText("等待扫地机被打开，点击确定");
                break;
            case "001":
                mDeclare.setText("等待空调被打开，点击确定");
                break;
            case "006":
                mDeclare.setText("观察机顶盒音量增加，点击确定");
                break;
            case "004":
                mDeclare.setText("观察电视音量增加，点击确定");
                break;
            case "029":
                mDeclare.setText("等待净化器被打开，点击确定");
                break;
            case "028":
                mDeclare.setText("等待投影仪被打开，点击确定");
                break;
            case "057":
                mDeclare.setText("观察独立空调被打开，点击确定");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer01 != null) {
            mediaPlayer01.release();
        }
    }

    private void initListener() {
        // These five views are all routed to onClick, which tells them apart by view id.
        sureBt.setOnClickListener(this);
        iv_fan_match_up.setOnClickListener(this);
        iv_fan_match_down.setOnClickListener(this);
        lossAuto.setOnClickListener(this);
        ll_current_number.setOnClickListener(this);

        // On the first tap (currentIndex 0), the text becomes "next" and the down arrow and
        // confirm button appear. Every tap then advances one position and sends that code. With
        // totalIndex 3, taps send positions 1, 2 and 3, and a fourth tap only shows the "last one"
        // toast.
        longClick.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if (currentIndex == 0) {
                    longClick.setText("下一个");
                    iv_fan_match_down.setVisibility(View.VISIBLE);
                    sureBt.setVisibility(View.VISIBLE);
                }
                // Before the list loads, totalIndex is 0, so a tap here only shows the toast.
                if (currentIndex < totalIndex) {
                    currentIndex++;
                    currentNumber.setText(currentIndex + "");
                    searchRound(currentIndex);
                } else {
                    ToastUtil.show(FanMatchA2Activity.this, "已到最后一个");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Same step as the long-click text, but it does not reveal the down arrow or the confirm
        // button.
        if (i == R.id.iv_fan_match_up) {
            if (currentIndex < totalIndex) {
                currentIndex++;
                currentNumber.setText(currentIndex + "");
                searchRound(currentIndex);
            } else {
                ToastUtil.show(this, "已到最后一个");
            }
        } else if (i == R.id.iv_fan_match_down) {
            // Stops at 1, because position 1 maps to list element 0 and 0 is not a code position.
            if (currentIndex > 1) {
                currentIndex--;
                currentNumber.setText(currentIndex + "");
                searchRound(currentIndex);
            } else {
                ToastUtil.show(this, "已到第一个");
            }
        } else if (i == R.id.ll_current_number) {//输入匹配项
            RenameNameDialog renameDialog = new RenameNameDialog(FanMatchA2Activity.this, new Callback1() {
                @Override
                public void callback(int status, String str) {
                    if (status == 1) {
                        // Only digit strings get through (at most 12, the dialog's limit, so they fit
                        // a long). A value above totalIndex is asked for again and keeps the shown
                        // position and the buttons. A value of 0 keeps the position too and sends
                        // nothing but still reveals them.
                        if (!str.isEmpty() && str.matches("[0-9]+")) {
                            // Clamping before the int cast turns an oversized value such as
                            // 999999999999 into Integer.MAX_VALUE. That is above totalIndex, so it
                            // gets the retry toast instead of wrapping to an unrelated int.
                            int index = (int) Math.min(Long.parseLong(str), Integer.MAX_VALUE);
                            if (index > totalIndex) {
                                ToastUtil.show(FanMatchA2Activity.this, "请输入小于" + totalIndex + "的数字");
                                return;
                            } else if (index >= 1) {
                                currentIndex = index;
                                currentNumber.setText(currentIndex + "");
                                searchRound(currentIndex);
                            }
                            longClick.setText("下一个");
                            iv_fan_match_down.setVisibility(View.VISIBLE);
                            sureBt.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            renameDialog.setMaxEms(12);
            renameDialog.setHintName("输入小于" + totalIndex + "的数字");
            renameDialog.setContent("输入匹配项");
            renameDialog.setCancleBtn(R.string.cancel);
            renameDialog.setSureBtn(R.string.save);
            renameDialog.setCancelable(false);
            renameDialog.show();
        } else if (i == R.id.bt_loss_auto) {
            // Switches to the FanStepOneActivity flow with fanStateTag "0" and the same brand and
            // device extras, then closes this screen. rid is forwarded only when present, since
            // calling toString() on a null extra would throw.
            Intent intent = new Intent(FanMatchA2Activity.this, FanStepOneActivity.class);
            intent.putExtra("brandId", getIntent().getExtras().get("brandId").toString());
            intent.putExtra("brandName", getIntent().getExtras().get("brandName").toString());
            intent.putExtra("fanStateTag", "0");
            intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
            intent.putExtra("deviceType", getIntent().getExtras().get("deviceType").toString());
            if(getIntent().getExtras().get("rid")!=null) {
                intent.putExtra("rid", getIntent().getExtras().get("rid").toString());
            }
            startActivity(intent);
            finish();
        } else if (i == R.id.bt_sure_config) {//确定
            // Maps the device type code to a route number. An unmapped type leaves -1, and the
            // switch below then does nothing.
            int type = -1;
            switch (deviceType) {
                case "005":
                    type = 3;
                    break;
                case "001":
                    type = 0;
                    break;
                case "006":
                    type = 4;
                    break;
                case "004":
                    type = 2;
                    break;
                case "029":
                    type = 6;
                    break;
                case "028":
                    type = 5;
                    break;
                case "003":
                    type = 1;
                    break;
                case "057":
                    type = 7;
                    break;
            }
            // Routes 0 and 7 share one screen, and 5, 1 and 6 share another. Route 2 passes
            // brandId instead of allData, and route 4 also forwards rid when present. currentIndex
            // is passed as it stands, 1-based, and can still be 0 if the buttons were revealed by
            // entering 0 in the dialog. This screen is not finished here, so going back returns to
            // it.
            switch (type) {
                case 0:
                case 7:
                    //配对页面
                    Intent intent01 = new Intent(this, AirTryA2Activity.class);
                    intent01.putExtra("allData", allData);
                    intent01.putExtra("currentIndex", currentIndex);
                    intent01.putExtra("brandName", getIntent().getExtras().get("brandName").toString());
                    intent01.putExtra("ziId", ziId);
                    intent01.putExtra("deviceType", deviceType);
                    startActivity(intent01);
                    break;
                case 4:
                    //配对页面
                    Intent intent04 = new Intent(this, TvOneTryA2Activity.class);
                    intent04.putExtra("allData", allData);
                    intent04.putExtra("currentIndex", currentIndex);
                    intent04.putExtra("brandName", getIntent().getExtras().get("brandName").toString());
                    intent04.putExtra("ziId", ziId);
                    intent04.putExtra("deviceType", deviceType);
                    if(getIntent().getExtras().get("rid")!=null) {
                        intent04.putExtra("rid", getIntent().getExtras().get("rid").toString());
                    }
                    startActivity(intent04);
                    break;
                case 2:
                    //电视
                    Intent intent02 = new Intent(this, TvTryA2Activity.class);
                    intent02.putExtra("currentIndex", currentIndex);
                    intent02.putExtra("brandName", getIntent().getExtras().get("brandName").toString());
                    intent02.putExtra("ziId", ziId);
                    intent02.putExtra("deviceType", deviceType);
                    intent02.putExtra("brandId", getIntent().getExtras().get("brandId").toString());
                    startActivity(intent02);
                    break;
                case 3:
                    //扫地机
                    Intent intent03 = new Intent(this, SweepTryA2Activity.class);
                    intent03.putExtra("allData", allData);
                    intent03.putExtra("currentIndex", currentIndex);
                    intent03.putExtra("brandName", getIntent().getExtras().get("brandName").toString());
                    intent03.putExtra("ziId", ziId);
                    intent03.putExtra("deviceType", deviceType);
                    startActivity(intent03);
                    break;
                case 5:
                case 1:
                case 6:
                    //风扇
                    Intent intent = new Intent(this, FanTryA2Activity.class);
                    intent.putExtra("allData", allData);
                    intent.putExtra("currentIndex", currentIndex);
                    intent.putExtra("brandName", getIntent().getExtras().get("brandName").toString());
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("deviceType", deviceType);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Posted by ThreadSearch on each auto-scan step: it shows the position that thread set
            // and sends that code.
            case 1:
                currentNumber.setText(currentIndex + "");
                searchRound(currentIndex);
                break;
            // mLoadingDialog was created by getRoundInfoByBrandId in onCreate, so it is not null
            // here. The isShowing check avoids a second dismiss.
            case Constans.SEARCH_ROUND_SUCCESS:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;
            case Constans.GETROUNDINFO_BY_BRANDID_SUCCESS:
                RomoteListA2Entity bean = (RomoteListA2Entity) msg.obj;
                // The list size becomes the upper bound for every navigation path. With 25
                // entries, the total shows 25 and positions 1 to 25 become reachable.
                mRoundListEntities = bean.getObj().getRoundList();
                totalNumber.setText(mRoundListEntities.size() + "");
                totalIndex = mRoundListEntities.size();
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;
            // msg.obj is either the server's message or the network error string. String.valueOf
            // shows "null" rather than throwing if it is missing.
            case Constans.GETROUNDINFO_BY_BRANDID_TAIL:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, String.valueOf(msg.obj));
                break;
            case Constans.SEARCH_ROUND_FAIL:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // SEARCH_ROUND_FAIL always carries the parsed SimpleEntty from searchRound.
                SimpleEntty entty = (SimpleEntty) msg.obj;
                ToastUtil.show(this, entty.getMsg().toString());
                break;
            case Constans.CLOSE_THIS_ACTIVITY:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * index is 1-based, so position 3 reads list element 2. The code sent is that entry's zip
     * string followed by its keyInfrared string.
     */
    private void searchRound(int index) {
        ShakeUtil.setShake(this);
        NetWorkUtil net = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("macId", ziId);
        params.put("code", mRoundListEntities.get(index - 1).getZip() + mRoundListEntities.get(index - 1).getKeyInfrared());
        // Flag 1 posts success, which only dismisses the loading dialog. Flag 5003 only calls
        // NettyHandlerUtil.getInstance() and posts nothing. Flag 1004 and any other flag post the
        // same failure message with the parsed reply.
        net.requestPostByAsynewApi("infrared/cmd/sendRound?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("searchRound", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SEARCH_ROUND_SUCCESS);
                    msg.obj = entty;
                    msg.arg1 = R.string.position;
                    mHandler.sendMessage(msg);
                } else if (5003 == entty.getFlag()) {
                    NettyHandlerUtil.getInstance();
                } else if (1004 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SEARCH_ROUND_FAIL);
                    msg.obj = entty;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.SEARCH_ROUND_FAIL);
                    msg.obj = entty;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * A new dialog is made on every call. It is called only once, from onCreate through
     * getRoundInfoByBrandId, so every dismiss in callBackUiThread targets this one.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * 拿到品牌返回的遥控码
     */
    private void getRoundInfoByBrandId(String deviceType) {
        // The parameter shadows the field, but onCreate passes the field's own value.
        initLoadDialog();
        NetWorkUtil net = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ziId", ziId);
        params.put("deviceType", deviceType);
        params.put("brandId", getIntent().getExtras().get("brandId").toString());
        net.requestGetByAsy("infrared/yky/round/list?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                // The body is stored before the flag check, so allData holds the reply even when
                // the flag is not 1.
                allData = result;
                Log.i("getRoundInfoByBrandId", "ShareDeviceActivity onSuccess()" + result);
                RomoteListA2Entity entity = JSON.parseObject(result, RomoteListA2Entity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.GETROUNDINFO_BY_BRANDID_SUCCESS);
                    msg.obj = entity;
                    msg.arg1 = R.string.position;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.GETROUNDINFO_BY_BRANDID_TAIL);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.GETROUNDINFO_BY_BRANDID_TAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Auto-scan loop starting at currentIndex: each pass writes currentIndex and posts
     * MESSAGE_SEARCH_PROGRESS, so callBackUiThread sends that code. It runs one step past the end.
     * With currentIndex 1 and totalIndex 3, codes 1 to 3 are sent, and at i = 4 the stop flag is
     * set, the animation is cancelled, and the fail screen opens in place of this one. After the
     * loop, MESSAGE_SEARCH_COMPLETE is posted.
     */
    class ThreadSearch extends Thread {
        @Override
        public void run() {
            for (int i = currentIndex; i <= totalIndex + 1; i++) {
                if (b_stop_flag) {
                    break;
                }
                currentIndex = i;
                if (currentIndex > totalIndex) {
                    b_stop_flag = true;
                    rotateAnimation.cancel();
                    Intent intent = new Intent(FanMatchA2Activity.this, AirhandFailActivity.class);
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("deviceType", deviceType);
                    intent.putExtra("tmp_brand", getIntent().getExtras().get("brandName").toString());
                    startActivity(intent);
                    finish();
                } else {
                    Message message = mHandler.obtainMessage(MESSAGE_SEARCH_PROGRESS);
                    mHandler.sendMessage(message);
                }
                try {
                    // Type codes "004" and "006" wait 4 seconds between codes, and every other
                    // type waits 2 seconds. The wait also runs once after the fail screen opens,
                    // before the loop ends.
                    if (deviceType.equals("004") || deviceType.equals("006")) {
                        Thread.sleep(4000);
                    } else {
                        Thread.sleep(2000);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            Message message = mHandler.obtainMessage(MESSAGE_SEARCH_COMPLETE);
            mHandler.sendMessage(message);
        }
    }
}
