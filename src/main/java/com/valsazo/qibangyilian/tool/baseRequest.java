/*
 * Runs a GET on a shared pool thread, reads the whole body as UTF-8 and posts it with its tag to
 * the main thread. get turns every failure into "", so callers have one path; encodeRequestLine
 * first makes the hand-built URL valid for the request line.
 */
package com.valsazo.qibangyilian.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 执行 RequestClass 拼好的 GET 请求。请求在后台线程发出，正文连同 tag 回到主线程的
 * RequestInterface.onRequestSuccess（回调里直接操作界面）。
 * 失败（连不上、超时、非 200 状态）时回调照样执行，正文为 ""：调用方以 "" 判断"暂无数据"，
 * 并在解析前关闭加载框和下拉刷新。
 */
public class baseRequest {
    private static final String TAG = "baseRequest";
    /**
     * A cached pool creates threads on demand and reuses them, with no cap on how many requests
     * run at once.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "baseRequest");
            thread.setDaemon(true);
            return thread;
        }
    });

    public void StartRequest(final RequestInterface mRequestInterface, final String url, Context context, final String tag) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final String result = get(url);
                // Posting to the main looper lets the callback touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mRequestInterface.onRequestSuccess(result, tag);
                    }
                });
            }
        });
    }

    /**
     * 返回 200 响应的正文，失败返回 ""。
     */
    private static String get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(encodeRequestLine(url)).openConnection();
            // Waits up to 15 s to connect and up to 30 s for data.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Sends the request; any status but 200 yields "", including other 2xx codes.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, code + " " + url);
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.w(TAG, url, e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * RequestClass 把参数原样拼进 URL（中文、空格等）。这里只把请求行放不下的字符按 UTF-8
     * 百分号编码（非 ASCII、空格、控制符、"<>\^`{|}[]#、后面不是两位十六进制数的 %），
     * 其余（包括 & = + 和已有的 %XX）不动，服务器解码后得到的参数值与拼接时相同。
     */
    static String encodeRequestLine(String url) {
        StringBuilder sb = new StringBuilder(url.length());
        int start = url.indexOf("://");
        // The scheme and "://" are copied unchanged; without "://" the whole string is scanned.
        start = start < 0 ? 0 : start + 3;
        sb.append(url, 0, start);
        for (int i = start; i < url.length(); ) {
            // Walks by code point, so a surrogate pair is encoded as one four-byte UTF-8 sequence.
            int cp = url.codePointAt(i);
            int len = Character.charCount(cp);
            // An existing escape is kept: "%41" stays, while "%zz" becomes "%25zz".
            if (cp == '%' && i + 2 < url.length() && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2))) {
                sb.append('%');
            } else if (cp > 0x20 && cp < 0x7f && cp != '%' && "\"<>\\^`{|}[]#".indexOf(cp) < 0) {
                sb.append((char) cp);
            } else {
                // Example: 张 becomes %E5%BC%A0 and a space becomes %20.
                for (byte b : url.substring(i, i + len).getBytes(StandardCharsets.UTF_8)) {
                    // The & 0xf mask removes sign extension from negative bytes: 0xE5 gives the
                    // nibbles E and 5.
                    sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
                            .append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
                }
            }
            i += len;
        }
        return sb.toString();
    }

    private static boolean isHex(char c) {
        // Character.digit also accepts non-ASCII digits such as fullwidth ones; the c < 0x80 test
        // rejects them.
        return Character.digit(c, 16) >= 0 && c < 0x80;
    }
}
