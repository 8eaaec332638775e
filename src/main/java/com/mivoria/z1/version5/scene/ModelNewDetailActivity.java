/*
 * Shows and edits one scene mode of a house: its on/off flag, its name, its schedule text and the
 * per-device action list, and saves or deletes it on the server. onResume starts the detail and
 * time queries. Their replies arrive as Messages in callBackUiThread, which stores modelSetEntity,
 * works out each device's ziIds grouping and hands the device beans to setViewData, which builds
 * the expandable list. Edits made through the list change those same beans and set
 * isChangeAndToSave. Saving flattens the beans with reConvertList and posts the result in
 * batchUpdateModelControl. Flag and name changes go out at once through updateModelBasic, and the
 * time, sort and alias screens started with request 1012 send back texts that setTopTime shows.
 */
package com.mivoria.z1.version5.scene;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity5.BaseModelEntity;
import com.mivoria.z1.database.entity.entity5.ModelChangeEntity;
import com.mivoria.z1.database.entity.entity5.ModelOperationEntity;
import com.mivoria.z1.database.entity.entity5.NewModelSetEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceAllEntity;
import com.mivoria.z1.database.entity.entitya2.ModelOpenEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.device.DeviceExpandableListView;
import com.mivoria.z1.fragment.person.WebViewActivity;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.CombinationBindDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmValueDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.mine.aboutversion.feature.Callback2;
import com.mivoria.z1.mine.aboutversion.feature.Callback4;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.model.ModelTimeActivity;
import com.mivoria.z1.view.SwitchView;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity for one scene mode, keyed by houseId, modelId and model. Request callbacks only parse
 * the reply and post a Message to mHandler, and every view change happens in callBackUiThread or
 * in dialog callbacks, so a new request should follow the same pattern.
 */
public class ModelNewDetailActivity extends BaseActivity {
    /**
     * Reflects the server-side open flag after each detail load. Its current state is also the
     * flag sent with a rename, so renaming never turns the mode on or off.
     */
    private CheckBox modelOpenCb;
    /**
     * Rows that open the time, sort and alias screens. rl_time_set is hidden whenever the mode's
     * flag is not 1.
     */
    private RelativeLayout rl_time_set, rl_sort, rl_other_name;
    private TextView deleteModelTv, onceTimeTv, saveModelTv, modelNameTv, modelDeclareTv, tvDeclare, tv_1;
    private RelativeLayout saveModelRl, mainDeclare, noDeviceRl, topDecalre;
    private ImageView modifyNameIv;
    private TitleView mTitleView;
    private LinearLayout ll_help;

