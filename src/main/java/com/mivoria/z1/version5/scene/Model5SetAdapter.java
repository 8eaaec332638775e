/*
 * Turns a list of gateway groups, each holding device controls, into an expandable list. Group
 * rows show a location, an expand arrow, an offline icon and a single/combination choice. Child
 * rows show a device icon, name and address, a selection box, an open/close switch and a summary
 * of the saved settings. getGroupView and getChildView inflate a row once, wrap it in a SlideView,
 * cache its subviews in a holder stored as the view tag, and rebind every widget from mDatas on
 * each call. Clicks never change mDatas; they go to the single OnExbandItemClickListener given to
 * setmOnExpandItemClickListener, as an action code plus a state code.
 */
package com.mivoria.z1.version5.scene;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.NewModelSetEntity;
import com.mivoria.z1.device.SlideView;
import com.mivoria.z1.fragment.person.WebViewActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;

import java.util.ArrayList;
import java.util.List;

public class Model5SetAdapter extends BaseExpandableListAdapter {
    /**
     * Groups backing the list, one group row per entry. The constructor replaces this with the
     * caller's list, kept by reference and not copied, so the caller's later edits show once the
     * list rebinds.
     */
    private List<NewModelSetEntity.DataBean.ModeAiDevicesBean> mDatas = new ArrayList<>();
    private Context mContext;
    private int groupCount = 0;
    private List<NewModelSetEntity.DataBean.ModeAiDevicesBean> mObjEntity;
    private String ziId;
    //监听器
    private OnExbandItemClickListener mExbandItemClickListener;

    /**
     * datas must not be null, because getGroupCount and every bind call methods on it directly.
     */
    public Model5SetAdapter(Context mContext, List<NewModelSetEntity.DataBean.ModeAiDevicesBean> datas) {
        this.mContext = mContext;
        this.mDatas = datas;
    }

