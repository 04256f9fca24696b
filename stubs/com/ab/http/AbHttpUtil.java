/*
 * Small working replacement of the AbHttpUtil library's AbHttpUtil (the library is not served):
 * a real HTTP POST of the form fields, sent off the main thread, with the listener called on the
 * main thread. It uses HttpURLConnection, so the JVM's proxy settings apply. Only the members the
 * app calls.
 */
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends form POSTs through one lazily created instance that owns a pool of daemon threads, and the
 * Context given to getInstance is not used. post turns the params into a form body on the caller's
 * thread and runs onStart on the main thread, at once if the caller is already there. A worker
 * thread then sends the UTF-8 body and reads the reply. It posts onSuccess for a 2xx status, or
 * onFailure for any other status or an IOException, and onFinish after either one.
 * encodeRequestLine percent-encodes the characters that a request line cannot carry.
 */
public class AbHttpUtil {
    private static AbHttpUtil instance;

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AbHttpUtil");
            thread.setDaemon(true);
            return thread;
        }
    });

    private AbHttpUtil() {
    }

    public static synchronized AbHttpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AbHttpUtil();
        }
        return instance;
    }

    public void post(final String url, AbRequestParams params, final AbStringHttpResponseListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String body = params == null ? "" : params.toFormBody();
        runOnMain(main, new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String content = null;
                Throwable error = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(encodeRequestLine(url)).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                    conn.setFixedLengthStreamingMode(bytes.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(bytes);
                    out.close();
                    code = conn.getResponseCode();
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    content = in == null ? "" : read(in);
                    if (code < 200 || code >= 300) {
                        error = new IOException("HTTP " + code);
                    }
                } catch (IOException e) {
                    error = e;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final int statusCode = code;
                final String result = content;
                final Throwable failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            listener.onSuccess(statusCode, result);
                        } else {
                            listener.onFailure(statusCode, result, failure);
                        }
                        listener.onFinish();
                    }
                });
            }
        });
    }

    private static void runOnMain(Handler main, Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * The app writes raw values into its URLs. Only what an HTTP request line cannot carry is
     * percent-encoded as UTF-8 (non-ASCII, space, controls, "<>\^`{|}[]#, and a % not followed
     * by two hex digits), so the server decodes the same values.
     */
    private static String encodeRequestLine(String url) {
        StringBuilder sb = new StringBuilder(url.length());
        int start = url.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        sb.append(url, 0, start);
        for (int i = start; i < url.length(); ) {
            int cp = url.codePointAt(i);
            int len = Character.charCount(cp);
            if (cp == '%' && i + 2 < url.length() && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2))) {
                sb.append('%');
            } else if (cp > 0x20 && cp < 0x7f && cp != '%' && "\"<>\\^`{|}[]#".indexOf(cp) < 0) {
                sb.append((char) cp);
            } else {
                for (byte b : url.substring(i, i + len).getBytes(StandardCharsets.UTF_8)) {
                    sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
                            .append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
                }
            }
            i += len;
        }
        return sb.toString();
    }

    private static boolean isHex(char c) {
        return c < 0x80 && Character.digit(c, 16) >= 0;
    }
}
