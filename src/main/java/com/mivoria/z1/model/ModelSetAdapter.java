/*
 * Splits a flat list of control entries into groups, one for each distinct ZiId, and shows them in
 * an expandable list. The constructor builds mDatas once, and every count and view method reads
 * from it. Each group header shows its first entry's device address and an arrow for the expanded
 * state. Each child row gets its icon and title from the entry's device type and subtype, its
 * position text from the entry's addresses, and two check boxes. Clicks on a child row go to the
 * listener given to setmOnExpandItemClickListener, carrying a pair of action codes and either the
 * entry id or a composed string.
 */
package com.mivoria.z1.model;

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
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.net.Constans;

import java.util.ArrayList;
import java.util.List;

public class ModelSetAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * The flat list exactly as passed in; only getGroup reads it, indexing it by group position
     * rather than going through mDatas.
     */
    private List<ModelSetEntity.DataBean.ControlListEntity> mObjEntity;
    /**
     * Groups in the order each ZiId first appears in the input. Every group built by convertList
     * holds at least one entry, which getGroupView relies on when it reads get(0).
     */
    private List<List<ModelSetEntity.DataBean.ControlListEntity>> mDatas = new ArrayList<>();
    private OnExbandItemClickListener mExbandItemClickListener;
    /**
     * Written only by getGroupCountSum, which sets it to 1 and then adds one per change of ZiId.
     */
    private int groupCount = 0;
    /**
     * Holds a ZiId as a string: the first entry's in convertList, the last one seen in
     * getGroupCountSum.
     */
    private String ziId;

    public ModelSetAdapter(Context context, List<ModelSetEntity.DataBean.ControlListEntity> objEntity) {
        this.mContext = context;
        this.mObjEntity = objEntity;
        // The returned list is the mDatas field itself, so the return value is not needed here.
        // Calling convertList again would append a second copy of the groups.
        convertList(objEntity);
    }

    /**
     * Groups entries by ZiId in two passes: collect every ZiId, dedupe keeping first occurrences,
     * then for each distinct id scan the whole input for matching entries. For ZiIds [A, B, A, C]
     * the distinct list is [A, B, C] and the groups are [[e0, e2], [e1], [e3]]. Entries keep their
     * input order inside a group. The cost is distinct ids times entries. A null or empty list
     * leaves mDatas empty, so getGroupCount returns 0.
     */
    private List<List<ModelSetEntity.DataBean.ControlListEntity>> convertList(List<ModelSetEntity.DataBean.ControlListEntity> objEntity) {
        if (objEntity != null && objEntity.size() > 0) {
            // toString and the equals call below both need a non-null ZiId, so a null ZiId here
            // throws NullPointerException.
            ziId = objEntity.get(0).getZiId().toString();
            // Raw list of ZiId objects. It is built fresh here, so the in-place dedupe below
            // touches no caller data.
            List positionList = new ArrayList<>();
            for (int i = 0; i < objEntity.size(); i++) {
                positionList.add(objEntity.get(i).getZiId());
            }
            List positionListTemp = removeDuplicate(positionList);
            for (int i = 0; i < positionListTemp.size(); i++) {
                List<ModelSetEntity.DataBean.ControlListEntity> modelSetTemp = new ArrayList<>();
                for (int j = 0; j < objEntity.size(); j++) {
                    // Compares with equals, so ZiIds match by value rather than by reference.
                    if (objEntity.get(j).getZiId().equals(positionListTemp.get(i))) {
                        modelSetTemp.add(objEntity.get(j));
                    }
                }
                mDatas.add(modelSetTemp);
            }
        }
        return mDatas;
    }

    /**
     * 判断重复
     */
    private List removeDuplicate(List list) {
        // Removes later duplicates in place and returns the same list, keeping each value at its
        // first position. j walks from the end down to i+1, so a removal at j only shifts elements
        // that were already checked. For [A, B, A, C]: with i=0, C is kept, index 2 (A) is
        // removed, giving [A, B, C], then B is kept. With i=1 nothing matches. Result: [A, B, C].
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).equals(list.get(i))) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    /**
     * 计算组的数量
     */
    private int getGroupCountSum(List<ModelSetEntity.ObjEntity.ControlListEntity> objEntity) {
        // Counts runs of consecutive equal ZiIds, not distinct values: [A, A, B, A] gives 3. It
        // takes a different entity type (ObjEntity) from the rest of the adapter. It overwrites
        // both the ziId and groupCount fields. A non-null but empty list throws on get(0). A null
        // list returns whatever groupCount already holds.
        if (objEntity != null) {
            ziId = objEntity.get(0).getZiId().toString();
            groupCount = 1;
            for (int i = 0; i < objEntity.size(); i++) {
                if (objEntity.get(i).getZiId().toString().equals(ziId)) {
                    continue;
                } else {
                    groupCount = groupCount + 1;
                    ziId = objEntity.get(i).getZiId().toString();
                }

            }
        }
        return groupCount;
    }


    /**
     * One group per distinct ZiId found by convertList.
     */
    @Override
    public int getGroupCount() {
        return mDatas.size();
    }

    /**
     * Size of the group's sub-list. An index outside mDatas throws IndexOutOfBoundsException.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return mDatas.get(groupPosition).size();
    }

    /**
     * Returns the flat-list entry at the group index, not the group's own list or its first entry.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return mObjEntity.get(groupPosition);
    }

    /**
     * Returns the child index itself, boxed as an Integer, rather than the entity.
     */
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

    /**
     * Ids are plain positions (see getGroupId and getChildId), so they are stable only while
     * mDatas is unchanged.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Reuses a recycled SlideView when one is given and keeps the ParentHolder in its tag, so
     * findViewById runs once per inflated row. shrink() is called on every bind, so a recycled row
     * never shows a slid-open state from its old position. The header text comes from the group's
     * first entry: its device address, or the no_position string when that is null. The arrow
     * shows arrow_down when expanded and arrow_up when collapsed.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentHolder parentHolder;
        SlideView slideView = (SlideView) convertView;
        if (slideView == null) {
            //content
            View itemView = LayoutInflater.from(this.mContext).inflate(R.layout.item_choose_device_group, null);
            // The two false flags go to the SlideView constructor, whose meaning is set by that
            // class.
            slideView = new SlideView(this.mContext, false, false);
            slideView.setContentView(itemView);
            parentHolder = new ParentHolder(slideView);
            slideView.setTag(parentHolder);
        } else {
            parentHolder = (ParentHolder) slideView.getTag();
        }
        slideView.shrink();
        if (mDatas.get(groupPosition).get(0).getDeviceAddress() != null) {
            parentHolder.devicePosition.setText(mDatas.get(groupPosition).get(0).getDeviceAddress().toString());
        } else {
            parentHolder.devicePosition.setText(R.string.no_position);
        }
        if (isExpanded) {
            parentHolder.arrowIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_down));
        } else {
            parentHolder.arrowIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_up));
        }
        return slideView;
    }

    /**
     * Binds one entry of mDatas[groupPosition] into a recycled or new SlideView, using the same
     * holder-in-tag pattern as getGroupView. A switch on the device-type string picks icon, title
     * and position. A non-empty device name then replaces the title. The openFlag and cmdType
     * fields set both check boxes. Click listeners are attached again on every bind, so the
     * positions they capture always match the row currently shown.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder childHolder;
        SlideView slideView = (SlideView) convertView;
        if (slideView == null) {
            //content
            View itemView = LayoutInflater.from(this.mContext).inflate(R.layout.item_model_set_child, null);
            slideView = new SlideView(this.mContext, false, false);
            slideView.setContentView(itemView);
            childHolder = new ChildHolder(slideView);
            slideView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) slideView.getTag();
        }
        slideView.shrink();


        String deviceType = mDatas.get(groupPosition).get(childPosition).getDeviceType();//设备类型 001空调 003风扇 004电视 005扫地机 008灯 009窗帘 010插座
        // A switch on a String calls hashCode on it, so a null device type throws
        // NullPointerException.
        switch (deviceType) {
            case "001":
                childHolder.icon.setImageResource(Constans.Img[1]);
                childHolder.title.setText(R.string.air);
                // Types in this group clear the position text instead of showing an address.
                childHolder.position.setText("");
                break;
            case "003":
                childHolder.icon.setImageResource(Constans.Img[2]);
                childHolder.title.setText(R.string.fan);
                childHolder.position.setText("");
                break;
            case "004":
                childHolder.icon.setImageResource(Constans.Img[0]);
                childHolder.title.setText(R.string.tv);
                childHolder.position.setText("");
                break;
            case "005":
                childHolder.icon.setImageResource(Constans.Img[3]);
                childHolder.title.setText(R.string.sweep);
                childHolder.position.setText("");
                break;
            case "008":
                String typelight = mDatas.get(groupPosition).get(childPosition).getSubType();//灯的子类型：0普通灯，1筒灯，2灯带，3射灯，4壁灯，5吊灯，6廊灯，7排气扇，默认使用0普灯
                // Any subtype outside "0" to "7" falls back to the same title and icon as "0". A
                // null subtype throws in the switch.
                switch (typelight) {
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
                // Position falls back in order: connected-device address, then the device's own
                // address, then the no_position string. The same chain is repeated in every case
                // below that shows a position.
                if (mDatas.get(groupPosition).get(childPosition).getConndeviceAddress() != null) {
                    childHolder.position.setText(mDatas.get(groupPosition).get(childPosition).getConndeviceAddress().toString());
                } else if (mDatas.get(groupPosition).get(childPosition).getDeviceAddress() != null) {
                    childHolder.position.setText(mDatas.get(groupPosition).get(childPosition).getDeviceAddress().toString());
                } else {
                    childHolder.position.setText(R.string.no_position);
                }
                break;
            case "009":
                // A relatedStatus of "1" takes precedence over the subtype. Only when it is not
                // "1" does subtype "1" select the gauze title and icon. A null relatedStatus or
                // subtype throws here.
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
                if (mDatas.get(groupPosition).get(childPosition).getConndeviceAddress() != null) {
                    childHolder.position.setText(mDatas.get(groupPosition).get(childPosition).getConndeviceAddress().toString());
                } else if (mDatas.get(groupPosition).get(childPosition).getDeviceAddress() != null) {
                    childHolder.position.setText(mDatas.get(groupPosition).get(childPosition).getDeviceAddress().toString());
                } else {
                    childHolder.position.setText(R.string.no_position);
                }
                break;
            case "010":
                String typeout = mDatas.get(groupPosition).get(childPosition).getSubType();//插座的子类型：0插座，1台灯，2厨电，3壁插，4热水壶，5取暖器，6电温箱，默认使用0插座
                // Any subtype outside "0" to "6" falls back to the same title and icon as "0".
                switch (typeout) {
                    case "0":
                        childHolder.title.setText(R.string.chazuo);
                        childHolder.icon.setImageResource(R.drawable.icon_chazuo);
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
                        childHolder.icon.setImageResource(R.drawable.icon_wallsocket);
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
                    default:
                        childHolder.title.setText(R.string.chazuo);
                        childHolder.icon.setImageResource(R.drawable.icon_chazuo);
                        break;
                }
                if (mDatas.get(groupPosition).get(childPosition).getConndeviceAddress() != null) {
                    childHolder.position.setText(mDatas.get(groupPosition).get(childPosition).getConndeviceAddress().toString());
                } else if (mDatas.get(groupPosition).get(childPosition).getDeviceAddress() != null) {
                    childHolder.position.setText(mDatas.get(groupPosition).get(childPosition).getDeviceAddress().toString());
                } else {
                    childHolder.position.setText(R.string.no_position);
                }
                break;
            case "012":
                childHolder.icon.setImageResource(Constans.SAFE_IMG[3]);
                childHolder.title.setText(R.string.door_warn);
                if (mDatas.get(groupPosition).get(childPosition).getConndeviceAddress() != null) {
                    childHolder.position.setText(mDatas.get(groupPosition).get(childPosition).getConndeviceAddress().toString());
                } else if (mDatas.get(groupPosition).get(childPosition).getDeviceAddress() != null) {
                    childHolder.position.setText(mDatas.get(groupPosition).get(childPosition).getDeviceAddress().toString());
                } else {
                    childHolder.position.setText(R.string.no_position);
                }
                break;
            case "013":
                childHolder.icon.setImageResource(Constans.SAFE_IMG[4]);
                childHolder.title.setText(R.string.red_warn);
                if (mDatas.get(groupPosition).get(childPosition).getConndeviceAddress() != null) {
                    childHolder.position.setText(mDatas.get(groupPosition).get(childPosition).getConndeviceAddress().toString());
                } else if (mDatas.get(groupPosition).get(childPosition).getDeviceAddress() != null) {
                    childHolder.position.setText(mDatas.get(groupPosition).get(childPosition).getDeviceAddress().toString());
                } else {
                    childHolder.position.setText(R.string.no_position);
                }
                break;

            case "017":
                childHolder.icon.setImageResource(Constans.Img[13]);
                childHolder.title.setText("背景音乐");
                childHolder.position.setText("");
                break;

            case "021":

                childHolder.icon.setImageResource(R.drawable.icon_window_opener);
                childHolder.title.setText("开窗器");
                if (mDatas.get(groupPosition).get(childPosition).getConndeviceAddress() != null) {
                    childHolder.position.setText(mDatas.get(groupPosition).get(childPosition).getConndeviceAddress().toString());
                } else if (mDatas.get(groupPosition).get(childPosition).getDeviceAddress() != null) {
                    childHolder.position.setText(mDatas.get(groupPosition).get(childPosition).getDeviceAddress().toString());
                } else {
                    childHolder.position.setText(R.string.no_position);
                }
                break;
            case "026":
                String subType = mDatas.get(groupPosition).get(childPosition).getSubType();//0窗帘 1纱帘 2开窗器
                // Only the icon depends on the subtype. The title is fixed below whatever the
                // subtype is, and unmatched subtypes get the multifunctional icon.
                switch (subType) {
                    case "0":
                        childHolder.icon.setImageResource(R.drawable.icon_curtains);
                        break;
                    case "1":
                        childHolder.icon.setImageResource(R.drawable.icon_gauze);
                        break;
                    case "2":
                        childHolder.icon.setImageResource(R.drawable.icon_window_opener);
                        break;
                    default:
                        childHolder.icon.setImageResource(R.drawable.icon_multifunctional);
                        break;
                }
                childHolder.title.setText("多功能控制器");
                if (mDatas.get(groupPosition).get(childPosition).getConndeviceAddress() != null) {
                    childHolder.position.setText(mDatas.get(groupPosition).get(childPosition).getConndeviceAddress().toString());
                } else {
                    if (mDatas.get(groupPosition).get(childPosition).getDeviceAddress() != null) {
                        childHolder.position.setText(mDatas.get(groupPosition).get(childPosition).getDeviceAddress().toString());
                    } else {
                        childHolder.position.setText(R.string.no_position);
                    }
                }
                break;
            default:
                break;
        }
        // Runs after the switch, so a non-empty device name always replaces the type-based title.
        // A null name throws on isEmpty.
        if (!mDatas.get(groupPosition).get(childPosition).getDeviceName().isEmpty()) {
            childHolder.title.setText(mDatas.get(groupPosition).get(childPosition).getDeviceName());
        }

        // openFlag 1 draws the row as chosen: the choose box is checked, the background is fully
        // opaque and the timing box is enabled. Any other value draws it unchosen at half opacity,
        // with the timing box disabled.
        if (mDatas.get(groupPosition).get(childPosition).getOpenFlag() == 1) {
            childHolder.mDeviceChoose.setChecked(true);
            childHolder.rl_innet_bg.setAlpha(1f);
            childHolder.mControlOpen.setEnabled(true);

        } else {
            childHolder.mDeviceChoose.setChecked(false);
            childHolder.rl_innet_bg.setAlpha(0.5f);
            childHolder.mControlOpen.setEnabled(false);
        }
        // Only the string "1" counts as open. Any other value, including an empty string, shows
        // the box unchecked with the timing_close text.
        if (mDatas.get(groupPosition).get(childPosition).getCmdType().equals("1")) {
            childHolder.mControlOpen.setChecked(true);
            childHolder.mControlOpenTv.setText(R.string.timing_open);
        } else {
            childHolder.mControlOpen.setChecked(false);
            childHolder.mControlOpenTv.setText(R.string.timing_close);
        }
        // Effectively-final copy so the anonymous listeners can pass this row's view to the
        // callback.
        final SlideView finalSlideView = slideView;
        //点击事件
        childHolder.deleteHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExbandItemClickListener != null) {
                    mExbandItemClickListener.onClick(finalSlideView, groupPosition, childPosition, 0, 0, mDatas.get(groupPosition).get(childPosition).getId());
                }
            }
        });
        // A CheckBox toggles its checked state before onClick runs, so isChecked reads the new
        // state. Newly checked sends action 1 and flag 0. Newly unchecked sends action 1 and flag
        // 1. Both send the entry id and update the label to match. The entity's cmdType is not
        // changed here.
        childHolder.mControlOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExbandItemClickListener != null) {
                    if (childHolder.mControlOpen.isChecked()) {//打开
                        mExbandItemClickListener.onClick(finalSlideView, groupPosition, childPosition, 1, 0,
                                mDatas.get(groupPosition).get(childPosition).getId());
                        childHolder.mControlOpenTv.setText(R.string.timing_open);
                    } else {
                        mExbandItemClickListener.onClick(finalSlideView, groupPosition, childPosition, 1, 1,
                                mDatas.get(groupPosition).get(childPosition).getId());
                        childHolder.mControlOpenTv.setText(R.string.timing_close);
                    }
                }
            }
        });
        // Unchecking sends action 0 and flag 0 with the entry id, then dims the row and disables
        // the timing box. Checking sends action 0 and flag 1 with a string
        // "ZiId_deviceType_conndeviceId" (for example 7, "008" and 12 give "7_008_12") and
        // restores the row. The entity's openFlag is left untouched, so a later rebind draws the
        // row from the entity's stored value again.
        childHolder.mDeviceChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExbandItemClickListener != null) {
                    if (!childHolder.mDeviceChoose.isChecked()) {//删除设备
                        mExbandItemClickListener.onClick(finalSlideView, groupPosition, childPosition, 0, 0,
                                mDatas.get(groupPosition).get(childPosition).getId());
                        childHolder.mDeviceChoose.setChecked(false);
                        childHolder.rl_innet_bg.setAlpha(0.5f);
                        childHolder.mControlOpen.setEnabled(false);
                    } else {//添加设备
                        String deviceMessage = mDatas.get(groupPosition).get(childPosition).getZiId() + "_" + mDatas.get(groupPosition).
                                get(childPosition).getDeviceType() + "_" + mDatas.get(groupPosition).get(childPosition).getConndeviceId();
                        mExbandItemClickListener.onClick(finalSlideView, groupPosition, childPosition, 0, 1, deviceMessage);
                        childHolder.mDeviceChoose.setChecked(true);
                        childHolder.rl_innet_bg.setAlpha(1f);
                        childHolder.mControlOpen.setEnabled(true);
                    }
                }
            }
        });
        // Returned even for unmatched device types, whose icon, title and position are left as the
        // view already held them.
        return slideView;
    }

    /**
     * Every child row reports itself selectable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    //Parent和Child的ViewHolder类
    private static class ParentHolder {
        /**
         * Header row view lookups, done once when the row is inflated and then reused through the
         * view tag.
         */
        public TextView devicePosition;
        private ImageView arrowIv;

        ParentHolder(View view) {
            devicePosition = (TextView) view.findViewById(R.id.tv_device_position);
            arrowIv = (ImageView) view.findViewById(R.id.iv_arrow_down_up);

        }
    }

    /**
     * Child row view lookups. The view with id cb_choose_device is bound to mControlOpen, the
     * timing box. The view with id cb_device_choose is bound to mDeviceChoose, the choose box.
     */
    private static class ChildHolder {
        public ImageView icon;
        public TextView title;
        public TextView deleteHolder;
        public TextView position;
        public TextView mControlOpenTv;
        private CheckBox mDeviceChoose;
        private RelativeLayout rl_innet_bg;
        private CheckBox mControlOpen;

        ChildHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.tv_child_device);
            position = (TextView) view.findViewById(R.id.tv_position);
            deleteHolder = (TextView) view.findViewById(R.id.deleteDevice);
            mControlOpenTv = (TextView) view.findViewById(R.id.tv_control_open);
            mControlOpen = (CheckBox) view.findViewById(R.id.cb_choose_device);
            mDeviceChoose = (CheckBox) view.findViewById(R.id.cb_device_choose);
            rl_innet_bg = (RelativeLayout) view.findViewById(R.id.rl_innet_bg);

        }
    }

    /**
     * The click handlers read the field when a click happens, so the listener can be set after
     * rows are bound. Until it is set, or while it is null, clicks send nothing.
     */
    public void setmOnExpandItemClickListener(OnExbandItemClickListener mOnExpandItemClickListener) {
        this.mExbandItemClickListener = mOnExpandItemClickListener;
    }


}
