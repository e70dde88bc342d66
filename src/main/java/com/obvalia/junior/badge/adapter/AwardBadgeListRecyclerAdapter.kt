/*
 * The RecyclerView counterpart of the badge list adapter. It inflates R.layout.j for each row, and
 * bind sets the icon, title, count text and icon-tap route. The list sits in a public var and is
 * read by position on every bind. After replacing it, the adapter must be notified, or stale
 * positions can index past the new list.
 */
package com.obvalia.junior.badge.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.junior.badge.R
import com.obvalia.junior.badge.model.AwardJuniorBadge
import com.obvalia.talk.baseservice.route.RouterConstants

class AwardBadgeListRecyclerAdapter(var badges: List<AwardJuniorBadge>) : RecyclerView.Adapter<AwardBadgeListRecyclerAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(badges[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.j, parent,
                false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return badges.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(awardJuniorBadge: AwardJuniorBadge) {
            // Views are looked up again on every bind rather than kept in the holder; !! throws if
            // the row layout lacks an id.
            val icon : ImageView = this.itemView.findViewById<ImageView>(R.id.a)!!
            // The row view's context is cast to Activity only when the icon is tapped. A null
            // router is passed as an empty string.
            icon.setOnClickListener { RouterConstants.openRoute(this.itemView.context as Activity, awardJuniorBadge.router ?: "") }
            val title : TextView = this.itemView.findViewById<TextView>(R.id.k)!!
            val countDesc:TextView  = this.itemView.findViewById<TextView>(R.id.i)!!

            // With no icon nothing is loaded, so the previous image is cleared from a recycled row.
            if (!awardJuniorBadge.icon.isNullOrEmpty()) {
                ImageLoadUtil.getImageLoader().displayImage(awardJuniorBadge.icon,
                        icon)
            } else {
                icon.setImageDrawable(null)
            }
            title.text = awardJuniorBadge.gotway
            countDesc.text = awardJuniorBadge.countdesc
        }
    }


}
