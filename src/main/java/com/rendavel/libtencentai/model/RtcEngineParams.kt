/*
 * Holds the room, user, signature and app id that initEngine passes to enterRoom.
 */
package com.rendavel.libtencentai.model

data class RtcEngineParams(
    val roomId:String,
    val userId: String,
    val userSig: String,
    val sdkAppId: Int,
)
