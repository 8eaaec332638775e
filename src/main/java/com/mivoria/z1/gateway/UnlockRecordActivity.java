/*
 * Shows a device's lock unlock records page by page, grouped into one list per day. onCreate shows
 * a loading dialog and requests page 1, and reaching the end of the list requests the next page.
 * The request goes to one of two endpoints, depending on whether the launching intent carries a
 * deviceModel extra. Network callbacks only post GET_LOG_SUCCESS or GET_LOG_FAIL to mHandler, and
 * callBackUiThread handles them on the UI thread. onSuccess then dedupes the records and merges
 * them into mDatasRercord, using DATA_TYPE to decide between rebuilding and appending, while page
 * and isLoadMore are shared by the scroll listener, the handler and the merge.
 */
package com.mivoria.z1.gateway;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.LockLogEntity;
import com.mivoria.z1.listener.OnRecyclerLoadDataListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.LoadMoreRecyclerView;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnlockRecordActivity extends BaseActivity {

    private TitleView mTitleView;
    private LoadMoreRecyclerView mLogRecycler;
    /**
     * The day group currently being filled; after a merge it still refers to the last group inside
     * mDatasRercord, so a load-more page that starts on the same day appends to that group in
     * place.
     */
    private List<LockLogEntity.DataBean.RecordsBean> mDatas;
    private RelativeLayout mNoRecord;
    private LockLogAdapter mLogAdapter;

    private LoadingDialog mLoadingDialog;
    /**
     * 1-based number of the page last requested; it is incremented before a load-more request and
     * decremented again if that request fails.
     */
    private int page = 1;
    private boolean isLoadMore;
    private boolean isRefresh;
    private RelativeLayout ll_no_record;
    /**
     * 1000001 makes onSuccess rebuild the groups and 1000002 makes it append; it is set to -1
     * after each merge.
     */
    private int DATA_TYPE;
    /**
     * Per-day groups in the order the server returns the records. The adapter holds this same list
     * object, so it is cleared and filled in place rather than reassigned, and every change needs
     * notifyDataSetChanged.
     */
    private List<List<LockLogEntity.DataBean.RecordsBean>> mDatasRercord = new ArrayList<>();


    /**
     * Parses a JSON array string into a list of cls using fastjson.
     */
    private <T> List<T> jsonToList(String json, Class<T> cls) {
        return JSONArray.parseArray(json, cls);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_log);
        initView();
        initListener();
        // 1000001: 刷新
        DATA_TYPE = 1000001;
        initLoadDialog();
        loadListViewData(page);
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.GET_LOG_SUCCESS:
                // 门锁记录加载成功
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // arg1 holds the total page count reported by the server. For example, with 3
                // pages a load-more for page 4 shows the bottom toast, and a first page with 0
                // pages or no records shows the empty view.
                int pageSize = msg.arg1;

                if (msg.obj != null && page <= pageSize) {
                    ll_no_record.setVisibility(View.GONE);
                    onSuccess((List<LockLogEntity.DataBean.RecordsBean>) msg.obj);
                } else {
                    if (page == 1) {
                        ll_no_record.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(UnlockRecordActivity.this, "我是有底线的", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case Constans.TRUNCATE_LISTINFO_SUCCESS:
                // Empties every day group shown and redraws the list.
                mDatasRercord.clear();
                mLogAdapter.notifyDataSetChanged();
                break;
            case Constans.GET_LOG_FAIL:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Only a failed load-more rolls page back, so the next scroll asks for the same
                // page again; a failed first load keeps page at 1.
                if (isLoadMore) {
                    isLoadMore = false;
                    page--;
                }
                String msgStr = (String) msg.obj;
                ToastUtil.show(UnlockRecordActivity.this, msgStr);
                break;
            case Constans.TRUNCATE_LISTINFO_FAIL:
                String err = (String) msg.obj;
                ToastUtil.show(UnlockRecordActivity.this, err);
                break;
        }
    }

    private void loadListViewData(int pageNo) {
        // Without a network connection no request is sent and only the loading dialog is closed,
        // so the list keeps its current contents.
        if (DensityUtil.isNetworkConnected(UnlockRecordActivity.this)) {
            Intent intent = getIntent();
            // The intent must carry extras, or getExtras() returns null and this call throws. The
            // presence of deviceModel alone selects the subset endpoint; its value is not read.
            if (intent.getExtras().get("deviceModel") != null) {
                subsetDoorLockRecords(pageNo);
            } else {
                findDoorLockRecords(pageNo);
            }
        } else if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void initView() {
        ll_no_record = findViewById(R.id.ll_no_record);
        mTitleView = findViewById(R.id.title_unlock_record);
        mTitleView.clearBackGroud();
        mTitleView.setHead("开锁记录");
        mTitleView.setHeadColor(Color.parseColor("#000000"));
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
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

        mLogRecycler = (LoadMoreRecyclerView) findViewById(R.id.log_recyclerview);
        RecyclerViewNoBugLinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(this);
        // 1: 垂直方向
        manager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        mLogRecycler.setLayoutManager(manager);

        mDatas = new ArrayList<LockLogEntity.DataBean.RecordsBean>();
        // The adapter receives mDatasRercord itself, not a copy, which is why onSuccess mutates
        // that list directly.
        mLogAdapter = new LockLogAdapter(this, mDatasRercord);
        mNoRecord = findViewById(R.id.ll_no_record);

        mLogRecycler.setAdapter(mLogAdapter);
        mLogRecycler.setOnLoadDataListener(new OnRecyclerLoadDataListener() {
            @Override
            public void onLoadMore() {
                // The flag stops overlapping page requests. onSuccess clears it after a page has
                // been merged, and a failed page (50) clears it and moves page back.
                if (!isLoadMore) {
                    isLoadMore = true;
                    page++;
                    // 1000002: 加载更多
                    DATA_TYPE = 1000002;
                    Intent intent = getIntent();
                    if (intent.getExtras().get("deviceModel") != null) {
                        subsetDoorLockRecords(page);
                    } else {
                        findDoorLockRecords(page);
                    }
                }

            }
        });
    }

    /**
     * 门锁记录
     */
    private synchronized void findDoorLockRecords(int pageNo) {
        // Requests one page for the deviceId extra. The callback never touches views; it only
        // posts a message, and callBackUiThread does the UI work.
        NetWorkUtil httpUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageNo", "" + pageNo);
        Intent intent = getIntent();
        params.put("deviceId", intent.getExtras().get("deviceId").toString());
        httpUtil.requestGetByAsy("thirdDevice/findDoorLockRecords?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("findDoorLockRecords", "onSuccess()" + result);
                LockLogEntity info = JSON.parseObject(result, LockLogEntity.class);
                // A flag of 1 marks success. The records go in obj and the page count in arg1; any
                // other flag posts the server's message as a failure.
                if (1 == info.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.GET_LOG_SUCCESS);
                    msg.obj = info.getData().getRecords();
                    msg.arg1 = info.getData().getPages();
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.GET_LOG_FAIL);
                    msg.obj = info.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.GET_LOG_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);

            }
        });
    }

    /**
     * 门锁记录
     */
    private synchronized void subsetDoorLockRecords(int pageNo) {
        // The subset endpoint also sends a fixed page size of 20, fixed deviceType and deviceModel
        // values, and the ziId and deviceId extras.
        NetWorkUtil httpUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageNo", "" + pageNo);
        params.put("pageSize", "20");
        params.put("deviceType", "023");
        params.put("deviceModel", "2");
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        params.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        httpUtil.requestGetByAsy("subset/doorLock/findDoorLockRecords?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("findDoorLockRecords", "onSuccess()" + result);
                LockLogEntity info = JSON.parseObject(result, LockLogEntity.class);
                if (1 == info.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.GET_LOG_SUCCESS);
                    msg.obj = info.getData().getRecords();
                    msg.arg1 = info.getData().getPages();
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.GET_LOG_FAIL);
                    msg.obj = info.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.GET_LOG_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);

            }
        });
    }


    private void initListener() {

    }


    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    private void onSuccess(List<LockLogEntity.DataBean.RecordsBean> datasRercordAll) {
        // Removes every incoming record that is already contained in any shown group, using the
        // record type's equality. The inner loop runs backward so a removal does not shift
        // elements it has yet to visit. If nothing is left, none of the code below runs, so the
        // dialog, isLoadMore and DATA_TYPE keep their values.
        for (int j = 0; j < mDatasRercord.size(); j++) {
            for (int i = datasRercordAll.size() - 1; i >= 0; i--) {
                if (mDatasRercord.get(j).contains(datasRercordAll.get(i))) {
                    datasRercordAll.remove(datasRercordAll.get(i));
                }
            }
        }
        if (datasRercordAll.size() > 0) {

            // 按日期分拣
            String dataStr = datasRercordAll.get(0).getTime().substring(0, 10);//得到日期
            // 新数据第一条的id和当前第一条记录的id一致，则说明数据没有更新
            if (mDatasRercord.size() != 0 && (mDatasRercord.get(0) == null || datasRercordAll == null || datasRercordAll.size() <= 0 || datasRercordAll.get(0).getId().equals(mDatasRercord.get(0).get(0).getId()))) {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            } else {
                // 刷新时需要清空列表，否则为加载更多
                if (DATA_TYPE == 1000001) {
                    isRefresh = false;
                    mDatas = new ArrayList<LockLogEntity.DataBean.RecordsBean>();
                    mDatasRercord.clear();
                    // Walks the records and starts a new group whenever the day key changes. Trace
                    // with days A, A, B: the first two A records go into one list; at B the [A, A]
                    // group is pushed and a new [B] group begins; B is the last record, so [B] is
                    // pushed too, giving [[A, A], [B]]. When every record has the same day, the
                    // group is pushed only once, at the last index.
                    for (int i = 0; i < datasRercordAll.size(); i++) {
                        if (datasRercordAll.get(i).getTime().substring(0, 10).toString().equals(dataStr)) {
                            mDatas.add(datasRercordAll.get(i));
                        } else {
                            dataStr = datasRercordAll.get(i).getTime().substring(0, 10).toString();
                            mDatasRercord.add(mDatas);
                            mDatas = new ArrayList<LockLogEntity.DataBean.RecordsBean>();
                            mDatas.add(datasRercordAll.get(i));
                        }
                        // 最后一条数据
                        if (mDatas.size() == datasRercordAll.size()) {
                            // 全部为同一天
                            mDatasRercord.add(mDatas);
                        } else if (i == datasRercordAll.size() - 1) {
                            // 最后一条
                            mDatasRercord.add(mDatas);
                        }
                    }
                } else {
                    isLoadMore = false;
                    // If the new page starts on the same day as the current last group, its
                    // records continue filling that group. On a day change, mDatas is pushed only
                    // if it is not already the last group (a reference check), so the existing
                    // group is never added twice.
                    if (mDatas != null && mDatas.get(mDatas.size() - 1).getTime().substring(0, 10).equals(dataStr)) {
                        // 新数据的第一条和当前最后一条是同一天
                        for (int i = 0; i < datasRercordAll.size(); i++) {
                            if (datasRercordAll.get(i).getTime().substring(0, 10).toString().equals(dataStr)) {
                                mDatas.add(datasRercordAll.get(i));
                            } else {
                                dataStr = datasRercordAll.get(i).getTime().substring(0, 10).toString();
                                if (mDatasRercord.isEmpty() || mDatasRercord.get(mDatasRercord.size() - 1) != mDatas) {
                                    mDatasRercord.add(mDatas);
                                }
                                mDatas = new ArrayList<LockLogEntity.DataBean.RecordsBean>();
                                mDatas.add(datasRercordAll.get(i));
                            }
                        }
                    } else {
                        // Otherwise the new page starts a fresh group, beginning with its first
                        // record's day.
                        mDatas = new ArrayList<LockLogEntity.DataBean.RecordsBean>();
                        for (int i = 0; i < datasRercordAll.size(); i++) {
                            if (datasRercordAll.get(i).getTime().substring(0, 10).toString().equals(dataStr)) {
                                mDatas.add(datasRercordAll.get(i));
                            } else {
                                dataStr = datasRercordAll.get(i).getTime().substring(0, 10).toString();
                                mDatasRercord.add(mDatas);
                                mDatas = new ArrayList<LockLogEntity.DataBean.RecordsBean>();
                                mDatas.add(datasRercordAll.get(i));
                            }
                        }
                    }

                    // Adds the trailing group unless the same list object is already the last
                    // element.
                    if (mDatasRercord.isEmpty() || mDatasRercord.get(mDatasRercord.size() - 1) != mDatas) {
                        mDatasRercord.add(mDatas);
                    }

                    // Compares the time of the first record of the first two groups, and then of
                    // the last two groups, with == (by reference), and drops the later group of a
                    // matching pair.
                    if (mDatasRercord.size() >= 2) {
                        // 去重
                        if (mDatasRercord.get(0).get(0).getTime() == mDatasRercord.get(1).get(0).getTime()) {
                            mDatasRercord.remove(1);
                        }
                        if (mDatasRercord.get(mDatasRercord.size() - 1).get(0).getTime() == mDatasRercord.get(mDatasRercord.size() - 2).get(0).getTime()) {
                            mDatasRercord.remove(mDatasRercord.size() - 1);
                        }
                    }

                }

                // The adapter is redrawn once per merge, not once per record.
                mLogAdapter.notifyDataSetChanged();
            }

            // Reaching this point clears the load-more guard, so the next scroll can request
            // another page.
            isLoadMore = false;
            isRefresh = false;
            // With DATA_TYPE at -1, a later success that arrives without a new request type takes
            // the append branch, because -1 is not 1000001.
            DATA_TYPE = -1;

            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }
}
