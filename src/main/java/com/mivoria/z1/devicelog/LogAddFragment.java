/*
 * Shows a device's log records in a load-more list, grouped into day buckets keyed by the first
 * ten characters of each record's createDate. getListMessage fetches one page asynchronously, and
 * its callbacks post the parsed records or the error text to UIHandle, which runs callBackUiThread
 * on the main thread only while the fragment is attached. onSuccess merges each page into
 * mDatasRercord, the list passed to LogAdapter, as a list of per-day lists, then calls
 * notifyDataSetChanged. The fields page, isLoadMore and DATA_TYPE are shared by the scroll
 * listener, the handler and onSuccess, and onSuccess resets the last two after every page it
 * handles.
 */
package com.mivoria.z1.devicelog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnRecyclerLoadDataListener;
import com.mivoria.z1.mine.mydevice.DeviceLogEntity;
import com.mivoria.z1.mine.mydevice.LogAdapter;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.LoadMoreRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LogAddFragment extends BaseFragment {
    private View view;
    /**
     * 1-based number of the page last requested; it is incremented before a load-more request and
     * stepped back if that request fails.
     */
    private int page = 1;
    /**
     * True while a load-more request is in flight, so further onLoadMore calls are ignored until a
     * result or error arrives.
     */
    private boolean isLoadMore;
    private boolean isRefresh;
    /**
     * Tells onSuccess how to merge the next page; it is set to -1 once a page is handled, and
     * onSuccess treats any value other than 1000001 as appending.
     */
    private int DATA_TYPE;
    private LoadMoreRecyclerView mLogRecycler;
    /**
     * Day bucket currently being filled; after a page it is usually also the last element of
     * mDatasRercord, so adding to it extends that day in place.
     */
    private List<DeviceLogEntity.DataBean.RecordsBean> mDatas;
    private LogAdapter mLogAdapter;
    private RelativeLayout mNoRecord;
    private UIHandle mHandler;
    /**
     * Each inner list holds consecutive records that share a day key, in the order the server
     * returned them.
     */
    private List<List<DeviceLogEntity.DataBean.RecordsBean>> mDatasRercord = new ArrayList<>();// 日志有序主页面存储区域
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView, so the first request's callbacks always have a handler to
        // post to.
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_state_log, container, false);
        initView(view);
        initListener();
        // 获取设备日志信息（1000001 为刷新，1000002 为加载更多）
        DATA_TYPE = 1000001;
        // A request is made only when a connection is reported; offline, the list stays empty.
        loadListViewData(page);
        return view;
    }

    private void loadListViewData(int mPage) {
        if (DensityUtil.isNetworkConnected(getContext())) {
            getListMessage(mPage);
        }
    }

    private void initListener() {

    }

    private void initView(View view) {
        mLogRecycler = (LoadMoreRecyclerView) view.findViewById(R.id.log_recyclerview);
        RecyclerViewNoBugLinearLayoutManager layoutManager=
                new RecyclerViewNoBugLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLogRecycler.setLayoutManager(layoutManager);
        mDatas = new ArrayList<>();
        // The adapter is given mDatasRercord itself, so onSuccess mutates that list in place and
        // never replaces it.
        mLogAdapter = new LogAdapter(getContext(), mDatasRercord);
        mNoRecord = (RelativeLayout) view.findViewById(R.id.ll_no_record);
        mLogRecycler.setAdapter(mLogAdapter);
        mLogRecycler.setOnLoadDataListener(new OnRecyclerLoadDataListener() {

            @Override
            public void onLoadMore() {
                // Without this guard the scroll listener could advance page several times before
                // the previous page returns.
                if (!isLoadMore) {
                    isLoadMore = true;
                    page++;
                    DATA_TYPE = 1000002;
                    getListMessage(page);
                }
            }

        });

    }
    /**
     * Holds the fragment weakly so a pending network reply does not keep it reachable; messages
     * for a collected or detached fragment are dropped.
     */
    private static class UIHandle extends Handler {

        WeakReference<LogAddFragment> weakReference;

        public UIHandle(LogAddFragment entryService) {
            weakReference = new WeakReference<LogAddFragment>(entryService);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            LogAddFragment fragment = weakReference.get();
            // The isAdded check keeps getContext and the adapter from being used after the
            // fragment has left its activity.
            if (fragment != null && fragment.isAdded()) {
                fragment.callBackUiThread(message);
            }
        }
    }
    /**
     * GET_LOG_SUCCESS carries the page's records in obj and the server total in arg1; the failure
     * code carries error text in obj.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.GET_LOG_SUCCESS: // 获取设备日志数据
                int total = msg.arg1;
                // arg1 is compared with page, so it is treated as a page count: with a total of 3,
                // a request for page 4 ends here. A null record list is treated the same way, and
                // isLoadMore is cleared so scrolling can ask again.
                if (msg.obj != null && page <= total) {
                    onSuccess((List<DeviceLogEntity.DataBean.RecordsBean>) msg.obj);
                } else {
                    Toast.makeText(getContext(), "我是有底线的", Toast.LENGTH_LONG).show();
                    isLoadMore = false;
                }
                break;
            case Constans.TRUNCATE_LISTINFO_FAIL:
                String errorMsg = (String) msg.obj;
                // Only a load-more failure rolls back page, so the next scroll retries the same
                // page; a failed first load leaves page at 1.
                if (isLoadMore) {
                    isLoadMore = false;
                    page--;
                }
                ToastUtil.show(getContext(),errorMsg);
                break;
            // Empties the grouped list and redraws it; no request is made here.
            case Constans.TRUNCATE_LISTINFO_SUCCESS: // 清除设备日志数据

                mDatasRercord.clear();
                mLogAdapter.notifyDataSetChanged();
                break;
        }
    }
    /**
     * Requests one page of 20 records, taking the house id from shared preferences with "" as the
     * fallback and ziId from the host activity's intent. The intent must carry a ziId extra,
     * because toString on a missing extra throws.
     */
    private void getListMessage(int mPage) {
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("page", mPage + "");
        map.put("ziId", getActivity().getIntent().getExtras().get("ziId").toString());
        map.put("limit", "20");
        // The callbacks only build Messages and post them to mHandler; all list and view work
        // happens in callBackUiThread.
        NetWorkUtil.instans().requestGetByAsy("device/log/page?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                DeviceLogEntity deviceLogEntity = JSON.parseObject(result, DeviceLogEntity.class);
                // A flag of 1 means success; any other flag sends the server's msg through the
                // same failure code as a network error.
                if (1 == deviceLogEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.GET_LOG_SUCCESS);
                    message.obj = deviceLogEntity.getData().getRecords();
                    message.arg1 = deviceLogEntity.getData().getTotal();
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.TRUNCATE_LISTINFO_FAIL);
                    message.obj = deviceLogEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(Constans.TRUNCATE_LISTINFO_FAIL);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }
    /**
     * Merges one page into mDatasRercord. It first drops incoming records whose id is already
     * shown. If records remain and the first new id differs from the first shown one, it either
     * rebuilds every bucket (DATA_TYPE 1000001) or appends to the existing ones.
     */
    private void onSuccess(List<DeviceLogEntity.DataBean.RecordsBean> records) {

        // 比对已显示得数据，重复的记录被删除
        for (int i = 0; i < mDatasRercord.size(); i++) {
            for (int j = 0; j < mDatasRercord.get(i).size(); j++) {
                String idLast = mDatasRercord.get(i).get(j).getId();
                // Each shown id is checked against the incoming page, and matching records are
                // removed from that page, so overlapping pages add only records not yet shown.
                for (int k = 0; k < records.size(); k++) {
                    if (records.get(k).getId().equals(idLast)) {
                        records.remove(records.get(k));
                    }
                }
            }
        }
        if (records.size() > 0) {
            // tmp is the running day key; createDate must be at least ten characters long for
            // substring(0, 10).
            String tmp = records.get(0).getCreateDate().substring(0, 10);

            // The merge runs when nothing is shown yet, or when the first remaining record is not
            // the first shown record; a page whose head matches the current head is ignored.
            if (mDatasRercord.size() == 0
                    || (mDatasRercord.get(0) != null
                    && records != null && records.size() > 0
                    && (!records.get(0).getId().equals(mDatasRercord.get(0).get(0).getId())))) {
                // Refresh rebuilds from scratch: a bucket closes whenever the day key changes. For
                // example, keys A, A, B give [[r0, r1], [r2]].
                if (DATA_TYPE == 1000001) {

                    isRefresh = false;
                    mDatas = new ArrayList<>();
                    mDatasRercord.clear();
                    for (int i = 0; i < records.size(); i++) {
                        if (records.get(i).getCreateDate().substring(0, 10).toString().equals(tmp)) {
                            mDatas.add(records.get(i));
                        } else {
                            tmp = records.get(i).getCreateDate().substring(0, 10).toString();

                            mDatasRercord.add(mDatas);
                            mDatas = new ArrayList<>();
                            mDatas.add(records.get(i));

                        }
                        // Closes the final bucket exactly once: if every record landed in one
                        // bucket, its size reaches records.size() on the last pass; otherwise the
                        // last index adds it.
                        if (mDatas.size() == records.size()) {
                            mDatasRercord.add(mDatas);
                        } else {
                            if (i == records.size() - 1) {
                                mDatasRercord.add(mDatas);
                            }
                        }
                    }


                } else {
                    isLoadMore = false;
                    // If the open bucket's last record has the same day key as this page's first
                    // record, the page continues that bucket in place. mDatas must be non-empty
                    // here.
                    if (mDatas != null && mDatas.get(mDatas.size() - 1).getCreateDate().substring(0, 10).equals(tmp)) {
                        for (int i = 0; i < records.size(); i++) {
                            if (records.get(i).getCreateDate().substring(0, 10).toString().equals(tmp)) {
                                mDatas.add(records.get(i));
                            } else {
                                tmp = records.get(i).getCreateDate().substring(0, 10).toString();

                                // This is a reference comparison. The open bucket is usually
                                // already the last element from an earlier page, and adding it
                                // again would list the same day twice.
                                if (mDatasRercord.isEmpty() || mDatasRercord.get(mDatasRercord.size() - 1) != mDatas) {
                                    mDatasRercord.add(mDatas);
                                }
                                mDatas = new ArrayList<>();
                                mDatas.add(records.get(i));
                            }
                        }
                    } else {
                        // Otherwise this page begins a new day, so grouping starts with a fresh
                        // bucket.
                        mDatas = new ArrayList<>();
                        for (int i = 0; i < records.size(); i++) {
                            if (records.get(i).getCreateDate().substring(0, 10).toString().equals(tmp)) {
                                mDatas.add(records.get(i));
                            } else {
                                tmp = records.get(i).getCreateDate().substring(0, 10).toString();
                                mDatasRercord.add(mDatas);
                                mDatas = new ArrayList<>();
                                mDatas.add(records.get(i));
                            }
                        }
                    }
                    // Adds the still-open bucket after the loop, again compared by identity. For
                    // example, with [[a1, a2]] shown and page keys A, B, a3 joins the existing
                    // bucket and [b1] is appended, giving [[a1, a2, a3], [b1]].
                    if (mDatasRercord.isEmpty() || mDatasRercord.get(mDatasRercord.size() - 1) != mDatas) {
                        mDatasRercord.add(mDatas);
                    }
                    // Removes the second entry when the first two buckets are the same object.
                    if (mDatasRercord.size() >= 2) {
                        if (mDatasRercord.get(0) == mDatasRercord.get(1))
                            mDatasRercord.remove(1);
                    }
                }
                // The list is redrawn only when the page actually changed the buckets.
                mLogAdapter.notifyDataSetChanged();
            }
        }
        // These are reset even when the whole page was duplicates, so the next scroll can request
        // again; with DATA_TYPE at -1, later pages append unless onCreateView sets it to 1000001
        // again.
        isRefresh = false;
        isLoadMore = false;
        DATA_TYPE = -1;
    }

}
