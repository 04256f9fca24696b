/*
 * Plain stand-in for the Hyphenate chat service (see EMClient): one conversation's messages, in
 * memory, in the order they were sent.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation() {
    }

    synchronized void append(EMMessage message) {
        messages.add(message);
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }
}
