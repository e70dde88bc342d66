package com.obvalia.wallet.salary.model

import java.io.Serializable

/**
 * Serializable value holding a payout platform's name, numeric id and url.
 */
data class AccountPlatform(
    val platformName: String,
    val platformId: Int,
    val platformUrl: String,
) : Serializable
