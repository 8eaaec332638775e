// Stand-in for Baidu's speech-recognition demo module, which no registry serves. Recognition is
// a service this build cannot do, so the "speech" is read from a UTF-8 text file: the path in the
// start parameter "infile", else in the system property asr.infile. A session reports ready and
// begin, then listens until stop() or until "vad.endpoint-timeout" ms (0: until stop()), then
// reports the file's text as partial and final result; it is also copied to the "outfile" path.
// With no input file, or an empty one, the session ends with onAsrFinishError (type 7, no match).
// cancel() ends a session without a result. Listeners are called on the main thread.
package com.baidu.android.voicedemo.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.voicedemo.recognization.IRecogListener;
import com.baidu.android.voicedemo.recognization.RecogResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MyRecognizer {
    private static final int ERROR_NO_MATCH = 7;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IRecogListener listener;
    private Session session;

    public MyRecognizer(Context context, IRecogListener listener) {
        this.listener = listener;
    }

    public synchronized void start(Map<String, Object> params) {
        cancel();
        session = new Session(params);
        session.start();
    }

    /** Stops listening; the result still comes. */
    public synchronized void stop() {
        if (session != null) {
            session.stopped.countDown();
        }
    }

    /** Ends the session; nothing more is reported for it. */
    public synchronized void cancel() {
        if (session != null) {
            session.cancelled = true;
            session.stopped.countDown();
            session = null;
        }
    }

    public synchronized void release() {
        cancel();
        listener = null;
    }

    private class Session extends Thread {
        final CountDownLatch stopped = new CountDownLatch(1);
        volatile boolean cancelled;
        private final Map<String, Object> params;

        Session(Map<String, Object> params) {
            super("asr");
            this.params = params;
        }

        @Override
        public void run() {
            post(new Stage() {
                void report(IRecogListener l) {
                    l.onAsrReady();
                    l.onAsrBegin();
                }
            });
            // No volume or audio callbacks are made while the session waits here, unlike the real
            // recognizer, which reports the input volume as it listens.
            long timeout = params.get("vad.endpoint-timeout") instanceof Number
                    ? ((Number) params.get("vad.endpoint-timeout")).longValue() : 0;
            try {
                if (timeout > 0) {
                    stopped.await(timeout, TimeUnit.MILLISECONDS);
                } else {
                    stopped.await();
                }
            } catch (InterruptedException e) {
                cancelled = true;
            }
            Object infile = params.get("infile");
            if (infile == null) {
                infile = System.getProperty("asr.infile");
            }
            String text = "";
            if (infile != null) {
                try {
                    byte[] speech = read(new File(infile.toString()));
                    text = new String(speech, "UTF-8").trim();
                    if (params.get("outfile") != null) {
                        write(new File(params.get("outfile").toString()), speech);
                    }
                } catch (IOException e) {
                    text = "";
                }
            }
            final String[] results = {text};
            final RecogResult result = new RecogResult(results);
            if (text.length() == 0) {
                post(new Stage() {
                    void report(IRecogListener l) {
                        l.onAsrEnd();
                        l.onAsrFinishError(ERROR_NO_MATCH, ERROR_NO_MATCH * 1000 + 1, "未识别到语音", "no input speech");
                        l.onAsrExit();
                    }
                });
                return;
            }
            post(new Stage() {
                void report(IRecogListener l) {
                    l.onAsrPartialResult(results, result);
                    l.onAsrEnd();
                    l.onAsrFinalResult(results, result);
                    l.onAsrFinish(result);
                    l.onAsrExit();
                }
            });
        }

        private void post(final Stage stage) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    IRecogListener l = listener;
                    if (!cancelled && l != null) {
                        stage.report(l);
                    }
                }
            });
        }
    }

    private abstract static class Stage {
        abstract void report(IRecogListener l);
    }

    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } finally {
            in.close();
        }
    }

    private static void write(File file, byte[] data) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
