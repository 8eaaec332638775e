/*
 * Drives a device remote-control screen with two modes chosen by isLearn: a learning mode that
 * guides the user through teaching each key, and a control mode that sends a learned key's
 * operation to the server. Each server call (key list, last status, control, rename, delete) runs
 * asynchronously through NetWorkUtil, and its callback only posts a Message to mHandler. UIHandle
 * then calls callBackUiThread on the main thread, but only while the fragment is still added.
 * Seven boolean tags record which keys the server reports as learned; setIsLearned fills them and
 * showLearn or showControl redraws the buttons from them. EventBus events for local-control and
 * app-control state also reach the screen through the same handler.
 */
package com.mivoria.z1.version4.fragment;

import android.content.Context;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.CanloopEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.Key5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.device.LearnGuideActivity;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.device.tv.FanList1Activity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Needs devicesBean, set through getInstance, and an arguments Bundle holding "fanStateTag" before
 * its view is created, because initView dereferences both without null checks.
 */
public class FanA1Fragment extends BaseFragment implements View.OnClickListener {

    private ImageView windAddIv, winReduceIv, localControlIv ;
    private ImageView openFanMark, closeFanMark, timingMark, windSpeedMark, windReduceMark, shakeHeadMark, windTypeMark, fanBladeIv;
    private RotateAnimation rotateAnimation;
    private TextView openFan, closeFan, timing, windSpeed, windReduce, shakeHead,windType,shakeheadbg;
    private TextView openFanBg, closeFanBg, timingBg, windSpeedBg, windReduceBg, windTypeBg;
    /**
     * True while the screen is in learning mode. It is switched by the title function button,
     * bottom-menu option 4 and the continue-learn row, and each switch posts a CanloopEvent with
     * the new value.
     */
    private boolean isLearn;
    private Context context;
    private View fragView;
    private String ziId, userId, fanName;
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    private TitleView mTitleView;
    private LinearLayout fanTopLl;
    private TextView learnInstruction, learnComplete;
    private LinearLayout learningLl, fanContinueLearnLl;
    /**
     * One flag per key: open, oscillation, speed up, speed down, timer, mode and close. Only
     * setIsLearned changes them and it only sets them to true, so once a key is reported learned
     * it stays marked for the life of this fragment.
     */
    private boolean openTag = false, shakeTag = false, windTag = false,
            windReduceTag = false, timeTag = false, windTypeTag = false, closeTag = false;
    /**
     * Loaded anew in each showLearn call, and showLearnInstruction is only called from there, so
     * it is always loaded before a prompt starts blinking.
     */
    private AlphaAnimation mAlphaAnimation;
    /**
     * Created in onCreate, which runs before onCreateView, so it already exists when initView and
     * onResume start queries whose callbacks post to it.
     */
    private UIHandle mHandler;

    /**
     * Stores the bean in a field rather than in the arguments. It survives recreation only through
     * the JSON copy written in onSaveInstanceState.
     */
    public static FanA1Fragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        FanA1Fragment fanA1Fragment = new FanA1Fragment();
        fanA1Fragment.devicesBean = devicesBean;
        return fanA1Fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system recreates the fragment it uses the no-argument constructor, so
        // devicesBean is null here and is rebuilt from the JSON saved under "devicesBean".
        if (devicesBean == null && savedInstanceState != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registers so the onEventMainThread methods receive events. It is paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout parameters are not taken
        // from the container.
        fragView = View.inflate(getActivity(), R.layout.activity_fan_learn, null);
        initView(fragView);
        initListener();
        return fragView;
    }

    /**
     * 判断是否是localcontrol标记
     */
    public void onEventMainThread(LocalControlEvent localControlEvent) {
        // Forwards the event text to the handler; callBackUiThread shows the local-control icon
        // only when the text equals "1".
        String Msg = localControlEvent.getMsg();
        Log.e("nettyUtil", Msg);
        Message message = new Message();
        message.what = Constans.SHOW_LOCAL_CONTROL;
        message.obj = Msg;
        mHandler.sendMessage(message);
    }

