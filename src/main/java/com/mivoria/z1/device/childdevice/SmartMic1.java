/*
 * Builds the menu of entries offered for adding a child device and hands it to a ViewPagerDelegate
 * that renders it inside the given root view. setMenuList derives the entries from the parent's
 * DataBean. It either passes them straight to the delegate or caches them with the Handler until
 * setDelegate runs, so those two calls work in either order. The delegate must be set before show
 * or disMiss are called, since both forward to it without a null check.
 */
package com.mivoria.z1.device.childdevice;

import android.os.Handler;
import android.view.ViewGroup;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.net.Constans;

import java.util.ArrayList;
import java.util.List;

public class SmartMic1 {
    private final ViewGroup mGroup;
    /**
     * Compared with "1" to choose which middle group of entries is added, so it must be non-null
     * because equals is called on it.
     */
    private String type;
    private ViewPagerDelegate mDelegate;
    private List<MenuEntity> mMenuEntities;
    /**
     * Kept so that a list cached before setDelegate can later be delivered with the same Handler.
     */
    private Handler handler;

    public SmartMic1(ViewGroup rootView,String type) {
        mGroup = rootView;
        this.type=type;
    }

    public SmartMic1 setMenuList(DeviceEntityV4.DataBean dataBean,Handler handler) {
        this.handler =handler;
        List<MenuEntity> menuEntityList = getMenuEntityFormMenuRes(dataBean);
        // With no delegate yet, the list is stored and replayed by setDelegate.
        if (mDelegate != null) {
            mDelegate.setMenuList(menuEntityList, handler);
        } else {
            mMenuEntities = menuEntityList;
        }

        return SmartMic1.this;
    }

    /**
     * Entries are appended in a fixed order: six common entries, then either three entries with
     * device types (type "1") or seven entries without one, then one final entry. With no
     * children, type "1" yields 10 entries and any other type yields 14.
     */
    private List<MenuEntity> getMenuEntityFormMenuRes(DeviceEntityV4.DataBean dataBean) {
        List<MenuEntity> list = new ArrayList<>();

        MenuEntity airConditioning = new MenuEntity();
        airConditioning.title = "空调";
        airConditioning.iconId = Constans.Img[1];
        airConditioning.deviceType = "001";
        list.add(airConditioning);

        MenuEntity tv = new MenuEntity();
        tv.title = "电视";
        tv.iconId = Constans.Img[0];
        tv.deviceType = "004";
        list.add(tv);

        MenuEntity tvBox = new MenuEntity();
        tvBox.title = "机顶盒";
        tvBox.iconId = R.drawable.icon_set_top_box;
        tvBox.deviceType = "006";
        list.add(tvBox);

        MenuEntity electricFans = new MenuEntity();
        electricFans.title = "风扇";
        electricFans.iconId =Constans.Img[2];
        electricFans.deviceType = "003";
        list.add(electricFans);

        MenuEntity sweep = new MenuEntity();
        sweep.title = "扫地机";
        sweep.iconId = Constans.Img[3];
        sweep.deviceType = "005";
        list.add(sweep);

        MenuEntity backgroundMusic = new MenuEntity();
        backgroundMusic.title = "背景音乐";
        backgroundMusic.iconId = Constans.Img[13];
        backgroundMusic.deviceType = "017";
        list.add(backgroundMusic);

        if (type.equals("1")) {
            MenuEntity lamplight = new MenuEntity();
            lamplight.title="灯光";
            lamplight.iconId = Constans.Img[4];
            lamplight.deviceType = "008";
            list.add(lamplight);

            MenuEntity curtain = new MenuEntity();
            curtain.title="窗帘";
            curtain.iconId =Constans.Img[5];
            curtain.deviceType = "009";
            list.add(curtain);

            MenuEntity socket = new MenuEntity();
            socket.title="插座";
            socket.iconId = Constans.Img[6];
            socket.deviceType = "010";
            list.add(socket);
        }else {
            MenuEntity lamplight = new MenuEntity();
            lamplight.title="灯光";
            lamplight.iconId = Constans.Img[4];
            list.add(lamplight);

            MenuEntity infrared = new MenuEntity();
            infrared.title="人体红外";
            infrared.iconId = Constans.Img[7];
            list.add(infrared);

            MenuEntity doorMagnet = new MenuEntity();
            doorMagnet.title="门磁";
            doorMagnet.iconId = Constans.Img[8];
            list.add(doorMagnet);

            MenuEntity co = new MenuEntity();
            co.title="CO";
            co.iconId = Constans.Img[9];
            list.add(co);

            MenuEntity soak = new MenuEntity();
            soak.title="水浸";
            soak.iconId = Constans.Img[10];
            list.add(soak);

            MenuEntity temperature = new MenuEntity();
            temperature.title="温湿度";
            temperature.iconId = Constans.Img[11];
            list.add(temperature);

            MenuEntity smoke4 = new MenuEntity();
            smoke4.title="烟雾";
            smoke4.iconId = Constans.Img[12];
            list.add(smoke4);
        }

        MenuEntity dryingMachine = new MenuEntity();
        dryingMachine.title = "晾衣机";
        dryingMachine.iconId = R.drawable.icon_airer;
        dryingMachine.deviceType = "019";
        list.add(dryingMachine);

        // Hide menu entries for device types that are already bound as children
        if (dataBean.getChildren() != null) {
            // getChildren() is re-read on each pass, and a null child deviceType would make the
            // switch throw. Only the six listed types remove anything, so children of other types
            // leave the list unchanged. For example, children "001" and "004" with type "1" leave
            // 8 entries.
            for (int i = 0; i < dataBean.getChildren().size(); i++) {
                String children = dataBean.getChildren().get(i).getDeviceType();
                switch (children) {
                    case "001"://空调
                        // remove(Object) drops this entry; a later child of the same type finds it
                        // already gone and returns false, so repeated types are harmless.
                        list.remove(airConditioning);
                        break;
                    case "003"://风扇
                        list.remove(electricFans);
                        break;
                    case "004"://电视
                        list.remove(tv);
                        break;
                    case "005"://扫地机
                        list.remove(sweep);
                        break;
                    case "006"://机顶盒
                        list.remove(tvBox);
                        break;
                    case "017"://背景音乐
                        list.remove(backgroundMusic);
                        break;
                }
            }
        }

        return list;
    }

    /**
     * setup attaches the delegate to mGroup on every call, and a list cached by an earlier
     * setMenuList is then pushed with the stored Handler.
     */
    public SmartMic1 setDelegate(ViewPagerDelegate delegate) {
        mDelegate = delegate;
        mDelegate.setup(mGroup);
        if (mMenuEntities != null) {
            mDelegate.setMenuList(mMenuEntities, handler);
        }
        return SmartMic1.this;
    }

    /**
     * Throws if setDelegate has not been called first.
     */
    public void show() {
        mDelegate.show();
    }
    public void disMiss() {
        mDelegate.disMiss();
    }
}
