/*
 * Builds a swipeable pager with one control page per child device of a parent unit identified by
 * the launch intent's "ziId", and selects the page of the child named by "id". The parent record
 * comes either from the intent's "parentBean" extra or, when that is absent, from an asynchronous
 * request in getZ1Info whose result is posted to mHandler and handled in callBackUiThread. Both
 * paths pass the parent's children to setPagerNumber, which rebuilds fragmentList and sets
 * localPosition, and then attach a ViewPagerAdapter over that same list. A netty connection is
 * opened at startup and closed in onDestroy when local control is on, and CanloopEvent posts
 * switch pager swiping on or off.
 */
package com.mivoria.z1.version4;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity4.CanloopEvent;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.ConnectNettyUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.fragment.AirA1Fragment;
import com.mivoria.z1.version4.fragment.AirA2Fragment;
import com.mivoria.z1.version4.fragment.AirCleanerFragment;
import com.mivoria.z1.version4.fragment.FanA1Fragment;
import com.mivoria.z1.version4.fragment.FanA2Fragment;
import com.mivoria.z1.version4.fragment.LightA1Fragment;
import com.mivoria.z1.version4.fragment.MovieCameraFragment;
import com.mivoria.z1.version4.fragment.MusicFragment;
import com.mivoria.z1.version4.fragment.SafeDeviceFragment;
import com.mivoria.z1.version4.fragment.ScrollViewPager;
import com.mivoria.z1.version4.fragment.SweepA1Fragment;
import com.mivoria.z1.version4.fragment.SweepA2Fragment;
import com.mivoria.z1.version4.fragment.SwitchFragment;
import com.mivoria.z1.version4.fragment.TvA1BoxFragment;
import com.mivoria.z1.version4.fragment.TvA1Fragment;
import com.mivoria.z1.version4.fragment.TvA2BoxFragment;
import com.mivoria.z1.version4.fragment.TvA2Fragment;
import com.mivoria.z1.version4.fragment.ViewPagerAdapter;
import com.mivoria.z1.version4.fragment.ZigbeeDeviceFragment;
import com.mivoria.z1.version5.curtainandWindow.Curtain5Fragment;
import com.mivoria.z1.version5.fragment.ClothesHangerFragment;
import com.mivoria.z1.version5.fragment.GemstoneElvesFragment;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.ybl.panel.YblPanelFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * mHandler and callBackUiThread are inherited from BaseActivity, and results from worker callbacks
 * reach this class only through messages on that handler.
 */
public class DeviceControlActivity extends BaseActivity {
    /**
     * fragmentList当前所有fragment;localPosition 当前pager的位置;
     * manager 当前存在的fragmentManager;mAdAdapter加载该界面的适配器;mViewPager当前加载的viewPager
     */
    private List<BaseFragment> fragmentList;
    /**
     * Index of the page to select after the adapter is attached; setPagerNumber sets it from the
     * launch id, and the page listener updates it as the user swipes.
     */
    private int localPosition = 0;
    public static String safeDefenceType = "";
    private ScrollViewPager mViewPager;
    private ViewPagerAdapter mAdAdapter;
    private FragmentManager manager;
    private String deviceIp = "";
    /**
     * id names the child whose page is selected first, or is "air" to append an extra air page;
     * ziId picks the parent entry in fetched data and prefixes the guide preference key.
     */
    private String id, ziId;
    private RelativeLayout rl_learn_guide;
    /**
     * Parent record whose children become pages; its deviceVersion and subVersion decide between
     * the A1 and A2 variants in setPagerNumber.
     */
    private DeviceEntityV4.DataBean parentBean;
    private LoadingDialog mLoadingDialog;
    /**
     * Stays "0" on the intent path and becomes "1" only on the fetch path, before setPagerNumber
     * runs; only AirA2Fragment receives it, as "loadErrorType".
     */
    private String isAddState = "0";

