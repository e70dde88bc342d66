/*
 * Shows the details of one check-in red paper, identified by the "red_paper" long extra, and lists
 * who received it. initData builds the getter list from that id, initViews hands the list to the
 * adapter, and this activity registers itself as the list's query listener and starts a refresh in
 * onCreate. Each finished query fills the header from the list's loaded red paper and asks for the
 * next page. The listener is removed in onDestroy.
 */
package cn.obvalia.badge

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cn.cydevex.ResourcesUtils
import cn.obvalia.badge.databinding.ActivityCheckInRedPaperDetailBinding
import cn.obvalia.badge.model.CheckInRedPaperGetterList
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.network.data.list.IQueryList
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.FormatUtils

@Route(path = "/common_badge/red_paper_detail")
class CheckInRedPaperDetailActivity : BaseBindingActivity<RendaVelViewModel, ActivityCheckInRedPaperDetailBinding>(),
	IQueryList.OnQueryFinishListener {
	override fun getLayoutResId(): Int = R.layout.activity_check_in_red_paper_detail

	private var getterList: CheckInRedPaperGetterList? = null

	override fun initData(): Boolean {
		// A missing extra reads as 0, so it is treated the same as an invalid id: initData reports
		// failure and getterList stays null, which makes every later getterList call a no-op.
		val redPaperId = intent.getLongExtra("red_paper", 0)
		if (redPaperId == 0L) {
			return false
		}
		getterList = CheckInRedPaperGetterList(redPaperId)
		return true
	}

	override fun initViews() {
		mBindingView.listView.adapter = CheckInRedPaperGetterAdapter(this, getterList)
		mBindingView.vgHeader.setBackgroundResource(R.drawable.bg_red_paper_detail_header)
		mBindingView.navBar.setTitleTextColor(ResourcesUtils.getColor(this, R.color.red_paper_title_text))
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Runs after super.onCreate returns, so the list built in initData is the one refreshed.
		getterList?.refresh()
	}

	override fun onDestroy() {
		super.onDestroy()
		getterList?.unregisterOnQueryFinishedListener(this)
	}

	override fun onQueryFinish(
		isSuccess: Boolean,
		hasData: Boolean,
		msg: String?
	) {
		// The header is filled only when a query succeeds with data; a failed or empty query
		// leaves the current header untouched.
		if (isSuccess && hasData) {
			getterList?.mCheInRedPaper?.run {
				mBindingView.tvTitle.text = mTile

				val moneyDesc = FormatUtils.formatYuan(mTotalAmount)
				val stringCount = getString(R.string.red_paper_total_amount, moneyDesc)
				// The offset of the formatted amount inside the full sentence marks where the
				// larger font size starts.
				val start = stringCount.indexOf(moneyDesc)

				// 放大金额部分的字号
				val span = SpanUtils.applyAbsoluteSize(
					start, moneyDesc.length, stringCount, AndroidPlatformUtil.spToPx(48f, this@CheckInRedPaperDetailActivity)
				)

				mBindingView.tvTotalAmount.text = span
				// A remaining amount of exactly 0 means fully received and shows only the total
				// count; otherwise, for example with 3 of 10 opened, the text gets "3/10" and the
				// formatted remaining amount.
				mBindingView.tvReceiveInfo.text = if(mLeftAmount == 0L){
					getString(R.string.red_paper_all_received, mRedPaperCount)
				}else{
					getString(R.string.red_paper_received_progress, "$mOpenedCount/$mRedPaperCount",FormatUtils.formatYuan(mLeftAmount))
				}
				// The description view is only made visible here; with an empty description its
				// visibility is left as the layout sets it.
				if (!TextUtils.isEmpty(mDescription)) {
					mBindingView.tvDescription.visibility = View.VISIBLE
					mBindingView.tvDescription.text = mDescription
				}
			}
		}
		// Each successful query asks for the next page while more remain, so all getters load in a
		// chain without scrolling.
		if (isSuccess && getterList?.hasMore() == true) {
			getterList?.queryMore()
		}
	}

	override fun registerListeners() {
		getterList?.registerOnQueryFinishListener(this)
	}
}