    @Override
    public int getGroupCount() {
        return mDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's control list must be non-null; its size is the number of child rows, and an
        // empty list gives a group with no children.
        return mDatas.get(groupPosition).getControls().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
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

    /**
     * Builds or recycles a group row. A new row inflates item_choose_device_group, wraps it in a
     * SlideView and stores a ParentHolder as the tag. A recycled convertView is cast back to
     * SlideView and its tag to ParentHolder, which holds because this method only ever returns
     * such views. Every widget state is then set again on each call, so a recycled row carries
     * nothing over from the group it showed before.
     */
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

        ParentHolder parentHolder = null;

        final SlideView slideView;

        if (convertView == null) {
            // Inflated with a null parent, so layout params on the XML root are not applied to
            // itemView.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_device_group, null);

            slideView = new SlideView(mContext, false, false);
            slideView.setContentView(itemView);

            parentHolder = new ParentHolder(slideView);

            slideView.setTag(parentHolder);

        } else {
            slideView = (SlideView) convertView;
            parentHolder = (ParentHolder) slideView.getTag();
        }
        // shrink is called on every bind, whether the row is new or recycled, before any data is
        // applied.
        slideView.shrink();

        // A final copy of the holder lets the click listeners created below reach the same
        // widgets.
        final ParentHolder holder = parentHolder;

        // The floor prefix is added only when the floor is non-empty and AppIdUtil.isBaseZhiKong()
        // is true. For example floor "3", address "A" and gateway "G" give "3层A的G", while an empty
        // floor gives "A的G". getFloor must not return null.
        if (mDatas.get(groupPosition).getFloor().isEmpty() || !AppIdUtil.isBaseZhiKong()) {
            holder.devicePosition.setText(mDatas.get(groupPosition).getAddressName() + "的" + mDatas.get(groupPosition).getGatewayName());
        } else {
            holder.devicePosition.setText(mDatas.get(groupPosition).getFloor() + "层"+ mDatas.get(groupPosition).getAddressName() + "的" + mDatas.get(groupPosition).getGatewayName());
        }

        // The arrow follows the expansion state passed in: arrow_down when expanded, arrow_up when
        // collapsed.
        if (isExpanded) {
            holder.arrowIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_down));
        } else {
            holder.arrowIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_up));
        }

        // Exactly one of the two boxes ends up checked: cb_alone for execType "single",
        // cb_combination for any other value. A null execType would throw here.
        if (mDatas.get(groupPosition).getExecType().equals("single")) {
            holder.cb_alone.setChecked(true);
            holder.cb_combination.setChecked(false);
        }else {
            holder.cb_alone.setChecked(false);
            holder.cb_combination.setChecked(true);
        }

        // offLineIv is shown only when the offline field is exactly the string "true"; any other
        // value hides it.
        if (mDatas.get(groupPosition).getOffline().equals("true")) {
            holder.offLineIv.setVisibility(View.VISIBLE);
        } else {
            holder.offLineIv.setVisibility(View.GONE);
        }

        // These two handlers make the boxes act as a pair. cb_alone reports action 3 with state 0
        // and cb_combination reports action 3 with state 1, each passing the group's ziId. Both
        // boxes are set explicitly because a CheckBox toggles itself on click, so without this a
        // second tap on cb_alone would uncheck it.
        holder.cb_alone.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                holder.cb_alone.setChecked(true);
                holder.cb_combination.setChecked(false);
                if (mExbandItemClickListener != null) {
                    mExbandItemClickListener.onClick(slideView, groupPosition, 0, 3,0,mDatas.get(groupPosition).getZiId());
                }
            }
        });
        holder.cb_combination.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                holder.cb_alone.setChecked(false);
                holder.cb_combination.setChecked(true);
                if (mExbandItemClickListener != null) {
                    mExbandItemClickListener.onClick(slideView, groupPosition, 0, 3,1,mDatas.get(groupPosition).getZiId());
                }
            }
        });


        // Opens WebViewActivity with the extra platform=model. The new-task flag is required
        // because the activity is started through the application context, which is not an
        // activity.
        holder.offLineIv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("platform", "model");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.getApplicationContext().startActivity(intent);
            }
        });

        // isExpanded is the value captured when the row was bound. A click on an expanded row
        // reports action 4 with state 0, and on a collapsed row action 4 with state 1. Actually
        // expanding or collapsing the group is left to the listener, and the next bind resets the
        // arrow from the real state. In the collapsed branch the icon changes only when a listener
        // is set.
        holder.arrowIv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (isExpanded) {
                    if (mExbandItemClickListener != null) {
                        mExbandItemClickListener.onClick(slideView, groupPosition, 0, 4, 0, mDatas.get(groupPosition).getZiId());
                    }
                    holder.arrowIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_up));

                } else {
                    if (mExbandItemClickListener != null) {
                        mExbandItemClickListener.onClick(slideView, groupPosition, 0, 4, 1, mDatas.get(groupPosition).getZiId());
                        holder.arrowIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_down));
                    }
                }
            }
        });

        return slideView;
    }

    /**
     * Builds or recycles a child row the same way as group rows, using item_model_set_child and a
     * ChildHolder. It then fills, in order, the settings summary from the control's settings, the
     * icon and title from the device type, and the selected and open/close state from openFlag and
     * cmdType, and finally wires the click handlers. Every read indexes mDatas by position, so
     * both positions must be valid for the current data.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder holder = null;
        final SlideView slideView;
        if (convertView == null) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_model_set_child, null);

            slideView = new SlideView(mContext, false, false);
            slideView.setContentView(itemView);

            holder = new ChildHolder(slideView);
            slideView.setTag(holder);
        } else {
            slideView = (SlideView) convertView;
            holder = (ChildHolder) slideView.getTag();
        }

        slideView.shrink();
        // With no settings the operation panel is hidden and its texts are left as they were.
        // Every branch below runs only when at least one setting exists, which is why
        // settings.get(0) is read there without a size check.
        if (mDatas.get(groupPosition).getControls().get(childPosition).getSettings().size() == 0) {
            holder.rl_model_operation.setVisibility(View.GONE);
        }else {
            holder.rl_model_operation.setVisibility(View.VISIBLE);
            // Types "001" and "040" scan all settings. A "mode" setting fills tv_air_model and a
            // "temperature" setting fills tv_setting_device_value; other names are ignored, and if
            // a name repeats the last one wins.
            if (mDatas.get(groupPosition).getControls().get(childPosition).getDeviceType().equals("001") || mDatas.get(groupPosition).getControls().get(childPosition).getDeviceType().equals("040")) {
                for (NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean controlsBean : mDatas.get(groupPosition).getControls().get(childPosition).getSettings()) {

                    switch (controlsBean.getName()) {
                        case "mode":
                            // Each known mode value gets its own prefix before the label. Any
                            // unknown value falls back to the same text as "cold", so value "auto"
                            // with label "L" shows "制冷L".
                            switch (controlsBean.getValue()) {
                                case "cold":
                                    holder.tv_air_model.setText("制冷"+controlsBean.getLabel());
                                    break;
                                case "heat":
                                    holder.tv_air_model.setText("制暖"+controlsBean.getLabel());
                                    break;
                                case "ventilate":
                                    holder.tv_air_model.setText("送风"+controlsBean.getLabel());
                                    break;
                                case "dehumidification":
                                    holder.tv_air_model.setText("除湿"+controlsBean.getLabel());
                                    break;
                                default:
                                    holder.tv_air_model.setText("制冷"+controlsBean.getLabel());
                            }
                            break;
                        case "temperature":
                            // The value "100" is displayed as a fixed 26℃; any other value is
                            // shown as given, so label "T" and value "24" give "T 24℃".
                            if (controlsBean.getValue().equals("100")) {
                                holder.tv_setting_device_value.setText(controlsBean.getLabel() + " 26℃");
                            }else {
                                holder.tv_setting_device_value.setText(controlsBean.getLabel() + " " + controlsBean.getValue() + "℃");
                            }
                            break;
                    }
                }
            } else if (mDatas.get(groupPosition).getControls().get(childPosition).getDeviceType().equals("019")) {
                // For type "019", modelAirer collects one fragment ending in "、" per airdrying,
                // disinfect or stoving setting. The function setting instead writes the
                // device-name line directly, mapping "up" and "down" and treating any other value
                // as "up".
                String modelAirer = "";
                for (NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean controlsBean : mDatas.get(groupPosition).getControls().get(childPosition).getSettings()) {
                    String configName = controlsBean.getName();
                    switch (configName) {
                        case "function":
                            String func = controlsBean.getValue();
                            switch (func) {
                                case "up":
                                    func = "上升";
                                    break;
                                case "down":
                                    func = "下降";
                                    break;
                                default:
                                    func = "上升";
                                    break;
                            }
                            holder.tv_air_model.setText("");
                            holder.tv_setting_device_name.setText(controlsBean.getLabel() + ":" + func);
                            break;
                        case "airdrying":
                            // For these three toggles an empty value or "100" adds nothing. A
                            // value equal to the setting's own name adds the "开" fragment, and any
                            // other value adds the "关" fragment. For example airdrying="airdrying"
                            // plus disinfect="x" builds "风干开、消毒关、".
                            if (controlsBean.getValue().isEmpty() || controlsBean.getValue().equals("100")) {
                                modelAirer = modelAirer + "";
                            } else if (controlsBean.getValue().equals("airdrying")) {
                                modelAirer = modelAirer + "风干开、";
                            } else {
                                modelAirer = modelAirer + "风干关、";
                            }
                            break;
                        case "disinfect":
                            if (controlsBean.getValue().isEmpty() || controlsBean.getValue().equals("100")) {
                                modelAirer = modelAirer + "";
                            } else if (controlsBean.getValue().equals("disinfect")) {
                                modelAirer = modelAirer + "消毒开、";
                            } else {
                                modelAirer = modelAirer + "消毒关、";
                            }
                            break;
                        case "stoving":
                            if (controlsBean.getValue().isEmpty() || controlsBean.getValue().equals("100")) {
                                modelAirer = modelAirer + "";
                            } else if (controlsBean.getValue().equals("stoving")) {
                                modelAirer = modelAirer + "烘干开、";
                            } else {
                                modelAirer = modelAirer + "烘干关、";
                            }
                            break;
                    }

                }
                // A non-empty modelAirer always ends with the "、" of its last fragment, so
                // dropping one character turns "风干开、消毒关、" into "风干开、消毒关". The empty check comes
                // first because substring(0, -1) would throw on an empty string.
                if (modelAirer.isEmpty()) {
                    holder.tv_setting_device_value.setText("");
                } else {
                    holder.tv_setting_device_value.setText(modelAirer.substring(0, modelAirer.length() - 1));
                }
            } else if (mDatas.get(groupPosition).getControls().get(childPosition).getDeviceType().equals("047")) {
                // Type "047" shows only the first setting: its label and the colour name that
                // AddressNameUtil.getModelColorName returns for its value. Later settings are not
                // read.
                holder.tv_setting_device_value.setText(mDatas.get(groupPosition).getControls().get(childPosition).getSettings().get(0).getLabel() + " " + AddressNameUtil.getModelColorName(mDatas.get(groupPosition).getControls().get(childPosition).getSettings().get(0).getValue()));
                holder.tv_air_model.setText("");
            } else if (mDatas.get(groupPosition).getControls().get(childPosition).getDeviceType().equals("053")) {
                // Type "053" also reads only the first setting: the value "power" selects the on
                // text and any other value the off text.
                if (mDatas.get(groupPosition).getControls().get(childPosition).getSettings().get(0).getValue().equals("power")) {
                    holder.tv_setting_device_value.setText("开启状态");
                } else {
                    holder.tv_setting_device_value.setText("关闭状态");
                }
                holder.tv_air_model.setText("");
            } else {
                // Every other type with settings shows the first setting as label, a space, the
                // value and a percent sign, so label "L" and value "60" give "L 60%".
                holder.tv_setting_device_value.setText(mDatas.get(groupPosition).getControls().get(childPosition).getSettings().get(0).getLabel() + " " + mDatas.get(groupPosition).getControls().get(childPosition).getSettings().get(0).getValue() + "%");
                holder.tv_air_model.setText("");
            }
        }
        final ChildHolder childHolder = holder;


        // type holds the device model, which picks between icon variants for several device types
        // in the switch below.
        final String type = mDatas.get(groupPosition).getControls().get(childPosition).getDeviceModel();
        // tv_lock_open is hidden before the switch and shown again only for types "019" and "023",
        // so a recycled row never keeps it visible from an earlier device.
        holder.tv_lock_open.setVisibility(View.GONE);
        // Picks the icon, the title and, for some types, the settings heading by device type;
        // types not listed leave icon and title as they were. A title set here is replaced below
        // whenever the control has its own device name. Every position text set here to "" is
        // replaced by the connected device address after the switch.
        switch (mDatas.get(groupPosition).getControls().get(childPosition).getDeviceType()) {
            case "001":
                holder.tv_setting_device_name.setText("空调设置");
                holder.icon.setImageResource(Constans.Img[1]);
                holder.title.setText(R.string.air);
                holder.position.setText("");
                break;
            case "003":
                holder.icon.setImageResource(Constans.Img[2]);
                holder.title.setText(R.string.fan);
                holder.position.setText("");
                break;
            case "004":
                holder.icon.setImageResource(Constans.Img[0]);
                holder.title.setText(R.string.tv);
                holder.position.setText("");
                break;
            case "005":
                holder.icon.setImageResource(Constans.Img[3]);
                holder.title.setText(R.string.sweep);
                holder.position.setText("");
                break;
            case "006":
                holder.icon.setImageResource(R.drawable.icon_set_top_box);

                holder.title.setText("机顶盒");
                holder.position.setText("");
                break;
            case "008":
                holder.tv_setting_device_name.setText("灯光设置");
                // When AppIdUtil.isWork() is true the plain light title and icon are used.
                // Otherwise subType picks them, and unknown subtypes fall back to the plain light.
                if (AppIdUtil.isWork()) {
                    holder.title.setText(R.string.light);
                    holder.icon.setImageResource(R.drawable.icon_light);
                } else {
                    switch (mDatas.get(groupPosition).getControls().get(childPosition).getSubType()) {
                        case "0":
                            holder.title.setText(R.string.light);
                            holder.icon.setImageResource(R.drawable.icon_light);
                            break;
                        case "1":
                            holder.title.setText(R.string.tong_deng);
                            holder.icon.setImageResource(R.drawable.icon_tubelamp);
                            break;
                        case "2":
                            holder.title.setText(R.string.deng_dai);
                            holder.icon.setImageResource(R.drawable.icon_lightbelt);
                            break;
                        case "3":
                            holder.title.setText(R.string.she_deng);
                            holder.icon.setImageResource(R.drawable.icon_lamp);
                            break;
                        case "4":
                            holder.title.setText(R.string.bi_deng);
                            holder.icon.setImageResource(R.drawable.icon_walllamp);
                            break;
                        case "5":
                            holder.title.setText(R.string.diao_deng);
                            holder.icon.setImageResource(R.drawable.icon_chandelier);
                            break;
                        case "6":
                            holder.title.setText(R.string.lang_deng);
                            holder.icon.setImageResource(R.drawable.icon_porchlamp);
                            break;
                        case "7":
                            holder.title.setText(R.string.paiqi_shan);
                            holder.icon.setImageResource(R.drawable.icon_exhaust);
                            break;
                        default:
                            holder.title.setText(R.string.light);
                            holder.icon.setImageResource(R.drawable.icon_light);
                            break;
                    }
                }
                break;
            case "009":
                holder.tv_setting_device_name.setText("窗帘设置");
                if (AppIdUtil.isWork()) {
                    holder.title.setText(R.string.curtains);
                    holder.icon.setImageResource(R.drawable.icon_curtains);
                } else {
                    // Outside isWork, relatedStatus "1" takes precedence over subType and keeps
                    // the curtains title with the combined icon. Only when relatedStatus is not
                    // "1" does subType "1" select the gauze title and icon.
                    if (mDatas.get(groupPosition).getControls().get(childPosition).getRelatedStatus().equals("1")) {
                        holder.title.setText(R.string.curtains);
                        holder.icon.setImageResource(R.drawable.icon_curtaingauzecurtain);
                    } else {
                        if (mDatas.get(groupPosition).getControls().get(childPosition).getSubType().equals("1")) {
                            holder.title.setText("纱帘");
                            holder.icon.setImageResource(R.drawable.icon_gauze);
                        } else {
                            holder.title.setText(R.string.curtains);
                            holder.icon.setImageResource(R.drawable.icon_curtains);
                        }
                    }
                }
                break;
            case "010":
                if (AppIdUtil.isWork()) {
                    holder.title.setText(R.string.chazuo);
                    holder.icon.setImageResource(R.drawable.icon_chazuo);
                } else {
                    // subType "0" and any unknown subType share the socket title and choose the
                    // icon by device model, with unknown models falling back to icon_chazuo.
                    // subType "3" picks its icon by AppIdUtil.isZhiKong().
                    switch (mDatas.get(groupPosition).getControls().get(childPosition).getSubType()) {
                        case "0":
                            holder.title.setText(R.string.chazuo);

                            switch (mDatas.get(groupPosition).getControls().get(childPosition).getDeviceModel()) {
                                case "0":
                                    holder.icon.setImageResource(R.drawable.icon_device_plug_t1);
                                    break;
                                case "1":
                                    holder.icon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                    break;
                                case "2":
                                    holder.icon.setImageResource(R.drawable.icon_device_plug_t4);
                                    break;
                                case "4":
                                    holder.icon.setImageResource(R.drawable.icon_device_wifi_socket);
                                    break;
                                default:
                                    holder.icon.setImageResource(R.drawable.icon_chazuo);
                                    break;
                            }
                            break;
                        case "1":
                            holder.title.setText(R.string.tai_deng);
                            holder.icon.setImageResource(R.drawable.icon_desklamp);
                            break;
                        case "2":
                            holder.title.setText(R.string.chu_dian);
                            holder.icon.setImageResource(R.drawable.icon_kitchenpower);
                            break;
                        case "3":
                            holder.title.setText(R.string.bi_cha);
                            if (AppIdUtil.isZhiKong()) {
                                holder.icon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                            } else {
                                holder.icon.setImageResource(R.drawable.icon_wallsocket);
                            }
                            break;
                        case "4":
                            holder.title.setText(R.string.reshui_hu);
                            holder.icon.setImageResource(R.drawable.icon_kettle);
                            break;
                        case "5":
                            holder.title.setText(R.string.qunuan_qi);
                            holder.icon.setImageResource(R.drawable.icon_heater);
                            break;
                        case "6":
                            holder.title.setText(R.string.dianwen_xiang);
                            holder.icon.setImageResource(R.drawable.icon_dwx);
                            break;
                        case "7":
                            holder.title.setText("紫外消毒灯");
                            holder.icon.setImageResource(R.drawable.icon_sterilizing_lamp);
                            break;
                        default:
                            holder.title.setText(R.string.chazuo);

                            switch (mDatas.get(groupPosition).getControls().get(childPosition).getDeviceModel()) {
                                case "0":
                                    holder.icon.setImageResource(R.drawable.icon_device_plug_t1);
                                    break;
                                case "1":
                                    holder.icon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                    break;
                                case "2":
                                    holder.icon.setImageResource(R.drawable.icon_device_plug_t4);
                                    break;
                                case "4":
                                    holder.icon.setImageResource(R.drawable.icon_device_wifi_socket);
                                    break;
                                default:
                                    holder.icon.setImageResource(R.drawable.icon_chazuo);
                                    break;
                            }
                            break;
                    }
                }
                break;
            case "012":
                // Models "0" and "2" have their own icons; every other model value, including an
                // empty one, uses the pic_ variant. Type "013" below follows the same pattern.
                if (type.equals("0")) {
                    holder.icon.setImageResource(R.drawable.icon_gatemagnetic);
                } else if (type.equals("2")) {
                    holder.icon.setImageResource(R.drawable.icon_magnetism_jd);
                } else {
                    holder.icon.setImageResource(R.drawable.pic_magnetism_dh);
                }

                holder.title.setText(R.string.door_warn);
                break;
            case "013":
                if (type.equals("0")) {
                    holder.icon.setImageResource(R.drawable.icon_infrared);
                } else if (type.equals("2")) {
                    holder.icon.setImageResource(R.drawable.icon_infrared_jd);
                } else {
                    holder.icon.setImageResource(R.drawable.pic_infrared_dh);
                }
                holder.title.setText(R.string.red_warn);
                break;
            case "014":
                holder.icon.setImageResource(R.drawable.icon_smoke_jd);
                break;
            case "015":
                holder.icon.setImageResource(R.drawable.icon_gas_jd);
                break;
            case "016":
                holder.icon.setImageResource(R.drawable.icon_water_jd);
                break;
            case "017":
                holder.icon.setImageResource(Constans.Img[13]);
                holder.title.setText("背景音乐");
                holder.position.setText("");
                break;
            case "019":
                holder.tv_lock_open.setVisibility(View.VISIBLE);
                holder.tv_lock_open.setText("照明");
                holder.icon.setImageResource(R.drawable.icon_airer);
                break;
            case "021":
                holder.icon.setImageResource(R.drawable.icon_window_opener);
                holder.title.setText("开窗器");
                break;
            case "023":
                holder.tv_lock_open.setVisibility(View.VISIBLE);
                // For type "023", models "1" and "2" pick specific lock icons and anything else
                // the pic_ variant. tv_lock_open is shown here as for "019", but its text is not
                // set.
                if (type.equals("1")) {
                    holder.icon.setImageResource(R.drawable.icon_device_lock_v6);
                } else if (type.equals("2")) {
                    holder.icon.setImageResource(R.drawable.icon_lock_k2m);
                } else {
                    holder.icon.setImageResource(R.drawable.pic_lock_dh);
                }
                holder.title.setText("智能门锁");
                break;
            case "024":
                if (type.equals("1")) {
                    holder.icon.setImageResource(R.drawable.icon_device_sos);
                } else {
                    holder.icon.setImageResource(R.drawable.pic_panic_button_dh);
                }

                break;
            case "025":
                holder.icon.setImageResource(R.drawable.pic_curtain_dh);
                holder.title.setText("幕帘式红外探测器");
                break;
            case "026":
                // subType picks only the icon; the title is the same for every subType. subTypes
                // "3" and "9" share pic_garage, and subType "1" uses the curtains icon instead of
                // gauze under isWork.
                switch (mDatas.get(groupPosition).getControls().get(childPosition).getSubType()) {
                    case "0":
                        holder.icon.setImageResource(R.drawable.icon_curtains);
                        break;
                    case "1":
                        if (AppIdUtil.isWork()) {
                            holder.icon.setImageResource(R.drawable.icon_curtains);
                        } else {
                            holder.icon.setImageResource(R.drawable.icon_gauze);
                        }
                        break;
                    case "2":
                        holder.icon.setImageResource(R.drawable.icon_window_opener);
                        break;
                    case "3":
                        holder.icon.setImageResource(R.drawable.pic_garage);
                        break;
                    case "4":
                        holder.icon.setImageResource(R.drawable.pic_sunshade);
                        break;
                    case "5":
                        holder.icon.setImageResource(R.drawable.pic_autogate);
                        break;
                    case "6":
                        holder.icon.setImageResource(R.drawable.pic_elevator);
                        break;
                    case "7":
                        holder.icon.setImageResource(R.drawable.pic_curtain_elevator);
                        break;
                    case "8":
                        holder.icon.setImageResource(R.drawable.pic_spray);
                        break;
                    case "9":
                        holder.icon.setImageResource(R.drawable.pic_garage);
                        break;
                    default:
                        holder.icon.setImageResource(R.drawable.icon_multifunctional);
                        break;
                }
                holder.title.setText("多功能控制器");
                break;
            case "027":
                holder.icon.setImageResource((R.drawable.icon_gemstone_elves));
                holder.title.setText("宝石精灵");
                break;
            case "028":
                holder.icon.setImageResource(R.drawable.icon_device_projector);
                holder.title.setText("投影机");
                holder.position.setText("");
                break;
            case "029":
                holder.icon.setImageResource(R.drawable.icon_purifier);
                holder.title.setText("净化器");
                holder.position.setText("");
                break;
            // Types "040", "049" and "050" share the temperature heading and icon.
            case "040":
            case "049":
            case "050":
                holder.tv_setting_device_name.setText("温度设置");
                holder.icon.setImageResource(R.drawable.icon_device_temperature);
                break;
            case "041":
                holder.icon.setImageResource((R.drawable.icon_multifunctional));
                break;
            case "042":
                if (type.equals("1")) {
                    holder.icon.setImageResource((R.drawable.icon_485_12v));
                } else {
                    holder.icon.setImageResource((R.drawable.icon_485));
                }
                break;
            case "043":
                holder.icon.setImageResource((R.drawable.icon_device_shift_dh));
                break;
            case "044":
                holder.icon.setImageResource((R.drawable.icon_device_acousto_optic_dh));
                break;
            case "045":
                holder.icon.setImageResource((R.drawable.icon_device_remote_control_dh));
                break;
            case "047":
                holder.tv_setting_device_name.setText("");
                holder.icon.setImageResource((R.drawable.icon_rgb_lightbelt));
                break;
            case "048":
                // Only subTypes "0" to "4" set an icon for type "048"; other values leave the icon
                // unchanged.
                switch (mDatas.get(groupPosition).getControls().get(childPosition).getSubType()) {
                    case "0":
                        holder.icon.setImageResource((R.drawable.icon_trigger_gas));
                        break;
                    case "1":
                        holder.icon.setImageResource((R.drawable.icon_trigger_smoke));
                        break;
                    case "2":
                        holder.icon.setImageResource((R.drawable.icon_trigger_infrared));
                        break;
                    case "3":
                        holder.icon.setImageResource((R.drawable.icon_trigger_magnetism));
                        break;
                    case "4":
                        holder.icon.setImageResource((R.drawable.icon_trigger_sos));
                        break;
                }
                break;
            case "052":
                holder.icon.setImageResource(R.drawable.icon_valve_controller);
                break;
            case "053":
                holder.tv_setting_device_name.setText("开关设置");
                holder.icon.setImageResource((R.drawable.icon_security_manipulator));
                break;
            case "056":
                // icon_chuangwei_tv is the default for type "056" and is replaced only for
                // subTypes "1" and "8".
                holder.icon.setImageResource(R.drawable.icon_chuangwei_tv);
                switch (mDatas.get(groupPosition).getControls().get(childPosition).getSubType()) {
                    case "1":
                        holder.icon.setImageResource(R.drawable.icon_tv);
                        break;
                    case "8":
                        holder.icon.setImageResource(R.drawable.icon_kt);
                        break;
                }
                break;
            case "057":
                holder.icon.setImageResource(R.drawable.icon_ac);
                holder.title.setText(R.string.air);
                holder.position.setText("");
                break;
        }
        // A non-empty device name replaces the title chosen by type. getDeviceName must not return
        // null.
        if (!mDatas.get(groupPosition).getControls().get(childPosition).getDeviceName().isEmpty()) {
            holder.title.setText(mDatas.get(groupPosition).getControls().get(childPosition).getDeviceName());
        }
        // position is always overwritten with the connected device address, which is why the empty
        // texts set in the switch never show.
        holder.position.setText(mDatas.get(groupPosition).getControls().get(childPosition).getConndeviceAddress());

        // openFlag 1 shows the row as selected: the box is checked, the row is opaque and the open
        // switch is usable. Any other value unchecks the box, dims the row to half alpha and
        // disables the switch.
        if (mDatas.get(groupPosition).getControls().get(childPosition).getOpenFlag() == 1) {
            holder.mDeviceChoose.setChecked(true);
            holder.rl_innet_bg.setAlpha(1.0f);
            holder.mControlOpen.setEnabled(true);
        } else {
            holder.mDeviceChoose.setChecked(false);
            holder.rl_innet_bg.setAlpha(0.5f);//背景颜色50%
            holder.mControlOpen.setEnabled(false);
        }

        // cmdType "1" checks the open switch and shows timing_open; any other value unchecks it
        // and shows timing_close.
        if (mDatas.get(groupPosition).getControls().get(childPosition).getCmdType().equals("1")) {
            holder.mControlOpen.setChecked(true);
            holder.mControlOpenTv.setText(R.string.timing_open);
        } else {
            holder.mControlOpen.setChecked(false);
            holder.mControlOpenTv.setText(R.string.timing_close);
        }


        //监听Adapter中的Item
        holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete reports action 0, state 0 with the control's id. These are the same codes
                // and id the selection box sends when it is unchecked.
                if (mExbandItemClickListener != null) {
                    mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 0, 0, mDatas.get(groupPosition).getControls().get(childPosition).getId());
                }
            }
        });

        // The CheckBox has already toggled by the time onClick runs, so isChecked gives the new
        // state. Checked reports action 1 with state 0 and shows timing_open; unchecked reports
        // action 1 with state 1 and shows timing_close. Without a listener the box toggles, but
        // nothing is reported and the text stays.
        holder.mControlOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExbandItemClickListener != null) {
                    if (childHolder.mControlOpen.isChecked()) {//打开
                        mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 1, 0, mDatas.get(groupPosition).getControls().get(childPosition).getId());
                        childHolder.mControlOpenTv.setText(R.string.timing_open);
                    } else {//关闭
                        mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 1, 1, mDatas.get(groupPosition).getControls().get(childPosition).getId());
                        childHolder.mControlOpenTv.setText(R.string.timing_close);
                    }
                }
            }
        });

        //监听Adapter中的Item
        holder.rl_innet_bg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Reports action 5, state 0 with an empty id, but only when openFlag in the data
                // is 1 and settings exist. The selection box never changes openFlag itself, so
                // checking it does not enable this click until the data is updated and the row
                // rebound.
                if (mDatas.get(groupPosition).getControls().get(childPosition).getOpenFlag() == 1 && mDatas.get(groupPosition).getControls().get(childPosition).getSettings().size() != 0 ) {
                    if (mExbandItemClickListener != null) {
                        mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 5, 0, "");
                    }
                }
            }
        });

        holder.rl_model_operation.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Same guard and same report as the row background, so tapping either area yields
                // the same event.
                if (mDatas.get(groupPosition).getControls().get(childPosition).getOpenFlag() == 1 && mDatas.get(groupPosition).getControls().get(childPosition).getSettings().size() != 0 ) {

                    if (mExbandItemClickListener != null) {
                        mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 5, 0, "");
                    }
                }
            }
        });

        holder.mDeviceChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The selection box is handled only when a listener is set. Without one the toggle
                // stands, with no report and no change to alpha or the open switch.
                if (mExbandItemClickListener != null) {
                    // The online check applies only to controls with a non-empty ziId. The
                    // decision comes from the control's online field, where any value other than
                    // "1" counts as offline.
                    if (!mDatas.get(groupPosition).getControls().get(childPosition).getZiId().isEmpty()) {
                        AddressNameUtil.getAiOnlineState(mDatas.get(groupPosition).getControls().get(childPosition).getZiId());
                        // offline device: revert the checkbox and report it
                        if (!mDatas.get(groupPosition).getControls().get(childPosition).getOnline().equals("1")) {
                            // The box has already toggled, so flipping it back restores its state
                            // from before the click. Action 2 is then reported and the select or
                            // deselect path below is skipped.
                            if (childHolder.mDeviceChoose.isChecked()) {
                                childHolder.mDeviceChoose.setChecked(false);
                            } else {
                                childHolder.mDeviceChoose.setChecked(true);
                            }
                            mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 2, 0, mDatas.get(groupPosition).getControls().get(childPosition).getId());
                            return;
                        }
                    }
                    // Unchecking reports action 0, state 0 with the control's id, then dims the
                    // row and disables the open switch, matching how a bind shows openFlag other
                    // than 1.
                    if (!childHolder.mDeviceChoose.isChecked()) {//取消选中状态
                        mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 0, 0, mDatas.get(groupPosition).getControls().get(childPosition).getId());
                        childHolder.mDeviceChoose.setChecked(false);
                        childHolder.rl_innet_bg.setAlpha(0.5f);//背景颜色50%
                        childHolder.mControlOpen.setEnabled(false);
                    } else {//选中状态
                        // Checking reports action 0, state 1 with an id built as ziId, device type
                        // and connected device id joined by underscores, such as "Z_008_7",
                        // instead of the control id. The row is then shown at full alpha with the
                        // open switch enabled.
                        StringBuilder deviceId = new StringBuilder();
                        deviceId.append(mDatas.get(groupPosition).getControls().get(childPosition).getZiId()).append("_").append(mDatas.get(groupPosition).getControls().get(childPosition).getDeviceType()).append("_").append(mDatas.get(groupPosition).getControls().get(childPosition).getConndeviceId());
                        mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 0, 1, String.valueOf(deviceId));
                        childHolder.mDeviceChoose.setChecked(true);
                        childHolder.rl_innet_bg.setAlpha(1.0f);
                        childHolder.mControlOpen.setEnabled(true);
                    }
                }
            }
        });

        return slideView;
    }

    /**
     * Replaces any earlier listener. Every handler reads the field at click time, so rows bound
     * before this call also report to the new listener.
     */
    public void setmOnExpandItemClickListener(OnExbandItemClickListener mExbandItemClickListener) {
        this.mExbandItemClickListener = mExbandItemClickListener;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the expandable list deliver its own child-click events, in addition
        // to the handlers set on each row's widgets.
        return true;
    }

    /**
     * Caches the group row's subviews, looked up once from the SlideView passed in, so rebinding a
     * recycled row does not search the view tree again.
     */
    private static class ParentHolder {
        public TextView devicePosition;
        private ImageView arrowIv;
        private ImageView offLineIv;
        private CheckBox cb_alone;
        private CheckBox cb_combination;

        ParentHolder(View itemView) {
            devicePosition = (TextView) itemView.findViewById(R.id.tv_device_position);
            arrowIv = (ImageView) itemView.findViewById(R.id.iv_arrow_down_up);
            offLineIv = (ImageView) itemView.findViewById(R.id.iv_offline);
            cb_alone = (CheckBox) itemView.findViewById(R.id.cb_alone);
            cb_combination = (CheckBox) itemView.findViewById(R.id.cb_combination);
        }
    }

    /**
     * Caches the child row's subviews the same way. mControlOpen is the view with id
     * cb_choose_device, and mDeviceChoose the view with id cb_device_choose.
     */
    private static class ChildHolder {
        public ImageView icon;
        public TextView title;
        public TextView position;
        public TextView tv_lock_open;
        public TextView deleteHolder;
        public TextView mControlOpenTv;
        private RelativeLayout rl_innet_bg;
        private CheckBox mDeviceChoose;
        private CheckBox mControlOpen;
        private TextView tv_setting_device_name;
        private TextView tv_setting_device_value;
        private TextView tv_air_model;
        private RelativeLayout rl_model_operation;

        ChildHolder(View itemView) {
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.tv_child_device);
            position = (TextView) itemView.findViewById(R.id.tv_position);
            deleteHolder = (TextView) itemView.findViewById(R.id.deleteDevice);
            mControlOpenTv = (TextView) itemView.findViewById(R.id.tv_control_open);
            tv_lock_open = (TextView) itemView.findViewById(R.id.tv_lock_open);
            mControlOpen = (CheckBox) itemView.findViewById(R.id.cb_choose_device);
            mDeviceChoose = (CheckBox) itemView.findViewById(R.id.cb_device_choose);
            rl_innet_bg = (RelativeLayout) itemView.findViewById(R.id.rl_innet_bg);
            rl_model_operation = (RelativeLayout) itemView.findViewById(R.id.rl_model_operation);
            tv_setting_device_name = (TextView) itemView.findViewById(R.id.tv_setting_device_name);
            tv_air_model = (TextView) itemView.findViewById(R.id.tv_air_model);
            tv_setting_device_value = (TextView) itemView.findViewById(R.id.tv_setting_device_value);
        }
    }
}
