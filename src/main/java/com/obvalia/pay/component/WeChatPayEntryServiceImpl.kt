package com.obvalia.pay.component

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.fishpay.FishPay
import com.obvalia.pay.pay.operation.WeChatPayHandler
import com.obvalia.talk.baseservice.service.WeChatPayEntryService

/**
 * 微信支付入口服务的实现。
 *
 * 将 [WeChatPayEntryService] 接口的方法调用直接委托给
 * [FishPay] 和 [WeChatPayHandler]。
 */
@Route(path = "/pay/service/wechat/entry")
class WeChatPayEntryServiceImpl : WeChatPayEntryService {
    /**
     * Nothing to set up; the handlers used below are reached statically.
     */
    override fun init(context: Context?) {
        // no-op
    }

    override fun handleIntent(intent: Intent) {
        // Incoming intents go to the shared FishPay instance, so results reach whichever payment
        // started it.
        FishPay.getInstance().handleIntent(intent)
    }

    /**
     * An empty string when no message is known for the code.
     */
    override fun getPayErrorMessage(errorCode: Int): String {
        return WeChatPayHandler.getErrorMessage(errorCode)
    }
}
