/*
 * Plain stand-in for the Hyphenate chat service (see EMClient): contact requests. A request needs
 * a signed-in user and a user to ask; there is no server to carry it further.
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

public class EMContactManager {
    private final EMClient client;

    EMContactManager(EMClient client) {
        this.client = client;
    }

    public void addContact(String userName, String reason) throws HyphenateException {
        if (client.getCurrentUser().isEmpty()) {
            throw new HyphenateException("未登录聊天账号");
        }
        if (userName == null || userName.isEmpty()) {
            throw new HyphenateException("好友用户名为空");
        }
    }
}
