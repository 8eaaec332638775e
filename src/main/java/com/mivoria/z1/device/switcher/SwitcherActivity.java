/*
 * Shows and manages the plugs (device type "010") attached to one hub, whose id comes in the
 * launching intent. The screen switches between a control view, a learn view where rows are added
 * and renamed, and a delete view. Every cloud request (list, add, delete, rename, room, voice)
 * answers by posting a Constans message to mHandler, and callBackUiThread applies it to mdatas,
 * the adapter and the title bar. Commands for the plug itself, such as its learned on and off
 * codes and the voice-table rows returned by the cloud, go to the hub through ExecSendUtil. A
 * voice toggle finishes only when the hub's PlugEvent arrives while the loading dialog from
 * sendVoiceBlindMsg is still showing, and the list is reread on every onResume.
 */
package com.mivoria.z1.device.switcher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.LightDetaiEntity;
import com.mivoria.z1.database.entity.LightEntity;
import com.mivoria.z1.database.entity.LightListEntity;
import com.mivoria.z1.database.entity.PlugEvent;
import com.mivoria.z1.database.entity.VoiceSwitchControlEntity;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.device.light.LightAdapter;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.BottomDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.version5.ExecSendUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.PositionPopupWindow;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mode is held in isLearn, isDelete and isDeleteAll, plus two static fields on SwitcherAdapter,
 * positionTagInt and positionTagSwitcher. This activity sets them to the last row after an add or
 * delete and clears them elsewhere. Being static, they outlive the instance, which is why
 * onDestroy resets positionTagInt.
 */
