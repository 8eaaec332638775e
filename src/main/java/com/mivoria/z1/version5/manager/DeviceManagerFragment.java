/*
 * Shows one list of scenes or devices, chosen by timeType, with an on/off switch per row, and
 * sends each switch change to the server. getInstance hands in the list and the type, onCreate
 * creates the handler, and onCreateView builds the adapter over that same list. A switch tap flows
 * through the adapter's listener into updateModelTime. The network callback posts a Message to
 * UIHandle, which was created on the main thread and passes the message to callBackUiThread, where
 * error text is shown as a toast.
 */
package com.mivoria.z1.version5.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备管理详细页
 */
public class DeviceManagerFragment extends BaseFragment {
    private TitleView mTitleView;
    private RecyclerView mRecyclerView;
    private DeviceManagerAdapter modelAdapter;//设备管理适配器
    private View fragView;
    private LinearLayout cardView_add;
    private TextView  tv_no_timer;
    /**
     * Created in onCreate, so it already exists when a switch tap first triggers a request.
     */
    private UIHandle mHandler;
    /**
     * getInstance replaces this with the caller's list, and the adapter shares that same
     * reference. It must not be null, because setData calls size() on it.
     */
    private List<TimeSetEntity.DataBean> mDatas = new ArrayList<>();
    private int timeType;
    private String isScene="false";

    /**
     * Sets the list and the type directly on the new instance; timeType 0 means scenes, and any
     * other value means devices.
     */
    public static DeviceManagerFragment getInstance(List<TimeSetEntity.DataBean> dataBeans, int timeType) {
        DeviceManagerFragment newFragment = new DeviceManagerFragment();
        newFragment.mDatas = dataBeans;
        newFragment.timeType = timeType;
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.fragment_time_manager, null);
        initView(fragView);
        return fragView;
    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        cardView_add = (LinearLayout)view.findViewById(R.id.cardView_add);
        tv_no_timer=(TextView)view.findViewById(R.id.tv_no_timer);
        // The default empty-state text is the device wording; onResume replaces it for scene
        // lists.
        tv_no_timer.setText("暂无设备");
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume but only changes anything for scene lists (timeType 0), where the
        // empty-state text becomes the scene wording.
        if(timeType==0){
            isScene="true";
            tv_no_timer.setText("暂无场景");
        }
    }

    /**
     * Dispatches by message code. For 162, 158 and 296, obj is toast text; 295 refreshes the rows
     * and posts ChooseHomeEvent("10") on the EventBus. Other codes are ignored.
     */
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 162:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 295:
                // An empty result string stops here, with no refresh and no event.
                if (((String) msg.obj).isEmpty()){
                    return;
                }
                modelAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new ChooseHomeEvent("10"));
                break;
            case 158:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 296:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
        }
    }

    private void setData() {
        RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        modelAdapter = new DeviceManagerAdapter(getContext(), mDatas,timeType);
        mRecyclerView.setAdapter(modelAdapter);

        // Checked once, when the view is built, against the list as it is at that moment.
        if(mDatas.size()==0){//没数据，显示底部文字提示
            cardView_add.setVisibility(View.VISIBLE);
        }else {
            cardView_add.setVisibility(View.GONE);
        }
        modelAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
            @Override
            public void onClick(View view, int position, int type) {//开关

                // Scenes are identified by model id and devices by device id.
                String modedId="";
                if(timeType==0){
                    modedId=mDatas.get(position).getModelId();
                }else {
                    modedId=mDatas.get(position).getDeviceId();
                }
                // Any type other than 1 is sent as 0.
                if (type ==1) {
                    updateModelTime( modedId,1,mDatas.get(position).getDeviceModel(),mDatas.get(position).getDeviceType());
                } else {

                    updateModelTime(modedId,0,mDatas.get(position).getDeviceModel(),mDatas.get(position).getDeviceType());
                }
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder holder, int position) {

            }
        });

    }

    /**
     * Builds the form for one switch change and posts it, with showFlag carrying type as text. For
     * example, switching a device on sends showFlag "1" with deviceId, deviceModel and deviceType
     * to subset/setShowFlag?, while a scene sends only showFlag and modeId to scene/setShowFlag?.
     */
    private void updateModelTime(final String modedId,final int type,String deviceModel,String deviceType) {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        String url="";
        map.put("showFlag", type + "");
        if(timeType==0){
            map.put("modeId", modedId);
            url="scene/setShowFlag?";
        }else {
            map.put("deviceId", modedId);
            map.put("deviceModel", deviceModel);
            map.put("deviceType", deviceType);
            url="subset/setShowFlag?";
        }

        util.requestPostByAsynewApi(url, map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateModelTime", "ShareDeviceActivity onSuccess()" + result);
                AddModelEntity entity = JSON.parseObject(result, AddModelEntity.class);
                // Only flag 1 counts as success. Any other flag posts code 162 with the server's
                // msg, so it appears as a toast.
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(161);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(162);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Request failures use the same code 162, so the error text also appears as a
                // toast.
                Message message = mHandler.obtainMessage(162);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });

    }

    static class UIHandle extends Handler {
        /**
         * The weak reference lets the fragment be collected while messages are still queued.
         */
        WeakReference<DeviceManagerFragment> weakReference;

        public UIHandle(DeviceManagerFragment fragment) {
            weakReference = new WeakReference<DeviceManagerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Forwards every message to the fragment's callBackUiThread.
            weakReference.get().callBackUiThread(msg);
        }
    }

}
