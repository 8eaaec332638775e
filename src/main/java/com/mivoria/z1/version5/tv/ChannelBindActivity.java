/*
 * Shows a TV device's hardware channel slots and which channel is bound to each, and opens
 * ChannelChangeBindActivity to rebind a slot. onCreate sets up the title bar and calls
 * getTvChannelList. That request's callback only posts a message to mHandler. callBackUiThread
 * builds the list on code 303 or shows a toast with the error text. The device id, model and ziId
 * come from this activity's launch intent extras, and both the request and the row click handler
 * read them.
 */
package com.mivoria.z1.version5.tv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;
import java.util.List;

/**
 * 有关频道的绑定
 */
public class ChannelBindActivity extends BaseActivity {

    private RecyclerView frequencyChannelRv;
    private TitleView mTitleView;
    /**
     * Channels last returned by the server, replaced on every successful reload; the adapter
     * matches rows to them by bindHardwareChannel, not by position.
     */
    private List<HouseEntity.DataBean> dataList;
    private ChannelBindAdapter mAdapter;

    /**
     * Any EventBusEntity passed here, whatever it carries, triggers a fresh list request;
     * ChannelChangeBindActivity posts one after a successful bind, so the slots can show the new
     * binding.
     */
    public void onEventMainThread(EventBusEntity eventBusEntity) {
        getTvChannelList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_bind);
        initView();

    }

    private void initView() {
        frequencyChannelRv = (RecyclerView) findViewById(R.id.rv_channel_bind);
        mTitleView = (TitleView) findViewById(R.id.title_frequency_channel);
        mTitleView.setHead("频道设置");
        mTitleView.clearBackGroud();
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
            }
        });
        // The list is requested once at start-up; later reloads come only through
        // onEventMainThread.
        getTvChannelList();
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {

            // 返回频道列表
            case 303:
                HouseEntity houseEntity = (HouseEntity)msg.obj;
                dataList = houseEntity.getData();
                // Each 303 reply builds a new layout manager and adapter over the fresh list
                // instead of updating the old adapter, so the click listener below is set again
                // every time.
                RecyclerViewNoBugLinearLayoutManager linearLayoutManager =  new RecyclerViewNoBugLinearLayoutManager(this);
                frequencyChannelRv.setLayoutManager(linearLayoutManager);
                mAdapter = new ChannelBindAdapter(this, dataList,false);
                frequencyChannelRv.setAdapter(mAdapter);
                mAdapter.setmOnItemClickListener(new OnRecyclerListener() {
                    @Override
                    public void onClick(View view, int position) {

                        Intent intent = new Intent(ChannelBindActivity.this, ChannelChangeBindActivity.class);
                        // Rows are zero-based but hardware channels start at 1, so tapping the
                        // third row sends "3".
                        intent.putExtra("hardwareChannel",String.valueOf(position+1));
                        // ziId, id and deviceModel are passed on from this activity's own extras;
                        // ChannelChangeBindActivity reads id for its list request and
                        // hardwareChannel for the bind.
                        intent.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("nameTag","");
                        intent.putExtra("id",getIntent().getExtras().get("id").toString());
                        intent.putExtra("deviceModel",getIntent().getExtras().get("deviceModel").toString());
                        intent.putExtra("deviceType","");
                        startActivity(intent);

                    }
                    @Override
                    public void onLongClick(RecyclerView.ViewHolder holder, int position) {

                    }
                });
                break;

            // Both codes carry a plain message string in obj, shown as a toast; 304 comes from a
            // failed request or from a reply whose flag is not 1.
            case 304:
            case 170:
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }
    /**
     * 获取频道列表
     */
    private void getTvChannelList() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<>();
        // deviceId is the id extra this activity was started with.
        param.put("deviceId", "" + getIntent().getExtras().get("id").toString());
        // onlyHardwareBind is sent as "true" here; the list request in ChannelChangeBindActivity
        // leaves it out.
        param.put("onlyHardwareBind", "true");
        netWorkUtil.requestGetByAsy("tvchannel/list?",
                param, new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.i("getTvChannelList", "onSuccess()"+result);
                        HouseEntity houseEntity = JSON.parseObject(result,HouseEntity.class);
                        // Only flag 1 counts as success; any other flag sends the server's msg
                        // text as 304, the same code used when the request itself fails.
                        if (1 == houseEntity.getFlag()) {
                            Message msg = mHandler.obtainMessage(303);
                            msg.obj = houseEntity;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = mHandler.obtainMessage(304);
                            msg.obj = houseEntity.getMsg();
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFail(String errorString) {
                        Message msg = mHandler.obtainMessage(304);
                        msg.obj = errorString;
                        mHandler.sendMessage(msg);
                    }
                });
    }
}
