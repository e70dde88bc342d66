/*
 * A header for the followed-teacher list that inflates its layout through data binding when
 * constructed and exposes the root through getBindingRoot(). setEmpty switches between the title
 * and the "no followed teacher" label, and it sets the themed title marker only when the list is
 * not empty.
 */
package com.rendavel.profile.follow

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.databinding.DataBindingUtil

import com.rendavel.profile.R
import com.rendavel.profile.databinding.FollowFragmentFollowedTeacherHeaderBinding
import com.obvalia.baselogic.base.BaseApp

class FollowedTeacherFragmentHeaderView@JvmOverloads constructor(
context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with no parent and not attached, so the caller must add the root returned by
     * getBindingRoot() to a container.
     */
    private val viewDataBinding by lazy {
        DataBindingUtil.inflate<FollowFragmentFollowedTeacherHeaderBinding>(
            LayoutInflater.from(context),
            R.layout.follow_fragment_followed_teacher_header, null, false
        )
    }

    init {
        initBinding()
    }

    // Touches the lazy binding so the layout is inflated on construction
    private fun initBinding() = viewDataBinding

    fun getBindingRoot(): View {
        return viewDataBinding.root
    }

    /**
     * Exactly one of the two labels is visible after each call: true shows the empty label, false
     * shows the title.
     */
    fun setEmpty(empty: Boolean) {
        if (empty) {
            viewDataBinding.tvFollowedTeacherTitle.visibility = View.GONE
            viewDataBinding.tvNoFollowedTeacher.visibility = View.VISIBLE
        } else {
            viewDataBinding.tvFollowedTeacherTitle.visibility = View.VISIBLE
            viewDataBinding.tvNoFollowedTeacher.visibility = View.GONE

            // Themes other than blue or orange keep the layout's own drawable.
            if (BaseApp.isBlueThemeApp()) {
                viewDataBinding.tvFollowedTeacherTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_corner_32d2ff_1d5,
                    0,
                    0,
                    0)
            } else if (BaseApp.isOrangeThemeApp()) {
                viewDataBinding.tvFollowedTeacherTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_corner_ff5532_1d5,
                    0,
                    0,
                    0)
            }
        }
    }
}
