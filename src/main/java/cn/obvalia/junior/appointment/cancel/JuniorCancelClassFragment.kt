/*
 * Chooses which cancel flow to show. The router fills stamp, type and lessonid from its extras,
 * and initData lets setup continue only when stamp is not 0. A type of 1 puts the vice-course
 * fragment into the child container, and any other type puts the single-class fragment there.
 * Later, an event of type kGuideCancelFixedClass that carries GuideCancelFixedClass data clears
 * the title and swaps in the guide fragment.
 */
package cn.obvalia.junior.appointment.cancel

import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.FragmentCancelSingleClassBinding
import cn.obvalia.junior.appointment.model.GuideCancelFixedClass

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.utils.Event

import kotlin.jvm.JvmField

@Route(path = "/junior_appointment/cancel/outer")
class JuniorCancelClassFragment : BaseFragment<FragmentCancelSingleClassBinding>() {
    /**
     * Stays 0 unless the router injects a value, and initData treats 0 as "not passed".
     */
    @JvmField
    @Autowired(name = "stamp")
    var stamp: Long = 0

    @JvmField
    @Autowired(name = "type")
    var type: Int = 0

    @JvmField
    @Autowired(name = "lessonid")
    var lessonid: Long = 0

    override fun getLayoutResId(): Int {
        return R.layout.fragment_cancel_single_class
    }

    // Only proceeds when a stamp was passed in
    override fun initData(): Boolean {
        return stamp != 0L
    }

    override fun initViews() {

        // For example, type 1 gives the vice-course fragment built from stamp alone, so lessonid
        // is not used. Type 0 or 2 gives the single-class fragment with both stamp and lessonid.
        val cancelFragment: BaseFragment<*> = if (type == 1){
            JuniorCancelViceCourseFragment.newInstance(stamp)
        } else {
            JuniorCancelSingleClassFragment.newInstance(stamp, lessonid)
        }
        // The child manager ties the nested fragment to this fragment's lifecycle, and
        // showGuideCancelFixedClass reuses the same container id.
        val transaction = childFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
        transaction.replace(R.id.fragment_container, cancelFragment)
        transaction.commit()
    }

    override fun onEventMainThread(event: Event) {
        // The type check alone is not enough, because the cast below would throw if a matching
        // event carried other data.
        if (event.type == CancelClassEventType.kGuideCancelFixedClass && event.data is GuideCancelFixedClass) {
            dataBindingView.navigationBar.setTitle("")
            showGuideCancelFixedClass(event.data as GuideCancelFixedClass)
        }
    }

    private fun showGuideCancelFixedClass(gcfc: GuideCancelFixedClass) {
        val fragment = GuideCancelFixedClassFragment.newInstance(gcfc)
        val transaction = childFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
        // Replace removes the current cancel fragment, so the guide screen takes its place instead
        // of layering over it.
        transaction.replace(R.id.fragment_container, fragment)
        transaction.commit()
    }
}
