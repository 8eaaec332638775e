/*
 * Supplies page views for a convenientbanner carousel of AdInfo items: createView makes one
 * ImageView per holder, and UpdateUI fills it for each page's data.
 */
package com.mivoria.z1.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.mivoria.z1.database.entity.AdInfo;

public class NetworkImageHolderView implements Holder<AdInfo> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        //可以通过layout文件来创建，也可以用代码创建，不一定是Image，任何控件都可以进行翻页
        imageView = new ImageView(context);
        // FIT_XY stretches the image to fill the page and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, AdInfo data) {
        new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // getAdUrl is used as a drawable resource id here; createView must run first, since it is
        // the only place imageView is set.
        imageView.setImageResource(data.getAdUrl());
    }
}
