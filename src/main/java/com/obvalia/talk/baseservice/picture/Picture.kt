/*
 * Serializable record of an image's path, thumbnail, size, timestamp and enabled flag; the
 * no-argument constructor leaves path null and isEnabled true.
 */
package com.obvalia.talk.baseservice.picture

import java.io.Serializable

class Picture : Serializable {
    var thumbnail: String? = null
    var width: Int = 0
    var height: Int = 0
    var path: String? = null
    var timestamp: Long = 0
    var isEnabled: Boolean = true

    /**
     * Read-only alias of thumbnail.
     */
    val thumbnailPath: String?
        get() = thumbnail

    constructor() {}

    constructor(path: String) {
        this.path = path
        this.isEnabled = true
    }

    constructor(path: String, enabled: Boolean) {
        this.path = path
        this.isEnabled = enabled
    }

}