public class SwitcherActivity extends BaseActivity {
    private TitleView mTitleView;
    private SwipeMenuRecyclerView mRecyclerView;
    private TextView mAddCurtains;
    private LinearLayout learningLl;
    private SwitcherAdapter mSwitcherAdapter;
    /**
     * Rows shown by the adapter, in the cloud's order; indexes into this list travel as row
     * positions (voicePosition, message arg1, adapterPosition), so they stay valid only while the
     * list is unchanged.
     */
    private List<LightDetaiEntity> mdatas;
    private boolean isLearn = false;//是否学习
    private boolean isDelete = false;//是否是删除状态
    private boolean isDeleteAll = false;//是否是删除全部状态
    /**
     * Hub id read from the intent extra ziId; it is sent with every cloud request and every
     * ExecSendUtil command.
     */
    private String ziId;
    private String userId;//用户手机号
    /**
     * Replaced by a new instance on each sendVoiceBlindMsg and null until the first voice toggle,
     * which is why every dismiss checks it first.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Index into mdatas whose voice flag is flipped when message 76 is handled. It is set just
     * before a voice toggle is sent, so a second toggle within 6 seconds overwrites the index a
     * late confirmation of the first will use.
     */
    private int voicePosition;
    private RelativeLayout lightBottomRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switcher_control);
        // initView must run first: it finds the views initListener attaches to and sets ziId,
        // which selectInfoByZi sends.
        initView();
        initListener();
        selectInfoByZi();


    }

    @Override
    public void onResume() {
        super.onResume();
        // When coming back in learn mode, for instance from SwitcherLearnActivity, the adapter's
        // static positionTagSwitcher is cleared before the list is reread.
        if (isLearn) {
            SwitcherAdapter.positionTagSwitcher = false;
        }
        // onResume always follows onCreate, so a fresh start requests the list twice; later calls
        // refresh the list whenever the screen returns to the front.
        selectInfoByZi();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // positionTagInt is static, so without this reset the next SwitcherActivity would start
        // with this one's row index.
        SwitcherAdapter.positionTagInt = -1;

    }

    /**
     * Creates and shows a new dialog on each call and drops the previous reference, so only the
     * newest dialog can be closed by callBackUiThread or a timeout.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * Any PlugEvent from the hub, whatever its message, becomes a BLIND_LEARN_SUCCESS message
     * unless isDeleteAll is true. callBackUiThread acts on it only while the voice loading dialog
     * is showing, so events arriving with no dialog open change nothing.
     */
    public void onEventMainThread(PlugEvent event) {

        Log.e("nettyUtil", event.getMsg());
        if (!isDeleteAll) {
            Message message = new Message();
            message.what = Constans.BLIND_LEARN_SUCCESS;
            mHandler.sendMessage(message);
        }
    }


    private void initView() {
        // Both the ziId and switcherStateTag extras must be present, because toString() and
        // mStateTag.equals throw on a missing extra. A state tag of "0" opens the screen in learn
        // mode; any other value opens it in control mode.
        ziId = getIntent().getExtras().get("ziId").toString();
        userId = SharedpreferencesUtil.get("userphone", "");
        String mStateTag = (String) getIntent().getExtras().get("switcherStateTag");
        if (mStateTag.equals("0")) {
            isLearn = true;
        } else {
            isLearn = false;
        }
        mAddCurtains = (TextView) this.findViewById(R.id.tv_curtains_add);
        learningLl = (LinearLayout) this.findViewById(R.id.ll_sweep_continue_learn);
        lightBottomRl = (RelativeLayout) this.findViewById(R.id.rl_bottom);

        //监听标题条并赋值
        mTitleView = (TitleView) this.findViewById(R.id.title_curtains);
        mTitleView.setHead(R.string.chazuo);
        mTitleView.clearBackGroud();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // While deleting, back only leaves delete mode and redraws the rows; otherwise it
                // closes the screen.
                if (isDelete){
                    isDelete = false;
                    mSwitcherAdapter.setIsDelete(isDelete);
                    mSwitcherAdapter.notifyDataSetChanged();
                } else {
                    finish();
                }
            }

            @Override
            public void onFunction() {
                // The title's function button acts by state: in delete mode it asks for
                // confirmation, in learn mode it returns to control mode, and in control mode it
                // opens the device menu.
                if (isDelete) {
                    // Either button of this dialog leaves delete mode and redraws the list.
                    ConfirmDialog confirmDialog = new ConfirmDialog(SwitcherActivity.this, new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                        @Override
                        public void callback(int which) {
                            switch (which) {
                                case 0:

                                    isDelete = false;
                                    mSwitcherAdapter.setIsDelete(isDelete);
                                    mSwitcherAdapter.notifyDataSetChanged();
                                    break;
                                case 1:

                                    isDelete = false;
                                    mSwitcherAdapter.setIsDelete(isDelete);
                                    mSwitcherAdapter.notifyDataSetChanged();

                                    break;
                            }
                        }
                    });
                    confirmDialog.setContent(R.string.sure_delete_device);
                    confirmDialog.setCancleBtn(R.string.cancel);
                    confirmDialog.setSureBtn(R.string.sure);
                    confirmDialog.setCancelable(false);
                    confirmDialog.show();
                } else {
                    if (isLearn) {
                        isLearn = false;
                        showControl();
                        //当从学习状态转到控制的时候，刷新RecyclerView，让学习的左右划view恢复
                        mSwitcherAdapter.setIsLearn(false);
                        mSwitcherAdapter.notifyDataSetChanged();
                    } else {
                        // Both adapter statics are cleared before the menu opens, so no row keeps
                        // the mark set after an add or delete.
                        if (mSwitcherAdapter.positionTagInt != -1) {
                            mSwitcherAdapter.positionTagInt = -1;
                        }
                        mSwitcherAdapter.positionTagSwitcher = false;
                        // With an empty list the menu is not shown and the press does nothing.
                        if (mdatas.size() != 0) {
                            final DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(SwitcherActivity.this, new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                                @Override
                                public void callback(int type) {
                                    // Menu choice 1 enters delete mode, 3 opens the voice control
                                    // help for device type "010", and 4 enters learn mode; other
                                    // values are ignored.
                                    switch (type) {
                                        case 1:
                                            isDeleteAll = false;
                                            isDelete = true;
                                            mSwitcherAdapter.setIsDelete(isDelete);
                                            mSwitcherAdapter.notifyDataSetChanged();
                                            mTitleView.setHeadFuntionTxt(R.string.delete);
                                            mTitleView.setHeadFuntionGone();
                                            // The back button now reads cancel, which matches
                                            // onBack: while isDelete is set, back leaves delete
                                            // mode.
                                            mTitleView.setBackTxt(getString(R.string.cancel));
                                            break;
                                        case 3:
                            /*语音控制说明*/
                                            Intent intent = new Intent(SwitcherActivity.this, VoiceDeclareActivity.class);
                                            intent.putExtra("tag", "010");
                                            startActivity(intent);
                                            break;
                                        case 4:
                                            isLearn = true;
                                            showLearn();

                                            //当从控制状态转到学习的时候，刷新RecyclerView
                                            mSwitcherAdapter.setIsLearn(true);
                                            mSwitcherAdapter.notifyDataSetChanged();
                                            break;
                                    }
                                }
                            });

                            deviceBottomDialog.setContent();
                            deviceBottomDialog.setLearnTxt(R.string.Add_socket);
                            deviceBottomDialog.setSureBtnTxt(R.string.Delete_socket);
                            deviceBottomDialog.setCancelable(false);
                            Window alertDialogWindow = deviceBottomDialog.getWindow();
//设置弹出的方向 下
                            alertDialogWindow.setGravity(Gravity.BOTTOM);
//全屏显示
                            WindowManager.LayoutParams l = alertDialogWindow.getAttributes();
                            l.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            alertDialogWindow.setAttributes(l);
                            deviceBottomDialog.show();
                        }
                    }
                }

            }

            @Override
            public void onFunctionText() {
            }

        });


        // This runs before mdatas is created below, which is why showLearn accepts a null list;
        // the save text then starts inactive.
        if (isLearn) {
            showLearn();
        } else {
            showControl();
        }
        mdatas = new ArrayList<>();

        // The adapter is built with the current mode flags. Later mode changes are pushed with
        // setIsLearn or setIsDelete followed by a notify, and list changes are made by editing
        // mdatas and then notifying the adapter.
        mSwitcherAdapter = new SwitcherAdapter(this, mdatas, isLearn, isDelete);

        mRecyclerView = (SwipeMenuRecyclerView) this.findViewById(R.id.smr_parent_device_list);
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(0);//不缓存ItemView
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setAdapter(mSwitcherAdapter);

        //点击事件
        mSwitcherAdapter.setOnItemLightClickListener(new LightAdapter.OnItemLightClickListener() {
            @Override
            public void onLearnLightClick(int position, int tag) {
                Intent intent = new Intent(SwitcherActivity.this, SwitcherLearnActivity.class);
                intent.putExtra("id", mdatas.get(position).getId());
                intent.putExtra("ziId", mdatas.get(position).getZiId());
                intent.putExtra("studyType", "1");
                startActivity(intent);
            }

            @Override
            public void onLightOpenCloseClick(int position, final int tag) {
                // After a short vibration, tag 0 sends the row's learned off code and tag 2 its on
                // code to the hub; other tags do nothing.
                switch (tag) {
                    case 0:
                        setShake();
                        String offInfrared = mdatas.get(position).getOffInfrared();
                        studyAndControllPlug(offInfrared);
                        break;
                    case 2:
                        setShake();
                        String onInfrared = mdatas.get(position).getOnInfrared();
                        studyAndControllPlug(onInfrared);
                        break;
                }
            }

            @Override
            public void onVoiceClick(final int position, int tag) {
                // A new main-thread Handler is created per click and is used only for the delayed
                // loading dialog timeout.
                final Handler handler = new Handler();
                // Tags 1 and 2 ask to confirm turning voice control on or off, 3 shows a toast,
                // and 4 opens the delete and room menu.
                switch (tag) {
                    case 1:
                        setShake();
                        final ConfirmDialog voiceOpenDialog = new ConfirmDialog(SwitcherActivity.this, new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                            @Override
                            public void callback(int which) {
                                // Only the confirm button (1) acts; cancel sends nothing.
                                // voicePosition is set before the request so that the hub's later
                                // confirmation flips this row's flag.
                                switch (which) {
                                    case 1:
                                        /*开启语音*/
                                        voicePosition = position;
                                        // 6000 ms after confirming, the loading dialog is closed
                                        // if the hub has not confirmed, and the flag stays as it is.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // mLoadingDialog is read when the runnable runs, so
                                                // it closes whichever dialog is current at that
                                                // moment.
                                                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                                    mLoadingDialog.dismiss();
                                                }
                                            }
                                        }, 6000);
                                        // This opens the loading dialog and starts the request;
                                        // the row's flag itself changes only in callBackUiThread
                                        // when the hub confirms.
                                        sendVoiceBlindMsg(1, mdatas.get(position).getId());
                                        break;
                                }
                            }
                        });
                        voiceOpenDialog.setContent("开启语音控制？");
                        voiceOpenDialog.setCancleBtn(R.string.cancel);
                        voiceOpenDialog.setSureBtn(R.string.sure);
                        voiceOpenDialog.setCancelable(false);
                        voiceOpenDialog.show();
                        break;
                    case 2:
                        setShake();
                        final ConfirmDialog voiceCloseDialog = new ConfirmDialog(SwitcherActivity.this, new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                            @Override
                            public void callback(int which) {
                                // Same flow as enabling, with voiceFlag 0 passed to
                                // sendVoiceBlindMsg.
                                switch (which) {
                                    case 1:
                                        /*关闭语音*/
                                        voicePosition = position;
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                                    mLoadingDialog.dismiss();
                                                }
                                            }
                                        }, 6000);
                                        sendVoiceBlindMsg(0, mdatas.get(position).getId());
                                        break;
                                }
                            }
                        });
                        voiceCloseDialog.setContent("关闭语音控制？");
                        voiceCloseDialog.setCancleBtn(R.string.cancel);
                        voiceCloseDialog.setSureBtn(R.string.sure);
                        voiceCloseDialog.setCancelable(false);
                        voiceCloseDialog.show();
                        break;
                    case 3:
                        ToastUtil.show(SwitcherActivity.this, "请完成窗帘学习");
                        break;
                    case 4:
                        final BottomDialog bottomDialog = new BottomDialog(SwitcherActivity.this, new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                            @Override
                            public void callback(int position1) {
                                // Choice 1 deletes the plug and 2 opens the room picker; other
                                // values do nothing.
                                switch (position1) {
                                    case 1:
                                        // This must run before mdatas.remove, because
                                        // delPlugEntity reads the row's id from mdatas while
                                        // building its request. The row leaves the list at once,
                                        // before the cloud answers. If the cloud refuses, only a
                                        // toast appears and the row comes back with the next list
                                        // read.
                                        delPlugEntity(position);
                                        mdatas.remove(position);
                                        // showLearn clears positionTagSwitcher, so it is set true
                                        // again after this call. For example, with three rows
                                        // left, positionTagInt becomes 2.
                                        showLearn();
                                        if (mdatas.size() != 0) {
                                            SwitcherAdapter.positionTagInt = mdatas.size() - 1;
                                        } else {
                                            SwitcherAdapter.positionTagInt = 0;
                                        }
                                        SwitcherAdapter.positionTagSwitcher = true;
                                        mSwitcherAdapter.notifyDataSetChanged();
                                        break;
                                    case 2:
                                        //房间位置选择
                                        showPositionBottom(position);
                                        break;
                                }
                            }
                        });
                        bottomDialog.setCancelable(false);
                        Window alertDialogWindow = bottomDialog.getWindow();
                        // Anchored to the bottom and widened to full width, like the device menu
                        // in onFunction.
                        alertDialogWindow.setGravity(Gravity.BOTTOM);

