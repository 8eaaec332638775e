/*
 * Lets the user pick a function value of one bound device and saves it as a scene binding for
 * another device. On creation it reads device identifiers from the intent extras and requests the
 * bound device's operations with supportType "triggerCondition". The 157 response fills mDatas,
 * the list it shares with AutoFunctionAdapter. Tapping a row edits that row's value, either in
 * AutoSeekBarActivity (the result returns through onActivityResult under request 1012) or in a
 * bottom options popup. The title's save action sends the first row's value through
 * subsetSetscene. On success it posts a close event on EventBus and finishes two seconds later.
 */
package com.mivoria.z1.version5.model;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.OrientationHelper;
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
import com.mivoria.z1.database.entity.entity5.AutoFunctionEntity;
import com.mivoria.z1.database.entity.entity5.AutomationEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.feature.Callback3;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.auto.AutoFunctionAdapter;
import com.mivoria.z1.version5.auto.AutoFunctionPopupWindow;
import com.mivoria.z1.version5.auto.AutoSeekBarActivity;
import com.mivoria.z1.version5.auto.AutoSeekBarDialog;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every extra this screen reads is fetched with get(...).toString() or an unboxing cast, so the
 * starting intent must carry each of those keys or the read throws a NullPointerException.
 */
public class TriggerDeviceFunctionActivity extends BaseActivity {

    private View rootview;
    private TitleView mTitleView;

    private String deviceType;  //设备类型
    private String deviceModel; //设备型号
    private String deviceName;  //设备名称

