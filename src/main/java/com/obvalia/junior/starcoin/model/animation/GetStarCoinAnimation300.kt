/*
 * Variant with the 300 start and loop files and the shared end file; the factory picks it for 101
 * to 500 stars.
 */
package com.obvalia.junior.starcoin.model.animation

class GetStarCoinAnimation300 : GetStarCoinAnimation{
    override fun getStartAnimation() = GetStarCoinAnimation.getLottieUrl("junior_starcoin_get_star_300_start.json")
    override fun getLoopAnimation() = GetStarCoinAnimation.getLottieUrl("junior_starcoin_get_star_300_loop.json")
    override fun getEndAnimation() = GetStarCoinAnimation.getLottieUrl("junior_starcoin_get_star_end.json")
}
