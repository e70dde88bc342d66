/*
 * Event posted through EventBus. Its type is fixed at construction and readable through two equal
 * getters. Its optional data is null until set.
 */
package com.obvalia.utils;

/**
 * 通过EventBus分发的事件：事件类型加一个可选的数据.
 */
public class EventMessage {
    private final Object type;
    private Object data;

    public EventMessage(Object type) {
        this.type = type;
    }

    public Object getType() {
        return type;
    }

    public Object getEventType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
