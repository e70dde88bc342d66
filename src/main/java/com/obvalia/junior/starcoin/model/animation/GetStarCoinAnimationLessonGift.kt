/*
 * Lesson-gift variant with its own start and loop files; its end phase returns an empty string
 * instead of a URL.
 */
package com.obvalia.junior.starcoin.model.animation

class GetStarCoinAnimationLessonGift : GetStarCoinAnimation{
    override fun getStartAnimation() = GetStarCoinAnimation.getLottieUrl("junior_starcoin_get_star_lesson_gift_start.json")
    override fun getLoopAnimation() = GetStarCoinAnimation.getLottieUrl("junior_starcoin_get_star_lesson_gift_loop.json")
    override fun getEndAnimation() = ""
}
