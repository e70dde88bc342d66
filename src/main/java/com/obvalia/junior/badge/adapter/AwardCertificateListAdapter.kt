/*
 * Supplies certificate rows to an AdapterView, reusing views through a ViewHolder stored in the
 * view's tag. Each row loads the certificate's originImage, shows its creation date as yyyy.MM.dd,
 * and opens its route with a new empty Param when the image is tapped.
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
import com.obvalia.junior.badge.model.Certificate
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.TimeUtil

class AwardCertificateListAdapter(private val context: Context, private val certificates: List<Certificate>) : BaseAdapter() {
    class ViewHolder {
        var image: ImageView? = null
        var date: TextView? = null
    }

    override fun getCount(): Int {
        return certificates.size
    }

    override fun getItem(position: Int): Any {
        return certificates[position]
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View = convertView
                ?: LayoutInflater.from(context).inflate(R.layout.k, parent, false)
        val viewHolder: ViewHolder
        if (convertView == null) {
            viewHolder = ViewHolder()
            viewHolder.image = view.findViewById(R.id.h)
            viewHolder.date = view.findViewById(R.id.y)
            view.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolder
        }
        val certificate = getItem(position) as Certificate
        ImageLoadUtil.getImageLoader().displayImage(certificate.originImage, viewHolder.image)
        // The listener is set again on each bind, so a recycled view opens the current
        // certificate's route. The context must be an Activity, or the cast throws on click.
        viewHolder.image?.setOnClickListener {
            RouterConstants.openRoute(context as Activity,
                    certificate.route, Param())
        }

        // createTime is in seconds and becomes milliseconds, e.g. 1700000000 becomes 1700000000000
        // before it is formatted.
        viewHolder.date?.text = TimeUtil.formatTime(certificate.createTime * 1000, "yyyy.MM.dd")
        return view
    }
}
