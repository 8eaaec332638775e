/*
 * Drives a remote-control screen for one child device of type "017". It offers a four-sector dial
 * and five action buttons, and each press goes out either as a four-digit code through
 * NettyManager when Constans.isLocalControl is set, or as a named operation posted to
 * "subset/control". Server replies and the three EventBus events are all turned into Messages for
 * UIHandle, whose callBackUiThread updates the title, progress strip, toasts and local-control
 * icon on the main thread. devicesBean is shared state, set by getInstance or restored in
 * onCreate, and it must be present before onCreateView runs initView.
 */
package com.mivoria.z1.version4.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.CanloopEvent;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.database.entity.entitya2.LoadEvent;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.device.tv.FanItem;
import com.mivoria.z1.device.tv.OnFanItemClickListener;
import com.mivoria.z1.device.tv.PieChartView;
import com.mivoria.z1.devicea2.tva2.HorizontalProgressBarWithNumber;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * @describe :音乐背景
 */
public class MusicFragment extends BaseFragment implements View.OnClickListener {

    private TitleView mTitleView;
    private View fragView;

    /**
     * Sector labels that light up while their dial sector is held: index 0 is mDown, 1 mLeft, 2
     * mUp and 3 mRight, as mapped in onFanClick and onUp.
     */
    private TextView mUp;
    private TextView mDown;
    private TextView mLeft;
    private TextView mRight;
    private PieChartView chartView;
    /**
     * Index of the dial sector last reported by onFanClick or onUp; it indexes the four-entry
     * arrays in longPress and the switch in onUp.
     */
    private int mId;
    /**
     * Created in onCreate; every network callback and event handler routes its result through it,
     * so UI work stays on the main thread.
     */
    private UIHandle mHandler;
    /**
     * Set from the arguments in initView and cleared when a 127 progress message reaches
     * completion; while true, the title's back action does nothing.
     */
    private boolean isLoading = false;//是否正在下载

    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * ziId is copied from devicesBean in initView and sent with every request; cancelFlag holds
     * devicesBean's cancel flag as text for the check in showLoadDiaolog.
     */
    private String ziId, cancelFlag;
    /**
     * Dismissed on download completion and on SELECT_CONNDEVICE_PUSHKEY_FAIL, each time only if it
     * exists and is showing.
     */
    private LoadingDialog mLoadingDialog;

    private HorizontalProgressBarWithNumber mProgressBar;
    private RelativeLayout progressRl;
    private ImageView localControlIv;
    private TextView voiceTv, openTv, voiceChangeTv, voiceModelTv, voiceStop, progressTv, loadBackTv, tv_cancel_load;

    /**
     * Bound to the same view id, rl_progress_top, as progressRl.
     */
    private RelativeLayout mProgressTop;
    private String deviceIp = "";
    private String musicStateTag;
    /**
     * Set at the start of initView, so a visibility change reported before the view exists does
     * not reach devicesBean or show a dialog.
     */
    private boolean isInit = false;

