/*
 * Builds and binds one chat message row, to be used by subclasses that supply the layout.
 * inflateView inflates the layout and then wires views, listeners and the first bind in a fixed
 * order. bindMessage can run again on a reused row: it swaps the stored messageItem, shows either
 * the received (left) side or the sent (right) side, and hides the other. Every click and
 * long-click listener reads messageItem when it fires, not when it was set, so it acts on the
 * message bound at that moment. A long press opens a sheet with delete and, in group chats, an
 * @-mention entry, and subclasses can add their own entries through addMenuItems and onMenuAction.
 */
package com.rendavel.chat.message.itemview

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.XCEditSheet
import cn.weldalor.im.chat.ChatManager
import cn.weldalor.im.chat.data.ChatEventType
import cn.weldalor.im.chat.data.ChatType
import cn.weldalor.im.chat.data.Status
import cn.weldalor.im.chat.group.GroupManager
import cn.weldalor.im.chat.utils.ExcellentTeacherManager
import cn.weldalor.im.chat.utils.MemberInfoManager

import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.chat.R
import com.rendavel.chat.message.model.MessageItem
import com.rendavel.chat.message.model.MessageItemType
import com.rendavel.chat.message.model.Type
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.utils.Event
import com.obvalia.utils.dialog.SDAlertDlg

import de.greenrobot.event.EventBus

/**
 * Subclasses must supply getLayoutId, and the layout must contain every id that findViews looks up
 * with !!, or inflateView throws NullPointerException.
 */
