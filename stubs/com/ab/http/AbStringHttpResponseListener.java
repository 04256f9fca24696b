/*
 * Small working replacement of the AbHttpUtil library's AbStringHttpResponseListener (the library
 * is not served). AbHttpUtil calls it on the main thread: onStart, then onSuccess or onFailure,
 * then onFinish.
 */
package com.ab.http;

public abstract class AbStringHttpResponseListener {

    public abstract void onStart();

    /** A 2xx answer; content is its body. */
    public abstract void onSuccess(int statusCode, String content);

    /** Any other status (content is the body, if any) or an I/O error (statusCode 0). */
    public abstract void onFailure(int statusCode, String content, Throwable error);

    public abstract void onFinish();
}
