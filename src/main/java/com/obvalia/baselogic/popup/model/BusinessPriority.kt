/*
 * Holds two sets of popup priority levels as plain integer constants spaced 100 apart, one for the
 * student client and one for the teacher client.
 */
package com.obvalia.baselogic.popup.model

class BusinessPriority {
    companion object {
        //====================== Start 【学生端】弹框优先级===========
        const val BUSINESS_P0_SYSTEM_AND_PRE_LOGIN_DIALOG = 100
        const val BUSINESS_P1_CLASS_DIALOG = 200
        const val BUSINESS_P2_COMMON_DIALOG = 300
        const val BUSINESS_P3_PAY_DIALOG = 400
        const val BUSINESS_P4_ADVERTISE_DIALOG = 500

        //====================== End 【学生端】弹框优先级 ===========


        //====================== Start 【老师端】弹框优先级 ===========
        // 审核导入通知消息
        const val BUSINESS_TEACHER_P0_IMPORT_NOTICE = 100

        // 首页优先级弹框
        const val BUSINESS_TEACHER_P1_OFFICIAL_MESSAGE = 200

        //非首页非上课非支付相关的弹框
        const val BUSINESS_TEACHER_P2_NON_CLASS_MESSAGE = 300

        //非首页 非上课 非支付相关的弹框
        const val BUSINESS_TEACHER_P3_NON_BUSINESS = 400
        //====================== End 【老师端】弹框优先级 ===========
    }
}
