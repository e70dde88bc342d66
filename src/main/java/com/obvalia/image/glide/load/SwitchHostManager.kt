package com.obvalia.image.glide.load

/**
 * Switching of image hosts for cached network pictures.
 */
object SwitchHostManager {

    /**
     * Checks the host of a cached network picture. No alternate image hosts are configured in
     * this app, so a url keeps its host.
     */
    fun checkHost(url: String) {
    }
}
