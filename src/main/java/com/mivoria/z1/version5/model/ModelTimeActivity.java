/*
 * Shows the time settings stored for one scene and lets the user open, enable or disable each one.
 * onResume requests the list on every return to the screen, using the houseId and modelId Intent
 * extras. Each request callback wraps its outcome in a Message for mHandler, and callBackUiThread
 * acts on that message. A successful load replaces mDatas and installs a fresh ModelTimeAdapter,
 * whose click types choose between opening TimeSetting4Activity and calling updateModelTime. The
 * Intent must carry the houseId, modelId and model extras, since each is read with toString() and
 * a missing one throws.
 */
package com.mivoria.z1.version5.model;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.homemanage.TimeSetting4Activity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModelTimeActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private ModelTimeAdapter modelAdapter;
    /**
     * The same list instance is handed to every adapter built here; it is cleared and refilled,
     * never reassigned.
     */
    private List<TimeSetEntity.DataBean> mDatas = new ArrayList<>();
    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_scene5);
        initView();
    }

    //视图
    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        mTitleView = findViewById(R.id.title_scene);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setHead("时间设置");
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // The back button only closes this screen; no result is set.
                finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
    }

    //通过情景id查询情景已设置时间列表
    @Override
    public void onResume() {
        super.onResume();
        // Running the query here rather than in onCreate also refreshes the list after
        // TimeSetting4Activity returns, because onResume runs again at that point.
        findModeTimeList();
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Both request failures and message 296 arrive with a String in msg.obj and are only shown
        // as a toast.
        switch (msg.what) {
            case Constans.SELECT_MODEL_TIME_FAIL:
            case Constans.UPDATE_MODEL_TIME_FAIL:
            case 296:
                ToastUtil.show(ModelTimeActivity.this, (String) msg.obj);
                break;
            case Constans.SELECT_MODEL_TIME_SUCCESS:
                //获取情景时间列表
                TimeSetEntity timeSetEntity = (TimeSetEntity) msg.obj;
                // Clear then addAll keeps the mDatas object that the adapter holds; an empty data
                // list leaves the screen empty.
                mDatas.clear();
                mDatas.addAll(timeSetEntity.getData());

                // A new layout manager and adapter are built on every successful load, so the
                // listener below is attached again each time and earlier adapters are dropped.
                RecyclerViewNoBugLinearLayoutManager layoutManager2 = new RecyclerViewNoBugLinearLayoutManager(ModelTimeActivity.this);
                layoutManager2.setOrientation(RecyclerView.VERTICAL);
                mRecyclerView.setLayoutManager(layoutManager2);
                modelAdapter = new ModelTimeAdapter(ModelTimeActivity.this, mDatas);
                mRecyclerView.setAdapter(modelAdapter);

                modelAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
                    @Override
                    public void onClick(View view, int position, int type) {
                        // Type 100 opens the editor for this row with its ids and the whole
                        // DataBean, and type 1 switches the row on. Every other type, 0 included,
                        // switches it off through openFlag 0.
                        if (type == 100) {
                            Intent itTimeSetting = new Intent(ModelTimeActivity.this, TimeSetting4Activity.class);
                            itTimeSetting.putExtra("model", getIntent().getExtras().get("model").toString());
                            // isAdd is false for an empty row id and true for any other id.
                            if (mDatas.get(position).getId().isEmpty()) {
                                itTimeSetting.putExtra("isAdd", false);
                            } else {
                                itTimeSetting.putExtra("isAdd", true);
                            }

                            itTimeSetting.putExtra("modelId", mDatas.get(position).getModelId());
                            itTimeSetting.putExtra("timeId", mDatas.get(position).getId());
                            itTimeSetting.putExtra("houseId", mDatas.get(position).getHouseId());
                            itTimeSetting.putExtra("execType", mDatas.get(position).getExecType());
                            itTimeSetting.putExtra("groupId", mDatas.get(position).getGroupId());
                            itTimeSetting.putExtra("ziId", mDatas.get(position).getZiId());
                            // The cast requires DataBean to implement Serializable; otherwise a
                            // ClassCastException is thrown here.
                            itTimeSetting.putExtra("mObjEntity", (Serializable) mDatas.get(position));

                            // 1012 is the request code; onResume reloads the list when the editor
                            // closes.
                            startActivityForResult(itTimeSetting, 1012);
                        } else if (type == 1) {
                            updateModelTime(mDatas.get(position).getId(), 1);
                        } else {
                            updateModelTime(mDatas.get(position).getId(), 0);
                        }
                    }

                    @Override
                    public void onLongClick(RecyclerView.ViewHolder holder, final int position) {

                    }
                });
                break;

            case 295:
                // An empty String in msg.obj finishes the screen. Any other text redraws the
                // current adapter and posts ChooseHomeEvent("10") on the default EventBus.
                if (((String) msg.obj).isEmpty()) {
                    finish();
                } else {
                    modelAdapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new ChooseHomeEvent("10"));
                }
                break;
        }
    }

    //查询模式时间列表
    private void findModeTimeList() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> req = new HashMap<>();
        // Both query values come from the launching Intent's extras and are sent as request
        // parameters.
        req.put("houseId", getIntent().getExtras().get("houseId").toString());
        req.put("modelId", getIntent().getExtras().get("modelId").toString());
        netWorkUtil.requestGetByAsy("scene/houseScene/findModeTimeList?", req, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("findModeTimeList", result);
                TimeSetEntity timeSetEntity = JSON.parseObject(result, TimeSetEntity.class);
                // Flag 1 marks success and passes the parsed entity on. Any other flag passes the
                // server's msg text instead, which callBackUiThread shows as a toast.
                if (1 == timeSetEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_SUCCESS);
                    msg.obj = timeSetEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                    msg.obj = timeSetEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                // Transport errors reuse the select-failure code, so on screen they look the same
                // as a rejected request.
                Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    //修改时间设置[编辑]打开，关闭
    private void updateModelTime(String id, int switchFlag) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> req = new HashMap<>();
        req.put("id", id);
        req.put("houseId", getIntent().getExtras().get("houseId").toString());
        // switchFlag goes out in openFlag as the string "1" or "0", matching the type 1 branch and
        // the branch for every other type.
        req.put("openFlag", String.valueOf(switchFlag));
        netWorkUtil.requestPostByAsynewApi("timeManager/updateSceneTime?", req, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateModelTime", "ShareDeviceActivity onSuccess()" + result);
                AddModelEntity addModelEntity = JSON.parseObject(result, AddModelEntity.class);
                // Uses the same flag 1 test as the list query; success carries the parsed
                // AddModelEntity and failure carries its msg.
                if (1 == addModelEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_TIME_SUCCESS);
                    msg.obj = addModelEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_TIME_FAIL);
                    msg.obj = addModelEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                // Network failures are reported under UPDATE_MODEL_TIME_FAIL and shown as a toast,
                // like a rejected update.
                Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_TIME_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

}
