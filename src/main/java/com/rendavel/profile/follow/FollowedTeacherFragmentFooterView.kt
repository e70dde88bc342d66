/*
 * A footer for the followed-teacher list that inflates its layout through data binding as soon as
 * it is built. Callers take the inflated root from getBindingRoot(). loadRecommendTeachers picks
 * the title marker for the blue or orange theme, fetches recommended teachers, and then fills a
 * grid or hides the root. viewUpdateListener fires only after a non-empty list is shown.
 */
package com.rendavel.profile.follow

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.databinding.DataBindingUtil

import com.rendavel.profile.R
import com.rendavel.profile.databinding.FollowFragmentFollowedTeacherFooterBinding
import com.rendavel.profile.follow.adapter.RecommendTeacherAdapter
import com.rendavel.profile.operation.RecommendTeacherOperation
import com.rendavel.profile.operation.RecommendTeacherOperation.OnGetRecommendTeachers
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.talk.profile.profile.ServicerProfile

class FollowedTeacherFragmentFooterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Not called when the list is empty or the request fails.
     */
    interface OnFooterViewUpdate {
        fun onViewUpdated()
    }

    var viewUpdateListener: OnFooterViewUpdate? = null

    /**
     * Inflated with no parent and not attached, so this FrameLayout itself stays empty; the caller
     * must add the root to a container.
     */
    private val viewDataBinding by lazy {
        DataBindingUtil.inflate<FollowFragmentFollowedTeacherFooterBinding>(
            LayoutInflater.from(context),
            R.layout.follow_fragment_followed_teacher_footer, null, false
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
     * first, second, third and numColumns go straight to RecommendTeacherAdapter, and numColumns
     * also sets the grid's column count. Themes other than blue or orange keep the drawable set in
     * the layout.
     */
    fun loadRecommendTeachers(first: Int, second: Int, third: Int, numColumns: Int) {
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

        RecommendTeacherOperation.getRecommendTeachers(context, object : OnGetRecommendTeachers {
            override fun onSuccess(teachers: java.util.ArrayList<ServicerProfile>) {
                context?.let {
                    // An empty result hides the footer, the same as a failed request.
                    if (teachers.isEmpty()) {
                        getBindingRoot().visibility = View.GONE
                    } else {
                        getBindingRoot().visibility = View.VISIBLE
                        viewDataBinding.gvRecommendTeacher.numColumns = numColumns
                        viewDataBinding.gvRecommendTeacher.adapter =
                            RecommendTeacherAdapter(it, teachers, first, second, third, numColumns)
                        viewUpdateListener?.onViewUpdated()
                    }
                }
            }

            override fun onFailure(message: String?) {
                // Any failure hides the footer, and the message is not displayed.
                getBindingRoot().visibility = View.GONE
            }
        })
    }

}
