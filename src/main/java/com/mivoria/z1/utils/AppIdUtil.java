/*
 * Tells which build is running by comparing one app id string against fixed constants. appId reads
 * the id once from a string resource through UniKongApp and caches it in the public APP_ID field,
 * so a value placed there before the first check wins over the resource. The checks are exclusive
 * except isBaseZhiKong, the union of two of them, and isStandard, which is true for any id none of
 * the others match, unknown ones included.
 */
package com.mivoria.z1.utils;

import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;

/**
 * Which build of the app this is, told by its app id. The app id is a build setting: the Maven
 * property app.id (pom.xml, default the ZhiKong build's "1103") becomes the string resource app_id
 * that aapt packages (src/build/android-resources.groovy), and APP_ID reads it once. "1103" is the
 * "appId" every request of this tree sends (its voice id "110302" names the help pages), the ZhiKong
 * build: the help pages under it carry the ChuangWei intro that only ZhiKong shows. No app id of the
 * other builds is in this tree: the ones below are plain numbers chosen for them here.
 */
public class AppIdUtil {

    /**
     * This build's app id, read from the app_id resource when first asked; a test that runs another
     * build sets it before the first screen.
     */
    public static String APP_ID;

    private static final String ZHIKONG_APP_ID = "1103";
    /** Chosen here, as are the three below: no other build's id is in the tree. */
    public static final String CHUANGWEI_APP_ID = "1104";
    public static final String WORK_APP_ID = "1105";
    public static final String HOTEL_APP_ID = "1106";
    public static final String STANDARD_APP_ID = "1100";

    private static String appId() {
        if (APP_ID == null) {
            // Needs the UniKongApp instance to exist by the time of the first check.
            APP_ID = UniKongApp.getInstance().getString(R.string.app_id);
        }
        return APP_ID;
    }

    /**
     * 智控
     */
    public static boolean isZhiKong() {
        return ZHIKONG_APP_ID.equals(appId());
    }

    /**
     * 创维, a ZhiKong-based build.
     */
    public static boolean isChuangWei() {
        return CHUANGWEI_APP_ID.equals(appId());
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
        return WORK_APP_ID.equals(appId());
    }

    /**
     * The hotel build.
     */
    public static boolean isHotel() {
        return HOTEL_APP_ID.equals(appId());
    }

    /**
     * The standard build: none of the others.
     */
    public static boolean isStandard() {
        // This doesn't compare against STANDARD_APP_ID: "1100" and any unlisted id both make the
        // other checks false and this true.
        return !isBaseZhiKong() && !isWork() && !isHotel();
    }
}
