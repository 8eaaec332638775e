/*
 * Lets the user pick one of their houses and move a device into it. Each resume fetches the house
 * list with a GET request. A row tap only records the chosen position, and the confirm button then
 * posts the device's ziId together with that house's id. The network callbacks do not touch views:
 * they wrap the parsed result or the error text in a Message for mHandler. callBackUiThread
 * switches on the message code to refresh the list, show a toast or close the screen.
 */
package com.mivoria.z1.homemanage;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceMoveFamilyActivity extends BaseActivity {

    private RecyclerView homeManagerRv;
    private HomeMoveAdapter mHomeMoveAdapter;
    private Button mSureButton;
    /**
     * Houses shown by the adapter and indexed by currrentPosition when moving. It is refilled in
     * place on each query, so the object given to HomeMoveAdapter is the one that gets updated.
     */
    private List<HomeListEntity.DataBean> homeList;
    private TitleView mTitleView;
    /**
     * Index of the tapped row in homeList, or -1 while nothing has been tapped. The confirm button
     * will not move the device while it is still -1.
     */
    private int currrentPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_move_famliy);
        initView();
    }

    @Override
    public void onResume() {
        // Querying on every resume, and not only in onCreate, reloads the house list each time the
        // screen returns to the foreground.
        super.onResume();
        //查询用户的房屋列表
        queryHouses();
    }

    /*
     * 功能：初始化页面
     */
    private void initView() {
        // Created before the adapter so that the adapter and the query results share this one
        // list.
        homeList = new ArrayList<>();

        homeManagerRv = (RecyclerView) findViewById(R.id.rv_home_manage);
        mSureButton = (Button) findViewById(R.id.button_move_complete);
        mTitleView = (TitleView) findViewById(R.id.title_move_family);
        mTitleView.setHead("场所列表");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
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

        mHomeMoveAdapter = new HomeMoveAdapter(this, homeList);
        RecyclerViewNoBugLinearLayoutManager mLinearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);;
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        homeManagerRv.setHasFixedSize(true);
        homeManagerRv.setLayoutManager(mLinearLayoutManager);
        homeManagerRv.setAdapter(mHomeMoveAdapter);
        mHomeMoveAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Only remembers the selection; the move request waits for the confirm button.
                currrentPosition = position;
            }
        });

        mSureButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // With no row chosen the button shows a toast asking the user to pick a home and
                // sends no request.
                if(currrentPosition != -1){
                    moveDevice();
                } else {
                    ToastUtil.show(DeviceMoveFamilyActivity.this,"请选择一个家庭");
                }
            }
        });
    }

    private void moveDevice() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // The launching intent must carry a ziId extra, which DeviceNumberActivity sets from the
        // tapped device. With no extras at all, getExtras() returns null and this line throws.
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        // Reads the house at the remembered index from the current contents of homeList.
        params.put("houseId", homeList.get(currrentPosition).getId() );
        util.requestPostByAsynewApi("house/moveDevice?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("moveDevice", "SolidVersionActivity onSuccess()" + result);
                DeviceSimpleEntity serviceJoinEntity = JSON.parseObject(result, DeviceSimpleEntity.class);
                // A flag of 1 marks success. Any other flag posts the server's msg under the same
                // fail code that onFail uses, so both cases end up as a toast.
                if (1 == serviceJoinEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.MOVE_DEVICE_SUCCESS);
                    message.obj = serviceJoinEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.MOVE_DEVICE_FAIL);
                    message.obj = serviceJoinEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.MOVE_DEVICE_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
        }

    @Override
    public void callBackUiThread(Message message) {
        switch (message.what) {
            case Constans.QUERY_HOUSES_SUCCESS:
                HomeListEntity homeListEntity = (HomeListEntity) message.obj;
                // Replaces the list contents with the freshly fetched houses before the adapter
                // redraws.
                homeList.clear();
                homeList.addAll(homeListEntity.getData());
                mHomeMoveAdapter.notifyDataSetChanged();
                break;
            case Constans.MOVE_DEVICE_SUCCESS:
                ToastUtil.show(DeviceMoveFamilyActivity.this, R.string.Turn_out_success);
                // Finishing after a 1000 ms delay leaves the success toast visible briefly before
                // the screen closes.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DeviceMoveFamilyActivity.this.finish();
                    }
                }, 1000);
                break;
            case Constans.MOVE_DEVICE_FAIL:
                // Both server refusals and network errors arrive here as plain text to display.
                String result = (String) message.obj;
                ToastUtil.show(DeviceMoveFamilyActivity.this, result);
                break;
        }
    }

    /**
     * 功能：获取用户的场所列表
     */
    private void queryHouses() {
        HashMap<String, String> params = new HashMap<>();
        NetWorkUtil.instans().requestGetByAsy("house/userHouse/list?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryHouses", "UpdatePwActivity onSuccess()" + result);
                // The reply is parsed as HomeListEntity. Flag 1 posts the whole entity so the
                // success case can read getData(); any other flag posts only the server msg under
                // the fail code.
                HomeListEntity serviceJoinEntity = JSON.parseObject(result, HomeListEntity.class);
                if (1 == serviceJoinEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_HOUSES_SUCCESS);
                    message.obj = serviceJoinEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.QUERY_HOUSES_FAIL);
                    message.obj = serviceJoinEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.QUERY_HOUSES_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }
}
