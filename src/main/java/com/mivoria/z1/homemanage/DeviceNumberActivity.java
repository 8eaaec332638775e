/*
 * Shows how many devices a house holds, lists them, and opens the move screen for a tapped device.
 * The house id comes from the launching intent's "id" extra and is posted on every resume, so the
 * list refreshes after returning from a move. The network callback parses the reply and passes it
 * through mHandler as a message. callBackUiThread then rebuilds the shared list and the count text
 * from it. Tapping a row passes that device's ziId to DeviceMoveFamilyActivity.
 */
package com.mivoria.z1.homemanage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceNumberActivity extends BaseActivity {

    private RecyclerView deviceNumberRv;
    private HomeNumberAdapter mHomeNumberAdapter;
    private TextView deviceNumberTv;
    /**
     * The same list object is given to HomeNumberAdapter; it is cleared and refilled in place on
     * each successful fetch.
     */
    private List<DeviceSimpleEntity.DataBean> dataBeanList;
    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_number);
        initView();
    }

    @Override
    public void onResume() {
        // Fetching here rather than in onCreate reloads the count and list whenever the screen
        // comes back, for example after DeviceMoveFamilyActivity finishes a move.
        super.onResume();
        getUserDevices4SimpleInfo();
    }

    private void initView() {
        dataBeanList = new ArrayList<>();
        deviceNumberTv = (TextView) findViewById(R.id.tv_device_number);
        deviceNumberRv = (RecyclerView) findViewById(R.id.rv_device_number);
        mTitleView = (TitleView) findViewById(R.id.title_device_number);
        mTitleView.setHead("设备数量");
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


        mHomeNumberAdapter = new HomeNumberAdapter(this, dataBeanList);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        deviceNumberRv.setHasFixedSize(true);
        deviceNumberRv.setLayoutManager(mLinearLayoutManager);
        deviceNumberRv.setAdapter(mHomeNumberAdapter);
        mHomeNumberAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(DeviceNumberActivity.this, DeviceMoveFamilyActivity.class);
                // DeviceMoveFamilyActivity later reads this ziId extra and converts it with
                // toString() for its move request.
                intent.putExtra("ziId", dataBeanList.get(position).getZiId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void callBackUiThread(Message message) {
        switch (message.what) {
            case Constans.GET_USERDEVICES4_SIMPLEINFO_SUCCESS:
                DeviceSimpleEntity deviceSimpleEntity = (DeviceSimpleEntity) message.obj;
                // Clearing before the null check means a reply without data empties the list as
                // well as showing a zero count.
                dataBeanList.clear();
                if(deviceSimpleEntity.getData()!= null){
                    // The count comes straight from the reply: three devices give "已有3台设备".
                    deviceNumberTv.setText("已有" + deviceSimpleEntity.getData().size() + "台设备");
                    dataBeanList.addAll(deviceSimpleEntity.getData());
                    mHomeNumberAdapter.notifyDataSetChanged();
                } else {
                    deviceNumberTv.setText("已有0台设备");
                    mHomeNumberAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 功能：获取用户添加的设备
     */
    private void getUserDevices4SimpleInfo() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // The launching intent must carry an "id" extra for the house. It is converted with
        // toString(), so the extra's stored type does not matter.
        params.put("houseId",getIntent().getExtras().get("id").toString() );
        util.requestPostByAsynew("zidevice/getUserDevices4SimpleInfo", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getUserDevices4", "SolidVersionActivity onSuccess()" + result);
                DeviceSimpleEntity serviceJoinEntity = JSON.parseObject(result, DeviceSimpleEntity.class);
                // Flag 1 posts the whole entity under the success code. Any other flag, like
                // onFail, posts only the message text under the fail code.
                if (1 == serviceJoinEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.GET_USERDEVICES4_SIMPLEINFO_SUCCESS);
                    message.obj = serviceJoinEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.GET_USERDEVICES4_SIMPLEINFO_FAIL);
                    message.obj = serviceJoinEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.GET_USERDEVICES4_SIMPLEINFO_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }
}
