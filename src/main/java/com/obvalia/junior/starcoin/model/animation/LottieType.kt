/*
 * Reward kind the factory uses; only LESSON changes the chosen animation.
 */
package com.obvalia.junior.starcoin.model.animation

enum class LottieType {
    STAR,
    LESSON
}
