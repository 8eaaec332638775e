/*
 * Shows a live-video screen: the title bar gets a heading and a setup button, and the content
 * frame gets a MediaPlayFragment, which reads the channel id from this activity's own intent. Back
 * closes the screen, and the setup button passes the same "UUID" extra on to CameraDetailActivity.
 */
package com.lorreno.demo.mediaplay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.lorreno.demo.mediaplay.fragment.MediaPlayFragment;
import com.lorreno.demo.mivoria.CameraDetailActivity;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

/**
 * 实时视频 of the camera channel in the "UUID" extra; the title's setup button opens its details.
 */
public class MediaPlayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_video);
        TitleView mTitleView = (TitleView) findViewById(R.id.title_media_play);
        mTitleView.setHead("实时视频");
        mTitleView.setHeadFuntion(R.drawable.icon_setup);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                Intent intent = new Intent(MediaPlayActivity.this, CameraDetailActivity.class);
                // The detail screen gets the channel id this screen was opened with. A missing
                // extra is forwarded as null.
                intent.putExtra("UUID", getIntent().getStringExtra("UUID"));
                startActivity(intent);
            }

            @Override
            public void onFunctionText() {
            }
        });
        // Only on a first start: after a restart the fragment manager restores the fragment
        // itself, and replacing it would throw the restored instance away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, new MediaPlayFragment())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The base class's UI-thread message hook is left empty because this screen handles no
     * messages.
     */
    @Override
    public void callBackUiThread(Message msg) {
    }
}
