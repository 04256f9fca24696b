/*
 * Plain stand-in for the Hyphenate chat service (the served library needs Android-only native
 * libraries and a chat server that cannot be had here). It keeps the signed-in chat user of this
 * app run: login takes any non-empty user name and password, as there is no account store to
 * check them against, and logout clears the user and the user's conversations. Sent text messages
 * are kept in memory (EMChatManager); they are delivered to nobody and nothing answers them. Only
 * the members the app calls are here.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {
    /** Code of onError when the user name or password is empty. */
    private static final int ERROR_INVALID_USER = 1;

    private static final EMClient instance = new EMClient();

    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMChatManager chatManager = new EMChatManager();
    private String currentUser = "";

    public static EMClient getInstance() {
        return instance;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    /** The signed-in chat user, or "" when none. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public void login(String userName, String password, EMCallBack callback) {
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
            callback.onError(ERROR_INVALID_USER, "用户名或密码为空");
            return;
        }
        synchronized (this) {
            currentUser = userName;
        }
        callback.onSuccess();
    }

    /** Signs out; with no push service here there is no device token to unbind. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        synchronized (this) {
            currentUser = "";
        }
        chatManager.clear();
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
