/*
 * Lets the user view and edit voice aliases for one scene and its executions. On start it queries
 * the scene named by the modelId extra in the house stored in preferences. It then fills mDatas
 * with the response entries followed by one row per execution of the first entry. Tapping a row
 * opens a rename dialog, and the clear button asks for confirmation; both send a setAlias request.
 * Request callbacks only post codes to mHandler, and the matching cases in callBackUiThread update
 * mDatas and notify the adapter.
 */
package com.mivoria.z1.version5.scene;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.NewSceneEntity;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModelOtherNameActivity extends BaseActivity {

    private TitleView mtTitleView;

    private RecyclerView mRecyclerView;

    private OtherNameAdapter modelAdapter;

    /**
     * Rows shown in the list: the response entries first, then the synthesized execution rows;
     * cleared and refilled in place on each successful query.
     */
    private List<NewSceneEntity.DataBean> mDatas = new ArrayList<>();

    private Button clearButton, bt_sure;

    private TextView setTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_name);

        initView();

        setData();
    }

    private void initView() {
        setTv = (TextView) findViewById(R.id.tv_set_model);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        clearButton = (Button) findViewById(R.id.bt_start_config);
        bt_sure = (Button) findViewById(R.id.bt_sure);

        mtTitleView = (TitleView) findViewById(R.id.title_other_name);
        mtTitleView.setHead("设置音箱语音别名");
        mtTitleView.setTitleListener(new OnTitleItemClickListener() {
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
        clearButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(ModelOtherNameActivity.this, new Callback() {
                    @Override
                    public void callback(int confirm) {
                        if (confirm == 1) {
                            //清除全部
                            clearAll();
                        }
                    }
                });
                dialog.setContent("是否清除场景别名？");
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
        bt_sure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        findTimeAndExecList();
    }

    private void clearAll() {
        // With no rows there is no model id to send, so nothing is requested.
        if (mDatas.isEmpty()) {
            return;
        }
        // Position -1 makes updateModelTime add batchFlag and leave ziId out, and the empty alias
        // later tells case 161 to blank every row.
        updateModelTime(mDatas.get(0).getModelId(), -1, "", "", "");
    }

    private void setData() {
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        modelAdapter = new OtherNameAdapter(this, mDatas, 0);
        mRecyclerView.setAdapter(modelAdapter);
        modelAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
            @Override
            public void onClick(View view, int position, int type) {
                //*********修改别名********
                String modelId = mDatas.get(position).getModelId();
                RenameNameDialog dialog = new RenameNameDialog(ModelOtherNameActivity.this, new Callback1() {
                    @Override
                    public void callback(int submit, String name) {
                        if (submit == 1) {
                            // Blank or whitespace-only names are refused here, which keeps a
                            // non-empty alias as the sign of a single-row update in case 161.
                            if (TextUtils.isEmpty(name.trim())) {
                                ToastUtil.show(ModelOtherNameActivity.this, "别名不能为空");
                                return;
                            }
                            // Each row sends its own groupId and ziId with the model id, plus its
                            // list position so the result can update that row.
                            updateModelTime(modelId, position, mDatas.get(position).getGroupId(), name, mDatas.get(position).getZiId());
                        }
                    }
                });
                dialog.setMaxEms(8);
                dialog.setHintName("");
                dialog.setOldName(mDatas.get(position).getModeAlias());
                dialog.setContent("设置情景别名");
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.save);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder holder, int position) {
            }

        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.SELECT_MODEL_TIME_SUCCESS:
                NewSceneEntity newSceneEntity = (NewSceneEntity) msg.obj;
                // The first entry supplies the heading, and get(0) is used here and below, so the
                // response must hold at least one entry.
                if (newSceneEntity.getData().get(0) != null) {
                    String modelName = newSceneEntity.getData().get(0).getModelName();
                    setTv.setText(modelName + "别名设置");
                }
                mDatas.clear();
                mDatas.addAll(newSceneEntity.getData());
                // Executions are read from the first entry only; e.g. one entry with three
                // executions gives four rows, the entry at index 0 and the executions at 1 to 3.
                if (newSceneEntity.getData().get(0).getModeExecs() != null) {
                    List<NewSceneEntity.DataBean.ModeExecsBean> execList = newSceneEntity.getData().get(0).getModeExecs();
                    if (execList.size() != 0) {
                        for (int i = 0; i < execList.size(); i++) {
                            NewSceneEntity.DataBean dataBean = new NewSceneEntity.DataBean();
                            dataBean.setExecType(execList.get(i).getExecType());
                            dataBean.setGatewayAddressName(execList.get(i).getGatewayAddressName());
                            dataBean.setGroupId(execList.get(i).getGroupId());
                            dataBean.setName(execList.get(i).getName());
                            dataBean.setGatewayName(execList.get(i).getGatewayName());
                            dataBean.setModeAlias(execList.get(i).getModeAlias());
                            dataBean.setZiId(execList.get(i).getZiId());
                            // Execution rows carry no model id of their own, so they take row 0's,
                            // which updateModelTime sends as modeId.
                            dataBean.setModelId(mDatas.get(0).getModelId());
                            mDatas.add(dataBean);
                        }
                    }
                }

                modelAdapter.notifyDataSetChanged();
                break;
            case Constans.SELECT_MODEL_TIME_FAIL:
            // Query failures and alias failures share this case; obj holds the server message or
            // the error text.
            case 162:
                String result3 = (String) msg.obj;
                ToastUtil.show(this, result3);
                break;
            case 161:
                String aliasName = (String) msg.obj;
                int poisition = msg.arg1;

                // An empty alias only comes from clearAll, so every row is blanked; otherwise arg1
                // is the renamed row and only it changes locally, without a new query.
                if (aliasName.isEmpty()) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        mDatas.get(i).setModeAlias("");
                    }
                } else {
                    mDatas.get(poisition).setModeAlias(aliasName);
                }
                modelAdapter.notifyDataSetChanged();
                break;
        }
    }

    //修改别名
    private void updateModelTime(final String modelId, final int position, String groupId, final String modeAlias, String ziId) {
        // ziId is sent only when non-empty and must not be null; batchFlag is added only for
        // position -1, the clear-all case.
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> strParams = new HashMap<String, String>();
        strParams.put("modeId", modelId);
        strParams.put("groupId", groupId);
        strParams.put("modeAlias", modeAlias);
        if (!ziId.isEmpty()) {
            strParams.put("ziId", ziId);
        }
        if (position == -1) {
            strParams.put("batchFlag", "true");
        }
        mNetWorkUtil.requestPostByAsynewApi("scene/setAlias?", strParams, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateModelTime", "ShareDeviceActivity onSuccess()" + result);
                AddModelEntity msg = JSON.parseObject(result, AddModelEntity.class);
                // Flag 1 counts as success; the alias and position ride along in obj and arg1 so
                // case 161 can apply them without reading the row again.
                if (1 == msg.getFlag()) {
                    Message msg2 = mHandler.obtainMessage(161);
                    msg2.obj = modeAlias;
                    msg2.arg1 = position;
                    mHandler.sendMessage(msg2);
                } else {
                    // Otherwise the server's msg text is shown through case 162, the same path as
                    // transport errors below.
                    Message msg3 = mHandler.obtainMessage(162);
                    msg3.obj = msg.getMsg();
                    mHandler.sendMessage(msg3);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg1 = mHandler.obtainMessage(162);
                msg1.obj = error;
                mHandler.sendMessage(msg1);
            }
        });
    }

    // 执行查询情景 findTimeAndExecList
    private void findTimeAndExecList() {
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> strParams = new HashMap<String, String>();

        // Resets the shared home index to 0 when it points past the home list, so code indexing
        // Constans.homeListEntity.getData() with it, such as the title update in
        // MainSceneFragment, stays in range.
        if (Constans.homeListEntity != null && Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
            Constans.deviceNumListPosition = 0;
        }
        // The query is sent only when the stored houseId is non-null; otherwise no request goes
        // out and the list stays as it was.
        if (SharedpreferencesUtil.get("houseId", "") != null) {
            strParams.put("houseId", SharedpreferencesUtil.get("houseId", ""));
            strParams.put("isCustom", "1");
            // The modelId extra is required; a missing value throws here.
            strParams.put("modelId", getIntent().getExtras().get("modelId").toString());

            mNetWorkUtil.requestGetByAsy("scene/houseScene/findTimeAndExecList?", strParams, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    ToastUtil.i("findTimeAndExecList", result);
                    NewSceneEntity msg = JSON.parseObject(result, NewSceneEntity.class);
                    // Success hands the whole parsed entity to SELECT_MODEL_TIME_SUCCESS; failures
                    // pass only the message text.
                    if (1 == msg.getFlag()) {//请求成功
                        Message msg2 = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_SUCCESS);
                        msg2.obj = msg;
                        mHandler.sendMessage(msg2);
                    } else {//请求异常
                        Message msg3 = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                        msg3.obj = msg.getMsg();
                        mHandler.sendMessage(msg3);
                    }
                }

                @Override
                public void onFail(String error) {
                    Message msg1 = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                    msg1.obj = error;
                    mHandler.sendMessage(msg1);
                }
            });
        }
    }
}
