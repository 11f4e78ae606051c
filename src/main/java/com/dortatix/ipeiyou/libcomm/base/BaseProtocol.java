/*
 * Base for one-shot HTTP POST calls: subclasses supply the URL and body, postRequest() enqueues
 * the call on a shared OkHttp client, and the outcome arrives through onReqSuccess or onReqFailure
 * on OkHttp's background thread, not the main thread.
 */
package com.dortatix.ipeiyou.libcomm.base;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 描述：一次 OkHttp POST 请求：把 getRequestBody() 发到 getUrl()，结果交给 onReqSuccess / onReqFailure
 * （在 OkHttp 的线程上回调）
 */
public abstract class BaseProtocol {

    /**
     * One client shared by every subclass, so connections and threads are pooled.
     */
    private static final OkHttpClient client = new OkHttpClient();

    protected abstract RequestBody getRequestBody();

    public abstract String getUrl();

    public abstract void onReqFailure(Response response, Exception e);

    public abstract void onReqSuccess(Response response);

    public void postRequest() {
        Request request = new Request.Builder().url(getUrl()).post(getRequestBody()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure: no response exists, so null is passed with the IOException.
                onReqFailure(null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    onReqSuccess(response);
                } else {
                    // A non-2xx status is also a failure, e.g. 404 arrives with the response and
                    // an IOException reading "HTTP 404".
                    onReqFailure(response, new IOException("HTTP " + response.code()));
                }
            }
        });
    }
}
