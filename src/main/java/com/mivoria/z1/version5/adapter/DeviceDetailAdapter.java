/*
 * Binds a list of device beans to RecyclerView rows, each showing an icon, a name, state text and
 * an optional switch, and turns taps into device commands or screen launches. onBindViewHolder
 * hands each row to the holder's setViews, which works out the look from the bean's type code,
 * online flag, addition and lastInfo fields. It then installs click, long-click and switch
 * listeners that capture that bean. A confirmed switch tap sends either a voiceFlag update through
 * sendUpdateVoiceControl or a power command through ExecSendUtil, updates the bean in place at
 * once, and calls notifyDataSetChanged so all rows are redrawn from the changed beans. The device
 * list given to the constructor is held by reference and is also what card taps serialize for the
 * room control screen; the datas list is refilled from AddressNameUtil whenever a 020, 051 or
 * model-1 023 card is tapped.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.common.openapi.entity.DeviceDetailListData;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.lorreno.demo.mediaplay.MediaPlayActivity;
import com.lorreno.demo.ui.DeviceOnlineMediaPlayActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.gateway.GatewayDetailActivity;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.mydevice.DeviceDetailActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.panel485.Panel485Activity;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.version5.ExecSendUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter whose rows are rebuilt entirely from the bean at their position on every bind. Recycled
 * holders therefore need every colour, text and visibility set again, which is why the state
 * helpers below reset the filter and colours each time.
 */
public class DeviceDetailAdapter extends RecyclerView.Adapter<DeviceDetailAdapter.MessageViewHolder> {

    /**
     * Used both to build intents and to show toasts and dialogs; activities are started through
     * its application context, so each launch adds FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;
    /**
     * The caller's list, not a copy: beans mutated by the switch handlers and by the failure
     * callback are the same objects the caller holds, and getItemCount reads its size directly.
     */
    private List<AllDeviceEntity.DataBean.DeviceBean> mDeviceBeans;
    /**
     * Channel-list entries searched by device id when a video-type card is tapped; starts empty
     * and is owned by this adapter, since setLcDatas copies into it.
     */
    private List<DeviceDetailListData.ResponseData.DeviceListBean> datas = new ArrayList<>();

    /**
     * Receives long presses on cards; may stay null, in which case long presses are ignored.
     */
    private OnRecyclerListener mOnItemClickListener;

