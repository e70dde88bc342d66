/*
 * Holds one serializable poster entry: image, route, title, Lottie flag, corner marker,
 * description and id.
 */
package com.obvalia.talk.baseservice.service

import java.io.Serializable

data class Poster(
    var imageUrl: String, val route: String, val title: String,
    var isLottie: Boolean, var cornerdot: Boolean = false,
    var cornertext: String = "", var desc: String = "",
    var id: Int = 0
) :
    Serializable {
}
