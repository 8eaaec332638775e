/*
 * Shows the safety devices under one hub in a swipe list and opens a detail screen for a tapped
 * row. onCreate builds the views from the launch extras ziId and deviceAddress. Each onResume
 * requests the sensor list when a network is present. The request callbacks post a success or
 * failure message to mHandler, and callBackUiThread refills the list that the adapter also holds.
 * The title's function button and the scan icon both open ScanCodeActivity with request code 1013,
 * and onActivityResult toasts the scan outcome.
 */
package com.mivoria.z1.devicea2.safedevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.LightDetaiEntity;
import com.mivoria.z1.database.entity.LightListEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.net.NetWorkUrl;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 安防设备界面
 */
public class SafeDeviceActivity extends BaseActivity implements SwipeItemClickListener {

    private TitleView mTitleView;
    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * This is the same list instance the adapter holds, so it is refilled in place and never
     * reassigned; a new list here would leave the adapter drawing the old one.
     */
    private List<LightDetaiEntity> mdatas;
    private SafeDeviceAdapter mSafeDeviceAdapter;
    private String ziId;
    private String deviceAddress;
    private ImageView scaDevice;
    private LinearLayout noRecordLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_device);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a network no request is made, and the list keeps whatever rows it held from an
        // earlier resume.
        if (DensityUtil.isNetworkConnected(this)) {
            // Runs on every resume, so the list is reloaded after returning from the scan or
            // detail screen.
            selectInfoByZi();
        } else {
            ToastUtil.show(this, R.string.net_error);
        }
    }

    /*
     * 初始化数据
     * */
    private void initView() {
        // getExtras() must be non-null, so the launching Intent has to carry extras; an absent key
        // only yields null here.
        ziId = (String) getIntent().getExtras().get("ziId");
        deviceAddress = (String) getIntent().getExtras().get("deviceAddress");
        noRecordLl = (LinearLayout) findViewById(R.id.ll_no_record);
        scaDevice = (ImageView)findViewById(R.id.iv_scan_device);
        // Passing this compiles only because BaseActivity is a View.OnClickListener; the tap lands
        // in onClick below.
        scaDevice.setOnClickListener(this);
        mTitleView = (TitleView) findViewById(R.id.title_safe_device);
        mTitleView.setHead(R.string.safe_device_list);
        mTitleView.setHeadFuntion(R.drawable.icon_add_scan);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                Intent intent = new Intent(SafeDeviceActivity.this, ScanCodeActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("deviceAddress", deviceAddress);
                // Uses the same request code 1013 as the scan icon, so onActivityResult handles
                // both launches alike.
                startActivityForResult(intent, 1013);
            }

            @Override
            public void onFunctionText() {

            }
        });
        mdatas = new ArrayList<>();
        mSafeDeviceAdapter = new SafeDeviceAdapter(SafeDeviceActivity.this, mdatas);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.smr_child_device_list);
        RecyclerViewNoBugLinearLayoutManager mLinearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // swipeMenuCreator is a field initializer, so it is already set by the time onCreate
        // reaches this line.
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setSwipeItemClickListener(this);
        mRecyclerView.setAdapter(mSafeDeviceAdapter);
    }

    /*
     * 侧滑菜单创建器
     * */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.y76);
        }
    };

    @Override
    public void onClick(View v) {
        // Only the scan icon is handled; any other view registered with this listener is ignored.
        if(v.getId() == R.id.iv_scan_device){
            Intent intent = new Intent(this, ScanCodeActivity.class);
            intent.putExtra("ziId", ziId);
            intent.putExtra("deviceAddress", deviceAddress);
            startActivityForResult(intent, 1013);
        }
    }

    /**
     * The hub's safety sensors ("011" names them all): 78 with the list, 77 with the message.
     */
    private void selectInfoByZi() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceType", "011");
        NetWorkUtil.instans().requestGetByAsy(NetWorkUrl.SUBSET_ONLINE, params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("selectInfoByZi", "SafeDeviceActivity onSuccess()" + result);
                LightListEntity entity = JSON.parseObject(result, LightListEntity.class);
                // Flag 1 hands the whole parsed entity to the UI side; any other flag sends only
                // the server's msg text, to be toasted.
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SELECTBLIND_BYZI_SUCCESS);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.SELECTBLIND_BYZI_FAIL);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                // Transport failures reuse the failure code, so the error text is toasted the same
                // way as a server refusal.
                Message msg = mHandler.obtainMessage(Constans.SELECTBLIND_BYZI_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    /*
     * Callback
     * */
    @Override
    public void callBackUiThread(Message msg) {
        // Branches on the codes the request callbacks above post to mHandler; any other code is
        // ignored.
        switch (msg.what) {
            case Constans.SELECTBLIND_BYZI_FAIL:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case Constans.SELECTBLIND_BYZI_SUCCESS:
                LightListEntity mlightEntity = (LightListEntity) msg.obj;
                // Clearing first means a reply with a null obj leaves no stale rows; in that case
                // the empty-state view is shown instead.
                mdatas.clear();
                if (mlightEntity.getObj() != null) {
                    noRecordLl.setVisibility(View.GONE);
                    mdatas.addAll(0, mlightEntity.getObj());
                }else {
                    noRecordLl.setVisibility(View.VISIBLE);
                }
                // Full refresh, because the whole list contents are replaced.
                mSafeDeviceAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1013 with a result Intent is handled; resultCode is not consulted, so the
        // outcome rests solely on result_type.
        if(requestCode == 1013 && data != null){
            Bundle bundle = data.getExtras();
            if (bundle == null){
                return;
            }
            // result_type: 1 扫码成功, 2 扫码失败
            if (bundle.getInt("result_type") == 1) {
                Toast.makeText(SafeDeviceActivity.this, "解析结果:" + bundle.getString("result_string"), Toast.LENGTH_LONG).show();
            } else if (bundle.getInt("result_type") == 2) {
                // Reached for result_type 2; any other value, including 0 when the key is absent,
                // shows nothing.
                ToastUtil.show(SafeDeviceActivity.this, "扫码错误");
            }
        }
    }

    /*
     * 列表点击事件
     * */
    @Override
    public void onItemClick(View view, int position) {
        // Row fields come from mdatas at the tapped position, while devicePosition and deviceName
        // come from this screen's own launch extras. SafeDeviceDetailActivity.initView calls
        // toString on every one of these extras, so each must be non-null.
        Intent mNewDeviceIntent = new Intent(SafeDeviceActivity.this, SafeDeviceDetailActivity.class);
        // The row's device type must be non-null, or toString throws before the detail screen
        // opens.
        mNewDeviceIntent.putExtra("deviceType", mdatas.get(position).getDeviceType().toString());
        mNewDeviceIntent.putExtra("id", mdatas.get(position).getId());
        mNewDeviceIntent.putExtra("deviceInfrared",mdatas.get(position).getDeviceInfrared());
        mNewDeviceIntent.putExtra("ziId",ziId);
        mNewDeviceIntent.putExtra("addressId",mdatas.get(position).getAddressId());
        mNewDeviceIntent.putExtra("addressName",mdatas.get(position).getAddressName());
        mNewDeviceIntent.putExtra("devicePosition",getIntent().getExtras().get("devicePosition").toString());
        mNewDeviceIntent.putExtra("deviceName",getIntent().getExtras().get("deviceName").toString());
        startActivity(mNewDeviceIntent);
    }
}
