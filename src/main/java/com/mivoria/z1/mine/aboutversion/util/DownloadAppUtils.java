/*
 * Registers a progress receiver on the application context, then a worker thread streams the file
 * to app storage and broadcasts whenever the whole percent changes. After the loop it records the
 * file path and sends 100, and a second later unregisters the receiver on the main thread, whether
 * or not the download worked.
 */
package com.mivoria.z1.mine.aboutversion.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update apk on a background thread and reports the progress (0..100) to
 * UpdateAppReceiver as "progress" and "title" extras. downloadUpdateApkFilePath is set before
 * 100 is sent, so the receiver can start the install.
 */
public class DownloadAppUtils {
    private static final String ACTION_UPDATE = "com.mivoria.z1.action.UPDATE_APP_PROGRESS";

    /**
     * Static, so it can be read outside the thread; a failed download leaves it as before.
     */
    public static String downloadUpdateApkFilePath;

    public static void download(Context context, final String url, final String versionName) {
        // The application context outlives the calling screen, so registration and unregistration
        // stay valid while the thread runs.
        final Context appContext = context.getApplicationContext();
        final UpdateAppReceiver receiver = new UpdateAppReceiver();
        IntentFilter filter = new IntentFilter(ACTION_UPDATE);
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps the receiver from taking other apps'
        // broadcasts.
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getExternalFilesDir is null when external storage is unavailable; internal files
                // are used then.
                File dir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (dir == null) {
                    dir = appContext.getFilesDir();
                }
                // The name depends only on versionName, so the same version downloaded again
                // overwrites the file.
                File file = new File(dir, "update_" + versionName + ".apk");
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // -1 when the server sends no length; progress then stays at 0 until the final
                    // 100.
                    long total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int lastProgress = -1;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            // Scaled to 99 so 100 comes only after the file is closed; done * 99
                            // is long, so large files do not overflow. Example: 505,000 of
                            // 1,000,000 bytes gives 49.
                            int progress = total > 0 ? (int) (done * 99 / total) : 0;
                            // At most one broadcast per percent rather than one per 8 KB read.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                send(appContext, progress, versionName);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    downloadUpdateApkFilePath = file.getAbsolutePath();
                    send(appContext, 100, versionName);
                } catch (Exception e) {
                    // On failure no 100 is sent, so the last progress sent stays the latest.
                    Log.e("DownloadAppUtils", "download failed: " + url, e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Give the last broadcast time to arrive before the receiver goes away.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appContext.unregisterReceiver(receiver);
                    }
                }, 1000);
            }
        }).start();
    }

    private static void send(Context context, int progress, String title) {
        Intent intent = new Intent(ACTION_UPDATE);
        // setPackage keeps the broadcast inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("progress", progress);
        intent.putExtra("title", title);
        context.sendBroadcast(intent);
    }
}
