// Stand-in for the andbase framework (com.ab): HTTP GET/POST on a background thread with HttpURLConnection,
// the listener called on the main thread; cookies (a login session) are kept across requests.
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;

public class AbHttpUtil {

    private static AbHttpUtil instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int timeout = 10000;

    private AbHttpUtil() {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }

    public static synchronized AbHttpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AbHttpUtil();
        }
        return instance;
    }

    /** Connect and read timeout, in milliseconds. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void get(String url, AbStringHttpResponseListener listener) {
        request(url, null, listener);
    }

    public void post(String url, AbRequestParams params, AbStringHttpResponseListener listener) {
        request(url, params, listener);
    }

    /** Percent-encodes what a URL may not carry as it is (a keyword in Chinese, a space); escapes already made stay. */
    private static String ascii(String url) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes("UTF-8")) {
            if (b < 0 || b == ' ') {
                sb.append(String.format("%%%02X", b & 0xff));
            } else {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    private void request(final String url, final AbRequestParams params, final AbStringHttpResponseListener listener) {
        listener.onStart();
        final int connectionTimeout = timeout;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int statusCode = -1;
                String content = null;
                Throwable error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(ascii(url)).openConnection();
                    conn.setConnectTimeout(connectionTimeout);
                    conn.setReadTimeout(connectionTimeout);
                    if (params != null) {
                        conn.setRequestMethod("POST");
                        params.writeTo(conn);
                    }
                    statusCode = conn.getResponseCode();
                    InputStream in = statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
                    content = in == null ? "" : read(in);
                    conn.disconnect();
                    if (statusCode / 100 != 2) {
                        error = new IOException("HTTP " + statusCode);
                    }
                } catch (IOException e) {
                    error = e;
                }
                final int code = statusCode;
                final String body = content;
                final Throwable failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            listener.onSuccess(code, body);
                        } else {
                            listener.onFailure(code, body, failure);
                        }
                        listener.onFinish();
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
