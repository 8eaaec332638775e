/*
 * Shows device log records in a load-more list grouped by day, where a day is the first 10
 * characters of each record's creation date. Replies arrive as Messages on UIHandle, which passes
 * them to callBackUiThread; a RECORD_INFO message carries the records in obj and the total page
 * count in arg1, and onSuccess merges them. The outer list mDatasRercord is the very object
 * LogAdapter was built with, so it is changed in place and each change is followed by
 * notifyDataSetChanged. page, DATA_TYPE and isLoadMore track which page is pending and whether a
 * reply rebuilds or extends the groups.
 */
package com.mivoria.z1.devicelog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mivoria.z1.R;
import com.mivoria.z1.listener.OnRecyclerLoadDataListener;
import com.mivoria.z1.mine.mydevice.DeviceLogEntity;
import com.mivoria.z1.mine.mydevice.LogAdapter;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.LoadMoreRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AllControlFragment extends Fragment {

    /**
     * Message what codes switched on in callBackUiThread: NO_RECORD empties the list, RECORD_INFO
     * delivers a page of records and ERROR_MSG a String for a toast.
     */
    private static final int NO_RECORD = 55;


    private static final int RECORD_INFO = 49;
    private static final int ERROR_MSG = 0x38;
    /**
     * Values of DATA_TYPE: onSuccess rebuilds the groups only for DATA_TYPE_INITIALIZE, and any
     * other value, including the -1 stored after a finished load, takes the append path.
     */
    private static final int DATA_TYPE_INITIALIZE = 1000001;
    private static final int DATA_TYPE_LOAD_MORE = 1000002;
    /**
     * onLoadMore raises this before asking for the next page and nothing lowers it, so a page
     * answered with the end-of-list toast still counts as requested.
     */
    private int page = 1;//记录第几页

    private UIHandle mHandler;
    private View view;
    private RelativeLayout mNoRecord;
    private LoadMoreRecyclerView mLogRecycler;
    private LogAdapter mLogAdapter;
    /**
     * The open day group; after a load it is the same object as the last entry of mDatasRercord,
     * which lets the append path keep adding to it in place.
     */
    private List<DeviceLogEntity.DataBean.RecordsBean>  mDatas;
    /**
     * One inner list per day, in arrival order; LogAdapter holds this reference, so reassigning
     * the field would leave the adapter showing the old list.
     */
    private List<List<DeviceLogEntity.DataBean.RecordsBean>>  mDatasRercord= new ArrayList<>();
    /** 数据请求类型 */
    private int DATA_TYPE;
    private boolean isRefresh;
    /**
     * Set while a further page is pending so repeated scroll-end callbacks advance page only once;
     * callBackUiThread and onSuccess clear it.
     */
    private boolean isLoadMore;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new AllControlFragment.UIHandle(this);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_state_log,container,false);
        initView(view);
        initListener();
        DATA_TYPE = DATA_TYPE_INITIALIZE;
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
                int pages = msg.arg1;
                // arg1 is the total page count; a null list or a page past it, such as page 4 of
                // 3, ends loading with the toast and leaves the groups as they are.
                if (msg.obj == null || page > pages) {
                    Toast.makeText(getContext(), "我是有底线的", Toast.LENGTH_LONG).show();
                    isLoadMore = false;
                } else {
                    onSuccess((List<DeviceLogEntity.DataBean.RecordsBean>) msg.obj);
                }
                break;
            // isLoadMore is not cleared on this path, so onLoadMore keeps ignoring scroll-end
            // callbacks after an error.
            case ERROR_MSG:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case NO_RECORD:
                mDatasRercord.clear();
                mLogAdapter.notifyDataSetChanged();
                break;
        }
    }


    /**
     * 网络请求成功时，处理数据
     */
    private void onSuccess(List<DeviceLogEntity.DataBean.RecordsBean> records) {
        // The walk below starts a new group each time a record's date prefix differs from the
        // previous one's, so records of one day that are not adjacent land in separate groups;
        // curTime starts as the first record's day.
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


        // A page that is empty after the removal clears the load-more flag and returns here,
        // without resetting DATA_TYPE.
        if(records.size()>0){
            curTime = records.get(0).getCreateDate().substring(0,10);
        }else{
            isLoadMore = false;
            return;
        }
        // When groups already exist and the first incoming id equals the first shown id, the page
        // is taken as the start of the list again and nothing is added.
        if (mDatasRercord.size()!=0&&(mDatasRercord.get(0)==null||records==null||records.size()<=0 || ((records.get(0)).getId().equals(mDatasRercord.get(0).get(0).getId())))) {  //没有更多数据了
            isRefresh = false;
            isLoadMore = false;
            DATA_TYPE = -1;
        } else {

            // Example with day keys A, A, B: k=0 and k=1 fill mDatas, k=2 sees B, adds [r0,r1] to
            // mDatasRercord and starts [r2], then adds [r2] because k is the last index, giving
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

                    // With every record on one day, mDatas reaches records.size() at the last
                    // index and is added here; the else-if keeps it from being added twice.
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
                    // The day changed at the page boundary, so a fresh group is appended before
                    // the loop; later day changes append further groups the same way.
                    mDatas =  new ArrayList<>();
                    mDatasRercord.add(mDatas);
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
                }
                // Compares references: drops the second entry only when it is the same list object
                // as the first, so one group is not shown twice.
                if(mDatasRercord.size()>=2&&mDatasRercord.get(0)==mDatasRercord.get(1))
                mDatasRercord.remove(1);
            }

            mLogAdapter.notifyDataSetChanged();

            isRefresh = false;
            isLoadMore = false;
            //加载完成后，重新将 DATA_TYPE_INITIALIZE 刷成不 DATA_TYPE_* ，  注意此步。
            DATA_TYPE = -1;
        }
    }


    private static class UIHandle extends Handler {

        WeakReference<AllControlFragment> weakReference;

        public UIHandle(AllControlFragment fragment) {
            this.weakReference = new WeakReference<AllControlFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AllControlFragment fragment = weakReference.get();
            if (fragment != null) {
                fragment.callBackUiThread(msg);
            }
        }
    }

    private void initListener() {

    }
}
