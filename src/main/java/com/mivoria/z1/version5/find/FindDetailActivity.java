/*
 * Shows a vertical list of articles from one of two feeds, chosen by the "platform" intent extra,
 * and opens the tapped article's link in WebViewActivity. initView sets the title and starts one
 * asynchronous GET. The callback posts either the parsed FindEntity or an error text to mHandler,
 * and callBackUiThread then shows a toast or replaces the contents of records. records is the same
 * list object handed to FindDetailAdapter, so refilling it in place and calling
 * notifyDataSetChanged is what updates the screen.
 */
package com.mivoria.z1.version5.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.FindEntity;
import com.mivoria.z1.fragment.person.WebViewActivity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @desc 发现详情
 */
public class FindDetailActivity extends BaseActivity {

    private TitleView mTitleView;
    private RecyclerView mRecyclerView;
    private String platform;
    private FindDetailAdapter findDetailAdapter;
    /**
     * The adapter shares this list by reference, so it must be cleared and refilled rather than
     * reassigned; otherwise the adapter would keep reading the old list.
     */
    private List<FindEntity.DataBean.RecordsBean> records =new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_detail);
        initView();
    }

    private void initView() {
        // The launching intent must carry a "platform" extra; toString lets the extra be compared
        // as text whatever its type.
        platform=getIntent().getExtras().get("platform").toString();
        mRecyclerView= (RecyclerView) findViewById(R.id.recyclerView);
        mTitleView= (TitleView) findViewById(R.id.title_find_detail);

        // Only "latest" and "pdg" start a request; any other value leaves the title unset and the
        // list empty.
        if (platform.equals("latest")){
            mTitleView.setHead("最新发布");
            getLatest();
        }else if (platform.equals("pdg")){
            mTitleView.setHead("产品教程");
            getPdg();
        }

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
        RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        findDetailAdapter = new FindDetailAdapter(this, records);
        mRecyclerView.setAdapter(findDetailAdapter);
        findDetailAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
            @Override
            public void onClick(View view, int position, int type) {
                //发现详情
                Intent intent = new Intent(FindDetailActivity.this, WebViewActivity.class);
                intent.putExtra("platform", "find");
                // position comes from the adapter, which reports only taps on a row's cover image,
                // so it indexes the same records list the row was bound from.
                intent.putExtra("linkUrl", records.get(position).getLinkUrl());
                intent.putExtra("title", records.get(position).getTitle());
                startActivity(intent);

            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder v, int position) {

            }
        });

    }

    @Override
    public void callBackUiThread(Message msg) {
        // What 158 carries text to show as a toast, either the server's msg field or the failure
        // text; what 226 carries a FindEntity whose records replace the whole list.
        switch (msg.what) {
            case 158:
                ToastUtil.show(FindDetailActivity.this, (String) msg.obj);
                break;
            case 226:
                FindEntity findEntity = (FindEntity) msg.obj;
                // Clearing first makes each response replace the list rather than append to it.
                records.clear();
                records.addAll(findEntity.getData().getRecords());
                findDetailAdapter.notifyDataSetChanged();
                break;
        }
    }
    //获取最新发布数据
    private void getLatest(){
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> paras = new HashMap<>();
        // Asks for "current" 0 and "size" 20, and nothing changes these, so the list only ever
        // holds what this one response returns.
        paras.put("current", "0");
        paras.put("size","20");
        netWorkUtil.requestGetByAsy("cms/article/more/latest?", paras, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getLatest", result);
                FindEntity findEntity= JSON.parseObject(result, FindEntity.class);
                // Only a flag of 1 counts as success; any other flag sends the server's msg to a
                // toast under what 158 and leaves the list untouched.
                if (1 == findEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(226);
                    msg.obj = findEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(158);
                    msg.obj = findEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(158);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }
    //获取产品教程数据
    private void getPdg(){
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> paras = new HashMap<>();
        // Same request and handling as getLatest with only the path changed; both feeds end in
        // what 226, so callBackUiThread needs no knowledge of which one answered.
        paras.put("current", "0");
        paras.put("size","20");
        netWorkUtil.requestGetByAsy("cms/article/more/pdg?", paras, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getPdg", result);
                FindEntity findEntity= JSON.parseObject(result, FindEntity.class);
                if (1 == findEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(226);
                    msg.obj = findEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(158);
                    msg.obj = findEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(158);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }
}
