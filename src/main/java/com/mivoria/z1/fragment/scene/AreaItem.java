/*
 * Renders one device entry of a tree-style device list and reacts to taps on it. onBindViewHolder
 * reads the device's own data and its parent host's DeviceEntityV4.DataBean, and caches the values
 * onClick and onLongClick later pass to listeners, so a bind must come before any click. It grays
 * the picture for offline or downloading hosts and picks a label and icon by device type code.
 * When the host is downloading this device's type, it also shows a progress ring and subscribes to
 * EventBus. onEventMainThread then draws each progress message into the views cached at bind and
 * posts one GetZ1Event once the count is complete.
 */
package com.mivoria.z1.fragment.scene;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.entity4.GetZ1Event;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.LoadEvent;
import com.mivoria.z1.fragment.scene.treerecyclerview.base.BaseRecyclerAdapter;
import com.mivoria.z1.fragment.scene.treerecyclerview.base.ViewHolder;
import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItem;
import com.mivoria.z1.fragment.scene.treerecyclerview.manager.ItemManager;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import de.greenrobot.event.EventBus;

/**
 * 区域Item
 */

public class AreaItem extends TreeItem<DeviceEntityV4.DataBean.DevicesBean> {
    /**
     * Reassigned from getItemManager() on every bind.
     */
    private ItemManager itemManager;
    /**
     * 1 when the parent's isOwner is non-empty or its partner equals the stored "userphone",
     * otherwise 0. onClick uses it to choose between forwarding the tap and showing a status
     * toast.
     */
    private int isOwner;
    /**
     * Derived on each bind in two steps, and the zigbee check runs last. Example: a model
     * containing "A1" first gives "1", then a zigbeeFlag of 1 turns it into "3".
     */
    private String deviceVersion;//设备版本号，A1为1，其余为2，zigbee为3
    private String deviceBrand;//设备品牌编号
    private String addressId;//地址id
    private String devicePosition;//地址名
    private String id;//设备id
    private String rid;//设备rid
    /**
     * Copied from the parent host's getZiId() and passed unchanged to both click listeners.
     */
    private String ziId;
    /**
     * Read from the parent host. "1" turns on the download handling in bind and click, and "-1"
     * has its own toast for non-owners. It is compared with equals, so a null value throws
     * wherever it is checked.
     */
    private String loadStatus;//下载状态
    private String onlineFlag;//在线状态
    private String deviceType;//设备类型，如001空调，003风扇
    /**
     * Only the device whose deviceType equals this value gets the progress ring and, for owners,
     * can be opened during a download. Every other device of the same host is treated as busy.
     */
    private String loadErrorType;//正在下载的设备类型
    private int isRegister = 0;

    private String deviceName;
    /**
     * Starts at 0 and goes up after the first GetZ1Event is posted. Nothing shown resets it, so
     * one item instance posts that refresh at most once, even if later downloads finish.
     */
    private int isRefresh = 0;
    /**
     * Parent host's zigbee flag; a value of 1 forces deviceVersion to "3".
     */
    private int zigbeeFlag;
    /**
     * The parent tree item's data, cast on every bind; the parent must therefore carry a
     * DeviceEntityV4.DataBean.
     */
    private DeviceEntityV4.DataBean parentDate;
    /**
     * These five views come from whichever holder bound this item last. RecyclerView reuses
     * holders, so they may later show another item; the tag set in bind lets the event handler
     * detect that.
     */
    private CircularProgressBar mCircularProgressBar;
    private TextView tv_progressbar_circle;
    private RelativeLayout rl_upload_progress;
    private ImageView iv_device_pic;
    private TextView tv_content_position;

