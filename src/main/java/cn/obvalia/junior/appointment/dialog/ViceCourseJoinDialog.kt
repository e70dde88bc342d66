/*
 * Builds and shows a modal dialog with a ViceCourseJoinDialogContent's title, body and button
 * text, and runs that content's action. show fills each view through a chain of ViewHolder
 * callbacks, one per view id, then attaches a dismiss listener and shows the dialog last. The
 * close-button holder, the confirm holder and the dismiss listener all read isLocked, which
 * decides whether the action fires from the confirm click or from dismissal.
 */
package cn.obvalia.junior.appointment.dialog

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.model.ViceCourseJoinDialogContent
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.talk.baseui.dialog.base.PopupDismissListener

class ViceCourseJoinDialog {
    companion object {
        // When isLocked is set, the close button is hidden and any dismissal runs the content's action.
        fun show(
            activity: Activity?,
            viceCourseJoinDialogContent: ViceCourseJoinDialogContent,
            isLocked: Boolean = false
        ) {
            // A null activity makes show return without building or showing anything.
            activity ?: return
            // The anonymous subclass has an empty body, and each addViewHolder call returns an
            // object that the next call and the setters chain on.
            val dialog =
                object : RendaVelDialog(activity, R.layout.R) {
                }.addViewHolder(object : ViewHolder<TextView>(R.id.a3) {
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        view.text = viceCourseJoinDialogContent.title
                    }
                }).addViewHolder(object : ViewHolder<TextView>(R.id.g2) {
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        view.text = viceCourseJoinDialogContent.content
                    }
                }).addViewHolder(object : ViewHolder<ImageView>(R.id.s0) {
                    override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                        if (isLocked) {
                            // INVISIBLE hides the button but keeps its layout space, and this
                            // branch attaches no click listener.
                            view.visibility = View.INVISIBLE
                        } else {
                            view.setOnClickListener {
                                onCloseClick(dialog, it)
                            }
                        }
                    }

                    // This passes true to dismiss, while the confirm path passes false; the
                    // dismiss listener at the bottom does not read that argument.
                    private fun onCloseClick(dialog: RendaVelDialog?, view: View) {
                        dialog?.dismiss(true)
                    }
                }).addViewHolder(object : ViewHolder<TextView>(R.id.f2) {
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        view.setOnClickListener {
                            onConfirmClick(dialog, viceCourseJoinDialogContent, it)
                        }
                        view.text = viceCourseJoinDialogContent.btnText
                    }

                    private fun onConfirmClick(
                        dialog: RendaVelDialog?,
                        content: ViceCourseJoinDialogContent,
                        view: View
                    ) {
                        // The dialog is dismissed before the action runs. When locked, the dismiss
                        // listener invokes the action, so it is only invoked here when unlocked.
                        dialog?.dismiss(false)
                        if (!isLocked) {
                            content.function.invoke()
                        }
                    }
                }).addViewHolder(object : ViewHolder<ConstraintLayout>(R.id.E) {
                    override fun onGetView(dialog: RendaVelDialog?, view: ConstraintLayout) {
                        // Paints the container with a fill color, vertical shadow offset, shadow
                        // color, shadow radius and corner radius taken from resources; toInt
                        // truncates each dimension, so 4.5 becomes 4.
                        ShadowDrawable.Builder(view)
                            .setColor(ResourcesUtils.getColor(activity, R.color.b0))
                            .setShadowDy(ResourcesUtils.getDimension(activity, R.dimen.c).toInt())
                            .setShadowColor(ResourcesUtils.getColor(activity, R.color.a))
                            .setShadowRadius(ResourcesUtils.getDimension(activity, R.dimen.j).toInt())
                            .setCornerRadius(ResourcesUtils.getDimension(activity, R.dimen.i).toInt())
                            .apply()
                    }
                }).setCancelAble(true)
                    .setCancelableOutSide(true)
            // Example: when locked, tapping confirm skips the confirm holder's call and the action
            // runs once from here; when unlocked, this branch is skipped, so any dismissal other
            // than confirm runs no action.
            dialog.setOnPopupDismissListener(object : PopupDismissListener {
                override fun onDismiss(dismissed: Boolean) {
                    if (isLocked) {
                        viceCourseJoinDialogContent.function.invoke()
                    }
                }
            })
            dialog.show()
        }
    }
}
