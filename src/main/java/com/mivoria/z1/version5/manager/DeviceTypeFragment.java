/*
 * Shows a house's schedule data as swipeable pages with a tab strip, fetched from the server once
 * the view is built. initView picks a GET request by timeType. The callback parses the JSON into a
 * TimeSetEntity and posts a message to UIHandle; if the fragment is still added, callBackUiThread
 * replaces mDatas and initAllDevice rebuilds the pages and tabs. Type 1 gets an "all" tab plus one
 * tab per device type name, and type 0 gets a single scene tab. onCreate must run before the view
 * is created, because the handler it builds receives every response.
 */
package com.mivoria.z1.version5.manager;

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

public class DeviceTypeFragment extends BaseFragment {

    private View fragView;
    private FragmentManager manager;
    private View changeHeightView;
    /**
     * Pages for the pager, rebuilt on each successful response; index i is always the page for
     * title i in mStringList, because both lists gain entries at the same points in initAllDevice.
     */
    private List<BaseFragment> fragmentList;
    private ScrollViewPager mViewPager;
    /**
     * Tab titles read by the navigator adapter, so its count and labels follow this list when the
     * navigator is rebuilt.
     */
    private List<String> mStringList = new ArrayList<>();
    private BaseFragmentPagerAdapter mExamplePagerAdapter;
    private UIHandle mHandler;
    private Context mContext;
    /**
     * Last successful response's items; callBackUiThread clears and refills it in place rather
     * than replacing the reference.
     */
    private List<TimeSetEntity.DataBean> mDatas = new ArrayList<>();
    /**
     * 0 loads scene times and shows a single tab, 1 loads the appliance list grouped by type, and
     * any other value sends no request and leaves the pager empty.
     */
    private int timeType;
    private MagicIndicator magicIndicator;
    private String houseId;

    //请求标志
    private static final int FIND_TIME_EXEL_LIST = 0x9d;
    /**
     * Both request methods reuse these two what codes, so callBackUiThread handles a scene
     * response and an appliance response by the same path.
     */
    private static final int FIND_TIME_EXEL_LIST_FAIL = 0x9e;


    /**
     * Values are stored in fields; timeType and houseId are also kept in the arguments, so a
     * fragment recreated after a rotation reads them back in onCreate, with its activity as the
     * context.
     */
    public static DeviceTypeFragment getInstance(Context context, List<TimeSetEntity.DataBean> mDatas, int timeType, FragmentManager fragmentManager, String houseId) {
        DeviceTypeFragment instans = new DeviceTypeFragment();
        instans.mDatas = mDatas;
        instans.timeType = timeType;
        instans.mContext = context;
        instans.houseId = houseId;
        instans.manager = fragmentManager;
        Bundle args = new Bundle();
        args.putInt("timeType", timeType);
        args.putString("houseId", houseId);
        instans.setArguments(args);
        return instans;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A context only exists here if getInstance set it, so a null context with arguments
        // present marks a fragment rebuilt by the system; mDatas and manager are not restored by
        // this branch.
        if (mContext == null && getArguments() != null) {
            mContext = getActivity();
            timeType = getArguments().getInt("timeType");
            houseId = getArguments().getString("houseId");
        }
        // Handler() binds to the looper of the thread running onCreate, the main thread, so
        // network callbacks that post to it get their UI work run there.
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not applied against
        // container.
        fragView = View.inflate(getActivity(), R.layout.activity_time_type, null);
        initView(fragView);
        return fragView;
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        fragmentList = new ArrayList<>();
        magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        mViewPager = (ScrollViewPager) view.findViewById(R.id.view_pager);
        // Each branch only starts a request; the pages are built later, when the response message
        // reaches callBackUiThread.
        if (timeType == 0) {
            selectModelTime();
        } else if (timeType == 1) {
            getTimemanageList();
        }
    }

