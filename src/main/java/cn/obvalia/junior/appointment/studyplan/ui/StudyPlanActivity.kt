/*
 * Shows the parent's list of study plans and sends the user on to edit or add one. The activity
 * subscribes to the view model's plan list in onCreate and asks it to reload on every onResume, so
 * each return to the screen redraws either the list or a shadowed empty card. Tapping edit or add
 * fetches curriculum info, and onPlanInfoLoaded picks a path from the number of courses in it:
 * straight to the edit route, a notice, or a course picker from the appointment service. The
 * source value read from the intent is passed on to the edit route in both navigations.
 */
package cn.obvalia.junior.appointment.studyplan.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import cn.cydevex.ResourcesUtils
import cn.cydevex.autoclick.AutoClick
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.ParentActivityStudyPlanBinding
import cn.obvalia.junior.appointment.studyplan.adapter.StudyPlanListAdapter
import cn.obvalia.junior.appointment.studyplan.viewmodel.StudyPlanViewModel
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.activity.BaseBindingActivity
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.service.AppointmentService
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.profile.profile.ServicerProfile
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONObject
import kotlin.jvm.JvmField

/**
 * Registers this screen at the route path that other code uses to open it; the id and source
 * extras given to that route are copied into the fields below.
 */
@Route(path = "/junior_appointment/parent/studyplan", name = "固定预约页面")
class StudyPlanActivity :
    BaseBindingActivity<StudyPlanViewModel, ParentActivityStudyPlanBinding>(),
    View.OnClickListener {

    /**
     * Created in initViews and replaced by a new instance each time a non-empty list arrives, so
     * it refers to the adapter currently set on the list.
     */
    private lateinit var mAdapter: StudyPlanListAdapter

    /**
     * Filled from the "id" extra by the inject call in onCreate; stays 0 when the extra is
     * missing.
     */
    @JvmField
    @Autowired(name = "id")
    var studyPlanId = 0L

    /**
     * Filled from the "source" extra and -1 when absent; forwarded unchanged as the "source" extra
     * of the edit screen.
     */
    @JvmField
    @Autowired(name = "source")
    var source = -1


    override fun getLayoutResId() = R.layout.parent_activity_study_plan

    override fun initViews() {
        // Starts with an empty adapter so the list has one before the first data arrives.
        mAdapter = StudyPlanListAdapter(ArrayList())
        mBindingView.rvStudyPlan.layoutManager =
            object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                // the list does not scroll on its own
                override fun m(): Boolean {
                    return false
                }
            }
        mBindingView.rvStudyPlan.adapter = mAdapter
        // With nested scrolling and focus turned off, the list takes no scroll gestures or focus
        // of its own; fixed size lets it skip re-measuring itself when its items change.
        mBindingView.rvStudyPlan.isNestedScrollingEnabled = false
        mBindingView.rvStudyPlan.setHasFixedSize(true)
        mBindingView.rvStudyPlan.isFocusable = false
    }

    @AutoClick
    override fun onClick(v: View) {
        // The edit text and the add view share one action: both load curriculum info and hand the
        // result to onPlanInfoLoaded.
        when (v.id) {
            R.id.tvEdit, R.id.vAddStudyPlan -> {
                mViewModel.requestCurriculumInfo().observe(activity!!, Observer {
                    onPlanInfoLoaded(it)
                })
            }
        }
    }

    @SensorsDataInstrumented
    private fun onBackButtonClick(v: View) {
        onBackPressed()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before source or studyPlanId is read, since it copies the intent extras into
        // them.
        ARouter.getInstance().inject(this)
        // Subscribed once here; the data itself is requested in onResume, and each new value
        // redraws the list.
        mViewModel.getStudyPlans().observe(this, Observer { updatePlanList(it) })
    }


    override fun onResume() {
        super.onResume()
        // Reloads on every return to the foreground, for example after coming back from the edit
        // screen, so changes made there show up.
        mViewModel.loadStudyPlans()
    }

    override fun registerListeners() {
        // The back arrow goes through onBackButtonClick rather than this class's onClick, which
        // only handles the edit and add views.
        mBindingView.ivBack.setOnClickListener {
            onBackButtonClick(it)
        }
        mBindingView.tvEdit.setOnClickListener(this)
        mBindingView.vAddStudyPlan.setOnClickListener(this)
    }

    private fun updatePlanList(it: ArrayList<Any>) {
        // A non-empty list shows the RecyclerView and hides the empty card; an empty list does the
        // opposite.
        if (it.size > 0) {
            mBindingView.rvStudyPlan.visibility = View.VISIBLE
            mBindingView.vEmptyStudyPlan.visibility = View.GONE
            // A fresh adapter is filled and set on each update instead of the existing one being
            // changed.
            mAdapter = StudyPlanListAdapter(ArrayList())
            mAdapter.setData(it)
            mBindingView.rvStudyPlan.adapter = mAdapter
            mAdapter.j()

        } else {
            mBindingView.rvStudyPlan.visibility = View.GONE
            mBindingView.vEmptyStudyPlan.visibility = View.VISIBLE
            // Worked example: the card gets 7dp padding on the left, right and bottom but 6dp on
            // top, since the shadow is offset 1dp down and needs less room above.
            val horizontalMargin = AutoSizeUtils.dp2px(this, 7f)
            val topMargin = AutoSizeUtils.dp2px(this, 1f)
            mBindingView.vEmptyStudyPlan.setPadding(horizontalMargin, horizontalMargin - topMargin, horizontalMargin, horizontalMargin)
            // Gives the empty card a white background with a black_10 shadow spread over 7dp,
            // shifted 1dp down, and corners of space_10.
            ShadowDrawable.Builder(mBindingView.vEmptyStudyPlan)
                .setBgColor(Color.parseColor("#ffffff"))
                .setOffsetX(0)
                .setOffsetY(topMargin)
                .setShadowColor(ResourcesUtils.getColor(this, R.color.black_10))
                .setShadowRadius(horizontalMargin)
                .setCornerRadius(ResourcesUtils.getDimension(this, R.dimen.space_10).toInt())
                .build()
        }
    }

    // one course: edit its plan directly; no course: show a notice; several: let the user pick one first
    private fun onPlanInfoLoaded(info: JSONObject?) {
        // Nothing happens when the request yields no data.
        if (info == null) {
            return
        }

        // The courses live at ent.majorcurriculuminfo; if either level is missing, jsonArr is null
        // and control falls through to the last branch, the course picker.
        val jsonArr =
            info!!.optJSONObject("ent")
                ?.optJSONArray("majorcurriculuminfo")
        // Exactly one course: navigation goes straight to the edit screen with that course's ids
        // and types.
        if (jsonArr != null && jsonArr!!.length() == 1) {
            val planObj = info.optJSONObject("ent").optJSONArray("majorcurriculuminfo")
                .optJSONObject(0)
            // A course with fixedforbid set stops here and shows its fixedforbidalert text as a
            // toast instead of opening the editor.
            if (planObj.optBoolean("fixedforbid")) {
                val notice = planObj.optString("fixedforbidalert")
                RendavelToastUtils.Companion.showToast(notice)
                return
            }

            // ext.userinfos maps teacher ids, written as strings, to profile objects; a teaid of
            // 123 is looked up below under the key "123".
            val servicerProfileJsonObject = info.optJSONObject("ext").optJSONObject("userinfos")
            val teacherId = info.optJSONObject("ent").optJSONArray("majorcurriculuminfo")
                .optJSONObject(0).optLong("teaid")
            val sid = info.optJSONObject("ent").optJSONArray("majorcurriculuminfo")
                .optJSONObject(0).optLong("sid")
            val kid = info.optJSONObject("ent").optJSONArray("majorcurriculuminfo")
                .optJSONObject(0).optLong("kid")
            val stype = info.optJSONObject("ent").optJSONArray("majorcurriculuminfo")
                .optJSONObject(0).optInt("stype")
            val ctype = info.optJSONObject("ent").optJSONArray("majorcurriculuminfo")
                .optJSONObject(0).optInt("ctype")

            // The teacher's profile is parsed from that entry and sent to the edit screen as a
            // Serializable extra.
            val teacherInfo = ServicerProfile().parse(servicerProfileJsonObject.optJSONObject(teacherId.toString()))
            ARouter.getInstance().build(
                "/junior_appointment/parent/studyplanedit"
            ).withInt("source", source)
                .withSerializable("servicerProfile", teacherInfo)
                .withLong("sid", sid).withLong("kid", kid).withInt("stype", stype).withInt("ctype", ctype)
                .navigation()

        } else if (jsonArr != null && jsonArr!!.length() == 0) {
            // An empty course list only shows the no-course message.
            RendavelToastUtils.Companion.showToast(getString(R.string.no_course_infor))
        } else {
            (ARouter.getInstance().build("/junior_appointment/service/appointment").navigation() as AppointmentService).selectAppointment(
                activity, info.toString()
            ) { stType: Int, courseType: Int, kid: Long, sid: Long, teacherInfo: MemberInfo? ->
                ARouter.getInstance().build(
                    "/junior_appointment/parent/studyplanedit"
                ).withInt("source", source)
                    .withSerializable("servicerProfile", teacherInfo) .withSerializable(
                        "kid",
                        kid
                    )
                    .withLong("sid", sid).withInt("stype", stType).withInt("ctype", courseType)
                    .navigation()
            }
        }
    }
}
