package com.lanvevo.tokbiz.Utility;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Small HTTP helper: GetRequest fetches a URL on a background thread and reports the body (or
 * the error) on the main thread.
 */
public class LanvevoNetwork {

    public interface NetworkStatus {
        void Response(String response);

        void onError(Throwable throwable);

        void progress(int progress);

        void success();

        void success(Bitmap bitmap);
    }

    /**
     * GET of url. The whole response body, trimmed, goes to Response; a failed connection or a
     * status other than 200 goes to onError. Both are called on the main looper.
     */
    public static void GetRequest(final String url, final NetworkStatus status) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    in.close();
                    final String body = out.toString("UTF-8").trim();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            status.Response(body);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            status.onError(e);
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
