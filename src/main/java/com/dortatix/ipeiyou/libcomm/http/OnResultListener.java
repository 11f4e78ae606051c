/*
 * Callback with empty default handlers; subclasses override only the outcomes they need.
 */
package com.dortatix.ipeiyou.libcomm.http;

/**
 * 描述：联网通用接口
 */

public class OnResultListener<T> {

    public void onSuccess(T t) {
    }

    public void onFailure(String error) {
    }


    public void onError(int code, String message) {

    }
}