abstract class ChatMessageItemView(
    protected val context: Context,
    protected val type: Type,
    protected var messageItem: MessageItem
) : View.OnLongClickListener {

    companion object

    /**
     * Set only in inflateView, so getLayoutView, bindMessage and setLongClickListeners throw
     * UninitializedPropertyAccessException if called before it.
     */
    private lateinit var layoutView: View

    /**
     * Each instance creates its own spinner animation in initRotateAnimation, and updateStatusView
     * starts it while a message is sending.
     */
    private var loadingAnimation: RotateAnimation? = null
    /**
     * True when the bound item is an outgoing message; bindMessage recomputes it on every bind,
     * and subclasses can read it.
     */
    protected var send = false

    private lateinit var rlLeftViews: View
    private lateinit var llRightViews: View

    private lateinit var ivLeftAvatar: ImageView
    private lateinit var ivLeftRole: ImageView
    private lateinit var llLeftNameContainer: View
    private lateinit var tvLeftNickname: TextView
    private lateinit var ivLeftVip: ImageView
    private lateinit var ivRightAvatar: ImageView
    private lateinit var ivRightRole: ImageView
    private lateinit var ivStatus: ImageView
    /**
     * Nullable because it is looked up without !!, so a layout without this container simply gets
     * no badges.
     */
    private var llLeftBadges: LinearLayout? = null

    abstract fun getLayoutId(): Int

    // Its JVM name differs from the private layoutView's accessor, with which it would clash.
    @JvmName("getRowLayoutView")
    fun getLayoutView(): View {
        return layoutView
    }

    /**
     * The default ignores rootView and searches layoutView, which is the same view when
     * inflateView calls it. Overrides must call super, or the lateinit view fields stay unset and
     * setListeners fails.
     */
    open fun initView(rootView: View) {
        findViews(layoutView)
    }

    /**
     * attachToRoot is false, so the parent is used only for layout params and the caller adds the
     * view itself. The steps run in a needed order: the animation is built before bindMessage so
     * the spinner is non-null, and views are found before listeners and binding use them.
     */
    fun inflateView(group: ViewGroup? = null) {
        layoutView = LayoutInflater.from(context).inflate(
            getLayoutId(),
            group,
            false
        )
        // The tag lets code that only holds the row View get back to this object.
        layoutView.tag = this
        initRotateAnimation()
        initView(layoutView)
        setListeners()
        bindMessage(messageItem)
    }

    open fun setListeners() {
        setStatusClickListener()
        setClickListeners()
        setLongClickListeners()
    }

    open fun bindMessage(messageItem: MessageItem) {
        this@ChatMessageItemView.messageItem = messageItem
        send = messageItem.type == MessageItemType.kMessageSend
        if (send) {
            rlLeftViews.visibility = View.GONE
            llRightViews.visibility = View.VISIBLE
            bindRightMessage(messageItem)
        } else {
            rlLeftViews.visibility = View.VISIBLE
            llRightViews.visibility = View.GONE
            bindLeftMessage(messageItem)
        }
    }

    private fun setStatusClickListener() {
        ivStatus.setOnClickListener { v ->
            if (Status.FAILED == messageItem.message.status) {
                SDAlertDlg.showMessageDialog(
                    context.getString(R.string.J0),
                    context as Activity) {
                        // The dialog passes true on confirm; only then is the message resent, and
                        // nothing happens if no chat is found for it.
                        if (it) {
                            val chat = ChatManager.getInstance().findChat(messageItem.message)
                            chat?.resendMessage(messageItem.message)
                        }
                }
            }
        }
    }

    /**
     * The icon is reset to INVISIBLE and its animation cleared first, so a reused row does not
     * keep the spinner or failure icon of the previous message. INVISIBLE keeps the icon's space
     * in the layout. SENDING gets a spinning icon, FAILED gets a static icon, and every other
     * status leaves it hidden.
     */
    private fun updateStatusView() {
        ivStatus.visibility = View.INVISIBLE
        ivStatus.clearAnimation()
        when (messageItem.message.status) {
            Status.SENDING -> {
                ivStatus.visibility = View.VISIBLE
                ivStatus.setImageResource(R.mipmap.g)
                ivStatus.startAnimation(loadingAnimation)
            }
            Status.FAILED -> {
                ivStatus.visibility = View.VISIBLE
                ivStatus.setImageResource(R.mipmap.h)
            }
            else -> {
            }
        }
    }

    /**
     * The rotation goes from 0 to 360 degrees around the view's centre (0.5 on each axis), takes
     * 1000 ms with a linear interpolator and repeats forever, so it makes one steady turn per
     * second.
     */
    private fun initRotateAnimation() {
        loadingAnimation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        loadingAnimation?.apply {
            interpolator = LinearInterpolator()
            duration = 1000L
            repeatCount = Animation.INFINITE
        }
    }

    private fun findViews(view: View) {
        rlLeftViews = view.findViewById<View>(R.id.g1)!!
        llRightViews = view.findViewById<View>(R.id.M0)!!

        ivLeftAvatar = view.findViewById<ImageView>(R.id.Q)!!
        ivLeftRole = view.findViewById<ImageView>(R.id.d0)!!
        llLeftNameContainer = view.findViewById<View>(R.id.B0)!!
        tvLeftNickname = view.findViewById<TextView>(R.id.P1)!!
        ivLeftVip = view.findViewById<ImageView>(R.id.f0)!!
        llLeftBadges = view.findViewById(R.id.A0)

        ivRightAvatar = view.findViewById<ImageView>(R.id.h0)!!
        ivRightRole = view.findViewById<ImageView>(R.id.u0)!!
        ivStatus = view.findViewById<ImageView>(R.id.x0)!!
    }

    private fun setClickListeners() {
        ivLeftAvatar.setOnClickListener {
            // A peer with id 3 opens no profile. The profile service is looked up by router path
            // and cast with as?, so a missing or differently typed service does nothing.
            if (messageItem.message.peerMemberInfo.id != 3L) {
                (ARouter.getInstance().build("/app_common/service/profile").navigation() as? ProfileService)?.openMemberProfile(
                    context,
                    messageItem.message.peerMemberInfo
                )
            }
        }
        // The right avatar always opens the current account's own profile, built from its id
        // number and the platform type.
        ivRightAvatar.setOnClickListener {
            (ARouter.getInstance().build("/app_common/service/profile").navigation() as? ProfileService)?.openMemberProfile(
                context,
                MemberInfo(
                    AccountHelper.account.accountIdNumber,
                    BaseApp.getPlatformType()
                )
            )
        }
    }

    /**
     * A long press on the row goes to onLongClick. The avatar listener always returns true, so it
     * consumes the press and the row menu does not also open.
     */
    open fun setLongClickListeners() {
        layoutView.setOnLongClickListener(this)
        ivLeftAvatar.setOnLongClickListener {
            // A peer with no display name is consumed with no action; only group chats post a
            // mention.
            if (messageItem.message.peerMemberInfo.displayName == null) {
                return@setOnLongClickListener true
            }

            if (messageItem.message.chatType == ChatType.kGroupChat) {
                UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "message_tab", "长按头像")
                mentionMember(messageItem.message.peerMemberInfo)
            }
            true
        }
    }
    /**
     * The member is posted as a kMessageAtMember event on the default EventBus, for whichever
     * subscriber is registered for it.
     */
    private fun mentionMember(memberInfo: MemberInfo) {
        val event = Event(ChatEventType.kMessageAtMember)
        event.data = memberInfo
        EventBus.getDefault().post(event)
    }

    /**
     * The shown member data comes from MemberInfoManager, looked up by the peer id, not from the
     * message's own peerMemberInfo object.
     */
    open fun bindLeftMessage(messageItem: MessageItem) {
        val memberInfo = MemberInfoManager.getInstance()
            .getMemberInfo(messageItem.message.peerMemberInfo.id)
        val govIndex = memberInfo.getGovType()
        // In the regular channel, member id 3 gets a bundled drawable as avatar; everyone else
        // gets their avatar URL with a placeholder.
        if (BaseApp.isRegularChannel() && memberInfo.id == 3L) {
            ImageLoadUtil.getImageLoader().displayCircleImage(
                ResourcesUtils.getDrawableUri(R.drawable.a),
                ivLeftAvatar,
                R.drawable.o
            )
        } else {
            ImageLoadUtil.getImageLoader().displayCircleImage(
                memberInfo.getAvatar(),
                ivLeftAvatar,
                R.mipmap.b
            )
        }
        if (messageItem.message.chatType == ChatType.kGroupChat) {
            llLeftNameContainer.visibility = View.VISIBLE
            tvLeftNickname.text = memberInfo.getDisplayName()
            // The owner mark is shown when the member id equals the group's uid. The getGroup
            // result is used directly, with no null check.
            if (memberInfo.getId() == GroupManager.getInstance()
                    .getGroup(messageItem.message.chatId)
                    .uid
            ) {
                tvLeftNickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.e, 0)
            } else {
                tvLeftNickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            // Eligibility takes priority over sign-group; resource 0 clears the icon.
            if (memberInfo.isEligible) {
                ivLeftVip.setImageResource(R.mipmap.j)
            } else if (messageItem.message.isSignGroup) {
                ivLeftVip.setImageResource(R.mipmap.k)
            } else {
                ivLeftVip.setImageResource(0)
            }

            // removeAllViews runs first because rows are rebound, so badges would otherwise pile
            // up. Each of the first two badges is followed by a spacer whose width comes from a
            // dimension resource. For example, a teacher who matches the first two checks gets
            // icon, spacer, icon, spacer.
            llLeftBadges?.let { badgesView ->
                badgesView.visibility = View.VISIBLE
                badgesView.removeAllViews()


                if (ExcellentTeacherManager.isExcellentTeacher(memberInfo.id)) {
                    val ivLabel = ImageView(badgesView.context)
                    ivLabel.setImageResource(R.drawable.s)
                    badgesView.addView(ivLabel)

                    val space = View(badgesView.context)
                    val layoutParams = LinearLayout.LayoutParams(
                        ResourcesUtils.getDimension(space.context, R.dimen.o).toInt(),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    space.layoutParams = layoutParams
                    badgesView.addView(space)
                }

                if (ExcellentTeacherManager.isTopExcellentTeacher(memberInfo.id)) {
                    val ivLabel = ImageView(badgesView.context)
                    ivLabel.setImageResource(R.drawable.t)
                    badgesView.addView(ivLabel)

                    val space = View(badgesView.context)
                    val layoutParams = LinearLayout.LayoutParams(
                        ResourcesUtils.getDimension(space.context, R.dimen.o).toInt(),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    space.layoutParams = layoutParams
                    badgesView.addView(space)
                }

                if (ExcellentTeacherManager.isFullAttendanceExcellentTeacher(memberInfo.id)) {
                    val ivLabel = ImageView(badgesView.context)
                    ivLabel.setImageResource(R.drawable.r)
                    badgesView.addView(ivLabel)
                }
            }
        } else {
            llLeftNameContainer.visibility = View.GONE
        }
        // The role logo is hidden for gov index 0 or 3 and for in-call rows. Otherwise it loads
        // the logo URL for that index with no placeholder (0).
        if (govIndex == 0 || type == Type.kInCall || govIndex == 3) {
            ivLeftRole.visibility = View.GONE
        } else {
            ivLeftRole.visibility = View.VISIBLE
            ImageLoadUtil.getImageLoader().displayCircleImage(
                OnlineConfig.getInstance().getGovLogoUrlByIndex(govIndex),
                ivLeftRole,
                0
            )
        }

        // In-call rows hide the avatar.
        if (Type.kInCall == type) {
            ivLeftAvatar.visibility = View.GONE
        } else {
            ivLeftAvatar.visibility = View.VISIBLE
        }
    }

    /**
     * The sent side shows the current account's avatar and gov logo, not data from the message.
     * Only this side calls updateStatusView.
     */
    open fun bindRightMessage(messageItem: MessageItem) {
        val govIndex = AccountHelper.account.gov
        ImageLoadUtil.getImageLoader().displayCircleImage(
            AccountHelper.account.avatar,
            ivRightAvatar,
            R.mipmap.b
        )

        if (govIndex == 0 || type == Type.kInCall || govIndex == 3) {
            ivRightRole.visibility = View.GONE
        } else {
            ivRightRole.visibility = View.VISIBLE
            ImageLoadUtil.getImageLoader().displayCircleImage(
                OnlineConfig.getInstance().getGovLogoUrlByIndex(govIndex),
                ivRightRole,
                0
            )
        }
        if (Type.kInCall == type) {
            ivRightAvatar.visibility = View.GONE
        } else {
            ivRightAvatar.visibility = View.VISIBLE
        }
        updateStatusView()
    }

    /**
     * Subclass entries come first, then delete (id 2), then the mention (id 3) for a named peer in
     * a group chat. Ids 2 and 3 are handled here and never reach onMenuAction, so subclass entries
     * need other ids. The method returns true to consume the press.
     */
    override fun onLongClick(view: View): Boolean {
        val items = ArrayList<XCEditSheet.Item>()
        addMenuItems(items)
        items.add(
            XCEditSheet.Item(
                2,
                context.getString(R.string.p)
            )
        )
        if (messageItem.message.peerMemberInfo.displayName != null && messageItem.message.chatType == ChatType.kGroupChat) {
            items.add(
                XCEditSheet.Item(
                    3,
                    "@" + messageItem.message.peerMemberInfo.displayName
                )
            )
        }
        XCEditSheet.show(
            context as Activity,
            null,
            items
        ) { item: Int ->
            when (item) {
                2 -> {
                    // Deleting goes through the chat that owns the message; if no chat is found,
                    // nothing is deleted.
                    val chat = ChatManager.getInstance().findChat(messageItem.message)
                    if (null != chat) {
                        chat.deleteMessage(messageItem.message)
                    }
                }
                3 -> {
                    UMAnalyticsHelper.onEvent(
                        BaseApp.getApplication(),
                        "message_tab",
                        "长按消息后@某人"
                    )
                    mentionMember(messageItem.message.peerMemberInfo)
                }
                else -> {
                    // Every other id, meaning the entries added by addMenuItems, is passed to the
                    // subclass.
                    onMenuAction(item)
                }
            }
        }
        return true
    }

    /**
     * Both hooks do nothing by default; addMenuItems gets the list before the built-in entries are
     * appended.
     */
    open fun onMenuAction(item: Int) {}

    open fun addMenuItems(items: ArrayList<XCEditSheet.Item>){}
}
