/*
 * Declares Retrofit endpoints whose full address is passed with each call through @Url, so one
 * interface can reach any host; every method returns an unexecuted Call over the raw ResponseBody
 * and leaves parsing to the caller.
 */
package com.dortatix.ipeiyou.libcomm.http;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 描述： Api 接口
 */
public interface ApiService {

    /**
     * Plain GET with no query parameters, so any query must already be inside the url string.
     */
    @GET
    public Call<ResponseBody> executeGet(@Url String url);

    /**
     * 有参请求（@Body 提交完整的请求体）
     */
    @POST
    public Call<ResponseBody> executePost(@Url String url, @Body RequestBody body);

    /**
     * 有参请求（@FieldMap）
     * 普通参数以表单方式提交
     */
    @FormUrlEncoded
    @POST
    public Call<ResponseBody> executePost(@Url String url, @FieldMap Map<String, String> fieldMap);

    /**
     * 注解@Streaming的作用就是响应数据不是一次性都加载进内存，而是以流的方式读取响应数据。
     * 下载文件 Url 完整路径
     * 下载文件 headers 请求头字段
     */
    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url, @HeaderMap Map<String, String> headers);


}
