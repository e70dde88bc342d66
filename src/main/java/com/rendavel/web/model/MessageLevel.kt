package com.rendavel.web.model

/**
 * Severity of a ConsoleMessage; DEBUG has no label.
 */
enum class MessageLevel {
    TIP, //提示文本信息
    LOG, //log 日志
    WARNING, //警告信息
    ERROR, // 错误信息
    DEBUG;
}
