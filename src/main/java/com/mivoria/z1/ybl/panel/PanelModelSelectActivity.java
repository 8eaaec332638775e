/*
 * Lets the user choose what a panel key is bound to, either a scene or a sub-device, and posts
 * that choice to the server. initView reads the device and key extras, marks the preset row that
 * matches keyName, and starts two requests: the bindable list (an offline or online endpoint,
 * chosen by deviceModel) and the home's system scene ids. Each request callback posts a Message to
 * mHandler, and callBackUiThread uses it to fill customList or the four preset ids. Taps on preset
 * rows or list items set the shared selection fields modelId, chooseModelId, chooseOper,
 * subTypeClass and the bind fields, and subsetSetscene reads them when the title's save action
 * fires. The custom row opens a name dialog that creates a scene and then opens
 * YblModelDetailActivity for it.
 */
package com.mivoria.z1.ybl.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gavin.com.library.listener.OnGroupClickListener;
import com.gavin.com.library.listener.PowerGroupListener;
import com.lorreno.demo.localvideo.PowerfulStickyDecoration;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity4.AddPanelModelEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 面板情景选择页面
 */

public class PanelModelSelectActivity extends BaseActivity implements SwipeItemClickListener {
    private TitleView mTitleView;
    private SwipeMenuRecyclerView myPanelModelListView;
    private PanelDefaultAdapter mAdapter;
    /**
     * Holds the last list delivered as message 157. setViewDate copies it into customList, which
     * is the list the adapter and the sticky headers actually read.
     */
    private List<TimeSetEntity.DataBean> mDatas = new ArrayList<>();     //时段设置所有Setview数据
    /**
     * Backing list of the adapter, which receives this same reference. Header lookups and click
     * handlers index into it by adapter position, so its contents are replaced in place rather
     * than by reassigning the field.
     */
    private List<TimeSetEntity.DataBean> customList = new ArrayList<>();
    /**
     * Scene id picked on this screen, from a preset row or a list item. An empty value means
     * nothing was picked here, and subsetSetscene then sends chooseModelId instead.
     */
    private String modelId = "";
    /**
     * Starts as the "modelId" extra, the key's current binding, and is handed to the adapter so
     * that row shows as selected.
     */
    private String chooseModelId = "";
    /**
     * Oper value of the chosen list item. subsetSetscene adds it to the request only when it is
     * non-empty.
     */
    private String chooseOper = "";

    /**
     * Used only when the intent carries no "deviceType" extra.
     */
    private String deviceType = "018";
    private String deviceModel;
    private String id;
    private String configKey;
    private LoadingDialog mLoadingDialog;

    private RelativeLayout inHomeRl;//回家模式
    private RelativeLayout outHomeRl;//离家模式
    private RelativeLayout inBedRl;//睡觉模式
    private RelativeLayout outBedRl;//起床模式
    private ImageView inHomeIv;//回家模式--选中
    private ImageView outHomeIv;//离家模式
    private ImageView inBedIv;//睡觉模式
    private ImageView outBedIv;//起床模式
    private RelativeLayout userDefineRl;//自定义模型背景
    /**
     * Preset scene ids filled from message 159 according to modelType. They stay "" until syslist
     * answers, so tapping a preset before then sets modelId to "".
     */
    private String inhomeId ="";
    private String outHomeId="";
    private String inbedId="";
    private String outBedId="";
    /**
     * Compared in initView against four scene names to preselect a preset row. It must be
     * non-null, since a switch on a null String throws NullPointerException.
     */
    private String keyName ="";
    /**
     * "1" means a scene is bound and modelId is sent. "2" means a sub-device is bound and the bind
     * fields are sent. subsetSetscene branches on this value.
     */
    private String subTypeClass = "1";
    /**
     * Bind fields are copied from a list item whose subTypeClass is "2". They are sent only while
     * bindDeviceId is non-empty.
     */
    private String bindDeviceId="";
    private String bindDeviceModel = "";
    private String bindDeviceType = "" ;
    private String bindZiId = "";

