package com.zendenia.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds message items in a list and in a map by ID.
 */
public class MessageContent {

    /**
     * The message items.
     */
    public static List<MessageDetails> ITEMS = new ArrayList<MessageDetails>();

    /**
     * The message items, by ID.
     */
    public static Map<String, MessageDetails> ITEM_MAP = new HashMap<String, MessageDetails>();

    /**
     * Keeps the list and the map in step. A repeated id adds a second list entry but replaces the
     * map entry.
     */
    private static void addItem(MessageDetails item) {
        ITEMS.add(item);
        ITEM_MAP.put(item.id, item);
    }

    /**
     * A message with an ID, a header and a body.
     */
    public static class MessageDetails {
        /**
         * This nested type is separate from com.zendenia.main.MessageDetails, which the adapters and
         * fragment use; it has header where that one has subject.
         */
        public String id;
        public String header;
        public String body;

        public MessageDetails(String id, String header, String body) {
            this.id = id;
            this.header = header;
            this.body = body;
        }

        @Override
        public String toString() {
            return header;
        }
    }
}
