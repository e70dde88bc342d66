/*
 * Immutable record of app id, user id, signature, room id and task id.
 */
package com.rendavel.tecnentaidialog.model

data class RoomData(
    val sdkAppId: Int,
    val userId: String,
    val userSig: String,
    val roomId: String,
    val taskId: String
)
