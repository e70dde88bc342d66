package com.obvalia.web

import androidx.compose.runtime.internal.StabilityInferred
import com.obvalia.baselogic.share.SocialType

/**
 * 分享参数
 */
@StabilityInferred(parameters = 0)
data class WebViewShareParams(
    val title: String,
    val description: String,
    val avatar: String,
    val socialType: SocialType,
    val imageUrl: String,
    val url: String,
    val action: String,
    val route: String,
    val showType: Int,
    val showRendaVel: Boolean
)
