/*
 * Builds the header shown on the pad course list when it has no orders. It offers a free-trial
 * button and an appointment button, plus a status area that switches between student and
 * non-student content. The title text depends on whether the running app is the secondary app.
 * Both buttons go through the companion helpers. These prefer the context's fragment transactor
 * when the context provides one, and otherwise cast the context to an Activity and use the router.
 */
package cn.obvalia.junior.afterclass.order

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import cn.obvalia.junior.afterclass.R
import cn.obvalia.junior.afterclass.databinding.AfterClassHeaderPadBinding
import com.obvalia.baselogic.fragment.FragmentTransactorOwner
import com.obvalia.baselogic.utils.FreeTrialUrlProvider
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.AppInstanceHelper

class JuniorPadOrderListHeader @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {
    private var binding: AfterClassHeaderPadBinding

    init {
        binding = DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.after_class_header_pad, this, true)
        binding.title.text = if (AppInstanceHelper.getAppHelper().isSecondaryApp()) context.getString(R.string.pad_header_title_secondary_app) else context.getString(R.string.pad_header_title)

        binding.freeTrial.setOnClickListener(OnClickListener {
            openFreeTrial(context, it)
        })

        binding.appoint.setOnClickListener(OnClickListener {
            openAppointment(context, it)
        })
    }

    /**
     * Exactly one of the two layouts is visible after each call: true shows the status layout,
     * false shows the non-student layout.
     */
    fun updateStatusVisibility(isStudent: Boolean) {
        binding.statusLayout.visibility = if (isStudent) View.VISIBLE else View.GONE
        binding.nonStudentLayout.visibility = if (!isStudent) View.VISIBLE else View.GONE
    }

    companion object {
        fun openFreeTrial(context: Context, view: View) {
            // If the context is a FragmentTransactorOwner whose transactor is null, nothing opens.
            // Any other context must be an Activity, or the cast throws.
            val targetUrl: String = FreeTrialUrlProvider.getFreeTrialUrl(8)
            if (context is FragmentTransactorOwner) {
                (context as FragmentTransactorOwner).fragmentTransactor?.transactActivity(targetUrl, Param())
            } else {
                RouterConstants.openWebUrl(context as Activity, targetUrl);
            }
        }

        private fun openAppointment(context: Context, view: View) {
            // The method parameter selects the single-class appointment. The same route and
            // parameters are passed on both paths, so only the navigation mechanism differs.
            val param = Param()
            param.put("method", "singleClassAppointment")
            if (context is FragmentTransactorOwner) {
                (context as FragmentTransactorOwner).fragmentTransactor?.transactActivity("/junior_appointment/service/appointment/course", param)
            } else {
                RouterConstants.openRoute(context as Activity, "/junior_appointment/service/appointment/course", param)
            }
        }
    }

}
