/*
 * Edits one automation: a name, a list of trigger conditions, a list of execution conditions with
 * a satisfy mode, an ordered list of actions, an effective-time window and a notify flag. An empty
 * autoId means a new automation; otherwise getAutomationInfo fetches the stored one and
 * callBackUiThread loads it into the fields and lists. The three lists are fields shared by
 * reference with their adapters, so every change is made to the list and then announced to the
 * adapter. Sub-screens report back either through onActivityResult under request code 1012 or
 * through the onEventMainThread overloads, and automationAdd serializes the whole state into one
 * JSON body. The network callbacks parse the reply and post a numbered message to mHandler;
 * callBackUiThread switches on that number.
 */
package com.mivoria.z1.version5.auto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.ActionEvent;
import com.mivoria.z1.database.entity.entity5.AutomationEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.ExecConditionEvent;
import com.mivoria.z1.database.entity.entity5.FeedBackTypeEntity;
import com.mivoria.z1.database.entity.entity5.TriggerConditionEvent;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * initListener passes this activity as each view's click listener, so the type must be a
 * View.OnClickListener by way of BaseActivity. BaseActivity also provides mHandler, whose messages
 * arrive in callBackUiThread.
 */
public class AutomationActivity extends BaseActivity {
    private TitleView      mTitleView;
    private Button         saveButton;
    private View           rootview;
    private CheckBox       messageOpenCb;
    private RelativeLayout effectiveTimeRl, automationNameRl,
            conditionOneAdd, conditionTwoAdd, conditionThreeAdd, conditionTwoMore;
    private TextView tv_delete_device, effectiveTimeTv, automationNameTv,
            conditionOneNo, conditionTwoNo, conditionTwoTv, conditionThreeNo;
    private LinearLayout conditionTwoLl;
    private RecyclerView conditionOneRc, conditionTwoRc, conditionThreeRc;
    private ItemTouchHelper      itemTouchHelper;
    private LoadingDialog        mLoadingDialog;
    /**
     * Holds the action row being dragged. onSelectedChanged sets it when a drag starts and clears
     * it when the touch helper returns to idle.
     */
    private RecyclerView.ViewHolder lastDragViewHolder;
    /**
     * Adapter positions of the latest onMove step. They are overwritten on every step of a drag,
     * so after a drag they hold only the last single move.
     */
    private int                     fromPosition;
    private int                     toPosition;
    /**
     * Server copy of the automation. It is set only when message 157 arrives and stays null for a
     * new automation. automationAdd and the effective-time click test it to tell a loaded
     * automation from a new one.
     */
    private AutomationEntity                         automationEntity;
    private TriggerConditionAdapter                  mTriggerConditionAdapter;
    private AutoExecConditionAdapter                 mAutoExecConditionAdapter;
    private AutoActionAdapter                        mAutoActionAdapter;
    /**
     * Option list handed to AutomationPopupWindow. Each add button clears and refills it before
     * building its popup, so it only ever holds the options of the popup opened last.
     */
    private List<FeedBackTypeEntity.DataBean>        feedBackTypeEntityData = new ArrayList<>();
    /**
     * An empty string marks a new automation. A non-empty id enables loading, the delete button
     * and the immediate notify request.
     */
    private String                                   autoId                 = "";
    /**
     * These three lists are handed to the adapters by reference, so they must be changed in place
     * (clear and addAll, add, remove, swap) and never reassigned; otherwise the adapters would
     * keep rendering the old list.
     */
    private List<AutomationEntity.DataBean.TriggerConditionsBean> triggerConditions = new ArrayList<>();
    private List<AutomationEntity.DataBean.ExecConditionsBean>    execConditions    = new ArrayList<>();
    private List<AutomationEntity.DataBean.ActionsBean>           actions           = new ArrayList<>();
    /**
     * Holds one of "all", "any" or "none". It comes from the bottom dialog or from the loaded
     * automation, setConditionSatisfyType renders it, and automationAdd sends it.
     */
    private String        conditionSatisfyType           = "all";
    /**
     * Effective-time window sent with the save. A new automation starts with repeat type "3" and
     * the full-day range. A loaded one takes the server's value when present and otherwise stays
     * null until the user picks a time.
     */
    private AutomationEntity.DataBean.EffectiveTimeBean effectiveTimeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_automation);
        // initView must run first, because initListener attaches listeners to the views that
        // initView looks up.
        initView();
        initListener();
    }


    private void initView() {
        if (getIntent().getExtras() != null) {
            // When any extras are present, "autoId" must be among them, because toString is called
            // on its value with no null check.
            autoId = getIntent().getExtras().get("autoId").toString();
        }
        // This is a separately inflated copy of the layout, not the one on screen. It serves only
        // as the anchor view passed to the popups' showAtLocation.
        rootview = LayoutInflater.from(this).inflate(R.layout.activity_automation, null);
        saveButton = (Button) findViewById(R.id.bt_commit);
        conditionTwoLl = (LinearLayout) findViewById(R.id.ll_condition_two);
        conditionOneRc = (RecyclerView) findViewById(R.id.rc_condition_one);
        conditionTwoRc = (RecyclerView) findViewById(R.id.rc_condition_two);
        conditionThreeRc = (RecyclerView) findViewById(R.id.rc_condition_three);
        conditionOneNo = (TextView) findViewById(R.id.rc_condition_one_no);
        conditionTwoNo = (TextView) findViewById(R.id.rc_condition_two_no);
        conditionTwoTv = (TextView) findViewById(R.id.tv_condition_two_add);
        conditionThreeNo = (TextView) findViewById(R.id.rc_condition_three_no);
        tv_delete_device = (TextView) findViewById(R.id.tv_delete_device);
        effectiveTimeRl = (RelativeLayout) findViewById(R.id.rl_effective_time);
        effectiveTimeTv = (TextView) findViewById(R.id.tv_effective_time);
        automationNameRl = (RelativeLayout) findViewById(R.id.rl_automation_name);
        automationNameTv = (TextView) findViewById(R.id.tv_automation_name);
        conditionOneAdd = (RelativeLayout) findViewById(R.id.iv_condition_one_add);
        conditionTwoAdd = (RelativeLayout) findViewById(R.id.iv_condition_two_add);
        conditionThreeAdd = (RelativeLayout) findViewById(R.id.iv_condition_three_add);
        conditionTwoMore = (RelativeLayout) findViewById(R.id.iv_condition_two_more);
        messageOpenCb = (CheckBox) findViewById(R.id.cb_message_open);
        mTitleView = (TitleView) findViewById(R.id.title_automation);
        mTitleView.setHead("添加自动化");
        mTitleView.setHeadFuntionTxtAndSise16("编辑");
        mTitleView.setHeadFuntionTxtColor(false);
        // The function text doubles as the edit-mode state. onFunction reads the current label to
        // decide which mode to switch to.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                AutomationActivity.this.finish();
            }

            @Override
            public void onFunction() {
                // Entering edit mode hides the save button and switches all three adapters to edit
                // mode. It shows the delete entry only for an existing automation. Leaving edit
                // mode reverses each of these steps and always hides delete.
                if (mTitleView.getHeadFuntionTxt().equals("编辑")) {
                    mTitleView.setHeadFuntionTxtAndSise16("完成");
                    saveButton.setVisibility(View.GONE);
                    if (!autoId.isEmpty()) {
                        tv_delete_device.setVisibility(View.VISIBLE);
                    }
                    mAutoExecConditionAdapter.setIsEdit(true);
                    mTriggerConditionAdapter.setIsEdit(true);
                    mAutoActionAdapter.setIsEdit(true);
                } else {
                    mTitleView.setHeadFuntionTxtAndSise16("编辑");
                    saveButton.setVisibility(View.VISIBLE);
                    tv_delete_device.setVisibility(View.GONE);
                    mAutoExecConditionAdapter.setIsEdit(false);
                    mTriggerConditionAdapter.setIsEdit(false);
                    mAutoActionAdapter.setIsEdit(false);
                }
            }

            @Override
            public void onFunctionText() {
            }
        });
        // The details request is asynchronous; its result is applied later in callBackUiThread
        // under message 157. A new automation instead gets the default window: repeat type "3" and
        // the full day.
        if (!autoId.isEmpty()) {
            getAutomationInfo();
        } else {
            effectiveTimeBean = new AutomationEntity.DataBean.EffectiveTimeBean();
            effectiveTimeBean.setRepeatType("3");
            effectiveTimeBean.setTime("00:00-23:59");
        }
        RecyclerViewNoBugLinearLayoutManager manage1 = new RecyclerViewNoBugLinearLayoutManager(getApplicationContext());
        manage1.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        conditionOneRc.setLayoutManager(manage1);
        // Each adapter receives the field list itself, so in-place changes to that list are what
        // it renders after a notify call.
        mTriggerConditionAdapter = new TriggerConditionAdapter(getApplicationContext(), triggerConditions
                , 1);
        conditionOneRc.setAdapter(mTriggerConditionAdapter);

        RecyclerViewNoBugLinearLayoutManager manage2 = new RecyclerViewNoBugLinearLayoutManager(getApplicationContext());
        manage2.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        conditionTwoRc.setLayoutManager(manage2);
        mAutoExecConditionAdapter = new AutoExecConditionAdapter(getApplicationContext(), execConditions, 1);
        conditionTwoRc.setAdapter(mAutoExecConditionAdapter);
        RecyclerViewNoBugLinearLayoutManager manage3 = new RecyclerViewNoBugLinearLayoutManager(getApplicationContext());
        manage3.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        conditionThreeRc.setLayoutManager(manage3);
        mAutoActionAdapter = new AutoActionAdapter(getApplicationContext(), actions, 1);
        conditionThreeRc.setAdapter(mAutoActionAdapter);
        // Drag reordering is attached only to the action list. The trigger and exec lists cannot
        // be reordered.
        setCanDragAuto();
        mTriggerConditionAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
            Intent intent;

            @Override
            public void onClick(View view, int position, int type) {
                // Type -1 is the row's delete signal: the entry is removed from the shared list
                // and the whole list is rebound. Any other type opens an editor for the tapped
                // entry.
                if (type == -1) {
                    triggerConditions.remove(position);
                    mTriggerConditionAdapter.notifyDataSetChanged();
                } else {
                    // A timer trigger opens the time editor with the bean itself, for a result
                    // under 1012; the triggerConditionsBean branch of onActivityResult merges that
                    // result. A device trigger opens AutoDeviceFunctionActivity with plain
                    // startActivity and passes its index as "position".
                    // onEventMainThread(TriggerConditionEvent) updates entries by such an index.
                    if (triggerConditions.get(position).getType().equals("timer")) {
                        intent = new Intent(AutomationActivity.this, AutoTimeSetActivity.class);
                        intent.putExtra("isAdd", false);
                        intent.putExtra("triggerCondition", (Serializable) triggerConditions.get(position));
                        startActivityForResult(intent, 1012);
                    } else {
                        intent = new Intent(AutomationActivity.this, AutoDeviceFunctionActivity.class);
                        if (position < triggerConditions.size()) {
                            intent.putExtra("gatewayId", triggerConditions.get(position).getGatewayId());
                            intent.putExtra("deviceType", triggerConditions.get(position).getDeviceType());
                            intent.putExtra("deviceId", triggerConditions.get(position).getDeviceId());
                            intent.putExtra("deviceModel", triggerConditions.get(position).getDeviceModel());
                            intent.putExtra("deviceName", triggerConditions.get(position).getDeviceName());
                            intent.putExtra("subType", triggerConditions.get(position).getSubType());
                            intent.putExtra("operName", triggerConditions.get(position).getName());
                            intent.putExtra("triggerCondition", (Serializable) triggerConditions.get(position));
                        }
                        intent.putExtra("supportType", "triggerCondition");
                        intent.putExtra("position", position);
                        intent.putExtra("isAdd", false);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder viewHolder, int position) {
            }
        });
        mAutoExecConditionAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
            Intent intent;

            @Override
            public void onClick(View view, int position, int type) {
                if (type == -1) {
                    execConditions.remove(position);
                    mAutoExecConditionAdapter.notifyDataSetChanged();
                } else {
                    // Exec conditions of type "timer" have no editor here, so tapping one does
                    // nothing. Others open the device function editor with their index as
                    // "position".
                    if (!execConditions.get(position).getType().equals("timer")) {
                        intent = new Intent(AutomationActivity.this, AutoDeviceFunctionActivity.class);
                        if (position < execConditions.size()) {
                            intent.putExtra("gatewayId", execConditions.get(position).getGatewayId());
                            intent.putExtra("deviceType", execConditions.get(position).getDeviceType());
                            intent.putExtra("deviceId", execConditions.get(position).getDeviceId());
                            intent.putExtra("deviceModel", execConditions.get(position).getDeviceModel());
                            intent.putExtra("deviceName", execConditions.get(position).getDeviceName());
                            intent.putExtra("operName", execConditions.get(position).getName());
                            intent.putExtra("execCondition", (Serializable) execConditions.get(position));
                        }
                        if (position < execConditions.size()) {
                            intent.putExtra("subType", execConditions.get(position).getSubType());
                        }
                        intent.putExtra("supportType", "execCondition");
                        intent.putExtra("position", position);
                        intent.putExtra("isAdd", false);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder viewHolder, int position) {
            }
        });
        mAutoActionAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
            Intent intent;

            @Override
            public void onClick(View view, int position, int type) {
                if (type == -1) {
                    actions.remove(position);
                    mAutoActionAdapter.notifyDataSetChanged();
                } else {
                    // A delay action opens DelayTimeActivity with its index as the string extra
                    // "id". The delayTime branch of onActivityResult later compares that string
                    // with each index to find the entry to replace. Scene actions open nothing.
                    // All other types open the device function editor with fields read from the
                    // nested action bean.
                    if (actions.get(position).getType().equals("delay")) {
                        intent = new Intent(AutomationActivity.this, DelayTimeActivity.class);
                        intent.putExtra("supportType", "action");
                        intent.putExtra("isAdd", false);
                        intent.putExtra("id", position + "");
                        startActivityForResult(intent, 1012);
                    } else if (!actions.get(position).getType().equals("scene")) {
                        intent = new Intent(AutomationActivity.this, AutoDeviceFunctionActivity.class);
                        if (position < actions.size()) {
                            intent.putExtra("gatewayId", actions.get(position).getAction().getGatewayId());
                            intent.putExtra("deviceType", actions.get(position).getAction().getDeviceType());
                            intent.putExtra("deviceId", actions.get(position).getAction().getDeviceId());
                            intent.putExtra("deviceModel", actions.get(position).getAction().getDeviceModel());
                            intent.putExtra("deviceName", actions.get(position).getAction().getDeviceName());
                            intent.putExtra("operName", actions.get(position).getAction().getName());
                            intent.putExtra("action", (Serializable) actions.get(position));
                        }
                        if (position < actions.size()) {
                            intent.putExtra("subType", actions.get(position).getAction().getSubType());
                        }
                        intent.putExtra("supportType", "action");
                        intent.putExtra("position", position);
                        intent.putExtra("isAdd", false);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder viewHolder, int position) {
            }
        });
    }

    /**
     * 执行动作列表可拖动
     */
    private void setCanDragAuto() {
        // The touch helper reorders the action list in place. The order of actions after a drag is
        // the order that automationAdd sends.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                // Long press does not start a drag. A drag begins only when startDrag is called on
                // itemTouchHelper for a row.
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                Log.i("getMovementFlags", "getMovementFlags: ");
                final int dragFlag;
                // Grid layouts may drag in all four directions and lists only vertically. The
                // swipe flags are 0, so rows cannot be swiped away and onSwiped only logs.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT
                            | ItemTouchHelper.RIGHT;
                } else {
                    dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                return makeMovementFlags(dragFlag, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                // getAdapterPosition gives each holder's current adapter index. The two indices
                // are checked against the list size before any swap.
                fromPosition = viewHolder.getAdapterPosition();
                toPosition = target.getAdapterPosition();
                Log.i("onMove", "onMove: " + fromPosition + "===" + toPosition + "===" + actions.size());
                // A move from or onto index actions.size() is refused, so no swap below reaches
                // past the last index of actions.
                if (fromPosition == actions.size() || toPosition == actions.size()) {
                    return false;
                }
                // Adjacent swaps move the row one step at a time. For example, moving from 0 to 2
                // in [A,B,C] swaps indices 0 and 1, then 1 and 2: [B,A,C], then [B,C,A]. Moving
                // from 2 back to 0 walks the other way and restores [A,B,C].
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(actions, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(actions, i, i - 1);
                    }
                }
                // The list is already reordered when notifyItemMoved runs, so the adapter's rows
                // stay in step with the data without a full rebind.
                mAutoActionAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                Log.i("onSwiped", "onSwiped: ");
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // actionState 2 and 0 are ItemTouchHelper's drag and idle states. A new drag
                // records its holder, and returning to idle clears it.
                if (viewHolder != null && actionState == 2) {
                    lastDragViewHolder = viewHolder;
                }
                if (lastDragViewHolder != null && actionState == 0) {
                    lastDragViewHolder = null;
                }
            }
        });
        itemTouchHelper.attachToRecyclerView(conditionThreeRc);
    }

    private void initListener() {
        automationNameRl.setOnClickListener(this);
        conditionOneAdd.setOnClickListener(this);
        conditionTwoAdd.setOnClickListener(this);
        conditionThreeAdd.setOnClickListener(this);
        conditionTwoMore.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        effectiveTimeRl.setOnClickListener(this);
        tv_delete_device.setOnClickListener(this);
        conditionTwoLl.setOnClickListener(this);
        messageOpenCb.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // All registered views share this one dispatcher, keyed by view id.
        switch (view.getId()) {
            case R.id.tv_delete_device:
                // Deletion goes through a confirm dialog. Only callback type 1 acts, and only for
                // an existing automation; any other type just closes the dialog.
                ConfirmDialog confirmDialog = new ConfirmDialog(this, new Callback() {
                    @Override
                    public void callback(int type) {
                        switch (type) {
                            case 1:
                                if (!autoId.isEmpty()) {
                                    automationDelete(autoId);
                                }
                                break;
                        }
                    }
                });
                confirmDialog.setContent(R.string.sure_delete_device);
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.sure);
                confirmDialog.setCancelable(false);
                confirmDialog.show();
                break;
            case R.id.bt_commit:
                automationAdd();
                break;
            case R.id.iv_condition_one_add:
                // The trigger popup offers two options whose type codes pick the target in
                // onComplete. Code "1" opens the time editor with isAdd true. Code "2" opens the
                // device picker tagged with supportType "triggerCondition". Both are started for a
                // result under 1012.
                feedBackTypeEntityData.clear();
                FeedBackTypeEntity.DataBean entity1 = new FeedBackTypeEntity.DataBean();
                entity1.setName("定时");
                entity1.setType("1");
                FeedBackTypeEntity.DataBean entity2 = new FeedBackTypeEntity.DataBean();
                entity2.setName("设备状态变化时");
                entity2.setType("2");
                feedBackTypeEntityData.add(entity1);
                feedBackTypeEntityData.add(entity2);
                AutomationPopupWindow addPopupWindow1 = new AutomationPopupWindow(AutomationActivity.this
                        , feedBackTypeEntityData, new AutomationPopupWindow.OnCompleteListener() {
                    @Override
                    public void onComplete(FeedBackTypeEntity.DataBean feedBackTypes) {
                        Intent intent;
                        switch (feedBackTypes.getType()) {
                            case "1":
                                intent = new Intent(AutomationActivity.this, AutoTimeSetActivity.class);
                                intent.putExtra("isAdd", true);
                                startActivityForResult(intent, 1012);
                                break;
                            case "2":
                                intent = new Intent(AutomationActivity.this, AutoDeviceActivity.class);
                                intent.putExtra("supportType", "triggerCondition");
                                startActivityForResult(intent, 1012);
                                break;
                        }
                    }
                });
                addPopupWindow1.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.iv_condition_two_add:
                // The exec popup offers a single option, so any completion opens the device picker
                // tagged with supportType "execCondition".
                feedBackTypeEntityData.clear();
                FeedBackTypeEntity.DataBean entity4 = new FeedBackTypeEntity.DataBean();
                entity4.setName("设备处于指定状态时");
                entity4.setType("3");
                feedBackTypeEntityData.add(entity4);
                AutomationPopupWindow addPopupWindow2 = new AutomationPopupWindow(AutomationActivity.this
                        , feedBackTypeEntityData, new AutomationPopupWindow.OnCompleteListener() {
                    @Override
                    public void onComplete(FeedBackTypeEntity.DataBean feedBackTypes) {
                        Intent intent = new Intent(AutomationActivity.this, AutoDeviceActivity.class);
                        intent.putExtra("supportType", "execCondition");
                        startActivityForResult(intent, 1012);
                    }
                });
                addPopupWindow2.setHead("添加执行条件");
                addPopupWindow2.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.iv_condition_three_add:
                // The action popup offers codes "4" and "6". Code "4" opens the device picker for
                // an action. Code "6" opens the delay editor with isAdd true, and the delayTime
                // branch of onActivityResult then appends a new delay action.
                feedBackTypeEntityData.clear();
                FeedBackTypeEntity.DataBean entity5 = new FeedBackTypeEntity.DataBean();
                entity5.setName("选择执行设备功能");
                entity5.setType("4");
                feedBackTypeEntityData.add(entity5);
                FeedBackTypeEntity.DataBean entity7 = new FeedBackTypeEntity.DataBean();
                entity7.setName("执行动作间隔时间");
                entity7.setType("6");
                feedBackTypeEntityData.add(entity7);
                AutomationPopupWindow addPopupWindow3 = new AutomationPopupWindow(AutomationActivity.this
                        , feedBackTypeEntityData, new AutomationPopupWindow.OnCompleteListener() {
                    @Override
                    public void onComplete(FeedBackTypeEntity.DataBean feedBackTypes) {
                        Intent intent;
                        switch (feedBackTypes.getType()) {
                            case "4":
                                intent = new Intent(AutomationActivity.this, AutoDeviceActivity.class);
                                intent.putExtra("supportType", "action");
                                startActivityForResult(intent, 1012);
                                break;
                            case "6":
                                intent = new Intent(AutomationActivity.this, DelayTimeActivity.class);
                                intent.putExtra("supportType", "action");
                                intent.putExtra("isAdd", true);
                                startActivityForResult(intent, 1012);
                                break;
                        }
                    }
                });
                addPopupWindow3.setHead("执行动作");
                addPopupWindow3.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.rl_automation_name:
                // Blank or whitespace-only names are ignored. Otherwise only the label changes;
                // nothing is sent until automationAdd reads the label back as the name.
                RenameNameDialog renameNameDialog = new RenameNameDialog(this, new Callback1() {
                    @Override
                    public void callback(int type, String name) {
                        switch (type) {
                            case 1:
                                if (TextUtils.isEmpty(name.trim())) {
                                    return;
                                }
                                automationNameTv.setText(name.trim());
                                break;
                        }
                    }
                });
                renameNameDialog.setHintName("");
                renameNameDialog.setOldName(automationNameTv.getText().toString());
                renameNameDialog.setContent("编辑名称");
                renameNameDialog.setMaxEms(10);
                renameNameDialog.setCancleBtn(R.string.cancel);
                renameNameDialog.setSureBtn(R.string.save);
                renameNameDialog.setCancelable(false);
                renameNameDialog.show();
                break;
            case R.id.ll_condition_two:
                // Callback types map as 1 to "none", 2 to "any" and 3 to "all". Any other type
                // leaves the field unchanged but still refreshes the section. The dialog's window
                // is pinned to the bottom at full width.
                DeviceBottomDialog dialog2 = new DeviceBottomDialog(this, new Callback() {
                    @Override
                    public void callback(int type) {
                        switch (type) {
                            case 1:
                                conditionSatisfyType = "none";
                                break;
                            case 2:
                                conditionSatisfyType = "any";
                                break;
                            case 3:
                                conditionSatisfyType = "all";
                                break;
                        }
                        setConditionSatisfyType(conditionSatisfyType);
                    }
                });
                dialog2.setTop("且满足所有条件时");
                dialog2.setContent("且满足任一条件时");
                dialog2.setLearn();
                dialog2.setModifyName();
                dialog2.setOtherNameGone();
                dialog2.setBottom("无需选择判断条件");
                dialog2.setCancelable(false);
                Window window = dialog2.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
                dialog2.show();
                break;
            case R.id.rl_effective_time:
                Intent intent = new Intent(this, EffectiveTimeActivity.class);
                intent.putExtra("supportType", "action");
                // The current effectiveTimeBean is handed over only when a loaded automation came
                // with an effective time. A new automation opens the editor without it, even
                // though it holds the default window.
                if (automationEntity != null && automationEntity.getData() != null && automationEntity.getData().getEffectiveTime() != null) {
                    //自动化Bean
                    intent.putExtra("mEffectiveTimeBean", effectiveTimeBean);
                }
                startActivityForResult(intent, 1012);
                break;
            case R.id.cb_message_open:
                // For an existing automation, a tap on the checkbox is sent to the server at once.
                // A new automation returns early, and its checkbox state is read only at save time
                // through isNotify.
                if (autoId.isEmpty()) {
                    return;
                }
                if (messageOpenCb.isChecked()) {
                    automationsetNotify("true");
                } else {
                    automationsetNotify("false");
                }
                break;
        }
    }

    /**
     * Each call creates and shows a new LoadingDialog and replaces the field. Message cases 162,
     * 169 and 170 dismiss whichever dialog the field holds at that moment.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * 添加自动化
     */

    private void automationAdd() {
        // The save builds one DataBean from the view state and the three lists, validates it and
        // posts it as JSON. The result comes back as message 169 on success or 170 on failure.
        AutomationEntity.DataBean bean = new AutomationEntity.DataBean();
        // The name is required and is read from the label, not from the loaded entity. An empty
        // label stops the save before any request is made.
        if (automationNameTv.getText().toString().isEmpty()) {
            ToastUtil.show(this, "请输入自动化场景名称");
            return;
        }
        bean.setName(automationNameTv.getText().toString());
        // The house id comes from shared preferences, with an empty string when none is stored.
        bean.setHouseId(SharedpreferencesUtil.get("houseId", ""));
        bean.setOpen(true);
        bean.setConditionSatisfyType(conditionSatisfyType);
        // Each action's nested operations are copied into new outer OpersBean objects carrying
        // only name and value. The device fields and delay are also copied up to the outer entry,
        // so the body carries them at both levels. This loop runs before the trigger-condition
        // check, so the entries are rewritten even if that check then stops the save.
        for (int j = 0; j < actions.size(); j++) {
            AutomationEntity.DataBean.ActionsBean.ActionBean bean1 = actions.get(j).getAction();
            List<AutomationEntity.DataBean.ActionsBean.ActionBean.OpersBean> opers = bean1.getOpers();
            List<AutomationEntity.DataBean.ActionsBean.OpersBean> opersBeanList = new ArrayList<>();
            for (int i = 0; i < opers.size(); i++) {
                AutomationEntity.DataBean.ActionsBean.OpersBean opersBean = new AutomationEntity.DataBean.ActionsBean.OpersBean();
                opersBean.setName(opers.get(i).getName());
                opersBean.setValue(opers.get(i).getValue());
                opersBeanList.add(opersBean);
            }
            actions.get(j).setOpers(opersBeanList);
            actions.get(j).setDeviceId(bean1.getDeviceId());
            actions.get(j).setDeviceModel(bean1.getDeviceModel());
            actions.get(j).setDeviceType(bean1.getDeviceType());
            actions.get(j).setGatewayId(bean1.getGatewayId());
            actions.get(j).setDeviceName(bean1.getDeviceName());
            actions.get(j).setDelay(bean1.getDelay());
        }
        // A loaded automation sends its own id; a new one sends an empty id. The condition
        // requires the loaded id to be non-null, because isEmpty is called on it.
        if (automationEntity != null && automationEntity.getData() != null && !automationEntity.getData().getId().isEmpty()) {
            bean.setId(automationEntity.getData().getId());
        } else {
            bean.setId("");
        }
        // The three lists go into the bean by reference, so the serialized body shows their state
        // at this moment, including any drag order.
        bean.setEffectiveTime(effectiveTimeBean);
        bean.setExecConditions(execConditions);
        bean.setTriggerConditions(triggerConditions);
        bean.setActions(actions);
        // At least one trigger condition is required. Execution conditions and actions may be
        // empty.
        if (bean.getTriggerConditions().size() == 0){
            ToastUtil.show(this,"请添加触发条件!");
            return;
        }
        // The notify flag is sent as the string "true" or "false", the same form that message 157
        // reads back.
        if (messageOpenCb.isChecked()) {
            bean.setIsNotify("true");
        } else {
            bean.setIsNotify("false");
        }
        // The loading dialog is shown only after every validation has passed, so the early returns
        // above never leave a dialog on screen.
        initLoadDialog();
        String json = JSONObject.toJSONString(bean);
        NetWorkUtil.instans().requestPostByAsyBody("automation/add?", new HashMap<String, String>(), json, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("automationAdd", "ShareDeviceActivity onSuccess()" + result);
                AutomationEntity baseEntity = JSON.parseObject(result, AutomationEntity.class);
                // A flag of 1 posts message 169 with the parsed entity. Any other flag posts 170
                // with the server message. A transport failure posts 170 with the failure text.
                if (1 == baseEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(169);
                    msg.obj = baseEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = baseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 删除自动化
     */
    private void automationDelete(String deviceId) {
        // The request carries the automation id and house id. Success posts 19, which closes the
        // screen. An error flag or a failure posts 170 to show a toast.
        NetWorkUtil.instans().requestPostByAsynewApi("automation/delete?", new HashMap<String, String>() {{
            put("id", deviceId);
            put("houseId", SharedpreferencesUtil.get("houseId", ""));
        }}, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("automationDelete", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseEntity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == baseEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(19);
                    msg.obj = baseEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = baseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Messages 162 and 170 show a toast, 157 loads a fetched automation, 169 finishes a save
        // and 19 follows a delete.
        switch (msg.what) {
            case 19:
                finish();
                break;
            // These cases share the toast: 162 comes from the notify request and 170 from save or
            // delete. The null and isShowing checks let them run when no loading dialog was ever
            // created.
            case 162:
            case 170:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 157:
                automationEntity = (AutomationEntity) msg.obj;
                // The name fills both the label and the title, replacing the title set in
                // initView.
                automationNameTv.setText(automationEntity.getData().getName());
                mTitleView.setHead(automationEntity.getData().getName());
                setTriggerConditions(automationEntity);
                setExecConditions(automationEntity);
                setActions(automationEntity);
                // When the server sends no effective time, effectiveTimeBean stays null for a
                // loaded automation, because initView sets the default only for new ones.
                // onActivityResult creates a bean if the user later picks a window.
                if (automationEntity.getData().getEffectiveTime() != null) {
                    effectiveTimeBean = automationEntity.getData().getEffectiveTime();
                    setEffctiveTime();
                }
                // The server value passes straight into the string switch of
                // setConditionSatisfyType, so it must not be null.
                conditionSatisfyType = automationEntity.getData().getConditionSatisfyType();
                setConditionSatisfyType(conditionSatisfyType);
                // The notify flag arrives as a string and only the exact value "true" checks the
                // box.
                if (automationEntity.getData().getIsNotify().equals("true")) {
                    messageOpenCb.setChecked(true);
                } else {
                    messageOpenCb.setChecked(false);
                }
                break;
            case 169:
                // Save success dismisses the loading dialog, shows the saved name in the title and
                // a toast, then finishes the activity 1000 ms later through mHandler.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                mTitleView.setHead(automationNameTv.getText().toString());
                ToastUtil.show(this, "保存成功");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AutomationActivity.this.finish();
                    }
                }, 1000);
                break;
        }
    }

    /**
     * "all" and "any" differ only in the label; both show the list and show the empty hint when
     * there are no exec conditions. "none" hides both the list and the hint. Any other string
     * changes nothing, and a null value throws NullPointerException from the string switch.
     */
    private void setConditionSatisfyType(String conditionSatisfyType) {
        switch (conditionSatisfyType) {
            case "all":
                conditionTwoTv.setText("且满足所有条件时");
                conditionTwoRc.setVisibility(View.VISIBLE);
                if (execConditions.size() > 0) {
                    conditionTwoNo.setVisibility(View.GONE);
                } else {
                    conditionTwoNo.setVisibility(View.VISIBLE);
                }
                break;
            case "any":
                conditionTwoTv.setText("且满足任一条件时");
                conditionTwoRc.setVisibility(View.VISIBLE);
                if (execConditions.size() > 0) {
                    conditionTwoNo.setVisibility(View.GONE);
                } else {
                    conditionTwoNo.setVisibility(View.VISIBLE);
                }
                break;
            case "none":
                conditionTwoTv.setText("无需选择判断条件");
                conditionTwoNo.setVisibility(View.GONE);
                conditionTwoRc.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Replaces the list contents in place so the adapter keeps the same list. The server list must
     * be non-null, because addAll throws on null. The empty hint is visible exactly when no
     * trigger condition remains.
     */
    private void setTriggerConditions(AutomationEntity automationEntity) {
        triggerConditions.clear();
        triggerConditions.addAll(automationEntity.getData().getTriggerConditions());
        if (triggerConditions.size() > 0) {
            conditionOneNo.setVisibility(View.GONE);
        } else {
            conditionOneNo.setVisibility(View.VISIBLE);
        }
        mTriggerConditionAdapter.notifyDataSetChanged();
    }

    /**
     * Works the same way for execution conditions, except that setConditionSatisfyType is called
     * afterwards in message 157 and decides the final visibility of the hint and the list.
     */
    private void setExecConditions(AutomationEntity automationEntity) {
        execConditions.clear();
        execConditions.addAll(automationEntity.getData().getExecConditions());
        if (execConditions.size() > 0) {
            conditionTwoNo.setVisibility(View.GONE);
        } else {
            conditionTwoNo.setVisibility(View.VISIBLE);
        }
        mAutoExecConditionAdapter.notifyDataSetChanged();
    }

    /**
     * Works the same way for actions. Stored order is kept, and that is the order the drag helper
     * then reorders.
     */
    private void setActions(AutomationEntity automationEntity) {
        actions.clear();
        actions.addAll(automationEntity.getData().getActions());
        if (actions.size() > 0) {
            conditionThreeNo.setVisibility(View.GONE);
        } else {
            conditionThreeNo.setVisibility(View.VISIBLE);
        }
        mAutoActionAdapter.notifyDataSetChanged();
    }

    /**
     * 生效时间
     */
    private void setEffctiveTime() {
        // The text is built from repeatType. Types "3" to "6" prefix a fixed label to the time,
        // "2" shows the time alone, and any other value leaves the text unchanged.
        switch (effectiveTimeBean.getRepeatType()) {
            case "1":
                String week = "";
                // A null week1 skips all seven checks, giving an empty day list. When week1 is
                // set, the other six flags are expected to be set too, because equals is called on
                // each one.
                if (effectiveTimeBean.getWeek1() != null) {
                    if (effectiveTimeBean.getWeek1().equals("1")) {
                        week = week + "周一";
                    }
                    if (effectiveTimeBean.getWeek2().equals("1")) {
                        week = week + "周二";
                    }
                    if (effectiveTimeBean.getWeek3().equals("1")) {
                        week = week + "周三";
                    }
                    if (effectiveTimeBean.getWeek4().equals("1")) {
                        week = week + "周四";
                    }
                    if (effectiveTimeBean.getWeek5().equals("1")) {
                        week = week + "周五";
                    }
                    if (effectiveTimeBean.getWeek6().equals("1")) {
                        week = week + "周六";
                    }
                    if (effectiveTimeBean.getWeek7().equals("1")) {
                        week = week + "周天";
                    }
                }
                // For example, with week1 and week5 set to "1" and time "08:00-18:00", the result
                // is "周一周五:08:00-18:00". Days appear in fixed Monday-to-Sunday order.
                effectiveTimeTv.setText(week + ":" + effectiveTimeBean.getTime());
                break;
            case "2":
                effectiveTimeTv.setText(effectiveTimeBean.getTime());
                break;
            case "3":
                effectiveTimeTv.setText("每天" + effectiveTimeBean.getTime());
                break;
            case "4":
                effectiveTimeTv.setText("法定工作日:" + effectiveTimeBean.getTime());
                break;
            case "5":
                effectiveTimeTv.setText("法定节假日:" + effectiveTimeBean.getTime());
                break;
            case "6":
                effectiveTimeTv.setText("周一到周五:" + effectiveTimeBean.getTime());
                break;
        }

    }

    /**
     * 设置是否接收自动化消息通知
     */
    private void automationsetNotify(String isOpen) {
        // Only failure is reported, as message 162 with a toast. Success is silent and the
        // checkbox keeps the state the user gave it.
        NetWorkUtil.instans().requestPostByAsynewApi("automation/setNotify?", new HashMap<String, String>() {{
            put("id", autoId);
            put("isOpen", isOpen);
            put("houseId", SharedpreferencesUtil.get("houseId", ""));
        }}, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("automationsetNotify", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 != simpleEntty.getFlag()) {
                    Message msg = mHandler.obtainMessage(162);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(162);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取详情
     */
    private void getAutomationInfo() {
        // A flag of 1 posts message 157 with the parsed entity. Other flags and transport failures
        // post 158 with the message text.
        NetWorkUtil.instans().requestGetByAsy("automation/info?", new HashMap<String, String>() {{
            put("id", autoId);
        }}, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getAutomationInfo", result);
                AutomationEntity entity = JSON.parseObject(result, AutomationEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(157);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(158);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(158);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every sub-screen here uses request code 1012, so the result is sorted by which extras
        // key it carries: triggerConditionsBean, mEffectiveTimeBean or delayTime. resultCode is
        // not checked, and when a result carries several of these keys each matching branch runs.
        if (requestCode == 1012) {
            if (data != null && data.getExtras().get("triggerConditionsBean") != null) {
                AutomationEntity.DataBean.TriggerConditionsBean bean = (AutomationEntity.DataBean.TriggerConditionsBean) data.getExtras().getSerializable("triggerConditionsBean");
                bean.setType("timer");
                // The returned bean is forced to type "timer". contains depends on the bean's
                // equals. On a match, each entry with the same id gets the new repeat type and
                // time, and the seven week flags only when the repeat type is "1".
                if (!triggerConditions.contains(bean)) {
                    triggerConditions.add(bean);
                } else {
                    for (int i = 0; i < triggerConditions.size(); i++) {
                        if (triggerConditions.get(i).getId().equals(bean.getId())) {
                            triggerConditions.get(i).setRepeatType(bean.getRepeatType());
                            triggerConditions.get(i).setTime(bean.getTime());
                            if (bean.getRepeatType().equals("1")) {
                                triggerConditions.get(i).setWeek1(bean.getWeek1());
                                triggerConditions.get(i).setWeek2(bean.getWeek2());
                                triggerConditions.get(i).setWeek3(bean.getWeek3());
                                triggerConditions.get(i).setWeek4(bean.getWeek4());
                                triggerConditions.get(i).setWeek5(bean.getWeek5());
                                triggerConditions.get(i).setWeek6(bean.getWeek6());
                                triggerConditions.get(i).setWeek7(bean.getWeek7());
                            }
                        }
                    }
                }
                if (triggerConditions.size() > 0) {
                    conditionOneNo.setVisibility(View.GONE);
                } else {
                    conditionOneNo.setVisibility(View.VISIBLE);
                }
                mTriggerConditionAdapter.notifyDataSetChanged();
            }
            if (data != null && data.getExtras().get("mEffectiveTimeBean") != null) {
                AutomationEntity.DataBean.EffectiveTimeBean bean = (AutomationEntity.DataBean.EffectiveTimeBean) data.getExtras().getSerializable("mEffectiveTimeBean");
                // The values are copied into effectiveTimeBean, which is created here when none
                // exists yet. That same object is sent by automationAdd and shown by setEffctiveTime.
                if (effectiveTimeBean == null) {
                    effectiveTimeBean = new AutomationEntity.DataBean.EffectiveTimeBean();
                }
                effectiveTimeBean.setRepeatType(bean.getRepeatType());
                effectiveTimeBean.setTime(bean.getTime());
                // Week flags are copied only for repeat type "1". For other types the previous
                // flags remain, and setEffctiveTime reads the flags only for type "1".
                if (effectiveTimeBean.getRepeatType().equals("1")) {
                    effectiveTimeBean.setWeek1(bean.getWeek1());
                    effectiveTimeBean.setWeek2(bean.getWeek2());
                    effectiveTimeBean.setWeek3(bean.getWeek3());
                    effectiveTimeBean.setWeek4(bean.getWeek4());
                    effectiveTimeBean.setWeek5(bean.getWeek5());
                    effectiveTimeBean.setWeek6(bean.getWeek6());
                    effectiveTimeBean.setWeek7(bean.getWeek7());
                }
                setEffctiveTime();
            }
            if (data != null && data.getExtras().get("delayTime") != null) {
                String delayTime = (String) data.getExtras().get("delayTime");
                // The delay editor must send "isAdd" with every result, because the value is
                // unboxed to a boolean without a null check.
                boolean isAdd = (Boolean) data.getExtras().get("isAdd");
                AutomationEntity.DataBean.ActionsBean actionsBean = new AutomationEntity.DataBean.ActionsBean();
                AutomationEntity.DataBean.ActionsBean.ActionBean actionBean = new AutomationEntity.DataBean.ActionsBean.ActionBean();
                // The last character is dropped and the rest is parsed and multiplied by 1000. For
                // example, "30s" becomes 30, which gives "30000". Non-numeric text throws
                // NumberFormatException, and values above 2147483 overflow int when multiplied.
                int i = Integer.parseInt(delayTime.substring(0, delayTime.length() - 1)) * 1000;
                actionBean.setDelay(i + "");
                actionsBean.setType("delay");
                actionsBean.setAction(actionBean);
                if (isAdd) {
                    actions.add(actionsBean);
                } else {
                    // An edit replaces the nested action of the entry whose index matches the "id"
                    // extra that the action click listener sent. The outer entry and its type stay
                    // as they were.
                    for (int i1 = 0; i1 < actions.size(); i1++) {
                        if (String.valueOf(i1).equals(data.getExtras().get("id").toString())) {
                            actions.get(i1).setAction(actionBean);
                        }
                    }
                }
                if (actions.size() > 0) {
                    conditionThreeNo.setVisibility(View.GONE);
                } else {
                    conditionThreeNo.setVisibility(View.VISIBLE);
                }
                mAutoActionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Position -1 appends the event's condition. Any other position updates only the value, symbol
     * and subType of the entry at that index and keeps its device fields. The index must still be
     * valid, because a delete in between shifts later entries.
     */
    public void onEventMainThread(TriggerConditionEvent mEvent) {
        int positon = mEvent.getPosotion();
        if (positon == -1) {
            triggerConditions.add(mEvent.getMsg());
        } else {
            triggerConditions.get(positon).setValue(mEvent.getMsg().getValue());
            triggerConditions.get(positon).setSymbol(mEvent.getMsg().getSymbol());
            triggerConditions.get(positon).setSubType(mEvent.getMsg().getSubType());
        }
        if (triggerConditions.size() > 0) {
            conditionOneNo.setVisibility(View.GONE);
        } else {
            conditionOneNo.setVisibility(View.VISIBLE);
        }
        mTriggerConditionAdapter.notifyDataSetChanged();
    }

    /**
     * Same handling for execution conditions. The hint here is set from the list size alone,
     * regardless of the current satisfy mode.
     */
    public void onEventMainThread(ExecConditionEvent mEvent) {
        int positon = mEvent.getPosotion();
        if (positon == -1) {
            execConditions.add(mEvent.getMsg());
        } else {
            execConditions.get(positon).setValue(mEvent.getMsg().getValue());
            execConditions.get(positon).setSymbol(mEvent.getMsg().getSymbol());
            execConditions.get(positon).setSubType(mEvent.getMsg().getSubType());
        }
        if (execConditions.size() > 0) {
            conditionTwoNo.setVisibility(View.GONE);
        } else {
            conditionTwoNo.setVisibility(View.VISIBLE);
        }
        mAutoExecConditionAdapter.notifyDataSetChanged();
    }

    /**
     * Position -1 appends the event's action. Otherwise the existing operations list is cleared
     * and refilled in place from the event, and subType is copied to the outer entry. Device
     * fields on both levels stay as they were.
     */
    public void onEventMainThread(ActionEvent mEvent) {
        int positon = mEvent.getPosotion();
        if (positon == -1) {
            actions.add(mEvent.getMsg());
        } else {
            actions.get(positon).getAction().getOpers().clear();
            actions.get(positon).getAction().getOpers().addAll(mEvent.getMsg().getAction().getOpers());
            actions.get(positon).setSubType(mEvent.getMsg().getSubType());
        }
        if (actions.size() > 0) {
            conditionThreeNo.setVisibility(View.GONE);
        } else {
            conditionThreeNo.setVisibility(View.VISIBLE);
        }
        mAutoActionAdapter.notifyDataSetChanged();
    }
}
