package cn.obvalia.junior.appointment.studyplan.widget

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.studyplan.adapter.TeacherSchedulePlannedListAdapter
import cn.obvalia.junior.appointment.studyplan.model.TeacherSchedule
import cn.obvalia.junior.appointment.studyplan.viewmodel.StudyPlanViewModel

import com.lxj.xpopup.impl.PartShadowPopupView
import com.rendavel.profile.domain.ServicerProfile

/**
 * 底部阴影弹窗
 */
class BottomShadowPopupView(context: Context,
                            private val list: ArrayList<TeacherSchedule>,
                            private val viewModel: StudyPlanViewModel,
                            private val listner: StateListener,
                            var servicerProfile: ServicerProfile?) :
    PartShadowPopupView(context) {

    /**
     * Assigned in H; reading it before H runs throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: TeacherSchedulePlannedListAdapter

    override fun H() {
        super.H()
        // The !! makes a layout without rvRoot throw here rather than later.
        val rvRoot: RecyclerView = findViewById<RecyclerView>(R.id.rvRoot)!!
        mAdapter = TeacherSchedulePlannedListAdapter(list, viewModel,
            servicerProfile)
        rvRoot.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvRoot.adapter = mAdapter
        mAdapter.notifyDataSetChanged()
    }

    override fun I() {
        listner.onDismiss()
        super.I()
    }

    override fun J() {
        super.J()
        // The listener is told only after the superclass code of J has run.
        listner.onAttached()
    }

    override fun getImplLayoutId(): Int {
        // Supplies the content layout, which must contain rvRoot for H.
        return R.layout.bottom_shadow_popup_view
    }

    interface StateListener {
        fun onAttached()
        fun onDismiss()
    }
}
