/*
 * Immutable record of one role's id, name, avatar, greeting, prompt, key and uid.
 */
package com.rendavel.tecnentaidialog.model

data class RoleData(
    val id: Int,
    val name: String,
    val avatar: String,
    val greetAudio: String,
    val greetText: String,
    val prompt: String,
    val dialogKey: String,
    val uid: Long
)
