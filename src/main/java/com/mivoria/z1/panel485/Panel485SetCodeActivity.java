/*
 * Lets the user choose a 485 address code from 1 to 16 that is not in the "codeList" extra, binds
 * it to the device through subset/extend with method bindAddress, then opens
 * Choose485ChildActivity with that address. When the checkbox is ticked, the bind request is
 * skipped and the next screen opens at once with sendSetAddress set to "false". In
 * callBackUiThread, 169 moves on, 164 and 170 show their text as a toast, and CLOSE_THIS_ACTIVITY
 * finishes the screen; that message is posted whenever an EventBusEntity event arrives. A separate
 * YblLightEvent handler collects discovered controllers of type 01 or 1f until the search ends.
 */
package com.mivoria.z1.panel485;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.database.entity.entity4.YblLightEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Panel485SetCodeActivity extends BaseActivity {
    private ImageView iv_bg;
    private CheckBox iv_select_unnor_reveal;
    private Button nextConfig;
    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;
    /**
     * Addresses already in use, read from the "codeList" extra. The extra must be present, because
     * initView and setCode call contains on this list.
     */
    private ArrayList<String> codeList;
    /**
     * Static, so every instance of this activity shares it. setCode clears and refills it before
     * each picker opens, and the picker's callback reads from it by position.
     */
    private static final List<String> options1Items = new ArrayList<>();
    private TextView setAddressTv;

    private String ziId;
    /**
     * Controllers found during the search, each kept once, in arrival order. Equality, and so
     * duplicate detection, comes from YblEntity's equals and hashCode.
     */
    private Set<YblEntity> mNettyEntities = new LinkedHashSet<>();

    /**
     * Any EventBusEntity event closes this screen, whatever its text, by posting
     * CLOSE_THIS_ACTIVITY to mHandler rather than finishing directly.
     */
    public void onEventMainThread(EventBusEntity report) {
        Log.e("nettyUtil", report.getMsg());
            Message msg1 = new Message();
            msg1.what = Constans.CLOSE_THIS_ACTIVITY;
            mHandler.sendMessage(msg1);
    }
    private YblEntity nettyEntity;
    private String bodyMap = "{}";
    /**
     * Once true, every later YblLightEvent is ignored. It is set by the search-finished text or by
     * the first controller accepted into mNettyEntities.
     */
    private boolean isSearchEnd = false;

    public void onEventMainThread(YblLightEvent event) {
        if (isSearchEnd) {
            return;
        }
        String msg = event.getMsg();
        Log.e("nettyUtil", msg + msg.length());
        // Any other message of 188 characters or more is skipped without being parsed.
        if (msg.equals("搜索完成")) {
            isSearchEnd = true;
        } else if (msg.length() < 188) {
            nettyEntity = JSON.parseObject(msg, YblEntity.class);
            // A duplicate only triggers a toast; adding it again leaves the set unchanged.
            if (mNettyEntities.contains(nettyEntity)) {
                ToastUtil.show(this, "发现一个重复的控制器");
            }

            // Only types "01" and "1f" are kept. For example, a "02" entity is dropped and the
            // search keeps running, while a following "1f" entity is added and ends it.
            if (nettyEntity.getYblType().equals("01") ||
                    nettyEntity.getYblType().equals("1f")) {
                mNettyEntities.add(nettyEntity);
            }

            Log.e("nettyUtil", mNettyEntities.size() + "");
            if (mNettyEntities.size() > 0) {
                isSearchEnd = true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel485_setcode);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*
     * 初始化view
     */
    private void initView() {
        codeList = getIntent().getStringArrayListExtra("codeList");
        Intent intent = getIntent();
        // ziId, like the other extras read later with toString, must be present in the intent.
        ziId = intent.getExtras().get("ziId").toString();
        iv_bg = (ImageView) findViewById(R.id.iv_bg);

        setAddressTv = findViewById(R.id.tv_set_address);
        setAddressTv.setOnClickListener(this);

        iv_select_unnor_reveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        iv_select_unnor_reveal.setOnClickListener(this);
        nextConfig = (Button) findViewById(R.id.bt_start_config);
        nextConfig.setOnClickListener(this);

        // A View keeps one click listener, so this replaces the one set just above, and taps on
        // the button go through NoDoubleClickListener.
        nextConfig.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Ticked means no bind request is sent: message 169 is posted at once and the next
                // screen receives sendSetAddress "false".
                if (iv_select_unnor_reveal.isChecked()){
                    Message msg = mHandler.obtainMessage(169);
                    msg.obj = "已勾选";
                    mHandler.sendMessage(msg);
                }else {
                    subsetExtend();
                }
            }
        });

        mTitleView = (TitleView) findViewById(R.id.title_light_learn);
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setHead("添加设备");
        iv_bg.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_485));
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

        // Preselects the lowest address from 1 to 16 not in codeList. For example, codeList
        // ["1","2","4"] gives "3". Entries must be plain decimal strings to match. Nothing is
        // preselected when no address is free.
        List codelist = new ArrayList<>();
        for (int i = 1; i < 17; i++) {
            if(!codeList.contains(String.valueOf(i))){
                codelist.add( ""+i);
            }
        }
        if (!codelist.isEmpty()) {
            setAddressTv.setText((String) codelist.get(0));
        }
    }

    private void setCode(final TextView textView) {
        //选项初始化
        options1Items.clear();
        // Rebuilds the free addresses each time the picker opens. For example, codeList ["2","3"]
        // gives options "1", "4" … "16", so picker position 1 yields "4".
        for (int i = 1; i < 17; i++) {
            if(!codeList.contains(String.valueOf(i))){
                options1Items.add( ""+i);
            }
        }

        // The picker reports a position in options1Items, which is turned back into the address
        // text and written into the given view.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1);
                textView.setText(tx);
            }
        })
                .setTextColorCenter(Color.BLACK)
                .build();

        pvOptions.setPicker(options1Items);//添加数据
        pvOptions.show();
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Both failure codes close the loading dialog, if one is showing, and show msg.obj,
            // which must be a String.
            case 164:
            case 170:
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(Panel485SetCodeActivity.this, (String) msg.obj);
                break;
            case 169:
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // deviceAddress is always "1" here: 0 + 1 is added first and only then joined to
                // "", so it gives "1", not "01".
                int itemIndex = 0;
                Intent intent = new Intent(Panel485SetCodeActivity.this, Choose485ChildActivity.class);
                // ziId, deviceModel, addressId, code and deviceId are copied from this activity's
                // own intent, so each must have been supplied to it.
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("deviceType", "042");
                intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                intent.putExtra("largeClass", "5");
                intent.putExtra("isFirst", "1");
                intent.putExtra("deviceAddress", itemIndex + 1 + "");
                intent.putExtra("plugType", "0");
                intent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                intent.putExtra("code", getIntent().getExtras().get("code").toString());
                intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                // Tells the next screen whether the address still has to be sent, which is the
                // case only when the bind was not skipped.
                if (this.iv_select_unnor_reveal.isChecked()){
                    intent.putExtra("sendSetAddress", "false");
                }else{
                    intent.putExtra("sendSetAddress", "true");
                }
                intent.putExtra("addressNo", setAddressTv.getText().toString());
                // This screen is not finished here; it stays on the back stack until
                // CLOSE_THIS_ACTIVITY arrives or the user leaves it.
                startActivity(intent);
                break;
            case Constans.CLOSE_THIS_ACTIVITY:
                finish();
                break;
            default:
                break;
        }
    }

    /*
     * 监听控件操作
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the address text opens the picker, which writes the chosen code back into
            // the same view.
            case R.id.tv_set_address:
                setCode(setAddressTv);
                break;
            default:
                break;
        }
    }

    /**
     * 绑定地址码
     */


    private void subsetExtend() {
        initLoadDialog();
        // The chosen address goes out as JSON, placed into the string as is; for example, address
        // "3" gives {"addressNo":"3"}.
        String bodyMap = "{\"addressNo\":\"" + setAddressTv.getText().toString() + "\"}";
        NetWorkUtil networkUtil = NetWorkUtil.instans();

        Map<String, Object> paraMap = new HashMap<>();
        paraMap.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        paraMap.put("deviceType", "042");
        paraMap.put("ziId", ziId);
        paraMap.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        // The method value selects the bind-address operation of subset/extend. deviceType is
        // fixed at "042", the same type passed on to Choose485ChildActivity.
        paraMap.put("method", "bindAddress");
        networkUtil.requestPostByAsyBody("subset/extend?", paraMap, bodyMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetExtend", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                // Flag 1 posts 169, which closes the dialog and opens the next screen. Any other
                // flag posts 170, which closes the dialog and toasts the server's message.
                if (1 == baseVersion5Entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(169);
                    msg.obj = baseVersion5Entity.getMsg();
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = baseVersion5Entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                // Transport failures also post 170, so the dialog is closed and the error text is
                // shown.
                Message msg = mHandler.obtainMessage(170);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }


    private void initLoadDialog() {
        // Each call creates and shows a new dialog, and mLoadingDialog points at the newest one,
        // which the 164, 169 and 170 branches dismiss.
        mLoadingDialog = new LoadingDialog(Panel485SetCodeActivity.this);
        mLoadingDialog.show();
    }
}
