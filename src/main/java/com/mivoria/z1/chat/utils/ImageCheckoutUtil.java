/*
 * Static helpers that decode a local image file into a Bitmap and report how many bytes its pixels
 * take, so a caller can check size before sending.
 */
package com.mivoria.z1.chat.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 发送图片前检查图片大小
 */
public class ImageCheckoutUtil {

    /**
     * 读取本地图片，文件不存在或无法解码时返回 null
     */
    public static Bitmap getLoacalBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 图片占用的字节数，null 为 0
     */
    public static int getImageSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getByteCount();
    }
}
