/*
 * Builds and immediately shows a text dialog with an optional close button, title, subtitle,
 * content and cancel button, plus a main button. The Builder collects values through chained
 * setters, and build() passes it to the private constructor. The constructor's init copies each
 * value into read-only properties, applies the two cancel flags, registers an outside-touch
 * dismiss callback and one view holder per layout view, then calls show(). The holders read the
 * copied properties, so later changes to the Builder do not reach a dialog that has already been
 * built.
 */
package com.obvalia.talk.baseui.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.talk.baseui.dialog.base.PopupDismissListener
import com.obvalia.talk.baseui.dialog.base.PopupEntity

/**
 * 一些常用的文本对话框
 */
class NormDialogueDialog private constructor(
    builder: Builder
) : RendaVelDialog(builder.getActivity(), R.layout.u), PopupEntity {

    private val activity: Activity

    // 标题
    val title: String

    // 标题Gravity
    val titleGravity: Int

    // 副标题
    val subtitle: String

    // 内容
    val content: String

    // 内容Gravity
    val contentGravity: Int

    // 取消内容
    val cancelContent: String

    // 同意内容
    val normalContent: String

    // 取消点击
    val cancelListener: ((NormDialogueDialog) -> Unit)?

    //正常点击
    val normalListener: (NormDialogueDialog) -> Unit


    //是否需要取消按钮
    val noCancel: Boolean

    //是否隐藏关闭按钮
    val closeHidden: Boolean

    /**
     * Runs once, at construction. The properties are assigned before any holder is registered
     * because every holder callback reads them. show() comes last, so the dialog appears only
     * after all holders are in place.
     */
    init {

        this.activity = builder.getActivity()
        this.title = builder.getTitle()
        this.titleGravity = builder.getTitleGravity()
        this.subtitle = builder.getSubtitle()
        this.content = builder.getContent()
        this.contentGravity = builder.getContentGravity()
        this.cancelContent = builder.getCancelContent()
        this.normalContent = builder.getNormalContent()
        this.normalListener = builder.getNormalListener()
        this.cancelListener = builder.getCancelListener()
        this.noCancel = builder.isNoCancel()
        this.closeHidden = builder.isCloseHidden()
        setCancelAble(builder.isCancelable())
        setCancelableOutSide(builder.isCancelableOutside())
        // The builder's callback runs only for dismissals reported with isOutsideTouch true; other
        // dismissals do not call it.
        setOnPopupDismissListener(object : PopupDismissListener {
            override fun onDismiss(isOutsideTouch: Boolean) {
                if (isOutsideTouch) {
                    builder.getCallback()?.invoke()
                }
            }
        })

        // Close view R.id.o: hidden after hideClose(), otherwise visible and dismissing the dialog
        // on click.
        this.addViewHolder(object : ViewHolder<View>(R.id.o) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                if (closeHidden) {
                    view.visibility = View.GONE
                } else {
                    view.visibility = View.VISIBLE
                    view.setOnClickListener { v ->
                        dismiss(true)
                    }
                }
            }
        })

        this.addViewHolder(object : ViewHolder<TextView>(R.id.B1) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // An empty title hides the title view; its gravity is set either way,
                // Gravity.CENTER by default.
                if (TextUtils.isEmpty(title)) {
                    view.visibility = View.GONE
                } else {
                    view.visibility = View.VISIBLE
                    view.text = title
                }
                view.gravity = titleGravity
            }
        })

        this.addViewHolder(object : ViewHolder<TextView>(R.id.A1) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // The subtitle shows only when both title and subtitle are non-empty; for example,
                // title "" with subtitle "Tips" leaves it hidden.
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(subtitle)) {
                    view.visibility = View.GONE
                } else {
                    if (!TextUtils.isEmpty(subtitle)) {
                        view.visibility = View.VISIBLE
                        view.text = subtitle
                    }
                }
            }
        })
        this.addViewHolder(object : ViewHolder<TextView>(R.id.z1) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // Empty content hides the content view, for example in a dialog that has only a
                // title and buttons.
                if (TextUtils.isEmpty(content)) {
                    view.visibility = View.GONE
                } else {
                    view.visibility = View.VISIBLE
                    view.text = content
                }
                view.gravity = contentGravity
            }
        })
        this.addViewHolder(object : ViewHolder<TextView>(R.id.x1) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // The cancel button is hidden when its text is empty or hideCancel() was called,
                // so setting a cancel listener alone does not show it.
                if (TextUtils.isEmpty(cancelContent) || noCancel) {
                    view.visibility = View.GONE
                } else {
                    view.visibility = View.VISIBLE
                    view.text = cancelContent
                    view.setOnClickListener { view ->
                        if (cancelListener == null)
                            dismiss(true)
                        else {
                            cancelListener?.invoke(this@NormDialogueDialog)
                        }
                    }
                }
            }
        })

        this.addViewHolder(object : ViewHolder<TextView>(R.id.y1) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // This holder sets no visibility, so the main button stays as the layout defines
                // it even with empty text; its click runs normalListener and does not dismiss by
                // itself.
                view.text = normalContent
                view.setOnClickListener { v ->
                    normalListener.invoke(this@NormDialogueDialog)
                }
            }
        })
        // Calling show() inside init means build() both creates and displays the dialog; callers
        // have no separate show step.
        this.show()
    }

    /**
     * create a builder to construct a [NormDialogueDialog]
     *
     * @param callback dismiss listener
     */
    class Builder constructor(
        activity: Activity,
        callback: (() -> Unit)? = null
    ) {

        /**
         * Passed to the base dialog constructor through getActivity() before the init block runs.
         */
        private val activity: Activity

        private var title: String = ""

        private var titleGravity: Int = Gravity.CENTER

        private var subtitle: String = ""

        private var content: String = ""

        private var contentGravity: Int = Gravity.CENTER

        private var cancelContent: String = ""

        private var normalContent: String = ""

        private var cancelListener: ((NormDialogueDialog) -> Unit)? = null

        /**
         * Has no default. It must be assigned through setNormalListener or withNormalListener
         * before build(), or reading this lateinit property throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var normalListener: (NormDialogueDialog) -> Unit

        /**
         * Both cancel flags default to false, so setCancelAble and setCancelableOutside receive
         * false unless their setters are called.
         */
        private var cancelable = false

        private var cancelableOutside = false

        /**
         * Optional; only the dialog's outside-touch dismiss listener invokes it.
         */
        private val callback: (() -> Unit)?

        private var noCancel = false

        private var closeHidden = false

        init {
            this.activity = activity
            this.callback = callback
        }

        /**
         * The getters below serve the dialog's init block, which reads each value once.
         */
        fun getActivity(): Activity {
            return activity
        }

        fun getTitle(): String {
            return title
        }

        fun getTitleGravity(): Int {
            return titleGravity
        }

        fun getSubtitle(): String {
            return subtitle
        }

        fun getContent(): String {
            return content
        }

        fun getContentGravity(): Int {
            return contentGravity
        }

        fun getCancelContent(): String {
            return cancelContent
        }

        fun getNormalContent(): String {
            return normalContent
        }

        fun getCancelListener(): ((NormDialogueDialog) -> Unit)? {
            return cancelListener
        }

        fun getNormalListener(): (NormDialogueDialog) -> Unit {
            return normalListener
        }

        fun isCancelable(): Boolean {
            return cancelable
        }

        fun isCancelableOutside(): Boolean {
            return cancelableOutside
        }

        fun getCallback(): (() -> Unit)? {
            return callback
        }

        fun isNoCancel(): Boolean {
            return noCancel
        }

        fun isCloseHidden(): Boolean {
            return closeHidden
        }

        /**
         * 标题
         *
         * @param title 标题
         */
        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        /**
         * 副标题
         *
         * @param subtitle 副标题
         */
        fun setSubtitle(subtitle: String): Builder {
            this.subtitle = subtitle
            return this
        }

        /**
         * 内容设置
         *
         * @param content 内容
         */
        fun setContent(
            content: String
        ): Builder {
            this.content = content
            return this
        }

        /**
         * 设置第二按钮
         *
         * @param cancelContent 内容
         */
        fun setCancelContent(
            cancelContent: String
        ): Builder {
            this.cancelContent = cancelContent
            return this
        }

        /**
         * 第二个按钮的点击事件，不设置则使用默认事件
         *
         * @param cancelListener 内容
         */
        fun setCancelListener(
            cancelListener: ((NormDialogueDialog) -> Unit)?
        ): Builder {
            this.cancelListener = cancelListener
            return this
        }

        /**
         * 设置正常内容
         *
         * @param normalContent 内容
         */
        fun setNormalContent(
            normalContent: String
        ): Builder {
            this.normalContent = normalContent
            return this
        }

        /**
         * 设置正常按钮监听器
         *
         * @param normalListener Listener
         */
        fun setNormalListener(
            normalListener: (NormDialogueDialog) -> Unit
        ) {
            // Returns Unit, unlike the other setters; use withNormalListener to keep a call chain.
            this.normalListener = normalListener
        }

        /**
         * 设置正常按钮监听器
         *
         * @param normalListener Listener
         */
        fun withNormalListener(
            normalListener: (NormDialogueDialog) -> Unit
        ): Builder {
            setNormalListener(normalListener)
            return this
        }

        /**
         * 设置第二按钮隐藏
         *
         */
        fun hideCancel(): Builder {
            // One-way: the builder offers no call to clear noCancel once it is set.
            this.noCancel = true
            return this
        }

        /**
         * 设置关闭按钮
         *
         */
        fun hideClose(): Builder {
            // Likewise one-way for the close button.
            this.closeHidden = true
            return this
        }

        /**
         * 是否可以取消
         *
         * @param cancelable 是否可以取消
         */
        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        /**
         * 点击外部是否可以取消
         *
         * @param outside 是否可以取消
         */
        fun setCancelableOutside(outside: Boolean): Builder {
            cancelableOutside = outside
            return this
        }

        /**
         * Each call creates and shows a new dialog from the builder's current values.
         */
        fun build(): NormDialogueDialog {
            return NormDialogueDialog(this)
        }
    }

    companion object
}
