/*
 * Header view for the followed-teachers screen that switches between a title for followed teachers
 * and a tip shown when nothing is followed. Its binding layout is inflated without being attached,
 * and callers show its root through getContentView. setEmpty chooses which of the two views is
 * visible.
 */
package cn.obvalia.talk.module.profile.follow

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.FollowFragmentFollowedTeacherHeaderBinding
import com.belrano.baselogic.base.BaseApp

/**
 * 관심이 있는 사용자 출력
 * header 에 해당하는 view
 */
class FollowedTeacherFragmentHeaderView : FrameLayout {

    private lateinit var viewDataBinding: FollowFragmentFollowedTeacherHeaderBinding

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initBinding()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    private fun initBinding() {
        viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.follow_fragment_followed_teacher_header, null, false)
    }

    fun getContentView(): View {
        return viewDataBinding.root
    }

    /**
     * boolen 값이 true 이면 "구독 한 선생님이 없습니다" 라는 문장을 출력, false 이면  "선생님 구독" 이라는 문장을 출력
     * @param isEmpty 구독 한 내역
     */
    fun setEmpty(isEmpty: Boolean) {
        // After each call, exactly one of the two views is visible.
        if (isEmpty) {
            viewDataBinding.followedTitle.visibility = GONE
            viewDataBinding.noFollowedTip.visibility = VISIBLE
        } else {
            viewDataBinding.followedTitle.visibility = VISIBLE
            viewDataBinding.noFollowedTip.visibility = GONE
            // The theme-colored marker is set only when the title is shown; an app with neither
            // theme keeps the title's current drawable.
            if (BaseApp.isBlueThemeApp()) {
                viewDataBinding.followedTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_corner_32d2ff_1d5, 0, 0, 0)
            } else if (BaseApp.isOrangeThemeApp()) {
                viewDataBinding.followedTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_corner_ff5532_1d5, 0, 0, 0)
            }
        }
    }
}
