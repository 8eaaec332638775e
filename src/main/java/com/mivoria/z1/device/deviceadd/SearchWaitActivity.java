/*
 * Shows a waiting screen after a bind, counting down 10 seconds and then closing itself. A daemon
 * Timer fires every 300 ms and steps a shared index, and the UI thread uses it to enable one of
 * four text lines in turn. An OnlineEvent closes the screen early. On destroy the timer stops and
 * a QureyBindEntity tagged "SearchWaitActivity" is posted.
 */
package com.mivoria.z1.device.deviceadd;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.OnlineEvent;
import com.mivoria.z1.database.entity.entity4.QureyBindEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class SearchWaitActivity extends BaseActivity {

    /**
     * Countdown seconds, lowered once per UPDATE_SEC tick.
     */
    private int sec = 10;
    private TitleView mTitleView;
    private StateButton mStateButton;
    /**
     * Current highlighted line from 1 to 4; the timer thread writes it and callBackUiThread reads
     * it.
     */
    private int index = 1;
    private TextView tvOne;
    private TextView tvTwo;
    private TextView tvThree;
    private TextView tvFour;
    /**
     * Cleared in onDestroy so timer runs already underway post no more UPDATE_WAIT messages.
     */
    private boolean isOpen = true;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_wait);
        initView();
    }

    /**
     * Any OnlineEvent ends the wait early, whatever its message.
     */
    public void onEventMainThread(OnlineEvent events) {
        Log.e("nettyUtil", events.getMsg());
        finish();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Clears a pending tick so a resume does not start a second countdown chain.
        mHandler.removeMessages(Constans.UPDATE_SEC);
        mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1 * 1000);
        timer();
    }

    private void initView() {
        tvOne = (TextView) findViewById(R.id.tv_one);
        tvTwo = (TextView) findViewById(R.id.tv_two);
        tvThree = (TextView) findViewById(R.id.tv_three);
        tvFour = (TextView) findViewById(R.id.tv_four);

        mStateButton = (StateButton) findViewById(R.id.bt_sec);
        mTitleView = (TitleView) findViewById(R.id.title_search_wait);
        mTitleView.setHead(R.string.connact_wifi);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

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
    }

    private void timer() {
        // 每300毫秒刷新定时器数值
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            public void run() {
                if (isOpen) {
                    // Wraps before incrementing, giving the cycle 2, 3, 4, 1, 2 and so on; the
                    // first run moves the starting 1 to 2.
                    if (index == 4) {
                        index = 0;
                    }
                    index++;
                    Message msg = new Message();
                    msg.what = Constans.UPDATE_WAIT;
                    mHandler.sendMessage(msg);
                }
            }
        };
        timer.schedule(task, 0, 300);
    }

    @Override
    public void callBackUiThread(Message msg) {
        int idx = msg.what;
        switch (idx) {
            case Constans.UPDATE_WAIT:// 轮流高亮提示文字
                int index = this.index;
                if (index == 1) {
                    tvOne.setEnabled(true);
                    tvTwo.setEnabled(false);
                    tvThree.setEnabled(false);
                    tvFour.setEnabled(false);
                }
                if (index == 2) {
                    tvOne.setEnabled(false);
                    tvTwo.setEnabled(true);
                    tvThree.setEnabled(false);
                    tvFour.setEnabled(false);
                }
                if (index == 3) {
                    tvOne.setEnabled(false);
                    tvTwo.setEnabled(false);
                    tvThree.setEnabled(true);
                    tvFour.setEnabled(false);
                }
                if (index == 4) {
                    tvOne.setEnabled(false);
                    tvTwo.setEnabled(false);
                    tvThree.setEnabled(false);
                    tvFour.setEnabled(true);
                }
                break;
            case Constans.UPDATE_SEC:
                int time = sec;
                // With sec starting at 10, nine ticks bring it to 1, and the tenth tick, about 10
                // seconds in, closes the screen.
                if (time > 1) {
                    time = time - 1;
                    sec = time;
                    mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1 * 1000);
                    mStateButton.setText(getResources().getString(
                            R.string.sec_30, sec));
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before cancelling so a timer run already executing skips its post.
        isOpen = false;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        EventBus.getDefault().post(new QureyBindEntity("SearchWaitActivity"));
    }

}
