/*
 * Footer view for the followed-teachers screen that requests recommended teachers and shows them
 * in a grid. Its layout is inflated through data binding without being attached to this
 * FrameLayout, so callers place the root returned by getContentView themselves.
 * loadRecommendTeachers first sets the title icon by app theme and then waits for the request
 * callback. An empty list or a failure hides the root; otherwise the grid is filled and
 * viewUpdateListener is notified.
 */
package cn.obvalia.talk.module.profile.follow

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.FollowFragmentFollowedTeacherFooterBinding
import cn.obvalia.talk.module.homepage.operation.RecommendTeacherOperation
import com.belrano.baselogic.base.BaseApp
import com.obvalia.talk.profile.profile.ServicerProfile

class FollowedTeacherFragmentFooterView : FrameLayout {

    /**
     * Every constructor chains to the three-argument one, which calls initBinding, so this is set
     * once construction finishes.
     */
    private lateinit var viewDataBinding: FollowFragmentFollowedTeacherFooterBinding

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initBinding()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    private fun initBinding() {
        viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.follow_fragment_followed_teacher_footer, null, false)
    }

    fun getContentView(): View {
        return viewDataBinding.root
    }

    /**
     * 추천 선생님 목록을 요청하여 그리드에 출력한다.
     * 추천 선생님이 없거나 요청이 실패하면 footer 를 숨긴다.
     */
    fun loadRecommendTeachers(leftMargin: Int, rightMargin: Int, itemSpacing: Int,
                              columnCount: Int) {
        // An app with neither theme keeps the title's current compound drawable.
        if (BaseApp.isBlueThemeApp()) {
            viewDataBinding.titleText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.bg_corner_32d2ff_1d5, 0, 0, 0
            )
        } else if (BaseApp.isOrangeThemeApp()) {
            viewDataBinding.titleText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.bg_corner_ff5532_1d5, 0, 0, 0
            )
        }
        RecommendTeacherOperation.instance.requestRecommendTeachers(context, object : RecommendTeacherOperation.OnGetRecommendTeachers{
            override fun onSuccess(teachers: ArrayList<ServicerProfile>) {
                context ?: return

                if (teachers.isEmpty()) {
                    getContentView().setVisibility(GONE)
                } else {
                    getContentView().setVisibility(VISIBLE)
                    // The same columnCount is given to both the grid and the adapter.
                    viewDataBinding.recommendGrid.numColumns = columnCount
                    viewDataBinding.recommendGrid.adapter =
                        RecommendTeacherAdapter(
                            context, teachers, leftMargin, rightMargin, itemSpacing, columnCount
                        )
                    // The listener is called only for a non-empty result, not when the footer is
                    // hidden.
                    viewUpdateListener?.onViewUpdated()
                }
            }

            override fun onFailure(message: String?) {
                getContentView().setVisibility(GONE)
            }
        })
    }

    /**
     * Optional; when it is null, nothing is notified when the grid fills.
     */
    var viewUpdateListener: OnFooterViewUpdate? = null

    /**
     * 외부에 요청한 결과를 콜백하는 콜백 인터페이스
     *
     */
    interface OnFooterViewUpdate{
        /**
         * 추천 선생님 목록이 갱신되었을 때
         */
        fun onViewUpdated()
    }
}
