/*
 * Shows one home scene and lets the user edit it: the scene's device controls, its on/off flag,
 * its name, its timer, and deletion. onResume requests the scene detail and its timer. Each
 * network reply is turned into a Message whose what code is handled in callBackUiThread, which
 * updates the views and the fields. A detail reply is split by convertList into per-address groups
 * in mDatas, and the expandable list edits those same entity objects in place. Those edits set
 * isChangeAndToSave until batchUpdateModelControl flattens the enabled controls with reConvertList
 * and posts them.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceAllEntity;
import com.mivoria.z1.database.entity.entitya2.ModelOpenEntity;
import com.mivoria.z1.database.entity.entitya2.ModelSetEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.device.DeviceExpandableListView;
import com.mivoria.z1.homemanage.TimeSetting5Activity;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNewValueDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.mine.aboutversion.feature.Callback3;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.light.LightNewActivity;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.SwitchView;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
* 生活模式开关界面
* */
public class Model5DetailActivity extends BaseActivity {
    private TitleView mTitleView;
    private List<ModelSetEntity.DataBean.ControlListEntity> mChildData = new ArrayList<>();
    /**
     * Controls grouped by display address, one inner list per group. convertList builds it, the
     * list adapter reads it, click handlers edit its entries, and reConvertList flattens it for
     * saving.
     */
    private List<List<ModelSetEntity.DataBean.ControlListEntity>> mDatas = new ArrayList<>();
    /**
     * A new adapter is created over mDatas for every detail reply that setViewData shows.
     */
    private ModelNewAdapter mModelSetAdapter;
    /**
     * Scene category from the "model" extra. Values 1 to 4 pick fixed titles and images in
     * initView, and any other value takes the custom-name branch. It is also sent as modelType in
     * the detail, timer and rename requests.
     */
    private int model;
    private TextView deleteModelTv;
    private TextView saveModelTv;
    private TextView modelNameTv;
    private ImageView modifyNameIv;
    private ImageView iv_bg;
    private TextView modelDeclareTv;
    private TextView tvDeclare, tv_1;
    private CheckBox modelOpenCb;
    private SwitchView timeOpenCb;
    private RelativeLayout topDecalre;
    private RelativeLayout saveModelRl;
    private RelativeLayout mainDeclare, noDeviceRl;
    /**
     * The "isHaveDevice" extra. Detail replies are applied only when it equals "1".
     */
    private String isHaveDevice;
    private String houseId;
    private DeviceExpandableListView mListView;
    private LoadingDialog mLoadingDialog;
    /**
     * Flat control list from the latest detail reply. convertList puts these same objects into
     * mDatas, so a change made through either list shows in both.
     */
    private List<ModelSetEntity.DataBean.ControlListEntity> mObjEntity;
    private String repeatTime = "";//重复时间
    private String setTime = "";//设定时间
    /**
     * Scene id from the "modelId1" extra. It is sent as modelId in the scene requests and as
     * modeId in the delete request.
     */
    private String modelId = "";
    private String deviceModel = "";
    /**
     * Set by the device-list clicks and cleared only by a successful batch save. It makes back
     * navigation ask before leaving, and it stops onResume from reloading the detail.
     */
    private boolean isChangeAndToSave = false;
    private RelativeLayout rl_time_set;
    private TextView timeSetTv;
    private TextView onceTimeTv;
    /**
     * Hub id of the first control, set by convertList. It stays null until a detail reply with at
     * least one control arrives.
     */
    private String ziId;
    /**
     * Raw body of the last detail reply.
     */
    private String respone;
    /**
     * Timer record id. It starts from the "modelId" extra and is replaced by the id of the first
     * record in each timer reply. The timer switch sends it, and it is passed to the time screen.
     */
    private String timeId = "";
    private String setId;

