/*
 * Holds a compile-time event ID constant for the wallet screen.
 */
package com.obvalia.wallet.wallet.model

/**
 * 界面常量
 */
class Constants {

    companion object {
        // 记录钱包界面事件
        const val EVENT_ID_WALLET = "my_wallet"
    }
}
