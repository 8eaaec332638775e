/*
 * Hosts a playback fragment in the activity's frame_content area, under a title bar whose function
 * button opens CameraDetailActivity for the intent's "UUID". On start it requests storage and
 * audio permissions and adds a MediaPlayBackFragment built from the intent's "ID". Back presses go
 * first to whichever MediaPlayFragment registered itself through setSelectedFragment. An incoming
 * EventBusEntity closes the activity, and destroying it posts a ChooseHomeEvent.
 */
package com.lorreno.demo.mediaplay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.lorreno.demo.business.util.PermissionHelper;
import com.lorreno.demo.mediaplay.fragment.MediaPlayBackFragment;
import com.lorreno.demo.mediaplay.fragment.MediaPlayFragment;
import com.lorreno.demo.mivoria.CameraDetailActivity;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MediaPlayBackActivity extends BaseActivity  implements
        MediaPlayFragment.BackHandlerInterface, ActivityCompat.OnRequestPermissionsResultCallback
{
    private static final String tag = "MediaPlayActivity";

    public static final int IS_VIDEO_ONLINE = 1;
    public static final int IS_VIDEO_REMOTE_RECORD = 2;
    public static final int IS_VIDEO_REMOTE_CLOUD_RECORD = 3;

    /**
     * Null until a fragment calls setSelectedFragment; while null, back presses fall straight
     * through to the default handling.
     */
    private MediaPlayFragment mMediaPlayFragment;

    private TitleView mTitleView;

    private int firstPosition;

    private ArrayList<String> uuidStringList;
    /**
     * Any EventBusEntity delivered here ends the activity, whatever its message says; the message
     * is only logged.
     */
    public void onEventMainThread(EventBusEntity mEventBusEntity){
        //退出result
        Log.e("nettyUtil",mEventBusEntity.getMsg());
        this.finish();
    }
    @Override
    public void callBackUiThread(Message msg)
    {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_video);
        initView();
    }

    private void initView(){
        mTitleView = (TitleView) findViewById(R.id.title_media_play);
        mTitleView.setHead("本地录像");
        mTitleView.setHeadFuntion(R.drawable.icon_setup);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // Forwards the same "UUID" extra this activity was started with and sets both
                // boolean flags to true.
                Intent intent=new Intent(MediaPlayBackActivity.this, CameraDetailActivity.class);
                intent.putExtra("UUID",getIntent().getStringExtra("UUID"));
                intent.putExtra("alarmPlanStatus",true);
                intent.putExtra("cloudMealStatus",true);
                startActivity(intent);
            }

            @Override
            public void onFunctionText() {

            }
        });

        // The request is not waited on: the fragment below is added whatever the user answers.
        PermissionHelper.requestPermission(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"});
        Bundle Channelbundle = new Bundle();
        MediaPlayBackFragment mediaPlayBackFragment = new MediaPlayBackFragment();
        // The "ID" extra is passed to the fragment under the key "RESID"; if the extra is absent,
        // getStringExtra gives null and null is stored.
        Channelbundle.putString("RESID",getIntent().getStringExtra("ID"));
        mediaPlayBackFragment.setArguments(Channelbundle);
        // With isBack false no back-stack entry is made, so Back finishes the activity instead of
        // popping this fragment.
        changeFragment(mediaPlayBackFragment,false);
    }

    /**
     * Both branches replace the current content. commitAllowingStateLoss lets the commit run even
     * after state is saved, though the change may then be lost if the activity is recreated.
     */
    public void changeFragment(Fragment targetFragment,boolean isBack) {
        if (isBack) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, targetFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, targetFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Short-circuit order matters: the null check must come first, and a true return from the
        // fragment means it consumed the press.
        if (mMediaPlayFragment == null || !mMediaPlayFragment.onBackPressed())
        {
            Log.d(tag, "onBackPressed");
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on every destroy, including when onEventMainThread triggers the finish.
        EventBus.getDefault().post(new ChooseHomeEvent("5"));
    }

    @Override
    public void setSelectedFragment(MediaPlayFragment selectedFragment)
    {
        this.mMediaPlayFragment = selectedFragment;
    }

    public void toggleTitle(boolean isShow)
    {
        // GONE also removes the title's layout space, letting the content take the full height.
        mTitleView.setVisibility(isShow? View.VISIBLE :View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only delegates; no permission result is acted on here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
