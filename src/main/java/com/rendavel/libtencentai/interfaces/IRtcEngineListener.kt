/*
 * Lists the callbacks an RTC engine reports through: connection, room entry, user join, leave and
 * state changes, errors, events and messages.
 */
package com.rendavel.libtencentai.interfaces

import android.os.Bundle
import com.rendavel.libtencentai.model.CustomMessage

/**
 * RTC 引擎监听器接口
 */
interface IRtcEngineListener {
    fun onConnected()
    fun onUserJoined(userId: String?)
    fun onUserLeft(userId: String?)
    fun onError(errorCode: Int)
    fun onEnterRoom(result: Long)
    fun onUserStateChanged(userId: String?, state: Int)
    /**
     * This is the only callback with an empty default body, so implementers may leave it out.
     */
    fun onMessageReceived(sender: String, cmdID: Int, message: ByteArray) {}
    fun onEvent(eventCode: Int, param: String?, bundle: Bundle?)
    fun onCustomMessage(userId: String, message: CustomMessage)

}
