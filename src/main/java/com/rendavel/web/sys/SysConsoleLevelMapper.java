/*
 * Maps a console level ordinal to MessageLevel by position, falling back to LOG for any
 * out-of-range value such as -1 or values.length.
 */
package com.rendavel.web.sys;

import com.rendavel.web.model.MessageLevel;

final class SysConsoleLevelMapper {

    static MessageLevel toMessageLevel(int ordinal) {
        MessageLevel[] values = MessageLevel.values();
        if (ordinal < 0 || ordinal >= values.length) {
            return MessageLevel.LOG;
        }
        return values[ordinal];
    }
}
