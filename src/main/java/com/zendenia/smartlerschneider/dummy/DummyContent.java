package com.zendenia.smartlerschneider.dummy;

/**
 * Placeholder content for the message screens. MessageDetailFragment declares a DummyItem field,
 * but its messages come from MessageAdapter.
 */
public class DummyContent {

    /**
     * A placeholder item.
     */
    public static class DummyItem {
    }
}
