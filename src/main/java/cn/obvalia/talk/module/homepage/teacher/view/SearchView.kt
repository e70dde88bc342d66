/*
 * Builds a search title bar by inflating a layout into this FrameLayout during construction and
 * caching its title text. When the view comes from XML and immersive mode is on, the search
 * group's top margin is set to the status-bar height after inflation. The setters restyle the
 * inflated divider and title.
 */
package cn.obvalia.talk.module.homepage.teacher.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import cn.cydevex.ResourcesUtils
import cn.obvalia.talk.R

import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil

class SearchView: FrameLayout {

    private lateinit var viewGroupSearch: View
    private lateinit var searchViewTitle: TextView

    /**
     * Only attribute-taking constructors exist; this one passes a default style attribute of 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView()
    }

    private fun inflateView() {
        LayoutInflater.from(context).inflate(R.layout.view_search_title, this)
        // The double-bang throws if the layout lacks this id, so setSearchIcon and setTextColor
        // can use the field directly.
        searchViewTitle = findViewById<TextView>(R.id.searchViewTitle)!!
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (ImmersionUtil.isEnabled()) {
            // in immersive mode the search bar is pushed below the status bar
            viewGroupSearch = findViewById<View>(R.id.view_group_search)!!
            // The search group's parent must use LinearLayout params, because any other non-null
            // type makes this cast throw.
            val layoutParams = viewGroupSearch.layoutParams as LinearLayout.LayoutParams?
            layoutParams?.topMargin = AndroidPlatformUtil.getStatusBarHeight(context)
        }
    }

    fun setDividerLineColor(@ColorRes colorRes: Int){
        // Does nothing when the layout has no divider.
        findViewById<View>(R.id.view_search_divider)?.setBackgroundColor(ResourcesUtils.getColor(context, colorRes))
    }

    fun setSearchIcon(@DrawableRes iconRes: Int){
        // The icon goes on the left and the three zeros leave the other sides empty; an iconRes of
        // 0 clears the icon.
        searchViewTitle.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
    }

    fun setTextColor(@ColorRes colorRes: Int){
        searchViewTitle.setTextColor(ResourcesUtils.getColor(context, colorRes))
    }
}
