/*
 * Backs the expandable device picker. Each group is one ObjEntity, headed by its device address,
 * and its children are the group's devices. convertList and getStringList flatten those devices
 * into mDatas in a fixed type order. The tick state lives on each DeviceDetailEntity:
 * markBoundDevices ticks the devices found in controlList, and checkbox clicks flip the flag. On
 * confirm, getCheckBoxAdd and getCheckBoxDel compare those flags with controlList to build the add
 * and delete strings. getChildView picks an icon, title and position text from each device's type
 * code and sub-type.
 */
package com.mivoria.z1.model;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.DeviceDetailEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceAllEntity;
import com.mivoria.z1.database.entity.entitya2.ModelSetEntity;
import com.mivoria.z1.net.Constans;

import java.util.ArrayList;
import java.util.List;

public class ChooseDeviceAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Scratch list for the group being flattened; convertList gives it a fresh list per group
     * before getStringList fills it.
     */
    private List<DeviceDetailEntity> mStringList = new ArrayList<>();
    /**
     * Bindings that already exist for the mode, as passed in by the activity; may be null.
     */
    private List<ModelSetEntity.DataBean.ControlListEntity> controlList = new ArrayList<>();
    /**
     * Parallel to mObjEntity: entry i holds the ordered children of group i. Every index in the
     * view methods relies on the two lists having the same size.
     */
    private List<List<DeviceDetailEntity>> mDatas = new ArrayList<>();//存放二级数据集合
    private List<DeviceAllEntity.ObjEntity> mObjEntity;
    /**
     * Holds the entries built by getCheckBoxAdd, returned to the caller as the builder itself.
     */
    private StringBuilder stringBuilderAdd = new StringBuilder();
    /**
     * Holds the binding ids built by getCheckBoxDel.
     */
    private StringBuilder stringBuilderDel = new StringBuilder();
    private CheckBox[] chooseCheckBox;


    /**
     * mDatas is filled only for a non-empty list. With an empty list the adapter shows no groups,
     * and with null getGroupCount returns 0.
     */
    public ChooseDeviceAdapter(Context context, List<DeviceAllEntity.ObjEntity> array, List<ModelSetEntity.DataBean.ControlListEntity> controlList) {
        this.mContext = context;
        this.mObjEntity = array;
        this.controlList = controlList;
        if (mObjEntity != null && mObjEntity.size() != 0) {
            convertList(mObjEntity);
            markBoundDevices();
        }
    }

    /**
     * Ticks every device whose id, compared as a string, equals a binding's conndeviceId. For
     * example, a binding with conndeviceId 57 ticks the device with id 57, in whichever group it
     * sits. This must run after convertList, because it walks mDatas.
     */
    private void markBoundDevices() {
        if (controlList == null) {
            return;
        }
        for (List<DeviceDetailEntity> group : mDatas) {
            for (DeviceDetailEntity device : group) {
                for (int k = 0; k < controlList.size(); k++) {
                    if (controlList.get(k).getConndeviceId().toString().equals(device.getId().toString())) {
                        device.setCheck(true);
                    }
                }
            }
        }
    }

    /**
     * Collects ticked devices that have no binding yet. Each one is written as ziId_deviceType_id
     * followed by a comma; a ticked device with ziId 12, type "008" and id 57 gives "12_008_57,".
     * Ticked devices that are already bound are skipped, so confirming without changes adds
     * nothing.
     */
    public StringBuilder getCheckBoxAdd() {
        for (int i = 0; i < mDatas.size(); i++) {
            for (int j = 0; j < mDatas.get(i).size(); j++) {
                if (mDatas.get(i).get(j).isCheck()) {
                    boolean flag = true;
                    // With a null controlList, flag stays true, so every ticked device counts as
                    // new.
                    if (controlList != null) {
                        for (int k = 0; k < controlList.size(); k++) {
                            if (controlList.get(k).getConndeviceId().toString().equals(mDatas.get(i).get(j).getId().toString())) {
                                flag = false;
                            }
                        }
                    }
                    if (flag) {
                        stringBuilderAdd.append(mDatas.get(i).get(j).getZiId());
                        stringBuilderAdd.append("_");
                        stringBuilderAdd.append(mDatas.get(i).get(j).getDeviceType());
                        stringBuilderAdd.append("_");
                        stringBuilderAdd.append(mDatas.get(i).get(j).getId());
                        stringBuilderAdd.append(",");
                    }
                }
            }
        }
        Log.i("getCheckBoxAdd", "ChooseDeviceAdapter getCheckBoxAdd()====" + stringBuilderAdd);
        return stringBuilderAdd;
    }

    /**
     * Collects unticked devices that are bound and writes out the binding's own id, not the device
     * id. The comma goes before each entry except the first, so the string has no trailing comma.
     * For example, bindings 301 (device 57) and 302 (device 60), both unticked, give "301,302".
     */
    public StringBuilder getCheckBoxDel() {
        for (int i = 0; i < mDatas.size(); i++) {
            for (int j = 0; j < mDatas.get(i).size(); j++) {
                if (!mDatas.get(i).get(j).isCheck()) {
                    boolean flag = false;
                    if (controlList != null) {
                        for (int k = 0; k < controlList.size(); k++) {
                            if (controlList.get(k).getConndeviceId().toString().equals(mDatas.get(i).get(j).getId().toString())) {
                                flag = true;
                            }
                        }
                    }

                    if (flag) {
                        if (stringBuilderDel.length() != 0) {
                            stringBuilderDel.append(",");
                        }
                        // controlList cannot be null here, because flag only becomes true inside
                        // the null check above.
                        for (int k = 0; k < controlList.size(); k++) {
                            if (controlList.get(k).getConndeviceId().toString().equals(mDatas.get(i).get(j).getId().toString())) {
                                stringBuilderDel.append(controlList.get(k).getId());
                            }
                        }
                    }
                }
            }
        }
        Log.i("getCheckBoxAdd", "ChooseDeviceAdapter getCheckBoxDel()====" + stringBuilderDel);
        return stringBuilderDel;
    }

    /**
     * Adds one child list per group, in group order, which keeps mDatas index-aligned with
     * mObjEntity. The returned list is the field itself.
     */
    private List<List<DeviceDetailEntity>> convertList(List<DeviceAllEntity.ObjEntity> list) {
        for (int i = 0; i < list.size(); i++) {
            mStringList = new ArrayList<DeviceDetailEntity>();
            mStringList.clear();
            getStringList(list.get(i));
            mDatas.add(mStringList);
        }
        return mDatas;
    }

    @Override
    public int getGroupCount() {
        if (mObjEntity != null) {
            return mObjEntity.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Indexes mDatas, so it holds only for groups that convertList has filled.
        return mDatas.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mObjEntity.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the index rather than the entity; getChildView reads the device from mDatas
        // directly.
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

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentHolder parentHolder = null;
        final int g = groupPosition;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_device_group, null);
            parentHolder = new ParentHolder(convertView);
            parentHolder.mImageArrow.setVisibility(View.GONE);

            convertView.setTag(parentHolder);
        } else {
            parentHolder = (ParentHolder) convertView.getTag();
        }
        // The device address is shown as the group heading, with the no_position text when the
        // group has none.
        if (mObjEntity.get(groupPosition).getDeviceAddress() != null) {
            parentHolder.devicePosition.setText(mObjEntity.get(groupPosition).getDeviceAddress().toString());
        } else {
            parentHolder.devicePosition.setText(R.string.no_position);
        }
        // An empty group's header is set to GONE. The visible branch is needed because a recycled
        // header may still carry GONE from an earlier empty group.
        if (mDatas.get(g).size() == 0) {
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_device_child, null);
        ChildHolder childHolder = new ChildHolder(convertView);
        final int g = groupPosition;
        final int c = childPosition;

        // The type code chooses the row. Some types get a fixed icon and title with a blank
        // position, while lights, curtains, plugs and the two sensor types also show addressName
        // or no_position. A null or unlisted type leaves the layout's own texts.
        if (mDatas.get(g).get(c).getDeviceType() != null) {
            switch (mDatas.get(g).get(c).getDeviceType()) {
                case "004":
                    childHolder.icon.setImageResource(Constans.Img[0]);
                    childHolder.title.setText(R.string.tv);
                    childHolder.position.setText("");
                    break;
                case "001":
                    childHolder.icon.setImageResource(Constans.Img[1]);
                    childHolder.title.setText(R.string.air);
                    childHolder.position.setText("");
                    break;
                case "003":   //电风扇
                    childHolder.icon.setImageResource(Constans.Img[2]);
                    childHolder.title.setText(R.string.fan);
                    childHolder.position.setText("");
                    break;
                case "005":
                    childHolder.icon.setImageResource(Constans.Img[3]);
                    childHolder.title.setText(R.string.sweep);
                    childHolder.position.setText("");
                    break;
                case "008":
                    // Rows typed "008" must carry a non-null light type, because a switch on a
                    // null String throws; an unlisted value falls back to the plain light.
                    switch (mDatas.get(g).get(c).getLightType()) {
                        case "1":   //筒灯
                            childHolder.title.setText(R.string.tong_deng);
                            childHolder.icon.setImageResource(R.drawable.icon_tubelamp);
                            break;
                        case "0":   //灯
                            childHolder.title.setText(R.string.light);
                            childHolder.icon.setImageResource(R.drawable.icon_light);
                            break;
                        case "2":   //灯带
                            childHolder.title.setText(R.string.deng_dai);
                            childHolder.icon.setImageResource(R.drawable.icon_lightbelt);
                            break;
                        case "5":   //吊灯
                            childHolder.title.setText(R.string.diao_deng);
                            childHolder.icon.setImageResource(R.drawable.icon_chandelier);
                            break;
                        case "7":   //排气扇
                            childHolder.title.setText(R.string.paiqi_shan);
                            childHolder.icon.setImageResource(R.drawable.icon_exhaust);
                            break;
                        case "4":   //壁灯
                            childHolder.title.setText(R.string.bi_deng);
                            childHolder.icon.setImageResource(R.drawable.icon_walllamp);
                            break;
                        case "3":   //射灯
                            childHolder.title.setText(R.string.she_deng);
                            childHolder.icon.setImageResource(R.drawable.icon_lamp);
                            break;
                        case "6":   //廊灯
                            childHolder.title.setText(R.string.lang_deng);
                            childHolder.icon.setImageResource(R.drawable.icon_porchlamp);
                            break;
                        default:
                            childHolder.title.setText(R.string.light);
                            childHolder.icon.setImageResource(R.drawable.icon_light);
                            break;
                    }
                    // Light and plug entries take their position from their own addressName, not
                    // from the group heading.
                    if (mDatas.get(g).get(c).getAddressName() != null) {
                        childHolder.position.setText(mDatas.get(g).get(c).getAddressName().toString());
                    } else {
                        childHolder.position.setText(R.string.no_position);
                    }
                    break;
                case "010":
                    // As with lights, the plug sub-type must be non-null, and an unknown value
                    // shows the generic socket.
                    switch (mDatas.get(g).get(c).getPlugType()) {
                        case "4":   //热水壶
                            childHolder.title.setText(R.string.reshui_hu);
                            childHolder.icon.setImageResource(R.drawable.icon_kettle);
                            break;
                        case "2":   //厨电
                            childHolder.title.setText(R.string.chu_dian);
                            childHolder.icon.setImageResource(R.drawable.icon_kitchenpower);
                            break;
                        case "3":
                            childHolder.title.setText(R.string.bi_cha);
                            childHolder.icon.setImageResource(R.drawable.icon_wallsocket);
                            break;
                        case "5":
                            childHolder.title.setText(R.string.qunuan_qi);
                            childHolder.icon.setImageResource(R.drawable.icon_heater);
                            break;
                        case "1":
                            childHolder.title.setText(R.string.tai_deng);
                            childHolder.icon.setImageResource(R.drawable.icon_desklamp);
                            break;
                        case "6":
                            childHolder.title.setText(R.string.dianwen_xiang);
                            childHolder.icon.setImageResource(R.drawable.icon_dwx);
                            break;
                        case "0":
                            childHolder.title.setText(R.string.chazuo);
                            childHolder.icon.setImageResource(R.drawable.icon_chazuo);
                            break;
                        default:
                            childHolder.title.setText(R.string.chazuo);
                            childHolder.icon.setImageResource(R.drawable.icon_chazuo);
                            break;
                    }
                    if (mDatas.get(g).get(c).getAddressName() != null) {
                        childHolder.position.setText(mDatas.get(g).get(c).getAddressName().toString());
                    } else {
                        childHolder.position.setText(R.string.no_position);
                    }
                    break;
                case "012":   //门磁
                    childHolder.icon.setImageResource(Constans.SAFE_IMG[3]);
                    childHolder.title.setText(R.string.door_warn);
                    if (mDatas.get(g).get(c).getAddressName() != null) {
                        childHolder.position.setText(mDatas.get(g).get(c).getAddressName().toString());
                    } else {
                        childHolder.position.setText(R.string.no_position);
                    }
                    break;
                case "013"://热释电
                    childHolder.icon.setImageResource(Constans.SAFE_IMG[4]);
                    childHolder.title.setText(R.string.red_warn);
                    if (mDatas.get(g).get(c).getAddressName() != null) {
                        childHolder.position.setText(mDatas.get(g).get(c).getAddressName().toString());
                    } else {
                        childHolder.position.setText(R.string.no_position);
                    }
                    break;
                case "009":
                    // relatedStatus is checked first; only when it is not "1" does blindType
                    // choose between the two single-curtain rows. Both fields must be non-null for
                    // "009" rows.
                    if (mDatas.get(g).get(c).getRelatedStatus().equals("1")) { //是否是关联窗帘纱帘
                        childHolder.title.setText(R.string.curtains);
                        childHolder.icon.setImageResource(R.drawable.icon_curtaingauzecurtain);
                    } else {
                        if (mDatas.get(g).get(c).getBlindType().equals("1")) {//窗帘类型(0窗帘 1纱帘)
                            childHolder.title.setText("纱帘");
                            childHolder.icon.setImageResource(R.drawable.icon_gauze);
                        } else {
                            childHolder.title.setText(R.string.curtains);
                            childHolder.icon.setImageResource(R.drawable.icon_curtains);
                        }
                    }
                    if (mDatas.get(g).get(c).getAddressName() != null) {
                        childHolder.position.setText(mDatas.get(g).get(c).getAddressName().toString());
                    } else {
                        childHolder.position.setText(R.string.no_position);
                    }
                    break;
                case "017":
                    childHolder.icon.setImageResource(Constans.Img[13]);
                    childHolder.title.setText("背景音乐");
                    childHolder.position.setText("");
                    break;
                default:
                    break;
            }
        }

        // The box shows the entity's check state. Bound devices are marked checked once in the
        // constructor, so they start as checked, and unticking them is what puts them into the
        // delete list.
        childHolder.chooseCb.setChecked(mDatas.get(g).get(c).isCheck());

        // Only the entity flag is flipped here, because the CheckBox toggles its own display. The
        // flag is what the row shows when it is rebuilt and what the add and delete builders read.
        childHolder.chooseCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDatas.get(g).get(c).isCheck()) {
                    mDatas.get(g).get(c).setCheck(false);
                } else {
                    mDatas.get(g).get(c).setCheck(true);
                }
            }
        });

        convertView.setTag(childHolder);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    //把一个分组中的各类设备按类型顺序整理成子项列表
    private List<DeviceDetailEntity> getStringList(DeviceAllEntity.ObjEntity group) {

        // Lays out the children in a fixed type order. The device list is scanned once per fixed
        // type, so [004, 001, 004] becomes [001, 004, 004]. Lights, curtains, plugs and safety
        // devices are then appended. Entries in the device list with other type codes are not
        // added.
        mStringList.clear();
        List<DeviceAllEntity.ObjEntity.ListEntity> list = group.getList();
        if (list != null) {
            for (int i = 0; i < group.getList().size(); i++) {
                switch (group.getList().get(i).getDeviceType()) {
                    case "001":  //空调
                        mStringList.add(group.getList().get(i));
                        break;
                }
            }
            for (int i = 0; i < group.getList().size(); i++) {
                switch (group.getList().get(i).getDeviceType()) {
                    case "004":  //电视
                        mStringList.add(group.getList().get(i));
                        break;
                }
            }
            for (int i = 0; i < group.getList().size(); i++) {
                switch (group.getList().get(i).getDeviceType()) {
                    case "003":  //电风扇
                        mStringList.add(group.getList().get(i));
                        break;
                }
            }
            for (int i = 0; i < group.getList().size(); i++) {
                switch (group.getList().get(i).getDeviceType()) {
                    case "005":  //扫地机器人
                        mStringList.add(group.getList().get(i));
                        break;
                }
            }
        }
        if (group.getLightLlist() != null) {
            for (int i = 0; i < group.getLightLlist().size(); i++) {
                // The type code is written onto the server entity itself, so getChildView takes
                // the light branch and add entries carry "008".
                group.getLightLlist().get(i).setDeviceType("008");
                mStringList.add(group.getLightLlist().get(i));
            }
        }

        if (group.getBlindList() != null) {  //窗帘、纱帘
            for (int i = 0; i < group.getBlindList().size(); i++) {
                group.getBlindList().get(i).setDeviceType("009");
                mStringList.add(group.getBlindList().get(i));
            }
        }
        if (group.getPlugList() != null) {  //插座类
            for (int i = 0; i < group.getPlugList().size(); i++) {
                group.getPlugList().get(i).setDeviceType("010");
                mStringList.add(group.getPlugList().get(i));
            }
        }
        // Safety devices keep their own type codes, which getChildView matches as "012" or "013".
        if (group.getSafeList() != null) {  //安防类
            for (int i = 0; i < group.getSafeList().size(); i++) {
                mStringList.add(group.getSafeList().get(i));
            }
        }

        return mStringList;
    }



    /**
     * Holds the group header views; the tag on the recycled view lets getGroupView skip the
     * lookups.
     */
    private static class ParentHolder {
        public TextView devicePosition;
        private ImageView mImageArrow;

        ParentHolder(View view) {
            devicePosition = (TextView) view.findViewById(R.id.tv_device_position);
            mImageArrow = (ImageView) view.findViewById(R.id.iv_arrow_down_up);
        }
    }

    /**
     * Holds the child row views; getChildView creates one for each new row.
     */
    private static class ChildHolder {

        public ImageView icon;
        public TextView title;
        public TextView position;
        public CheckBox chooseCb;

        ChildHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.tv_child_device);
            position = (TextView) view.findViewById(R.id.tv_position);
            chooseCb = (CheckBox) view.findViewById(R.id.cb_choose_device);
        }
    }

}
