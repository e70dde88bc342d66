/*
 * Four states an AI speaker can be in: starting, speaking, ending, thinking.
 */
package com.rendavel.tecnentaidialog.model

enum class AiLottieState {
    START_SPEAK,
    SPEAKING,
    END_SPEAK,
    THINKING;
}
