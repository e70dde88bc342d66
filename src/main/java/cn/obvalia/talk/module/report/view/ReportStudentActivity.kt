/*
 * Lets the user write and submit a comment about one classroom student for a given lesson. The
 * start launcher packs the student and lesson id into the intent, and initData checks them and
 * hands them to the view model. Observers push the student's name, avatar and character count into
 * the bound views. Each text edit reports its length back to the view model, and the submit button
 * sends the comment and closes the screen on success. Because binding and viewModel are lateinit,
 * bindDataViews and initViewModel must run before any other hook touches them.
 */
package cn.obvalia.talk.module.report.view

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import cn.cydevex.ResourceUtils
import cn.obvalia.talk.AppResources
import cn.obvalia.talk.databinding.ActivityReportStudentBinding
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.report.view_model.ReportStudentViewModel
import cn.obvalia.talk.utils.text.filter.MaxLengthInputFilter

import com.obvalia.classroom.ClassRoomUser
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.PriceUtils
import com.obvalia.utils.toast.ToastUtil

import java.util.Locale

/**
 * 填写课堂评论界面
 */
class ReportStudentActivity : BaseActivity() {

    companion object ReportStudentLauncher {
        /**
         * The keys "student" and "lesson_id" must match the ones read in initData. Since initData
         * uses getSerializableExtra, the student only comes back as a ClassRoomUser if it travels
         * as a Serializable.
         */
        fun start(context: Context, student: ClassRoomUser, lessonId: Long) {
            val intent = Intent(context, ReportStudentActivity::class.java)
            intent.putExtra("student", student)
            intent.putExtra("lesson_id", lessonId)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityReportStudentBinding
    private lateinit var viewModel: ReportStudentViewModel

    override fun supportDataBinding(): Boolean {
        return true
    }

    override fun bindDataViews() {
        binding = DataBindingUtil.setContentView(this, AppResources.Layout.activity_report_student)
    }

    override fun initViewModel() {
        viewModel = RendaVelViewModel.factory.createViewModel(application, this, ReportStudentViewModel::class.java)
    }

    override fun initObserver() {
        viewModel.observeStudentName(this, Observer<String> {
            binding.textUserName.text = it
        })
        viewModel.observeStudentAvatar(this, Observer<String> {
            AppInstances.getImageLoader().display(it, binding.imgAvatar, AppResources.ImageRes.default_avatar)
        })
        viewModel.observeSelectedTab(this, Observer<Int> {
            // Shows the count held by the view model against the same limit of 100 given to the
            // input filter in initViews, so a value of 12 renders as "12 / 100".
            binding.textWordsCount.text = String.format(Locale.getDefault(), "%d / %d", it, 100)
        })
    }

    /**
     * Returns true only when the intent holds a ClassRoomUser and a positive lesson id. A missing
     * lesson_id extra reads as 0, and a null or wrongly typed student fails the is check, so in
     * either case nothing reaches the view model.
     */
    override fun initData(): Boolean {
        val student = intent.getSerializableExtra("student")
        val lessonId = intent.getLongExtra("lesson_id", 0)
        return if (student is ClassRoomUser && 0 < lessonId) {
            viewModel.setStudent(student, lessonId)
            true
        } else false
    }

    override fun initViews() {
        binding.editReportStudent.filters = arrayOf(MaxLengthInputFilter(100))
        binding.titleBar.setRightText(resources.getString(AppResources.StringRes.order_connect_pal_fish_records))
        binding.titleBar.setRightTextColor(ResourceUtils.getColor(this, AppResources.Color2.text_color_33))
    }

    override fun registerListeners() {
        binding.btnSubmit.setOnClickListener{
            val content = binding.editReportStudent.text?.toString()
            // isEmpty is true for both null and the empty string, so the !! below cannot throw.
            // Whitespace-only text still passes and is sent.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show(AppResources.StringRes.order_connect_pal_fish_tip)
            } else {
                // The first callback runs on success, shows a toast and closes the screen. The
                // second receives the failure value and only shows it as a toast, leaving the
                // typed text in place for another try.
                viewModel.sendComment(content!!, {
                    ToastUtil.show(AppResources.StringRes.order_connect_pal_fish_success)
                    finish()
                }, {
                    ToastUtil.show(it)
                })
            }
        }
        binding.titleBar.setOnRightTextClick { viewModel.openHistory(this@ReportStudentActivity) }
        // Every edit reports the length measured by PriceUtils.getLength back to the view model,
        // which then drives the count label observed in initObserver.
        binding.editReportStudent.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
                viewModel.selectTab(PriceUtils.getLength(editable))
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })
    }
}
