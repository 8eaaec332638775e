// Stand-in for Baidu's speech-recognition demo module, which no registry serves: the stages of
// one recognition, as MyRecognizer reports them.
package com.baidu.android.voicedemo.recognization;

public interface IRecogListener {
    void onAsrReady();

    void onAsrBegin();

    void onAsrEnd();

    void onAsrPartialResult(String[] results, RecogResult recogResult);

    void onAsrVolume(int volumePercent, int volume);

    void onAsrAudio(byte[] data, int offset, int length);

    void onAsrFinalResult(String[] results, RecogResult recogResult);

    void onAsrFinish(RecogResult recogResult);

    void onAsrFinishError(int errorType, int errorCode, String errorMessage, String descMessage);

    void onAsrLongFinish();

    void onOfflineLoaded();

    void onOfflineUnLoaded();

    void onAsrExit();

    void onAsrOnlineNluResult(String nluResult);
}
