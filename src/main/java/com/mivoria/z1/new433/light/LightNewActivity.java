/*
 * Shows one hub's lights as groups of consecutive entries that share a panel id. From this list
 * the user can switch a light, delete it, move it to another address or toggle its voice control.
 * Each network reply posts a Message to mHandler, and callBackUiThread acts on its what code; 68
 * is the common failure code and carries a message string. A successful load, delete or move ends
 * in selectInfoByZi, which refills mDatas in place so the adapter keeps the same list object. When
 * Constans.isLocalControl is set, switching goes straight to the hub through NettyManager instead
 * of HTTP.
 */
package com.mivoria.z1.new433.light;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.LightDetaiEntity;
import com.mivoria.z1.database.entity.LightListEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.device.VoiceDeclareActivity;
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
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.PositionPopupWindow;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The title button switches the adapter between normal, delete and move modes, held in
 * isDeleteChild and isModifyPosition. ziId and addressId come from the launching intent.
 */
public class LightNewActivity extends BaseActivity {
    //用户手机号
    private String userId;
    /**
     * Hub id from the intent's "ziId" extra; every request in this class sends it.
     */
    private String ziId;
    /**
     * Address id from the intent, with "14" stored as "0"; it is passed on in this form when
     * adding a light. Example: extra "14" gives "0", while "5" stays "5".
     */
    private String addressId;

    /**
     * Working value for convertList: the panel id of the group currently being filled.
     */
    private String panelId;
    private SwipeMenuRecyclerView mRecyclerView;
    private LightNewAdapter mLightAdapter;
    private boolean isDeleteChild = false; //子控件是否可删除
    private boolean isModifyPosition = false; //子控件是否可修改位置
    /**
     * One inner list per panel group. The adapter was built with this same list object, so it must
     * be refilled in place for notifyDataSetChanged to show new data.
     */
    private List<List<LightDetaiEntity>> mDatas;
    /**
     * Group being filled by convertList; after a pass it is the last group and is also held inside
     * mDatas.
     */
    private List<LightDetaiEntity> mChildData = new ArrayList<>();
    private TitleView mTitleView;
    /**
     * Replaced on every initLoadDialog call; the handler cases dismiss only the dialog this field
     * holds at that moment.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Group and item index of the light whose voice change was confirmed. They are set before the
     * request so the success case knows which entry to flip.
     */
    private int voicePosition;
    private int voiceChildPosition;

