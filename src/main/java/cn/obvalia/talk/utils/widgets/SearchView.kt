/*
 * Search header bar that inflates its layout into itself and lets callers restyle the title text,
 * the title's left icon and the divider line. When the status bar is immersive, it pushes the
 * search group down by the status bar height.
 */
package cn.obvalia.talk.utils.widgets

import android.content.Context
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import cn.cydevex.ResourceUtils
import cn.obvalia.talk.AppResources

import com.obvalia.talk.baseui.utils.StatusBarHelper
import com.obvalia.utils.DisplayUtils

class SearchView : FrameLayout {

    private lateinit var searchViewTitle: TextView
    /**
     * Assigned only in the immersive-status-bar branch of onFinishInflate and read nowhere else.
     */
    private lateinit var viewGroupSearch: View

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int, defStyleExtra: Int)
            : super(context, attrs, defStyle, defStyleExtra) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(AppResources.Layout.view_search_title, this)
        searchViewTitle = findViewById(AppResources.Id.searchViewTitle)
    }

    /**
     * Runs when the framework finishes inflating this view from XML; the margin change is skipped
     * when the group has no layout params.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        if (StatusBarHelper.isImmersiveStatusBar()) {
            viewGroupSearch = findViewById(AppResources.Id.view_group_search)
            // The cast requires the group's parent to be a LinearLayout.
            val layoutParams = viewGroupSearch.layoutParams as LinearLayout.LayoutParams?
            layoutParams?.apply {
                topMargin = DisplayUtils.getStatusBarHeight(context)
            }
        }
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it through ResourceUtils.
     */
    fun setTextColor(@ColorRes colorRes: Int) {
        searchViewTitle.setTextColor(ResourceUtils.getColor(context, colorRes))
    }

    fun setSearchIcon(@DrawableRes iconRes: Int) {
        searchViewTitle.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
    }

    fun setDividerLineColor(@ColorRes colorRes: Int) {
        // Looks up the divider on each call instead of keeping a field.
        findViewById<View>(AppResources.Id.view_search_divider).setBackgroundColor(ResourceUtils.getColor(context, colorRes))
    }

}
