/*
 * Lists exchange records: a GiftQuery on the exchange-list path feeds an ExchangedGiftAdapter
 * shown in a QueryListView, which shows a tip string in the text_color_92 colour when there are no
 * rows. initData creates the query that initViews hands to the adapter and the list, so it must
 * run first.
 */
package cn.obvalia.talk.module.gifts

import android.content.Context
import android.content.Intent
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.queryview.QueryListView
import cn.obvalia.talk.R
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.gifts.model.GiftQuery

@Suppress("NoMoreKotlin")
class ExchangedGiftListActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ExchangedGiftListActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var gifts: GiftQuery
    private lateinit var giftList: QueryListView
    private lateinit var exchangedGiftAdapter: ExchangedGiftAdapter

    override fun getLayoutResId(): Int = R.layout.activity_exchanged_gifts

    override fun initData(): Boolean {
        gifts = GiftQuery("/honour/gift/exchange/list")
        return true
    }

    override fun getViews() {
        this.giftList = findViewById<QueryListView>(R.id.qvGifts)!!
    }

    override fun initViews() {
        exchangedGiftAdapter = ExchangedGiftAdapter(this, gifts)
        giftList.setEmptyText(getString(R.string.gift_exchange_record_tip), ResourcesUtils.getColor(this, R.color.text_color_92))
        giftList.setQuery(gifts, exchangedGiftAdapter)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so records added while another screen was on top appear when
        // the user comes back.
        giftList.setRefreshing()
    }

    override fun registerListeners() {}
}
