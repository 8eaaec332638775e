/*
 * Lists the curtains attached to one hub (ziId, device type "009") and lets the user add, rename,
 * delete, reverse, open, close, stop and voice-enable them through the cloud's subset endpoints.
 * onCreate reads the intent extras in initView, wires up the list, and loads it with
 * selectBlindByZi, which onResume repeats. Each network callback turns its answer into a Message
 * posted to mHandler, and callBackUiThread switches on those codes to update mdatas and the
 * adapter. Reverse, voice and delete answers carry a code list whose first entry is then sent on
 * to the hub. The screen toggles between a learn mode (showLearn) and a control mode
 * (showControl), and it shares row marking with CurtainsAdapter through the static positionTagInt
 * and positionTagCurtain, which onDestroy resets.
 */
package com.mivoria.z1.device.curtains;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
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
import com.mivoria.z1.database.entity.BlindEvent;
import com.mivoria.z1.database.entity.LightDetaiEntity;
import com.mivoria.z1.database.entity.LightEntity;
import com.mivoria.z1.database.entity.LightListEntity;
import com.mivoria.z1.database.entity.VoiceControllEntity;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.device.light.LightAdapter;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.CurtainBottomDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.version5.ExecSendUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CurtainsActivity extends BaseActivity {
    private TitleView mTitleView;
    /**
     * Set once the user clears the list and never reset in this class. From then on
     * onEventMainThread posts nothing, so no push event can flip a voice flag for the rest of this
     * activity's life.
     */
    private boolean isDeleteAll = false;
    /**
     * True while the screen is in learn mode. It starts from the curtainsStateTag extra ("0" means
     * learn) and is also forced on when the hub reports no curtains.
     */
    private boolean isLearn;
    private TextView mAddCurtains;
    private LinearLayout learningLl;
    private RelativeLayout lightBottomRl;
    private String userId;
    private LoadingDialog mLoadingDialog;
    private String ziId;
    /**
     * Row that the last confirmed voice toggle applies to; it is read when the hub's confirmation
     * message arrives.
     */
    private int voicePosition;
    /**
     * Opens a 6-second window after a confirmed voice toggle, in which one confirmation message
     * may flip the flag of the row at voicePosition. Either that message or the delayed runnable
     * clears it.
     */
    private boolean voicePending;

    /**
     * Pull-to-refresh handler that simply reloads the list from the cloud.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener =
        new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                selectBlindByZi();
            }
        };
    /**
     * Backing list handed to mCurtainsAdapter. The code changes it in place and then calls notify
     * on the adapter.
     */
    private List<LightDetaiEntity> mdatas;
    private SwipeMenuRecyclerView mRecyclerView;
    private CurtainsAdapter mCurtainsAdapter;
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.y76);
            int height = getResources().getDimensionPixelSize(R.dimen.y76);
        }
    };
    /**
     * Closes the swiped menu first. Then, for the first item of the right-hand menu, it drops that
     * row from mdatas only; no subset/delete request is made here.
     */
    private SwipeMenuItemClickListener mMenuItemClickListener =
        new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection();
                int adapterPosition = menuBridge.getAdapterPosition();
                int position = menuBridge.getPosition();

                // -1: right-side menu
                if (direction == -1 && position == 0) {

                    mdatas.remove(adapterPosition);
                    mCurtainsAdapter.notifyDataSetChanged();
                }
            }
        };

    /**
     * Order matters: initView must run first because it sets ziId and creates mdatas and the
     * adapter, and both initListener and the answer to selectBlindByZi rely on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtains_control);
        initView();
        initListener();
        selectBlindByZi();

    }

    /**
     * Fetches the hub's online curtains with a GET to subset/online, filtered by ziId and type
     * "009". A flag of 1 posts the parsed LightListEntity for the list refresh; any other flag
     * sends the server message to the shared failure toast.
     */
    private void selectBlindByZi() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceType", "009");
        NetWorkUtil.instans().requestGetByAsy("subset/online?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("selectBlindByZi", "CurtainsActivity onSuccess()" + result);
                LightListEntity entity = JSON.parseObject(result, LightListEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SELECTBLIND_BYZI_SUCCESS);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else {
                    // Reuses onFail, so a rejected answer and a network error end in the same
                    // toast. The other requests below follow the same pattern.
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
     * Also runs right after onCreate, so a fresh start issues two list loads. In learn mode it
     * first clears the adapter's positionTagCurtain so that no row stays marked.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isLearn) {
            CurtainsAdapter.positionTagCurtain = false;
        }
        selectBlindByZi();
    }

    /**
     * The two adapter tags are static, so they outlive this activity. Resetting them to false and
     * -1 keeps the next curtain screen from starting with a marked row.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CurtainsAdapter.positionTagCurtain = false;
        CurtainsAdapter.positionTagInt = -1;
    }

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }


    /**
     * Receives each BlindEvent and logs its message. Unless the list was cleared, it posts the
     * code that callBackUiThread treats as confirmation of a voice toggle.
     */
    public void onEventMainThread(BlindEvent blindEvent) {
        Log.e("nettyUtil", blindEvent.getMsg());
        if (!isDeleteAll) {
            Message msg = new Message();
            msg.what = Constans.BLIND_LEARN_SUCCESS;
            mHandler.sendMessage(msg);
        }

    }

    private void initView() {
        // Both extras are required. If ziId or curtainsStateTag is missing, or there are no extras
        // at all, the toString, cast or equals call throws a NullPointerException.
        ziId = getIntent().getExtras().get("ziId").toString();
        userId = SharedpreferencesUtil.get("userphone", "");
        if (((String) getIntent().getExtras().get("curtainsStateTag")).equals("0")) {
            //窗帘学习
            isLearn = true;
        } else {
            isLearn = false;
        }
        mAddCurtains = (TextView) findViewById(R.id.tv_curtains_add);
        learningLl = (LinearLayout) findViewById(R.id.ll_sweep_continue_learn);
        lightBottomRl = (RelativeLayout) findViewById(R.id.rl_bottom);
        mTitleView = (TitleView) findViewById(R.id.title_curtains);
        mTitleView.setHead(R.string.curtains);
        mTitleView.clearBackGroud();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                CurtainsActivity.this.finish();
            }

            // In learn mode the header button shows the save text, so pressing it only returns to
            // control mode. In control mode it opens the device menu, and only when the list has
            // at least one curtain.
            @Override
            public void onFunction() {
                if (isLearn) {
                    isLearn = false;
                    showControl();
                    mCurtainsAdapter.setIsLearn(false);
                    mCurtainsAdapter.notifyDataSetChanged();
                } else {
                    // A marked row left over from learn mode (any value other than -1) is moved to
                    // row 0, and the highlight flag is cleared before the menu opens.
                    if (CurtainsAdapter.positionTagInt != -1) {
                        CurtainsAdapter.positionTagInt = 0;
                    }
                    CurtainsAdapter.positionTagCurtain = false;
                    if (mdatas.size() != 0) {
                        DeviceBottomDialog mDeviceBottomDialog =
                                new DeviceBottomDialog(CurtainsActivity.this,
                                        new Callback() {
                                            @Override
                                            public void callback(int tag) {
                                                // Tag 3 opens the preset voice commands for type
                                                // "009", tag 1 clears the whole list, and tag 4
                                                // re-enters learn mode to add a curtain. Other tags
                                                // do nothing.
                                                switch (tag) {
                                                    case 3://预制指令
                                                        Intent zhiling = new Intent(CurtainsActivity.this, VoiceDeclareActivity.class);
                                                        zhiling.putExtra("tag", "009");
                                                        startActivity(zhiling);
                                                        break;
                                                    case 1://清空列表
                                                        // Set before the deletes start, so push events that
                                                        // arrive while the deletes run no longer count as
                                                        // voice confirmations.
                                                        isDeleteAll = true;
                                                        //全部删除为1
                                                        deleteChildDevice("009", ziId);
                                                        break;
                                                    case 4://添加窗帘
                                                        isLearn = true;
                                                        showLearn();
                                                        mCurtainsAdapter.setIsLearn(true);
                                                        mCurtainsAdapter.notifyDataSetChanged();
                                                        break;
                                                }
                                            }
                                        });
                        mDeviceBottomDialog.setContent();
                        mDeviceBottomDialog.setLearnTxt("添加窗帘");
                        mDeviceBottomDialog.setSureBtnTxt(R.string.delete_chuanglian);
                        mDeviceBottomDialog.setCancelable(false);
                        // Docks the dialog at the bottom at full screen width. The curtain menu
                        // further down uses the same four steps.
                        Window win = mDeviceBottomDialog.getWindow();
                        win.setGravity(Gravity.BOTTOM);
                        WindowManager.LayoutParams lp = win.getAttributes();
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        win.setAttributes(lp);

                        mDeviceBottomDialog.show();
                    }
                }

            }

            @Override
            public void onFunctionText() {
            }
        });
        // showLearn runs here before mdatas is created a few steps below. Its null check covers
        // this first call, so setHeadFuntionTxtColor takes the false branch.
        if (isLearn) {
            showLearn();
        } else {
            showControl();
        }
        mdatas = new ArrayList<LightDetaiEntity>();
        mCurtainsAdapter = new CurtainsAdapter(CurtainsActivity.this, mdatas, isLearn);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.smr_parent_device_list);
        RecyclerViewNoBugLinearLayoutManager mLinearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        // A cache size of 0 keeps no off-screen row views. Each row is therefore rebound when it
        // scrolls back in and reflects the current mdatas.
        mRecyclerView.setItemViewCacheSize(0);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);


        mRecyclerView.setAdapter(mCurtainsAdapter);

        mCurtainsAdapter.setOnItemLightClickListener(new LightAdapter.OnItemLightClickListener() {

            // Opens the learn screen for the tapped row. It passes the row's id, pid, ziId and
            // reverseFlag, plus the learn step type as a string.
            @Override
            public void onLearnLightClick(int position, int type) {
                Intent ms = new Intent(CurtainsActivity.this, CurtainsLearnActivity.class);
                ms.putExtra("id", mdatas.get(position).getId());
                ms.putExtra("pid", mdatas.get(position).getPid());
                ms.putExtra("ziId", mdatas.get(position).getZiId());
                ms.putExtra("studyType", "" + type);
                ms.putExtra("reverseFlag", mdatas.get(position).getReverseFlag());
                startActivity(ms);
            }

            // Tag 0 closes, 1 opens and 2 stops the tapped curtain. Each of these vibrates briefly
            // before the request; other tags do nothing.
            @Override
            public void onLightOpenCloseClick(int postion, int tag) {
                switch (tag) {
                    case 0:
                        setShake();
                        sendPidStudyBlind(mdatas.get(postion).getPid(), "00", "02");
                        break;
                    case 1:
                        setShake();
                        sendPidStudyBlind(mdatas.get(postion).getPid(), "ff", "02");
                        break;
                    case 2:
                        setShake();
                        sendPidStudyBlind(mdatas.get(postion).getPid(), "fe", "02");
                        break;
                }

            }


            // Tag 1 asks to turn voice on and tag 2 to turn it off. Tag 3 tells the user the
            // curtain must be learned first, and tag 4 opens the curtain menu with delete, rename
            // and reverse.
            @Override
            public void onVoiceClick(final int postion, int tag) {
                // Created on the calling thread, so the 6-second resets below run on that thread's
                // looper.
                final Handler ThreadHandler = new Handler();
                switch (tag) {
                    case 1:
                        setShake();
                        final ConfirmDialog mConfirmVoiceTF = new ConfirmDialog(CurtainsActivity.this,
                                new Callback() {
                                    @Override
                                    public void callback(int tag) {
                                        switch (tag) {
                                            case 1:
                                                // voicePosition and voicePending are set before the
                                                // request goes out, so a confirmation that arrives
                                                // quickly still finds the window open.
                                                voicePosition = postion;
                                                voicePending = true;
                                                // After 6000 ms without the hub's push event, this
                                                // row's voice flag stays as it is.
                                                ThreadHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        voicePending = false;
                                                    }
                                                }, 6000);

                                                // The row id is read when the user confirms, not
                                                // when the dialog opened, so postion must still
                                                // point at the same row.
                                                sendVoiceBlindMsg(1, mdatas.get(postion).getId());
                                                break;
                                        }
                                    }
                                });
                        mConfirmVoiceTF.setContent("开启语音控制？");
                        mConfirmVoiceTF.setCancleBtn(R.string.cancel);
                        mConfirmVoiceTF.setSureBtn(R.string.sure);
                        mConfirmVoiceTF.setCancelable(false);
                        mConfirmVoiceTF.show();

                        break;
                    case 2:
                        setShake();
                        final ConfirmDialog mCloseVoice = new ConfirmDialog(CurtainsActivity.this,
                                new Callback() {
                                    @Override
                                    public void callback(int tag) {
                                        switch (tag) {
                                            case 1://确定
                                                voicePosition = postion;
                                                voicePending = true;
                                                // Each confirm posts its own reset. If a second
                                                // toggle is confirmed 4 s after the first, the first
                                                // runnable still clears voicePending at 6 s, which
                                                // leaves the second toggle only 2 s.
                                                ThreadHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        voicePending = false;
                                                    }
                                                }, 6000);

                                                sendVoiceBlindMsg(0, mdatas.get(postion).getId());
                                                break;
                                            case -1://取消
                                                break;

                                        }
                                    }
                                });
                        mCloseVoice.setContent("关闭语音控制？");
                        mCloseVoice.setCancleBtn(R.string.cancel);
                        mCloseVoice.setSureBtn(R.string.sure);
                        mCloseVoice.setCancelable(false);
                        mCloseVoice.show();
                        break;
                    case 3:
                        ToastUtil.show(CurtainsActivity.this, "请完成窗帘学习");

                        break;
                    case 4:
                        final CurtainBottomDialog mCurtainBottomDialog = new CurtainBottomDialog(CurtainsActivity.this,
                                new Callback() {

                                    @Override
                                    public void callback(int tag) {
                                        switch (tag) {
                                            case 1://删除

                                                // delBlindEntity reads the row's id synchronously,
                                                // so it has to run before mdatas.remove shifts the
                                                // rows.
                                                delBlindEntity(postion);
                                                mdatas.remove(postion);
                                                showLearn();
                                                // The last remaining row becomes the marked one.
                                                // With 3 rows and one deleted, positionTagInt
                                                // becomes 1; an empty list gives 0.
                                                // positionTagCurtain is set after showLearn because
                                                // showLearn clears it.
                                                if (mdatas.size() != 0) {
                                                    CurtainsAdapter.positionTagInt = mdatas.size() - 1;
                                                } else {
                                                    CurtainsAdapter.positionTagInt = 0;
                                                }
                                                CurtainsAdapter.positionTagCurtain = true;
                                                mCurtainsAdapter.notifyDataSetChanged();
                                                break;
                                            case 2://修改
                                                // Tag 1 of showModifyPop means rename. It reads the
                                                // row at postion when the dialog opens and again
                                                // when the rename is confirmed.
                                                showModifyPop(postion, 1);
                                                break;
                                            case 3://翻转窗帘

                                                reverseBlindControl(postion);
                                                break;
                                        }
                                    }
                                });

                        mCurtainBottomDialog.setCancelable(false);
                        Window win = mCurtainBottomDialog.getWindow();
                        win.setGravity(Gravity.BOTTOM);
                        WindowManager.LayoutParams lp = win.getAttributes();
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        win.setAttributes(lp);
                        mCurtainBottomDialog.show();
                        break;
                }

            }
        });
    }

    /**
     * Turns the curtain's direction round: the cloud keeps the reverse flag and answers the row the
     * hub keeps for it (message 95 hands it on).
     */
    private void reverseBlindControl(final int postion) {
        // The requested flag is the opposite of the row's current one: "1" asks for "0", and any
        // other value, null included, asks for "1". mdatas itself is flipped only after the cloud
        // accepts.
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", mdatas.get(postion).getId());
        params.put("deviceType", "009");
        params.put("ziId", ziId);
        params.put("reverseFlag", "1".equals(mdatas.get(postion).getReverseFlag()) ? "0" : "1");
        NetWorkUtil.instans().requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("reverseBlindControl", "CurtainsActivity onSuccess()" + result);
                LightEntity entity = JSON.parseObject(result, LightEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.REVERSE_BLIND_CONTROL_SUCCESS);
                    // The body is parsed twice: as LightEntity for the flag, then as
                    // VoiceControllEntity for the code list that the handler sends on. arg1
                    // carries the row so the handler flips the right one.
                    msg.obj = JSON.parseObject(result, VoiceControllEntity.class);
                    msg.arg1 = postion;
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
     * The pattern {0, 100} vibrates for 100 ms with no initial delay, and a repeat index of -1
     * plays it once.
     */
    private void setShake() {
        Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        long[] patter = {0, 100};
        vib.vibrate(patter, -1);
    }

    /**
     * Control mode: the header shows the more icon and hides its text, and both the
     * continue-learning row and the bottom bar are hidden.
     */
    private void showControl() {
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        learningLl.setVisibility(View.GONE);
        lightBottomRl.setVisibility(View.GONE);


    }

    /**
     * Learn mode: the header swaps its icon for the save text, whose colour depends on whether any
     * curtain exists, and the bottom bar is shown. It also drops the adapter's highlight flag, so
     * callers that want a highlight must set it again afterwards.
     */
    private void showLearn() {
        CurtainsAdapter.positionTagCurtain = false;
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        if (mdatas != null && mdatas.size() != 0) {
            mTitleView.setHeadFuntionTxtColor(true);
        } else {
            mTitleView.setHeadFuntionTxtColor(false);
        }
        learningLl.setVisibility(View.GONE);
        lightBottomRl.setVisibility(View.VISIBLE);

    }

    /**
     * Clears the list: every curtain of the hub (type pid) is deleted, and the list is read again
     * after each.
     */
    private void deleteChildDevice(final String pid, String ziId) {
        // Sends one delete request per row, with pid used as the deviceType. Each success reloads
        // the whole list, so clearing 3 curtains fires 3 reloads, and each failure shows its own
        // toast.
        for (LightDetaiEntity curtain : mdatas) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("deviceId", curtain.getId());
            params.put("deviceType", pid);
            params.put("ziId", ziId);
            NetWorkUtil.instans().requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.i("deleteChildDevice", "CurtainsActivity onSuccess()" + result);
                    selectBlindByZi();
                }

                @Override
                public void onFail(String error) {
                    Message msg = mHandler.obtainMessage(Constans.SENDPID_STUDYBLIND_FAIL);
                    msg.obj = error;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    private void initListener() {
        // Both views use this activity as their click listener, and onClick below tells them apart
        // by view id.
        mAddCurtains.setOnClickListener(this);
        learningLl.setOnClickListener(this);
    }

    /**
     * The add button asks for a name for a new curtain. The continue-learning row switches the
     * list into learn mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_curtains_add:
                showModifyPop(0, 0);
                break;

            case R.id.ll_sweep_continue_learn:
                isLearn = true;
                showLearn();
                mCurtainsAdapter.setIsLearn(true);
                mCurtainsAdapter.notifyDataSetChanged();
                break;
        }

    }

    // tag 0: name a new curtain, otherwise rename the one at postion
    public void showModifyPop(final int postion, final int tag) {
        // Blank or whitespace-only names are ignored. The check trims the text, but the name is
        // sent exactly as typed.
        RenameNameDialog mRenameNameDialog = new RenameNameDialog(this,
                new Callback1() {
                    @Override
                    public void callback(int result, String name) {
                        switch (result) {
                            case 1:
                                if (TextUtils.isEmpty(name.trim())) {
                                    return;
                                }
                                if (tag == 0) {
                                    addBlindEntity(name);
                                } else {
                                    updateBlindEntityName(name, mdatas.get(postion).getId(), postion);
                                }
                                break;
                        }
                    }
                });
        mRenameNameDialog.setMaxEms(4);
        if (tag == 0) {
            mRenameNameDialog.setContent("所添加的窗帘位置进行命名");
        } else {
            // A rename prefills the row's current addressName.
            mRenameNameDialog.setOldName(mdatas.get(postion).getAddressName());
            mRenameNameDialog.setContent("要修改的窗帘的名称");
        }

        mRenameNameDialog.setCancleBtn(R.string.cancel);
        mRenameNameDialog.setSureBtn(R.string.sure);
        mRenameNameDialog.setCancelable(false);
        mRenameNameDialog.show();

    }

    /**
     * Sends the new text as both name and addressName. On success the handler copies the
     * addressName that the cloud returns into the row at position.
     */
    private void updateBlindEntityName(final String addresName, final String blindId, final int position) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", blindId);
        params.put("deviceType", "009");
        params.put("ziId", ziId);
        params.put("name", addresName);
        params.put("addressName", addresName);
        NetWorkUtil.instans().requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateBlindEntityName", "CurtainsActivity onSuccess()" + result);
                LightEntity entity = JSON.parseObject(result, LightEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.UPDATEBLIND_ENTITYNAME_SUCCESS);
                    msg.obj = entity;
                    msg.arg1 = position;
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
     * Creates a curtain of type "009" and model "0" under this hub and Constans.localAddAddressId.
     * Its failure uses its own message code rather than the shared one, and both end in a toast.
     */
    private void addBlindEntity(String addresName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel", "0");
        params.put("deviceType", "009");
        params.put("ziId", ziId);
        params.put("addressId", Constans.localAddAddressId);
        params.put("name", addresName);
        params.put("addressName", addresName);
        NetWorkUtil.instans().requestPostByAsyBody("subset/add?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("addBlindEntity", "CurtainsActivity onSuccess()" + result);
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
     * The answer carries the voice control left for the hub (VoiceControllEntity, message 83).
     */
    private void delBlindEntity(final int postion) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", mdatas.get(postion).getId());
        params.put("deviceType", "009");
        params.put("ziId", ziId);
        NetWorkUtil.instans().requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("delBlindEntity", "CurtainsActivity onSuccess()" + result);
                LightEntity entity = JSON.parseObject(result, LightEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.DELBLIND_ENTITY_SUCCESS);
                    // On success the handler sends a voice row to the hub only when the returned
                    // object's voiceFlag is "1".
                    msg.obj = JSON.parseObject(result, VoiceControllEntity.class);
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
     * Runs the UI side of every request. Each case casts msg.obj to the type its sender put there,
     * so a message code and its object type must stay paired.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Shared failure code: most requests post the server message or the network error here
            // as a string, which is then shown as a toast.
            case Constans.SENDPID_STUDYBLIND_FAIL:
                String obj = (String) msg.obj;
                ToastUtil.show(CurtainsActivity.this, obj);

                break;

            // curtain list loaded
            case Constans.SELECTBLIND_BYZI_SUCCESS:
                LightListEntity curtainListEntity = (LightListEntity) msg.obj;
                // The list is rebuilt from scratch on each load. An answer without obj means the
                // hub has no curtains, and the screen switches to learn mode.
                mdatas.clear();

                if (curtainListEntity.getObj() != null) {
                    mdatas.addAll(0, curtainListEntity.getObj());

                } else {
                    isLearn = true;
                    showLearn();
                    mCurtainsAdapter.setIsLearn(true);
                    mCurtainsAdapter.notifyDataSetChanged();
                }

                mCurtainsAdapter.notifyDataSetChanged();
                break;

            // curtain added
            case Constans.ADDBLIND_ENTITY_SUCCESS:
                // Appends the created row and marks it. With 2 curtains already listed, the new
                // one is row 2 and positionTagInt becomes 2; positionTagCurtain is set after
                // showLearn, which clears it.
                LightEntity addedEntity = (LightEntity) msg.obj;
                mdatas.add(addedEntity.getObj());
                showLearn();
                if (mdatas.size() != 0) {
                    CurtainsAdapter.positionTagInt = mdatas.size() - 1;
                } else {
                    CurtainsAdapter.positionTagInt = -1;
                }
                CurtainsAdapter.positionTagCurtain = true;
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                mRecyclerView.smoothScrollToPosition(182);
                mCurtainsAdapter.notifyDataSetChanged();
                break;

            case Constans.ADDBLIND_ENTITY_FAIL:

                String name = (String) msg.obj;
                ToastUtil.show(CurtainsActivity.this, name);
                break;


            // curtain renamed
            case Constans.UPDATEBLIND_ENTITYNAME_SUCCESS:
                // Clears the highlight and updates only the name of the row at arg1.
                CurtainsAdapter.positionTagCurtain = false;
                LightEntity renamedEntity = (LightEntity) msg.obj;
                int updatePosition = msg.arg1;
                mdatas.get(updatePosition).setAddressName(renamedEntity.getObj().getAddressName());
                mCurtainsAdapter.notifyDataSetChanged();
                break;


            // voice control toggled
            case Constans.BLIND_LEARN_SUCCESS:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                // Message 76 flips the flag locally instead of reading a server value, and only
                // the first 76 within 6 seconds of a confirmed toggle inverts the row.
                // onEventMainThread posts 76, and it uses whatever voicePosition was last
                // confirmed.
                if (!voicePending) {
                    break;
                }
                voicePending = false;
                if (mdatas.get(voicePosition).getVoiceFlag().equals("1")) {
                    mdatas.get(voicePosition).setVoiceFlag("0");
                    ToastUtil.show(CurtainsActivity.this, "关闭语音成功");
                } else {
                    mdatas.get(voicePosition).setVoiceFlag("1");
                    ToastUtil.show(CurtainsActivity.this, "开启语音成功");
                }
                // Only the toggled row is rebound. The voicePosition index assumes the list has
                // not been reloaded or shortened since the confirm.
                mCurtainsAdapter.notifyItemChanged(voicePosition);
                break;

            case Constans.SENDVOICE_BLINDMSG_SUCCESS:
                VoiceControllEntity voiceEntity = (VoiceControllEntity) msg.obj;
                // Takes the first entry of the returned code list, so the answer must carry at
                // least one, and forwards it to the hub. The local voice flag changes only when
                // the hub's confirmation arrives.
                sendVoiceControllInfo(voiceEntity.getObj().getCodeList().get(0));

                break;
            // curtain reversed
            case Constans.REVERSE_BLIND_CONTROL_SUCCESS:
                // The local reverse flag is flipped here using the same rule as the request. Then
                // the first code is sent so the hub applies the reversal, and the toast comes only
                // after exec/send succeeds.
                int mReversePos = msg.arg1;
                if (mdatas.get(mReversePos).getReverseFlag().equals("1")) {
                    mdatas.get(mReversePos).setReverseFlag("0");
                } else {
                    mdatas.get(mReversePos).setReverseFlag("1");

                }
                VoiceControllEntity reverseEntity = (VoiceControllEntity) msg.obj;
                sendReverseBlindMsg(reverseEntity.getObj().getCodeList().get(0));

                break;

            case Constans.SEND_REVERSE_BLINDMSG_SUCCESS:
                ToastUtil.show(CurtainsActivity.this, "窗帘翻转成功");
                break;

            case Constans.DELBLIND_ENTITY_SUCCESS:
                VoiceControllEntity deleteVoiceEntity = (VoiceControllEntity) msg.obj;
                // Skips a missing object. Only a curtain that had voice control on sends the hub
                // the remaining voice row.
                if (deleteVoiceEntity != null && deleteVoiceEntity.getObj() != null
                        && deleteVoiceEntity.getObj().getVoiceFlag().equals("1")) {
                    sendVoiceControllInfo(deleteVoiceEntity.getObj().getCodeList().get(0));
                }

                break;

        }

    }

    /**
     * Works the curtain of that pid: studyType "00" closes it, "ff" opens it, "fe" stops it
     * (operateType "02" is control).
     */
    private void sendPidStudyBlind(String pId, String studyType, String operateType) {
        // Looks up the deviceId by pid across all rows. If several rows share the pid the last one
        // wins, and if none matches the request goes without a deviceId. Any studyType other than
        // "00" or "ff" becomes stop. Success is silent; only failures show a toast.
        HashMap<String, Object> params = new HashMap<>();
        for (LightDetaiEntity curtain : mdatas) {
            if (pId.equals(curtain.getPid())) {
                params.put("deviceId", curtain.getId());
            }
        }
        params.put("deviceType", "009");
        params.put("ziId", ziId);
        params.put("oper", "00".equals(studyType) ? "close" : "ff".equals(studyType) ? "open" : "stop");
        NetWorkUtil.instans().requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("sendPidStudyBlind", "CurtainsActivity onSuccess()" + result);
                LightEntity entity = JSON.parseObject(result, LightEntity.class);
                if (1 != entity.getFlag()) {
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

    private void sendReverseBlindMsg(String code) {
        // Sends a GET to exec/send with the code as cmd and the hub id. Success leads to the
        // reversal toast, and failure to the shared error toast.
        HashMap<String, String> params = new HashMap<>();
        params.put("cmd", code);
        params.put("ziId", ziId);
        NetWorkUtil.instans().requestGetByAsy("exec/send?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("sendReverseBlindMsg", "CurtainsActivity onSuccess()" + result);
                LightEntity entity = JSON.parseObject(result, LightEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SEND_REVERSE_BLINDMSG_SUCCESS);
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
     * Hands the hub a row of its voice table as it is (exec/send); the hub confirms on the push
     * link (message 76).
     */
    private void sendVoiceControllInfo(String code) {
        // Delegates to ExecSendUtil with this activity and the hub id; no result is read back
        // here.
        ExecSendUtil.execSend(CurtainsActivity.this, code, ziId);
    }

    /**
     * voiceTag 1 turns voice control of the curtain on, 0 off; the cloud answers the curtain's row
     * of the hub's voice table (message 87 hands it on).
     */
    private void sendVoiceBlindMsg(int voiceTag, String blindId) {
        // voiceFlag is sent as the string form of voiceTag. The answer is parsed again as
        // VoiceControllEntity so the handler can take its code list.
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", blindId);
        params.put("deviceType", "009");
        params.put("ziId", ziId);
        params.put("voiceFlag", String.valueOf(voiceTag));
        NetWorkUtil.instans().requestPostByAsyBody("subset/setVoice?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("sendVoiceBlindMsg", "CurtainsActivity onSuccess()" + result);
                LightEntity entity = JSON.parseObject(result, LightEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SENDVOICE_BLINDMSG_SUCCESS);
                    msg.obj = JSON.parseObject(result, VoiceControllEntity.class);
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
}
