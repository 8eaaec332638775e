/*
 * Maps the app's string codes to display text and icons, and looks up device details in objects
 * cached in static fields. Callers first store server responses through setDatas and the
 * setInstance overloads. The lookup methods then scan those cached objects, mostly with linear
 * loops that keep the last match. The fixed room-code table appears in getAddressName,
 * getAddressId and setAddressIcon, and each of them falls back to the address types in the cached
 * AllDeviceEntity when a code or name is not in its table. getDeviceTypeName, getModelColorName,
 * getOperName, getStateString and setdeviceIcon read none of the cached fields.
 */
package com.mivoria.z1.utils;

import android.content.Context;
import android.widget.ImageView;

import com.common.openapi.entity.DeviceDetailListData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.database.entity.entity5.AutomationEntity;
import com.mivoria.z1.database.entity.entity5.ThemeEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so the cached entities are process-wide. A later setInstance or setDatas
 * call replaces the value that every caller sees, and nothing here synchronizes reads with writes.
 */
public class AddressNameUtil {

    /**
     * Cached model list read by getModelId and getModelList; while it is null, those methods
     * return an empty id or an empty list.
     */
    private static TimeSetEntity modelEntity;
    /**
     * Cached address groups with their devices, read by the address, AI and device-position
     * lookups; while it is null, each of them returns its default value.
     */
    private static AllDeviceEntity allDeviceEntity;
    /**
     * Device list handed back by getDatas exactly as it was stored, so callers share the same list
     * object.
     */
    private static List<DeviceDetailListData.ResponseData.DeviceListBean> datas;
    /**
     * Only isVirtual reads this field; while it is null, that method reports false.
     */
    private static DeviceEntityV4 entityV4;
    /**
     * Icon table used by getThemeIcon; while it is null, that method returns an empty string.
     */
    private static ThemeEntity themeEntity;

    /**
     * Never returns null. While nothing is cached, it returns a fresh empty list that is not
     * stored, so items added to that list are lost and the next call returns another new list.
     */
    public static List<DeviceDetailListData.ResponseData.DeviceListBean> getDatas(){
        if(datas == null){
            return new ArrayList<DeviceDetailListData.ResponseData.DeviceListBean>();
        }
        return datas;
    }

    /**
     * Stores the caller's list by reference; passing null makes getDatas go back to returning
     * fresh empty lists.
     */
    public static void setDatas(List<DeviceDetailListData.ResponseData.DeviceListBean> datas){
        AddressNameUtil.datas = datas;
    }

    /**
     * The four setInstance overloads are picked by the argument's static type, and each replaces
     * one cached field. A bare null argument is ambiguous at compile time, so clearing a field
     * needs a cast such as (ThemeEntity) null.
     */
    public static void setInstance(DeviceEntityV4 entityV4){
        AddressNameUtil.entityV4 = entityV4;
    }

    public static void setInstance(ThemeEntity entityV2) {
        themeEntity = entityV2;
    }

    public static void setInstance(TimeSetEntity modelEntity){
        AddressNameUtil.modelEntity = modelEntity;
    }

    public static void setInstance(AllDeviceEntity allDeviceEntity){
        AddressNameUtil.allDeviceEntity = allDeviceEntity;
    }

    /**
     * Finds the id for a model name in the cached model list. The loop does not stop at a match,
     * so when two entries share a name, the later entry's id wins. With no match or no cache, the
     * result is the empty string.
     */
    public static String getModelId(String s){
        String modelId = "";
        if(modelEntity != null) {
            for (int i = 0; i < modelEntity.getObj().size(); i++) {
                if (modelEntity.getObj().get(i).getModelName().equals(s))
                    modelId = modelEntity.getObj().get(i).getModelId();
            }
        }
        return modelId;
    }

    /**
     * Returns the icon string for a theme code from the cached theme table. The code must be a
     * decimal integer string: Integer.parseInt throws NumberFormatException otherwise, including
     * on empty input, and the comparison fails before the cache is even checked.
     */
    public static String getThemeIcon(String code) {
        // Any code above 200 is looked up as "254" instead. For example, "230" and "254" return
        // the same icon, while "200" is looked up as it is.
        if (Integer.parseInt(code) > 200) {
            code = "254";
        }
        String icon = "";
        if(themeEntity != null) {
            // Scans the whole icon list without stopping, so a code listed twice resolves to its
            // last entry.
            for (int i = 0; i < themeEntity.getData().getIcons().size(); i++) {
                if (themeEntity.getData().getIcons().get(i).getCode().equals(code))
                    icon = themeEntity.getData().getIcons().get(i).getIcon();
            }
            // Example: with icons for "1" and "254" and a request for "7", the loop leaves icon
            // empty, so the last entry's icon is used. A matching entry whose icon string is
            // itself empty also lands here. With an empty icon list the index would be -1, so a
            // cached theme is expected to carry at least one icon.
            if (icon.isEmpty()) { //没有找到对应的themeCode时，取最后一个图标
                icon = themeEntity.getData().getIcons().get(themeEntity.getData().getIcons().size() - 1).getIcon();
            }
        }
        return icon;
    }

    /**
     * Builds a new list of the cached model names in cache order, keeping duplicates. It is empty
     * when no model list is cached, and because it is rebuilt on each call, the caller may change
     * it freely.
     */
    public static ArrayList<String> getModelList(){
        ArrayList<String> arrayList = new ArrayList<>();
        if(modelEntity != null) {
            for (int i = 0; i < modelEntity.getObj().size(); i++) {
                arrayList.add(modelEntity.getObj().get(i).getModelName());
            }
        }
        return arrayList;
    }

