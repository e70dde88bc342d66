/*
 * Implements IAppointmentHeader as a FrameLayout that inflates its own data-binding layout into
 * itself. bindData fills that layout's views and installs a click handler that sends the link
 * either to the half-click listener or to the router. That listener is read at click time, so it
 * may be set before or after bindData.
 */
package cn.obvalia.junior.appointment.header

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.AppointmentAppointmentListHeaderJuniorCustomerBinding
import com.obvalia.baselogic.fragment.AdapterHalfClickListener
import com.obvalia.log.Param
import com.obvalia.router.Route
import com.obvalia.talk.baseservice.span.SpanUtils

class CustomerAppointmentHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IAppointmentHeader {
    private var binding: AppointmentAppointmentListHeaderJuniorCustomerBinding? = null

    private var halfClickListener: AdapterHalfClickListener? = null

    override val view: View
        get() = this

    init {
        inflateBinding()
    }

    private fun inflateBinding() {
        // attachToRoot is true, so the inflated layout becomes a child of this FrameLayout;
        // binding is nullable, so every later access uses ?..
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.i,
            this,
            true
        )
    }

    override fun bindData(
        isOnline: Boolean, isVisible: Boolean?, title: String?,
        subtitle: String?,
        maxCount: Int,
        link: String?,
        extra: String?,
        isEnabled: Boolean
    ) {
        // A null isVisible counts as false, so the view is GONE unless the value is exactly true.
        if (isVisible == true) {
            binding?.b?.visibility = View.VISIBLE
        } else {
            binding?.b?.visibility = View.GONE
        }
        binding?.e?.text = title
        binding?.d?.text = subtitle
        if (maxCount > 0) {
            val text = context.getString(
                R.string.d,
                "{ICON}",
                maxCount
            )
            // end is start plus 6, the length of "{ICON}", so for a text that begins with the
            // placeholder the image replaces indices 0 to 6. The string resource must include its
            // first argument for the placeholder to appear.
            val start = text.indexOf("{ICON}")
            val end = start + 6
            binding?.g?.text = SpanUtils.insertCenteredImage(context, text, start, end, R.drawable.s0)
        } else {
            binding?.g?.text = ""
        }

        // Each bindData call replaces this handler. It does nothing when link is null or empty, or
        // when context is not an Activity.
        binding?.b?.setOnClickListener {
            if (!TextUtils.isEmpty(link)) {
                context.let { nonNullActivity ->
                    if (nonNullActivity is Activity) {
                        // link!! cannot fail because isEmpty returned false. The router opens the
                        // link when halfClickListener is null, and also when onHalfClick returns
                        // null.
                        halfClickListener?.onHalfClick(link!!, Param(), "") ?: Route.instance().openUrl(nonNullActivity, link)
                    }
                }
            }
        }
    }

    override fun setText(text: CharSequence?) {
        binding?.f?.text = text
    }

    override fun setOnlineStatus(isOnline: Boolean, onlineText: String?) {
    }

    override fun setCallState(activity: Context?, isCalling: Boolean) {
    }

    override fun setAdapterHalfClickListener(listener: AdapterHalfClickListener) {
        this.halfClickListener = listener
    }

    /**
     * This only calls the interface default, whose body is empty.
     */
    override fun setAppointmentFavourite(text: String) {
        super.setAppointmentFavourite(text)
    }

    override fun setBindWeiXinOnClickListener(listener: BindWeiXinOnClickListener) {
    }

}
