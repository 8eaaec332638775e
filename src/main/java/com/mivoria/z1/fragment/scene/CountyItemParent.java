/*
 * Binds one device row of a tree list: its icon, its name, an update badge shown only in the owner
 * branch, and one status line picked from the online, load and OTA flags. Children are built as
 * AreaItem entries from the bean's child list, but the row reports that it can't expand.
 * onBindViewHolder caches ids and names in fields that onClick later hands to the listener, so a
 * click relies on an earlier bind of the same data.
 */
package com.mivoria.z1.fragment.scene;

import android.util.Log;
import android.widget.ImageView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.fragment.scene.treerecyclerview.base.BaseRecyclerAdapter;
import com.mivoria.z1.fragment.scene.treerecyclerview.base.ViewHolder;
import com.mivoria.z1.fragment.scene.treerecyclerview.factory.ItemHelperFactory;
import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItem;
import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItemGroup;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.StandardCodeUtil;

import java.util.List;

public class CountyItemParent extends TreeItemGroup<DeviceEntityV4.DataBean> {
    private String onlineFlag;
    private String loadStatus;
    private String minOtaFlag;
    private ImageView aiIcon;
    /**
     * ziId through devicePosition and isOwner are written in onBindViewHolder and read in onClick;
     * before the first bind they still hold null and 0.
     */
    private String ziId;
    private String addressId;
    private String deviceVersion;
    private String deviceName;
    private String devicePosition;
    private int isOwner;


    @Override
    public List<TreeItem> initChildList(DeviceEntityV4.DataBean ParentInfo) {
        // Each child bean becomes an AreaItem whose parent is this group.
        return ItemHelperFactory.createTreeItemList(ParentInfo.getChildren(), AreaItem.class, this, 3);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_main_device;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DeviceEntityV4.DataBean data = getData();
        aiIcon = (ImageView) holder.getView(R.id.iv_device_icon);
        ziId = getData().getZiId();
        deviceVersion = getData().getDeviceModel();
        deviceName = getData().getName();
        devicePosition = getData().getAddressName();
        addressId = getData().getAddressId();
        holder.setImageResource(R.id.iv_device_icon, StandardCodeUtil.getDevicePicDrawable(deviceVersion));//图标
        //用于防止getData().getIsOwner()返回为空报错
        if (null != getData().getIsOwner() && getData().getIsOwner().equals("1") || (getData().getPartner().equals(SharedpreferencesUtil.get("userphone", "")))) {
            //判断是主人

            isOwner = 1;
            // The test groups as (isOwner non-null and equal to "1") or (partner equal to the
            // "userphone" preference, default ""), so either path takes this branch; e.g. isOwner
            // "0" with a matching partner still lands here.
            holder.setText(R.id.tv_device_from, "");
            holder.setVisible(R.id.ll_device_from, false);//家庭成员


            // The badge is shown only when getIsNewOtaFlag() is exactly 1; the else branch below
            // never sets it.
            if (getData().getIsNewOtaFlag() == 1) {
                holder.setVisible(R.id.tv_red_to_update, true);
            } else {
                holder.setVisible(R.id.tv_red_to_update, false);
            }

        } else {
            // Both branches set isOwner to 1 and hide ll_device_from, so onClick passes 1 either
            // way; here the partner name is still written into tv_device_from.
            isOwner = 1;//异常情况，改为主人
            holder.setVisible(R.id.ll_device_from, false);//家庭成员
            holder.setText(R.id.tv_device_from, getData().getPartnerName());//分享用户
        }
        holder.setText(R.id.tv_device_name, getData().getName());//设备名称
        // The status chain runs by priority: online "3" or "5", then loadStatus "-1" or "1", then
        // online "0" or "2", then minOtaFlag "-1", else the online text. For example online "0"
        // with loadStatus "1" shows device_date_download, not device_offline.
        onlineFlag = getData().getOnline();
        loadStatus = getData().getLoadStatus();
        minOtaFlag = getData().getMinOtaFlag();
        //固件升级中
        if (onlineFlag.equals("3")) {

            holder.setText(R.id.tv_isInNet, R.string.device_solid_update);
            holder.setTextColor(R.id.tv_isInNet, 0xfff7ac00);
            //固件升级失败
        } else if (onlineFlag.equals("5")) {

            holder.setText(R.id.tv_isInNet, R.string.device_solid_fail);
            holder.setTextColor(R.id.tv_isInNet, 0xfff7ac00);
            // 数据充值失败
        } else if (loadStatus.equals("-1")) {

            holder.setText(R.id.tv_isInNet, R.string.device_date_fail);
            holder.setTextColor(R.id.tv_isInNet, 0xfff7ac00);
            //数据充值中
        } else if (loadStatus.equals("1")) {

            holder.setText(R.id.tv_isInNet, R.string.device_date_download);
            holder.setTextColor(R.id.tv_isInNet, 0xfff7ac00);
            //设备离线0
        } else if (onlineFlag.equals("0")) {

            holder.setText(R.id.tv_isInNet, R.string.device_offline);
            holder.setTextColor(R.id.tv_isInNet, 0xfff7ac00);
            //设备已断开2
        } else if (onlineFlag.equals("2")) {

            holder.setText(R.id.tv_isInNet, R.string.device_intenet);
            holder.setTextColor(R.id.tv_isInNet, 0xff999999);
            //ota升级信息-1
        } else if (minOtaFlag.equals("-1")) {

            holder.setText(R.id.tv_isInNet, R.string.device_ota_low);
            holder.setTextColor(R.id.tv_isInNet, 0xfff7ac00);
            //设备已连接
        } else {

            holder.setText(R.id.tv_isInNet, R.string.device_online);
            holder.setTextColor(R.id.tv_isInNet, 0xff999999);
        }

    }


    @Override
    public boolean isExpand() {
        return super.isExpand();
    }

    @Override
    public boolean isCanExpand() {
        return false;
    }

    @Override
    public void onClick(ViewHolder holder, BaseRecyclerAdapter.OnItemClickListener mOnItemClickListener, int position) {
        super.onClick(holder, mOnItemClickListener, position);
        Log.i("mOnItemClickListener", "TreeRecyclerAdapter onClick()我是第二层呀");
        //第二层
        DeviceEntityV4.DataBean.DevicesBean mDevicesBean = new DeviceEntityV4.DataBean.DevicesBean();
        // Level 2 is passed as the tree layer; the three trailing strings are empty, the
        // DevicesBean is newly built with nothing set, and the group bean goes along through
        // getData().
        mOnItemClickListener.onItemClick(holder, 2, ziId, isOwner, deviceVersion, deviceName, addressId, devicePosition, "", "", "", getData(), mDevicesBean);

    }

}
