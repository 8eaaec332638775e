/*
 * Lets the user pick a device by fetching a device list from the server and showing it as
 * swipeable tabs: one tab with every device and one per address name. initView reads the
 * supportType extra and, depending on it, starts one of two asynchronous GET requests. Their
 * callbacks only post a message to mHandler; callBackUiThread turns code 157 into tab pages
 * through initAllDevice and code 158 into a toast. Each page is an AutoDeviceFragment given its
 * slice of the list, its tab index and supportType, and the MagicIndicator title strip is bound to
 * the ScrollViewPager. Receiving any of four event types closes the screen.
 */
package com.mivoria.z1.version5.auto;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class AutoDeviceActivity extends BaseActivity {
    private MagicIndicator magicIndicator;
    private ScrollViewPager mViewPager;
    private List<BaseFragment> fragmentList;
    /**
     * Alias of the pager, the view whose height setLayoutParamsHeight changes.
     */
    private View changeHeightView;
    private BaseFragmentPagerAdapter mExamplePagerAdapter;
    /**
     * Tab titles, index-aligned with fragmentList: entry 0 is the all-devices title and each later
     * entry is an address name.
     */
    private List<String> mStringList = new ArrayList<>();
    private TitleView titleView;
    private String supportType;//支持的自动化设备类型


    /**
     * Each of these four handlers closes the screen on receipt, ignoring the event's content.
     */
    public void onEventMainThread(EventBusEntity eventBusEntity) {
        finish();
    }

    public void onEventMainThread(TriggerConditionEvent triggerConditionEvent) {
        finish();
    }

    public void onEventMainThread(ExecConditionEvent execConditionEvent) {
        finish();
    }

    public void onEventMainThread(ActionEvent actionEvent) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_device);
        initView();
    }

    private void initView() {
        // The extras bundle and its supportType entry must be present; if either is missing, this
        // line throws before the pager is set up.
        supportType = getIntent().getExtras().get("supportType").toString();
        fragmentList = new ArrayList<>();
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mViewPager = (ScrollViewPager) findViewById(R.id.view_pager);
        changeHeightView = mViewPager;
        titleView = (TitleView) findViewById(R.id.title_time_manager);
        titleView.setHead("选择设备状态");
        titleView.setTitleListener(new OnTitleItemClickListener() {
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
        // Only the exact value "TriggerBindActivity" selects the safety bind list, which also
        // needs the deviceId, deviceModel, deviceType and ziId extras; any other value queries the
        // automation list for the current house.
        if (supportType.equals("TriggerBindActivity")) {
            getSafetyBindList();
        } else {
            getAutomationList();
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Codes 157 and 158 are the ones the request callbacks post: 157 carries the parsed entity
        // and 158 a message string. Any other code is ignored.
        switch (msg.what) {
            case 157:
                initAllDevice((AutoDeviceEntity) msg.obj);
                break;
            case 158:
                ToastUtil.show(AutoDeviceActivity.this, (String) msg.obj);
                break;
        }

    }

    /**
     * Titles are the distinct address names in first-seen order after the all-devices title, and
     * page j gets only the devices whose address name equals title j. For example, devices whose
     * addresses map to names A, B, A give titles [all, A, B]; page 0 holds all three, page 1 the
     * first and third, and page 2 the second.
     */
    private void initAllDevice(AutoDeviceEntity autoDeviceEntity) {
        List<AutoDeviceEntity.DataBean> data = autoDeviceEntity.getData();
        fragmentList.clear();
        mStringList.add("所有设备");
        for (int i = 0; i < data.size(); i++) {
            // The contains check keeps each address name once; the name is looked up again for
            // every device, both here and in the grouping loop below.
            if (!mStringList.contains(AddressNameUtil.getAddressName(data.get(i).getAddressId()))) {
                mStringList.add(AddressNameUtil.getAddressName(data.get(i).getAddressId()));
            }
        }
        // Page 0 gets the full data list itself; later pages get new lists holding the same bean
        // objects.
        AutoDeviceFragment autoDeviceFragment = AutoDeviceFragment.getInstance(data, 0, supportType);
        fragmentList.add(autoDeviceFragment);

        // Starts at 1 to skip the all-devices title, so the page index passed to getInstance
        // equals the title's index.
        for (int j = 1; j < mStringList.size(); j++) {
            List<AutoDeviceEntity.DataBean> dataBeanList = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                if (mStringList.get(j).equals(AddressNameUtil.getAddressName(data.get(i).getAddressId()))) {
                    dataBeanList.add(data.get(i));
                }
            }
            AutoDeviceFragment deviceFragment = AutoDeviceFragment.getInstance(dataBeanList, j, supportType);
            fragmentList.add(deviceFragment);

        }
        mExamplePagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setScanScroll(true);
        mViewPager.setAdapter(mExamplePagerAdapter);
        // The limit is at least the page count, so the pager keeps every page alive rather than
        // recreating distant ones.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        mExamplePagerAdapter.notifyDataSetChanged();
        magicIndicator.setBackgroundColor(Color.TRANSPARENT);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {


            @Override
            public int getCount() {
                return mStringList == null ? 0 : mStringList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View v = LayoutInflater.from(context).inflate(R.layout.simple_pager_title_time_manager, null);

                final TextView titleText = (TextView) v.findViewById(R.id.title_text);
                titleText.setText(mStringList.get(index));
                commonPagerTitleView.setContentView(v);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        if (AppIdUtil.isWork()) {
                            titleText.setTextColor(0xff24c1da);
                        } else {
                            titleText.setTextColor(0xff398dee);
                        }
                        Log.i("TAG", "HomepagerRecycleAdapter onSelected()" + index);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {

                        titleText.setTextColor(0xff333333);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        // Only logs; the value falls linearly from 1.1 at enterPercent 0 to about
                        // 0.9 at enterPercent 1.
                        Log.i("TAG", "LoadCustomLayoutExampleActivity onEnter()" + (1.1f - enterPercent * 0.20000005f) + "===" + index);

                    }
                });
                // Tapping a title selects its page, because the title index matches the page order
                // built above.
                commonPagerTitleView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });


                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                if (AppIdUtil.isWork()) {
                    indicator.setColors(Color.parseColor("#24C1DA"));
                } else {
                    indicator.setColors(Color.parseColor("#398DEE"));
                }
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setMode(1);
                indicator.setXOffset(10);


                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mViewPager);


    }

    /**
     * Changes the height on the pager's existing layout params object in place; the value is
     * stored exactly as passed.
     */
    public void setLayoutParamsHeight(int heightdp) {
        ViewGroup.LayoutParams layoutParams = changeHeightView.getLayoutParams();
        layoutParams.height = heightdp;
    }

    /**
     * All four extras must be present, since toString is called on each one.
     */
    private void getSafetyBindList() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        parameter.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        parameter.put("deviceType", getIntent().getExtras().get("deviceType").toString());
        parameter.put("ziId", getIntent().getExtras().get("ziId").toString());
        netWorkUtil.requestGetByAsy("subset/scene/safetyBindList?", parameter, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getSafetyBindList", "onSuccess()" + result);
                AutoDeviceEntity autoDeviceEntity = JSON.parseObject(result, AutoDeviceEntity.class);
                // The reply is parsed with fastjson, and only a flag of 1 counts as success; any
                // other flag shows the server's msg text as a toast through code 158.
                if (1 == autoDeviceEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(157);
                    msg.obj = autoDeviceEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(158);
                    msg.obj = autoDeviceEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                // A failed request takes the same toast path as a rejected reply, with the error
                // text as the message.
                Message msg = mHandler.obtainMessage(158);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void getAutomationList() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> parameter = new HashMap<>();
        // The house id comes from shared preferences, with the given default when none is stored.
        parameter.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        parameter.put("supportType", supportType);
        netWorkUtil.requestGetByAsy("automation/subset/list?", parameter, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getAutomationList", result);
                AutoDeviceEntity autoDeviceEntity = JSON.parseObject(result, AutoDeviceEntity.class);
                if (1 == autoDeviceEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(157);
                    msg.obj = autoDeviceEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(158);
                    msg.obj = autoDeviceEntity.getMsg();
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

    /**
     * Follows the same flow as getAutomationList but filters only by supportType, so a successful
     * reply would also be rendered as device tabs through code 157.
     */
    private void getAutomationOpers() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("supportType", supportType);
        netWorkUtil.requestGetByAsy("automation/subset/opers?", parameter, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getAutomationList", result);
                AutoDeviceEntity autoDeviceEntity = JSON.parseObject(result, AutoDeviceEntity.class);
                if (1 == autoDeviceEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(157);
                    msg.obj = autoDeviceEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(158);
                    msg.obj = autoDeviceEntity.getMsg();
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
