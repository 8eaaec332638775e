/*
 * Shows device log records in a load-more list grouped by day, using the first 10 characters of
 * each record's creation date as the day key. A LoadingDialog is shown when the view is created
 * and dismissed once a RECORD_INFO or ERROR_MSG reply arrives. Replies reach callBackUiThread
 * through UIHandle, which holds the fragment only weakly and drops messages once it is gone;
 * RECORD_INFO carries the records in obj and the total page count in arg1. onSuccess merges each
 * page into mDatasRercord, the list object shared with LogAdapter, and page, DATA_TYPE and
 * isLoadMore decide whether a reply rebuilds or extends it.
 */
package com.mivoria.z1.devicelog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mivoria.z1.R;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnRecyclerLoadDataListener;
import com.mivoria.z1.mine.mydevice.DeviceLogEntity;
import com.mivoria.z1.mine.mydevice.LogAdapter;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.LoadMoreRecyclerView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChildControlFragment extends BaseFragment {

    /**
     * Message what codes switched on in callBackUiThread; NO_RECORD empties the list.
     */
    private static final int RECORD_INFO = 49;
    private static final int ERROR_MSG = 0x38;

    private static final int NO_RECORD = 55;

    /**
     * onSuccess rebuilds the groups only for DATA_TYPE_INITIALIZE; any other value, including the
     * -1 set after each load, takes the append path.
     */
    private static final int DATA_TYPE_INITIALIZE = 1000001;
    private static final int DATA_TYPE_LOAD_MORE = 1000002;

    private int page = 1;//记录第几页

    private UIHandle mHandler;
    private View view;
    private RelativeLayout mNoRecord;
    private LoadMoreRecyclerView mLogRecycler;
    private LogAdapter mLogAdapter;
    /**
     * The open day group, kept as the same object as the last entry of mDatasRercord so later
     * pages can extend it in place.
     */
    private List<DeviceLogEntity.DataBean.RecordsBean>  mDatas;
    /**
     * One inner list per day; LogAdapter holds this exact reference, so it is cleared and filled
     * in place rather than replaced.
     */
    private List<List<DeviceLogEntity.DataBean.RecordsBean>>  mDatasRercord= new ArrayList<>();
    /** 数据请求类型 */
    private int DATA_TYPE;
    private boolean isRefresh;
    /**
     * Guards onLoadMore so page advances only once per pending request; each reply path clears it.
     */
    private boolean isLoadMore;
    /** 加载框 */
    private LoadingDialog mLoadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new UIHandle(this);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_state_log,container,false);
        initView(view);
        initListener();
        DATA_TYPE = DATA_TYPE_INITIALIZE;
        // The dialog must exist before any reply arrives, since callBackUiThread dismisses it
        // without a null check.
        initLoadDialog();
        loadListViewData(page);
        return view;
    }



    private void loadListViewData(int pageIndex) {
        DensityUtil.isNetworkConnected(getContext());
    }

    private void initView(View view) {
        mLogRecycler = (LoadMoreRecyclerView) view.findViewById(R.id.log_recyclerview);
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext());
        //设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLogRecycler.setLayoutManager(layoutManager);
        mDatas = new ArrayList<>();
        //设置Adapter
        mLogAdapter = new LogAdapter(getContext(),mDatasRercord);
        mNoRecord = (RelativeLayout)view.findViewById(R.id.ll_no_record);
        mLogRecycler.setAdapter(mLogAdapter);
        mLogRecycler.setOnLoadDataListener(new OnRecyclerLoadDataListener() {
            @Override
            public void onLoadMore() {
                if (!isLoadMore) {
                    isLoadMore = true;
                    page = page + 1;
                    DATA_TYPE = DATA_TYPE_LOAD_MORE;
                    loadListViewData(page);
                }
            }
        });
    }

    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case RECORD_INFO:
                // Dismissed for every RECORD_INFO, including the end-of-list case that never
                // reaches onSuccess.
                mLoadingDialog.dismiss();
                int pages = msg.arg1;
                // arg1 is the total page count; a null list or page past it, such as page 4 of 3,
                // shows the toast and leaves the groups untouched.
                if (msg.obj == null || page > pages) {
                    Toast.makeText(getContext(), "我是有底线的", Toast.LENGTH_LONG).show();
                    isLoadMore = false;
                } else {
                    onSuccess((List<DeviceLogEntity.DataBean.RecordsBean>) msg.obj);
                }
                break;
            case ERROR_MSG:
                mLoadingDialog.dismiss();
                // Clearing the flag here lets the next scroll-end callback request another page
                // after an error.
                isLoadMore = false;
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case NO_RECORD:
                mDatasRercord.clear();
                mLogAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }


    /**
     * 网络请求成功时，处理数据
     */
    private void onSuccess(List<DeviceLogEntity.DataBean.RecordsBean> records) {
        // Incoming records whose id already appears in a shown group are dropped, then the rest
        // are walked in order and split wherever the 10-character date prefix changes, so records
        // of one day that are not adjacent end up in separate groups.
        String time="";
        String curTime ="";//记录当前的日志时间

        //先把重复数据删除
        for(int k= 0;k<mDatasRercord.size();k++){
            for(int kk = 0;kk<mDatasRercord.get(k).size();kk++){
                String recordid = mDatasRercord.get(k).get(kk).getId();
                for(int kkk = 0;kkk<records.size();kkk++){
                    if(records.get(kkk).getId().equals(recordid)){
                        records.remove(records.get(kkk));
                    }
                }
            }

        }


        // If nothing is left after the removal, the method clears the load-more flag and returns
        // here, without resetting DATA_TYPE.
        if(records.size()>0){
            curTime = records.get(0).getCreateDate().substring(0,10);
        }else{
            isLoadMore = false;
            return;
        }
        // A page whose first id matches the first shown id is taken as the list start repeated, so
        // nothing is added.
        if (mDatasRercord.size()!=0&&(mDatasRercord.get(0)==null||records==null||records.size()<=0 || ((records.get(0)).getId().equals(mDatasRercord.get(0).get(0).getId())))) {  //没有更多数据了
            isRefresh = false;
            isLoadMore = false;
            DATA_TYPE = -1;
            if(mLoadingDialog.isShowing()){
                mLoadingDialog.dismiss();
            }
        } else {


            // Example with day keys A, A, B: k=0 and k=1 fill mDatas, k=2 closes [r0,r1] into
            // mDatasRercord and starts [r2], which is added as the last index, giving
            // [[r0,r1],[r2]].
            if (DATA_TYPE == DATA_TYPE_INITIALIZE) {//第一次启动

                isRefresh = false;
                mDatas = new ArrayList<>();
                mDatasRercord.clear();
                for(int k= 0; k<records.size();k++){
                    time = records.get(k).getCreateDate().substring(0,10).toString();
                    if(time.equals(curTime)){
                        mDatas.add(records.get(k));
                    }else{
                        curTime = records.get(k).getCreateDate().substring(0,10).toString();
                        mDatasRercord.add(mDatas);
                        mDatas =  new ArrayList<>();
                        mDatas.add(records.get(k));
                    }

                    // With all records on one day this adds mDatas at the last index; the else-if
                    // keeps it from being added a second time.
                    if(mDatas.size()==records.size()){
                        mDatasRercord.add(mDatas);
                    }else if(k==records.size()-1){
                        mDatasRercord.add(mDatas);
                    }

                }
            }

            else {
                isLoadMore = false;
                //之前的最后一项record在这轮加载出来的records是否还有数据，决定着mDatas的new还是继续add
                if(mDatas!=null&&mDatas.get(mDatas.size()-1).getCreateDate().substring(0,10).equals(curTime)){
                    for(int k= 0; k<records.size();k++){
                        time = records.get(k).getCreateDate().substring(0,10).toString();
                        if(time.equals(curTime)){
                            mDatas.add(records.get(k));
                        }else{
                            curTime = records.get(k).getCreateDate().substring(0,10).toString();
                            mDatas =  new ArrayList<>();
                            mDatasRercord.add(mDatas);
                            mDatas.add(records.get(k));
                        }
                    }
                }else{//新建mDatas
                    // Here the new group is not appended up front: each day change appends the
                    // group it closes, and the check after the loop appends the last one. Example:
                    // previous day A, page B, B, C gives [b0,b1] appended when C appears, then
                    // [c0].
                    mDatas =  new ArrayList<>();
                    for(int k= 0; k<records.size();k++){
                        time = records.get(k).getCreateDate().substring(0,10).toString();
                        if(time.equals(curTime)){
                            mDatas.add(records.get(k));
                        }else{
                            curTime = records.get(k).getCreateDate().substring(0,10).toString();
                            mDatasRercord.add(mDatas);
                            mDatas =  new ArrayList<>();
                            mDatas.add(records.get(k));
                        }
                    }
                }
                // Appends the open group unless it is already the last entry, which it is after
                // the continue path, so no group is listed twice.
                if(mDatasRercord.isEmpty()||mDatasRercord.get(mDatasRercord.size()-1)!=mDatas)
                    mDatasRercord.add(mDatas);
                // Reference comparison: drops the second entry only when it is the same list
                // object as the first.
                if(mDatasRercord.size()>=2&&mDatasRercord.get(0)==mDatasRercord.get(1))
                    mDatasRercord.remove(1);
            }

            mLogAdapter.notifyDataSetChanged();

            isRefresh = false;
            isLoadMore = false;
            //加载完成后，重新将 DATA_TYPE_INITIALIZE 刷成不 DATA_TYPE_* ，  注意此步。
            DATA_TYPE = -1;
            if(mLoadingDialog.isShowing()){
                mLoadingDialog.dismiss();
            }
        }
    }


    private static class UIHandle extends Handler {

        WeakReference<ChildControlFragment> weakReference;

        public UIHandle(ChildControlFragment fragment) {
            this.weakReference = new WeakReference<ChildControlFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChildControlFragment fragment = weakReference.get();
            if (fragment != null) {
                fragment.callBackUiThread(msg);
            }
        }
    }

    private void initListener() {

    }
}