    /**
     * Turns a room code into its display name. Codes in the fixed table map directly. Any other
     * code becomes "其他" unless a cached address type has exactly that code, in which case that
     * entry's name is returned. A null code throws NullPointerException, because a switch on a
     * String calls hashCode on it.
     */
    public static String getAddressName(String addressId){
        String AddressName = "门口";
        switch (addressId){
            case "0":
                AddressName = "其他";
                break;
            case "1":
                AddressName = "客厅";
                break;
            case "2":
                AddressName = "主卧";
                break;
            case "3":
                AddressName = "次卧";
                break;
            case "4":
                AddressName = "儿童房";
                break;
            case "5":
                AddressName = "书房";
                break;
            case "6":
                AddressName = "厨房";
                break;
            case "7":
                AddressName = "餐厅";
                break;
            case "8":
                AddressName = "阳台";
                break;
            case "10":
                AddressName = "卫生间";
                break;
            case "11":
                AddressName = "洗手间";
                break;
            case "12":
                AddressName = "公司";
                break;
            case "13":
                AddressName = "车库";
                break;
            case "50":
                AddressName = "客房";
                break;
            case "51":
                AddressName = "老人房";
                break;
            case "52":
                AddressName = "娱乐室";
                break;
            case "53":
                AddressName = "影音室";
                break;
            case "54":
                AddressName = "休息室";
                break;
            case "55":
                AddressName = "工作室";
                break;
            case "56":
                AddressName = "游戏室";
                break;
            case "57":
                AddressName = "浴室";
                break;
            case "58":
                AddressName = "地下室";
                break;
            case "59":
                AddressName = "楼梯间";
                break;
            case "60":
                AddressName = "杂物间";
                break;
            // Both codes give the same name, but getAddressId maps that name back only to "9", so
            // "61" round-trips to "9".
            case "61":
            case "9":
                AddressName = "门口";
                break;
            case "62":
                AddressName = "走廊";
                break;
            case "63":
                AddressName = "前院";
                break;
            case "64":
                AddressName = "后院";
                break;
            case "65":
                AddressName = "花园";
                break;
            // Example: for code "70", the result is "其他" unless a cached address type has code
            // "70", in which case the last such entry's name is returned. Codes handled by the
            // cases above never reach this loop, so a cached type with code "1" is ignored here.
            default:
                AddressName = "其他";
                if(allDeviceEntity != null) {
                    for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
                        if (allDeviceEntity.getData().get(i).getAddressType().getCode().equals(addressId))
                            AddressName = allDeviceEntity.getData().get(i).getAddressType().getName();
                    }
                }
                break;
        }
        return AddressName;
    }

    /**
     * Puts the icon for a room code into the ImageView. AppIdUtil.isStandard() chooses between two
     * fixed tables, and both fall back to loading the icon URL of a cached address type with the
     * same code through ImageLoader. When neither a table entry nor a cached match applies, the
     * view keeps whatever image it already showed, which matters for reused list rows.
     */
    public static void setAddressIcon(Context context, ImageView imageView, String addressId){
        if(AppIdUtil.isStandard()){
            switch (addressId){
                // In this table, code "0" sets a placeholder image; the other table leaves the
                // view untouched for this code.
                case "0":
                    imageView.setImageResource(R.drawable.icon_not_set);
                    break;
                case "1":
                    imageView.setImageResource(R.drawable.icon_position_parlour);
                    break;
                case "2":
                    imageView.setImageResource(R.drawable.icon_position_bedroom);
                    break;
                case "3":
                    imageView.setImageResource(R.drawable.icon_position_second_lie);
                    break;
                case "4":
                    imageView.setImageResource(R.drawable.icon_position_children);
                    break;
                case "5":
                    imageView.setImageResource(R.drawable.icon_position_study);
                    break;
                case "6":
                    imageView.setImageResource(R.drawable.icon_position_kitchen);
                    break;
                case "7":
                    imageView.setImageResource(R.drawable.icon_position_restaurant);
                    break;
                case "8":
                    imageView.setImageResource(R.drawable.icon_position_balcony);
                    break;
                case "9":
                    imageView.setImageResource(R.drawable.icon_doorway);
                    break;
                case "10":
                    imageView.setImageResource(R.drawable.icon_position_toilet);
                    break;
                case "11":
                    imageView.setImageResource(R.drawable.icon_position_restroom);
                    break;
                case "60":
                case "61":
                    imageView.setImageResource(R.drawable.icon_varia);
                    break;
                case "62":
                    imageView.setImageResource(R.drawable.icon_corridor);
                    break;
                case "64":
                    imageView.setImageResource(R.drawable.icon_backyard);
                    break;
                case "65":
                    imageView.setImageResource(R.drawable.icon_garden);
                    break;
                case "63":
                    imageView.setImageResource(R.drawable.icon_foreyard);
                    break;
                case "59":
                    imageView.setImageResource(R.drawable.icon_staircase);
                    break;
                case "58":
                    imageView.setImageResource(R.drawable.icon_cellar);
                    break;
                case "57":
                    imageView.setImageResource(R.drawable.icon_bathroom);
                    break;
                case "56":
                    imageView.setImageResource(R.drawable.icon_playroom);
                    break;
                case "55":
                    imageView.setImageResource(R.drawable.icon_studio);
                    break;
                case "54":
                    imageView.setImageResource(R.drawable.icon_lounge);
                    break;
                case "53":
                    imageView.setImageResource(R.drawable.icon_video_studio);
                    break;
                case "52":
                    imageView.setImageResource(R.drawable.icon_dayroom);
                    break;
                case "51":
                    imageView.setImageResource(R.drawable.icon_elderly_house);
                    break;
                case "50":
                    imageView.setImageResource(R.drawable.icon_guest_room);
                    break;
                // Codes "12" and "13" reuse the same drawable, here and in the other table.
                case "12":
                    imageView.setImageResource(R.drawable.icon_lavatory);//公司
                    break;
                case "13":
                    imageView.setImageResource(R.drawable.icon_lavatory);//车库
                    break;
                // Codes outside the table: each cached address type whose code matches starts a
                // display request for this view. ImageLoader loads the image asynchronously, using
                // the display options held by the application object.
                default:
                    if(allDeviceEntity != null) {
                        for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
                            AllDeviceEntity.DataBean.AddressTypeBean addressTypeBean = allDeviceEntity.getData().get(i).getAddressType();
                            if (addressTypeBean.getCode().equals(addressId))
                                ImageLoader.getInstance().displayImage(addressTypeBean.getIcon(), imageView, UniKongApp.getHiApp().getImageLoaderOption());
                        }
                    }
                    break;
            }
        }else {
            // Codes "1" to "8", "10" and "11" use a different drawable set from the standard
            // table. The remaining listed codes use the same drawables as the standard table, and
            // code "0" sets nothing.
            switch (addressId) {
                case "1": //客厅
                    imageView.setImageResource(R.drawable.icon_saloon);
                    break;
                case "10": //卫生间
                    imageView.setImageResource(R.drawable.icon_toilet);
                    break;
                case "11":
                case "12": //公司
                case "13": //车库
                    imageView.setImageResource(R.drawable.icon_lavatory); //洗手间
                    break;
                case "2": //主卧
                    imageView.setImageResource(R.drawable.icon_master_bedroom);
                    break;
                case "3": //次卧
                    imageView.setImageResource(R.drawable.icon_bedroom);
                    break;
                case "4":
                    imageView.setImageResource(R.drawable.icon_children);
                    break;
                case "5":
                    imageView.setImageResource(R.drawable.icon_study);
                    break;
                case "6":
                    imageView.setImageResource(R.drawable.icon_kitchen);
                    break;
                case "7":
                    imageView.setImageResource(R.drawable.icon_restaurant);
                    break;
                case "8": //阳台
                    imageView.setImageResource(R.drawable.icon_balcony);
                    break;
                // Code "0" leaves the view unchanged and does not reach the cached lookup in the
                // default case.
                case "0":
                    break;
                case "9":
                    imageView.setImageResource(R.drawable.icon_doorway);
                    break;
                case "60":
                case "61":
                    imageView.setImageResource(R.drawable.icon_varia);
                    break;
                case "62":
                    imageView.setImageResource(R.drawable.icon_corridor);
                    break;
                case "64":
                    imageView.setImageResource(R.drawable.icon_backyard);
                    break;
                case "65":
                    imageView.setImageResource(R.drawable.icon_garden);
                    break;
                case "63":
                    imageView.setImageResource(R.drawable.icon_foreyard);
                    break;
                case "59":
                    imageView.setImageResource(R.drawable.icon_staircase);
                    break;
                case "58":
                    imageView.setImageResource(R.drawable.icon_cellar);
                    break;
                case "57":
                    imageView.setImageResource(R.drawable.icon_bathroom);
                    break;
                case "56":
                    imageView.setImageResource(R.drawable.icon_playroom);
                    break;
                case "55":
                    imageView.setImageResource(R.drawable.icon_studio);
                    break;
                case "54":
                    imageView.setImageResource(R.drawable.icon_lounge);
                    break;
                case "53":
                    imageView.setImageResource(R.drawable.icon_video_studio);
                    break;
                case "52":
                    imageView.setImageResource(R.drawable.icon_dayroom);
                    break;
                case "51":
                    imageView.setImageResource(R.drawable.icon_elderly_house);
                    break;
                case "50":
                    imageView.setImageResource(R.drawable.icon_guest_room);
                    break;
                // Uses the same cached fallback as the standard branch. Without a cache or a
                // matching code, no image is set.
                default:
                    if(allDeviceEntity != null) {
                        for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
                            AllDeviceEntity.DataBean.AddressTypeBean addressTypeBean = allDeviceEntity.getData().get(i).getAddressType();
                            if (addressTypeBean.getCode().equals(addressId))
                                ImageLoader.getInstance().displayImage(addressTypeBean.getIcon(), imageView, UniKongApp.getHiApp().getImageLoaderOption());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Builds a label for the device of type "000" that has the given ziId, by joining its name
     * with an online suffix. Every group's device list is scanned and the last match wins; with no
     * match or no cache, the result is empty. Example: a matching device named "A" whose online
     * field is "1" gives "A(在线)".
     */
    public static String getAiNameAndState(String ziId){
        String name = "";
        String state;
        if(allDeviceEntity != null) {
            for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
                List<AllDeviceEntity.DataBean.DeviceBean> list = allDeviceEntity.getData().get(i).getDevices();
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getDeviceType().equals("000") && list.get(j).getZiId().equals(ziId)) {
                        // Only the exact string "1" counts as online; any other value, such as "0"
                        // or "", gets the other suffix.
                        state = list.get(j).getOnline().equals("1") ? "(在线)" : "(离线)";
                        name = list.get(j).getName() + state;
                    }
                }
            }
        }
        return name;
    }
    /**
     * Returns the raw online field of the last device of type "000" with this ziId, without the
     * suffix translation that getAiNameAndState applies, or "" when nothing matches.
     */
    public static String getAiOnlineState(String ziId){
        String onlineState = "";
        if(allDeviceEntity != null) {
            for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
                List<AllDeviceEntity.DataBean.DeviceBean> list = allDeviceEntity.getData().get(i).getDevices();
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getDeviceType().equals("000") && list.get(j).getZiId().equals(ziId)) {
                        onlineState = list.get(j).getOnline();
                    }
                }
            }
        }
        return onlineState;
    }

    /**
     * Reverses getAddressName for the fixed table, turning a display name into a room code. Names
     * outside the table fall back to the code of the last cached address type with exactly that
     * name, and anything still unmatched stays "0". A null name throws NullPointerException in the
     * switch.
     */
    public static String getAddressId(String addressName){
        String AddressId = "0";
        switch (addressName){
            case "其他":
                AddressId = "0";
                break;
            case "客厅":
                AddressId = "1";
                break;
            case "主卧":
                AddressId = "2";
                break;
            case "次卧":
                AddressId = "3";
                break;
            case "儿童房":
                AddressId = "4";
                break;
            case "书房":
                AddressId = "5";
                break;
            case "厨房":
                AddressId = "6";
                break;
            case "餐厅":
                AddressId = "7";
                break;
            case "阳台":
                AddressId = "8";
                break;
            // This name maps to "9", although getAddressName returns the same name for "61"; no
            // case here produces "61".
            case "门口":
                AddressId = "9";
                break;
            case "卫生间":
                AddressId = "10";
                break;
            case "洗手间":
                AddressId = "11";
                break;
            case "公司":
                AddressId = "12";
                break;
            case "车库":
                AddressId = "13";
                break;
            case "客房":
                AddressId = "50";
                break;
            case "老人房":
                AddressId = "51";
                break;
            case "娱乐室":
                AddressId = "52";
                break;
            case "影音室":
                AddressId = "53";
                break;
            case "休息室":
                AddressId = "54";
                break;
            case "工作室":
                AddressId = "55";
                break;
            case "游戏室":
                AddressId = "56";
                break;
            case "浴室":
                AddressId = "57";
                break;
            case "地下室":
                AddressId = "58";
                break;
            case "楼梯间":
                AddressId = "59";
                break;
            case "杂物间":
                AddressId = "60";
                break;
            case "走廊":
                AddressId = "62";
                break;
            case "前院":
                AddressId = "63";
                break;
            case "后院":
                AddressId = "64";
                break;
            case "花园":
                AddressId = "65";
                break;
            // Example: if a cached address type is named "X" with code "70", passing "X" returns
            // "70", and a name that matches nothing returns "0". Names in the fixed table never
            // reach this loop, so a cached type that reuses one of them is not consulted.
            default:
                if(allDeviceEntity != null) {
                    for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
                        String name = allDeviceEntity.getData().get(i).getAddressType().getName();
                        if (name.equals(addressName))
                            AddressId = allDeviceEntity.getData().get(i).getAddressType().getCode();
                    }
                }
                break;
        }
        return AddressId;
    }

    /**
     * Returns the deviceModel of the last device of type "000" with this ziId across all cached
     * groups, or "" when nothing matches or nothing is cached.
     */
    public static String getAiModel(String ziId){
        String model = "";
        if(allDeviceEntity != null) {
            for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
                List<AllDeviceEntity.DataBean.DeviceBean> list = allDeviceEntity.getData().get(i).getDevices();
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getDeviceType().equals("000") && list.get(j).getZiId().equals(ziId))
                        model = list.get(j).getDeviceModel();
                }
            }
        }
        return model;
    }

    /**
     * Runs the same search as getAiModel but returns the matching device's icon field.
     */
    public static String getAiIcon(String ziId) {
        String icon = "";
        if(allDeviceEntity != null) {
            for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
                List<AllDeviceEntity.DataBean.DeviceBean> list = allDeviceEntity.getData().get(i).getDevices();
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getDeviceType().equals("000") && list.get(j).getZiId().equals(ziId))
                        icon = list.get(j).getIcon();
                }
            }
        }
        return icon;
    }

    /**
     * Runs the same search as getAiModel and reads the same deviceModel field, so both methods
     * return equal strings for any ziId.
     */
    public static String getAiStandardCode(String ziId) {
        String model = "";
        if(allDeviceEntity != null) {
            for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
                List<AllDeviceEntity.DataBean.DeviceBean> list = allDeviceEntity.getData().get(i).getDevices();
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getDeviceType().equals("000") && list.get(j).getZiId().equals(ziId))
                        model = list.get(j).getDeviceModel();
                }
            }
        }
        return model;
    }

    /**
     * Reports whether the cached DeviceEntityV4 has an entry with this ziId whose wifi name is
     * exactly "wifi_virtual". Once a match sets the flag, later entries cannot clear it, and
     * without a cache the result is false.
     */
    public static boolean isVirtual(String ziId){
        boolean virtualState = false;
        if(entityV4 != null) {
            for (int i = 0; i < entityV4.getData().size(); i++) {
                if (entityV4.getData().get(i).getWifiName().equals("wifi_virtual") && entityV4.getData().get(i).getZiId().equals(ziId))
                    virtualState = true;
            }
        }
        return virtualState;
    }

    /**
     * Maps a three-digit device type string to its display name. Codes without a case, such as
     * "002", "007" and "027", return "". The match is exact, so "1" does not match "001".
     */
    public static String getDeviceTypeName(String deviceType){
        String name = "";
        switch (deviceType){
            case "001":
                name = "空调";
                break;
            case "003":
                name = "风扇";
                break;
            case "004":
                name = "电视";
                break;
            case "005":
                name = "扫地机";
                break;
            case "006":
                name = "机顶盒";
                break;
            case "008":
                name = "灯光";
                break;
            case "009":
                name = "窗帘";
                break;
            case "010":
                name = "插座";
                break;
            case "011":
                name = "安防设备";
                break;
            case "012":
                name = "门磁";
                break;
            case "013":
                name = "红外";
                break;
            case "014":
                name = "烟雾";
                break;
            case "015":
                name = "燃气";
                break;
            case "016":
                name = "水浸";
                break;
            case "017":
                name = "背景音乐";
                break;
            case "018":
                name = "情景面板";
                break;
            case "019":
                name = "晾衣架";
                break;
            case "020":
                name = "摄像头";
                break;
            case "021":
                name = "开窗器";
                break;
            case "022":
                name = "网关";
                break;
            case "023":
                name = "智能门锁";
                break;
            case "024":
                name = "无线紧急按钮";
                break;
            case "025":
                name = "红外幕帘探测器";
                break;
            case "026":
                name = "多功能控制器";
                break;
            case "028":
                name = "投影仪";
                break;
            case "029":
                name = "净化器";
                break;
            case "030":
                name = "插卡取电";
                break;
            case "040":
                name = "空调控制器";
                break;
            case "041":
                name = "情景触发器";
                break;
            case "042":
                name = "485";
                break;
            case "047":
                name = "RGB灯带";
                break;
            case "048":
                name = "安防触发器";
                break;
            case "049":
                name = "新风控制器";
                break;
            case "050":
                name = "地暖控制器";
                break;
            case "051":
                name = "猫眼门铃";
                break;
            case "052":
                name = "阀门控制器";
                break;
            case "053":
                name = "安防机械手";
                break;
            case "054":
                name = "酷奇面板";
                break;
            case "056":
                name = "创维大屏";
                break;
            case "057":
                name = "独立空调";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Finds the device whose id equals deviceId in any cached group and passes its addressId
     * through getAddressName, so both fixed room codes and cached address types resolve. The last
     * matching device wins, and no match gives "".
     */
    public static String getDevicePosition(String deviceId){
        String position = "";
        if(allDeviceEntity != null) {
            for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
                List<AllDeviceEntity.DataBean.DeviceBean> list = allDeviceEntity.getData().get(i).getDevices();
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getId().equals(deviceId))
                        position = getAddressName(list.get(j).getAddressId());
                }
            }
        }
        return position;
    }

    /**
     * Maps a color or effect key to its display text. The default returns the same text as "red",
     * so an unknown key such as "teal" shows as red. The match is case-sensitive, so "Red" also
     * falls to the default.
     */
    public static String getModelColorName(String modelColor){
        String colorName;
        switch (modelColor){
            case "red":
                colorName= "红";
                break;
            case "skyBlue":
                colorName= "天蓝";
                break;
            case "acidBlue":
                colorName= "湖蓝";
                break;
            case "speedLess":
                colorName= "速度-";
                break;
            case "brightnessSpeedLess":
                colorName= "亮/速度-";
                break;
            case "vermilion":
                colorName= "朱砂红";
                break;
            case "gradient3":
                colorName= "渐变3";
                break;
            case "gradient7":
                colorName= "渐变7";
                break;
            case "lemonYellow":
                colorName= "柠檬黄";
                break;
            case "orange":
                colorName= "橙";
                break;
            case "purple":
                colorName= "紫";
                break;
            case "strobe":
                colorName= "频闪";
                break;
            case "smoothGradient":
                colorName= "平滑渐变";
                break;
            case "blueLess":
                colorName= "蓝色-";
                break;
            case "bluePlus":
                colorName= "蓝色+";
                break;
            case "bluishViolet":
                colorName= "蓝紫";
                break;
            case "blue":
                colorName= "蓝";
                break;
            case "diy1":
                colorName= "DIY1";
                break;
            case "diy2":
                colorName= "DIY2";
                break;
            case "diy3":
                colorName= "DIY3";
                break;
            case "diy4":
                colorName= "DIY4";
                break;
            case "diy5":
                colorName= "DIY5";
                break;
            case "diy6":
                colorName= "DIY6";
                break;
            case "jump":
                colorName= "跳变";
                break;
            case "pink":
                colorName= "粉色";
                break;
            case "stop":
                colorName= "暂停";
                break;
            case "gradient":
                colorName= "渐变";
                break;
            case "amber":
                colorName= "琥珀";
                break;
            case "azure":
                colorName= "蔚蓝";
                break;
            case "flash":
                colorName= "白光屏闪";
                break;
            case "green":
                colorName= "绿";
                break;
            case "jump3":
                colorName= "跳变3";
                break;
            case "jump7":
                colorName= "跳变7";
                break;
            case "power":
                colorName= "开";
                break;
            case "white":
                colorName= "白";
                break;
            case "vividBlue":
                colorName= "碧蓝";
                break;
            case "brightnessPlus":
                colorName= "亮度+";
                break;
            case "brightnessLess":
                colorName= "亮度-";
                break;
            case "brightnessSpeedPlus":
                colorName= "亮/速度+";
                break;
            case "orangeYellow":
                colorName= "橙黄";
                break;
            case "poweroff":
                colorName= "关";
                break;
            case "grassGreen":
                colorName= "草绿";
                break;
            case "redLess":
                colorName= "红色-";
                break;
            case "redPlus":
                colorName= "红色+";
                break;
            case "redPurple":
                colorName= "红紫";
                break;
            case "speedPlus":
                colorName= "速度+";
                break;
            case "darkBlue":
                colorName= "深蓝";
                break;
            case "greenPlus":
                colorName= "绿色+";
                break;
            case "greenLess":
                colorName= "绿色-";
                break;
            case "blackishgreen":
                colorName= "墨绿";
                break;
            case "modelCycle":
                colorName= "模式循环";
                break;
            default:
                colorName= "红";
                break;
        }
        return colorName;
    }

    /**
     * Maps "open", "stop" and "close" to short labels and returns "" for anything else; a null
     * argument throws NullPointerException in the switch.
     */
    public static String getOperName(String operName){
        String name = "";
        switch (operName){
            case "open":
                name = "开";
                break;
            case "stop":
                name = "停";
                break;
            case "close":
                name = "关";
                break;
            default:
                break;
        }
        return name;
    }

    //拼接条件名称与条件值的描述文字
    public static String getStateString(AutomationEntity.DataBean.ExecConditionsBean execCondition){
        // Builds the text for one automation condition in two parts: a label chosen by the
        // condition name, then a detail chosen by its value. Each part that is present ends with
        // "、", so results can be joined one after another. Examples: "windSpeed" with value
        // "windSpeedHigh" gives "风速:高速风、", and "key" with value "3" gives "开关:按键3、".
        String actionString = "";
        String detail = "";
        // A name without a case leaves the label empty, so only the detail text, or nothing, is
        // returned. getName() must be non-null for this switch.
        switch (execCondition.getName()){
            case "key":
            case "switch":
            case "safetySwitch":
                actionString = actionString + "开关:";
                break;
            case "windSpeed":
                actionString = actionString + "风速:";
                break;
            // For temperature, the comparison symbol becomes a word: ">" and "<" get one, while
            // "=" and any other symbol add nothing. Example: ">" with value "26" gives "温度:大于26、".
            // The value switch below has no case for "26", so nothing more is appended.
            case "tempSet":
                String symbol = execCondition.getSymbol();
                String symbolName = "";
                // getSymbol() must be non-null here, because switching on a null String throws
                // NullPointerException.
                switch (symbol){
                    case ">":
                            symbolName = "大于";
                        break;
                    case "=":
                        break;
                    case "<":
                            symbolName = "小于";
                        break;
                }
                actionString = actionString + "温度:" + symbolName + execCondition.getValue() + "、";
                break;
            case "mode":
                actionString = actionString + "模式:";
                break;
            case "brightness":
                // Brightness copies the raw symbol instead of a word, so ">" with value "50" gives
                // "亮度:>50、".
                actionString = actionString + "亮度:" + execCondition.getSymbol() + execCondition.getValue() + "、";
                break;
            case "travelControl":
                String travel = "";
                // symbol is declared under the tempSet label, and a switch body is one scope, so
                // this case reuses the name. It must assign a value before reading it, and the
                // same non-null rule for the symbol applies.
                symbol = execCondition.getSymbol();
                switch (symbol){
                    case ">":
                        travel = "大于";
                        break;
                    case "=":
                        break;
                    case "<":
                        travel = "小于";
                        break;
                }
                actionString = actionString + "行程:" + travel + execCondition.getValue() + "、";
                break;
            case "safetyAlarm":
                actionString = actionString + "安防报警:";
                break;
        }
        // This switch runs for every condition name. A value from "1" to "6" adds the key text
        // with that digit after whatever label was built above.
        switch (execCondition.getValue()){
            case "1":
                detail = "按键" + execCondition.getValue();
                break;
            case "2":
                detail = "按键" + execCondition.getValue();
                break;
            case "3":
                detail = "按键" + execCondition.getValue();
                break;
            case "4":
                detail = "按键" + execCondition.getValue();
                break;
            case "5":
                detail = "按键" + execCondition.getValue();
                break;
            case "6":
                detail = "按键" + execCondition.getValue();
                break;
            case "windSpeedAuto":
                detail = "自动风";
                break;
            case "windSpeedHigh":
                detail = "高速风";
                break;
            case "windSpeedLow":
                detail = "低速风";
                break;
            case "windSpeedMedium":
                detail = "中速风";
                break;
            case "anion":
                detail = "负离子开";
                break;
            case "anionoff":
                detail = "负离子关";
                break;
            case "airdrying":
                detail = "风干开";
                break;
            case "airdryingoff":
                detail = "风干关";
                break;
            case "disinfect":
                detail = "消毒开";
                break;
            case "disinfectoff":
                detail = "消毒关";
                break;
            case "stoving":
                detail = "烘干开";
                break;
            case "stovingoff":
                detail = "烘干关";
                break;
            case "dehumidification":
                detail = "除湿";
                break;
            case "remove":
                detail = "解除";
                break;
            case "alarmTrigger": //安防报警
                detail = "触发";
                break;
            case "trigger":
                detail = "触发";
                break;
            case "power":
                detail = "开启";
                break;
            case "poweroff":
                detail = "关闭";
                break;
            case "up":
                detail = "上升";
                break;
            case "down":
                detail = "下降";
                break;
            case "cold":
                detail = "制冷";
                break;
            case "heat":
                detail = "制热";
                break;
        }
        // An unmatched value adds nothing, so a "mode" condition with an unknown value returns
        // just "模式:" without a trailing "、".
        if (!detail.isEmpty()) {
            actionString = actionString + detail + "、";
        }
        return actionString;

    }

    /**
     * Sets a bundled drawable on the ImageView from the device type, refined for some types by
     * deviceSubType and function. Types without a case, type "011", and type "048" with an
     * unlisted function all leave the view's current image in place. The refined branches call
     * equals or switch on deviceSubType or function, so those arguments must be non-null there;
     * only type "056" checks function for null.
     */
    public static void setdeviceIcon(ImageView imageView, String deviceType, String deviceSubType, String function) {
        switch (deviceType){
            case "001":
                imageView.setImageResource(R.drawable.icon_kt);
                break;
            // Sub-type "1" picks the variant drawable; every other sub-type gets the plain one.
            case "042":
                if (deviceSubType.equals("1"))
                    imageView.setImageResource(R.drawable.icon_485_12v);
                else
                    imageView.setImageResource(R.drawable.icon_485);
                break;
            case "051":
                imageView.setImageResource(R.drawable.icon_cat_eye);
                break;
            case "052":
                imageView.setImageResource(R.drawable.icon_valve_controller);
                break;
            case "003":
                imageView.setImageResource(R.drawable.icon_fs);
                break;
            case "004":
                imageView.setImageResource(R.drawable.icon_tv);
                break;
            case "005":
                imageView.setImageResource(R.drawable.icon_clean);
                break;
            case "017":
                imageView.setImageResource(R.drawable.icon_music);
                break;
            case "040":
            case "049":
            case "050":
                imageView.setImageResource(R.drawable.icon_device_temperature);
                break;
            case "006":
                imageView.setImageResource(R.drawable.icon_set_top_box);
                break;
            case "008":
                // When AppIdUtil.isWork() is true, every sub-type and function gets the single
                // light drawable. Otherwise sub-type "7" takes priority over function, functions
                // "0" to "7" choose a shape, and unknown functions fall back to the same drawable
                // as "0".
                if(AppIdUtil.isWork())
                    imageView.setImageResource(R.drawable.icon_light);
                else {
                    if (deviceSubType.equals("7"))
                        imageView.setImageResource(R.drawable.icon_b4);
                    else {
                        switch (function) {
                            case "0":
                                imageView.setImageResource(R.drawable.icon_light);
                                break;
                            case "1":
                                imageView.setImageResource(R.drawable.icon_tubelamp);
                                break;
                            case "2":
                                imageView.setImageResource(R.drawable.icon_lightbelt);
                                break;
                            case "3":
                                imageView.setImageResource(R.drawable.icon_lamp);
                                break;
                            case "4":
                                imageView.setImageResource(R.drawable.icon_walllamp);
                                break;
                            case "5":
                                imageView.setImageResource(R.drawable.icon_chandelier);
                                break;
                            case "6":
                                imageView.setImageResource(R.drawable.icon_porchlamp);
                                break;
                            case "7":
                                imageView.setImageResource(R.drawable.icon_exhaust);
                                break;
                            default:
                                imageView.setImageResource(R.drawable.icon_light);
                                break;
                        }
                    }
                }
                break;
            case "009":
                // Sub-type "6" is tested before function, so a sub-type "6" device with function
                // "1" still gets the double-track drawable.
                if(deviceSubType.equals("6"))
                    imageView.setImageResource(R.drawable.icon_485_double_track);
                else if(function.equals("1"))
                    imageView.setImageResource(R.drawable.icon_gauze);
                else
                    imageView.setImageResource(R.drawable.icon_curtains);
                break;
            case "010":
                // The order of checks matters: isWork() wins over everything, then function "6",
                // then the function switch. Example: with isWork() false, function "0" and
                // sub-type "2", the result is the t4 plug drawable.
                if(AppIdUtil.isWork())
                    imageView.setImageResource(R.drawable.icon_chazuo);
                else if(function.equals("6"))
                    imageView.setImageResource(R.drawable.icon_dwx);
                else {
                    switch (function) {
                        case "0":
                            // Function "0" and unknown functions share this sub-type table, which
                            // ends in the generic socket drawable for unlisted sub-types.
                            switch (deviceSubType) {
                                case "0":
                                    imageView.setImageResource(R.drawable.icon_device_plug_t1);
                                    break;
                                case "1":
                                    imageView.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                    break;
                                case "2":
                                    imageView.setImageResource(R.drawable.icon_device_plug_t4);
                                    break;
                                case "4":
                                    imageView.setImageResource(R.drawable.icon_device_wifi_socket);
                                    break;
                                default:
                                    imageView.setImageResource(R.drawable.icon_chazuo);
                                    break;
                            }
                            break;
                        case "1":
                            imageView.setImageResource(R.drawable.icon_desklamp);
                            break;
                        case "2":
                            imageView.setImageResource(R.drawable.icon_kitchenpower);
                            break;
                        case "4":
                            imageView.setImageResource(R.drawable.icon_kettle);
                            break;
                        case "5":
                            imageView.setImageResource(R.drawable.icon_heater);
                            break;
                        case "7":
                            imageView.setImageResource(R.drawable.icon_sterilizing_lamp);
                            break;
                        case "3":
                            // Function "3" is the only function whose drawable depends on
                            // AppIdUtil.isZhiKong().
                            if (AppIdUtil.isZhiKong())
                                imageView.setImageResource(R.drawable.icon_device_wallsocket_t2);
                            else
                                imageView.setImageResource(R.drawable.icon_wallsocket);
                            break;
                        default:
                            switch (deviceSubType) {
                                case "0":
                                    imageView.setImageResource(R.drawable.icon_device_plug_t1);
                                    break;
                                case "1":
                                    imageView.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                    break;
                                case "2":
                                    imageView.setImageResource(R.drawable.icon_device_plug_t4);
                                    break;
                                case "4":
                                    imageView.setImageResource(R.drawable.icon_device_wifi_socket);
                                    break;
                                default:
                                    imageView.setImageResource(R.drawable.icon_chazuo);
                                    break;
                            }
                            break;
                    }
                }
                break;
            // Type "011" sets no image at all.
            case "011":
                break;
            case "012":
                // Types "012", "013", "014" and "016" share one pattern: sub-types "1" and "2"
                // pick variants, and every other sub-type gets the base drawable.
                if (deviceSubType.equals("1"))
                    imageView.setImageResource(R.drawable.pic_magnetism_dh);
                else if(deviceSubType.equals("2"))
                    imageView.setImageResource(R.drawable.icon_magnetism_jd);
                else
                    imageView.setImageResource(R.drawable.icon_gatemagnetic);
                break;
            case "013":
                if (deviceSubType.equals("1"))
                    imageView.setImageResource(R.drawable.pic_infrared_dh);
                else if(deviceSubType.equals("2"))
                    imageView.setImageResource(R.drawable.icon_infrared_jd);
                else
                    imageView.setImageResource(R.drawable.icon_infrared);
                break;
            case "014":
                if (deviceSubType.equals("1"))
                    imageView.setImageResource(R.drawable.pic_smoke_dh);
                else if(deviceSubType.equals("2"))
                    imageView.setImageResource(R.drawable.icon_smoke_jd);
                else
                    imageView.setImageResource(R.drawable.icon_smoke);
                break;
            case "016":
                if (deviceSubType.equals("1"))
                    imageView.setImageResource(R.drawable.pic_water_immersion_dh);
                else if(deviceSubType.equals("2"))
                    imageView.setImageResource(R.drawable.icon_water_jd);
                else
                    imageView.setImageResource(R.drawable.icon_waterimmersion);
                break;
            // Types "100" and "038" reuse the base drawable of type "014".
            case "100":
                imageView.setImageResource(R.drawable.icon_smoke);
                break;
            case "015":
                // Type "015" follows the same sub-type pattern, with its own pair of variant
                // drawables.
                if (deviceSubType.equals("1"))
                    imageView.setImageResource(R.drawable.icon_gas_jd);
                else if(deviceSubType.equals("2"))
                    imageView.setImageResource(R.drawable.icon_wall_hanging_gas_jd);
                else
                    imageView.setImageResource(R.drawable.icon_gas);
                break;
            case "037":
                imageView.setImageResource(R.drawable.icon_waterimmersion);
                break;
            case "035":
                imageView.setImageResource(R.drawable.icon_gatemagnetic);
                break;
            case "034":
                imageView.setImageResource(R.drawable.icon_humiture);
                break;
            case "033":
                imageView.setImageResource(R.drawable.icon_infrared);
                break;
            case "036":
                imageView.setImageResource(R.drawable.icon_carbonmonoxide);
                break;
            case "038":
                imageView.setImageResource(R.drawable.icon_smoke);
                break;
            case "019":
                imageView.setImageResource(R.drawable.icon_airer);
                break;
            case "021":
                imageView.setImageResource(R.drawable.icon_window_opener);
                break;
            case "018":
                // Sub-type "3" is checked before AppIdUtil.isBaseZhiKong(), so it keeps its
                // drawable whatever that flag returns.
                if (deviceSubType.equals("3"))
                    imageView.setImageResource(R.drawable.icon_485_panel_3);
                else{
                    if(AppIdUtil.isBaseZhiKong())
                        imageView.setImageResource(R.drawable.icon_device_qingjing_t5);
                    else
                        imageView.setImageResource(R.drawable.icon_scene_three);
                }
                break;
            case "041":
                imageView.setImageResource(R.drawable.icon_multifunctional);
                break;
            case "047":
                imageView.setImageResource(R.drawable.icon_rgb_lightbelt);
                break;
            case "022":
                // Only sub-type "0" gets the first drawable; any other value, including "", uses
                // the second.
                if (deviceSubType.equals("0")) {
                    imageView.setImageResource(R.drawable.icon_gateway_dh);
                } else{
                    imageView.setImageResource(R.drawable.icon_g2);
                }
                break;
            case "024":
                // Sub-type "1" gets the first drawable, and every other value, "0" included, gets
                // the second.
                if (deviceSubType.equals("1"))
                    imageView.setImageResource(R.drawable.icon_device_sos);
                else
                    imageView.setImageResource(R.drawable.pic_panic_button_dh);
                break;
            case "025":
                imageView.setImageResource(R.drawable.pic_curtain_dh);
                break;
            case "048":
                // An unlisted function leaves the view unchanged. Type "026" differs here: its
                // unlisted functions get a generic drawable.
                switch (function) {
                    case "0":
                        imageView.setImageResource(R.drawable.icon_trigger_gas);
                        break;
                    case "1":
                        imageView.setImageResource(R.drawable.icon_trigger_smoke);
                        break;
                    case "2":
                        imageView.setImageResource(R.drawable.icon_trigger_infrared);
                        break;
                    case "3":
                        imageView.setImageResource(R.drawable.icon_trigger_magnetism);
                        break;
                    case "4":
                        imageView.setImageResource(R.drawable.icon_trigger_sos);
                        break;
                    default:
                        break;
                }
                break;
            case "053":
                imageView.setImageResource(R.drawable.icon_security_manipulator);
                break;
            case "026":
                // Functions "2" and "9" share the window-opener drawable that type "021" also
                // uses.
                switch (function){
                    case "0":
                        imageView.setImageResource(R.drawable.icon_curtains);
                        break;
                    case "1":
                        imageView.setImageResource(R.drawable.icon_gauze);
                        break;
                    case "2":
                        imageView.setImageResource(R.drawable.icon_window_opener);
                        break;
                    case "3":
                        imageView.setImageResource(R.drawable.icon_garage);
                        break;
                    case "4":
                        imageView.setImageResource(R.drawable.icon_sunshade);
                        break;
                    case "5":
                        imageView.setImageResource(R.drawable.icon_autogate);
                        break;
                    case "6":
                        imageView.setImageResource(R.drawable.icon_elevator);
                        break;
                    case "7":
                        imageView.setImageResource(R.drawable.icon_curtain_elevator);
                        break;
                    case "8":
                        imageView.setImageResource(R.drawable.icon_spray);
                        break;
                    case "9":
                        imageView.setImageResource(R.drawable.icon_window_opener);
                        break;
                    default:
                        imageView.setImageResource(R.drawable.icon_multifunctional);
                        break;
                }
                break;
            case "023":
                if (deviceSubType.equals("1"))
                    imageView.setImageResource(R.drawable.icon_device_lock_v6);
                else if(deviceSubType.equals("2"))
                    imageView.setImageResource(R.drawable.icon_lock_k2m);
                else
                    imageView.setImageResource(R.drawable.pic_lock_dh);
                break;
            case "028":
                imageView.setImageResource(R.drawable.icon_device_projector);
                break;
            case "029":
                imageView.setImageResource(R.drawable.icon_purifier);
                break;
            case "043":
                imageView.setImageResource(R.drawable.icon_device_shift_dh);
                break;
            case "044":
                imageView.setImageResource(R.drawable.icon_device_acousto_optic_dh);
                break;
            case "045":
                imageView.setImageResource(R.drawable.icon_device_remote_control_dh);
                break;
            case "031":
                imageView.setImageResource(R.drawable.icon_light);
                break;
            case "032":
                imageView.setImageResource(R.drawable.icon_chazuo);
                break;
            case "054":
                imageView.setImageResource(R.drawable.icon_touch_panel);
                break;
            case "057":
                imageView.setImageResource(R.drawable.icon_ac);
                break;
            case "056":
                // The generic drawable is set first and replaced only for function "1" or "8", so
                // a null, empty or unlisted function keeps it. Function "8" reuses the drawable of
                // type "001".
                imageView.setImageResource(R.drawable.icon_chuangwei_tv);
                if (function != null && !function.isEmpty()) {
                    switch (function) {
                        case "1":
                            imageView.setImageResource(R.drawable.icon_tv);
                            break;
                        case "8":
                            imageView.setImageResource(R.drawable.icon_kt);
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

}
