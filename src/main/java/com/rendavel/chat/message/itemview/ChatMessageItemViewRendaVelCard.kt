/*
 * Renders a chat card message in either the left-side or right-side layout. Each bind method
 * parses the message content JSON into a RendaVelCard, shows its title and image, and attaches a
 * click handler that holds that card. A click tries the card's route first, then its action, and
 * otherwise opens the in-app web view with the card's URL and share data. The view fields are
 * lateinit and are only set in initView, so initView must run before setLongClickListeners or
 * either bind method.
 */
package com.rendavel.chat.message.itemview

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.chat.R
import com.rendavel.chat.message.model.MessageItem
import com.rendavel.chat.message.model.Type
import com.obvalia.baselogic.model.Action
import com.obvalia.baselogic.share.RendaVelCard
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.route.RouterConstants
import org.json.JSONException
import org.json.JSONObject

/**
 * 会话详情里的普通卡片
 */
class ChatMessageItemViewRendaVelCard(
    context: Context,
    type: Type,
    messageItem: MessageItem
) : ChatMessageItemView(context, type, messageItem) {
    /**
     * A non-empty route ends the click only if openRoute reports success. Otherwise a non-null
     * action runs, and only when both fail is the web view opened. For example, a card whose route
     * fails to open and whose action is null still reaches the web view. The item's context must
     * be an Activity, or the cast throws ClassCastException.
     */
    private fun onLeftCardClick(card: RendaVelCard, item: ChatMessageItemViewRendaVelCard, view: View) {
        var handled = false
        if (!TextUtils.isEmpty(card.route)) {
            handled = RouterConstants.openRoute(item.context as Activity, card.route).isSuccess
        }
        if (handled) {
            return
        }
        if (card.action != null) {
            Action.doAction(item.context, card.action)
            return
        }
        // share_message carries the whole card serialized with its action, next to the separate
        // share fields. The card url is passed both as the page url and as share_url.
        val router: Postcard = ARouter.getInstance()
                .build("/webview/web/webview")
                .withString("title", card.title)
                .withString("url", card.url)
                .withBoolean("in_rendavel", true)
                .withString("share_title", card.shareTitle)
                .withString("share_content", card.shareDescription)
                .withString("share_url", card.url)
                .withString("share_image", card.shareImage)
                .withString("share_message", card.toJsonWithAction().toString())
        router.navigation()
    }

    /**
     * Follows the same order as onLeftCardClick (successful route, then action, then web view) for
     * the right-side container.
     */
    private fun onRightCardClick(card: RendaVelCard, item: ChatMessageItemViewRendaVelCard, view: View) {
        var handled = false
        if (!TextUtils.isEmpty(card.route)) {
            handled = RouterConstants.openRoute(item.context as Activity, card.route).isSuccess
        }
        if (handled) {
            return
        }
        if (card.action != null) {
            Action.doAction(item.context, card.action)
            return
        }
        val router: Postcard = ARouter.getInstance()
                .build("/webview/web/webview")
                .withString("title", card.title)
                .withString("url", card.url)
                .withBoolean("in_rendavel", true)
                .withString("share_title", card.shareTitle)
                .withString("share_content", card.shareDescription)
                .withString("share_url", card.url)
                .withString("share_image", card.shareImage)
                .withString("share_message", card.toJsonWithAction().toString())
        router.navigation()
    }

    /**
     * lateinit, so any access before initView assigns them throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var llLeftRendaVelCardContainer: LinearLayout
    private lateinit var tvLeftRendaVelCardPrompt: TextView
    private lateinit var ivLeftRendaVelCard: ImageView
    private lateinit var llRightRendaVelCardContainer: LinearLayout
    private lateinit var tvRightRendaVelCardPrompt: TextView
    private lateinit var ivRightRendaVelCard: ImageView

    /**
     * Adds both card containers to the long-click handling set up by the base class, so a long
     * press on either card reaches this view's onLongClick.
     */
    override fun setLongClickListeners() {
        super.setLongClickListeners()
        llLeftRendaVelCardContainer.setOnLongClickListener(this)
        llRightRendaVelCardContainer.setOnLongClickListener(this)
    }

    override fun bindLeftMessage(item: MessageItem) {
        super.bindLeftMessage(item)
        try {
            // Malformed content makes the JSONObject constructor throw before any view is touched.
            // The catch below then leaves the title, image and click listener from any earlier
            // bind in place.
            val card = RendaVelCard().parseFromJson(JSONObject(item.message.content))
            tvLeftRendaVelCardPrompt.text = card.title
            ImageLoadUtil.getImageLoader().displayImage(card.imageUrl, ivLeftRendaVelCard)
            // The lambda captures this bind's card, so each rebind replaces the listener with one
            // for the new content.
            llLeftRendaVelCardContainer.setOnClickListener { v: View -> onLeftCardClick(card, this@ChatMessageItemViewRendaVelCard, v) }
        } catch (e: JSONException) {
        }
    }

    override fun bindRightMessage(item: MessageItem) {
        super.bindRightMessage(item)
        try {
            // Same parse-and-fill as the left side, writing only to the right-side views.
            val card = RendaVelCard().parseFromJson(JSONObject(item.message.content))
            tvRightRendaVelCardPrompt.text = card.title
            ImageLoadUtil.getImageLoader().displayImage(card.imageUrl, ivRightRendaVelCard)
            llRightRendaVelCardContainer.setOnClickListener { v: View -> onRightCardClick(card, this@ChatMessageItemViewRendaVelCard, v) }
        } catch (e: JSONException) {
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.t
    }

    /**
     * The base views are resolved first. The !! calls make a missing id fail here with
     * NullPointerException, not later inside a bind.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        llLeftRendaVelCardContainer = rootView.findViewById<LinearLayout>(R.id.C0)!!
        tvLeftRendaVelCardPrompt = rootView.findViewById<TextView>(R.id.S1)!!
        ivLeftRendaVelCard = rootView.findViewById<ImageView>(R.id.Y)!!
        llRightRendaVelCardContainer = rootView.findViewById<LinearLayout>(R.id.H0)!!
        tvRightRendaVelCardPrompt = rootView.findViewById<TextView>(R.id.r2)!!
        ivRightRendaVelCard = rootView.findViewById<ImageView>(R.id.p0)!!
    }
}