    /**
     * 应用控制设记帧标记
     *
     * @param appControlEvent
     */
    public void onEventMainThread(AppControlEvent appControlEvent) {
        // Passes the raw JSON string through unchanged; callBackUiThread parses it as a
        // NettyEntity and uses only its deviceType and openFlag fields.
        String Msg = appControlEvent.getMsg();
        Log.e("nettyUtil", Msg);
        Message message = new Message();
        message.what = Constans.APP_CONTROL_SUCCESS;
        message.obj = Msg;
        mHandler.sendMessage(message);
    }
    private void initView(View view) {
        userId = SharedpreferencesUtil.get("userphone", "");
        ziId = devicesBean.getZiId();
        // A "0" under "fanStateTag" starts learning mode and any other value starts control mode.
        // A missing key makes toString throw, so callers must always supply it.
        if (getArguments().get("fanStateTag").toString().equals("0")) {
            isLearn = true;
        } else {
            isLearn = false;
        }
        // Announces the starting mode to other EventBus subscribers. Every later mode switch posts
        // the same event type again.
        EventBus.getDefault().post(new CanloopEvent(isLearn));

        windAddIv = (ImageView) view.findViewById(R.id.iv_wind_add);
        winReduceIv = (ImageView) view.findViewById(R.id.iv_wind_reduce);
        localControlIv = (ImageView) view.findViewById(R.id.iv_local_control);
        fanBladeIv = (ImageView) view.findViewById(R.id.iv_fan_blade);
        //已学习的标记图标
        openFanMark = (ImageView) view.findViewById(R.id.tv_fan_open_mark);
        closeFanMark = (ImageView) view.findViewById(R.id.tv_fan_close_mark);
        timingMark = (ImageView) view.findViewById(R.id.tv_timing_mark);
        windSpeedMark = (ImageView) view.findViewById(R.id.tv_wind_speed_mark);
        windReduceMark = (ImageView) view.findViewById(R.id.tv_tv_windreduce_mark);
        shakeHeadMark = (ImageView) view.findViewById(R.id.tv_shake_head_mark);
        windTypeMark = (ImageView) view.findViewById(R.id.tv_wind_type_mark);
        //控制按钮
        openFan = (TextView) view.findViewById(R.id.tv_fan_open);
        closeFan = (TextView) view.findViewById(R.id.tv_fan_close);
        openFanBg = (TextView) view.findViewById(R.id.tv_fan_open_bg);
        closeFanBg = (TextView) view.findViewById(R.id.tv_fan_close_bg);
        timing = (TextView) view.findViewById(R.id.tv_timing);
        timingBg = (TextView) view.findViewById(R.id.tv_timing_bg);
        windSpeed = (TextView) view.findViewById(R.id.tv_wind_speed);
        windSpeedBg = (TextView) view.findViewById(R.id.tv_wind_speed_bg);
        windReduce = (TextView) view.findViewById(R.id.tv_tv_windreduce);
        windReduceBg = (TextView) view.findViewById(R.id.tv_tv_windreduce_bg);
        shakeHead = (TextView) view.findViewById(R.id.tv_shake_head);
        shakeheadbg = (TextView) view.findViewById(R.id.tv_shake_head_bg);
        windType = (TextView) view.findViewById(R.id.tv_wind_type);
        windTypeBg = (TextView) view.findViewById(R.id.tv_wind_type_bg);
        fanTopLl = (LinearLayout) view.findViewById(R.id.ll_fan_top);
        learnInstruction = (TextView) view.findViewById(R.id.tv_learn_instruction);
        learnComplete = (TextView) view.findViewById(R.id.tv_learn_complete);
        learningLl = (LinearLayout) view.findViewById(R.id.ll_learning);
        fanContinueLearnLl = (LinearLayout) view.findViewById(R.id.ll_fan_continue_learn);
        mTitleView = (TitleView) view.findViewById(R.id.title_fan);
        // An empty or null brand falls back to the generic string resource for the title.
        if (TextUtils.isEmpty(devicesBean.getDeviceBrand())) {
            fanName = getString(R.string.fan);
        } else {
            fanName = devicesBean.getDeviceBrand();
        }
        mTitleView.setHead(fanName);

        mTitleView.clearBackGroud();
        // Started on the blade image whenever a status source reports the device open, and cleared
        // otherwise.
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.rotate360_fan_anim);

        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                getActivity().finish();
            }

            @Override
            public void onFunction() {

                // Stops any blinking prompt first so no animation is left running after the mode
                // changes.
                clearAlph();
                // In learning mode the function button shows the save text set by showLearn, so
                // pressing it leaves learning. The layout only switches to control when the key
                // query succeeds and QUERY_STUDY_SUCCESS calls showControl with isLearn now false.
                if (isLearn) {
                    isLearn = false;
                    queryStudyValue();
                    EventBus.getDefault().post(new CanloopEvent(isLearn));
                } else {
                    // The bottom menu reports an option number: 1 delete, 2 pick from a list, 3
                    // voice help, 4 enter learning, 5 rename, 7 alternate names. Numbers with no
                    // case do nothing.
                    final DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(getContext(), new Callback() {
                        @Override
                        public void callback(int option) {
                            switch (option) {
                                case 1:
                                    final ConfirmDialog dialog = new ConfirmDialog(getContext(),
                                            new Callback() {
                                                @Override
                                                public void callback(int option) {
                                                    if (option == 1) {
                                                        // The delete request only goes out after the
                                                        // confirmation dialog returns option 1.
                                                        deleteChildDevice("003", ziId);
                                                    }
                                                }
                                            });
                                    dialog.setContent(R.string.sure_delete_device);
                                    dialog.setCancleBtn(R.string.cancel);
                                    dialog.setSureBtn(R.string.sure);
                                    dialog.setCancelable(false);
                                    dialog.show();
                                    break;
                                case 2:
                                    Intent i = new Intent(getContext(), FanList1Activity.class);
                                    i.putExtra("ziId", ziId);
                                    i.putExtra("nameTag", "name");
                                    i.putExtra("id", devicesBean.getId());
                                    i.putExtra("deviceType", "003");
                                    // Request code 1009 is handled in onActivityResult, which
                                    // reads "deviceName" from the returned extras to retitle the
                                    // screen.
                                    startActivityForResult(i, 1009);
                                    break;
                                case 3:
                                    Intent intent = new Intent(getContext(), VoiceDeclareActivity.class);
                                    intent.putExtra("tag", "003");
                                    startActivity(intent);
                                    break;
                                case 4:
                                    isLearn = true;
                                    queryStudyValue();
                                    EventBus.getDefault().post(new CanloopEvent(isLearn));
                                    break;
                                case 5:
                                    // Renaming is refused with a toast when
                                    // AddressNameUtil.isVirtual(ziId) is true.
                                    if (AddressNameUtil.isVirtual(ziId)) {
                                        ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    } else {
                                        ConfirmNameDialog confirmNameDialog = new ConfirmNameDialog(getContext(), new Callback1() {
                                            @Override
                                            public void callback(int option, String arg) {
                                                if (option == 1) {
                                                    // A name made only of whitespace is ignored. Any
                                                    // other name is sent as typed, without trimming.
                                                    if (TextUtils.isEmpty(arg.trim())) {
                                                        return;
                                                    } else {
                                                        subsetModify(arg);
                                                    }
                                                }
                                            }
                                        });
                                        confirmNameDialog.setMaxEms(12);
                                        // Pre-fills the dialog with the title currently shown,
                                        // which may come from the brand, a rename or the list
                                        // screen.
                                        confirmNameDialog.setOldName(mTitleView.getHead());
                                        confirmNameDialog.setContent("修改设备名称");
                                        confirmNameDialog.setCancleBtn(R.string.cancel);
                                        confirmNameDialog.setSureBtn(R.string.sure);
                                        confirmNameDialog.setCancelable(false);
                                        confirmNameDialog.show();
                                    }
                                    break;
                                case 7:
                                    Intent otherActivity = new Intent(getContext(), DeviceOtherNameActivity.class);
                                    otherActivity.putExtra("ziId", ziId);
                                    otherActivity.putExtra("deviceType", devicesBean.getDeviceType());
                                    otherActivity.putExtra("deviceModel", devicesBean.getDeviceModel());
                                    otherActivity.putExtra("addressId", devicesBean.getAddressId());
                                    otherActivity.putExtra("deviceId", devicesBean.getId());
                                    startActivity(otherActivity);
                                default:
                                    break;
                            }
                        }
                    });
                    deviceBottomDialog.setContent();
                    deviceBottomDialog.setCancelable(false);
                    // Anchors the dialog to the bottom edge and stretches it to full width. The
                    // window attributes are changed after setContent and before show.
                    Window window = deviceBottomDialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    window.setAttributes(params);
                    deviceBottomDialog.show();
                }
            }

            @Override
            public void onFunctionText() {
            }
        });
        // The first render uses the tags' starting false values, so in control mode every key
        // starts dimmed and disabled. The queryStudyValue call that follows re-renders once the
        // learned keys arrive.
        if (isLearn) {
            showLearn();
        } else {
            showControl();
        }
        queryStudyValue();
        // When AppIdUtil.isBaseZhiKong() is true the blade is hidden, though its animation calls
        // still run on the hidden view.
        if(AppIdUtil.isBaseZhiKong()){
            fanBladeIv.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the blink on all seven button backgrounds. Each prompt calls it before starting its
     * own blink, so at most one background blinks at a time.
     */
    private void clearAlph(){
        shakeheadbg.clearAnimation();
        windSpeedBg.clearAnimation();
        windReduceBg.clearAnimation();
        timingBg.clearAnimation();
        openFanBg.clearAnimation();
        closeFanBg.clearAnimation();
        windTypeBg.clearAnimation();
    }
    /**
     * 删除子设备
     */
    private void deleteChildDevice(String deviceType, String ziId){
        // Sends the device identity as query parameters with an empty JSON body. A flag of 1 leads
        // to DELETE_CHILDDEVICE_SUCCESS; any other flag, or a network failure, leads to
        // DELETE_CHILDDEVICE_FAIL carrying a text for a toast.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", deviceType);
        map.put("ziId", ziId);
        String body = "{}";
        netWorkUtil.requestPostByAsyBody("subset/delete?", map, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    //删除成功
                    Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_SUCCESS);
                    message.obj = simpleEntty;
                    mHandler.sendMessage(message);
                } else {
                    //失败
                    Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Control layout: learned keys show at full opacity and stay enabled, while unlearned ones
     * drop to 0.5 alpha and are disabled. A disabled view does not fire its click listener, so
     * onClick only sends operations for learned keys. The speed buttons also dim their arrow
     * icons.
     */
    private void showControl() {
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        fanTopLl.setVisibility(View.GONE);
        learningLl.setVisibility(View.GONE);
        // Hides every learned mark, because marks belong only to the learning layout.
        clearMark();
        fanContinueLearnLl.setVisibility(View.GONE);
        if (!windTag) {
            windSpeed.setAlpha(0.5f);
            windAddIv.setAlpha(0.5f);
            windSpeed.setEnabled(false);
        } else {
            windSpeed.setAlpha(1f);
            windAddIv.setAlpha(1f);
            windSpeed.setEnabled(true);
        }
        if (!windReduceTag) {
            windReduce.setAlpha(0.5f);
            winReduceIv.setAlpha(0.5f);
            windReduce.setEnabled(false);
        } else {
            windReduce.setAlpha(1f);
            winReduceIv.setAlpha(1f);
            windReduce.setEnabled(true);
        }
        if (!shakeTag) {
            shakeHead.setAlpha(0.5f);
            shakeHead.setEnabled(false);
        } else {
            shakeHead.setAlpha(1f);
            shakeHead.setEnabled(true);
        }
        if (!openTag) {
            openFan.setAlpha(0.5f);
            openFan.setEnabled(false);
        } else {
            openFan.setAlpha(1f);
            openFan.setEnabled(true);
        }
        if (!closeTag) {
            closeFan.setAlpha(0.5f);
            closeFan.setEnabled(false);
        } else {
            closeFan.setAlpha(1f);
            closeFan.setEnabled(true);
        }
        if (!timeTag) {
            timing.setAlpha(0.5f);
            timing.setEnabled(false);
        } else {
            timing.setAlpha(1f);
            timing.setEnabled(true);
        }
        if (!windTypeTag) {
            windType.setAlpha(0.5f);
            windType.setEnabled(false);
        } else {
            windType.setAlpha(1f);
            windType.setEnabled(true);
        }
    }

    /**
     * Hides all seven learned marks. learnShowMark only ever turns marks on, so this is the one
     * place they are turned off.
     */
    private void clearMark() {
        openFanMark.setVisibility(View.GONE);
        closeFanMark.setVisibility(View.GONE);
        windSpeedMark.setVisibility(View.GONE);
        windReduceMark.setVisibility(View.GONE);
        timingMark.setVisibility(View.GONE);
        windTypeMark.setVisibility(View.GONE);
        shakeHeadMark.setVisibility(View.GONE);
    }

    /**
     * Learning layout: the title function becomes a save text, and every key is enabled so any of
     * them can be taught or taught again. Marks then show which keys are already learned, and the
     * next unlearned key is prompted.
     */
    private void showLearn() {
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.alpha_anim_device);
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        fanTopLl.setVisibility(View.VISIBLE);
        learnComplete.setVisibility(View.GONE);
        learningLl.setVisibility(View.VISIBLE);
        fanContinueLearnLl.setVisibility(View.GONE);
        setLearnAlph();
        learnShowMark();
        showLearnInstruction();
    }

    /**
     * Prompts the first unlearned key in a fixed order: open, speed up, speed down, oscillation,
     * mode, timer, close. For example, with open and speedplus learned, it shows the speed-down
     * text and blinks windReduceBg. With all seven learned it hides the prompt row and shows the
     * completion view.
     */
    private void showLearnInstruction() {
        if (!openTag) {
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            learnInstruction.setText(R.string.open);
            clearAlph();
            openFanBg.startAnimation(mAlphaAnimation);
        } else if (!windTag) {
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            clearAlph();
            learnInstruction.setText(R.string.wind_speed_add);
            windSpeedBg.startAnimation(mAlphaAnimation);
        } else if (!windReduceTag) {
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            clearAlph();
            learnInstruction.setText(R.string.wind_speed_reduce);
            windReduceBg.startAnimation(mAlphaAnimation);
        } else if (!shakeTag) {
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            clearAlph();
            learnInstruction.setText(R.string.shake_head);
            shakeheadbg.startAnimation(mAlphaAnimation);
        }  else if (!windTypeTag) {
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            clearAlph();
            learnInstruction.setText(R.string.wind_type);
            windTypeBg.startAnimation(mAlphaAnimation);
        }  else if (!timeTag) {
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            clearAlph();
            learnInstruction.setText(R.string.time);
            timingBg.startAnimation(mAlphaAnimation);
        } else if (!closeTag) {
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            clearAlph();
            learnInstruction.setText(getString(R.string.close));
            closeFanBg.startAnimation(mAlphaAnimation);
        } else {
            clearAlph();
            learningLl.setVisibility(View.GONE);
            learnComplete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes the dimming that showControl applies, so no key stays disabled while learning.
     */
    private void setLearnAlph() {
        windSpeed.setAlpha(1f);
        windAddIv.setAlpha(1f);
        windSpeed.setEnabled(true);
        windReduce.setAlpha(1f);
        winReduceIv.setAlpha(1f);
        windReduce.setEnabled(true);
        shakeHead.setAlpha(1f);
        shakeHead.setEnabled(true);
        openFan.setAlpha(1f);
        openFan.setEnabled(true);
        closeFan.setAlpha(1f);
        closeFan.setEnabled(true);
        windType.setAlpha(1f);
        windType.setEnabled(true);
        timing.setAlpha(1f);
        timing.setEnabled(true);
    }

    /**
     * Only sets marks to visible. Marks for unlearned keys remain as clearMark or the layout left
     * them.
     */
    private void learnShowMark() {
        if (windTag) {
            windSpeedMark.setVisibility(View.VISIBLE);
        }
        if (windReduceTag) {
            windReduceMark.setVisibility(View.VISIBLE);
        }
        if (shakeTag) {
            shakeHeadMark.setVisibility(View.VISIBLE);
        }
        if (openTag) {
            openFanMark.setVisibility(View.VISIBLE);
        }
        if (timeTag) {
            timingMark.setVisibility(View.VISIBLE);
        }
        if (windTypeTag) {
            windTypeMark.setVisibility(View.VISIBLE);
        }
        if (closeTag) {
            closeFanMark.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Fetches the list of learned keys. On a flag of 1 the handler passes the Key5Entity to
     * setIsLearned and redraws for whatever isLearn is when the message is handled, not when the
     * request was sent.
     */
    private void queryStudyValue() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", "003");
        map.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getControlKeys?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("subsetGetControlKeys", "onSuccess()" + result);
                Key5Entity key5Entity = JSON.parseObject(result, Key5Entity.class);
                if (1 == key5Entity.getFlag()) {
                    //查询成功

                    Message message = mHandler.obtainMessage(Constans.QUERY_STUDY_SUCCESS);
                    message.obj = key5Entity;
                    mHandler.sendMessage(message);
                } else {
                    //失败
                    Message message = mHandler.obtainMessage(Constans.QUERY_STUDY_FAIL);
                    message.obj = key5Entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(Constans.QUERY_STUDY_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * All seven key views and the continue-learn row share this fragment as their click listener.
     * onClick tells them apart by view id.
     */
    private void initListener() {
        openFan.setOnClickListener(this);
        closeFan.setOnClickListener(this);
        timing.setOnClickListener(this);
        windSpeed.setOnClickListener(this);
        windReduce.setOnClickListener(this);
        shakeHead.setOnClickListener(this);
        windType.setOnClickListener(this);
        fanContinueLearnLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (isLearn) {
            switch (v.getId()) {
                case R.id.tv_fan_open:
                    toLearnByNmber(1);
                    break;
                case R.id.tv_shake_head:
                    toLearnByNmber(2);
                    break;
                case R.id.tv_wind_speed:
                    toLearnByNmber(3);
                    break;
                case R.id.tv_timing:
                    toLearnByNmber(4);
                    break;
                case R.id.tv_wind_type:
                    toLearnByNmber(5);
                    break;
                case R.id.tv_fan_close:
                    toLearnByNmber(6);
                    break;
                case R.id.tv_tv_windreduce:
                    toLearnByNmber(7);
                    break;
                default:
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.tv_fan_open:
                    subsetControl("power");
                    break;
                case R.id.tv_shake_head:
                    subsetControl("oscillation");
                    break;
                case R.id.tv_wind_speed:
                    subsetControl("speedplus");
                    break;
                case R.id.tv_timing:
                    subsetControl("timer");
                    break;
                case R.id.tv_wind_type:
                    subsetControl("mode");
                    break;
                case R.id.tv_fan_close:
                    subsetControl("poweroff");
                    break;
                case R.id.tv_tv_windreduce:
                    subsetControl("speedreduce");
                    break;
                // Only handled in control mode; in learning mode this id falls to the default
                // branch and does nothing.
                case R.id.ll_fan_continue_learn:
                    isLearn = true;
                    queryStudyValue();
                    EventBus.getDefault().post(new CanloopEvent(isLearn));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 跳转学习引导页面
     *
     * @param number
     */
    private void toLearnByNmber(int number) {
        // Request code 1004 makes onActivityResult read "learnGuide" back from the result to mark
        // the key as learned.
        Intent intent = new Intent(getContext(), LearnGuideActivity.class);
        intent.putExtra("learnGuide", number);
        intent.putExtra("ziId", ziId);
        intent.putExtra("deviceType", "003");
        intent.putExtra("deviceId", devicesBean.getId());
        intent.putExtra("deviceModel", devicesBean.getDeviceModel());
        startActivityForResult(intent, 1004);
    }

    /**
     * Vibrates before sending, so the user gets feedback even though the request is asynchronous.
     * Only failures produce a message (code 170, shown as a toast); a successful response with a
     * flag of 1 posts nothing.
     */
    private void subsetControl(String oper) {
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", "003");
        map.put("ziId", ziId);
        map.put("oper", oper);
        String body = "{}";
        netWorkUtil.requestPostByAsyBody("subset/control?", map, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 != simpleEntty.getFlag()) {
                    //失败
                    Message message = mHandler.obtainMessage(170);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(170);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }


    /**
     * 更新ui
     */
    private void callBackUiThread(Message msg) {
        // Runs on the main thread through UIHandle, so this is where views may be touched. Message
        // codes with no case here, such as the failure codes of the key and status queries, are
        // dropped without any feedback.
        switch (msg.what) {
            case 170:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.QUERY_STUDY_SUCCESS:
                // Tags are updated before the redraw, because showLearn and showControl both read
                // them.
                Key5Entity key5Entity = (Key5Entity) msg.obj;
                setIsLearned(key5Entity);
                if (isLearn) {
                    showLearn();
                } else {
                    showControl();
                }
                break;
            case Constans.ADD_CHILDDEVICE_SUCCESS:

                AddChildDeviceEntity simpleEntity = (AddChildDeviceEntity) msg.obj;
                ToastUtil.show(getContext(), simpleEntity.getMsg());
                break;
            case Constans.ADD_CHILDDEVICE_FAIL:
                break;

            case Constans.SEND_CONTROL_ORDER_FAIL:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 71:
                // subsetModify stores the new name in devicesBean before sending code 71, so the
                // title reads the updated name here.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 72:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.SHOW_LOCAL_CONTROL:         //处理本地控制标记指示灯
                // Any text other than "1" hides the indicator.
                if (((String) msg.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case Constans.APP_CONTROL_SUCCESS:         //处理应用控制设记标记
                // msg.obj holds the raw event string. Only entries whose deviceType is "003"
                // affect the blade, and an empty openFlag leaves the current animation running or
                // stopped as it was.
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                if (nettyEntity.getDeviceType().equals("003")) {
                    if (!TextUtils.isEmpty(nettyEntity.getOpenFlag())) {
                        if (nettyEntity.getOpenFlag().equals("1")) {
                            fanBladeIv.startAnimation(rotateAnimation);
                            ToastUtil.show(getContext(), "风扇已打开");
                        } else {
                            fanBladeIv.clearAnimation();
                        }
                    }
                }
                break;
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS:
                DeviceStateEntity stateEntity = (DeviceStateEntity) msg.obj;
                // Calling equals on the literal means a null openFlag is treated like a closed
                // device instead of throwing.
                if ("1".equals(stateEntity.getData().getOpenFlag())) {
                    fanBladeIv.startAnimation(rotateAnimation);
                } else {
                    fanBladeIv.clearAnimation();
                }

                break;
            case Constans.DELETE_CHILDDEVICE_SUCCESS:
                ToastUtil.show(getContext(), "删除成功");
                // Closes the screen 2000 ms after the toast. The null check covers the fragment
                // having been detached during that delay.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 2000);

                break;
            case Constans.DELETE_CHILDDEVICE_FAIL:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
        }
    }

    /**
     * Marks keys as learned from the server's names. For example, data naming "power" and "mode"
     * sets openTag and windTypeTag. Unknown names are skipped, and a null or empty list returns
     * without touching any tag.
     */
    private void setIsLearned(Key5Entity key5Entity) {
        List<Key5Entity.DataBean> dataBeanList = key5Entity.getData();
        if (dataBeanList == null || dataBeanList.size() == 0) {
            return;
        } else {
            for (int i = 0; i < dataBeanList.size(); i++) {
                String name = dataBeanList.get(i).getName();
                switch (name) {
                    case "power":
                        openTag = true;
                        break;
                    case "poweroff":
                        closeTag = true;
                        break;
                    case "speedplus":
                        windTag = true;
                        break;
                    case "speedreduce":
                        windReduceTag = true;
                        break;
                    case "oscillation":
                        shakeTag = true;
                        break;
                    case "timer":
                        timeTag = true;
                        break;
                    case "mode":
                        windTypeTag = true;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        queryDeviceLastInfo(devicesBean.getId(), "003");
        if (isLearn) {//正在学习
            queryStudyValue();//查询学习后的键值，以便刷新ui
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("devicesBean", JSON.toJSONString(devicesBean));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration was done in onCreate, so unregistering here matches the same lifecycle
        // span.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 修改设备名称
     */
    private void subsetModify(final String deviceName) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", devicesBean.getDeviceType());
        map.put("ziId", ziId);
        if (!TextUtils.isEmpty(deviceName)) {
            map.put("name", deviceName);
        }
        String body = "{}";
        netWorkUtil.requestPostByAsyBody("subset/modify?", map, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity simpleEntty = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == simpleEntty.getFlag()) {
                    devicesBean.setDeviceName(deviceName);
                    //修改成功
                    Message message = mHandler.obtainMessage(71);
                    message.obj = simpleEntty;
                    mHandler.sendMessage(message);

                } else {
                    //失败
                    Message message = mHandler.obtainMessage(72);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(72);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 根据子设备id查询子设备最新状态
     *
     * @param deviceId
     * @param deviceType
     */
    private void queryDeviceLastInfo(String deviceId, String deviceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceType", deviceType);
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + result);
                DeviceStateEntity deviceStateEntity = JSON.parseObject(result, DeviceStateEntity.class);
                if (1 == deviceStateEntity.getFlag()) {
                    //查询成功
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    message.obj = deviceStateEntity;
                    message.arg1 = R.string.position;
                    mHandler.sendMessage(message);

                } else {
                    //失败
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                    message.obj = deviceStateEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case 1004:
                if (null != data) {
                    // A result without "learnGuide", such as when the guide is left early, changes
                    // nothing.
                    if (data.getExtras().get("learnGuide") == null) {
                        break;
                    } else {
                        // The numbers match those sent by onClick: 1 open, 2 oscillation, 3 speed
                        // up, 4 timer, 5 mode, 6 close, 7 speed down.
                        switch ((Integer) data.getExtras().get("learnGuide")) {
                            case 1:
                                openFanMark.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                shakeHeadMark.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                windSpeedMark.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                timingMark.setVisibility(View.VISIBLE);
                                break;
                            case 5:
                                windTypeMark.setVisibility(View.VISIBLE);
                                break;
                            case 6:
                                closeFanMark.setVisibility(View.VISIBLE);
                                break;
                            case 7:
                                windReduceMark.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }

                }
                break;
            case 1009:
                if (null != data && data.getExtras().get("deviceName") != null) {
                    // Only the title is updated here; devicesBean keeps its old name, so a later
                    // code 71 message would show the bean's name.
                    fanName = data.getExtras().get("deviceName").toString().trim();
                    mTitleView.setHead(fanName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A static class holding only a weak reference, so queued messages do not keep a finished
     * fragment alive. Built with the no-argument Handler constructor in onCreate, it is bound to
     * the main thread's looper.
     */
    private static class UIHandle extends Handler {
        // 弱引用
        WeakReference<FanA1Fragment> weakReference;

        public UIHandle(FanA1Fragment context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FanA1Fragment fragment = weakReference.get();
            // Drops the message when the fragment has been collected or is no longer added, so
            // callBackUiThread never works on a detached screen.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            fragment.callBackUiThread(msg);
        }
    }

}
