/*
 * Shows the safety log in pages and lets the owner clear it. onCreate requests the first page at
 * offset 0, and each scroll-to-end request raises the offset by 20. Server replies are posted to
 * mHandler as Messages, and callBackUiThread switches on their what codes. Each successful batch
 * goes to onSuccess, which drops records already listed and groups the rest by creation day into
 * mDatasRercord, the same list object that SafeLogAdapter shows. page, isLoadMore and DATA_TYPE
 * together track which request is in flight and whether a reply is a first load or a further page.
 */
package com.mivoria.z1.fragment.message;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entitya2.SafeLogEntity;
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

public class SafeMessageActivity extends BaseActivity {

    private TitleView mTitleView;
    private LoadMoreRecyclerView mLogRecycler;
    private SafeLogAdapter mLogAdapter;
    /**
     * The day group being filled. After grouping it is the same object as the last entry of
     * mDatasRercord, which lets a later page keep appending to that day.
     */
    private List<SafeLogEntity.DataBean> mDatas;
    /**
     * Shared with SafeLogAdapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<List<SafeLogEntity.DataBean>> mDatasRercord = new ArrayList<>();
    /**
     * Offset sent as startNo; it grows by 20 for each further page.
     */
    private int page = 0;
    private boolean isLoadMore, isRefresh;
    /**
     * Holds 1000001 for the first load and 1000002 for a further page. It becomes -1 once a batch
     * with new records is handled, so a later null reply no longer shows the empty-record panel.
     */
    private int DATA_TYPE;
    private LoadingDialog mLoadingDialog;
    private RelativeLayout mNoRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_log);
        initView();
        DATA_TYPE = 1000001;
        loadListViewData(page);
    }

    private void loadListViewData(int page) {
        // Without a connection only a toast is shown; no request is sent and no dialog is opened.
        if (DensityUtil.isNetworkConnected(this)) {

            selectSafetyLog(page);
        } else {
            ToastUtil.show(this, R.string.net_error);
        }
    }

    private void selectSafetyLog(int startNo) {
        // A new LoadingDialog is created for every request and replaces the field, so
        // callBackUiThread dismisses only the most recent one.
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> httpParamet = new HashMap<>();
        httpParamet.put("viewFlag", "1");
        httpParamet.put("startNo", "" + startNo);

        netWorkUtil.requestPostByAsynew("safety/selectSafetyLog?", httpParamet, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("selectSafetyLog", "ShareDeviceActivity onSuccess()" + result);
                SafeLogEntity safetyLogEntity = JSON.parseObject(result, SafeLogEntity.class);
                // A flag of 1 forwards the record list, which may be null, under GET_LOG_SUCCESS.
                // Any other flag forwards the server message under code 50, the same code that
                // transport failures use.
                if (1 == safetyLogEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.GET_LOG_SUCCESS);
                    msg.obj = safetyLogEntity.getObj();
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(50);
                    msg.obj = safetyLogEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = mHandler.obtainMessage(50);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }

        });
    }

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    private void initView() {
        mLogRecycler = (LoadMoreRecyclerView) findViewById(R.id.log_recyclerview);
        RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        mLogRecycler.setLayoutManager(linearLayoutManager);
        mDatas = new ArrayList<>();
        mLogAdapter = new SafeLogAdapter(this, mDatasRercord);
        mNoRecord = (RelativeLayout) findViewById(R.id.ll_no_record);
        mLogRecycler.setAdapter(mLogAdapter);
        mLogRecycler.setOnLoadDataListener(new OnRecyclerLoadDataListener() {
            @Override
            public void onLoadMore() {
                // This blocks a second request while one is pending. It is cleared when a
                // non-empty batch is handled, and on an error, which also moves page back. On an
                // empty batch it stays set, and page has already moved forward.
                if (!isLoadMore) {
                    isLoadMore = true;
                    page = page + 20;
                    DATA_TYPE = 1000002;
                    selectSafetyLog(page);
                }
            }
        });

        mTitleView = (TitleView) findViewById(R.id.title_device_log);
        mTitleView.setHead(R.string.safe_device_log);
        // The intent must carry an isOwner extra. Only the value "1" shows the clear action in the
        // title bar; any other value hides it.
        if (getIntent().getExtras().get("isOwner").toString().equals("1")) {
            mTitleView.setHeadFuntionTxt("清除");
        } else {
            mTitleView.setHeadFuntionTxtGone();
        }
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                //清楚日志  /safety/clearSafetyLog
                clearSafetyLog();
            }

            @Override
            public void onFunctionText() {
            }
        });
    }

    /**
     * Sends the clear request with no parameters. A flag of 1 is posted as code 19, after which
     * the list is emptied; otherwise the server message goes out as code 50.
     */
    private void clearSafetyLog() {
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> httpParamet = new HashMap<>();

        netWorkUtil.requestPostByAsynew("safety/clearSafetyLog?", httpParamet, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("clearSafetyLog", "ShareDeviceActivity onSuccess()" + result);
                SafeLogEntity safetyLogEntity = JSON.parseObject(result, SafeLogEntity.class);
                if (1 == safetyLogEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(19);
                    msg.obj = safetyLogEntity.getObj();
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(50);
                    msg.obj = safetyLogEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = mHandler.obtainMessage(50);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }

        });

    }

    @Override
    public void callBackUiThread(Message msg) {
        // Handles the what codes posted by the two requests: GET_LOG_SUCCESS for a fetched page,
        // 50 for any failure, and 19 for a completed clear.
        switch (msg.what) {
            case Constans.GET_LOG_SUCCESS:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                // A null record list only matters on the first load, where it shows the
                // empty-record panel and hides the clear action.
                if (msg.obj != null) {
                    onSuccess((List<SafeLogEntity.DataBean>) msg.obj);
                } else {
                    if (DATA_TYPE == 1000001) {
                        mNoRecord.setVisibility(View.VISIBLE);
                        mTitleView.setHeadFuntionTxtGone();
                    }
                }
                break;
            case 50:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                // Only a failed further page rolls the offset back, for example from 40 to 20, so
                // the next scroll asks for the same page again.
                if (isLoadMore) {
                    isLoadMore = false;
                    page = page - 20;
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 19:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                // The shared list is emptied in place, so the adapter, which holds the same
                // object, shows no rows.
                mDatasRercord.clear();
                mLogAdapter.notifyDataSetChanged();
                mNoRecord.setVisibility(View.VISIBLE);
                mTitleView.setHeadFuntionTxtGone();
                break;
        }
    }

    // Drops entries already shown, then groups the rest by creation date (yyyy-MM-dd)
    private void onSuccess(List<SafeLogEntity.DataBean> result) {
        // Each listed id is compared with each record in the batch. A match is removed and n steps
        // back, so the element that slides into the freed slot is still checked. For example, with
        // batch ids [7, 8, 9] where 8 is already listed, 8 is removed at n=1, n returns to 0, and
        // the next pass reads 9 at index 1.
        for (int i = 0; i < mDatasRercord.size(); i++) {
            for (int j = 0; j < mDatasRercord.get(i).size(); j++) {
                String mId = mDatasRercord.get(i).get(j).getId();
                for (int n = 0; n < result.size(); n++) {
                    if (result.get(n).getId().equals(mId)) {
                        result.remove(result.get(n));
                        n--;
                    }
                }
            }
        }
        if (result.size() > 0) {
            // Grouping keys on the first ten characters of createDate, the yyyy-MM-dd part, so
            // every createDate must be at least that long.
            String tempDate = result.get(0).getCreateDate().substring(0, 10);
            // The batch is used when nothing is listed yet, or when its first id differs from the
            // first record of the first group. Otherwise only the dialog is closed.
            if (mDatasRercord.size() == 0 || (mDatasRercord.get(0) != null && result != null && result.size() > 0 && !result.get(0).getId().equals(mDatasRercord.get(0).get(0).getId()))) {

                if (DATA_TYPE == 1000001) {
                    isRefresh = false;
                    mDatas = new ArrayList<>();
                    mDatasRercord.clear();
                    // Trace with days D1, D1, D2: the first two records fill one group, D2 adds
                    // that group to the list and starts a new one, and the last index adds the new
                    // group, giving [[r0, r1], [r2]]. When every record shares one day, the size
                    // check adds the single group once, at the last index.
                    for (int i = 0; i < result.size(); i++) {
                        String mDate = result.get(i).getCreateDate().substring(0, 10).toString();
                        if (mDate.equals(tempDate)) {
                            mDatas.add(result.get(i));
                        } else {
                            tempDate = result.get(i).getCreateDate().substring(0, 10).toString();
                            mDatasRercord.add(mDatas);
                            mDatas = new ArrayList<>();
                            mDatas.add(result.get(i));
                        }
                        if (mDatas.size() == result.size()) {
                            mDatasRercord.add(mDatas);
                        } else if (i == result.size() - 1) {
                            mDatasRercord.add(mDatas);
                        }
                    }
                } else {
                    isLoadMore = false;
                    // If the last group built so far is on the same day as the batch's first
                    // record, the batch continues that group in place. The group is already in
                    // mDatasRercord by reference, so its new records show without another add.
                    // mDatas must hold at least one record here, because its last element is read.
                    // For example, with [[a1, a2]] on D1 and a batch of D1 then D2, b1 joins [a1,
                    // a2, b1] and b2 starts a new group.
                    if (mDatas != null && mDatas.get(mDatas.size() - 1).getCreateDate().substring(0, 10).equals(tempDate)) {
                        for (int i = 0; i < result.size(); i++) {
                            String mDate = result.get(i).getCreateDate().substring(0, 10).toString();
                            if (mDate.equals(tempDate)) {
                                mDatas.add(result.get(i));
                            } else {
                                tempDate = result.get(i).getCreateDate().substring(0, 10).toString();
                                // The identity check keeps the continued group from being added a
                                // second time when the day changes.
                                if (mDatasRercord.isEmpty() || mDatasRercord.get(mDatasRercord.size() - 1) != mDatas) {
                                    mDatasRercord.add(mDatas);
                                }
                                mDatas = new ArrayList<>();
                                mDatas.add(result.get(i));
                            }
                        }
                    } else {
                        // A batch that starts on a new day opens a fresh group and adds each group
                        // to the list as the day changes, as the first-load branch does.
                        mDatas = new ArrayList<>();
                        for (int i = 0; i < result.size(); i++) {
                            String mDate2 = result.get(i).getCreateDate().substring(0, 10).toString();
                            if (mDate2.equals(tempDate)) {
                                mDatas.add(result.get(i));
                            } else {
                                tempDate = result.get(i).getCreateDate().substring(0, 10).toString();
                                mDatasRercord.add(mDatas);
                                mDatas = new ArrayList<>();
                                mDatas.add(result.get(i));
                            }
                        }
                    }
                    // the last date group is not yet in the list
                    if (mDatasRercord.isEmpty() || mDatasRercord.get(mDatasRercord.size() - 1) != mDatas) {
                        mDatasRercord.add(mDatas);
                    }
                }
                // Drops index 1 when it holds the same group object as index 0, so that group is
                // not shown as two rows.
                if (mDatasRercord.size() >= 2 && mDatasRercord.get(0) == mDatasRercord.get(1)) {
                    mDatasRercord.remove(1);
                }
                mLogAdapter.notifyDataSetChanged();
            } else {
                if (mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
            }
            isRefresh = false;
            isLoadMore = false;
            // These resets happen only when the batch still had records after duplicates were
            // removed. If every record was already listed, isLoadMore and DATA_TYPE keep their
            // values.
            DATA_TYPE = -1;
            if (mLoadingDialog.isShowing())
                mLoadingDialog.dismiss();
        }
    }

}
