/*
 * Shows a dialog from R.layout.dlg_prepare_lesson that puts the given title and content into its
 * two text views and closes when the OK area is tapped. Each ViewHolder is registered by view id
 * and sets up that view in onGetView; all three are chained through addViewHolder before show() is
 * called.
 */
package cn.obvalia.talk.module.homepage.teacher

import android.app.Activity
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.obvalia.talk.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder

class PrepareLessonDlg {

    companion object {

        /**
         * callback is optional; when given, it receives true after the dialog is dismissed from
         * the OK area, and no other path in this method calls it.
         */
        fun show(
            activity: Activity,
            title: String,
            content: String,
            callback: ((Boolean) -> Unit)? = null
        ) {

            val dlg = object : RendaVelDialog(
                activity,
                R.layout.dlg_prepare_lesson
            ) {

            }
            dlg.addViewHolder(object :
                ViewHolder<TextView>(R.id.tvTitle) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    view.text = title
                }
            }).addViewHolder(object :
                ViewHolder<TextView>(R.id.tvContent) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    view.text = content
                }
            }).addViewHolder(object :
                ViewHolder<ConstraintLayout>(R.id.clOK) {
                override fun onGetView(dialog: RendaVelDialog?, view: ConstraintLayout) {
                    view.setOnClickListener {
                        dialog?.dismiss(true)
                        callback?.invoke(true)
                    }
                }
            }).show()


        }

    }
}
