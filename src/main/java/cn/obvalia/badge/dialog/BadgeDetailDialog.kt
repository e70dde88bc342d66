/*
 * Shows a modal detail card for one badge, optionally tied to a member. The constructor registers
 * view holders with RendaVelDialog: two click targets only dismiss, and the show-off button
 * dismisses and then notifies OnShowOff. The show-off holder's getView also looks up every view,
 * fills in the badge art and texts, and then sets show-off visibility and member info. Earned and
 * unearned badges differ in image, background, level text size, boldness and wording. Views exist
 * only after getView runs, so the member and visibility methods depend on that order.
 */
package cn.obvalia.badge.dialog

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.cydevex.ResourcesUtils
import cn.obvalia.badge.R

import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.badge.Badge
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.bitmap.BitmapUtil

class BadgeDetailDialog(
    activity: Activity,
    val memberInfo: MemberInfo?,
    val badge: Badge?,
    val showOffListener: OnShowOff?
) : RendaVelDialog(activity, R.layout.dialog_badge_detail) {

    /**
     * All view references stay null until the show-off holder's getView binds them, and later
     * methods rely on that binding.
     */
    private var rootView: View? = null
    private var countContainer: View? = null

    private var badgeImage: ImageView? = null
    private var badgeBackground: ImageView? = null
    private var avatarImage: ImageView? = null
    private var textCount: ImageView? = null
    private var showOff: TextView? = null
    private var nameText: TextView? = null
    private var titleText: TextView? = null
    private var descriptionText: TextView? = null
    private var textLevel: TextView? = null

    interface OnShowOff {
        fun onShowOff()
    }

    init {
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.textCount) {
            override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                view.setOnClickListener { v -> dialog?.dismiss(true) }
            }
        })
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.viewBackground) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener { v -> dialog?.dismiss(true) }
            }
        })
        // Besides handling the show-off click, this holder's getView does all content binding for
        // the dialog.
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.showOff) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.setOnClickListener { v ->
                    dialog?.dismiss(true)
                    showOffListener?.onShowOff()
                }
            }

            override fun getView(dialog: RendaVelDialog?, container: View) {
                super.getView(dialog, container)
                rootView = container.findViewById(R.id.rootView)
                countContainer = container.findViewById(R.id.countContainer)

                badgeImage = container.findViewById(R.id.texBadge)
                descriptionText = container.findViewById(R.id.texDescription)
                showOff = container.findViewById(R.id.showOff)
                titleText = container.findViewById(R.id.texTitle)
                textLevel = container.findViewById(R.id.textLevel)
                nameText = container.findViewById(R.id.textName)
                badgeBackground = container.findViewById(R.id.layouts)
                avatarImage = container.findViewById(R.id.imvAvatar)
                textCount = container.findViewById(R.id.textCount)
                // Consumes clicks on this area
                container.findViewById<View>(R.id.imageViewClose)?.setOnClickListener { v -> }

                if (null != badge) {
                    // Any nonzero badge.cn, even a negative one, takes the earned branch with the
                    // colour avatar and congratulations text. updateOwnerVisibility tests cn > 0
                    // instead, so cn = -1 gives the earned style with the show-off button hidden.
                    val background: Drawable?
                    if (badge.cn != 0) {
                        ImageLoadUtil.getImageLoader().displayImage(badge.avatar, badgeImage)
                        background = BitmapUtil.loadDrawable(activity, R.drawable.badge_background)
                        // This VISIBLE is replaced moments later by bindMember, which sets the
                        // container INVISIBLE when there is no member.
                        countContainer!!.visibility = View.VISIBLE
                        textLevel?.paint?.textSize =
                            ResourcesUtils.getDimension(BaseApp.getApplication(), R.dimen.level_text_expose)
                        textLevel?.paint?.isFakeBoldText = true
                        textLevel?.text = activity.getString(R.string.badge_congratulations)
                    } else {
                        ImageLoadUtil.getImageLoader()
                            .displayImage(badge.getGrayAvatar(), badgeImage)
                        background = BitmapUtil.loadDrawable(activity, R.drawable.badge_background_error)
                        countContainer!!.visibility = View.GONE
                        textLevel?.paint?.textSize =
                            ResourcesUtils.getDimension(BaseApp.getApplication(), R.dimen.level_text)
                        textLevel?.paint?.isFakeBoldText = false
                        textLevel?.text = activity.getString(R.string.badge_no_get)
                    }
                    if (background != null) {
                        // The cast assumes loadDrawable returns a BitmapDrawable for these
                        // resources; any other drawable type throws ClassCastException. Corners
                        // are rounded by 4 dp converted to pixels for this activity.
                        badgeBackground!!.setImageBitmap(
                            BitmapUtil.toRoundedCorners(
                                (background as BitmapDrawable).bitmap,
                                AndroidPlatformUtil.dpToPx(4.0f, activity).toFloat()
                            )
                        )
                    } else {
                        badgeBackground!!.setImageBitmap(null)
                    }

                    // The title view shows title and the description view shows desc, as bound
                    // here.
                    titleText!!.text = badge.title
                    descriptionText!!.text = badge.desc
                }

                // This must run after showOff is bound, because updateOwnerVisibility dereferences
                // it with !!.
                updateOwnerVisibility()
                bindMember(memberInfo)
            }
        })
    }

    /**
     * The parameter shadows the property, while updateOwnerVisibility reads the constructor's
     * memberInfo. So passing a different member changes the avatar and name shown but not who may
     * show off. View updates use safe calls, but the final visibility check needs showOff bound.
     * Returns this for chaining.
     */
    fun bindMember(memberInfo: MemberInfo?): BadgeDetailDialog {
        if (memberInfo == null) {
            countContainer?.visibility = View.INVISIBLE
            textLevel?.visibility = View.INVISIBLE
            return this
        } else {
            countContainer?.visibility = View.VISIBLE
            textLevel?.visibility = View.VISIBLE
            ImageLoadUtil.getImageLoader().displayCircleImage(
                memberInfo.avatar,
                avatarImage,
                R.mipmap.default_headicon
            )
            nameText?.text = memberInfo.displayName
        }
        updateOwnerVisibility()
        return this
    }

    /**
     * The button shows only when both member and badge exist, the member id equals AccountHelper's
     * current userId, and badge.cn is above zero. Every other case sets it to GONE.
     */
    fun updateOwnerVisibility() {
        if (memberInfo != null && badge != null) {
            if (memberInfo.id == (AccountHelper.getInstance().userId) && badge.cn > 0) {
                showOff!!.visibility = View.VISIBLE
            } else {
                showOff!!.visibility = View.GONE
            }
        } else {
            showOff!!.visibility = View.GONE
        }
    }

    companion object {
        @JvmStatic
        fun show(
            activity: Activity?,
            memberInfo: MemberInfo?,
            badge: Badge?,
            showOffListener: OnShowOff?
        ) {
            // A null activity silently shows nothing; otherwise each call builds a new dialog,
            // sets it cancelable on outside touch and in general, and shows it.
            if (null != activity) {
                BadgeDetailDialog(activity, memberInfo, badge, showOffListener).setCancelableOutSide(
                    true
                ).setCancelAble(true).show()
            }
        }
    }
}
