/*
 * Lists the sockets (device type "010") under the hub given by the ziId extra and lets the user
 * switch, delete, relocate, add and voice-enable them. selectInfoByZi fetches the list into
 * mdatas, which is the same list SwitcherNewAdapter draws. Every network reply is posted to
 * mHandler as a message code, and callBackUiThread acts on it: 78 replaces the list, 77 and 68
 * show a toast, 83 and 169 reload, and 87 flips one row's voice flag. Row taps come back through
 * the adapter's listener with a type code, and the title button either opens the action menu or
 * leaves the current edit mode.
 */
package com.mivoria.z1.new433.switcher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.LightDetaiEntity;
import com.mivoria.z1.database.entity.LightListEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.device.light.LightAdapter;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.version5.ExecSendUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.PositionPopupWindow;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SwitcherNewActivity extends BaseActivity {
    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;
    private SwipeMenuRecyclerView mRecyclerView;
    private SwitcherNewAdapter mSwitcherNewAdapter;
    /**
     * Delete mode. While true, rows show their delete icon and the title button shows the "sure"
     * text. It is cleared by that button or by a reload that returns no rows.
     */
    private boolean isDeleteChild = false;
    /**
     * Position-edit mode, handed to the adapter through setIsLearn. While it is on, rows show the
     * edit icon in place of the voice icon.
     */
    private boolean isModifyPosition = false;
    /**
     * This is the same list instance the adapter holds. callBackUiThread clears and refills it in
     * place so the adapter sees the new rows, which means it must not be reassigned.
     */
    private List<LightDetaiEntity> mdatas;
    private String userId;
    private String ziId;
    private String addressId;
    /**
     * Row index saved when a voice confirm is accepted and read when reply 87 arrives. A second
     * toggle before that reply overwrites it.
     */
    private int voicePosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtains);
        // initView must run first because it reads ziId from the extras and builds the list and
        // adapter that the reply fills.
        initView();
        selectInfoByZi();
    }

    /**
     * @MethodName : onEventMainThread
     * @Description : 接收订阅的事件
     * @Return : void
     */
    public void onEventMainThread(EventBusEntity eventbusEntity) {
        // Any event received closes the activity whatever its content. The message is only logged.
        Log.e("nettyUtil",eventbusEntity.getMsg());
        Message msg = new Message();
        msg.what = Constans.CLOSE_THIS_ACTIVITY;
        mHandler.sendMessage(msg);
    }

    private void initView() {
        // The "ziId" and "deviceAddress" extras are required, because a missing one makes get
        // return null and toString throw.
        ziId = getIntent().getExtras().get("ziId").toString();
        addressId = getIntent().getExtras().get("deviceAddress").toString();
        userId = SharedpreferencesUtil.get("userphone", "");
        mTitleView = (TitleView)findViewById(R.id.title_curtains);
        mTitleView.setHead(R.string.chazuo);
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // When either mode is on, the button acts as "confirm": it turns the mode off,
                // restores the icon and back button, and returns without opening the menu.
                if (isModifyPosition||isDeleteChild) {
                    if (isDeleteChild) {
                        isDeleteChild = false;
                        mSwitcherNewAdapter.setIsDelete(isDeleteChild);
                        mSwitcherNewAdapter.notifyDataSetChanged();
                        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                        mTitleView.setHeadFuntionTxtGone();
                        mTitleView.setBackVisible();
                    }
                    if(isModifyPosition){
                        isModifyPosition = false;
                        mSwitcherNewAdapter.setIsLearn(isModifyPosition);
                        mSwitcherNewAdapter.notifyDataSetChanged();
                        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                        mTitleView.setHeadFuntionTxtGone();
                        mTitleView.setBackVisible();
                    }
                    return;
                }else {
                // Menu result types: 1 enters delete mode, 2 adds a socket, 3 opens voice help,
                // and 4 enters position-edit mode. Any other value is ignored.
                DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(SwitcherNewActivity.this, new Callback() {
                    @Override
                    public void callback(int type) {
                        switch (type) {
                            case 1:
                                isDeleteChild = true;
                                mSwitcherNewAdapter.setIsDelete(isDeleteChild);
                                mSwitcherNewAdapter.notifyDataSetChanged();
                                mTitleView.setHeadFuntionTxt(R.string.sure);
                                mTitleView.setHeadFuntionGone();
                                mTitleView.setBackGone();
                                break;
                            case 2:
                                // Adding needs a connection. Without one, only a toast is shown.
                                if (DensityUtil.isNetworkConnected(SwitcherNewActivity.this)){
                                    // An addressId of "14" goes to the picker as location "0", and
                                    // any other value passes through unchanged. Tag "1" makes the
                                    // picker result open SwitcherOneActivity.
                                    if (addressId.equals("14")){
                                        // The id argument is not read when the tag is "1".
                                        showPositionBottom("010","1","0");
                                    }else {
                                        showPositionBottom("010","1",addressId);
                                    }
                                }else {
                                    ToastUtil.show(SwitcherNewActivity.this, R.string.net_error);
                                }
                                break;
                            case 3:
                                Intent intent = new Intent(SwitcherNewActivity.this, VoiceDeclareActivity.class);
                                intent.putExtra("tag","010");
                                startActivity(intent);
                                break;
                            case 4:
                                isModifyPosition = true;
                                mSwitcherNewAdapter.setIsLearn(isModifyPosition);
                                mSwitcherNewAdapter.notifyDataSetChanged();
                                mTitleView.setHeadFuntionTxt(R.string.sure);
                                mTitleView.setHeadFuntionGone();
                                mTitleView.setBackGone();
                                break;
                        }
                    }
                });
                // The dialog's learn and sure buttons are relabelled as "modify location" and
                // "delete socket".
                deviceBottomDialog.setContent(R.string.Add_socket);
                deviceBottomDialog.setLearnTxt(R.string.Modify_socket_location);
                deviceBottomDialog.setSureBtnTxt(R.string.Delete_socket);
                deviceBottomDialog.setCancelable(false);
                // The window is changed after construction and before show so the menu sits at the
                // bottom at full width.
                Window window = deviceBottomDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(wl);
                deviceBottomDialog.show();
            }
            }

            @Override
            public void onFunctionText() {

            }
        });
        mdatas = new ArrayList<>();
        // The adapter starts with position-edit off, since isModifyPosition is still false here.
        mSwitcherNewAdapter = new SwitcherNewAdapter(this,mdatas,isModifyPosition);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.smr_parent_device_list);
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        // With no view cache, a row scrolled back into view is bound again, so setViews re-applies
        // the current mode flags.
        mRecyclerView.setItemViewCacheSize(0);
        mRecyclerView.setLayoutManager(layoutManager);
        // The creator adds no items to either menu.
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setAdapter(mSwitcherNewAdapter);
        mSwitcherNewAdapter.setOnItemLightClickListener(new LightAdapter.OnItemLightClickListener(){

            @Override
            public void onLightOpenCloseClick(final int position, int type) {
                switch (type){
                    case 0://关闭
                        setShake();
                        // On the local link, the row's off code is completed by
                        // ToolsUtil.completeAiInfo with "05" and sent through NettyManager.
                        // Otherwise the raw code goes through the hub.
                        if (Constans.isLocalControl){
                            //局域网控制
                            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(mdatas.get(position).getOffInfrared().toString(),"05"));
                        }else {
                            studyAndControllPlug(mdatas.get(position).getOffInfrared().toString());
                        }
                        break;
                    case 2://打开
                        setShake();
                        // Same as close, but it uses the row's on code.
                        if (Constans.isLocalControl){
                            //局域网控制
                            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(mdatas.get(position).getOnInfrared().toString(),"05"));
                        }else {
                            studyAndControllPlug(mdatas.get(position).getOnInfrared().toString());
                        }
                        break;
                    case 3://删除
                        // The delete is sent only after the confirm returns type 1. A successful
                        // reply (83) reloads the list.
                        ConfirmDialog confirmDialog = new ConfirmDialog( SwitcherNewActivity.this, new Callback() {
                            @Override
                            public void callback(int type) {
                                if (type==1){
                                    delBlindEntity(mdatas.get(position).getId().toString());
                                }
                            }
                        });
                        confirmDialog.setContent(R.string.sure_delete_device);
                        confirmDialog.setCancleBtn(R.string.cancel);
                        confirmDialog.setSureBtn(R.string.sure);
                        confirmDialog.setCancelable(false);
                       confirmDialog.show();
                        break;
                    case 4:
                        // Same "14" to "0" mapping as the add path, applied to the row's own
                        // addressId. The row id is passed so the picker's choice updates that row.
                        if (mdatas.get(position).getAddressId().equals("14")){
                            showPositionBottom(mdatas.get(position).getId().toString(),"0","0");
                        }else {
                            showPositionBottom(mdatas.get(position).getId().toString(),"0",mdatas.get(position).getAddressId());
                        }
                        break;
                }
            }

            @Override
            public void onVoiceClick(final int position,int voiceControlTag) {
                Handler handler = new Handler();
                switch (voiceControlTag){
                    case 1:
                        setShake();
                        ConfirmDialog confirmDialog = new ConfirmDialog( SwitcherNewActivity.this, new Callback() {
                            @Override
                            public void callback(int type) {
                                if (type == 1){
                                    voicePosition = position;
                                    allowVoiceControll(1,mdatas.get(position).getId());
                                }
                            }
                        });
                        confirmDialog.setContent("开启语音控制？");
                        confirmDialog.setCancleBtn(R.string.cancel);
                        confirmDialog.setSureBtn(R.string.sure);
                        confirmDialog.setCancelable(false);
                        confirmDialog.show();

                        break;
                    case 2:
                        setShake();
                        ConfirmDialog confirmDialog2 = new ConfirmDialog( SwitcherNewActivity.this, new Callback() {
                            @Override
                            public void callback(int type) {
                                if (type == 1){
                                    voicePosition = position;
                                    allowVoiceControll(0,mdatas.get(position).getId());
                                }
                            }
                        });
                        confirmDialog2.setContent("关闭语音控制？");
                        confirmDialog2.setCancleBtn(R.string.cancel);
                        confirmDialog2.setSureBtn(R.string.sure);
                        confirmDialog2.setCancelable(false);
                        confirmDialog2.show();
                        break;
                    case 3:
                        ToastUtil.show(SwitcherNewActivity.this,"请完成窗帘学习");
                        break;
                }

            }

            @Override
            public void onLearnLightClick(int position,int learnLight) {

            }
        });
    }


    /**
     * Asks the server to remove the socket with this id under this hub. Success posts 83, which
     * reloads the list.
     */
    private void delBlindEntity(String id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceType", "010");
        params.put("ziId", ziId);
        request("subset/delete?", params, 83);
    }

    /**
     * GET of the hub's socket list. Flag 1 posts 78 with the parsed entity. Any other flag posts
     * 77 with the server's message, and a transport failure posts 77 with the error text.
     */
    private void selectInfoByZi() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceType", "010");
        NetWorkUtil.instans().requestGetByAsy("subset/online?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("selectInfoByZi", "SwitcherNewActivity onSuccess()" + result);
                LightListEntity entity = JSON.parseObject(result, LightListEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(78);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(77);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(77);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Opens the location picker. With tag "0" the choice renames the row with this id; with tag
     * "1" it starts adding a new entry through SwitcherOneActivity, which asks the socket's kind.
     * location is handed to the picker as is.
     */
    private void showPositionBottom(final String id,final String tag,final String location) {

        //加载布局
        LayoutInflater inflater = LayoutInflater.from(this);
        // This view is inflated only as the anchor for showAtLocation and is never attached.
        View popupView = inflater.inflate(R.layout.activity_curtains, null);
        PositionPopupWindow locationPopWindow = new PositionPopupWindow(this, location, new PositionPopupWindow.OnCompleteListener() {

            @Override
            public void onComplete(String position, List<String> positionList) {
                Log.i("showPositionBottom", "SwitcherActivity onComplete()" + position + positionList.toString());
                switch (tag){
                    case "0":
                        // The picker index becomes the stored number: "13" becomes "0", and any
                        // other index becomes index plus one, so "4" becomes "5". A non-numeric
                        // value would make Integer.valueOf throw.
                        if (position.equals("13")){
                            updateBlindEntityName("0",id);
                        }else {
                            updateBlindEntityName(String.valueOf(Integer.valueOf(position)+1),id);
                        }
                        break;
                    case "1":
                        Intent intent = new Intent(SwitcherNewActivity.this, SwitcherOneActivity.class);
                        // The new-address mapping matches the rename path. deviceAddress passes
                        // the activity's own addressId unmapped.
                        intent.putExtra("isFirst", "0");
                        if (position.equals("13")){
                            intent.putExtra("addressId", "0");
                        }else {
                            intent.putExtra("addressId", String.valueOf(Integer.valueOf(position)+1));
                        }
                        intent.putExtra("deviceAddress", addressId);
                        intent.putExtra("ziId",ziId);
                        startActivity(intent);
                        break;
                }
            }
        });
        locationPopWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

    }
    /** Moves the socket to the position numbered position ("0" to "13"). */
    private void updateBlindEntityName(String position,String id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceType", "010");
        params.put("ziId", ziId);
        params.put("addressId", position);
        // Success posts 169, which reloads the list so the new location shows.
        request("subset/modify?", params, 169);
    }

    /** A change to one socket: success is message what, failure 68 with the reason. */
    private void request(final String path, HashMap<String, Object> params, final int what) {
        // Sends params with an empty JSON body.
        NetWorkUtil.instans().requestPostByAsyBody(path, params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i(path, "SwitcherNewActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                // Flag 1 posts the caller's code, and any other flag posts 68. The server's
                // message rides along either way for the toast.
                Message message = mHandler.obtainMessage(1 == simpleEntty.getFlag() ? what : 68);
                message.obj = simpleEntty.getMsg();
                mHandler.sendMessage(message);
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(68);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.y76);
        }

    };

    @Override
    public void callBackUiThread(Message msg) {
        // Codes 78 and 77 come from selectInfoByZi, and 83, 169, 87 and 68 come from request.
        switch (msg.what){
            case 78:
                LightListEntity dataInfo = (LightListEntity)msg.obj;
                mdatas.clear();
                // When the reply has no rows, delete mode is switched off and the title restored,
                // so the user is not left in delete mode with nothing to delete.
                if (dataInfo.getObj()!= null){
                    mdatas.addAll(0,dataInfo.getObj());
                }else {
                    isDeleteChild = false;
                    mSwitcherNewAdapter.setIsDelete(false);
                    mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                    mTitleView.setHeadFuntionTxtGone();
                    mTitleView.setBackVisible();
                }
                mSwitcherNewAdapter.notifyDataSetChanged();
                break;
            case 87:
                // 87 only follows allowVoiceControll, which has already created mLoadingDialog.
                if (mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                // The flag is flipped locally from its current value instead of being fetched
                // again. For example, "1" becomes "0" with the "voice off" toast.
                if (mdatas.get(voicePosition).getVoiceFlag().equals("1")){
                    mdatas.get(voicePosition).setVoiceFlag("0");
                    ToastUtil.show(this, "关闭语音成功");
                }else {
                    mdatas.get(voicePosition).setVoiceFlag("1");
                    ToastUtil.show(this, "开启语音成功");
                }
                mSwitcherNewAdapter.notifyDataSetChanged();
                break;
            case 68:
                // The null check is needed because 68 can also follow a delete or move, which
                // never create the dialog.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this,(String)msg.obj);
                break;
            case 77:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 83:
                selectInfoByZi();
                break;
            case 169:
                selectInfoByZi();
                break;
            case Constans.CLOSE_THIS_ACTIVITY:
                finish();
                break;
        }
    }

    /** Sends the socket's learned code through the hub. */
    private void studyAndControllPlug(String StringtextName) {
        // Sends the code through ExecSendUtil, addressed by this hub's ziId.
        ExecSendUtil.execSend(this, StringtextName, ziId);
    }

    /**
     * The tag is sent as the voiceFlag string, "1" or "0". The loading dialog stays up until reply
     * 87 or 68 dismisses it.
     */
    private void allowVoiceControll(int voiceControlTag, String id) {
        initLoadDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceType", "010");
        params.put("ziId", ziId);
        params.put("voiceFlag", String.valueOf(voiceControlTag));
        request("subset/setVoice?", params, 87);
    }
    private void initLoadDialog() {
        // A new dialog is created on every call, and mLoadingDialog points to the latest one.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }
    private void setShake() {
        // 通过VIBRATOR_SERVICE获得Vibrator实例对象
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // 目标数组
        long[] vibrateArray = { 0, 100 };
        // 参数-1代表只震动一次, 0代表的就是当前代表的是第一个数据, 1代无限循环震动
        vibrator.vibrate(vibrateArray, -1);
    }
}
