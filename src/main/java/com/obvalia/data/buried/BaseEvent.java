package com.obvalia.data.buried;

/**
 * Event used in buried-point logging, with toString giving its JSON body.
 */
public interface BaseEvent {

    /**
     * 获取事件类型
     *
     * @return BuriedEventType
     */
    BuriedEventType getEventType();

    /**
     * 获取json格式数据
     *
     * @return String
     */
    @Override
    String toString();
}
