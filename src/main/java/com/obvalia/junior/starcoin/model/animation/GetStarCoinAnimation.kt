/*
 * Defines the start, loop and end Lottie phases of a star-coin animation and builds their URLs.
 */
package com.obvalia.junior.starcoin.model.animation

interface GetStarCoinAnimation {

    fun getStartAnimation() :String
    fun getLoopAnimation() :String
    fun getEndAnimation() :String

    companion object {
        private const val STAR_LOTTIE_PATH = "/static/starcoin/lottie/"
        private const val STAR_LOTTIE_BASE = "https://cdn.example"

        /**
         * Joins base, path and fileName with no escaping; the path supplies the slashes.
         */
        fun getLottieUrl(fileName: String) = "$STAR_LOTTIE_BASE$STAR_LOTTIE_PATH$fileName"
    }
}
