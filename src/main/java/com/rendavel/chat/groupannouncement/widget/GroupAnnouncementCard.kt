/*
 * Shows a group announcement's text in an inflated card, and hides the whole card when there is no
 * text to show. The views are looked up once in init. setAnnouncement then switches visibility and
 * text, and taps on the click area go to the listener stored most recently.
 */
package com.rendavel.chat.groupannouncement.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.rendavel.chat.R
import com.rendavel.chat.groupannouncement.model.GroupAnnouncement

class GroupAnnouncementCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val contentView: TextView
    private val clickArea: View
    private var clickListener: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.F, this, true)
        contentView = findViewById<TextView>(R.id.w1)!!
        clickArea = findViewById<View>(R.id.j)!!

        // The listener is read at tap time, so it can be set after init without registering again.
        // With none set, taps do nothing.
        clickArea.setOnClickListener { clickListener?.invoke() }
    }

    fun setAnnouncement(announcement: GroupAnnouncement?) {
        // A null announcement and empty content are treated the same. GONE also frees the card's
        // layout space, and any earlier text stays in the view until the next visible call.
        if (announcement == null || announcement.content.isEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        contentView.text = announcement.content
    }

    fun setOnAnnouncementClickListener(listener: () -> Unit) {
        clickListener = listener
    }
}
