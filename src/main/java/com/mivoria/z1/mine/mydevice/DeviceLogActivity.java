/*
 * Shows a device's log records page by page, grouped into per-day lists, and lets the owner clear
 * them. onCreate loads page 1 in refresh mode behind a loading dialog, and scrolling triggers
 * load-more requests that increase page. getListMessage posts the records and total to mHandler,
 * and callBackUiThread passes them to onSuccess. onSuccess drops ids already shown and splits
 * records into mDatasRercord, the adapter's backing list, by the first ten characters of
 * createDate. Failures from both requests share message code 56, which undoes a pending load-more
 * page.
 */
package com.mivoria.z1.mine.mydevice;

import android.os.Bundle;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.listener.OnRecyclerLoadDataListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.LoadMoreRecyclerView;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceLogActivity extends BaseActivity {
    private LoadMoreRecyclerView mLogRecycler;
    private LogAdapter mLogAdapter;
    private TitleView mTitleView;
    private RelativeLayout mNoRecord;
    private LoadingDialog mLoadingDialog;


    /**
     * The currently open day group. Once added it is also an element of mDatasRercord, so later
     * appends to it appear in the adapter.
     */
    private List<DeviceLogEntity.DataBean.RecordsBean> mDatas;      //集合数据
    /**
     * Day groups in display order. LogAdapter holds this same list, so it is changed in place and
     * never reassigned.
     */
    private List<List<DeviceLogEntity.DataBean.RecordsBean>> mDatasRercord = new ArrayList<>();
    /**
     * isLoadMore blocks overlapping load-more requests and marks whether a failure should undo the
     * page increment.
     */
    private boolean isRefresh, isLoadMore;
    /**
     * DATA_TYPE returns to -1 after each handled page. page starts at 1 and grows with each
     * load-more request; a failed load-more request steps it back.
     */
    private int DATA_TYPE, page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_log);

        initView();
        //刷新显示的类型 1000001为刷新 1000002为加载更多
        DATA_TYPE = 1000001;
        initLoadDialog();
        loadListViewData(page);
    }

    /**
     * Without a network connection no request is made and only the dialog is dismissed, so the
     * list stays empty.
     */
    private void loadListViewData(int page) {
        if (DensityUtil.isNetworkConnected(this)) {
            getListMessage(page);
        } else {
            mLoadingDialog.dismiss();
        }
    }

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    private void initView() {
        mLogRecycler = (LoadMoreRecyclerView) findViewById(R.id.log_recyclerview);
        RecyclerViewNoBugLinearLayoutManager r = new RecyclerViewNoBugLinearLayoutManager(this);
        r.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);// 设置 recyclerview 布局方式为纵向布局
        mLogRecycler.setLayoutManager(r);
        mDatas = new ArrayList<>();
        mLogAdapter = new LogAdapter(this, mDatasRercord);


        mNoRecord = (RelativeLayout) findViewById(R.id.ll_no_record);
        mLogRecycler.setAdapter(mLogAdapter);
        mLogRecycler.setOnLoadDataListener(new OnRecyclerLoadDataListener() {
            @Override
            public void onLoadMore() {
                // Ignored while a previous load-more is still pending. The flag is cleared in
                // onSuccess or by a code 56 failure.
                if (!isLoadMore) {
                    isLoadMore = true;
                    page++;
                    DATA_TYPE = 1000002;
                    getListMessage(page);
                }
            }
        });
        mTitleView = (TitleView) findViewById(R.id.title_device_log);
        mTitleView.setHead(R.string.device_log);
        // The isOwner extra must be present. Only the value "1" shows the clear action.
        String isOwner = getIntent().getExtras().get("isOwner").toString();
        if( isOwner.equals("1")){
            mTitleView.setHeadFuntionTxt(R.string.clear);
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
                truncateListInfo();
            }

            @Override
            public void onFunctionText() {

            }
        });

    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.GET_LOG_SUCCESS:

                mLoadingDialog.dismiss();
                // arg1 carries the total from the response. Null records, or a page number above
                // that total, are treated as the end of the list, and only a toast is shown.
                int totalPage = msg.arg1;

                if (msg.obj != null && page <= totalPage) {
                    onSuccess((List<DeviceLogEntity.DataBean.RecordsBean>) msg.obj);
                } else {
                    Toast.makeText(DeviceLogActivity.this, "我是有底线的", Toast.LENGTH_LONG).show();
                }
                break;
            case Constans.TRUNCATE_LISTINFO_SUCCESS:
                // Clears the groups in place, so the adapter, which shares the list, redraws
                // empty.
                mDatasRercord.clear();
                mLogAdapter.notifyDataSetChanged();
                break;
            // Code 56 reports a failure from either request. page is stepped back only when a
            // load-more was pending, so the next scroll asks for the same page again.
            case 56:
                ToastUtil.show(DeviceLogActivity.this, (String) msg.obj);
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if (isLoadMore) {
                    page--;
                    isLoadMore = false;
                }
                break;
        }
    }

    /**
     * 成功的处理过程
     *
     * @param list 数据集合
     */

    private void onSuccess(List<DeviceLogEntity.DataBean.RecordsBean> list) {
        //给老数据去重
        for (int i = 0; i < mDatasRercord.size(); i++) {
            // Drops from the new page any record whose id already appears in a stored group, so
            // overlapping pages do not show twice. The incoming list is changed in place.
            for (int j = 0; j < mDatasRercord.get(i).size(); j++) {
                String id = mDatasRercord.get(i).get(j).getId();
                for (int k = 0; k < list.size(); k++) {
                    String tempId = list.get(k).getId();
                    if (tempId.equals(id)) {
                        list.remove(list.get(k));
                    }
                }
            }
        }
            // lastDate is the day key of the first new record. The update runs only when no groups
            // exist or when that record's id differs from the id of the first stored group's first
            // record.
            if (list.size() > 0) {
                String lastDate = list.get(0).getCreateDate().substring(0, 10);
                //列表为空，或新数据首条id与已保存的最新id不同时才更新
                //下拉时没有数据更新的情况不处理
                if (mDatasRercord.size() == 0 || !(mDatasRercord.get(0) == null || list == null || list.size() <= 0 || (list.get(0).getId()).equals(mDatasRercord.get(0).get(0).getId()))) {

                    // Refresh mode rebuilds every group from this page alone. Example with day
                    // keys A, A, B: [r1, r2] is pushed when B appears, then [r3] is pushed at the
                    // last index, giving [[r1, r2], [r3]]. A single-day page is pushed once the
                    // group's size equals the page size.
                    if (this.DATA_TYPE == 1000001) {
                        //刚进入后和刷新类型相等，
                        isRefresh = false;

                        mDatas = new ArrayList<>();
                        mDatasRercord.clear();
                        for (int i = 0; i < list.size(); i++) {
                            if ((list.get(i).getCreateDate().substring(0, 10)).toString().equals(lastDate)) {
                                mDatas.add(list.get(i));
                            } else {
                                lastDate = (list.get(i).getCreateDate().substring(0, 10)).toString();
                                mDatasRercord.add(mDatas);
                                mDatas = new ArrayList<>();
                                DeviceLogEntity.DataBean.RecordsBean reDatas = list.get(i);
                                mDatas.add(reDatas);
                            }
                            if(mDatas.size() == list.size()){
                                mDatasRercord.add(mDatas);
                            }else if(i == list.size() - 1){
                                mDatasRercord.add(mDatas);
                            }
                        }

                    } else {
                        isLoadMore = false;
                        //获取日志的data id是不重复的  加一个限制条件  mDatas != null && mDatas.size() > 0
                        if (mDatas != null && mDatas.size() > 0 && mDatas.get(mDatas.size() - 1).getCreateDate().substring(0, 10).equals(lastDate)) {
                            for (int i = 0; i < list.size(); i++) {
                                if ((list.get(i).getCreateDate().substring(0, 10)).toString().equals(lastDate)) {
                                    mDatas.add(list.get(i));
                                } else {
                                    lastDate = (list.get(i).getCreateDate().substring(0, 10)).toString();
                                    addOpenGroup();
                                    mDatas = new ArrayList<>();
                                    DeviceLogEntity.DataBean.RecordsBean reDatas = list.get(i);
                                    mDatas.add(reDatas);
                                }
                            }
                        } else {
                            // Otherwise the page starts a fresh group, and each day change pushes
                            // the finished one.
                            mDatas = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                if ((list.get(i).getCreateDate().substring(0, 10)).toString().equals(lastDate)) {
                                    mDatas.add(list.get(i));
                                } else {
                                    lastDate = (list.get(i).getCreateDate().substring(0, 10)).toString();
                                    mDatasRercord.add(mDatas);
                                    mDatas = new ArrayList<>();
                                    DeviceLogEntity.DataBean.RecordsBean reDatas = list.get(i);
                                    mDatas.add(reDatas);
                                }
                            }
                        }
                        // Pushes the last open group unless it is empty or is already the last
                        // element. The check after it removes a second copy of the same list
                        // object at index 1.
                        addOpenGroup();
                        if (mDatasRercord.size() >= 2) {
                            if (mDatasRercord.get(0) == mDatasRercord.get(1)) {
                                mDatasRercord.remove(1);
                            }
                        }
                    }
                    mLogAdapter.notifyDataSetChanged();
                }
                // Each handled page resets the flags and the mode so that the next load-more can
                // start.
                isRefresh = false;
                isLoadMore = false;
                DATA_TYPE = -1;
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
    }

    /**
     * Appends mDatas only when it has records and is not already the last group, compared by
     * reference. This keeps the shared open group from being listed twice at the end.
     */
    private void addOpenGroup() {
        if (!mDatas.isEmpty() && (mDatasRercord.isEmpty() || mDatasRercord.get(mDatasRercord.size() - 1) != mDatas)) {
            mDatasRercord.add(mDatas);
        }
    }

    /**
     * 获取日志消息
     */
    private void getListMessage(int page) {
        // Requests 20 records for the page, scoped by the stored houseId and the ziId extra. A
        // flag of 1 posts the records with the total in arg1; any other flag, or a network
        // failure, posts code 56 with a text.
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("page", page + "");
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        map.put("limit", "20");
        NetWorkUtil.instans().requestGetByAsy("device/log/page?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                DeviceLogEntity deviceLogEntity = JSON.parseObject(result, DeviceLogEntity.class);
                if (1 == deviceLogEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.GET_LOG_SUCCESS);
                    message.obj = deviceLogEntity.getData().getRecords();
                    message.arg1 = deviceLogEntity.getData().getTotal();
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(56);
                    message.obj = deviceLogEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(56);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 清空历史日志
     */
    private void truncateListInfo() {
        // Clears the device's logs on the server. On success only the local list is emptied, with
        // no reload. A failure goes through code 56, so it also undoes a pending load-more page
        // increment.
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        NetWorkUtil.instans().requestPostByAsynewApi("sysMsg/truncateListInfo?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entity.getFlag()) {
                    mHandler.sendEmptyMessage(Constans.TRUNCATE_LISTINFO_SUCCESS);
                } else {
                    Message message = mHandler.obtainMessage(56);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(56);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }
}
