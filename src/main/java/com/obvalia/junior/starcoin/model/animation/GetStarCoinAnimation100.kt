/*
 * Star-coin animation variant whose start and loop files are the 100 set; its end file is the same
 * one the 300 and 500 variants use.
 */
package com.obvalia.junior.starcoin.model.animation

class GetStarCoinAnimation100 : GetStarCoinAnimation {
    override fun getStartAnimation() = GetStarCoinAnimation.getLottieUrl("junior_starcoin_get_star_100_start.json")
    override fun getLoopAnimation() = GetStarCoinAnimation.getLottieUrl("junior_starcoin_get_star_100_loop.json")
    override fun getEndAnimation() = GetStarCoinAnimation.getLottieUrl("junior_starcoin_get_star_end.json")
}
