/*
 * Groups a list of DeviceEntityV4.DataBean items under one address name and an int address id, as
 * an item type derived from BaseItemData. getCitys returns a new empty ArrayList when nothing is
 * set, so items added to that result are not kept; setCitys must be called to attach the list.
 */
package com.mivoria.z1.database.entity.entitya2;

import com.mivoria.z1.fragment.scene.treerecyclerview.base.BaseItemData;

import java.util.ArrayList;
import java.util.List;

public class DevieFirstBean extends BaseItemData {
    private String addressName;
    private int addressId;
    private List<DeviceEntityV4.DataBean> mA1Beans;

    public String getAddressName() {
        return addressName==null?"":addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public List<DeviceEntityV4.DataBean> getCitys() {
        return mA1Beans==null?new ArrayList<>():mA1Beans;
    }

    public void setCitys(List<DeviceEntityV4.DataBean> mA1Beans) {
        this.mA1Beans = mA1Beans;
    }
}
