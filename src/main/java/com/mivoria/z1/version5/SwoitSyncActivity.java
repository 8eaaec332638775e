/*
 * Shows the devices synced for the current house as a two-column grid, and lets the user sync them
 * again or unbind. onCreate builds the views and sends a first sync request with code 1, then
 * installs the button handlers; the sync button repeats the request with code 2. Each network
 * callback turns its result into a Message on mHandler. callBackUiThread switches on the same what
 * codes, rebuilds dataList from a successful response and refreshes the adapter, or toasts the
 * error text. The sticky header decoration and the adapter both read dataList, and
 * callBackUiThread clears and refills that same list in place.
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
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.adapter.SyncEquipmentAdapter;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SwoitSyncActivity extends BaseActivity {
    private PowerfulStickyDecoration decoration;
    private TitleView mTitleView;
    private RecyclerView chooseHouseTypeRv;
    private TextView roomTypeTv;
    private SyncEquipmentAdapter mAdapter;
    /**
     * Holds one display string per synced device, either "room-alias" or the bare alias when room
     * is empty. It is cleared and refilled only when a sync returns a non-empty data list.
     */
    private List<String> dataList = new ArrayList<>();
    private LoadingDialog mLoadingDialog;
    private String addressTypeCode;
    /**
     * Index of the last tapped grid item, written by the item click listener.
     */
    private int deviceNamePosition = 0;
    private Button bt_start_config,bt_unbind;

    /**
     * 创建等待进度条
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * EventBus handler, named by the onEventMainThread convention so that EventBus delivers it on
     * the main thread once this activity is registered. Only a message exactly equal to "关闭"
     * closes the screen; any other text is just logged.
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
        // The layout must be set before initView looks up views. initListener comes after initView
        // because it uses bt_start_config, which initView assigns.
        setContentView(R.layout.activity_swoit_equipment);
        initView();
        initListener();
    }

    private void initView() {

        roomTypeTv = (TextView) this.findViewById(R.id.tv_create_house);
        roomTypeTv.setText("设备");
        roomTypeTv.setTextSize(16);
        bt_start_config = this.findViewById(R.id.bt_start_config);
        bt_unbind = this.findViewById(R.id.bt_unbind);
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
        // Code 1 marks the initial load, so its success handler shows no completion toast. The
        // request is asynchronous, and its result is applied in callBackUiThread using mAdapter,
        // which setRecycleView creates just below.
        swaiotSyncdevicelist(1);
        setRecycleView();

    }

    /**
     * 设置分组
     */
    private void setRecycleView() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        chooseHouseTypeRv.setLayoutManager(layoutManager);
        // Every position inside dataList reports the same group name "设备", so all devices fall
        // into one sticky group. Positions past the end return null for both the name and the
        // view.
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
        // The adapter is given dataList itself; callBackUiThread later refills that list and calls
        // notifyDataSetChanged.
        mAdapter = new SyncEquipmentAdapter(this, dataList, false);
        chooseHouseTypeRv.setAdapter(mAdapter);
        mAdapter.setmOnItemClickListener(new OnRecyclerListener() {
            @Override
            public void onClick(View view, int position) {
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
                // Code 2 marks a sync started by the user, so a successful response also toasts
                // "设备同步完成".
                swaiotSyncdevicelist(2);
            }
        });
        bt_unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Unbinding needs confirmation. The dialog cannot be cancelled, and only result 1
               // from its callback sends the unbind request.
               ConfirmDialog confirmDialog = new ConfirmDialog(SwoitSyncActivity.this, new Callback() {
                    @Override
                    public void callback(int result) {
                          if (result == 1) {
                              swaiotUnbind();
                          }
                    }
                });
                confirmDialog.setContent("解除绑定？");
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.sure);
                confirmDialog.setCancelable(false);
                confirmDialog.show();

            }
        });
    }

    /**
     * Sends a GET with houseId from shared preferences (empty string if unset), floor fixed at
     * "1", and ziId from the intent extras. A missing ziId extra makes toString throw
     * NullPointerException. code is not sent to the server; it only travels in arg1 of the success
     * message so that callBackUiThread can tell the initial load (1) from a user sync (2).
     */
    private void swaiotSyncdevicelist(final int code) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        params.put("floor", "1");
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        NetWorkUtil.instans().requestGetByAsy("swaiot/device/syncDeviceList?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("swaiotSyncdevicelist", "UpdatePwActivity onSuccess()" + result);
                SyncEquipmentEntity loginBean = JSON.parseObject(result, SyncEquipmentEntity.class);
                // A flag of 1 means success, and the parsed entity goes out as message 169. Any
                // other flag, or a transport failure, goes out as message 4 carrying the text to
                // toast.
                if (1 == loginBean.getFlag()) {
                    Message message = mHandler.obtainMessage(169);
                    message.obj = loginBean;
                    message.arg1 = code;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(4);
                    message.obj = loginBean.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String reason) {
                Message message = mHandler.obtainMessage(4);
                message.obj = reason;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Sends the unbind request with an empty parameter map. Flag 1 posts 214 with the parsed
     * entity; anything else posts 4 with the message to show.
     */
    private void swaiotUnbind() {
        HashMap<String, String> params = new HashMap<String, String>();
        NetWorkUtil.instans().requestGetByAsy("swaiot/device/userUnBind?", params, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("swaiotUnbind", "UpdatePwActivity onSuccess()" + result);
                SimpleEntty loginBean = JSON.parseObject(result, SimpleEntty.class);
                if (1 == loginBean.getFlag()) {
                    Message message = mHandler.obtainMessage(214);
                    message.obj = loginBean;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(4);
                    message.obj = loginBean.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String reason) {
                Message message = mHandler.obtainMessage(4);
                message.obj = reason;
                mHandler.sendMessage(message);
            }
        });
    }
    @Override
    public void callBackUiThread(Message msg) {

        // Message 4 and codes 72, 304 and 170 share one error path: it dismisses the loading
        // dialog if one is showing and toasts msg.obj, which must be a String.
        switch (msg.what) {
            case 4:
            case 72:
            case 304:
            case 170:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(SwoitSyncActivity.this, (String) msg.obj);
                break;

            case 214:
                ToastUtil.show(SwoitSyncActivity.this, "解绑成功");
                // Tells other EventBus subscribers that the unbind succeeded, then closes this
                // screen one second later through mHandler.
                EventBus.getDefault().post(new EventBusEntity("创维大屏已解绑"));
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1000);

                break;
            case 169:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if(msg.arg1==2){
                    ToastUtil.show(SwoitSyncActivity.this, "设备同步完成");
                }
                SyncEquipmentEntity syncEquipmentEntity = (SyncEquipmentEntity) msg.obj;
                // A null or empty data list keeps the previous entries. Only a non-empty list
                // clears dataList and rebuilds it. For example, room "Kitchen" with alias "Lamp"
                // becomes "Kitchen-Lamp", while an empty room with alias "Lamp" gives just "Lamp".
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
                // Called even when the data was empty, so the grid redraws whatever list it
                // already had.
                mAdapter.notifyDataSetChanged();
        }

    }

}