    private PowerfulStickyDecoration decoration;
    /**
     * Section hidden in initView when the current house category is 3 or 5.
     */
    private LinearLayout ll_no_office;

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.y50);
            int height = getResources().getDimensionPixelSize(R.dimen.y50);
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();
            int menuPosition = menuBridge.getPosition();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel_model_select);
        // Runs after setContentView because it looks up views by id, then starts every request
        // this screen needs.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        // getExtras() must be non-null here. deviceType replaces its "018" default only when the
        // extra is present.
        if (getIntent().getExtras().get("deviceType")!=null){
            deviceType =getIntent().getExtras().get("deviceType").toString();
        }
        // The "deviceModel" and "id" extras are required, because toString on a missing one throws
        // NullPointerException.
        deviceModel =getIntent().getExtras().get("deviceModel").toString();
        id =getIntent().getExtras().get("id").toString();
        // These casts require the extras, when present, to be Strings. A missing one leaves the
        // field null.
        configKey= (String) getIntent().getExtras().get("configKey");
        keyName =(String) getIntent().getExtras().get("keyName");
        chooseModelId =(String) getIntent().getExtras().get("modelId");
        // "oper" is optional, and chooseOper stays "" without it.
        if (getIntent().getExtras().get("oper")!=null){
            chooseOper = (String) getIntent().getExtras().get("oper");
        }
        ll_no_office =(LinearLayout )findViewById(R.id.ll_no_office);
        myPanelModelListView = (SwipeMenuRecyclerView) findViewById(R.id.my_share_list);
        inHomeRl = (RelativeLayout) findViewById(R.id.rl_in_home_model);
        outHomeRl = (RelativeLayout) findViewById(R.id.rl_out_home_model);
        inBedRl = (RelativeLayout) findViewById(R.id.rl_in_bed_model);
        outBedRl = (RelativeLayout) findViewById(R.id.rl_out_bed_model);
        userDefineRl = (RelativeLayout) findViewById(R.id.rl_user_defined);
        inHomeIv = (ImageView) findViewById(R.id.ImageView01);
        outHomeIv = (ImageView) findViewById(R.id.ImageView02);
        inBedIv = (ImageView) findViewById(R.id.ImageView03);
        outBedIv = (ImageView) findViewById(R.id.ImageView04);

        mTitleView = (TitleView) findViewById(R.id.title_model_select);
        // The title shows the configuration-key label followed by configKey. The function text
        // "保存" (save) calls subsetSetscene.
        mTitleView.setHead(getString(R.string.Configuration_key)+configKey);
        mTitleView.setHeadFuntionTxtAndSise16("保存");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                subsetSetscene();
            }

            @Override
            public void onFunctionText() {

            }
        });
        // The activity itself handles these clicks. onClick dispatches on the view id.
        inHomeRl.setOnClickListener(this);
        outHomeRl.setOnClickListener(this);
        inBedRl.setOnClickListener(this);
        outBedRl.setOnClickListener(this);
        userDefineRl.setOnClickListener(this);

        // At most one preset check mark is shown, the one whose name equals keyName. Any other
        // name leaves all four hidden.
        switch (keyName){
            //根据传入的键名选中对应的情景模式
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

        // Must run before the requests below, so that mAdapter exists when message 157 arrives and
        // setViewDate calls notifyDataSetChanged on it.
        setRecycleView();

        // Reads the house at Constans.deviceNumListPosition, reset to 0 first when it is past the
        // end of the house list, as the scene query does. Categories 3 and 5 hide ll_no_office.
        if (Constans.deviceNumListPosition > (Constans.homeListEntity.getData().size()-1)) {
            Constans.deviceNumListPosition = 0;
        }
        if (Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory()==3||
                Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory()==5){
            //没有工作地址
            ll_no_office.setVisibility(View.GONE);
        }

        // Device models "2" and "3" use the offline list endpoint and all others use canBindList.
        // Both post message 157 on success, so the list fills the same way either way.
        if (deviceModel.equals("3")||deviceModel.equals("2")){
            //查询离线绑定可绑定列表
            getOfflineBindList();
        }else {
            getCanbindlist();//情景配置列表
        }
        // Runs for every device model, to load the ids behind the four preset rows.
        getSystemModels();
    }

    private void setRecycleView() {
        // A span count of 1 makes the grid lay out as a single vertical column. The same manager
        // is handed to the decoration through resetSpan.
        final GridLayoutManager manager = new GridLayoutManager(this, 1);
        myPanelModelListView.setLayoutManager(manager);
        /** 粘性头部（吸顶效果） */
        decoration = PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        //获取组名，用于判断是否是同一组
                        if (customList.size()>position){
                            // Items are grouped by subTypeClass: "1" gets the activated-scenes
                            // header and any other value the added-device-types header.
                            // Consecutive items with the same name share one sticky header.
                            // Positions past the end of customList return null.
                            String title = customList.get(position).getSort()+"";
                            title =  customList.get(position).getSubTypeClass().equals("1")?"选择系统已激活的情景模式":"选择系统已添加的设备类型";
                            return title;
                        }
                        return null;
                    }

                    @Override
                    public View getGroupView(int position) {
                        //获取自定定义的组View
                        if (customList.size()>position){
                            // Builds the header view from add_scene using the same title rule as
                            // getGroupName, so each header's text matches its group.
                            String title = customList.get(position).getSort()+"";
                            title =  customList.get(position).getSubTypeClass().equals("1")?"选择系统已激活的情景模式":"选择系统已添加的设备类型";
                            View view = getLayoutInflater().inflate(R.layout.add_scene, null, true);
                            TextView tvTitle = (TextView) view.findViewById(R.id.tv_room_type);
                            tvTitle.setText(title);
                            return view;
                        }
                        return null;
                    }
                })
                .setCacheEnable(true)
                .resetSpan(myPanelModelListView,manager)
                .setGroupHeight(DensityUtil.dip2px(this, 40))
                .setDivideHeight(0)
                .setGroupBackground(0xfffafafa)
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int position, int id) {
                    }
                })
                .build();
        myPanelModelListView.addItemDecoration(decoration);
        myPanelModelListView.setVisibility(View.VISIBLE);
        // Receives customList itself, 100 as the initial position and the current
        // chooseModelId/chooseOper. The preset handlers pass the same 100 with empty ids to remove
        // the list's mark.
        mAdapter =new PanelDefaultAdapter(customList,this,100,chooseModelId,chooseOper);
        myPanelModelListView.setAdapter(mAdapter);

        mAdapter.setmOnItemClickListener( new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                //判断点击的item是否是已选中的item
                if ((customList.get(position).getId().equals(modelId)||customList.get(position).getId().equals(chooseModelId))
                        &&customList.get(position).getOper().equals(chooseOper)){
                    modelId = "";
                    chooseModelId ="";
                    chooseOper= "";
                }else {
                    chooseModelId = customList.get(position).getId();
                    chooseOper = customList.get(position).getOper();
                    modelId = customList.get(position).getId();
                }
                mAdapter.setIsShowSelcet(position,chooseModelId,chooseOper);
                // Sub-device mode applies only when the item's subTypeClass is "2" and it was not
                // just deselected. Otherwise the mode falls back to "1" and bindDeviceId is
                // cleared, so subsetSetscene sends a modelId (here "" after a deselect, because
                // chooseModelId was cleared too).
                if (customList.get(position).getSubTypeClass().equals("2")&&!modelId.isEmpty()){
                    //点击的是子类设备
                    subTypeClass = "2";
                    bindDeviceId = customList.get(position).getId();
                    bindDeviceModel = customList.get(position).getDeviceModel();
                    bindDeviceType = customList.get(position).getDeviceType();
                    bindZiId = customList.get(position).getZiId();
                }else {
                    subTypeClass = "1";
                    bindDeviceId = "";
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs before the id dispatch below.
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_in_home_model:
                // A preset row selects its system scene id, forces scene mode, shows only its own
                // check mark and clears the list's mark. chooseModelId and chooseOper are left
                // unchanged. If the preset id has not loaded, modelId becomes "" and
                // subsetSetscene falls back to chooseModelId.
                modelId = inhomeId;
                subTypeClass = "1";
                inHomeIv.setVisibility(View.VISIBLE);
                outHomeIv.setVisibility(View.GONE);
                inBedIv.setVisibility(View.GONE);
                outBedIv.setVisibility(View.GONE);
                mAdapter.setIsShowSelcet(100,"","");
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.rl_out_home_model:
                modelId = outHomeId;
                subTypeClass = "1";
                outHomeIv.setVisibility(View.VISIBLE);
                inHomeIv.setVisibility(View.GONE);
                inBedIv.setVisibility(View.GONE);
                outBedIv.setVisibility(View.GONE);
                mAdapter.setIsShowSelcet(100,"","");
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.rl_in_bed_model:
                modelId = inbedId;
                subTypeClass = "1";
                inBedIv.setVisibility(View.VISIBLE);
                outHomeIv.setVisibility(View.GONE);
                inHomeIv.setVisibility(View.GONE);
                outBedIv.setVisibility(View.GONE);
                mAdapter.setIsShowSelcet(100,"","");
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.rl_out_bed_model:
                modelId = outBedId;
                subTypeClass = "1";
                outBedIv.setVisibility(View.VISIBLE);
                outHomeIv.setVisibility(View.GONE);
                inHomeIv.setVisibility(View.GONE);
                inBedIv.setVisibility(View.GONE);
                mAdapter.setIsShowSelcet(100,"","");
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.rl_user_defined:
                // The custom row creates a new scene rather than selecting one.
                showModifyPop();//新增自定义情景
                break;
        }
    }

    /**
     *增加新的模式Dialog
     */
    public void showModifyPop(){
        RenameNameDialog mCallback = new RenameNameDialog(this, new Callback1() {
            @Override
            public void callback(int i, String s) {
                // Only i == 1 goes on to create a scene. A name that is blank after trimming is
                // ignored, and the trim is used only for that check: the untrimmed s is what gets
                // sent.
                if(i==1){
                    String name = s.trim();
                    if(TextUtils.isEmpty(name)){
                        return;
                    }
                    addModelBasic(s);//新增情景名称
                }
            }
        });
        // The dialog's input is capped at 12 ems.
        mCallback.setMaxEms(12);//设置EditText框的最大长度
        mCallback.setHintName("");
        mCallback.setContent("设置情景模式名称");//设置弹框内容
        mCallback.setCancleBtn(R.string.cancel);//设置取消按钮
        mCallback.setSureBtn(R.string.save);//设置保存按钮
        mCallback.setCancelable(false);
        mCallback.show();
    }
    @Override
    public void callBackUiThread(Message message) {
        // Dispatches the messages that the request callbacks post to mHandler, keyed by what.
        switch (message.what) {
            case 159:
                // Maps system scenes to the preset ids: modelType 1 to inhomeId, 2 to outHomeId, 3
                // to inbedId and 4 to outBedId. A null modelId is stored as "", other types are
                // ignored, and a later entry of the same type overwrites an earlier one. Example:
                // modelType 3 with modelId "s9" sets inbedId to "s9".
                for (TimeSetEntity.DataBean mode : ((TimeSetEntity) message.obj).getData()) {
                    String sceneId = mode.getModelId() == null ? "" : mode.getModelId();
                    // String.valueOf turns a numeric type such as 3 into "3" so it matches the
                    // string cases.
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
            case 157:
                // Shared by canBindList, offlineBindList and selectModelTime. Whichever answers
                // last decides the list contents.
                TimeSetEntity mTimeSetEntity = (TimeSetEntity) message.obj;
                mDatas.clear();
                mDatas.addAll(mTimeSetEntity.getData());
                if (mDatas!=null) {
                    setViewDate(mDatas);//设置情景列表
                }
                break;

            case Constans.YBL_SCENE_ADD_SUCCESS:
                // After a save succeeds, the loading dialog from subsetSetscene is dismissed and
                // the screen finishes one second later through mHandler.
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this,"保存成功");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1000);
                break;
            case Constans.YBL_SCENE_ADD_FAIL:
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                // message.obj holds either the server's msg or the network error text.
                ToastUtil.show(this,(String) message.obj);
            break;
            case 151:
                ToastUtil.show(this,"删除成功");
                // After a delete, the list is reloaded with the home's custom scenes only, which
                // arrive again as message 157.
                selectModelTime();//查询自定义情景模型
                break;
            case 152:
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this,(String) message.obj);
            break;
            case Constans.ADD_MODEL_BASIC_SUCCESS:
                // Opens the detail screen for the newly created scene, passing its type, id and
                // name plus the houseId from preferences. This screen stays open underneath.
                AddPanelModelEntity addPanelModelEntity = (AddPanelModelEntity)message.obj;
                    Intent intent = new Intent(this, YblModelDetailActivity.class);
                    intent.putExtra("model", addPanelModelEntity.getData().getModelType());
                    intent.putExtra("isAdd", false);
                    intent.putExtra("isCheckBoxOpen", false);
                    intent.putExtra("modelId", addPanelModelEntity.getData().getId());
                    intent.putExtra("isHaveDevice", "1");
                    intent.putExtra("repeatTime", "");
                    intent.putExtra("setTime", "");
                    intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                    intent.putExtra("modelName", addPanelModelEntity.getData().getModelName());
                    startActivity(intent);
                break;
            case Constans.ADD_MODEL_BASIC_FAIL:
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this,(String) message.obj);
                break;
        }
    }
    /**
     * 刷新情景列表
     */
    private void setViewDate(List<TimeSetEntity.DataBean> mDatas) {
        // Copies into customList instead of reassigning it, because the adapter holds that exact
        // list. The parameter shadows the mDatas field.
        customList.clear();
        customList.addAll(mDatas);
        mAdapter.notifyDataSetChanged();
    }
    /**
     * 点击
     *
     * @param adapterPosition 点击的position。
     */
    @Override
    public void onItemClick(View view, final int adapterPosition) {
        // Swipe-list click path: hides all preset marks and selects the item. Unlike the adapter
        // listener, it never toggles off and never changes chooseModelId. Switching an item back
        // to scene mode leaves bindDeviceId as it was.
        inBedIv.setVisibility(View.GONE);
        outHomeIv.setVisibility(View.GONE);
        inHomeIv.setVisibility(View.GONE);
        outBedIv.setVisibility(View.GONE);
        modelId  =customList.get(adapterPosition).getId();
        chooseOper =  customList.get(adapterPosition).getOper();
        mAdapter.setIsShowSelcet(adapterPosition,modelId,chooseOper);
        if (customList.get(adapterPosition).getSubTypeClass().equals("2")){
            //点击的是子类设备
            subTypeClass = "2";
            bindDeviceId = customList.get(adapterPosition).getId();
            bindDeviceModel = customList.get(adapterPosition).getDeviceModel();
            bindDeviceType = customList.get(adapterPosition).getDeviceType();
            bindZiId = customList.get(adapterPosition).getZiId();
        }else {
            subTypeClass = "1";
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 情景配置列表  查询所有情景模式，设备子类型
     */
    private void getCanbindlist(){
        // Sends the device identity and the pressed key (pushKey) so the server can return what
        // this key may bind. The "ziId" extra is required, because toString on a missing one
        // throws.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceModel", deviceModel);//设备型号
        params.put("deviceType", deviceType);//设备类型
        params.put("pushKey", configKey);
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        // Callbacks never touch views. They post 157 with the entity when flag is 1, and otherwise
        // 158 with the server msg or the error text.
        instans.requestGetByAsy("subset/scene/canBindList?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getCanbindlist", "onSuccess()" + result);
                TimeSetEntity mTimeSetEntity = JSON.parseObject(result, TimeSetEntity.class);
                if (1 == mTimeSetEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(157);
                    message.obj = mTimeSetEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(158);
                    message.obj = mTimeSetEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String erro) {
                Message message = mHandler.obtainMessage(158);
                message.obj = erro;
                mHandler.sendMessage(message);
            }
        });
    }
    /**
     * 离线绑定:情景配置列表  查询所有情景模式，设备子类型
     */
    private void getOfflineBindList(){
        // Same parameters and message codes as getCanbindlist; only the endpoint differs.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceModel", deviceModel);//设备型号
        params.put("deviceType", deviceType);//设备类型
        params.put("pushKey", configKey);
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        instans.requestGetByAsy("subset/scene/offlineBindList?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getOfflineBindList", "onSuccess()" + result);
                TimeSetEntity mTimeSetEntity = JSON.parseObject(result, TimeSetEntity.class);
                if (1 == mTimeSetEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(157);
                    message.obj = mTimeSetEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(158);
                    message.obj = mTimeSetEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String erro) {
                Message message = mHandler.obtainMessage(158);
                message.obj = erro;
                mHandler.sendMessage(message);
            }
        });
    }
    /**
     * The home's system scenes (scene/scenemode/syslist): each preset row binds the scene of its
     * kind, by modelType 1 回家, 2 离家, 3 睡眠, 4 起床. The ids arrive as message 159.
     */
    private void getSystemModels() {
        HashMap<String, String> map = new HashMap<>();
        // houseId comes from preferences and defaults to "".
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        NetWorkUtil.instans().requestGetByAsy("scene/scenemode/syslist?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                TimeSetEntity entity = JSON.parseObject(result, TimeSetEntity.class);
                // Only flag 1 posts message 159. Other flags and failures are dropped, leaving the
                // preset ids at "".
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
     * 查询自定义情景模型
     */
    private void selectModelTime(){
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // Applies the same position reset as initView, although this request itself sends only
        // houseId.
        if (Constans.deviceNumListPosition > (Constans.homeListEntity.getData().size()-1)) {
            Constans.deviceNumListPosition = 0;
        }
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));//房屋ID
        // "1" limits the query to custom scenes.
        params.put("isCustom", "1");//是否只查询自定义
        instans.requestGetByAsy("scene/houseScene/selectModelTime?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("selectModelTime", "ShareDeviceActivity onSuccess()" + result);
                TimeSetEntity mTimeSetEntity = JSON.parseObject(result, TimeSetEntity.class);
                if (1 == mTimeSetEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(157);
                    message.obj = mTimeSetEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(158);
                    message.obj = mTimeSetEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }
            @Override
            public void onFail(String erro) {
                Message message = mHandler.obtainMessage(158);
                message.obj = erro;
                mHandler.sendMessage(message);
            }
        });
    }
    /**
     * 新增情景名称
     */
    private void addModelBasic(String modeName){
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        String houseId =SharedpreferencesUtil.get("houseId", "");
        // The name is sent with the houseId from preferences. The result arrives as
        // ADD_MODEL_BASIC_SUCCESS with the parsed entity, or as ADD_MODEL_BASIC_FAIL with the
        // server msg or error text.
        if (houseId != null) {
            params.put("houseId", SharedpreferencesUtil.get("houseId", ""));//房屋ID
            params.put("modelName", modeName);//情景名称
            instans.requestPostByAsynewApi("scene/add?", params, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.i("addModelBasic", "onSuccess()" + result);
                    AddPanelModelEntity addPanelModelEntity = JSON.parseObject(result, AddPanelModelEntity.class);
                    if (1 == addPanelModelEntity.getFlag()) {
                        Message message = mHandler.obtainMessage(Constans.ADD_MODEL_BASIC_SUCCESS);
                        message.obj = addPanelModelEntity;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = mHandler.obtainMessage(Constans.ADD_MODEL_BASIC_FAIL);
                        message.obj = addPanelModelEntity.getMsg();
                        mHandler.sendMessage(message);
                    }

                }
                @Override
                public void onFail(String erro) {
                    Message message = mHandler.obtainMessage(Constans.ADD_MODEL_BASIC_FAIL);
                    message.obj = erro;
                    mHandler.sendMessage(message);
                }
            });
        }
    }
    private void initLoadDialog(){
        // A new dialog is created on each call. The success and failure messages of the save
        // request dismiss it.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }
    /**
     * 设置情景
     */
    private void subsetSetscene() {
        // The loading dialog is shown before the request, and callBackUiThread dismisses it on
        // either result.
        initLoadDialog();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", id);
        // Re-reads the "deviceModel" extra, which holds the same value as the deviceModel field.
        params.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        params.put("deviceType", deviceType);
        params.put("pushKey", configKey);
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        // In sub-device mode the bind fields are added only when a device was chosen; otherwise
        // the request carries neither modelId nor bind fields. In scene mode modelId is sent, or
        // chooseModelId when modelId is empty. Example: after tapping the 回家 row with inhomeId
        // "h1", the request carries modelId "h1"; after tapping a sub-device item "d7", it carries
        // bindDeviceId "d7" and no modelId.
        if (subTypeClass.equals("2")){
            if (!bindDeviceId.isEmpty()) {
                //绑定子设备绑定数据
                params.put("bindDeviceId", bindDeviceId);
                params.put("bindDeviceModel", bindDeviceModel);
                params.put("bindDeviceType", bindDeviceType);
                params.put("bindZiId", bindZiId);
            }
        }else {
            if (modelId.isEmpty()){
                params.put("modelId", chooseModelId);
            }else {
                params.put("modelId", modelId);
            }
        }
        if (!chooseOper.isEmpty()){
            params.put("oper", chooseOper);
        }

        // The parameters go with a "{}" body. flag 1 posts YBL_SCENE_ADD_SUCCESS; any other flag
        // or a failure posts YBL_SCENE_ADD_FAIL with the message text.
        instans.requestPostByAsyBody("subset/scene/setScene?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetSetscene", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity bindDevBen = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == bindDevBen.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.YBL_SCENE_ADD_SUCCESS);
                    message.obj = bindDevBen;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.YBL_SCENE_ADD_FAIL);
                    message.obj = bindDevBen.getMsg();
                    mHandler.sendMessage(message);
                }
            }
            @Override
            public void onFail(String erro) {
                Message message = mHandler.obtainMessage(Constans.YBL_SCENE_ADD_FAIL);
                message.obj = erro;
                mHandler.sendMessage(message);
            }
        });
    }
}
