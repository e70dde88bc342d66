/*
 * Lets the user write and submit a text comment about one student for one lesson, opened through a
 * router path. The router injects the lesson id and student into the annotated fields, initData
 * checks them and binds them into the view model, and the view model then sends back the student's
 * name, avatar and comment length through the observers set up in initObserver. Typing runs
 * through a watcher that caps the text at 2000 characters and reports its length to the view
 * model, which is what drives the counter. The helpers in the companion object are private
 * extension functions, so they reach the activity's binding and view model as if they were
 * members.
 */
package com.obvalia.report.view

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.report.R
import com.obvalia.report.databinding.ActivityReportStudentBinding
import com.obvalia.report.view_model.ReportStudentViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import java.util.Locale

@Route(path = "/report/activity/student")
class ReportStudentActivity :
    BaseBindingActivity<ReportStudentViewModel, ActivityReportStudentBinding>() {

    companion object {
        /**
         * Null or empty text stops here with a toast; otherwise the view model gets the text and
         * two callbacks, where success shows a toast and closes the screen and error shows the
         * returned message.
         */
        private fun ReportStudentActivity.onSubmitClick(view: View) {
            val content = mBindingView.editText.text?.toString()
            if (content.isNullOrEmpty()) {
                RendavelToastUtils.showLongRes(R.string.report_content_empty)
                return
            }
            mViewModel.setComment(content, { onSubmitSuccess() }, { onSubmitError(it) })
        }

        private fun ReportStudentActivity.onSubmitSuccess() {
            RendavelToastUtils.showLongRes(R.string.report_submit_success)
            finish()
        }

        private fun ReportStudentActivity.onSubmitError(it: String) {
            RendavelToastUtils.showLongToast(it)
        }

        private fun ReportStudentActivity.onHistoryClick(view: View) {
            mViewModel.openHistory(this)
        }

        /**
         * Formats the counter against the fixed limit of 2000, so a length of 150 shows as "150 /
         * 2000".
         */
        private fun ReportStudentActivity.showWordCount(it: Int) {
            mBindingView.textViewCurrentNum.text = String.format(Locale.getDefault(), "%d / %d", it, 2000)
        }

        private fun ReportStudentActivity.showName(it: String) {
            mBindingView.textViewTitle.text = it
        }

        private fun ReportStudentActivity.showAvatar(it: String) {
            ImageLoadUtil.getImageLoader().displayCircleImage(it, mBindingView.imageViewHead, R.drawable.default_avatar)
        }
    }

    @JvmField
    @Autowired(name = "lesson_id")
    var lessonId: Long = 0

    @JvmField
    @Autowired(name = "student")
    var student: MemberInfo? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_report_student
    }

    override fun initData(): Boolean {
        // Injection has to run before the fields are read, since until then they hold their
        // defaults of null and 0.
        ARouter.getInstance().inject(this)
        // Returns false, without binding the view model, when no student came in or lessonId is
        // not positive.
        val student = student ?: return false
        if (lessonId <= 0) {
            return false
        }
        mViewModel.bindStudent(student, lessonId)
        return true
    }

    override fun initObserver() {
        mViewModel.observeStudentName(this) {
            showName(it)
        }
        mViewModel.observeStudentAvatar(this) {
            showAvatar(it)
        }
        mViewModel.observeCommentLevel(this) {
            showWordCount(it.toInt())
        }
    }

    override fun initViews() {
        mBindingView.titleBar.setRightText(getString(R.string.report_history))
        mBindingView.titleBar.setRightTextColor(
            ResourcesUtils.getColor(
                this,
                R.color.report_title_right_text
            )
        )
    }

    override fun registerListeners() {
        mBindingView.submit.setOnClickListener {
            onSubmitClick(it)
        }

        mBindingView.titleBar.setOnRightTextClick {
            onHistoryClick(it)
        }

        mBindingView.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val length = p0?.length ?: 0
                // Messages are cut back to 2000 characters
                if (length > 2000) {
                    RendavelToastUtils.showShortToast("your message is too long")
                    // Setting the cut text re-enters this watcher with a length of exactly 2000,
                    // which takes the else branch; the cursor is then moved to the end and the
                    // level is set to 2000 again.
                    mBindingView.editText.setText(p0.toString().substring(0, 2000))
                    mBindingView.editText.setSelection(2000)
                    mViewModel.setCommentLevel(2000)
                } else {
                    mViewModel.setCommentLevel(length)
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })
    }
}
