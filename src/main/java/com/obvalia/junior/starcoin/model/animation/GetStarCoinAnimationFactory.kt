/*
 * Maps reward type and star count to an animation variant; LESSON ignores the count.
 */
package com.obvalia.junior.starcoin.model.animation

object GetStarCoinAnimationFactory {
    fun createGetStarCoinAnimation(
        lottieType: LottieType,
        starCount: Int
    ): GetStarCoinAnimation {
        if (lottieType == LottieType.LESSON) {
            return GetStarCoinAnimationLessonGift()
        }

        // Bounds are inclusive: 100 or less, including zero and negatives, gets the 100 set, 101
        // to 500 gets the 300 set, and 501 up gets the 500 set.
        return if (starCount <= 100) {
            GetStarCoinAnimation100()
        } else if (starCount <= 500) {
            GetStarCoinAnimation300()
        } else {
            GetStarCoinAnimation500()
        }
    }
}
