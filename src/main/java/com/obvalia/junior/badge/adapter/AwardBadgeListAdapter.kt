/*
 * Supplies badge rows to an AdapterView through BaseAdapter. A ViewHolder kept in each row view's
 * tag lets recycled views skip the id lookups. Each row loads the badge icon through the image
 * loader, shows gotway and countdesc, and opens the badge's router when the icon is tapped.
 */
package com.obvalia.junior.badge.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.junior.badge.R
import com.obvalia.junior.badge.model.AwardJuniorBadge
import com.obvalia.talk.baseservice.route.RouterConstants

class AwardBadgeListAdapter(private val context: Context, private val badges: List<AwardJuniorBadge>) : BaseAdapter() {
    class ViewHolder {
        var icon: ImageView? = null
        var title: TextView? = null
        var countDesc: TextView? = null
    }

    override fun getCount(): Int {
        return badges.size
    }

    override fun getItem(position: Int): Any {
        return badges[position]
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView
                ?: LayoutInflater.from(context).inflate(R.layout.i, parent, false)
        // A fresh view gets a new holder stored in its tag. A recycled view relies on the tag set
        // when it was first created.
        val viewHolder = if (convertView == null) {
            val holder = ViewHolder()
            holder.icon = view.findViewById(R.id.a)
            holder.countDesc = view.findViewById(R.id.i)
            holder.title = view.findViewById(R.id.k)
            view.tag = holder
            holder
        } else {
            view.tag as ViewHolder
        }
        val badge = getItem(position) as AwardJuniorBadge
        // With no icon nothing is loaded, so the image left by a recycled view is cleared.
        if (!badge.icon.isNullOrEmpty()) {
            ImageLoadUtil.getImageLoader().displayImage(badge.icon,
                    viewHolder.icon)
        } else {
            viewHolder.icon?.setImageDrawable(null)
        }
        // The listener is replaced on each bind, so a recycled view opens the current badge's
        // route; a null router becomes an empty string. Because context is cast to Activity on
        // click, a non-Activity context throws at that point.
        viewHolder.icon?.setOnClickListener { RouterConstants.openRoute(context as Activity, badge.router ?: "") }
        viewHolder.title?.text = badge.gotway
        viewHolder.countDesc?.text = badge.countdesc
        return view
    }
}
