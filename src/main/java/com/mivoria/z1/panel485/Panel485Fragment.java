/*
 * Shows one switch panel's child lights in five fixed slot views, sends on/off commands for them,
 * and lets the user rename, delete or re-type the panel and its children. getInstance hands in the
 * panel bean, initView binds views and listeners, and setShowState maps each child index to a slot
 * view according to the panel's child count. A checkbox click calls subsetControl, which flips the
 * cached on/off flag before the server replies. Server callbacks and EventBus pushes become
 * Messages on UIHandle, which sends each to callBackUiThread to refresh views or undo a failed
 * toggle. The child-to-slot mapping is repeated in setShowState, the click listeners, the edit
 * icons and onActivityResult, and all of them must stay in step.
 */
package com.mivoria.z1.panel485;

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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.YblPanelControlEvent;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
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
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.light.ModifyLightTypeActivity;
import com.mivoria.z1.view.TextViewVertical;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Panel485Fragment extends BaseFragment implements View.OnClickListener {

    private View fragView;
    /**
     * Five slot containers in layout order rb_panel_1, 2, 3, 31, 4; the four arrays below use the
     * same slot index, and initView fills all of them.
     */
    private RelativeLayout[] mRelativeLayouts = new RelativeLayout[5];
    /**
     * On/off checkbox of each slot; a click toggles its checked state before the listener sends
     * the command.
     */
    private CheckBox[] timeCheckBox = new CheckBox[5];
    private TextView[] mTextPosition = new TextView[5];
    private TextViewVertical[] mTextViewVerticals = new TextViewVertical[5];
    private ImageView[] ivModifys = new ImageView[5];
    private LinearLayout sixPanelLl;
    private LinearLayout ll_bg;
    private TextView panelPosition;
    private TextView aiNameAndState;
    private ImageView localControlIv;
    private String ziId;
    /**
     * Panel bean set by getInstance and replaced by request 1002; initView reads it at once, so
     * the fragment must be built through getInstance.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Children of the panel; a list index here is a child index, which differs from the slot index
     * when deviceCount is 4.
     */
    private List<AllDeviceEntity.DataBean.DeviceBean.ChildrenBean> childrenBeans;
    private UIHandle mHandler;
    /**
     * View id lists in slot order; each list must keep the same five-entry order as the arrays
     * above.
     */
    private List<Integer> positionIds = new ArrayList<>();
    private List<Integer> mTextPositionIds = new ArrayList<>();
    private List<Integer> mTextViewVerticalsIds = new ArrayList<>();
    private List<Integer> mRelativeLayoutsIds = new ArrayList<>();
    private List<Integer> ivModifysIds = new ArrayList<>();
    private LoadingDialog mLoadingDialog;
    private String allDate;
    private String id;
    private TitleView mTitleView;
    /**
     * Child count reported by the panel; it picks the background, the hidden slots and the
     * child-to-slot mapping. The default of 1 is overwritten in initView.
     */
    private int deviceCount = 1;
    private String panelType;
    private TextView tv_child_position;
    private CompoundButton lastTimeCheckBox;
    /**
     * Child index of the item being edited in toModifyType, read back when request 1009 returns.
     */
    private int modifyPosition;
    /**
     * True while edit icons are shown and the title button acts as a confirm button.
     */
    private boolean isModify = false;
    private List<String> condition = new ArrayList<>();

    /**
     * Stores the bean without copying it, so later changes made here, such as a new device name,
     * land in the caller's object too.
     */
    public static Panel485Fragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        Panel485Fragment panel485Fragment = new Panel485Fragment();
        panel485Fragment.devicesBean = devicesBean;
        return panel485Fragment;
    }

    /**
     * Only logs the message and its length; the panel view is not updated from this event.
     */
    public void onEventMainThread(YblPanelControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg + msg.length());
    }

    //设备状态推送，交给UI线程刷新
    public void onEventMainThread(AppControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        // The message goes through mHandler so pushes reach the same callBackUiThread switch as
        // the network callbacks.
        Message msgToUi = new Message();
        msgToUi.what = Constans.APP_CONTROL_SUCCESS;
        msgToUi.obj = msg;
        mHandler.sendMessage(msgToUi);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for both onEventMainThread methods to receive events; paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        // A Handler built without a Looper binds to the current thread's looper, here the main
        // thread, so callBackUiThread runs there.
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; initView must run before the view is returned because it also
        // wires every listener.
        fragView = View.inflate(getActivity(), R.layout.fragment_panel_485_light, null);
        initView(fragView);
        initListener();
        return fragView;
    }

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    private void initListener() {

    }

    private void initView(View view) {
        // Reads the ids, children and count from the bean first, because the slot setup below
        // depends on deviceCount and childrenBeans.
        childrenBeans = devicesBean.getChildren();
        id = devicesBean.getId();
        ziId = devicesBean.getZiId();
        panelType = String.valueOf(devicesBean.getDeviceCount());
        deviceCount = devicesBean.getDeviceCount();
        ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        panelPosition = (TextView) view.findViewById(R.id.tv_panel_position);
        aiNameAndState = (TextView) view.findViewById(R.id.tv_ai_state);
        localControlIv = (ImageView) view.findViewById(R.id.iv_local_control);
        sixPanelLl = (LinearLayout) view.findViewById(R.id.ll_six_panel);
        mTitleView = (TitleView) view.findViewById(R.id.title_music);
        mTitleView.setHead(devicesBean.getDeviceName());
        mTitleView.clearBackGroud();
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        // Back closes the host activity; the function button either opens the action sheet or, in
        // edit mode, leaves edit mode.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                getActivity().finish();
            }

            @Override
            public void onFunction() {
                // In edit mode the button confirms: it restores the more icon and hides the edit
                // icons. No request is sent here; edits are saved by the screens opened from
                // toModifyType.
                if (isModify) {
                    isModify = false;
                    mTitleView.setHeadFuntionTxtGone();
                    mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                    setModifyState(isModify);
                } else {
                    final DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(getContext(), new Callback() {
                        @Override
                        public void callback(int which) {
                            // Action codes from the sheet: 1 deletes the panel after confirmation,
                            // 3 enters edit mode, 5 renames, 7 opens the alias screen; other codes
                            // do nothing.
                            switch (which) {
                                case 1:
                                    // Deletion needs a second, non-cancelable confirmation; only
                                    // choice 1 calls subsetDelete.
                                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                                        @Override
                                        public void callback(int which) {
                                            switch (which) {
                                                case 1://确定
                                                    subsetDelete();
                                                    break;
                                            }
                                        }
                                    });
                                    confirmDialog.setContent(R.string.sure_delete_device);
                                    confirmDialog.setCancleBtn(R.string.cancel);
                                    confirmDialog.setSureBtn(R.string.sure);
                                    confirmDialog.setCancelable(false);
                                    confirmDialog.show();
                                    break;
                                case 3://修改
                                    mTitleView.setHeadFuntionGone();
                                    isModify = true;
                                    mTitleView.setHeadFuntionTxtAndSise16("确定");
                                    setModifyState(isModify);
                                    break;
                                case 5://修改名称
                                    // When AddressNameUtil.isVirtual(ziId) is true, a toast is
                                    // shown and the rename dialog never opens.
                                    if (AddressNameUtil.isVirtual(ziId)) {
                                        ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                        return;
                                    }
                                    ConfirmNameDialog confirmNameDialog = new ConfirmNameDialog(getContext(), new Callback1() {
                                        @Override
                                        public void callback(int which, String result) {
                                            switch (which) {
                                                case 1://确定
                                                    // Blank or whitespace-only names are dropped, but
                                                    // the untrimmed text is sent, so "  Hall " keeps its
                                                    // spaces.
                                                    if (TextUtils.isEmpty(result.trim())) {
                                                        return;
                                                    }
                                                    subsetModify(result);
                                                    break;
                                            }

                                        }
                                    });
                                    // Limits the input to 12 ems and prefills the current title so
                                    // the user edits the shown name.
                                    confirmNameDialog.setMaxEms(12);
                                    confirmNameDialog.setOldName(mTitleView.getHead());
                                    confirmNameDialog.setContent("修改设备名称");
                                    confirmNameDialog.setCancleBtn(R.string.cancel);
                                    confirmNameDialog.setSureBtn(R.string.sure);
                                    confirmNameDialog.setCancelable(false);
                                    confirmNameDialog.show();
                                    break;
                                case 7:
                                    // Opens the alias screen for the panel itself, using the
                                    // parent's type, model, address and id.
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
                    deviceBottomDialog.setTop("编辑修改类型位置");
                    deviceBottomDialog.setSureBtnTxt("删除开关面板");
                    deviceBottomDialog.setContent();
                    deviceBottomDialog.setLearn();
                    deviceBottomDialog.setCancelable(false);
                    // Docks the sheet to the bottom of the screen at full width.
                    final Window window = deviceBottomDialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setAttributes(layoutParams);
                    deviceBottomDialog.show();
                }
            }

            @Override
            public void onFunctionText() {

            }
        });

        // Backgrounds are chosen per child count only when AppIdUtil.isZhiKong() is true; any
        // other count keeps the layout's default.
        if (AppIdUtil.isZhiKong()) {
            switch (deviceCount) {
                case 1:
                    ll_bg.setBackgroundResource(R.drawable.pic_control_scene);
                    break;
                case 2:
                    ll_bg.setBackgroundResource(R.drawable.pic_control_scene2);
                    break;
                case 3:
                    ll_bg.setBackgroundResource(R.drawable.pic_control_scene3);
                    break;
                case 4:
                    ll_bg.setBackgroundResource(R.drawable.pic_control_scene4_485);
                    break;
                default:
                    break;
            }
        }

        // Header shows the panel's room name and the state text for ziId.
        panelPosition.setText(AddressNameUtil.getAddressName(devicesBean.getAddressId()));
        aiNameAndState.setText(AddressNameUtil.getAiNameAndState(ziId));
        // Slot order is rb_panel_1, rb_panel_2, rb_panel_3, rb_panel_31, rb_panel_4, so slot 3
        // uses the 31 ids and slot 4 uses the 4 ids.
        positionIds.add(R.id.rb_panel_1);
        positionIds.add(R.id.rb_panel_2);
        positionIds.add(R.id.rb_panel_3);
        positionIds.add(R.id.rb_panel_31);
        positionIds.add(R.id.rb_panel_4);

        mTextPositionIds.add(R.id.tv_panel_position_1);
        mTextPositionIds.add(R.id.tv_panel_position_2);
        mTextPositionIds.add(R.id.tv_panel_position_3);
        mTextPositionIds.add(R.id.tv_panel_position_31);
        mTextPositionIds.add(R.id.tv_panel_position_4);

        mTextViewVerticalsIds.add(R.id.tv_panel_1);
        mTextViewVerticalsIds.add(R.id.tv_panel_2);
        mTextViewVerticalsIds.add(R.id.tv_panel_3);
        mTextViewVerticalsIds.add(R.id.tv_panel_31);
        mTextViewVerticalsIds.add(R.id.tv_panel_4);

        mRelativeLayoutsIds.add(R.id.rl_panel_1);
        mRelativeLayoutsIds.add(R.id.rl_panel_2);
        mRelativeLayoutsIds.add(R.id.rl_panel_3);
        mRelativeLayoutsIds.add(R.id.rl_panel_31);
        mRelativeLayoutsIds.add(R.id.rl_panel_4);

        ivModifysIds.add(R.id.iv_panel_1);
        ivModifysIds.add(R.id.iv_panel_2);
        ivModifysIds.add(R.id.iv_panel_3);
        ivModifysIds.add(R.id.iv_panel_31);
        ivModifysIds.add(R.id.iv_panel_4);

        // The i >= 5 check keeps the loop inside the fixed five-element arrays even if an id list
        // grows.
        for (int i = 0; i < positionIds.size(); i++) {
            if (i >= 5) {
                break;
            }
            mRelativeLayouts[i] = (RelativeLayout) view.findViewById(mRelativeLayoutsIds.get(i));
            timeCheckBox[i] = (CheckBox) view.findViewById(positionIds.get(i));
            mTextPosition[i] = (TextView) view.findViewById(mTextPositionIds.get(i));
            mTextViewVerticals[i] = (TextViewVertical) view.findViewById(mTextViewVerticalsIds.get(i));
            ivModifys[i] = (ImageView) view.findViewById(ivModifysIds.get(i));

            // Maps the clicked slot to a child index: rb_panel_3 and rb_panel_31 both send child
            // 2, because with four children slot 2 is hidden and slot 3 shows child 2; rb_panel_4
            // sends child 3.
            timeCheckBox[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.rb_panel_1:
                            subsetControl(0);
                            break;
                        case R.id.rb_panel_2:
                            subsetControl(1);
                            break;
                        case R.id.rb_panel_3:
                            subsetControl(2);
                            break;
                        case R.id.rb_panel_31:
                            subsetControl(2);
                            break;
                        case R.id.rb_panel_4:
                            subsetControl(3);
                            break;
                    }
                }
            });
            // The edit icon maps its slot index (0..4) to the child index, mirroring setShowState.
            // toModifyType uses that child index directly as an index into childrenBeans.
            final int finalI = (deviceCount == 4 && i >= 3) ? i - 1 : i;
            // With four children, iv_panel_31 opens child 2 and iv_panel_4 opens child 3; with any
            // other count the slot index is passed unchanged. All five ids reach toModifyType.
            ivModifys[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.iv_panel_1:
                        case R.id.iv_panel_2:
                        case R.id.iv_panel_3:
                        case R.id.iv_panel_31:
                        case R.id.iv_panel_4:
                            toModifyType(finalI);
                            break;
                    }
                }
            });
        }


        // Runs last because it writes into the slot arrays filled by the loop above.
        setShowState();

    }

    /**
     * Shows or hides the edit icon of all five slots, including slots that setShowState has
     * hidden.
     */
    private void setModifyState(boolean modifyState) {
        for (int i = 0; i < ivModifysIds.size(); i++) {
            if (i >= 5) {
                break;
            }
            if (modifyState) {
                ivModifys[i].setVisibility(View.VISIBLE);
            } else {
                ivModifys[i].setVisibility(View.GONE);
            }
        }
    }

    private void toModifyType(final int i) {
        // Action sheet for one child; i is a child index, and each case that opens an editor
        // records it in modifyPosition before leaving.
        final DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(getContext(), new Callback() {
            @Override
            public void callback(int which) {
                switch (which) {
                    case 1://修改类型
                        // modifyPosition remembers which item the result belongs to.
                        // onActivityResult for 1009 uses it to index childrenBeans and maps it
                        // to the slot views.
                        modifyPosition = i;
                        // The type editor receives the child's current subtype and ids; the device
                        // type is fixed to "008" for children.
                        Intent intent = new Intent(getContext(), ModifyLightTypeActivity.class);
                        intent.putExtra("lightType", childrenBeans.get(i).getSubType());
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("deviceType", "008");
                        intent.putExtra("deviceModel", childrenBeans.get(i).getDeviceModel());
                        intent.putExtra("addressId", childrenBeans.get(i).getAddressId());
                        intent.putExtra("deviceId", childrenBeans.get(i).getId());
                        // The display name falls back to a default label when the panel name is
                        // empty; it uses the panel's name, not the child's.
                        if (devicesBean.getDeviceName().isEmpty()) {
                            intent.putExtra("deviceName", "灯光");
                        } else {
                            intent.putExtra("deviceName", devicesBean.getDeviceName());
                        }
                        startActivityForResult(intent, 1009);
                        break;
                    // The room editor uses the same request code 1009, and onActivityResult tells
                    // the two apart by the extras that come back, addressId or lightType.
                    case 3://编辑位置
                        modifyPosition = i;
                        Intent intentdevice = new Intent(getContext(), ModifyRoomActivity.class);
                        intentdevice.putExtra("lightType", childrenBeans.get(i).getSubType());
                        intentdevice.putExtra("ziId", ziId);
                        intentdevice.putExtra("deviceType", "008");
                        intentdevice.putExtra("deviceModel", childrenBeans.get(i).getDeviceModel());
                        intentdevice.putExtra("addressId", childrenBeans.get(i).getAddressId());
                        intentdevice.putExtra("deviceId", childrenBeans.get(i).getId());
                        if (devicesBean.getDeviceName().isEmpty()) {
                            intentdevice.putExtra("deviceName", "灯光");
                        } else {
                            intentdevice.putExtra("deviceName", devicesBean.getDeviceName());
                        }
                        startActivityForResult(intentdevice, 1009);
                        break;
                    // Opens the alias screen for the parent panel, not for the selected child.
                    case 7:
                        Intent intentName = new Intent(getContext(), DeviceOtherNameActivity.class);
                        intentName.putExtra("ziId", ziId);
                        intentName.putExtra("deviceType", devicesBean.getDeviceType());
                        intentName.putExtra("deviceModel", devicesBean.getDeviceModel());
                        intentName.putExtra("addressId", devicesBean.getAddressId());
                        intentName.putExtra("deviceId", devicesBean.getId());
                        startActivity(intentName);
                        break;
                }
            }
        });
        // Labels the two sheet actions used by cases 1 and 3 above.
        deviceBottomDialog.setTop("修改设备位置");
        deviceBottomDialog.setBottom("修改开关面板类型");
        deviceBottomDialog.setContent();
        deviceBottomDialog.setLearn();
        deviceBottomDialog.setCancelable(false);
        final Window window = deviceBottomDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        deviceBottomDialog.show();
    }


    private void setShowState() {
        // Hides unused slots per count: 1 hides slots 1 and 2, 2 hides slot 2, 4 shows the
        // six-panel row and hides slot 2. No view is shown again, and any other count changes no
        // visibility.
        switch (deviceCount) {
            case 1:
                sixPanelLl.setVisibility(View.GONE);
                mRelativeLayouts[1].setVisibility(View.GONE);
                mRelativeLayouts[2].setVisibility(View.GONE);
                break;
            case 2:
                sixPanelLl.setVisibility(View.GONE);
                mRelativeLayouts[2].setVisibility(View.GONE);
                break;
            case 3:
                sixPanelLl.setVisibility(View.GONE);
                break;
            case 4:
                sixPanelLl.setVisibility(View.VISIBLE);
                mRelativeLayouts[2].setVisibility(View.GONE);
                break;
        }
        // Child-to-slot mapping: with four children, child 2 goes to slot 3 and child 3 to slot 4,
        // so for example child 3 fills the rb_panel_4 views. Otherwise child i fills slot i. Each
        // call redraws every child from the cached lastInfo.
        for (int i = 0; i < childrenBeans.size(); i++) {
            if (deviceCount == 4) {
                if (i == 3) {
                    setItemName(i, 4);
                } else if (i == 2) {
                    setItemName(i, 3);
                } else {
                    setItemName(i, i);
                }
            } else {
                setItemName(i, i);
            }
        }
    }

    //位置与名称设置
    private void setItemName(int i, int position) {
        // An empty child name shows the "not set" placeholder instead of a blank slot.
        if (childrenBeans.get(i).getName().isEmpty()) {
            mTextViewVerticals[position].setText("未设置");
        } else {
            mTextViewVerticals[position].setText(childrenBeans.get(i).getName());
        }
        // The position line shows the child's own room, which may differ from the panel's room.
        mTextPosition[position].setText(AddressNameUtil.getAddressName(childrenBeans.get(i).getAddressId()));
        // Enables every slot that has a child.
        timeCheckBox[position].setEnabled(true);
        // openFlag "1" means on, shown checked in the control color; any other flag is unchecked
        // and grey. A null lastInfo unchecks the slot but leaves its colors as they were.
        if (childrenBeans.get(i).getLastInfo() != null) {
            if (childrenBeans.get(i).getLastInfo().getOpenFlag().equals("1")) {
                timeCheckBox[position].setChecked(true);
                mTextPosition[position].setTextColor(getResources().getColor(R.color.z1_control));
                mTextViewVerticals[position].setTextColor(getResources().getColor(R.color.z1_control));
            } else {
                timeCheckBox[position].setChecked(false);
                mTextPosition[position].setTextColor(getResources().getColor(R.color.z1_999999));
                mTextViewVerticals[position].setTextColor(getResources().getColor(R.color.z1_999999));
            }
        } else {
            timeCheckBox[position].setChecked(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the fragment is destroyed; it pairs with the register call in
        // onCreate.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void callBackUiThread(Message msg) {
        // Single dispatch point for pushes and request results, running on the main thread through
        // UIHandle.
        switch (msg.what) {
            case Constans.APP_CONTROL_SUCCESS:
                // The push payload is JSON; only device type "008" is handled, and deviceIds is a
                // comma list. With deviceIds "a,b" and children a and c, only child a gets a new
                // LastInfoBean holding just openFlag.
                NettyEntity res = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                if (res.getDeviceType().equals("008")) {
                    List<String> list = Arrays.asList(res.getDeviceIds().split(","));
                    boolean needSetText = false;
                    for (int i = 0; i < childrenBeans.size(); i++) {
                        if (list.contains(childrenBeans.get(i).getId())) {
                            AllDeviceEntity.DataBean.DeviceBean.ChildrenBean.LastInfoBean lastInfoBean = new AllDeviceEntity.DataBean.DeviceBean.ChildrenBean.LastInfoBean();
                            lastInfoBean.setOpenFlag(res.getOpenFlag());
                            childrenBeans.get(i).setLastInfo(lastInfoBean);
                            needSetText = true;
                        }
                    }
                    // Redraws only when at least one child matched the pushed ids.
                    if (needSetText) {
                        setShowState();
                    }
                }
                break;
            case Constans.SHOW_LOCAL_CONTROL:
                // Shows the local-control icon only for the string "1"; any other value hides it.
                if (((String) msg.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            // Sent by subsetModify after it stored the new name in devicesBean, so the title reads
            // the updated name.
            case 71://修改名字成功
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            // A control request failed: arg1 is the child index, and the flag is flipped back to
            // undo subsetControl's early toggle, for example from "0" back to "1". setShowState
            // then re-checks the box. subsetControl always sets a LastInfoBean before sending, so
            // one exists here.
            case 170:
                ToastUtil.show(getContext(), (String) msg.obj);
                AllDeviceEntity.DataBean.DeviceBean.ChildrenBean.LastInfoBean failedInfo = childrenBeans.get(msg.arg1).getLastInfo();
                failedInfo.setOpenFlag("1".equals(failedInfo.getOpenFlag()) ? "0" : "1");
                setShowState();
                break;
            // Rename failure; msg.obj holds the server message or the network error.
            case 72://修改名称失败
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.DELETE_CHILDDEVICE_FAIL:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            // After a successful delete, the activity closes 2000 ms later so the toast can be
            // read. The null check skips finish if the fragment has left its activity by then.
            case Constans.DELETE_CHILDDEVICE_SUCCESS:
                ToastUtil.show(getContext(), "删除成功");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 2000);
                break;
        }
    }

    //修改
    private void subsetModify(final String deviceName) {
        // Renames the panel through subset/modify. The name is sent only when non-empty; on
        // success devicesBean is updated before message 71 is sent.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        Map<String, Object> mapParam = new HashMap<String, Object>();

        mapParam.put("deviceId", devicesBean.getId());
        mapParam.put("deviceModel", devicesBean.getDeviceModel());
        mapParam.put("deviceType", devicesBean.getDeviceType());
        mapParam.put("ziId", ziId);

        if (!TextUtils.isEmpty(deviceName)) {
            mapParam.put("name", deviceName);
        }

        netWorkUtil.requestPostByAsyBody("subset/modify?", mapParam, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                // A flag of 1 means success; any other flag, like a network failure, ends in
                // message 72.
                if (1 == baseVersion5Entity.getFlag()) {
                    //成功   修改名字
                    devicesBean.setDeviceName(deviceName);
                    Message msg = mHandler.obtainMessage(71);
                    msg.obj = baseVersion5Entity;
                    mHandler.sendMessage(msg);

                } else {
                    Message msg = mHandler.obtainMessage(72);
                    msg.obj = baseVersion5Entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(72);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    //控制
    private void subsetControl(final int itemTag) {
        // Toggles the cached flag before the request is sent: "1" becomes "0" with oper
        // "poweroff"; any other flag becomes "1" with "power". A missing lastInfo becomes a new
        // one set to "1", also sent as "power".
        String isOpen = "power";

        if (childrenBeans.get(itemTag).getLastInfo() != null) {
            if (childrenBeans.get(itemTag).getLastInfo().getOpenFlag().equals("1")) {
                childrenBeans.get(itemTag).getLastInfo().setOpenFlag("0");
                isOpen = "poweroff";
            } else {
                childrenBeans.get(itemTag).getLastInfo().setOpenFlag("1");
            }
        } else {
            AllDeviceEntity.DataBean.DeviceBean.ChildrenBean.LastInfoBean lastInfoBean = new AllDeviceEntity.DataBean.DeviceBean.ChildrenBean.LastInfoBean();
            lastInfoBean.setOpenFlag("1");
            childrenBeans.get(itemTag).setLastInfo(lastInfoBean);
        }


        // Vibrates for feedback before the request leaves.
        ShakeUtil.setShake(getContext());

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        Map<String, Object> mapParam = new HashMap<String, Object>();
        // Uses the child's id and model with the fixed child type "008", not the panel's ids.
        mapParam.put("deviceId", childrenBeans.get(itemTag).getId());
        mapParam.put("deviceModel", childrenBeans.get(itemTag).getDeviceModel());
        mapParam.put("deviceType", "008");
        mapParam.put("ziId", ziId);
        mapParam.put("oper", isOpen);
        netWorkUtil.requestPostByAsyBody("subset/control?", mapParam, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                // On success the early toggle stays; a non-1 flag or a failure sends 170 with the
                // child index in arg1 so the toggle is undone.
                if (1 == simpleEntty.getFlag()) {
                    //成功
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = simpleEntty.getMsg();
                    msg.arg1 = itemTag;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = error;
                msg.arg1 = itemTag;
                mHandler.sendMessage(msg);
            }
        });
    }

    //删除
    private void subsetDelete() {
        // Deletes the whole panel using the id read in initView, which request 1002 does not
        // update, while the model comes from the current devicesBean.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        Map<String, Object> mapParam = new HashMap<String, Object>();
        mapParam.put("deviceId", id);
        mapParam.put("deviceModel", devicesBean.getDeviceModel());
        mapParam.put("deviceType", "008");
        mapParam.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", mapParam, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                // Success and failure each become a handler message; msg.obj holds the entity on
                // success and the error text on failure.
                if (1 == simpleEntty.getFlag()) {
                    //成功
                    Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_SUCCESS);
                    msg.obj = simpleEntty;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on request code alone; resultCode is not checked, so only the returned extras
        // decide what changes.
        switch (requestCode) {
            case 1002://移动位置交互
                // An address in "data" updates the panel's room and header text.
                if (data != null) {
                    if (data.getExtras().get("data") != null) {
                        devicesBean.setAddressId((String) data.getExtras().get("data"));
                        panelPosition.setText(AddressNameUtil.getAddressName((String) data.getExtras().get("data")));
                    }

                    // A returned bean replaces the panel: the old child list is emptied,
                    // childrenBeans points at the new bean's children and the slots are redrawn.
                    // deviceCount is not recomputed, so the old mapping stays.
                    if (data.getSerializableExtra("devicesBean") != null) {
                        devicesBean = (DeviceEntityV4.DataBean.DevicesBean) data.getSerializableExtra("devicesBean");
                        childrenBeans.clear();
                        childrenBeans = devicesBean.getChildren();
                        setShowState();
                    }

                }
                break;
            case 1009:
                // Converts the child index back to a slot: with four children, child 2 goes to
                // slot 3 and child 3 to slot 4; otherwise the slot index equals the child index.
                int slot = (deviceCount == 4 && modifyPosition >= 2) ? modifyPosition + 1 : modifyPosition;
                // The room editor returned an address: it is stored on the child and shown in that
                // slot's position text.
                if (data!= null&&data.getExtras().get("addressId")!=null){
                    String addressId = data.getExtras().get("addressId").toString();
                    childrenBeans.get(modifyPosition).setAddressId(addressId);
                    mTextPosition[slot].setText(AddressNameUtil.getAddressName(addressId));
                }
                // The type editor returned a type: the child's subtype is updated and the slot
                // shows the returned lightName, read only when lightType is present.
                if (data!= null&&data.getExtras().get("lightType")!=null){
                    String lightType = data.getExtras().get("lightType").toString();
                    String lightName = data.getExtras().get("lightName").toString();
                    childrenBeans.get(modifyPosition).setSubType(lightType);
                    mTextViewVerticals[slot].setText(lightName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the fragment through a WeakReference so queued messages do not keep it strongly
     * reachable.
     */
    private static class UIHandle extends Handler {
        WeakReference<Panel485Fragment> weakReference;

        public UIHandle(Panel485Fragment panel485Fragment) {
            weakReference = new WeakReference<>(panel485Fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Forwards every message to callBackUiThread on the looper thread the handler was
            // built on.
            weakReference.get().callBackUiThread(msg);
        }
    }
}