    /**
     * The device is held in a field, not in the arguments, and kept in the saved state across
     * recreation. The caller must still attach arguments holding "loadStatus" and
     * "loadErrorType", because initView reads both with toString().
     */
    public static MusicFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        MusicFragment musicFragment = new MusicFragment();
        musicFragment.devicesBean = devicesBean;
        return musicFragment;
    }

    /**
     * 接收到分线程发过来的消息
     */
    public void onEventMainThread(LoadEvent event) {
        String msg = event.getMsg();
        // Each progress message is parsed here only to filter by deviceType, so deviceType must be
        // present in it; matching messages are passed on as raw text under code 127 and parsed
        // again in callBackUiThread.
        if (JSON.parseObject(msg, NettyEntity.class).getDeviceType().equals("017")) {
            Log.e("nettyUtilMusic", msg);
            Message message = new Message();
            message.what = 127;
            message.obj = msg;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 接收到服务器消息
     */
    public void onEventMainThread(AppControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        // Unlike LoadEvent, every AppControlEvent is forwarded; the "017" filter is applied later,
        // under APP_CONTROL_SUCCESS in callBackUiThread.
        message.what = Constans.APP_CONTROL_SUCCESS;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * 接收到设备返回消息
     */
    public void onEventMainThread(LocalControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        // The raw string is the flag itself, not JSON; callBackUiThread compares it with "1".
        message.what = Constans.SHOW_LOCAL_CONTROL;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework recreates fragments through the no-argument constructor, which skips
        // getInstance, so the field is empty then and is rebuilt from the JSON that
        // onSaveInstanceState stored under the same key.
        if (devicesBean == null && savedInstanceState != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Paired with unregister in onDestroy; events received in between are forwarded to
        // mHandler.
        EventBus.getDefault().register(this);
        // Handler() binds to the looper of the calling thread, here the main thread, so
        // handleMessage runs on the UI thread.
        mHandler = new UIHandle(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("devicesBean", JSON.toJSONString(devicesBean));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container is not used to attach the layout.
        fragView = View.inflate(getActivity(), R.layout.activity_music, null);
        // initView must come before initListener, because initListener wires the views that
        // initView looks up.
        initView(fragView);
        initListener();
        return fragView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-checks the reload dialog whenever the pager reports a visibility change; before
        // initView the isInit guard makes this do nothing.
        showLoadDiaolog(getUserVisibleHint());
    }

    /**
     * Shows a non-cancelable "reload data?" dialog only when the fragment is visible, initView has
     * run, and the device's cancel flag reads "1".
     */
    private void showLoadDiaolog(boolean isVisible) {
        if (isVisible && isInit) {
            // Appending "" turns the flag into text; case 127 sets it to 0 on completion, so the
            // dialog stops appearing after a finished download.
            cancelFlag = devicesBean.getCancelFlag() + "";
            if (cancelFlag.equals("1")) {
                //掉码
                EventBus.getDefault().post(new CanloopEvent(true));
                // Callback flag 0 closes the host activity and flag 1 starts reloadInfrared for
                // type "017"; because the dialog is not cancelable, the back key cannot dismiss
                // it.
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int flag) {
                        switch (flag) {
                            case 0:
                                getActivity().finish();
                                break;
                            case 1:
                                reloadInfrared("017");
                                break;
                        }
                    }
                });
                confirmDialog.setContent(R.string.Data_not_downloaded_reloaded);
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.sure);
                confirmDialog.setCancelable(false);
                confirmDialog.show();
            }
        }
    }

    /**
     * Requires devicesBean to be set and arguments holding "loadStatus" and "loadErrorType"; a
     * missing key makes get return null and toString throw.
     */
    private void initView(View fragView) {
        isInit = true;
        ziId = devicesBean.getZiId();
        mProgressTop = fragView.findViewById(R.id.rl_progress_top);
        // Example: loadStatus "1" with loadErrorType "017" opens the screen in the downloading
        // state; loadStatus "1" with any other type, or any other status, does not.
        if (getArguments().get("loadStatus").toString().equals("1") && getArguments().get("loadErrorType").toString().equals("017")) {
            isLoading = true;
        } else {
            isLoading = false;
        }
        // The same event is posted again with false when case 127 completes the download.
        EventBus.getDefault().post((new CanloopEvent(isLoading)));

        loadBackTv = fragView.findViewById(R.id.tv_load_back);
        tv_cancel_load = fragView.findViewById(R.id.tv_cancel_load);
        progressRl = fragView.findViewById(R.id.rl_progress_top);
        progressTv = fragView.findViewById(R.id.tv_progress_top);
        mProgressBar = fragView.findViewById(R.id.pg_horizontal_fan);
        localControlIv = fragView.findViewById(R.id.iv_local_control);
        voiceTv = fragView.findViewById(R.id.tv_voice);
        openTv = fragView.findViewById(R.id.tv_music_open);
        voiceChangeTv = fragView.findViewById(R.id.tv_music_change);
        voiceModelTv = fragView.findViewById(R.id.tv_music_model);
        voiceStop = fragView.findViewById(R.id.tv_music_stop);

        mDown = fragView.findViewById(R.id.iv_down);
        mLeft = fragView.findViewById(R.id.iv_left);
        mUp = fragView.findViewById(R.id.iv_up);
        mRight = fragView.findViewById(R.id.iv_right);

        /*
         * 圆形可点击转盘
         */
        chartView = fragView.findViewById(R.id.pieChartView);
        // Four equal values of 90, summing to 360, give four equal sectors; each res entry is
        // zero, and mHandler is handed to the dial.
        double[] states = {90, 90, 90, 90};
        int[] res = {0x0, 0x0, 0x0, 0x0};
        chartView.setFanClickAbleData(states, res, 0, mHandler);
        setPanClick();

        mTitleView = fragView.findViewById(R.id.title_music);
        // getName() must be non-null here; an empty name falls back to the fixed default title.
        if (!devicesBean.getName().isEmpty()) {
            mTitleView.setHead(devicesBean.getName());
        } else {
            mTitleView.setHead("背景音乐");
        }
        mTitleView.clearBackGroud();
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // During a download the title's back action is ignored; the user leaves through
                // tv_load_back or tv_cancel_load instead.
                if (!isLoading) {//是否在下载
                    getActivity().finish();
                }
            }

            @Override
            public void onFunction() {
                // The bottom menu reports the chosen item as a flag: 1 deletes after confirmation,
                // 5 renames, 3 opens VoiceDeclareActivity with tag "017", 7 opens
                // DeviceOtherNameActivity with the device's identity fields; any other flag is
                // ignored.
                DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int flag) {
                        switch (flag) {
                            case 1:
                                // Delete and rename are refused with a toast when
                                // AddressNameUtil.isVirtual accepts ziId; return leaves only this
                                // callback.
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }
                                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                                    @Override
                                    public void callback(int flag) {
                                        if (flag == 1) {
                                            deleteChildDevice("017", ziId);
                                        }
                                    }
                                });
                                confirmDialog.setContent(R.string.sure_delete_device);
                                confirmDialog.setCancleBtn(R.string.cancel);
                                confirmDialog.setSureBtn(R.string.sure);
                                confirmDialog.setCancelable(false);
                                confirmDialog.show();
                                break;
                            case 5:
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }
                                ConfirmNameDialog dialog = new ConfirmNameDialog(getContext(), new Callback1() {
                                    @Override
                                    public void callback(int flag, String data) {
                                        if (flag == 1) {
                                            // A blank or whitespace-only name closes without a
                                            // request; the untrimmed text is what gets sent, so
                                            // leading and trailing spaces are kept.
                                            if (TextUtils.isEmpty(data.trim())) {
                                                return;
                                            }
                                            subsetModify(data);
                                        }
                                    }
                                });
                                dialog.setMaxEms(12);
                                // Prefills the dialog with the title's current text, which after a
                                // successful rename is devicesBean's new deviceName.
                                dialog.setOldName(mTitleView.getHead());
                                dialog.setContent("修改设备名称");
                                dialog.setCancleBtn(R.string.cancel);
                                dialog.setSureBtn(R.string.sure);
                                dialog.setCancelable(false);
                                dialog.show();
                                break;
                            case 3:
                                Intent intent_a = new Intent();
                                intent_a.setClass(getContext(), VoiceDeclareActivity.class);
                                intent_a.putExtra("tag", "017");
                                startActivity(intent_a);
                                break;
                            case 7:
                                Intent intent = new Intent(getContext(), DeviceOtherNameActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("deviceType", devicesBean.getDeviceType());
                                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                                intent.putExtra("addressId", devicesBean.getAddressId());
                                intent.putExtra("deviceId", devicesBean.getId());
                                startActivity(intent);
                                break;
                        }
                    }
                });
                dialog.setContent();
                dialog.setLearn();
                dialog.setCancelable(false);
                // Bottom gravity plus MATCH_PARENT width makes the dialog a full-width sheet along
                // the screen's bottom edge.
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
                dialog.show();
            }

            @Override
            public void onFunctionText() {

            }
        });

        // The progress strip's initial visibility follows isLoading; 127 and
        // DOWNLOAD_INFRARED_BYRID_SUCCESS_MUSIC messages can show it later.
        if (isLoading) {
            progressRl.setVisibility(View.VISIBLE);
        } else {
            progressRl.setVisibility(View.GONE);
        }
        // Covers a fragment that was already visible before its view was built, when
        // setUserVisibleHint ran while isInit was still false.
        showLoadDiaolog(getUserVisibleHint());
    }

    /**
     * The four dial labels get no listeners; only the dial callbacks in setPanClick show and hide
     * them.
     */
    private void initListener() {
        voiceTv.setOnClickListener(this);
        openTv.setOnClickListener(this);
        voiceChangeTv.setOnClickListener(this);
        voiceModelTv.setOnClickListener(this);
        voiceStop.setOnClickListener(this);
        tv_cancel_load.setOnClickListener(this);
        loadBackTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each of the five action buttons follows one pattern: in local control mode it vibrates
        // and sends a four-digit code through NettyManager; otherwise subsetControl posts a named
        // operation, vibrating itself. Example: tv_music_open sends "1301" locally or "power"
        // remotely.
        switch (v.getId()) {
            case R.id.tv_voice:
                if (Constans.isLocalControl) {
                    //本地控制
                    ShakeUtil.setShake(getContext());
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1307"));
                } else {
                    subsetControl("mute");
                }
                break;
            case R.id.tv_music_open:
                if (Constans.isLocalControl) {
                    //本地控制
                    ShakeUtil.setShake(getContext());
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1301"));
                } else {
                    subsetControl("power");
                }
                break;
            case R.id.tv_music_change:
                if (Constans.isLocalControl) {
                    //本地控制
                    ShakeUtil.setShake(getContext());
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1306"));
                } else {
                    subsetControl("source");
                }
                break;
            case R.id.tv_music_model:
                if (Constans.isLocalControl) {
                    //本地控制
                    ShakeUtil.setShake(getContext());
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1308"));
                } else {
                    subsetControl("loop");
                }
                break;
            case R.id.tv_music_stop:
                if (Constans.isLocalControl) {
                    //本地控制
                    ShakeUtil.setShake(getContext());
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1309"));
                } else {
                    subsetControl("stop");
                }
                break;
            case R.id.tv_cancel_load://取消下载
                cancelDownload();
                break;
            case R.id.tv_load_back:
                // EventCloseEntity is posted before finishing so subscribers get it while the
                // activity still exists; no cancel request is sent on this path.
                EventBus.getDefault().post(new EventCloseEntity("关闭"));
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Posts ziId and the fixed type "017" to the cancel endpoint and closes the activity only on
     * success; a failure leaves the screen and isLoading unchanged, with no message shown.
     */
    private void cancelDownload() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceType", "017");
        netWorkUtil.requestPostByAsynewApi("infrared/yky/cancelDownload?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("cancelDownload", "ShareDeviceActivity onSuccess()" + result);
                getActivity().finish();
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /** The held sector's key (volminus, last, volplus, next; locally 1303, 1304, 1302, 1305). */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            // Ends the repeat without re-posting once the fragment is detached, so the loop does
            // not outlive it.
            if (!isAdded()) {
                return;
            }
            if (Constans.isLocalControl) {
                ShakeUtil.setShake(getContext());
                // Both arrays follow the sector order used by the switch in onUp; for example, mId
                // 2 sends "1302" locally or "volplus" remotely.
                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(new String[]{"1303", "1304", "1302", "1305"}[mId]));
            } else {
                subsetControl(new String[]{"volminus", "last", "volplus", "next"}[mId]);
            }
            // Re-posting itself keeps one post sending every 300 ms until onUp calls
            // removeCallbacks with this same instance.
            mHandler.postDelayed(this, 300);
        }
    };

    /**
     * 设置转盘点击
     */
    private void setPanClick() {
        chartView.setOnFanClick(new OnFanItemClickListener() {
            @Override
            public void onFanLongClick(FanItem item) {
                // Held: the sector's key is sent again every 300 ms until onUp.
                mHandler.post(longPress);
            }

            @Override
            public void onFanClick(FanItem item) {
                // Stores the sector for the later longPress and onUp, and shows and enables its
                // label as press feedback; onUp hides it again after 200 ms.
                mId = item.getId();
                switch (mId) {
                    case 0:
                        mDown.setEnabled(true);
                        mDown.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mLeft.setEnabled(true);
                        mLeft.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mUp.setEnabled(true);
                        mUp.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        mRight.setEnabled(true);
                        mRight.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onUp(FanItem item) {
                // Removing longPress first stops any repeat; then, after 200 ms, the released
                // sector's key is sent once more and its label hidden. Example: releasing sector 3
                // sends "1305" or "next" and hides mRight.
                mHandler.removeCallbacks(longPress);
                mId = item.getId();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field mId when the delayed runnable runs, not when it was
                        // posted, so a new onFanClick within the 200 ms changes the key sent here.
                        switch (mId) {
                            case 0:
                                if (Constans.isLocalControl) {
                                    //本地控制
                                    ShakeUtil.setShake(getContext());
                                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1303"));
                                } else {
                                    subsetControl("volminus");
                                }
                                mDown.setVisibility(View.INVISIBLE);
                                break;
                            case 1:
                                if (Constans.isLocalControl) {
                                    //本地控制
                                    ShakeUtil.setShake(getContext());
                                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1304"));
                                } else {
                                    subsetControl("last");
                                }
                                mLeft.setVisibility(View.INVISIBLE);
                                break;
                            case 2:
                                if (Constans.isLocalControl) {
                                    //本地控制
                                    ShakeUtil.setShake(getContext());
                                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1302"));
                                } else {
                                    subsetControl("volplus");
                                }
                                mUp.setVisibility(View.INVISIBLE);
                                break;
                            case 3:
                                if (Constans.isLocalControl) {
                                    //本地控制
                                    ShakeUtil.setShake(getContext());
                                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1305"));
                                } else {
                                    subsetControl("next");
                                }
                                mRight.setVisibility(View.INVISIBLE);
                                break;
                        }
                    }
                }, 200);
            }
        });
    }

    /**
     * Holds the fragment through a WeakReference, and as a static class carries no implicit outer
     * reference, so queued messages do not keep a finished fragment reachable.
     */
    private static class UIHandle extends Handler {
        WeakReference<MusicFragment> weakReference;

        public UIHandle(MusicFragment v) {
            weakReference = new WeakReference<>(v);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MusicFragment fragment = weakReference.get();
            // Messages are dropped once the fragment is collected or no longer added, so
            // callBackUiThread can rely on getContext() being non-null.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            fragment.callBackUiThread(msg);
        }
    }

    /**
     * hand msg
     *
     * @param msg handler msg
     */
    private void callBackUiThread(Message msg) {
        // Dispatches on the what codes sent by this class's callbacks and event handlers; codes
        // without a case are ignored.
        switch (msg.what) {
            case 170:
                ToastUtil.show(getContext(), (String) (msg.obj));
                break;
            case 127:
                // msg.obj is the raw LoadEvent JSON; countNum and loadNum arrive as text and are
                // parsed as integers, so a non-numeric value throws NumberFormatException.
                NettyEntity result = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                //显示进度条
                float countNum = Integer.parseInt(result.getCountNum());
                float loadNum = Integer.parseInt(result.getLoadNum());
                progressRl.setVisibility(View.VISIBLE);
                mProgressBar.setProgress((int) ((loadNum / countNum) * 100));
                // Equality with 1 holds when loadNum equals countNum, since x/x is exactly 1.0 for
                // a nonzero finite float.
                if ((loadNum / countNum) == 1) {//下载进度完成
                    isLoading = false;
                    progressTv.setText(R.string.load_complete);
                    progressRl.setVisibility(View.GONE);
                    if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    // Resetting the flag keeps showLoadDiaolog from offering a reload on later
                    // visibility changes; CanloopEvent(false) reports that the download has ended.
                    devicesBean.setCancelFlag(0);
                    EventBus.getDefault().post((new CanloopEvent(isLoading)));
                }
                break;
            // Only makes the progress strip visible; the progress bar moves when later 127
            // messages arrive.
            case Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS_MUSIC:
                progressRl.setVisibility(View.VISIBLE);
                break;

            case Constans.MODIFY_NAME_FAIL:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.MODIFY_NAME_SUCCESS:
                // subsetModify has already stored the new name in devicesBean before sending this
                // code, so the title reads it from there.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case Constans.DELETE_CHILDDEVICE_SUCCESS:
                SimpleEntty entityResule = (SimpleEntty) msg.obj;
                ToastUtil.show(getContext(), "删除成功");
                // The one-second delay keeps the toast on screen before closing; getActivity() is
                // checked again because the fragment may have been detached in the meantime.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 1000);
                break;
            case Constans.APP_CONTROL_SUCCESS:
                // Reuses the result variable declared in case 127, since switch cases share one
                // scope. Only replies for type "017" with a non-empty openFlag show a toast: "1"
                // gives the opened text and any other value the closed text.
                result = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                if (result.getDeviceType().equals("017")) {
                    if (!TextUtils.isEmpty(result.getOpenFlag())) {
                        if (result.getOpenFlag().equals("1")) {//开
                            ToastUtil.show(getContext(), "背景音乐已打开");
                        } else {
                            ToastUtil.show(getContext(), "背景音乐已关闭");
                        }
                    }
                }
                break;
            case Constans.SHOW_LOCAL_CONTROL:
                // msg.obj is the LocalControlEvent string itself; "1" shows the local-control icon
                // and anything else hides it.
                String flag = (String) msg.obj;
                if (flag.equals("1")) {//设备返回的值，1为开
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case Constans.SELECT_CONNDEVICE_PUSHKEY_FAIL:
                // Only closes a loading dialog that is showing; no other state changes.
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;
            case Constans.DELETE_CHILDDEVICE_FAIL:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
        }
    }

    /**
     * 子设备修改设备名称
     */
    private void subsetModify(final String name) {

        // On flag 1 the name is written into devicesBean first and MODIFY_NAME_SUCCESS then shows
        // it in the title; any other flag, or a network failure, sends the message text to
        // MODIFY_NAME_FAIL to be shown as a toast.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        // The name key is left out entirely when the text is empty; the rename dialog already
        // filters out blank input.
        if (!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        netWorkUtil.requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(final String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity bv = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == bv.getFlag()) {
                    devicesBean.setDeviceName(name);
                    Message message = mHandler.obtainMessage(Constans.MODIFY_NAME_SUCCESS);
                    message.obj = bv;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.MODIFY_NAME_FAIL);
                    message.obj = bv.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.MODIFY_NAME_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 子设备控制
     */
    private void subsetControl(String operation) {
        // Vibrates before sending, so remote presses give the same feedback as the local branches
        // in onClick and in the dial callbacks.
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        // deviceType is fixed to "017" here, whereas subsetModify and deleteChildDevice send
        // devicesBean's own type.
        params.put("deviceType", "017");
        params.put("ziId", ziId);
        params.put("oper", operation);
        netWorkUtil.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(final String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty bv = JSON.parseObject(result, SimpleEntty.class);
                // A reply with flag 1 produces nothing visible; only another flag, or a failure,
                // reaches the user as a toast through code 170.
                if (1 != bv.getFlag()) {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = bv.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(170);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 子设备删除
     */
    private void deleteChildDevice(String deviceType, String ziId) {
        // Posts the device's identity with the given ziId; flag 1 leads to
        // DELETE_CHILDDEVICE_SUCCESS, which shows a toast and closes the activity a second later,
        // and anything else leads to DELETE_CHILDDEVICE_FAIL with the message text.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(final String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty bv = JSON.parseObject(result, SimpleEntty.class);
                if (1 == bv.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_SUCCESS);
                    message.obj = bv;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    message.obj = bv.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 重新下载红外数据
     */
    private void reloadInfrared(String deviceType) {
        NettyHandlerUtil.getInstance();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // ziId is sent under the key macId here, together with devicesBean's rid; on success the
        // parsed body is attached, but its case only shows the progress strip.
        params.put("macId", ziId);
        params.put("deviceType", deviceType);
        params.put("rid", devicesBean.getRid());
        netWorkUtil.requestPostByAsynewApi("infrared/yky/download?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("reloadInfrared", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty bv = JSON.parseObject(result, SimpleEntty.class);
                Message message = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS_MUSIC);
                message.obj = bv;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 加载dialog
     */
    private void initLoadDialog() {
        // Keeps the dialog in the field so the completion and pushkey-failure cases can dismiss it
        // later.
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }
}
