/*
 * First step of curtain learning. It shows a guide, plays a voice prompt when the "voice"
 * preference is on, and keeps the next button disabled until the checkbox is ticked. The next
 * button passes the id, pid, ziId, studyType and reverseFlag extras to SureCurtainsLearnActivity
 * and finishes this screen. Each extra is read with get(...).toString(), so a missing extra throws
 * NullPointerException.
 */
package com.mivoria.z1.device.curtains;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.TitleView;

public class CurtainsLearnActivity extends BaseActivity {

    private TitleView mTitleViewl;
    private Button nextConfig;
    private ImageView iv_bg;
    private String studyType;
    private CheckBox selectUnnorReveal;
    /**
     * Stays null unless the voice preference is on; onDestroy releases it only when it is
     * non-null.
     */
    private MediaPlayer mediaPlayer01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtains_learn);
        initView();
        // getBoolean needs a Boolean stored under "voice".
        boolean state = SharedpreferencesUtil.get("voice");
        if (state) {
            mediaPlayer01 = MediaPlayer.create(CurtainsLearnActivity.this, R.raw.recording_65);
            mediaPlayer01.start();
        }

    }

    private void initView() {
        // Read once when the view is built; it throws if the launching intent carries no extras or
        // no studyType.
        studyType = getIntent().getExtras().get("studyType").toString();
        selectUnnorReveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        nextConfig = (Button) findViewById(R.id.bt_start_config);
        // A view holds a single OnClickListener, so this one is replaced by the
        // NoDoubleClickListener set just below.
        nextConfig.setOnClickListener(CurtainsLearnActivity.this);
        // The button starts grey and disabled to match the unchecked box; onClick switches both
        // together.
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);
        nextConfig.setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View v) {
                // Extras are read from this screen's intent when the button is clicked, so the
                // next screen receives the same device identifiers.
                Intent intent = new Intent(CurtainsLearnActivity.this, SureCurtainsLearnActivity.class);
                intent.putExtra("id", getIntent().getExtras().get("id").toString());
                intent.putExtra("pid", getIntent().getExtras().get("pid").toString());
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("studyType", studyType);
                intent.putExtra("reverseFlag", getIntent().getExtras().get("reverseFlag").toString());
                startActivity(intent);
                // Finishing means Back from the next screen does not return to this guide.
                finish();
            }
        });
        mTitleViewl = (TitleView) findViewById(R.id.title_light_learn);
        mTitleViewl.setHead(R.string.learn_guide);
        mTitleViewl.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });

        // The checkbox is routed to this activity's onClick(View), which reads the box state after
        // the click.
        selectUnnorReveal.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_select_unnor_reveal:
                // isChecked already holds the new state, so ticking the box enables the button and
                // unticking it greys the button out again.
                if (selectUnnorReveal.isChecked()) {
                    nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                    nextConfig.setClickable(true);
                    nextConfig.setEnabled(true);
                } else {
                    nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
                    nextConfig.setClickable(false);
                    nextConfig.setEnabled(false);
                }
                break;

            default:
                break;

        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.CLOSE_THIS_ACTIVITY:

                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player was created only when voice prompts are on, so the null check covers the case
        // where none was made.
        if (null != mediaPlayer01)mediaPlayer01.release();
    }
}
