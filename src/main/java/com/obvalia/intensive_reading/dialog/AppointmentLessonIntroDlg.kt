/*
 * Builds and shows a lesson detail dialog from R.layout.g by chaining addViewHolder calls on an
 * anonymous RendaVelDialog. Each call is keyed by a view id and receives the dialog and the
 * matching view in onGetView. The title is always written. Vocabulary, target, lesson intro and
 * schedule note each hide their value and label when empty. Two views dismiss on click, and the
 * content view takes clicks itself. Every call builds a new dialog.
 */
package com.obvalia.intensive_reading.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvalia.intensive_reading.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class AppointmentLessonIntroDlg {

    companion object {

        /**
         * Every text argument may be null; a null or empty optional section collapses instead of
         * showing an empty label.
         */
        fun showDialog(
            activity: Activity,
            title: String?,
            vocabulary: String?,
            target: String?,
            lessonIntro: String?,
            scheduleCourseNote: String?
        ) {
            // The empty object expression instantiates RendaVelDialog with the layout. Each
            // chained call works on the previous call's result, so dlg holds what the final
            // setCancelAble call returns.
            val dlg = (object : RendaVelDialog(activity, R.layout.g) {}).addViewHolder(
                object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.R0) {
                    override fun onGetView(dialog: RendaVelDialog?, textTitle: TextView) {
                        // The title has no label and no empty check, so a null title just leaves
                        // the TextView blank.
                        textTitle.text = title
                    }
                }
            ).addViewHolder(
                object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.T0) {
                    override fun onGetView(dialog: RendaVelDialog?, textVocabulary: TextView) {
                        // The label is fetched through the dialog with safe calls; when dialog is
                        // null the label stays null and only the value view changes.
                        val vocabularyLabel = dialog?.findViewById<TextView>(R.id.U0)
                        // TextUtils.isEmpty is true for null and "", which hides both views; a
                        // single space counts as non-empty and is shown.
                        if (TextUtils.isEmpty(vocabulary)) {
                            vocabularyLabel?.visibility = View.GONE
                            textVocabulary.visibility = View.GONE
                        } else {
                            // Both branches set visibility explicitly, so the result depends only
                            // on the argument and not on the views' earlier state.
                            textVocabulary.visibility = View.VISIBLE
                            vocabularyLabel?.visibility = View.VISIBLE
                            textVocabulary.text = vocabulary
                        }
                    }
                }
            ).addViewHolder(
                object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.N0) {
                    override fun onGetView(dialog: RendaVelDialog?, textTarget: TextView) {
                        val targetLabel = dialog?.findViewById<TextView>(R.id.O0)
                        // Target follows the same rule: null or empty collapses both value and
                        // label.
                        if (TextUtils.isEmpty(target)) {
                            textTarget.visibility = View.GONE
                            targetLabel?.visibility = View.GONE
                        } else {
                            textTarget.visibility = View.VISIBLE
                            targetLabel?.visibility = View.VISIBLE
                            textTarget.text = target
                        }
                    }
                }
            ).addViewHolder(
                object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.w0) {
                    override fun onGetView(dialog: RendaVelDialog?, textLessonIntro: TextView) {
                        val lessonIntroLabel = dialog?.findViewById<TextView>(R.id.x0)
                        // Lesson intro uses the same empty-collapses-both rule.
                        if (TextUtils.isEmpty(lessonIntro)) {
                            textLessonIntro.visibility = View.GONE
                            lessonIntroLabel?.visibility = View.GONE
                        } else {
                            textLessonIntro.visibility = View.VISIBLE
                            lessonIntroLabel?.visibility = View.VISIBLE
                            textLessonIntro.text = lessonIntro
                        }
                    }

                }
            ).addViewHolder(
                object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.G0) {
                    override fun onGetView(dialog: RendaVelDialog?, textScheduleNote: TextView) {
                        val scheduleNoteLabel = dialog?.findViewById<TextView>(R.id.H0)
                        // The schedule note applies the same rule with its own label.
                        if (TextUtils.isEmpty(scheduleCourseNote)) {
                            textScheduleNote.visibility = View.GONE
                            scheduleNoteLabel?.visibility = View.GONE
                        } else {
                            textScheduleNote.visibility = View.VISIBLE
                            scheduleNoteLabel?.visibility = View.VISIBLE
                            textScheduleNote.text = scheduleCourseNote
                        }
                    }
                }
            ).addViewHolder(
                object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.E) {
                    override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                        // Tapping this ImageView calls dismiss(true) on the dialog; nothing
                        // happens when dialog is null.
                        view.setOnClickListener { dismissDialog(dialog, it) }
                    }

                    private fun dismissDialog(dialog: RendaVelDialog?, view: View) {
                        dialog?.dismiss(true)
                    }

                }
            ).addViewHolder(
                object : RendaVelDialog.Companion.ViewHolder<FrameLayout>(R.id.c1) {
                    override fun onGetView(dialog: RendaVelDialog?, view: FrameLayout) {
                        // The FrameLayout under c1 dismisses the dialog the same way as the
                        // ImageView.
                        view.setOnClickListener { dismissDialog(dialog, it) }
                    }

                    private fun dismissDialog(dialog: RendaVelDialog?, v: View) {
                        dialog?.dismiss(true)
                    }

                }
            ).addViewHolder(
                object : RendaVelDialog.Companion.ViewHolder<RelativeLayout>(R.id.a) {
                    override fun onGetView(dialog: RendaVelDialog?, view: RelativeLayout) {
                        // Setting any click listener also makes the view clickable, which is what
                        // lets it take the tap.
                        view.setOnClickListener { consumeClick(it) }
                    }

                    // Empty listener keeps clicks on the content from falling through
                    private fun consumeClick(v: View) {

                    }

                }
            ).setCancelableOutSide(true)
                .setCancelAble(true)

            // show runs only when dlg is non-null.
            dlg?.show()
        }
    }
}
