package com.mivoria.z1.mine.aboutversion.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;

/**
 * Compares the server's version with the installed one and, when the server has a newer one,
 * offers the download. Built step by step, e.g.
 * from(activity).checkBy(CHECK_BY_VERSION_NAME).serverVersionName("1.2.3").apkPath(url)
 * .downloadBy(DOWNLOAD_BY_APP).isForce(false).update(1).
 */
public class UpdateAppUtils {
    public static final int CHECK_BY_VERSION_NAME = 1001;
    public static final int CHECK_BY_VERSION_CODE = 1002;
    /** Download inside the app, with progress sent to UpdateAppReceiver. */
    public static final int DOWNLOAD_BY_APP = 1003;
    /** Open the apk address in the browser. */
    public static final int DOWNLOAD_BY_BROWSER = 1004;

    /** Read by UpdateAppReceiver: show the progress notification below Android O. */
    public static boolean showNotification = true;
    /** Read by UpdateAppReceiver: install through the FileProvider on Android N and later. */
    public static boolean needFitAndroidN = true;

    private final Activity activity;
    private int checkBy = CHECK_BY_VERSION_NAME;
    private int downloadBy = DOWNLOAD_BY_APP;
    private String serverVersionName = "";
    private int serverVersionCode;
    private String apkPath = "";
    private boolean isForce;

    private UpdateAppUtils(Activity activity) {
        this.activity = activity;
    }

    public static UpdateAppUtils from(Activity activity) {
        return new UpdateAppUtils(activity);
    }

    public UpdateAppUtils checkBy(int checkBy) {
        this.checkBy = checkBy;
        return this;
    }

    public UpdateAppUtils serverVersionName(String serverVersionName) {
        this.serverVersionName = serverVersionName;
        return this;
    }

    public UpdateAppUtils serverVersionCode(int serverVersionCode) {
        this.serverVersionCode = serverVersionCode;
        return this;
    }

    public UpdateAppUtils apkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    public UpdateAppUtils downloadBy(int downloadBy) {
        this.downloadBy = downloadBy;
        return this;
    }

    /**
     * A forced update cannot be declined: the dialog has no cancel button and cannot be
     * dismissed.
     */
    public UpdateAppUtils isForce(boolean isForce) {
        this.isForce = isForce;
        return this;
    }

    /**
     * Runs the check. With type 2 (the user asked) an up-to-date app says so in a toast; with
     * any other type it stays silent.
     */
    public void update(int type) {
        if (hasNewVersion() && !TextUtils.isEmpty(apkPath)) {
            showUpdateDialog();
        } else if (type == 2) {
            Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean hasNewVersion() {
        PackageInfo info;
        try {
            info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (checkBy == CHECK_BY_VERSION_CODE) {
            return serverVersionCode > info.versionCode;
        }
        return compareVersionName(serverVersionName, info.versionName) > 0;
    }

    /**
     * Compares dotted names part by part as numbers, so "1.10.0" is newer than "1.9.9". A part
     * that is not a number counts as 0.
     */
    public static int compareVersionName(String server, String local) {
        if (TextUtils.isEmpty(server)) {
            return 0;
        }
        String[] s = server.split("\\.");
        String[] l = local == null ? new String[0] : local.split("\\.");
        for (int i = 0; i < Math.max(s.length, l.length); i++) {
            int a = i < s.length ? toInt(s[i]) : 0;
            int b = i < l.length ? toInt(l[i]) : 0;
            if (a != b) {
                return a > b ? 1 : -1;
            }
        }
        return 0;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void showUpdateDialog() {
        ConfirmDialog dialog = new ConfirmDialog(activity, new Callback() {
            @Override
            public void callback(int btn) {
                if (btn == 1) {
                    download();
                }
            }
        });
        dialog.setTopTxt("发现新版本");
        dialog.setContent("发现新版本 V" + serverVersionName + "，是否立即更新？");
        dialog.setSureBtn("立即更新");
        dialog.setCancleBtn("以后再说");
        if (isForce) {
            dialog.setCancleGone();
        }
        dialog.setCancelable(false);
        dialog.show();
    }

    private void download() {
        if (downloadBy == DOWNLOAD_BY_BROWSER) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkPath));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "正在后台下载新版本", Toast.LENGTH_SHORT).show();
            DownloadAppUtils.download(activity, apkPath, serverVersionName);
        }
    }
}
