// Stand-in for xUtils 2's HttpUtils, written for this project (form POST over HttpURLConnection; -Dmelon.server redirects hosts; a cancelled handler gets no callback).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs each request on a new thread and posts the outcome to the main looper, where a 2xx body
 * read as UTF-8 reaches onSuccess and any other status or IOException reaches onFailure.
 */
public class HttpUtils {

    public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
            final RequestParams params, final RequestCallBack<T> callBack) {
        callBack.onStart();
        final Handler main = new Handler(Looper.getMainLooper());
        final HttpHandler<T> handler = new HttpHandler<T>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error;
                try {
                    HttpURLConnection conn = (HttpURLConnection) target(url).openConnection();
                    conn.setRequestMethod(method.name());
                    if (method == HttpRequest.HttpMethod.POST) {
                        byte[] form = (params == null ? "" : params.encode()).getBytes("UTF-8");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(form);
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    if (code / 100 == 2) {
                        body = read(conn.getInputStream());
                        error = null;
                    } else {
                        error = "HTTP " + code + " " + conn.getResponseMessage();
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    error = e.toString();
                }
                final String result = body;
                final String message = error;
                main.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        if (handler.isCancelled()) {
                            return;
                        }
                        if (message == null) {
                            callBack.onSuccess(new ResponseInfo<T>((T) result));
                        } else {
                            callBack.onFailure(new HttpException(message), message);
                        }
                    }
                });
            }
        }).start();
        return handler;
    }

    private static URL target(String url) throws IOException {
        URL u = new URL(url);
        String server = System.getProperty("melon.server");
        if (server == null || server.isEmpty()) {
            return u;
        }
        // Unlike xUtils, the melon.server property replaces scheme, host and port here, keeping
        // the request path and query; its trailing slashes are stripped first.
        return new URL(server.replaceAll("/+$", "") + u.getFile());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
