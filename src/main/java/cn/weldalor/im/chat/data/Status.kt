/*
 * Enumerates three states: normal, sending and failed, in that order.
 */
package cn.weldalor.im.chat.data

enum class Status {
    NORMAL, SENDING, FAILED
}
