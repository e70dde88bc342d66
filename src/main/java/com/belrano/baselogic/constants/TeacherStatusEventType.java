/*
 * Declares one event-type constant; the enum carries no fields or methods.
 */
package com.belrano.baselogic.constants;

/**
 * 事件类型定义
 */

public enum TeacherStatusEventType {
    kBusyStatusUpdateEvent // 忙碌状态变化
}
