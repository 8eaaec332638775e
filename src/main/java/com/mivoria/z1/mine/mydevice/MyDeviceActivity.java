/*
 * Shows a fixed list of three device names in a vertical list, under a title bar whose only active
 * action is back. The names are hard-coded in initView, and MydeviceAdapter shows that same list
 * object. Tapping any row opens DeviceDetailActivity. Which row was tapped is not passed on, so
 * every row leads to the same screen.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.LoadMoreRecyclerView;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**我的设备
 * */
public class MyDeviceActivity extends BaseActivity {
    private LoadMoreRecyclerView mRecycMsgList;
    private  MydeviceAdapter mAdapter;
    private List<String> mDatas;
    private LinearLayout mNoRecord;
    private boolean isLoadMore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydevice);
        initView();
    }

    /**
     * 初始化
     * */
    private void initView() {
        TitleView mTitleView=findViewById(R.id.title_mydevice);
        mTitleView.setHead(R.string.my_device);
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
        mRecycMsgList = (LoadMoreRecyclerView) findViewById(R.id.mydevice_list);
        // The adapter keeps this same list, so later changes to mDatas appear only after the
        // adapter is notified.
        mDatas=new ArrayList<>();
        mDatas.add("Smart Home Z1");
        mDatas.add("Smart Home Z2");
        mDatas.add("Smart Home Z3");
        mAdapter=new MydeviceAdapter(this,mDatas);
        mNoRecord = (LinearLayout) findViewById(R.id.ll_no_record);
        RecyclerViewNoBugLinearLayoutManager linearlayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        linearlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The row count does not change here, so the RecyclerView can skip re-measuring itself
        // when item content changes.
        mRecycMsgList.setHasFixedSize(true);
        mRecycMsgList.setLayoutManager(linearlayoutManager);
        mRecycMsgList.setAdapter(mAdapter);
        // The listener may be set after setAdapter because MydeviceAdapter reads its listener
        // field when a row is clicked, not when it is bound.
        mAdapter.setmOnItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onClick(View v, int pos, List<String> list, int flag) {
                // pos and list are ignored, so the detail screen opens the same way for every row.
                Intent intent = new Intent(MyDeviceActivity.this, DeviceDetailActivity.class);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View v, int pos) {

            }
        });
    }





    /**
     * This screen sends no handler messages, so there is nothing to handle.
     */
    @Override
    public void callBackUiThread(Message msg) {

    }
}