    private DeviceExpandableListView mListView;
    /**
     * Holds the same ModeAiDevicesBean objects as modelSetEntity's device list, because addAll
     * copies references. Edits made here through group and child positions are therefore the ones
     * reConvertList later reads.
     */
    private List<NewModelSetEntity.DataBean.ModeAiDevicesBean> mObjEntity;
    private Model5SetAdapter mModelSetAdapter;
    private String respone;
    /**
     * Repeat and time texts drawn by setTopTime. They are seeded from the intent extras, then
     * replaced by the first entry of the time query or by values returned from request 1012.
     */
    private String houseId, repeatTime = "", setTime = "";
    /**
     * Starts as the intent extra named modelId and is replaced by the id of the first schedule
     * entry once the time query answers. It is passed on to the child screens under the key
     * timeId.
     */
    private String timeId = "", setId;
    /**
     * Taken from the modelId1 extra. It is the key sent with every request here and passed on to
     * the child screens as modelId.
     */
    private String modelId = "";
    /**
     * Scene type from the intent. Types 1 to 4 use fixed titles, other types use the
     * houseModelName extra, and only types 60 and above show the rename icon.
     */
    private int model;
    private String deviceModel = "";
    private TextView timeSetTv;
    private SwitchView timeOpenCb;
    /**
     * Last detail entity accepted by callBackUiThread. It stays null until one arrives, and
     * batchUpdateModelControl reads its data, so a save needs a loaded detail.
     */
    private NewModelSetEntity modelSetEntity;
    private Map<String, List<NewModelSetEntity.DataBean.ModeAiDevicesBean>> groupMsgs;
    /**
     * Becomes true on the first edit made in the list (cases 0, 1 and 3 of the list listener) and
     * is cleared only when a save succeeds. It gates the title save action and the exit prompt,
     * and it decides whether onResume reloads the detail.
     */
    private boolean isChangeAndToSave = false;
    /**
     * The detail reply is applied only when this extra equals "1"; with any other value the list
     * is never filled.
     */
    private String isHaveDevice;
    /**
     * Set by any grouping change and never cleared here, so from then on every save also sends the
     * regrouped device list.
     */
    private boolean isChangeCombination = false;
    /**
     * Points at the most recently created loading dialog; the message handlers dismiss whichever
     * dialog it holds.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Only inflates and wires views. Both server queries start in onResume, which runs right after
     * creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_detail);
        initView();
    }


    /**
     * Each call creates and shows a fresh dialog and stores it in the field. updateModelBasic and
     * batchUpdateModelControl call it before their requests; the delete and query requests do not.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(ModelNewDetailActivity.this);
        mLoadingDialog.show();
    }

    /**
     * Reloads the time on every resume, including the return from the screens started with
     * request 1012. The detail is reloaded only while there are no unsaved edits, so the list is
     * not rebuilt over them.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isChangeAndToSave) {
            queryGroupModelDetail();
        }
        selectModelTime();
    }

    /**
     * Reads the launching intent's extras and binds views. modelId, modelId1 and model must be
     * present, and model must parse as an integer. houseModelName is also required when model is
     * outside 1 to 4.
     */
    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_model_detail);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        // The save label starts in the gray style. Case 0, case 1 and case 3 of the list listener
        // switch it with setHeadFuntionTxtAndSise16 once an edit sets isChangeAndToSave.
        mTitleView.setHeadFuntionTxtAndSise16Gray("保存");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // With unsaved edits the back arrow asks before leaving; otherwise it closes at
                // once, the same as onBackPressed.
                if (isChangeAndToSave) {
                    saveChangeDialog();
                } else {
                    finish();
                }
            }

            @Override
            public void onFunction() {
                // Saving with back 0 keeps the screen open after the reply. Nothing is sent when
                // no edit is pending.
                if (isChangeAndToSave) {
                    batchUpdateModelControl(0);
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        // The extra named modelId goes to timeId and modelId1 goes to modelId. The child screens
        // receive both values again under the keys modelId and timeId.
        timeId = getIntent().getExtras().get("modelId").toString();
        modelId = getIntent().getExtras().get("modelId1").toString();
        model = Integer.parseInt(getIntent().getExtras().get("model").toString());
        isHaveDevice = (String) getIntent().getExtras().get("isHaveDevice");
        houseId = (String) getIntent().getExtras().get("houseId");
        // These may be null when the extras are absent. setTopTime passes a null repeat text
        // straight to the view.
        repeatTime = (String) getIntent().getExtras().get("repeatTime");
        setTime = (String) getIntent().getExtras().get("setTime");
        rl_time_set = (RelativeLayout) findViewById(R.id.rl_time_set);
        rl_sort = (RelativeLayout) findViewById(R.id.rl_sort);
        rl_other_name = (RelativeLayout) findViewById(R.id.rl_other_name);
        rl_time_set.setOnClickListener(this);
        rl_sort.setOnClickListener(this);
        rl_other_name.setOnClickListener(this);
        deleteModelTv = (TextView) findViewById(R.id.tv_delete);
        saveModelTv = (TextView) findViewById(R.id.tv_model_save);
        onceTimeTv = (TextView) findViewById(R.id.tv_repeat_time);
        timeSetTv = (TextView) findViewById(R.id.tv_time_set);
        modelNameTv = (TextView) findViewById(R.id.tv_model_name);
        modifyNameIv = (ImageView) findViewById(R.id.iv_modify_name);
        modelDeclareTv = (TextView) findViewById(R.id.tv_model_declare);
        tvDeclare = (TextView) findViewById(R.id.tv_che_dan);
        ll_help = (LinearLayout) findViewById(R.id.ll_help);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        topDecalre = (RelativeLayout) findViewById(R.id.rl_declare);
        saveModelRl = (RelativeLayout) findViewById(R.id.rl_model_edit);
        mainDeclare = (RelativeLayout) findViewById(R.id.rl_text_declare);
        noDeviceRl = (RelativeLayout) findViewById(R.id.rl_text_declare_no_device);
        modelOpenCb = (CheckBox) findViewById(R.id.cb_model_open);
        modelOpenCb.setOnClickListener(this);
        deleteModelTv.setOnClickListener(this);
        saveModelTv.setOnClickListener(this);
        modifyNameIv.setOnClickListener(this);
        ll_help.setOnClickListener(this);
        // Built-in types 1 to 4 take fixed string resources. Any other type takes its name from
        // houseModelName and builds the two trigger sentences around it, the same way the rename
        // branch of callBackUiThread rebuilds them.
        switch (model) {
            case 1:
                mTitleView.setHead(R.string.in_home_model);
                modelNameTv.setText(R.string.in_home_model);
                modelDeclareTv.setText(R.string.You_can_turn_on_1);
                tvDeclare.setText(R.string.At_home_mode);
                tv_1.setText(R.string.click_in_home);
                break;
            case 2:
                mTitleView.setHead(R.string.out_home_model);
                modelNameTv.setText(R.string.out_home_model);
                modelDeclareTv.setText(R.string.You_can_turn_on_2);
                tvDeclare.setText(R.string.Out_home_mode);
                tv_1.setText(R.string.click_out_home);
                break;
            case 3:
                mTitleView.setHead(R.string.in_bed_model);
                modelNameTv.setText(R.string.in_bed_model);
                modelDeclareTv.setText(R.string.You_can_turn_on_3);
                tvDeclare.setText(R.string.Sleep_mode);
                tv_1.setText(R.string.click_in_bed);
                break;
            case 4:
                mTitleView.setHead(R.string.out_bed_model);
                modelNameTv.setText(R.string.out_bed_model);
                modelDeclareTv.setText(R.string.You_can_turn_on_4);
                tvDeclare.setText(R.string.Wake_up_mode);
                tv_1.setText(R.string.click_out_bed);
                break;
            default:
                String modelName = getIntent().getExtras().get("houseModelName").toString();
                mTitleView.setHead(modelName);
                modelNameTv.setText(modelName);
                tvDeclare.setText("触发“" + modelName + "”后，执行以下动作");
                tv_1.setText("触发“" + modelName + "”后，所要");
                break;
        }
        // The list stays empty until setViewData sets an adapter after the first successful detail
        // load.
        mListView = (DeviceExpandableListView) findViewById(R.id.expandablelist);
        mObjEntity = new ArrayList<>();

        // Shows the times from the extras before the time query answers.
        setTopTime();
        // Only types 60 and above can be renamed.
        if (model >= 60) {
            modifyNameIv.setVisibility(View.VISIBLE);
        } else {
            modifyNameIv.setVisibility(View.GONE);
        }
        deleteModelTv.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors the title back arrow, so the system back key also shows the unsaved-changes prompt.
     */
    @Override
    public void onBackPressed() {
        if (isChangeAndToSave) {
            saveChangeDialog();
        } else {
            finish();
        }
    }

    /**
     * Asks whether to save before leaving. Button 1 saves with back 1, so the screen closes one
     * second after the save replies, whether it succeeded or failed. Button 0 closes at once and
     * drops the edits. The dialog can't be cancelled.
     */
    private void saveChangeDialog() {
        ConfirmNextDialog confirmDialog = new ConfirmNextDialog(ModelNewDetailActivity.this, new com.mivoria.z1.mine.aboutversion.feature.Callback() {
            @Override
            public void callback(int which) {
                switch (which) {
                    case 1:
                        batchUpdateModelControl(1);
                        break;
                    case 0:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        confirmDialog.setContent("您的修改尚未保存，是否保存？");
        confirmDialog.setTopTxt("退出编辑");
        confirmDialog.setCancleBtn(R.string.cancel);
        confirmDialog.setSureBtn(R.string.sure);
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * Routes clicks for the help link, rename icon, the three settings rows, delete, the save
     * button and the open checkbox. Each settings row opens its own screen with the same five
     * extras.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_help:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("platform", "model");
                this.startActivity(intent);
                break;
            case R.id.iv_modify_name:
                showModifyPop();
                break;
            case R.id.rl_sort:
                intent = new Intent(this, ModelSortActivity.class);
                intent.putExtra("model", model);
                // isAdd is unboxed from the launching intent's extras, so that intent must carry
                // it as a boolean whenever one of these three rows is tapped.
                intent.putExtra("isAdd", (boolean) getIntent().getExtras().get("isAdd"));
                intent.putExtra("modelId", modelId);
                intent.putExtra("timeId", timeId);
                intent.putExtra("houseId", houseId);
                // All three rows use request 1012. onActivityResult reads back repeatTime and
                // setTime, whichever screen answered.
                startActivityForResult(intent, 1012);
                break;
            case R.id.rl_other_name:
                intent = new Intent(this, ModelOtherNameActivity.class);
                intent.putExtra("model", model);
                intent.putExtra("isAdd", (boolean) getIntent().getExtras().get("isAdd"));
                intent.putExtra("modelId", modelId);
                intent.putExtra("timeId", timeId);
                intent.putExtra("houseId", houseId);
                startActivityForResult(intent, 1012);
                break;
            case R.id.rl_time_set:
                intent = new Intent(this, ModelTimeActivity.class);
                intent.putExtra("model", model);
                intent.putExtra("isAdd", (boolean) getIntent().getExtras().get("isAdd"));
                intent.putExtra("modelId", modelId);
                intent.putExtra("timeId", timeId);
                intent.putExtra("houseId", houseId);
                startActivityForResult(intent, 1012);
                break;
            // Deletion only starts after the confirm dialog's button 1. Button 0 and any other
            // value do nothing.
            case R.id.tv_delete:
                ConfirmDialog confirmDialog = new ConfirmDialog(ModelNewDetailActivity.this, new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                    @Override
                    public void callback(int which) {
                        switch (which) {
                            case 1:
                                sceneHousesceneDelete(modelId);
                                break;
                            case 0:
                                break;
                            default:
                                break;
                        }
                    }
                });
                confirmDialog.setContent("是否删除该情景模式？");
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.sure);
                confirmDialog.setCancelable(false);
                confirmDialog.show();
                break;
            // Unlike the title action, this button saves even when no edit is pending, sending the
            // list as it was loaded.
            case R.id.tv_model_save:
                batchUpdateModelControl(0);
                break;
            // The CheckBox has already toggled when its click listener runs, so isChecked is the
            // new state and is sent as flag 1 or 0. The views follow once the reply arrives.
            case R.id.cb_model_open:
                if (modelOpenCb.isChecked()) {
                    updateModelBasic("1");
                } else {
                    updateModelBasic("0");
                }
                break;
        }
    }

    /**
     * Opens a rename dialog limited to 12 ems and prefilled with the current name. On confirm, a
     * blank or whitespace-only name is ignored. Any other name is sent with the checkbox state as
     * the flag, so the open state is kept.
     */
    private void showModifyPop() {
        RenameNameDialog renameNameDialog = new RenameNameDialog(ModelNewDetailActivity.this, new Callback1() {
            @Override
            public void callback(int which, String newName) {
                if (which == 1) {
                    if (TextUtils.isEmpty(newName.trim())) {
                        return;
                    } else {
                        if (modelOpenCb.isChecked()) {
                            updateModelBasic("1", newName);
                        } else {
                            updateModelBasic("0", newName);
                        }
                    }
                }
            }
        });
        renameNameDialog.setMaxEms(12);
        renameNameDialog.setOldName(modelNameTv.getText().toString());
        renameNameDialog.setContent("重命名");
        renameNameDialog.setCancleBtn(R.string.cancel);
        renameNameDialog.setSureBtn(R.string.save);
        renameNameDialog.setCancelable(false);
        renameNameDialog.show();
    }

    /**
     * Sends the same request as the one-argument overload, but with a new name. On success it
     * posts arg1 1 with the name itself as obj, which tells callBackUiThread to update the labels
     * instead of reading a ModelOpenEntity.
     */
    private void updateModelBasic(final String modelOpen, final String modelName) {
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> paramsMap = new HashMap<>();
        // userId is the value stored under userphone in shared preferences, or empty if none is
        // stored.
        paramsMap.put("userId", SharedpreferencesUtil.get("userphone", ""));
        paramsMap.put("modelType", String.valueOf(model));
        paramsMap.put("flag", modelOpen);
        paramsMap.put("houseId", houseId);
        paramsMap.put("modelId", modelId);
        paramsMap.put("modelName", modelName);
        netWorkUtil.requestPostByAsynewApi("scene/houseScene/updateModelBasic?", paramsMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("updateModelBasic", "ShareDeviceActivity onSuccess()" + response);
                ModelOpenEntity entity = JSON.parseObject(response, ModelOpenEntity.class);
                // Only a reply flag of 1 counts as success. Any other flag posts the server's
                // message text under the failure code.
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_SUCCESS);
                    msg.obj = modelName;
                    msg.arg1 = 1;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_FAIL);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String failMsg) {
                Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_FAIL);
                msg.obj = failMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Deletes the scene by modeId and houseId with an empty JSON body. Success posts 151, whose
     * handler notifies through EventBus and closes the screen. A flag other than 1, or a transport
     * failure, posts 152 with the text to show.
     */
    private void sceneHousesceneDelete(final String modeId) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("modeId", modeId);
        paramsMap.put("houseId", houseId);
        netWorkUtil.requestPostByAsyBody("scene/houseScene/delete?", paramsMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("sceneHousesceneDelete", "ShareDeviceActivity onSuccess()" + response);
                SimpleEntty entty = JSON.parseObject(response, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(151);
                    msg.obj = entty;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(152);
                    msg.obj = entty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String failMsg) {
                Message msg = mHandler.obtainMessage(152);
                msg.obj = failMsg;
                mHandler.sendMessage(msg);
            }
        });

    }


    /**
     * Dispatches on msg.what over the codes that the request methods post to mHandler. Each
     * success branch reads obj as the type its sender put there, and each failure branch reads obj
     * as a String to toast.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.SELECT_MODEL_DETAIL_SUCCESS:
                // The detail is applied only when isHaveDevice is "1". Otherwise the reply is
                // dropped and the list keeps its current state.
                if (msg.obj != null && isHaveDevice.equals("1")) {
                    modelSetEntity = (NewModelSetEntity) msg.obj;
                    // The checkbox is set to checked first, then unchecked unless the server flag
                    // reads "1", so a reply with null data leaves it checked.
                    modelOpenCb.setChecked(true);
                    if (modelSetEntity.getData() != null) {
                        if (!String.valueOf(modelSetEntity.getData().getFlag()).equals("1")) {
                            modelOpenCb.setChecked(false);
                        }
                        setViewData(modelSetEntity);
                    }
                    // Gives every device a ziIds list. A single device gets just its own ziId; any
                    // other device gets the ziId of every device sharing its groupId, itself
                    // included. For example, with A and B in group g1 and C single, A and B each
                    // get [a, b] as separate lists, and C gets [c].
                    for (int i = 0; modelSetEntity.getData() != null && i < modelSetEntity.getData().getModeAiDevices().size(); i++) {
                        if (modelSetEntity.getData().getModeAiDevices().get(i).getExecType().equals("single")) {
                            List<String> ziId = new ArrayList<>();
                            ziId.add(modelSetEntity.getData().getModeAiDevices().get(i).getZiId());
                            modelSetEntity.getData().getModeAiDevices().get(i).setZiIds(ziId);
                        } else {
                            String groupId = modelSetEntity.getData().getModeAiDevices().get(i).getGroupId();
                            List<String> ziId = new ArrayList<>();
                            for (int j = 0; j < modelSetEntity.getData().getModeAiDevices().size(); j++) {
                                if (modelSetEntity.getData().getModeAiDevices().get(j).getGroupId().equals(groupId)) {
                                    ziId.add(modelSetEntity.getData().getModeAiDevices().get(j).getZiId());
                                }
                            }
                            modelSetEntity.getData().getModeAiDevices().get(i).setZiIds(ziId);
                        }
                    }
                }
                break;
            // Clearing isChangeAndToSave stops the exit prompt and lets the next onResume reload
            // the detail. arg1 carries the back value passed to batchUpdateModelControl, and 1
            // closes the screen after one second.
            case Constans.BATCH_UPDATE_MODEL_CONTROL_SUCCESS:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                isChangeAndToSave = false;
                ToastUtil.show(this, "保存成功");
                if (msg.arg1 == 1) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
                break;
            // A failed save keeps isChangeAndToSave set. When the save came from the exit prompt
            // (arg1 1), the screen still closes after one second.
            case Constans.BATCH_UPDATE_MODEL_CONTROL_FAIL:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                if (msg.arg1 == 1) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
                break;
            // The two updateModelBasic overloads share this code. arg1 1 means obj is the new
            // name; any other arg1 means obj is the ModelOpenEntity from a flag change.
            case Constans.UPDATE_MODEL_BASIC_SUCCESS:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                if (msg.arg1 != 1) {
                    ModelOpenEntity entity = (ModelOpenEntity) msg.obj;
                    if (entity.getObj() != null) {
                        // Flag 1 shows the action list and time row and reloads both the detail
                        // and the time. Any other flag hides them and shows the declaration panel,
                        // as setViewData does for a mode that is off.
                        if (entity.getObj().getFlag() == 1) {
                            mListView.setVisibility(View.VISIBLE);
                            mainDeclare.setVisibility(View.GONE);
                            topDecalre.setVisibility(View.VISIBLE);
                            saveModelRl.setVisibility(View.GONE);
                            rl_time_set.setVisibility(View.VISIBLE);
                            queryGroupModelDetail();
                            selectModelTime();
                        } else {
                            mListView.setVisibility(View.GONE);
                            mainDeclare.setVisibility(View.VISIBLE);
                            topDecalre.setVisibility(View.GONE);
                            saveModelRl.setVisibility(View.GONE);
                            rl_time_set.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Rebuilds the same two trigger sentences that initView builds for custom
                    // types, so every label shows the new name.
                    String modelName = (String) msg.obj;
                    modelNameTv.setText(modelName);
                    mTitleView.setHead(modelName);
                    tvDeclare.setText("触发“" + modelName + "”后，执行以下动作");
                    tv_1.setText("触发“" + modelName + "”后，所要");
                }
                break;
            case Constans.UPDATE_MODEL_BASIC_FAIL:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            // Dismissal checks for both null and showing because the delete request opens no
            // loading dialog, so the field may hold an older dialog or none.
            case 151:
            case 159:
                if (mLoadingDialog != null) {
                    if (mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                }
                ToastUtil.show(this, R.string.Delete_successful);
                // ChooseHomeEvent "10" is posted on the default EventBus before the delayed
                // finish.
                EventBus.getDefault().post(new ChooseHomeEvent("10"));
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;
            // Failure codes share one handler that shows obj as text, so senders must put a String
            // there.
            case 152:
            case 160:
            case 154:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            // Only the first schedule entry is used, and its id replaces timeId. An empty list
            // leaves the texts and timeId as they are.
            case Constans.SELECT_MODEL_TIME_SUCCESS:
                TimeSetEntity timeSetEntity = (TimeSetEntity) msg.obj;
                if (timeSetEntity.getObj().size() > 0) {
                    setTime = timeSetEntity.getObj().get(0).getExecTime();
                    repeatTime = setWeek(timeSetEntity.getObj().get(0), onceTimeTv);
                    timeId = timeSetEntity.getObj().get(0).getId();
                    setTopTime();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the repeat text for one schedule entry. A onceFlag of 0 concatenates the day names,
     * Monday to Sunday, for each weekNum that equals "1", with no separator. For example, weekNum1
     * "1", weekNum3 "1" and the rest "0" give the Monday string followed directly by the Wednesday
     * string. A null weekNum1 gives "". Any other onceFlag gives the once_time string. The
     * TextView argument is not written.
     */
    private String setWeek(TimeSetEntity.ObjEntity objEntity, TextView mon) {
        String time = "";
        if (objEntity.getOnceFlag() == 0) {
            // When weekNum1 is present, weekNum2 to weekNum7 must be non-null too, since each is
            // compared with equals.
            if (objEntity.getWeekNum1() != null) {
                if (objEntity.getWeekNum1().equals("1")) {
                    time += getString(R.string.Monday);
                }
                if (objEntity.getWeekNum2().equals("1")) {
                    time += getString(R.string.Tuesday);
                }
                if (objEntity.getWeekNum3().equals("1")) {
                    time += getString(R.string.Wednesday);
                }
                if (objEntity.getWeekNum4().equals("1")) {
                    time += getString(R.string.Thursday);
                }
                if (objEntity.getWeekNum5().equals("1")) {
                    time += getString(R.string.Friday);
                }
                if (objEntity.getWeekNum6().equals("1")) {
                    time += getString(R.string.Saturday);
                }
                if (objEntity.getWeekNum7().equals("1")) {
                    time += getString(R.string.Sunday);
                }
            }
        } else {
            time = getString(R.string.once_time);
        }
        return time;
    }

    /**
     * 设置组控制
     */
    private void setViewData(final NewModelSetEntity modelSetEntity) {

        // Refilled on every detail load. Its entries are the same bean objects that the adapter is
        // given, so the positions used here match the adapter's groups.
        mObjEntity.clear();
        mObjEntity.addAll(modelSetEntity.getData().getModeAiDevices());
        // A data flag of "1" means the mode is on: the action list is shown and a fresh adapter is
        // built. Any other value shows the declaration panel instead.
        if (String.valueOf(modelSetEntity.getData().getFlag()).equals("1")) {
            if (mObjEntity != null) {
                mListView.setVisibility(View.VISIBLE);
                mainDeclare.setVisibility(View.GONE);
                topDecalre.setVisibility(View.VISIBLE);
                saveModelRl.setVisibility(View.GONE);
                rl_time_set.setVisibility(View.VISIBLE);
                mModelSetAdapter = new Model5SetAdapter(getBaseContext(), modelSetEntity.getData().getModeAiDevices());
                mListView.setAdapter(mModelSetAdapter);
                // Every group starts expanded; case 4 below collapses or expands one group on
                // request.
                for (int i = 0; i < mModelSetAdapter.getGroupCount(); i++) {
                    mListView.expandGroup(i);
                }

                // resourceId selects the action: 0 sets a control's openFlag, 1 sets its cmdType,
                // 2 only shows the offline toast, 3 regroups devices, 4 collapses or expands a
                // group, and 5 opens the value dialog. toggleStatus is the state the adapter
                // reports, and ziId is the device the tap belongs to.
                mModelSetAdapter.setmOnExpandItemClickListener(new OnExbandItemClickListener() {
                    @Override
                    public void onClick(View view, final int groupPosition, final int childPosition, int resourceId, int toggleStatus, final String ziId) {
                        switch (resourceId) {
                            case 0:
                                //属性类点击开关
                                isChangeAndToSave = true;
                                mTitleView.setHeadFuntionTxtAndSise16("保存");
                                deviceModel = mObjEntity.get(groupPosition).getControls().get(childPosition).getDeviceModel();
                                final String type = mObjEntity.get(groupPosition).getControls().get(childPosition).getDeviceType();
                                // Switching off clears openFlag at once. Switching on sets it to 1
                                // directly, except for the listed types and for type 047 with
                                // deviceModel "1"; these first ask in showRedChooseDialog and set
                                // the flag from the answer.
                                if (toggleStatus == 0) {
                                    mObjEntity.get(groupPosition).getControls().get(childPosition).setOpenFlag(0);
                                } else {
                                    switch (type) {
                                        case "029":
                                        case "003":
                                        case "004":
                                        case "005":
                                        case "017":
                                        case "028":
                                        case "006":
                                            showRedChooseDialog(groupPosition, childPosition);
                                            break;
                                        case "047":
                                            if (mObjEntity.get(groupPosition).getControls().get(childPosition).getDeviceModel().equals("1")) {
                                                showRedChooseDialog(groupPosition, childPosition);
                                            } else {
                                                mObjEntity.get(groupPosition).getControls().get(childPosition).setOpenFlag(1);
                                            }
                                            break;
                                        default:
                                            mObjEntity.get(groupPosition).getControls().get(childPosition).setOpenFlag(1);
                                            break;
                                    }
                                }
                                break;
                            case 1:
                                //控制类点击开关
                                isChangeAndToSave = true;
                                mTitleView.setHeadFuntionTxtAndSise16("保存");
                                // toggleStatus 0 stores cmdType "1"; any other status stores "0".
                                if (toggleStatus == 0) {
                                    mObjEntity.get(groupPosition).getControls().get(childPosition).setCmdType("1");
                                } else {
                                    mObjEntity.get(groupPosition).getControls().get(childPosition).setCmdType("0");
                                }
                                break;
                            case 2:
                                ToastUtil.show(ModelNewDetailActivity.this, "设备已离线");
                                break;
                            case 3:
                                // toggleStatus 0 takes the tapped device out of its group. For
                                // example, with A, B and C each holding their own [a, b, c] and A
                                // tapped, A becomes single [a], and B and C each drop a to [b, c]
                                // and stay group. Had only two devices been grouped, the remaining
                                // one would fall to a single list and become single.
                                if (toggleStatus == 0) {
                                    if (!modelSetEntity.getData().getModeAiDevices().get(groupPosition).getExecType().equals("single")) {
                                        isChangeAndToSave = true;
                                        mTitleView.setHeadFuntionTxtAndSise16("保存");
                                        isChangeCombination = true;
                                        for (int i = 0; i < modelSetEntity.getData().getModeAiDevices().size(); i++) {
                                            String execType = modelSetEntity.getData().getModeAiDevices().get(i).getExecType();
                                            String deviceZiId = modelSetEntity.getData().getModeAiDevices().get(i).getZiId();
                                            List<String> ziIds = modelSetEntity.getData().getModeAiDevices().get(i).getZiIds();
                                            if (i == groupPosition) {
                                                modelSetEntity.getData().getModeAiDevices().get(i).setExecType("single");
                                                List<String> addIds = new ArrayList<>();
                                                addIds.add(ziId);
                                                modelSetEntity.getData().getModeAiDevices().get(i).setZiIds(addIds);
                                            } else {
                                                // Single devices other than the tapped one are
                                                // rebuilt with a fresh one-item list of their own
                                                // ziId, so they hold no shared list afterward.
                                                if (execType.equals("single")) {
                                                    modelSetEntity.getData().getModeAiDevices().get(i).setExecType("single");
                                                    List<String> addIds = new ArrayList<>();
                                                    addIds.add(deviceZiId);
                                                    modelSetEntity.getData().getModeAiDevices().get(i).setZiIds(addIds);
                                                } else {
                                                    // A group list that lacks the tapped ziId, or has
                                                    // only one entry, is kept as it is and marked group
                                                    // again.
                                                    if (ziIds.size() > 1 && ziIds.contains(ziId)) {
                                                        ziIds.remove(ziId);
                                                        if (ziIds.size() == 1) {
                                                            modelSetEntity.getData().getModeAiDevices().get(i).setExecType("single");
                                                            modelSetEntity.getData().getModeAiDevices().get(i).setZiIds(ziIds);
                                                        } else {
                                                            modelSetEntity.getData().getModeAiDevices().get(i).setExecType("group");
                                                            modelSetEntity.getData().getModeAiDevices().get(i).setZiIds(ziIds);
                                                        }
                                                    } else {
                                                        modelSetEntity.getData().getModeAiDevices().get(i).setExecType("group");
                                                        modelSetEntity.getData().getModeAiDevices().get(i).setZiIds(ziIds);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Turning off grouping on a device that is already single
                                        // changes nothing and skips the adapter refresh.
                                        return;
                                    }
                                } else {
                                    // unData lists every device as a choice, and data preselects
                                    // the devices whose ziIds already contain the tapped ziId.
                                    // Both use address, gateway name and ziId only.
                                    List<BaseModelEntity.DataBean> data = new ArrayList<>();
                                    List<BaseModelEntity.DataBean> unData = new ArrayList<>();
                                    for (int i = 0; i < modelSetEntity.getData().getModeAiDevices().size(); i++) {
                                        BaseModelEntity.DataBean baseEntity = new BaseModelEntity.DataBean();
                                        baseEntity.setAddressName(modelSetEntity.getData().getModeAiDevices().get(i).getAddressName());
                                        baseEntity.setGatewayName(modelSetEntity.getData().getModeAiDevices().get(i).getGatewayName());
                                        baseEntity.setZiId(modelSetEntity.getData().getModeAiDevices().get(i).getZiId());
                                        unData.add(baseEntity);

                                        if (modelSetEntity.getData().getModeAiDevices().get(i).getZiIds().contains(ziId)) {
                                            BaseModelEntity.DataBean baseEntity1 = new BaseModelEntity.DataBean();
                                            baseEntity1.setAddressName(modelSetEntity.getData().getModeAiDevices().get(i).getAddressName());
                                            baseEntity1.setGatewayName(modelSetEntity.getData().getModeAiDevices().get(i).getGatewayName());
                                            baseEntity1.setZiId(modelSetEntity.getData().getModeAiDevices().get(i).getZiId());
                                            data.add(baseEntity1);
                                        }
                                    }

                                    CombinationBindDialog combinationBindDailog = new CombinationBindDialog(ModelNewDetailActivity.this, unData, data, new Callback2() {
                                        @Override
                                        public void callback(int which, List<BaseModelEntity.DataBean> mList) {
                                            // Only button 1 regroups; any other answer leaves the
                                            // beans and the dirty flag untouched.
                                            if (which == 1) {
                                                List<String> newIds = new ArrayList<>();
                                                for (int i = 0; i < mList.size(); i++) {
                                                    newIds.add(mList.get(i).getZiId());

                                                }
                                                isChangeAndToSave = true;
                                                mTitleView.setHeadFuntionTxtAndSise16("保存");
                                                isChangeCombination = true;
                                                for (int i = 0; i < modelSetEntity.getData().getModeAiDevices().size(); i++) {
                                                    String execType = modelSetEntity.getData().getModeAiDevices().get(i).getExecType();
                                                    String deviceZiId = modelSetEntity.getData().getModeAiDevices().get(i).getZiId();
                                                    List<String> ziIds = modelSetEntity.getData().getModeAiDevices().get(i).getZiIds();
                                                    // Every selected device becomes group and receives
                                                    // the same newIds list instance. A later in-place
                                                    // removal from that list therefore reaches all of
                                                    // them at once.
                                                    if (newIds.contains(deviceZiId)) {
                                                        modelSetEntity.getData().getModeAiDevices().get(i).setExecType("group");
                                                        modelSetEntity.getData().getModeAiDevices().get(i).setZiIds(newIds);
                                                    } else {
                                                        // Unselected devices drop any newly selected ids
                                                        // from their own list, and then count what is left.
                                                        // For example, with A [a], B [b] and C [c] all
                                                        // single and a, b selected, A and B become group [a,
                                                        // b], and C keeps [c] and stays single.
                                                        for (int j = 0; j < newIds.size(); j++) {
                                                            if (ziIds.contains(newIds.get(j))) {
                                                                ziIds.remove(newIds.get(j));
                                                            }
                                                        }

                                                        if (ziIds.size() > 1) {
                                                            modelSetEntity.getData().getModeAiDevices().get(i).setExecType("group");
                                                        } else {
                                                            modelSetEntity.getData().getModeAiDevices().get(i).setExecType("single");
                                                        }
                                                        modelSetEntity.getData().getModeAiDevices().get(i).setZiIds(ziIds);
                                                    }
                                                }
                                                mModelSetAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                    combinationBindDailog.setContent("选择需要组合的网关");
                                    combinationBindDailog.setCancleBtn(R.string.cancel);
                                    combinationBindDailog.setSureBtn(R.string.sure);
                                    combinationBindDailog.setCancelable(false);
                                    combinationBindDailog.show();
                                }
                                // This refresh also runs right after the dialog opens, before any
                                // answer. The dialog callback refreshes again after regrouping.
                                mModelSetAdapter.notifyDataSetChanged();
                                break;
                            case 4:
                                if (toggleStatus == 0) {
                                    mListView.collapseGroup(groupPosition);
                                } else {
                                    mListView.expandGroup(groupPosition);
                                }
                                break;
                            // Opens a value dialog on the control's own settings list. A confirmed
                            // answer writes into those setting beans in place.
                            case 5:
                                final List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> settings = mObjEntity.get(groupPosition).getControls().get(childPosition).getSettings();
                                String deviceType = mObjEntity.get(groupPosition).getControls().get(childPosition).getDeviceType();
                                String deviceModel = mObjEntity.get(groupPosition).getControls().get(childPosition).getDeviceModel();
                                String settingId = mObjEntity.get(groupPosition).getControls().get(childPosition).getId();
                                ConfirmValueDialog confirmValueDialog = new ConfirmValueDialog(ModelNewDetailActivity.this, settings, deviceType, deviceModel, new Callback4() {
                                    @Override
                                    public void callback(int tag, String value, String modeValue, List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> mValues) {
                                        if (tag == 1) {
                                            for (NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean controlsBean : settings) {
                                                // mode and function take modeValue. disinfect,
                                                // airdrying and stoving copy the value from the
                                                // returned setting of the same name. effect, power
                                                // and poweroff take modeValue, and every other
                                                // setting takes value.
                                                if (!controlsBean.getName().equals("mode") && !controlsBean.getName().equals("function")) {
                                                    if (controlsBean.getName().equals("disinfect")) {
                                                        for (NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean controlsBean1 : mValues) {
                                                            if (controlsBean1.getName().equals("disinfect")) {
                                                                controlsBean.setValue(controlsBean1.getValue());
                                                            }
                                                        }
                                                    } else if (controlsBean.getName().equals("airdrying")) {
                                                        for (NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean controlsBean1 : mValues) {
                                                            if (controlsBean1.getName().equals("airdrying")) {
                                                                controlsBean.setValue(controlsBean1.getValue());
                                                            }
                                                        }
                                                    } else if (controlsBean.getName().equals("stoving")) {
                                                        for (NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean controlsBean1 : mValues) {
                                                            if (controlsBean1.getName().equals("stoving")) {
                                                                controlsBean.setValue(controlsBean1.getValue());
                                                            }
                                                        }
                                                    } else if (controlsBean.getName().equals("effect")) {
                                                        controlsBean.setValue(modeValue);
                                                    } else if (controlsBean.getName().equals("power")) {
                                                        controlsBean.setValue(modeValue);
                                                    } else if (controlsBean.getName().equals("poweroff")) {
                                                        controlsBean.setValue(modeValue);
                                                    } else {
                                                        controlsBean.setValue(value);
                                                        // Only the first returned setting's label is copied,
                                                        // and only when it is not null.
                                                        if (mValues.get(0).getLabel() != null) {
                                                            controlsBean.setLabel(mValues.get(0).getLabel());
                                                        }

                                                    }
                                                } else {
                                                    controlsBean.setValue(modeValue);
                                                }
                                            }
                                            mModelSetAdapter.notifyDataSetChanged();
                                            // A confirmed value is saved at once with back 0. That
                                            // save sends every other pending edit in
                                            // modelSetEntity too, and a successful reply clears
                                            // isChangeAndToSave.
                                            batchUpdateModelControl(0);
                                        }
                                    }
                                });
                                // Picks the dialog's title and content label or function label per
                                // device type. Types not listed keep the dialog's own defaults.
                                switch (deviceType) {
                                    case "001":
                                    case "040":
                                        confirmValueDialog.setTopTxt("空调温度设置");
                                        confirmValueDialog.setContent("温度");
                                        break;
                                    case "008":
                                        confirmValueDialog.setTopTxt("灯光设置");
                                        // For type 008 the content label depends on whether the
                                        // first setting's label is 色温, so that settings list needs
                                        // at least one entry with a label.
                                        if (settings.get(0).getLabel().equals("色温")) {
                                            confirmValueDialog.setContent("色温");
                                        } else {
                                            confirmValueDialog.setContent("亮度");
                                        }
                                        break;
                                    case "009":
                                        // Type 009 picks one of two titles depending on whether
                                        // subType is "1".
                                        if (mObjEntity.get(groupPosition).getControls().get(childPosition).getSubType().equals("1")) {
                                            confirmValueDialog.setTopTxt("纱帘设置");
                                        } else {
                                            confirmValueDialog.setTopTxt("窗帘设置");
                                        }
                                        confirmValueDialog.setContent("打开");
                                        break;
                                    case "019":
                                        confirmValueDialog.setTopTxt("晾衣机功能设置");
                                        confirmValueDialog.setFunction("功能");
                                        break;
                                    case "047":
                                        confirmValueDialog.setTopTxt("颜色效果设置");
                                        confirmValueDialog.setContent("");
                                        break;
                                    case "053":
                                        confirmValueDialog.setTopTxt("开关设置");
                                        confirmValueDialog.setFunction("状态");
                                        break;
                                    default:
                                        break;
                                }
                                confirmValueDialog.setCancleBtn(R.string.cancel);
                                confirmValueDialog.setSureBtn(R.string.save);
                                confirmValueDialog.setCancelable(false);
                                confirmValueDialog.show();
                                break;
                            default:
                                break;
                        }
                    }
                });
            } else {
                mListView.setVisibility(View.GONE);
                mainDeclare.setVisibility(View.VISIBLE);
                topDecalre.setVisibility(View.GONE);
                saveModelRl.setVisibility(View.GONE);
                rl_time_set.setVisibility(View.GONE);
            }
        } else {
            mListView.setVisibility(View.GONE);
            mainDeclare.setVisibility(View.VISIBLE);
            topDecalre.setVisibility(View.GONE);
            saveModelRl.setVisibility(View.GONE);
            rl_time_set.setVisibility(View.GONE);
        }

    }

    /**
     * Confirms switching on a control of the listed types. Button 0 puts openFlag back to 0 and
     * refreshes so the row redraws unchecked. Button 1 sets it to 1 without a refresh, since the
     * row already shows the switch as on. It is built on UniKongApp.getActivity() rather than this
     * activity.
     */
    private void showRedChooseDialog(final int groupPosition, final int childPosition) {
        ConfirmDialog recombinationDialog = new ConfirmDialog(UniKongApp.getActivity(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
            @Override
            public void callback(int which) {
                switch (which) {
                    case 0:
                        mObjEntity.get(groupPosition).getControls().get(childPosition).setOpenFlag(0);
                        mModelSetAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        mObjEntity.get(groupPosition).getControls().get(childPosition).setOpenFlag(1);
                        break;
                }
            }
        });
        recombinationDialog.setContent("执行时系统可能会反向控制电器，请再次确认是否勾选？");
        recombinationDialog.setCancleBtn(R.string.cancel);
        recombinationDialog.setSureBtn(R.string.sure);
        recombinationDialog.setCancelable(false);
        recombinationDialog.show();
    }

    private void setControlOperation(List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> settings, String modeControlIdSend, String ziId, String toggleStatus) {
        List<ModelOperationEntity> mList = new ArrayList<>();
        for (NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean settingsBean : settings) {

            switch (settingsBean.getName()) {
                case "mode":
                    ModelOperationEntity entity0 = new ModelOperationEntity();
                    entity0.setModeControlId(modeControlIdSend);
                    entity0.setId(settingsBean.getId());
                    entity0.setName(settingsBean.getName());
                    entity0.setValue(toggleStatus);
                    mList.add(entity0);
                    break;
                default:
                    ModelOperationEntity entity1 = new ModelOperationEntity();
                    entity1.setModeControlId(modeControlIdSend);
                    entity1.setId(settingsBean.getId());
                    entity1.setName(settingsBean.getName());
                    entity1.setValue(ziId);
                    mList.add(entity1);
                    break;
            }
        }
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> paramsMap = new HashMap<>();
        netWorkUtil.requestPostByAsyBody("scene/houseScene/setControlOperation?", paramsMap, JSONObject.toJSONString(mList), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("setControlOperation", "ShareDeviceActivity onSuccess()" + response);
                JSON.parseObject(response, SimpleEntty.class);
            }

            @Override
            public void onFail(String failMsg) {
            }
        });

    }


    /**
     * Sends the whole edited scene as one JSON body with houseId and modelId as parameters. Both
     * outcomes carry back in arg1, so callBackUiThread knows whether to close the screen
     * afterward.
     */
    private void batchUpdateModelControl(final int back) {
        // reConvertList runs before the dialog and the request, and it edits the loaded beans
        // (deviceId and "100" values). Those changes stay in modelSetEntity even if the request
        // fails.
        ModelChangeEntity entity = reConvertList(modelSetEntity.getData());
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("houseId", houseId);
        paramsMap.put("modelId", modelId);
        netWorkUtil.requestPostByAsyBody("scene/houseScene/batchUpdateGroupModeControl?", paramsMap, JSONObject.toJSONString(entity), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("batchUpdateModelControl", "ShareDeviceActivity onSuccess()" + response);
                DeviceAllEntity entity = JSON.parseObject(response, DeviceAllEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.BATCH_UPDATE_MODEL_CONTROL_SUCCESS);
                    msg.arg1 = back;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.BATCH_UPDATE_MODEL_CONTROL_FAIL);
                    msg.obj = entity.getMsg();
                    msg.arg1 = back;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String failMsg) {
                Message msg = mHandler.obtainMessage(Constans.BATCH_UPDATE_MODEL_CONTROL_FAIL);
                msg.obj = failMsg;
                msg.arg1 = back;
                mHandler.sendMessage(msg);
            }
        });

    }

    /**
     * Flattens the loaded scene into the save body. Each device's grouping is included only after
     * a grouping change, and only controls with openFlag 1 are included.
     */
    private ModelChangeEntity reConvertList(NewModelSetEntity.DataBean msetEntity) {
        ModelChangeEntity entity = new ModelChangeEntity();
        List<ModelChangeEntity.ModeAiDevicesBean> mAiDevicesList = new ArrayList<>();
        List<ModelChangeEntity.ModeControlsBean> mControList = new ArrayList<>();
        for (int i = 0; i < msetEntity.getModeAiDevices().size(); i++) {
            // Each device is described by its ziIds, sent as both ziIds and gatewayIds, with its
            // execType and groupName.
            if (isChangeCombination) {
                ModelChangeEntity.ModeAiDevicesBean mModelBean = new ModelChangeEntity.ModeAiDevicesBean();
                mModelBean.setZiIds(msetEntity.getModeAiDevices().get(i).getZiIds());
                mModelBean.setGatewayIds(msetEntity.getModeAiDevices().get(i).getZiIds());
                mModelBean.setExecType(msetEntity.getModeAiDevices().get(i).getExecType());
                mModelBean.setGroupName(msetEntity.getModeAiDevices().get(i).getGroupName());
                // groupId is sent blank, so grouping is carried by the ziIds lists alone.
                mModelBean.setGroupId("");

                // Whether two grouped devices holding equal lists collapse into one entry depends
                // on ModelChangeEntity.ModeAiDevicesBean's equals.
                if (!mAiDevicesList.contains(mModelBean)) {
                    mAiDevicesList.add(mModelBean);
                }
            }

            for (int j = 0; j < msetEntity.getModeAiDevices().get(i).getControls().size(); j++) {

                // Controls left with openFlag other than 1 are simply left out of the body.
                if (msetEntity.getModeAiDevices().get(i).getControls().get(j).getOpenFlag() == 1) {
                    // deviceId is overwritten with conndeviceId on the source control itself, then
                    // copied into the outgoing bean.
                    msetEntity.getModeAiDevices().get(i).getControls().get(j).setDeviceId(msetEntity.getModeAiDevices().get(i).getControls().get(j).getConndeviceId());
                    ModelChangeEntity.ModeControlsBean msetBaseEntity = new ModelChangeEntity.ModeControlsBean();
                    msetBaseEntity.setCmdType(msetEntity.getModeAiDevices().get(i).getControls().get(j).getCmdType());
                    msetBaseEntity.setDeviceId(msetEntity.getModeAiDevices().get(i).getControls().get(j).getDeviceId());
                    msetBaseEntity.setDeviceModel(msetEntity.getModeAiDevices().get(i).getControls().get(j).getDeviceModel());
                    msetBaseEntity.setDeviceType(msetEntity.getModeAiDevices().get(i).getControls().get(j).getDeviceType());
                    msetBaseEntity.setId(msetEntity.getModeAiDevices().get(i).getControls().get(j).getId());
                    msetBaseEntity.setZiId(msetEntity.getModeAiDevices().get(i).getControls().get(j).getZiId());
                    // The outgoing bean gets the control's settings list after this loop has
                    // rewritten its values, so the normalised values are the ones sent.
                    for (NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean controlsBean : msetEntity.getModeAiDevices().get(i).getControls().get(j).getSettings()) {
                        if (controlsBean.getName().equals("mode")) {
                            // A mode setting whose value is "100" is sent as "cold". Any other
                            // setting at "100" becomes "26" when the device type is 001 or 040.
                            if (controlsBean.getValue().equals("100")) {
                                controlsBean.setValue("cold");
                            }
                        } else {
                            if (controlsBean.getValue().equals("100")) {
                                if (msetBaseEntity.getDeviceType().equals("001") || msetBaseEntity.getDeviceType().equals("040")) {
                                    controlsBean.setValue("26");
                                } else {
                                    controlsBean.setValue("100");
                                }
                            }
                        }
                    }
                    msetBaseEntity.setSettings(msetEntity.getModeAiDevices().get(i).getControls().get(j).getSettings());
                    mControList.add(msetBaseEntity);
                }
            }
        }
        // Without a grouping change the device list is never set, so the body carries only the
        // controls.
        if (isChangeCombination) {
            entity.setModeAiDevices(mAiDevicesList);
        }
        entity.setModeControls(mControList);
        return entity;
    }


    /**
     * 查询当前场景模式的详情
     */
    private void queryGroupModelDetail() {
        // Asks the server for the scene's devices and controls, with showInfrared set to true. A
        // reply flag of 1 posts the entity. Anything else posts text under
        // SELECT_MODEL_DETAIL_FAIL, which callBackUiThread leaves to its default branch, so a
        // failed load changes nothing on screen.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("houseId", houseId);
        paramsMap.put("modelType", String.valueOf(model));
        paramsMap.put("modelId", modelId);
        paramsMap.put("showInfrared", "true");
        netWorkUtil.requestGetByAsy("scene/houseScene/queryGroupModelDetail?", paramsMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                // The raw reply is kept in respone before parsing.
                respone = response;
                ToastUtil.i("queryGroupModelDetail", respone);
                NewModelSetEntity entity = JSON.parseObject(respone, NewModelSetEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_DETAIL_SUCCESS);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_DETAIL_FAIL);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void onFail(String failMsg) {
                Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_DETAIL_FAIL);
                msg.obj = failMsg;
                mHandler.sendMessage(msg);
            }
        });

    }


    /**
     * Changes only the open flag. Success posts the parsed ModelOpenEntity with arg1 0, so
     * callBackUiThread shows or hides the list from the flag echoed in its obj.
     */
    private void updateModelBasic(final String modelOpen) {
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", SharedpreferencesUtil.get("userphone", ""));
        paramsMap.put("modelType", String.valueOf(model));
        paramsMap.put("flag", modelOpen);
        paramsMap.put("houseId", houseId);
        paramsMap.put("modelId", modelId);
        // The current label is sent as modelName, so toggling the flag keeps the name.
        paramsMap.put("modelName", modelNameTv.getText().toString());
        netWorkUtil.requestPostByAsynewApi("scene/houseScene/updateModelBasic?", paramsMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("updateModelBasic", "ShareDeviceActivity onSuccess()" + response);
                ModelOpenEntity entity = JSON.parseObject(response, ModelOpenEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_SUCCESS);
                    msg.obj = entity;
                    msg.arg1 = 0;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_FAIL);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String failMsg) {
                Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_FAIL);
                msg.obj = failMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Fetches the scene's schedule. SELECT_MODEL_TIME_FAIL also goes to callBackUiThread's default
     * branch, leaving the shown times unchanged.
     */
    private void selectModelTime() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("houseId", houseId);
        paramsMap.put("modelType", String.valueOf(model));
        paramsMap.put("modelId", modelId);
        netWorkUtil.requestGetByAsy("scene/houseScene/selectModelTime?", paramsMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("selectModelTime", "ShareDeviceActivity onSuccess()" + response);
                TimeSetEntity entity = JSON.parseObject(response, TimeSetEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_SUCCESS);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String failMsg) {
                Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                msg.obj = failMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Any resultCode is accepted for request 1012. Android delivers this before onResume, whose
     * time query can then replace these values when the server returns an entry.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1012) {
            if (data != null) {
                // An absent extra leaves repeatTime unchanged, while a blank one means no repeat
                // days and shows the once_time string.
                if (data.getExtras().get("repeatTime") != null) {
                    if (!TextUtils.isEmpty(data.getExtras().get("repeatTime").toString().trim())) {
                        repeatTime = data.getExtras().get("repeatTime").toString().trim();
                    } else {
                        repeatTime = getString(R.string.once_time);
                    }
                }
            }
            if (data != null) {
                if (data.getExtras().get("setTime") != null) {
                    if (!TextUtils.isEmpty(data.getExtras().get("setTime").toString().trim())) {
                        setTime = data.getExtras().get("setTime").toString().trim();
                    } else {
                        // A blank setTime clears the time text.
                        setTime = "";
                    }
                }
            }
            // This runs even when data is null, so the current texts are redrawn either way.
            setTopTime();
        }
    }

    /**
     * A repeat text longer than 16 characters shows its first 16 and "...".
     */
    private void setTopTime() {
        // For example, a 20-character text shows characters 0 to 15 followed by "...", 19
        // characters in all. Null or empty text skips the cut and is set as is.
        if (!TextUtils.isEmpty(repeatTime) && repeatTime.length() > 16) {
            onceTimeTv.setText(repeatTime.substring(0, 16) + "...");
        } else {
            onceTimeTv.setText(repeatTime);
        }
        timeSetTv.setText(setTime);
    }
}