    public void setmOnItemClickListener(OnRecyclerListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    /**
     * Replaces the contents of the adapter's own list rather than keeping the argument, so later
     * changes to the passed list do not reach here. loadChannelList clears and refills the same
     * list from AddressNameUtil.getDatas(), so entries set here last only until the next
     * video-card tap.
     */
    public void setLcDatas(List<DeviceDetailListData.ResponseData.DeviceListBean> datas) {
        this.datas.clear();
        this.datas.addAll(datas);

    }


    /**
     * Only stores the context and the device list; no rows exist until the RecyclerView asks for
     * them through onCreateViewHolder and onBindViewHolder.
     */
    public DeviceDetailAdapter(Context context, List<AllDeviceEntity.DataBean.DeviceBean> mDeviceBeans) {
        mContext = context;
        this.mDeviceBeans = mDeviceBeans;
    }

    /**
     * Finds the channel entry whose device id contains the tapped device's id and opens the online
     * media screen for it. It is synchronized on the adapter, so two taps cannot interleave the
     * clear-and-refill of datas. It returns without any message when the channel list is empty or
     * when no entry matches.
     */
    private synchronized void loadChannelList(String deviceId, String addressId, String deviceType) {
        int id = -1;
        // The list is rebuilt from AddressNameUtil on every call so the search runs against its
        // current data, not against what setLcDatas stored earlier.
        datas.clear();
        datas.addAll(AddressNameUtil.getDatas());

        if (datas.size() == 0) {
            return;
        }
        // The loop does not stop at the first hit, so with several matches the last index wins.
        // Example: searching "A1" over ids ["A1", "XA12"] sets id to 0 and then to 1, and the
        // entry at index 1 is opened.
        for (int x = 0; x < datas.size(); x++) {

            String device_Id = datas.get(x).getDeviceId();

            Log.i("findDevices", "MainFragment4 handleMessage()" + device_Id);
            // A substring test, not equality: a stored id of "XA12" matches a tapped id of "A1".
            if (device_Id.contains(deviceId)) {
                id = x;
            }
        }
        // Still -1 means nothing matched, so no screen is started.
        if (id == -1) {
            return;
        }
        // The whole matched entry goes into a Bundle as a Serializable under "deviceDetail"; the
        // separate extras repeat the address, entry id, device id and type code for the target
        // screen.
        Bundle b = new Bundle();
        DeviceDetailListData.ResponseData.DeviceListBean bean = datas.get(id);
        b.putSerializable("deviceDetail", bean);
        Intent intent = new Intent(mContext, DeviceOnlineMediaPlayActivity.class);
        intent.putExtra("addressId", addressId);
        intent.putExtra("id", bean.getId());
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceType", deviceType);
        intent.putExtras(b);
        // Required because the start happens on the application context, which has no task of its
        // own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.getApplicationContext().startActivity(intent);
    }

    /**
     * Opens MediaPlayActivity for the channel at pos. It returns true when that channel's uuid is
     * null or empty and nothing is started, and false after the activity has been launched.
     */
    private boolean startPlay(List<ChannelInfo> channelInfos, int pos) {
        Intent intent = new Intent(mContext, MediaPlayActivity.class);
        if (TextUtils.isEmpty(channelInfos.get(pos).getUuid())) {
            return true;
        }
        // The uuid is the only channel identity passed; TYPE is fixed at 1 for this path.
        intent.putExtra("UUID", channelInfos.get(pos).getUuid());
        intent.putExtra("TYPE", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.getApplicationContext().startActivity(intent);
        return false;
    }

    /**
     * Holds one row's views and all per-row binding logic; it reads mDeviceBeans, mContext and
     * mOnItemClickListener from the enclosing adapter.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        private ImageView deviceIcon;
        private TextView deviceName;
        private TextView redCircle;
        private TextView deviceState;
        private TextView deviceState1;

        private CheckBox deviceSwitch;
        private RelativeLayout rlSwitch;
        private CardView cardView;


        /**
         * Looks up the row's views once per holder; both row layouts chosen in onCreateViewHolder
         * must contain these ids.
         */
        public MessageViewHolder(View view) {
            super(view);
            deviceIcon = (ImageView) view.findViewById(R.id.iv_device_icon);
            deviceName = (TextView) view.findViewById(R.id.tv_device_name);
            redCircle = (TextView) view.findViewById(R.id.tv_red_circle);
            deviceState = (TextView) view.findViewById(R.id.tv_device_state);
            deviceState1 = (TextView) view.findViewById(R.id.tv_device_state1);
            deviceSwitch = (CheckBox) view.findViewById(R.id.cb_main_device_switch);
            rlSwitch = (RelativeLayout) view.findViewById(R.id.rl_check_box);
            cardView = (CardView) view.findViewById(R.id.cardView);


        }

        /**
         * Binds the bean at pos: name, then icon and state through setDeviceIcon, then four
         * listeners. The listeners are replaced on each bind and capture this bean and pos, so a
         * recycled row always acts on the bean it currently shows. The holder argument is the
         * holder itself and is only forwarded to the long-click listener.
         */
        public void setViews(final MessageViewHolder holder, final int pos) {
            final AllDeviceEntity.DataBean.DeviceBean deviceBean = mDeviceBeans.get(pos);
            deviceName.setText(deviceBean.getName());
            setDeviceIcon(deviceBean.getDeviceType(), deviceBean);

            // The CheckBox has already flipped its own checked state when this runs, so the tap
            // alone changes the box before anything is confirmed in the dialog.
            deviceSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog result arrives as returnNum; 1 is treated as confirmation and any
                    // other value only undoes the box flip.
                    final ConfirmDialog dialog = new ConfirmDialog(mContext, new Callback() {
                        @Override
                        public void callback(int returnNum) {
                            // Undoes the flip the tap caused, so the box shows the bean's previous
                            // state again before any command decides the new one.
                            if (deviceSwitch.isChecked()) {
                                deviceSwitch.setChecked(false);
                            } else {
                                deviceSwitch.setChecked(true);
                            }

                            if (returnNum == 1) {
                                // These nine type codes keep an armed/disarmed value in voiceFlag
                                // and are switched through the server call; every other type goes
                                // through the power command path.
                                if (deviceBean.getDeviceType().equals("012") || deviceBean.getDeviceType().equals("013") || deviceBean.getDeviceType().equals("025") ||
                                        deviceBean.getDeviceType().equals("014") ||
                                        deviceBean.getDeviceType().equals("015") || deviceBean.getDeviceType().equals("053") || deviceBean.getDeviceType().equals("048") ||
                                        deviceBean.getDeviceType().equals("024") || deviceBean.getDeviceType().equals("016")) {
                                    // With a null voiceFlag nothing is sent and the box just keeps
                                    // its restored state.
                                    if (deviceBean.getVoiceFlag() != null) {
                                        if (deviceBean.getVoiceFlag().equals("1")) {//布防转撤防
                                            // Sends the opposite flag, then updates text, box and
                                            // bean at once without waiting for the response;
                                            // notifyDataSetChanged then rebinds all rows from the
                                            // changed bean. If the request fails,
                                            // sendUpdateVoiceControl puts the flag back.
                                            sendUpdateVoiceControl(deviceBean.getId(), deviceBean.getZiId(), "0", deviceBean.getDeviceModel(), deviceBean.getDeviceType());
                                            deviceState.setText("撤防状态");
                                            deviceSwitch.setChecked(false);
                                            deviceBean.setVoiceFlag("0");
                                            notifyDataSetChanged();
                                        } else {
                                            sendUpdateVoiceControl(deviceBean.getId(), deviceBean.getZiId(), "1", deviceBean.getDeviceModel(), deviceBean.getDeviceType());
                                            deviceState.setText("布防状态");
                                            deviceSwitch.setChecked(true);
                                            deviceBean.setVoiceFlag("1");
                                            notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    // An online value of "0" blocks the command and only shows a
                                    // toast; the box stays restored.
                                    if (deviceBean.getOnline().equals("0")) {
                                        Toast.makeText(mContext, "设备已离线", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The stored openFlag decides the command. Example:
                                        // openFlag "1" sends "poweroff" and stores "0"; any other
                                        // value sends "power" and stores "1".
                                        if (deviceBean.getLastInfo() != null) {
                                            if (deviceBean.getLastInfo().getOpenFlag().equals("1")) {
                                                ExecSendUtil.subsetControl(mContext, "poweroff", deviceBean.getZiId(), deviceBean);
                                                deviceState.setText("设备关闭中");
                                                deviceSwitch.setChecked(false);
                                                deviceBean.getLastInfo().setOpenFlag("0");
                                                notifyDataSetChanged();

                                            } else {
                                                ExecSendUtil.subsetControl(mContext, "power", deviceBean.getZiId(), deviceBean);
                                                deviceState.setText("设备开启中");
                                                deviceSwitch.setChecked(true);
                                                deviceBean.getLastInfo().setOpenFlag("1");
                                                notifyDataSetChanged();
                                            }
                                        } else {
                                            // No lastInfo yet counts as off: "power" is sent and a
                                            // new LastInfoBean with openFlag "1" is attached, so
                                            // the next confirmed tap on this row sends "poweroff".
                                            ExecSendUtil.subsetControl(mContext, "power", deviceBean.getZiId(), deviceBean);
                                            deviceState.setText("设备开启中");
                                            deviceSwitch.setChecked(true);

                                            AllDeviceEntity.DataBean.DeviceBean.LastInfoBean lastInfoBean = new AllDeviceEntity.DataBean.DeviceBean.LastInfoBean();
                                            lastInfoBean.setOpenFlag("1");
                                            deviceBean.setLastInfo(lastInfoBean);
                                            notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    });
                    // The dialog text and buttons are set before show(); cancelable is turned off
                    // so the user must pick one of the two buttons.
                    dialog.setContent("是否确认使用开关？");
                    dialog.setCancleBtn(R.string.cancel);
                    dialog.setSureBtn(R.string.sure);
                    dialog.setCancelable(false);
                    dialog.show();


                }
            });

            //点击卡片
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Card taps branch on the type code: three types open their own detail
                    // screens, three video-type cases go through loadChannelList, and all others
                    // go through setCardClickState to the room control screen.
                    if (deviceBean.getDeviceType().equals("000")) {
                        Intent intent = new Intent(mContext, DeviceDetailActivity.class);
                        intent.putExtra("isOwner", 1);
                        intent.putExtra("ziId", deviceBean.getZiId());

                        // Addition is read here without a null check, so this branch expects every
                        // type-000 bean to carry an addition.
                        intent.putExtra("deviceVersion", deviceBean.getAddition().getDeviceVersion());
                        intent.putExtra("upgradeStatus", deviceBean.getAddition().getUpgradeStatus());

                        intent.putExtra("deviceName", deviceBean.getName());
                        intent.putExtra("deviceIcon", deviceBean.getIcon());

                        // The position text is the address name looked up from the bean's
                        // addressId, not a field of the bean.
                        intent.putExtra("devicePosition", AddressNameUtil.getAddressName(deviceBean.getAddressId()));

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.getApplicationContext().startActivity(intent);

                    } else if (deviceBean.getDeviceType().equals("022")) {
                        Intent intent = new Intent(mContext, GatewayDetailActivity.class);
                        intent.putExtra("ziId", deviceBean.getZiId());
                        intent.putExtra("deviceName", deviceBean.getName());
                        intent.putExtra("deviceModel", deviceBean.getDeviceModel());
                        intent.putExtra("deviceType", deviceBean.getDeviceType());
                        intent.putExtra("deviceId", deviceBean.getDeviceId());
                        intent.putExtra("addressId", deviceBean.getAddressId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.getApplicationContext().startActivity(intent);

                    } else if (deviceBean.getDeviceType().equals("042")) {
                        Intent intent = new Intent(mContext, Panel485Activity.class);
                        intent.putExtra("ziId", deviceBean.getZiId());
                        intent.putExtra("deviceName", deviceBean.getName());
                        intent.putExtra("deviceModel", deviceBean.getDeviceModel());
                        intent.putExtra("deviceType", deviceBean.getDeviceType());
                        intent.putExtra("deviceId", deviceBean.getDeviceId());
                        intent.putExtra("addressId", deviceBean.getAddressId());
                        intent.putExtra("id", deviceBean.getId());

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.getApplicationContext().startActivity(intent);

                    } else if (deviceBean.getDeviceType().equals("020")) {
                        loadChannelList(deviceBean.getDeviceId(), deviceBean.getAddressId(), "020");
                    } else if (deviceBean.getDeviceType().equals("051")) {
                        loadChannelList(deviceBean.getDeviceId(), deviceBean.getAddressId(), "051");
                    } else if (deviceBean.getDeviceType().equals("023") && deviceBean.getDeviceModel().equals("1")) {
                        loadChannelList(deviceBean.getDeviceId(), deviceBean.getAddressId(), "023");
                    } else {
                        // Checks upgrade and data-load status first and may show a toast instead
                        // of opening the control screen.
                        setCardClickState(deviceBean);
                    }
                }
            });

            //长按事件
            cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null && !deviceBean.getDeviceType().equals("000") && !deviceBean.getDeviceType().equals("022") && !deviceBean.getDeviceType().equals("042")) {
                        mOnItemClickListener.onLongClick(holder, pos);
                    }
                    // Returning false leaves the long press unconsumed, so the view can still
                    // deliver its normal click when the finger is lifted.
                    return false;
                }
            });

            //点击开关RelativeLayout
            rlSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A hidden switch makes the whole area inert, so types whose switch is GONE
                    // cannot be commanded from here.
                    if (deviceSwitch.getVisibility() == View.VISIBLE) {
                        final ConfirmDialog dialog = new ConfirmDialog(mContext, new Callback() {
                            @Override
                            public void callback(int returnNum) {

                                // Without confirmation nothing changes, since the box was never
                                // touched.
                                if (returnNum == 1) {
                                    // Same nine type codes as in the CheckBox listener; both
                                    // branches must be kept in step when a code is added or
                                    // removed.
                                    if (deviceBean.getDeviceType().equals("012") || deviceBean.getDeviceType().equals("013") || deviceBean.getDeviceType().equals("025") ||
                                            deviceBean.getDeviceType().equals("014") ||
                                            deviceBean.getDeviceType().equals("015") || deviceBean.getDeviceType().equals("053") || deviceBean.getDeviceType().equals("048") ||
                                            deviceBean.getDeviceType().equals("024") || deviceBean.getDeviceType().equals("016")) {
                                        if (deviceBean.getVoiceFlag() != null) {
                                            if (deviceBean.getVoiceFlag().equals("1")) {//布防转撤防
                                                sendUpdateVoiceControl(deviceBean.getId(), deviceBean.getZiId(), "0", deviceBean.getDeviceModel(), deviceBean.getDeviceType());
                                                deviceState.setText("撤防状态");
                                                deviceSwitch.setChecked(false);
                                                deviceBean.setVoiceFlag("0");
                                                notifyDataSetChanged();
                                            } else {
                                                sendUpdateVoiceControl(deviceBean.getId(), deviceBean.getZiId(), "1", deviceBean.getDeviceModel(), deviceBean.getDeviceType());
                                                deviceState.setText("布防状态");
                                                deviceSwitch.setChecked(true);
                                                deviceBean.setVoiceFlag("1");
                                                notifyDataSetChanged();
                                            }
                                        }
                                    } else {
                                        if (deviceBean.getOnline().equals("0")) {
                                            Toast.makeText(mContext, "设备已离线", Toast.LENGTH_SHORT).show();
                                        } else {
                                            if (deviceBean.getLastInfo() != null) {
                                                if (deviceBean.getLastInfo().getOpenFlag().equals("1")) {
                                                    ExecSendUtil.subsetControl(mContext, "poweroff", deviceBean.getZiId(), deviceBean);
                                                    deviceState.setText("设备关闭中");
                                                    deviceSwitch.setChecked(false);
                                                    deviceBean.getLastInfo().setOpenFlag("0");
                                                    notifyDataSetChanged();
                                                } else {
                                                    ExecSendUtil.subsetControl(mContext, "power", deviceBean.getZiId(), deviceBean);
                                                    deviceState.setText("设备开启中");
                                                    deviceSwitch.setChecked(true);
                                                    deviceBean.getLastInfo().setOpenFlag("1");
                                                    notifyDataSetChanged();
                                                }
                                            } else {
                                                ExecSendUtil.subsetControl(mContext, "power", deviceBean.getZiId(), deviceBean);
                                                deviceState.setText("设备开启中");
                                                deviceSwitch.setChecked(true);

                                                AllDeviceEntity.DataBean.DeviceBean.LastInfoBean lastInfoBean = new AllDeviceEntity.DataBean.DeviceBean.LastInfoBean();
                                                lastInfoBean.setOpenFlag("1");
                                                deviceBean.setLastInfo(lastInfoBean);
                                                notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                            }
                        });
                        dialog.setContent("是否确认使用开关？");
                        dialog.setCancleBtn(R.string.cancel);
                        dialog.setSureBtn(R.string.sure);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }
            });


        }

        /**
         * Applies the base style first and then the type-specific icon and state, so anything the
         * type handler sets overrides the base. For example, an offline row first gets the grey
         * offline text, and a type handler that writes state text replaces it.
         */
        private void setDeviceIcon(String type, AllDeviceEntity.DataBean.DeviceBean deviceBean) {
            if (deviceBean.getOnline().equals("0")) {
                // Offline rows are greyed and get the offline text before the type handler runs.
                setOffLineState(type);//离线状态
                setAllStateAndIcon(type, deviceBean);
            } else {
                // A non-null loadStatus greys the row like offline but keeps its text; without
                // addition or loadStatus the full colours are restored, which matters for recycled
                // rows that were grey before.
                if (deviceBean.getAddition() != null) {//下载中/下载失败.........
                    if (deviceBean.getAddition().getLoadStatus() != null) {
                        setLoadState();
                    } else {
                        setNorMaltate();
                    }
                } else {
                    setNorMaltate();
                }
                // The online state-text colour depends on AppIdUtil.isWork(); a type handler may
                // still replace it, for example with the download colour in setRedAnd433State.
                if (AppIdUtil.isWork()) {
                    deviceState.setTextColor(0xff24c1da);
                } else {
                    deviceState.setTextColor(0xff398dee);
                }
                setAllStateAndIcon(type, deviceBean);

            }
        }

        /**
         * One switch on the type code sets the icon and picks the state helper and switch
         * visibility. Types that are not listed, and inner cases with no icon, leave icon, text
         * and switch as the recycled row had them.
         */
        private void setAllStateAndIcon(String type, AllDeviceEntity.DataBean.DeviceBean deviceBean) {
            switch (type) {
                case "000"://小爱
                    // The icon comes from the bean's icon URL through ImageLoader with the
                    // app-wide display options instead of a bundled drawable.
                    ImageLoader.getInstance().displayImage(deviceBean.getIcon(), deviceIcon, UniKongApp.getHiApp().getImageLoaderOption());
                    setXiaoAiState(deviceBean);
                    deviceSwitch.setVisibility(View.GONE);
                    break;
                case "001": // 433空调
                    deviceIcon.setImageResource(R.drawable.icon_kt);
                    setRedAnd433State(deviceBean);

                    break;
                case "003":
                    deviceIcon.setImageResource(R.drawable.icon_fs);
                    setRedAnd433State(deviceBean);
                    break;
                case "004": // 433电视
                    deviceIcon.setImageResource(R.drawable.icon_tv);
                    setRedAnd433State(deviceBean);
                    break;

                case "005":
                    deviceIcon.setImageResource(R.drawable.icon_clean);
                    setRedAnd433State(deviceBean);
                    break;
                case "006"://433机顶盒
                    deviceIcon.setImageResource(R.drawable.icon_set_top_box);
                    setRedAnd433State(deviceBean);
                    break;
                case "017"://433背景音乐
                    setRedAnd433State(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_music);
                    break;
                case "056"://433空调/电视
                    // Only subtypes "1" and "8" choose an icon here; other values keep whatever
                    // icon the row had.
                    String subType56 = deviceBean.getSubType();
                    switch (subType56) {
                        case "1":
                            deviceIcon.setImageResource(R.drawable.icon_tv);
                            break;
                        case "8":
                            deviceIcon.setImageResource(R.drawable.icon_kt);
                            break;
                        default:
                            break;
                    }
                    setRedAnd433State(deviceBean);
                    break;
                case "057"://433空调
                    deviceIcon.setImageResource(R.drawable.icon_ac);
                    setRedAnd433State(deviceBean);
                    break;
                case "008"://灯
                    setRedAnd433State(deviceBean);

                    // When AppIdUtil.isWork() is true every 008 device gets the plain light icon;
                    // otherwise model "7" has its own icon and other models pick by subType, with
                    // unknown subtypes falling back to the plain light icon.
                    if (!AppIdUtil.isWork()) {
                        if (!deviceBean.getDeviceModel().equals("7")) {
                            switch (deviceBean.getSubType()) {
                                case "0":
                                    deviceIcon.setImageResource(R.drawable.icon_light);
                                    break;
                                case "1":
                                    deviceIcon.setImageResource(R.drawable.icon_tubelamp);
                                    break;
                                case "2":
                                    deviceIcon.setImageResource(R.drawable.icon_lightbelt);
                                    break;
                                case "3":
                                    deviceIcon.setImageResource(R.drawable.icon_lamp);
                                    break;
                                case "4":
                                    deviceIcon.setImageResource(R.drawable.icon_walllamp);
                                    break;
                                case "5":
                                    deviceIcon.setImageResource(R.drawable.icon_chandelier);
                                    break;
                                case "6":
                                    deviceIcon.setImageResource(R.drawable.icon_porchlamp);
                                    break;
                                case "7"://换气机
                                    deviceIcon.setImageResource(R.drawable.icon_exhaust);
                                    break;
                                default:
                                    deviceIcon.setImageResource(R.drawable.icon_light);
                                    break;
                            }
                        } else {
                            deviceIcon.setImageResource(R.drawable.icon_b4);
                        }
                    } else {
                        deviceIcon.setImageResource(R.drawable.icon_light);
                    }
                    break;
                case "047"://rgb灯带
                    deviceIcon.setImageResource(R.drawable.icon_rgb_lightbelt);
                    setRedAnd433State(deviceBean);
                    break;
                case "022"://网关
                    setModelState(deviceBean);
                    // The gateway icon depends on whether thirdModel contains "G1"; every other
                    // value gets the second gateway icon.
                    if (deviceBean.getThirdModel().contains("G1")) {
                        deviceIcon.setImageResource(R.drawable.icon_gateway_dh);
                    } else {
                        deviceIcon.setImageResource(R.drawable.icon_g2);
                    }
                    deviceSwitch.setVisibility(View.GONE);
                    break;
                // No state helper runs for this type, so state text and switch are left as the
                // base style and earlier binds set them.
                case "100":
                    deviceIcon.setImageResource(R.drawable.icon_smoke);
                    break;
                // Three codes share one icon and the on/off state; the switch is made visible
                // again explicitly after the helper.
                case "040":
                case "049":
                case "050":
                    setRedAnd433State(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_device_temperature);
                    deviceSwitch.setVisibility(View.VISIBLE);
                    break;
                case "009"://窗帘
                    setRedAnd433State(deviceBean);
                    // Model "6" is decided first, so its icon ignores children and subType.
                    if (deviceBean.getDeviceModel().equals("6")) {//双轨窗帘无需判断
                        deviceIcon.setImageResource(R.drawable.icon_485_double_track);
                    } else {
                        // The two AppIdUtil.isBaseZhiKong() branches differ only in the icon used
                        // when the curtain has children; without children, subType "1" picks the
                        // gauze icon and anything else the curtain icon.
                        if (AppIdUtil.isBaseZhiKong()) {
                            if (deviceBean.getChildren().size() != 0) {
                                deviceIcon.setImageResource(R.drawable.icon_curtains);
                            } else {
                                if (deviceBean.getSubType().equals("1")) {
                                    deviceIcon.setImageResource(R.drawable.icon_gauze);
                                } else {
                                    deviceIcon.setImageResource(R.drawable.icon_curtains);
                                }
                            }
                        } else {
                            if (deviceBean.getChildren().size() != 0) {
                                deviceIcon.setImageResource(R.drawable.icon_curtaingauzecurtain);
                            } else {
                                if (deviceBean.getSubType().equals("1")) {
                                    deviceIcon.setImageResource(R.drawable.icon_gauze);
                                } else {
                                    deviceIcon.setImageResource(R.drawable.icon_curtains);
                                }
                            }
                        }
                    }
                    break;
                case "026":
                    setRedAnd433State(deviceBean);
                    String subType26 = deviceBean.getSubType();
                    // Subtypes "0" to "9" each map to an icon, with "2" and "9" sharing one; any
                    // other value gets the multifunctional icon.
                    switch (subType26) {
                        case "0":
                            deviceIcon.setImageResource(R.drawable.icon_curtains);
                            break;
                        case "1":
                            deviceIcon.setImageResource(R.drawable.icon_gauze);
                            break;
                        case "2":
                            deviceIcon.setImageResource(R.drawable.icon_window_opener);
                            break;
                        case "3":
                            deviceIcon.setImageResource(R.drawable.icon_garage);
                            break;
                        case "4":
                            deviceIcon.setImageResource(R.drawable.icon_sunshade);
                            break;
                        case "5":

                            deviceIcon.setImageResource(R.drawable.icon_autogate);
                            break;
                        case "6":
                            deviceIcon.setImageResource(R.drawable.icon_elevator);
                            break;
                        case "7":
                            deviceIcon.setImageResource(R.drawable.icon_curtain_elevator);
                            break;
                        case "8":
                            deviceIcon.setImageResource(R.drawable.icon_spray);
                            break;
                        case "9":
                            deviceIcon.setImageResource(R.drawable.icon_window_opener);
                            break;
                        default:
                            deviceIcon.setImageResource(R.drawable.icon_multifunctional);
                            break;
                    }
                    deviceSwitch.setVisibility(View.VISIBLE);
                    break;

                case "021"://电动开窗器
                    setRedAnd433State(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_window_opener);
                    deviceSwitch.setVisibility(View.GONE);
                    break;
                case "023"://门锁
                    // Models "1" and "2" first set the online text; the voiceFlag check below may
                    // overwrite it.
                    if (deviceBean.getDeviceModel().equals("1")) {
                        deviceIcon.setImageResource(R.drawable.icon_device_lock_v6);
                        deviceState.setText("设备在线");
                    } else if (deviceBean.getDeviceModel().equals("2")) {
                        deviceIcon.setImageResource(R.drawable.icon_lock_k2m);
                        deviceState.setText("设备在线");
                    } else {
                        deviceIcon.setImageResource(R.drawable.pic_lock_dh);
                    }

                    deviceSwitch.setVisibility(View.GONE);
                    // voiceFlag is read without a null check here, unlike the switch handlers, so
                    // 023 beans are expected to carry one. The text is set only when addition
                    // reports a bound mode trigger; otherwise it is cleared.
                    if (deviceBean.getVoiceFlag().equals("1")) {
                        if (deviceBean.getAddition() != null) {
                            if (deviceBean.getAddition().isModeTriggerBound()) {
                                deviceState.setText("场景联动开");
                                deviceSwitch.setChecked(true);

                            } else {
                                deviceState.setText("");
                            }
                        } else {
                            deviceState.setText("");
                        }
                    } else {
                        if (deviceBean.getAddition() != null) {
                            if (deviceBean.getAddition().isModeTriggerBound()) {
                                deviceState.setText("场景联动关");
                                deviceSwitch.setChecked(false);
                            } else {
                                deviceState.setText("");
                            }
                        } else {
                            deviceState.setText("");
                        }
                    }
                    // Model "1" refills a cleared text with the online text. Example: voiceFlag
                    // "0" and no addition clear the text, then this puts the online text back; for
                    // model "2" it stays empty.
                    if (deviceBean.getDeviceModel().equals("1")) {
                        if (deviceState.getText().toString().isEmpty()) {
                            deviceState.setText("设备在线");
                        }
                    }

                    break;
                case "031":
                    deviceIcon.setImageResource(R.drawable.icon_light);
                    break;
                case "032":
                    deviceIcon.setImageResource(R.drawable.icon_chazuo);
                    break;
                case "033":
                    deviceIcon.setImageResource(R.drawable.icon_infrared);
                    break;
                case "035":
                    deviceIcon.setImageResource(R.drawable.icon_gatemagnetic);
                    break;
                case "018"://场景
                    setModelState(deviceBean);
                    // Model "3" uses the panel icon set by key count, where unknown counts keep
                    // the old icon; AppIdUtil.isBaseZhiKong() gives one fixed icon; otherwise the
                    // key count picks a scene icon with the one-key icon as fallback.
                    if (deviceBean.getDeviceModel().equals("3")) {
                        switch (deviceBean.getKeyCount()) {
                            case "1":
                                deviceIcon.setImageResource(R.drawable.icon_485_panel_1);
                                break;
                            case "2":
                                deviceIcon.setImageResource(R.drawable.icon_485_panel_2);
                                break;
                            case "3":
                                deviceIcon.setImageResource(R.drawable.icon_485_panel_3);
                                break;
                            case "4":
                                deviceIcon.setImageResource(R.drawable.icon_485_scene_four);
                                break;
                            case "6":
                                deviceIcon.setImageResource(R.drawable.icon_485_scene_six);
                                break;
                            default:
                                break;
                        }
                    } else if (AppIdUtil.isBaseZhiKong()) {
                        deviceIcon.setImageResource(R.drawable.icon_device_qingjing_t5);
                        // This break leaves the outer type switch directly, with the same result
                        // as the break after the if chain.
                        break;
                    } else {
                        switch (deviceBean.getKeyCount()) {
                            case "1":
                                deviceIcon.setImageResource(R.drawable.icon_scene_one);
                                break;
                            case "2":
                                deviceIcon.setImageResource(R.drawable.icon_scene_two);
                                break;
                            case "3":
                                deviceIcon.setImageResource(R.drawable.icon_scene_three);
                                break;
                            case "4":
                                deviceIcon.setImageResource(R.drawable.icon_scene_four);
                                break;
                            case "6":
                                deviceIcon.setImageResource(R.drawable.icon_scene_six);
                                break;
                            default:
                                deviceIcon.setImageResource(R.drawable.icon_scene_one);
                                break;
                        }
                        break;
                    }
                    break;

                case "041":
                    setModelState(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_multifunctional);
                    deviceSwitch.setVisibility(View.GONE);
                    break;
                case "051":
                    deviceIcon.setImageResource(R.drawable.icon_cat_eye);
                    deviceState.setText("设备在线");
                    break;
                case "020"://摄像头
                    setXiaoAiState(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_device_camera_tp2);
                    deviceSwitch.setVisibility(View.GONE);
                    break;
                case "024"://panic_button
                    // setDefentState makes the switch visible; only model "1" keeps it, the other
                    // models hide it again.
                    setDefentState(deviceBean);
                    if (deviceBean.getDeviceModel().equals("1")) {
                        deviceIcon.setImageResource(R.drawable.icon_device_sos);
                        deviceSwitch.setVisibility(View.VISIBLE);
                    } else {
                        deviceIcon.setImageResource(R.drawable.pic_panic_button_dh);
                        deviceSwitch.setVisibility(View.GONE);
                    }
                    break;
                case "052"://阀门控制器
                    setRedAnd433State(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_valve_controller);
                    deviceSwitch.setVisibility(View.VISIBLE);
                    break;
                case "016"://水浸
                    setDefentState(deviceBean);
                    // Model "1" sets no visibility itself, so it keeps the VISIBLE that
                    // setDefentState just set.
                    if (deviceBean.getDeviceModel().equals("1")) {
                        deviceIcon.setImageResource(R.drawable.pic_water_immersion_dh);
                    } else if (deviceBean.getDeviceModel().equals("2")) {
                        deviceIcon.setImageResource(R.drawable.icon_water_jd);
                        deviceSwitch.setVisibility(View.VISIBLE);
                    } else {
                        deviceIcon.setImageResource(R.drawable.icon_waterimmersion);
                        deviceSwitch.setVisibility(View.VISIBLE);
                    }

                    break;
                case "014"://烟感
                    setDefentState(deviceBean);
                    if (deviceBean.getDeviceModel().equals("1")) {
                        deviceIcon.setImageResource(R.drawable.pic_smoke_dh);
                    } else if (deviceBean.getDeviceModel().equals("2")) {
                        deviceIcon.setImageResource(R.drawable.icon_smoke_jd);
                        deviceSwitch.setVisibility(View.VISIBLE);
                    } else {
                        deviceIcon.setImageResource(R.drawable.icon_smoke);
                        deviceSwitch.setVisibility(View.VISIBLE);
                    }

                    break;
                case "015"://燃气
                    setDefentState(deviceBean);
                    if (deviceBean.getDeviceModel().equals("1")) {
                        deviceIcon.setImageResource(R.drawable.icon_gas_jd);
                        deviceSwitch.setVisibility(View.VISIBLE);
                    } else if (deviceBean.getDeviceModel().equals("2")) {
                        deviceIcon.setImageResource(R.drawable.icon_wall_hanging_gas_jd);
                        deviceSwitch.setVisibility(View.VISIBLE);
                    } else {
                        deviceIcon.setImageResource(R.drawable.icon_gas);
                        deviceSwitch.setVisibility(View.VISIBLE);
                    }
                    break;
                case "025" ://dhcj窗帘
                    setModelState(deviceBean);

                    deviceIcon.setImageResource(R.drawable.pic_curtain_dh);
                    deviceSwitch.setVisibility(View.GONE);
                    break;
                case "043":
                    setModelState(deviceBean);

                    deviceIcon.setImageResource(R.drawable.icon_device_shift_dh);
                    deviceSwitch.setVisibility(View.GONE);
                    break;
                case "012":
                    // Models "1" and "2" hide the switch here, but setDefentState runs afterwards
                    // and makes it visible again, so for this type the switch ends up VISIBLE
                    // whatever the model.
                    if (deviceBean.getDeviceModel().equals("1")) {
                        deviceIcon.setImageResource(R.drawable.pic_magnetism_dh);
                        deviceSwitch.setVisibility(View.GONE);
                    } else if (deviceBean.getDeviceModel().equals("2")) {
                        deviceIcon.setImageResource(R.drawable.icon_magnetism_jd);
                        deviceSwitch.setVisibility(View.GONE);
                    } else {
                        deviceIcon.setImageResource(R.drawable.icon_gatemagnetic);//门磁
                    }
                    setDefentState(deviceBean);
                    break;
                case "053"://安防机械手
                    setDefentState(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_security_manipulator);
                    deviceSwitch.setVisibility(View.VISIBLE);
                    break;
                case "044"://声光控制器
                    setModelState(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_device_acousto_optic_dh);
                    deviceSwitch.setVisibility(View.GONE);
                    break;
                case "045":
                    setModelState(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_device_remote_control_dh);
                    deviceSwitch.setVisibility(View.GONE);
                    break;
                case "013"://红外
                    if (deviceBean.getDeviceModel().equals("1")) {
                        deviceIcon.setImageResource(R.drawable.pic_infrared_dh);
                        deviceSwitch.setVisibility(View.GONE);
                    } else if (deviceBean.getDeviceModel().equals("2")) {
                        deviceIcon.setImageResource(R.drawable.icon_infrared_jd);
                        deviceSwitch.setVisibility(View.VISIBLE);
                    } else {
                        deviceIcon.setImageResource(R.drawable.icon_infrared);
                        deviceSwitch.setVisibility(View.VISIBLE);
                    }

                    // As for 012, the helper runs after the model branch, so its VISIBLE replaces
                    // the GONE set for model "1".
                    setDefentState(deviceBean);
                    break;
                case "019":
                    setRedAnd433State(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_airer);//衣架
                    deviceSwitch.setVisibility(View.GONE);
                    break;
                case "036"://一氧化碳
                    deviceIcon.setImageResource(R.drawable.icon_carbonmonoxide);
                    break;
                case "034"://温湿度
                    deviceIcon.setImageResource(R.drawable.icon_humiture);
                    break;
                case "010"://智能插座
                    setRedAnd433State(deviceBean);
                    // Outside AppIdUtil.isWork() the subType chooses the icon; subType "0" and
                    // unknown subtypes both go on to the model-based plug icons, and subType "3"
                    // depends on AppIdUtil.isZhiKong().
                    if (!AppIdUtil.isWork()) {
                        switch (deviceBean.getSubType()) {
                            case "0":
                                switch (deviceBean.getDeviceModel()) {
                                    case "0":
                                        deviceIcon.setImageResource(R.drawable.icon_device_plug_t1);
                                        break;
                                    case "1":
                                        deviceIcon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                        break;
                                    case "2":
                                        deviceIcon.setImageResource(R.drawable.icon_device_plug_t4);
                                        break;
                                    case "4":
                                        deviceIcon.setImageResource(R.drawable.icon_device_wifi_socket);
                                        break;
                                    default:
                                        deviceIcon.setImageResource(R.drawable.icon_chazuo);
                                        break;
                                }
                                break;
                            case "1":
                                deviceIcon.setImageResource(R.drawable.icon_desklamp);
                                break;
                            case "2":
                                deviceIcon.setImageResource(R.drawable.icon_kitchenpower);
                                break;
                            case "3":
                                if (AppIdUtil.isZhiKong()) {
                                    deviceIcon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                } else {
                                    deviceIcon.setImageResource(R.drawable.icon_wallsocket);
                                }
                                break;
                            case "4":
                                deviceIcon.setImageResource(R.drawable.icon_kettle);
                                break;
                            case "5":
                                deviceIcon.setImageResource(R.drawable.icon_heater);
                                break;
                            case "6":
                                deviceIcon.setImageResource(R.drawable.icon_dwx);
                                break;
                            case "7"://消毒灯
                                deviceIcon.setImageResource(R.drawable.icon_sterilizing_lamp);
                                break;
                            default:
                                switch (deviceBean.getDeviceModel()) {
                                    case "0":
                                        deviceIcon.setImageResource(R.drawable.icon_device_plug_t1);
                                        break;
                                    case "1":
                                        deviceIcon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                        break;
                                    case "2":
                                        deviceIcon.setImageResource(R.drawable.icon_device_plug_t4);
                                        break;
                                    case "4":
                                        deviceIcon.setImageResource(R.drawable.icon_device_wifi_socket);
                                        break;
                                    default:
                                        deviceIcon.setImageResource(R.drawable.icon_chazuo);
                                        break;
                                }

                                break;
                        }
                    } else {
                        deviceIcon.setImageResource(R.drawable.icon_chazuo);
                    }

                    break;
                case "038"://烟感
                    deviceIcon.setImageResource(R.drawable.icon_smoke);
                    break;
                case "037"://水浸
                    deviceIcon.setImageResource(R.drawable.icon_waterimmersion);
                    break;
                case "042"://485 12v
                    setModelState(deviceBean);
                    if (deviceBean.getDeviceModel().equals("1")) {
                        deviceIcon.setImageResource(R.drawable.icon_485_12v);
                    } else {
                        deviceIcon.setImageResource(R.drawable.icon_485);
                    }
                    deviceSwitch.setVisibility(View.GONE);
                    break;
                case "048":
                    setDefentState(deviceBean);
                    // The icon is chosen by subType "0" to "4"; other values keep the old icon
                    // while the switch is still shown.
                    switch (deviceBean.getSubType()) {
                        case "0":
                            deviceIcon.setImageResource(R.drawable.icon_trigger_gas);
                            break;
                        case "1":
                            deviceIcon.setImageResource(R.drawable.icon_trigger_smoke);
                            break;
                        case "2":
                            deviceIcon.setImageResource(R.drawable.icon_trigger_infrared);
                            break;
                        case "3":
                            deviceIcon.setImageResource(R.drawable.icon_trigger_magnetism);
                            break;
                        case "4":
                            deviceIcon.setImageResource(R.drawable.icon_trigger_sos);
                            break;
                        default:
                            break;
                    }
                    deviceSwitch.setVisibility(View.VISIBLE);
                    break;

                case "054"://智汇宝触摸屏
                    setModelState(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_touch_panel);
                    deviceSwitch.setVisibility(View.GONE);
                    break;
                case "029"://净化器
                    setRedAnd433State(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_purifier);
                    break;
                case "028":
                    setRedAnd433State(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_device_projector);
                    break;

                default:
                    break;
            }
        }


        /**
         * Decides whether a tap may open the room control screen. A null or empty online value, a
         * missing addition, or a missing upgradeStatus skip the upgrade checks; upgradeStatus "3"
         * or "5" only shows a toast. The remaining cases go on to the load-status check when
         * loadStatus is set, or straight to the control screen.
         */
        private void setCardClickState(AllDeviceEntity.DataBean.DeviceBean deviceBean) {
            if (!TextUtils.isEmpty(deviceBean.getOnline())) {
                if (deviceBean.getAddition() != null) {
                    if (deviceBean.getAddition().getUpgradeStatus() != null) {
                        if (deviceBean.getAddition().getUpgradeStatus().equals("3")) {
                            Toast.makeText(UniKongApp.getHiApp(), R.string.solid_ing, Toast.LENGTH_SHORT).show();
                        } else if (deviceBean.getAddition().getUpgradeStatus().equals("5")) {
                            Toast.makeText(UniKongApp.getHiApp(), "固件下载失败，请升级成功再使用", Toast.LENGTH_SHORT).show();
                        } else {
                            if (deviceBean.getAddition().getLoadStatus() != null) {
                                toControlPageWhenLoad(deviceBean);
                            } else {
                                startToControlPage(deviceBean);
                            }
                        }
                    } else {
                        if (deviceBean.getAddition().getLoadStatus() != null) {
                            toControlPageWhenLoad(deviceBean);
                        } else {
                            startToControlPage(deviceBean);
                        }
                    }
                } else {
                    startToControlPage(deviceBean);
                }
            } else {
                startToControlPage(deviceBean);
            }
        }

        /**
         * Blocks the control screen while data is loading ("1") or has failed ("-1") unless
         * loadErrorType equals the bean's own type. Example: loadStatus "1" with loadErrorType
         * "009" opens the screen for a 009 device but only shows a toast for an 008 device; any
         * other loadStatus value always opens it.
         */
        private void toControlPageWhenLoad(AllDeviceEntity.DataBean.DeviceBean deviceBean) {
            if (deviceBean.getAddition().getLoadStatus().equals("1")) {
                if (!deviceBean.getAddition().getLoadErrorType().equals(deviceBean.getDeviceType())) {
                    Toast.makeText(UniKongApp.getHiApp(), R.string.date_ing, Toast.LENGTH_SHORT).show();
                } else {
                    startToControlPage(deviceBean);

                }
            } else if (deviceBean.getAddition().getLoadStatus().equals("-1")) {
                if (!deviceBean.getAddition().getLoadErrorType().equals(deviceBean.getDeviceType())) {
                    Toast.makeText(UniKongApp.getHiApp(), R.string.date_fail, Toast.LENGTH_SHORT).show();
                } else {
                    startToControlPage(deviceBean);

                }
            } else {
                startToControlPage(deviceBean);
            }
        }

        /**
         * The room control screen receives the whole device list, not only the tapped bean: the
         * list is wrapped in a new DataBean and serialized to JSON with fastjson, and ziId and id
         * are passed separately for the target screen to locate the tapped device.
         */
        private void startToControlPage(AllDeviceEntity.DataBean.DeviceBean deviceBean) {
            Intent intent = new Intent(mContext, DeviceControlByRoomActivity.class);
            AllDeviceEntity.DataBean data = new AllDeviceEntity.DataBean();
            data.setDevices(mDeviceBeans);
            String parentBean = JSON.toJSONString(data);
            intent.putExtra("parentBean", parentBean);
            intent.putExtra("ziId", deviceBean.getZiId());
            intent.putExtra("id", deviceBean.getId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.getApplicationContext().startActivity(intent);
        }


        /**
         * Builds the state text for types 000 and 020. An empty online value blanks it. With an
         * addition, hasNewVersion "1" shows the red circle and another non-null value hides it,
         * while null leaves it as before. Upgrade status "3" or "5" takes priority over loadStatus
         * "1" or "-1", and only when neither applies does the plain online/offline text show. The
         * warning texts use the same colour as the download states in setRedAnd433State.
         */
        private void setXiaoAiState(AllDeviceEntity.DataBean.DeviceBean deviceBean) {
            if (!TextUtils.isEmpty(deviceBean.getOnline())) {
                if (deviceBean.getAddition() != null) {
                    if (deviceBean.getAddition().getHasNewVersion() != null) {
                        if (deviceBean.getAddition().getHasNewVersion().equals("1")) {//小爱音箱新版本
                            redCircle.setVisibility(View.VISIBLE);
                        } else {
                            redCircle.setVisibility(View.GONE);
                        }
                    }
                    if (deviceBean.getAddition().getUpgradeStatus() != null) {//小爱音箱升级中/升级失败
                        if (deviceBean.getAddition().getUpgradeStatus().equals("3")) {
                            deviceState.setText("固件升级中");
                            deviceState.setTextColor(-549592);
                        } else if (deviceBean.getAddition().getUpgradeStatus().equals("5")) {
                            deviceState.setText("固件升级失败");
                            deviceState.setTextColor(-549592);
                        } else if (deviceBean.getAddition().getLoadStatus() != null) {
                            if (deviceBean.getAddition().getLoadStatus().equals("1")) {
                                deviceState.setText("数据下载中...");
                                deviceState.setTextColor(-549592);
                            } else if (deviceBean.getAddition().getLoadStatus().equals("-1")) {
                                deviceState.setText("数据下载失败");
                                deviceState.setTextColor(-549592);
                            } else {
                                // Only "1" counts as online here; every other non-empty value
                                // shows the offline text.
                                if (deviceBean.getOnline().equals("1")) {
                                    deviceState.setText("设备在线");
                                } else {
                                    deviceState.setText("设备离线");
                                }
                            }
                        } else {
                            if (deviceBean.getOnline().equals("1")) {
                                deviceState.setText("设备在线");
                            } else {
                                deviceState.setText("设备离线");
                            }
                        }
                    } else {
                        if (deviceBean.getAddition().getLoadStatus() != null) {
                            if (deviceBean.getAddition().getLoadStatus().equals("1")) {
                                deviceState.setText("数据下载中...");
                                deviceState.setTextColor(-549592);
                            } else if (deviceBean.getAddition().getLoadStatus().equals("-1")) {
                                deviceState.setText("数据下载失败");
                                deviceState.setTextColor(-549592);
                            } else {
                                if (deviceBean.getOnline().equals("1")) {
                                    deviceState.setText("设备在线");
                                } else {
                                    deviceState.setText("设备离线");
                                }
                            }
                        } else {
                            if (deviceBean.getOnline().equals("1")) {
                                deviceState.setText("设备在线");
                            } else {
                                deviceState.setText("设备离线");
                            }
                        }
                    }
                } else {
                    if (deviceBean.getOnline().equals("1")) {
                        deviceState.setText("设备在线");
                    } else {
                        deviceState.setText("设备离线");
                    }
                }
            } else {
                deviceState.setText("");
            }
        }

        /**
         * Saturation 0 turns the icon grey; name and both state texts get the same grey, the
         * offline text is shown and the second state line is cleared. The type argument is not
         * read.
         */
        private void setOffLineState(String type) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter mColorMatrixColorFilter = new ColorMatrixColorFilter(cm);
            deviceIcon.setColorFilter(mColorMatrixColorFilter);
            deviceName.setTextColor(0xff999999);
            deviceState.setTextColor(0xff999999);
            deviceState.setText("设备离线");
            deviceState1.setTextColor(0xff999999);
            deviceState1.setText("");
        }

        /**
         * Same grey look as the offline state, but the state text is left as it is so the type
         * handler can still write a download message.
         */
        private void setLoadState() {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter mColorMatrixColorFilter = new ColorMatrixColorFilter(cm);
            deviceIcon.setColorFilter(mColorMatrixColorFilter);
            deviceName.setTextColor(0xff999999);
            deviceState.setTextColor(0xff999999);
            deviceState1.setTextColor(0xff999999);
            deviceState1.setText("");
        }

        /**
         * Saturation 1 leaves colours unchanged, so this removes a grey filter left on a recycled
         * row by the offline or loading state.
         */
        private void setNorMaltate() {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(1);
            ColorMatrixColorFilter mColorMatrixColorFilter = new ColorMatrixColorFilter(cm);
            deviceIcon.setColorFilter(mColorMatrixColorFilter);
            deviceName.setTextColor(0xff333333);
            deviceState.setTextColor(0xff333333);

            deviceState1.setTextColor(0xff333333);
            deviceState1.setText("");
        }


        /**
         * Shows the switch and sets text and checked state from voiceFlag for the armable types.
         * When addition reports a bound mode trigger the scene-linkage text replaces the plain
         * armed/disarmed text, but the checked state still follows voiceFlag. Offline beans only
         * get the offline text and keep the old checked state.
         */
        private void setDefentState(AllDeviceEntity.DataBean.DeviceBean deviceBean) {
            deviceSwitch.setVisibility(View.VISIBLE);
            if (deviceBean.getOnline().equals("0")) {
                deviceState.setText("设备离线");
            } else {
                if (deviceBean.getVoiceFlag().equals("1")) {
                    if (deviceBean.getAddition() != null) {
                        if (deviceBean.getAddition().isModeTriggerBound()) {
                            deviceState.setText("场景联动开");
                            deviceSwitch.setChecked(true);
                        } else {
                            deviceState.setText("布防状态");
                            deviceSwitch.setChecked(true);
                        }
                    } else {
                        deviceState.setText("布防状态");
                        deviceSwitch.setChecked(true);
                    }

                } else {
                    if (deviceBean.getAddition() != null) {
                        if (deviceBean.getAddition().isModeTriggerBound()) {
                            deviceState.setText("场景联动关");
                            deviceSwitch.setChecked(false);
                        } else {
                            deviceState.setText("撤防状态");
                            deviceSwitch.setChecked(false);
                        }
                    } else {
                        deviceState.setText("撤防状态");
                        deviceSwitch.setChecked(false);
                    }
                }
            }
        }

        /**
         * Hides the switch and writes the online or offline text; a null or empty online value
         * clears the text, and any value other than "1" counts as offline.
         */
        private void setOnlineState(AllDeviceEntity.DataBean.DeviceBean deviceBean) {
            deviceSwitch.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(deviceBean.getOnline())) {
                if (deviceBean.getOnline().equals("1")) {
                    deviceState.setText("设备在线");
                } else {
                    deviceState.setText("设备离线");
                }
            } else {
                deviceState.setText("");
            }
        }

        /**
         * The first statement repeats what setOnlineState does anyway; the result is a hidden
         * switch plus online/offline text.
         */
        private void setModelState(AllDeviceEntity.DataBean.DeviceBean deviceBean) {
            deviceSwitch.setVisibility(View.GONE);
            setOnlineState(deviceBean);
        }


        /**
         * First sets the on/off text and box from lastInfo.openFlag, then lets the addition's load
         * status override it. Without lastInfo the text is cleared and the box keeps its old
         * state.
         */
        private void setRedAnd433State(AllDeviceEntity.DataBean.DeviceBean deviceBean) {
            deviceSwitch.setVisibility(View.VISIBLE);
            if (deviceBean.getOnline().equals("0")) {
                deviceState.setText("设备离线");
            } else {
                if (deviceBean.getLastInfo() != null) {
                    if (deviceBean.getLastInfo().getOpenFlag().equals("1")) {
                        deviceState.setText("设备开启中");
                        deviceSwitch.setChecked(true);

                    } else {
                        deviceState.setText("设备关闭中");
                        deviceSwitch.setChecked(false);

                    }
                } else {
                    deviceState.setText("");
                }
            }
            if (deviceBean.getAddition() != null) {
                if (deviceBean.getAddition().getLoadStatus() != null) {
                    // A matching loadErrorType shows a download-in-progress or download-failed
                    // text for loadStatus "1" or "-1"; any other status leaves the on/off text.
                    if (deviceBean.getAddition().getLoadErrorType().equals(deviceBean.getDeviceType())) {//数据下载中.....显示
                        if (deviceBean.getAddition().getLoadStatus().equals("1")) {
                            deviceState.setText("数据下载中...");
                            deviceState.setTextColor(-549592);
                        } else if (deviceBean.getAddition().getLoadStatus().equals("-1")) {
                            deviceState.setText("数据下载失败");
                            deviceState.setTextColor(-549592);
                        }
                    } else {
                        // A non-empty loadErrorType of another type greys the row and shows the
                        // offline text even when the device is online; an empty loadErrorType
                        // leaves the row unchanged.
                        if (!deviceBean.getAddition().getLoadErrorType().isEmpty()) {
                            setOffLineState(deviceBean.getDeviceType());
                        }
                    }
                }
            }


        }


    }


    @Override
    public int getItemCount() {
        // A null device list gives an empty adapter instead of an error.
        return mDeviceBeans != null ? mDeviceBeans.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


    @Override
    public void onBindViewHolder(MessageViewHolder holder, int pos) {
        // The holder is passed to itself so that its long-click listener can hand the holder to
        // mOnItemClickListener.
        holder.setViews(holder, pos);
    }


    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // AppIdUtil.isChuangWei() selects between two row layouts; both must provide the same view
        // ids. Inflating with a null root means the layout's own root layout_ attributes are not
        // turned into layout params for the parent.
        View view;
        if (AppIdUtil.isChuangWei()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_detail_inroom_cw, null);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_detail_inroom, null);
        }
        final MessageViewHolder messageViewHolder = new MessageViewHolder(view);
        return messageViewHolder;
    }

    /**
     * Sends a new voiceFlag ("0" or "1") for one device. Success is only logged. On failure the
     * matching bean's flag is set back and the list is refreshed.
     */
    private void sendUpdateVoiceControl(final String id, String ziId, final String voiceFlag, String deviceModel, String deviceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        // The "deviceId" key carries the bean's id argument, not its deviceId field; all five
        // values go in as request parameters.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("deviceId", id);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        map.put("voiceFlag", voiceFlag);
        map.put("ziId", ziId);
        // The request is asynchronous, so the bean and row have already been updated
        // optimistically by the caller when this returns; only onFail changes state afterwards.
        netWorkUtil.requestPostByAsyBody("subset/setVoice?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("subseSetVoice", "ShareDeviceActivity onSuccess()" + response);
            }

            @Override
            public void onFail(String reqMsg) {
                // Reverts only beans whose id matches and whose flag still equals the value that
                // was sent. Example: "1" sent and the bean still "1" sets it back to "0"; if the
                // user toggled again before the failure arrived the flag differs and is left
                // alone. TextUtils.equals also tolerates a null id.
                if (mDeviceBeans != null) {
                    for (AllDeviceEntity.DataBean.DeviceBean bean : mDeviceBeans) {
                        if (TextUtils.equals(id, bean.getId()) && voiceFlag.equals(bean.getVoiceFlag())) {
                            bean.setVoiceFlag("1".equals(voiceFlag) ? "0" : "1");
                        }
                    }
                }
                // Refreshes every row even when no bean was reverted.
                notifyDataSetChanged();
            }
        });

    }

}
