/*
 * Lets the user pick a device application, either 安防报警 or 场景联动, and saves the pick to the server.
 * initView reads the device identity and current choice from the intent extras, shows the two
 * options through SafeFunctionAdapter and keeps safeFunction in step with row taps. The title
 * bar's function button calls subsetExtend, which sends the choice and device fields to
 * subset/extend and turns the reply into message 169 or 170 on mHandler. callBackUiThread shows
 * the result as a toast and, on success, posts a close event and finishes.
 */
package com.mivoria.z1.version5.model;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SafeFunctionSelectActivity extends BaseActivity {
    private SwipeMenuRecyclerView myPanelModelListView;
    private SafeFunctionAdapter mAdapter;
    private List<String> customList = new ArrayList<String>();

    private TitleView mTitleView;
    private String configKey;
    private String deviceType ;
    private String id ;
    private String deviceModel;
    /**
     * Label of the selected option; initView replaces this default with the safeFunction extra,
     * and each row tap replaces it again.
     */
    private String safeFunction="安防报警";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel_model_select);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(){
        // The deviceId, deviceType, deviceModel and safeFunction extras must all be present, since
        // a missing one makes get return null and the toString call throw.
        id= getIntent().getExtras().get("deviceId").toString();
        deviceType= getIntent().getExtras().get("deviceType").toString();
        deviceModel= getIntent().getExtras().get("deviceModel").toString();
        safeFunction= getIntent().getExtras().get("safeFunction").toString();
        myPanelModelListView= (SwipeMenuRecyclerView) findViewById(R.id.my_share_list);
        mTitleView = (TitleView) findViewById(R.id.title_model_select);
        mTitleView.setHead("设备应用");
        mTitleView.setHeadFuntionTxtAndSise16("保存");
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
              subsetExtend();
            }

            @Override
            public void onFunctionText() {

            }
        });

        customList.add("安防报警");
        customList.add("场景联动");

        // The safeFunction extra preselects the row with the same label; a value matching neither
        // label leaves no row checked until the user taps one.
        mAdapter=new SafeFunctionAdapter(customList,this,100,safeFunction);
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myPanelModelListView.setVisibility(View.VISIBLE);
        myPanelModelListView.setHasFixedSize(true);
        myPanelModelListView.setLayoutManager(layoutManager);
        myPanelModelListView.setAdapter(mAdapter);

        mAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes customList, the same list the adapter displays, so the tapped
                // label becomes the new choice.
                safeFunction=customList.get(position);
                mAdapter.setIsShowSelcet(safeFunction);

            }
        });

    }



    @Override
    public void callBackUiThread(Message msg) {
        // Codes 169 and 170 are the ones subsetExtend posts to mHandler for success and failure.
        switch (msg.what) {
            case 169:
                ToastUtil.show(this,"保存成功");
                // The close event is posted at once, while this screen finishes one second later
                // through mHandler.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);

                break;

            case 170:
                ToastUtil.show(this, (String) msg.obj);

                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

        }
    }


//    修改拓展设备
    private void subsetExtend(){

        String  deviceApp;

        // Only the exact label 场景联动 maps to scene; every other value, including the default label,
        // sends alarm. For example, tapping the second row and then saving sends the body
        // {"deviceApp":"scene"}.
        if (safeFunction.equals("场景联动")) {
            deviceApp="{\"deviceApp\":\"scene\"}";
        }else {
            deviceApp = "{\"deviceApp\":\"alarm\"}";
        }

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String,Object> hashMap=new HashMap<>();
        hashMap.put("deviceId",id);
        hashMap.put("deviceType",deviceType);
        // ziId is read from the intent only at save time, so that extra must be present when
        // saving.
        hashMap.put("ziId",getIntent().getExtras().get("ziId").toString());
        hashMap.put("deviceModel",deviceModel);
        hashMap.put("method","setDeviceApp");

        netWorkUtil.requestPostByAsyBody("subset/extend?", hashMap,deviceApp,new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetExtend", "ShareDeviceActivity onSuccess()" + result);

                SimpleEntty simpleEntty= JSON.parseObject(result, SimpleEntty.class);

                // A flag of 1 is success. Any other flag sends the server's msg text as code 170,
                // which is toasted as-is, the same path onFail uses for its failure text.
                if (1 == simpleEntty.getFlag()) {
                    Message msg = mHandler.obtainMessage(169);
                    msg.obj = simpleEntty;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void onFail(String failMsg) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = failMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

}
