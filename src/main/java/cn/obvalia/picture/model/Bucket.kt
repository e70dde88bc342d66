/*
 * Holds one media bucket's id, display name, newest media id and path, and picture count; a null
 * name or path reads back as an empty string.
 */
package cn.obvalia.picture.model

class Bucket {
    var bucketId = 0
    private var displayName: String? = null

    fun getDisplay(): String = displayName ?: ""

    fun setDisplay(display: String?) {
        this.displayName = display
    }

    var lastMediaId = 0
    private var latestMediaPath: String? = null

    fun getLastMediaPath(): String = latestMediaPath ?: ""

    fun setLastMediaPath(latestMediaPath: String?) {
        this.latestMediaPath = latestMediaPath
    }

    var pictureCount = 0

    /**
     * True only when the name is exactly "Camera" and the latest media path contains
     * "/DCIM/Camera/"; for example, a path ending in "/DCIM/Camera/a.jpg" qualifies.
     */
    val isCamera: Boolean
        get() {
            return displayName != null && latestMediaPath != null && displayName == "Camera" && latestMediaPath!!.contains("/DCIM/Camera/")
        }

}
