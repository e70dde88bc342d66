/*
 * Builds and shows a bottom-anchored dialog for one picture-book reading record. Each view holder
 * is tied to a view id in the dialog layout, and in onGetView it either fills that view from the
 * record or attaches a click handler. Buttons tied to optional record data are shown or set to
 * GONE based on that data. Clicks go through router paths to enter a classroom, enter a review
 * classroom, open homework or open the report in a web view. Two views close the dialog, and the
 * content container absorbs taps.
 */
package com.obvalia.intensive_reading.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.classroom.INTENSIVETYPE
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.intensive_reading.InteractivePictureBookBaseActivity
import com.obvalia.intensive_reading.R
import com.obvalia.intensive_reading.model.InteractivePictureBookRecordModel
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.widgets.CornerImageView

/**
 * Has no state of its own: everything runs through the companion, and each call uses only its
 * arguments.
 */
class RecordDetailDlg {

    companion object {

        /**
         * Makes a new dialog on each call. The chain ends in show(), so every holder is registered
         * before display. The dialog sits at the bottom and can be cancelled with back or an
         * outside tap. The time string is shown exactly as the caller passes it.
         */
        fun showDialog(
            activity: Activity,
            recordModel: InteractivePictureBookRecordModel,
            time: String
        ) {
            object : RendaVelDialog(activity, R.layout.k) {}
                .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.R0) {
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        view.text = recordModel.fullTitle
                    }
                }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.P0) {
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        view.text = time
                    }
                }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.y0) {
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        view.text = recordModel.level
                    }
                }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.A0) {
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        // Both conditions must hold: a record with hasPreview true is still hidden
                        // while isPreviewLocked() returns true. GONE, unlike INVISIBLE, also frees
                        // the button's space in the layout.
                        if (recordModel.hasPreview && !InteractivePictureBookBaseActivity.isPreviewLocked()) {
                            view.visibility = View.VISIBLE
                            view.setOnClickListener {
                                enterClassroom(recordModel, activity, it)
                            }
                        } else {
                            view.visibility = View.GONE
                        }
                    }
                }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.t0) {
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        // Only a positive exerciseId shows this button. A value of 0 or any
                        // negative value hides it, so openClassroom never runs with such an id.
                        if (recordModel.exerciseId > 0) {
                            view.visibility = View.VISIBLE
                            view.setOnClickListener {
                                openClassroom(recordModel, activity, it)
                            }
                        } else {
                            view.visibility = View.GONE
                        }
                    }
                }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.F0) {
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        // This is the only action button with no visibility check. It stays as the
                        // layout sets it, whatever the record holds.
                        view.setOnClickListener {
                            enterReviewClassroom(recordModel, activity, it)
                        }
                    }
                }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.E0) {
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        // TextUtils.isEmpty is true for both null and "", so either value hides
                        // the report button.
                        if (!TextUtils.isEmpty(recordModel.reportUrl)) {
                            view.visibility = View.VISIBLE
                            view.setOnClickListener {
                                openReportUrl(recordModel, it)
                            }
                        } else {
                            view.visibility = View.GONE
                        }
                    }
                }).addViewHolder(object :
                    RendaVelDialog.Companion.ViewHolder<CornerImageView>(R.id.z) {
                    override fun onGetView(dialog: RendaVelDialog?, view: CornerImageView) {
                        // The dimension comes back as a float and is truncated by toInt(). For
                        // example, 12.7 becomes 12. The same radius is used for all four corners.
                        val radius =
                            ResourcesUtils.getDimension(activity, R.dimen.e).toInt()
                        view.setCornerRadii(radius, radius, radius, radius)
                        ImageLoadUtil.getImageLoader()
                            .displayImage(recordModel.coverPage, view)
                    }
                }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.E) {
                    override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                        // Closing is bound to two separate views (this one and the one below), and
                        // both use the same helper.
                        view.setOnClickListener {
                            dismissOnClick(dialog, it)
                        }
                    }
                }).addViewHolder(object :
                    RendaVelDialog.Companion.ViewHolder<FrameLayout>(R.id.m1) {
                    override fun onGetView(dialog: RendaVelDialog?, view: FrameLayout) {
                        view.setOnClickListener {
                            dismissOnClick(dialog, it)
                        }
                    }
                }).addViewHolder(object :
                    RendaVelDialog.Companion.ViewHolder<ConstraintLayout>(R.id.a) {
                    override fun onGetView(dialog: RendaVelDialog?, view: ConstraintLayout) {
                        // Setting any click listener also makes the container clickable, which is
                        // how its taps are consumed here.
                        view.setOnClickListener {
                            doNothing(it)
                        }
                    }
                }).setGravity(Gravity.BOTTOM).setCancelAble(true).setCancelableOutSide(true).show()
        }

        /**
         * Opens the direct-enter classroom route. It passes room, cid, kid, section version and
         * the record's stamp as starttime. No lesson id or class type is sent.
         */
        private fun enterClassroom(
            model: InteractivePictureBookRecordModel,
            activity: Activity,
            view: View
        ) {
            val param = Param()
            param.put("roomid", model.roomId)
            param.put("cid", model.cid)
            param.put("kid", model.kid)
            param.put("secver", model.secVersion)
            param.put("starttime", model.stamp)
            RouterConstants.openRoute(
                activity, "/classroom/aiclass/direct/enter", param
            )
        }

        /**
         * Uses the same route as enterClassroom but differs in what it sends. It adds the lesson
         * id and the REVIEW class type value, and it leaves out starttime.
         */
        private fun enterReviewClassroom(
            model: InteractivePictureBookRecordModel,
            activity: Activity,
            view: View
        ) {
            val param = Param()
            param.put("lessonid", model.lessonId)
            param.put("roomid", model.roomId)
            param.put("cid", model.cid)
            param.put("kid", model.kid)
            param.put("secver", model.secVersion)
            param.put("interactiveclasstype", INTENSIVETYPE.REVIEW.value)
            RouterConstants.openRoute(
                activity, "/classroom/aiclass/direct/enter", param
            )
        }

        /**
         * Unlike the other actions, this one goes straight through ARouter with only a url string
         * extra. It does not pass the activity or use RouterConstants.openRoute.
         */
        private fun openReportUrl(model: InteractivePictureBookRecordModel, view: View) {
            ARouter.getInstance()
                .build("/webview/web/webview")
                .withString("url", model.reportUrl)
                .navigation()
        }

        /**
         * Uses a different route from the two enter methods, and its keys are camelCase (lessonId,
         * homeworkId) rather than lower case. The position and classroomType values are fixed and
         * do not depend on the record.
         */
        private fun openClassroom(
            model: InteractivePictureBookRecordModel,
            activity: Activity,
            view: View,
        ) {
            val param = Param()
            param.put("lessonId", model.lessonId)
            param.put("homeworkId", model.exerciseId)
            param.put("position", 3)
            param.put("classroomType", 3)
            RouterConstants.openRoute(
                activity,
                "/classroom/service/open/classroom",
                param
            )
        }

        /**
         * The dialog reference is nullable, so with the safe call a null dialog makes the click do
         * nothing.
         */
        private fun dismissOnClick(dialog: RendaVelDialog?, view: View) {
            dialog?.dismiss(true)
        }

        // Swallows clicks on the content area
        private fun doNothing(view: View) {

        }
    }

}
