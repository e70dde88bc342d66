/*
 * Shows several kinds of shared content in one chat item: an old-style course share, a card, a
 * common link, a teacher share, and, for every other message type, a generic link. Both bind
 * methods pass their own side's five views to bindShareView. bindShareView chooses a branch by
 * message type, parses the content JSON with that type's model, fills the prompt, avatar, name and
 * description, and sets the container's click handler. The click handlers open a route, run an
 * action, open the web view, or open a profile, depending on the model. The lateinit views are
 * found in initView, which must run before binding or long-click setup.
 */
package com.rendavel.chat.message.itemview

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.weldalor.im.chat.data.ChatMessageType
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.chat.R
import com.rendavel.chat.message.model.MessageItem
import com.rendavel.chat.message.model.Type
import com.rendavel.chat.model.CommonLink
import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.model.Action
import com.obvalia.baselogic.model.RendaVelLink
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.baselogic.share.RendaVelCard
import com.obvalia.course.base.Course
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.AndroidPlatformUtil
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * 会话详情里的各类卡片(如：课程分享、分享老师信息、通用卡片信息在一个ItemView中展示)
 */
class ChatMessageItemViewRendaVelLink(
    context: Context,
    type: Type,
    messageItem: MessageItem
) : ChatMessageItemView(context, type, messageItem) {
    /**
     * Each side has a container, avatar, prompt, name and description. bindShareView takes one
     * side's set as arguments, so the same code fills either side.
     */
    private lateinit var llRightRendaVelLinkContainer: LinearLayout
    private lateinit var ivRightRendaVelLinkAvatar: ImageView
    private lateinit var tvRightRendaVelLinkPrompt: TextView
    private lateinit var tvRightRendaVelLinkName: TextView
    private lateinit var tvRightRendaVelLinkDesc: TextView
    private lateinit var llLeftRendaVelLinkContainer: LinearLayout
    private lateinit var ivLeftRendaVelLinkAvatar: ImageView
    private lateinit var tvLeftRendaVelLinkPrompt: TextView
    private lateinit var tvLeftRendaVelLinkName: TextView
    private lateinit var tvLeftRendaVelLinkDesc: TextView

    /**
     * Same order as the plain card item: a route counts only if openRoute succeeds, then a
     * non-null action, then the web view with share extras. For example, an empty route skips
     * openRoute, and with a null action the click falls through to the web view. The context must
     * be an Activity for the cast.
     */
    private fun onCardClick(card: RendaVelCard, link: ChatMessageItemViewRendaVelLink, view: View) {
        var handled = false
        if (!TextUtils.isEmpty(card.route)) {
            handled = RouterConstants.openRoute(link.context as Activity, card.route).isSuccess
        }
        if (handled) {
            return
        }
        if (card.action != null) {
            Action.doAction(link.context, card.action)
            return
        }
        val router = ARouter.getInstance()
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
     * Opens only a non-null, non-empty route. The openRoute result is not checked and there is no
     * fallback, so a link without a route does nothing on click.
     */
    private fun onCommonLinkClick(link: CommonLink, linkView: ChatMessageItemViewRendaVelLink, view: View) {
        val route = link.route
        if (route != null && route.isNotEmpty()) {
            RouterConstants.openRoute(linkView.context as Activity, route)
        }
    }

    private fun onTeacherClick(linkView: ChatMessageItemViewRendaVelLink, teacher: ServicerProfile,
                               v: View) {
        // navigation() with no context returns the object registered at that path. The is-check
        // uses it only when it is a ProfileService, which also covers null, and smart-casts it for
        // the call.
        val router = ARouter.getInstance().build("/app_common/service/profile").navigation()
        if (router is ProfileService) {
            router.openMemberProfile(linkView.context, teacher)
        }
    }

    private fun onLinkClick(item: MessageItem, link: RendaVelLink, linkView: ChatMessageItemViewRendaVelLink,
                            v: View) {
        // For recommended-podcast messages an analytics event is logged first, whatever target the
        // click then opens.
        if (item.message.messageType == ChatMessageType.kRecommendPodcast) {
            UMAnalyticsHelper.onEvent(
                    BaseApp.getApplication(),
                    "podcast_recommend",
                    "点击精选播客内播客卡片"
            )
        }

        val route = link.route
        // Unlike onCardClick, a non-empty route returns here whether or not openRoute succeeds.
        // The action is reached only when the route is null or empty, and with neither the click
        // does nothing.
        if (route != null && route.isNotEmpty()) {
            RouterConstants.openRoute(linkView.context as Activity, route)
            return
        }
        if (link.action() != null) {
            Action.doAction(linkView.context, link.action())
        }
    }

    /**
     * Called by both bind methods with one side's views. The try covers every branch: a
     * JSONException from any parse stops that branch partway, leaving earlier-bound values in the
     * views not yet set.
     */
    private fun bindShareView(item: MessageItem, container: ViewGroup, avatar: ImageView,
                              prompt: TextView, name: TextView, desc: TextView) {
        try {
            // Old course shares keep course_info and user_info as separate objects. The teacher
            // built from user_info is attached to the course before the prompt reads its display
            // name.
            if (item.message.messageType == ChatMessageType.kShareCourseOld) {
                val course = Course().parseWithStatus(JSONObject(item.message.content).optJSONObject("course_info"))
                course.setTeacher(MemberInfo().fromJson(JSONObject(item.message.content).optJSONObject("user_info")))
                prompt.text = context.getString(R.string.j0, course.teacher.getDisplayName())
                ImageLoadUtil.getImageLoader().displayCircleImage(course.teacher.getAvatar(), avatar, R.drawable.o)
                name.visibility = View.VISIBLE
                name.text = course.displayTitle
                // The description is capped at 2 lines for course and teacher shares and at 3
                // lines for the other types.
                desc.maxLines = 2
                desc.text = course.brief
                // Setting null removes any listener a reused view kept from an earlier bind, so an
                // old course share cannot be clicked.
                container.setOnClickListener(null)
            } else if (item.message.messageType == ChatMessageType.kRendaVelCard) {
                val card = RendaVelCard().parseFromJson(JSONObject(item.message.content))
                prompt.text = card.title
                ImageLoadUtil.getImageLoader().displayCircleImage(card.imageUrl, avatar, 0)

                // name is set to GONE in every branch except the old course share, which makes it
                // visible again. A recycled view that last showed another type therefore shows name
                // for a course share.
                name.visibility = View.GONE
                // The card title goes in the prompt, and the description shows shareDescription.
                desc.maxLines = 3
                desc.text = card.shareDescription
                container.setOnClickListener { view -> onCardClick(card, this@ChatMessageItemViewRendaVelLink, view) }
            } else if (item.message.messageType == ChatMessageType.kCommonLink) {
                val link = CommonLink().parse(JSONObject(item.message.content))
                prompt.text = link.title()
                ImageLoadUtil.getImageLoader().displayCircleImage(link.avatar(), avatar, R.drawable.o)
                name.visibility = View.GONE
                desc.maxLines = 3
                desc.text = link.content()
                container.setOnClickListener { view -> onCommonLinkClick(link, this@ChatMessageItemViewRendaVelLink, view) }
            } else if (item.message.messageType == ChatMessageType.kShareTeacher) {
                val teacher = ServicerProfile().apply {
                    fromJson(JSONObject(item.message.content))
                }
                // The prompt is the R.string.l0 text, a space, then the teacher's display name.
                prompt.text = String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.l0),
                        teacher.displayName
                )
                ImageLoadUtil.getImageLoader().displayCircleImage(teacher.avatar,
                        avatar, R.drawable.o)
                name.visibility = View.GONE
                desc.maxLines = 2
                desc.text = teacher.getSignOrDefault(context)
                // The lambda captures the parsed teacher, which onTeacherClick passes to
                // openMemberProfile.
                container.setOnClickListener { v -> onTeacherClick(this@ChatMessageItemViewRendaVelLink, teacher, v) }
            } else {
                // Every message type not matched above is parsed as a RendaVelLink.
                val link = RendaVelLink().parse(JSONObject(item.message.content))
                // A Chinese UI shows title() and description(). Any other language shows titleEn()
                // and descriptionEn().
                prompt.text = if (AndroidPlatformUtil.isChineseLanguage()) link.title() else link.titleEn()
                ImageLoadUtil.getImageLoader()
                        .displayCircleImage(link.avatar(), avatar, R.drawable.o)
                name.visibility = View.GONE
                desc.maxLines = 3
                desc.text = if (AndroidPlatformUtil.isChineseLanguage()) link.description() else link.descriptionEn()
                // The item is captured so onLinkClick can check the message type when the click
                // happens.
                container.setOnClickListener {
                    onLinkClick(item, link, this@ChatMessageItemViewRendaVelLink, it)
                }
            }
        } catch (e: JSONException) {
        }
    }

    /**
     * Both containers get this view as long-click listener, on top of what the base class
     * registers.
     */
    override fun setLongClickListeners() {
        super.setLongClickListeners()
        llRightRendaVelLinkContainer.setOnLongClickListener(this)
        llLeftRendaVelLinkContainer.setOnLongClickListener(this)
    }

    override fun bindLeftMessage(item: MessageItem) {
        super.bindLeftMessage(item)
        // Left-side binding. It differs from bindRightMessage only in which views it passes.
        bindShareView(item, llLeftRendaVelLinkContainer, ivLeftRendaVelLinkAvatar, tvLeftRendaVelLinkPrompt,
                tvLeftRendaVelLinkName, tvLeftRendaVelLinkDesc)
    }

    override fun bindRightMessage(item: MessageItem) {
        super.bindRightMessage(item)
        // Right-side binding, using the same bindShareView branches as the left side.
        bindShareView(item, llRightRendaVelLinkContainer, ivRightRendaVelLinkAvatar, tvRightRendaVelLinkPrompt,
                tvRightRendaVelLinkName, tvRightRendaVelLinkDesc)
    }

    override fun getLayoutId(): Int {
        return R.layout.u
    }

    /**
     * The base views are resolved first. The !! calls make a missing id fail here, before any bind
     * uses the lateinit fields.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        llRightRendaVelLinkContainer = rootView.findViewById<LinearLayout>(R.id.I0)!!
        ivRightRendaVelLinkAvatar = rootView.findViewById<ImageView>(R.id.q0)!!
        tvRightRendaVelLinkPrompt = rootView.findViewById<TextView>(R.id.u2)!!
        tvRightRendaVelLinkName = rootView.findViewById<TextView>(R.id.t2)!!
        tvRightRendaVelLinkDesc = rootView.findViewById<TextView>(R.id.s2)!!

        llLeftRendaVelLinkContainer = rootView.findViewById<LinearLayout>(R.id.D0)!!
        ivLeftRendaVelLinkAvatar = rootView.findViewById<ImageView>(R.id.Z)!!
        tvLeftRendaVelLinkPrompt = rootView.findViewById<TextView>(R.id.V1)!!
        tvLeftRendaVelLinkName = rootView.findViewById<TextView>(R.id.U1)!!
        tvLeftRendaVelLinkDesc = rootView.findViewById<TextView>(R.id.T1)!!
    }
}
