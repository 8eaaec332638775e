/*
 * Lists one tab's devices in a RecyclerView and, when a row is clicked with type 100, opens
 * TriggerDeviceFunctionActivity. Each instance is built through getInstance, which hands over the
 * device list, the tab index (stored as timeType) and supportType. The start intent combines the
 * clicked device's ids with the main device extras read from the host activity's intent. A
 * weak-referenced UIHandle routes handler messages to callBackUiThread, which refreshes the list
 * or shows a toast.
 */
package com.mivoria.z1.version5.model;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity5.AutoDeviceEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.auto.AutoDeviceAdapter;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TriggerDeviceFragment extends BaseFragment{

    private View fragView;
    private RecyclerView mRecyclerView;
    private AutoDeviceAdapter mAutoDeviceAdapter;
    /**
     * getInstance replaces this empty list with the caller's list object, so the adapter shows
     * that same list.
     */
    private List<AutoDeviceEntity.DataBean> mDatas = new ArrayList<>();
    /**
     * Holds the tab index from TriggerDeviceActivity and is passed to AutoDeviceAdapter.
     */
    private int timeType;
    private String isScene = "false";
    private UIHandle mHandler;
    private TitleView mTitleView;
    private LinearLayout cardView_add;
    private String supportType;

    /**
     * Static and holding only a WeakReference, so queued messages do not keep the fragment
     * strongly reachable.
     */
    static class UIHandle extends Handler {

        WeakReference<TriggerDeviceFragment> weakReference;

        public UIHandle(TriggerDeviceFragment activity) {
            super();
            weakReference = new WeakReference<TriggerDeviceFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

    public static TriggerDeviceFragment getInstance(List<AutoDeviceEntity.DataBean> datas, int timeType, String supportType) {
        TriggerDeviceFragment fragment = new TriggerDeviceFragment();
        // Assigns the list object rather than copying it.
        fragment.mDatas = datas;
        fragment.timeType = timeType;
        fragment.supportType = supportType;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so the handler exists before any view is built.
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
        cardView_add = (LinearLayout) view.findViewById(R.id.cardView_add);

        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter gets mDatas and timeType as set by getInstance, which must run before the
        // view is created.
        mAutoDeviceAdapter = new AutoDeviceAdapter(getContext(), mDatas, timeType);
        mRecyclerView.setAdapter(mAutoDeviceAdapter);
        if (mDatas.size() != 0) {
            cardView_add.setVisibility(View.GONE);
        } else {
            cardView_add.setVisibility(View.GONE);
        }
        mAutoDeviceAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
            @Override
            public void onClick(View v, int positon, int type) {
                // Only type 100 clicks open the function screen; other types do nothing here.
                if (type == 100) {
                    //去添加设备的执行
                    Intent intent = new Intent(getContext(), TriggerDeviceFunctionActivity.class);
                    // The clicked row's ziId, type, id, model and name become the bind or display
                    // extras of the new screen.
                    intent.putExtra("gatewayId", mDatas.get(positon).getZiId());// 网关号
                    intent.putExtra("bindDeviceType", mDatas.get(positon).getDeviceType());
                    intent.putExtra("bindDeviceId", mDatas.get(positon).getId());
                    intent.putExtra("bindDeviceModel", mDatas.get(positon).getDeviceModel());
                    intent.putExtra("deviceName", mDatas.get(positon).getName());
                    intent.putExtra("supportType", supportType);
                    //附带主设备的信息
                    intent.putExtra("deviceId", getActivity().getIntent().getExtras().get("deviceId").toString());
                    intent.putExtra("deviceModel", getActivity().getIntent().getExtras().get("deviceModel").toString());
                    intent.putExtra("deviceType", getActivity().getIntent().getExtras().get("deviceType").toString());
                    intent.putExtra("ziId", getActivity().getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("pushKey", getActivity().getIntent().getExtras().get("pushKey").toString());
                    // Marks the new screen as adding a binding.
                    intent.putExtra("isAdd", true);
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder viewHolder, int position) {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 295:
                // An empty string in code 295 stops early, with no refresh and no ChooseHomeEvent
                // post.
                if (((String) msg.obj).isEmpty()) return;
                mAutoDeviceAdapter.notifyDataSetChanged();
                // After a refresh, ChooseHomeEvent "10" is posted on the default EventBus for any
                // subscribers.
                EventBus.getDefault().post(new ChooseHomeEvent("10"));
                break;
            // Codes 158, 162 and 296 all carry text shown as a toast.
            case 158:
            case 162:
            case 296:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            default:
                break;
        }
    }

}
