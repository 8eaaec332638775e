/*
 * Shows one learned curtain device (deviceType "009"), sends its open, stop and close codes, and
 * keeps its picture in step with status from the server and from pushed events. The host builds it
 * through getInstance with a DevicesBean plus fragment arguments; initView copies the bean into
 * fields and setPicState picks a single-blind layout or a paired layout from relatedStatus. Button
 * presses go out through ExecSendUtil, through NettyManager when Constans.isLocalControl is set,
 * or through studyAndControllBlind. Network callbacks and EventBus events do not touch views
 * themselves: they post Messages to UIHandle, and callBackUiThread applies them on the main
 * thread. In the paired layout the flags openFlag and openFlag1 are shared by the status query,
 * the push handler and setBlindDateChanged, which folds them into one of four combined pictures.
 */
package com.mivoria.z1.version4.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.LightListEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.VoiceControllEntity;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entitya2.BlindTestEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.curtain.CurtainModifyActivity;
import com.mivoria.z1.new433.curtain.CurtainsReAddOneActivity;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.version5.ExecSendUtil;
import com.mivoria.z1.view.PositionPopupWindow;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CurtainFragment extends BaseFragment implements View.OnClickListener{
    private TitleView mTitleView;
    private View fragView;
    private CheckBox childVoiceCb;
    private CheckBox childPicture;
    private TextView chuangControlOne, chuangControlTwo, chuangControlThree;
    private TextView shaControlOne, shaControlTwo, shaControlThree;
    private TextView allControlOne, allControlTwo, allControlThree;
    private TextView firstControl;
    private TextView secondControl;
    private TextView thirdControl;
    private ImageView firstControlIv;
    private ImageView thirdControlIv;
    private FrameLayout secondControlFl;
    private ImageView localControlIv;

    /**
     * Decides the layout: "1" shows the paired layout, "-1" shows a one-time prompt about adding
     * the matching blind and is then set to "0", and any other value shows the single layout. It
     * is read from the "relatedStatus" argument when present, otherwise from the bean.
     */
    private String relatedStatus;
    private String curtainId;
    /**
     * This device's own codes, taken from the bean. They are sent as they are, or wrapped by
     * ToolsUtil.completeAiInfo(code, "02") on the local-control path.
     */
    private String openCode,closeCode,stopCode;
    /**
     * Codes of the related blind, filled only by setPicState when relatedStatus is "1"; in every
     * other state they stay null.
     */
    private String openCodeX,closeCodeX,stopCodeX;
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * ziId goes with every server request and every ExecSendUtil send. addressId is replaced after
     * a modify result so that pushed events are matched against the current address.
     */
    private  String ziId,addressId,deviceIp = "",voiceFlag,blindType,relatedId;
    private String addressName;
    private TextView childPosition;
    /**
     * openFlag holds this device's open state and openFlag1 the related device's, "1" meaning open
     * in setBlindDateChanged. Both start at "1", so a status reply without related info leaves the
     * related blind shown as open.
     */
    private String openFlag = "1", openFlag1 = "1";
    private LinearLayout ll_show_one;
    private RelativeLayout rl_show_all;
    /**
     * Last combined state ("1" to "4") written by setBlindState.
     */
    private String blindState;
    /**
     * A new dialog is created and shown by initLoadDialog before each write request; the handler
     * cases for those requests dismiss it.
     */
    private LoadingDialog mLoadingDialog;
    private UIHandle mHandler;
    /**
     * Created in onCreate on the main thread, so the no-argument Handler constructor binds it to
     * the main looper. Messages sent from network callbacks are therefore handled on the main
     * thread. The fragment is held only weakly, so queued messages do not keep it reachable.
     */
    private static class UIHandle extends Handler {
        WeakReference<CurtainFragment> weakReference;

        public UIHandle(CurtainFragment fragment) {
            this.weakReference = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            this.weakReference.get().callBackUiThread(msg);
        }
    }
    /**
     * greenrobot EventBus calls onEventMainThread methods on the main thread and picks the
     * overload by event type. Only the tag "Curtai4Activity" closes the host activity; every other
     * tag is only logged.
     */
    public void onEventMainThread(EventBusEntity eventBusEntity){
        String tag = eventBusEntity.getMsg();
        Log.e("nettyUtil", tag);
        if (tag.equals("Curtai4Activity")) {
            getActivity().finish();
        }
    }

    /**
     * Forwards the local-control message through the handler as SHOW_LOCAL_CONTROL, where "1"
     * shows localControlIv and any other value hides it.
     */
    public void onEventMainThread(LocalControlEvent localControlEvent){
        String localControl = localControlEvent.getMsg();
        Log.e("nettyUtil", localControl);
        Message message = new Message();
        message.what = Constans.SHOW_LOCAL_CONTROL;
        message.obj = localControl;
        mHandler.sendMessage(message);
    }

    /**
     * The pushed JSON is passed along as a string and parsed into a NettyEntity in the
     * APP_CONTROL_SUCCESS case.
     */
    public void onEventMainThread(AppControlEvent appControlEvent){
        String tag = appControlEvent.getMsg();
        Log.e("nettyUtil", tag);
        Message message = new Message();
        message.what = Constans.APP_CONTROL_SUCCESS;
        message.obj = tag;
        mHandler.sendMessage(message);
    }

    /**
     * The bean is kept only in a field. The caller must also set arguments, because initView reads
     * getArguments() and does not guard against null.
     */
    public static CurtainFragment getInstance(DeviceEntityV4.DataBean.DevicesBean bean) {
        CurtainFragment curtainFragment = new CurtainFragment();
        curtainFragment.devicesBean = bean;
        return curtainFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy, so events reach this fragment from creation until it
        // is destroyed.
        EventBus.getDefault().register(this);
        // 2.处理主线程
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout with no parent; the fragment manager attaches the returned view to
        // the container.
        fragView =  View.inflate(getActivity(), R.layout.activity_curtain4, null);
        initView(fragView);
        return fragView;
    }

    private void initView(View view) {
        // Every click handler and handler case reads these fields, so initView has to finish
        // before any of them runs.
        ziId = devicesBean.getZiId();
        curtainId = devicesBean.getId();
        openCode = devicesBean.getOpenCode();
        stopCode = devicesBean.getStopCode();
        closeCode = devicesBean.getCloseCode();
        addressId = devicesBean.getAddressId();
        addressName = AddressNameUtil.getAddressName(addressId);
        voiceFlag = devicesBean.getVoiceFlag();
        blindType = devicesBean.getBlindType();
        // An argument value takes precedence over the bean's relatedStatus.
        if( getArguments().get("relatedStatus") != null){
            relatedStatus = getArguments().get("relatedStatus").toString();
        } else{
            relatedStatus = devicesBean.getRelatedStatus();
        }

        childPosition = view.findViewById(R.id.tv_child_position);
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



        // All control views share onClick, which tells them apart by view id.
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

        mTitleView = view.findViewById(R.id.title_light4);
        mTitleView.setHead(R.string.curtains);
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();
        // Back closes the host; the function icon opens a bottom menu whose labels depend on
        // relatedStatus and blindType.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                getActivity().finish();
            }

            @Override
            public void onFunction() {
                DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int position) {
                        // Menu positions: 1 delete after confirmation, 2 open the modify page, 3
                        // open the voice page, 4 start the re-add flow.
                        switch (position) {
                            case 1:
                                //删除
                                ConfirmDialog mConfirmDialog = new ConfirmDialog(getContext(), new Callback() {
                                    @Override
                                    public void callback(int position) {
                                        if(position == 1){
                                            delBlindEntity(curtainId);
                                        }
                                    }
                                });
                                mConfirmDialog.setContent(R.string.sure_delete_device);
                                mConfirmDialog.setCancleBtn(R.string.cancel);
                                mConfirmDialog.setSureBtn(R.string.sure);
                                mConfirmDialog.setCancelable(false);
                                mConfirmDialog.show();
                                break;
                            case 2:
                                //修改
                                Intent modifyIntent = new Intent(getContext(),CurtainModifyActivity.class);
                                modifyIntent.putExtra("blindType", blindType);
                                modifyIntent.putExtra("curtainId", curtainId);
                                modifyIntent.putExtra("deviceAddress", addressId);
                                startActivityForResult(modifyIntent, 250);
                                break;
                            case 3:
                                // Opens the voice page with tag "009" and the current blindType
                                // and relatedStatus.
                                Intent videoIntentEdit = new Intent(getContext(), VoiceDeclareActivity.class);
                                videoIntentEdit.putExtra("tag", "009");
                                videoIntentEdit.putExtra("blindType", blindType);
                                videoIntentEdit.putExtra("relatedStatus", relatedStatus);
                                startActivity(videoIntentEdit);
                                break;
                            case 4:
                                // 去关联
                                gotoReAddCurtain();
                                break;
                        }
                    }
                });
                // A paired device gets the curtains labels and setLearn(). A single device with
                // blindType "1" gets the shalian labels and an add_chuanglian entry; any other
                // blindType gets the chuanglian labels and an add_shalian entry.
                if(relatedStatus.equals("1")){
                    dialog.setContent(R.string.modify_curtains);
                    dialog.setLearn();
                    dialog.setSureBtnTxt(R.string.delete_curtains);
                }else {
                    if(blindType.equals("1")){
                        dialog.setContent(R.string.modify_shalian);
                        dialog.setLearnTxt(R.string.add_chuanglian);
                        dialog.setSureBtnTxt(R.string.delete_shalian);
                    } else {
                        dialog.setContent(R.string.modify_chuanglian);
                        dialog.setLearnTxt(R.string.add_shalian);
                        dialog.setSureBtnTxt(R.string.delete_chuanglian);
                    }
                }
                dialog.setCancelable(false);
                // Puts the menu at the bottom of the screen at full width.
                Window window = dialog.getWindow();
                //设置窗口重力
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


        childPosition.setText(addressName);
        // Only voiceFlag "1" checks the box; any other value leaves it unchecked.
        if(voiceFlag.equals("1")){
            childVoiceCb.setChecked(true);
        } else {
            childVoiceCb.setChecked(false);
        }

        // Must run after the view lookups and title setup above, because it writes the title
        // header and the picture background.
        setPicState();
    }

    /**
     * Starts the re-add flow, passing this device as relatedId with its own codes. blindType "1"
     * sends largeClass "0"; any other value sends "1".
     */
    private void gotoReAddCurtain(){
        Intent mIntent = new Intent(getContext(), CurtainsReAddOneActivity.class);
        mIntent.putExtra("ziId", ziId);
        mIntent.putExtra("deviceType", "009");
        if(blindType.equals("1")){
            mIntent.putExtra("largeClass", "0");
        } else {
            mIntent.putExtra("largeClass", "1");
        }
        mIntent.putExtra("isFirst", "0");
        // The later "addressId" extra replaces this "0", because an Intent keeps one value per
        // key, so the started page receives addressId.
        mIntent.putExtra("addressId", "0");
        mIntent.putExtra("deviceAddress", addressId);
        mIntent.putExtra("addressId", addressId);
        mIntent.putExtra("relatedId", curtainId);
        mIntent.putExtra("openCode", openCode);
        mIntent.putExtra("closeCode", closeCode);
        mIntent.putExtra("stopCode", stopCode);
        startActivity(mIntent);
    }

    /**
     * Three cases: "-1" sets title and picture by blindType and shows the add prompt, "1" loads
     * the related codes and shows the paired layout, and anything else shows the single layout
     * with title and picture by blindType.
     */
    private void setPicState(){

        if (relatedStatus.equals("-1")) {
            if(blindType.equals("1")){
                mTitleView.setHead(R.string.curtain_sha);
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_shalian_open_close));
            } else {
                mTitleView.setHead(R.string.curtains);
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtain_open_close));
            }

            // Positions 0 and 1 both set relatedStatus to "0", so the prompt does not come back
            // for this fragment instance; position 1 also starts the re-add flow. Any other
            // position leaves relatedStatus at "-1".
            ConfirmNextDialog mConfirmNextDialog = new ConfirmNextDialog(getContext(), new Callback() {
                @Override
                public void callback(int position) {
                    switch (position){
                        case 0:
                            relatedStatus = "0";
                            break;
                        case 1:
                            relatedStatus = "0";
                            gotoReAddCurtain();
                            break;
                    }
                }
            });
            // Compares the header, set just above from blindType, with a fixed literal to choose
            // which add prompt text to show.
            if(mTitleView.getHead().equals("纱帘")){
                mConfirmNextDialog.setContent(R.string.is_add_chuanglian);
            } else {
                mConfirmNextDialog.setContent(R.string.is_add_shalian);
            }
            mConfirmNextDialog.setTopTxt(R.string.same_window);
            mConfirmNextDialog.setCancleBtn(R.string.no_add);
            mConfirmNextDialog.setSureBtn(R.string.rec_add);
            mConfirmNextDialog.setCancelable(false);
            mConfirmNextDialog.show();

        }else if(relatedStatus.equals("1")){
            // 关联窗帘界面
            mTitleView.setHead(R.string.curtains);
            // getRelatedBlind() must be non-null whenever relatedStatus is "1", since its codes
            // are read without a check.
            openCodeX = devicesBean.getRelatedBlind().getOpenCode();
            stopCodeX = devicesBean.getRelatedBlind().getStopCode();
            closeCodeX = devicesBean.getRelatedBlind().getCloseCode();
            ll_show_one.setVisibility(View.GONE);
            rl_show_all.setVisibility(View.VISIBLE);

        }else {
            ll_show_one.setVisibility(View.VISIBLE);
            rl_show_all.setVisibility(View.GONE);
            if(blindType.equals("1")){
                mTitleView.setHead(R.string.curtain_sha);
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_shalian_open_close));
            } else {
                mTitleView.setHead(R.string.curtains);
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtain_open_close));
            }
        }
    }

    /**
     * The status is queried on every resume, so the picture is refreshed after returning from the
     * modify, voice or re-add pages.
     */
    @Override
    public void onResume() {
        super.onResume();
        queryDeviceLastInfo(curtainId,"009");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Maps the picked position to an address id: "13" becomes "0" and any other number n becomes
     * n+1, so "4" becomes "5". The result goes to updateBlindEntityName; Integer.valueOf throws on
     * a non-numeric value. Tag "1" makes no request.
     */
    private void showPositionBottom(String id ,String tag,String currentName){
        final View parent = LayoutInflater.from(getContext()).inflate(R.layout.activity_curtains, null);
        PositionPopupWindow mPositionPopupWindow = new PositionPopupWindow(getContext(), currentName, new PositionPopupWindow.OnCompleteListener() {

            public void onComplete(String one, List<String> two) {
                Log.i("showPositionBottom", "SwitcherActivity onComplete()" + one + two.toString());
                switch (tag){

                    case "0"://窗帘
                        if(one.equals("13")){
                            updateBlindEntityName("0", id);
                        } else {
                            updateBlindEntityName(String.valueOf(Integer.valueOf(one) + 1) ,id);
                        }
                        break;
                    case "1"://纱帘
                        break;
                }

            }
        });
        mPositionPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // A CheckBox toggles itself when clicked, so the check state is first set back from
            // voiceFlag. It changes only after the server confirms, in SENDVOICE_BLINDMSG_SUCCESS.
            // On confirmation the opposite flag is requested: voiceFlag "1" sends 0, anything else
            // sends 1.
            case R.id.tv_child_voice:
                ShakeUtil.setShake(getContext());
                if(voiceFlag.equals("1")){
                    childVoiceCb.setChecked(true);
                }else{
                    childVoiceCb.setChecked(false);
                }
                ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int position) {
                        if (position == 1) {
                            if (voiceFlag.equals("1")) {
                                allowVoiceControll(0,"id");
                            } else {
                                allowVoiceControll(1,"id");
                            }
                        }
                    }
                });
                if(!voiceFlag.equals("1")) {
                    dialog.setContent(R.string.open_voice);
                }else {
                    dialog.setContent(R.string.close_voice);
                }
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();

                break;
            case R.id.tv_first_control:
                ShakeUtil.setShake(getContext());
                // With control keys, buttons 1, 2 and 3 send the first cmd of keys 0, 1 and 2, so
                // the third button needs at least three keys. Without keys, the learned own code
                // is sent.
                if(devicesBean.getControlKeys().size() != 0 ){
                    ExecSendUtil.getInstance();
                    ExecSendUtil.execSend(getContext(),devicesBean.getControlKeys().get(0).getCmds().get(0),ziId);
                } else {
                    // Local control sends the wrapped code through NettyManager; otherwise
                    // studyAndControllBlind sends the plain code through the hub.
                    if(Constans.isLocalControl){
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(openCode, "02"));
                    }else{
                        studyAndControllBlind(openCode);
                    }
                }
                break;
            case R.id.tv_second_control:
                ShakeUtil.setShake(getContext());
                if(devicesBean.getControlKeys().size() != 0 ){
                    ExecSendUtil.getInstance();
                    ExecSendUtil.execSend(getContext(),devicesBean.getControlKeys().get(1).getCmds().get(0),ziId);
                } else {
                    if(Constans.isLocalControl){
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(stopCode, "02"));
                    }else{
                        studyAndControllBlind(stopCode);
                    }
                }
                break;
            case R.id.tv_third_control:
                ShakeUtil.setShake(getContext());
                if(devicesBean.getControlKeys().size() != 0 ){
                    ExecSendUtil.getInstance();
                    ExecSendUtil.execSend(getContext(),devicesBean.getControlKeys().get(2).getCmds().get(0),ziId);
                } else {
                    if(Constans.isLocalControl){
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(closeCode, "02"));
                    }else{
                        studyAndControllBlind(closeCode);
                    }
                }
                break;
            // The chuanglian buttons pass type "1". With blindType "1" setControlType sends the
            // related X code; with any other blindType it sends this device's own code.
            case R.id.tv_first_control_chuanglian:
                setControlType("1",ToolsUtil.completeAiInfo(openCodeX, "02"),openCodeX,ToolsUtil.completeAiInfo(openCode, "02"),openCode);
                break;
            case R.id.tv_second_control_chuanglian:
                setControlType("1",ToolsUtil.completeAiInfo(stopCodeX, "02"),stopCodeX,ToolsUtil.completeAiInfo(stopCode, "02"),stopCode);
                break;
            case R.id.tv_third_control_chuanglian:
                setControlType("1",ToolsUtil.completeAiInfo(closeCodeX, "02"),closeCodeX,ToolsUtil.completeAiInfo(closeCode, "02"),closeCode);
                break;
            // The shalian buttons pass type "0". For example, with blindType "0", shalian open
            // sends openCodeX.
            case R.id.tv_first_control_shalian:
                setControlType("0",ToolsUtil.completeAiInfo(openCodeX, "02"),openCodeX,ToolsUtil.completeAiInfo(openCode, "02"),openCode);
                break;
            case R.id.tv_second_control_shalian:
                setControlType("0",ToolsUtil.completeAiInfo(stopCodeX, "02"),stopCodeX,ToolsUtil.completeAiInfo(stopCode, "02"),stopCode);
                break;
            case R.id.tv_third_control_shalian:
                setControlType("0",ToolsUtil.completeAiInfo(closeCodeX, "02"),closeCodeX,ToolsUtil.completeAiInfo(closeCode, "02"),closeCode);
                break;
            // The all buttons call setControlType with "1" and then "0". Each call sends one code,
            // so for blindType "0" or "1" both the own code and the related code go out, own first
            // when blindType is "0".
            case R.id.tv_first_control_all:
                setControlType("1",ToolsUtil.completeAiInfo(openCodeX, "02"),openCodeX,ToolsUtil.completeAiInfo(openCode, "02"),openCode);
                setControlType("0",ToolsUtil.completeAiInfo(openCodeX, "02"),openCodeX,ToolsUtil.completeAiInfo(openCode, "02"),openCode);
                break;
            case R.id.tv_second_control_all:
                setControlType("1",ToolsUtil.completeAiInfo(stopCodeX, "02"),stopCodeX,ToolsUtil.completeAiInfo(stopCode, "02"),stopCode);
                setControlType("0",ToolsUtil.completeAiInfo(stopCodeX, "02"),stopCodeX,ToolsUtil.completeAiInfo(stopCode, "02"),stopCode);
                break;
            case R.id.tv_third_control_all:
                setControlType("1",ToolsUtil.completeAiInfo(closeCodeX, "02"),closeCodeX,ToolsUtil.completeAiInfo(closeCode, "02"),closeCode);
                setControlType("0",ToolsUtil.completeAiInfo(closeCodeX, "02"),closeCodeX,ToolsUtil.completeAiInfo(closeCode, "02"),closeCode);
                break;
        }
    }

    /**
     * Chooses the code by comparing blindType with type: a match sends the related X codes
     * (studyUp or local), otherwise this device's codes (studyDown or localDown). When
     * AppIdUtil.isBaseZhiKong() is true the plain code goes through ExecSendUtil with no
     * vibration. Otherwise, local control vibrates and sends the wrapped code through
     * NettyManager, and remote control goes through studyAndControllBlind.
     */
    private void setControlType(String type,String local,String studyUp,String localDown,String studyDown){
        if(AppIdUtil.isBaseZhiKong()){
            if (blindType.equals(type)) {
                ExecSendUtil.getInstance();
                ExecSendUtil.execSend(getContext(),studyUp,ziId);
            } else {
                ExecSendUtil.getInstance();
                ExecSendUtil.execSend(getContext(),studyDown,ziId);
            }

        }else {
            if (blindType.equals(type)) {
                if (Constans.isLocalControl) {
                    ShakeUtil.setShake(getContext());
                    NettyManager.sendBleMsg2Server(local);
                } else {
                    studyAndControllBlind(studyUp);
                }
            } else {
                if (Constans.isLocalControl) {
                    ShakeUtil.setShake(getContext());
                    NettyManager.sendBleMsg2Server(localDown);
                } else {
                    studyAndControllBlind(studyDown);
                }
            }
        }

    }

    /**
     * Applies every network and event outcome on the main thread. msg.what selects the case, and
     * the type of msg.obj depends on it: a String message text, a parsed response entity, or the
     * raw pushed JSON.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.SELECTBLIND_BYZI_FAIL:
                ToastUtil.show(getContext(),(String)msg.obj);
                break;
            // 84 is posted by allowVoiceControll and delBlindEntity when the server flag is not 1
            // or the request fails; it dismisses the loading dialog and shows the message.
            case 84:
                if (mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                ToastUtil.show(getContext(),(String)msg.obj);
                break;
            case Constans.SENDPID_STUDYBLIND_FAIL:
                ToastUtil.show(getContext(),(String)msg.obj);
                break;
            case Constans.UPDATE_BLINDENTITY_NAME_FAIL:
                if (mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                ToastUtil.show(getContext(),(String)msg.obj);
                break;
            // Takes addressId and the address name from the modify response, so later pushes are
            // matched against the new address.
            case Constans.UPDATE_BLINDENTITY_NAME_SUCCESS:
                if (mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                BlindTestEntity blindTestEntity = (BlindTestEntity)msg.obj;
                addressId = blindTestEntity.getObj().getAddressId();
                childPosition.setText(blindTestEntity.getObj().getAddressName());
                break;
            case Constans.SELECTBLIND_BYZI_SUCCESS:
                LightListEntity mLightListEntity = (LightListEntity)msg.obj;

                break;
            // A successful delete closes the host activity after dismissing the loading dialog.
            case Constans.DELBLIND_ENTITY_SUCCESS:
                if (mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                getActivity().finish();
                break;
            case Constans.CLOSE_THIS_ACTIVITY:
                getActivity().finish();
                break;

            // The voiceFlag in the response becomes the new state, and the toast and check box
            // follow it.
            case Constans.SENDVOICE_BLINDMSG_SUCCESS:
                if (mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                VoiceControllEntity voiceControllEntity = (VoiceControllEntity)msg.obj;
                voiceFlag = voiceControllEntity.getObj().getVoiceFlag();
                if(voiceFlag.equals("1")){
                    ToastUtil.show(getContext(),R.string.open_voice_success);
                    childVoiceCb.setChecked(true);
                }else{
                    ToastUtil.show(getContext(),R.string.close_voice_success);
                    childVoiceCb.setChecked(false);
                }
                break;
            case Constans.SHOW_LOCAL_CONTROL:
                String localType = (String) msg.obj;
                if (localType.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            // Paired mode: openFlag comes from the reply, and openFlag1 from the related info or
            // "1" when that is absent, then both are combined into one picture. Single mode: the
            // picture's checked state follows openFlag "1".
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS:
                DeviceStateEntity mDeviceStateEntity = (DeviceStateEntity)msg.obj;
                if (relatedStatus.equals("1")) {
                    openFlag = mDeviceStateEntity.getData().getOpenFlag();
                    if(mDeviceStateEntity.getData().getRelatedLastInfo() != null){
                        openFlag1 = mDeviceStateEntity.getData().getRelatedLastInfo().getOpenFlag();
                    } else {
                        openFlag1 = "1";
                    }
                    setBlindDateChanged();
                } else {
                    if (mDeviceStateEntity.getData().getOpenFlag().equals("1")) {
                        childPicture.setChecked(true);
                    } else {
                        childPicture.setChecked(false);
                    }
                }

                break;

            // In paired mode a failed query shows combined state "3"; in single mode the picture
            // is left unchanged.
            case Constans.QUERY_DEVICE_LASTINFO_FAIL:
                if(relatedStatus.equals("1")){
                setBlindState("3");
                }

                break;

            // Pushes count only when deviceType is "009" and addressId equals the current
            // addressId. deviceIds is a comma list, so "12,34" becomes ["12", "34"] for the
            // curtainId check below.
            case Constans.APP_CONTROL_SUCCESS:
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                String infrared = nettyEntity.getInfrared();
                String cmdType = nettyEntity.getCmdType();
                List<String> list = Arrays.asList(nettyEntity.getDeviceIds().split(","));
                if (nettyEntity.getDeviceType() != null && nettyEntity.getDeviceType().equals("009")) {
                    if (nettyEntity.getAddressId().equals(addressId)) {
                        if(relatedStatus.equals("1")){
                            //关联
                            if (cmdType.equals("voiceControll")) {
                                if (nettyEntity.getDetailType().equals("0")) {
                                    if (nettyEntity.getOpenFlag().equals("1")) {
                                        openFlag = "1";
                                    } else if (nettyEntity.getOpenFlag().equals("0")) {
                                        openFlag = "0";
                                    }
                                }else {
                                    if (nettyEntity.getOpenFlag().equals("1")) {
                                        openFlag1 = "1";
                                    } else if (nettyEntity.getOpenFlag().equals("0")) {
                                        openFlag1 = "0";
                                    }
                                }
                                setBlindDateChanged();
                            } else {
                                // Matches the pushed infrared code against openCode, closeCode,
                                // openCodeX and closeCodeX in that order, and the first match sets
                                // one flag. A match is equality ignoring case, or the lowercase
                                // code containing the lowercase infrared, so a pushed code "ab"
                                // matches a stored code "xABy". The blindType "1" and "0" branches
                                // test the same way. Any other blindType changes no flag, but the
                                // picture is still redrawn.
                                if (cmdType.equals("appControll")) {
                                    if(blindType.equals("1")){
                                        //纱帘
                                        if (infrared.equalsIgnoreCase(openCode) || openCode.toLowerCase().contains(infrared.toLowerCase())) {
                                            openFlag = "1";
                                        } else if (infrared.equalsIgnoreCase(closeCode) || closeCode.toLowerCase().contains(infrared.toLowerCase())) {
                                            openFlag = "0";
                                        } else if (infrared.equalsIgnoreCase(openCodeX) || openCodeX.toLowerCase().contains(infrared.toLowerCase())){
                                            openFlag1 = "1";
                                        }else if(infrared.equalsIgnoreCase(closeCodeX) || closeCodeX.toLowerCase().contains(infrared.toLowerCase())){
                                            openFlag1 = "0";
                                        }
                                    }else if(blindType.equals("0")){
                                        //窗帘
                                        if (infrared.equalsIgnoreCase(openCode) || openCode.toLowerCase().contains(infrared.toLowerCase())) {
                                            openFlag = "1";
                                        } else if (infrared.equalsIgnoreCase(closeCode) || closeCode.toLowerCase().contains(infrared.toLowerCase())) {
                                            openFlag = "0";
                                        }else if (infrared.equalsIgnoreCase(openCodeX) || openCodeX.toLowerCase().contains(infrared.toLowerCase())){
                                            openFlag1 = "1";
                                        }else if(infrared.equalsIgnoreCase(closeCodeX) || closeCodeX.toLowerCase().contains(infrared.toLowerCase())){
                                            openFlag1 = "0";
                                        }
                                    }
                                    setBlindDateChanged();
                                }
                            }
                        }else {
                            //非关联
                            if (list.contains(curtainId)) {
                                if (nettyEntity.getOpenFlag().equals("1")) {
                                    childPicture.setChecked(true);
                                } else if (nettyEntity.getOpenFlag().equals("0")) {
                                    childPicture.setChecked(false);
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Folds the two flags into a state, swapping 3 and 4 by blindType. With blindType "0": flags
     * (1,1) give "1", (1,0) "3", (0,1) "4", (0,0) "2". With any other blindType: (1,0) gives "4"
     * and (0,1) gives "3". Any flag other than "1" counts as closed.
     */
    private void setBlindDateChanged(){
        if(blindType.equals("0")){
            if(openFlag.equals("1")){
                if(openFlag1.equals("1")){
                    setBlindState("1");
                } else {
                    setBlindState("3");
                }
            } else {
                if(openFlag1.equals("1")){
                    setBlindState("4");
                } else {
                    setBlindState("2");
                }
            }
        } else {
            if(openFlag.equals("1")){
                if(openFlag1.equals("1")){
                    setBlindState("1");
                } else {
                    setBlindState("4");
                }
            } else {
                if (openFlag1.equals("1")){
                    setBlindState("3");
                } else {
                    setBlindState("2");
                }
            }
        }
    }

    /**
     * Stores the state and picks the matching background drawable. A value outside "1" to "4" is
     * stored but leaves the picture unchanged.
     */
    private void setBlindState(String blindState){
        this.blindState = blindState;
        switch (blindState) {
            case "1":
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtaingauzecurtain_open));
                break;
            case "2":
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtaingauzecurtain_close));
                break;
            case "3":
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtaingauzecurtain_curtains_open));
                break;
            case "4":
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtaingauzecurtain_gauze_open));
                break;
        }
    }


    /**
     * A new dialog is built on each call, so each write request owns its dialog until a handler
     * case dismisses it.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }



    /**
     * Reacts only to request 250 with data; resultCode is not checked. When devicePosition is
     * present, the "addressId" extra is read too and must be present as well.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 250 &&  data != null){
            if(data.getExtras().get("devicePosition") != null){
                childPosition.setText(data.getExtras().get("devicePosition").toString());
                addressId = data.getExtras().get("addressId").toString();
            }
        }
    }

    /**
     * Posts the requested flag to subset/setVoice as a string. A reply with flag 1 is parsed again
     * as VoiceControllEntity for SENDVOICE_BLINDMSG_SUCCESS; any other flag, or a failure, posts
     * 84 with the message.
     */
    private void allowVoiceControll(int type, String id) {
        initLoadDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", curtainId);
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "009");
        params.put("ziId", ziId);
        params.put("voiceFlag", String.valueOf(type));
        NetWorkUtil.instans().requestPostByAsyBody("subset/setVoice?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("allowVoiceControll", "CurtainFragment onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.SENDVOICE_BLINDMSG_SUCCESS);
                    message.obj = JSON.parseObject(result, VoiceControllEntity.class);
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(84);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(84);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Posts the delete to subset/delete. Flag 1 posts DELBLIND_ENTITY_SUCCESS, which finishes the
     * host; any other flag, or a failure, posts 84.
     */
    private void delBlindEntity(String id){
        initLoadDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "009");
        params.put("ziId", ziId);
        NetWorkUtil.instans().requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("delBlindEntity", "CurtainFragment onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.DELBLIND_ENTITY_SUCCESS);
                    message.obj = simpleEntty;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(84);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(84);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Reads the last status with a GET to subset/getLastStatus and shows no loading dialog. The
     * second argument is sent as deviceType ("009" from onResume). Flag 1 posts the parsed
     * DeviceStateEntity; anything else, or a failure, posts QUERY_DEVICE_LASTINFO_FAIL.
     */
    private void queryDeviceLastInfo(String id,String blindType){
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceType", blindType);
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("ziId", ziId);
        NetWorkUtil.instans().requestGetByAsy("subset/getLastStatus?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "CurtainFragment onSuccess()" + result);
                DeviceStateEntity entity = JSON.parseObject(result, DeviceStateEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    /** Sends the curtain's learned code through the hub. */
    private void studyAndControllBlind(String code){
        ExecSendUtil.execSend(getContext(), code, ziId);
    }

    /** Moves the curtain to the position numbered tag ("0" to "13"). */
    private void updateBlindEntityName(String tag, String id){
        // Posts tag to subset/modify as the new addressId. A reply with flag 1 is handed on as a
        // BlindTestEntity, from which the handler takes the new addressId and address name;
        // anything else, or a failure, posts UPDATE_BLINDENTITY_NAME_FAIL.
        initLoadDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "009");
        params.put("ziId", ziId);
        params.put("addressId", tag);
        NetWorkUtil.instans().requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateBlindEntityName", "CurtainFragment onSuccess()" + result);
                BlindTestEntity entity = JSON.parseObject(result, BlindTestEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.UPDATE_BLINDENTITY_NAME_SUCCESS);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.UPDATE_BLINDENTITY_NAME_FAIL);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(Constans.UPDATE_BLINDENTITY_NAME_FAIL);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }


}
