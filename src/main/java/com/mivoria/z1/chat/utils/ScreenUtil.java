/*
 * Looks up the system navigation_bar_height dimension by name and converts it to pixels; when the
 * platform defines no such resource the id comes back 0, and so does the result.
 */
package com.mivoria.z1.chat.utils;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtil {

    /**
     * 底部虚拟按键栏的高度（px），系统没有定义时为 0
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
