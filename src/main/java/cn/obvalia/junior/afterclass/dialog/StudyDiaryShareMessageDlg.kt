/*
 * Shows a dialog with a shared image and one message from a list, where the user can cycle through
 * the messages and copy the current one to the clipboard. The messages and the current index live
 * in the companion object, so every dialog opened through show() shares them. Each view holder
 * wires up one view of the layout. The image is scaled to a fixed width, the refresh button
 * advances the index and redraws the text, and the copy button copies the message and reports its
 * id. Closing is reported back through the OnDismiss callback.
 */
package cn.obvalia.junior.afterclass.dialog

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.junior.afterclass.R
import cn.obvalia.junior.afterclass.model.OrderDialogBean
import com.obvalia.baselogic.utils.ClipboardUtil
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import cn.obvalia.talk.utils.widgets.CornerImageView
import com.obvalia.utils.dialog.IDialog
import me.jessyan.autosize.utils.AutoSizeUtils
import java.util.Locale

/**
 * 学习日记弹动效句子
 */
class StudyDiaryShareMessageDlg {
    /**
     * Receives true with the copied message's id only from the copy button; the close button, the
     * dismiss listener and the empty-list copy path pass false and 0.
     */
    interface OnDismiss {
        fun onResult(isCopy: Boolean, rmk: Int)
    }

    companion object {
        /**
         * show() resets this only when it is past the new list, so a new dialog otherwise opens at
         * the index left by the previous one. Reads are bounds-checked as well.
         */
        private var currentIndex = 0
        // 弹窗中可切换的句子
        val messages: ArrayList<OrderDialogBean> = arrayListOf()

        /**
         * Copies the caller's list into the shared one, replacing whatever the previous dialog
         * held.
         */
        private fun setMessages(list: ArrayList<OrderDialogBean>) {
            messages.clear()
            messages.addAll(list)
        }

        /**
         * Called from the dialog's dismiss listener, so it reports false and 0 whenever the dialog
         * goes away.
         */
        private fun notifyDismissed(onDismiss: OnDismiss, dialog: IDialog?) {
            onDismiss.onResult(false, 0)
        }

        /**
         * The bounds check leaves the old text in place when the list is empty, and a null view is
         * skipped.
         */
        private fun refreshText(view: TextView?) {
            if (currentIndex < messages.size) {
                view?.text = messages[currentIndex].content
            }
        }

        /**
         * 显示弹动效句子的图片
         */
        fun show(
            activity: Activity,
            selected: Int,
            messages: ArrayList<OrderDialogBean>,
            bitmap: Bitmap,
            bottomBar: Int,
            onDismiss: OnDismiss
        ): RendaVelDialog {
            setMessages(messages)
            // The parameter shadows the companion field, so the qualified name is needed to read
            // the shared copy. With an empty list the index becomes 0 and no text is ever shown.
            if (currentIndex >= StudyDiaryShareMessageDlg.messages.size) {
                currentIndex = 0
            }
            // 显示句子的 TextView，切换句子时刷新
            var textView: TextView? = null
            val dialog = object : RendaVelDialog(activity, R.layout.dlg_study_diary_share_message) {}
                .addViewHolder(object :
                    RendaVelDialog.Companion.ViewHolder<CornerImageView>(R.id.iv_share_image) {
                    override fun onGetView(dialog: RendaVelDialog?, rootView: CornerImageView) {
                        rootView.setImageBitmap(bitmap)
                        // Integer math keeps the bitmap's aspect ratio. For example, with 300dp
                        // equal to 900px and a 1080x1920 bitmap, the height is 1920 * 900 / 1080 =
                        // 1600.
                        val newWidthPx = AutoSizeUtils.dp2px(activity, 300f)
                        val newHeightPx = bitmap.height * newWidthPx / bitmap.width
                        // Existing layout params keep their own width and only get the new height;
                        // newly created params get both.
                        val layoutParams = rootView.layoutParams ?: FrameLayout.LayoutParams(
                            newWidthPx, newHeightPx
                        )
                        layoutParams.height = newHeightPx
                        rootView.layoutParams = layoutParams
                    }
                }).addViewHolder(object :
                    RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.iv_refresh) {
                    override fun onGetView(dialog: RendaVelDialog?, rootView: ImageView) {
                        rootView.setOnClickListener {
                            // Wraps around, so with three messages the index goes 1, 2, then back
                            // to 0.
                            currentIndex++
                            if (currentIndex >= StudyDiaryShareMessageDlg.messages.size) {
                                currentIndex = 0
                            }
                            refreshText(textView)
                        }
                    }
                })
                .addViewHolder(object :
                    RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.iv_close) {
                    override fun onGetView(dialog: RendaVelDialog?, rootView: ImageView) {
                        rootView.setOnClickListener {
                            onDismiss.onResult(false, 0)
                            dialog?.dismiss(true)
                        }
                    }
                }).addViewHolder(object :
                    RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tv_message) {
                    override fun onGetView(dialog: RendaVelDialog?, rootView: TextView) {
                        textView = rootView
                        refreshText(rootView)
                    }
                })
                .addViewHolder(object :
                    RendaVelDialog.Companion.ViewHolder<TextView>(R.id.btn_copy) {
                    override fun onGetView(dialog: RendaVelDialog?, rootView: TextView) {
                        // With a positive count the label becomes "text {ICON} +N". The
                        // six-character placeholder is then found and replaced by the copy-count
                        // drawable, centered in the line.
                        if (selected > 0) {
                            val content = String.format(
                                Locale.getDefault(),
                                "%s %s +%d",
                                activity.resources.getString(R.string.study_diary_copy_message),
                                "{ICON}",
                                selected
                            )
                            val index = content.indexOf("{ICON}")
                            rootView.text = SpanUtils.insertCenteredImage(
                                activity, content, index, index + 6, R.drawable.ic_copy_count
                            )
                            rootView.setTextSize(16f)
                        } else {
                            rootView.text = activity.resources.getString(R.string.study_diary_copy_message)
                        }
                        rootView.setOnClickListener {
                            val list = StudyDiaryShareMessageDlg.messages
                            // With an empty list the dialog stays open and only reports false.
                            if (currentIndex >= 0 && currentIndex < list.size) {
                                ClipboardUtil.copyText(activity, list[currentIndex].content)
                                onDismiss.onResult(true, list[currentIndex].id)
                                dialog?.dismiss(true)
                            } else {
                                onDismiss.onResult(false, 0)
                            }
                        }
                    }

                }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.v_shadow_bg) {
                    override fun onGetView(dialog: RendaVelDialog?, rootView: View) {
                        // Paints the bottom panel with the caller's bottomBar color and 12dp
                        // corners, with zero shadow color and radius.
                        ShadowDrawable.Builder(rootView)
                            .setColor(bottomBar)
                            .setShadowColor(0)
                            .setShadowRadius(0)
                            .setCornerRadius(AutoSizeUtils.dp2px(activity, 12.0f))
                            .apply()
                    }

                })
                .setWindowBackgroundP(0.8f)
                .setCancelAble(true)
                .setCancelableOutSide(true)
            dialog.setOnByDialogDismissListener { dialog1 ->
                notifyDismissed(onDismiss, dialog1)
            }
            dialog.show()
            return dialog
        }
    }
}
