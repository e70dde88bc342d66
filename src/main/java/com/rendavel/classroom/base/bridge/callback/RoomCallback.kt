/*
 * Room operations the implementer provides: fetching room info, requesting a vendor by index,
 * joining and leaving, reporting parameters, and setting audio route and video state.
 */
package com.rendavel.classroom.base.bridge.callback

import com.rendavel.web.callback.Callback
import com.obvalia.log.Param

interface RoomCallback {

    fun fetchRoomInfo(callback: Callback)

    fun requestVendor(index: Int, callback: Callback)

    fun reportParam(param: Param)

    fun leaveRoom()

    fun joinRoom(param: JoinRoomParams, callback: Callback)

    fun setAudioRoute(value: Int)

    fun setVideoState(uid: Int, visible: Boolean, valid: Int)

}