    /**
     * Receives download progress on the main thread, but only after a download-type case in
     * onBindViewHolder has registered this item. The message is JSON whose countNum and loadNum
     * are numeric strings, and Integer.parseInt throws on anything else. The result is drawn into
     * the views captured by the most recent bind, as long as they still belong to this item.
     */
    public void onEventMainThread(LoadEvent MessageEvent) {
        // Bind tags rl_upload_progress with the item it is bound to. If the holder has since been
        // rebound to another item, the tag differs, and this item unsubscribes rather than writing
        // its progress into another row.
        if (rl_upload_progress.getTag(R.id.rl_upload_progress) != this) {
            EventBus.getDefault().unregister(this);
            return;
        }
        String msg = MessageEvent.getMsg();
        Log.e("nettyUtil111", msg);
        // fastjson maps the message onto NettyEntity. The two counts are then read as strings.
        NettyEntity nettyEntity = JSON.parseObject(msg, NettyEntity.class);
        nettyEntity.getMacId();
        String countNum = nettyEntity.getCountNum();
        String loadNum = nettyEntity.getLoadNum();

        // Both counts are parsed as int and stored as float, so the division below is fractional.
        // Example: loadNum "3" and countNum "4" give 0.75, the ring gets 75 and the text "75%". A
        // countNum of "0" throws nothing here: the ratio becomes Infinity, cast to
        // Integer.MAX_VALUE, or NaN when loadNum is also 0, cast to 0.
        float countNumf = Integer.parseInt(countNum);
        float loadNumf = Integer.parseInt(loadNum);
        mCircularProgressBar.setProgress((int) (loadNumf / countNumf * 100));
        tv_progressbar_circle.setText((int) (loadNumf / countNumf * 100) + "%");
        // Logs the same percentage before int truncation, e.g. 1 of 3 gives about 33.33.
        Log.i("setProgress", "AirA2Activity callBackUiThread()" + loadNumf * 10000 / countNumf / 100);
        // Completion means the float ratio is exactly 1, i.e. loadNum equals countNum. A ratio
        // above 1 does not match, so the ring stays visible and the subscription stays in place.
        if (loadNumf / countNumf == 1) {
            rl_upload_progress.setVisibility(View.GONE);
            EventBus.getDefault().unregister(this);
            // The isRefresh guard limits this item to a single GetZ1Event, however many messages
            // with a complete ratio arrive.
            if (isRefresh == 0) {
                EventBus.getDefault().post(new GetZ1Event("刷新"));
                isRefresh++;
                Log.e("nettyUtil111", "isRefresh" + isRefresh);
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Cached for onEventMainThread, which has no holder of its own.
        mCircularProgressBar = holder.getView(R.id.progressbar_circle);
        tv_progressbar_circle = holder.getView(R.id.tv_progressbar_circle);
        rl_upload_progress = holder.getView(R.id.rl_upload_progress);
        iv_device_pic = holder.getView(R.id.iv_device_pic);
        tv_content_position = holder.getView(R.id.tv_content_position);
        // Keyed by the view's own id, so it cannot collide with other tags on that view. It marks
        // this item as the current owner of the holder for the check in onEventMainThread.
        rl_upload_progress.setTag(R.id.rl_upload_progress, this);
        itemManager = getItemManager();

        //获取父级参数
        parentDate = ((DeviceEntityV4.DataBean) getParentItem().getData());
        ziId = parentDate.getZiId();
        deviceVersion = parentDate.getDeviceModel();
        // contains() throws if the parent's device model is null. Any model without "A1" counts as
        // "2" until the zigbee check.
        if (deviceVersion.contains("A1"))
            deviceVersion = "1";
        else
            deviceVersion = "2";
        // Overrides the A1 result; a zigbee host is always "3" whatever its model string.
        zigbeeFlag = parentDate.getZigbeeFlag();
        if (zigbeeFlag == 1) {
            deviceVersion = "3";
        }
        deviceBrand = getData().getDeviceBrand();
        deviceName = getData().getName();
        devicePosition = parentDate.getDeviceAddress();
        addressId = parentDate.getAddressId();
        onlineFlag = parentDate.getOnline();
        loadStatus = parentDate.getLoadStatus();
        loadErrorType = parentDate.getLoadErrorType();
        id = getData().getId();
        rid = getData().getRid();
        deviceType = getData().getDeviceType();

        // Non-owner only when both tests hold: isOwner is empty AND partner differs from the saved
        // phone. Example: isOwner "" with partner equal to "userphone" gives 1. Because &&
        // short-circuits, getPartner() is only read when isOwner is empty, and a null partner then
        // throws.
        if (TextUtils.isEmpty(parentDate.getIsOwner()) && !parentDate.getPartner().equals(SharedpreferencesUtil.get("userphone", "")))
            isOwner = 0;
        else
            isOwner = 1;

        //区域名称
        holder.setVisible(R.id.tv_content_position, true);
        // The label is first made visible, since a reused holder may have hidden it. Each known
        // room name then gets its localized string; "门口" maps to R.string.qita, and any other name
        // hides the label. A null address name throws in a String switch.
        switch (getData().getAddressName()) {
            case "主卧":
                holder.setText(R.id.tv_content_position, R.string.zhuwo);
                break;
            case "次卧":
                holder.setText(R.id.tv_content_position, R.string.ciwo);
                break;
            case "儿童房":
                holder.setText(R.id.tv_content_position, R.string.ertongfang);
                break;
            case "客厅":
                holder.setText(R.id.tv_content_position, R.string.keting);
                break;
            case "书房":
                holder.setText(R.id.tv_content_position, R.string.shufang);
                break;
            case "餐厅":
                holder.setText(R.id.tv_content_position, R.string.canting);
                break;
            case "厨房":
                holder.setText(R.id.tv_content_position, R.string.chufang);
                break;
            case "洗手间":
                holder.setText(R.id.tv_content_position, R.string.xishoujian);
                break;
            case "卫生间":
                holder.setText(R.id.tv_content_position, R.string.weishengjian);
                break;
            case "阳台":
                holder.setText(R.id.tv_content_position, R.string.yangtai);
                break;
            case "门口":
                holder.setText(R.id.tv_content_position, R.string.qita);
                break;
            default:
                holder.setVisible(R.id.tv_content_position, false);
                break;
        }

        //判断灰色
        if (onlineFlag.equals("0") || loadStatus.equals("1")) {
            //设置灰色滤镜
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 turns the device picture grayscale for offline or downloading hosts. The
            // else branch clears the filter.
            cm.setSaturation(0);
            ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(cm);
            // The filter is set on the ImageView itself, not on the drawable, so it persists
            // across the icon changes made further down.
            iv_device_pic.setColorFilter(grayColorFilter);
        } else {
            // Without this, a reused holder would keep the gray filter from an offline device it
            // showed before.
            iv_device_pic.clearColorFilter();
        }

        //设备图片及名称
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // The unregister just above and this hide reset what the holder may still show from an
        // earlier bind. Only the download branches below turn the ring back on and subscribe
        // again.
        holder.setVisible(R.id.rl_upload_progress, false);
        // The label set in each case is overwritten after the switch by deviceName. If deviceName
        // is longer than 3 characters and the position label is still visible, only its first 3
        // characters are shown, e.g. "ABCDE" becomes "ABC". A deviceName of null throws at that
        // check. A type code with no case leaves the icon and rl_add_type as the reused holder had
        // them.
        switch (deviceType) {
            case "001":
                holder.setVisible(R.id.rl_add_type, false);
                //空调
                holder.setText(R.id.tv_content_name, R.string.air);
                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_kt);
                // Subscription happens only when the host is downloading ("1") and its
                // loadErrorType names this type. The isRegistered guard avoids registering twice
                // when bind repeats. The same block appears for 004, 006, 003, 005, 017, 028 and
                // 029, and no other type subscribes.
                if (loadStatus.equals("1")) {
                    if (loadErrorType.equals(deviceType)) {
                        if (!EventBus.getDefault().isRegistered(this))
                            EventBus.getDefault().register(this);
                        holder.setVisible(R.id.rl_upload_progress, true);
                    }
                }
                break;
            case "004":
                //电视机
                holder.setVisible(R.id.rl_add_type, false);
                holder.setText(R.id.tv_content_name, R.string.tv);
                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_tv);
                if (loadStatus.equals("1")) {
                    if (loadErrorType.equals(deviceType)) {
                        if (!EventBus.getDefault().isRegistered(this))
                            EventBus.getDefault().register(this);
                        holder.setVisible(R.id.rl_upload_progress, true);
                    }
                }
                break;
            case "006":
                //机顶盒
                holder.setVisible(R.id.rl_add_type, false);
                holder.setText(R.id.tv_content_name, R.string.tv2);
                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_set_top_box);
                if (loadStatus.equals("1")) {
                    if (loadErrorType.equals(deviceType)) {
                        if (!EventBus.getDefault().isRegistered(this))
                            EventBus.getDefault().register(this);
                        holder.setVisible(R.id.rl_upload_progress, true);
                    }
                }
                break;
            case "008":
                holder.setVisible(R.id.rl_add_type, false);
                // Light subtype code; any value outside "0".."7" falls back to the energy-saving
                // lamp, like "0".
                switch (getData().getLightType()) {
                    case "0":
                        //节能灯
                        holder.setText(R.id.tv_content_name, R.string.light);
                        holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_light);
                        break;
                    case "1":
                        //筒灯
                        holder.setText(R.id.tv_content_name, R.string.tong_deng);
                        holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_tubelamp);
                        break;
                    case "2":
                        //灯带
                        holder.setText(R.id.tv_content_name, R.string.deng_dai);
                        holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_lightbelt);
                        break;
                    case "3":
                        //射灯
                        holder.setText(R.id.tv_content_name, R.string.she_deng);
                        holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_lamp);
                        break;
                    case "4":
                        //壁灯
                        holder.setText(R.id.tv_content_name, R.string.bi_deng);
                        holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_walllamp);
                        break;
                    case "5":
                        //吊灯
                        holder.setText(R.id.tv_content_name, R.string.diao_deng);
                        holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_chandelier);
                        break;
                    case "6":
                        //廊灯
                        holder.setText(R.id.tv_content_name, R.string.lang_deng);
                        holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_porchlamp);
                        break;
                    case "7":
                        holder.setText(R.id.tv_content_name, R.string.paiqi_shan);
                        holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_exhaust);
                        break;
                    default:
                        //节能灯
                        holder.setText(R.id.tv_content_name, R.string.light);
                        holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_light);
                        break;
                }

                break;
            case "010":
                //插座
                holder.setVisible(R.id.rl_add_type, false);
                // Plug subtype. "0" and any unknown value share the same nested choice of icon by
                // the device's own model ("0", "1", "2", "4", else the generic plug). "3" reuses
                // the wall-socket icon that model "1" also uses.
                switch (getData().getPlugType()) {
                    case "0":
                        holder.setText(R.id.tv_content_name, R.string.chazuo);
                        //初级插座
                        switch (getData().getDeviceModel()) {
                            case "0":
                                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_device_plug_t1);
                                break;
                            case "1":
                                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_device_wallsocket_t2);
                                break;
                            case "2":
                                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_device_plug_t4);
                                break;
                            case "4":
                                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_device_wifi_socket);
                                break;
                            default:
                                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_chazuo);
                                break;
                        }
                        break;
                    case "1":
                        holder.setText(R.id.tv_content_name, R.string.tai_deng);
                        //台灯
                        holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_desklamp);
                        break;
                    case "2":
                        holder.setText(R.id.tv_content_name, R.string.chu_dian);
                        //厨电插座
                        holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_kitchenpower);
                        break;
                    case "3":
                        holder.setText(R.id.tv_content_name, R.string.bi_cha);
                        //壁插
                        holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_device_wallsocket_t2);
                        break;
                    case "4":
                        holder.setText(R.id.tv_content_name, R.string.reshui_hu);
                        //热水壶
                        holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_kettle);
                        break;
                    case "5":
                        holder.setText(R.id.tv_content_name, R.string.qunuan_qi);
                        //取暖器
                        holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_heater);
                        break;
                    case "6":
                        holder.setText(R.id.tv_content_name, R.string.dianwen_xiang);
                        //电蚊香
                        holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_dwx);
                        break;
                    case "7":
                        // Unlike the other cases, this label is a literal string rather than a
                        // resource.
                        holder.setText(R.id.tv_content_name, "紫外消毒灯");
                        holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_sterilizing_lamp);
                        break;
                    default:
                        holder.setText(R.id.tv_content_name, R.string.chazuo);
                        //初级插座
                        switch (getData().getDeviceModel()) {
                            case "0":
                                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_device_plug_t1);
                                break;
                            case "1":
                                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_device_wallsocket_t2);
                                break;
                            case "2":
                                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_device_plug_t4);
                                break;
                            case "4":
                                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_device_wifi_socket);
                                break;
                            default:
                                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_chazuo);
                                break;
                        }
                        break;
                }
                break;
            case "003":
                //风扇
                holder.setVisible(R.id.rl_add_type, false);
                holder.setText(R.id.tv_content_name, R.string.fan);
                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_fs);
                if (loadStatus.equals("1")) {
                    if (loadErrorType.equals(deviceType)) {
                        if (!EventBus.getDefault().isRegistered(this))
                            EventBus.getDefault().register(this);
                        holder.setVisible(R.id.rl_upload_progress, true);
                    }
                }
                break;
            case "005":
                //扫地机
                holder.setVisible(R.id.rl_add_type, false);
                holder.setText(R.id.tv_content_name, R.string.sweep);
                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_clean);
                if (loadStatus.equals("1")) {
                    if (loadErrorType.equals(deviceType)) {
                        if (!EventBus.getDefault().isRegistered(this))
                            EventBus.getDefault().register(this);
                        holder.setVisible(R.id.rl_upload_progress, true);
                    }
                }
                break;
            case "017":
                //音乐播放器
                holder.setVisible(R.id.rl_add_type, false);
                holder.setText(R.id.tv_content_name, R.string.music);
                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_music);
                if (loadStatus.equals("1")) {
                    if (loadErrorType.equals(deviceType)) {
                        if (!EventBus.getDefault().isRegistered(this))
                            EventBus.getDefault().register(this);
                        holder.setVisible(R.id.rl_upload_progress, true);
                    }
                }
                break;
            case "012":
                //门磁
                holder.setVisible(R.id.rl_add_type, false);
                holder.setText(R.id.tv_content_name, R.string.men_ci);
                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_gatemagnetic);
                break;
            case "013":
                //红外
                holder.setVisible(R.id.rl_add_type, false);
                holder.setText(R.id.tv_content_name, R.string.hong_wai);
                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_infrared);
                break;
            case "016":
                //水浸
                holder.setVisible(R.id.rl_add_type, false);
                holder.setText(R.id.tv_content_name, R.string.shui_jin);
                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_waterimmersion);
                break;
            case "014":
                //烟雾
                holder.setVisible(R.id.rl_add_type, false);
                holder.setText(R.id.tv_content_name, R.string.yan_wu);
                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_smoke);
                break;
            case "015":
                //燃气
                holder.setVisible(R.id.rl_add_type, false);
                holder.setText(R.id.tv_content_name, R.string.ran_qi);
                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_gas);
                break;
            case "009":
                //窗帘
                holder.setVisible(R.id.rl_add_type, false);
                holder.setText(R.id.tv_content_name, R.string.curtains);
                // A relatedStatus of "1" always shows the plain curtain. Only unrelated devices
                // look at blindType, where "1" switches both label and icon to the gauze variant.
                // Either getter returning null throws here.
                if (getData().getRelatedStatus().equals("1")) {
                    holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_curtains);
                } else {
                    //窗帘
                    if (getData().getBlindType().equals("1")) {
                        //窗纱
                        holder.setText(R.id.tv_content_name, R.string.curtain_sha);
                        holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_gauze);
                    } else {
                        holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_curtains);
                    }
                }
                break;
            case "035":
                //门磁
                holder.setVisible(R.id.rl_add_type, false);
                holder.setText(R.id.tv_content_name, R.string.men_ci);
                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_gatemagnetic);
                break;
            case "018":
                //情景面板
                holder.setVisible(R.id.rl_add_type, false);
                holder.setText(R.id.tv_content_name, R.string.situational_panel);
                // Picks the panel icon by button count. 5 and any other count use the one-button
                // icon.
                switch (getData().getDeviceCount()) {
                    case 1:
                        holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_scene_one);
                        break;
                    case 2:
                        holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_scene_two);
                        break;
                    case 3:
                        holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_scene_three);
                        break;
                    case 4:
                        holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_scene_four);
                        break;
                    case 6:
                        holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_scene_six);
                        break;
                    default:
                        holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_scene_one);
                        break;
                }
                break;
            case "019":
                //晾衣机
                holder.setVisible(R.id.rl_add_type, false);
                holder.setText(R.id.tv_content_name, "晾衣机");
                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_airer);
                break;
            case "027":
                holder.setVisible(R.id.rl_add_type, false);
                holder.setText(R.id.tv_content_name, "宝石精灵");
                // This second hide overrides the visible state set by the room switch. Because the
                // name check after the switch reads this view's visibility, a "027" device always
                // shows its full name.
                holder.setVisible(R.id.tv_content_position, false);
                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_gemstone_elves);
                //宝石精灵
                break;
            case "028":
                holder.setVisible(R.id.rl_add_type, false);
                holder.setText(R.id.tv_content_name, "投影机");
                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_device_projector);
                //投影机
                if (loadStatus.equals("1")) {
                    if (loadErrorType.equals(deviceType)) {
                        if (!EventBus.getDefault().isRegistered(this))
                            EventBus.getDefault().register(this);
                        holder.setVisible(R.id.rl_upload_progress, true);
                    }
                }
                break;
            case "029":
                //净化器
                holder.setVisible(R.id.rl_add_type, false);
                holder.setText(R.id.tv_content_name, "净化器");
                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_purifier);
                if (loadStatus.equals("1")) {
                    if (loadErrorType.equals(deviceType)) {
                        if (!EventBus.getDefault().isRegistered(this))
                            EventBus.getDefault().register(this);
                        holder.setVisible(R.id.rl_upload_progress, true);
                    }
                }
                break;
            case "033":
                //红外
                holder.setVisible(R.id.rl_add_type, false);
                holder.setText(R.id.tv_content_name, R.string.hong_wai);
                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_infrared);
                break;
            case "034":
                //温湿度
                holder.setVisible(R.id.rl_add_type, false);
                holder.setText(R.id.tv_content_name, R.string.wenshi_du);
                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_humiture);
                break;
            case "038":
                //烟感
                holder.setVisible(R.id.rl_add_type, false);
                holder.setText(R.id.tv_content_name, R.string.yan_wu);
                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_smoke);
                break;
            case "036":
                //一氧化碳
                holder.setVisible(R.id.rl_add_type, false);
                holder.setText(R.id.tv_content_name, "CO");
                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_carbonmonoxide);
                break;
            case "037":
                //水浸
                holder.setVisible(R.id.rl_add_type, false);
                holder.setText(R.id.tv_content_name, R.string.shui_jin);
                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_waterimmersion);
                break;

            case "032":
                //插座
                holder.setVisible(R.id.rl_add_type, false);
                holder.setText(R.id.tv_content_name, R.string.chazuo);
                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_chazuo);
                break;
            case "031":
                //灯
                holder.setVisible(R.id.rl_add_type, false);
                holder.setText(R.id.tv_content_name, R.string.light);
                holder.setImageResource(R.id.iv_device_pic, R.drawable.icon_light);
                break;

            // The add entry only reveals rl_add_type. It sets no icon, so the picture keeps
            // whatever the reused holder last displayed, while the name is still written after the
            // switch.
            case "100":
                //添加入口
                holder.setVisible(R.id.rl_add_type, true);
                break;
        }

        //名称超过3个字且显示区域时，设备名称只显示前三个字
        if (deviceName.length() > 3 && tv_content_position.getVisibility() == View.VISIBLE)
            holder.setText(R.id.tv_content_name, deviceName.substring(0, 3));
        else
            holder.setText(R.id.tv_content_name, deviceName);
    }

    @Override
    public void onClick(ViewHolder holder, BaseRecyclerAdapter.OnItemClickListener mOnItemClickListener, int position) {
        // Every branch relies on the fields cached by the last onBindViewHolder; the String checks
        // throw on null if no bind has run. The listener is called without a null check, so the
        // caller must supply one. The constant 3 is passed in place of the adapter position.
        Log.i("mOnItemClickListener", "TreeRecyclerAdapter onClick()我是第三层呀");
        // For owners, only one case blocks the tap: the host is downloading and this device is not
        // the type being loaded. Statuses "3", "5" and "0" all forward, and "0" forwards even
        // during a download because it is checked first.
        if (isOwner == 1) {//设备全权管理的人
            //在线状态：0不在线，2设备网络中，3智控配置中，5绑定失败
            if (onlineFlag.equals("3") || onlineFlag.equals("5")) {//智控配置中 绑定失败.
                // The return makes no difference here, since the other branches are else-if arms
                // and nothing follows the chain.
                mOnItemClickListener.onItemClick(holder, 3, ziId, isOwner, deviceVersion, deviceBrand, addressId, devicePosition, id, rid, deviceType, parentDate, getData());
                return;
            } else if (onlineFlag.equals("0")) {
                mOnItemClickListener.onItemClick(holder, 3, ziId, isOwner, deviceVersion, deviceBrand, addressId, devicePosition, id, rid, deviceType, parentDate, getData());
            } else if (loadStatus.equals("1")) {
                //下载中：只有正在下载的设备类型可以进入
                if (loadErrorType.equals(deviceType)) {
                    // Lets the owner open the one device whose type is being downloaded, while its
                    // siblings get the toast below.
                    mOnItemClickListener.onItemClick(holder, 3, ziId, isOwner, deviceVersion, deviceBrand, addressId, devicePosition, id, rid, deviceType, parentDate, getData());
                } else
                    Toast.makeText(UniKongApp.getHiApp(), R.string.date_ing, Toast.LENGTH_SHORT).show();
            } else
                mOnItemClickListener.onItemClick(holder, 3, ziId, isOwner, deviceVersion, deviceBrand, addressId, devicePosition, id, rid, deviceType, parentDate, getData());
        } else {//其他人
            // For non-owners the order of checks decides the toast. Example: onlineFlag "0" with
            // loadStatus "1" shows the downloading toast, not the offline one, because loadStatus
            // is checked first. The tap is forwarded only when none of the six conditions match.
            if (onlineFlag.equals("3"))
                Toast.makeText(UniKongApp.getHiApp(), R.string.solid_ing, Toast.LENGTH_SHORT).show();
            else if (onlineFlag.equals("5"))
                Toast.makeText(UniKongApp.getHiApp(), R.string.solid_fail, Toast.LENGTH_SHORT).show();
            else if (loadStatus.equals("-1"))
                Toast.makeText(UniKongApp.getHiApp(), R.string.date_fail, Toast.LENGTH_SHORT).show();
            else if (loadStatus.equals("1"))
                Toast.makeText(UniKongApp.getHiApp(), R.string.date_ing, Toast.LENGTH_SHORT).show();
            else if (onlineFlag.equals("0"))
                Toast.makeText(UniKongApp.getHiApp(), R.string.device_offline_, Toast.LENGTH_SHORT).show();
            else if (onlineFlag.equals("2"))
                Toast.makeText(UniKongApp.getHiApp(), R.string.device_intnet_ing, Toast.LENGTH_SHORT).show();
            else {
                // The same arguments as in the owner path, with the cached isOwner of 0.
                mOnItemClickListener.onItemClick(holder, 3, ziId, isOwner, deviceVersion, deviceBrand, addressId, devicePosition, id, rid, deviceType, parentDate, getData());
            }
        }
    }

    @Override
    public void onLongClick(ViewHolder holder, BaseRecyclerAdapter.OnItemLongClickListener mOnItemLongClickListener, int position) {
        // Unlike onClick, a null listener is tolerated and the long press is then ignored. The
        // real adapter position is passed here.
        if (mOnItemLongClickListener != null) {
            mOnItemLongClickListener.onItemLongClick(holder, position, ziId, isOwner, deviceVersion, deviceBrand, addressId, devicePosition, id, rid, deviceType, parentDate, getData());
        }
    }

    @Override
    public int getLayoutId() {
        // All device entries share this one layout. The "100" add-entry case only toggles
        // rl_add_type inside it.
        return R.layout.item_device_detail;
    }

    @Override
    public int getSpanSize() {
        // Each entry takes one span of the grid.
        return 1;
    }

}
