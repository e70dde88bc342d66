/*
 * Shows up to four operation posters in a four-column grid and hides the list when the bound data
 * has no posters. Each bind builds a new adapter over a capped copy of the list. Its click
 * callback runs three steps in order: it reports a per-position click event, logs a custom key
 * built from the poster's position, URL and label, and then opens the poster's route.
 */
package com.rendavel.home.junior.view.home

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.GridLayoutManager
import com.rendavel.home.R
import com.rendavel.home.databinding.ItemJuniorHomeHorOperationBinding
import com.rendavel.home.junior.adapter.TabBannerAdapter
import com.rendavel.home.junior.model.HomeListData
import com.obvalia.baselogic.utils.UrlUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.utils.Util
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale

/**
 * 首页横向运营view
 */
internal class HomeLinearOperationView(
    val context: Context,
    val parent: ViewGroup
) :
    IHomeView<HomeListData<Poster>> {

    private val binding by lazy {
        DataBindingUtil.inflate<ItemJuniorHomeHorOperationBinding>(
            LayoutInflater.from(context),
            R.layout.item_junior_home_hor_operation,
            parent,
            false
        )!!
    }

    override fun getRootView(): View {
        return binding.root
    }

    override fun bind(data: HomeListData<Poster>?) {
        if (data?.list.isNullOrEmpty()) {
            binding.operationList.visibility = View.GONE
            return
        }

        binding.operationList.visibility = View.VISIBLE
        // A new GridLayoutManager with four spans is set on every bind, matching the cap below, so
        // all the shown items fit in one row.
        binding.operationList.layoutManager = GridLayoutManager(context, 4)
        // 最多显示4个，多的不显示
        val items = ObservableArrayList<Poster>()
        // coerceAtMost caps the end index: six posters give subList(0, 4), while three posters
        // give subList(0, 3).
        items.addAll(data!!.list.subList(0, data.list.size.coerceAtMost(4)))
        binding.operationList.adapter =
            TabBannerAdapter(context, items, object : ItemClickPresenter<Poster> {
                override fun onItemClick(v: View, item: Poster) {
                    // 上报友盟事件
                    val index = items.indexOf(item)
                    var eid: String? = null
                    when (index) {
                        0 -> eid = "1.2_Homepage_page.2_Default_area.2_A514785_ele"
                        1 -> eid = "1.2_Homepage_page.2_Default_area.2_A514786_ele"
                        2 -> eid = "1.2_Homepage_page.2_Default_area.2_A514787_ele"
                        3 -> eid = "1.2_Homepage_page.2_Default_area.2_A514788_ele"
                    }
                    if (eid != null) {
                        UMAnalyticsHelper.reportClickEvent(
                            context, false, 2,
                            Util.getEventParams(), eid
                        )
                    }

                    // 上报点击事件
                    val url: String = if (!TextUtils.isEmpty(item.route())
                        && item.route().contains("http")
                    ) {
                        // 将前面的部分剔除 , 仅保留http
                        var url: String = item.route().substring(item.route().indexOf("http"))
                        // 解码web?url=这种格式
                        if (item.route().contains("/web?url=")) {
                            // Suppose a route ends in /web?url=https%3A%2F%2F followed by a host.
                            // The substring starts at https%3A, and decoding turns %3A and %2F
                            // back into : and /. If decoding throws, the undecoded substring is
                            // kept.
                            try {
                                url = URLDecoder.decode(url, "utf-8")
                            } catch (e: UnsupportedEncodingException) {
                                e.printStackTrace()
                            }
                        }
                        url
                    } else {
                        ""
                    }
                    val shortUrl = UrlUtils.getShortUrl(url)
                    // The key is H-ENT, then the 1-based position, then the short URL (or the raw
                    // route when the short URL is empty), then the label, then 点击. The second
                    // poster therefore yields a key starting H-ENT-2. A route without http reaches
                    // getShortUrl as an empty string.
                    val customKey = String.format(
                        Locale.getDefault(),
                        "H-ENT-%d-%s-%s-点击",
                        items.indexOf(
                            item
                        ) + 1,
                        if (TextUtils.isEmpty(shortUrl)) item.route() else shortUrl,
                        item.label()
                    )
                    // Routing runs after both analytics calls and uses the raw route, not the
                    // decoded URL.
                    UMAnalyticsHelper.onEvent(
                        "Touch_Users",
                        customKey
                    )
                    // 路由
                    RouterConstants.openRoute(
                        context as? Activity,
                        item.route()
                    )
                }
            })
    }

    companion object
}
