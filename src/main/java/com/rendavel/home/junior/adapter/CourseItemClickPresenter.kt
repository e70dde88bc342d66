/*
 * Handles a tap on a course poster by opening its route, then passing the poster and its index in
 * items to the adapter's optional click listener.
 */
package com.rendavel.home.junior.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.databinding.ObservableArrayList
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseui.databinding.ItemClickPresenter

class CourseItemClickPresenter : ItemClickPresenter<Poster> {
    lateinit var context: Context
    lateinit var adapter: JuniorHomepageRecCourseAdapter
    lateinit var items: ObservableArrayList<Poster>

    override fun onItemClick(v: View, item: Poster) {
        val activity = context as? Activity
        RouterConstants.openRoute(activity, item.getRoute())
        // Index is -1 if the poster isn't in items; a null clickListener skips the call.
        adapter.clickListener?.invoke(items.indexOf(item), item)
    }

}
