/*
 * Variant with the 500 start and loop files and the shared end file; the factory picks it for
 * counts above 500.
 */
package com.obvalia.junior.starcoin.model.animation

class GetStarCoinAnimation500 : GetStarCoinAnimation {
    override fun getStartAnimation() = GetStarCoinAnimation.getLottieUrl("junior_starcoin_get_star_500_start.json")
    override fun getLoopAnimation() = GetStarCoinAnimation.getLottieUrl("junior_starcoin_get_star_500_loop.json")
    override fun getEndAnimation() = GetStarCoinAnimation.getLottieUrl("junior_starcoin_get_star_end.json")
}
