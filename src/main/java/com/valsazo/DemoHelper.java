package com.valsazo;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * The app's chat helper: the signed-in chat user and the chat logout, over the Hyphenate client.
 */
public class DemoHelper {
    private static DemoHelper instance;

    private DemoHelper() {
    }

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * The signed-in chat user name, "" when no chat user is signed in.
     */
    public String getCurrentUser() {
        return EMClient.getInstance().getCurrentUser();
    }

    /**
     * Signs the chat user out; unbindDeviceToken is handed on to the chat client.
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }
}
