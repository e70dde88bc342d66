/*
 * Draws banner page-indicator dots from two integers, the dot count and the selected index, and
 * holds no list. `setPoints` sets both values and `setSelectedIndex` moves only the highlight.
 * Each change triggers a full rebind, where every position compares itself with `selectedIndex` to
 * pick the highlighted or the plain icon. An index outside the count leaves every dot plain.
 */
package com.obvalia.learning.chart.system

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obvalia.learning.chart.R

class LearningSystemBannerPointsAdapter : RecyclerView.Adapter<LearningSystemBannerPointsAdapter.ViewHolder>() {

    private var pointCount = 0
    private var selectedIndex = 0

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindSelected(isSelected: Boolean) {
            val point = itemView.requireViewById<ImageView>(R.id.iv_banner_point)
            point.setImageResource(if (isSelected) R.drawable.learning_chart_banner_point_icon else R.drawable.learning_chart_banner_point_icon2)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.learning_chart_item_banner_point, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindSelected(position == selectedIndex)
    }

    override fun getItemCount(): Int = pointCount

    fun setPoints(count: Int, index: Int) {
        pointCount = count
        selectedIndex = index
        // A full rebind is needed because both the item count and the highlighted position may
        // change.
        notifyDataSetChanged()
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }
}
