/*
 * Shows one list of timers, either scene timers or device timers as set by timeType, and lets the
 * user open an entry in an editor or switch it on or off. The list given to getInstance backs the
 * adapter directly, so rows removed here are removed from the caller's list object too. Row taps
 * come through the listener set in setData: type 100 starts an editor screen chosen by timeType,
 * and other types call updateModelTime. updateModelTime posts to the server and sends the reply
 * through UIHandle, so callBackUiThread runs on the thread that created the fragment. onCreate
 * must run before any request so mHandler exists, and onResume fixes the isScene value that each
 * request carries.
 */
package com.mivoria.z1.version5.time;

import android.content.Intent;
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
import com.mivoria.z1.homemanage.TimeSetting4Activity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.childdevice.SwitcherTimeActivity;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimeManagerFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private LinearLayout cardView_add;
    private TitleView mTitleView;
    private View fragView;
    private UIHandle mHandler;
    private int timeType;  //0 场景 1 设备
    private TimeManagerAdapter modelAdapter;
    private TextView tv_no_timer;
    private List<TimeSetEntity.DataBean> mDatas=new ArrayList<>();
    private String isScene="false";  //是否是场景 true 为场景定时
    /**
     * Keeps the list by reference and sets the fields directly. Both must be set before the view
     * is created, because initView builds the adapter from them at once.
     */
    public static TimeManagerFragment getInstance(List<TimeSetEntity.DataBean> list,int timeType){
        TimeManagerFragment timeFragment = new TimeManagerFragment();
        timeFragment.mDatas=list;
        timeFragment.timeType=timeType;
        return timeFragment;
    }
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A Handler made with the no-argument constructor is bound to the looper of the calling
        // thread, the main thread for fragment callbacks, so network replies posted to it are
        // handled there.
        mHandler = new UIHandle(this);
    }
    /**
     * 提供由Fragment的容器为其Fragment绘制用户界面的显示。
     * 若Fragment没有用户界面，就返回null，如果放回了一个View实例，那该View必须可见
     * @param layoutInflater 创建用户界面的视图
     * @param viewGroup 父容器
     * @param savedInstanceState 保存的参数
     * @return Fragment的界面
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.fragment_time_manager, null);
        // initView also runs setData, so the list and its click handling are ready before the view
        // is returned.
        initView(fragView);
        return fragView;
    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        cardView_add = (LinearLayout) view.findViewById(R.id.cardView_add);
        tv_no_timer = (TextView) view.findViewById(R.id.tv_no_timer);
        // The empty-state text is set here in code rather than taken from the layout.
        tv_no_timer.setText("暂无定时");
        setData();
    }
    @Override
    public void onResume() {
        super.onResume();
        //判断是否是场景定时 与设备定时区分操作参数
        if (timeType==0){
            // Only scene lists switch the flag to "true". The field starts as "false" and is never
            // set back, so device lists send "false" with every toggle.
            isScene = "true";
        }
    }

    public void callBackUiThread(Message message) {
        switch (message.what) {
            // An empty id string in the reply ends handling here. Otherwise the list is redrawn
            // and a ChooseHomeEvent with "10" is posted on the default EventBus for any
            // subscriber.
            case 295:
                String modelId = (String) message.obj;
                if (modelId.isEmpty()) {
                    return;
                }
                modelAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new ChooseHomeEvent("10"));
                break;
            // These three codes share one path: obj is read as a string and shown as a toast. For
            // UPDATE_MODEL_TIME_FAIL from updateModelTime, that string is the server's msg or the
            // network error text.
            case 296:
            case 158:
            case Constans.UPDATE_MODEL_TIME_FAIL:
                String resultMsg = (String) message.obj;
                ToastUtil.show(getContext(), resultMsg);
                break;
        }
    }

    private void setData() {
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        modelAdapter=new TimeManagerAdapter(getContext(),mDatas,timeType);
        mRecyclerView.setAdapter(modelAdapter);
        // The add card is shown only when the list starts empty. This is decided once, when the
        // view is built, and is not checked again after rows are removed.
        if (mDatas.size()!=0){
            cardView_add.setVisibility(View.GONE);
        }else{
            cardView_add.setVisibility(View.VISIBLE);
        }
        modelAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
            @Override
            public void onClick(View view, int position, int viewType) {
                // viewType 100 opens an editor. Any other type is a switch, where 1 means on and
                // every other value means off.
                if (viewType == 100) {
                   switch (timeType){
                       case 0:
                           //场景定时
                           Intent timeSettingActivity4 = new Intent(getContext(), TimeSetting4Activity.class);
                           timeSettingActivity4.putExtra("model", "1");
                           //id 为空时 isAdd 为 false
                           if (mDatas.get(position).getId().isEmpty()) {
                               timeSettingActivity4.putExtra("isAdd", false);

                           } else {
                               timeSettingActivity4.putExtra("isAdd", true);
                           }
                           timeSettingActivity4.putExtra("modelId", mDatas.get(position).getModelId());
                           timeSettingActivity4.putExtra("timeId", mDatas.get(position).getId());
                           timeSettingActivity4.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                           timeSettingActivity4.putExtra("execType", mDatas.get(position).getExecType());
                           timeSettingActivity4.putExtra("groupId", mDatas.get(position).getGroupId());
                           timeSettingActivity4.putExtra("ziId", mDatas.get(position).getZiId());
                           // Passes the whole row as well as its separate fields. The cast fails
                           // at run time unless DataBean implements Serializable.
                           timeSettingActivity4.putExtra("mObjEntity", (Serializable) mDatas.get(position));
                           // The scene editor is started for a result with request code 1012,
                           // while the device editor below is started without one.
                           startActivityForResult(timeSettingActivity4,1012);
                           break;
                       case 1:
                           //设备定时
                           Intent intent = new Intent(getContext(), SwitcherTimeActivity.class);
                           // The device editor receives only the subdevice id, the device id and
                           // the device type, not the timer id.
                           intent.putExtra("ziId", mDatas.get(position).getZiId());
                           intent.putExtra("id", mDatas.get(position).getDeviceId());
                           intent.putExtra("deviceType", mDatas.get(position).getDeviceType());
                           startActivity(intent);
                           break;
                   }
                } else if (viewType == 1) {
                    //开
                    updateModelTime(mDatas.get(position).getId(), 1,mDatas.get(position).getCmdType());
                } else  {
                    //关
                    updateModelTime(mDatas.get(position).getId(), 0,mDatas.get(position).getCmdType());
                    // The row is dropped as soon as the request is sent, not when the reply
                    // arrives. Later rows shift up one position, and the list is redrawn at once.
                    mDatas.remove(position);
                    modelAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder viewHolder, int position) {

            }
        });
    }



    /**
     * Sends a form map with the timer id, the saved houseId, openFlag as "0" or "1", isScene and
     * cmdType. For example, switching on a scene timer sends openFlag "1" and isScene "true". A
     * reply with flag 1 becomes UPDATE_MODEL_TIME_SUCCESS carrying the parsed entity, and any
     * other flag or a network failure becomes UPDATE_MODEL_TIME_FAIL carrying a message string.
     */
    private void updateModelTime(String id, int openFlag,String cmdType) {
        NetWorkUtil timeUtil = NetWorkUtil.instans();
        HashMap<String, String> timeMap = new HashMap<>();
        timeMap.put("id", id);
        timeMap.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        timeMap.put("openFlag", String.valueOf(openFlag));
        timeMap.put("isScene", isScene);
        timeMap.put("cmdType",cmdType);
        timeUtil.requestPostByAsynewApi("timeManager/updateOpenFlag?", timeMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateModelTime", "ShareDeviceActivity onSuccess()" + result);
                // The whole reply is parsed with fastjson before its flag is checked.
                AddModelEntity modelIdEntity = JSON.parseObject(result, AddModelEntity.class);
                if (1 == modelIdEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_TIME_SUCCESS);
                    msg.obj = modelIdEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_TIME_FAIL);
                    msg.obj = modelIdEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_TIME_FAIL);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);

            }
        });
    }


    /**
     * Holds the fragment through a WeakReference, so a pending reply does not keep the fragment
     * object reachable.
     */
    static class UIHandle extends Handler{
        WeakReference<TimeManagerFragment> weakReference;
        public UIHandle(TimeManagerFragment fragment) {
            this.weakReference = new WeakReference<TimeManagerFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

}
