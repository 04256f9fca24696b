/*
 * Plain stand-in for the Hyphenate chat service (see EMClient): the signed-in user's conversations.
 * A sent text message is kept in memory in its conversation until logout; it is delivered to nobody
 * and nothing answers it.
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new HashMap<>();

    EMChatManager() {
    }

    public synchronized void sendMessage(EMMessage message) {
        EMConversation conversation = conversations.get(message.to);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(message.to, conversation);
        }
        conversation.append(message);
    }

    /** The conversation with this user, or null when no message has been sent there. */
    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    synchronized void clear() {
        conversations.clear();
    }
}
