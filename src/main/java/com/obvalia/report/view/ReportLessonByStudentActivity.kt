/*
 * Lets a student report a problem with a lesson. The view model holds the account, teacher, lesson
 * and section ids and the list of issue types. Issue types load in onCreate, reach the screen
 * through an observer and fill a drop-down list. The picked type's description lands in
 * labelFourth. The content box has a length filter and a live counter. Photos enter a 3-column
 * grid from picker results or from a picture-selected event. Submit checks the type and the
 * content, shows a progress HUD and passes photos and text to the view model. Its callbacks either
 * finish the screen or show the error.
 */
package com.obvalia.report.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.input.WordLengthInputFilter
import cn.cydevex.ui.widget.XCProgressHUD
import cn.obvalia.picture.utils.InnerPhotoThumbnailEditAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.utils.LocalPictureSelectUtils
import com.obvalia.report.R
import com.obvalia.report.databinding.ActivityReportLessonByStudentBinding
import com.obvalia.report.view_model.ReportLessonByStudentViewModel
import com.obvalia.talk.baseservice.picture.EventTypePicture
import com.obvalia.talk.baseservice.service.PictureService
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event
import com.obvalia.utils.FormatUtils
import java.util.Locale

class ReportLessonByStudentActivity : BaseBindingActivity<ReportLessonByStudentViewModel, ActivityReportLessonByStudentBinding>() {

    companion object

    /**
     * Created in initViews. Every use goes through a safe call, so photos that arrive before then
     * are dropped.
     */
    private var photoAdapter: InnerPhotoThumbnailEditAdapter ?= null


    override fun getLayoutResId(): Int {
        return R.layout.activity_report_lesson_by_student
    }

    override fun initData(): Boolean {
        // Each missing extra defaults to 0, and the account id comes from the current account.
        mViewModel.setIds(
            AccountImpl.getImpl().accountIdNumber, intent.getLongExtra("teacher_id", 0),
            intent.getLongExtra("lesson_id", 0),
            intent.getLongExtra("section_id", 0)
        )
        return true
    }

    override fun initObserver() {
        mBindingView.run {
            mViewModel.observeIssueTypes(this@ReportLessonByStudentActivity){
                // Each emission builds a new adapter over the new list instead of updating the old
                // one.
                listTypes.adapter = ReportLessonIssueTypeAdapter(this@ReportLessonByStudentActivity, it)
            }
            // Collapsing the list and resetting the arrow to down keeps the same visible state
            // that the toggle in onClick expects.
            mViewModel.observeSelectedDescription(this@ReportLessonByStudentActivity){
                listTypes.visibility = View.GONE
                labelFourth.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_arrow_down, 0)
                labelFourth.text = it
            }
        }
    }

    override fun initViews() {
        mBindingView.run {
            contentEdit.filters = arrayOf<InputFilter>(WordLengthInputFilter(100))
            photoAdapter = InnerPhotoThumbnailEditAdapter(this@ReportLessonByStudentActivity, null, 6)
            photoAdapter?.setSelectTitle(if(AndroidPlatformUtil.isChineseLanguage()) "用于拍照或者选择申诉信息图片上传" else "")
            // The same spacing is used on both axes. toInt truncates the pixel size, so 7.5
            // becomes 7.
            val paddingSize = ResourcesUtils.getDimension(this@ReportLessonByStudentActivity, R.dimen.photo_grid_spacing).toInt()
            gridView.run {
                numColumns = 3
                horizontalSpacing = paddingSize
                verticalSpacing = paddingSize
                adapter = photoAdapter
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 123123 is the request code of the local picture selector
        if (resultCode == Activity.RESULT_OK && requestCode == 123123) {
            val localPictureSelectUtils = LocalPictureSelectUtils
            // The selector's parse hands on only the pictures it finds in the result.
            localPictureSelectUtils.parseSelectResult(this, data) {
                // Picked pictures become photos through the picture service; if that service
                // can't be found, null is added instead.
                photoAdapter?.addPhotos((ARouter.getInstance().build("/image_select/service/picture/operation").navigation() as? PictureService)?.importPictures(ArrayList(it.mapNotNull { picture -> picture.path })))
            }
        }
    }

    fun onClick(view: View?) {
        // A null view maps to id 0, which matches no branch, so the click does nothing.
        val id = view?.id ?: 0
        mBindingView.run {
            when(id){
                R.id.issue_type_selector ->{
                    // Visible list: hide it and show the down arrow. Hidden list: show it and show
                    // the up arrow.
                    if (listTypes.visibility == View.VISIBLE){
                        listTypes.visibility =  View.GONE
                        labelFourth.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_arrow_down, 0)
                    }else{
                        listTypes.visibility =  View.VISIBLE
                        labelFourth.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_arrow_up, 0)
                    }
                }
                R.id.btn_submit ->{
                    // The selected type is only ever written into labelFourth's text, so an empty
                    // label means no type has been chosen yet.
                    if(TextUtils.isEmpty(labelFourth.text)){
                        RendavelToastUtils.showLongRes(R.string.report_issue_type_empty)
                        return
                    }
                    // The content must be non-empty and measure at least 5 by
                    // FormatUtils.getDisplayWidth; a width of 4 gets the too-short toast.
                    if(TextUtils.isEmpty(contentEdit.text) ||
                        FormatUtils.getDisplayWidth(contentEdit.text) < 5 ){
                        RendavelToastUtils.showLongRes(R.string.report_content_too_short)
                        return
                    }
                    // Both callbacks dismiss the HUD, so success and failure each clear it; only
                    // success finishes the screen.
                    XCProgressHUD.show(this@ReportLessonByStudentActivity)
                    // The photo list is null if the adapter was never created.
                    mViewModel.submitReport(this@ReportLessonByStudentActivity, photoAdapter?.getSelectedPhotos(), contentEdit.text.toString(), {
                        XCProgressHUD.dismiss(this@ReportLessonByStudentActivity)
                        RendavelToastUtils.showLongRes(R.string.report_lesson_submitted)
                        finish()
                    }, {
                        XCProgressHUD.dismiss(this@ReportLessonByStudentActivity)
                        RendavelToastUtils.showLongToast(it)
                    })
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A failed load only shows its message; a successful list arrives later through
        // observeIssueTypes.
        mViewModel.loadIssueTypes {
            RendavelToastUtils.showLongToast(it)
        }
    }

    override fun onEventMainThread(event: Event) {
        when(event.type){
            EventTypePicture.kInnerPhotoSelected -> {
                val originPaths = event.data
                // Only String entries of an ArrayList are kept. For example, ["a.jpg", 3] gives
                // ["a.jpg"], and any other data gives an empty list, which is still imported.
                var paths = ArrayList<String>()
                if (originPaths is ArrayList<*>){
                    for (item in originPaths){
                        if(item is String){
                            paths.add(item)
                        }
                    }
                }
                photoAdapter?.addPhotos((ARouter.getInstance().build("/image_select/service/picture/operation").navigation() as? PictureService)?.importPictures(paths))
            }
            else ->{
                // Events other than a picture selection go on to the base handling.
                super.onEventMainThread(event)
            }
        }
    }

    override fun registerListeners() {
        mBindingView.run {
            listTypes.setOnItemClickListener { _, _, position, _ ->
                mViewModel.selectIssueType(position)
            }
            contentEdit.addTextChangedListener(object: TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Counts raw characters: 37 typed gives "37/100", and a null Editable gives
                    // "0/100".
                    labelFirst.text = String.format(Locale.getDefault(), "%d/100", s?.length ?: 0)
                }

            })

        }
    }
}
