/*
 * Holds the settings of an image-and-text dialog, which separate view holders read through the
 * public getters. The Builder wraps one dialog instance and writes its private fields directly, so
 * build() returns that same object without showing it, and setters called after build() still
 * change it. Nothing here assigns noCancel or closeHidden, so they keep false.
 */
package com.obvalia.talk.baseui.dialog

import android.app.Activity
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.PopupEntity

/**
 * 一些常用的图文对话框
 */
class NormTeleTextSemiarcDialog protected constructor() : RendaVelDialog(null, 0), PopupEntity {

    /**
     * Nullable because the no-argument constructor leaves it unset; the image holder dereferences
     * it with !!.
     */
    private var activity: Activity? = null

    // 标题
    private var title: String? = null

    // 内容
    private var content: String? = null

    // 同意内容
    private var normalContent: String? = null

    // 内容点击
    private var contentListener: ((NormTeleTextSemiarcDialog) -> Unit)? = null

    //正常点击
    private var normalListener: ((NormTeleTextSemiarcDialog) -> Unit)? = null


    //是否需要取消按钮
    private var noCancel = false

    //是否隐藏关闭按钮
    private var closeHidden = false


    /**
     * The primary constructor wraps an existing dialog; the secondary one creates a fresh dialog
     * for each builder and stores the activity in it.
     */
    class Builder
    /**
     * create a builder to construct a [NormTeleTextSemiarcDialog]
     *
     */
    (protected var construct: NormTeleTextSemiarcDialog) {

        constructor(activity: Activity) : this(NormTeleTextSemiarcDialog()) {
            construct.activity = activity
        }

        /**
         * 标题
         *
         *
         * @param title 标题
         */
        fun setTitle(title: String): Builder {
            construct.title = title
            return this
        }

        /**
         * 内容设置
         *
         *
         * @param content 内容
         */
        fun setContent(content: String): Builder {
            construct.content = content
            return this
        }

        /**
         * 设置正常内容
         *
         *
         * @param normalContent 内容
         */
        fun setNormalContent(normalContent: String): Builder {
            construct.normalContent = normalContent
            return this
        }

        /**
         * 第一个按钮的点击事件，不设置则使用默认事件
         *
         *
         * @param listener 内容
         */
        fun setContentListener(listener: ((NormTeleTextSemiarcDialog) -> Unit)?): Builder {
            construct.contentListener = listener
            return this
        }

        /**
         * 设置正常按钮监听器
         *
         *
         * @param normalListener Listener
         */
        fun setNormalListener(normalListener: ((NormTeleTextSemiarcDialog) -> Unit)?): Builder {
            construct.normalListener = normalListener
            return this
        }

        // Returns the wrapped instance itself, so repeated build() calls give the same dialog.
        fun build(): NormTeleTextSemiarcDialog {
            return construct
        }
    }

    /**
     * These getters let holder classes in other files read the private fields; getActivity() is
     * null unless the Builder's activity constructor was used.
     */
    fun getActivity(): Activity? {
        return activity
    }

    fun getContent(): String? {
        return content
    }

    fun getContentListener(): ((NormTeleTextSemiarcDialog) -> Unit)? {
        return contentListener
    }

    fun isNoCancel(): Boolean {
        return noCancel
    }

    fun isCloseHidden(): Boolean {
        return closeHidden
    }

    fun getTitle(): String? {
        return title
    }

    fun getNormalContent(): String? {
        return normalContent
    }

    fun getNormalListener(): ((NormTeleTextSemiarcDialog) -> Unit)? {
        return normalListener
    }

    companion object
}
