/*
 * Immutable set of values passed to RoomCallback.joinRoom; key may be null.
 */
package com.rendavel.classroom.base.bridge.callback

data class JoinRoomParams(val roomID: Long, val vendor: Int, val bitrate: Int, val key: String?, val preview: Boolean, val isLookClass: Boolean, val uid: Long) {

}
