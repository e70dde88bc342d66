/*
 * A guide dialog that shows a level label at the given margins. Tapping the label reports true,
 * and tapping the view with id l0 reports false; each then dismisses the dialog. The dismiss
 * listener stores a flag in AppKeyValueStore, and callers can read it with isGuideShown to avoid
 * showing the guide again.
 */
package com.obvalia.learning.chart.viewset

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obvalia.learning.chart.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.PopupDismissListener
import com.obvalia.utils.storage.AppKeyValueStore

class LearningChartLevelGuideDialog(
    activity: Activity,
    level: String,
    marginStart: Int,
    marginTop: Int,
    result: (result: Boolean) -> Unit
) : RendaVelDialog(activity, R.layout.e) {

    companion object Companion {
        /**
         * Returns false until a dismissal has stored the flag under the same key.
         */
        fun isGuideShown(): Boolean {
            return AppKeyValueStore.getBooleanWithDefault(
                "learning_chart_activity_level_guide",
                false
            )
        }
    }

    init {
        setOnPopupDismissListener(object : PopupDismissListener {
            override fun onDismiss(clickOk: Boolean) {
                AppKeyValueStore.putBoolean("learning_chart_activity_level_guide", true)
            }
        })
        // Touching outside or pressing back may also close the dialog, and those paths never call
        // result.
        setCancelableOutSide(true)
        setCancelAble(true)
        addViewHolder(
            object :
                RendaVelDialog.Companion.ViewHolder<TextView>(R.id.t0) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    view.text = level
                    // The safe cast means the margins are applied only when the label's params are
                    // MarginLayoutParams.
                    val params = view.layoutParams as? ViewGroup.MarginLayoutParams
                    params?.marginStart = marginStart
                    params?.topMargin = marginTop
                    view.layoutParams = params
                    // result runs before dismiss(true), so the caller gets the choice before the
                    // dismiss listener sets the flag.
                    view.setOnClickListener {
                        result.invoke(true)
                        this@LearningChartLevelGuideDialog.dismiss(true)
                    }
                }
            })
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.l0) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    result.invoke(false)
                    this@LearningChartLevelGuideDialog.dismiss(true)
                }
            }
        })
    }
}
