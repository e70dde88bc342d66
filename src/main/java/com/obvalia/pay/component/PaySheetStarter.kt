/*
 * Defines the one-method hook PayService calls to open a pay sheet, letting that launch be
 * replaced.
 */
package com.obvalia.pay.component

import android.app.Activity
import com.obvalia.pay.pay.model.PaySheetBuilder
import com.obvalia.pay.pay.operation.PayOperation

/**
 * 启动支付 Sheet 的可注入入口。
 */
fun interface PaySheetStarter {
    fun startSheet(activity: Activity?, paySheetBuilder: PaySheetBuilder, onCheckSheetStatus: PayOperation.OnCheckSheetStatus)
}
