/*
 * Turns download-progress broadcasts into a single progress notification. When progress reaches
 * 100, it removes the notification and launches the system installer for the downloaded package
 * file. Each broadcast rebuilds and reposts notification id 1, so later updates replace earlier
 * ones. The file path comes from DownloadAppUtils and the switches from UpdateAppUtils; with no
 * path set, no install starts.
 */
package com.mivoria.z1.mine.aboutversion.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.mivoria.z1.R;

import java.io.File;

public class UpdateAppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras give progress 0 and a null title, which the concatenation below shows as
        // "null".
        int progess = intent.getIntExtra("progress", 0);
        String name = intent.getStringExtra("title");
        Notification notification = null;
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id and unchanged values does nothing, so
            // repeating it on every broadcast keeps one channel. On API 26+ the notification is
            // posted regardless of showNotification.
            NotificationChannel channel = new NotificationChannel("1", "2", NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(channel);
            notification = new Notification.Builder(context).setChannelId("1")
                    .setContentTitle("正在下载 " + name)
                    .setProgress(100, progess, false)
                    .setSmallIcon(R.mipmap.app_lan).build();
        } else {
            if (UpdateAppUtils.showNotification) {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                mBuilder.setContentTitle("正在下载 " + name)
                        .setSmallIcon(R.mipmap.app_lan)
                        .setProgress(100, progess, false);
                notification = mBuilder.build();
            }
        }
        if (notification != null) {
            // The fixed id 1 makes each update replace the previous notification instead of
            // stacking a new one.
            mNotificationManager.notify(1, notification);
        }
        // Only exactly 100 finishes the download here; a value above 100 never triggers the
        // install.
        if (progess == 100) {
            if (mNotificationManager != null) {
                mNotificationManager.cancel(1);
            }
            if (DownloadAppUtils.downloadUpdateApkFilePath != null) {
                Intent intents = new Intent(Intent.ACTION_VIEW);
                File file = new File(DownloadAppUtils.downloadUpdateApkFilePath);
                if (UpdateAppUtils.needFitAndroidN && Build.VERSION.SDK_INT >= 24) {
                    intents.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    //兼容Android 7.0
                    Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                    intents.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intents.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }
                // addFlags keeps the read grant set above. NEW_TASK is needed because a receiver's
                // context is not an activity.
                intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intents);
            }
        }
    }
}
