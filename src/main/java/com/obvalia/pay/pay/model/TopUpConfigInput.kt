package com.obvalia.pay.pay.model

/** 充值配置解析入参。 */
data class TopUpConfigInput(
    val amountInCents: Int,
    val rewardInCents: Int
)
