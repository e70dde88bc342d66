package com.rendavel.home.singaporemath.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster

/**
 * The home page's row of entry icons (written: the page's binding names it, and the tree lacks
 * it): one icon per poster, in order, each opening the poster's route when tapped.
 */
class JinGangLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setData(posters: ArrayList<Poster>) {
        removeAllViews()
        visibility = if (posters.isEmpty()) GONE else VISIBLE
        for (poster in posters) {
            val icon = ImageView(context)
            addView(icon, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            ImageLoadUtil.getImageLoader().displayImage(poster.imageUrl, icon)
            icon.setOnClickListener { RouterConstants.openRoute(context as? Activity, poster.route) }
        }
    }
}
