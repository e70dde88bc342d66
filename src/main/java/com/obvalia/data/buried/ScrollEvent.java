/*
 * Scroll event whose JSON holds only offset, 0.0 until setOffset is called.
 */
package com.obvalia.data.buried;

import org.json.JSONObject;

public class ScrollEvent implements BaseEvent {

    private double offset;

    public ScrollEvent() {

    }

    @Override
    public BuriedEventType getEventType() {
        return BuriedEventType.SCROLL;
    }

    public void setOffset(double offset){
        this.offset = offset;
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("offset", offset);
            return json.toString();
        }catch (Exception e){
            // A JSON failure yields null instead of throwing.
            return null;
        }
    }
}
