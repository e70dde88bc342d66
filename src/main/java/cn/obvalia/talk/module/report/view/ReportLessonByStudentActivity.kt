/*
 * Runs a form where a student reports a lesson by picking a question type from a dropdown list,
 * writing a detail text, optionally attaching photos and submitting. The BaseActivity hooks create
 * the binding and view model, attach observers, pass the intent ids to the view model and set up
 * views and listeners. onCreate then asks the view model to load the types, and each list it emits
 * becomes the dropdown's adapter. Photo-selection events refill the photo grid, and confirm
 * validates the form before it submits the photos and the text.
 */
package cn.obvalia.talk.module.report.view

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView

import cn.cydevex.ResourceUtils
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.ui.widget.ProgressDialog
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.ActivityReportLessonByStudentBinding
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.report.model.QuestionType
import cn.obvalia.talk.module.report.view_model.ReportLessonByStudentViewModel
import cn.obvalia.talk.utils.input.filter.MaxLengthInputFilter
import cn.obvalia.talk.utils.picture.util.PictureUtils

import com.obvalia.talk.baseui.photo.event.PhotoEventTypes
import com.obvalia.talk.baseui.photo.adapter.PhotoSelectAdapter
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.EventMessage
import com.obvalia.utils.PriceUtils
import com.obvalia.utils.toast.ToastUtil

import java.util.Locale

class ReportLessonByStudentActivity : BaseActivity() {

    /**
     * Assigned in bindDataViews; every other member reads it, so that hook must run before them.
     */
    private lateinit var reportLessonByStudentActivityBindingView: ActivityReportLessonByStudentBinding

    override fun supportDataBinding(): Boolean = true

    override fun bindDataViews() {
        reportLessonByStudentActivityBindingView = DataBindingUtil.setContentView(this, R.layout.activity_report_lesson_by_student)
    }

    /**
     * Lateinit, so initViewModel must run before initObserver, initData and the loadQuestionTypes
     * call in onCreate, otherwise access throws UninitializedPropertyAccessException.
     */
    private lateinit var reportLessonByStudentViewModel: ReportLessonByStudentViewModel

    override fun initViewModel() {
        reportLessonByStudentViewModel = RendaVelViewModel.createViewModel(
            application,
            this,
            ReportLessonByStudentViewModel::class.java
        )
    }

