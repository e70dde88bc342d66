package com.obvalia.data.buried;

public class CustomEvent implements BaseEvent {

    BuriedEventType eventType;

    public CustomEvent() {
    }

    @Override
    public BuriedEventType getEventType() {
        return eventType;
    }

    /**
     * Reports as CLICK but with the given code set on the shared enum constant.
     */
    public void setClickValue(int value) {
        this.eventType = BuriedEventType.CLICK;
        this.eventType.setValue(value);
    }
}
