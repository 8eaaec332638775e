/*
 * Shows one curtain or gauze blind, or a linked curtain-and-gauze pair, and sends its commands to
 * the server. The device fields come from `devicesBean`, and `initView` uses `deviceModel` and
 * `relatedStatus` to pick which layout and buttons appear. Requests go through `NetWorkUtil`.
 * Their callbacks, and the `AppControlEvent` and `LocalControlEvent` pushes from EventBus, are all
 * posted as Messages to `UIHandle`, which passes them to `callBackUiThread` on the main thread. A
 * pair's display comes from two flags, `openFlag` and `openFlag1`, which `setBlindDateChanged`
 * turns into a state code for `setBlindState`. `devicesBean` and an arguments Bundle must both
 * exist before `onCreateView`, and `onResume` re-queries the device status.
 */
package com.mivoria.z1.version5.curtainandWindow;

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
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.AdditionEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.LightListEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.BlindTestEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.curtain.CurtainsStepOneActivity;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 窗帘统一布局，按窗帘型号（deviceModel）区分显示
 */
public class Curtain5Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Handler tied to the main looper, because it is built in `onCreate` with no explicit Looper.
     * Every network reply and every push reaches the views only through this handler.
     */
    private UIHandle mHandler;
    /**
     * Created lazily by `initLoadDialog` and reused after that. `callBackUiThread` dismisses it
     * when a delete, voice or failure message arrives.
     */
    private  LoadingDialog mLoadingDialog;
    private TextView tv_state;
    /**
     * Shows the room name. It is set from `addressName` at start and replaced after a room change
     * (`onActivityResult`) or a 0xA9 message.
     */
    private TextView childPosition;
    /**
     * Holds the travel position as a percentage from 0 to 100. Its value is sent as
     * `travelControl` when the user lets go, and status replies move it back into line.
     */
    private SeekBar brightNessSb;
    private  TextView tv_brightness;
    private LinearLayout ll_light_control;
    private TextView aiNameAndState,aiModelName;
    /**
     * Its checked state mirrors `voiceFlag`. `onClick` resets it, so a tap alone never changes it;
     * only a successful `setVoice` reply does.
     */
    private CheckBox childVoiceCb;
    /**
     * A CheckBox used as a picture. Its checked state marks a single device open or closed, and
     * its background drawable is swapped by `setPicState` and `setBlindState`.
     */
    private CheckBox childPicture;
    private TextView firstControl,secondControl,thirdControl;
    private ImageView firstControlIv,thirdControlIv;
    /**
     * Curtain-side buttons in the paired layout. `onClick` routes them to whichever of `curtainId`
     * or `relatedId` is the curtain.
     */
    private TextView chuangControlOne,chuangControlTwo,chuangControlThree;
    /**
     * Gauze-side buttons in the paired layout, routed the same way by `blindType`.
     */
    private TextView shaControlOne,shaControlTwo,shaControlThree;
    /**
     * Buttons in the paired layout that drive both blinds at once; model "4" sends one combined
     * command instead.
     */
    private TextView allControlOne,allControlTwo,allControlThree;
    private FrameLayout secondControlFl;
    /**
     * Shown when a `LocalControlEvent` message carries "1" and hidden for any other value.
     */
    private ImageView localControlIv;
    /**
     * The source of every id and flag copied in `initView`. After a successful rename its name is
     * also updated, so the title can read it back.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
     /**
      * Id of the partner blind in a linked pair. It is re-read from `devicesBean` each time an
      * `AppControlEvent` arrives for a pair.
      */
     private   String relatedId;
    /**
     * "1" marks this device as the gauze side (the `pic_gauze` picture and shalian buttons). Any
     * other value is treated as the curtain side by most checks.
     */
    private String  blindType;
    /**
     * Selects the layout and the command style. "5" and "6" hide the voice and travel controls,
     * and "2" shows travel. "4" uses the allOpen/allStop/allClose commands, and "1" or "3" re-add
     * through `CurtainAndWindowClickActivity`.
     */
    private String deviceModel;
    /**
     * Sent with every request. `AddressNameUtil.isVirtual` checks it to block menu actions in
     * virtual families.
     */
    private String ziId;
    /**
     * Id of the device this screen was opened for; most requests target it.
     */
    private String curtainId;
    /**
     * Sent when re-adding or changing the room. It changes when the room screen returns or a 0xA9
     * message arrives.
     */
    private String  addressId;
    private TitleView mTitleView;
    /**
     * "1" means voice prompts are on. It is only rewritten after the server confirms a `setVoice`
     * request.
     */
    private String voiceFlag;
    private String  addressName;
    /**
     * Last code passed to `setBlindState`: "1" to "4", or anything else for a blank state.
     */
    private String  blindState;
    /**
     * `relatedStatus` "1" means a linked pair and "-1" a single blind that prompts to add its
     * partner. `openFlag`/`openFlag1` start empty, so until data arrives `setBlindDateChanged`
     * treats both as not open.
     */
    private String  relatedStatus;private String  openFlag="";private String  openFlag1="";
    /**
     * Fallback name used in the title and the "opened/closed" state text when the bean's name is
     * empty.
     */
    private String deviceName="窗帘";
    /**
     * Single-device layout; `rl_show_all` below is the paired layout. `setPicState` makes exactly
     * one of them visible.
     */
    private LinearLayout ll_show_one;
    private RelativeLayout rl_show_all;
    private View fragView;
    
    
    /**
     * devicesBean is assigned straight to the field rather than placed in the arguments, which the
     * callers replace; onSaveInstanceState keeps it for recreation.
     */
    public static Curtain5Fragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        Curtain5Fragment curtain5Fragment= new Curtain5Fragment();
        curtain5Fragment.devicesBean=devicesBean;
        return curtain5Fragment;
    }




    /**
     * EventBus 2 calls `onEventMainThread` methods on the main thread, matched by the event's
     * type. This one finishes the host activity when the broadcast text equals "Curtai4Activity";
     * the text must be non-null.
     */
    public void onEventMainThread(EventBusEntity entity) {
        String msg = entity.getMsg();
        Log.e("nettyUtil", msg);
        if (msg.equals("Curtai4Activity")) {
           getActivity().finish();
        } 
    }

    /**
     * Re-posted through the handler rather than handled inline. The local-control flag string then
     * follows the same queue as the network replies, and `callBackUiThread` reads it as
     * SHOW_LOCAL_CONTROL.
     */
    public void onEventMainThread(LocalControlEvent localControlEvent) {
        String msg = localControlEvent.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = Constans.SHOW_LOCAL_CONTROL;
        message.obj = msg;
        mHandler.sendMessage(message);
    }


    /**
     * The push body is a JSON string. It is parsed later into a `NettyEntity` by the
     * APP_CONTROL_SUCCESS branch of `callBackUiThread`.
     */
    public void onEventMainThread(AppControlEvent appControlEvent) {
        String msg = appControlEvent.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = Constans.APP_CONTROL_SUCCESS;
        message.obj = msg;
        mHandler.sendMessage(message);

    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After process recreation the framework rebuilds the fragment with the no-arg
        // constructor, so the field is null. The JSON written in `onSaveInstanceState` is parsed
        // back here. A bean already set by `getInstance` takes priority.
        if (devicesBean == null && savedInstanceState != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registration here is matched by the unregister in `onDestroy`. `mHandler` is built right
        // after, and two of the event handlers post through it.
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (devicesBean != null) {
            // Stored as fastjson text because `DevicesBean` is put into the Bundle as a string,
            // not as a Parcelable.
            outState.putString("devicesBean", JSON.toJSONString(devicesBean));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the shared `activity_curtain4` layout. `initView` needs the inflated tree and the
        // restored `devicesBean`, so it runs before the view is returned.
        fragView = View.inflate(getActivity(), R.layout.activity_curtain4, null);
        initView(fragView);
        return fragView;
    }

    /**
     * Copies the device fields, binds views and listeners, and builds the title menu. It then sets
     * control visibility by model, fills the initial texts and calls `setPicState`, which may open
     * a dialog.
     */
    private void initView(View view) {
        ziId = devicesBean.getZiId();
        curtainId = devicesBean.getId();
        addressId = devicesBean.getAddressId();
        deviceModel=devicesBean.getDeviceModel();
        addressName = AddressNameUtil.getAddressName(addressId);
        voiceFlag=devicesBean.getVoiceFlag();
        blindType=devicesBean.getBlindType();
        relatedId=devicesBean.getRelatedId();
        // A `relatedStatus` in the arguments overrides the bean's value. `getArguments()` must
        // return a Bundle even when the key is absent.
        if(getArguments().get("relatedStatus")!=null){
            relatedStatus=getArguments().get("relatedStatus").toString();
        }else{
            relatedStatus=devicesBean.getRelatedStatus();
        }
        tv_state = view.findViewById(R.id.tv_state);
        childPosition = view.findViewById(R.id.tv_child_position);
        brightNessSb = view.findViewById(R.id.sb_lightness);
         tv_brightness =  view.findViewById(R.id.tv_brightness); 
        ll_light_control = view.findViewById(R.id.ll_light_control);
        aiNameAndState = view.findViewById(R.id.tv_ai_state);
        aiModelName = view.findViewById(R.id.tv_ai_modelname);
        childVoiceCb = view.findViewById(R.id.tv_child_voice);
        childPicture = view.findViewById(R.id.iv_child_picture);
        firstControl = view.findViewById(R.id.tv_first_control);
        secondControl = view.findViewById(R.id.tv_second_control);
        thirdControl = view.findViewById(R.id.tv_third_control);
        chuangControlOne = view.findViewById(R.id.tv_first_control_chuanglian);
        chuangControlTwo = view.findViewById(R.id.tv_second_control_chuanglian);
        chuangControlThree = view.findViewById(R.id.tv_third_control_chuanglian);
        shaControlOne = view.findViewById(R.id.tv_first_control_shalian);
        shaControlTwo = view.findViewById(R.id.tv_second_control_shalian);
        shaControlThree = view.findViewById(R.id.tv_third_control_shalian);
        allControlOne = view.findViewById(R.id.tv_first_control_all);
        allControlTwo = view.findViewById(R.id.tv_second_control_all);
        allControlThree = view.findViewById(R.id.tv_third_control_all);
        firstControlIv = view.findViewById(R.id.iv_first_control);
       thirdControlIv = view.findViewById(R.id.iv_third_control);
        secondControlFl = view.findViewById(R.id.fl_second_control);
        localControlIv = view.findViewById(R.id.iv_local_control); 
        ll_show_one = view.findViewById(R.id.ll_show_one); 
        rl_show_all = view.findViewById(R.id.rl_show_all);
        // The voice checkbox and the twelve control buttons share `onClick`, which switches on the
        // view id. The picture CheckBox gets no listener.
        childVoiceCb.setOnClickListener(this);
        firstControl.setOnClickListener(this);
        secondControl.setOnClickListener(this);
        thirdControl.setOnClickListener(this);
        chuangControlOne.setOnClickListener(this);
        chuangControlTwo.setOnClickListener(this);
        chuangControlThree.setOnClickListener(this);
        shaControlOne.setOnClickListener(this);
        shaControlTwo.setOnClickListener(this);
        shaControlThree.setOnClickListener(this);
        allControlOne.setOnClickListener(this);
        allControlTwo.setOnClickListener(this);
        allControlThree.setOnClickListener(this);
        mTitleView =  view.findViewById(R.id.title_light4);
        // `getDeviceName()` must be non-null. An empty name falls back to the default so that the
        // title and state text are never blank.
        if(devicesBean.getDeviceName().isEmpty()){
            deviceName="窗帘";
                mTitleView.setHead("窗帘");
        }else{
             deviceName=devicesBean.getDeviceName();
              mTitleView.setHead(deviceName);
        }

        // The function icon on the title bar opens the bottom action menu built in `onFunction`
        // below.
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                getActivity().finish();
            }

            @Override
            public void onFunction() {
                // The menu reports 1 delete, 2 change room, 3 voice help, 4 re-add partner, 5
                // rename and 7 other names. Other values do nothing. Choices 1, 2, 4 and 5 are
                // refused with a toast for a virtual family, while 3 and 7 are allowed.
                final DeviceBottomDialog bottomDialog = new DeviceBottomDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int choice) {
                        switch (choice) {
                            case 1:
                                //删除设备
                             if(AddressNameUtil.isVirtual(ziId)) {
                                 ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                               }else{
                                 // A second confirmation is needed before deletion. Only choice 1
                                 // from this dialog calls `subsetDelete`.
                                 final ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                                     @Override
                                     public void callback(int choice) {
                                         if (choice == 1) {
                                             subsetDelete();
                                         }
                                     }
                                 });
                                 dialog.setContent(R.string.sure_delete_device);
                                 dialog.setCancleBtn(R.string.cancel);
                                 dialog.setSureBtn(R.string.sure);
                                 dialog.setCancelable(false);
                                 dialog.show();
                              }
                                break;
                            case 2:
                                //修改房间位置
                                if(AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                }else{
                                    Intent intent = new Intent(getActivity(), ModifyRoomActivity.class);
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("deviceType", "009");
                                    intent.putExtra("deviceModel", deviceModel);
                                    intent.putExtra("addressId", addressId);
                                    intent.putExtra("deviceId", curtainId);
                                    // Request code 1009 is what `onActivityResult` matches to take
                                    // the new room name and `addressId` from the result.
                                    startActivityForResult(intent,1009);
                                }
                                break;
                            case 3:
                                // Opens the voice help screen with the blind type and pairing
                                // state, so it can show text for the matching kind.
                                Intent intent = new Intent(getContext(), VoiceDeclareActivity.class);
                                intent.putExtra("tag", "009");
                                intent.putExtra("blindType", blindType);//0窗帘，1纱帘
                                intent.putExtra("relatedStatus", relatedStatus);
                                startActivity(intent);
                                break;
                            case 4:
                               if(AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                               }else{
                                     gotoReAddCurtain();
                                 }
                                break;
                             case 5:
                                 if(AddressNameUtil.isVirtual(ziId)) {
                                     ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                 }else{
                                        final ConfirmNameDialog confirmNameDialog = new  ConfirmNameDialog(getContext(), new Callback1() {
                                                                     @Override
                                                                     public void callback(int choice, String name) {
                                                                         if (choice == 1) {
                                                                             // Blank or whitespace-only names are ignored. The
                                                                             // trim is used only for this check, and the
                                                                             // untrimmed name is what `subsetModify` sends.
                                                                             if (TextUtils.isEmpty(name.trim())) {
                                                                                 return;
                                                                             }
                                                                             subsetModify(name);
                                                                         }
                                                                     }
                                    });
                                         // Limits the input to 12 ems and pre-fills it with the
                                         // current title, so the user edits the name on screen.
                                         confirmNameDialog.setMaxEms(12);
                                         confirmNameDialog.setOldName(mTitleView.getHead());
                                         confirmNameDialog.setContent("修改设备名称");
                                         confirmNameDialog.setCancleBtn(R.string.cancel);
                                         confirmNameDialog.setSureBtn(R.string.sure);
                                         confirmNameDialog.setCancelable(false);
                                         confirmNameDialog.show();
                                    } 
                                break;
                            case 7:
                                Intent intentOther = new Intent(getContext(), DeviceOtherNameActivity.class);
                                intentOther.putExtra("ziId", ziId);
                                intentOther.putExtra("deviceType", devicesBean.getDeviceType());
                                intentOther.putExtra("deviceModel", devicesBean.getDeviceModel());
                                intentOther.putExtra("addressId", devicesBean.getAddressId());
                                intentOther.putExtra("deviceId", devicesBean.getId());
                                startActivity(intentOther);
                                break;
                        }
                    }
                });
                // For a linked pair the menu uses the combined modify/delete labels and
                // `setLearn()`. For a single gauze the learn entry offers to add a curtain, and
                // for a single curtain to add a gauze. Models "2" and "5" also get `setLearn()`
                // whatever their pairing.
                if (relatedStatus.equals("1")) {
                    bottomDialog.setContent(R.string.modify_curtains);
                    bottomDialog.setLearn();
                    bottomDialog.setSureBtnTxt(R.string.delete_curtains);
                } else if(blindType.equals("1")){
                    bottomDialog.setContent(R.string.modify_shalian);
                    bottomDialog.setLearnTxt(R.string.add_chuanglian);
                    bottomDialog.setSureBtnTxt(R.string.delete_shalian);
                }else {
                    bottomDialog.setContent(R.string.modify_chuanglian);
                    bottomDialog.setLearnTxt(R.string.add_shalian);
                    bottomDialog.setSureBtnTxt(R.string.delete_chuanglian);
                }
                if(deviceModel.equals("2") ||deviceModel.equals("5")){
                    bottomDialog.setLearn();
                }
                bottomDialog.setModifyName("修改设备名称");
                bottomDialog.setCancelable(false);
                // The window is set before `show()` so the sheet opens at the bottom of the screen
                // at full width.
                Window window = bottomDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(layoutParams);
                bottomDialog.show();
            }

            @Override
            public void onFunctionText() {

            }
        });
        // For example, model "2" shows the travel slider and its percent label. "5" and "6" hide
        // both of them and the voice toggle. Every other model hides the travel controls but keeps
        // the voice toggle.
        if(deviceModel.equals("5")||deviceModel.equals("6")){
            childVoiceCb.setVisibility(View.GONE);
            ll_light_control.setVisibility(View.GONE);
            tv_brightness.setVisibility(View.GONE);
        }else if(deviceModel.equals("2")){
            ll_light_control.setVisibility(View.VISIBLE);
            tv_brightness.setVisibility(View.VISIBLE);
        }else{
            ll_light_control.setVisibility(View.GONE);  
            tv_brightness.setVisibility(View.GONE);
        }
        childPosition.setText(addressName);
        aiNameAndState.setText(AddressNameUtil.getAiNameAndState(ziId));
        aiModelName.setText(devicesBean.getModelName());
        // `voiceFlag` must be non-null; only "1" checks the box.
        if (voiceFlag.equals("1")) {
            childVoiceCb.setChecked(true);
        } else {
            childVoiceCb.setChecked(false);
        }
        // The state line is shown straight away. Its text stays empty until a status reply or push
        // fills it.
        tv_state.setVisibility(View.VISIBLE);
        setPicState();
        // The label follows every progress change, including `setProgress` calls from status
        // replies. A command is sent only when a touch ends, so dragging from 100 to 40 sends one
        // `travelControl` with value 40.
        brightNessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i("Curtain5Fragment", "onProgressChanged()"+progress);
                tv_brightness.setText(progress+"%");
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("Curtain5Fragment", "onStopTrackingTouch()"+seekBar.getProgress());
                subsetControl("travelControl",  curtainId,  seekBar.getProgress());
            }
        });
    }

    /**
     * 跳转逻辑
     */
    private void gotoReAddCurtain() {
        // Re-adding the partner blind opens `CurtainAndWindowClickActivity` for models "1" and "3"
        // and `CurtainsStepOneActivity` for the rest.
        Intent intent;
       if (deviceModel.equals("1")||deviceModel.equals("3")) {
             intent = new Intent(getContext(),CurtainAndWindowClickActivity.class);
        } else {
             intent = new Intent(getContext(),CurtainsStepOneActivity.class);
        }
        //点击重新添加需要传递给详情的参数
        intent.putExtra("ziId",ziId);
        // `subtype` and `largeClass` are the inverse of `blindType`: "1" sends "0" and any other
        // value sends "1". The `relatedId` extra is this device's own id, not the `relatedId`
        // field.
        intent.putExtra("deviceType","009");
            if(blindType.equals("1")){
                intent.putExtra("subtype","0");
                intent.putExtra("largeClass","0");
            }else{
                intent.putExtra("subtype","1");
                intent.putExtra("largeClass","1");
            }
            intent.putExtra("addressId",addressId);
            intent.putExtra("deviceModel",deviceModel);
            intent.putExtra("isReAddCurtain", true);
            intent.putExtra("relatedId",curtainId);
            startActivity(intent);
    }


    /**
     * 设置界面数据
     */
    private void setPicState() {
        // A single blind with `relatedStatus` "-1" gets the single layout plus a prompt to add its
        // partner. Model "5" with "-1" skips the prompt and falls to the last branch. "1" shows
        // the paired layout, and the paired picture is set later by `setBlindState`.
        if(relatedStatus.equals("-1")&&!deviceModel.equals("5")){
            //单个帘，提示是否添加同一窗户的另一幅帘
            ll_show_one.setVisibility(View.VISIBLE);
            rl_show_all.setVisibility(View.GONE);
            // `isBaseZhiKong` builds use a picture chosen by `blindType`; other builds use one
            // generic open/close picture.
            if(AppIdUtil.isBaseZhiKong()){
                 if( blindType.equals("1")){
                     childPicture.setBackground( getResources().getDrawable(R.drawable.pic_gauze));
                 }else{
                     childPicture.setBackground( getResources().getDrawable(R.drawable.pic_curtain));
                 }
            }else{
                childPicture.setBackground( getResources().getDrawable(R.drawable.pic_curtain_open_close));
            }
            // Both choices set `relatedStatus` to "0", so later status replies take the
            // single-device branch. The change is not written back to the arguments or the bean,
            // so a fresh `initView` reads the original value again.
            final ConfirmNextDialog dialog = new ConfirmNextDialog(getContext(), new Callback() {
                @Override
                public void callback(int choice) {
                    switch (choice) {
                        case 0:    //不添加 
                            relatedStatus="0";
                            break;
                        case 1:  //重新添加    
                            relatedStatus="0";
                            gotoReAddCurtain();
                            break;
                    }
                }

            });
            // The prompt text is chosen from the title, not from `blindType`. Only a title that is
            // exactly "纱帘" gets the add-curtain wording.
            if(mTitleView.getHead().equals("纱帘")){
                dialog.setContent(R.string.is_add_chuanglian);
            }else{
                dialog.setContent(R.string.is_add_shalian);
            }
            dialog.setTopTxt(R.string.same_window);
            dialog.setCancleBtn(R.string.no_add);
            dialog.setSureBtn(R.string.rec_add);
            dialog.setCancelable(false);
            dialog.show(); 
        }else if(relatedStatus.equals("1")){
            //关联两个
            ll_show_one.setVisibility(View.GONE);
            rl_show_all.setVisibility(View.VISIBLE);
        }else{
            //单个帘
            ll_show_one.setVisibility(View.VISIBLE);
            rl_show_all.setVisibility(View.GONE);
            if(AppIdUtil.isBaseZhiKong()){
                if( blindType.equals("1")){
                    childPicture.setBackground( getResources().getDrawable(R.drawable.pic_gauze));
                }else{
                    childPicture.setBackground( getResources().getDrawable(R.drawable.pic_curtain));
                }
            }else{
                childPicture.setBackground( getResources().getDrawable(R.drawable.pic_curtain_open_close));
            }
        }  

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the rename, room or re-add screens refreshes
        // the open state and travel position.
        queryDeviceLastInfo(curtainId,"009");//请求状态
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in `onCreate`, so events stop reaching this fragment once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /*查询子设备最后数据*/
    private void queryDeviceLastInfo(String deviceId, String deviceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceType", deviceType);
        params.put("deviceModel",  devicesBean.getDeviceModel());
        params.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + result);
                DeviceStateEntity deviceStateEntity = JSON.parseObject(result, DeviceStateEntity.class);
                if (1 == deviceStateEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    message.obj = deviceStateEntity;
                    message.arg1 = R.string.position;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                    message.obj = deviceStateEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }


    /*删除该设备*/
    private void subsetDelete() {
        initLoadDialog();
            NetWorkUtil netWorkUtil = NetWorkUtil.instans();
            Map<String, Object> params = new HashMap<>();
            params.put("deviceId", curtainId);
            params.put("deviceModel", deviceModel);
            params.put("deviceType", "009");
            params.put("ziId", ziId);
            netWorkUtil.requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result); 
                    SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                    if (1 == entity.getFlag()) {
                        Message message = mHandler.obtainMessage(0x3F);
                        message.obj = entity;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = mHandler.obtainMessage(0xaa);
                        message.obj = entity.getMsg();
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFail(String error) {
                    Message message = mHandler.obtainMessage(0xaa);
                    message.obj = error;
                    mHandler.sendMessage(message);
                }
            });
     }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping a CheckBox toggles it by itself, so it is first put back to match
            // `voiceFlag`. The change happens only after the user confirms and the server accepts
            // it.
            case R.id.tv_child_voice://语音提示
                ShakeUtil.setShake(getContext());
                if (voiceFlag.equals("1")) {
                    childVoiceCb.setChecked(true);
                } else {
                    childVoiceCb.setChecked(false);
                }
                final ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int choice) {
                        switch (choice) {
                            case 1:
                                // The confirm button asks for the opposite of the current flag,
                                // e.g. "1" sends "0" to turn prompts off.
                                if (voiceFlag.equals("1")) {
                                    subseSetVoice("0");
                                } else {
                                    subseSetVoice("1");
                                }
                                break;
                        }
                    }
                });
                if (voiceFlag.equals("1")) {
                    confirmDialog.setContent(R.string.close_voice);
                } else {
                    confirmDialog.setContent(R.string.open_voice);
                }
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.sure);
                confirmDialog.setCancelable(false);
                confirmDialog.show();
                break;
            // Buttons in the single-device layout always act on this device's own id.
            case R.id.tv_first_control://打开
                ShakeUtil.setShake(getContext());
                subsetControl("open",  curtainId,  0);
                break;
            case R.id.tv_second_control://暂停
                ShakeUtil.setShake(getContext());
                subsetControl("stop",  curtainId,  0);
                break;                
            case R.id.tv_third_control://关闭   
                ShakeUtil.setShake(getContext());
                subsetControl("close",  curtainId,  0);
                break;
            // In the pair layout, the curtain buttons target this device when `blindType` is "0"
            // and the partner (`relatedId`) otherwise.
            case R.id.tv_first_control_chuanglian://打开 
                ShakeUtil.setShake(getContext());
                if( blindType.equals("0")){
                    subsetControl("open",  curtainId,  0);
                }else{
                    subsetControl("open",  relatedId,  0);
                }
                break;
            case R.id.tv_second_control_chuanglian://暂停  
                ShakeUtil.setShake(getContext());
                if( blindType.equals("0")){
                    subsetControl("stop",  curtainId,  0);
                }else{
                    subsetControl("stop",  relatedId,  0);
                }
                break;
            case R.id.tv_third_control_chuanglian://关闭 
                ShakeUtil.setShake(getContext());
                if( blindType.equals("0")){
                    subsetControl("close",  curtainId,  0);
                }else{
                    subsetControl("close",  relatedId,  0);
                }
                break;
            // The gauze buttons target this device when `blindType` is "1" and the partner
            // otherwise.
            case R.id.tv_first_control_shalian://打开        
                ShakeUtil.setShake(getContext());
                if( !blindType.equals("1")){
                    subsetControl("open",  relatedId,  0);
                }else{
                    subsetControl("open",  curtainId,  0);
                }
                break;
            case R.id.tv_second_control_shalian://暂停        
                ShakeUtil.setShake(getContext());
                if( !blindType.equals("1")){
                    subsetControl("stop",  relatedId,  0);
                }else{
                    subsetControl("stop",  curtainId,  0);
                }
                break;
            case R.id.tv_third_control_shalian://关闭  
                ShakeUtil.setShake(getContext());
                if( !blindType.equals("1")){
                    subsetControl("close",  relatedId,  0);
                }else{
                    subsetControl("close",  curtainId,  0);
                }
                break;
            // Model "4" sends one allOpen for this id. Other models send two separate open
            // requests, one for `curtainId` and one for `relatedId`, and their replies are handled
            // independently.
            case R.id.tv_first_control_all://打开   
                ShakeUtil.setShake(getContext());
                if(deviceModel.equals("4")){
                     subsetControl("allOpen",  curtainId,  0);
                }else{
                     subsetControl("open",  curtainId,  0);
                     subsetControl("open",  relatedId,  0);
                 }
                break;
            case R.id.tv_second_control_all://暂停   
                ShakeUtil.setShake(getContext());
                if(deviceModel.equals("4")){
                    subsetControl("allStop",  curtainId,  0);
                }else{
                    subsetControl("stop",  curtainId,  0); 
                    subsetControl("stop",  relatedId,  0);
                }
                break;
            case R.id.tv_third_control_all://关闭  
                ShakeUtil.setShake(getContext());
                if(deviceModel.equals("4")){
                    subsetControl("allClose",  curtainId,  0);
                }else{
                    subsetControl("close",  curtainId,  0);
                    subsetControl("close",  relatedId,  0);
                }
                break;
        }
    }
    
    
    /**
     * 控制窗帘
     * @param oper allOpen全开open: 开;stop: 暂停;close关闭;travelControl设置行程
     * @param subid 控制的设备id
     * @param value 设置行程的值（当oper值是travelControl时，需要使用）
     */
    private void subsetControl(String oper, String subid, int value) {
         // The body is "{}" except for `travelControl`, where the value goes in as a string; e.g.
         // 75 gives {"value":"75"}. For other commands `value` is ignored.
         AdditionEntity additionEntity = new AdditionEntity();
        String body = "{}";
        if(oper.equals("travelControl")){
              body="{\"value\":\""+String.valueOf(value)+"\"}";
        }
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", subid);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "009");
        params.put("ziId", ziId);
        params.put("oper", oper);
        params.put("waitReturn", "true"); 
        // A flag-1 reply posts nothing. The screen changes only when a later `AppControlEvent` or
        // status query reports the new state. Failures post 0xaa so the message is toasted.
        netWorkUtil.requestPostByAsyBody("subset/control?", params, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                if (1 != entity.getFlag()) {
                    Message message = mHandler.obtainMessage(0xaa);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(0xaa);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
     }

    //设置子设备语音提示 
    private void subseSetVoice(final String flag) {
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", curtainId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "009");
        params.put("ziId", ziId);
        params.put("voiceFlag",flag);
        netWorkUtil.requestPostByAsyBody("subset/setVoice?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subseSetVoice", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.SENDVOICE_BLINDMSG_SUCCESS);
                    message.obj = flag;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.SENDVOICE_BLINDMSG_FAIL);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }

            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(Constans.SENDVOICE_BLINDMSG_FAIL);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Keeps only a weak reference to the fragment, so messages still queued do not keep it
     * reachable. Each message is handed to `callBackUiThread` on the main thread.
     */
    private static class UIHandle extends Handler {
        WeakReference<Curtain5Fragment> weakReference;

        public UIHandle(Curtain5Fragment weakFragment) {
            weakReference = new WeakReference<>(weakFragment);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * UI操作
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.SHOW_LOCAL_CONTROL://本地控制
                // The push carries a text flag; "1" shows the local-control icon and anything else
                // hides it.
                if (msg.obj.toString().equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case 0x3F://删除该设备
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), R.string.Delete_successful);
                // Finishing waits 1000 ms, after the success toast has been shown. `getActivity()`
                // is checked because the fragment may have been detached by then.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 1000);
                break;
            case 0xaa: //toast显示后台返回的msg
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 0x47://修改设备名称成功
                 // `subsetModify` stored the new name in `devicesBean` before posting, so the
                 // title reads it from there.
                 mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 0x48://修改设备名称失败
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 0x53:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss(); 
                }
                getActivity().finish();
                break;
            case 0x54:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj); 
                break;
            case 0x4E://灯列表
                LightListEntity lightListEntity = (LightListEntity) msg.obj;
                break;
            case 0x4D://错误信息
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.CLOSE_THIS_ACTIVITY:
                getActivity().finish();
                break;
            case Constans.SENDVOICE_BLINDMSG_SUCCESS: //设置语音提示成功
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // `msg.obj` is the flag string sent by `subseSetVoice`. "0" records prompts as off
                // and unchecks the box; any other number records them as on.
                if (Integer.parseInt((String) msg.obj) == 0) {
                    voiceFlag = "0";
                    ToastUtil.show(getContext(),"关闭语音成功");
                    childVoiceCb.setChecked(false);
                } else {
                    voiceFlag = "1";
                     ToastUtil.show(getContext(),"开启语音成功");
                    childVoiceCb.setChecked(true);
                }
                break;
            case 0x50:
            case Constans.SENDVOICE_BLINDMSG_FAIL:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(),(String) msg.obj);
                break;
            case Constans.QUERY_DEVICE_LASTINFO_FAIL: //获取子设备最后数据失败
                // A failed query on a linked pair falls back to state "3"; a single device keeps
                // its current display.
                if (relatedStatus.equals("1")) {
                    setBlindState("3"); //窗帘打开,纱帘关闭
                }
                break;
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS: //获取子设备最后数据
                DeviceStateEntity mSubsetLastStatusEntity = (DeviceStateEntity) msg.obj;
                // For a pair, `openFlag` comes from this device's data. `openFlag1` comes from the
                // reply's related info, or else from the bean's related blind; if neither is
                // present it keeps its previous value. The combined state is then redrawn.
                if (relatedStatus.equals("1")) {
                    openFlag = mSubsetLastStatusEntity.getData().getOpenFlag();
                    if (mSubsetLastStatusEntity.getData().getRelatedLastInfo() != null) {
                        openFlag1 = mSubsetLastStatusEntity.getData().getRelatedLastInfo().getOpenFlag();
                    } else if ((devicesBean.getRelatedBlind() != null && devicesBean.getRelatedBlind().getOpenFlag() != null)) {
                        openFlag1 = devicesBean.getRelatedBlind().getOpenFlag();
                    }
                    setBlindDateChanged();
                } else {
                    // For a single device, an `openFlag` of "1" checks the picture and shows
                    // "opened" after the device name; any other value shows "closed".
                    if (mSubsetLastStatusEntity.getData().getOpenFlag().equals("1")) {
                            childPicture.setChecked(true);
                             tv_state.setText(deviceName+"已开启");
                    } else {
                            childPicture.setChecked(false);
                            tv_state.setText(deviceName+"已关闭");
                        
                    }
                }
                // An empty `travelControl` is shown as 100%. Otherwise the text is parsed as an
                // integer, e.g. "35" sets the slider to 35 and the label to "35%". The slider's
                // listener also rewrites the label, but no command is sent because no touch
                // occurred.
                if (mSubsetLastStatusEntity.getData().getTravelControl().isEmpty()) {
                      brightNessSb.setProgress(100);
                      tv_brightness.setText("100%");
                } else {
                      brightNessSb.setProgress(Integer.parseInt(mSubsetLastStatusEntity.getData().getTravelControl()));
                      tv_brightness.setText(mSubsetLastStatusEntity.getData().getTravelControl()+"%");
                   }

                break;
                case Constans.APP_CONTROL_SUCCESS://AppControl 接收
                        // `deviceIds` is a comma-separated list, e.g. "a,b" becomes ["a","b"].
                        // Only pushes whose type is "009" are handled.
                        NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                        String infrared = nettyEntity.getInfrared();
                        String cmdType = nettyEntity.getCmdType();
                        List<String> asList = Arrays.asList(nettyEntity.getDeviceIds().split(","));
                        if (nettyEntity.getDeviceType() != null && nettyEntity.getDeviceType().equals("009")) {
                            // For a pair, each flag is updated only if its id appears in the push,
                            // and only for an `openFlag` of "0" or "1". The combined state is
                            // redrawn even when neither id was listed.
                            if(relatedStatus.equals("1")){
                                relatedId=devicesBean.getRelatedId();
                                if (asList.contains(curtainId)) {
                                            if (nettyEntity.getOpenFlag().equals("1"))
                                             { openFlag="1";} else if (nettyEntity.getOpenFlag().equals("0")) {openFlag=  "0";  }
                                }
                                if (asList.contains( relatedId )) {
                                        if (nettyEntity.getOpenFlag().equals("1"))
                                            { openFlag1="1";} else if (nettyEntity.getOpenFlag().equals("0")) { openFlag1=  "0";  }
                                 }
                                setBlindDateChanged();
                            }else{
                                // For a single device the push must list this id; `openFlag`
                                // values other than "0" or "1" leave the picture and text
                                // unchanged.
                                if (asList.contains(curtainId)) {
                                        if (nettyEntity.getOpenFlag().equals("1")) {
                                            childPicture.setChecked(true);
                                             tv_state.setText(deviceName+"已开启");
                                        } else if (nettyEntity.getOpenFlag().equals("0")) {
                                             tv_state.setText(deviceName+"已关闭");
                                            childPicture.setChecked(false);
                                        }   
                                  }
                            }
                               // The travel position is applied only when the push lists this
                               // device's id. An empty value is shown as fully open at 100%.
                               if (asList.contains(curtainId)) {
                               if(nettyEntity.getTravelControl().isEmpty()){
                                        brightNessSb.setProgress(100);
                                        tv_brightness.setText("100%");
                                  }else{
                                        brightNessSb.setProgress(Integer.parseInt(nettyEntity.getTravelControl()));  
                                        tv_brightness.setText(nettyEntity.getTravelControl()+"%");
                                    }
                               }
                        }

                break;

            case 0xA9:
                   // Dismisses the loading dialog, then takes the new room id and name from the
                   // entity in `msg.obj`.
                   BlindTestEntity blindTestEntity = (BlindTestEntity) msg.obj;
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                 }
                addressId = blindTestEntity.getObj().getAddressId();
                childPosition.setText(blindTestEntity.getObj().getAddressName());
                break;
        }
    }

    /*修改子设备名称*/
    private void subsetModify( final String modifyName) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", curtainId); 
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "009");
        params.put("ziId",ziId);
        if (!TextUtils.isEmpty(modifyName)) {
            params.put("name", modifyName);
        }
        netWorkUtil.requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == entity.getFlag()) {
                    devicesBean.setDeviceName(modifyName);
                    Message message = mHandler.obtainMessage(0x47);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(0x48);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(0x48);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    //两个窗帘更新界面布局
    private void setBlindDateChanged() {
        if( blindType.equals("0")){
            //本设备为窗帘，openFlag1为关联的纱帘
            if (openFlag.equals("1")) {
                if (openFlag1.equals("1")) {
                    setBlindState("1");
                } else {
                    setBlindState("3");
                }
            } else {
                if (openFlag1.equals("1")) {
                    setBlindState("4");
                } else {
                    setBlindState("2");
                }
            }
        }else{
            //本设备为纱帘，openFlag1为关联的窗帘
            if (openFlag.equals("1")) {
                if (openFlag1.equals("1")) {
                    setBlindState("1");
                } else {
                    setBlindState("4");
                }
            } else {
                if (openFlag1.equals("1")) {
                    setBlindState("3");
                } else {
                    setBlindState("2");
                }
            }
        }

    }



    /**
     * 当前状态处理
     */
    private void setBlindState(String state) {
        this.blindState = state;
        if (AppIdUtil.isBaseZhiKong()) {
            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtain));
                switch (blindState) {
                case "1":
                    this.tv_state.setText("窗帘纱帘已开启"); 
                    break;
                case "2":
                    this.tv_state.setText("窗帘纱帘已关闭");
                    break;
                case "3":
                    this.tv_state.setText("窗帘开启纱帘关闭");
                    break;
                case "4":
                    this.tv_state.setText("窗帘关闭纱帘开启");
                    break;
                    default:
                    this.tv_state.setText("");
                    break;
            }
        } else {
            switch (blindState) {
                case "1":
                    this.tv_state.setText("窗帘纱帘已开启");
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtain));
                    break;
                case "2":
                    this.tv_state.setText("窗帘纱帘已关闭");
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtain_close));
                    break;
                case "3":
                    this.tv_state.setText("窗帘开启纱帘关闭");
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtain));
                    break;
                case "4":
                    this.tv_state.setText("窗帘关闭纱帘开启");
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtain));
                    break;
                default:
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtain));
                    this.tv_state.setText("");
                    break;
            }
        }
    }
      //显示加载弹窗
    private void initLoadDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        } else { 
            mLoadingDialog = new LoadingDialog(getContext());
            mLoadingDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1009:
                if (data != null) {
                    if (data.getExtras().get("devicePosition") != null) {
                        childPosition.setText(data.getExtras().get("devicePosition").toString());
                        addressId = data.getExtras().get("addressId").toString(); 
                    }
                }
                break;
        }

    }
}
