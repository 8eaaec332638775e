/*
 * Assembles the list of sub-device types that can still be added to one parent device and hands it
 * to a ViewPagerDelegate2 for display. setMenuList and setDelegate may be called in either order.
 * If no delegate is set yet, the list is held in mMenuEntities and setDelegate forwards it later;
 * otherwise the list goes straight to the delegate. show and disMiss call the delegate directly,
 * so setDelegate must have been called before either of them.
 */
package com.mivoria.z1.devicea2.childdevicea2;

import android.os.Handler;
import android.view.ViewGroup;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.device.childdevice.MenuEntity;
import com.mivoria.z1.net.Constans;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备控制
 */

public class SmartMic2 {

    private final ViewGroup mGroup;
    private ViewPagerDelegate2 mDelegate;
    /**
     * Holds a list built before any delegate existed. Once a delegate is set, later lists bypass
     * this field.
     */
    private List<MenuEntity> mMenuEntities;
    private Handler handler;

    public SmartMic2(ViewGroup container) {
        mGroup = container;
    }

    public SmartMic2 setMenuList(DeviceEntityV4.DataBean deviceEntity, Handler handler) {
        this.handler = handler;
        List<MenuEntity> menuEntities = getMenuEntityFormMenuRes(deviceEntity);
        if (mDelegate != null) {
            mDelegate.setMenuList(menuEntities, handler);
        } else {
            mMenuEntities = menuEntities;
        }
        return this;
    }

    private List<MenuEntity> getMenuEntityFormMenuRes(DeviceEntityV4.DataBean deviceEntity) {

        // Ten entries are created in a fixed display order, and each is tagged with the deviceType
        // code that the removal switch below matches.
        List<MenuEntity> menuEntities = new ArrayList<>();
        MenuEntity independent07Air = new MenuEntity();
        independent07Air.title = "空调";
        independent07Air.iconId = Constans.Img[1];
        independent07Air.deviceType = "001";
        menuEntities.add(independent07Air);

        MenuEntity xiaoMiStick = new MenuEntity();
        xiaoMiStick.title = "电视";
        xiaoMiStick.iconId = Constans.Img[0];
        xiaoMiStick.deviceType = "004";
        menuEntities.add(xiaoMiStick);

        MenuEntity topBox = new MenuEntity();
        topBox.title = "机顶盒";
        topBox.iconId = R.drawable.icon_set_top_box;
        topBox.deviceType = "006";
        menuEntities.add(topBox);


        MenuEntity independent07Fan = new MenuEntity();
        independent07Fan.title = "风扇";
        independent07Fan.iconId = Constans.Img[2];
        independent07Fan.deviceType = "003";
        menuEntities.add(independent07Fan);


        MenuEntity deviceScanner = new MenuEntity();
        deviceScanner.title = "扫地机";
        deviceScanner.iconId = Constans.Img[3];
        deviceScanner.deviceType = "005";
        menuEntities.add(deviceScanner);

        MenuEntity radio567 = new MenuEntity();
        radio567.title = "背景音乐";
        radio567.iconId = Constans.Img[13];
        radio567.deviceType = "017";
        menuEntities.add(radio567);

        MenuEntity light = new MenuEntity();
        light.title = "灯光";
        light.iconId = Constans.Img[4];
        light.deviceType = "008";
        menuEntities.add(light);

        MenuEntity curtain = new MenuEntity();
        curtain.title = "窗帘";
        curtain.iconId = Constans.Img[5];
        curtain.deviceType = "009";
        menuEntities.add(curtain);

        MenuEntity socket = new MenuEntity();
        socket.title = "插座";
        socket.iconId = Constans.Img[6];
        socket.deviceType = "010";
        menuEntities.add(socket);

        MenuEntity clothes = new MenuEntity();
        clothes.title = "晾衣机";
        clothes.iconId = R.drawable.icon_airer;
        clothes.deviceType = "019";
        menuEntities.add(clothes);

        String subVersion = deviceEntity.getSubVersion();
        // subVersion must not be null. For "Y", the panel entry, which has no deviceType, is
        // appended and the curtain and socket entries are dropped, leaving nine entries.
        if (subVersion.equals("Y")) {
            MenuEntity privateMode = new MenuEntity();
            privateMode.title = "情景面板";
            privateMode.iconId = Constans.Img[14];
            menuEntities.add(privateMode);

            menuEntities.remove(curtain);
            menuEntities.remove(socket);
        }

        // An entry for type 001, 003, 004, 005, 006 or 017 is removed once that type already
        // exists among the parent's devices. Types 008, 009, 010 and 019 are never removed. A
        // duplicate device type removes nothing more, because its entry is already gone. Each
        // device's deviceType must be non-null for the switch. Example: subVersion "N" with
        // devices 001 and 017 leaves eight entries, starting with xiaoMiStick and topBox.
        List<DeviceEntityV4.DataBean.DevicesBean> devices = deviceEntity.getDevices();
        if (devices != null) {
            for (int i = 0; i < devices.size(); i++) {
                String deviceType = devices.get(i).getDeviceType();
                switch (deviceType) {

                    case "001":
                        //空调
                        menuEntities.remove(independent07Air);
                        break;
                    case "003":
                        //风扇
                        menuEntities.remove(independent07Fan);
                        break;
                    case "004":
                        // 电视
                        menuEntities.remove(xiaoMiStick);
                        break;
                    case "005":
                        //扫地机
                        menuEntities.remove(deviceScanner);
                        break;
                    case "006":
                        //机顶盒
                        menuEntities.remove(topBox);
                        break;


                    case "017":
                        // 背景音乐
                        menuEntities.remove(radio567);
                        break;
                }
            }
        }

        return menuEntities;
    }

    public SmartMic2 setDelegate(ViewPagerDelegate2 delegate) {
        mDelegate = delegate;
        // The delegate is set up on the container before any list is forwarded to it.
        delegate.setup(mGroup);
        if (mMenuEntities != null) {
            mDelegate.setMenuList(mMenuEntities, handler);
        }
        return this;
    }

    public void show() {
        mDelegate.show();
    }

    public void disMiss() {
        mDelegate.disMiss();
    }
}
