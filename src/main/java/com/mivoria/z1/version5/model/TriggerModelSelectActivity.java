/*
 * Lets the user pick one scene for a device and saves that choice to the server. The scene can be
 * one of four preset rows (homecoming, leaving, sleep, wake-up) or one entry in a swipeable list
 * of the home's custom scenes. initView reads the intent extras, wires the views and marks the
 * preset named by keyName. It then asks scene/scenemode/syslist for the preset scene ids, and each
 * return to the screen reloads the custom list through selectModelTime. A tap on any row stores
 * its scene id in modelId, and the title's save action posts modelId through subsetSetscene. Every
 * network callback only posts a Message on mHandler with a result code, and callBackUiThread
 * switches on those codes to update fields and views.
 */
package com.mivoria.z1.version5.model;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.AddPanelModelEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.ybl.panel.SafeModelAdapter;
import com.mivoria.z1.ybl.panel.YblModelDetailActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks on the preset rows itself through onClick, and on the custom-list items through
 * SwipeItemClickListener.
 */
public class TriggerModelSelectActivity extends BaseActivity implements SwipeItemClickListener {
    private LinearLayout ll_no_office;
    private String id;
    private String configKey;
    private SwipeMenuRecyclerView myPanelModelListView;
    private SafeModelAdapter mAdapter;
    private TitleView mTitleView;
    /**
     * Holds the custom scenes from the most recent selectModelTime response; setViewDate copies
     * them into customList.
     */
    private List<TimeSetEntity.DataBean> mDatas = new ArrayList<TimeSetEntity.DataBean>();
    /**
     * The list handed to the adapter when it is built; setViewDate refills this same object and
     * never replaces it.
     */
    private List<TimeSetEntity.DataBean> customList = new ArrayList<TimeSetEntity.DataBean>();

