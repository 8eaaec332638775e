/*
 * Shows a scene panel device with up to six keys and lets the user trigger, rename, move or delete
 * it. initView reads the devicesBean given to getInstance, binds seven view slots (key1, key2,
 * key3, a second key3 view, key4, key5, key6) and picks the visible ones from the key count. Each
 * onResume fetches the key setup and the last pressed key. Network callbacks and EventBus push
 * events both end in marking one key as selected. Every network callback posts a Message to
 * mHandler, and callBackUiThread applies it to the views. getInstance must set the bean before
 * onCreateView runs, and onCreate must create the handler before any request is made.
 */
package com.mivoria.z1.ybl.panel;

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
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.YblPanelControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.Key5Entity;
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
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.view.TextViewVertical;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Panel screen. The seven-entry arrays below share one slot index, and devicesBean must be set
 * through getInstance before the view is built.
 */
public class YblPanelFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Handler that holds the fragment only through a WeakReference, so a queued Message does not
     * keep the fragment strongly reachable. It is built in onCreate with the no-argument Handler
     * constructor, so it uses that thread's looper and runs callBackUiThread there.
     */
    private static class UIHandle extends Handler {
        WeakReference<YblPanelFragment> weakReference;

        public UIHandle(YblPanelFragment fragment) {
            weakReference = new WeakReference<YblPanelFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Sends every message, whatever its what code, to one dispatcher. Network callbacks
            // therefore never touch views directly.
            weakReference.get().callBackUiThread(msg);
        }
    }
    private View fragView;
    private LinearLayout ll_bg;
    private TextView panelPosition;
    private TextView aiNameAndState, aiModelName;
    private ImageView localControlIv;
    /**
     * Row holding the lower key slots. setBgPic shows it only for four-key and six-key panels.
     */
    private LinearLayout sixPanelLl;

    private String panelType;

    /**
     * Set only by initLoadDialog. Each call replaces the reference with a new dialog.
     */
    private LoadingDialog mLoadingDialog;
    private UIHandle mHandler;
    private TitleView mTitleView;
    /**
     * Device record passed to getInstance. It supplies the ids, model, type, address, name and key
     * count, and the rename and move flows update it in place.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Slot order for all four view arrays: 0 = key1, 1 = key2, 2 = key3, 3 = second key3 view (the
     * _31 ids), 4 = key4, 5 = key5, 6 = key6.
     */
    private RelativeLayout[] mRelativeLayouts = new RelativeLayout[7];
    private TextView tv_child_position;
    /**
     * One CheckBox per slot. Its checked state shows the currently selected key, and its enabled
     * state shows whether that key is configured.
     */
    private CheckBox[] timeCheckBox = new CheckBox[7];
    /**
     * Room name under each key. Only the no-argument setViewDate writes it.
     */
    private TextView[] mTextPosition = new TextView[7];
    /**
     * Key label per slot. It is written from the key setup and recoloured when the key is reported
     * as pressed.
     */
    private TextViewVertical[] mTextViewVerticals = new TextViewVertical[7];
    private ImageView[] ivModifys = new ImageView[7];

    /**
     * Lists of resource ids filled in initView in the same slot order as the arrays. The binding
     * loop reads index i from each list to fill slot i.
     */
    private List<Integer> positionIds = new ArrayList<>();
    private List<Integer> mTextPositionIds = new ArrayList<>();
    private List<Integer> mTextViewVerticalsIds = new ArrayList<>();
    private List<Integer> mRelativeLayoutsIds = new ArrayList<>();
    private List<Integer> ivModifysIds = new ArrayList<>();
    /**
     * Not read or written elsewhere in this class.
     */
    private List<String> condition = new ArrayList<>();
    /**
     * Copied from devicesBean in initView. Every subset request sends it as ziId, and the rename
     * entry checks it with AddressNameUtil.isVirtual.
     */
    private String ziId;
    /**
     * Device id from devicesBean. Push events for other device ids are ignored, and it is sent as
     * deviceId in the control, delete, status and scene requests.
     */
    private String id;

    /**
     * Number of keys on the panel, overwritten in initView. It selects the layout in setBgPic and
     * the key-to-slot mapping in both status paths. Only 1, 2, 3, 4 and 6 change the layout.
     */
    private int deviceCount = 1;
    /**
     * Read by activeModel as JSON text whose obj member holds one object per key, such as key2,
     * each with modelId and modelType.
     */
    private String allDate;
    /**
     * Read by the no-argument setViewDate. It expects an obj member holding key1 to key6 objects.
     */
    private JSONObject jsonObject;



    /**
     * Factory that stores the device record in a field instead of the arguments Bundle. A fragment
     * built by the plain constructor has no devicesBean, and initView would fail on its first
     * line.
     */
    public static YblPanelFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        YblPanelFragment fragment = new YblPanelFragment();
        fragment.devicesBean = devicesBean;
        return fragment;
    }
    //netty上报消息处理
    public void onEventMainThread(YblPanelControlEvent event) {
        String msg = event.getMsg();
        // Logs the raw push text followed by its length, e.g. a 40-character message is logged
        // with 40 appended.
        Log.e("nettyUtil", msg + msg.length());
        YblEntity entity = JSON.parseObject(msg, YblEntity.class);
        String deviceId=entity.getDeviceId();
        // Maps a reported key number to a view slot. Slots are key1, key2, key3, key3
        // (rb_panel_31), key4, key5, key6. For a six-key panel, keys above 3 use their own number
        // as the slot (key 4 → slot 4) and keys 1 to 3 use number minus one (key 3 → slot 2). For
        // a four-key panel, keys above 2 use their own number (key 3 → slot 3). For other panels
        // every key uses number minus one. A non-numeric key throws
        // NumberFormatException, and a number outside the mapping throws
        // ArrayIndexOutOfBoundsException.
        if (deviceCount==6){
            // Events for other panels are dropped. setChecked here fires the checked-change
            // listener, which clears the previously selected box, but it does not fire the click
            // listener, so no control request is sent back.
            if (id.equals(deviceId)){
                int key = Integer.parseInt(entity.getKey());
                if (key > 3) {
                    timeCheckBox[key].setChecked(true);
                    // The pressed key's two text views take the R.color.z1_control colour.
                    mTextPosition[key].setTextColor(getResources().getColor(R.color.z1_control));
                    mTextViewVerticals[key].setTextColor(getResources().getColor(R.color.z1_control));
                } else {
                    timeCheckBox[key - 1].setChecked(true);
                    mTextPosition[key - 1].setTextColor(getResources().getColor(R.color.z1_control));
                    mTextViewVerticals[key - 1].setTextColor(getResources().getColor(R.color.z1_control));
                }
            }
        }else {
            if (id.equals(deviceId)){
                int key = Integer.parseInt(entity.getKey());
                // Worked example: a four-key panel reporting key 3 gives slot 3 (rb_panel_31), and
                // key 4 gives slot 4. A three-key panel reporting key 3 gives slot 2, and a
                // two-key panel reporting key 1 gives slot 0.
                int slot = (deviceCount == 4 && key > 2) ? key : key - 1;
                timeCheckBox[slot].setChecked(true);
                mTextPosition[slot].setTextColor(getResources().getColor(R.color.z1_control));
                mTextViewVerticals[slot].setTextColor(getResources().getColor(R.color.z1_control));
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the container argument is not used and the
        // root view's layout params come from the fragment host.
        fragView = View.inflate(getActivity(), R.layout.fragment_ybl_panel, null);
        initView(fragView);
        initListener();
        return fragView;
    }

    /**
     * Builds the view state in a fixed order: copy ids and key count from devicesBean, bind the
     * header and title menu, bind the seven slots, then call setBgPic. setBgPic must come last
     * because it reads deviceCount and the filled mRelativeLayouts array.
     */
    private void initView(View view) {
        id = devicesBean.getId();
        ziId = devicesBean.getZiId();
        // String copy of the key count. The int copy on the next line is the one the layout and
        // key mapping use.
        panelType = String.valueOf(devicesBean.getDeviceCount());   //显示开关数量
        deviceCount = devicesBean.getDeviceCount();
        ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);

        panelPosition = (TextView) view.findViewById(R.id.tv_panel_position);
        aiNameAndState = (TextView) view.findViewById(R.id.tv_ai_state);
        aiModelName = (TextView) view.findViewById(R.id.tv_ai_modelname);
        localControlIv = (ImageView) view.findViewById(R.id.iv_local_control);
        sixPanelLl = (LinearLayout) view.findViewById(R.id.ll_six_panel);

        mTitleView = (TitleView) view.findViewById(R.id.title_music);
        mTitleView.setHead(devicesBean.getDeviceName());
        // Title bar setup: device name as heading, cleared background, and the more icon whose tap
        // calls onFunction.
        mTitleView.clearBackGroud();
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
            }

            @Override
            public void onFunction() {
                // Bottom menu callback. Index 1 deletes after confirmation, 2 opens the room
                // editor, 3 opens the detail screen, 5 renames, and 7 opens sub-device naming. Any
                // other index does nothing.
                DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int index) {
                        switch (index) {
                            case 1:
                                // 更多-删除
                                ConfirmDialog cd = new ConfirmDialog(getContext(), new Callback() {
                                    @Override
                                    public void callback(int choice) {
                                        // Only the confirm choice (1) deletes. The dialog is not
                                        // cancelable, so it closes only through one of its two
                                        // buttons.
                                        if (choice == 1) {
                                            subsetDelete();
                                        }
                                    }
                                });
                                cd.setContent(R.string.sure_delete_device);
                                cd.setCancleBtn(R.string.cancel);
                                cd.setSureBtn(R.string.sure);
                                cd.setCancelable(false);
                                cd.show();
                                break;
                            case 2:
                                //更多-位置
                                Intent intent = new Intent(getActivity(), ModifyRoomActivity.class);
                                intent.putExtra("addressId", devicesBean.getAddressId());
                                intent.putExtra("deviceId", devicesBean.getId());
                                intent.putExtra("id", devicesBean.getId());
                                intent.putExtra("ziId", devicesBean.getZiId());
                                intent.putExtra("deviceAddress", devicesBean.getAddressId());
                                intent.putExtra("panelType", devicesBean.getDeviceCount());
                                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                                // The result comes back through onActivityResult with request code
                                // 1009.
                                startActivityForResult(intent, 1009);
                                break;
                            case 3:
                                // Detail screen started for request code 1002. onActivityResult
                                // reads its "data" extra as the new address id. The extra "from"
                                // tells the screen which caller opened it.
                                Intent intent3 = new Intent(getContext(), YblPanelDetailActivity.class);
                                intent3.putExtra("id", devicesBean.getId());
                                intent3.putExtra("ziId", devicesBean.getZiId());
                                intent3.putExtra("deviceAddress", devicesBean.getAddressId());
                                intent3.putExtra("panelType", devicesBean.getDeviceCount());
                                intent3.putExtra("deviceModel", devicesBean.getDeviceModel());
                                intent3.putExtra("from", "YblPanelFragment");
                                startActivityForResult(intent3, 1002);
                                break;
                            case 5:
                                // 更多-重命名
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }

                                ConfirmNameDialog cnd = new ConfirmNameDialog(getContext(), new Callback1() {
                                    @Override
                                    public void callback(int index, String content) {

                                        switch (index) {
                                            case 1:
                                                //确定
                                                if (TextUtils.isEmpty(content.trim())) {
                                                    break;
                                                }
                                                subsetModify(content);
                                                break;
                                            case 2:
                                                //取消
                                                break;
                                        }
                                    }
                                });
                                // The dialog limits input to 12 ems and pre-fills the current
                                // title text, which matches devicesBean's name after a successful
                                // rename.
                                cnd.setMaxEms(12);
                                cnd.setOldName(mTitleView.getHead());
                                cnd.setContent("修改设备名称");
                                cnd.setCancleBtn(R.string.cancel);
                                cnd.setSureBtn(R.string.sure);
                                cnd.setCancelable(false);
                                cnd.show();

                                break;
                            case 7:
                                //"修改子设备名称"
                                Intent intent4 = new Intent(getContext(), DeviceOtherNameActivity.class);
                                intent4.putExtra("ziId", ziId);
                                intent4.putExtra("deviceType", devicesBean.getDeviceType());
                                intent4.putExtra("deviceModel", devicesBean.getDeviceModel());
                                intent4.putExtra("addressId", devicesBean.getAddressId());
                                intent4.putExtra("deviceId", devicesBean.getId());
                                startActivity(intent4);
                                break;
                        }
                    }
                });
                // The menu text and buttons are configured before show. The window is pinned to
                // the bottom at full screen width, and its attributes are written back before show
                // so the first draw uses them.
                dialog.setContent();
                dialog.setOtherNameGone();
                dialog.setTop("修改情景面板信息");
                dialog.setSureBtnTxt("删除情景面板");
                dialog.setLearn();
                dialog.setCancelable(false);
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
        // Header lines: room name resolved from the address id, the AI name and state for this
        // ziId, and the model name.
        panelPosition.setText(AddressNameUtil.getAddressName(devicesBean.getAddressId()));
        aiNameAndState.setText(AddressNameUtil.getAiNameAndState(ziId));
        aiModelName.setText(devicesBean.getModelName());

        // Slot ids. The _31 entries are a second set of views for key3, used by the four-key
        // layout. Each list must keep seven entries in this exact order, or the arrays would pair
        // views of different keys.
        positionIds.add(R.id.rb_panel_1);
        positionIds.add(R.id.rb_panel_2);
        positionIds.add(R.id.rb_panel_3);
        positionIds.add(R.id.rb_panel_31);
        positionIds.add(R.id.rb_panel_4);
        positionIds.add(R.id.rb_panel_5);
        positionIds.add(R.id.rb_panel_6);

        mTextPositionIds.add(R.id.tv_panel_position_1);
        mTextPositionIds.add(R.id.tv_panel_position_2);
        mTextPositionIds.add(R.id.tv_panel_position_3);
        mTextPositionIds.add(R.id.tv_panel_position_31);
        mTextPositionIds.add(R.id.tv_panel_position_4);
        mTextPositionIds.add(R.id.tv_panel_position_5);
        mTextPositionIds.add(R.id.tv_panel_position_6);

        mTextViewVerticalsIds.add(R.id.tv_panel_1);
        mTextViewVerticalsIds.add(R.id.tv_panel_2);
        mTextViewVerticalsIds.add(R.id.tv_panel_3);
        mTextViewVerticalsIds.add(R.id.tv_panel_31);
        mTextViewVerticalsIds.add(R.id.tv_panel_4);
        mTextViewVerticalsIds.add(R.id.tv_panel_5);
        mTextViewVerticalsIds.add(R.id.tv_panel_6);

        mRelativeLayoutsIds.add(R.id.rl_panel_1);
        mRelativeLayoutsIds.add(R.id.rl_panel_2);
        mRelativeLayoutsIds.add(R.id.rl_panel_3);
        mRelativeLayoutsIds.add(R.id.rl_panel_31);
        mRelativeLayoutsIds.add(R.id.rl_panel_4);
        mRelativeLayoutsIds.add(R.id.rl_panel_5);
        mRelativeLayoutsIds.add(R.id.rl_panel_6);

        ivModifysIds.add(R.id.iv_panel_1);
        ivModifysIds.add(R.id.iv_panel_2);
        ivModifysIds.add(R.id.iv_panel_3);
        ivModifysIds.add(R.id.iv_panel_31);
        ivModifysIds.add(R.id.iv_panel_4);
        ivModifysIds.add(R.id.iv_panel_5);
        ivModifysIds.add(R.id.iv_panel_6);

        // Binds slot i from index i of every id list, then wires the same two listeners on each
        // slot's CheckBox.
        for (int i = 0; i < positionIds.size(); i++) {
            //给每个布局设置监听
            if (i >= 7) {
                return;
            }
            mRelativeLayouts[i] = (RelativeLayout) view.findViewById(mRelativeLayoutsIds.get(i));
            timeCheckBox[i] = (CheckBox) view.findViewById(positionIds.get(i));
            mTextPosition[i] = (TextView) view.findViewById(mTextPositionIds.get(i));
            mTextViewVerticals[i] = (TextViewVertical) view.findViewById(mTextViewVerticalsIds.get(i));
            ivModifys[i] = (ImageView) view.findViewById(ivModifysIds.get(i));
            // Every key starts disabled. Only setViewDate enables the keys that the key setup
            // reports as configured, so until queryStudyValue returns no key can be tapped.
            timeCheckBox[i].setEnabled(false);
            // Tapping a key sends its number to the device. rb_panel_3 and rb_panel_31 both send
            // "3" because they show the same physical key. CompoundButton toggles its checked
            // state before calling this listener, so the checked-change listener has already run
            // by this point.
            timeCheckBox[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.rb_panel_1:
                            subsetControl("1");
                            break;
                        case R.id.rb_panel_2:
                            subsetControl("2");
                            break;
                        case R.id.rb_panel_3:
                            subsetControl("3");
                            break;
                        case R.id.rb_panel_31:
                            subsetControl("3");
                            break;
                        case R.id.rb_panel_4:
                            subsetControl("4");
                            break;
                        case R.id.rb_panel_5:
                            subsetControl("5");
                            break;
                        case R.id.rb_panel_6:
                            subsetControl("6");
                            break;
                    }
                }
            });
            // Keeps at most one box checked and never lets the last one be cleared. Checking a box
            // unchecks lastTimeCheckBox and records the new one. Unchecking re-checks the box if
            // no other box is checked.
            timeCheckBox[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton checkBox, boolean isChek) {
                    int rbId = checkBox.getId();
                    if (positionIds.contains(rbId)) {
                        // Example: key 1 is selected and the user taps key 4. Key 4 becomes
                        // checked, key 1 is unchecked through lastTimeCheckBox (its own callback
                        // sees key 4 checked and leaves it off), and lastTimeCheckBox becomes key
                        // 4.
                        if (isChek) {
                            if (lastTimeCheckBox != null) {
                                lastTimeCheckBox.setChecked(false);
                            }
                            lastTimeCheckBox = checkBox;
                        } else {
                            // 全部未选中时保持当前按键选中
                            boolean isEmpty = true;
                            // The scan covers all seven slots, including hidden ones, so a checked
                            // hidden box also counts as a selection.
                            for (int k = 0; k < timeCheckBox.length; k++) {
                                if (timeCheckBox[k].isChecked()) {
                                    isEmpty = false;
                                }
                            }
                            if (isEmpty) {
                                checkBox.setChecked(true);
                            }
                        }
                    }
                }
            });
        }
        setBgPic();
    }


    /**
     * Currently selected box. It is null until the first check, and after that it is replaced on
     * every check.
     */
    private CompoundButton lastTimeCheckBox;

    /**
     * Applies the panel picture and slot visibility, but only when AppIdUtil.isZhiKong() is true.
     * Otherwise the layout file's defaults stay. Counts 1 to 3 show slots 0 to count-1 and hide
     * the lower row. A key count of 5 or any value other than 1, 2, 3, 4 or 6 changes nothing.
     */
    private void setBgPic() {
        if (AppIdUtil.isZhiKong()) {
            switch (deviceCount) {
                case 1:
                    ll_bg.setBackgroundResource(R.drawable.pic_control_scene);
                    sixPanelLl.setVisibility(View.GONE);
                    mRelativeLayouts[0].setVisibility(View.VISIBLE);
                    mRelativeLayouts[1].setVisibility(View.GONE);
                    mRelativeLayouts[2].setVisibility(View.GONE);
                    mRelativeLayouts[3].setVisibility(View.GONE);
                    mRelativeLayouts[4].setVisibility(View.GONE);
                    mRelativeLayouts[5].setVisibility(View.GONE);
                    mRelativeLayouts[6].setVisibility(View.GONE);
                    break;
                case 2:
                    ll_bg.setBackgroundResource(R.drawable.pic_control_scene2);
                    sixPanelLl.setVisibility(View.GONE);
                    mRelativeLayouts[0].setVisibility(View.VISIBLE);
                    mRelativeLayouts[1].setVisibility(View.VISIBLE);
                    mRelativeLayouts[2].setVisibility(View.GONE);
                    mRelativeLayouts[3].setVisibility(View.GONE);
                    mRelativeLayouts[4].setVisibility(View.GONE);
                    mRelativeLayouts[5].setVisibility(View.GONE);
                    mRelativeLayouts[6].setVisibility(View.GONE);
                    break;
                case 3:
                    ll_bg.setBackgroundResource(R.drawable.pic_control_scene3);
                    sixPanelLl.setVisibility(View.GONE);
                    mRelativeLayouts[0].setVisibility(View.VISIBLE);
                    mRelativeLayouts[1].setVisibility(View.VISIBLE);
                    mRelativeLayouts[2].setVisibility(View.VISIBLE);
                    mRelativeLayouts[3].setVisibility(View.GONE);
                    mRelativeLayouts[4].setVisibility(View.GONE);
                    mRelativeLayouts[5].setVisibility(View.GONE);
                    mRelativeLayouts[6].setVisibility(View.GONE);
                    break;
                // The four-key layout shows slots 0, 1, 3 and 4, which is why the key mapping
                // sends key 3 to slot 3 and key 4 to slot 4 on these panels.
                case 4:
                    ll_bg.setBackgroundResource(R.drawable.pic_control_scene4_485);
                    sixPanelLl.setVisibility(View.VISIBLE);
                    mRelativeLayouts[0].setVisibility(View.VISIBLE);
                    mRelativeLayouts[1].setVisibility(View.VISIBLE);
                    mRelativeLayouts[2].setVisibility(View.GONE);
                    mRelativeLayouts[3].setVisibility(View.VISIBLE);
                    mRelativeLayouts[4].setVisibility(View.VISIBLE);
                    mRelativeLayouts[5].setVisibility(View.GONE);
                    mRelativeLayouts[6].setVisibility(View.GONE);
                    break;
                // The six-key layout shows slots 0, 1, 2, 4, 5 and 6 and hides the second key3
                // view. This matches the mapping of key 3 to slot 2 and keys 4 to 6 to their own
                // index.
                case 6:
                    ll_bg.setBackgroundResource(R.drawable.pic_control_scene6);
                    sixPanelLl.setVisibility(View.VISIBLE);
                    mRelativeLayouts[0].setVisibility(View.VISIBLE);
                    mRelativeLayouts[1].setVisibility(View.VISIBLE);
                    mRelativeLayouts[2].setVisibility(View.VISIBLE);
                    mRelativeLayouts[3].setVisibility(View.GONE);
                    mRelativeLayouts[4].setVisibility(View.VISIBLE);
                    mRelativeLayouts[5].setVisibility(View.VISIBLE);
                    mRelativeLayouts[6].setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        //查询设备
        queryDeviceLastInfo();
        queryStudyValue();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops push delivery, paired with register in onCreate.
        EventBus.getDefault().unregister(this);
    }


    private void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Runs on mHandler's thread and switches on msg.what. Codes with no case here, such as
     * QUERY_STUDY_FAIL, QUERY_DEVICE_LASTINFO_FAIL and AVTIVE_MODEL_SUCCESS, are received and
     * ignored.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS://查询最新状态
                // openFlag is the last pressed key number as text. A non-numeric value throws
                // NumberFormatException. A value of 0 means no key has been pressed, so the
                // current selection is left as is.
                int akId = Integer.parseInt(((DeviceStateEntity) msg.obj).getData().getOpenFlag());
                if (akId == 0) {
                    return;
                }
                // Uses the same key-to-slot mapping as onEventMainThread: six-key panels send keys
                // above 3 and four-key panels keys above 2 to slot akId, and every other case goes
                // to slot akId - 1.
                if (deviceCount == 6) {
                    if (akId > 3) {
                        timeCheckBox[akId].setChecked(true);
                        mTextPosition[akId].setTextColor(getResources().getColor(R.color.z1_control));
                        mTextViewVerticals[akId].setTextColor(getResources().getColor(R.color.z1_control));
                    } else {
                        timeCheckBox[akId - 1].setChecked(true);
                        mTextPosition[akId - 1].setTextColor(getResources().getColor(R.color.z1_control));
                        mTextViewVerticals[akId - 1].setTextColor(getResources().getColor(R.color.z1_control));
                    }
                } else {
                    // Worked example: deviceCount 2 with akId 2 gives slot 1, and deviceCount 4
                    // with akId 4 gives slot 4.
                    int slot = (deviceCount == 4 && akId > 2) ? akId : akId - 1;
                    timeCheckBox[slot].setChecked(true);
                    mTextPosition[slot].setTextColor(getResources().getColor(R.color.z1_control));
                    mTextViewVerticals[slot].setTextColor(getResources().getColor(R.color.z1_control));
                }
                break;
            // 178 is the literal code posted by subsetControl and activeModel on failure. It
            // shares this branch with MODIFY_NAME_FAIL, and obj must be a String (server message
            // or failure reason) to show as a toast.
            case 178:
            case Constans.MODIFY_NAME_FAIL://修改名字失败
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            // obj must be a String. Exactly "1" shows the local-control marker, and any other
            // value hides it.
            case Constans.SHOW_LOCAL_CONTROL:
                String cancelLocalControl = (String) msg.obj;
                if (cancelLocalControl.equals("1")) {
                    //开启通知 右上角显示图片提醒
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    //取消通知 右上角图片取消
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            // subsetModify stores the new name in devicesBean before posting this code, so the
            // title reads the saved name here and not the message object.
            case Constans.MODIFY_NAME_SUCCESS:
                mTitleView.setHead(devicesBean.getDeviceName());
                break;

            case Constans.DELETE_CHILDDEVICE_FAIL://删除失败
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.DELETE_CHILDDEVICE_SUCCESS://删除成功
                // The toast stays visible for about 2 seconds before the host activity closes. The
                // null check covers a fragment detached during that delay.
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
            case Constans.QUERY_STUDY_SUCCESS://查询按键成功
                   // A null object is skipped. Otherwise the key list enables, disables and labels
                   // each key slot.
                   if (msg.obj != null) {
                       setViewDate((Key5Entity) msg.obj);
                   }
                break;
        }
    }

    /**
     * Renames the device on the server. On flag 1 it stores the name in devicesBean and posts
     * MODIFY_NAME_SUCCESS. Any other flag, or a transport failure, posts MODIFY_NAME_FAIL with a
     * message string for the toast.
     */
    private void subsetModify(final String deviceName) {

        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        // An empty name leaves the name key out of the request entirely. The dialog already
        // filters blank input before this call.
        if (!TextUtils.isEmpty(deviceName))
            params.put("name", deviceName);

        // The request carries the params map and the literal "{}" body string. The callback only
        // hands results to mHandler, so views are updated in callBackUiThread.
        util.requestPostByAsyBody("subset/modify?", params, "{}",
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                        BaseVersion5Entity info = JSON.parseObject(result, BaseVersion5Entity.class);
                        if (1 == info.getFlag()) {
                            // The bean is updated before the message is sent, because
                            // MODIFY_NAME_SUCCESS reads the name back from devicesBean.
                            devicesBean.setDeviceName(deviceName);
                            Message message = mHandler.obtainMessage(Constans.MODIFY_NAME_SUCCESS);
                            message.obj = info;
                            mHandler.sendMessage(message);
                        } else {
                            Message message = mHandler.obtainMessage(Constans.MODIFY_NAME_FAIL);
                            message.obj = info.getMsg();
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFail(String reason) {

                        Message message = mHandler.obtainMessage(Constans.MODIFY_NAME_FAIL);
                        message.obj = reason;
                        mHandler.sendMessage(message);
                    }
                });
    }

    /**
     * Applies the key setup from getControlKeys. Each entry is matched by name, key1 to key6. An
     * enabled key shows its label plus the operation name from AddressNameUtil.getOperName and
     * becomes tappable. A disabled one shows "未开启" and is disabled. Names outside key1..key6 are
     * ignored, and keys missing from the list keep their current state, which is disabled from
     * initView.
     */
    private void setViewDate(Key5Entity obj1) {
        if (obj1 != null && obj1.getData() != null) {
            List<Key5Entity.DataBean> list = obj1.getData();
            for (int i = 0; i < list.size(); i++) {
                // Switching on a String makes a null name throw NullPointerException, so every
                // entry must carry a name.
                switch (list.get(i).getName()) {
                    case "key1":
                        if (!list.get(i).isDisabled()) {
                            mTextViewVerticals[0].setText(list.get(i).getLabel()+ AddressNameUtil.getOperName(list.get(i).getOper()));
                            timeCheckBox[0].setEnabled(true);
                        } else {
                            mTextViewVerticals[0].setText("未开启");
                            timeCheckBox[0].setEnabled(false);
                        }
                        break;
                    case "key2":
                        if (!list.get(i).isDisabled()) {
                            mTextViewVerticals[1].setText(list.get(i).getLabel()+ AddressNameUtil.getOperName(list.get(i).getOper()));
                            timeCheckBox[1].setEnabled(true);
                        } else {
                            mTextViewVerticals[1].setText("未开启");
                            timeCheckBox[1].setEnabled(false);
                        }
                        break;
                    // key3 feeds both key3 slots, 2 and 3, so the three-key and four-key layouts
                    // show the same key. Slot 3 gets the bare label without the operation name.
                    case "key3":
                        if (!list.get(i).isDisabled()) {
                            mTextViewVerticals[2].setText(list.get(i).getLabel()+ AddressNameUtil.getOperName(list.get(i).getOper()));
                            timeCheckBox[2].setEnabled(true);

                            mTextViewVerticals[3].setText(list.get(i).getLabel());
                            timeCheckBox[3].setEnabled(true);
                        } else {
                            mTextViewVerticals[2].setText("未开启");
                            timeCheckBox[2].setEnabled(false);

                            mTextViewVerticals[3].setText("未开启");
                            timeCheckBox[3].setEnabled(false);
                        }
                        break;
                    case "key4":
                        if (!list.get(i).isDisabled()) {
                            mTextViewVerticals[4].setText(list.get(i).getLabel()+ AddressNameUtil.getOperName(list.get(i).getOper()));
                            timeCheckBox[4].setEnabled(true);
                        } else {
                            mTextViewVerticals[4].setText("未开启");
                            timeCheckBox[4].setEnabled(false);
                        }
                        break;
                    case "key5":
                        if (!list.get(i).isDisabled()) {
                            mTextViewVerticals[5].setText(list.get(i).getLabel()+ AddressNameUtil.getOperName(list.get(i).getOper()));
                            timeCheckBox[5].setEnabled(true);
                        } else {
                            mTextViewVerticals[5].setText("未开启");
                            timeCheckBox[5].setEnabled(false);
                        }
                        break;
                    case "key6":
                        if (!list.get(i).isDisabled()) {
                            mTextViewVerticals[6].setText(list.get(i).getLabel()+AddressNameUtil.getOperName(list.get(i).getOper()));
                            timeCheckBox[6].setEnabled(true);
                        } else {
                            mTextViewVerticals[6].setText("未开启");
                            timeCheckBox[6].setEnabled(false);
                        }
                        break;
                }
            }

        }

    }

    /**
     * Alternate renderer for a JSON payload in jsonObject. A key whose modelOpenFlag is "1" shows
     * its name and is enabled; any other flag shows "未开启" and is disabled. A key missing or null
     * under obj shows "未设置". Each key's addressId, when present, becomes the room name under it,
     * and an empty string when absent.
     */
    private void setViewDate() {
        try {
            JSONObject object = jsonObject.getJSONObject("obj");
            //key1
            if (!object.isNull("key1")) {
                JSONObject object1 = object.getJSONObject("key1");
                // getString throws JSONException if modelOpenFlag or name is missing. The catch
                // then stops processing, so keys already handled keep their new text and the rest,
                // plus setBgPic, are skipped.
                if (object1.getString("modelOpenFlag").equals("1")) {
                    mTextViewVerticals[0].setText(object.getJSONObject("key1").getString("name"));
                    timeCheckBox[0].setEnabled(true);
                } else {
                    mTextViewVerticals[0].setText("未开启");
                    timeCheckBox[0].setEnabled(false);
                }
                if (!object1.isNull("addressId")) {
                    mTextPosition[0].setText(AddressNameUtil.getAddressName(object1.getString("addressId")));
                } else {
                    mTextPosition[0].setText("");
                }
            } else {
                mTextViewVerticals[0].setText("未设置");
                timeCheckBox[0].setEnabled(false);
            }

            //key2
            if (!object.isNull("key2")) {
                JSONObject object2 = object.getJSONObject("key2");
                if (object2.getString("modelOpenFlag").equals("1")) {
                    mTextViewVerticals[1].setText(object.getJSONObject("key2").getString("name"));
                    timeCheckBox[1].setEnabled(true);
                } else {
                    mTextViewVerticals[1].setText("未开启");
                    timeCheckBox[1].setEnabled(false);
                }
                if (!object2.isNull("addressId")) {
                    mTextPosition[1].setText(AddressNameUtil.getAddressName(object2.getString("addressId")));
                } else {
                    mTextPosition[1].setText("");
                }
            } else {
                mTextViewVerticals[1].setText("未设置");
                timeCheckBox[1].setEnabled(false);
            }

            //key3
            if (!object.isNull("key3")) {
                JSONObject object3 = object.getJSONObject("key3");
                if (object3.getString("modelOpenFlag").equals("1")) {
                    mTextViewVerticals[2].setText(object.getJSONObject("key3").getString("name"));
                    mTextViewVerticals[3].setText(object.getJSONObject("key3").getString("name"));
                    timeCheckBox[2].setEnabled(true);
                    timeCheckBox[3].setEnabled(true);
                } else {
                    mTextViewVerticals[2].setText("未开启");
                    mTextViewVerticals[3].setText("未开启");
                    timeCheckBox[3].setEnabled(false);
                    timeCheckBox[2].setEnabled(false);
                }
                if (!object3.isNull("addressId")) {
                    mTextPosition[2].setText(AddressNameUtil.getAddressName(object3.getString("addressId")));
                    mTextPosition[3].setText(AddressNameUtil.getAddressName(object3.getString("addressId")));
                } else {
                    mTextPosition[2].setText("");
                    mTextPosition[3].setText("");
                }
            } else {
                mTextViewVerticals[2].setText("未设置");
                timeCheckBox[2].setEnabled(false);
                mTextViewVerticals[3].setText("未设置");
                timeCheckBox[3].setEnabled(false);
            }

            //key4
            if (!object.isNull("key4")) {
                JSONObject object4 = object.getJSONObject("key4");
                if (object4.getString("modelOpenFlag").equals("1")) {
                    mTextViewVerticals[4].setText(object4.getString("name"));
                    timeCheckBox[4].setEnabled(true);
                } else {
                    mTextViewVerticals[4].setText("未开启");
                    timeCheckBox[4].setEnabled(false);
                }
                if (!object4.isNull("addressId")) {
                    mTextPosition[4].setText(AddressNameUtil.getAddressName(object4.getString("addressId")));
                } else {
                    mTextPosition[4].setText("");
                }
            } else {
                mTextViewVerticals[4].setText("未设置");
                timeCheckBox[4].setEnabled(false);
            }

            //key5
            if (!object.isNull("key5")) {
                JSONObject object5 = object.getJSONObject("key5");
                if (object5.getString("modelOpenFlag").equals("1")) {
                    mTextViewVerticals[5].setText(object5.getString("name"));
                    timeCheckBox[5].setEnabled(true);
                } else {
                    mTextViewVerticals[5].setText("未开启");
                    timeCheckBox[5].setEnabled(false);
                }
                if (!object5.isNull("addressId")) {
                    mTextPosition[5].setText(AddressNameUtil.getAddressName(object5.getString("addressId")));
                } else {
                    mTextPosition[5].setText("");
                }
            } else {
                mTextViewVerticals[5].setText("未设置");
                timeCheckBox[5].setEnabled(false);
            }

            if (!object.isNull("key6")) {
                JSONObject object6 = object.getJSONObject("key6");
                if (object6.getString("modelOpenFlag").equals("1")) {
                    mTextViewVerticals[6].setText(object6.getString("name"));
                    timeCheckBox[6].setEnabled(true);
                } else {
                    mTextViewVerticals[6].setText("未开启");
                    timeCheckBox[6].setEnabled(false);
                }
                if (!object6.isNull("addressId")) {
                    mTextPosition[6].setText(AddressNameUtil.getAddressName(object6.getString("addressId")));
                } else {
                    mTextPosition[6].setText("");
                }
            } else {
                mTextViewVerticals[6].setText("未设置");
                timeCheckBox[6].setEnabled(false);
            }

            // The layout is reapplied after the texts, using the same deviceCount as in initView.
            setBgPic();

        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("queryStudyValue", "TvA1Fragment callBackUiThread()" + e.getMessage());
        }

    }

    /*******
     * 控制情景面板按键
     ********/
    private void subsetControl(String index) {
        ShakeUtil.setShake(getContext());
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("deviceId", id);
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "018");
        params.put("ziId", ziId);
        //oper控制的按键
        params.put("oper", "key" + index);
        util.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);

                SimpleEntty info = JSON.parseObject(result, SimpleEntty.class);
                // Any flag other than 1 is treated as failure and the server's message is shown.
                if (1 != info.getFlag()) {
                    Message message = mHandler.obtainMessage(178);
                    message.obj = info.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String reason) {

                Message message = mHandler.obtainMessage(178);
                message.obj = reason;
                mHandler.sendMessage(message);
            }
        });

    }
    /*******
     * 激活按键对应的情景
     ********/
    private void activeModel(String index) {
        ShakeUtil.setShake(getContext());
        if (DensityUtil.isNetworkConnected(getActivity())) {
            String modelId = "";
            String modelType = "";
            try {
                JSONObject obj = new JSONObject(allDate);
                JSONObject obj2 = obj.getJSONObject("obj");
                // Example: index "2" reads obj.key2. If obj has key2 as null or absent, nothing is
                // sent.
                if (obj2.isNull("key" + index)) {
                    return;
                }
                modelId = obj2.getJSONObject("key" + index).getString("modelId");
                modelType = obj2.getJSONObject("key" + index).getString("modelType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NettyHandlerUtil.getInstance();
            NetWorkUtil util = NetWorkUtil.instans();
            HashMap<String, String> params = new HashMap();
            params.put("modelId", modelId);
            params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
            params.put("modelType", modelType);
            params.put("deviceId", id);
            params.put("sceneKey", index);
            util.requestPostByAsynewApi("scene/houseScene/activeModel?", params, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.i("activeModel", "ShareDeviceActivity onSuccess()" + result);

                    SimpleEntty info = JSON.parseObject(result, SimpleEntty.class);
                    // Flag 1 posts AVTIVE_MODEL_SUCCESS, which callBackUiThread has no case for.
                    // Other flags and transport failures post 178 and show a toast.
                    if (1 == info.getFlag()) {
                        //接口调通
                        Message message = mHandler.obtainMessage(Constans.AVTIVE_MODEL_SUCCESS);
                        message.obj = info;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = mHandler.obtainMessage(178);
                        message.obj = info.getMsg();
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFail(String reason) {

                    Message message = mHandler.obtainMessage(178);
                    message.obj = reason;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            ToastUtil.show(getActivity(), R.string.net_error);
        }
    }

    /**
     * Deletes this sub-device on the server, sending deviceType "018". Flag 1 posts
     * DELETE_CHILDDEVICE_SUCCESS, which shows a toast and closes the activity 2 seconds later. Any
     * other flag or a transport failure posts DELETE_CHILDDEVICE_FAIL with a message string.
     */
    private void subsetDelete() {

        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "018");
        params.put("ziId", ziId);

        util.requestPostByAsyBody("subset/delete?", params, "{}",
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);

                        SimpleEntty info = JSON.parseObject(result, SimpleEntty.class);
                        if (1 == info.getFlag()) {
                            Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_SUCCESS);
                            message.obj = info;
                            mHandler.sendMessage(message);
                        } else {
                            Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                            message.obj = info.getMsg();
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFail(String reason) {

                        Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                        message.obj = reason;
                        mHandler.sendMessage(message);
                    }
                });
    }

    /**
     * Fetches the key setup with a GET to subset/getControlKeys. Flag 1 sends the parsed
     * Key5Entity to setViewDate through QUERY_STUDY_SUCCESS. On any failure the keys keep their
     * current enabled state, which is all disabled on first load.
     */
    private void queryStudyValue() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "018");
        params.put("ziId", ziId);
        util.requestGetByAsy("subset/getControlKeys?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("subsetGetControlKeys", "onSuccess()" + result);
                // The whole response is parsed as Key5Entity, so getFlag, getMsg and the key list
                // all come from one object.
                Key5Entity obj1Enttiy = JSON.parseObject(result, Key5Entity.class);
                if (1 == obj1Enttiy.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_STUDY_SUCCESS);
                    message.obj = obj1Enttiy;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.QUERY_STUDY_FAIL);
                    message.obj = obj1Enttiy.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String reason) {
                Message message = mHandler.obtainMessage(Constans.QUERY_STUDY_FAIL);
                message.obj = reason;
                mHandler.sendMessage(message);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1002) {
            if (data != null && data.getExtras().get("data") != null) {
                devicesBean.setAddressId((String)data.getExtras().get("data"));
                panelPosition.setText(AddressNameUtil.getAddressName((String)data.getExtras().get("data")));
            }
        }
    }

    /**
     * 查询设备最后一次状态
     */
    private void queryDeviceLastInfo() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap();
        params.put("deviceId", id);
        params.put("deviceType", "018");
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("ziId", ziId);
        util.requestGetByAsy("subset/getLastStatus?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo1", "ShareDeviceActivity onSuccess()" + result);
                DeviceStateEntity info = JSON.parseObject(result, DeviceStateEntity.class);
                if (1 == info.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    message.obj = info;
                    // arg1 carries a string resource id alongside the entity. The
                    // QUERY_DEVICE_LASTINFO_SUCCESS branch reads only obj.
                    message.arg1 = R.string.position;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                    message.obj = info.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String reason) {
                Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                message.obj = reason;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Creates and shows a new LoadingDialog and keeps it in mLoadingDialog, replacing any earlier
     * reference.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }


}
