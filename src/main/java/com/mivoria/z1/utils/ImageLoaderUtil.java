/*
 * Wraps the Universal Image Loader singleton, using the display options held by the application
 * object.
 */
package com.mivoria.z1.utils;

import android.widget.ImageView;

import com.mivoria.z1.UniKongApp;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a picture from a URL or file in an ImageView through the app's image loader.
 */
public class ImageLoaderUtil {

    /**
     * url is an http(s) address, or a local path that is read as a file.
     */
    public static void setImageUrl(String url, ImageView imageView) {
        if (url != null && url.startsWith("/")) {
            url = "file://" + url;
        }
        ImageLoader.getInstance().displayImage(url, imageView, UniKongApp.getHiApp().getImageLoaderOption());
    }
}
