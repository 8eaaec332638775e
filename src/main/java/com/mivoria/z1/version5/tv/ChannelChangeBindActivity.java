/*
 * Lists the user's TV channels for one device and binds the tapped one to the hardware channel
 * number this screen was started with. onCreate sets up the title and requests the list. The
 * request's callback posts 303 with the parsed HouseEntity, or 304 with an error text, to
 * mHandler, and callBackUiThread fills the list on 303. A tap sends the tapped channel's id and
 * the hardwareChannel extra to the bind endpoint. On success (169) the screen posts an
 * EventBusEntity and finishes; otherwise (170) it shows the error.
 */
package com.mivoria.z1.version5.tv;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 有关频道的绑定
 */
public class ChannelChangeBindActivity extends BaseActivity {

    private RecyclerView frequencyChannelRv;
    private ChannelChangeBindAdapter mAdapter;
    /**
     * The list the adapter shows; tap positions index into it to find the channel id, so it has to
     * stay the same list the adapter was built with.
     */
    private List<HouseEntity.DataBean> dataList;
    private TitleView mTitleView;

    /**
     * Reloads the list on any EventBusEntity passed here, as ChannelBindActivity does.
     */
    public void onEventMainThread(EventBusEntity eventBusEntity) {
        getTvChannelList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_change_bind);
        initView();

    }

    private void initView() {
        frequencyChannelRv = (RecyclerView) findViewById(R.id.rv_channel_bind);
        mTitleView = (TitleView) findViewById(R.id.title_frequency_channel);
        mTitleView.setHead("快捷频道");
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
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
        getTvChannelList();
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 169:
                //绑定成功，通知关闭
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                finish();
                break;

            case 170:

                ToastUtil.show(this, (String) msg.obj);
                break;

            // 返回频道列表
            case 303:
                HouseEntity houseEntity = (HouseEntity)msg.obj;
                dataList = houseEntity.getData();
                RecyclerViewNoBugLinearLayoutManager linearLayoutManager =  new RecyclerViewNoBugLinearLayoutManager(this);
                frequencyChannelRv.setLayoutManager(linearLayoutManager);
                // A new adapter is made for each reply, so taps always map onto the dataList set
                // just above.
                mAdapter = new ChannelChangeBindAdapter(this, dataList,false);
                frequencyChannelRv.setAdapter(mAdapter);
                mAdapter.setmOnItemClickListener(new OnRecyclerListener() {
                    @Override
                    public void onClick(View view, int position) {

                        // Row position maps straight to dataList, so the third row binds the id of
                        // the third channel in the reply.
                        tvchannelBind(String.valueOf(dataList.get(position).getId()));

                    }
                    @Override
                    public void onLongClick(RecyclerView.ViewHolder holder, int position) {

                    }
                });
                break;

            case 304:
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }
    private void tvchannelBind(String userChannelId) {

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> param = new HashMap<>();
        // hardwareChannel is the one-based slot string passed in by ChannelBindActivity, such as
        // "3" for its third row.
        param.put("hardwareChannel", getIntent().getExtras().get("hardwareChannel").toString());
        param.put("userChannelId", userChannelId);

        // The slot and channel id go in the param map, while the body is always the literal "{}".
        netWorkUtil.requestPostByAsyBody("tvchannel/bind?",
                param, "{}", new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("tvchannelBind", "ShareDeviceActivity onSuccess()" + result);
                        BaseVersion5Entity receberBean = JSON.parseObject(result, BaseVersion5Entity.class);
                        // Flag 1 means bound and leads to 169; any other flag, or a failed
                        // request, sends a message string as 170 for the toast.
                        if (1 == receberBean.getFlag()) {
                            Message msg = mHandler.obtainMessage(169);
                            msg.obj = receberBean;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = mHandler.obtainMessage(170);
                            msg.obj = receberBean.getMsg();
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFail(String errorString) {
                        Message msg = mHandler.obtainMessage(170);
                        msg.obj = errorString;
                        mHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * 获取频道列表
     */
    private void getTvChannelList() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<>();
        // deviceId comes from the id extra; this request differs from ChannelBindActivity's only
        // in leaving out onlyHardwareBind.
        param.put("deviceId", "" + getIntent().getExtras().get("id").toString());

        netWorkUtil.requestGetByAsy("tvchannel/list?",
                param, new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.i("getTvChannelList", "onSuccess()"+result);
                        HouseEntity houseEntity = JSON.parseObject(result,HouseEntity.class);
                        // Only flag 1 yields 303 with the whole entity; other flags send the
                        // server's msg text as 304.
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
