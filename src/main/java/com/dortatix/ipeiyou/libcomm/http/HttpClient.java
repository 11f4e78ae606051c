/*
 * Sends a JSON POST through Retrofit and delivers the outcome on the main thread. A Builder
 * collects the base URL, path, parameters and wanted result type; build() wraps it in an
 * HttpClient whose post() serializes the parameters, looks up or creates a cached ApiService for
 * the base URL and enqueues the call. The response text is handed over raw or parsed with Gson,
 * and each outcome (success, HTTP error, read or parse error, transport failure) is posted through
 * one main-looper Handler to the listener.
 */
package com.dortatix.ipeiyou.libcomm.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 描述：联网请求：参数以 JSON 提交到 baseUrl + url（ApiService.executePost），
 * 返回的 JSON 用 Gson 解析成 bodyType 给出的类，结果在主线程回调
 */
public class HttpClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One Retrofit service per base URL, created lazily by getService; entries are never removed.
     */
    private static final Map<String, ApiService> services = new LinkedHashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The Builder is held, not copied, so changing it after build() affects later post() calls.
     */
    private final Builder builder;

    private HttpClient(Builder builder) {
        this.builder = builder;
    }

    /**
     * synchronized so two threads asking for the same new base URL do not each build a service. No
     * converter factory is added, so the service returns a raw ResponseBody.
     */
    private static synchronized ApiService getService(String baseUrl) {
        ApiService service = services.get(baseUrl);
        if (service == null) {
            service = new Retrofit.Builder().baseUrl(baseUrl).build().create(ApiService.class);
            services.put(baseUrl, service);
        }
        return service;
    }

    public <T> void post(final OnResultListener<T> listener) {
        // Parameters are serialized at call time, e.g. params("id", 5) sends {"id":5}.
        RequestBody body = RequestBody.create(JSON, builder.params.toString());
        getService(builder.baseUrl).executePost(builder.url, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status or a missing body goes to onError with the HTTP code and reason
                // phrase, copied to finals so the Runnable can read them.
                if (!response.isSuccessful() || response.body() == null) {
                    final int code = response.code();
                    final String message = response.message();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(code, message);
                        }
                    });
                    return;
                }
                try {
                    // string() reads and consumes the whole body; it cannot be read a second time.
                    String text = response.body().string();
                    // STRING mode, or no class given, passes the raw text as T; otherwise Gson
                    // parses it into clazz. The cast is unchecked, so the listener's T must match
                    // that choice.
                    @SuppressWarnings("unchecked")
                    final T result = (T) (builder.dataType == DataType.STRING || builder.clazz == null
                            ? text : new Gson().fromJson(text, builder.clazz));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    // Body read and JSON parse errors are reported as code -1 with the exception
                    // text.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(-1, e.toString());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, final Throwable t) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Transport failures such as no connection or a timeout go to onFailure,
                        // separate from onError.
                        listener.onFailure(t.toString());
                    }
                });
            }
        });
    }

    /**
     * Defaults are JSON_OBJECT with no class, which by the rule in post() delivers the raw text.
     */
    public static class Builder {
        private String baseUrl;
        private String url;
        private final JSONObject params = new JSONObject();
        private int dataType = DataType.JSON_OBJECT;
        private Class<?> clazz;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(String key, Object value) {
            try {
                // A Collection becomes a JSONArray, e.g. a List of "a","b" is sent as ["a","b"].
                // Other values go in as they are. A JSONException, e.g. for a NaN double, is
                // printed and the key is left out.
                params.put(key, value instanceof Collection ? new JSONArray((Collection<?>) value) : value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /** 参数以 JSON 提交（唯一支持的方式） */
        public Builder postJson() {
            // Returns the builder unchanged; post() sends JSON regardless.
            return this;
        }

        /**
         * clazz may be null; post() uses dataType and clazz together to choose between raw text
         * and Gson parsing.
         */
        public Builder bodyType(@DataType.Type int dataType, Class<?> clazz) {
            this.dataType = dataType;
            this.clazz = clazz;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
