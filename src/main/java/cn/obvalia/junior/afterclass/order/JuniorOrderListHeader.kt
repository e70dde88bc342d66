/*
 * Draws the header card above the after-class order list: a lesson card showing remaining lessons,
 * a progress bar and a pulsing icon button, plus a weekly share card with reward status and alert
 * text. Setting lessonInfo or shareDiary immediately re-renders the matching card through its
 * setter, and a null value hides that card. The layout is chosen once at construction from
 * UIStyleController, and both variants are reached through JuniorOrderListHeaderBinding, so the
 * rendering code does not depend on which layout was inflated. The non-global style also gets
 * highlighted numbers and a shadow background on each card.
 */
package cn.obvalia.junior.afterclass.order

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.junior.afterclass.R
import cn.obvalia.junior.afterclass.databinding.AfterClassHeaderBinding
import cn.obvalia.junior.afterclass.databinding.AfterClassHeaderGlobalBinding
import cn.obvalia.junior.afterclass.model.StudyDiaryWeeklyShareInfo
import cn.obvalia.junior.afterclass.order.model.LessonInfo
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.baselogic.skin.ChangeIconHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import me.jessyan.autosize.utils.AutoSizeUtils

class JuniorOrderListHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Assigning this redraws the lesson card synchronously. Null hides the card and stops the icon
     * animation.
     */
    var lessonInfo: LessonInfo? = null
        set(value) {
            field = value
            refreshLessonView()
        }

    /**
     * Assigning this redraws the share card synchronously. Null hides it.
     */
    var shareDiary: StudyDiaryWeeklyShareInfo? = null
        set(value) {
            field = value
            refreshShareDiary()
        }

    private val binding: JuniorOrderListHeaderBinding
    /**
     * This is read only once, while the layout is inflated in init. Later style changes do not
     * switch the inflated layout, so every branch on globalStyle must stay consistent with that
     * first choice.
     */
    private var globalStyle = UIStyleController.isStyleOne()

    /**
     * This holds the icon's pulse animation. It is rebuilt on every lesson refresh, and the old
     * set is cancelled first so that two sets never animate the same view.
     */
    private var animatorSet:AnimatorSet? = null

    init {
        binding = if (globalStyle) {
            val inflate = DataBindingUtil.inflate<AfterClassHeaderGlobalBinding>(
                LayoutInflater.from(context), R.layout.after_class_header_global, this, true
            )
            JuniorOrderListHeaderBinding(inflate)
        } else {
            val inflate = DataBindingUtil.inflate<AfterClassHeaderBinding>(
                LayoutInflater.from(context), R.layout.after_class_header, this, true
            )
            JuniorOrderListHeaderBinding(inflate)
        }

        // The root layout's tag points back at this header, so code holding only the inflated root
        // can reach the header object.
        binding.getRootLayout()?.tag = this
    }

    private fun updateScaleAnimation(play:Boolean) {
        // The pulse runs only when play is requested and the icon is actually visible. Any other
        // case cancels it, which does nothing if no set exists yet.
        if (binding.getIconImageView()?.visibility == View.VISIBLE && play) {
            animatorSet?.start()
        } else {
            animatorSet?.cancel()
        }
    }

    private fun refreshLessonView() {
        val lesson = lessonInfo
        if (lesson != null) {
            binding.getCardView()?.visibility = View.VISIBLE
            val leftNumberString = context.getString(R.string.order_left_lesson_count, lesson.leftnum)

            if (globalStyle) {
                binding.getLeftNumText()?.text = leftNumberString
            } else {
                // The first occurrence of the number in the formatted string is located and
                // colored. For example, with leftnum 5 the first "5" in the text is highlighted.
                val start = leftNumberString.indexOf(lesson.leftnum.toString(), 0, false)
                val highLightString = SpanUtils.applyColor(start, lesson.leftnum.toString().length, leftNumberString, ResourcesUtils.getColor2(context, R.color.order_left_num_highlight))
                binding.getLeftNumText()?.text = highLightString
            }

            ImageLoadUtil.imageLoader.displayImage(lesson.button, binding.getIconImageView())
            binding.getIconImageView()?.setOnClickListener {
                // lessonInfo is read again at click time rather than using the captured lesson, so
                // a click always follows the latest route. With no route, the click does nothing.
                // The context must be an Activity for the cast to succeed.
                lessonInfo?.route?.let {
                    RouterConstants.openRoute(context as Activity, it)
                }
            }

            // A totalnum of 0 is skipped to avoid dividing by zero, which leaves the previous
            // progress in place. The integer math gives used lessons as a percentage: with
            // totalnum 10 and leftnum 3, (10-3)*100/10 = 70.
            if (lesson.totalnum != 0) {
                binding.getProgressBar()?.progress = (lesson.totalnum - lesson.leftnum) * 100 / lesson.totalnum
            }

            if (!globalStyle) {
                ShadowDrawable.Builder(binding.getCardView()!!)
                    .setColor(ResourcesUtils.getColor2(context, R.color.header_card_bg))
                    .setShadowColor(ResourcesUtils.getColor2(context, R.color.header_card_shadow))
                    .setShadowRadius(AutoSizeUtils.dp2px(context, 10.0f))
                    .setCornerRadius(AutoSizeUtils.dp2px(context, 12.0f)).apply()
            }


            // The icon scales between 1.1 and 0.9 on both axes together. With infinite REVERSE
            // repeats, each 666 ms leg shrinks or grows it, giving a continuous pulse.
            val scaleXAnim = ObjectAnimator.ofFloat(binding.getIconImageView(), "scaleX", 1.1f, 0.9f)
            val scaleYAnim = ObjectAnimator.ofFloat(binding.getIconImageView(), "scaleY", 1.1f, 0.9f)
            scaleXAnim.repeatCount = ValueAnimator.INFINITE
            scaleXAnim.repeatMode = ValueAnimator.REVERSE
            scaleYAnim.repeatCount = ValueAnimator.INFINITE
            scaleYAnim.repeatMode = ValueAnimator.REVERSE
            animatorSet?.cancel()
            animatorSet = AnimatorSet()
            animatorSet?.playTogether(scaleXAnim, scaleYAnim)
            animatorSet?.duration = 666
            updateScaleAnimation(true)

        } else {
            binding.getCardView()?.visibility = View.GONE
            updateScaleAnimation(false)
        }
    }

    private fun refreshShareDiary() {
        shareDiary?.let {
            binding.getShareView()?.visibility = View.VISIBLE
            // When the skin helper supplies a replacement image for the share button, the default
            // share icon is hidden with INVISIBLE, so it keeps its layout space.
            if(ChangeIconHelper.getInstance().loadIcon(binding.getButtonImage(), "class_log_tab_share_photo")) {
                binding.getShareIconImage()?.visibility = View.INVISIBLE
            }

            // A pending reward and a received reward differ in background, coin image and text
            // colour. Only the pending case varies by global style.
            if (it.shouldreward) {
                binding.getRewardText()?.background = ResourcesUtils.getDrawable(context, if (globalStyle) R.drawable.bg_reward_pending_global else R.drawable.bg_reward_pending)
                binding.getRewardText()?.text = SpanUtils.fromHtmlWithImages(context, "本周<img src='${R.drawable.icon_reward_coin_pending}'>${it.shouldrewardcoin}待领取", R.drawable.icon_reward_coin_pending)
                binding.getRewardText()?.setTextColor(ResourcesUtils.getColor2(context, if (globalStyle) R.color.reward_pending_text_global else R.color.reward_pending_text))
            } else {
                binding.getRewardText()?.background = ResourcesUtils.getDrawable(context, R.drawable.bg_reward_received)
                binding.getRewardText()?.text = SpanUtils.fromHtmlWithImages(context, "本周<img src='${R.drawable.icon_reward_coin_received}'>${it.shouldrewardcoin}已领", R.drawable.icon_reward_coin_received)
                binding.getRewardText()?.setTextColor(ResourcesUtils.getColor2(context, R.color.reward_received_text))
            }

            // "_" stands in for "#" in the colour values until the markup is complete
            var toHtmlString = "<font color=\"_555555\">${it.alerttext}"
            // Each highlighted word found in alerttext is wrapped as: close grey, orange span,
            // reopen grey. For example, alerttext "Share 3 photos" with ["3"] becomes grey "Share
            // ", orange "3", grey " photos". The closing tag is appended here only when the last
            // list entry occurs in the text.
            if (it.alertcolortext.size != 0) {
                for (i in it.alertcolortext.indices) {
                    if (it.alerttext.contains(it.alertcolortext[i])) {
                        toHtmlString = toHtmlString.replace(it.alertcolortext[i], "</font><font color=\"_FF9B37\">${it.alertcolortext[i]}</font><font color=\"_555555\">")
                        if (i == it.alertcolortext.size - 1) {
                            toHtmlString += "</font>"
                        }
                    }
                }
            } else {
                toHtmlString += "</font>"
            }
            // Newlines are turned into HTML breaks because Html.fromHtml would otherwise collapse
            // them.
            toHtmlString = toHtmlString.replace("\n", "<br>")
            toHtmlString = toHtmlString.replace("color=\"_", "color=\"#")
            binding.getAlertText()?.text = Html.fromHtml(toHtmlString, Html.FROM_HTML_MODE_LEGACY)

            if (!globalStyle) {
                ShadowDrawable.Builder(binding.getShareView()!!)
                    .setColor(ResourcesUtils.getColor2(context, R.color.header_card_bg))
                    .setShadowColor(ResourcesUtils.getColor2(context, R.color.header_card_shadow))
                    .setShadowRadius(AutoSizeUtils.dp2px(context, 10.0f))
                    .setCornerRadius(AutoSizeUtils.dp2px(context, 12.0f)).apply()
            }
        } ?: let {
            // With no share diary, the share card is removed from the layout.
            binding.getShareView()?.visibility = View.GONE
        }
    }
}
