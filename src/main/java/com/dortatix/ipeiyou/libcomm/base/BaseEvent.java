/*
 * Mutable EventBus payload: an integer id saying which event it is, an optional message and any
 * attached object, all set after construction and left 0 or null until then.
 */
package com.dortatix.ipeiyou.libcomm.base;

/**
 * 描述：EventBus 事件
 */
public class BaseEvent {
    private int eventId;
    private String msg;
    private Object object;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
