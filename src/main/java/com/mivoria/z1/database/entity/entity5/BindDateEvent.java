/*
 * Pairs one device bean from the V4 device entity with a class name string; both are set only in
 * the constructor and read back through getDate and getClassName.
 */
package com.mivoria.z1.database.entity.entity5;

import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;

public class BindDateEvent {
    private DeviceEntityV4.DataBean.DevicesBean mDevicesBean;
    private String mThisClassName;

    public BindDateEvent(DeviceEntityV4.DataBean.DevicesBean devicesBean, String thisClassName) {
        this.mDevicesBean = devicesBean;
        this.mThisClassName = thisClassName;
    }

    public DeviceEntityV4.DataBean.DevicesBean getDate() {
        return this.mDevicesBean;
    }

    public String getClassName() {
        return this.mThisClassName;
    }
}
