/*
 * Holds one video course's tag id, title, image and page URLs.
 */
package com.rendavel.home.junior.model

data class VideoCourseEntity(
    val tagId: Long,
    val title : String,
    val imageUrl : String,
    val pageUrl : String
)
