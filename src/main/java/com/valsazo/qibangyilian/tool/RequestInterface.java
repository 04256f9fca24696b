/*
 * Callback through which baseRequest returns a response body and its tag.
 */
package com.valsazo.qibangyilian.tool;

/**
 * 服务器请求回调。baseRequest.StartRequest 在主线程调用它，带回响应正文和请求时给的 tag
 * （通常是服务器方法名）。请求失败时正文为 ""。
 */
public interface RequestInterface {

    void onRequestSuccess(String result, String tag);
}