    /**
     * Inflates the layout, then initView reads the intent extras and binds the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_new_detail);
        initView();
    }

    /**
     * Creates and shows a new dialog on each call and stores it in mLoadingDialog, so the handlers
     * dismiss the most recent one.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * Re-queries the timer on every resume, including the return from the time screen. The
     * scene is re-queried only while there are no unsaved edits, so the list is not rebuilt over them.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isChangeAndToSave) {
            queryModelDetail();
        }
        selectModelTime();
    }

    /**
     * Same choice as the title bar's back button: with unsaved edits, ask first; otherwise close.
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
     * Button index 0 closes without saving. Index 1 saves with box 1, so the screen closes one
     * second after the reply whether the save succeeds or fails.
     */
    private void saveChangeDialog() {
        ConfirmNextDialog mConfirmDialog = new ConfirmNextDialog(Model5DetailActivity.this, new Callback() {
            @Override
            public void callback(int index) {
                switch (index) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        batchUpdateModelControl(1);
                        break;
                    default:
                        break;
                }
            }
        });
        mConfirmDialog.setContent("您的修改尚未保存，是否保存？");
        mConfirmDialog.setTopTxt("退出编辑");
        mConfirmDialog.setCancleBtn(R.string.cancel);
        mConfirmDialog.setSureBtn(R.string.sure);
        // Not cancelable, so only one of the two buttons can close the dialog.
        mConfirmDialog.setCancelable(false);
        mConfirmDialog.show();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_model_detail);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                if (isChangeAndToSave) {

                    saveChangeDialog();
                } else {
                    finish();
                }
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });

        // Two different extras: "modelId" seeds the timer id and "modelId1" holds the scene id.
        // getExtras() must not be null, and parseInt throws if "model" is not a whole number.
        timeId = getIntent().getExtras().get("modelId").toString();//场景id
        modelId = getIntent().getExtras().get("modelId1").toString();//场景id
        model = Integer.parseInt(getIntent().getExtras().get("model").toString());//类别

        // These four extras are cast straight to String, so each must be a String or absent.
        isHaveDevice = (String) getIntent().getExtras().get("isHaveDevice");//是否有效模式
        houseId = (String) getIntent().getExtras().get("houseId");
        repeatTime = (String) getIntent().getExtras().get("repeatTime");
        setTime = (String) getIntent().getExtras().get("setTime");

        rl_time_set = (RelativeLayout) findViewById(R.id.rl_time_set);
        // Every click target here is routed to this activity's onClick, which tells them apart by
        // view id.
        rl_time_set.setOnClickListener(this);

        deleteModelTv = (TextView) findViewById(R.id.tv_delete);
        saveModelTv = (TextView) findViewById(R.id.tv_model_save);
        onceTimeTv = (TextView) findViewById(R.id.tv_repeat_time);
        timeSetTv = (TextView) findViewById(R.id.tv_time_set);

        modelNameTv = (TextView) findViewById(R.id.tv_model_name);
        modifyNameIv = (ImageView) findViewById(R.id.iv_modify_name);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);

        modelDeclareTv = (TextView) findViewById(R.id.tv_model_declare);
        tvDeclare = (TextView) findViewById(R.id.tv_che_dan);
        tv_1 = (TextView) findViewById(R.id.tv_1);

        topDecalre = (RelativeLayout) findViewById(R.id.rl_declare);

        saveModelRl = (RelativeLayout) findViewById(R.id.rl_model_edit);
        mainDeclare = (RelativeLayout) findViewById(R.id.rl_text_declare);
        noDeviceRl = (RelativeLayout) findViewById(R.id.rl_text_declare_no_device);

        modelOpenCb = (CheckBox) findViewById(R.id.cb_model_open);
        timeOpenCb = (SwitchView) findViewById(R.id.stv_third);
        modelOpenCb.setOnClickListener(this);
        timeOpenCb.setOnClickListener(this);
        deleteModelTv.setOnClickListener(this);
        saveModelTv.setOnClickListener(this);

        modifyNameIv.setOnClickListener(this);
        // The category picks the title, name, descriptions and image. For example, model 3 shows
        // the sleep strings and image. A value outside 1 to 4 reads the "houseModelName" extra
        // instead.
        switch (model) {
            case 1://在家模式

                mTitleView.setHead(R.string.in_home_model);
                modelNameTv.setText(R.string.in_home_model);
                modelDeclareTv.setText(R.string.You_can_turn_on_1);
                tvDeclare.setText(R.string.At_home_mode);
                tv_1.setText(R.string.click_in_home);
                iv_bg.setImageResource(R.drawable.pic_index_home);
                break;
            case 2://出门模式

                mTitleView.setHead(R.string.out_home_model);
                modelNameTv.setText(R.string.out_home_model);
                modelDeclareTv.setText(R.string.You_can_turn_on_2);
                tvDeclare.setText(R.string.Out_home_mode);
                tv_1.setText(R.string.click_out_home);
                iv_bg.setImageResource(R.drawable.pic_index_leave_home);
                break;
            case 3://睡眠模式

                mTitleView.setHead(R.string.in_bed_model);
                modelNameTv.setText(R.string.in_bed_model);
                modelDeclareTv.setText(R.string.You_can_turn_on_3);
                tvDeclare.setText(R.string.Sleep_mode);
                tv_1.setText(R.string.click_in_bed);
                iv_bg.setImageResource(R.drawable.pic_index_sleep);
                break;
            case 4://起床模式

                mTitleView.setHead(R.string.out_bed_model);
                modelNameTv.setText(R.string.out_bed_model);
                modelDeclareTv.setText(R.string.You_can_turn_on_4);
                tvDeclare.setText(R.string.Wake_up_mode);
                tv_1.setText(R.string.click_out_bed);
                iv_bg.setImageResource(R.drawable.pic_index_get_up);
                break;
            default://自定义模式
                // toString() is called on the extra, so a custom scene must be started with
                // "houseModelName" set.
                String modelName = getIntent().getExtras().get("houseModelName").toString();
                mTitleView.setHead(modelName);
                modelNameTv.setText(modelName);

                    // Same sentence format the rename-success handler uses, so the header stays
                    // consistent after a rename.
                    tvDeclare.setText("触发“"+ modelName + "”后，执行以下动作");
                    tv_1.setText("触发“"+ modelName + "”后，所要");

                iv_bg.setImageResource(R.drawable.pic_index_custom);
                break;
        }

        mListView = (DeviceExpandableListView) findViewById(R.id.expandablelist);
        mObjEntity = new ArrayList<>();
        // Shows the repeat and time strings from the intent until the first timer reply replaces
        // them.
        setTopTime();
        // Both branches make the delete button and the rename icon visible, so they appear for
        // every category.
        if (model>=60){
            deleteModelTv.setVisibility(View.VISIBLE);
            modifyNameIv.setVisibility(View.VISIBLE);
        }else {
            //不是自定义模式
            deleteModelTv.setVisibility(View.VISIBLE);
            modifyNameIv.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows at most 16 characters of repeatTime. For example, a 20-character string shows its
     * first 16 characters plus "...". Empty or null values are passed to setText unchanged, and
     * setTime is always shown as is.
     */
    private void setTopTime() {
        if (!TextUtils.isEmpty(repeatTime)) {
            if (repeatTime.length() > 16) {
                String rt = repeatTime.substring(0, 16);
                onceTimeTv.setText(rt + "...");
            } else {
                onceTimeTv.setText(repeatTime);
            }
        } else {
            onceTimeTv.setText(repeatTime);
        }
        timeSetTv.setText(setTime);
    }


    /**
     * Handles every view registered with setOnClickListener(this) in initView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:
                //删除模式
                ConfirmDialog mConfirmDialog = new ConfirmDialog(Model5DetailActivity.this, new Callback() {
                    @Override
                    public void callback(int index) {
                        switch (index) {
                            case 1:
                                sceneHousesceneDelete(modelId);
                                break;
                            default:
                                break;
                        }
                    }
                });
                mConfirmDialog.setContent("是否删除该情景模式？");
                mConfirmDialog.setCancleBtn(R.string.cancel);
                mConfirmDialog.setSureBtn(R.string.sure);
                mConfirmDialog.setCancelable(false);
                mConfirmDialog.show();
                break;
            case R.id.tv_model_save:
                // box 0 keeps the screen open after the save reply.
                batchUpdateModelControl(0);
                break;
            case R.id.iv_modify_name:
                //重写命名
                showModifyPop();
                break;
            case R.id.cb_model_open:
                // CheckBox has already toggled by the time the click arrives, so isChecked is the
                // new state. It is sent as flag "1" or "0" together with the name shown now, so
                // the name is not changed.
                if (modelOpenCb.isChecked()) {
                    updateModelBasic("1", modelNameTv.getText().toString());
                } else {
                    updateModelBasic("0", modelNameTv.getText().toString());
                }
                break;
            case R.id.rl_time_set:
                //跳到重复时间和定时设置
                if (AddressNameUtil.isVirtual(ziId)) {
                    ToastUtil.show(this, "虚拟家庭不支持该操作");
                } else {

                    Intent intent = new Intent(Model5DetailActivity.this, TimeSetting5Activity.class);
                    intent.putExtra("model", model);
                    // The "isAdd" extra is unboxed from a Boolean, so this screen must have been
                    // started with it.
                    intent.putExtra("isAdd", ((Boolean) getIntent().getExtras().get("isAdd")).booleanValue());
                    // The time screen gets both the timer id ("modelId") and the scene id
                    // ("nullmodelId").
                    intent.putExtra("modelId", timeId);
                    intent.putExtra("nullmodelId", modelId);
                    intent.putExtra("houseId", houseId);
                    // Request code 1012 is the one onActivityResult handles.
                    startActivityForResult(intent, 1012);
                }
                break;
            case R.id.stv_third:
                // Sends openFlag 1 when the switch reports open and 0 otherwise, for the record in
                // timeId.
                if (timeOpenCb.isOpened()) {
                    //定时开关  1开
                    updateModelTime(timeId, 1);
                } else {
                    //定时开关  0关
                    updateModelTime(timeId, 0);
                }
                break;
        }
    }

    /**
     * Opens a rename dialog seeded with the shown name. A confirmed name that is blank after
     * trimming is ignored. Otherwise it is sent with the current checkbox state, so renaming
     * leaves the scene's on/off flag as it is.
     */
    private void showModifyPop() {
        RenameNameDialog mDialog = new RenameNameDialog(this, new Callback1() {
            @Override
            public void callback(int index, String value) {

                switch (index) {
                    case 1:
                        if (TextUtils.isEmpty(value.trim())) {
                            return;
                        }
                        if (modelOpenCb.isChecked()) {
                            updateModelBasic("1", value);
                        } else {
                            updateModelBasic("0", value);
                        }
                        break;
                }
            }
        });
        mDialog.setMaxEms(8);
        mDialog.setOldName(modelNameTv.getText().toString());//旧姓名
        mDialog.setContent("重命名");
        mDialog.setCancleBtn(R.string.cancel);
        mDialog.setSureBtn(R.string.save);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /*
    * 修改空间模式（首页）
    * */
    private void updateModelBasic(String data, final String name) {
        // Shows the loading dialog here. Both the success and fail handlers dismiss it.
        initLoadDialog();
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> maps = new HashMap<>();
        // User id is the "userphone" preference, or "" when unset.
        maps.put("userId", SharedpreferencesUtil.get("userphone", ""));
        maps.put("modelType", String.valueOf(model));
        maps.put("flag", data);
        maps.put("houseId", houseId);
        maps.put("modelId", modelId);//模式id
        maps.put("modelName", name);

        // The confirmed name is held in the final parameter, so the success path can hand the
        // exact sent name to the UI.
        mNetWorkUtil.requestPostByAsynewApi("scene/houseScene/updateModelBasic?", maps, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("updateModelBasic", "ShareDeviceActivity onSuccess()" + response);

                ModelOpenEntity mModelOpenEntity = JSON.parseObject(response, ModelOpenEntity.class);
                if (1 == mModelOpenEntity.getFlag()) {
                    // arg1 = 1 tells the handler that obj is the new name string.
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_SUCCESS);
                    msg.obj = name;
                    msg.arg1 = 1;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_FAIL);
                    msg.obj = mModelOpenEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String simpleEntty) {
                Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_FAIL);
                msg.obj = simpleEntty;
                mHandler.sendMessage(msg);
            }
        });
    }

    /*
 * 删除空间模式（首页）
 * */
    private void sceneHousesceneDelete(String modelId) {

        // Posts houseId and the scene id under the key modeId, with "{}" as the body. Success
        // posts what 151 and failure posts 152.
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("modeId", modelId);
        maps.put("houseId", houseId);

        mNetWorkUtil.requestPostByAsyBody("scene/houseScene/delete?", maps, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("sceneHousesceneDelete", "ShareDeviceActivity onSuccess()" + response);

                SimpleEntty mModelOpenEntity = JSON.parseObject(response, SimpleEntty.class);
                // Server replies use flag 1 for success. Any other flag sends the reply's msg text
                // to the failure case.
                if (1 == mModelOpenEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(151);
                    msg.obj = mModelOpenEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(152);
                    msg.obj = mModelOpenEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String simpleEntty) {
                Message msg = mHandler.obtainMessage(152);
                msg.obj = simpleEntty;
                mHandler.sendMessage(msg);
            }
        });

    }
    /*
    * 修改自定义模式定时设置
    *
    * */

    private void updateModelTime(String mId, int isOpen) {

        // Sets the timer record's openFlag without showing a loading dialog. Success and failure
        // post UPDATE_MODEL_TIME_SUCCESS or UPDATE_MODEL_TIME_FAIL.
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> maps = new HashMap<>();

        maps.put("id", mId);
        maps.put("houseId", houseId);
        maps.put("openFlag", String.valueOf(isOpen));

        mNetWorkUtil.requestPostByAsynewApi("timeManager/updateSceneTime?", maps, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("updateModelTime", "ShareDeviceActivity onSuccess()" + response);

                AddModelEntity mModelOpenEntity = JSON.parseObject(response, AddModelEntity.class);
                if (1 == mModelOpenEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_TIME_SUCCESS);
                    msg.obj = mModelOpenEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_TIME_FAIL);
                    msg.obj = mModelOpenEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String simpleEntty) {
                Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_TIME_FAIL);
                msg.obj = simpleEntty;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * Receives the Messages posted through mHandler by the request callbacks in this class and
     * dispatches on what. Each case dismisses any loading dialog its request showed.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.UPDATE_MODEL_BASIC_SUCCESS: {
                //重命名空间模式
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                // arg1 1 means obj is the new name. The title, the name label and both description
                // lines are rewritten in the same format initView uses for custom scenes.
                if (msg.arg1 == 1) {
                    String name = (String) msg.obj;
                    modelNameTv.setText(name);
                    mTitleView.setHead(name);
                    tvDeclare.setText("触发“"+ name + "”后，执行以下动作");
                    tv_1.setText("触发“"+ name + "”后，所要");
                } else {

                    // For any other arg1, obj is read as a ModelOpenEntity. When its inner flag is
                    // 1, the list, header, save bar and time row are shown and both queries run
                    // again. Otherwise those views are hidden.
                    ModelOpenEntity mModelOpenEntity = (ModelOpenEntity) msg.obj;
                    if (mModelOpenEntity.getObj() != null) {
                        if (mModelOpenEntity.getObj().getFlag() == 1) {
                            mListView.setVisibility(View.VISIBLE);
                            mainDeclare.setVisibility(View.GONE);
                            topDecalre.setVisibility(View.VISIBLE);
                            saveModelRl.setVisibility(View.VISIBLE);
                            rl_time_set.setVisibility(View.VISIBLE);

                            queryModelDetail();
                            selectModelTime();
                        } else {

                            mListView.setVisibility(View.GONE);
                            mainDeclare.setVisibility(View.GONE);
                            topDecalre.setVisibility(View.GONE);
                            saveModelRl.setVisibility(View.GONE);
                            rl_time_set.setVisibility(View.GONE);
                        }
                    }

                }
                break;
            }
            case Constans.UPDATE_MODEL_BASIC_FAIL: {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(Model5DetailActivity.this, (String) msg.obj);
                break;
            }
            // 151 comes from a successful delete, and 159 shares the same handling. The one-second
            // delay lets the toast appear before the screen closes.
            case 151:
            case 159://删除空间模式
                if (mLoadingDialog != null) {
                    if (mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                }
                ToastUtil.show(Model5DetailActivity.this, R.string.Delete_successful);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;
            case 152:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }

                ToastUtil.show(Model5DetailActivity.this, (String) msg.obj);
                break;
            case Constans.UPDATE_MODEL_CONTROL_SUCCESS:
                // obj carries a device id and arg1 a command. cmdType is set on every entry in
                // mObjEntity whose conndeviceId matches. Those entries are the objects inside
                // mDatas, so the grouped list changes too.
                String connectDeviceId = (String) msg.obj;
                int cmd = msg.arg1;
                for (int i = 0; i < mObjEntity.size(); i++) {
                    if (mObjEntity.get(i).getConndeviceId().equals(connectDeviceId)) {
                        mObjEntity.get(i).setCmdType(String.valueOf(cmd));
                    }
                }

                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                break;
            case Constans.UPDATE_MODEL_CONTROL_FAIL:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }

                ToastUtil.show(Model5DetailActivity.this, (String) msg.obj);
                break;
            case Constans.SELECT_MODEL_TIME_SUCCESS://查询模式定时设置
                // Only the first timer record is used. Its exec time, repeat label and openFlag (0
                // means off) drive the time row and the switch, and its id replaces timeId. With
                // no records the switch is turned off and the old strings stay.
                TimeSetEntity mModelOpenEntity = (TimeSetEntity) msg.obj;
                if (mModelOpenEntity.getObj().size() > 0) {
                    setTime = mModelOpenEntity.getObj().get(0).getExecTime();
                    // setWeek returns the repeat label. The TextView is passed in, but onceTimeTv
                    // is actually written by setTopTime below.
                    repeatTime = setWeek(mModelOpenEntity.getObj().get(0), onceTimeTv);
                    if (mModelOpenEntity.getObj().get(0).getOpenFlag() == 0) {
                        //定时设置 关闭
                        timeOpenCb.setOpened(false);
                    } else {
                        timeOpenCb.setOpened(true);
                    }

                    timeId = mModelOpenEntity.getObj().get(0).getId();//设定id
                    setTopTime();
                } else {

                    timeOpenCb.setOpened(false);
                }
                break;
            // 160 is shown as a plain error toast, with obj as the text.
            case 160:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }

                ToastUtil.show(Model5DetailActivity.this, (String) msg.obj);
                break;
            case Constans.BATCH_UPDATE_MODEL_CONTROL_SUCCESS: {
                // 同步更新model
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Clearing the flag lets back navigation close without asking and lets onResume
                // reload the detail again.
                isChangeAndToSave = false;
                ToastUtil.show(Model5DetailActivity.this, "保存成功");

                // box 1 comes from the unsaved-changes dialog, so the screen closes one second
                // after the toast.
                if (msg.arg1 == 1) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }

                break;
            }
            case Constans.BATCH_UPDATE_MODEL_CONTROL_FAIL: {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(Model5DetailActivity.this, (String) msg.obj);
                // When box is 1 the screen still closes after one second, so leaving through the
                // exit dialog finishes even after a failed save.
                if (msg.arg1 == 1) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
                break;
            }

            case Constans.SELECT_MODEL_DETAIL_SUCCESS://查询空间模式
                if (msg.obj != null) {
                    // Replies are ignored unless the "isHaveDevice" extra was "1". The checkbox
                    // follows the data's flag (1 means on) before the list is rebuilt.
                    if (isHaveDevice.equals("1")) {
                        ModelSetEntity mModelSetEntity = (ModelSetEntity) msg.obj;
                        if (mModelSetEntity.getData() != null) {
                            String flag = String.valueOf(mModelSetEntity.getData().getFlag());
                            if (flag.equals("1")) {
                                //模式开
                                modelOpenCb.setChecked(true);
                            } else {
                                modelOpenCb.setChecked(false);
                            }
                            setViewData(mModelSetEntity);
                        }
                    }
                }
                break;
        }
    }

    /**
     * With onceFlag 0, builds the label by adding the localized day name for each weekNum field
     * equal to "1", from Monday to Sunday, with no separator. For example, weekNum1 and weekNum3
     * set to "1" give the Monday string followed by the Wednesday string. A null weekNum1 gives
     * "". Any other onceFlag gives the once_time string.
     */
    private String setWeek(TimeSetEntity.ObjEntity mData, TextView mTextView) {
        String strWeek = "";
        if (mData.getOnceFlag() == 0) {//重复
            if (mData.getWeekNum1() != null) {
                if (mData.getWeekNum1().equals("1")) {
                    strWeek = strWeek + getString(R.string.Monday);
                }
                if (mData.getWeekNum2().equals("1")) {
                    strWeek = strWeek + getString(R.string.Tuesday);
                }
                if (mData.getWeekNum3().equals("1")) {
                    strWeek = strWeek + getString(R.string.Wednesday);
                }
                if (mData.getWeekNum4().equals("1")) {
                    strWeek = strWeek + getString(R.string.Thursday);
                }
                if (mData.getWeekNum5().equals("1")) {
                    strWeek = strWeek + getString(R.string.Friday);
                }
                if (mData.getWeekNum6().equals("1")) {
                    strWeek = strWeek + getString(R.string.Saturday);
                }
                if (mData.getWeekNum7().equals("1")) {
                    strWeek = strWeek + getString(R.string.Sunday);
                }
            }

            return strWeek;
        } else {
            return getString(R.string.once_time);
        }
    }

    /**
     * Rebuilds the list from a fresh detail reply. mDatas is rebuilt from server data, so onResume
     * asks for one only while there are no unsaved edits. A scene flag
     * other than 1 hides the list, the header, the save bar and the time row.
     */
    private void setViewData(ModelSetEntity mModelSetEntity) {

        // The list is cleared and refilled before convertList, so the groups only hold controls
        // from this reply.
        mObjEntity.clear();
        mObjEntity.addAll(mModelSetEntity.getData().getControlList());
        convertList(mObjEntity);

        String flag = String.valueOf(mModelSetEntity.getData().getFlag());
        if (flag.equals("1")) {
            if (mObjEntity != null) {


                mListView.setVisibility(View.VISIBLE);
                mainDeclare.setVisibility(View.GONE);
                topDecalre.setVisibility(View.VISIBLE);
                saveModelRl.setVisibility(View.VISIBLE);
                rl_time_set.setVisibility(View.VISIBLE);
//装配和映射数据和视图
                mModelSetAdapter = new ModelNewAdapter(getBaseContext(), mDatas);
                mListView.setAdapter(mModelSetAdapter);
                for (int i = 0; i < mModelSetAdapter.getGroupCount(); i++) {
                    mListView.expandGroup(i);
                }

                mModelSetAdapter.setmOnExpandItemClickListener(new OnExbandItemClickListener() {
                    @Override
                    public void onClick(View view, final int groupPosition, final int childPosition, int deviceType, int subType, String houseId) {
                        // deviceType is the action code passed by the adapter. Code 0 toggles
                        // whether the control takes part in the scene. Code 1 sets its command.
                        // Code 2 only reports the device offline. Code 5 opens the value dialog.
                        switch (deviceType) {
                            case 0: {
                                isChangeAndToSave = true;//标记有未保存的修改

                                deviceModel = mDatas.get(groupPosition).get(childPosition).getDeviceModel();

//                                1对应开 0对应关
                                if (subType == 0) {
                                    mDatas.get(groupPosition).get(childPosition).setOpenFlag(0);
                                } else {
                                    mDatas.get(groupPosition).get(childPosition).setOpenFlag(1);
                                }
                                break;
                            }


                            case 1: {
                                isChangeAndToSave = true;//标记有未保存的修改
                                // The mapping is reversed from case 0: subType 0 stores cmdType
                                // "1", and any other value stores "0".
                                if (subType == 0) {//打开设备
                                    mDatas.get(groupPosition).get(childPosition).setCmdType("1");
                                } else {
                                    mDatas.get(groupPosition).get(childPosition).setCmdType("0");
                                }
                                break;
                            }

                            case 2:
                                ToastUtil.show(Model5DetailActivity.this, "设备已离线");
                                break;

                            case 5:
                                // settings is the control's own list, not a copy, so the dialog
                                // callback changes the entity in mDatas directly.
                                final List<ModelSetEntity.DataBean.ControlListEntity.SettingsBean> settings = mDatas.get(groupPosition).get(childPosition).getSettings();
                                final String type = mDatas.get(groupPosition).get(childPosition).getDeviceType();//设备类型
                                final String connDeviceId = mDatas.get(groupPosition).get(childPosition).getId();
                                Callback3 callback = new Callback3() {
                                    @Override
                                    public void callback(int index, String value, String modeValue) {
                                        switch (index) {
                                            case 1:
                                                // The "mode" setting gets modeValue, and every other
                                                // setting gets value.
                                                for (ModelSetEntity.DataBean.ControlListEntity.SettingsBean mSettingBean : settings) {
                                                    if (mSettingBean.getName().equals("mode")) {
                                                        mSettingBean.setValue(modeValue);
                                                    } else {
                                                        mSettingBean.setValue(value);
                                                    }

                                                }
                                                mModelSetAdapter.notifyDataSetChanged();
                                                // Saves right away with box 0. A successful reply
                                                // clears isChangeAndToSave, so toggles made earlier
                                                // are saved in the same request.
                                                batchUpdateModelControl(0);
                                                break;

                                        }
                                    }
                                };


                                ConfirmNewValueDialog mConfirmDialog = new ConfirmNewValueDialog(Model5DetailActivity.this, settings, type, callback);
                                // The title and label depend on the device type: 001 and 040 get
                                // the temperature texts, 009 gets a curtain title chosen by
                                // subType, and 008 gets the lighting texts. Other types keep the
                                // dialog's defaults.
                                switch (type) {
                                    case "001":
                                    case "040":
                                        mConfirmDialog.setTopTxt("空调温度设置");
                                        mConfirmDialog.setContent("温度");
                                        break;
                                    case "009": {

                                        String subType1 = mDatas.get(groupPosition).get(childPosition).getSubType();
                                        // subType "1" picks the sheer-curtain title, and any other
                                        // value picks the curtain title.
                                        if (subType1.equals("1")) {

                                            mConfirmDialog.setTopTxt("纱帘设置");
                                        } else {

                                            mConfirmDialog.setTopTxt("窗帘设置");
                                        }
                                        mConfirmDialog.setContent("打开");
                                        break;
                                    }
                                    case "008":
                                        mConfirmDialog.setTopTxt("灯光设置");
                                        mConfirmDialog.setContent("亮度");
                                        break;
                                }
                                mConfirmDialog.setCancleBtn(R.string.cancel);
                                mConfirmDialog.setSureBtn(R.string.save);
                                mConfirmDialog.setCancelable(false);
                                mConfirmDialog.show();
                                break;
                        }


                    }
                });
            } else {

                mListView.setVisibility(View.GONE);
                mainDeclare.setVisibility(View.GONE);
                topDecalre.setVisibility(View.GONE);
                saveModelRl.setVisibility(View.GONE);
                rl_time_set.setVisibility(View.GONE);
            }
        } else {//模式关

            mListView.setVisibility(View.GONE);
            mainDeclare.setVisibility(View.GONE);
            topDecalre.setVisibility(View.GONE);
            saveModelRl.setVisibility(View.GONE);
            rl_time_set.setVisibility(View.GONE);
        }
    }

    /**
     * box is passed through arg1 to the handler, where 1 means the screen closes after the reply
     * and 0 means it stays.
     */
    private void batchUpdateModelControl(final int box) {
        // reConvertList runs before the request. It changes the shared entities (deviceId and
        // default values) whether or not the save later succeeds.
        List<ModelSetEntity.DataBean.ControlListEntity> strings = reConvertList(mDatas);
        initLoadDialog();
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("houseId", houseId);
        maps.put("modelId", modelId);

        // houseId and modelId go in the query map, and the body is a JSON array holding only the
        // enabled controls.
        mNetWorkUtil.requestPostByAsyBody("scene/houseScene/batchUpdateModeControl?", maps, JSONObject.toJSONString(strings), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("batchUpdateModelControl", "ShareDeviceActivity onSuccess()" + response);
                DeviceAllEntity mDeviceAllEntity = JSON.parseObject(response, DeviceAllEntity.class);
                if (1 == mDeviceAllEntity.getFlag()) {

                    Message msg = mHandler.obtainMessage(Constans.BATCH_UPDATE_MODEL_CONTROL_SUCCESS);
                    msg.arg1 = box;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.BATCH_UPDATE_MODEL_CONTROL_FAIL);
                    msg.obj = mDeviceAllEntity.getMsg();
                    msg.arg1 = box;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String simpleEntty) {
                Message msg = mHandler.obtainMessage(Constans.BATCH_UPDATE_MODEL_CONTROL_FAIL);
                msg.obj = simpleEntty;
                msg.arg1 = box;
                mHandler.sendMessage(msg);
            }
        });

    }


    /**
     * Groups controls by display address: for house category 2 the key is floor + "层" + address,
     * and otherwise it is the address alone. For example, floor "2" and address "Hall" give the
     * key "2层Hall". Each distinct key from removeDuplicate gets one group, filled by scanning
     * every control. With an empty list mDatas keeps its earlier groups.
     */
    private List<List<ModelSetEntity.DataBean.ControlListEntity>> convertList(List<ModelSetEntity.DataBean.ControlListEntity> controlList) {

        if (controlList != null) {
            if (controlList.size() > 0) {
                // ziId holds the first control's hub, for the virtual-home check of the time row.
                ziId = controlList.get(0).getZiId();
                List<String> stringList = new ArrayList<>();
                for (int i = 0; i < controlList.size(); i++) {
                    // The category is read from the static home list at
                    // Constans.deviceNumListPosition. That entry must exist whenever there are
                    // controls.
                    if (Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 2) {//别墅
                        stringList.add(controlList.get(i).getFloor() + "层" + controlList.get(i).getConndeviceAddress());
                    } else {
                        stringList.add(controlList.get(i).getConndeviceAddress());
                    }

                }

                List<String> addressList = LightNewActivity.removeDuplicate(stringList);//地址集合

                mDatas.clear();
                for (int i = 0; i < addressList.size(); i++) {
                    List<ModelSetEntity.DataBean.ControlListEntity> item = new ArrayList<>();
                    for (int j = 0; j < controlList.size(); j++) {
                        if (Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 2) {//别墅
                            String address = controlList.get(j).getFloor() + "层" + controlList.get(j).getConndeviceAddress();
                            if (address.equals(addressList.get(i))) {
                                item.add(controlList.get(j));
                            }
                        } else {
                            if (controlList.get(j).getConndeviceAddress().equals(addressList.get(i))) {
                                item.add(controlList.get(j));
                            }
                        }
                    }


                    // Groups that end up empty are skipped, so the adapter never shows a header
                    // with no children.
                    if (item.size() > 0) {
                        mDatas.add(item);
                    }
                }


            }

        }
        // Returns the mDatas field itself. setViewData ignores the return value and reads the
        // field.
        return mDatas;
    }


    /**
     * 取出已开启的控制项，并补全默认设置值
     */
    private List<ModelSetEntity.DataBean.ControlListEntity> reConvertList(List<List<ModelSetEntity.DataBean.ControlListEntity>> mDatas) {
        // Returns the same entity objects, not copies, so every change below stays in mDatas after
        // the save request is built.
        List<ModelSetEntity.DataBean.ControlListEntity> newList = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            for (int j = 0; j < mDatas.get(i).size(); j++) {
                if (mDatas.get(i).get(j).getOpenFlag() == 1) {
                    // The save payload identifies each control by deviceId, copied here from
                    // conndeviceId.
                    mDatas.get(i).get(j).setDeviceId(mDatas.get(i).get(j).getConndeviceId());
                    List<ModelSetEntity.DataBean.ControlListEntity.SettingsBean> settings = mDatas.get(i).get(j).getSettings();
                    for (ModelSetEntity.DataBean.ControlListEntity.SettingsBean mSetting : settings) {
                        if (mSetting.getName().equals("mode")) {
                            // A "mode" setting holding "100" becomes "cold". Any other setting
                            // holding "100" becomes "26" for device types 001 and 040 and stays
                            // "100" for all other types. Values other than "100" are left alone.
                            if (mSetting.getValue().equals("100")) {
                                mSetting.setValue("cold");
                            }
                        } else {
                            if (mSetting.getValue().equals("100")) {
                                if (mDatas.get(i).get(j).getDeviceType().equals("001") || mDatas.get(i).get(j).getDeviceType().equals("040")) {
                                    mSetting.setValue("26");
                                } else {
                                    mSetting.setValue("100");
                                }

                            }
                        }
                    }
                    newList.add(mDatas.get(i).get(j));
                }
            }
        }
        return newList;
    }

    /*
* 查询自定义模式控制
* */
    private void queryModelDetail() {

        // GET with houseId, category and scene id. The raw reply is stored in respone, and a
        // flag-1 reply posts SELECT_MODEL_DETAIL_SUCCESS with the parsed entity.
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("houseId", houseId);
        maps.put("modelType", String.valueOf(model));
        maps.put("modelId", modelId);

        mNetWorkUtil.requestGetByAsy("scene/houseScene/queryModelDetail?", maps, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                respone = response;
                ToastUtil.i("queryModelDetail", respone);

                ModelSetEntity mModelSetEntity = JSON.parseObject(respone, ModelSetEntity.class);
                if (1 == mModelSetEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_DETAIL_SUCCESS);
                    msg.obj = mModelSetEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_DETAIL_FAIL);
                    msg.obj = mModelSetEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String simpleEntty) {
                Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_DETAIL_FAIL);
                msg.obj = simpleEntty;
                mHandler.sendMessage(msg);
            }
        });
    }
    /*
* 查询自定义定时
* */
    private void selectModelTime() {

        // Sends the same parameters as the detail query. A flag-1 reply posts
        // SELECT_MODEL_TIME_SUCCESS, which rewrites the time row and timeId.
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("houseId", houseId);
        maps.put("modelType", String.valueOf(model));
        maps.put("modelId", modelId);
        mNetWorkUtil.requestGetByAsy("scene/houseScene/selectModelTime?", maps, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("selectModelTime", "ShareDeviceActivity onSuccess()" + response);
                TimeSetEntity mModelOpenEntity = JSON.parseObject(response, TimeSetEntity.class);
                if (1 == mModelOpenEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_SUCCESS);
                    msg.obj = mModelOpenEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                    msg.obj = mModelOpenEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String simpleEntty) {
                Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                msg.obj = simpleEntty;
                mHandler.sendMessage(msg);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1012 is handled, and resultCode is not checked.
        switch (requestCode) {
            case 1012:
                if (data != null) {

                    // A returned repeatTime that is blank after trimming becomes the once_time
                    // string. A missing extra keeps the current value.
                    if (data.getExtras().get("repeatTime") != null) {
                        if (!TextUtils.isEmpty(data.getExtras().get("repeatTime").toString().trim())) {
                            repeatTime = data.getExtras().get("repeatTime").toString().trim();//上次频率
                        } else {
                            repeatTime = getString(R.string.once_time);//上次频率
                        }
                    }


                    // A blank setTime becomes "", and a missing one keeps the current value.
                    if (data.getExtras().get("setTime") != null) {
                        if (!TextUtils.isEmpty(data.getExtras().get("setTime").toString().trim())) {
                            setTime = data.getExtras().get("setTime").toString().trim();
                        } else {
                            setTime = "";
                        }
                    }
                }
                // Runs even when data is null, which just shows the current strings again. The
                // next onResume query can then replace them with the server's values.
                setTopTime();
                break;
        }
    }
}
