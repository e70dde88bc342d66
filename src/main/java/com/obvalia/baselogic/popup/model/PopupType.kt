/*
 * Defines the integer popup type codes passed to PopupManager, plus an annotation that marks
 * parameters meant to hold one of them. PopupEntity orders entries by this number, so a smaller
 * code is shown earlier and each code is also its popup's place in the queue. Codes are grouped by
 * hundreds, from 100 up to 501.
 */
package com.obvalia.baselogic.popup.model

import androidx.annotation.IntRange

/**
 * SOURCE retention keeps the annotation out of compiled classes; it only tags value parameters,
 * such as those of enqueue and addPopup, for static checks.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
@IntRange
annotation class PopupType {
    /**
     * Several codes share a number, for example 101, 201, 302 and 303, and the manager compares
     * only the number, so such types are deduplicated, sorted and removed together.
     */
    companion object {
        // 用户隐私协议
        const val POPUP_TYPE_PRIVACY_POLICY = 100
        // 闪屏广告
        const val POPUP_TYPE_SPLASH_ADVERTISE = 101
        // 首页消息
        const val POPUP_TYPE_TEACHER_HOMEPAGE_MESSAGE = 101
        // 首页视频介绍
        const val POPUP_TYPE_TEACHER_HOMEPAGE_VIDEO_INTRO = 102


        // 其他权限开启
        const val POPUP_TYPE_REQUIRE_PERMISSION = 103
        // 低内存异常 兜底
        const val POPUP_TYPE_DEVICE_LOW = 104

        // 分配通知
        const val POPUP_TYPE_TEACHER_DISTRIBUTE = 201

        // 进入教室提示框
        const val POPUP_TYPE_ENTER_CLASSROOM = 200

        /**
         * Sorts between the teacher distribute notice at 201 and the preparation popup at 203.
         */
        const val POPUP_TYPE_TEACHER_ENTER_CLASSROOM = 202

        // 备课
        const val POPUP_TYPE_TEACHER_PREPARATION = 203

        // 备课培训
        const val POPUP_TYPE_TEACHER_PREPARATION_TRAIN = 301

        // 备课提示框
        const val POPUP_TYPE_TEACHER_PREPARATION_INITIATION = 204

        // 官方报名信息
        const val POPUP_TYPE_TEACHER_OFFICIAL_APPLY = 302

        // 申请权限弹框
        const val POPUP_TYPE_TEACHER_REQUIRE_PERMISSION = 402

        // APP 版本更新
        const val POPUP_TYPE_TEACHER_APP_UPDATE = 401

        // 时刻提醒时间轴
        const val POPUP_TYPE_TEACHER_TIME_ALERT = 403

        // 老师提交信息时名称和照片
        const val POPUP_TYPE_TEACHER_COMMIT_APP = 404

        // 关闭横屏顶部活动弹框
        const val POPUP_TYPE_HW_MAGIC_CLOSE = 405

        // 【通用】广告展示
        const val POPUP_TYPE_ADVERTISE = 500

        // 【通用】系统消息弹框
        const val POPUP_TYPE_NOTICE_DLG = 501

        // 首次预约
        const val POPUP_TYPE_APPOINTMENT = 304

        // 激活分享试听
        const val POPUP_TYPE_APPLY_FREE_TRIAL = 201

        // 学习日记分享海报
        const val POPUP_TYPE_STUDY_DIARY_SHARE = 302

        // APP 版本更新
        const val POPUP_TYPE_APP_UPDATE = 303

        // 普通课程结课证书
        const val POPUP_TYPE_BUY_COURSE_CERT = 302

        // 普通课程领取荣誉徽章
        const val POPUP_TYPE_GAIN_BADGE = 302

        // 公益课结课证书
        const val POPUP_TYPE_CHARITY_CERT = 302

        // 公益课程领奖
        const val POPUP_TYPE_REWARD_GAIN = 301

        // 公益课结课任务中心
        const val POPUP_TYPE_TASKCENTER = 305

        //==========================老师端弹框================================

        //老师领取徽章
        const val POPUP_TYPE_TEACHER_GAIN_BADGE = 303

    }
}
