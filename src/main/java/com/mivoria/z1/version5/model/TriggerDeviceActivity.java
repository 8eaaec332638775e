/*
 * Shows a tabbed picker of candidate devices and closes itself once a condition or action event
 * arrives. initView reads the supportType extra and fetches one of two device lists: the
 * safety-bind list for the main device given in the intent, or the automation list for the current
 * house. Each response is parsed into an AutoDeviceEntity and posted to mHandler as code 157
 * (data) or 158 (error text), which callBackUiThread turns into tabs or a toast. initAllDevice
 * builds an all-devices tab plus one tab per distinct address name, each holding a
 * TriggerDeviceFragment with its filtered device list, and links a MagicIndicator tab strip to the
 * ViewPager.
 */
package com.mivoria.z1.version5.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.ActionEvent;
import com.mivoria.z1.database.entity.entity5.AutoDeviceEntity;
import com.mivoria.z1.database.entity.entity5.ExecConditionEvent;
import com.mivoria.z1.database.entity.entity5.TriggerConditionEvent;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.fragment.ScrollViewPager;
import com.mivoria.z1.version5.weidget.BaseFragmentPagerAdapter;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.magicindicator.MagicIndicator;
import com.mivoria.z1.view.magicindicator.ViewPagerHelper;
import com.mivoria.z1.view.magicindicator.buildins.UIUtil;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TriggerDeviceActivity extends BaseActivity {
    private TitleView titleView;
    /**
     * Tab titles; index k here matches fragment k in fragmentList and tab k in the indicator.
     */
    private List<String> mStringList = new ArrayList<>();
    private ScrollViewPager mViewPager;
    private List<BaseFragment> fragmentList;
    private MagicIndicator magicIndicator;
    private BaseFragmentPagerAdapter mExamplePagerAdapter;
    /**
     * Points at the ViewPager itself, so setLayoutParamsHeight resizes the pager.
     */
    private View changeHeightView;
    /**
     * Launch extra passed on to every fragment and request; it picks which list initView fetches.
     */
    private String supportType;

    public void onEventMainThread(EventBusEntity entity) {
        // Only a message equal to this exact literal closes the screen; other EventBusEntity
        // messages are ignored.
        if (entity.getMsg().equals("关闭")) {
            finish();
        }
    }

    /**
     * Any trigger, exec or action event closes this picker, whatever its content.
     */
    public void onEventMainThread(TriggerConditionEvent entity) {
        //添加触发条件
        finish();
    }

    public void onEventMainThread(ExecConditionEvent entity) {
        //添加执行条件
        finish();
    }

    public void onEventMainThread(ActionEvent entity) {
        //执行结果
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_device);
        initView();
    }

    private void initView() {
        // The launching intent must carry extras with a supportType entry, since toString is
        // called on the lookup result.
        supportType = getIntent().getExtras().get("supportType").toString();
        fragmentList = new ArrayList<BaseFragment>();
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mViewPager = (ScrollViewPager) findViewById(R.id.view_pager);
        changeHeightView = mViewPager;
        titleView = (TitleView) findViewById(R.id.title_time_manager);
        titleView.setHead("选择配置的设备");
        titleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });

        // Exactly this literal selects bind mode, which needs the main device extras read in
        // getSafetyBindList; any other value queries the automation list.
        if (supportType.equals("TriggerBindActivity")) {
            getSafetyBindList();
        } else {
            getAutomationList();
        }


    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // 157 carries the parsed AutoDeviceEntity from a successful request; 158 carries a
            // text to show.
            case 157:
                // 结果集
                initAllDevice((AutoDeviceEntity) msg.obj);
                break;
            case 158:
                ToastUtil.show(TriggerDeviceActivity.this, (String) msg.obj);
                break;

        }
    }

    private void initAllDevice(AutoDeviceEntity allDeviceEntity) {
        //Tab-ViewPager切换栏=======================================================
        final List<AutoDeviceEntity.DataBean> data = allDeviceEntity.getData();
        // Clears fragments from any earlier build before new ones are made for the adapter.
        fragmentList.clear();
        // The all-devices tab always takes index 0, so it maps to the unfiltered fragment created
        // below.
        mStringList.add("所有设备");
        for (int i = 0; i < data.size(); i++) {
            // The contains check removes duplicate address names and keeps the order in which they
            // first appear; for address names A, B, A the titles become all-devices, A, B.
            if (!mStringList.contains(AddressNameUtil.getAddressName(data.get(i).getAddressId()))) {
                mStringList.add(AddressNameUtil.getAddressName(data.get(i).getAddressId()));
            }
        }

        // Fragment 0 receives the whole list; its timeType is 0, the tab index.
        TriggerDeviceFragment fragment = TriggerDeviceFragment.getInstance(data, 0, supportType);
        fragmentList.add(fragment);
        // Starts at 1 because index 0 is the all-devices tab; for the example above fragment 1 (A)
        // gets items 0 and 2 and fragment 2 (B) gets item 1.
        for (int k = 1; k < mStringList.size(); k++) {
            List<AutoDeviceEntity.DataBean> tempData = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                if (mStringList.get(k).equals(AddressNameUtil.getAddressName(data.get(i).getAddressId()))) {
                    tempData.add(data.get(i));
                }
            }
            TriggerDeviceFragment fragment1 = TriggerDeviceFragment.getInstance(tempData, k, supportType);
            fragmentList.add(fragment1);
        }
        mExamplePagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setScanScroll(true);
        mViewPager.setAdapter(mExamplePagerAdapter);
        // The limit equals the page count, so the pager keeps every tab's fragment alive instead
        // of recreating them on swipe.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        mExamplePagerAdapter.notifyDataSetChanged();
        //下面是需要ViewPager的适配器创建完毕，才可以设置数据.=====================
        magicIndicator.setBackgroundColor(Color.TRANSPARENT);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {//控制Tab的个数，显示所有。====================================
                // Tab count follows mStringList, so it always equals the number of fragments built
                // above.
                return mStringList == null ? 0 : mStringList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                // Each tab gets its own inflated title layout; titleText is captured final so the
                // listener below can recolor it.
                View inflate = LayoutInflater.from(context).inflate(R.layout.simple_pager_title_time_manager, null);
                final TextView titleText = (TextView) inflate.findViewById(R.id.title_text);
                titleText.setText(mStringList.get(index));
                commonPagerTitleView.setContentView(inflate);  //设置Tab标题内容的布局
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() { //监听Tab的选中状态改变

                    @Override
                    public void onSelected(int index, int totalCount) {//选中
                        // Highlight color depends on AppIdUtil.isWork(); onDeselected returns the
                        // text to dark grey.
                        if (AppIdUtil.isWork()) {
                            titleText.setTextColor(0xff24C1DA);
                        } else {
                            titleText.setTextColor(0xff398DEE);
                        }
                        Log.i("TAG", "HomepagerRecycleAdapter onSelected()" + index);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) { //取消选中
                        titleText.setTextColor(0xff333333);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {  //离开
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {  //进入
                        // Only logs; with enterPercent 1 the logged value is about 0.9.
                        Log.i("TAG", "LoadCustomLayoutExampleActivity onEnter()" + (1.1f - enterPercent * 0.20000005f) + "===" + index);
                    }
                });
                commonPagerTitleView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        // Clicking a tab selects the page with the same index;
                        // NoDoubleClickListener filters repeated clicks.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {   //设置指示器
                // A 2dp line colored by the same isWork() rule as the selected text, sized to the
                // title content and offset by 10.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                if (AppIdUtil.isWork()) {
                    indicator.setColors(Color.parseColor("#24C1DA"));
                } else {
                    indicator.setColors(Color.parseColor("#398DEE"));
                }
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setXOffset(10);
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Binding makes pager swipes move the indicator; it comes after setNavigator so the
        // navigator is in place.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * Height is in pixels and replaces the pager's current layout height; initView must have run
     * first or changeHeightView is null.
     */
    public void setLayoutParamsHeight(int height) {
        changeHeightView.getLayoutParams().height = height;
    }

    /**
     * 获取设备列表
     */
    private void getSafetyBindList() {
        // The deviceId, deviceModel, deviceType and ziId extras must all be present in the
        // launching intent, since toString is called on each lookup.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        params.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        params.put("deviceType", getIntent().getExtras().get("deviceType").toString());
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        netWorkUtil.requestGetByAsy("subset/scene/safetyBindList?", params, new NetWorkUtil.ReqCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("getSafetyBindList", "onSuccess()" + result);
                AutoDeviceEntity entity = JSON.parseObject(result, AutoDeviceEntity.class);
                // A flag of 1 means success and sends the whole entity as code 157; any other flag
                // sends the server's msg as code 158.
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(157);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(158);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }


            }

            @Override
            public void onFail(String msg) {
                // Network failures share code 158 with server errors, so both end as a toast.
                Message message = mHandler.obtainMessage(158);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 获取设备列表
     */
    private void getAutomationList() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String, String>();
        // houseId comes from shared preferences and falls back to an empty string when unset.
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        // The same supportType later travels to each fragment and on to the function screen.
        params.put("supportType", supportType);

        netWorkUtil.requestGetByAsy("automation/subset/list?", params, new NetWorkUtil.ReqCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getAutomationList", result);
                AutoDeviceEntity entity = JSON.parseObject(result, AutoDeviceEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(157);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(158);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }

            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(158);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 获取设备操作列表
     */
    private void getAutomationOpers() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends only supportType; a success is also posted as code 157, so its AutoDeviceEntity
        // would rebuild the tabs through initAllDevice.
        params.put("supportType", supportType);

        netWorkUtil.requestGetByAsy("automation/subset/opers?", params, new NetWorkUtil.ReqCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getAutomationList", result);
                AutoDeviceEntity entity = JSON.parseObject(result, AutoDeviceEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(157);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(158);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(158);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }


}
