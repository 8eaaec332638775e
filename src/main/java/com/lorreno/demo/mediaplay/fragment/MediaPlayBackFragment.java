/*
 * Reuses the live-play screen and adds a recording line, which shows the "RESID" argument or 暂无录像
 * when it is missing.
 */
package com.lorreno.demo.mediaplay.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * 本地录像: the channel as in MediaPlayFragment, with the recording named by the "RESID" argument.
 */
public class MediaPlayBackFragment extends MediaPlayFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Must run first, because the parent assigns tvRecord there. It does so before its
        // channel-not-found return, so this still works when no channel is found.
        super.onViewCreated(view, savedInstanceState);
        String resId = getArguments() == null ? null : getArguments().getString("RESID");
        tvRecord.setVisibility(View.VISIBLE);
        tvRecord.setText(resId == null ? "暂无录像" : "录像：" + resId);
    }
}
