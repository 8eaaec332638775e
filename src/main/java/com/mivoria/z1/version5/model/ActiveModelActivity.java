/*
 * Shows the scene modes available for the stored houseId and lets the user activate one or add a
 * custom one. initView sets up the title bar and starts the list request. That request's callback
 * posts message 157 with the parsed data, or 158 with an error text, and callBackUiThread then
 * fills mDatas and builds the adapter. A tap on a listed mode opens a confirm dialog, and a tap on
 * the trailing custom row opens a name dialog; both lead to addModelBasic. Its result comes back
 * as ADD_MODEL_BASIC_SUCCESS or ADD_MODEL_BASIC_FAIL, which either removes the activated entry or
 * closes the page.
 */
package com.mivoria.z1.version5.model;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity4.AddPanelModelEntity;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模式激活页面
 */
public class ActiveModelActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    /**
     * The adapter is built around this same list object, so it is cleared and refilled in place
     * rather than replaced, and removals here show up in the rows after notifyDataSetChanged.
     */
    private List<TimeSetEntity.DataBean> mDatas = new ArrayList<>();
    /**
     * Stays null until the first 157 message creates it. The success branch below relies on it
     * existing, which holds because that branch is only reached from a row click.
     */
    private ModelActiveAdapter modelAdapter;
    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_scene5);
        initView();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mTitleView = (TitleView) findViewById(R.id.title_scene);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setHead("场景激活");
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);                       //设置返回按键
        // Only the back button does anything: it closes the page. The function and function-text
        // callbacks are left empty.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {                                //处理按钮点击事件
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
        // The title is configured before the request starts, and the list stays empty until the
        // 157 message for this request is handled.
        getScenemodelList();

    }


    /**
     * 需要更新UI主线程回调
     */
    @Override
    public void callBackUiThread(Message msg) {
        // The request callbacks in this class post 157 and 158 for the list fetch and the
        // ADD_MODEL_BASIC pair for the add request, and each case here handles one of them.
        switch (msg.what) {
            case 157:
                TimeSetEntity modelData = (TimeSetEntity) msg.obj;
                mDatas.clear();
                mDatas.addAll(modelData.getData());

                // A new layout manager, adapter and click listener are created each time 157
                // arrives. The listener is attached after the adapter exists because it is set on
                // that instance.
                RecyclerViewNoBugLinearLayoutManager gridLayout = new RecyclerViewNoBugLinearLayoutManager(ActiveModelActivity.this);
                gridLayout.setOrientation(LinearLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(gridLayout);
                modelAdapter = new ModelActiveAdapter(ActiveModelActivity.this, mDatas);
                mRecyclerView.setAdapter(modelAdapter);
                modelAdapter.setmOnItemClickListener(new OnRecyclerListener() {
                    @Override
                    public void onClick(View v, int position) {
                        // The adapter shows one more row than mDatas holds. With 3 entries,
                        // positions 0 to 2 are modes and position 3 is the custom row that opens
                        // the name dialog.
                        if (position == mDatas.size()) {
                            // Only result value 1 with a non-blank name sends a request, and it
                            // passes an empty modelType. The blank check trims the name, but the
                            // name is sent as typed, so " a " goes out with its spaces.
                            RenameNameDialog renameNameDialog = new RenameNameDialog(ActiveModelActivity.this, (value, renameName) -> {
                                if (value == 1) {
                                    if (TextUtils.isEmpty(renameName.trim())) {
                                        return;
                                    }
                                    addModelBasic(renameName, "");
                                }
                            });
                            renameNameDialog.setHintName("");
                            renameNameDialog.setContent("设置自定义模式名称");
                            renameNameDialog.setMaxEms(10);
                            renameNameDialog.setCancleBtn(R.string.cancel);
                            renameNameDialog.setSureBtn(R.string.save);
                            renameNameDialog.setCancelable(false);
                            renameNameDialog.show();
                        } else {
                            ConfirmDialog confirmDialog = new ConfirmDialog(ActiveModelActivity.this, (value) -> {
                                if (value == 1) {
                                    // The name and code are read from mDatas at the clicked
                                    // position, and the code becomes the modelType sent with the
                                    // request.
                                    addModelBasic(mDatas.get(position).getName(), mDatas.get(position).getCode());
                                    // The entry is removed from the list and the rows are redrawn
                                    // only when case 295 arrives.
                                }
                            });
                            confirmDialog.setContent("是否确定激活该场景模式？");
                            confirmDialog.setCancleBtn(R.string.cancel);
                            confirmDialog.setSureBtn(R.string.sure);
                            confirmDialog.setCancelable(false);
                            confirmDialog.show();
                        }
                    }

                    @Override
                    public void onLongClick(RecyclerView.ViewHolder holder, int position) {

                    }
                });

                break;
            // Shows the list-fetch error, which is either the server's msg or the raw failure
            // string.
            case 158:
                ToastUtil.show(ActiveModelActivity.this, (String) msg.obj);
                break;
            case Constans.ADD_MODEL_BASIC_SUCCESS:
                // obj is the modelType that was sent. Empty means a custom mode was added, so the
                // page closes. Otherwise the activated entry is removed and the list is redrawn.
                if (((String) msg.obj).isEmpty()) {
                    finish();                      //新增自定义模式
                } else {
                    // Removes only the first entry whose code equals the sent modelType; if the
                    // code is not found, nothing is removed and the rows are just redrawn.
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (((String) msg.obj).equals(mDatas.get(i).getCode())) {
                            mDatas.remove(i);
                            break;
                        }
                    }
                    modelAdapter.notifyDataSetChanged();   //激活已有的自定义模式

                }
                // Posted after both success branches, including after finish() has been called for
                // a custom mode.
                EventBus.getDefault().post(new ChooseHomeEvent("10"));
                break;
            // Shows the add error, which is either the server's msg or the raw failure string from
            // onFail.
            case Constans.ADD_MODEL_BASIC_FAIL:
                ToastUtil.show(ActiveModelActivity.this, (String) msg.obj);
                break;
        }

    }

    /**
     * 添加自定义模式
     */
    private void addModelBasic(String modelName, String modelType) {
        NetWorkUtil instans = NetWorkUtil.instans();
        Map<String, String> map = new HashMap<>();
        // houseId comes from shared preferences and falls back to an empty string when it is
        // unset.
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("modelName", modelName);
        // A custom mode sends no modelType at all, while a listed mode sends its code.
        if (!modelType.isEmpty()) {
            map.put("modelType", modelType);
        }
        instans.requestPostByAsynewApi("scene/add?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.i("addModelBasic", "onSuccess()" + json);
                AddPanelModelEntity addPanelModelEntity = JSON.parseObject(json, AddPanelModelEntity.class);
                // Only flag 1 counts as success; any other flag is reported with the server's msg
                // text.
                if (1 == addPanelModelEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.ADD_MODEL_BASIC_SUCCESS);
                    // The modelType that was sent, rather than any server data, rides on the
                    // message, so the handler can tell which row to drop or whether to close the
                    // page.
                    message.obj = modelType;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.ADD_MODEL_BASIC_FAIL);
                    message.obj = addPanelModelEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String json) {
                Message message = mHandler.obtainMessage(Constans.ADD_MODEL_BASIC_FAIL);
                message.obj = json;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 获取选择进入模式弹出框列表
     */
    private void getScenemodelList() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        Map<String, String> paramterMap = new HashMap<>();
        paramterMap.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        // The list is fetched with a GET, while the add in addModelBasic uses a POST.
        netWorkUtil.requestGetByAsy("scene/scenemode/syslist?", paramterMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String json) {
                ToastUtil.i("getScenemodelList", json);
                TimeSetEntity timeSetEntity = JSON.parseObject(json, TimeSetEntity.class);
                // A flag of 1 sends the whole parsed entity on to case 157; anything else sends
                // only its msg text to case 158.
                if (1 == timeSetEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(157);
                    message.obj = timeSetEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(158);
                    message.obj = timeSetEntity.getMsg();
                    mHandler.sendMessage(message);
                }

            }

            @Override
            public void onFail(String json) {
                Message message = mHandler.obtainMessage(158);
                message.obj = json;
                mHandler.sendMessage(message);
            }
        });
    }

}
