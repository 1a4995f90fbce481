/*
 * Stand-in for pocketsphinx-android's SpeechRecognizer, which no reachable registry serves. It
 * holds only the members that the app calls. The app never creates a recognizer (it uses the
 * platform's speech recognizer intent), so this class does no recognition: it keeps the current
 * search name and whether it is listening.
 */
package edu.cmu.pocketsphinx;

public class SpeechRecognizer {

    private String searchName;
    private boolean listening;

    public boolean startListening(String searchName) {
        this.searchName = searchName;
        listening = true;
        return true;
    }

    public boolean startListening(String searchName, int timeout) {
        return startListening(searchName);
    }

    public boolean stop() {
        boolean wasListening = listening;
        listening = false;
        return wasListening;
    }

    public boolean cancel() {
        return stop();
    }

    public void shutdown() {
        listening = false;
    }

    public String getSearchName() {
        return searchName;
    }
}
