/*
 * Shows one swipeable control page for each device of a room. The devices come either from a
 * device group passed in the intent as JSON or from the house's full appliance list fetched from
 * the server. setPagerNumber copies each device record into a DevicesBean and picks a control
 * fragment by device type code, filling the shared fragmentList that a new
 * BaseFragmentPagerAdapter wraps. Some types get no page, so the selected device's list index is
 * corrected with a1Number and the skipped-lock markers before the pager jumps to it. Server
 * replies come back as Message objects through mHandler to callBackUiThread, which filters devices
 * by address and floor and rebuilds the pages.
 */
package com.mivoria.z1.version5;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.CanloopEvent;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.gateway.KuQiPanelFragment;
import com.mivoria.z1.gateway.LCSafeDeviceFragment;
import com.mivoria.z1.gateway.SwoitLockFragment;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.fragment.AirA1Fragment;
import com.mivoria.z1.version4.fragment.AirA2Fragment;
import com.mivoria.z1.version4.fragment.AirCleanerFragment;
import com.mivoria.z1.version4.fragment.DependentACFragment;
import com.mivoria.z1.version4.fragment.FanA1Fragment;
import com.mivoria.z1.version4.fragment.FanA2Fragment;
import com.mivoria.z1.version4.fragment.LightA1Fragment;
import com.mivoria.z1.version4.fragment.LightMultiFragment;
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
import com.mivoria.z1.version4.fragment.ZigbeeDeviceFragment;
import com.mivoria.z1.version5.curtainandWindow.Curtain5Fragment;
import com.mivoria.z1.version5.fragment.ClothesHangerFragment;
import com.mivoria.z1.version5.fragment.FloorHeatingFragment;
import com.mivoria.z1.version5.fragment.FreshAirFragment;
import com.mivoria.z1.version5.fragment.MultiControllerFragment;
import com.mivoria.z1.version5.fragment.RGBLightFragment;
import com.mivoria.z1.version5.fragment.SafetyValveFragment;
import com.mivoria.z1.version5.fragment.TempControlFragment;
import com.mivoria.z1.version5.fragment.WindowOpenerFragment;
import com.mivoria.z1.version5.weidget.BaseFragmentPagerAdapter;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.ybl.card.SituationalTriggerFragment;
import com.mivoria.z1.ybl.panel.YblPanelFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen that pages through the control fragments of one room's devices, starting on the device
 * whose id the intent names.
 */
public class DeviceControlByRoomActivity extends BaseActivity {
    /**
     * Pager whose swiping setScanScroll turns on and off; both page builds enable it and the
     * CanloopEvent handler toggles it.
     */
    private ScrollViewPager mViewPager;
    /**
     * Created again on every page build around fragmentList, so the pager shows the list as last
     * rebuilt.
     */
    private BaseFragmentPagerAdapter mAdAdapter;
    /**
     * While pages are built this is the selected device's index in the list given to
     * setPagerNumber; after a swipe onPageSelected overwrites it with a page index instead.
     */
    private int localPosition = 0;//当前控制的设备位置

    /**
     * Guide overlay over the pager; a tap hides it and stores the per-ziId scroll flag as false.
     */
    private RelativeLayout rl_learn_guide;
    private FragmentManager manager;
    public static String safeDefenceType = "";

    /**
     * The flag is negated before setScanScroll: a true message stops swiping between device pages
     * and a false one allows it again.
     */
    public void onEventMainThread(CanloopEvent mEvent) {
        boolean msg = mEvent.getMsg();
        Log.e("nettyUtil", msg + "");
        mViewPager.setScanScroll(!msg);

        //是否可以滑动
    }

    /**
     * Closes this screen when the notice text equals either of the two fixed strings below; any
     * other text leaves it open.
     */
    public void onEventMainThread(EventBusEntity entity) {
        String msg = entity.getMsg();
        if (msg.equals("插座已删除")) {
            Log.e("nettyUtil", msg);
            finish();
        }
        if (msg.equals("创维大屏已解绑")) {
            Log.e("nettyUtil", msg);
            finish();
        }

    }