    private RelativeLayout inHomeRl, outHomeRl, inBedRl, outBedRl, userDefineRl;
    private ImageView inHomeIv, outHomeIv, inBedIv, outBedIv;
    private String modelId = "";//向服务器传的情景id
    private String chooseModelId = "";//上一级上传过来的情景id，用来显示哪一个被选中了
    /**
     * These four preset scene ids stay "" until message 159 fills them, so a preset tapped before
     * that leaves modelId empty and save only shows the prompt.
     */
    private String inhomeId = "";
    private String outHomeId = "";
    private String inbedId = "";
    private String outBedId = "";
    /**
     * Starts as the intent's keyName, which picks the preset tick in initView, and is overwritten
     * by every later selection.
     */
    private String keyName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel_model_select);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        //查询自定义的情景模式
        selectModelTime();
    }

    private void initView() {

        // Extras "id", "keyName" and the others are read without null checks, so the caller must
        // pass them; a missing "id" throws on toString.
        id = getIntent().getExtras().get("id").toString();
        configKey = (String) getIntent().getExtras().get("configKey");
        keyName = (String) getIntent().getExtras().get("keyName");
        // Only passed to the adapter to mark the previously chosen custom row; modelId itself
        // stays "" until the user taps a row, so saving without a tap shows the prompt.
        chooseModelId = (String) getIntent().getExtras().get("modelId");


        ll_no_office = findViewById(R.id.ll_no_office);
        myPanelModelListView = (SwipeMenuRecyclerView) findViewById(R.id.my_share_list);

        inHomeRl = findViewById(R.id.rl_in_home_model);
        outHomeRl = findViewById(R.id.rl_out_home_model);
        inBedRl = findViewById(R.id.rl_in_bed_model);
        outBedRl = findViewById(R.id.rl_out_bed_model);
        userDefineRl = findViewById(R.id.rl_user_defined);

        inHomeIv = findViewById(R.id.ImageView01);
        outHomeIv = findViewById(R.id.ImageView02);
        inBedIv = findViewById(R.id.ImageView03);
        outBedIv = findViewById(R.id.ImageView04);

        mTitleView = (TitleView) findViewById(R.id.title_model_select);
        // The title's function text acts as the save button, and its handler refuses an empty
        // modelId.
        mTitleView.setHead("选择配置的场景");
        mTitleView.setHeadFuntionTxtAndSise16("保存");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                if (modelId.isEmpty()) {
                    ToastUtil.show(TriggerModelSelectActivity.this, "请选择情景模式");
                } else {
                    subsetSetscene();
                }
            }

            @Override
            public void onFunctionText() {

            }
        });


        // The Activity itself is the listener, so these clicks arrive in onClick below.
        inHomeRl.setOnClickListener(this);
        outHomeRl.setOnClickListener(this);
        inBedRl.setOnClickListener(this);
        outBedRl.setOnClickListener(this);
        userDefineRl.setOnClickListener(this);


        // keyName must not be null here, because a switch on a null String throws
        // NullPointerException. For example, "睡眠模式" shows only inBedIv, and a name that matches no
        // case leaves all four ticks hidden.
        switch (keyName) {
            case "回家模式":
                inHomeIv.setVisibility(View.VISIBLE);
                break;
            case "离家模式":
                outHomeIv.setVisibility(View.VISIBLE);
                break;
            case "睡眠模式":
                inBedIv.setVisibility(View.VISIBLE);
                break;
            case "起床模式":
                outBedIv.setVisibility(View.VISIBLE);
                break;
        }

        // The adapter is built with customList, the selector 100 and chooseModelId; the preset
        // clicks later call setIsShowSelcet with the same 100 and "".
        mAdapter = new SafeModelAdapter(customList, this, 100,chooseModelId);
        RecyclerViewNoBugLinearLayoutManager linearlayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        linearlayoutManager.setOrientation(LinearLayout.VERTICAL);
        myPanelModelListView.setVisibility(View.VISIBLE);
        myPanelModelListView.setHasFixedSize(true);
        myPanelModelListView.setLayoutManager(linearlayoutManager);
        myPanelModelListView.setSwipeMenuCreator(swipeMenuCreator);
        myPanelModelListView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        myPanelModelListView.setSwipeItemClickListener(this);
        myPanelModelListView.setAdapter(mAdapter);


        // The index is reset to 0 first when it is past the end of the house list, as
        // selectModelTime does.
        if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
            Constans.deviceNumListPosition = 0;
        }
        // Indexes the shared house list, so it needs at least one house; a category of 3 or 5
        // hides ll_no_office.
        if (Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 3 || Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 5) {
            ll_no_office.setVisibility(View.GONE);
        }
        // The preset ids are fetched once per creation, while onResume reloads the custom list on
        // every return.
        getSystemModels();
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, and then the row id picks the selection.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_in_home_model:
                // Each preset case copies the id from message 159 into modelId, shows only its own
                // tick, and clears the adapter's highlight so one row is selected at a time.
                modelId = inhomeId;
                keyName = "回家模式";
                inHomeIv.setVisibility(View.VISIBLE);
                outHomeIv.setVisibility(View.GONE);
                inBedIv.setVisibility(View.GONE);
                outBedIv.setVisibility(View.GONE);
                mAdapter.setIsShowSelcet(100,"");
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.rl_out_home_model:
                modelId = outHomeId;
                keyName = "离家模式";
                outHomeIv.setVisibility(View.VISIBLE);
                inHomeIv.setVisibility(View.GONE);
                inBedIv.setVisibility(View.GONE);
                outBedIv.setVisibility(View.GONE);
                mAdapter.setIsShowSelcet(100,"");
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.rl_in_bed_model:
                modelId = inbedId;
                keyName = "睡眠模式";
                inBedIv.setVisibility(View.VISIBLE);
                outHomeIv.setVisibility(View.GONE);
                inHomeIv.setVisibility(View.GONE);
                outBedIv.setVisibility(View.GONE);
                mAdapter.setIsShowSelcet(100,"");
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.rl_out_bed_model:
                modelId = outBedId;
                keyName = "起床模式";
                outBedIv.setVisibility(View.VISIBLE);
                outHomeIv.setVisibility(View.GONE);
                inHomeIv.setVisibility(View.GONE);
                inBedIv.setVisibility(View.GONE);
                mAdapter.setIsShowSelcet(100,"");
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.rl_user_defined:
                // The custom-scene row opens the naming dialog instead of selecting anything.
                showModifyPop();
                break;

        }
    }

    /**
     * Asks for a name for a new custom scene; on success addModelBasic creates the scene and the
     * detail screen opens.
     */
    public void showModifyPop() {
        RenameNameDialog renameNameDialog = new RenameNameDialog(this, new Callback1() {
            @Override
            public void callback(int type, String str) {
                switch (type) {
                    case 1:
                        // Only callback type 1 with non-blank text creates a scene; the untrimmed
                        // text is what gets sent as the name.
                        if (TextUtils.isEmpty(str.trim())) {
                            return;
                        }
                        addModelBasic(str);
                        break;
                }
            }
        });
        // The dialog is limited to 12 ems and cannot be dismissed by back or outside touch, so it
        // closes only through its buttons.
        renameNameDialog.setMaxEms(12);
        renameNameDialog.setHintName("");
        renameNameDialog.setContent("设置情景模式名称");
        renameNameDialog.setCancleBtn(R.string.cancel);
        renameNameDialog.setSureBtn(R.string.save);
        renameNameDialog.setCancelable(false);
        renameNameDialog.show();
    }

    @Override
    public void callBackUiThread(Message msg) {
        // 157 refills the custom list, 159 gives the preset rows their scenes, 293 and 294 are the
        // save result, 295 and 296 are the result of creating a scene, and 151 and 152 are delete
        // results.
        switch (msg.what) {
            case 159:
                // Maps each system scene to its preset row by modelType. For example, an entry
                // with modelType 3 and a null modelId sets inbedId to "". A type outside 1 to 4 is
                // skipped, and a later entry with the same type overwrites an earlier one.
                for (TimeSetEntity.DataBean mode : ((TimeSetEntity) msg.obj).getData()) {
                    String sceneId = mode.getModelId() == null ? "" : mode.getModelId();
                    switch (String.valueOf(mode.getModelType())) {
                        case "1":
                            inhomeId = sceneId;
                            break;
                        case "2":
                            outHomeId = sceneId;
                            break;
                        case "3":
                            inbedId = sceneId;
                            break;
                        case "4":
                            outBedId = sceneId;
                            break;
                    }
                }
                break;
            case 151:
                ToastUtil.show(TriggerModelSelectActivity.this, "删除成功");
                selectModelTime();
                break;
            case 152:
                ToastUtil.show(TriggerModelSelectActivity.this, (String) msg.obj);
                break;
            case Constans.SELECT_MODEL_TIME_SUCCESS:
                TimeSetEntity customModelEntity = (TimeSetEntity) msg.obj;
                // mDatas is cleared and refilled first, then copied into customList, so the list
                // shows only the latest response.
                mDatas.clear();
                mDatas.addAll(customModelEntity.getData());
                if (mDatas != null) {
                    setViewDate(mDatas);
                }
                break;
            case Constans.YBL_SCENE_ADD_SUCCESS:
                // Posts a "关闭" EventBusEntity to any EventBus subscribers before the toast.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                ToastUtil.show(TriggerModelSelectActivity.this, "保存成功");
                // finish is delayed by 2000 ms on mHandler instead of being called at once.
                mHandler.postDelayed(new Runnable() {
                                         @Override
                                         public void run() {
                                             finish();
                                         }
                                     },
                        2000);


                break;
            case Constans.YBL_SCENE_ADD_FAIL:
                ToastUtil.show(TriggerModelSelectActivity.this, (String) msg.obj);
                break;
            case Constans.ADD_MODEL_BASIC_SUCCESS:
                // Opens the detail screen for the newly created scene, using the type, id and name
                // from the response and the houseId stored in preferences. When the user comes
                // back, onResume reloads the custom list, so the new scene appears there.
                AddPanelModelEntity billEntity1 = (AddPanelModelEntity) msg.obj;
                Intent intent = new Intent(this, YblModelDetailActivity.class);
                intent.putExtra("model", billEntity1.getData().getModelType());
                intent.putExtra("isAdd", false);
                intent.putExtra("isCheckBoxOpen", false);
                intent.putExtra("modelId", billEntity1.getData().getId());
                intent.putExtra("isHaveDevice", "1");
                intent.putExtra("repeatTime", "");
                intent.putExtra("setTime", "");
                intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                intent.putExtra("modelName", billEntity1.getData().getModelName());
                startActivity(intent);
                break;
            case Constans.ADD_MODEL_BASIC_FAIL:
                ToastUtil.show(TriggerModelSelectActivity.this, (String) msg.obj);
                break;
        }
    }

    /**
     * 推送到设备
     */
    private void subsetSetscene() {
        NetWorkUtil instan = NetWorkUtil.instans();
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // The device fields come from intent extras and throw if absent; only modelId comes from
        // the current selection.
        paramsMap.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        paramsMap.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        // The device type is sent as the fixed string "048", and the body is the empty JSON object
        // "{}".
        paramsMap.put("deviceType", "048");
        paramsMap.put("pushKey", getIntent().getExtras().get("pushKey").toString());
        paramsMap.put("ziId", getIntent().getExtras().get("ziId").toString());
        paramsMap.put("modelId", modelId);
        instan.requestPostByAsyBody("subset/scene/setScene?", paramsMap, "{}",
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {

                        Log.i("subsetSetscene", "ShareDeviceActivity onSuccess()" + result);
                        BaseVersion5Entity temperatureHumidityCO2Enitity = JSON.parseObject(result, BaseVersion5Entity.class);
                        // A flag of 1 counts as success; anything else routes the server's message
                        // to the fail toast, as does a transport failure.
                        if (1 == temperatureHumidityCO2Enitity.getFlag()) {
                            Message message = mHandler.obtainMessage(Constans.YBL_SCENE_ADD_SUCCESS);
                            message.obj = temperatureHumidityCO2Enitity;
                            mHandler.sendMessage(message);
                        } else {
                            Message message = mHandler.obtainMessage(Constans.YBL_SCENE_ADD_FAIL);
                            message.obj = temperatureHumidityCO2Enitity.getMsg();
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

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.y50);
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
        }
    };

    /**
     * Item点击。
     *
     * @param itemView item的View。
     * @param position 点击的position。
     */
    @Override
    public void onItemClick(View itemView, int position) {
        // A custom row clears all four preset ticks, so at most one kind of selection is shown.
        inBedIv.setVisibility(View.GONE);
        outHomeIv.setVisibility(View.GONE);
        inHomeIv.setVisibility(View.GONE);
        outBedIv.setVisibility(View.GONE);
        // position indexes customList, the same list the adapter draws from.
        modelId = customList.get(position).getModelId();
        keyName = customList.get(position).getModelName();
        // Passing the position and id lets the adapter highlight this row; the preset clicks undo
        // this with 100 and "".
        mAdapter.setIsShowSelcet(position,modelId);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The home's system scenes (scene/scenemode/syslist): each preset row binds the scene of its
     * kind, by modelType 1 回家, 2 离家, 3 睡眠, 4 起床. The ids arrive as message 159.
     */
    private void getSystemModels() {
        // Only houseId from preferences is sent, with "" if none is stored.
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        NetWorkUtil.instans().requestGetByAsy("scene/scenemode/syslist?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                TimeSetEntity entity = JSON.parseObject(result, TimeSetEntity.class);
                // Only flag 1 sends message 159; a failing flag or onFail leaves the preset ids at
                // "".
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(159);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String result) {
            }
        });
    }

    /**
     * 查询自定义的所有模式
     */
    private void selectModelTime() {
        NetWorkUtil instan = NetWorkUtil.instans();
        HashMap<String, String> paramsMap = new HashMap<String, String>();

        // Keeps the shared house index in range, although the request below reads only houseId
        // from preferences.
        if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
            Constans.deviceNumListPosition = 0;
        }
        paramsMap.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        // isCustom "1" restricts the query to custom scenes.
        paramsMap.put("isCustom", "1");
        instan.requestGetByAsy("scene/houseScene/selectModelTime?", paramsMap,
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {

                        ToastUtil.i("selectModelTime", "ShareDeviceActivity onSuccess()" + result);
                        TimeSetEntity customModelEntity = JSON.parseObject(result, TimeSetEntity.class);
                        // Success carries the whole entity to setViewDate; failure carries the
                        // server's message or the raw failure text.
                        if (1 == customModelEntity.getFlag()) {
                            Message message = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_SUCCESS);
                            message.obj = customModelEntity;
                            mHandler.sendMessage(message);
                        } else {
                            Message message = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                            message.obj = customModelEntity.getMsg();
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        Message message = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                        message.obj = result;
                        mHandler.sendMessage(message);
                    }
                });
    }


    /**
     * 刷新自定义模式列表
     */
    private void setViewDate(List<TimeSetEntity.DataBean> dates) {
        // The list is cleared and refilled in place before the adapter is notified, so an empty
        // response empties the list on screen.
        customList.clear();
        customList.addAll(dates);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Creates a named scene in the stored house; the response's id, type and name feed the detail
     * screen.
     */
    private void addModelBasic(String name) {
        NetWorkUtil instan = NetWorkUtil.instans();
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        paramsMap.put("modelName", name);
        // Uses the requestPostByAsynewApi variant with form parameters, unlike subsetSetscene,
        // which sends a JSON body.
        instan.requestPostByAsynewApi("scene/add?", paramsMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("addModelBasic", "onSuccess()" + result);
                AddPanelModelEntity billEntity = JSON.parseObject(result, AddPanelModelEntity.class);
                // A flag of 1 sends the parsed entity, while any other flag or onFail sends only a
                // message string for the toast.
                if (1 == billEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.ADD_MODEL_BASIC_SUCCESS);
                    message.obj = billEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.ADD_MODEL_BASIC_FAIL);
                    message.obj = billEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(Constans.ADD_MODEL_BASIC_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }
}
