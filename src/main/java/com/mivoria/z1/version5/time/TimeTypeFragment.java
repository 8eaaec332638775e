/*
 * Loads every timer of the current house in one request and splits them into pager tabs, each tab
 * backed by a TimeManagerFragment. Control runs from onCreateView to initView, which calls
 * getTimemanageList. The reply goes through UIHandle to callBackUiThread, which refills mDatas and
 * calls initAllDevice to rebuild the tabs, the pager adapter and the title indicator. A timeType
 * of 0 gives a single scene tab, and any other value gives an all-devices tab plus one tab per
 * device type name. mContext, mDatas, timeType and manager are set only by getInstance, and the
 * list passed there is cleared and refilled in place on each successful reply.
 */
package com.mivoria.z1.version5.time;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.fragment.ScrollViewPager;
import com.mivoria.z1.version5.weidget.BaseFragmentPagerAdapter;
import com.mivoria.z1.view.magicindicator.MagicIndicator;
import com.mivoria.z1.view.magicindicator.ViewPagerHelper;
import com.mivoria.z1.view.magicindicator.buildins.UIUtil;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimeTypeFragment extends BaseFragment {
   private Context mContext;
    private MagicIndicator magicIndicator;
    private List<String> mStringList = new ArrayList<>();
    private List<TimeSetEntity.DataBean> mDatas = new ArrayList<>();
    private ScrollViewPager mViewPager;
    private BaseFragmentPagerAdapter mExamplePagerAdapter;
    private List<BaseFragment> fragmentList; //页面集合
    private int timeType;
    private View fragView;
    private UIHandle mHandler;
    private View changeHeightView;
    private FragmentManager manager;
    public static TimeTypeFragment getInstance(Context context,List<TimeSetEntity.DataBean> list, int timeType, FragmentManager manager){
        TimeTypeFragment timeTypeFragment = new TimeTypeFragment();
        timeTypeFragment.mContext=context;
        timeTypeFragment.mDatas=list;
        timeTypeFragment.timeType=timeType;
        timeTypeFragment.manager=manager;
        return timeTypeFragment;
    }
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mHandler = new UIHandle(this);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.activity_time_type, null);
        initView(fragView);
        return fragView;
    }
    /**
     * 初始化View
     *
     * @param v
     */
    private void initView(View v) {
        // Created before the request is sent, so initAllDevice can clear and refill this list once
        // the reply arrives.
        fragmentList = new ArrayList<>();
        magicIndicator = (MagicIndicator) v.findViewById(R.id.magic_indicator);
        mViewPager = (ScrollViewPager) v.findViewById(R.id.view_pager);
        // No tabs exist until the list reply is handled, so the pager stays empty while the
        // request is pending or after it fails.
        getTimemanageList();
    }


    /**
     * 同步场景与设备定时
     *
     * @param list
     */
    private void initAllDevice(final List<TimeSetEntity.DataBean> list) {
        // mStringList and fragmentList stay index-aligned: every title is added together with its
        // page, and the indicator uses title index i to select pager page i.
        mStringList.clear();
        if (timeType!=0){
            mStringList.add("全部");
            fragmentList.clear();
            List<TimeSetEntity.DataBean> data=new ArrayList<>();
            // The first tab holds every timer whose timerType is "device", in server order.
            for (int i=0;i<list.size();i++){
                if (list.get(i).getTimerType().equals("device")){
                    data.add(list.get(i));
                }
            }
            TimeManagerFragment timeFragment1 = TimeManagerFragment.getInstance(data, 1);
            fragmentList.add(timeFragment1);
            // Adds one tab per distinct display name, in the order the names first appear. For
            // device entries with types A, B, A, the titles become "全部", name(A), name(B), and the
            // pages hold all three entries, then the two A entries, then the one B entry.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getTimerType().equals("device")) {
                    String deviceName = AddressNameUtil.getDeviceTypeName(list.get(i).getDeviceType());
                    if (!mStringList.contains(deviceName)) {
                        mStringList.add(deviceName);
                        List<TimeSetEntity.DataBean> data1=new ArrayList<>();
                        for (int j=0;j<list.size();j++){
                            // Matches on the device type code across the whole list without
                            // checking timerType. Duplicate names are detected by display name, so
                            // if two codes share one name, only the first code gets a tab.
                            if (list.get(j).getDeviceType().equals(list.get(i).getDeviceType())){
                                data1.add(list.get(j));
                            }
                        }
                        TimeManagerFragment timeFragment2 = TimeManagerFragment.getInstance(data1, 1);
                        fragmentList.add(timeFragment2);
                    }
                }
            }
        }else {
            mStringList.add("场景");
            fragmentList.clear();
            List<TimeSetEntity.DataBean> data=new ArrayList<>();
            for (int i=0;i<list.size();i++){
                if (list.get(i).getTimerType().equals("scene")){
                    data.add(list.get(i));
                }
            }
            // Scene lists get one tab holding every timer whose timerType is "scene".
            TimeManagerFragment timeFragment1 = TimeManagerFragment.getInstance(data, 0);
            fragmentList.add(timeFragment1);
        }
        // A new adapter is built on each reply, using the child fragment manager so that the pages
        // are nested under this fragment.
        mExamplePagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setScanScroll(true);
        mViewPager.setAdapter(mExamplePagerAdapter);
        // Setting the limit to the page count keeps every tab's fragment alive, so switching tabs
        // does not recreate a page's list.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        mExamplePagerAdapter.notifyDataSetChanged();

        magicIndicator.setBackgroundColor(Color.TRANSPARENT);
        // Uses the context passed to getInstance, not getContext().
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The count equals the number of titles, which always matches the number of pages
                // added above.
                return mStringList == null ? 0 : mStringList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                // load custom layout
                View customLayout = LayoutInflater.from(context).inflate(R.layout.title_time_manager, null);
                final TextView titleText = (TextView) customLayout.findViewById(R.id.title_text);
                titleText.setText(mStringList.get(index));
                commonPagerTitleView.setContentView(customLayout);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        Log.i("TAG", "HomepagerRecycleAdapter onSelected()" + index);
                        // With AppIdUtil.isWork() true, selection changes only the text color and
                        // keeps the background set on deselect. Otherwise, the selected title gets
                        // white text on a rounded drawable.
                        if (AppIdUtil.isWork()) {
                            titleText.setTextColor(0xFF24C1DA);
                        } else {
                            titleText.setTextColor(Color.WHITE);
                            titleText.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee_20dp));
                        }
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // Deselection resets the text color and background in both branches.
                        titleText.setTextColor(0xFF333333);
                        titleText.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_000000));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        // Only logs the enter fraction and changes nothing on screen.
                        Log.i("TAG", "LoadCustomLayoutExampleActivity onEnter()" + (1.1f + enterPercent * (-0.20000005f)) + "===" + index);
                    }
                });
                // NoDoubleClickListener filters quick repeat taps before the pager is moved to
                // this title's index.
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
                // A line height of 0 dip gives the indicator no visible height, so the selected
                // tab is shown only by its title styling.
                indicator.setLineHeight(UIUtil.dip2px(context, 0));
                indicator.setMode(1);
                indicator.setXOffset(10f);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the indicator in step with pager swipes, in the same way title taps keep
        // the pager in step with the indicator.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.SELECT_MODEL_TIME_SUCCESS:
                TimeSetEntity timerEntity = (TimeSetEntity) msg.obj;
                // mDatas is the list given to getInstance, so the caller's list is emptied and
                // refilled with this reply's data.
                mDatas.clear();
                mDatas.addAll(timerEntity.getData());
                initAllDevice(mDatas);//同步加载的数据
                break;
            case Constans.SELECT_MODEL_TIME_FAIL:
                String errorMsg = (String) msg.obj;
                ToastUtil.show(getContext(), errorMsg);
                break;
        }
    }
    /**
     * 获取定时管理数据
     */
    private void getTimemanageList() {
        //获取该房屋下所有的定时
        NetWorkUtil timerUtil = NetWorkUtil.instans();
        HashMap<String, String> timerMap = new HashMap<>();
        // Asks for every timer of the saved house. The houseId falls back to "" when none is
        // stored.
        timerMap.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        timerMap.put("isQueryAll", "true");
        timerUtil.requestGetByAsy("timeManager/list?", timerMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getTimemanageList", result);
                TimeSetEntity timerEntity = JSON.parseObject(result, TimeSetEntity.class);
                // Only flag 1 counts as success. Any other flag sends the server's msg to the
                // failure path, which shows it as a toast.
                if (1 == timerEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_SUCCESS);
                    msg.obj = timerEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                    msg.obj = timerEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                // Network failures use the same failure code as a server reply with a flag other
                // than 1, so the user sees the error text in both cases.
                Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Holds the fragment only weakly, so a late reply does not keep it alive; a reply that arrives
     * after the fragment is collected, or after it left its screen, is dropped.
     */
    static class UIHandle extends Handler{
        WeakReference<TimeTypeFragment> weakReference;

        public UIHandle(TimeTypeFragment fragment) {
            this.weakReference = new WeakReference<TimeTypeFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TimeTypeFragment fragment = weakReference.get();
            // Drops the message when the fragment has been collected or is no longer added, so
            // callBackUiThread never touches views that are gone.
            if (fragment != null && fragment.isAdded()) {
                fragment.callBackUiThread(msg);
            }
        }
    }
}