    /**
     * Set only by initLoadDialog, so it stays null until getApplicanceList has run.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Builds a new dialog on each call and shows it at once; the previous instance is simply
     * replaced.
     */
    protected void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * Receives the Messages that the request callbacks post to mHandler and does the view work for
     * them: session loss, a failed request, or a device list to turn into pages.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.GET_USER_SESSION_NULL:
                // On a lost session the connection is closed and the stored sessionId and tokenId
                // are cleared; the one-second delay leaves the toast on screen before the login
                // screen opens and this one finishes.
                NettyHandlerUtil.closeCtx();
                ToastUtil.show(this, "用户在其他手机登陆");
                SharedpreferencesUtil.save("sessionId", "");
                SharedpreferencesUtil.save("tokenId", "");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent it = new Intent(DeviceControlByRoomActivity.this, LoginActivity.class);
                        startActivity(it);
                        finish();
                    }
                }, 1000);
                break;


            case Constans.GETZIINFO_FAIL:

                // The dialog exists on this path when getApplicanceList opened it before sending
                // the request.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // msg.obj is the server's msg text when the flag was not 1, or the network error
                // text from onFail.
                ToastUtil.show(this, (String) msg.obj);
                break;
            case Constans.GETZIINFO_SUCCESS:
            case Constans.INDEX_APPLICANCE_LIST_SUCCESS:


                // Both success codes carry an AllDeviceEntity whose data is a list of address
                // groups, each with an address code, a floor and its devices.
                AllDeviceEntity allDeviceEntity = (AllDeviceEntity) msg.obj;

                List<AllDeviceEntity.DataBean.DeviceBean> deviceList = new ArrayList<>();
                deviceList.clear();
                // When the current home has a floor list, a group must match both the address code
                // and Constans.localAddFloorId; without one the address code alone decides.
                if (!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())) {//楼层

                    for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
                        String addId = allDeviceEntity.getData().get(i).getAddressType().getCode();
                        // An addressId extra in the intent takes precedence over
                        // Constans.localAddAddressId as the code to match. Each matching group
                        // adds all its devices, so two groups with the same code and floor are
                        // joined in list order.
                        if (getIntent().getExtras().get("addressId") != null) {
                            if (addId.equals(getIntent().getExtras().get("addressId").toString()) && allDeviceEntity.getData().get(i).getAddressType().getFloor().equals(Constans.localAddFloorId)) {
                                deviceList.addAll(allDeviceEntity.getData().get(i).getDevices());
                            }

                        } else {
                            if (addId.equals(Constans.localAddAddressId) && allDeviceEntity.getData().get(i).getAddressType().getFloor().equals(Constans.localAddFloorId)) {
                                deviceList.addAll(allDeviceEntity.getData().get(i).getDevices());
                            }

                        }
                    }

                } else {
                    // Same address choice as above, but floors are ignored, so every group with
                    // the code contributes its devices.
                    for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
                        String addId = allDeviceEntity.getData().get(i).getAddressType().getCode();
                        if (getIntent().getExtras().get("addressId") != null) {
                            if (addId.equals(getIntent().getExtras().get("addressId").toString())) {
                                deviceList.addAll(allDeviceEntity.getData().get(i).getDevices());
                            }
                        } else {
                            if (addId.equals(Constans.localAddAddressId)) {
                                deviceList.addAll(allDeviceEntity.getData().get(i).getDevices());
                            }
                        }
                    }
                }

                // If no group matched, both branches take the devices of the first group, so a
                // failed match still shows that group's pages.
                if (deviceList.size() == 0) {
                    if (Constans.localAddAddressId.equals("200")) {
                        deviceList.addAll(allDeviceEntity.getData().get(0).getDevices());
                    } else {
                        deviceList.addAll(allDeviceEntity.getData().get(0).getDevices());
                    }
                }
                // isAddState is set before the build so fragments that take it as loadErrorType
                // get "1" on this path. With an empty list setPagerNumber is not called and
                // fragmentList keeps whatever it held.
                if (deviceList.size() != 0) {
                    isAddState = "1";
                    setPagerNumber(deviceList);
                }
                // A new adapter replaces the old one around the refilled fragmentList; an
                // offscreen limit of 2 keeps up to two pages on each side of the current one
                // alive.
                manager = getSupportFragmentManager();
                mAdAdapter = new BaseFragmentPagerAdapter(manager, fragmentList);
                mViewPager.setScanScroll(true);
                mViewPager.setAdapter(mAdAdapter);
                mViewPager.setOffscreenPageLimit(2);

                // The page index is the device index minus the devices that got no page. a1Number
                // counts the "000", "022" and "020" devices before the selected one, plus
                // "042" devices up to and including the selected one; none of these types adds a
                // fragment. With a "042" device at index 2 and the selected device at index 5,
                // page 4 is shown.
                mViewPager.setCurrentItem(localPosition - a1Number - (isNeedDeleteLock && isNeedDeleteLockPosition < localPosition ? 1 : 0), false);
                // Puts the skipped-lock markers back to 100 and false so the next build starts
                // without this correction.
                isNeedDeleteLockPosition = 100;
                isNeedDeleteLock = false;

                mAdAdapter.notifyDataSetChanged();

                // Closes the loading dialog only after the pager has its new adapter and current
                // page.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }


                break;
            default:
                break;
        }


    }

    /**
     * Count of entries before the selected device that get no page; setPagerNumber adds to it for
     * types "000", "022", "020" and "042", and the page index is the device index minus this.
     */
    private int a1Number = 0;

    /**
     * Rebuilds fragmentList from dataList, one fragment per device whose type (and model or
     * subtype) has a case below, and records where the device matching id sits. Each record's
     * fields are first copied into a DevicesBean that the chosen fragment's getInstance receives.
     * Devices with no case add no page, which is why localPosition needs the a1Number and lock
     * corrections before it can be used as a page index.
     */
    private List<BaseFragment> setPagerNumber(List<AllDeviceEntity.DataBean.DeviceBean> dataList) {
        fragmentList.clear();
        boolean selectedFound = false;
        for (int i = 0; i < dataList.size(); i++) {
            AllDeviceEntity.DataBean.DeviceBean fragmentData = dataList.get(i);

            // The id check runs before the type count, so the selected device itself is never
            // counted even if its type is one of the three. If several devices share the id, the
            // last one becomes localPosition while counting stops at the first.
            if (fragmentData.getId().equals(id)) {
                localPosition = i;
                selectedFound = true;
            }

            if (!selectedFound && (fragmentData.getDeviceType().equals("000") || fragmentData.getDeviceType().equals("022") || fragmentData.getDeviceType().equals("020"))) {
                a1Number++;
            }
            // Fields common to every type are copied here; the cases below add the type-specific
            // ones.
            DeviceEntityV4.DataBean.DevicesBean devicesBean = new DeviceEntityV4.DataBean.DevicesBean();

            devicesBean.setDeviceBrand(fragmentData.getDeviceBrand());
            devicesBean.setZiId(fragmentData.getZiId());
            devicesBean.setRid(fragmentData.getRid());

            devicesBean.setId(fragmentData.getId());
            devicesBean.setDeviceInfrared(fragmentData.getDeviceInfrared());
            devicesBean.setAddressId(fragmentData.getAddressId());
            devicesBean.setAddressName(fragmentData.getAddressName());
            devicesBean.setDeviceModel(fragmentData.getDeviceModel());
            devicesBean.setDeviceName(fragmentData.getName());
            devicesBean.setModelName(fragmentData.getModelName());
            devicesBean.setDeviceType(fragmentData.getDeviceType());

            // Addition values take priority: a non-empty cancelFlag is parsed to an int, and
            // non-numeric text there throws NumberFormatException; a non-empty addition rid
            // replaces the rid copied above.
            if (fragmentData.getAddition() != null) {
                if (!fragmentData.getAddition().getCancelFlag().isEmpty()) {
                    devicesBean.setCancelFlag(Integer.parseInt(fragmentData.getAddition().getCancelFlag()));
                }
                if (!fragmentData.getAddition().getRid().isEmpty()) {
                    devicesBean.setRid(fragmentData.getAddition().getRid());
                }
            }

            // The device type code picks the page; codes without a case, such as "000", "022",
            // "020" and "042", add nothing.
            switch (fragmentData.getDeviceType()) {
                case "056":
                    // Only subtypes "1" and "8" get a page; any other subtype of "056" adds none.
                    switch (fragmentData.getSubType()) {
                        case "1":
                            TvA2Fragment tvA2Fragment = TvA2Fragment.getInstance(devicesBean);
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("loadStatus", "0");
                            bundle1.putString("loadErrorType", "0");
                            bundle1.putString("subVersion", "A2");
                            tvA2Fragment.setArguments(bundle1);
                            fragmentList.add(tvA2Fragment);
                            break;
                        case "8":
                            AirA2Fragment airA2Fragment = AirA2Fragment.getInstance(devicesBean);
                            Bundle bundle = new Bundle();
                            bundle.putString("loadStatus", "0");
                            // loadErrorType comes from isAddState: "0" when the pages come from
                            // the intent, "1" after a network rebuild.
                            bundle.putString("loadErrorType", isAddState);
                            airA2Fragment.setArguments(bundle);
                            fragmentList.add(airA2Fragment);
                            break;
                    }

                    break;
                // Gets the same loadStatus and isAddState-based loadErrorType as the A2 air page.
                case "057":
                    DependentACFragment dependentACFragment = DependentACFragment.getInstance(devicesBean);
                    Bundle bundle8 = new Bundle();
                    bundle8.putString("loadStatus", "0");
                    bundle8.putString("loadErrorType", isAddState);
                    dependentACFragment.setArguments(bundle8);
                    fragmentList.add(dependentACFragment);
                    break;
                // Records with hardwares whose infrared is "101" get the A1 page; those without
                // hardwares or with any other value get the A2 page.
                case "001":
                    if (fragmentData.getHardwares() != null && fragmentData.getHardwares().getInfrared().equals("101")) {//101判断是 A1

                        AirA1Fragment airA1Fragment = AirA1Fragment.getInstance(devicesBean);
                        Bundle bundle = new Bundle();
                        // An airStateTag extra is passed through as text when present; without it
                        // the fragment gets "1".
                        if (getIntent().getExtras().get("airStateTag") != null) {
                            bundle.putString("airStateTag", getIntent().getExtras().get("airStateTag").toString());
                        } else {
                            bundle.putString("airStateTag", "1");
                        }

                        airA1Fragment.setArguments(bundle);
                        fragmentList.add(airA1Fragment);

                    } else {
                        // The A2 air page takes its loadErrorType from isAddState, unlike the
                        // fixed "0" of the other A2 pages.
                        AirA2Fragment airA2Fragment = AirA2Fragment.getInstance(devicesBean);
                        Bundle bundle = new Bundle();
                        bundle.putString("loadStatus", "0");
                        bundle.putString("loadErrorType", isAddState);
                        airA2Fragment.setArguments(bundle);
                        fragmentList.add(airA2Fragment);
                    }
                    break;
                case "003":
                    // Same A1/A2 split as type "001": infrared "101" picks the A1 fan page with
                    // fanStateTag from the intent or "1", anything else the A2 page with fixed
                    // load arguments.
                    if (fragmentData.getHardwares() != null && fragmentData.getHardwares().getInfrared().equals("101")) {

                        FanA1Fragment fanA1Fragment = FanA1Fragment.getInstance(devicesBean);
                        Bundle bundle = new Bundle();
                        if (getIntent().getExtras().get("fanStateTag") != null) {
                            bundle.putString("fanStateTag", getIntent().getExtras().get("fanStateTag").toString());
                        } else {
                            bundle.putString("fanStateTag", "1");
                        }

                        fanA1Fragment.setArguments(bundle);
                        fragmentList.add(fanA1Fragment);
                    } else {
                        FanA2Fragment fanA2Fragment = FanA2Fragment.getInstance(devicesBean);
                        Bundle bundle = new Bundle();
                        bundle.putString("loadStatus", "0");
                        bundle.putString("loadErrorType", "0");
                        bundle.putString("subVersion", "A2");
                        fanA2Fragment.setArguments(bundle);
                        fragmentList.add(fanA2Fragment);

                    }
                    break;

                case "005":
                    // Same split for sweepers, with sweepStateTag as the state extra.
                    if (fragmentData.getHardwares() != null && fragmentData.getHardwares().getInfrared().equals("101")) {

                        SweepA1Fragment sweepA1Fragment = SweepA1Fragment.getInstance(devicesBean);
                        Bundle bundle = new Bundle();
                        if (getIntent().getExtras().get("sweepStateTag") != null) {
                            bundle.putString("sweepStateTag", getIntent().getExtras().get("sweepStateTag").toString());
                        } else {
                            bundle.putString("sweepStateTag", "1");
                        }

                        sweepA1Fragment.setArguments(bundle);
                        fragmentList.add(sweepA1Fragment);
                    } else {
                        SweepA2Fragment sweepA2Fragment = SweepA2Fragment.getInstance(devicesBean);
                        Bundle bundle = new Bundle();
                        bundle.putString("loadStatus", "0");
                        bundle.putString("loadErrorType", "0");
                        bundle.putString("subVersion", "A2");
                        sweepA2Fragment.setArguments(bundle);
                        fragmentList.add(sweepA2Fragment);
                    }

                    break;
                case "006":
                    // Types "006" and "004" both read the tvStateTag extra for their A1 page.
                    if (fragmentData.getHardwares() != null && fragmentData.getHardwares().getInfrared().equals("101")) {

                        TvA1BoxFragment tvA1BoxFragment = TvA1BoxFragment.getInstance(devicesBean);
                        Bundle bundle = new Bundle();
                        if (getIntent().getExtras().get("tvStateTag") != null) {
                            bundle.putString("tvStateTag", getIntent().getExtras().get("tvStateTag").toString());
                        } else {
                            bundle.putString("tvStateTag", "1");
                        }

                        tvA1BoxFragment.setArguments(bundle);
                        fragmentList.add(tvA1BoxFragment);
                    } else {

                        TvA2BoxFragment tvA2BoxFragment = TvA2BoxFragment.getInstance(devicesBean);
                        Bundle bundle = new Bundle();
                        bundle.putString("loadStatus", "0");
                        bundle.putString("loadErrorType", "0");
                        bundle.putString("subVersion", "A2");
                        tvA2BoxFragment.setArguments(bundle);
                        fragmentList.add(tvA2BoxFragment);
                    }
                    break;
                case "004":
                    if (fragmentData.getHardwares() != null && fragmentData.getHardwares().getInfrared().equals("101")) {

                        TvA1Fragment tvA1Fragment = TvA1Fragment.getInstance(devicesBean);
                        Bundle bundle = new Bundle();
                        if (getIntent().getExtras().get("tvStateTag") != null) {
                            bundle.putString("tvStateTag", getIntent().getExtras().get("tvStateTag").toString());
                        } else {
                            bundle.putString("tvStateTag", "1");
                        }

                        tvA1Fragment.setArguments(bundle);
                        fragmentList.add(tvA1Fragment);
                    } else {
                        TvA2Fragment tvA2Fragment = TvA2Fragment.getInstance(devicesBean);
                        Bundle bundle = new Bundle();
                        bundle.putString("loadStatus", "0");
                        bundle.putString("loadErrorType", "0");
                        bundle.putString("subVersion", "A2");
                        tvA2Fragment.setArguments(bundle);
                        fragmentList.add(tvA2Fragment);
                    }
                    break;


                case "008":
                    // Model "8" gets the multi-light page with related-device data; other models
                    // get the single light page. Both branches call getAddition() without a null
                    // check, so light records must carry an addition.
                    if (fragmentData.getDeviceModel().equals("8")) {


                        devicesBean.setLightType(fragmentData.getSubType());
                        devicesBean.setSubType(fragmentData.getSubType());
                        devicesBean.setVoiceFlag(fragmentData.getVoiceFlag());

                        devicesBean.setPanelId(fragmentData.getAddition().getPanelId());
                        devicesBean.setYblType(fragmentData.getAddition().getYblType());


                        devicesBean.setRelatedId(fragmentData.getRelatedId());

                        // The intent's relatedStatus applies only to the device whose id equals
                        // the intent's id extra; every other light gets "0". Opened with id D7 and
                        // relatedStatus "1", light D7 gets "1" and light D8 gets "0".
                        if (getIntent().getExtras().get("relatedStatus") != null) {
                            if (getIntent().getExtras().get("id").toString().equals(fragmentData.getId())) {//点击的是自己
                                devicesBean.setRelatedStatus(getIntent().getExtras().get("relatedStatus").toString());
                            } else {
                                devicesBean.setRelatedStatus("0");
                            }

                        } else {
                            devicesBean.setRelatedStatus("0");
                        }

                        LightMultiFragment lightMultiFragment = LightMultiFragment.getInstance(devicesBean);

                        fragmentList.add(lightMultiFragment);
                    } else {
                        devicesBean.setLightType(fragmentData.getSubType());
                        devicesBean.setSubType(fragmentData.getSubType());
                        devicesBean.setVoiceFlag(fragmentData.getVoiceFlag());

                        devicesBean.setPanelId(fragmentData.getAddition().getPanelId());
                        devicesBean.setYblType(fragmentData.getAddition().getYblType());
                        LightA1Fragment lightA1Fragment = LightA1Fragment.getInstance(devicesBean);
                        fragmentList.add(lightA1Fragment);
                    }
                    break;


                case "009":

                    // A curtain with children is linked: its first child's open, stop and close
                    // commands go into a RelatedBlindBean and relatedStatus becomes "1"; without
                    // children it is "0".
                    if (fragmentData.getChildren().size() != 0) {
                        devicesBean.setRelatedStatus("1");
                        devicesBean.setRelatedId(fragmentData.getRelatedId());
                        DeviceEntityV4.DataBean.DevicesBean.RelatedBlindBean relatedBlind = new DeviceEntityV4.DataBean.DevicesBean.RelatedBlindBean();
                        List<AllDeviceEntity.DataBean.DeviceBean.ControlKeyBean> controlKeys5 = fragmentData.getChildren().get(0).getControlKeys();
                        // Each key contributes only the first of its commands, keys with no
                        // commands are skipped, and names other than open, stop and close are
                        // ignored. A key named "stop" with commands [S1, S2] sets stopCode to S1.
                        for (int j5 = 0; j5 < controlKeys5.size(); j5++) {

                            List<String> code = controlKeys5.get(j5).getCmds();
                            String codeStr = "";
                            if (code.size() != 0) {
                                codeStr = controlKeys5.get(j5).getCmds().get(0);
                                switch (controlKeys5.get(j5).getName()) {
                                    case "open":
                                        relatedBlind.setOpenCode(codeStr);
                                        break;
                                    case "stop":
                                        relatedBlind.setStopCode(codeStr);
                                        break;
                                    case "close":
                                        relatedBlind.setCloseCode(codeStr);
                                        break;
                                }


                            }
                        }


                        relatedBlind.setId(fragmentData.getChildren().get(0).getId());
                        // The child's openFlag is copied only when it has a lastInfo block.
                        if (fragmentData.getChildren().get(0) != null && fragmentData.getChildren().get(0).getLastInfo() != null) {

                            relatedBlind.setOpenFlag(fragmentData.getChildren().get(0).getLastInfo().getOpenFlag());
                        }

                        devicesBean.setRelatedBlind(relatedBlind);


                    } else {
                        devicesBean.setRelatedStatus("0");
                    }
                    // The curtain's own keys are mapped to its open, stop and close codes by the
                    // same first-command rule as the child's.
                    List<AllDeviceEntity.DataBean.DeviceBean.ControlKeyBean> controlKeys = fragmentData.getControlKeys();
                    for (int j5 = 0; j5 < controlKeys.size(); j5++) {

                        List<String> code = controlKeys.get(j5).getCmds();
                        String codeStr = "";
                        if (code.size() != 0) {
                            codeStr = controlKeys.get(j5).getCmds().get(0);
                            switch (controlKeys.get(j5).getName()) {
                                case "open":
                                    devicesBean.setOpenCode(codeStr);
                                    break;
                                case "stop":
                                    devicesBean.setStopCode(codeStr);
                                    break;
                                case "close":
                                    devicesBean.setCloseCode(codeStr);
                                    break;
                            }


                        }
                    }

                    // The full key list is also handed over, so the page gets every key, including
                    // names not mapped above.
                    devicesBean.setBlindType(fragmentData.getSubType());
                    devicesBean.setVoiceFlag(fragmentData.getVoiceFlag());
                    devicesBean.setControlKeys(fragmentData.getControlKeys());

                    Bundle bundlea = new Bundle();
                    // The relatedStatus argument follows the rule used for lights: the intent's
                    // value for the opened device, otherwise the value set above from the
                    // children.
                    if (getIntent().getExtras().get("relatedStatus") != null) {
                        if (getIntent().getExtras().get("id").toString().equals(fragmentData.getId())) {
                            bundlea.putString("relatedStatus", getIntent().getExtras().get("relatedStatus").toString());
                        } else {//不是自己
                            bundlea.putString("relatedStatus", devicesBean.getRelatedStatus());
                        }
                    } else {
                        bundlea.putString("relatedStatus", devicesBean.getRelatedStatus());
                    }

                    Curtain5Fragment curtainFragment5 = Curtain5Fragment.getInstance(devicesBean);
                    curtainFragment5.setArguments(bundlea);
                    fragmentList.add(curtainFragment5);
                    break;

                // Plugs and switches carry their subtype as plugType plus the key list and large
                // class.
                case "010":
                    devicesBean.setVoiceFlag(fragmentData.getVoiceFlag());

                    devicesBean.setPlugType(fragmentData.getSubType());
                    devicesBean.setControlKeys(fragmentData.getControlKeys());
                    devicesBean.setLargeClass(fragmentData.getLargeClass());

                    // Without a softwares block electricquantity is false and online is left
                    // unset.
                    if (fragmentData.getSoftwares() != null) {
                        devicesBean.setElectricquantity(fragmentData.getSoftwares().isElectricquantity());
                        devicesBean.setOnline(fragmentData.getSoftwares().isOnline());
                    } else {
                        devicesBean.setElectricquantity(false);
                    }


                    // Only openFlag of the last state is carried over, and only when it is
                    // present.
                    if (fragmentData.getLastInfo() != null && fragmentData.getLastInfo().getOpenFlag() != null) {
                        AllDeviceEntity.DataBean.DeviceBean.LastInfoBean lastInfo = fragmentData.getLastInfo();
                        DeviceEntityV4.DataBean.DevicesBean.LastInfoBean lastInfoBean = new DeviceEntityV4.DataBean.DevicesBean.LastInfoBean();
                        lastInfoBean.setOpenFlag(lastInfo.getOpenFlag());
                        devicesBean.setLastInfo(lastInfoBean);
                    }


                    SwitchFragment switchFragment = SwitchFragment.getInstance(devicesBean);
                    fragmentList.add(switchFragment);
                    break;

                case "012":
                case "016":
                case "014":
                case "053":
                case "013":
                    // Model "1" uses the LC page, which gets the record's deviceId as id and its
                    // id as deviceId; every LC case below swaps them the same way. Other models
                    // get the plain safe-device page with ids as copied.
                    if (fragmentData.getDeviceModel().equals("1")) {
                        devicesBean.setDeviceType(fragmentData.getDeviceType());
                        devicesBean.setDeviceInfrared(fragmentData.getDeviceInfrared());
                        devicesBean.setId(fragmentData.getDeviceId());
                        devicesBean.setDeviceId(fragmentData.getId());

                        LCSafeDeviceFragment safeDeviceFragment5 = LCSafeDeviceFragment.getInstance(devicesBean);
                        fragmentList.add(safeDeviceFragment5);
                    } else {
                        devicesBean.setDeviceType(fragmentData.getDeviceType());
                        devicesBean.setDeviceInfrared(fragmentData.getDeviceInfrared());
                        SafeDeviceFragment safeDeviceFragment = SafeDeviceFragment.getInstance(devicesBean);
                        fragmentList.add(safeDeviceFragment);
                    }


                    break;
                // These two types always use the plain safe-device page, with ids unswapped.
                case "015":
                case "024":
                    devicesBean.setDeviceType(fragmentData.getDeviceType());
                    devicesBean.setDeviceInfrared(fragmentData.getDeviceInfrared());
                    SafeDeviceFragment safeDeviceFragment4 = SafeDeviceFragment.getInstance(devicesBean);
                    fragmentList.add(safeDeviceFragment4);
                    break;
                // These types always use the LC page with swapped ids.
                case "043":
                case "044":
                case "045":
                    devicesBean.setDeviceType(fragmentData.getDeviceType());
                    devicesBean.setDeviceInfrared(fragmentData.getDeviceInfrared());
                    devicesBean.setId(fragmentData.getDeviceId());
                    devicesBean.setDeviceId(fragmentData.getId());
                    LCSafeDeviceFragment safeDeviceFragment6 = LCSafeDeviceFragment.getInstance(devicesBean);
                    fragmentList.add(safeDeviceFragment6);
                    break;

                // The KuQi panel gets the common fields plus type and infrared.
                case "054"://酷启
                    devicesBean.setDeviceType(fragmentData.getDeviceType());
                    devicesBean.setDeviceInfrared(fragmentData.getDeviceInfrared());
                    KuQiPanelFragment kuQiPanelFragment = KuQiPanelFragment.getInstance(devicesBean);
                    fragmentList.add(kuQiPanelFragment);

                    break;

                // Audio devices get an A2-style page with fixed load arguments.
                case "017":
                    //音响
                    MusicFragment musicFragment = MusicFragment.getInstance(devicesBean);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("loadStatus", "0");
                    bundle2.putString("loadErrorType", "0");
                    bundle2.putString("subVersion", "A2");
                    musicFragment.setArguments(bundle2);
                    fragmentList.add(musicFragment);
                    break;
                case "018"://易百练
                    // keyCount must be numeric text; it becomes the panel's key count, and the id
                    // is written again with the record's own id.
                    devicesBean.setDeviceCount(Integer.parseInt(fragmentData.getKeyCount()));

                    devicesBean.setId(fragmentData.getId());
                    YblPanelFragment zigbeeFragment = YblPanelFragment.getInstance(devicesBean);
                    fragmentList.add(zigbeeFragment);
                    break;
                case "019":
                    // The hanger's last known airdrying, anion, disinfect, light, power, stoving
                    // and voice states are copied when present.
                    if (fragmentData.getLastInfo() != null) {
                        DeviceEntityV4.DataBean.DevicesBean.LastInfoBean lastInfoBean = new DeviceEntityV4.DataBean.DevicesBean.LastInfoBean();
                        lastInfoBean.setAirdrying(fragmentData.getLastInfo().getAirdrying());
                        lastInfoBean.setAnion(fragmentData.getLastInfo().getAnion());
                        lastInfoBean.setDisinfect(fragmentData.getLastInfo().getDisinfect());
                        lastInfoBean.setLight(fragmentData.getLastInfo().getLight());
                        lastInfoBean.setOpenFlag(fragmentData.getLastInfo().getOpenFlag());
                        lastInfoBean.setStoving(fragmentData.getLastInfo().getStoving());
                        lastInfoBean.setVoice(fragmentData.getLastInfo().getVoice());
                        devicesBean.setLastInfo(lastInfoBean);
                    }
                    devicesBean.setVoiceFlag(fragmentData.getVoiceFlag());
                    ClothesHangerFragment clothesHangerFragment = ClothesHangerFragment.getInstance(devicesBean);
                    fragmentList.add(clothesHangerFragment);
                    break;

                // Window openers need only the voice flag on top of the common fields.
                case "021"://开窗器
                    devicesBean.setVoiceFlag(fragmentData.getVoiceFlag());
                    WindowOpenerFragment windowOpenerFragment = WindowOpenerFragment.getInstance(devicesBean);
                    fragmentList.add(windowOpenerFragment);

                    break;

                case "023"://锁

                    // Model "1" locks get no page; the index of the latest such device is kept so
                    // the page index can drop by one when it lies before the selected device.
                    // Model "2" uses the lock page, other models the LC page, both with swapped
                    // ids.
                    if (fragmentData.getDeviceModel().equals("1")) {
                        isNeedDeleteLock = true;
                        isNeedDeleteLockPosition = i;

                    } else if (fragmentData.getDeviceModel().equals("2")) {
                        devicesBean.setDeviceType(fragmentData.getDeviceType());
                        devicesBean.setDeviceInfrared(fragmentData.getDeviceInfrared());
                        devicesBean.setId(fragmentData.getDeviceId());
                        devicesBean.setDeviceId(fragmentData.getId());

                        SwoitLockFragment swoitLockFragment = SwoitLockFragment.getInstance(devicesBean);
                        fragmentList.add(swoitLockFragment);

                    } else {
                        devicesBean.setDeviceType(fragmentData.getDeviceType());
                        devicesBean.setDeviceInfrared(fragmentData.getDeviceInfrared());
                        devicesBean.setId(fragmentData.getDeviceId());
                        devicesBean.setDeviceId(fragmentData.getId());
                        LCSafeDeviceFragment safeDeviceFragment2 = LCSafeDeviceFragment.getInstance(devicesBean);
                        fragmentList.add(safeDeviceFragment2);

                    }


                    break;

                // Type "051" never gets a page and is marked the same way as a model "1" lock.
                case "051":
                    isNeedDeleteLock = true;
                    isNeedDeleteLockPosition = i;

                    break;
                // Always the LC page with swapped ids.
                case "025":
                    devicesBean.setDeviceType(fragmentData.getDeviceType());
                    devicesBean.setDeviceInfrared(fragmentData.getDeviceInfrared());
                    devicesBean.setId(fragmentData.getDeviceId());
                    devicesBean.setDeviceId(fragmentData.getId());
                    LCSafeDeviceFragment safeDeviceFragment3 = LCSafeDeviceFragment.getInstance(devicesBean);
                    fragmentList.add(safeDeviceFragment3);
                    break;

                // Multi-controllers get subtype and voice flag.
                case "026":
                    devicesBean.setSubType(fragmentData.getSubType());
                    devicesBean.setVoiceFlag(fragmentData.getVoiceFlag());
                    MultiControllerFragment multiControllerFragment = MultiControllerFragment.getInstance(devicesBean);
                    fragmentList.add(multiControllerFragment);

                    break;
                // Camera page with fixed load arguments.
                case "028"://摄像头
                    MovieCameraFragment movieCameraFragment = MovieCameraFragment.getInstance(devicesBean);
                    Bundle bundle4 = new Bundle();
                    bundle4.putString("loadStatus", "0");
                    bundle4.putString("loadErrorType", "0");
                    movieCameraFragment.setArguments(bundle4);
                    fragmentList.add(movieCameraFragment);
                    break;
                // Air cleaner page with fixed load arguments.
                case "029"://空气净化器
                    AirCleanerFragment airCleanerFragment = AirCleanerFragment.getInstance(devicesBean);
                    Bundle bundle5 = new Bundle();
                    bundle5.putString("loadStatus", "0");
                    bundle5.putString("loadErrorType", "0");
                    airCleanerFragment.setArguments(bundle5);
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

                    // Types "031" to "038" share one page created without the device data or
                    // arguments.
                    ZigbeeDeviceFragment zigbeeDeviceFragment = new ZigbeeDeviceFragment();
                    fragmentList.add(zigbeeDeviceFragment);

                    break;
                // Thermostat page with fixed load arguments.
                case "040":
                    //温控
                    TempControlFragment tempControlFragment = TempControlFragment.getInstance(devicesBean);
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("loadStatus", "0");
                    bundle3.putString("loadErrorType", "0");
                    tempControlFragment.setArguments(bundle3);
                    fragmentList.add(tempControlFragment);
                    break;
                case "041"://场景触发面板
                    // keyCount is parsed like the "018" panel's; non-numeric text throws
                    // NumberFormatException.
                    devicesBean.setDeviceCount(Integer.parseInt(fragmentData.getKeyCount()));
                    devicesBean.setId(fragmentData.getId());
                    SituationalTriggerFragment situationalTriggerFragment = SituationalTriggerFragment.getInstance(devicesBean);
                    fragmentList.add(situationalTriggerFragment);
                    break;
                // RGB lights get subtype and voice flag.
                case "047":
                    devicesBean.setSubType(fragmentData.getSubType());
                    devicesBean.setVoiceFlag(fragmentData.getVoiceFlag());
                    RGBLightFragment rgbLightFragment = RGBLightFragment.getInstance(devicesBean);
                    fragmentList.add(rgbLightFragment);

                    break;
                // Safe-device page that also receives the subtype.
                case "048":
                    devicesBean.setSubType(fragmentData.getSubType());
                    devicesBean.setDeviceType(fragmentData.getDeviceType());
                    devicesBean.setDeviceInfrared(fragmentData.getDeviceInfrared());
                    SafeDeviceFragment safeDeviceFragment5 = SafeDeviceFragment.getInstance(devicesBean);
                    fragmentList.add(safeDeviceFragment5);

                    break;
                // Fresh-air page with fixed load arguments.
                case "049"://新风
                    FreshAirFragment freshAirFragment = FreshAirFragment.getInstance(devicesBean);
                    Bundle bundle6 = new Bundle();
                    bundle6.putString("loadStatus", "0");
                    bundle6.putString("loadErrorType", "0");
                    freshAirFragment.setArguments(bundle6);
                    fragmentList.add(freshAirFragment);

                    break;

                // Floor-heating page with fixed load arguments.
                case "050"://地暖

                    FloorHeatingFragment floorHeatingFragment = FloorHeatingFragment.getInstance(devicesBean);
                    Bundle bundle7 = new Bundle();
                    bundle7.putString("loadStatus", "0");
                    bundle7.putString("loadErrorType", "0");
                    floorHeatingFragment.setArguments(bundle7);
                    fragmentList.add(floorHeatingFragment);

                    break;
                // Safety-valve page with the device data and no arguments.
                case "052"://安全阀
                    SafetyValveFragment safetyValveFragment = SafetyValveFragment.getInstance(devicesBean);


                    fragmentList.add(safetyValveFragment);
                    break;
            }


        }

        // The id "air" adds an extra A1 air page after all device pages and selects it:
        // localPosition becomes dataList.size(), and since no device matched, a1Number has counted
        // every "000", "022" and "020" device. With 5 devices of which one is "000", the others
        // take pages 0 to 3, the air page is 4, and 5 - 1 = 4.
        if ("air".equals(id)) {
            localPosition = dataList.size();
            AirA1Fragment airA1Fragment = new AirA1Fragment();
            Bundle b = new Bundle();
            if (getIntent().getExtras().get("airStateTag") != null) {
                b.putString("airStateTag", getIntent().getExtras().get("airStateTag").toString());
            } else {
                b.putString("airStateTag", "1");
            }
            airA1Fragment.setArguments(b);
            fragmentList.add(airA1Fragment);
        }
        // Adds each "042" device from index 0 through localPosition to a1Number; the size check
        // keeps the loop inside the list when localPosition equals dataList.size() after the "air"
        // case. At position 0 the page is already 0, so the loop is skipped.
        if (localPosition != 0) {
            for (int i = 0; i <= localPosition; i++) {
                if (dataList.size() > i && dataList.get(i).getDeviceType().equals("042")) {
                    a1Number++;
                }
            }
        }


        // Returns the same field it filled; the callers shown use fragmentList directly.
        return fragmentList;
    }

    /**
     * Devices of the group passed in the parentBean extra.
     */
    private List<AllDeviceEntity.DataBean.DeviceBean> mDeviceBeans;
    /**
     * Shared with the adapter: setPagerNumber clears and refills this same list, and each build
     * wraps it in a new adapter.
     */
    private List<BaseFragment> fragmentList;
    /**
     * Index of the latest device that got no page as a lock, 100 while none has been seen.
     */
    private int isNeedDeleteLockPosition = 100;
    /**
     * Set when a build met such a lock device; cleared again once the page index has been chosen.
     */
    private boolean isNeedDeleteLock = false;

    /**
     * Sets the layout before initView so the pager and guide views can be found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_control);
        initView();


    }

    /**
     * Read from the intent; in this class it serves as the prefix of the saved guide flag key.
     */
    private String ziId;


    @Override
    public void onResume() {
        super.onResume();

    }

    private String deviceIp = "";

    /**
     * Reads the intent extras, then either builds the pages at once from the parentBean extra or
     * starts the network load whose reply rebuilds them in callBackUiThread. The intent must carry
     * "id" and "ziId", since toString is called on both.
     */
    private void initView() {

        mViewPager = (ScrollViewPager) findViewById(R.id.mvp_main_top);
        rl_learn_guide = (RelativeLayout) findViewById(R.id.rl_learn_guide);
        rl_learn_guide.setOnClickListener(this);//关闭 房间切换指引页面


        fragmentList = new ArrayList<>();
        id = getIntent().getExtras().get("id").toString();
        ziId = getIntent().getExtras().get("ziId").toString();

        // parentBean is the JSON text of one AllDeviceEntity.DataBean, parsed with fastjson; if it
        // has no devices list the pager still gets an adapter over the empty fragmentList.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("parentBean") != null) {
            String str = getIntent().getExtras().get("parentBean").toString();
            AllDeviceEntity.DataBean bean = JSON.parseObject(str, AllDeviceEntity.DataBean.class);
            mDeviceBeans = bean.getDevices();
            if (mDeviceBeans != null) {
                setPagerNumber(mDeviceBeans);
            }


            manager = getSupportFragmentManager();
            mAdAdapter = new BaseFragmentPagerAdapter(manager, fragmentList);

            mViewPager.setScanScroll(true);
            mViewPager.setAdapter(mAdAdapter);

            mViewPager.setOffscreenPageLimit(2);

            if (isNeedDeleteLock && isNeedDeleteLockPosition != 100) {//跳过的设备在当前设备之前时，位置再减一
                // For devices [air "001", lock "051", TV "004", light "008"] with the light
                // selected, localPosition is 3 and the lock sits at 1, so the light's page is 3 -
                // 0 - 1 = 2, after the air page 0 and the TV page 1.
                if (isNeedDeleteLockPosition < localPosition) {
                    mViewPager.setCurrentItem(localPosition - a1Number - 1, false);

                } else {


                    mViewPager.setCurrentItem(localPosition - a1Number, false);
                }
                // Markers go back to 100 and false so a later rebuild does not subtract again.
                isNeedDeleteLockPosition = 100;
                isNeedDeleteLock = false;
            } else {
                mViewPager.setCurrentItem(localPosition - a1Number, false);
            }

            // Tells the adapter the fragment list may differ from what it last reported.
            mAdAdapter.notifyDataSetChanged();

        } else {
            getApplicanceList();
        }


        // The listener is added on both paths; only onPageSelected changes state.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i("onPageScrolled", position + "");
            }

            @Override
            public void onPageSelected(int position) {
                // From here on localPosition holds the page index, no longer a device index.
                localPosition = position;
                Log.i("onPageSelected", position + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i("onPageChanged", state + "");
            }
        });

    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * When local control is on, the local connection is closed as this screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (Constans.isLocalControl) {
            NettyManager.closeCtx();
        }
    }


    /**
     * Hides the guide and stores false under ziId plus "scroll", so the flag is kept per ziId.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.rl_learn_guide:
                rl_learn_guide.setVisibility(View.GONE);
                SharedpreferencesUtil.save(ziId + "scroll", false);
                break;
            default:
                break;
        }

    }

    /**
     * Selected device id from the intent, or "air" to select the extra air page.
     */
    private String id;
    /**
     * Passed to some fragments as loadErrorType; "0" on the intent path, set to "1" before a
     * network rebuild.
     */
    private String isAddState = "0";

    /**
     * Opens the loading dialog, then requests every appliance of the stored houseId without
     * control keys and without merging.
     */
    private void getApplicanceList() {
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> homeListMap = new HashMap<>();

        homeListMap.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        homeListMap.put("withControlKey", "false");//是否返回控制指令
        homeListMap.put("isMerge485", "false");//是否合包
        // Results go out as Messages on mHandler so the view work happens in callBackUiThread, not
        // inside these callbacks.
        netWorkUtil.requestGetByAsy("appliance/list?", homeListMap, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getApplicanceList5", result);
                AllDeviceEntity bean = JSON.parseObject(result, AllDeviceEntity.class);
                // A flag of 1 posts INDEX_APPLICANCE_LIST_SUCCESS with the parsed entity; any
                // other flag posts GETZIINFO_FAIL with the server's msg.
                if (1 == bean.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.INDEX_APPLICANCE_LIST_SUCCESS);
                    msg.obj = bean;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.GETZIINFO_FAIL);
                    msg.obj = bean.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                // A failed request posts GETZIINFO_FAIL with the error text, which
                // callBackUiThread shows as a toast.
                Message msg = mHandler.obtainMessage();
                msg.what = Constans.GETZIINFO_FAIL;
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Same request and reply handling as getApplicanceList, limited to Constans.localAddAddressId,
     * but it does not open the loading dialog, so its handlers rely on one created earlier.
     */
    private void getApplicanceListByAddress() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> homeListMap = new HashMap<>();
        homeListMap.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        homeListMap.put("addressId", Constans.localAddAddressId);
        homeListMap.put("isMerge485", "false");//同类设备是否合包
        netWorkUtil.requestGetByAsy("appliance/listByAddress?", homeListMap, new NetWorkUtil.ReqCallBack() {


            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getApplicanceListByAddress", result);

                AllDeviceEntity bean = JSON.parseObject(result, AllDeviceEntity.class);
                // Flag 1 sends the same success code as the full list, so callBackUiThread filters
                // and builds pages the same way for both.
                if (1 == bean.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.INDEX_APPLICANCE_LIST_SUCCESS);
                    msg.obj = bean;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.GETZIINFO_FAIL);
                    msg.obj = bean.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage();
                msg.what = Constans.GETZIINFO_FAIL;
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

}
