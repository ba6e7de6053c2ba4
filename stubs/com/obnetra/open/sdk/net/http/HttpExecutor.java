// Stand-in for the Mostone open SDK: GETs path?query from the open platform (system property
// "mostone.base.url", default http://127.0.0.1:18766) on a background thread; answers on the main thread.
package com.obnetra.open.sdk.net.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpExecutor {
    private static final HttpExecutor instance = new HttpExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static HttpExecutor getInstance() {
        return instance;
    }

    public <T> void execute(final HttpRequest<T> request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String body;
                T result = null;
                try {
                    String base = System.getProperty("mostone.base.url", "http://127.0.0.1:18766");
                    HttpURLConnection conn = (HttpURLConnection) new URL(base + request.path + "?" + request.query).openConnection();
                    code = conn.getResponseCode();
                    body = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
                    conn.disconnect();
                    if (code == 200) {
                        result = request.parse(body);
                    }
                } catch (Exception e) {
                    code = -1;
                    body = String.valueOf(e);
                }
                final int finalCode = code;
                final String finalBody = body;
                final T finalResult = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalResult != null) {
                            request.callback.onSuccess(finalResult);
                        } else {
                            request.callback.onFailure(finalCode, finalBody);
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
        }
        return out.toString("UTF-8");
    }
}