//全屏显示
                        WindowManager.LayoutParams l = alertDialogWindow.getAttributes();
                        l.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        alertDialogWindow.setAttributes(l);
                        bottomDialog.show();
                        break;
                }
            }
        });
    }


    private void setShake() {
        // The pattern {0, 100} with repeat -1 vibrates once for 100 ms, with no delay and no
        // repeat.
        Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        myVibrator.vibrate(new long[]{0, 100}, -1);
    }

    /**
     * 展示设备控制列表
     */
    private void showControl() {
        // Control mode shows the more icon on the title and hides both the learn bar and the
        // bottom bar.
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        learningLl.setVisibility(View.GONE);
        lightBottomRl.setVisibility(View.GONE);


    }

    /**
     * 展示设备学习列表
     */
    private void showLearn() {
        // This clears the adapter's positionTagSwitcher, so callers that need it true must set it
        // after calling this method.
        SwitcherAdapter.positionTagSwitcher = false;
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        // The save text is active only when there is at least one row; mdatas may still be null
        // when this is called from initView.
        if (mdatas != null && mdatas.size() != 0) {
            mTitleView.setHeadFuntionTxtColor(true);
        } else {
            mTitleView.setHeadFuntionTxtColor(false);
        }
        learningLl.setVisibility(View.GONE);
        lightBottomRl.setVisibility(View.VISIBLE);
    }

    private void initListener() {
        // Both views route to this activity's onClick.
        mAddCurtains.setOnClickListener(this);
        learningLl.setOnClickListener(this);
    }

    @Override
    public void callBackUiThread(Message message) {
        // Results of the cloud requests and hub events arrive here as Constans messages posted to
        // mHandler, and each one updates mdatas, the adapter or a toast.
        switch (message.what) {
            case Constans.BLIND_LEARN_SUCCESS:
                // Acts only while the voice loading dialog is open, so after the 6-second timeout
                // or with no toggle pending a hub event changes nothing. Flag "1" becomes "0" and
                // any other value becomes "1"; only the row at voicePosition is redrawn.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {

                    mLoadingDialog.dismiss();
                    if (mdatas.get(voicePosition).getVoiceFlag().equals("1")) {
                        mdatas.get(voicePosition).setVoiceFlag("0");
                        ToastUtil.show(this, "关闭语音成功");
                    } else {
                        mdatas.get(voicePosition).setVoiceFlag("1");
                        ToastUtil.show(this, "开启语音成功");
                    }
                    mSwitcherAdapter.notifyItemChanged(voicePosition);
                }
                break;

            case Constans.SELECTBLIND_BYZI_SUCCESS:
                LightListEntity mLightListEntity = (LightListEntity) message.obj;
                // The list is replaced, not merged. A null obj means the hub has no plugs, and the
                // adapter is switched to learn mode so one can be added.
                mdatas.clear();
                if (mLightListEntity.getObj() != null) {
                    // Adding at index 0 of the just-cleared list keeps the cloud's order.
                    mdatas.addAll(0, mLightListEntity.getObj());
                } else {
                    showLearn();
                    mSwitcherAdapter.setIsLearn(true);
                    mSwitcherAdapter.notifyDataSetChanged();
                }

                mSwitcherAdapter.notifyDataSetChanged();
                break;
            // Shared failure code for the list, delete, rename, room and voice requests; obj holds
            // the cloud's message or error text, which is shown as a toast.
            case Constans.SENDPID_STUDYBLIND_FAIL:
                String toastError = (String) message.obj;
                ToastUtil.show(this, toastError);
                break;

            case Constans.ADDBLIND_ENTITY_SUCCESS:
                LightEntity mAddPlugEntity = (LightEntity) message.obj;
                // The new plug is appended, so positionTagInt ends on its index: with two rows
                // before the add, it becomes 2.
                mdatas.add(mAddPlugEntity.getObj());
                showLearn();
                if (mdatas.size() != 0) {
                    SwitcherAdapter.positionTagInt = mdatas.size() - 1;
                } else {
                    SwitcherAdapter.positionTagInt = 0;
                }
                // Set after showLearn, which would otherwise clear it.
                SwitcherAdapter.positionTagSwitcher = true;

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                mRecyclerView.smoothScrollToPosition(182);
                mSwitcherAdapter.notifyDataSetChanged();
                break;
            case Constans.ADDBLIND_ENTITY_FAIL:
                String toastAddError = (String) message.obj;
                ToastUtil.show(this, toastAddError);
                break;


            case Constans.DELBLIND_ENTITY_SUCCESS:
                VoiceSwitchControlEntity mVoiceSwitchEntity = (VoiceSwitchControlEntity) message.obj;
                // The voice code is sent to the hub only when the delete answer's obj carries
                // voiceFlag "1"; a null answer or null obj sends nothing.
                if (mVoiceSwitchEntity != null && mVoiceSwitchEntity.getObj() != null && mVoiceSwitchEntity.getObj().getVoiceFlag().equals("1")) {
                    sendVoiceControllInfo(mVoiceSwitchEntity.getObj().getVoiceCode());
                }
                break;


            case Constans.UPDATEBLIND_ENTITYNAME_SUCCESS:
                // arg1 is the row index that was given to updatePlugEntityName; only that row's
                // address name is replaced from the answer.
                SwitcherAdapter.positionTagSwitcher = false;
                LightEntity mModifyEntity = (LightEntity) message.obj;
                int tag = message.arg1;
                mdatas.get(tag).setAddressName(mModifyEntity.getObj().getAddressName());
                mSwitcherAdapter.notifyDataSetChanged();
                break;

            case Constans.SENDVOICE_BLINDMSG_SUCCESS:
                // The cloud's voice-table row for the plug goes to the hub, and the loading dialog
                // stays open until the hub's event arrives or the timeout fires.
                VoiceSwitchControlEntity mVoiceConctrollEntity = (VoiceSwitchControlEntity) message.obj;
                sendVoiceControllInfo(mVoiceConctrollEntity.getObj().getVoiceCode());
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // tv_curtains_add opens the name dialog in add mode (mode 0), and the learn bar switches
        // to learn mode.
        switch (v.getId()) {
            case R.id.tv_curtains_add:
                showModifyPop(0, 0);
                break;
            case R.id.ll_sweep_continue_learn:
                isLearn = true;
                showLearn();
                //当从控制状态转到学习的时候，刷新RecyclerView
                mSwitcherAdapter.setIsLearn(true);
                mSwitcherAdapter.notifyDataSetChanged();
                break;

        }
    }

    private void selectInfoByZi() {
        // Asks the cloud for the hub's online subdevices of type "010". A flag of 1 posts the
        // parsed list; any other flag is routed through onFail with the cloud's message, so it
        // ends as a toast.
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceType", "010");
        NetWorkUtil.instans().requestGetByAsy("subset/online?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("selectInfoByZi", "SwitcherActivity onSuccess()" + result);
                LightListEntity entity = JSON.parseObject(result, LightListEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SELECTBLIND_BYZI_SUCCESS);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else {
                    onFail(entity.getMsg());
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.SENDPID_STUDYBLIND_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * Creates a plug under the hub with deviceModel "0" and the addressId from
     * Constans.localAddAddressId, sending the typed name as both name and addressName. Failures
     * post ADDBLIND_ENTITY_FAIL rather than the shared failure code, and they also end as a toast.
     */
    private void addPlugEntity(String addressName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel", "0");
        params.put("deviceType", "010");
        params.put("ziId", ziId);
        params.put("addressId", Constans.localAddAddressId);
        params.put("name", addressName);
        params.put("addressName", addressName);
        NetWorkUtil.instans().requestPostByAsyBody("subset/add?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("addPlugEntity", "SwitcherActivity onSuccess()" + result);
                LightEntity entity = JSON.parseObject(result, LightEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.ADDBLIND_ENTITY_SUCCESS);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else {
                    onFail(entity.getMsg());
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.ADDBLIND_ENTITY_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Sends the plug's learned on or off code to the hub as it is.
     */
    private void studyAndControllPlug(String btnCode) {
        ExecSendUtil.execSend(SwitcherActivity.this, btnCode, ziId);
    }

    /**
     * The answer carries the voice control left for the hub (VoiceSwitchControlEntity, message 83).
     */
    private void delPlugEntity(int position) {
        // The parameters are read from mdatas at call time, so the caller may remove the row right
        // after this method returns.
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", mdatas.get(position).getId());
        params.put("deviceType", "010");
        params.put("ziId", ziId);
        NetWorkUtil.instans().requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("delPlugEntity", "SwitcherActivity onSuccess()" + result);
                // The answer is parsed twice: as LightEntity to read the flag, and as
                // VoiceSwitchControlEntity to pass the voice row on.
                LightEntity entity = JSON.parseObject(result, LightEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.DELBLIND_ENTITY_SUCCESS);
                    msg.obj = JSON.parseObject(result, VoiceSwitchControlEntity.class);
                    mHandler.sendMessage(msg);
                } else {
                    onFail(entity.getMsg());
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.SENDPID_STUDYBLIND_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * newName becomes both name and addressName, and adapterPosition comes back as arg1 so the
     * handler can update that row without reloading the list.
     */
    private void updatePlugEntityName(String newName, String id, final int adapterPosition) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceType", "010");
        params.put("ziId", ziId);
        params.put("name", newName);
        params.put("addressName", newName);
        NetWorkUtil.instans().requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updatePlugEntityName", "SwitcherActivity onSuccess()" + result);
                LightEntity entity = JSON.parseObject(result, LightEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.UPDATEBLIND_ENTITYNAME_SUCCESS);
                    msg.obj = entity;
                    msg.arg1 = adapterPosition;
                    mHandler.sendMessage(msg);
                } else {
                    onFail(entity.getMsg());
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.SENDPID_STUDYBLIND_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * 语音控制信息: the plug's row of the hub's voice table, handed to the hub as it is; the hub
     * confirms on the push link (message 76).
     *
     * @param voiceCode
     */
    private void sendVoiceControllInfo(String voiceCode) {
        ExecSendUtil.execSend(SwitcherActivity.this, voiceCode, ziId);
    }

    /**
     * voiceFlag 1 turns voice control of the plug on, 0 off; the cloud answers the plug's row of
     * the hub's voice table (message 87 hands it on), and the loading dialog waits for the hub.
     */
    private void sendVoiceBlindMsg(final int voiceFlag, final String id) {
        // The dialog opens before the request. A failed request shows a toast and leaves the
        // dialog to the caller's 6-second timeout.
        initLoadDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceType", "010");
        params.put("ziId", ziId);
        // voiceFlag is sent as text, "1" or "0".
        params.put("voiceFlag", String.valueOf(voiceFlag));
        NetWorkUtil.instans().requestPostByAsyBody("subset/setVoice?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("sendVoiceBlindMsg", "SwitcherActivity onSuccess()" + result);
                LightEntity entity = JSON.parseObject(result, LightEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SENDVOICE_BLINDMSG_SUCCESS);
                    msg.obj = JSON.parseObject(result, VoiceSwitchControlEntity.class);
                    mHandler.sendMessage(msg);
                } else {
                    onFail(entity.getMsg());
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.SENDPID_STUDYBLIND_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * The room picker for the plug of row position, opened on its room; the room picked is kept
     * (box 13 is room "0", any other box n room n+1) and the list read again.
     */
    private void showPositionBottom(final int position) {
        // A fresh inflation of this screen's layout, used only as the parent view for
        // showAtLocation.
        View parnetView = LayoutInflater.from(this).inflate(R.layout.activity_switcher_control, null);
        PositionPopupWindow popupWindow = new PositionPopupWindow(SwitcherActivity.this, mdatas.get(position).getAddressId(), new PositionPopupWindow.OnCompleteListener() {
            @Override
            public void onComplete(String positionName, List<String> items) {
                Log.i("showPositionBottom", "SwitcherActivity onComplete()" + positionName + items.toString());
                HashMap<String, Object> params = new HashMap<>();
                params.put("deviceId", mdatas.get(position).getId());
                params.put("deviceType", "010");
                params.put("ziId", ziId);
                // A positionName that is not an integer makes Integer.parseInt throw a
                // NumberFormatException.
                params.put("addressId", String.valueOf((Integer.parseInt(positionName) + 1) % 14));
                NetWorkUtil.instans().requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("showPositionBottom", "SwitcherActivity onSuccess()" + result);
                        LightEntity entity = JSON.parseObject(result, LightEntity.class);
                        if (1 == entity.getFlag()) {
                            // On success the whole list is read again instead of updating the
                            // single row.
                            selectInfoByZi();
                        } else {
                            onFail(entity.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        Message msg = mHandler.obtainMessage(Constans.SENDPID_STUDYBLIND_FAIL);
                        msg.obj = error;
                        mHandler.sendMessage(msg);
                    }
                });
            }
        });

        //显示popwindow
        popupWindow.showAtLocation(parnetView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Mode 0 adds a plug and ignores adapterPosition; any other mode renames the row at
     * adapterPosition.
     */
    public void showModifyPop(final int adapterPosition, final int mode) {
        final RenameNameDialog renameNameDialog = new RenameNameDialog(SwitcherActivity.this, new Callback1() {
            @Override
            public void callback(int which, String name) {
                switch (which) {
                    case 1:
                        // A blank or spaces-only name is ignored. A name that passes is sent
                        // untrimmed, so "  Desk " keeps its spaces.
                        if (TextUtils.isEmpty(name.trim())) {
                            return;
                        }
                        if (mode == 0) {
                            addPlugEntity(name);
                        } else {
                            updatePlugEntityName(name, mdatas.get(adapterPosition).getId(), adapterPosition);
                        }
                        break;
                }
            }
        });
        renameNameDialog.setMaxEms(4);
        if (mode == 0) {
            renameNameDialog.setContent("所添加的窗帘位置进行命名");
        } else {
            // Rename mode fills the field with the row's current address name.
            renameNameDialog.setOldName(mdatas.get(adapterPosition).getAddressName());
            renameNameDialog.setContent("要修改的窗帘的名称");
        }
        renameNameDialog.setCancleBtn(R.string.cancel);
        renameNameDialog.setSureBtn(R.string.sure);
        renameNameDialog.setCancelable(false);
        renameNameDialog.show();
    }

    /**
     * 创建左、右划菜单
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu rightMenu, SwipeMenu leftMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.y76);
            int height = getResources().getDimensionPixelSize(R.dimen.y76);
        }
    };

    /**
     * 刷新的监听
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Rereads the list from the cloud; the result arrives as SELECTBLIND_BYZI_SUCCESS and
            // replaces every row.
            selectInfoByZi();
        }
    };


    /**
     * RecyclerView的Item的Menu点击监听，删除Item。
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The swipe menu is closed before any row is removed.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();
            int position = menuBridge.getPosition();

            // Only menu item 0 with direction -1 acts. The row is dropped from mdatas alone, with
            // no cloud request, and the whole list is redrawn.
            if (direction == -1 && position == 0) {
                mdatas.remove(adapterPosition);
                mSwitcherAdapter.notifyDataSetChanged();
            }
        }

    };


}
