/*
 * Feeds a list of IHomeOrderData into a RecyclerView, using each item's homeViewType as the view
 * type so HomeViewFactory can build a matching IHomeView. Each created view is wrapped in a
 * HomeViewHolder. Binding hands the item at that position to the view, either in full or with
 * payloads for a partial update.
 */
package com.rendavel.home.junior.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rendavel.home.junior.model.IHomeOrderData
import com.rendavel.home.junior.view.home.HomeViewFactory

class JuniorHomepageAdapter(
    private var context: Context,
    private var data: ArrayList<IHomeOrderData>
) : RecyclerView.Adapter<HomeViewHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        val homeView = HomeViewFactory.create(context, parent, viewType)
        return HomeViewHolder(homeView.getRootView(), homeView)
    }

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        holder.getHomeView().bind(data[position])
    }

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // An empty payload list means a full rebind, and the base implementation forwards it
            // to the two-argument onBindViewHolder above.
            super.onBindViewHolder(holder, position, payloads)
        } else {
            holder.getHomeView().bindWithPayloads(data[position], payloads)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return data[position].homeViewType
    }

}
