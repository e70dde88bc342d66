/*
 * A custom title bar that inflates its own layout, copies its XML attributes into fields while
 * being constructed, and then applies them in onFinishInflate once it has looked up the child
 * views. After that, the public setters change the title, back icon, right image, right-left
 * image, prompt and right text directly on those children. The order matters: the child fields are
 * only assigned in onFinishInflate, so any setter that uses them throws until then. By default, a
 * back tap hides the keyboard and navigates back, but only when the context is an Activity.
 */
package com.obvalia.talk.baseui.widgets

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.obvalia.baselogic.utils.BackNavigation
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil

class NavigationBarNew @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attrs, defStyleAttrs) {

    /**
     * These lateinit child views are assigned in onFinishInflate, and reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var textPageTitle: TextView
    private lateinit var imgBack: ImageView
    private lateinit var imgRight: ImageView
    /**
     * This view is looked up without a non-null assertion, so every use goes through ?. and does
     * nothing if the layout lacks it.
     */
    private var imgRightLeft: ImageView? = null
    private lateinit var imgRightPrompt: ImageView
    private lateinit var textRight: TextView
    private lateinit var navBarContent: ViewGroup

    /**
     * These are resource ids read from attributes, where 0 means none; the back image and
     * background ids are applied only when greater than 0.
     */
    private var backImageResId: Int = 0
    private var rightImageResId: Int = 0
    private var rightLeftImageResId: Int = 0
    private var backgroundResId: Int = 0

    /**
     * While this is false, setRightLeftImageResource hides the view no matter which id it is
     * given.
     */
    private var rightLeftImageEnabled: Boolean = false

    /**
     * These defaults stay in effect when the bar is built with null attrs.
     */
    private var showBack = true
    private var title: String = ""
    private var rightText: String = ""

    /**
     * Exposes the right image view itself, for example so callers can anchor to it.
     */
    val rightView: View
        get() = imgRight

    /**
     * Inflation must come first because readAttributes ends with setTopPadding, which looks up
     * R.id.k in the inflated layout.
     */
    init {
        inflateLayout()
        readAttributes(attrs)
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.m, this)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        // With null attrs every field keeps its default and setTopPadding is never called.
        attrs ?: return
        context.obtainStyledAttributes(attrs, R.styleable.d3, 0, 0).apply {
            showBack = getBoolean(R.styleable.d3_g3, true)
            backImageResId = getResourceId(R.styleable.d3_e3, 0)
            rightImageResId = getResourceId(R.styleable.d3_j3, 0)
            // This is kept local and used only by setTopPadding after the attributes are recycled.
            val paddingTop = getBoolean(R.styleable.d3_h3, true)
            rightLeftImageResId = getResourceId(R.styleable.d3_k3, 0)
            rightLeftImageEnabled = getBoolean(R.styleable.d3_l3, false)
            // Both a missing attribute and a null string from getString end up as "", so the title
            // is never null.
            title = if (hasValue(R.styleable.d3_o3)) {
                getString(R.styleable.d3_o3) ?: ""
            } else {
                ""
            }
            // The right text follows the same rule as the title: a missing or null value becomes
            // "".
            rightText = if (hasValue(R.styleable.d3_m3)) {
                getString(R.styleable.d3_m3) ?: ""
            } else {
                ""
            }
            // Without this attribute backgroundResId stays 0, and onFinishInflate leaves the
            // layout's own background alone.
            if (hasValue(R.styleable.d3_f3)) {
                backgroundResId = getResourceId(R.styleable.d3_f3, 0)
            }
            // The values have already been copied out, so the typed array can be recycled before
            // the padding is applied.
            recycle()
            setTopPadding(paddingTop)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Each !! throws NullPointerException if the inflated layout lacks that id.
        textPageTitle = findViewById<TextView>(R.id.l1)!!
        imgBack = findViewById<ImageView>(R.id.F)!!
        imgRight = findViewById<ImageView>(R.id.K)!!
        imgRightLeft = findViewById(R.id.L)
        imgRightPrompt = findViewById<ImageView>(R.id.M)!!
        textRight = findViewById<TextView>(R.id.m1)!!
        navBarContent = findViewById<ViewGroup>(R.id.k)!!
        if (backgroundResId > 0) {
            navBarContent.setBackgroundResource(backgroundResId)
        }
        // This is the default back action; setBackViewClickListener replaces it.
        imgBack.setOnClickListener { onBackClicked(this@NavigationBarNew, it) }

        // Pushes the values read from attributes onto the views; a right image id of 0 leaves the
        // right image empty.
        setBackViewVisible(showBack)
        setRightImageResource(rightImageResId)
        // The right-left image is shown only when it is enabled and its id is non-zero; otherwise
        // it is GONE.
        setRightLeftImageResource(rightLeftImageResId)
        // With no back image attribute, the icon from the layout stays.
        if (backImageResId > 0) {
            setBackImageResource(backImageResId)
        }
        setRightText(rightText)
        setTitle(title)
    }

