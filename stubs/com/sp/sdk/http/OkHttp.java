// Stand-in for the SP channel SDK: form posts over OkHttp 3.
package com.sp.sdk.http;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttp {
    private static OkHttp instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized OkHttp getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttp();
        }
        return instance;
    }

    // Answers on an OkHttp thread.
    public void post(String url, OkHttpParams params, boolean encrypt, final OKHttpCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            form.add(e.getKey(), String.valueOf(e.getValue()));
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body().string(), null);
                    } else {
                        callback.onFailure(new IOException("HTTP " + response.code()));
                    }
                } finally {
                    response.close();
                }
            }
        });
    }
}
