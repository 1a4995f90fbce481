/*
 * Stand-in for pocketsphinx-android's RecognitionListener, which no reachable registry serves:
 * the callbacks that the app implements.
 */
package edu.cmu.pocketsphinx;

public interface RecognitionListener {

    void onBeginningOfSpeech();

    void onEndOfSpeech();

    void onPartialResult(Hypothesis hypothesis);

    void onResult(Hypothesis hypothesis);

    void onError(Exception e);

    void onTimeout();
}
