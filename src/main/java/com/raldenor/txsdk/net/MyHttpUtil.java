/*
 * Sends GET and POST requests asynchronously on one shared OkHttp client and hands each answer to
 * its NetRequestListener on the main thread. sendPhpGet and sendPhpPost build the request and send
 * enqueues it. Both outcomes funnel into answer, which posts to a Handler on the main looper.
 */
package com.raldenor.txsdk.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异步网络请求，结果回到主线程
 */
public class MyHttpUtil {

    private static MyHttpUtil _ins;

    private final OkHttpClient client = new OkHttpClient();
    /**
     * OkHttp calls back on its own worker threads; posting through this handler lets listeners
     * touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MyHttpUtil getInstance() {
        if (_ins == null) {
            _ins = new MyHttpUtil();
        }
        return _ins;
    }

    public void sendPhpGet(MyPhpGet get) {
        send(new Request.Builder().url(get.url).build(), get.listener);
    }

    public void sendPhpPost(MyPhpPost post) {
        send(new Request.Builder().url(post.url).post(post.body).build(), post.listener);
    }

    private void send(Request request, final NetRequestListener listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null exception message into the text "null" instead of
                // passing null.
                answer(listener, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                // The body is read for every status: a 200 answers (0, body) and a 404 answers
                // (404, body).
                answer(listener, response.isSuccessful() ? 0 : response.code(), body);
            }
        });
    }

    private void answer(final NetRequestListener listener, final int code, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.OnCallBack(code, body);
            }
        });
    }
}
