package com.mivoria.z1.utils;

/**
 * Which build of the app this is, told by its app id. The app id is the "appId" every request of
 * this tree sends, "1103" (its voice id "110302" names the help pages), and that is the ZhiKong
 * build: the help pages under it carry the ChuangWei intro that only ZhiKong shows. No app id of
 * the ChuangWei, work or hotel builds is in this tree, so those checks are false here.
 */
public class AppIdUtil {

    public static final String APP_ID = "1103";

    private static final String ZHIKONG_APP_ID = "1103";

    /**
     * 智控
     */
    public static boolean isZhiKong() {
        return ZHIKONG_APP_ID.equals(APP_ID);
    }

    /**
     * 创维, a ZhiKong-based build.
     */
    public static boolean isChuangWei() {
        return false;
    }

    /**
     * ZhiKong and the builds based on it: room-grouped control screens and the version 5/6 home.
     */
    public static boolean isBaseZhiKong() {
        return isZhiKong() || isChuangWei();
    }

    /**
     * The company (office) build.
     */
    public static boolean isWork() {
        return false;
    }

    /**
     * The hotel build.
     */
    public static boolean isHotel() {
        return false;
    }

    /**
     * The standard build: none of the others.
     */
    public static boolean isStandard() {
        return !isBaseZhiKong() && !isWork() && !isHotel();
    }
}