    private void initAllDevice(List<TimeSetEntity.DataBean> tmpdatas) {
        // Cleared first because this runs again on every successful response, and stale titles
        // would otherwise shift the title-to-page pairing.
        mStringList.clear();
        if (timeType != 0) {
            mStringList.add("全部");
            fragmentList.clear();
            // The "all" page gets its own copy, so later clear/addAll on mDatas in
            // callBackUiThread does not change the list passed here.
            List<TimeSetEntity.DataBean> tmplist = new ArrayList<>();
            for (int m = 0; m < tmpdatas.size(); m++) {
                tmplist.add(tmpdatas.get(m));
            }
            DeviceManagerFragment deviceManagerFragment = DeviceManagerFragment.getInstance(tmplist, 1);
            fragmentList.add(deviceManagerFragment);
            // Builds one page per distinct type name in first-seen order. Example: items with
            // types A, B, A, where A maps to "灯" and B to "窗帘", give titles 全部, 灯, 窗帘 with pages
            // [0,1,2], [0,2], [1].
            for (int i = 0; i < tmpdatas.size(); i++) {
                String typeName = AddressNameUtil.getDeviceTypeName(tmpdatas.get(i).getDeviceType());
                // Deduplicated by display name, but the page's items are matched on the raw
                // deviceType of the item that first produced that name, so two types sharing a
                // name get one tab holding only the first type's items.
                if (!mStringList.contains(typeName)) {
                    mStringList.add(typeName);
                    List<TimeSetEntity.DataBean> linshidatas = new ArrayList<>();
                    for (int j = 0; j < tmpdatas.size(); j++) {
                        if (tmpdatas.get(j).getDeviceType().equals(tmpdatas.get(i).getDeviceType())) {
                            linshidatas.add(tmpdatas.get(j));
                        }
                    }
                    DeviceManagerFragment deviceManagerFragments = DeviceManagerFragment.getInstance(linshidatas, 1);
                    fragmentList.add(deviceManagerFragments);
                }
            }
        } else {
            mStringList.add("场景");
            fragmentList.clear();
            // Unlike the "all" branch, this passes tmpdatas, which is mDatas itself, without
            // copying.
            DeviceManagerFragment deviceManagerFragments = DeviceManagerFragment.getInstance(tmpdatas, 0);
            fragmentList.add(deviceManagerFragments);
        }

        // A fresh adapter is built on each rebuild from the current fragmentList, using the child
        // manager so the pages belong to this fragment.
        mExamplePagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setScanScroll(true);
        mViewPager.setAdapter(mExamplePagerAdapter);
        // The offscreen limit equals the page count, so the pager keeps every page alive instead
        // of destroying distant ones.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        mExamplePagerAdapter.notifyDataSetChanged();

        magicIndicator.setBackgroundColor(Color.argb(0, 0, 0, 0));
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Reads mStringList when asked, so the count always matches the titles built just
                // before the navigator was created.
                return mStringList == null ? 0 : mStringList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View customLayout = LayoutInflater.from(context).inflate(R.layout.title_time_manager, null);
                final TextView titleText = (TextView) customLayout.findViewById(R.id.title_text);
                // index comes from the enclosing method, so each title view is fixed to one title
                // and one page.
                titleText.setText(mStringList.get(index));
                commonPagerTitleView.setContentView(customLayout);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // In the work build only the text colour changes on selection; otherwise
                        // the text turns white on a rounded drawable, which onDeselected swaps
                        // back.
                        if (AppIdUtil.isWork()) {
                            titleText.setTextColor(0xff24c1da);
                        }else{
                            titleText.setTextColor(Color.WHITE);
                            titleText.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee_20dp));
                        }
                        Log.i("TAG", "HomepagerRecycleAdapter onSelected()" + index);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTextColor(0xff333333);
                        titleText.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_000000));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        // Only logs a scale interpolated from 1.1 to 0.9: enterPercent 0 gives
                        // 1.1, 0.5 gives 1.0, 1 gives 0.9; nothing is applied to the view.
                        Log.i("TAG", "LoadCustomLayoutExampleActivity onEnter()" + (1.1f + (0.9f - 1.1f) * enterPercent )+ "===" +index);
                    }
                });

                commonPagerTitleView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        // Tapping a title moves the pager to that page; the bound indicator then
                        // runs onSelected and onDeselected.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    if(AppIdUtil.isWork()){
                        indicator.setColors(Color.parseColor("#24C1DA"));
                    }else{
                        indicator.setColors(Color.parseColor("#398DEE"));
                    }
                    // The line height is set from 0 dp, so selection is shown by the title colours
                    // set above.
                    indicator.setLineHeight(UIUtil.dip2px(context, 0));
                    indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                    indicator.setXOffset(10);
                    return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mViewPager);// 将ViewPager和ViewPagerIndicator绑定.

    }

    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case FIND_TIME_EXEL_LIST:
                TimeSetEntity timeSetEntity = (TimeSetEntity) msg.obj;
                // The whole list is replaced, not merged, then every page and tab is rebuilt from
                // it.
                mDatas.clear();
                mDatas.addAll(timeSetEntity.getData());
                initAllDevice(mDatas);
                break;
            case FIND_TIME_EXEL_LIST_FAIL:
                // obj is a String here: either the server's msg for a non-1 flag or the network
                // error text.
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
        }
    }

    /**
     * 安卓对象用弱引用(简单来说就是外部类持有静态内部类的对象，这样就不会导致内存泄漏的问题) 防止内存泄漏
     * UI处理器
     */
    static class UIHandle extends Handler {
        /**
         * A weak reference means the handler does not keep the fragment alive. Responses that
         * arrive after the fragment is collected, or after it left its screen, are dropped below.
         */
        WeakReference<DeviceTypeFragment> weakReference;

        public UIHandle(DeviceTypeFragment activity) {
            weakReference = new WeakReference<DeviceTypeFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DeviceTypeFragment fragment = weakReference.get();
            // isAdded drops responses that arrive after the fragment has left its activity, when
            // getResources and the child manager used by initAllDevice could not be used.
            if (fragment != null && fragment.isAdded()) {
                fragment.callBackUiThread(msg);
            }
        }
    }

    /**
     * 查询定时列表
     */
    private void findTimeAndExecList() {
        final NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> subParams = new HashMap<String, String>();
        if (Constans.homeListEntity != null && Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
            Constans.deviceNumListPosition = 0;
        }
        if (SharedpreferencesUtil.get("houseId", "") != null) {
            subParams.put("houseId", SharedpreferencesUtil.get("houseId", ""));
            subParams.put("isCustom", "1");

            netWorkUtil.requestGetByAsy("scene/houseScene/findTimeAndExecList?", subParams, new NetWorkUtil.ReqCallBack() {

                @Override
                public void onSuccess(String result) {
                    ToastUtil.i("findTimeAndExecList", result);
                    TimeSetEntity timeSetEntity = JSON.parseObject(result, TimeSetEntity.class);
                    if (1 == timeSetEntity.getFlag()) {
                        Message message = mHandler.obtainMessage(FIND_TIME_EXEL_LIST);
                        message.obj = timeSetEntity;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = mHandler.obtainMessage(FIND_TIME_EXEL_LIST_FAIL);
                        message.obj = timeSetEntity.getMsg();
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFail(final String errorMsg) {
                    Message message = mHandler.obtainMessage(FIND_TIME_EXEL_LIST_FAIL);
                    message.obj = errorMsg;
                    mHandler.sendMessage(message);
                }
            });
        }
    }

    private void selectModelTime() {
        final NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> subParams = new HashMap<String, String>();
        // Uses the field from getInstance or from the restored arguments.
        subParams.put("houseId", houseId);
        subParams.put("isCustom", "1");
        netWorkUtil.requestGetByAsy("scene/houseScene/selectModelTime?", subParams, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                ToastUtil.i("selectModelTime", "ShareDeviceActivity onSuccess()" + result);
                TimeSetEntity timeSetEntity = JSON.parseObject(result, TimeSetEntity.class);
                // Only flag 1 counts as success; any other flag routes the server's msg to a
                // toast.
                if (1 == timeSetEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(FIND_TIME_EXEL_LIST);
                    message.obj = timeSetEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(FIND_TIME_EXEL_LIST_FAIL);
                    message.obj = timeSetEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(final String errorMsg) {
                Message message = mHandler.obtainMessage(FIND_TIME_EXEL_LIST_FAIL);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    private void getTimemanageList() {
        final NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> subParams = new HashMap<String, String>();
        subParams.put("houseId", houseId);
        // Unlike the scene query, no isCustom parameter is sent; the response is parsed into the
        // same TimeSetEntity and handled in the same way.
        netWorkUtil.requestGetByAsy("appliance/manage/list?", subParams, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getTimemanageList", result);
                TimeSetEntity timeSetEntity = JSON.parseObject(result, TimeSetEntity.class);
                if (1 == timeSetEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(FIND_TIME_EXEL_LIST);
                    message.obj = timeSetEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(FIND_TIME_EXEL_LIST_FAIL);
                    message.obj = timeSetEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(final String errorMsg) {
                Message message = mHandler.obtainMessage(FIND_TIME_EXEL_LIST_FAIL);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }
}
