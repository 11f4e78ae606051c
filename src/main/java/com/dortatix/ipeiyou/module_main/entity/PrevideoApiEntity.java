/*
 * Holds a unit's list of pre-class videos, each a title and a url, behind a result code; every
 * field has a getter and a setter.
 */
package com.dortatix.ipeiyou.module_main.entity;

import com.dortatix.ipeiyou.libcomm.bean.BaseEntity;

import java.util.List;

/**
 * 单元课前视频列表：url 是相对 HTTP_MEDIA_URL 的地址
 */
public class PrevideoApiEntity extends BaseEntity {
    private int result;
    /**
     * Has no default value, so it stays null until the response or setList fills it.
     */
    private List<ListBean> list;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
