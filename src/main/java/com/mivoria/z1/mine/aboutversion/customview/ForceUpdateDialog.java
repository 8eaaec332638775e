/*
 * Fills a ConfirmDialog with the upgrade texts; the setters return the dialog, so a caller may
 * still change any text before show().
 */
package com.mivoria.z1.mine.aboutversion.customview;

import android.content.Context;

import com.mivoria.z1.mine.aboutversion.feature.Callback;

/**
 * Asks the user to upgrade the gateway firmware. Upgrade reports 1 and later reports 0; both
 * close the dialog.
 */
public class ForceUpdateDialog extends ConfirmDialog {

    public ForceUpdateDialog(Context context, Callback callback) {
        super(context, callback);
        setTopTxt("固件升级");
        setContent("检测到网关固件有新版本，升级后才能使用新功能，是否立即升级？");
        setCancleBtn("暂不升级");
        setSureBtn("立即升级");
    }
}
