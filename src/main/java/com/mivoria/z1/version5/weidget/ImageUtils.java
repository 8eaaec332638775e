/*
 * Static helpers that load an image URL into an ImageView with Glide, cross-fading it in and
 * falling back to the launcher icon on failure. load keeps the source in the disk cache, while
 * both loadAll variants skip the memory and disk caches, so the image is fetched anew on each
 * call.
 */
package com.mivoria.z1.version5.weidget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mivoria.z1.R;

public class ImageUtils {

    public ImageUtils() {

    }

    /**
     * Below API 17 nothing is loaded, and the view keeps whatever it already shows.
     */
    public static void load(Context context, String imageUrl, ImageView imageView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Glide.with(context)
                    .load(imageUrl)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.mipmap.ic_launcher)
                    .into(imageView);
        }
    }

    public static void loadAll(Context context, String imageUrl, ImageView imageView) {
            Glide.with(context)
                    .load(imageUrl)
                    .crossFade()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.mipmap.ic_launcher)
                    .into(imageView);
    }

    public static void loadAll(Activity activity, String imageUrl, ImageView imageView) {
        // Activity.isDestroyed exists only from API 17, so the version check must come first; a
        // destroyed activity is skipped because Glide refuses to start a load for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isDestroyed()) {
            Glide.with(activity)
                    .load(imageUrl)
                    .error(R.mipmap.ic_launcher)
                    .crossFade()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }
    }
}
