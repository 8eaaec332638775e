/*
 * Lets the user pick the scene to link: one of four preset scenes, or a custom scene from a swipe
 * list. It can also create a new custom scene. Creation reads the extras, checks the preset that
 * matches the incoming keyName and binds the adapter to customList. getSystemModels runs once on
 * creation and selectModelTime runs on every onResume. Both network callbacks post Messages to
 * mHandler with codes that callBackUiThread switches on, so all view and field updates happen in
 * that method. The current choice lives in modelId and keyName. Tapping the title's function
 * action returns that choice with result code 132.
 */
package com.mivoria.z1.version5.model;

import android.content.Intent;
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
import com.mivoria.z1.database.entity.entity4.AddPanelModelEntity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SafeModelSelectActivity extends BaseActivity implements SwipeItemClickListener {
    /**
     * One row per preset scene plus the add-scene row; each preset row has a matching checkmark
     * ImageView on the next line, and the code keeps at most one of those visible.
     */
    private RelativeLayout inHomeRl, outHomeRl, inBedRl, outBedRl, userDefineRl;
    private ImageView inHomeIv, outHomeIv, inBedIv, outBedIv;
    private TitleView mTitleView;
    /**
     * Filled with toString() on the "id" extra, so that extra must be present or initView throws a
     * NullPointerException.
     */
    private String id;
    private String configKey;
    private LinearLayout ll_no_office;
    private SwipeMenuRecyclerView myPanelModelListView;
    private SafeModelAdapter mAdapter;
    /**
     * Holds the latest selectModelTime result, which setViewDate then copies into customList.
     */
    private List<TimeSetEntity.DataBean>
            mDatas = new ArrayList<>();
    /**
     * The adapter receives this list at construction, and onItemClick indexes into it by adapter
     * position, so setViewDate refills this same instance in place instead of assigning a new
     * list.
     */
    private List<TimeSetEntity.DataBean>
            customList = new ArrayList<>();
    /**
     * Returned as "modelSelect"; it stays "" until a row is tapped, even when a modelId extra came
     * in, so confirming straight away returns "" with the incoming keyName.
     */
    private String modelId = "";
    /**
     * Incoming selection, handed to the adapter only at construction so a matching custom row can
     * appear selected.
     */
    private String chooseModelId = "";
    /**
     * Preset scene ids, filled by message 159 from modelType; each stays "" until that message
     * arrives or if the server sends no scene of that type.
     */
    private String inhomeId = "", outHomeId = "", inbedId = "", outBedId = "";
    /**
     * Starts from the "keyName" extra to pick the checked preset, is overwritten by every tap, and
     * is returned as "modelName".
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
    selectModelTime();
}
    private void initView() {
        id = getIntent().getExtras().get("id").toString();
        configKey = (String) getIntent().getExtras().get("configKey");
        keyName = (String) getIntent().getExtras().get("keyName");
        // These casts accept a missing extra as null, but a null keyName makes the switch below
        // throw.
        chooseModelId= (String) getIntent().getExtras().get("modelId");
        ll_no_office = findViewById(R.id.ll_no_office);
        myPanelModelListView = findViewById(R.id.my_share_list);
        inHomeRl = findViewById(R.id.rl_in_home_model);
        outHomeRl = findViewById(R.id.rl_out_home_model);
        inBedRl = findViewById(R.id.rl_in_bed_model);

        outBedRl = findViewById(R.id.rl_out_bed_model);
        userDefineRl = findViewById(R.id.rl_user_defined);
        inHomeIv = findViewById(R.id.ImageView01);
        outHomeIv = findViewById(R.id.ImageView02);
        inBedIv = findViewById(R.id.ImageView03);
        outBedIv = findViewById(R.id.ImageView04);

        mTitleView = findViewById(R.id.title_model_select);
        mTitleView.setHead("场景联动");
        mTitleView.setHeadFuntionTxtAndSise16("确定");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(android.graphics.Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        // Back simply finishes with no result; only onFunction sets one.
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
                Intent intent = new Intent(SafeModelSelectActivity.this, ModelBindActivity.class);
                intent.putExtra("modelSelect", modelId);
                intent.putExtra("modelName", keyName);
                // The result carries whatever modelId and keyName hold now; nothing checks that a
                // choice was made.
                SafeModelSelectActivity.this.setResult(132, intent);
                finish();
            }
        });
        inHomeRl.setOnClickListener(this);
        outHomeRl.setOnClickListener(this);
        inBedRl.setOnClickListener(this);
        outBedRl.setOnClickListener(this);
        userDefineRl.setOnClickListener(this);
        // A String switch throws a NullPointerException on null; an empty or unknown name matches
        // no case and leaves all four checkmarks hidden.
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
        // 100 is the same value the preset taps pass to setIsShowSelcet, while a custom-row tap
        // passes the row position instead.
        mAdapter = new SafeModelAdapter(customList, this, 100, chooseModelId);

        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        myPanelModelListView.setVisibility(View.VISIBLE);
        myPanelModelListView.setHasFixedSize(true);
        myPanelModelListView.setLayoutManager(layoutManager);
        myPanelModelListView.setSwipeMenuCreator(swipeMenuCreator);
        myPanelModelListView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        myPanelModelListView.setSwipeItemClickListener(this);
        myPanelModelListView.setAdapter(mAdapter);
        // Houses of category 3 or 5 hide ll_no_office. The index is reset to 0 first when it is
        // past the end of the house list, as selectModelTime does.
        if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
            Constans.deviceNumListPosition = 0;
        }
        if (Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 3 || Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 5) {
            ll_no_office.setVisibility(View.GONE);
        }
        // Runs only once per creation, unlike selectModelTime, so the preset ids are not reloaded
        // on resume.
        getSystemModels();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_in_home_model://回家模式
                modelId = inhomeId;
                keyName = "回家模式";
                inHomeIv.setVisibility(View.VISIBLE);
                outHomeIv.setVisibility(View.GONE);
                inBedIv.setVisibility(View.GONE);
                outBedIv.setVisibility(View.GONE);
                mAdapter.setIsShowSelcet(100,"");
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.rl_out_home_model://离家模式
                modelId = outHomeId;
                keyName = "离家模式";
                outHomeIv.setVisibility(View.VISIBLE);
                inHomeIv.setVisibility(View.GONE);
                inBedIv.setVisibility(View.GONE);
                outBedIv.setVisibility(View.GONE);
                mAdapter.setIsShowSelcet(100,"");
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.rl_in_bed_model://睡眠模式
                modelId = inbedId;
                keyName = "睡眠模式";
                inBedIv.setVisibility(View.VISIBLE);
                outHomeIv.setVisibility(View.GONE);
                inHomeIv.setVisibility(View.GONE);
                outBedIv.setVisibility(View.GONE);
                mAdapter.setIsShowSelcet(100,"");
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.rl_out_bed_model://起床模式
                modelId = outBedId;
                keyName = "起床模式";
                outBedIv.setVisibility(View.VISIBLE);
                outHomeIv.setVisibility(View.GONE);
                inHomeIv.setVisibility(View.GONE);
                inBedIv.setVisibility(View.GONE);
                mAdapter.setIsShowSelcet(100,"");
                mAdapter.notifyDataSetChanged();
                break;
            // Only opens the name dialog; the current selection is left unchanged.
            case R.id.rl_user_defined://新增
                showModifyPop();
                break;
        }
    }

    /**
     * 新增情景模式名称Dialog
     */
    public void showModifyPop() {
        RenameNameDialog renameNameDialog = new RenameNameDialog(SafeModelSelectActivity.this, new Callback1() {
            @Override
            public void callback(int type, String str) {
                if (type == 1) {
                    if (TextUtils.isEmpty(str.trim()))
                        return;
                    addModelBasic(str);

                }
            }
        });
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
        switch (msg.what) {
            case 159:
                // Preset ids are updated in place; a later entry of the same modelType overwrites
                // an earlier one, types other than 1 to 4 are skipped, and a null modelId becomes
                // "".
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
                ToastUtil.show(this, "删除成功");
                // Reloads the custom list after the toast so the removed scene disappears.
                selectModelTime();
                break;
            case 152:
            // These codes carry a message String in obj, shown as a toast.
            case 294:
            case Constans.ADD_MODEL_BASIC_FAIL:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case Constans.SELECT_MODEL_TIME_SUCCESS:

                TimeSetEntity
                        infoBean =
                        (TimeSetEntity)
                                msg.obj;
                // Clears mDatas first so a reload replaces the list instead of appending to it.
                mDatas.clear();
                mDatas.addAll(infoBean.getData());
                if (mDatas != null) {
                    setViewDate(mDatas);
                }

                break;
            case 293:
                ToastUtil.show(this, "保存成功");
                // Finishing 2000 ms later leaves the toast on screen before the activity closes.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
                break;
            case Constans.ADD_MODEL_BASIC_SUCCESS:
                //创建成功
                AddPanelModelEntity infoBean1 = (AddPanelModelEntity) msg.obj;
                Intent intent = new Intent(this, YblModelDetailActivity.class);
                intent.putExtra("model", infoBean1.getData().getModelType());
                intent.putExtra("isAdd", false);
                intent.putExtra("isCheckBoxOpen", false);
                intent.putExtra("modelId", infoBean1.getData().getId());
                intent.putExtra("isHaveDevice", "1");
                intent.putExtra("repeatTime", "");
                intent.putExtra("setTime", "");
                intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                intent.putExtra("modelName", infoBean1.getData().getModelName());
                startActivity(intent);
                break;
        }
    }

    /**
     * Copies into the adapter-owned list, then redraws every row.
     */
    private void setViewDate(List<TimeSetEntity.DataBean> list) {
        customList.clear();
        customList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.y50);
            int height1 = getResources().getDimensionPixelSize(R.dimen.y50);
        }
    };
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 先关闭菜单。
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
        }
    };

    @Override
    public void onItemClick(View view, int adapterPosition) {
        inBedIv.setVisibility(View.GONE);
        outHomeIv.setVisibility(View.GONE);
        inHomeIv.setVisibility(View.GONE);
        outBedIv.setVisibility(View.GONE);
        modelId = customList.get(adapterPosition).getModelId();
        keyName = customList.get(adapterPosition).getModelName();
        mAdapter.setIsShowSelcet(adapterPosition,modelId);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The home's system scenes (scene/scenemode/syslist): each preset row binds the scene of its
     * kind, by modelType 1 回家, 2 离家, 3 睡眠, 4 起床. The ids arrive as message 159.
     */
    private void getSystemModels() {
        HashMap<String, String> map = new HashMap<>();
        // Uses the stored house id, or "" when preferences hold none.
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        NetWorkUtil.instans().requestGetByAsy("scene/scenemode/syslist?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                TimeSetEntity entity = JSON.parseObject(result, TimeSetEntity.class);
                // A flag other than 1, or onFail, sends no message, so the preset ids stay "".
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
     * Requests the house's custom scenes (isCustom "1"). Success posts SELECT_MODEL_TIME_SUCCESS
     * with the parsed entity; a server refusal or failure posts SELECT_MODEL_TIME_FAIL with a
     * message String.
     */
    private void selectModelTime() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> url_map = new HashMap<>();

        // Keeps the shared static index inside the house list, the same guard initView applies;
        // this request itself uses the houseId from preferences.
        if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
            Constans.deviceNumListPosition = 0;
        }
        url_map.put("houseId", SharedpreferencesUtil.get("houseId", ""));

        url_map.put("isCustom", "1");

        netWorkUtil.requestGetByAsy("scene/houseScene/selectModelTime?", url_map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("selectModelTime", "ShareDeviceActivity onSuccess()" + result);
                TimeSetEntity
                        entity =
                        JSON.parseObject(result, TimeSetEntity.class);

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
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * POSTs the new scene name for the stored house. ADD_MODEL_BASIC_SUCCESS carries the parsed
     * AddPanelModelEntity, and ADD_MODEL_BASIC_FAIL carries a message String for the toast.
     */
    private void addModelBasic(String modelName) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> url_map = new HashMap<>();

        url_map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        url_map.put("modelName", modelName);
        netWorkUtil.requestPostByAsynewApi("scene/add?", url_map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("addModelBasic", "onSuccess()" + result);
                AddPanelModelEntity
                        basicSettingEntity =
                        JSON.parseObject(result, AddPanelModelEntity.class);
                if (1 == basicSettingEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.ADD_MODEL_BASIC_SUCCESS);
                    msg.obj = basicSettingEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.ADD_MODEL_BASIC_FAIL);
                    msg.obj = basicSettingEntity.getMsg();
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(Constans.ADD_MODEL_BASIC_FAIL);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }
}
