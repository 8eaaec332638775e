/*
 * Lets the user choose values for one device's operations while building an automation rule, then
 * hands the choices back to the screen that opened it. Intent extras fix the device and the mode,
 * supportType. getAutomationOpers fetches the device's operations, and callBackUiThread loads them
 * into mDatas, the list the adapter shows, after prefilling saved values when an existing entry is
 * being edited. Row clicks change mDatas through a bottom option popup, a seek-bar dialog, or
 * AutoSeekBarActivity, whose result comes back in onActivityResult. The confirm button posts the
 * non-empty rows on EventBus and closes the screen; in TriggerBindActivity mode the title's save
 * action instead sends the first row's value to the scene-binding endpoint.
 */
package com.mivoria.z1.version5.auto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.ActionEvent;
import com.mivoria.z1.database.entity.entity5.AutoFunctionEntity;
import com.mivoria.z1.database.entity.entity5.AutomationEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.ExecConditionEvent;
import com.mivoria.z1.database.entity.entity5.TriggerConditionEvent;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.feature.Callback3;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自动化选择功能设备界面
 */
public class AutoDeviceFunctionActivity extends BaseActivity {

    private TitleView mTitleView;
    private Button mButton;
    private RecyclerView mRecyclerView;
    private AutoFunctionAdapter autoFunctionAdapter;
    /**
     * One row per device operation, such as mode or tempSet. A row counts as chosen only when its
     * value is non-empty, and the confirm button, the reset action and the save action all test it
     * that way.
     */
    private List<AutoFunctionEntity.DataBean.OpersBean> mDatas = new ArrayList<>();
    private LinearLayout cardView_add;
    /**
     * A second inflation of the same layout, used only as the parent view passed to showAtLocation
     * for the option popup.
     */
    private View rootview;
    //是否为新增
    private boolean isAdd;
    /**
     * Selects the mode, and the code compares it against "TriggerBindActivity",
     * "triggerCondition", "execCondition" and "action". It decides the title text, what the
     * title's function action does, which dialog a numeric row opens and which event the confirm
     * button posts. It is also sent as a query parameter when the operations are fetched.
     */
    private String supportType;
    //网关id
    private String gatewayId = "";
    //设备id
    private String deviceId;
    //设备model
    private String deviceModel;
    private String deviceType;
    //设备名字
    private String deviceName;
    /**
     * Stays "0" unless the intent carries a subType extra; it is copied into every condition or
     * action built on confirm.
     */
    private String subType = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_auto_function);
        initView();
    }
    /**
     * Reads the intent extras, wires the title, list and confirm button, and starts the
     * asynchronous fetch of operations. Of the extras read here, isAdd, supportType, deviceId,
     * deviceModel, deviceType and deviceName must be present, because each is cast or has toString
     * called on it directly. Only gatewayId and subType are checked for null first.
     */
    private void initView() {

        rootview = LayoutInflater.from(this).inflate(R.layout.fragment_auto_function, null);
        // The cast unboxes the extra, so isAdd must be passed as a boolean. When it is false, the
        // screen edits an existing entry: the confirm button reads a "position" extra, and prefill
        // data is read from the serializable extras.
        isAdd = (boolean) getIntent().getExtras().get("isAdd");
        supportType = getIntent().getExtras().get("supportType").toString();
        if (getIntent().getExtras().get("gatewayId") != null) {
            gatewayId = getIntent().getExtras().get("gatewayId").toString();
        }
        deviceId = getIntent().getExtras().get("deviceId").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceName = getIntent().getExtras().get("deviceName").toString();
        if (getIntent().getExtras().get("subType") != null) {
            subType = getIntent().getExtras().get("subType").toString();
        }

        mButton = (Button) findViewById((R.id.bt_sure_config));
        mRecyclerView = (RecyclerView) findViewById((R.id.recyclerView));
        cardView_add = (LinearLayout) findViewById(R.id.cardView_add);

        mTitleView = (TitleView) findViewById(R.id.title_auto_function);
        mTitleView.setHead("选择功能");
        mTitleView.setHeadFuntionTxtAndSise16("重置");
        // The same title button has two meanings. In TriggerBindActivity mode it saves the first
        // row through subsetSetscene; in every other mode it resets each row's value to "", which
        // the confirm check then treats as not chosen.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                if (supportType.equals("TriggerBindActivity")) {
                    // This reads row 0, so an empty list (opers not loaded yet) or an empty value
                    // counts as nothing chosen.
                    if (mDatas.isEmpty() || mDatas.get(0).getValue().isEmpty()) {
                        ToastUtil.show(AutoDeviceFunctionActivity.this, "请选择功能");
                        return;
                    }
                    subsetSetscene(mDatas.get(0).getValue());
                } else {
                    for (int i = 0; i < mDatas.size(); i++) {
                        mDatas.get(i).setValue("");
                        autoFunctionAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFunctionText() {

            }
        });
        // Runs after the listener is set, so only the labels change here. The bottom confirm
        // button is hidden because this mode saves through the title button instead.
        if (supportType.equals("TriggerBindActivity")) {
            mTitleView.setHead("选择配置的设备");
            mTitleView.setHeadFuntionTxtAndSise16("保存");
            mButton.setVisibility(View.GONE);
        }

        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        autoFunctionAdapter = new AutoFunctionAdapter(this, mDatas, supportType);
        mRecyclerView.setAdapter(autoFunctionAdapter);
        if (mDatas.size() != 0) {
            cardView_add.setVisibility(View.GONE);
        } else {
            cardView_add.setVisibility(View.GONE);
        }
        // The request is asynchronous, so the list stays empty until message 157 arrives. Clicks
        // and confirm before then see an empty mDatas.
        getAutomationOpers();

        // The row's operation name picks the editor. Names in the first group choose from a fixed
        // option list. tempSet, brightness and travelControl take a number. Any other name falls
        // through and only triggers the refresh at the end.
        autoFunctionAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
            @Override
            public void onClick(View view, final int position, int isToggle) {
                switch (mDatas.get(position).getName()) {
                    case "mode":
                    case "windSpeed":
                    case "airdrying":
                    case "switch":
                    case "disinfect":
                    case "key":
                    case "triggerStatus":
                    case "anion":
                    case "stoving":
                    case "function":
                    case "safetyAlarm":
                    case "safetySwitch":
                        // The popup is handed this row's option list. The selected option's value
                        // is written back into the same row, captured by the final position.
                        List<AutoFunctionEntity.DataBean.OpersBean.OptionsBean> mOptions = mDatas.get(position).getOptions();
                        AutoFunctionPopupWindow.OnCompleteListener onCompleteListener = new AutoFunctionPopupWindow.OnCompleteListener() {
                            @Override
                            public void onComplete(AutoFunctionEntity.DataBean.OpersBean.OptionsBean optionsBean) {
                                mDatas.get(position).setValue(optionsBean.getValue());
                                autoFunctionAdapter.notifyDataSetChanged();

                            }
                        };
                        AutoFunctionPopupWindow autoFunctionPopupWindow = new AutoFunctionPopupWindow(AutoDeviceFunctionActivity.this, mOptions, onCompleteListener);
                        autoFunctionPopupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
                        break;
                    case "tempSet"://温度
                    case "brightness"://亮度
                    case "travelControl"://百分比
                        // Condition modes edit the number in AutoSeekBarActivity with request code
                        // 1012, because a condition also needs a comparison symbol. The row index
                        // travels as a string extra and comes back in the result, so
                        // onActivityResult knows which row to update.
                        if (supportType.equals("triggerCondition") || supportType.equals("execCondition")) {
                            Intent intent = new Intent(AutoDeviceFunctionActivity.this, AutoSeekBarActivity.class);
                            intent.putExtra("deviceType", deviceType);
                            intent.putExtra("position", position + "");
                            // A new condition starts at "<" with a default value, 20 for
                            // deviceType "008" and 26 for any other type. An edited one starts
                            // from the symbol and value of the condition passed in the intent.
                            if (isAdd) {
                                intent.putExtra("symbol", "<");
                                if (deviceType.equals("008")) {//这是要写死的是20
                                    intent.putExtra("value", "20");
                                } else {
                                    intent.putExtra("value", "26");
                                }
                            } else {
                                switch (supportType) {
                                    case "triggerCondition":
                                        if (getIntent().getExtras() != null && getIntent().getSerializableExtra("triggerCondition") != null) {
                                            AutomationEntity.DataBean.TriggerConditionsBean triggerConditionsBean = (AutomationEntity.DataBean.TriggerConditionsBean) getIntent().getSerializableExtra("triggerCondition");
                                            intent.putExtra("symbol", triggerConditionsBean.getSymbol());
                                            intent.putExtra("value", triggerConditionsBean.getValue());
                                        }
                                        break;
                                    case "execCondition":
                                        if (getIntent().getExtras() != null && getIntent().getSerializableExtra("execCondition") != null) {
                                            AutomationEntity.DataBean.ExecConditionsBean execConditionsBean = (AutomationEntity.DataBean.ExecConditionsBean) getIntent().getSerializableExtra("execCondition");
                                            intent.putExtra("symbol", execConditionsBean.getSymbol());
                                            intent.putExtra("value", execConditionsBean.getValue());
                                        }
                                        break;
                                }
                            }
                            startActivityForResult(intent, 1012);
                            break;
                        }
                        // Action mode only. The check reads row 0, so this guard depends on the
                        // first operation being the on/off one. When its value is "poweroff", the
                        // dialog is not opened, and the return also skips the refresh at the end
                        // of the switch.
                        if (mDatas.get(0).getValue().equals("poweroff")) {
                            ToastUtil.show(AutoDeviceFunctionActivity.this, "请确保开关处于开启状态！");
                            return;
                        }
                        // The dialog reports 1 in its first argument when the user confirms. Only
                        // then is the returned value stored in the row; any other code leaves the
                        // row as it was.
                        Callback3 dismissSeekBarCallback = new Callback3() {
                            @Override
                            public void callback(int i, String value, String string) {
                                if (1 == i) {
                                    mDatas.get(position).setValue(value);
                                    autoFunctionAdapter.notifyDataSetChanged();
                                }
                            }
                        };
                        AutoSeekBarDialog autoSeekBarDialog = new AutoSeekBarDialog(AutoDeviceFunctionActivity.this, deviceType, mDatas.get(position).getValue(), dismissSeekBarCallback);
                        // The labels depend on deviceType rather than on the row's name: "001"
                        // gets the temperature labels, "008" brightness, and "009" percentage with
                        // "打开". Any other type leaves the dialog's default texts.
                        switch (deviceType) {
                            case "001":
                                autoSeekBarDialog.setTopTxt("温度");
                                autoSeekBarDialog.setContent("温度");
                                break;
                            case "008":
                                autoSeekBarDialog.setTopTxt("亮度");
                                autoSeekBarDialog.setContent("亮度");
                                break;
                            case "009":
                                autoSeekBarDialog.setTopTxt("百分比");
                                autoSeekBarDialog.setContent("打开");
                                break;

                        }
                        autoSeekBarDialog.setCancleBtn(R.string.cancel);
                        autoSeekBarDialog.setSureBtn(R.string.save);
                        autoSeekBarDialog.setCancelable(false);
                        autoSeekBarDialog.show();

                        break;
                }
                // Runs for every branch that reaches the end of the switch, including names that
                // open no editor. Branches that end in return skip it.
                autoFunctionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder holder, int position) {

            }
        });

        // Validates that at least one row has a value, then turns the rows into the result objects
        // for the current mode and posts them on EventBus. The position is -1 for a new entry.
        // When editing, it is parsed from the "position" extra, which must then be present and
        // numeric, so the receiver can replace that entry.
        mButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                int position = -1;
                if (isAdd) {
                    position = -1;
                } else {
                    position = Integer.parseInt(getIntent().getExtras().get("position").toString());
                }
                // Starts as true and drops to false at the first non-empty value. An empty mDatas
                // therefore also shows the "select at least one" toast.
                boolean isFlag = true;
                for (int i = 0; i < mDatas.size(); i++) {
                    if (!mDatas.get(i).getValue().isEmpty()) {
                        isFlag = false;
                    }
                }
                if (isFlag) {
                    ToastUtil.show(AutoDeviceFunctionActivity.this, "请至少选择一个动作");
                    return;
                }
                // Only these three modes post a result and finish. Any other supportType,
                // including TriggerBindActivity, where this button is hidden, does nothing after
                // the check passes.
                switch (supportType) {
                    // Each chosen row becomes its own trigger condition of type "device_change".
                    // With two rows set, two TriggerConditionEvents are posted, and both carry the
                    // same position.
                    case "triggerCondition":
                        for (int i = 0; i < mDatas.size(); i++) {
                            AutomationEntity.DataBean.TriggerConditionsBean triggerConditionsBean = new AutomationEntity.DataBean.TriggerConditionsBean();
                            triggerConditionsBean.setDeviceId(deviceId);
                            triggerConditionsBean.setGatewayId(gatewayId);
                            triggerConditionsBean.setDeviceModel(deviceModel);
                            triggerConditionsBean.setDeviceType(deviceType);
                            triggerConditionsBean.setDeviceName(deviceName);
                            triggerConditionsBean.setSubType(subType);
                            triggerConditionsBean.setName(mDatas.get(i).getName());
                            triggerConditionsBean.setValue(mDatas.get(i).getValue());
                            triggerConditionsBean.setSymbol(mDatas.get(i).getSymbol());
                            triggerConditionsBean.setType("device_change");
                            // The bean is built for every row, but only rows with a value are
                            // posted.
                            if (!mDatas.get(i).getValue().isEmpty()) {
                                EventBus.getDefault().post(new TriggerConditionEvent(triggerConditionsBean, position));
                            }


                        }
                        finish();
                        break;
                    // Unlike the condition modes, every chosen row is grouped into one action of
                    // type "device". The action's opers list holds only the non-empty rows, and
                    // exactly one ActionEvent is posted.
                    case "action":
                        AutomationEntity.DataBean.ActionsBean actionsBean = new AutomationEntity.DataBean.ActionsBean();
                        AutomationEntity.DataBean.ActionsBean.ActionBean actionBean = new AutomationEntity.DataBean.ActionsBean.ActionBean();
                        List<AutomationEntity.DataBean.ActionsBean.ActionBean.OpersBean> opersBeans = new ArrayList<>();
                        actionBean.setDeviceId(deviceId);
                        actionBean.setGatewayId(gatewayId);
                        actionBean.setDeviceModel(deviceModel);
                        actionBean.setDeviceType(deviceType);
                        actionBean.setSubType(subType);
                        actionBean.setDeviceName(deviceName);
                        for (int i = 0; i < mDatas.size(); i++) {
                            AutomationEntity.DataBean.ActionsBean.ActionBean.OpersBean opersBean = new AutomationEntity.DataBean.ActionsBean.ActionBean.OpersBean();
                            opersBean.setName(mDatas.get(i).getName());
                            opersBean.setValue(mDatas.get(i).getValue());
                            opersBean.setSymbol(mDatas.get(i).getSymbol());
                            opersBean.setSymbol(mDatas.get(i).getSymbol());
                            if (!mDatas.get(i).getValue().isEmpty()) {
                                opersBeans.add(opersBean);
                            }
                        }
                        actionBean.setOpers(opersBeans);
                        actionsBean.setType("device");
                        actionsBean.setAction(actionBean);
                        EventBus.getDefault().post(new ActionEvent(actionsBean, position));
                        finish();
                        break;
                    // Works like the trigger branch, one event per chosen row, but with type
                    // "device_status" and ExecConditionEvent.
                    case "execCondition":
                        for (int i = 0; i < mDatas.size(); i++) {
                            AutomationEntity.DataBean.ExecConditionsBean execConditionsBean = new AutomationEntity.DataBean.ExecConditionsBean();
                            execConditionsBean.setDeviceId(deviceId);
                            execConditionsBean.setGatewayId(gatewayId);
                            execConditionsBean.setDeviceModel(deviceModel);
                            execConditionsBean.setDeviceType(deviceType);
                            execConditionsBean.setDeviceName(deviceName);
                            execConditionsBean.setSubType(subType);
                            execConditionsBean.setName(mDatas.get(i).getName());
                            execConditionsBean.setValue(mDatas.get(i).getValue());
                            execConditionsBean.setSymbol(mDatas.get(i).getSymbol());
                            execConditionsBean.setType("device_status");
                            if (!mDatas.get(i).getValue().isEmpty()) {
                                EventBus.getDefault().post(new ExecConditionEvent(execConditionsBean, position));
                            }
                        }
                        finish();
                        break;
                }


            }
        });
    }

    /**
     * Handles the messages that the request callbacks send through mHandler. 157 carries the
     * fetched operations, 158 a fetch failure, and the scene codes carry the result of
     * subsetSetscene.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 157://获取设备动作属性值成功
                AutoFunctionEntity entity = (AutoFunctionEntity) msg.obj;
                List<AutoFunctionEntity.DataBean.OpersBean> tempList = entity.getData().getOpers();
                // When editing, saved values are merged into the freshly fetched rows before they
                // are shown. For the two condition modes, the single saved condition goes into row
                // 0, so the fetched list must have at least one row.
                if(!isAdd){
                    switch (supportType) {
                        case "triggerCondition":
                            if (getIntent().getExtras() != null && getIntent().getSerializableExtra("triggerCondition") != null) {
                                AutomationEntity.DataBean.TriggerConditionsBean triggerConditionsBean = (AutomationEntity.DataBean.TriggerConditionsBean) getIntent().getSerializableExtra("triggerCondition");
                                tempList.get(0).setValue(triggerConditionsBean.getValue());
                                tempList.get(0).setSymbol(triggerConditionsBean.getSymbol());
                            }
                            break;
                        // An action can hold several opers. Each fetched row takes the value and
                        // symbol of the saved oper with the same name, and rows with no match keep
                        // the server's values.
                        case "action":
                            if (getIntent().getExtras() != null && getIntent().getSerializableExtra("action") != null) {
                                AutomationEntity.DataBean.ActionsBean actionsBean = (AutomationEntity.DataBean.ActionsBean) getIntent().getSerializableExtra("action");
                                List<AutomationEntity.DataBean.ActionsBean.ActionBean.OpersBean> opersBeans = actionsBean.getAction().getOpers();
                                for (int i = 0; i < tempList.size(); i++) {
                                    AutoFunctionEntity.DataBean.OpersBean dataBean = tempList.get(i);
                                    for (int j = 0; j < opersBeans.size(); j++) {
                                        if (dataBean.getName().equals(opersBeans.get(j).getName())) {
                                            dataBean.setValue((opersBeans.get(j).getValue()));
                                            dataBean.setSymbol(opersBeans.get(j).getSymbol());
                                        }
                                    }
                                }
                            }
                            break;
                        case "execCondition":
                            if (getIntent().getExtras() != null && getIntent().getSerializableExtra("execCondition") != null) {
                                AutomationEntity.DataBean.ExecConditionsBean execConditionsBean = (AutomationEntity.DataBean.ExecConditionsBean) getIntent().getSerializableExtra("execCondition");
                                tempList.get(0).setValue(execConditionsBean.getValue());
                                tempList.get(0).setSymbol(execConditionsBean.getSymbol());
                            }
                            break;
                    }
                }
                // The contents are replaced in place rather than the field being reassigned, and
                // the adapter is then told to redraw the whole list.
                mDatas.clear();
                mDatas.addAll(tempList);
                autoFunctionAdapter.notifyDataSetChanged();

                break;
            // The failure text sent in msg.obj is not shown. The list simply stays as it was,
            // empty on first load.
            case 158://获取设备动作属性值失败
                break;
            // The binding succeeded. An EventBusEntity carrying "关闭" is broadcast for other
            // subscribers, and the screen closes after a delay so the toast can be read.
            case Constans.YBL_SCENE_ADD_SUCCESS:
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                ToastUtil.show(this, "保存成功");
                //2s finish
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AutoDeviceFunctionActivity.this.finish();
                    }
                }, 2000);
                break;
            case Constans.YBL_SCENE_ADD_FAIL:
                ToastUtil.show(this, (String) msg.obj);
                break;

        }
    }

    //获取设备动作属性值
    private void getAutomationOpers() {
        // Builds the query from the device fields and supportType and issues an asynchronous GET.
        // The parsed reply is routed back as message 157 when its flag is 1, and as 158 otherwise.
        // A transport failure also sends 158.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> infoMap = new HashMap<>();
        infoMap.put("gatewayId", gatewayId);
        infoMap.put("deviceType", deviceType);
        infoMap.put("deviceId", deviceId);
        infoMap.put("deviceModel", deviceModel);
        infoMap.put("supportType", supportType);
        infoMap.put("supportType", supportType);
        // The operName extra is optional and is added only when present.
        if(getIntent().getExtras().get("operName") != null){
            infoMap.put("operName", getIntent().getExtras().get("operName").toString());
        }
        instans.requestGetByAsy("automation/subset/opers?", infoMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getAutomationOpers", result);
                AutoFunctionEntity entity = JSON.parseObject(result, AutoFunctionEntity.class);
                // A flag of 1 marks success; any other flag sends 158 with the reply's msg text.
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(157);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(158);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(158);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });

    }

    //绑定设备应用
    private void subsetSetscene(String oper) {
        // Posts the binding that TriggerBindActivity mode saves, with an empty JSON body and
        // everything else as parameters. It needs the extras deviceId, deviceModel, pushKey, ziId,
        // bindDeviceId, bindDeviceModel, bindDeviceType and gatewayId, each read with toString
        // without a null check. The reply comes back as YBL_SCENE_ADD_SUCCESS or
        // YBL_SCENE_ADD_FAIL.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> infoMap = new HashMap<>();
        infoMap.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        infoMap.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        // The device type sent here is the fixed "048", not the deviceType extra used for the
        // fetch.
        infoMap.put("deviceType", "048");
        infoMap.put("pushKey", getIntent().getExtras().get("pushKey").toString());
        infoMap.put("ziId", getIntent().getExtras().get("ziId").toString());

        infoMap.put("bindDeviceId", getIntent().getExtras().get("bindDeviceId").toString());
        infoMap.put("bindDeviceModel", getIntent().getExtras().get("bindDeviceModel").toString());
        infoMap.put("bindDeviceType", getIntent().getExtras().get("bindDeviceType").toString());
        // The gatewayId extra is sent under the name bindZiId. Here it is read straight from the
        // intent rather than from the field, so it must be present.
        infoMap.put("bindZiId", getIntent().getExtras().get("gatewayId").toString());

        // The only caller already rejects an empty value, so oper is always included on that path.
        if(!oper.isEmpty()){

            infoMap.put("oper",oper);
        }
        instans.requestPostByAsyBody("subset/scene/setScene?", infoMap,"{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetSetscene", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                // The success message carries the parsed entity. The failure message carries the
                // reply's msg text, which callBackUiThread shows as a toast.
                if (1 == baseVersion5Entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.YBL_SCENE_ADD_SUCCESS);
                    message.obj = baseVersion5Entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.YBL_SCENE_ADD_FAIL);
                    message.obj = baseVersion5Entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }
            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(Constans.YBL_SCENE_ADD_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }
    /**
     * Receives the comparison chosen in AutoSeekBarActivity for request 1012 and stores it in the
     * row it was opened for.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1012:
                // The result code is not consulted. Only the presence of a symbol extra decides
                // whether a row is updated, and when symbol is present, value and position must be
                // present too.
                if (data == null || data.getExtras().get("symbol") == null) {
                    return;
                }
                String symbol_1 = data.getExtras().get("symbol").toString();
                String value_1 = data.getExtras().get("value").toString();
                // This is the row index sent out as a string when the activity was started, so it
                // addresses the same row as long as mDatas has not been reloaded in the meantime.
                int position_1 = Integer.parseInt(data.getExtras().get("position").toString());
                mDatas.get(position_1).setValue(value_1);
                mDatas.get(position_1).setSymbol(symbol_1);

                autoFunctionAdapter.notifyDataSetChanged();

                break;
        }
    }

}
