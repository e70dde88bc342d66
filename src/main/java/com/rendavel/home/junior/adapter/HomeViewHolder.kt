/*
 * Wraps an IHomeView's root view as a RecyclerView row, so the adapter can reach that view again
 * when binding.
 */
package com.rendavel.home.junior.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rendavel.home.junior.view.home.IHomeView

class HomeViewHolder(private val rootView: View, private val homeView: IHomeView) : RecyclerView.ViewHolder(rootView) {

    fun getHomeView(): IHomeView {
        return homeView
    }
}
