/*
 * Lists the curtain devices (type "009") under one hub, identified by ziId. From the list the user
 * can open, close or stop a curtain, delete it, move it to another position, switch its voice
 * control, or start adding a new one. Each server call runs asynchronously through NetWorkUtil and
 * posts its result as a Message on mHandler, and callBackUiThread switches on those message codes
 * to update mdatas, the adapter and the title bar. A successful delete or move ends in
 * selectBlindByZi, so the list is reloaded from the server, while a voice change only flips the
 * cached flag of the row at voicePosition. Commands go straight over Netty when
 * Constans.isLocalControl is set, and through ExecSendUtil otherwise.
 */
package com.mivoria.z1.new433.curtain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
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
import com.mivoria.z1.utils.ConnectNettyUtil;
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

public class CurtainNewActivity extends BaseActivity {
    private SwipeMenuRecyclerView mRecyclerView;
    private CurtainsNewAdapter mCurtainsAdapter;
    /**
     * Rows shown by the adapter; created once in initView and afterwards only cleared and refilled
     * in place, each time followed by a notify call on the adapter.
     */
    private List<LightDetaiEntity> mdatas;
    private TitleView mTitleView;
    /**
     * Hub id read from the "ziId" extra; sent with every request and passed on to the add flow and
     * the Netty connection.
     */
    private String ziId;
    /**
     * Read from the "deviceAddress" extra; the value "14" is handed to the position picker as "0",
     * and any other value is passed as it is.
     */
    private String addressId;
    private String userId;
    /**
     * Delete and move edit modes. While either one is true, the title shows a confirm text in
     * place of the more icon and hides the back button, and pressing that text clears the mode.
     */
    private boolean isDeleteChild = false;
    private boolean isModifyPosition = false;
    private String deviceIp = "";
    private LoadingDialog mLoadingDialog;
    /**
     * Row index saved when a voice dialog is confirmed and read back when
     * SENDVOICE_BLINDMSG_SUCCESS arrives, because the reply itself carries no index.
     */
    private int voicePosition;

