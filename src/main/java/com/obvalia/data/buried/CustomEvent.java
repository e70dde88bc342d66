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
     * Reports as the event type whose code is the given one, or as CLICK when no type has it. The
     * shared enum constants keep their codes.
     */
    public void setClickValue(int value) {
        this.eventType = BuriedEventType.CLICK;
        for (BuriedEventType type : BuriedEventType.values()) {
            if (type.getValue() == value) {
                this.eventType = type;
            }
        }
    }
}