    override fun initObserver() {
        // Each emission replaces the whole adapter; a null list becomes an empty adapter instead
        // of failing.
        reportLessonByStudentViewModel.observeQuestionTypes(this, Observer<ArrayList<QuestionType>> {
            reportLessonByStudentActivityBindingView.listTypes.adapter = ReportLessonTypeAdapter(this, it ?: ArrayList())
        })

        // Each string received collapses the dropdown, resets the arrow to down and becomes the
        // type text, which confirm later requires to be non-empty.
        reportLessonByStudentViewModel.observeErrorMessage(this, Observer<String> {
            reportLessonByStudentActivityBindingView.listTypes.visibility = View.GONE
            reportLessonByStudentActivityBindingView.textType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.base_nav_arrow_down, 0)
            reportLessonByStudentActivityBindingView.textType.text = it
        })
    }

    fun onClick(view: View?) {
        when (view?.id) {
            R.id.text_type -> {
                // Toggles the dropdown: visible becomes gone with a down arrow, anything else
                // becomes visible with an up arrow.
                if (reportLessonByStudentActivityBindingView.listTypes.visibility == View.VISIBLE) {
                    reportLessonByStudentActivityBindingView.listTypes.visibility = View.GONE
                    reportLessonByStudentActivityBindingView.textType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.base_nav_arrow_down, 0)
                } else {
                    reportLessonByStudentActivityBindingView.listTypes.visibility = View.VISIBLE
                    reportLessonByStudentActivityBindingView.textType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.base_nav_arrow_up, 0)
                }
            }

            R.id.btn_confirm -> {
                // Checks run in order, so a missing type is reported before any detail problem.
                if (TextUtils.isEmpty(reportLessonByStudentActivityBindingView.textType.text)) {
                    ToastUtil.show(R.string.report_lesson_by_student_type_hint)
                } else if (TextUtils.isEmpty(reportLessonByStudentActivityBindingView.editDetail.text) ||
                    PriceUtils.getCharCount(reportLessonByStudentActivityBindingView.editDetail.text) < 5) {
                    // Shown when the detail is empty or PriceUtils.getCharCount gives fewer than
                    // 5.
                    ToastUtil.show(R.string.report_lesson_by_student_detail_toast)
                } else {
                    // The dialog is dismissed in both callbacks; success closes the screen,
                    // failure keeps it open and toasts the message.
                    ProgressDialog.show(this)

                    // Photo data is null-safe because photoAdapter stays null until initViews has
                    // run.
                    reportLessonByStudentViewModel.submitReport(this, photoAdapter?.data, reportLessonByStudentActivityBindingView.editDetail.text.toString(),
                        resolve = {
                            ProgressDialog.dismiss(this)
                            ToastUtil.show(R.string.report_lesson_by_student_success)
                            finish()
                        },
                        reject = {
                            ProgressDialog.dismiss(this)
                            ToastUtil.show(it)
                        }
                    )
                }
            }
        }
    }

    override fun initData(): Boolean {
        // Keys must match those written in Launcher.start; a missing extra yields 0.
        val teacherId = intent.getLongExtra("teacher_id", 0)
        val lessonId = intent.getLongExtra("lesson_id", 0)
        val sectionId = intent.getLongExtra("section_id", 0)
        val account = AppInstances.getAccount()

        // Argument order here is user, teacher, lesson, section, unlike the section, lesson,
        // teacher order of Launcher.start.
        reportLessonByStudentViewModel.setIds(account.userId, teacherId, lessonId, sectionId)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Load failures are only toasted, so the dropdown then stays without an adapter.
        reportLessonByStudentViewModel.loadQuestionTypes {
            ToastUtil.show(it)
        }
    }

    /**
     * Null until initViews builds it, which is why every use goes through a safe call.
     */
    private var photoAdapter: PhotoSelectAdapter? = null

    override fun initViews() {
        // The 100 limit matches the denominator of the counter text set in afterTextChanged.
        reportLessonByStudentActivityBindingView.editDetail.filters = arrayOf(MaxLengthInputFilter(100))
        photoAdapter = PhotoSelectAdapter(this, null, 6)

        // One dimension serves as both horizontal and vertical spacing of the three-column grid.
        val space = ResourceUtils.getDimension(this, R.dimen.space_2).toInt()

        reportLessonByStudentActivityBindingView.gridPhotos.numColumns = 3
        reportLessonByStudentActivityBindingView.gridPhotos.horizontalSpacing = space
        reportLessonByStudentActivityBindingView.gridPhotos.verticalSpacing = space
        reportLessonByStudentActivityBindingView.gridPhotos.adapter = photoAdapter
    }

    override fun registerListeners() {
        reportLessonByStudentActivityBindingView.listTypes.onItemClickListener = object: AdapterView.OnItemClickListener {
            @AutoClick
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Tracking runs before the position is handed to the view model.
                AutoClickHelper.track(parent, view, position)

                reportLessonByStudentViewModel.selectQuestion(position)
            }
        }

        reportLessonByStudentActivityBindingView.editDetail.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the raw length against 100, for example five typed characters give
                // "5/100"; a null Editable counts as 0.
                reportLessonByStudentActivityBindingView.textCount.text = String.format(Locale.getDefault(), "%d/100", s?.length ?: 0)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun onEventMainThread(event: EventMessage) {
        // Only the photo-selected event is handled here; every other event goes to the base class.
        if (event.id == PhotoEventTypes.kInnerPhotoSelected) {
            val data = event.data
            val items = ArrayList<String>()
            // Non-String entries are skipped and a payload that is not an ArrayList leaves items
            // empty, so the grid data is replaced with an empty conversion.
            if (data is ArrayList<*>) {
                for (item in data) {
                    if (item is String) {
                        items.add(item)
                    }
                }
            }
            photoAdapter?.data = PictureUtils.convert(items)
        } else {
            super.onEventMainThread(event)
        }
    }

    /**
     * Callers pass section, lesson and teacher ids; the extras keys must stay in step with
     * initData.
     */
    companion object Launcher {
        fun start(context: Context, sectionId: Long, lessonId:Long, teacherId: Long) {
            val intent = Intent(context, ReportLessonByStudentActivity::class.java)
            intent.putExtra("section_id", sectionId)
            intent.putExtra("lesson_id", lessonId)
            intent.putExtra("teacher_id", teacherId)
            context.startActivity(intent)
        }
    }
}
