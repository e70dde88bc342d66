/*
 * Shows a home-page task card: a status line for pending tasks or claimable coins, plus an
 * optional share section with a coin bonus and a share button. The constructor inflates the layout
 * and reads the shadow geometry, and onFinishInflate creates the data binding, which every later
 * update uses. Callers feed it through bindData, which stores the order and task-centre info, and
 * updateTaskStatus, which stores the counts. refresh replays both from the stored fields. Both
 * update methods decide between the share layout and the title-only layout from the same
 * isShareEnabled flag, so the last call wins.
 */
package cn.obvalia.talk.module.appointment.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.databinding.DataBindingUtil
import android.graphics.Color
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import cn.cydevex.ResourceUtils
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.HomeTaskProcessBinding
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.homepage.model.HomeTaskCenterInfo
import cn.obvalia.talk.module.order.model.junior.JuniorOrder
import cn.obvalia.talk.module.order.dialog.StudyDiaryShareInviteDlg
import com.obvalia.utils.Param
import com.obvalia.navigation.PageRouter
import java.io.File

/**
 * The four-argument FrameLayout constructor is used for every overload. Because mContext is cast
 * to Activity when the share button is tapped, the view must be built with an Activity context.
 */
class HomeTaskProcessView @JvmOverloads constructor(
        var mContext: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr, defStyleRes){
    private var padding = 0

    private var shadowWidth = 0

    private var offsetX = 0

    private var offsetY = 0

    private lateinit var view: View

    private lateinit var binding: HomeTaskProcessBinding

    /**
     * Only receives a timestamped path under the app image directory; nothing here writes to it.
     */
    private var shareImageFile: File? = null

    var juniorOrder: JuniorOrder? = null

    var homeTaskCenterInfo: HomeTaskCenterInfo? = null

    /**
     * The last counts passed to updateTaskStatus, kept so that refresh can replay them; null until
     * the first call.
     */
    var mStartCount: Int? = null

    var mTaskCount: Int? = null
    init {
        initAttributes(context, attrs)
    }

    @SuppressLint("CustomViewStyleable")
    private fun initAttributes(context: Context?, attrs: AttributeSet?) {

        view = LayoutInflater.from(context).inflate(R.layout.view_home_task_process, this)
        // tag through which the data binding resolves the layout of this view
        view.tag = "layout/view_home_task_process_0"

        if (attrs != null) {
            val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.RendaVelCardView)
            typedArray ?: return

            padding = typedArray.getDimensionPixelSize(
                    R.styleable.RendaVelCardView_padding,
                    ResourceUtils.getDimension(
                            context,
                            R.dimen.space_15
                    ).toInt()
            )

            offsetX = typedArray.getDimensionPixelSize(R.styleable.RendaVelCardView_offset_x, 0)
            offsetY = typedArray.getDimensionPixelSize(R.styleable.RendaVelCardView_offset_y, 0)
            shadowWidth = typedArray.getDimensionPixelSize(R.styleable.RendaVelCardView_shadow_width, 0)

            typedArray.recycle()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The binding is created only here, so bindData, updateTaskStatus and refresh must not be
        // called before inflation finishes.
        binding = DataBindingUtil.bind<HomeTaskProcessBinding>(view)!!
    }

    fun updateTaskStatus(startCount: Int, taskCount: Int) {
        mStartCount = startCount
        mTaskCount = taskCount
        // Three cases: no tasks shows the all-done text and hides the arrow, keeping its space.
        // Tasks with claimable stars show the claim text with a coin. Tasks without stars show the
        // pending count.
        if (taskCount != 0) {
            if (startCount != 0) {
                // The img src value is never read, because the image getter always loads
                // star_coin_small. For startCount 3 this renders the claim text, then 3, two
                // spaces and a coin at four fifths of its size.
                val target = "<font color=\"#ffffff\">领取</font>" + startCount + "&nbsp;&nbsp;<img src='" +
                        R.drawable.star_coin_small + "'> "
                binding.tvTaskStatus.setText(buildSmallSpannedText(StringBuilder(target)))
            } else {
                binding.tvTaskStatus.setText("" + taskCount + "个任务待完成")
            }
            binding.ivTaskMore.visibility = View.VISIBLE
        } else {
            binding.tvTaskStatus.setText("任务全部完成")
            binding.ivTaskMore.visibility = View.INVISIBLE
        }

        // The count update repeats the share/title switch so the section matches the stored info
        // even if this runs after bindData.
        if (homeTaskCenterInfo == null || !homeTaskCenterInfo!!.isShareEnabled) {
            showTaskTitleOnly()
        } else {
            showShareContent()
        }

        // Padding is applied here and not in bindData, so the shadow inset appears only once
        // counts have been set. For example, shadowWidth 8 and offsetY 3 give a top inset of 5.
        binding.rootLayout.setPadding(shadowWidth - offsetX, shadowWidth - offsetY, shadowWidth, shadowWidth)
    }

    fun bindData(
            juniorOrder: JuniorOrder?,
            homeTaskCenterInfo: HomeTaskCenterInfo?
    ) {
        // Null arguments leave the previously stored order and info in place, so passing null
        // never clears them.
        juniorOrder?.let {
            this.juniorOrder = juniorOrder
        }

        homeTaskCenterInfo?.let {
            this.homeTaskCenterInfo = homeTaskCenterInfo
        }

        if (this.homeTaskCenterInfo != null && this.homeTaskCenterInfo!!.isShareEnabled) {
            // The shadow background is drawn only when sharing is enabled; the title-only layout
            // gets no shadow here.
            ShadowDrawable.BackgroundBuilder(binding.rootLayout)
                    .setColor(Color.parseColor("#ffffff"))
                    .setOffsetX(offsetX)
                    .setOffsetY(offsetY)
                    .setShadowColor(ResourceUtils.getColor(context, R.color.black_10))
                    .setShadowWidth(shadowWidth)
                    .setRadius(ResourceUtils.getDimension(context, R.dimen.space_10).toInt())
                    .build()

            showShareContent()

            // Coin text, a full-size coin image and the bonus in red are combined into one HTML
            // string, which buildSpannedText turns into styled text.
            val target = "<font color=\"#434343\">" + this.homeTaskCenterInfo?.coinText + "</font> <img src='" +
                    R.drawable.star_coin_small + "'> " +
                    "<font color=\"#ff4747\">+" + this.homeTaskCenterInfo?.coinBonus + "</font>"
            binding.tvTaskShare.text = this.homeTaskCenterInfo?.shareTitle
            binding.tvTaskContent.text = buildSpannedText(StringBuilder(target))


            val imagePath = AppInstances.getInstance().getImageDir() + System.currentTimeMillis() + ".jpg"
            shareImageFile = File(imagePath)


            binding.tvTaskShare.setOnClickListener{
                val properties = Param()
                // This passes the stored property, so an order kept from an earlier bind is still
                // sent when bindData was called with null.
                properties.put("juniorOrder", this.juniorOrder)
                PageRouter.getInstance().navigate(mContext as Activity, this.homeTaskCenterInfo?.shareUrl, properties)
            }
        } else {
            showTaskTitleOnly()
        }
    }

    private fun showTaskTitleOnly() {
        // The title strip swaps between two backgrounds depending on whether the share section
        // below it is visible.
        binding.linearTaskTitle.background = context.resources.getDrawable(R.drawable.talk_all_bg_homepage_junior_order)
        binding.linearShareContent.visibility = View.GONE
    }

    private fun showShareContent() {
        binding.linearShareContent.visibility = View.VISIBLE
        binding.linearTaskTitle.background = context.resources.getDrawable(R.drawable.talk_all_bg_homepage_junior_task)
    }

    fun refresh() {

        // bindData runs before updateTaskStatus, so the count update's share/title choice is
        // applied last.
        homeTaskCenterInfo?.let {
            bindData(juniorOrder, homeTaskCenterInfo)
        }

        if (mStartCount != null && mTaskCount != null) { updateTaskStatus(mStartCount!!, mTaskCount!!) }
    }

    private fun buildSpannedText(stringBuilder: StringBuilder): Spanned {
        // The image getter ignores the source attribute and returns the star coin at its natural
        // size.
        val spannedText =
                Html.fromHtml(stringBuilder.toString(), { source ->
                    val drawable = resources.getDrawable(R.drawable.star_coin_small)
                    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    drawable
                }, null)

        if (spannedText is SpannableStringBuilder) {

            // getSpans returns an array, so removing spans inside the loop does not disturb the
            // iteration.
            val spans = spannedText.getSpans(0, spannedText.length, ImageSpan::class.java)

            for (oldSpan in spans) {
                val start = spannedText.getSpanStart(oldSpan)
                val end = spannedText.getSpanEnd(oldSpan)
                val oldDrawable = oldSpan.drawable

                // Each plain ImageSpan is replaced by a CoinImageSpan over the same range and the
                // same drawable. If fromHtml returns any type other than SpannableStringBuilder,
                // the text is returned without this replacement.
                val newSpan = StudyDiaryShareInviteDlg.CoinImageSpan(oldDrawable, 1)

                spannedText.setSpan(newSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                spannedText.removeSpan(oldSpan)
            }
        }

        return spannedText

    }

    private fun buildSmallSpannedText(stringBuilder: StringBuilder): Spanned {
        val spannedText =
                Html.fromHtml(stringBuilder.toString(), { source ->
                    val drawable = resources.getDrawable(R.drawable.star_coin_small)
                    // Scales the coin to four fifths using integer division; for example, a 45×45
                    // drawable gets 36×36 bounds.
                    drawable.setBounds(0, 0, drawable.intrinsicWidth * 4 / 5, drawable.intrinsicHeight * 4 / 5)
                    drawable
                }, null)

        if (spannedText is SpannableStringBuilder) {

            val spans = spannedText.getSpans(0, spannedText.length, ImageSpan::class.java)

            for (oldSpan in spans) {
                val start = spannedText.getSpanStart(oldSpan)
                val end = spannedText.getSpanEnd(oldSpan)
                val oldDrawable = oldSpan.drawable

                // Uses the same span swap as buildSpannedText; the two methods differ only in the
                // drawable bounds.
                val newSpan = StudyDiaryShareInviteDlg.CoinImageSpan(oldDrawable, 1)

                spannedText.setSpan(newSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                spannedText.removeSpan(oldSpan)
            }
        }

        return spannedText

    }
}
