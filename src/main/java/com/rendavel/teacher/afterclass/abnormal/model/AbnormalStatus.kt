/*
 * Maps the server's integer status codes 1 to 4 to handling states. fromCode returns UnHandle for
 * any other code, including the 0 used when status is missing.
 */
package com.rendavel.teacher.afterclass.abnormal.model

enum class AbnormalStatus(private val code: Int) {
    UnHandle(1),            // 待处理

    DoneOrDealing(2),       // 已处理

    AppealFailed(3),        // 申诉失败

    AppealSuccess(4);       // 申诉成功

    companion object {
        fun fromCode(code: Int): AbnormalStatus {
            for (status in values()) {
                if (status.code == code) {
                    return status
                }
            }
            return UnHandle
        }
    }
}
