/*
 * Keeps a RecyclerView item's root view together with a TextView and an ImageView that an adapter
 * sets when binding.
 */
package com.obvalia.intensive_reading.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class UnitViewHolder(private val unitView: View, val unit: TextView, val unitSelected: ImageView) :
    RecyclerView.ViewHolder(unitView)
