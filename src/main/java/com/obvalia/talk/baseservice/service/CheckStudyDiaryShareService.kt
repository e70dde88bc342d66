package com.obvalia.talk.baseservice.service

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 学习日记分享检查
 */
interface CheckStudyDiaryShareService : IProvider {

    /**
     * 显示分享弹窗
     */
    fun showShareDialog()
}
