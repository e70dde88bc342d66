/*
 * Builds the standalone views shown for an empty order list: a banner carousel with a feedback
 * entry, a status message with an action button, and two single-button action views. Each builder
 * inflates its layout with no parent, attaches the caller's click listener to one child view and
 * returns the root for the caller to attach. Visibility depends on InterStudentHelper. For the
 * status view it also depends on whether the empty state means nothing was bought or there is no
 * network.
 */
package cn.obvalia.junior.afterclass.order.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import cn.obvalia.junior.afterclass.R
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.baselogic.banner.Banner
import com.obvalia.baselogic.banner.GalleryTransformer
import com.obvalia.baselogic.banner.ShadowedBannerView
import com.obvalia.baselogic.base.UIStyleController

object JuniorOrderEmptyView {
    
    fun createBannerView(
        context: Context, banners: ArrayList<Banner>, listener: View.OnClickListener
    ): View {
        val bannerLayout =
            LayoutInflater.from(context).inflate(R.layout.junior_order_empty_banner, null, false)
        // The !! makes a layout that lacks this id fail here with a NullPointerException, not
        // later at first use.
        val bannerView = bannerLayout.findViewById<ShadowedBannerView>(R.id.banner_view)!!
        
        // One dimension is read once and passed below as both the aspect height and the aspect
        // width.
        val aspect = ResourcesUtils.getDimension(context, R.dimen.banner_aspect_size).toInt()
        
        bannerView.hideIndicators()
        bannerView.setOption(
            ShadowedBannerView.BannerOption(
                ResourcesUtils.getDimension(context, R.dimen.banner_width).toInt(),
                ResourcesUtils.getDimension(context, R.dimen.banner_height).toInt()
            ).setPageMargin2(ResourcesUtils.getDimension(context, R.dimen.banner_page_margin).toInt())
                .setPaddingOuter(ResourcesUtils.getDimension(context, R.dimen.banner_padding_outer).toInt())
                .setAspectHeight(aspect).setAspectWidth(aspect)
                .setPaddingInner(ResourcesUtils.getDimension(context, R.dimen.banner_padding_inner).toInt())
                .setTransformer(GalleryTransformer())
        )
        
        bannerView.setPageCount(10000)
        bannerView.setPageScrollSetCurrent(false)
        bannerView.setBanners(banners)
        
        val feedback = bannerLayout.findViewById<View>(R.id.feedback_view)!!
        // Inter students get no feedback entry. The listener is still set, so it can only fire
        // when the view is visible.
        feedback.visibility = if (InterStudentHelper.isInterStudent()) View.GONE else View.VISIBLE
        feedback.setOnClickListener(listener)
        
        return bannerLayout
    }
    
    fun createStatusView(context: Context, isNoBuy: Boolean, listener: View.OnClickListener): View {
        val statusView = LayoutInflater.from(context).inflate(R.layout.junior_order_empty_status, null, false)
        // isNoBuy picks the message here and the button label below, choosing between the
        // no-purchase text and the no-network text.
        statusView.findViewById<TextView>(R.id.tv_status_tip)!!
            .setText(if (isNoBuy) R.string.order_empty_no_buy_tip else R.string.order_empty_no_net_tip)
        val btnNoNet = statusView.findViewById<TextView>(R.id.btn_status_action)!!
        btnNoNet.setText(if (isNoBuy) R.string.order_empty_no_buy_action else R.string.order_empty_no_net_action)
        // The button is hidden only in the no-network case for an inter student. For example,
        // isNoBuy = false with an inter student gives GONE, while isNoBuy = true always shows the
        // button.
        btnNoNet.visibility = if (isNoBuy || !InterStudentHelper.isInterStudent()) View.VISIBLE else View.GONE
        
        // Only style six swaps in a different button background; other styles keep the one from
        // the layout.
        if (UIStyleController.isStyleSix()) {
            btnNoNet.background = ResourcesUtils.getDrawable(context, R.drawable.bg_status_action_button)
        }
        btnNoNet.setOnClickListener(listener)
        return statusView
    }
    
    fun createPrimaryActionView(context: Context, listener: View.OnClickListener): View {
        val primaryView = LayoutInflater.from(context).inflate(R.layout.junior_order_empty_primary, null, false)
        // The listener is attached to the button alone, not to the returned root view.
        primaryView.findViewById<View>(R.id.btn_primary_action)!!.setOnClickListener(listener)
        return primaryView
    }
    
    fun createSecondaryActionView(context: Context, listener: View.OnClickListener): View {
        val secondaryView = LayoutInflater.from(context).inflate(R.layout.junior_order_empty_secondary, null, false)
        // This mirrors createPrimaryActionView, using its own layout and button id.
        secondaryView.findViewById<View>(R.id.btn_secondary_action)!!.setOnClickListener(listener)
        return secondaryView
    }
}
