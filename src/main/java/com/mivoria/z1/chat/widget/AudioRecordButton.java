/*
 * Turns a press-and-hold gesture into a voice recording. A press calls startRecord, which builds
 * and starts a MediaRecorder and notes the start time. Moves toggle the cancel state, and a
 * release or cancel calls finishRecord. finishRecord stops and frees the recorder, then either
 * hands the file to the listener or deletes it. A non-null mRecorder marks a recording in
 * progress.
 */
package com.mivoria.z1.chat.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import com.mivoria.z1.chat.utils.FileSaveUtil;

import java.io.File;
import java.io.IOException;

/**
 * 按住说话的按钮：按下开始用 MediaRecorder 录音（AMR），松开结束并把时长和文件交给
 * AudioFinishRecorderListener。手指上滑超过 50 dp 后松开则取消，不足 1 秒的录音不发送。
 */
public class AudioRecordButton extends Button {

    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath);
    }

    private static final float MIN_SECONDS = 1f;
    private static final String TEXT_NORMAL = "按住 说话";
    private static final String TEXT_RECORDING = "松开 结束";
    private static final String TEXT_WANT_CANCEL = "松开手指，取消发送";

    /**
     * Upward drag in pixels past which a release cancels, fixed at 50 dp; for example 150 px at
     * density 3.
     */
    private final int cancelDistance;
    private MediaRecorder mRecorder;
    private String mFilePath;
    private long mStartTime;
    private boolean isWantToCancel;
    private AudioFinishRecorderListener mListener;

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        cancelDistance = (int) (50 * getResources().getDisplayMetrics().density);
        setText(TEXT_NORMAL);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRecorder != null) {
                    // getY is measured from the button's top and goes negative above it. At
                    // density 2 the limit is 100 px, so a finger at y = -120 means cancel and one
                    // at -80 means send.
                    isWantToCancel = event.getY() < -cancelDistance;
                    setText(isWantToCancel ? TEXT_WANT_CANCEL : TEXT_RECORDING);
                }
                break;
            case MotionEvent.ACTION_UP:
                finishRecord(!isWantToCancel);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A gesture the system takes away never sends, wherever the finger is.
                finishRecord(false);
                break;
        }
        // Consuming every event, the down included, keeps the move and up events coming to this
        // view.
        return true;
    }

    private void startRecord() {
        // Cleared so a cancel choice from the previous gesture does not carry over.
        isWantToCancel = false;
        try {
            String dir = FileSaveUtil.SD_CARD_PATH + "voice_data/";
            FileSaveUtil.createSDDirectory(dir);
            mFilePath = dir + System.currentTimeMillis() + ".amr";
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
            mRecorder.start();
            // Timing starts after start() returns, so prepare time does not count toward the
            // length.
            mStartTime = SystemClock.elapsedRealtime();
            setText(TEXT_RECORDING);
        } catch (IOException | RuntimeException e) {
            // 没有录音权限或麦克风被占用
            e.printStackTrace();
            // Releasing sets mRecorder to null, so the rest of this gesture does nothing; the
            // partly created file is removed.
            releaseRecorder();
            deleteFile();
            Toast.makeText(getContext(), "录音失败，请检查录音权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void finishRecord(boolean send) {
        // Null when startRecord failed or this recording already ended, so a stray up or cancel is
        // ignored.
        if (mRecorder == null) {
            return;
        }
        // Released 800 ms after start gives 0.8 s, below MIN_SECONDS, so the file is deleted and
        // the too-short toast shows.
        float seconds = (SystemClock.elapsedRealtime() - mStartTime) / 1000f;
        boolean recorded = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 刚开始就停止时没有录到数据
            recorded = false;
        }
        // The recorder is freed before the listener runs, so the file it receives is closed.
        releaseRecorder();
        setText(TEXT_NORMAL);
        if (send && recorded && seconds >= MIN_SECONDS) {
            if (mListener != null) {
                mListener.onFinished(seconds, mFilePath);
            }
        } else {
            deleteFile();
            // The toast shows only when a send was intended; a cancelled recording is dropped
            // silently.
            if (send) {
                Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void deleteFile() {
        if (mFilePath != null) {
            new File(mFilePath).delete();
        }
    }
}
