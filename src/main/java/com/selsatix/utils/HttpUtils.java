/*
 * Sends a form-encoded POST and returns the response body as a string. doPost builds an
 * application/x-www-form-urlencoded body from the map and writes it over an HttpURLConnection. It
 * then reads the whole response into memory and decodes it as UTF-8. The finally block disconnects
 * whether the exchange succeeds or throws.
 */
package com.selsatix.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP工具
 */
public class HttpUtils {

    private static final String ENCODING_UTF8 = "UTF-8";

    /**
     * 以表单方式POST参数，返回响应内容
     */
    public static String doPost(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        // Pairs are joined with '&' in the map's iteration order, and an empty map gives an empty
        // body. For {a=1, b=x y} the body is a=1&b=x+y, since URLEncoder turns a space into '+'.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), ENCODING_UTF8)).append('=')
                    .append(URLEncoder.encode(entry.getValue(), ENCODING_UTF8));
        }
        byte[] body = form.toString().getBytes(ENCODING_UTF8);

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + ENCODING_UTF8);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            InputStream in = conn.getInputStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                content.write(buffer, 0, n);
            }
            in.close();
            return content.toString(ENCODING_UTF8);
        } finally {
            conn.disconnect();
        }
    }
}
