/*
 * Plain stand-in for the Hyphenate chat service (see EMClient): a message to a user, with its body.
 */
package com.hyphenate.chat;

public class EMMessage {
    final String to;
    private final EMMessageBody body;

    private EMMessage(String to, EMMessageBody body) {
        this.to = to;
        this.body = body;
    }

    public static EMMessage createTxtSendMessage(String content, String toChatUsername) {
        return new EMMessage(toChatUsername, new EMTextMessageBody(content));
    }

    public EMMessageBody getBody() {
        return body;
    }
}
