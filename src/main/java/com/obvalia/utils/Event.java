/*
 * Carries an enum type fixed at construction and an optional payload that can be set afterwards.
 */
package com.obvalia.utils;

public class Event {

    private Object data;

    private Enum type;

    public Event(Enum type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public Enum getType() {
        return type;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
