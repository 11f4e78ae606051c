/*
 * Holds one letter string with an enable flag, both changeable through setters; the flag is a
 * boxed Boolean, so it can be null, and unboxing it then throws.
 */
package com.dortatix.ipeiyou.module_main.entity;

/**
 * 简单的字母实体
 */

public class AlfabetItemEntity {
    private String alfabet;
    private Boolean enable;

    public AlfabetItemEntity(String alfabet, Boolean enable) {
        this.alfabet = alfabet;
        this.enable = enable;
    }

    public String getAlfabet() {
        return alfabet;
    }

    public void setAlfabet(String alfabet) {
        this.alfabet = alfabet;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
}
