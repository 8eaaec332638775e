/*
 * Loads the list of scheduled scene-mode times from the server and shows it in a swipe list. Rows
 * can be tapped to edit, swiped to delete after a confirm dialog, or switched on and off through
 * the adapter's checkbox. A separate button opens the same setting screen to add a new time.
 * Network callbacks never touch views themselves: they post a Message carrying a Constans code, or
 * 162 for delete and update failures, to mHandler, and callBackUiThread acts on msg.what. The list
 * is refetched on every onResume and after each successful delete, and each fetch replaces mDatas
 * and builds a new adapter.
 */
package com.mivoria.z1.model;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.OrientationHelper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新模式--时间设置列表
 */
public class ModelTimeSetActivity extends BaseActivity implements SwipeItemClickListener {

    private SwipeMenuRecyclerView mRecyclerView;
    private ModelTimeSetAdapter mModelTimeSetAdapter;
    private TitleView mTitleView;
    /**
     * Replaced by the server list on every successful load; adapter, swipe-menu and toggle
     * positions all index into whichever list is current.
     */
    private List<TimeSetEntity.ObjEntity> mDatas;
    private ImageView timeAdd;
    /**
     * Read once from the launching intent; only the exact string "1" counts as having a device.
     */
    private String isHaveDevice;
    private RelativeLayout noDeviceRl;
    private RelativeLayout allAddRl;