    /**
     * supportType is fixed to "triggerCondition" in initView. It is sent as the query's
     * supportType and also picks which edit-mode extra is read back.
     */
    private String deviceId, gatewayId, supportType;
    /**
     * True for a new binding, where the slider opens with default values and the 157 response is
     * shown unchanged. False for edit mode, where values are copied from the serialized condition
     * extra.
     */
    private boolean isAdd;
    /**
     * The adapter holds this very list instance. It is only ever cleared and refilled, never
     * reassigned, so the adapter keeps seeing the current rows.
     */
    private List<AutoFunctionEntity.DataBean.OpersBean> mDatas = new ArrayList<>();
    private LinearLayout cardView_add;
    private RecyclerView mRecyclerView;
    private AutoFunctionAdapter autoFunctionAdapter;
    private Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_auto_function);
        // Runs after setContentView because the findViewById calls inside it look up views in that
        // layout.
        initView();
    }

    private void initView() {
        // This second inflated copy is never set as content. It serves only as the anchor view
        // passed to the options popup's showAtLocation.
        rootview = LayoutInflater.from(this).inflate(R.layout.fragment_auto_function, null);
        // The cast unboxes the extra, so a missing "isAdd" key throws here instead of defaulting
        // to false.
        isAdd = (boolean) getIntent().getExtras().get("isAdd");
        supportType = "triggerCondition";
        gatewayId = getIntent().getExtras().get("gatewayId").toString();
        deviceId = getIntent().getExtras().get("deviceId").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceName = getIntent().getExtras().get("deviceName").toString();

        mButton = findViewById(R.id.bt_sure_config);
        mRecyclerView = findViewById(R.id.recyclerView);
        cardView_add = findViewById(R.id.cardView_add);
        mTitleView = findViewById(R.id.title_auto_function);
        mTitleView.setHead("选择配置的设备");
        mTitleView.setHeadFuntionTxtAndSise16("保存");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunctionText() {
            }

            @Override
            public void onFunction() {
                // Only the first operation's value is saved. The list must already be filled by
                // the 157 response. An empty list or value means nothing has been chosen yet.
                if (mDatas.isEmpty() || mDatas.get(0).getValue().isEmpty())
                    ToastUtil.show(TriggerDeviceFunctionActivity.this, "请选择功能");
                else {
                    // Sends only the first row's value as "oper". Values set on any other rows are
                    // not saved.
                    subsetSetscene(mDatas.get(0).getValue());
                }
            }
        });
        // Saving is done from the title's function text, so the layout's own confirm button is
        // hidden.
        mButton.setVisibility(View.GONE);
        RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        autoFunctionAdapter = new AutoFunctionAdapter(this, mDatas, supportType);
        mRecyclerView.setAdapter(autoFunctionAdapter);
        if (mDatas.size() != 0)
            cardView_add.setVisibility(View.GONE);
        else
            cardView_add.setVisibility(View.GONE);

        // Starts the asynchronous load. Until its 157 message arrives, mDatas is empty and a save
        // attempt only shows the "choose a function" toast.
        getAutomationOpers();
        autoFunctionAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
            @Override
            public void onClick(View view, final int position, int viewType) {
                // Picks the editor from the row's operation name. A name not listed here opens
                // nothing and only causes the refresh after the switch.
                switch (mDatas.get(position).getName()) {
                    case "tempSet":  //温度调节，亮度调节
                    case "brightness":
                    case "travelControl": //窗帘控制

                        // supportType is set to "triggerCondition" in initView, so the slider
                        // activity branch is the one taken from this screen.
                        if (supportType.equals("triggerCondition") || supportType.equals("execCondition")) {
                            Intent intent = new Intent(TriggerDeviceFunctionActivity.this, AutoSeekBarActivity.class);
                            intent.putExtra("deviceType", deviceType);
                            // The position travels as a string and onActivityResult parses it
                            // back, so "2" returns to row 2.
                            intent.putExtra("position", position + "");
                            // Defaults for a new condition: deviceType "008" opens at "<" with
                            // value "20", and any other type, for example "001", opens at "<" with
                            // value "26".
                            if (isAdd) {        //新增时传默认参数
                                intent.putExtra("symbol", "<");
                                if (deviceType.equals("008")) {
                                    intent.putExtra("value", "20");
                                } else {
                                    intent.putExtra("value", "26");
                                }
                            } else {
                                switch (supportType) {
                                    case "triggerCondition":
                                        // In edit mode the stored condition's symbol and value
                                        // seed the slider. If that extra is absent, no symbol or
                                        // value is passed.
                                        if (getIntent().getExtras() != null && getIntent().getSerializableExtra("triggerCondition") != null) {      //获取编辑模式的相关信息，并传到调节页面
                                            AutomationEntity.DataBean.TriggerConditionsBean oper = (AutomationEntity.DataBean.TriggerConditionsBean) getIntent().getSerializableExtra("triggerCondition");
                                            intent.putExtra("symbol", oper.getSymbol());
                                            intent.putExtra("value", oper.getValue());
                                        }
                                        break;
                                    case "execCondition":
                                        if (getIntent().getExtras() != null && getIntent().getSerializableExtra("execCondition") != null) {      //获取编辑模式的相关信息，并传到调节页面
                                            AutomationEntity.DataBean.ExecConditionsBean oper = (AutomationEntity.DataBean.ExecConditionsBean) getIntent().getSerializableExtra("execCondition");
                                            intent.putExtra("symbol", oper.getSymbol());
                                            intent.putExtra("value", oper.getValue());
                                        }
                                        break;
                                }

                            }
                            // Request code 1012 is the one onActivityResult checks before applying
                            // the returned symbol and value.
                            startActivityForResult(intent, 1012);
                        } else {
                            if (mDatas.get(0).getValue().equals("poweroff")) {
                                ToastUtil.show(TriggerDeviceFunctionActivity.this, "请确保开关处于开启状态！");
                                return;
                            }
                            // Flag 1 from the dialog callback writes the chosen value into the
                            // tapped row and redraws the list. Any other flag leaves the row
                            // unchanged.
                            AutoSeekBarDialog dialog = new AutoSeekBarDialog(TriggerDeviceFunctionActivity.this, deviceType, mDatas.get(position).getValue(), new Callback3() {
                                @Override
                                public void callback(int falg, String msg, String title) {
                                    if (falg == 1) {
                                        mDatas.get(position).setValue(msg);
                                        autoFunctionAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                            switch (deviceType) {
                                case "001":
                                    dialog.setTopTxt("温度");
                                    dialog.setContent("温度");
                                    break;
                                case "008":
                                    dialog.setTopTxt("亮度");
                                    dialog.setContent("亮度");
                                    break;
                                case "009":
                                    dialog.setTopTxt("百分比");
                                    dialog.setContent("打开");
                                    break;
                            }
                            dialog.setCancleBtn(R.string.cancel);
                            dialog.setSureBtn(R.string.save);
                            dialog.setCancelable(false);
                            dialog.show();
                        }

                        break;
                    case "switch":
                    case "mode":
                    case "key":
                    case "windSpeed": //风速档位
                    case "safetySwitch":
                    case "safetyAlarm":  //报警状态
                        // Whatever option the user picks in the popup replaces the tapped row's
                        // value. The symbol is left untouched.
                        AutoFunctionPopupWindow.OnCompleteListener listener = new AutoFunctionPopupWindow.OnCompleteListener() {
                            @Override
                            public void onComplete(AutoFunctionEntity.DataBean.OpersBean.OptionsBean mEntity) {
                                String value = mEntity.getValue();
                                mDatas.get(position).setValue(value);
                                autoFunctionAdapter.notifyDataSetChanged();
                            }
                        };
                        // The popup lists the options that came with this row in the 157 response.
                        List<AutoFunctionEntity.DataBean.OpersBean.OptionsBean> options = mDatas.get(position).getOptions();
                        AutoFunctionPopupWindow autoFunctionPopupWindow = new AutoFunctionPopupWindow(TriggerDeviceFunctionActivity.this, options, listener);
                        autoFunctionPopupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
                        break;
                }
                // Redraws after every tap, even when the edit above finishes later through a
                // callback or onActivityResult.
                autoFunctionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder viewHolder, int position) {

            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 157:
                AutoFunctionEntity functionEntity = (AutoFunctionEntity) msg.obj;
                // In edit mode the server's list is changed in place before it is copied into
                // mDatas, so the screen shows the saved choice instead of the server default.
                List<AutoFunctionEntity.DataBean.OpersBean> opers = functionEntity.getData().getOpers();
                if (!isAdd) {    //为了编辑时候，能够回显主页面选择的功能
                    switch (supportType) {
                        case "triggerCondition":
                            if (getIntent().getExtras() != null && getIntent().getSerializableExtra("triggerCondition") != null) {      //获取编辑模式的相关信息
                                AutomationEntity.DataBean.TriggerConditionsBean oper = (AutomationEntity.DataBean.TriggerConditionsBean) getIntent().getSerializableExtra("triggerCondition");
                                // Only the first operation receives the stored value and symbol,
                                // and the list must hold at least one entry or get(0) throws.
                                opers.get(0).setValue(oper.getValue());
                                opers.get(0).setSymbol(oper.getSymbol());
                            }
                            break;
                        case "execCondition":
                            if (getIntent().getExtras() != null && getIntent().getSerializableExtra("execCondition") != null) {      //获取编辑模式的相关信息
                                AutomationEntity.DataBean.ExecConditionsBean oper = (AutomationEntity.DataBean.ExecConditionsBean) getIntent().getSerializableExtra("execCondition");
                                opers.get(0).setValue(oper.getValue());
                                opers.get(0).setSymbol(oper.getSymbol());
                            }
                            break;
                        case "action":
                            if (getIntent().getExtras() != null && getIntent().getSerializableExtra("action") != null) {      //获取编辑模式的相关信息
                                // Action operations are matched to stored ones by name. Each
                                // server operation that shares a name with a stored one takes the
                                // stored value and symbol, and the others keep their defaults.
                                List<AutomationEntity.DataBean.ActionsBean.ActionBean.OpersBean> actionBeans = ((AutomationEntity.DataBean.ActionsBean) getIntent().getSerializableExtra("action")).getAction().getOpers();
                                for (int i = 0; i < opers.size(); i++) {
                                    AutoFunctionEntity.DataBean.OpersBean operBean = opers.get(i);
                                    for (int j = 0; j < actionBeans.size(); j++) {
                                        if (operBean.getName().equals(
                                                actionBeans.get(j).getName())) {
                                            operBean.setValue(actionBeans.get(j)
                                                    .getValue());
                                            operBean.setSymbol(actionBeans.get(j).getSymbol());
                                        }
                                    }
                                }
                            }
                            break;
                    }
                }

                // Clearing and adding into the same list keeps the adapter's reference valid.
                // Assigning a new list would leave the adapter showing stale rows.
                mDatas.clear();
                mDatas.addAll(opers);
                autoFunctionAdapter.notifyDataSetChanged();
                break;
            case 158:
                // A failed load is ignored here. The list stays empty, so saving keeps showing the
                // "choose a function" toast.
                break;
            case Constans.YBL_SCENE_ADD_SUCCESS:
                // Other screens subscribed to EventBus receive this close event as soon as the
                // save succeeds, before this screen itself finishes.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                ToastUtil.show(TriggerDeviceFunctionActivity.this, "保存成功");
                // The two-second delay leaves the "saved" toast visible before the screen closes.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
                break;
            case Constans.YBL_SCENE_ADD_FAIL:
                // msg.obj holds either the server's message or the network error text passed to
                // onFail.
                ToastUtil.show(TriggerDeviceFunctionActivity.this, (String) msg.obj);
                break;
        }
    }

    /**
     * 具体设备功能接口
     * 请求数据
     */
    private void getAutomationOpers() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> urlStrParams = new HashMap<>();
        urlStrParams.put("gatewayId", gatewayId);
        // The query describes the bound device through the "bind…" extras. The deviceType and
        // deviceId fields read in initView are not used here.
        urlStrParams.put("deviceType", getIntent().getExtras().get("bindDeviceType").toString());
        urlStrParams.put("deviceId", getIntent().getExtras().get("bindDeviceId").toString());
        urlStrParams.put("deviceModel", getIntent().getExtras().get("bindDeviceModel").toString());
        urlStrParams.put("supportType", supportType);
        // "operName" is optional. When present, it narrows the response to that single operation.
        if (getIntent().getExtras().get("operName") != null) { //主要是获取要操作的功能键
            urlStrParams.put("operName", getIntent().getExtras().get("operName").toString());
        }
        instans.requestGetByAsy("automation/subset/opers?", urlStrParams, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getAutomationOpers", result);
                AutoFunctionEntity autoFunctionEntity = JSON.parseObject(result, AutoFunctionEntity.class);
                // Flag 1 means the server accepted the request. Any other flag, like a network
                // failure, is reported as message 158.
                if (1 == autoFunctionEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(157);
                    msg.obj = autoFunctionEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(158);
                    msg.obj = autoFunctionEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(158);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * 保存绑定设备的功能设置
     */
    private void subsetSetscene(String oper) {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> jsonParams = new HashMap<>();
        // The device being configured comes from the unbound extras, while the "bind…" extras
        // below describe the device whose function triggers it.
        jsonParams.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        jsonParams.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        // The device type sent is always the literal "048", whatever deviceType extra this screen
        // received.
        jsonParams.put("deviceType", "048");
        jsonParams.put("pushKey", getIntent().getExtras().get("pushKey").toString());
        jsonParams.put("ziId", getIntent().getExtras().get("ziId").toString());
        jsonParams.put("bindDeviceId", getIntent().getExtras().get("bindDeviceId").toString());
        jsonParams.put("bindDeviceModel", getIntent().getExtras().get("bindDeviceModel").toString());
        jsonParams.put("bindDeviceType", getIntent().getExtras().get("bindDeviceType").toString());
        // bindZiId is filled from the "gatewayId" extra.
        jsonParams.put("bindZiId", getIntent().getExtras().get("gatewayId").toString());
        // An empty value omits "oper" entirely. The call from the title action only passes a
        // non-empty value.
        if (!oper.isEmpty()) {
            jsonParams.put("oper", oper);
        }
        // The parameters go in the jsonParams map, and the literal "{}" is passed as the body
        // argument.
        instans.requestPostByAsyBody("subset/scene/setScene?",
                jsonParams, "{}", new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String jsonObjStr) {
                        Log.i("subsetSetscene", "ShareDeviceActivity onSuccess()" + jsonObjStr);
                        BaseVersion5Entity base = JSON.parseObject(jsonObjStr, BaseVersion5Entity.class);
                        // Flag 1 maps to the success message, which closes the screen. Any other
                        // flag, or a network failure, shows the returned text as a toast.
                        if (1 == base.getFlag()) {
                            Message msg = mHandler.obtainMessage(Constans.YBL_SCENE_ADD_SUCCESS);
                            msg.obj = base;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = mHandler.obtainMessage(Constans.YBL_SCENE_ADD_FAIL);
                            msg.obj = base.getMsg();
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        Message msg = mHandler.obtainMessage(Constans.YBL_SCENE_ADD_FAIL);
                        msg.obj = error;
                        mHandler.sendMessage(msg);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request 1012 that carry a "symbol" are applied, and resultCode is not
        // checked. Such a result must also carry "value" and "position", or the reads below throw.
        if (1012 == requestCode && data != null && data.getExtras().get("symbol") != null) {
            String symbol = data.getExtras().get("symbol").toString();
            String value = data.getExtras().get("value").toString();
            // Parses back the string position sent at launch. Since mDatas is only refilled, the
            // same index still points to the row that was tapped.
            int position = Integer.parseInt(data.getExtras().get("position").toString());
            mDatas.get(position).setValue(value);
            mDatas.get(position).setSymbol(symbol);
            autoFunctionAdapter.notifyDataSetChanged();
        }

    }
}
