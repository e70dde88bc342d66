/*
 * Sets an enter button's label, text color and background from an enabled flag and the current
 * UIStyleController style. The label depends only on the flag. Color and background come from the
 * first style check that matches, tried in the order five, one, two, six, with a default pair when
 * none matches. Every branch sets both text color and background, so a call fully overwrites what
 * an earlier call applied.
 */
package cn.obvalia.junior.appointment.item_setter.view_utils

import android.content.Context
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import cn.obvalia.junior.appointment.R
import com.obvalia.baselogic.base.UIStyleController

@Suppress("DEPRECATION")
internal object EnterButtonSetter {

    fun applyEnterButtonStyle(context: Context, view: TextView?, isEnabled: Boolean) {
        // A null view makes the call a no-op, so callers may pass an unbound view.
        if (null == view) return

        if (isEnabled) {
            view.text = context.getString(R.string.enter_text_enabled)
        } else {
            view.text = context.getString(R.string.enter_text_disabled)
        }

        val controller = UIStyleController
        // The first true condition wins, so if more than one style check could be true at once,
        // reordering these branches changes which resources are applied.
        when {
            // Style five is the only branch with its own text colors; every other branch uses the
            // shared enter_text_enabled and enter_text_disabled colors.
            controller.isStyleFive() -> {
                if (isEnabled) {
                    view.setTextColor(ResourcesUtils.getColor(context, R.color.enter_text_enabled_five))
                    view.setBackgroundResource(R.drawable.enter_bg_enabled_five)
                } else {
                    view.setTextColor(ResourcesUtils.getColor(context, R.color.enter_text_disabled_five))
                    view.setBackgroundResource(R.drawable.enter_bg_disabled_five)
                }
            }
            controller.isStyleOne() -> {
                if (isEnabled) {
                    view.setTextColor(ResourcesUtils.getColor(context, R.color.enter_text_enabled))
                    view.setBackgroundResource(R.drawable.enter_bg_enabled_one)
                } else {
                    view.setTextColor(ResourcesUtils.getColor(context, R.color.enter_text_disabled))
                    view.setBackgroundResource(R.drawable.enter_bg_disabled)
                }
            }
            controller.isStyleTwo() -> {
                if (isEnabled) {
                    view.setTextColor(ResourcesUtils.getColor(context, R.color.enter_text_enabled))
                    view.setBackgroundResource(R.drawable.enter_bg_enabled_two)
                } else {
                    view.setTextColor(ResourcesUtils.getColor(context, R.color.enter_text_disabled))
                    view.setBackgroundResource(R.drawable.enter_bg_disabled_two)
                }
            }
            controller.isStyleSix() -> {
                if (isEnabled) {
                    view.setTextColor(ResourcesUtils.getColor(context, R.color.enter_text_enabled))
                    view.setBackgroundResource(R.drawable.enter_bg_enabled_six)
                } else {
                    view.setTextColor(ResourcesUtils.getColor(context, R.color.enter_text_disabled))
                    // When disabled, style six uses the same background as style two.
                    view.setBackgroundResource(R.drawable.enter_bg_disabled_two)
                }
            }
            else -> {
                // Reached when none of the four style checks is true.
                if (isEnabled) {
                    view.setTextColor(ResourcesUtils.getColor(context, R.color.enter_text_enabled))
                    view.setBackgroundResource(R.drawable.enter_bg_enabled)
                } else {
                    view.setTextColor(ResourcesUtils.getColor(context, R.color.enter_text_disabled))
                    view.setBackgroundResource(R.drawable.enter_bg_disabled)
                }
            }
        }

    }
}
