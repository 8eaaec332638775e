/*
 * Shows a dialog-style screen that lists safety log entries in groups, one group per distinct
 * value of the first 10 characters of createDate. The entries come in as a serializable list in
 * the "addBeans" extra. initView sends them as a GET_LOG_SUCCESS message, and callBackUiThread
 * sets the alert icon and passes the list to onSuccess. onSuccess merges the list into
 * mDatasRercord, the list of groups given to SafeLogAdapter. DATA_TYPE decides whether onSuccess
 * rebuilds the groups or appends to them, and it is reset to -1 after each non-empty batch.
 */
package com.mivoria.z1.devicea2.safedevice;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entitya2.SafeLogEntity;
import com.mivoria.z1.fragment.message.SafeLogAdapter;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerLoadDataListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FullDialogActivity extends BaseActivity {
    private Toolbar toolbar;
    private ImageView dialog_cancel_ok;
    private LoadMoreRecyclerView mLogRecycler;
    /**
     * Group that onSuccess's grouping loops are currently filling; new entries are added to it.
     */
    private List<SafeLogEntity.DataBean> mDatas;
    private SafeLogAdapter mLogAdapter;
    private boolean isRefresh;
    /**
     * Set by the load-more listener and cleared in onSuccess; while it is true, further load-more
     * callbacks change nothing.
     */
    private boolean isLoadMore;
    /**
     * 1000001 makes onSuccess rebuild every group. Any other value (1000002 after load-more, -1
     * after a batch) makes it append to the existing groups.
     */
    private int DATA_TYPE;
    /**
     * Offset that grows by 20 for each load-more callback that is accepted.
     */
    private int page = 0;
    /**
     * Holds one inner list per createDate prefix, in arrival order. It is given to SafeLogAdapter
     * once and after that is only cleared or added to, never reassigned, before
     * notifyDataSetChanged.
     */
    private List<List<SafeLogEntity.DataBean>> mDatasRercord = new ArrayList<>();
    ImageView iv_alert_color;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog);
        initView();
        // This value makes the next onSuccess rebuild the groups instead of appending to them.
        DATA_TYPE = 1000001;
        initListener();
    }

    /**
     * Any EventBusEntity closes the screen, whatever its text. The close goes as
     * CLOSE_THIS_ACTIVITY through mHandler to callBackUiThread, which calls eixt.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        /**收到通知后关闭界面*/
        Message message = new Message();
        message.what = Constans.CLOSE_THIS_ACTIVITY;
        mHandler.sendMessage(message);
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        dialog_cancel_ok = findViewById(R.id.dialog_cancel_ok);
        mLogRecycler = findViewById(R.id.log_recyclerview);
        iv_alert_color = findViewById(R.id.iv_alert_color);
        RecyclerViewNoBugLinearLayoutManager protectLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        protectLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mLogRecycler.setLayoutManager(protectLayoutManager);
        mDatas = new ArrayList<SafeLogEntity.DataBean>();
        mLogAdapter = new SafeLogAdapter(this, mDatasRercord);
        mLogRecycler.setAdapter(mLogAdapter);
        // Only updates the flags, the page offset and DATA_TYPE, so that the next batch onSuccess
        // handles is appended.
        mLogRecycler.setOnLoadDataListener(new OnRecyclerLoadDataListener() {
            @Override
            public void onLoadMore() {
                if (!isLoadMore) {
                    isLoadMore = true;
                    page += 20;
                    DATA_TYPE = 1000002;
                }
            }
        });
        // The "addBeans" extra is the only source of entries in this class; without it the list
        // stays empty.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("addBeans") != null) {
            List<SafeLogEntity.DataBean> msemList = (List<SafeLogEntity.DataBean>) getIntent().getSerializableExtra("addBeans");
            Message message = mHandler.obtainMessage(Constans.GET_LOG_SUCCESS);
            message.obj = msemList;
            mHandler.sendMessage(message);
        }
    }

    private void initListener() {
        dialog_cancel_ok.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Calls finish on the activity returned by UniKongApp.getActivity(), not directly
                // on this instance.
                UniKongApp.getActivity().finish();
            }
        });
    }

    public void eixt() {
        finish();
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.CLOSE_THIS_ACTIVITY:
                eixt();
                break;
            case Constans.GET_LOG_SUCCESS: {
                if (msg.obj != null) {
                    List<SafeLogEntity.DataBean> msemList1 = (List<SafeLogEntity.DataBean>) msg.obj;
                    for (int i = 0; i < msemList1.size(); i++) {
                        // Types 014, 015 and 016 all set the same alert drawable, and any other
                        // type leaves the icon as it is. The whole list then goes to onSuccess.
                        switch (msemList1.get(i).getDeviceType()) {
                            case "014": {//红外
                                iv_alert_color.setImageResource(R.drawable.icon_popup_alert);
                                break;
                            }

                            case "015": {//门磁
                                iv_alert_color.setImageResource(R.drawable.icon_popup_alert);
                                break;
                            }
                            case "016": {//燃气
                                iv_alert_color.setImageResource(R.drawable.icon_popup_alert);
                                break;
                            }
                        }
                    }
                    onSuccess((List<SafeLogEntity.DataBean>) msg.obj);
                }
                break;
            }
        }


    }

    /**
     * First drops incoming entries whose id already appears in a displayed group. If any remain
     * and either nothing is shown yet or the first incoming id differs from the first shown id, it
     * rebuilds or appends according to DATA_TYPE and then notifies the adapter. A batch left empty
     * by the id filter changes nothing, the flags included.
     */
    private void onSuccess(List<SafeLogEntity.DataBean> msemList) {

        for (int i = 0; i < mDatasRercord.size(); i++) {
            for (int j = 0; j < mDatasRercord.get(i).size(); j++) {
                String id = mDatasRercord.get(i).get(j).getId();
                for (int k = 0; k < msemList.size(); k++) {
                    if (msemList.get(k).getId().equals(id)) {
                        msemList.remove(msemList.get(k));
                    }
                }
            }

        }

        if (msemList.size() > 0) {
            // The grouping key is the first 10 characters of createDate, so each createDate must
            // be at least 10 characters long.
            String time = msemList.get(0).getCreateDate().substring(0, 10);
            if (mDatasRercord.size() == 0 || (mDatasRercord.size() > 0 && mDatasRercord.get(0) != null && msemList != null && msemList.size() > 0 && !msemList.get(0).getId().equals(mDatasRercord.get(0).get(0).getId()))) {
                if (DATA_TYPE == 1000001) {
                    isRefresh = false;
                    mDatas = new ArrayList<SafeLogEntity.DataBean>();
                    mDatasRercord.clear();

                    // Example: keys A, A, B. Indexes 0 and 1 fill mDatas with [e0, e1]. At index 2
                    // the key changes, so [e0, e1] is stored and mDatas becomes [e2], which the
                    // last-index check stores. The result is [[e0, e1], [e2]].
                    for (int i = 0; i < msemList.size(); i++) {
                        if (msemList.get(i).getCreateDate().substring(0, 10).toString().equals(time)) {
                            mDatas.add(msemList.get(i));
                        } else {
                            time = msemList.get(i).getCreateDate().substring(0, 10).toString();
                            mDatasRercord.add(mDatas);
                            mDatas = new ArrayList<SafeLogEntity.DataBean>();
                            mDatas.add(msemList.get(i));
                        }
                        // mDatas can hold as many entries as the batch only at the last index,
                        // when every entry shares one key. The else-if handles the last index in
                        // the other case, so the final group is stored exactly once.
                        if (mDatas.size() == msemList.size()) {
                            mDatasRercord.add(mDatas);
                        } else if (i == msemList.size() - 1) {
                            mDatasRercord.add(mDatas);
                        }


                    }

                } else {
                    // This branch is taken for every DATA_TYPE other than 1000001, -1 included.
                    isLoadMore = false;
                    // If the open group ends with the batch's first key, entries go straight into
                    // that list. After a rebuild, that list is also the last element of
                    // mDatasRercord, so the group grows in place.
                    if (mDatas != null && mDatas.get(mDatas.size() - 1).getCreateDate().substring(0, 10).equals(time)) {
                        for (int i = 0; i < msemList.size(); i++) {
                            if (msemList.get(i).getCreateDate().substring(0, 10).toString().equals(time)) {
                                mDatas.add(msemList.get(i));
                            } else {
                                time = msemList.get(i).getCreateDate().substring(0, 10).toString();
                                mDatasRercord.add(mDatas);
                                mDatas = new ArrayList<SafeLogEntity.DataBean>();
                                mDatas.add(msemList.get(i));
                            }
                        }
                    } else {
                        // Otherwise a fresh group is started. It and each later group are stored
                        // in mDatasRercord when the next key change is seen.
                        mDatas = new ArrayList<SafeLogEntity.DataBean>();
                        for (int i = 0; i < msemList.size(); i++) {
                            if (msemList.get(i).getCreateDate().substring(0, 10).toString().equals(time)) {
                                mDatas.add(msemList.get(i));
                            } else {
                                time = msemList.get(i).getCreateDate().substring(0, 10).toString();
                                mDatasRercord.add(mDatas);
                                mDatas = new ArrayList<SafeLogEntity.DataBean>();
                                mDatas.add(msemList.get(i));
                            }
                        }
                    }

                }
                mLogAdapter.notifyDataSetChanged();
            }
            // Reset after every non-empty batch, even when the id check skipped the merge. The
            // next batch therefore appends unless DATA_TYPE is set back to 1000001.
            isRefresh = false;
            isLoadMore = false;
            DATA_TYPE = -1;

        }

    }

}
