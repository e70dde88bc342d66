/*
 * Shows a card with the teacher's avatar, the fixed class time and the course name from a
 * GuideCancelFixedClass, with buttons to open the study plan or go back. newInstance stores the
 * info in arguments under "info", the same name the @Autowired field declares. Both buttons use
 * the fragment transactor when the host provides one, and otherwise route to an activity or finish
 * the current one.
 */
package cn.obvalia.junior.appointment.cancel

import android.os.Bundle
import android.view.View
import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.FragmentGuideCancelFixedClassBinding
import cn.obvalia.junior.appointment.model.GuideCancelFixedClass
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.route.RouterConstants
import me.jessyan.autosize.utils.AutoSizeUtils

class GuideCancelFixedClassFragment : BaseFragment<FragmentGuideCancelFixedClassBinding>() {

    @Autowired(name = "info")
    @JvmField
    var info: GuideCancelFixedClass? = null

    companion object {
        fun newInstance(gcfc: GuideCancelFixedClass): GuideCancelFixedClassFragment {
            val args = Bundle()
            args.putSerializable("info", gcfc)
            return GuideCancelFixedClassFragment().apply {
                arguments = args
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.y
    }

    override fun initViews() {
        // Draws the card's background and shadow with ShadowDrawable, converting the 10dp shadow
        // and 12dp corner radii to pixels.
        ShadowDrawable.Builder(dataBindingView.cardLayout).setColor(ResourcesUtils.getColor(context, R.color.b0))
            .setShadowColor(ResourcesUtils.getColor(context, R.color.w)).setShadowRadius(AutoSizeUtils.dp2px(context, 10f)).setCornerRadius(
            AutoSizeUtils.dp2px(context, 12f)
        ).apply()
        // info is read with safe calls, so a null info leaves the text fields null instead of
        // throwing.
        ImageLoadUtil.getImageLoader().displayCircleImage(info?.teacherAvater, dataBindingView.avatarImage, R.drawable.S)
        dataBindingView.fixedTimeText.text = info?.fixedTime
        dataBindingView.courseNameText.text = info?.courseName

        dataBindingView.studyPlanButton.setOnClickListener {
            onStudyPlanClicked(it)
        }

        dataBindingView.backButton.setOnClickListener {
            onBackClicked(it)
        }
    }

    private fun onStudyPlanClicked(view: View) {
        val tran = mFragmentTransactor
        // Inside a transactor-managed host the study plan is opened through it; otherwise the
        // route opens it directly.
        if (tran != null) {
            tran.transactActivity("/junior_appointment/parent/studyplan")
        } else {
            RouterConstants.openRoute(activity, "/junior_appointment/parent/studyplan")
        }
    }

    private fun onBackClicked(view: View) {
        val tran = mFragmentTransactor
        if (tran != null) {
            tran.transactBack()
        } else {
            activity?.finish()
        }
    }

}