    /***
     * List去重
     * @param list       传进来的List
     * @return  去重后的List
     */
    public static List<String> removeDuplicate(List<String> list) {
        // LinkedHashSet keeps the first occurrence of each string in its original order. The same
        // list is cleared and refilled, so the caller's own reference changes too. Example:
        // ["a","b","a"] becomes ["a","b"].
        Set set = new LinkedHashSet<String>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtains);
        // initView must run first, because it reads ziId and creates mDatas and the adapter that
        // the load result fills.
        initView();
        selectInfoByZi();
    }


    /**
     * Whatever the event holds, only its message is logged, and the screen closes through
     * CLOSE_THIS_ACTIVITY on mHandler.
     */
    public void onEventMainThread(EventBusEntity busEntity) {
        Log.e("nettyUtil", busEntity.getMsg());
        Message msg = new Message();
        msg.what = Constans.CLOSE_THIS_ACTIVITY;
        mHandler.sendMessage(msg);
    }

    private void initView() {
        ziId = getIntent().getExtras().get("ziId").toString();
        // A "14" address is kept as "0"; onVoiceClick and showPositionBottom apply the same rule.
        if (getIntent().getExtras().get("addressId").toString().equals("14")) {
            addressId = "0";
        } else {
            addressId = getIntent().getExtras().get("addressId").toString();
        }
        userId = SharedpreferencesUtil.get("userphone", "");
        mTitleView = (TitleView) findViewById(R.id.title_curtains);
        mTitleView.setHead(R.string.light);
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();


        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // In delete or move mode the title button shows confirm text instead of the icon.
                // Pressing it leaves whichever mode is on and restores the more icon and the back
                // button; otherwise it opens the bottom menu.
                if (isModifyPosition || isDeleteChild) {
                    if (isDeleteChild) {
                        isDeleteChild = false;
                        mLightAdapter.setIsDelete(isDeleteChild);
                        mLightAdapter.notifyDataSetChanged();
                        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                        mTitleView.setHeadFuntionTxtGone();
                        mTitleView.setBackVisible();
                    }
                    if (isModifyPosition) {
                        isModifyPosition = false;
                        mLightAdapter.setIsLearn(isModifyPosition);
                        mLightAdapter.notifyDataSetChanged();
                        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                        mTitleView.setHeadFuntionTxtGone();
                        mTitleView.setBackVisible();
                    }
                } else {
                    DeviceBottomDialog deviceView = new DeviceBottomDialog(LightNewActivity.this, new Callback() {
                        @Override
                        public void callback(int choice) {
                            // 4 enters move mode and 1 enters delete mode; both hide the back
                            // button, so the title button is the only way out. 2 adds a light only
                            // when the network is up. 3 opens the voice help screen with device
                            // type "008".
                            switch (choice) {
                                //修改位置
                                case 4:
                                    isModifyPosition = true;
                                    mLightAdapter.setIsLearn(isModifyPosition);
                                    mLightAdapter.notifyDataSetChanged();
                                    mTitleView.setHeadFuntionTxt(R.string.sure);
                                    mTitleView.setHeadFuntionGone();
                                    mTitleView.setBackGone();
                                    break;
                                //删除灯
                                case 1:
                                    isDeleteChild = true;
                                    mLightAdapter.setIsDelete(isDeleteChild);
                                    mLightAdapter.notifyDataSetChanged();
                                    mTitleView.setHeadFuntionTxt(R.string.sure);
                                    mTitleView.setHeadFuntionGone();
                                    mTitleView.setBackGone();
                                    break;
                                case 2:
                                    if (DensityUtil.isNetworkConnected(LightNewActivity.this)) {
                                        showLightBottom("008");
                                    } else {
                                        ToastUtil.show(LightNewActivity.this, R.string.net_error);
                                    }
                                    break;
                                case 3:
                                    Intent intent = new Intent(LightNewActivity.this, VoiceDeclareActivity.class);
                                    intent.putExtra("tag", "008");
                                    startActivity(intent);
                                    break;
                            }
                        }
                    });
                    deviceView.setContent(R.string.Add_Light);
                    deviceView.setLearnTxt(R.string.Modify_light_location);
                    deviceView.setSureBtnTxt(R.string.Delete_light);
                    deviceView.setCancelable(false);
                    // The dialog window is pinned to the bottom edge and stretched to full width.
                    Window window = deviceView.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams wl = window.getAttributes();
                    wl.width = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setAttributes(wl);
                    deviceView.show();
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        mDatas = new ArrayList<>();


        // The adapter receives the flags' current values, both false here; later changes go
        // through setIsDelete and setIsLearn.
        mLightAdapter = new LightNewAdapter(this, mDatas, isModifyPosition, isDeleteChild);


        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.smr_parent_device_list);
        RecyclerViewNoBugLinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(this);
        manager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        // No off-screen rows are kept in the view cache, so rows scrolled back into view are bound
        // again from mDatas.
        mRecyclerView.setItemViewCacheSize(0);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mLightAdapter);
        mLightAdapter.setOnItemLightClickListener(new LightNewAdapter.OnItemLightClickListener() {
            @Override
            public void onLightOpenCloseClick(final int position, final int childPosition) {
                ConfirmDialog curtainsDelete = new ConfirmDialog(LightNewActivity.this, new Callback() {
                    @Override
                    public void callback(int choice) {
                        if (choice == 1) {
                            delLightEntity(position, childPosition);
                        }
                    }
                });
                curtainsDelete.setContent(R.string.sure_delete_device);
                curtainsDelete.setCancleBtn(R.string.cancel);
                curtainsDelete.setSureBtn(R.string.sure);
                curtainsDelete.setCancelable(false);
                curtainsDelete.show();
            }

            @Override
            public void onLearnLightClick(int position, int type, int childPosistion) {
                // Type 0 sends the light's stored off code and 1 its on code; other values do
                // nothing. In local control, ToolsUtil.completeAiInfo wraps the code with "01" and
                // NettyManager sends it with no dialog. Otherwise the code goes to exec/send while
                // a loading dialog waits for the reply.
                switch (type) {
                    case 0:
                        setShake();
                        //关
                        if (Constans.isLocalControl) {
                            String completeAiInfo = ToolsUtil.completeAiInfo(mDatas.get(position).get(childPosistion).getOffInfrared(), "01");
                            NettyManager.sendBleMsg2Server(completeAiInfo);
                        } else {
                            initLoadDialog();
                            studyAndControllLight(mDatas.get(position).get(childPosistion).getOffInfrared());
                        }
                        break;
                    case 1:
                        setShake();
                        //开
                        if (Constans.isLocalControl) {
                            String completeAiInfo = ToolsUtil.completeAiInfo(mDatas.get(position).get(childPosistion).getOnInfrared(), "01");
                            NettyManager.sendBleMsg2Server(completeAiInfo);
                        } else {
                            initLoadDialog();
                            studyAndControllLight(mDatas.get(position).get(childPosistion).getOnInfrared());
                        }
                        break;
                }
            }

            @Override
            public void onVoiceClick(final int position, int type, final int childPostion) {
                // Type 1 asks to turn voice control on (flag 1) and 2 to turn it off (flag 0);
                // both vibrate and act only on choice 1. Type 3 opens the position picker with the
                // light's address, passing "14" as "0".
                switch (type) {
                    case 1:
                        setShake();
                        Callback open = new Callback() {
                            @Override
                            public void callback(int choice) {
                                if (choice == 1) {
                                    voicePosition = position;
                                    voiceChildPosition = childPostion;
                                    allowVoiceControll(1, mDatas.get(position).get(childPostion).getId());

                                }
                            }
                        };
                        ConfirmDialog confirmDialog = new ConfirmDialog(LightNewActivity.this, open);
                        confirmDialog.setContent("开启语音控制？");
                        confirmDialog.setCancleBtn(R.string.cancel);
                        confirmDialog.setSureBtn(R.string.sure);
                        confirmDialog.setCancelable(false);
                        confirmDialog.show();
                        break;
                    case 2:
                        setShake();
                        Callback close = new Callback() {
                            @Override
                            public void callback(int choice) {
                                if (choice == 1) {
                                    voicePosition = position;
                                    voiceChildPosition = childPostion;
                                    allowVoiceControll(0, mDatas.get(position).get(childPostion).getId());
                                }
                            }
                        };
                        ConfirmDialog confirmDialog2 = new ConfirmDialog(LightNewActivity.this, close);
                        confirmDialog2.setContent("关闭语音控制？");
                        confirmDialog2.setCancleBtn(R.string.cancel);
                        confirmDialog2.setSureBtn(R.string.sure);
                        confirmDialog2.setCancelable(false);
                        confirmDialog2.show();
                        break;
                    case 3:
                        if (mDatas.get(position).get(childPostion).getAddressId().equals("14")) {
                            showPositionBottom(mDatas.get(position).get(childPostion).getId().toString(), "0");
                        } else {
                            showPositionBottom(mDatas.get(position).get(childPostion).getId().toString(), mDatas.get(position).get(childPostion).getAddressId());
                        }
                        break;
                }
            }
        });
    }

    /**
     * The popup is anchored at the bottom of a newly inflated copy of this layout. The index the
     * user picks is turned back into an address id and saved through updateLightEntityName.
     */
    private void showPositionBottom(final String lightId, String addressId) {
        final View parent = LayoutInflater.from(this).inflate(R.layout.activity_curtains, null);

        PositionPopupWindow pop = new PositionPopupWindow(this, addressId, new PositionPopupWindow.OnCompleteListener() {
            @Override
            public void onComplete(String select, List<String> mList) {
                Log.i("showPositionBottom", "SwitcherActivity onComplete()" + select + mList.toString());
                // Picker index to address id: "13" maps to "0", any other index adds one. Example:
                // "2" becomes "3", and "13" becomes "0" rather than "14", matching the 14-to-0
                // rule in initView.
                if (select.equals("13")) {
                    updateLightEntityName("0", lightId);

                } else {
                    updateLightEntityName(String.valueOf(Integer.valueOf(select) + 1), lightId);

                }
            }
        }
        );
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void selectInfoByZi() {
        // This dialog is dismissed by the SELECTINFO_BYZI_SUCCESS or 68 case, whichever the reply
        // produces.
        initLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceType", "008");
        // Fetches type "008" devices for this hub. Flag 1 passes the whole entity on; any other
        // flag, or a failed request, becomes message 68 with text that is shown as a toast.
        NetWorkUtil.instans().requestGetByAsy("subset/online?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("selectInfoByZi", "LightNewActivity onSuccess()" + result);
                LightListEntity entity = JSON.parseObject(result, LightListEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.SELECTINFO_BYZI_SUCCESS);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(68);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(68);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    /** Adding a light starts at the panel type screen, for this hub and room. */
    private void showLightBottom(String panelId) {
        // Opens LightOneActivity with isFirst "0" and this screen's hub and address ids.
        Intent intent = new Intent(LightNewActivity.this, LightOneActivity.class);
        intent.putExtra("isFirst", "0");
        intent.putExtra("ziId", ziId);
        intent.putExtra("addressId", addressId);
        startActivity(intent);
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Runs for every what code posted to mHandler by this class's requests and by
        // onEventMainThread.
        switch (msg.what) {
            // 灯列表加载完成
            case Constans.SELECTINFO_BYZI_SUCCESS:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                LightListEntity dataList = (LightListEntity) msg.obj;
                // A reply with no lights also leaves delete mode, since nothing is left to delete.
                if (dataList.getObj() == null) {
                    isDeleteChild = false;
                    mLightAdapter.setIsDelete(isDeleteChild);
                    mLightAdapter.notifyDataSetChanged();
                    mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                    mTitleView.setHeadFuntionTxtGone();
                    mTitleView.setBackVisible();
                }
                // convertList appends into the cleared mDatas and returns that same list, so the
                // adapter's reference stays valid. A null list leaves it empty.
                mDatas.clear();
                mDatas = convertList(dataList.getObj());
                mLightAdapter.notifyDataSetChanged();
                break;
            case Constans.DELLIGHT_ENTITY_SUCCESS:
                // A delete reloads the whole list, which also creates and shows a new loading
                // dialog.
                selectInfoByZi();
                break;
            // 语音控制开关切换成功
            case Constans.ALLOW_VOICE_CONTROLL_SUCCESS:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The flag is flipped from its current value, not set to the requested one. Only
                // the outer group row at voicePosition is redrawn.
                if (mDatas.get(voicePosition).get(voiceChildPosition).getVoiceFlag().equals("1")) {
                    mDatas.get(voicePosition).get(voiceChildPosition).setVoiceFlag("0");
                    ToastUtil.show(this, "关闭语音成功");
                } else {
                    mDatas.get(voicePosition).get(voiceChildPosition).setVoiceFlag("1");
                    ToastUtil.show(this, "开启语音成功");
                }
                mLightAdapter.notifyItemChanged(voicePosition);
                break;
            // Shared failure case: the server message or network error text in obj is shown as a
            // toast.
            case 68:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(LightNewActivity.this, (String) msg.obj);
                break;
            case Constans.STUDY_ANDCONTROLL_SUCCESS:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;
            // 169 is the success code of updateLightEntityName, so a moved light is shown after a
            // full reload.
            case 169:
                selectInfoByZi();
                break;
            case Constans.CLOSE_THIS_ACTIVITY:
                finish();
                break;
        }
    }

    /**
     * 按面板 id 将灯列表分组
     */
    private List<List<LightDetaiEntity>> convertList(List<LightDetaiEntity> lightList) {
        // Groups only runs of consecutive lights with the same panel id, so the server's order
        // matters: panels A,B,A give three groups. Null or empty input adds nothing and returns
        // mDatas as it was.
        if (lightList != null && !lightList.isEmpty()) {
            mChildData.clear();
            panelId = lightList.get(0).getPanelId();
            for (int i = 0; i < lightList.size(); i++) {
                if (lightList.get(i).getPanelId().equals(panelId)) {
                    mChildData.add(lightList.get(i));
                } else {
                    panelId = lightList.get(i).getPanelId().toString();
                    mDatas.add(mChildData);
                    mChildData = new ArrayList<LightDetaiEntity>();
                    mChildData.add(lightList.get(i));
                }
                // The open group is added either when it holds every light or at the last index,
                // never both. Example A,A,B: i=0 and 1 fill [A,A]; i=2 sees B, adds [A,A], starts
                // [B] and, being last, adds it, giving [[A,A],[B]]. For A,A the size check at i=1
                // adds [[A,A]] once.
                if (mChildData.size() == lightList.size()) {
                    mDatas.add(mChildData);
                } else {
                    if (i == lightList.size() - 1) {
                        mDatas.add(mChildData);
                    }
                }
            }
        }
        return mDatas;
    }

    private void delLightEntity(int position, int childPosition) {
        // The light is identified by its id under deviceId together with device type "008" and the
        // hub id.
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", mDatas.get(position).get(childPosition).getId());
        params.put("deviceType", "008");
        params.put("ziId", ziId);
        request("subset/delete?", params, Constans.DELLIGHT_ENTITY_SUCCESS);
    }

    /** Sends the light's learned code through the hub; the caller shows the loading dialog. */
    private void studyAndControllLight(String deviceInfo) {
        // deviceInfo is the stored on or off code, sent as cmd with the hub id over GET. Success
        // only dismisses the loading dialog.
        HashMap<String, Object> params = new HashMap<>();
        params.put("cmd", deviceInfo);
        params.put("ziId", ziId);
        NetWorkUtil.instans().requestGetByAsy("exec/send?", params, callBack("studyAndControllLight", Constans.STUDY_ANDCONTROLL_SUCCESS));
    }

    /**
     * Sends the light's new address id to subset/modify. Success posts 169, which reloads the
     * list.
     */
    private void updateLightEntityName(String newAddressId, String id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceType", "008");
        params.put("ziId", ziId);
        params.put("addressId", newAddressId);
        request("subset/modify?", params, 169);
    }

    /**
     * VoiceFlag 1 enables voice control and 0 disables it; it is sent as a string. A loading
     * dialog is shown here and dismissed by the success or 68 case.
     */
    private void allowVoiceControll(int VoiceFlag, String lightId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", lightId);
        params.put("deviceType", "008");
        params.put("ziId", ziId);
        params.put("voiceFlag", String.valueOf(VoiceFlag));
        initLoadDialog();
        request("subset/setVoice?", params, Constans.ALLOW_VOICE_CONTROLL_SUCCESS);
    }

    /**
     * A change to one light: success is message what, failure 68 with the reason. The list loaded
     * in onCreate made mLoadingDialog, which 68 dismisses.
     */
    private void request(String path, HashMap<String, Object> params, int what) {
        // Posts the params with a "{}" body string; the path doubles as the log tag.
        NetWorkUtil.instans().requestPostByAsyBody(path, params, "{}", callBack(path, what));
    }

    /**
     * Parses each reply as SimpleEntty: flag 1 posts what, any other flag posts 68, and either way
     * obj carries the server message. A failed request also posts 68, with the error text.
     */
    private NetWorkUtil.ReqCallBack callBack(final String name, final int what) {
        return new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i(name, "LightNewActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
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
        };
    }

    private void setShake() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Pattern {0,100} with repeat -1: no delay, one 100 ms pulse, no repeat.
        vibrator.vibrate(new long[]{0, 100}, -1);
    }

    private void initLoadDialog() {
        // Each call makes a new dialog. An earlier one still showing is no longer held by the
        // field, so later dismiss calls do not reach it.
        mLoadingDialog = new LoadingDialog(LightNewActivity.this);
        mLoadingDialog.show();
    }
}
