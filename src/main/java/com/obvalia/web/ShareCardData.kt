package com.obvalia.web

import androidx.compose.runtime.internal.StabilityInferred
import java.io.Serializable

/**
 * 分享名片数据
 */
@StabilityInferred(parameters = 0)
data class ShareCardData(
    val title: String?,
    val content: String?,
    val url: String?,
    val imageUrl: String?,
    val message: String?,
) : Serializable
