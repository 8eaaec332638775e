/*
 * Prepares a photo for sending. compressSizeImage decodes a down-sampled copy of a file, and
 * reviewPicRotate turns a decoded bitmap upright from the EXIF orientation of a file. The second
 * takes the file path so it can read the tag from the original file, since the decoded bitmap
 * carries no EXIF data. Neither method keeps state.
 */
package com.mivoria.z1.chat.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 发送前压缩、旋正图片
 */
public class PictureUtil {

    /**
     * 长边不超过这个像素数
     */
    private static final int MAX_SIDE = 800;

    /**
     * 按 2 的倍数缩小采样读取图片，使长边不超过 800 像素
     */
    public static Bitmap compressSizeImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only the header, filling outWidth and outHeight without allocating
        // pixels. On an unreadable file both stay at -1, so the loop never runs and the second
        // decode returns null.
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // Integer division; the loop doubles the sample until the long side fits. For 3000x2000,
        // 3000/2 = 1500 is still too big and 3000/4 = 750 fits, so the image is read at 750x500. A
        // long side of exactly 800 keeps sample 1.
        while (Math.max(options.outWidth, options.outHeight) / inSampleSize > MAX_SIDE) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 按 path 文件里 EXIF 记录的方向旋转图片；读不到方向时原样返回
     */
    public static Bitmap reviewPicRotate(Bitmap bitmap, String path) {
        int degree = readPictureDegree(path);
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // A 90 or 270 degree turn swaps width and height in the new bitmap; true asks for
        // filtering, and the input bitmap is left to the caller.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static int readPictureDegree(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    // Mirrored and transposed orientation values also land here, so such images
                    // come back unrotated.
                    return 0;
            }
        } catch (IOException e) {
            // A file ExifInterface cannot open counts as needing no rotation.
            return 0;
        }
    }
}