    /**
     * Gives every row a single right-side delete item, as wide as the x60 dimension and as tall as
     * the row.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // 各种文字和图标属性设置。
            int width = getResources().getDimensionPixelSize(R.dimen.x60);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            SwipeMenuItem deleteItem = new SwipeMenuItem(ModelTimeSetActivity.this)
                    .setBackground(R.color.z1_ff0000)
                    .setText(R.string.delete)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            rightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_time_set);
        // Data is not loaded here, because onResume runs right after onCreate and fetches the
        // list.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after TimeSettingActivity finishes, so
        // adds and edits made there appear in the list.
        selectModelTime();
    }

    private void initView() {
        isHaveDevice = (String) getIntent().getExtras().get("isHaveDevice");
        noDeviceRl = findViewById(R.id.rl_text_declare_no_device);
        allAddRl = findViewById(R.id.rl_time_set_add);
        timeAdd = findViewById(R.id.iv_time_set_add);
        mTitleView = findViewById(R.id.title_model_time_set);
        mTitleView.setHead(R.string.add_time_set);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
        mDatas = new ArrayList<>();
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.smr_set_model_time_list);
        // The swipe list takes its menu and listeners before any adapter.
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mRecyclerView.setSwipeItemClickListener(this);
        // The add button goes to this activity's onClick, which means BaseActivity must implement
        // View.OnClickListener, since this class declares only SwipeItemClickListener.
        timeAdd.setOnClickListener(this);

        // Sets the visibility used before data arrives; with no device only the explanation panel
        // shows, and allAddRl stays hidden until a successful load.
        if (isHaveDevice.equals("1")) {
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            noDeviceRl.setVisibility(View.VISIBLE);
            allAddRl.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    private void selectModelTime() {
        HashMap<String, String> params = new HashMap<>();
        // GET with no parameters. A flag of 1 posts the whole entity as a success; any other flag
        // posts the server message, and a transport failure posts the raw failure string, so both
        // failure routes end in the same toast.
        NetWorkUtil.instans().requestGetByAsy("scene/houseScene/selectModelTime?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String obj) {
                Log.i("selectModelTime", "ShareDeviceActivity onSuccess()" + obj);
                TimeSetEntity timeSetEntity = JSON.parseObject(obj, TimeSetEntity.class);
                if (1 == timeSetEntity.getFlag()) {
                    // Posting to mHandler instead of updating views here keeps all view work
                    // inside callBackUiThread.
                    Message message = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_SUCCESS);
                    message.obj = timeSetEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                    message.obj = timeSetEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String obj) {
                Message message = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                message.obj = obj;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_time_set_add:
                Intent intent = new Intent(ModelTimeSetActivity.this, TimeSettingActivity.class);
                // Passes false and no entry, whereas onItemClick passes true together with the
                // tapped entry.
                intent.putExtra("flag", false);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // 时间设置列表获取成功
            case Constans.SELECT_MODEL_TIME_SUCCESS:
                TimeSetEntity timeSetEntity = (TimeSetEntity) msg.obj;
                // A fresh adapter and layout manager are attached on every load, so the adapter
                // always holds the same list instance that mDatas now points to.
                mDatas = timeSetEntity.getObj();
                mModelTimeSetAdapter = new ModelTimeSetAdapter(this, mDatas);

                RecyclerViewNoBugLinearLayoutManager mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
                mLayoutManager.setOrientation(OrientationHelper.VERTICAL);

                if (isHaveDevice.equals("1")) {
                    allAddRl.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    allAddRl.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                }
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setAdapter(mModelTimeSetAdapter);
                mModelTimeSetAdapter.setmOnItemClickListener(new OnRecyclerItemClickListener() {
                    @Override
                    public void onClick(View view, int viewPosition, List<String> list, int flag) {
                        // The adapter reports 1 when the box ends up checked and 0 when unchecked;
                        // for example, unchecking the third row sends the id of mDatas.get(2) with
                        // openFlag "0".
                        updateModelTime(mDatas.get(viewPosition).getId().toString(),flag);
                    }

                    @Override
                    public void onLongClick(View view, int viewPosition) {

                    }
                });
                break;

            // 重新加载列表
            case Constans.DEL_MODEL_TIME_SUCCESS:
                // The deleted row is not removed locally; the whole list is fetched again, and
                // that fetch rebuilds the adapter.
                selectModelTime();
                break;

            // 时间设置列表获取失败
            case Constans.SELECT_MODEL_TIME_FAIL:
                ToastUtil.show(ModelTimeSetActivity.this, String.valueOf(msg.obj));
                break;

            // 开关状态修改成功
            case Constans.UPDATE_MODEL_TIME_SUCCESS:
                AddModelEntity addTimeSetEntity = (AddModelEntity) msg.obj;
                // Only the server message is shown; the checkbox and status text were already
                // changed in the adapter when the box was tapped.
                ToastUtil.show(ModelTimeSetActivity.this, addTimeSetEntity.getMsg().toString());
                break;
            // 开关状态修改失败
            case 162:
                // Every failure path of delModelTime and updateModelTime posts this code, carrying
                // either the server message or the failure string.
                ToastUtil.show(ModelTimeSetActivity.this, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * RecyclerView的Item点击监听。
     *
     * @param view     ItemView。
     * @param position Item的位置。
     */
    @Override
    public void onItemClick(View view, int position) {
        // Bundle.putSerializable only accepts a Serializable, so ObjEntity has to implement it;
        // the entry is stored under the key "mDatas".
        Intent intent = new Intent(ModelTimeSetActivity.this, TimeSettingActivity.class);
        intent.putExtra("flag", true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mDatas", mDatas.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 菜单点击监听。
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed first, so the row slides back whether or not the delete is later
            // confirmed.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            // Final because the dialog callback captures it; it is used to index mDatas only when
            // the user confirms.
            final int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // -1 为右侧菜单
            if (direction == -1) {
                // When offline, no dialog is shown and only the net_error toast appears.
                if (DensityUtil.isNetworkConnected(ModelTimeSetActivity.this)) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(ModelTimeSetActivity.this, new Callback() {
                        @Override
                        public void callback(int flag) {
                            switch (flag) {
                                // 确定
                                case 1:
                                    // Only the confirm flag 1 triggers the delete; any other flag
                                    // leaves the list untouched.
                                    delModelTime(mDatas.get(adapterPosition).getId().toString());
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    confirmDialog.setContent("确认删除时间设置？");
                    confirmDialog.setCancleBtn(R.string.cancel);
                    confirmDialog.setSureBtn(R.string.sure);
                    // With this set, the dialog closes only through one of its two buttons.
                    confirmDialog.setCancelable(false);
                    confirmDialog.show();
                } else {
                    ToastUtil.show(ModelTimeSetActivity.this, R.string.net_error);
                }
            }
        }
    };

    private void delModelTime(String id) {
        HashMap<String, String> params = new HashMap<>();
        // The server identifies the entry by this id alone. A flag of 1 posts
        // DEL_MODEL_TIME_SUCCESS with no payload, which triggers a reload.
        params.put("id", id);
        NetWorkUtil.instans().requestPostByAsynewApi("scene/houseScene/delModelTime?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String obj) {
                Log.i("delModelTime", "ModelTimeSetActivity onSuccess()" + obj);
                AddModelEntity entity = JSON.parseObject(obj, AddModelEntity.class);
                if (1 == entity.getFlag()) {
                    mHandler.sendEmptyMessage(Constans.DEL_MODEL_TIME_SUCCESS);
                } else {
                    Message message = mHandler.obtainMessage(162);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String obj) {
                Message message = mHandler.obtainMessage(162);
                message.obj = obj;
                mHandler.sendMessage(message);
            }
        });
    }

    private void updateModelTime(String id, int openFlag) {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", id);
            // openFlag is sent as the text "0" or "1". A success posts the parsed entity so its
            // message can be toasted.
            params.put("openFlag",String.valueOf(openFlag));

            NetWorkUtil.instans().requestPostByAsynewApi("timeManager/updateSceneTime?", params, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String obj) {
                    Log.i("updateModelTime", "ShareDeviceActivity onSuccess()" + obj);
                    AddModelEntity addTimeSetEntity = JSON.parseObject(obj, AddModelEntity.class);
                    if (1 == addTimeSetEntity.getFlag()) {
                        Message message = mHandler.obtainMessage(Constans.UPDATE_MODEL_TIME_SUCCESS);
                        message.obj = addTimeSetEntity;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = mHandler.obtainMessage(162);
                        message.obj = addTimeSetEntity.getMsg();
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFail(String obj) {
                    Message message = mHandler.obtainMessage(162);
                    message.obj = obj;
                    mHandler.sendMessage(message);
                }
            });
    }
}
