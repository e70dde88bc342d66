/*
 * Holds the my_wallet tracking event key and the tag keys for its four top-up and join-group
 * clicks.
 */
package com.obvalia.pay.pay.model

/** 支付页业务埋点标识集合。 */
class Constants {
    companion object {
        // Event keys.
        const val kEventMyWallet = "my_wallet"

        // Tag keys.
        const val kTagMyWalletClickWeiXinPay = "点击微信充值"
        const val kTagMyWalletClickAliPay = "点击支付宝充值"
        const val kTagMyWalletClickPayPal = "点击Paypal充值"
        const val kTagMyWalletClickJoinIn = "点击[加群报名]"
    }
}
