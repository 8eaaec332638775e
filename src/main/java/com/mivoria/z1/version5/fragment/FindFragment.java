/*
 * Shows a titled, single-column vertical list that is filled from one GET request to
 * cms/article/homepage, sent each time the view is built. The reply is parsed into a FindEntity.
 * With flag 1 it is posted to UIHandle as message 226; otherwise the error text goes as message
 * 158, and network failures go the same way. UIHandle hands these messages, on the main thread, to
 * callBackUiThread, which either gives the entity to the adapter or shows a toast.
 */
package com.mivoria.z1.version5.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.FindEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.adapter.FindRecycleAdapter;
import com.mivoria.z1.version5.weidget.MyStaggerGrildLayoutManger;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 发现
 */
public class FindFragment extends BaseFragment implements View.OnClickListener{
    private Context mContext;
    private View fragView;
    private UIHandle mHandler;
    private RecyclerView recyclerView;
    private TitleView mTitleView;
    private FindRecycleAdapter findRecycleAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because initView, which runs later from onCreateView, builds the adapter and
        // layout manager with it.
        mContext = getActivity();
        mHandler = new UIHandle(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.fragment_find, null);
        initView();
        return fragView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView(){
        mTitleView = (TitleView) fragView.findViewById(R.id.title_version5);
        mTitleView.clearBackGroud();
        mTitleView.setHead("发现");
        mTitleView.setHeadHomeVisible();
        mTitleView.setHeadFuntionGone();

        recyclerView = (RecyclerView) fragView.findViewById(R.id.rv_content);
        // The adapter receives the activity's fragment manager along with the context.
        findRecycleAdapter = new FindRecycleAdapter(getActivity().getSupportFragmentManager(), mContext);
        recyclerView.setAdapter(findRecycleAdapter);
        // One span in vertical orientation lays the items out as a single column.
        MyStaggerGrildLayoutManger grridLayoutManager = new MyStaggerGrildLayoutManger(mContext, 1, LinearLayoutManager.VERTICAL);
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        recyclerView.setLayoutManager(grridLayoutManager);
        // The request starts every time the view is created, so the list is fetched again whenever
        // onCreateView runs.
        getCmsArticleHomepage();
    }

    /** 发现列表 */
    private void getCmsArticleHomepage() {
        HashMap<String, String> paramMap = new HashMap<>();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        netWorkUtil.requestGetByAsy("cms/article/homepage?", paramMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getCmsArticleHomepage", result);
                FindEntity findEntity = JSON.parseObject(result, FindEntity.class);
                // A flag of 1 marks a usable reply; any other value is treated as an error, and
                // its message text is shown.
                if (1 == findEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(226);
                    message.obj = findEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(158);
                    message.obj = findEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(158);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * A weak reference lets the fragment be released while a request reply is still queued.
     * Messages run on the looper of the thread that created the handler, which is the main thread,
     * since it is created in onCreate.
     */
    static class UIHandle extends Handler {
        WeakReference<FindFragment> weakReference;

        public UIHandle(FindFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }
    /* * ui线程回调 */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            // The parsed entity replaces the adapter's data. Messages 302 and 158 both carry a
            // String, which is shown as a toast.
            case 226:
                FindEntity findEntity = (FindEntity) msg.obj;
                findRecycleAdapter.setAllDevicebean(findEntity);
                break;
            case 302:
            case 158:
                ToastUtil.show(getActivity(), (String) msg.obj);
                break;
        }
    }
}
