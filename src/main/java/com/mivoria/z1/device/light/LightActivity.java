/*
 * Shows and manages the lights of type "008" belonging to the ziId passed in the intent. The list
 * is loaded with subset/online, kept in mdatas, and drawn by LightAdapter, which reports taps back
 * through OnItemLightClickListener. Each network call runs asynchronously and posts a Message to
 * mHandler, and callBackUiThread then updates mdatas, the adapter and the dialogs. The static
 * LightAdapter.nowPosition and positionTag are shared with the adapter and reset here. A voice
 * toggle sets isVoiceWaiting and shows a loading dialog; a VoiceEvent, a failure or a 6 s timer
 * then ends the wait.
 */
package com.mivoria.z1.device.light;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.LightDetaiEntity;
import com.mivoria.z1.database.entity.LightEntity;
import com.mivoria.z1.database.entity.LightListEntity;
import com.mivoria.z1.database.entity.VoiceControllEntity;
import com.mivoria.z1.database.entity.VoiceEvent;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.BottomDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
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

/**
 * 灯控制界面
 */
public class LightActivity extends BaseActivity {

    /**
     * Tapping this opens the naming dialog in add mode (showModifyPop type 0).
     */
    private TextView mAddLight;
    /**
     * 提示继续学习布局
     */
    private LinearLayout learningLl;
    /**
     * Built over the mdatas list. The activity never reassigns mdatas after initView; it clears,
     * adds to or removes from that same list before each notify call.
     */
    private LightAdapter mLightAdapter;
    private TitleView mTitleView;
    /**
     * Set to true only by result 1 of the more-menu dialog and passed to the adapter. Nothing in
     * this class sets it back to false.
     */
    private boolean isDelete = false;
    private RelativeLayout lightBottomRl;
    /**
     * While true, onEventMainThread posts nothing, so a VoiceEvent cannot end a voice wait.
     */
    private boolean isDeleteAll = false;