    /**
     * Any EventBusEntity received here closes the screen, whatever its text; it goes through
     * mHandler so that finish() runs from callBackUiThread.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        Message msg = new Message();
        msg.what = Constans.CLOSE_THIS_ACTIVITY;
        mHandler.sendMessage(msg);
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // A successful delete reloads the whole list from the server instead of removing the
            // row locally.
            case Constans.DELBLIND_ENTITY_SUCCESS:
                selectBlindByZi();
                break;
            case Constans.SENDVOICE_BLINDMSG_SUCCESS://设置语音成功回调
                // No null check is needed here: only allowVoiceControll posts this code, and it
                // creates the dialog before sending the request.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The cached flag is flipped instead of being set from the request: "1" becomes
                // "0", any other value becomes "1", and only that row is redrawn.
                if (mdatas.get(voicePosition).getVoiceFlag().equals("1")) {
                    mdatas.get(voicePosition).setVoiceFlag("0");
                    ToastUtil.show(this, "关闭语音成功");
                } else {
                    mdatas.get(voicePosition).setVoiceFlag("1");
                    ToastUtil.show(this, "开启语音成功");
                }
                mCurtainsAdapter.notifyItemChanged(voicePosition);
                break;
            case Constans.SELECTBLIND_BYZI_SUCCESS:
                LightListEntity entity = (LightListEntity) msg.obj;
                // Clearing before addAll replaces the whole list, so rows removed on the server
                // also disappear here.
                mdatas.clear();
                if (entity.getObj() != null) {
                    mdatas.addAll(0, entity.getObj());
                } else {
                    // With no rows returned (obj is null) there is nothing to delete, so delete
                    // mode is dropped and the title bar goes back to its icon and back button.
                    isDeleteChild = false;
                    mCurtainsAdapter.setIsDelete(false);
                    mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                    mTitleView.setHeadFuntionTxtGone();
                    mTitleView.setBackVisible();
                }
                mCurtainsAdapter.notifyDataSetChanged();
                break;
            // Code 80 is what the delete, move and voice requests post on a flag other than 1 or
            // on a network failure. The null check matters because delete and move never create
            // the loading dialog.
            case 80:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            case Constans.UPDATE_BLINDENTITY_NAME_SUCCESS:
                selectBlindByZi();
                break;
            // A failed load only shows a toast; the rows already shown stay on screen.
            case Constans.SELECTBLIND_BYZI_FAIL:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case Constans.CLOSE_THIS_ACTIVITY:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtains);
        initView();

        // initView must run first: it reads ziId, which the request needs, and creates mdatas and
        // the adapter, which the result handler fills.
        selectBlindByZi();
    }

    private void initView() {
        // Both extras are required; get(...).toString() throws if "ziId" or "deviceAddress" is
        // missing.
        ziId = getIntent().getExtras().get("ziId").toString();
        addressId = getIntent().getExtras().get("deviceAddress").toString();
        userId = SharedpreferencesUtil.get("userphone", "");
        mTitleView = (TitleView) findViewById(R.id.title_curtains);
        mTitleView.setHead(R.string.curtains);
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {
                // While a mode is active, the button shows the "sure" text. Pressing it only
                // leaves the mode and restores the icon and back button; nothing is sent to the
                // server.
                if (isModifyPosition || isDeleteChild) {
                    if (isDeleteChild) {
                        isDeleteChild = false;
                        mCurtainsAdapter.setIsDelete(isDeleteChild);
                        mCurtainsAdapter.notifyDataSetChanged();
                        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                        mTitleView.setHeadFuntionTxtGone();
                        mTitleView.setBackVisible();
                    }
                    if (isModifyPosition) {
                        isModifyPosition = false;
                        mCurtainsAdapter.setIsLearn(isModifyPosition);
                        mCurtainsAdapter.notifyDataSetChanged();
                        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                        mTitleView.setHeadFuntionTxtGone();
                        mTitleView.setBackVisible();
                    }
                    return;
                }
                // With no mode active, open the bottom action sheet. Its callback positions are 1
                // for delete mode, 2 for add, 3 for voice help for type "009", and 4 for move
                // mode.
                DeviceBottomDialog dialog = new DeviceBottomDialog(CurtainNewActivity.this, new Callback() {
                    @Override
                    public void callback(int position) {
                        switch (position) {
                            case 1://删除窗帘
                                isDeleteChild = true;
                                mCurtainsAdapter.setIsDelete(isDeleteChild);
                                mCurtainsAdapter.notifyDataSetChanged();
                                mTitleView.setHeadFuntionTxt(R.string.sure);
                                mTitleView.setHeadFuntionGone();
                                mTitleView.setBackGone();
                                break;
                            case 2://添加窗帘
                                // Adding needs a network connection; without one, only a toast is
                                // shown.
                                if (DensityUtil.isNetworkConnected(CurtainNewActivity.this)) {
                                    // The id argument "009" is read only on the move path of
                                    // showPositionBottom, so when adding it has no effect; only
                                    // the tag and the preselected position matter.
                                    if (addressId.equals("14")) {
                                        showPositionBottom("009", "1", "0");
                                    } else {
                                        showPositionBottom("009", "1", addressId);
                                    }
                                } else {
                                    ToastUtil.show(CurtainNewActivity.this, R.string.net_error);
                                }
                                break;
                            case 4://修改窗帘位置
                                isModifyPosition = true;
                                mCurtainsAdapter.setIsLearn(isModifyPosition);
                                mCurtainsAdapter.notifyDataSetChanged();
                                mTitleView.setHeadFuntionTxt(R.string.sure);
                                mTitleView.setHeadFuntionGone();
                                mTitleView.setBackGone();
                                break;
                            case 3:
                                Intent intent  = new Intent(CurtainNewActivity.this, VoiceDeclareActivity.class);
                                intent.putExtra("tag","009");
                                startActivity(intent);
                                break;
                            default:
                                break;
                        }
                    }
                });
                dialog.setContent("添加窗帘");
                dialog.setLearnTxt(R.string.Modify_location_curtain);
                dialog.setSureBtnTxt("删除窗帘");
                dialog.setCancelable(false);
                // Bottom gravity together with a MATCH_PARENT width makes the sheet span the full
                // screen width along the bottom edge.
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;    //设置宽度
                window.setAttributes(lp);
                dialog.show();
            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });

        mdatas = new ArrayList<>();
        // The adapter starts out in normal mode because isModifyPosition is still false here;
        // setIsDelete and setIsLearn switch its mode later.
        mCurtainsAdapter = new CurtainsNewAdapter(this, mdatas, isModifyPosition);

        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.smr_parent_device_list);
        RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(0);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setAdapter(mCurtainsAdapter);
        // In each row callback, type selects the action and position indexes mdatas.
        mCurtainsAdapter.setOnItemLightClickListener(new LightAdapter.OnItemLightClickListener() {
            @Override
            public void onLightOpenCloseClick(int position, int type) {
                switch (type) {
                    case 0://关闭
                        setShake();
                        // In local mode, the stored code is wrapped by completeAiInfo and sent
                        // over Netty; otherwise it goes through the hub. Open and close wrap the
                        // code with "02", and stop wraps it with "05".
                        if (Constans.isLocalControl) {
                            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(mdatas.get(position).getCloseCode().toString(), "02"));
                        } else {
                            studyAndControllBlind(mdatas.get(position).getCloseCode().toString());
                        }
                        break;
                    case 1://开启
                        setShake();
                        if (Constans.isLocalControl) {
                            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(mdatas.get(position).getOpenCode().toString(), "02"));
                        } else {
                            studyAndControllBlind(mdatas.get(position).getOpenCode().toString());
                        }
                        break;
                    case 2://暂停
                        setShake();
                        if (Constans.isLocalControl) {
                            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(mdatas.get(position).getStopCode().toString(), "05"));
                        } else {
                            studyAndControllBlind(mdatas.get(position).getStopCode().toString());
                        }
                        break;
                    case 3://删除
                        ConfirmDialog dialog = new ConfirmDialog(CurtainNewActivity.this, new Callback() {
                            @Override
                            public void callback(int which) {
                                // Only which == 1 deletes; any other value does nothing.
                                if (which == 1) {
                                    delBlindEntity(mdatas.get(position).getId().toString());
                                }
                            }
                        });
                        dialog.setContent(R.string.sure_delete_device);
                        dialog.setCancleBtn(R.string.cancel);
                        dialog.setSureBtn(R.string.sure);
                        dialog.setCancelable(false);
                        dialog.show();
                        break;
                    case 4://移动
                        // The same "14" to "0" rule as for adding, applied to the row's own
                        // address. Tag "0" makes the picker's choice go to updateBlindEntityName
                        // for this row's id.
                        if (mdatas.get(position).getAddressId().equals("14")) {
                            showPositionBottom(mdatas.get(position).getId().toString(), "0", "0");
                        } else {
                            showPositionBottom(mdatas.get(position).getId().toString(), "0", mdatas.get(position).getAddressId());
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLearnLightClick(int position, int type) {
            }

            @Override
            public void onVoiceClick(int position, int type) {
                Handler mHandler = new Handler();
                switch (type) {
                    case 1://开启
                        setShake();
                        ConfirmDialog dialog = new ConfirmDialog(CurtainNewActivity.this, new Callback() {
                            @Override
                            public void callback(int position1) {
                                if (position1 == 1) {
                                    // voicePosition is set only on confirmation, just before the
                                    // request, so a cancelled dialog leaves the previous index
                                    // unchanged.
                                    voicePosition = position;
                                    // mark 1 asks for voice on; the matching call under case 2
                                    // passes 0 for off.
                                    allowVoiceControll(1, mdatas.get(position).getId());
                                }
                            }
                        });
                        dialog.setContent("开启语音控制？");
                        dialog.setCancleBtn(R.string.cancel);
                        dialog.setSureBtn(R.string.sure);
                        dialog.setCancelable(false);
                        dialog.show();
                        break;
                    case 2://关闭
                        setShake();
                        ConfirmDialog dialog1 = new ConfirmDialog(CurtainNewActivity.this, new Callback() {
                            @Override
                            public void callback(int position2) {
                                if (position2 == 1) {
                                    voicePosition = position;
                                    allowVoiceControll(0, mdatas.get(position).getId());
                                }
                            }
                        });
                        dialog1.setContent("关闭语音控制？");
                        dialog1.setCancleBtn(R.string.cancel);
                        dialog1.setSureBtn(R.string.sure);
                        dialog1.setCancelable(false);
                        dialog1.show();
                        break;
                    case 3://学习
                        // Type 3 sends nothing and only shows a toast.
                        ToastUtil.show(CurtainNewActivity.this, "请完成窗帘学习");
                        break;
                    default:
                        break;
                }
            }
        });

        // Opens the Netty connection for this hub once the views and listeners exist.
        ConnectNettyUtil.connectNetty(ziId, deviceIp, CurtainNewActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Netty context is closed only in local mode, which is the mode in which commands are
        // sent over Netty.
        if (Constans.isLocalControl) {
            NettyManager.closeCtx();
        }
    }

    /**
     * tag "0" moves the existing curtain id, and tag "1" starts adding a new one. currentPosition
     * is the position preselected in the picker. ll_content is the window's decor view, used only
     * to anchor showAtLocation.
     */
    private void showPositionBottom(final String id, final String tag, String currentPosition){
        View ll_content = getWindow().getDecorView();
        PositionPopupWindow curView = new PositionPopupWindow(
                CurtainNewActivity.this, currentPosition, new PositionPopupWindow.OnCompleteListener() {
            @Override
            public void onComplete(String position, List<String> chooseDatas) {
                Log.i("showPositionBottom", "SwitcherActivity onComplete()" + position + chooseDatas.toString());

                switch (tag) {
                    case "0"://移动
                        // A picker position becomes a stored address by adding one, with "13"
                        // wrapping to "0". For example, "4" becomes "5", "12" becomes "13", and
                        // "13" becomes "0". Integer.valueOf throws if the position is not numeric.
                        if (position.equals("13")) {
                            updateBlindEntityName("0", id);
                        } else {
                            updateBlindEntityName(String.valueOf(Integer.valueOf(position) + 1), id);
                        }
                        break;
                    case "1"://添加
                        // The list holds both kinds: CurtainOneActivity picks the kind (largeClass)
                        // for CurtainsStepOneActivity and hands on ziId and the addressId picked here.
                        Intent intent = new Intent(CurtainNewActivity.this, CurtainOneActivity.class);
                        intent.putExtra("isFirst", "0");
                        // Uses the same position-to-address mapping as the move path above.
                        if (position.equals("13")) {
                            intent.putExtra("addressId", "0");
                        } else {
                            intent.putExtra("addressId", String.valueOf((Integer.valueOf(position)) + 1));
                        }
                        intent.putExtra("deviceAddress", addressId);
                        intent.putExtra("ziId", ziId);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        // Anchored to the window's decor view at the bottom edge, with no offset.
        curView.showAtLocation(ll_content, Gravity.BOTTOM, 0, 0);
    }

    private void setShake() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The pattern {0, 100} with repeat -1 vibrates at once for 100 ms and does not repeat. It
        // runs before every command and before each voice dialog.
        vibrator.vibrate(new long[]{0, 100}, -1);
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu rightMenu, SwipeMenu leftMenu, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.y76);
        }
    };

    /**
     * Creates and shows a new dialog on each call. allowVoiceControll is the only caller, and the
     * voice success handler and the code-80 handler dismiss it.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    private void selectBlindByZi() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceType", "009");
        // GET subset/online for this hub, limited to device type "009". Flag 1 posts the parsed
        // LightListEntity; any other flag, or a network failure, posts a message string under
        // SELECTBLIND_BYZI_FAIL.
        NetWorkUtil.instans().requestGetByAsy("subset/online?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("selectBlindByZi", "CurtainNewActivity onSuccess()" + result);
                LightListEntity entity = JSON.parseObject(result, LightListEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.SELECTBLIND_BYZI_SUCCESS);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.SELECTBLIND_BYZI_FAIL);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(Constans.SELECTBLIND_BYZI_FAIL);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    private void delBlindEntity(String id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceType", "009");
        params.put("ziId", ziId);
        // The fields go in params, and the body is the empty JSON object. Flag 1 posts
        // DELBLIND_ENTITY_SUCCESS, which reloads the list; anything else posts 80 with the
        // server's message.
        NetWorkUtil.instans().requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("delBlindEntity", "CurtainNewActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                Message message = mHandler.obtainMessage(1 == simpleEntty.getFlag() ? Constans.DELBLIND_ENTITY_SUCCESS : 80);
                message.obj = simpleEntty.getMsg();
                mHandler.sendMessage(message);
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(80);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    /** Moves the curtain to the position numbered name ("0" to "13"). */
    private void updateBlindEntityName(String name, String id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceType", "009");
        params.put("ziId", ziId);
        // name is the mapped position from showPositionBottom, sent as the device's new
        // "addressId". On success the list is reloaded.
        params.put("addressId", name);
        NetWorkUtil.instans().requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateBlindEntityName", "CurtainNewActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                Message message = mHandler.obtainMessage(1 == simpleEntty.getFlag() ? Constans.UPDATE_BLINDENTITY_NAME_SUCCESS : 80);
                message.obj = simpleEntty.getMsg();
                mHandler.sendMessage(message);
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(80);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    private void allowVoiceControll(int mark, String id) {
        // The loading dialog goes up before the request and stays until the success or code-80
        // handler dismisses it. mark is sent as the string "1" or "0".
        initLoadDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceType", "009");
        params.put("ziId", ziId);
        params.put("voiceFlag", String.valueOf(mark));
        NetWorkUtil.instans().requestPostByAsyBody("subset/setVoice?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("allowVoiceControll", "CurtainNewActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                Message message = mHandler.obtainMessage(1 == simpleEntty.getFlag() ? Constans.SENDVOICE_BLINDMSG_SUCCESS : 80);
                message.obj = simpleEntty.getMsg();
                mHandler.sendMessage(message);
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(80);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    /** Sends the curtain's learned code through the hub. */
    private void studyAndControllBlind(String mark) {
        ExecSendUtil.execSend(this, mark, ziId);
    }
}
