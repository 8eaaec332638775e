/*
 * Shows a list of device entries and opens AutoDeviceFunctionActivity for the entry that was
 * tapped. getInstance gives a new fragment the list, a type and a support-type string, and also
 * writes them into its arguments. onCreate reads them back from the arguments only when
 * supportType is still null. onCreateView builds an AutoDeviceAdapter over the same list object,
 * so refreshing the adapter shows changes made to that list. Messages sent to the UIHandle reach
 * callBackUiThread, which shows toasts, or refreshes the list and posts a ChooseHomeEvent.
 */
package com.mivoria.z1.version5.auto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity5.AutoDeviceEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AutoDeviceFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private UIHandle mHandler;
    /**
     * Starts empty so that initView's size check has a list even before getInstance or onCreate
     * replaces it.
     */
    private List<AutoDeviceEntity.DataBean> mDatas = new ArrayList<>();
    private LinearLayout cardView_add;
    private TitleView mTitleView;
    private AutoDeviceAdapter mAutoDeviceAdapter;
    private String isScene = "false";
    private View fragView;
    private int timeType;
    /**
     * Forwarded to AutoDeviceFunctionActivity as the supportType extra; onCreate also uses it as
     * the sign that the fields were never filled.
     */
    private String supportType;



    /**
     * datas is shared with the adapter, not copied. type becomes the adapter's timeType (0 shows
     * locations), and typeAll is passed on as the supportType extra. All three are also kept in
     * the arguments (the list as JSON), so a recreated fragment reads them back in onCreate.
     */
    public static AutoDeviceFragment getInstance(List<AutoDeviceEntity.DataBean> datas,int type,String typeAll){
        AutoDeviceFragment mFragment = new AutoDeviceFragment();
        mFragment.mDatas = datas;
        mFragment.timeType = type;
        mFragment.supportType = typeAll;
        Bundle args = new Bundle();
        args.putString("datas", JSON.toJSONString(datas));
        args.putInt("type", type);
        args.putString("typeAll", typeAll);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the system recreated has only its arguments, so supportType is null. A
        // getInstance call with a null typeAll also lands here, and mDatas then becomes a newly
        // parsed list instead of the caller's list.
        if (supportType == null && getArguments() != null) {
            mDatas = JSON.parseArray(getArguments().getString("datas"), AutoDeviceEntity.DataBean.class);
            timeType = getArguments().getInt("type");
            supportType = getArguments().getString("typeAll");
        }
        // Created here so that it is bound to the looper of the thread running onCreate.
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root params are not resolved against a
        // container.
        fragView = View.inflate(getActivity(), R.layout.fragment_time_manager, null);
        initView(fragView);
        return fragView;
    }

    private void initView(View mView) {
        mRecyclerView = ((RecyclerView) mView.findViewById(R.id.recyclerView));
        cardView_add = ((LinearLayout) mView.findViewById(R.id.cardView_add));

        LinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Passes mDatas itself, so the adapter and the click handler below read the same entries
        // by position.
        mAutoDeviceAdapter = new AutoDeviceAdapter(getContext(), mDatas,timeType);
        mRecyclerView.setAdapter(mAutoDeviceAdapter);

        // Checked once, when the view is built: the add card is shown only if the list is empty at
        // that moment.
        if (mDatas.size() != 0) {
            cardView_add.setVisibility(View.GONE);
        } else {
            cardView_add.setVisibility(View.VISIBLE);
        }


        mAutoDeviceAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
            @Override
            public void onClick(View view, int pos, int type) {
                // 100 is the tag the adapter sends for a row tap; any other type is ignored.
                if (type == 100) {
                    Intent intent = new Intent(getContext(), AutoDeviceFunctionActivity.class);
                    // pos is the position captured when the row was bound, read against the same
                    // list the adapter shows.
                    intent.putExtra("gatewayId", mDatas.get(pos).getZiId());
                    intent.putExtra("deviceType", mDatas.get(pos).getDeviceType());
                    intent.putExtra("deviceId", mDatas.get(pos).getId());
                    intent.putExtra("deviceModel", mDatas.get(pos).getDeviceModel());
                    intent.putExtra("deviceName", mDatas.get(pos).getName());
                    intent.putExtra("subType", mDatas.get(pos).getSubType());
                    intent.putExtra("supportType",supportType);
                    intent.putExtra("isAdd", true);
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder viewHolder, int i) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 158:
            case 162:
                ToastUtil.show(getContext(),(String)msg.obj);

                break;
            case 295:
                // An empty string stops here, with no refresh and no event; msg.obj must be a
                // String, because the cast fails otherwise.
                if (((String)msg.obj).isEmpty()){
                    return;
                }
                mAutoDeviceAdapter.notifyDataSetChanged();
                // Other screens listening on the default EventBus receive this event after the
                // list is redrawn.
                EventBus.getDefault().post(new ChooseHomeEvent("10"));
                break;
            case 296:
                ToastUtil.show(getContext(),(String)msg.obj);

                break;


        }

    }


    static class UIHandle extends Handler {
        /**
         * Weak, so that a queued message does not keep a destroyed fragment in memory.
         */
        WeakReference<AutoDeviceFragment> weakReference;

        public UIHandle(AutoDeviceFragment activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The fragment is looked up when the message arrives, not when it was sent.
            AutoDeviceFragment activity = weakReference.get();
            activity.callBackUiThread(msg);
        }
    }

}
