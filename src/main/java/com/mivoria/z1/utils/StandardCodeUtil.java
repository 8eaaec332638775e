/*
 * Maps a device model code to its firmware help page and to its device picture. Both are plain
 * string switches in which the -D and -L variants of a model share one result. An unknown code
 * falls to a default rather than failing, while a null code throws NullPointerException from the
 * switch.
 */
package com.mivoria.z1.utils;

import com.mivoria.z1.R;

public class StandardCodeUtil {

    /**
     * locale is inserted verbatim as a path segment. For example, "B2-L" hits the shared B1/B2
     * case and gets the a1y page, while an unlisted code such as "B3-L-A" falls to the default and
     * gets the same page as A2.
     */
    public static String getSolidVersionUrl(String standard, String locale) {

        String url;
        switch (standard) {
            case "YK1":
                url = "https://static.vendor.example/help/" + locale + "/yk1firmware/index.html";
                break;
            case "A1-D":
            case "A1-L":
                url = "https://static.vendor.example/help/" + locale + "/a1firmware/index.html";
                break;
            case "A2-D":
            case "A2-L":
                url = "https://static.vendor.example/help/" + locale + "/a2firmware/index.html";
                break;
            case "B1-D":
            case "B1-L":
            case "B2-D":
            case "B2-L":
                // The B1 and B2 models share one page whose path segment differs from their model
                // names.
                url = "https://static.vendor.example/help/" + locale + "/a1yfirmware/index.html";
                break;
            case "B3-D":
            case "B3-L":
                url = "https://static.vendor.example/help/" + locale + "/b3firmware/index.html";
                break;
            case "B3-E":
                url = "https://static.vendor.example/help/" + locale + "/b3efirmware/index.html";
                break;
            case "B4-D":
            case "B4-L":
                url = "https://static.vendor.example/help/" + locale + "/b4firmware/index.html";
                break;
            case "D1-D":
            case "D1-L":
                url = "https://static.vendor.example/help/" + locale + "/d1firmware/index.html";
                break;
            case "H1-D":
            case "H1-L":
                url = "https://static.vendor.example/help/" + locale + "/h1firmware/index.html";
                break;
            case "H3-D":
            case "H3-L":
                url = "https://static.vendor.example/help/" + locale + "/h3firmware/index.html";
                break;
            case "H3-E":
                url = "https://static.vendor.example/help/" + locale + "/h3efirmware/index.html";
                break;
            case "H4-D":
            case "H4-L":
                url = "https://static.vendor.example/help/" + locale + "/h4firmware/index.html";
                break;
            case "H5-D":
            case "H5-L":
                url = "https://static.vendor.example/help/" + locale + "/h5firmware/index.html";
                break;
            case "Y5-D":
            case "Y5-L":
                url = "https://static.vendor.example/help/" + locale + "/y5firmware/index.html";
                break;
            default:
                // An unknown code reuses the A2 page.
                url = "https://static.vendor.example/help/" + locale + "/a2firmware/index.html";
                break;
        }

        return url;
    }

    /**
     * Accepts one code the URL map lacks, "B3-L-A", which shares the B3 icon. For example, "H4-D"
     * returns icon_b4 and "YK1" returns icon_device_yk1.
     */
    public static int getDevicePicDrawable(String standard) {

        int img;
        switch (standard) {
            case "A1-L":
            case "A1-D":
                // A1, H1, B1 and B2 all share pic_z1_online.
                img = R.drawable.pic_z1_online;
                break;
            case "B3-L":
            case "B3-L-A":
            case "B3-E":
            case "B3-D":
            case "H3-L":
            case "H3-D":
            case "H3-E":
                img = R.drawable.icon_b3;
                break;
            case "B4-L":
            case "H4-L":
            case "H4-D":
            case "B4-D":
                img = R.drawable.icon_b4;
                break;
            case "H1-L":
            case "H1-D":
                img = R.drawable.pic_z1_online;
                break;
            case "D1-L":
            case "D1-D":
                img = R.drawable.pic_d1_online;
                break;
            case "B1-L":
            case "B1-D":
            case "B2-L":
            case "B2-D":
                img = R.drawable.pic_z1_online;
                break;
            case "A2-L":
            case "A2-D":
                img = R.drawable.pic_a2;
                break;
            case "YK1":
                img = R.drawable.icon_device_yk1;
                break;
            case "Y5-D":
            case "Y5-L":
            case "H5-D":
            case "H5-L":
                img = R.drawable.icon_y5;
                break;
            default:
                // The fallback is pic_a1, which differs from the picture given to the A1 codes
                // above.
                img = R.drawable.pic_a1;
                break;
        }

        return img;
    }
}
