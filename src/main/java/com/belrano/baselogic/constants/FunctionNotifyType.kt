/*
 * Lists one notify kind used to signal a function reminder status update.
 */
package com.belrano.baselogic.constants

enum class FunctionNotifyType {
    kUpdateNotifyStatus  //更新功能提醒状态
}
