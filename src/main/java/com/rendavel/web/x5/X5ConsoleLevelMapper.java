/*
 * Returns the MessageLevel at the given ordinal position, and falls back to LOG for negative or
 * too-large values.
 */
package com.rendavel.web.x5;

import com.rendavel.web.model.MessageLevel;

final class X5ConsoleLevelMapper {
    static MessageLevel toMessageLevel(int ordinal) {
        MessageLevel[] levels = MessageLevel.values();
        if (ordinal < 0 || ordinal >= levels.length) {
            return MessageLevel.LOG;
        }
        return levels[ordinal];
    }
}
