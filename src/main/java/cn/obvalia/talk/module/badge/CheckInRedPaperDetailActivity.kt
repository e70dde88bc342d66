/*
 * Shows the details of one red paper whose id arrives as a long intent extra under extraKey, which
 * start puts there. initData turns that id into a RedPaperManager, registerListeners attaches the
 * activity as its load listener, and onCreate asks the manager to refresh once super.onCreate
 * returns. Every manager call goes through the nullable redPaper, so nothing loads when no manager
 * was created. Each finished load lands in onLoadFinished, which fills the header from the first
 * page and then asks for further pages.
 */
package cn.obvalia.talk.module.badge

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import cn.cydevex.ResourceUtils
import cn.cydevex.data.list.LoadCallbacks.OnLoadListener
import cn.obvalia.talk.R
import cn.obvalia.talk.module.badge.model.RedPaperManager
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.utils.analytics.AnalyticsHelper
import com.obvalia.talk.baseui.utils.span.SpanBuilder
import com.obvalia.utils.DisplayUtils
import com.obvalia.utils.PriceUtils

class CheckInRedPaperDetailActivity : BaseActivity(), OnLoadListener {


    override fun getLayoutResId(): Int {
        return R.layout.activity_check_in_red_paper_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        redPaper?.refresh()
    }

    private var redPaper: RedPaperManager? = null
    lateinit var lvItems: ListView
    lateinit var tvTitle: TextView
    lateinit var tvMessage: TextView
    lateinit var tvListTitle: TextView
    lateinit var tvDescription: TextView
    lateinit var vgContent: ViewGroup

    override fun initData(): Boolean {
        // A missing extra reads as 0, so a missing id and an explicit 0 both make initData return
        // false without creating a manager.
        val id = intent.getLongExtra(extraKey, 0)
        if (id == 0L) {
            return false
        }
        redPaper = RedPaperManager(id)
        return true
    }

    override fun getViews() {
        lvItems = findViewById(R.id.lvItems)
        tvTitle = findViewById(R.id.tvTitle)
        tvMessage = findViewById(R.id.tvMessage)
        tvListTitle = findViewById(R.id.tvListTitle)
        tvDescription = findViewById(R.id.tvDescription)
        vgContent = findViewById(R.id.vgContent)
    }

    override fun initViews() {
        lvItems.adapter = RedPaperDetailAdapter(this, redPaper)
        vgContent.setBackgroundResource(R.drawable.check_in_red_paper_detail_bg)
        mNavBar?.setLeftTextColor(ResourceUtils.getColor(this, R.color.white))
    }

    override fun registerListeners() {
        redPaper?.registerOnLoadListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerListeners so that the destroyed activity stops receiving
        // onLoadFinished calls from the manager.
        redPaper?.unregisterOnLoadListener(this)
    }

    override fun onLoadFinished(success: Boolean, firstPage: Boolean, message: String?) {
        // Header fields are filled only from a successful first page; results from later pages
        // skip this block.
        if (success && firstPage) {
            val redPaper = this.redPaper?.redPaperInfo
            if (redPaper != null) {
                tvTitle.text = redPaper.title
                val amount = PriceUtils.formatPrice(redPaper.totalAmount)
                val unit = getString(R.string.message_red_paper_total_amount, amount)
                // The position of the formatted amount inside the localized sentence decides which
                // characters get the 48dp size span; for example, an amount string of length 5
                // found at index 6 enlarges characters 6 to 10.
                val index = unit.indexOf(amount)
                tvMessage.text = SpanBuilder.sizeSpan(index, amount.length, unit, DisplayUtils.dpToPx(48f, this))
                // With nothing received yet, only the total count is shown; otherwise the count
                // reads received/total, so 3 of 10 becomes "3/10", followed by the formatted
                // received amount.
                tvListTitle.text = if (redPaper.receivedAmount == 0L) getString(R.string.message_red_paper_count, redPaper.totalCount) else
                    getString(R.string.message_red_paper_count2, redPaper.receivedCount.toString() + "/" + redPaper.totalCount.toString(), PriceUtils.formatPrice(redPaper.receivedAmount))
                // An empty or null description leaves tvDescription with whatever visibility the
                // layout gave it.
                if (!TextUtils.isEmpty(redPaper.description)) {
                    tvDescription.visibility = View.VISIBLE
                    tvDescription.text = redPaper.description
                }
            }
        }

        // Keeps pulling pages while the manager reports more, so every page loads in a chain after
        // each successful page.
        if (success && this.redPaper?.hasMore() == true) {
            this.redPaper?.queryMore()
        }
    }

    companion object {

        private val extraKey = "red_paper"

        fun start(context: Context, id: Long) {
            AnalyticsHelper.onEvent(context, "Red_Packet_Detail", "页面进入")
            val intent = Intent(context, CheckInRedPaperDetailActivity::class.java)
            intent.putExtra(extraKey, id)
            context.startActivity(intent)
        }
    }
}
