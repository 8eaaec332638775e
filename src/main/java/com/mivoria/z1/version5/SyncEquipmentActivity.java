/*
 * Lists the cloud devices behind one subdevice in a two-column grid and lets the user sync them;
 * ziId, deviceId, deviceType and deviceModel come from the launching intent. On start,
 * subsetExtend("1") fetches the list. For deviceType "054", the sync button calls getCode, which
 * gets an authorization code and passes it to subsetExtend as a sync request. A successful sync
 * triggers subsetExtend("2"), which reloads the list and toasts "同步成功". Results reach the UI as
 * mHandler messages handled in callBackUiThread, or through runOnUiThread when the next request
 * must start.
 */
package com.mivoria.z1.version5;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gavin.com.library.listener.OnGroupClickListener;
import com.gavin.com.library.listener.PowerGroupListener;
import com.lorreno.demo.localvideo.PowerfulStickyDecoration;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.SyncEquipmentEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.adapter.SyncEquipmentAdapter;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SyncEquipmentActivity extends BaseActivity {
    private PowerfulStickyDecoration decoration;
    private TitleView mTitleView;
    private RecyclerView chooseHouseTypeRv;
    private TextView roomTypeTv;
    private SyncEquipmentAdapter mAdapter;
    /**
     * Holds one display string per cloud device, either "room-alias" or the bare alias. It is
     * rebuilt only when a list response carries data.
     */
    private List<String> dataList = new ArrayList<>();
    private LoadingDialog mLoadingDialog;
    private String addressTypeCode;
    private int deviceNamePosition = 0;
    private Button bt_start_config;

    /**
     * These fields are read from the intent extras in initView. ziId, deviceType, deviceModel and
     * deviceName must be present; deviceId may be absent and then stays null.
     */
    private String ziId;
    private String deviceId;
    private String deviceType;
    private String deviceName;
    private String deviceModel;

    /**
     * 创建等待进度条
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * EventBus main-thread handler, active once this activity is registered. Only the exact text
     * "关闭" closes the screen.
     */
    public void onEventMainThread(EventBusEntity message) {
        String msg = message.getMsg();
        Log.e("nettyUtil", msg);
        if (msg.equals("关闭")) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_equipment);
        initView();
        initListener();
    }

    private void initView() {
        // Each get(...).toString() throws NullPointerException when its extra is missing; deviceId
        // is the only extra checked first.
        ziId = getIntent().getExtras().get("ziId").toString();
        if(getIntent().getExtras().get("deviceId")!=null){
            deviceId = getIntent().getExtras().get("deviceId").toString();
        }
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceName = getIntent().getExtras().get("deviceName").toString();
        roomTypeTv = (TextView) this.findViewById(R.id.tv_create_house);
        roomTypeTv.setText("设备");
        roomTypeTv.setTextSize(16);
        bt_start_config = this.findViewById(R.id.bt_start_config);
        chooseHouseTypeRv = this.findViewById(R.id.rv_choose_house_type);
        mTitleView = (TitleView) this.findViewById(R.id.title_house_name);
        mTitleView.clearBackGroud();
        mTitleView.setHead("同步设备信息");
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
        // Passing the literal "1" selects the list mode of subsetExtend. Its response is applied
        // in callBackUiThread, which uses mAdapter created by setRecycleView below.
        subsetExtend("1");
        setRecycleView();

    }

    /**
     * 设置分组
     */
    private void setRecycleView() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        chooseHouseTypeRv.setLayoutManager(layoutManager);
        // All positions inside dataList share the group name "设备", which gives a single sticky
        // header. Positions beyond the list return null.
        decoration = PowerfulStickyDecoration.Builder.init(new PowerGroupListener() {
            @Override
            public String getGroupName(int position) {
                //获取组名，用于判断是否是同一组
                if (dataList.size() > position) {
                    return "设备";
                }
                return null;
            }

            @Override
            public View getGroupView(int position) {
                //获取自定定义的组View
                if (dataList.size() > position) {
                    View view = getLayoutInflater().inflate(R.layout.add_room_group, null, true);
                    TextView tvName = view.findViewById(R.id.tv_room_type);
                    tvName.setText("设备");
                    return view;
                } else {
                    return null;
                }
            }

        })
                .setCacheEnable(true)
                .resetSpan(chooseHouseTypeRv, layoutManager)
                //设置间隔高度
                .setGroupHeight(DensityUtil.dip2px(this,40f))
                .setDivideHeight(0)
                //设置分组背景色。
                .setGroupBackground(0xFFFAFAFA)
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int position, int id) {
                    }
                }).build();
        chooseHouseTypeRv.addItemDecoration(decoration);
        chooseHouseTypeRv.setVisibility(View.VISIBLE);
        mAdapter = new SyncEquipmentAdapter(this, dataList, false);
        chooseHouseTypeRv.setAdapter(mAdapter);
        mAdapter.setmOnItemClickListener(new OnRecyclerListener() {
            @Override
            public void onClick(View view, int position) {
                // Remembers the tapped item's display text and index. The adapter's position
                // indexes the same dataList.
                deviceName = dataList.get(position);
                deviceNamePosition = position;
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder holder, int position) {

            }
        });
    }

    private void initListener() {
        bt_start_config.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee_20dp));
        bt_start_config.setEnabled(true);
        bt_start_config.setText("同步设备");
        bt_start_config.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Only deviceType "054" has a sync flow; for any other type the button does
                // nothing.
                switch (deviceType){
                    case "054":
                        getCode();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 获取授权码
     */
    private void getCode() {
        // Posts a fixed clientId and redirectUri to get an authorization code. With flag 1, the
        // code from getData() goes to subsetExtend on the UI thread, because subsetExtend shows
        // the loading dialog. Any other flag, or a transport failure, posts Constans.GET_CODE_FAIL
        // carrying the reason.
        HashMap<String, String> params = new HashMap<>();
        params.put("clientId", "YOUR_CLIENT_ID");
        params.put("redirectUri", "https://svr.cocheer.cn/api/v2/third_cloud/auth/YOUR_AUTH_KEY");
        NetWorkUtil.instans().requestPostByAsynewApi("auth/getCode?", params, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("getCode", "UpdatePwActivity onSuccess()");
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            subsetExtend(simpleEntty.getData());
                        }
                    });
                } else {
                    Message message = mHandler.obtainMessage(Constans.GET_CODE_FAIL);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String reason) {
                Message message = mHandler.obtainMessage(Constans.GET_CODE_FAIL);
                message.obj = reason;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * The mode is chosen by code. An empty string and the literals "1" and "2" send method
     * getCloudDeviceList with the JSON body "{}". Any other code, such as one from getCode, sends
     * method sync with the body {"code":"<code>"}. The checks use != on strings, so it is passing
     * the literal "1" or "2" that selects list mode.
     */
    private void subsetExtend(final String code) {
        // A hidden existing dialog is shown again. When mLoadingDialog is null or already showing,
        // initLoadDialog creates and shows a new one.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        } else {
            initLoadDialog();
        }
        String zidata = "{}";
        if(!code.isEmpty()&&code!="1"&&code!="2")
            zidata = "{\"code\":\"" + code + "\"}";

        NetWorkUtil.instans().requestPostByAsyBody("subset/extend?", new HashMap<String, Object>() {{
            put("deviceId", deviceId);
            put("deviceType", deviceType);
            put("ziId", ziId);
            put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
            if(!code.isEmpty()&&code!="1"&&code!="2"){
                put("method", "sync");
            }else{
                put("method", "getCloudDeviceList");
            }
        }}, zidata, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetExtend", "ShareDeviceActivity onSuccess()" + result);
                // A sync response whose flag is not 1 dismisses the dialog and toasts its message.
                // Otherwise the screen reloads with "2", so the user sees the new list and the
                // "同步成功" toast.
                if(!code.isEmpty()&&code!="1"&&code!="2"){
                    SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                    if (1 != simpleEntty.getFlag()) {
                        Message message = mHandler.obtainMessage(170);
                        message.obj = simpleEntty.getMsg();
                        mHandler.sendMessage(message);
                        return;
                    }
                    // The follow-up request runs on the UI thread because subsetExtend works with
                    // the loading dialog. The current dialog is dismissed here, and
                    // subsetExtend("2") finds it hidden and shows it again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                            subsetExtend("2");
                        }
                    });
                }else{
                    // In list mode, a flag-1 response goes out as message 169 with arg1 parsed
                    // from code. "1" gives 1, so no toast; "2" gives 2, which shows the "同步成功"
                    // toast. An empty code also reaches this branch, where Integer.parseInt would
                    // throw NumberFormatException.
                    SyncEquipmentEntity syncEquipmentEntity = JSON.parseObject(result, SyncEquipmentEntity.class);
                    if (1 == syncEquipmentEntity.getFlag()) {
                        Message message = mHandler.obtainMessage(169);
                        message.obj = syncEquipmentEntity;
                        message.arg1= Integer.parseInt(code);
                        mHandler.sendMessage(message);
                    } else {
                        Message message = mHandler.obtainMessage(170);
                        message.obj = syncEquipmentEntity.getMsg();
                        mHandler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onFail(String reason) {
                // A transport failure in either mode posts 170, which dismisses the dialog and
                // toasts the reason.
                Message message = mHandler.obtainMessage(170);
                message.obj = reason;
                mHandler.sendMessage(message);
            }
        });

    }


    @Override
    public void callBackUiThread(Message msg) {

        // Codes 72, 304 and 170 share the error path: dismiss the loading dialog if it is showing
        // and toast msg.obj as a String.
        switch (msg.what) {
            case 72:
            case 304:
            case 170:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(SyncEquipmentActivity.this, (String) msg.obj);
                break;
            case 169:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if(msg.arg1==2){
                    ToastUtil.show(SyncEquipmentActivity.this, "同步成功");
                }
                SyncEquipmentEntity syncEquipmentEntity = (SyncEquipmentEntity) msg.obj;
                // Null or empty data keeps the current entries. Otherwise each device becomes
                // "room-alias"; for example, room "Hall" with alias "TV" gives "Hall-TV", and an
                // empty room with alias "TV" gives "TV".
                if(syncEquipmentEntity.getData()!=null&&syncEquipmentEntity.getData().size()!=0){
                    dataList.clear();
                    List<SyncEquipmentEntity.DataBean> syncEquipmentEntities = syncEquipmentEntity.getData();
                    for (int i = 0; i < syncEquipmentEntities.size(); i++) {
                        if (syncEquipmentEntities.get(i).getRoom().isEmpty()) {
                            dataList.add(syncEquipmentEntities.get(i).getAlias());
                        } else {
                            dataList.add(syncEquipmentEntities.get(i).getRoom() + "-" + syncEquipmentEntities.get(i).getAlias());
                        }
                    }
                }
                // Runs on every successful list response, so the grid refreshes even when the list
                // did not change.
                mAdapter.notifyDataSetChanged();
        }

    }

}
