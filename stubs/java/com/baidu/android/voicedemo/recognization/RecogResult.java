// Stand-in for Baidu's speech-recognition demo module, which no registry serves: the candidates
// of one recognition.
package com.baidu.android.voicedemo.recognization;

public class RecogResult {
    private final String[] resultsRecognition;

    public RecogResult(String[] resultsRecognition) {
        this.resultsRecognition = resultsRecognition;
    }

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }
}
