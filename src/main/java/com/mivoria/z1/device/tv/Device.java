package com.mivoria.z1.device.tv;

/*
 * 家电信息类
 */
public class Device {
    /** 保存选择的品牌的组合号 **/
    public static String tmp_group_list;
    /** 保存选择的品牌 **/
    public static String tmp_brand;
}
