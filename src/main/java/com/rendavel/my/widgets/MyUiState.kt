/*
 * Holds one immutable snapshot of profile data, preformatted display text and visibility flags for
 * a UI. The defaults describe a guest with no nickname and zero stars, and changes are made by
 * building a new instance with copy().
 */
package com.rendavel.my.widgets

import androidx.compose.runtime.Immutable

/**
 * Compose treats instances as never changing after construction, so it can skip recomposing when
 * it receives an equal value.
 */
@Immutable
data class MyUiState(
    val isGlobalStyle: Boolean = false,
    val isSingaporeMathStyle: Boolean = false,
    val isInterStudent: Boolean = false,

    val nickname: String = "",
    val uid: String = "",
    val avatarUrl: String? = null,
    val isGuest: Boolean = true,

    val starCountText: String = "0",
    val levelText: String = "",
    val studyTimeText: String = "",
    val achievementText: String = "0个",

    val showMessage: Boolean = false,
    val showMessageTip: Boolean = false,
    val showStarContainer: Boolean = true,
    val showAchievement: Boolean = true,
    val showShareReward: Boolean = true,
    val showMyLearning: Boolean = false,
    val showServicePhone: Boolean = false,
    val showDiscoverContainer: Boolean = true,
    val showAccountContainer: Boolean = true,
    val showWallet: Boolean = true,
    val showCoupon: Boolean = true,
    val showCabin: Boolean = false,

    val learningTitle: String = "",
    val learningTip: String = "",
    val learningRoute: String = "",
    val showOralCourse: Boolean = false
)