    /**
     * A true message turns pager swiping off and a false one turns it back on, so the current page
     * can hold the pager in place.
     */
    public void onEventMainThread(CanloopEvent netty) {
        boolean msg = netty.getMsg();
        Log.e("nettyUtil", msg + "");
        mViewPager.setScanScroll(msg ? false : true);
    }

    /**
     * Both result branches of callBackUiThread dismiss this dialog only if it exists and is
     * showing, so nothing fails when it was never created.
     */
    protected void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_control);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads the launch extras, builds the pages from the intent's parent record when present or
     * else starts a fetch, connects netty, and tracks the selected page.
     */
    private void initView() {
        mViewPager = (ScrollViewPager) findViewById(R.id.mvp_main_top);
        rl_learn_guide = findViewById(R.id.rl_learn_guide);
        rl_learn_guide.setOnClickListener(this);
        fragmentList = new ArrayList<>();
        id = getIntent().getExtras().get("id").toString();
        ziId = getIntent().getExtras().get("ziId").toString();
        // With no "parentBean" extra the pager stays without an adapter until GETZIINFO_SUCCESS
        // arrives and callBackUiThread does the same setup.
        if (getIntent().getExtras() == null || getIntent().getExtras().get("parentBean") == null) {
            getZ1Info();
        } else {
            parentBean = (DeviceEntityV4.DataBean) getIntent().getExtras().get("parentBean");
            if (parentBean.getChildren() != null) {
                // parentBean must be assigned before this call, because setPagerNumber reads its
                // version fields for each child.
                setPagerNumber(parentBean.getChildren());
            }
            manager = getSupportFragmentManager();
            // The adapter wraps the same list object that setPagerNumber filled, so the list must
            // be complete before the adapter is built.
            mAdAdapter = new ViewPagerAdapter(manager, fragmentList);
            mViewPager.setScanScroll(true);
            mViewPager.setAdapter(mAdAdapter);
            // Setting the offscreen limit to the page count keeps every page alive; with 4 pages
            // the limit is 4, so swiping never destroys a page.
            mViewPager.setOffscreenPageLimit(fragmentList.size());
            // false jumps straight to the selected page without the scroll animation.
            mViewPager.setCurrentItem(localPosition, false);
            mAdAdapter.notifyDataSetChanged();
        }
        // Runs on both branches, so the connection opens even while the fetch is still pending.
        ConnectNettyUtil.connectNetty(ziId, deviceIp, DeviceControlActivity.this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps localPosition on the visible page; a later setPagerNumber call overwrites
                // it again.
                localPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The connection is closed only when Constans.isLocalControl is set at destroy time.
        if (Constans.isLocalControl)
            NettyManager.closeCtx();
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Hides the swipe guide and stores false under ziId plus "scroll"; for ziId "A7" the
            // key is "A7scroll".
            case R.id.rl_learn_guide:
                rl_learn_guide.setVisibility(View.GONE);
                SharedpreferencesUtil.save(ziId + "scroll", false);
                break;
        }
    }

    /**
     * Walks the children in order and appends one page per recognised device type; types not
     * listed fall to default and add no page. It returns the field list itself, not a copy.
     */
    private List<BaseFragment> setPagerNumber(List<DeviceEntityV4.DataBean.DevicesBean> jsonArray) {
        // Clearing first keeps a second call from stacking duplicate pages onto the list.
        fragmentList.clear();
        for (int i = 0; i < jsonArray.size(); i++) {
            // The page count so far is the index the launched child's page will take. If several
            // children share the launch id, the last one is selected.
            if (jsonArray.get(i).getId().equals(id)) {
                // A matching child whose type is unrecognised adds no page, so this index then
                // lands on the next child's page, or one past the end if it was the last child.
                localPosition = fragmentList.size();
            }
            switch (jsonArray.get(i).getDeviceType()) {
                case "001":
                    // The A1 variant is used only when deviceVersion is "1" and subVersion is
                    // neither "Y" nor "D"; version "1" with subVersion "Y" gives the A2 variant.
                    // Cases 003, 004, 005 and 006 repeat this test.
                    if (parentBean.getDeviceVersion().equals("1") && !parentBean.getSubVersion().equals("Y") && !parentBean.getSubVersion().equals("D")) {
                        AirA1Fragment airAFragment = AirA1Fragment.getInstance(jsonArray.get(i));
                        Bundle airABundle = new Bundle();
                        // A1 pages take their state tag from the intent and default to "1" when
                        // the extra is absent.
                        if (getIntent().getExtras().get("airStateTag") != null) {
                            airABundle.putString("airStateTag", getIntent().getExtras().get("airStateTag").toString());
                        } else {
                            airABundle.putString("airStateTag", "1");
                        }
                        airAFragment.setArguments(airABundle);
                        fragmentList.add(airAFragment);
                    } else {
                        AirA2Fragment airA2Fragment = AirA2Fragment.getInstance(jsonArray.get(i));
                        Bundle airA2Bundle = new Bundle();
                        airA2Bundle.putString("loadStatus", parentBean.getLoadStatus());
                        // Unlike the other A2 pages, this one receives isAddState as
                        // "loadErrorType" instead of the parent's own value, and it gets no
                        // "subVersion".
                        airA2Bundle.putString("loadErrorType", isAddState);
                        airA2Fragment.setArguments(airA2Bundle);
                        fragmentList.add(airA2Fragment);
                    }
                    break;
                case "003":
                    if (parentBean.getDeviceVersion().equals("1") && !parentBean.getSubVersion().equals("Y") && !parentBean.getSubVersion().equals("D")) {
                        FanA1Fragment fanAFragment = FanA1Fragment.getInstance(jsonArray.get(i));
                        Bundle fanABundle = new Bundle();
                        if (getIntent().getExtras().get("fanStateTag") != null) {
                            fanABundle.putString("fanStateTag", getIntent().getExtras().get("fanStateTag").toString());
                        } else {
                            fanABundle.putString("fanStateTag", "1");
                        }
                        fanAFragment.setArguments(fanABundle);
                        fragmentList.add(fanAFragment);
                    } else {
                        FanA2Fragment fanAFragment = FanA2Fragment.getInstance(jsonArray.get(i));
                        Bundle fanABundle = new Bundle();
                        fanABundle.putString("loadStatus", parentBean.getLoadStatus());
                        fanABundle.putString("loadErrorType", parentBean.getLoadErrorType());
                        // A2 pages carry the parent's load fields and subVersion rather than an
                        // intent tag.
                        fanABundle.putString("subVersion", parentBean.getSubVersion());
                        fanAFragment.setArguments(fanABundle);
                        fragmentList.add(fanAFragment);
                    }
                    break;
                case "004":
                    if (parentBean.getDeviceVersion().equals("1") && !parentBean.getSubVersion().equals("Y") && !parentBean.getSubVersion().equals("D")) {
                        TvA1Fragment tvAFragment = TvA1Fragment.getInstance(jsonArray.get(i));
                        Bundle tvABundle = new Bundle();
                        if (getIntent().getExtras().get("tvStateTag") != null) {
                            tvABundle.putString("tvStateTag", getIntent().getExtras().get("tvStateTag").toString());
                        } else {
                            tvABundle.putString("tvStateTag", "1");
                        }
                        tvAFragment.setArguments(tvABundle);
                        fragmentList.add(tvAFragment);
                    } else {
                        TvA2Fragment tvA2Fragment = TvA2Fragment.getInstance(jsonArray.get(i));
                        Bundle tvA2Bundle = new Bundle();
                        tvA2Bundle.putString("loadStatus", parentBean.getLoadStatus());
                        tvA2Bundle.putString("loadErrorType", parentBean.getLoadErrorType());
                        tvA2Bundle.putString("subVersion", parentBean.getSubVersion());
                        tvA2Fragment.setArguments(tvA2Bundle);
                        fragmentList.add(tvA2Fragment);
                    }
                    break;
                case "005":
                    if (parentBean.getDeviceVersion().equals("1") && !parentBean.getSubVersion().equals("Y") && !parentBean.getSubVersion().equals("D")) {
                        SweepA1Fragment sweepAFragment = SweepA1Fragment.getInstance(jsonArray.get(i));
                        Bundle sweepBundle = new Bundle();
                        if (getIntent().getExtras().get("sweepStateTag") != null) {
                            sweepBundle.putString("sweepStateTag", getIntent().getExtras().get("sweepStateTag").toString());
                        } else {
                            sweepBundle.putString("sweepStateTag", "1");
                        }
                        sweepAFragment.setArguments(sweepBundle);
                        fragmentList.add(sweepAFragment);
                    } else {
                        SweepA2Fragment sweepA2Fragment = SweepA2Fragment.getInstance(jsonArray.get(i));
                        Bundle sweepA2Bundle = new Bundle();
                        sweepA2Bundle.putString("loadStatus", parentBean.getLoadStatus());
                        sweepA2Bundle.putString("loadErrorType", parentBean.getLoadErrorType());
                        sweepA2Bundle.putString("subVersion", parentBean.getSubVersion());
                        sweepA2Fragment.setArguments(sweepA2Bundle);
                        fragmentList.add(sweepA2Fragment);
                    }
                    break;
                case "006":
                    if (parentBean.getDeviceVersion().equals("1") && !parentBean.getSubVersion().equals("Y") && !parentBean.getSubVersion().equals("D")) {
                        TvA1BoxFragment tvA1BoxFragment = TvA1BoxFragment.getInstance(jsonArray.get(i));
                        Bundle tvA1BoxBundle = new Bundle();
                        // The box page reads the same "tvStateTag" extra as the TV page.
                        if (getIntent().getExtras().get("tvStateTag") != null) {
                            tvA1BoxBundle.putString("tvStateTag", getIntent().getExtras().get("tvStateTag").toString());
                        } else {
                            tvA1BoxBundle.putString("tvStateTag", "1");
                        }
                        tvA1BoxFragment.setArguments(tvA1BoxBundle);
                        fragmentList.add(tvA1BoxFragment);
                    } else {
                        TvA2BoxFragment tvA2BoxFragment = TvA2BoxFragment.getInstance(jsonArray.get(i));
                        Bundle tvA2BoxBundle = new Bundle();
                        tvA2BoxBundle.putString("loadStatus", parentBean.getLoadStatus());
                        tvA2BoxBundle.putString("loadErrorType", parentBean.getLoadErrorType());
                        tvA2BoxBundle.putString("subVersion", parentBean.getSubVersion());
                        tvA2BoxFragment.setArguments(tvA2BoxBundle);
                        fragmentList.add(tvA2BoxFragment);
                    }
                    break;
                case "008":
                    // Light, switch, panel and hanger pages get only the child record through
                    // getInstance, with no extra arguments.
                    LightA1Fragment lightBFragment = LightA1Fragment.getInstance(jsonArray.get(i));
                    fragmentList.add(lightBFragment);
                    break;
                case "009":
                    Curtain5Fragment curtainFragment = Curtain5Fragment.getInstance(jsonArray.get(i));
                    Bundle bundle = new Bundle();
                    // The intent's "relatedStatus" applies only when this curtain is the last
                    // child; with three children, a curtain at index 2 takes the intent value and
                    // one at index 0 keeps its own.
                    if (getIntent().getExtras().get("relatedStatus") != null && i == jsonArray.size() - 1) {
                        bundle.putString("relatedStatus", getIntent().getExtras().get("relatedStatus").toString());
                    } else {
                        bundle.putString("relatedStatus", jsonArray.get(i).getRelatedStatus());
                    }
                    curtainFragment.setArguments(bundle);
                    fragmentList.add(curtainFragment);
                    break;
                case "010":
                    SwitchFragment switchFragment = SwitchFragment.getInstance(jsonArray.get(i));
                    fragmentList.add(switchFragment);
                    break;
                // These five codes all fall through to the same SafeDeviceFragment page.
                case "012":
                case "013":
                case "014":
                case "015":
                case "016":
                    SafeDeviceFragment safeDeviceFragment = SafeDeviceFragment.getInstance(jsonArray.get(i));
                    fragmentList.add(safeDeviceFragment);
                    break;
                case "017":
                    MusicFragment musicFragment = MusicFragment.getInstance(jsonArray.get(i));
                    Bundle musicBundle = new Bundle();
                    musicBundle.putString("loadStatus", parentBean.getLoadStatus());
                    musicBundle.putString("loadErrorType", parentBean.getLoadErrorType());
                    musicBundle.putString("subVersion", parentBean.getSubVersion());
                    musicFragment.setArguments(musicBundle);
                    fragmentList.add(musicFragment);
                    break;
                case "018":
                    YblPanelFragment yblPanelFragment = YblPanelFragment.getInstance(jsonArray.get(i));
                    fragmentList.add(yblPanelFragment);
                    break;
                case "019":
                    ClothesHangerFragment clothesHangerFragment = ClothesHangerFragment.getInstance(jsonArray.get(i));
                    fragmentList.add(clothesHangerFragment);
                    break;
                case "027":
                    // Built with its constructor, with the child record placed under "DATA" by
                    // hand instead of through getInstance.
                    GemstoneElvesFragment fragment = new GemstoneElvesFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("DATA", jsonArray.get(i));
                    fragment.setArguments(bundle1);
                    fragmentList.add(fragment);
                    break;
                case "028":
                    MovieCameraFragment movieCameraFragment = MovieCameraFragment.getInstance(jsonArray.get(i));
                    Bundle movieCameraBundle = new Bundle();
                    // Load fields are fixed at "0", and "mcStateTag" is added only when the intent
                    // has it, with no default.
                    movieCameraBundle.putString("loadStatus", "0");
                    movieCameraBundle.putString("loadErrorType", "0");
                    if (getIntent().getExtras().get("mcStateTag") != null) {
                        movieCameraBundle.putString("mcStateTag", getIntent().getExtras().get("mcStateTag").toString());
                    }
                    movieCameraFragment.setArguments(movieCameraBundle);
                    fragmentList.add(movieCameraFragment);
                    break;
                case "029":
                    AirCleanerFragment airCleanerFragment = AirCleanerFragment.getInstance(jsonArray.get(i));
                    Bundle airCleanerBundle = new Bundle();
                    airCleanerBundle.putString("loadStatus", "0");
                    airCleanerBundle.putString("loadErrorType", "0");
                    if (getIntent().getExtras().get("acStateTag") != null) {
                        airCleanerBundle.putString("acStateTag", getIntent().getExtras().get("acStateTag").toString());
                    }
                    airCleanerFragment.setArguments(airCleanerBundle);
                    fragmentList.add(airCleanerFragment);
                    break;
                case "031":
                case "032":
                case "033":
                case "034":
                case "035":
                case "036":
                case "037":
                case "038":
                    // Zigbee pages are created with no child record and no arguments.
                    ZigbeeDeviceFragment zigbeeDeviceFragment = new ZigbeeDeviceFragment();
                    fragmentList.add(zigbeeDeviceFragment);
                    break;
                default:
                    break;
            }
        }
        // "air" appends an extra AirA1Fragment page and selects it
        if ("air".equals(id)) {
            // Selects the appended page by the page count, which is its index in fragmentList.
            localPosition = fragmentList.size();
            AirA1Fragment autoAir = new AirA1Fragment();
            Bundle bundle = new Bundle();
            // Uses the first child whatever its type; with no children, "DATA" holds an empty
            // String instead of a device record.
            if (jsonArray.size() != 0) {
                bundle.putSerializable("DATA", jsonArray.get(0));
            } else {
                bundle.putSerializable("DATA", "");
            }
            // Same tag rule as the A1 air page: the intent's value, or "1" when it is missing.
            if (getIntent().getExtras().get("airStateTag") != null) {
                bundle.putString("airStateTag", getIntent().getExtras().get("airStateTag").toString());
            } else {
                bundle.putString("airStateTag", "1");
            }
            autoAir.setArguments(bundle);
            fragmentList.add(autoAir);
        }
        return fragmentList;
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.GET_USER_SESSION_NULL:
                // Closes the connection and clears the stored session and token first, then after
                // 1000 ms opens LoginActivity and finishes this screen.
                NettyHandlerUtil.closeCtx();
                ToastUtil.show(this, "用户在其他手机登陆");
                SharedpreferencesUtil.save("sessionId", "");
                SharedpreferencesUtil.save("tokenId", "");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(DeviceControlActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
                break;
            case Constans.GETZIINFO_SUCCESS:
                // Starts from an empty record so a missing match leaves a fresh bean; when several
                // entries share ziId, the last one wins.
                parentBean = new DeviceEntityV4.DataBean();
                DeviceEntityV4 parse = (DeviceEntityV4) msg.obj;
                for (int i = 0; i < parse.getData().size(); i++) {
                    if (parse.getData().get(i).getZiId().equals(ziId)) {
                        parentBean = parse.getData().get(i);
                    }
                }

                if (parentBean.getChildren() != null) {
                    // Set before setPagerNumber so the AirA2 pages built on this path receive "1".
                    isAddState = "1";
                    setPagerNumber(parentBean.getChildren());
                }
                // Repeats the adapter setup from the intent branch of initView, now that the pages
                // exist.
                manager = getSupportFragmentManager();
                mAdAdapter = new ViewPagerAdapter(manager, fragmentList);
                mViewPager.setScanScroll(true);
                mViewPager.setAdapter(mAdAdapter);
                mViewPager.setOffscreenPageLimit(fragmentList.size());
                mViewPager.setCurrentItem(localPosition, false);
                mAdAdapter.notifyDataSetChanged();
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The guide is shown only when there are exactly two pages; with 2 pages it
                // appears and with 3 it stays hidden. This check runs only on the fetch path.
                if (fragmentList.size() == 2)
                    rl_learn_guide.setVisibility(View.VISIBLE);
                else
                    rl_learn_guide.setVisibility(View.GONE);
                break;
            case Constans.GETZIINFO_FAIL:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // msg.obj is the server's message on a flag failure, or the callback's string when
                // the request itself failed.
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }

    /**
     * 获取Z1总体设备信息
     */
    private void getZ1Info() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        // Resets the shared list index to 0 when it is past the last entry; with 3 entries, index
        // 3 becomes 0.
        if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
            Constans.deviceNumListPosition = 0;
        }

        // The house id comes from preferences and defaults to an empty string when none is stored.
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        instans.requestGetByAsy("appliance/listByAi?", map, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String str) {
                ToastUtil.i("getZ1Info", str);
                DeviceEntityV4 parse = JSON.parseObject(str, DeviceEntityV4.class);
                // Only flag 1 counts as success and sends the parsed entity; any other flag sends
                // the server's message as a failure.
                if (1 == parse.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.GETZIINFO_SUCCESS);
                    msg.obj = parse;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.GETZIINFO_FAIL);
                    msg.obj = parse.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String str) {
                // A transport failure is reported with the same GETZIINFO_FAIL code as a flag
                // failure, so callBackUiThread handles both alike.
                Message msg = mHandler.obtainMessage();
                msg.what = Constans.GETZIINFO_FAIL;
                msg.obj = str;
                mHandler.sendMessage(msg);
            }
        });
    }
}
