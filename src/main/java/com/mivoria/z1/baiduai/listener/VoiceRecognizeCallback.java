package com.mivoria.z1.baiduai.listener;

/**
 * 语音识别  回调函数  语音识别的结果 传进 实现类
 * */
public interface VoiceRecognizeCallback {
    /**
     * Receives the speech recognition result as plain text.
     */
    void callback(String result);
}
