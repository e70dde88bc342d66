/*
 * Callback that receives a detected screenshot's path, a tag and a URL.
 */
package com.obvalia.baselogic.screenshot

interface Observe {
    fun onScreenShot(path: String, tag: String, url: String)
}