    /**
     * 信息
     */
    private List<LightDetaiEntity> mdatas;
    /**
     * 是否是正在学习状态
     */
    private boolean isLearn;
    /**
     * The swipe menu creator is attached, but its onCreateMenu adds no items to either menu.
     */
    private SwipeMenuRecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private String userId;
    /**
     * Read from the "ziId" intent extra. It is sent with every request this class makes and with
     * ExecSendUtil.execSend.
     */
    private String ziId;
    private LoadingDialog mLoadingDialog;
    /**
     * Row index whose voice flag is flipped when the voice confirmation arrives. It is set in the
     * confirm callback before allowVoiceControll runs.
     */
    private int voicePosition;
    /**
     * True from allowVoiceControll until the confirmation, the failure path or the 6 s timeout
     * clears it. Whichever clears it first makes the others do nothing.
     */
    private boolean isVoiceWaiting;

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Moves the adapter's static cursor back to row 0 before the list is reloaded.
            LightAdapter.nowPosition = 0;
            selectInfoByZi();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initListener, because the listeners attach to views that
        // initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_control);
        initView();
        initListener();
        // On first launch onResume also calls selectInfoByZi, so two list requests go out. Each
        // reply clears and refills mdatas, so the later reply is what stays on screen.
        selectInfoByZi();
    }

    @Override
    public void onResume() {
        super.onResume();
        selectInfoByZi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // nowPosition is static and outlives this activity, so it is reset here for the next
        // instance.
        LightAdapter.nowPosition = 0;
    }

    private void initLoadDialog() {
        // Creates a new dialog on each call and replaces the field. Message 67 and the
        // LIGHT_LEARN_SUCCESS case dismiss whichever dialog the field holds at that time.
        mLoadingDialog = new LoadingDialog(LightActivity.this);
        mLoadingDialog.show();
    }


    /**
     * 语音控制回调
     *
     * @param voiceEvent
     */
    public void onEventMainThread(VoiceEvent voiceEvent) {
        // Logs the event text under the "nettyUtil" tag.
        Log.e("nettyUtil", voiceEvent.getMsg());
        // Posts message 75 unless isDeleteAll is set.
        if (!isDeleteAll) {
            // callBackUiThread acts on this message only while a voice change is waiting and the
            // loading dialog is showing; otherwise it is ignored.
            Message msg = new Message();
            msg.what = Constans.LIGHT_LEARN_SUCCESS;
            mHandler.sendMessage(msg);
        }
    }

    private void initView() {
        // Both the "ziId" and the "lightStateTag" extras are read without a check, so the intent
        // must supply them.
        ziId = getIntent().getExtras().get("ziId").toString();
        userId = SharedpreferencesUtil.get("userphone", "");
        String str = (String) getIntent().getExtras().get("lightStateTag");
        // The tag "0" opens the screen in learning mode; any other value opens control mode.
        if (str.equals("0")) {
            isLearn = true;
        } else {
            isLearn = false;
        }
        mAddLight = findViewById(R.id.tv_light_add);
        learningLl = findViewById(R.id.ll_sweep_continue_learn);
        lightBottomRl = findViewById(R.id.rl_bottom);

        mTitleView = findViewById(R.id.title_light);
        mTitleView.setHead(R.string.light);
        mTitleView.clearBackGroud();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // In learning mode the title function button only leaves learning mode, switches
                // the title to control mode and redraws the rows.
                if (isLearn) {
                    isLearn = false;
                    showControl();
                    LightAdapter.positionTag = false;
                    mLightAdapter.setIsLearn(isLearn);
                    mLightAdapter.notifyDataSetChanged();
                } else {
                    if (LightAdapter.nowPosition != 0) {
                        LightAdapter.nowPosition = 0;
                    }
                    // The more-menu dialog opens only when at least one light is listed; with an
                    // empty list the tap does nothing.
                    if (mdatas.size() != 0) {
                        DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(LightActivity.this, new Callback() {
                            @Override
                            public void callback(int result) {
                                // Result 1 switches to delete mode and turns the back button into
                                // "cancel". Result 3 opens the voice declaration page with tag
                                // "008". Result 4 enters learning mode. Any other result is
                                // ignored.
                                switch (result) {
                                    case 1:
                                        isDeleteAll = false;
                                        isDelete = true;
                                        mLightAdapter.setIsDelete(isDelete);
                                        mLightAdapter.notifyDataSetChanged();
                                        mTitleView.setHeadFuntionTxt(R.string.delete);
                                        mTitleView.setHeadFuntionGone();
                                        mTitleView.setBackTxt(getString(R.string.cancel));
                                        break;
                                    case 3:
                                        Intent intent = new Intent(LightActivity.this, VoiceDeclareActivity.class);
                                        intent.putExtra("tag", "008");
                                        startActivity(intent);
                                        break;
                                    case 4:
                                        isLearn = true;
                                        LightAdapter.positionTag = false;
                                        showLearn();
                                        mLightAdapter.setIsLearn(isLearn);
                                        mLightAdapter.notifyDataSetChanged();
                                        break;
                                    default:
                                }
                            }
                        });
                        deviceBottomDialog.setContent();
                        deviceBottomDialog.setLearnTxt(R.string.Add_Light);
                        deviceBottomDialog.setSureBtnTxt(R.string.Delete_light);
                        deviceBottomDialog.setCancelable(false);
                        Window window = deviceBottomDialog.getWindow();
                        window.setGravity(Gravity.BOTTOM);
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        window.setAttributes(lp);
                        deviceBottomDialog.show();
                    }
                }
            }

            @Override
            public void onFunctionText() {
            }
        });
        // Applies the mode read from lightStateTag to the title bar and the bottom layouts before
        // the list exists. showLearn's null check on mdatas covers this call.
        if (isLearn) {
            showLearn();
        } else {
            showControl();
        }
        // mdatas must exist before the adapter is built, because the adapter receives this list
        // object.
        mdatas = new ArrayList<>();
        mLightAdapter = new LightAdapter(LightActivity.this, mdatas, isLearn, isDelete);
        mRecyclerView = findViewById(R.id.smr_parent_device_list);
        RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(LightActivity.this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(0);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setAdapter(mLightAdapter);
        mLightAdapter.setOnItemLightClickListener(new LightAdapter.OnItemLightClickListener() {
            @Override
            public void onLearnLightClick(int position, int studyType) {
                Intent intent = new Intent(LightActivity.this, LightLearnActivity.class);
                intent.putExtra("id", mdatas.get(position).getId());
                intent.putExtra("studyType", studyType + "");
                startActivity(intent);
            }

            @Override
            public void onLightOpenCloseClick(int position, int mPosition) {
                // mPosition 0 sends the row's off code and 1 sends its on code; other values do
                // nothing. Each sends after a short vibration and shows a loading dialog, which
                // studyAndControllLight's replies close through message 67.
                switch (mPosition) {
                    case 0:
                        setShake();
                        initLoadDialog();
                        studyAndControllLight(mdatas.get(position).getOffInfrared());
                        break;
                    case 1:
                        setShake();
                        initLoadDialog();
                        studyAndControllLight(mdatas.get(position).getOnInfrared());
                        break;
                    default:
                }
            }

            @Override
            public void onVoiceClick(int position, int mPosition) {
                // A new Handler for each tap, bound to the looper of the thread running this
                // callback. It only schedules the 6 s timeout.
                final Handler threadHandler=new Handler();
                switch (mPosition) {
                    // Case 1 asks to enable voice control (voiceFlag "1") and case 2 asks to
                    // disable it ("0"). Both arm the same 6 s timeout before sending.
                    case 1:
                        setShake();
                        ConfirmDialog cdb = new ConfirmDialog(LightActivity.this, new Callback() {
                            @Override
                            public void callback(int result) {
                                if (result == 1) {
                                    voicePosition=position;
                                    // Without a voice event within 6000 ms, the loading dialog
                                    // closes and the flag stays as it is.
                                    threadHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isVoiceWaiting) {
                                                isVoiceWaiting = false;
                                                mHandler.sendEmptyMessage(67);
                                            }
                                        }
                                    }, 6000);
                                    allowVoiceControll(1, mdatas.get(position).getId());
                                }
                            }
                        });
                        cdb.setContent("开启语音控制？");
                        cdb.setCancleBtn(R.string.cancel);
                        cdb.setSureBtn(R.string.sure);
                        cdb.setCancelable(false);
                        cdb.show();
                        break;
                    case 2:
                        setShake();
                        ConfirmDialog cdb1 = new ConfirmDialog(LightActivity.this, new Callback() {
                            @Override
                            public void callback(int result) {
                                if (result == 1) {
                                    voicePosition=position;
                                    // Same 6 s timeout as the enable path. The delayed run only
                                    // sends message 67 if isVoiceWaiting is still true.
                                    threadHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isVoiceWaiting) {
                                                isVoiceWaiting = false;
                                                mHandler.sendEmptyMessage(67);
                                            }
                                        }
                                    }, 6000);
                                    // The position and id are read here from mdatas at confirm
                                    // time, which may be after a reload has changed the rows.
                                    allowVoiceControll(0, mdatas.get(position).getId());
                                }
                            }
                        });
                        cdb1.setContent("关闭语音控制？");
                        cdb1.setCancleBtn(R.string.cancel);
                        cdb1.setSureBtn(R.string.sure);
                        cdb1.setCancelable(false);
                        cdb1.show();
                        break;
                    case 3:
                        // Only shows a toast; nothing is sent.
                        ToastUtil.show(LightActivity.this, "请完成开关键学习");
                        break;
                    case 4:
                        // The row menu: result 1 deletes the light and result 2 opens the rename
                        // dialog for this row.
                        final BottomDialog bottomDialog = new BottomDialog(LightActivity.this, new Callback() {
                            @Override
                            public void callback(int result) {
                                switch (result) {
                                    case 1:
                                        // delLightEntity reads the row's id synchronously before
                                        // the request starts, so it must run before the remove
                                        // below. Swapped, it would send the next row's id, or fail
                                        // on the last row.
                                        delLightEntity(position);
                                        mdatas.remove(position);
                                        showLearn();
                                        if (mdatas.size() != 0) {
                                            // Puts the cursor on the new last row, e.g. 3 lights
                                            // left gives nowPosition 2. An empty list gives 0.
                                            LightAdapter.nowPosition = (mdatas.size() - 1);
                                        } else {
                                            LightAdapter.nowPosition = 0;
                                        }
                                        mLightAdapter.notifyDataSetChanged();
                                        break;
                                    case 2:
                                        showModifyPop(position, 1);
                                        break;
                                    default:
                                }
                            }
                        });
                        bottomDialog.setCancelable(false);
                        Window window = bottomDialog.getWindow();
                        window.setGravity(Gravity.BOTTOM);
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        window.setAttributes(lp);
                        bottomDialog.show();
                        break;
                    default:
                }
            }
        });

    }

    /**
     * 手机震动
     */
    private void setShake() {
        // The pattern {0, 100} means no delay, then 100 ms of vibration. The repeat index -1 plays
        // it once.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, 100};
        vibrator.vibrate(pattern, -1);
    }

    /**
     * 显示灯的可操作界面
     */
    private void showControl() {
        // Control mode shows the more icon instead of the title text and hides both the
        // continue-learning and bottom layouts.
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        learningLl.setVisibility(View.GONE);
        lightBottomRl.setVisibility(View.GONE);
    }


    /**
     * 学习界面
     */
    private void showLearn() {
        // Learning mode shows the "sure" text instead of the icon. Its color flag is true only
        // when at least one light is listed, e.g. false right after the list loads empty.
        mTitleView.setHeadFuntionTxt(R.string.sure);
        mTitleView.setHeadFuntionGone();
        if (mdatas != null && mdatas.size() != 0) {
            mTitleView.setHeadFuntionTxtColor(true);
        } else {
            mTitleView.setHeadFuntionTxtColor(false);
        }
        learningLl.setVisibility(View.GONE);
        lightBottomRl.setVisibility(View.VISIBLE);

    }


    @Override
    public void callBackUiThread(Message msg) {
        // Each network callback and the voice flow route their results through this switch.
        switch (msg.what) {
            case Constans.SELECTINFO_BYZI_SUCCESS:
                LightListEntity lightListEntity = (LightListEntity) msg.obj;
                // The list is emptied before it is refilled, so the rows always match the latest
                // reply. A null list leaves it empty and forces learning mode.
                mdatas.clear();
                if (lightListEntity.getObj() != null) {
                    mdatas.addAll(0, lightListEntity.getObj());
                } else {
                    isLearn = true;
                    showLearn();
                    mLightAdapter.setIsLearn(true);
                    mLightAdapter.notifyDataSetChanged();
                }
                mLightAdapter.notifyDataSetChanged();
                break;
            // Both failure cases show the String carried in msg.obj as a toast, either the
            // server's message or the network error.
            case Constans.ADDLIGHT_ENTITY_FAIL:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case Constans.STUDY_ANDCONTROLL_FAIL:
                ToastUtil.show(this, (String) msg.obj);
                break;
            //添加的灯回调
            case Constans.ADDLIGHT_ENTITY_SUCCESS:
                // Appends the light returned by the server and moves the cursor to it, e.g. two
                // rows become three and nowPosition becomes 2.
                LightEntity lightEntity = (LightEntity) msg.obj;
                mdatas.add(lightEntity.getObj());
                showLearn();
                if (mdatas.size() != 0) {
                    LightAdapter.nowPosition = (mdatas.size() - 1);
                } else {
                    LightAdapter.nowPosition = 0;
                }
                DisplayMetrics dm = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                mRecyclerView.smoothScrollToPosition(182);
                mLightAdapter.notifyDataSetChanged();
                break;
            case Constans.ALLOW_VOICE_CONTROLL_SUCCESS:
                // Only the first entry of the returned code list is handed to the hub through
                // sendVoiceControllInfo. The loading dialog stays up until the voice event or the
                // timeout.
                sendVoiceControllInfo(((VoiceControllEntity) msg.obj).getObj().getCodeList().get(0));
                break;
            case Constans.DELLIGHT_ENTITY_SUCCESS:
                // After a delete the list is reloaded. If the reply reports voice flag "1", its
                // first code is forwarded through sendVoiceControllInfo.
                selectInfoByZi();
                VoiceControllEntity voiceControllEntity = (VoiceControllEntity) msg.obj;
                if (voiceControllEntity != null && voiceControllEntity.getObj() != null) {
                    if (voiceControllEntity.getObj().getVoiceFlag().equals("1")) {
                        sendVoiceControllInfo(voiceControllEntity.getObj().getCodeList().get(0));

                    }
                }
                break;
            case Constans.UPDATE_LIGHT_ENTITYNAME_SUCCESS:
                LightEntity lightDetaiEntity = (LightEntity) msg.obj;
                // arg1 is the row index captured when the rename was sent; only that row's address
                // name is updated locally.
                int position = msg.arg1;
                mdatas.get(position).setAddressName(lightDetaiEntity.getObj().getAddressName());
                mLightAdapter.notifyDataSetChanged();
                break;
            // Runs only while a voice change is waiting and the loading dialog is up, and clears
            // both first, so a second voice event finds it closed and leaves the flag alone; each
            // accepted message flips the "1"/"0" voice flag of the row at voicePosition.
            case Constans.LIGHT_LEARN_SUCCESS:
                if (isVoiceWaiting && mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    isVoiceWaiting = false;
                    mLoadingDialog.dismiss();
                    if (mdatas.get(voicePosition).getVoiceFlag().equals("1")) {
                        mdatas.get(voicePosition).setVoiceFlag("0");
                        ToastUtil.show(LightActivity.this, "关闭语音成功");
                    } else {
                        mdatas.get(voicePosition).setVoiceFlag("1");
                        ToastUtil.show(LightActivity.this, "开启语音成功");
                    }
                    mLightAdapter.notifyItemChanged(voicePosition);
                }
                break;
            // Closes the loading dialog if it is showing. It is posted by the voice timeout, by
            // allowVoiceControll's failure, and by every reply to studyAndControllLight.
            case 67:
                if(mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    private void initListener() {
        // The activity itself handles both clicks in onClick below.
        mAddLight.setOnClickListener(this);
        learningLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The add view opens the naming dialog in add mode; the row index 0 is then unused. The
        // continue-learning layout enters learning mode the same way as more-menu result 4.
        switch (view.getId()) {
            case R.id.tv_light_add:
                showModifyPop(0, 0);
                break;
            case R.id.ll_sweep_continue_learn:
                isLearn = true;
                LightAdapter.positionTag = false;

                showLearn();
                mLightAdapter.setIsLearn(isLearn);
                mLightAdapter.notifyDataSetChanged();
                break;
            default:
        }
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.y76);
            int height = getResources().getDimensionPixelSize(R.dimen.y76);
        }
    };


    /**
     * type 0 adds a light with the entered name, and any other type renames row mPosition. A blank
     * or all-space entry is dropped. A non-blank name is sent untrimmed, e.g. " Hall " stays "
     * Hall ".
     */
    public void showModifyPop(final int mPosition, int type) {
        RenameNameDialog renameNameDialog = new RenameNameDialog(LightActivity.this, new Callback1() {
            @Override
            public void callback(int result, String txt) {
                if (result == 1) {
                    if (TextUtils.isEmpty(txt.trim())) {
                        return;
                    }
                    if (type == 0) {
                        addLightEntity(txt);
                    } else {
                        updateLightEntityName(txt, mdatas.get(mPosition).getId(), mPosition);
                    }
                }
            }
        });
        // Limits the name field's width through setMaxEms(4).
        renameNameDialog.setMaxEms(4);
        if (type == 0) {
            renameNameDialog.setContent("所添加的灯位置进行命名");
        } else {
            renameNameDialog.setOldName(mdatas.get(mPosition).getAddressName());
            renameNameDialog.setContent("要修改的灯的名称");
        }
        renameNameDialog.setCancleBtn(R.string.cancel);
        renameNameDialog.setSureBtn(R.string.sure);
        renameNameDialog.setCancelable(false);
        renameNameDialog.show();
    }

    private void updateLightEntityName(String txt, String id, final int position) {
        // The new text is sent as both name and addressName. On flag 1 the row index travels in
        // arg1; any other flag, or a network failure, ends in a toast.
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceType", "008");
        params.put("ziId", ziId);
        params.put("name", txt);
        params.put("addressName", txt);
        NetWorkUtil.instans().requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateLightEntityName", "LightActivity onSuccess()" + result);
                LightEntity lightEntity = JSON.parseObject(result, LightEntity.class);
                if (1 == lightEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_LIGHT_ENTITYNAME_SUCCESS);
                    msg.obj = lightEntity;
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.STUDY_ANDCONTROLL_FAIL);
                    msg.obj = lightEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.STUDY_ANDCONTROLL_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * The answer carries the voice control left for the hub (VoiceControllEntity); message 63
     * reloads the list and hands it on.
     */
    private void delLightEntity(int position) {
        // Deletes by the row's id. A flag-1 reply is parsed a second time as VoiceControllEntity
        // for the DELLIGHT_ENTITY_SUCCESS case; anything else ends in a toast.
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", mdatas.get(position).getId());
        params.put("deviceType", "008");
        params.put("ziId", ziId);
        NetWorkUtil.instans().requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("delLightEntity", "LightActivity onSuccess()" + result);
                LightEntity lightEntity = JSON.parseObject(result, LightEntity.class);
                if (1 == lightEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.DELLIGHT_ENTITY_SUCCESS);
                    msg.obj = JSON.parseObject(result, VoiceControllEntity.class);
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.ADDLIGHT_ENTITY_FAIL);
                    msg.obj = lightEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.ADDLIGHT_ENTITY_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * The cloud answers the light's row of the hub's voice table (message 71 hands it to the hub);
     * the loading dialog stays up until the hub confirms (message 75).
     */
    private void allowVoiceControll(int i, String id) {
        // The dialog and the waiting flag are set before the request, so the timeout and onFail
        // both find them set.
        initLoadDialog();
        isVoiceWaiting = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceType", "008");
        params.put("ziId", ziId);
        params.put("voiceFlag", String.valueOf(i));
        NetWorkUtil.instans().requestPostByAsyBody("subset/setVoice?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("allowVoiceControll", "LightActivity onSuccess()" + result);
                LightEntity lightEntity = JSON.parseObject(result, LightEntity.class);
                if (1 == lightEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.ALLOW_VOICE_CONTROLL_SUCCESS);
                    msg.obj = JSON.parseObject(result, VoiceControllEntity.class);
                    mHandler.sendMessage(msg);
                } else {
                    // A reply whose flag is not 1 takes the same path as a network failure: the
                    // wait is cleared, the dialog is closed and the message is shown.
                    onFail(lightEntity.getMsg());
                }
            }

            @Override
            public void onFail(String error) {
                // Nothing waits any more, so the 6 s timeout changes nothing.
                isVoiceWaiting = false;
                mHandler.sendEmptyMessage(67);
                Message msg = mHandler.obtainMessage(Constans.ADDLIGHT_ENTITY_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void selectInfoByZi() {
        // Requests the lights of type "008" for this ziId. A reply with flag 1 refills the list,
        // and any other reply or a failure shows a toast.
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceType", "008");
        NetWorkUtil.instans().requestGetByAsy("subset/online?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("selectInfoByZi", "LightActivity onSuccess()" + result);
                LightListEntity lightListEntity = JSON.parseObject(result, LightListEntity.class);
                if (1 == lightListEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SELECTINFO_BYZI_SUCCESS);
                    msg.obj = lightListEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.ADDLIGHT_ENTITY_FAIL);
                    msg.obj = lightListEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.ADDLIGHT_ENTITY_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Hands the hub the light's row of its voice table as it is (exec/send); the hub confirms on
     * the push link (message 75).
     */
    private void sendVoiceControllInfo(String codeList) {
        // Sends the code string for this ziId through ExecSendUtil.
        ExecSendUtil.execSend(LightActivity.this, codeList, ziId);
    }

    /**
     * 学习和发送灯信息
     */
    private void studyAndControllLight(String infrared) {
        // Sends the given infrared code as cmd to exec/send. The loading dialog is closed on every
        // reply, and a toast appears only when the flag is not 1 or the request fails.
        HashMap<String, String> params = new HashMap<>();
        params.put("cmd", infrared);
        params.put("ziId", ziId);
        NetWorkUtil.instans().requestGetByAsy("exec/send?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("studyAndControllLight", "LightActivity onSuccess()" + result);
                mHandler.sendEmptyMessage(67);
                LightEntity lightEntity = JSON.parseObject(result, LightEntity.class);
                if (1 != lightEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.ADDLIGHT_ENTITY_FAIL);
                    msg.obj = lightEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                mHandler.sendEmptyMessage(67);
                Message msg = mHandler.obtainMessage(Constans.ADDLIGHT_ENTITY_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void addLightEntity(String content) {
        // deviceModel is fixed at "0", and the address id comes from Constans.localAddAddressId. A
        // flag-1 reply carries the new light, which is appended to the list.
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel", "0");
        params.put("deviceType", "008");
        params.put("ziId", ziId);
        params.put("addressId", Constans.localAddAddressId);
        params.put("name", content);
        params.put("addressName", content);
        NetWorkUtil.instans().requestPostByAsyBody("subset/add?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("addLightEntity", "LightActivity onSuccess()" + result);
                LightEntity lightEntity = JSON.parseObject(result, LightEntity.class);
                if (1 == lightEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.ADDLIGHT_ENTITY_SUCCESS);
                    msg.obj = lightEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.ADDLIGHT_ENTITY_FAIL);
                    msg.obj = lightEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.ADDLIGHT_ENTITY_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }
}
