/*
 * Holds a brand's name and group-list string, plus a pinyin form and an upper-case initial used to
 * sort brands by pinyin with "#" initials last.
 */
package com.mivoria.z1.device.tv;

import com.mivoria.z1.utils.PingYinUtil;

/**
 * 品牌对象封装类
 */
public class Brand implements Comparable<Brand> {
    /**
     * 名称
     */
    String name;
    /**
     * 名称的拼音
     */
    private String pinyin;
    /**
     * 名称的拼音的首字母
     */
    private String firstLetter;

    String group_list;

    public void setName(String name) {
        this.name = name;
    }

    public void setGroup_list(String group_list) {
        this.group_list = group_list;
    }
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
    /**
     * Leaves pinyin and firstLetter null, so compareTo needs setPinyin and setFirstLetter called
     * first.
     */
    public Brand(){
    }
    /**
     * Keeps the first pinyin letter upper-cased if it is A–Z, else "#"; a pinyin starting with a
     * digit gets "#". The pinyin must be non-empty for substring(0, 1).
     */
    public Brand(String name) {
        this.name = name;
        //汉字转换成拼音
        this.pinyin = PingYinUtil.getPingYin(name);
        //获取拼音首字母并转成大写
        String firstLetter = pinyin.substring(0, 1).toUpperCase();
        //判断获取到的拼音首字母是不是26个字母中的一个，如果不是，统一用#代替
        if (firstLetter.matches("[A-Z]")) {
            this.firstLetter = firstLetter;
        } else {
            this.firstLetter = "#";
        }
    }

    public String getName() {
        return name;
    }
    public String getPinyin() {
        return pinyin;
    }
    public String getFirstLetter() {
        return firstLetter;
    }
    /**
     * 重写compareTo方法,通过获取汉语拼音来进行比较
     */
    public int compareTo(Brand man) {
        // Any "#" brand sorts after any lettered one; two brands of the same kind compare by
        // pinyin ignoring case.
        if (firstLetter.equals("#") && !man.getFirstLetter().equals("#")) {
            return 1;
        } else if (!firstLetter.equals("#") && man.getFirstLetter().equals("#")) {
            return -1;
        } else {
            return pinyin.compareToIgnoreCase(man.getPinyin());
        }
    }
}
