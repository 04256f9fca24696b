/*
 * Plain stand-in for the Hyphenate chat service (see chat.EMClient): the answer to a chat call.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
