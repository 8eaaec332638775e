/*
 * Adapts a list of device-control groups, each a list of ControlListEntity, to an expandable list
 * where every group row shows an address and every child row shows one device's icon, title,
 * settings summary, gateway state and two check boxes. The constructor filters the caller's list
 * in place before any view is built, and the row builders below read that filtered list by
 * position. Each bound child row gets fresh click listeners that report an action code, a value
 * and an id to the one OnExbandItemClickListener set through setmOnExpandItemClickListener. Until
 * that listener is set, every click on a row does nothing.
 */
package com.mivoria.z1.version5.scene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.ModelSetEntity;
import com.mivoria.z1.device.SlideView;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ModelNewAdapter extends BaseExpandableListAdapter {

    private List<List<ModelSetEntity.DataBean.ControlListEntity>> mDatas = new ArrayList<>();
    private List<ModelSetEntity.DataBean.ControlListEntity> mObjEntity;
    private Context mContext;
    private String ziId;
    private int groupCount = 0;
    private OnExbandItemClickListener mExbandItemClickListener;

    /**
     * Because mDatas holds the same list object as datas, the removals below also change the
     * caller's list. This must finish before the list view asks for counts, since getGroupView
     * assumes no group is empty.
     */
    public ModelNewAdapter(Context context, List<List<ModelSetEntity.DataBean.ControlListEntity>> datas) {
        this.mContext = context;
        this.mDatas = datas;
        for (List<ModelSetEntity.DataBean.ControlListEntity> mDatas : datas) {
            //去掉子类型为202~206的灯光设备
            Iterator<ModelSetEntity.DataBean.ControlListEntity> iterator = mDatas.iterator();
            while (iterator.hasNext()) {
                ModelSetEntity.DataBean.ControlListEntity modelSetDomain = iterator.next();
                if (modelSetDomain.getDeviceType().equals("008")) {
                    // Subtype is parsed as an int only for type "008", so a non-numeric subtype on
                    // such an entry throws NumberFormatException here. Example: subtype "204"
                    // gives 201 < 204 < 207 and is removed, while "201" and "207" both fail one
                    // bound and stay.
                    if (201 < Integer.parseInt(modelSetDomain.getSubType()) && Integer.parseInt(modelSetDomain.getSubType()) < 207) {
                        iterator.remove();
                    }
                }
            }
        }
        // Groups left without items have no header address, so they are dropped as well.
        Iterator<List<ModelSetEntity.DataBean.ControlListEntity>> groupIterator = datas.iterator();
        // A second pass is needed because a group can be emptied by the first pass. Removing
        // through the iterator avoids a ConcurrentModificationException while walking the outer
        // list.
        while (groupIterator.hasNext()) {
            if (groupIterator.next().isEmpty()) {
                groupIterator.remove();
            }
        }
    }

    @Override
    public int getGroupCount() {
        // Counts come straight from the filtered mDatas, so they match what the two view builders
        // index into.
        return mDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mDatas.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the child index itself rather than the entity. Callers that need the data go
        // through the same mDatas positions this adapter uses.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they change whenever the list is filtered again or
        // reordered.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentHolder cHolder;
        SlideView slideView = (SlideView) convertView;
        if (slideView == null) {
            // The inflated row is wrapped in a SlideView, and the holder is stored as its tag so
            // later binds skip the findViewById lookups.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_new_group, null);
            slideView = new SlideView(mContext, false, false);
            slideView.setContentView(itemView);
            cHolder = new ParentHolder(slideView);
            slideView.setTag(cHolder);

        } else {
            cHolder = (ParentHolder) slideView.getTag();
        }
        // shrink is called on both new and recycled rows before any data is bound.
        slideView.shrink();
        // The header text comes from the first child's address, so every group needs at least one
        // child. The constructor drops the groups it empties.
        cHolder.devicePosition.setText(mDatas.get(groupPosition).get(0).getDeviceAddress());
        // An expanded group shows arrow_down and a collapsed one shows arrow_up. Both branches set
        // a drawable, so a recycled header never keeps the previous group's arrow.
        if (isExpanded) {
            cHolder.arrowIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_down));
        } else {
            cHolder.arrowIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_up));
        }
        return slideView;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder childHolder;
        SlideView slideView = (SlideView) convertView;
        if (slideView == null) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_model_set_child, null);
            slideView = new SlideView(mContext, false, false);
            slideView.setContentView(itemView);
            childHolder = new ChildHolder(slideView);
            slideView.setTag(childHolder);

        } else {
            childHolder = (ChildHolder) slideView.getTag();
        }
        slideView.shrink();
        // An entry with no settings hides the operation area. The two area click handlers below
        // check the same empty case, so such a row never reports action 5.
        if (mDatas.get(groupPosition).get(childPosition).getSettings().size() == 0) {
            childHolder.rl_model_operation.setVisibility(View.GONE);
        } else {
            childHolder.rl_model_operation.setVisibility(View.VISIBLE);
            // Types "001" and "040" are read setting by setting, matched by name. Any other type
            // shows only the first setting as a percentage, and the non-empty check above keeps
            // get(0) in range.
            if (mDatas.get(groupPosition).get(childPosition).getDeviceType().equals("001") || mDatas.get(groupPosition).get(childPosition).getDeviceType().equals("040")) {
                for (ModelSetEntity.DataBean.ControlListEntity.SettingsBean settingsBean : mDatas.get(groupPosition).get(childPosition).getSettings()) {
                    switch (settingsBean.getName()) {
                        case "mode":
                            String modeName;
                            // Maps the mode value to a display word. Any value not listed falls
                            // back to the same word as "cold". Example: value "heat" with label
                            // "L" shows the heat word followed by "L".
                            switch (settingsBean.getValue()) {
                                case "ventilate":
                                    modeName = "送风";
                                    break;
                                case "cold":
                                    modeName = "制冷";
                                    break;
                                case "heat":
                                    modeName = "制暖";
                                    break;
                                case "dehumidification":
                                    modeName = "除湿";
                                    break;
                                default:
                                    modeName = "制冷";
                                    break;
                            }
                            childHolder.tv_air_model.setText(modeName + settingsBean.getLabel());
                            break;
                        case "temperature":
                            // A stored temperature of "100" is shown as 26℃ instead of its raw
                            // value. Example: label "T" with value "100" shows "T 26℃", and with
                            // value "22" shows "T 22℃".
                            if (settingsBean.getValue().equals("100")) {
                                childHolder.tv_setting_device_value.setText(settingsBean.getLabel() + " 26℃");
                            } else {
                                childHolder.tv_setting_device_value.setText(settingsBean.getLabel() + " " + settingsBean.getValue() + "℃");
                            }
                            break;
                    }
                }
            } else {
                // Example: a first setting with label "B" and value "60" shows "B 60%". The mode
                // text is cleared so a recycled row does not keep an air-conditioner mode.
                childHolder.tv_setting_device_value.setText(mDatas.get(groupPosition).get(childPosition).getSettings().get(0).getLabel() + " " + mDatas.get(groupPosition).get(childPosition).getSettings().get(0).getValue() + "%");
                childHolder.tv_air_model.setText("");
            }
        }

        // The model is read once here for the "013" and "012" cases, where "0" picks one icon and
        // any other value picks the alternate one.
        final String model = mDatas.get(groupPosition).get(childPosition).getDeviceModel();
        // Picks the icon and default title from the device type string. A type not listed here
        // leaves the icon and title as the recycled row had them, unless the device name override
        // below replaces the title.
        switch (mDatas.get(groupPosition).get(childPosition).getDeviceType()) {
            case "004":
                childHolder.icon.setImageResource(Constans.Img[0]);
                childHolder.title.setText(R.string.tv);
                childHolder.position.setText("");
                break;
            case "001":
                childHolder.tv_setting_device_name.setText("温度设置");
                childHolder.icon.setImageResource(Constans.Img[1]);
                childHolder.title.setText(R.string.air);
                childHolder.position.setText("");
                break;
            case "003":
                childHolder.icon.setImageResource(Constans.Img[2]);
                childHolder.title.setText(R.string.fan);
                childHolder.position.setText("");
                break;
            case "005":
                childHolder.icon.setImageResource(Constans.Img[3]);
                childHolder.title.setText(R.string.sweep);
                childHolder.position.setText("");
                break;
            case "017":
                childHolder.icon.setImageResource(Constans.Img[13]);
                childHolder.title.setText("背景音乐");
                childHolder.position.setText("");
                break;
            case "009":
                childHolder.tv_setting_device_name.setText("开合设置");
                // Under AppIdUtil.isWork every curtain shows the plain curtain look. Otherwise
                // relatedStatus "1" wins over subType, and subType "1" alone selects the gauze
                // title and icon.
                if (AppIdUtil.isWork()) {
                    childHolder.title.setText(R.string.curtains);
                    childHolder.icon.setImageResource(R.drawable.icon_curtains);

                } else {
                    if (mDatas.get(groupPosition).get(childPosition).getRelatedStatus().equals("1")) {
                        childHolder.title.setText(R.string.curtains);
                        childHolder.icon.setImageResource(R.drawable.icon_curtaingauzecurtain);

                    } else {
                        if (mDatas.get(groupPosition).get(childPosition).getSubType().equals("1")) {
                            childHolder.title.setText("纱帘");
                            childHolder.icon.setImageResource(R.drawable.icon_gauze);
                        } else {
                            childHolder.title.setText(R.string.curtains);
                            childHolder.icon.setImageResource(R.drawable.icon_curtains);
                        }

                    }
                }
                break;
            case "010":
                if (AppIdUtil.isWork()) {
                    childHolder.title.setText(R.string.chazuo);
                    childHolder.icon.setImageResource(R.drawable.icon_chazuo);
                } else {
                    // Outside work mode the subtype chooses the socket kind. Subtype "0" and any
                    // unlisted subtype share the same model-based icon choice, with model "4",
                    // "0", "1" and "2" each mapping to its own socket picture.
                    switch (mDatas.get(groupPosition).get(childPosition).getSubType()) {
                        case "0":
                            childHolder.title.setText(R.string.chazuo);
                            switch (mDatas.get(groupPosition).get(childPosition).getDeviceModel()) {
                                case "4":
                                    childHolder.icon.setImageResource(R.drawable.icon_device_wifi_socket);
                                    break;
                                case "0":
                                    childHolder.icon.setImageResource(R.drawable.icon_device_plug_t1);
                                    break;
                                case "1":
                                    childHolder.icon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                    break;
                                case "2":
                                    childHolder.icon.setImageResource(R.drawable.icon_device_plug_t4);
                                    break;
                                default:
                                    childHolder.icon.setImageResource(R.drawable.icon_chazuo);
                                    break;
                            }
                            break;
                        case "1":
                            childHolder.title.setText(R.string.tai_deng);
                            childHolder.icon.setImageResource(R.drawable.icon_desklamp);
                            break;
                        case "2":
                            childHolder.title.setText(R.string.chu_dian);
                            childHolder.icon.setImageResource(R.drawable.icon_kitchenpower);
                            break;
                        case "3":
                            childHolder.title.setText(R.string.bi_cha);
                            childHolder.icon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                            break;
                        case "4":
                            childHolder.title.setText(R.string.reshui_hu);
                            childHolder.icon.setImageResource(R.drawable.icon_kettle);
                            break;
                        case "5":
                            childHolder.title.setText(R.string.qunuan_qi);
                            childHolder.icon.setImageResource(R.drawable.icon_heater);
                            break;
                        case "6":
                            childHolder.title.setText(R.string.dianwen_xiang);
                            childHolder.icon.setImageResource(R.drawable.icon_dwx);
                            break;
                        case "7":
                            childHolder.title.setText("紫外消毒灯");
                            childHolder.icon.setImageResource(R.drawable.icon_sterilizing_lamp);
                            break;
                        default:
                            childHolder.title.setText(R.string.chazuo);
                            switch (mDatas.get(groupPosition).get(childPosition).getDeviceModel()) {
                                case "4":
                                    childHolder.icon.setImageResource(R.drawable.icon_device_wifi_socket);
                                    break;
                                case "0":
                                    childHolder.icon.setImageResource(R.drawable.icon_device_plug_t1);
                                    break;
                                case "1":
                                    childHolder.icon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                    break;
                                case "2":
                                    childHolder.icon.setImageResource(R.drawable.icon_device_plug_t4);
                                    break;
                                default:
                                    childHolder.icon.setImageResource(R.drawable.icon_chazuo);
                                    break;
                            }
                            break;
                    }
                }
                break;
            case "013":
                if (model.equals("0")) {
                    childHolder.icon.setImageResource(R.drawable.icon_infrared);
                } else {
                    childHolder.icon.setImageResource(R.drawable.pic_infrared_dh);
                }
                childHolder.title.setText(R.string.red_warn);
                break;
            case "012":
                if (model.equals("0")) {
                    childHolder.icon.setImageResource(R.drawable.icon_gatemagnetic);
                } else {
                    childHolder.icon.setImageResource(R.drawable.pic_magnetism_dh);
                }
                childHolder.title.setText(R.string.door_warn);
                break;
            case "008":
                childHolder.tv_setting_device_name.setText("亮度设置");
                // Subtype "0" shares the default branch, so every subtype except "202" to "206"
                // reaches the inner switch. That inner switch then separates "0" to "7", and
                // anything else falls back to the generic light.
                switch (mDatas.get(groupPosition).get(childPosition).getSubType()) {
                    case "0":
                        default:
                            childHolder.tv_setting_device_name.setText("亮度设置");
                            if (AppIdUtil.isWork()) {
                                childHolder.title.setText(R.string.light);
                                childHolder.icon.setImageResource(R.drawable.icon_light);
                            } else {
                                switch (mDatas.get(groupPosition).get(childPosition).getSubType()) {
                                    case "0":
                                        childHolder.title.setText(R.string.light);
                                        childHolder.icon.setImageResource(R.drawable.icon_light);
                                        break;
                                    case "1":
                                        childHolder.title.setText(R.string.tong_deng);
                                        childHolder.icon.setImageResource(R.drawable.icon_tubelamp);
                                        break;
                                    case "2":
                                        childHolder.title.setText(R.string.deng_dai);
                                        childHolder.icon.setImageResource(R.drawable.icon_lightbelt);
                                        break;
                                    case "3":
                                        childHolder.title.setText(R.string.she_deng);
                                        childHolder.icon.setImageResource(R.drawable.icon_lamp);
                                        break;
                                    case "4":
                                        childHolder.title.setText(R.string.bi_deng);
                                        childHolder.icon.setImageResource(R.drawable.icon_walllamp);
                                        break;
                                    case "5":
                                        childHolder.title.setText(R.string.diao_deng);
                                        childHolder.icon.setImageResource(R.drawable.icon_chandelier);
                                        break;
                                    case "6":
                                        childHolder.title.setText(R.string.lang_deng);
                                        childHolder.icon.setImageResource(R.drawable.icon_porchlamp);
                                        break;
                                    case "7":
                                        childHolder.title.setText(R.string.paiqi_shan);
                                        childHolder.icon.setImageResource(R.drawable.icon_exhaust);
                                        break;
                                    default:
                                        childHolder.title.setText(R.string.light);
                                        childHolder.icon.setImageResource(R.drawable.icon_light);
                                        break;
                                }
                            }
                            break;
                    case "202":
                    case "203":
                    case "204":
                    case "205":
                    case "206":
                        // For these subtypes the whole row content is hidden. The click and alpha
                        // settings below still run on the hidden layout.
                        childHolder.rl_innet_bg.setVisibility(View.GONE);
                        break;
                }
                break;
            case "026":
                // The subtype picks only the icon, and the title is fixed for every subtype.
                // Subtypes "3" and "9" share the garage picture, and subtype "1" depends on work
                // mode.
                switch (mDatas.get(groupPosition).get(childPosition).getSubType()) {
                    case "0":
                        childHolder.icon.setImageResource(R.drawable.icon_curtains);
                        break;
                    case "9":
                        childHolder.icon.setImageResource(R.drawable.pic_garage);
                        break;
                    case "8":
                        childHolder.icon.setImageResource(R.drawable.pic_spray);
                        break;
                    case "7":
                        childHolder.icon.setImageResource(R.drawable.pic_curtain_elevator);
                        break;
                    case "6":
                        childHolder.icon.setImageResource(R.drawable.pic_elevator);
                        break;
                    case "5":
                        childHolder.icon.setImageResource(R.drawable.pic_autogate);
                        break;
                    case "4":
                        childHolder.icon.setImageResource(R.drawable.pic_sunshade);
                        break;
                    case "3":
                        childHolder.icon.setImageResource(R.drawable.pic_garage);
                        break;
                    case "2":
                        childHolder.icon.setImageResource(R.drawable.icon_window_opener);
                        break;
                    case "1":
                        if (AppIdUtil.isWork()) {
                            childHolder.icon.setImageResource(R.drawable.icon_curtains);

                        } else {
                            childHolder.icon.setImageResource(R.drawable.icon_gauze);
                        }
                        break;
                    default:
                        childHolder.icon.setImageResource(R.drawable.icon_multifunctional);
                        break;
                }
                childHolder.title.setText("多功能控制器");
                break;
            case "019":
                childHolder.icon.setImageResource(R.drawable.icon_airer);
                break;
            case "027":
                childHolder.icon.setImageResource(R.drawable.icon_gemstone_elves);
                childHolder.title.setText("宝石精灵");
                break;
            case "021":
                childHolder.icon.setImageResource(R.drawable.icon_window_opener);
                childHolder.title.setText("开窗器");
                break;
            case "024":
                childHolder.icon.setImageResource(R.drawable.pic_panic_button_dh);
                childHolder.title.setText("无线紧急按钮");
                break;
            case "025":
                childHolder.icon.setImageResource(R.drawable.pic_curtain_dh);
                childHolder.title.setText("幕帘式红外探测器");
                break;
            case "023":
                childHolder.icon.setImageResource(R.drawable.pic_lock_dh);
                childHolder.title.setText("智能门锁");
                break;
            // These three types share the temperature label and icon. They set no title, so
            // without a device name the row keeps whatever title the recycled view had.
            case "040":
            case "049":
            case "050":
                childHolder.tv_setting_device_name.setText("温度设置");
                childHolder.icon.setImageResource(R.drawable.icon_device_temperature);
                break;

        }
        // A non-empty device name replaces the type-based title set above. An empty name keeps
        // that default title.
        if (!mDatas.get(groupPosition).get(childPosition).getDeviceName().isEmpty()) {
            childHolder.title.setText(mDatas.get(groupPosition).get(childPosition).getDeviceName());
        }
        // Online "1" appends the online marker to the gateway name. Any other value, including an
        // empty one, is shown as offline.
        if (mDatas.get(groupPosition).get(childPosition).getOnline().equals("1")) {
            childHolder.position.setText(mDatas.get(groupPosition).get(childPosition).getGatewayName() + "(在线)");
        } else {
            childHolder.position.setText(mDatas.get(groupPosition).get(childPosition).getGatewayName() + "(离线)");
        }

        //设备是否可选
        if (mDatas.get(groupPosition).get(childPosition).getOpenFlag() == 1) {
            childHolder.mDeviceChoose.setChecked(true);
            childHolder.rl_innet_bg.setAlpha(1.0f);
            childHolder.mControlOpen.setEnabled(true);
        } else {
            childHolder.mDeviceChoose.setChecked(false);
            childHolder.rl_innet_bg.setAlpha(0.5f);
            childHolder.mControlOpen.setEnabled(false);
        }
        // cmdType "1" shows the toggle as on with the timing_open text. Every other value shows it
        // as off with timing_close.
        if (mDatas.get(groupPosition).get(childPosition).getCmdType().equals("1")) {
            childHolder.mControlOpen.setChecked(true);
            childHolder.mControlOpenTv.setText(R.string.timing_open);
        } else {
            childHolder.mControlOpen.setChecked(false);
            childHolder.mControlOpenTv.setText(R.string.timing_close);
        }

        // Listeners are replaced on every bind and capture this bind's positions, so a recycled
        // row always reports the entry it currently shows.
        final SlideView finalSlideView = slideView;
        childHolder.deleteHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExbandItemClickListener != null) {
                    // Delete reports action 0 with value 0 and the entry id.
                    mExbandItemClickListener.onClick(finalSlideView, groupPosition, childPosition, 0, 0, mDatas.get(groupPosition).get(childPosition).getId());
                }
            }
        });


        childHolder.mControlOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExbandItemClickListener != null) {
                    // CheckBox toggles its state before onClick runs, so isChecked is the new
                    // state. Turning the toggle on sends value 0 and turning it off sends value 1,
                    // both with action 1 and the entry id.
                    if (childHolder.mControlOpen.isChecked()) {
                        mExbandItemClickListener.onClick(finalSlideView, groupPosition, childPosition, 1, 0, mDatas.get(groupPosition).get(childPosition).getId());
                        childHolder.mControlOpenTv.setText(R.string.timing_open);
                    } else {
                        mExbandItemClickListener.onClick(finalSlideView, groupPosition, childPosition, 1, 1, mDatas.get(groupPosition).get(childPosition).getId());
                        childHolder.mControlOpenTv.setText(R.string.timing_close);
                    }
                }
            }
        });
        childHolder.rl_innet_bg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Only a chosen entry (openFlag 1) that has settings reports action 5. The id is
                // empty because the listener gets the positions instead.
                if (mDatas.get(groupPosition).get(childPosition).getOpenFlag() == 1 && mDatas.get(groupPosition).get(childPosition).getSettings().size() != 0) {
                    if (mExbandItemClickListener != null) {
                        mExbandItemClickListener.onClick(finalSlideView, groupPosition, childPosition, 5, 0, "");
                    }
                }
            }
        });
        // Uses the same rule as the row background above, so tapping either area opens the same
        // action 5.
        childHolder.rl_model_operation.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (mDatas.get(groupPosition).get(childPosition).getOpenFlag() == 1 && mDatas.get(groupPosition).get(childPosition).getSettings().size() != 0) {
                    if (mExbandItemClickListener != null) {
                        mExbandItemClickListener.onClick(finalSlideView, groupPosition, childPosition, 5, 0, "");
                    }
                }
            }
        });

        childHolder.mDeviceChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExbandItemClickListener != null) {
                    // The gateway check runs only when ziId is non-empty, so an entry without ziId
                    // skips it and goes straight to select or deselect. The return value of
                    // getAiOnlineState is not used here.
                    if (!mDatas.get(groupPosition).get(childPosition).getZiId().isEmpty()) {
                        AddressNameUtil.getAiOnlineState(mDatas.get(groupPosition).get(childPosition).getZiId());
                        //判断网关是否为离线网关 离线的不可以选择
                        if (!mDatas.get(groupPosition).get(childPosition).getOnline().equals("1")) {
                            if (childHolder.mDeviceChoose.isChecked()) {
                                childHolder.mDeviceChoose.setChecked(false);
                            } else {
                                childHolder.mDeviceChoose.setChecked(true);
                            }
                            mExbandItemClickListener.onClick(finalSlideView, groupPosition, childPosition, 2, 0, mDatas.get(groupPosition).get(childPosition).getId());
                            return;
                        }
                    }
                    // Again, isChecked is the state after the tap. An unchecked box reports
                    // deselection with action 0, value 0 and the entry id, then dims the row.
                    if (!childHolder.mDeviceChoose.isChecked()) {

                        mExbandItemClickListener.onClick(finalSlideView, groupPosition, childPosition, 0, 0, mDatas.get(groupPosition).get(childPosition).getId());

                        childHolder.mDeviceChoose.setChecked(false);
                        childHolder.rl_innet_bg.setAlpha(0.5f);
                        childHolder.mControlOpen.setEnabled(false);
                    } else {

                        StringBuilder sb = new StringBuilder();
                        // Selection sends a composite key instead of the id. Example: ziId "A",
                        // deviceType "010" and conndeviceId "7" give "A_010_7", sent with action 0
                        // and value 1.
                        sb.append(mDatas.get(groupPosition).get(childPosition).getZiId()).append("_").append(mDatas.get(groupPosition).get(childPosition).getDeviceType()).append("_")
                                .append(mDatas.get(groupPosition).get(childPosition).getConndeviceId());
                        mExbandItemClickListener.onClick(finalSlideView, groupPosition, childPosition, 0, 1, String.valueOf(sb));

                        childHolder.mDeviceChoose.setChecked(true);
                        childHolder.rl_innet_bg.setAlpha(1.0f);
                        childHolder.mControlOpen.setEnabled(true);
                    }
                }
            }
        });


        // The same SlideView that the listeners captured is returned, so the listener receives the
        // row the user touched.
        return slideView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself as selectable.
        return true;
    }

    /**
     * Holds the child row's subviews, found once inside the SlideView that wraps
     * item_model_set_child. It is reused through the view tag for every later bind of that row.
     */
    private static class ChildHolder {
        public ImageView icon;
        public TextView title;
        public TextView position;
        public TextView deleteHolder;
        public TextView mControlOpenTv;
        private CheckBox mControlOpen;
        private CheckBox mDeviceChoose;
        private TextView tv_setting_device_name;
        private TextView tv_setting_device_value;
        private RelativeLayout rl_innet_bg;
        private TextView tv_air_model;
        private RelativeLayout rl_model_operation;

        ChildHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.tv_child_device);
            position = (TextView) view.findViewById(R.id.tv_position);
            deleteHolder = (TextView) view.findViewById(R.id.deleteDevice);
            mControlOpenTv = (TextView) view.findViewById(R.id.tv_control_open);
            // mControlOpen is the timing on/off toggle and mDeviceChoose is the selection box. The
            // click handlers above give each its own action code: 1 for the toggle and 0 or 2 for
            // selection.
            mControlOpen = (CheckBox) view.findViewById(R.id.cb_choose_device);
            mDeviceChoose = (CheckBox) view.findViewById(R.id.cb_device_choose);
            rl_innet_bg = (RelativeLayout) view.findViewById(R.id.rl_innet_bg);
            rl_model_operation = (RelativeLayout) view.findViewById(R.id.rl_model_operation);
            tv_setting_device_name = (TextView) view.findViewById(R.id.tv_setting_device_name);
            tv_air_model = (TextView) view.findViewById(R.id.tv_air_model);
            tv_setting_device_value = (TextView) view.findViewById(R.id.tv_setting_device_value);
        }
    }

    /**
     * Holds the group row's address text and arrow image, found once in item_choose_new_group.
     */
    private static class ParentHolder {
        public TextView devicePosition;
        private ImageView arrowIv;

        ParentHolder(View view) {
            devicePosition = (TextView) view.findViewById(R.id.tv_device_position);
            arrowIv = (ImageView) view.findViewById(R.id.iv_arrow_down_up);
        }
    }

    /**
     * Replaces any earlier listener. Rows already bound see the new one at click time, because
     * each handler reads the field when it runs rather than when it was bound.
     */
    public void setmOnExpandItemClickListener(OnExbandItemClickListener mExbandItemClickListener) {
        this.mExbandItemClickListener = mExbandItemClickListener;
    }

}
