/*
 * Fragment at an ARouter route that shows fixedTime, courseName and a circular teacherAvater
 * image, received under the keys the hosting activity passes. initViews gives two cards the same
 * shadow styling, loads the image and fills the texts. Its button opens the study plan list route,
 * through the host's transactor when one is present and otherwise through the activity.
 */
package cn.obvalia.junior.appointment.studyplan.ui

import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.FragmentBindStudyPlanSuccessBinding

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.route.RouterConstants

import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * 固定预约成功Fragment
 */
@Route(path = "/junior_appointment/parent/studyplan/success/fragment")
class BindStudyPlanSuccessFragment : BaseFragment<FragmentBindStudyPlanSuccessBinding>() {

    @JvmField
    @Autowired(name = "fixedTime")
    var fixedTime: String? = null

    @JvmField
    @Autowired(name = "courseName")
    var courseName: String? = null

    @JvmField
    @Autowired(name = "teacherAvater")
    var teacherAvater: String? = null

    override fun getLayoutResId(): Int {
        return R.layout.u
    }

    override fun initViews() {
        // Both cards get identical styling: dp2px turns 10 dp and 12 dp into pixel shadow and
        // corner radii for the current screen.
        ShadowDrawable.Builder(dataBindingView.b)
            .setColor(ResourcesUtils.getColor(context, R.color.b0))
            .setShadowColor(ResourcesUtils.getColor(context, R.color.w))
            .setShadowRadius(AutoSizeUtils.dp2px(context, 10f))
            .setCornerRadius(AutoSizeUtils.dp2px(context, 12f))
            .apply()

        ShadowDrawable.Builder(dataBindingView.c)
            .setColor(ResourcesUtils.getColor(context, R.color.b0))
            .setShadowColor(ResourcesUtils.getColor(context, R.color.w))
            .setShadowRadius(AutoSizeUtils.dp2px(context, 10f))
            .setCornerRadius(AutoSizeUtils.dp2px(context, 12f))
            .apply()

        ImageLoadUtil.instance.imageLoader.displayCircleImage(
            teacherAvater,
            dataBindingView.k,
            R.drawable.S
        )

        // Drops the first two characters of the string resource; a resource shorter than two
        // characters would throw here.
        dataBindingView.m.text = getString(R.string.X).substring(2)
        dataBindingView.h.text = fixedTime
        dataBindingView.g.text = courseName

        dataBindingView.a.setOnClickListener {
            // Copied to a local so the null check smart-casts the mutable property.
            val fragmentTransactor = mFragmentTransactor
            if (fragmentTransactor != null) {
                fragmentTransactor.transactActivity(
                    "/junior_appointment/parent/studyplan"
                )
            } else {
                // Without a transactor the same route is opened from the hosting activity instead.
                RouterConstants.openRoute(
                    activity, "/junior_appointment/parent/studyplan"
                )
            }
        }
    }
}