    fun setBackImageDrawable(drawable: Drawable) {
        imgBack.setImageDrawable(drawable)
    }

    fun setBackImageResource(resId: Int) {
        imgBack.setImageResource(resId)
    }

    fun setBackViewClickListener(clickListener: OnClickListener) {
        imgBack.setOnClickListener(clickListener)
    }

    /**
     * Hiding uses INVISIBLE, so the space is kept, and it also clears the icon; showing the view
     * again does not restore the icon, so set one again with setBackImageResource or
     * setBackImageDrawable.
     */
    fun setBackViewVisible(visible: Boolean) {
        if (visible) {
            imgBack.visibility = View.VISIBLE
            textPageTitle.gravity = Gravity.CENTER
        } else {
            imgBack.visibility = View.INVISIBLE
            textPageTitle.gravity = Gravity.START
            imgBack.setImageResource(0)
        }
    }


    fun setOnRightImageClick(onclick: OnClickListener) {
        imgRight.setOnClickListener(onclick)
    }


    fun setOnRightLeftImageClick(onclick: OnClickListener) {
        imgRightLeft?.setOnClickListener(onclick)
    }


    fun setOnRightTextClick(onclick: OnClickListener) {
        textRight.setOnClickListener(onclick)
    }

    fun setRightImageDrawable(drawable: Drawable) {
        imgRight.setImageDrawable(drawable)
    }


    fun setRightImageResource(resId: Int) {
        imgRight.setImageResource(resId)
    }

    /**
     * Unlike the resource variant, this is not gated by rightLeftImageEnabled: a non-null drawable
     * always shows the view, and null makes it GONE.
     */
    fun setRightLeftImageDrawable(drawable: Drawable?) {
        if (drawable != null) {
            imgRightLeft?.visibility = View.VISIBLE
            imgRightLeft?.setImageDrawable(drawable)
            return
        }
        imgRightLeft?.visibility = View.GONE
    }

    /**
     * For example, enabled false with a valid id gives GONE, enabled true with id 0 gives GONE,
     * and only enabled true with a non-zero id shows the image.
     */
    fun setRightLeftImageResource(resId: Int) {
        if (rightLeftImageEnabled && resId != 0) {
            imgRightLeft?.visibility = View.VISIBLE
            imgRightLeft?.setImageResource(resId)
            return
        }
        imgRightLeft?.visibility = View.GONE
    }

    /**
     * INVISIBLE keeps the prompt's space, so showing or hiding it does not shift neighbouring
     * views.
     */
    fun setRightPromptVisible(visible: Boolean) {
        imgRightPrompt.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setRightText(s: String?) {
        textRight.text = s
    }

    fun setRightTextBackground(@DrawableRes resId: Int) {
        textRight.setBackgroundResource(resId)
    }

    fun setRightTextColor(color: Int) {
        textRight.setTextColor(color)
    }

    fun setRightTextDrawable(drawable: Drawable?) {
        textRight.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    /**
     * The TextView.textSize setter takes the value in sp.
     */
    fun setRightTextSize(size: Float) {
        textRight.textSize = size
    }

    fun setTitle(s: String?) {
        textPageTitle.text = s
    }

    fun setTitleTextColor(@ColorInt color: Int) {
        textPageTitle.setTextColor(color)
    }

    /**
     * This writes the paint size directly, so the value is taken as raw pixels, unlike
     * setRightTextSize, which uses sp.
     */
    fun setTitleTextSize(size: Float) {
        textPageTitle.paint.textSize = size
    }

    /**
     * This does nothing unless ImmersionUtil is enabled; otherwise it passes 44f when topPadding
     * is true and 0f when it is false.
     */
    fun setTopPadding(topPadding: Boolean) {
        val immersionUtil = ImmersionUtil
        if (immersionUtil.isEnabled()) {
            // Looked up directly because this also runs from init, before onFinishInflate
            val view = findViewById<View>(R.id.k)
            immersionUtil
                .applyStatusBarHeight(context, view!!, if (topPadding) 44.0f else 0.0f)
        }
    }

    companion object {

        // Hides the keyboard and navigates back when hosted in an activity
        private fun onBackClicked(nbn: NavigationBarNew, view: View) {
            val context = nbn.context
            if (context is Activity) {
                val activity = context as Activity
                AndroidPlatformUtil.hideKeyboardForActivity(activity)
                BackNavigation.goBack(activity)
            }
        }
    }
}
