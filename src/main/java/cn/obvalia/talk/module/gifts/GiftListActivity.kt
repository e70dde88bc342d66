/*
 * Shows gifts from the gift-list path in a two-column grid and runs the exchange flow. A tap opens
 * GiftDetailDialog, its confirm calls GiftExchanger, and on success an alert offers a web page for
 * entering an address. The nav bar's right view opens the exchange records. Back presses go first
 * to the detail overlay, then to any SDAlertDlg, and only then to the activity. On channel 3 a
 * parent check may appear at creation and can finish the activity.
 */
package cn.obvalia.talk.module.gifts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.GridView
import cn.cydevex.ui.widget.SDAlertDlg
import cn.cydevex.ui.widget.list.HeaderGridView
import cn.cydevex.ui.widget.queryview.QueryGridView
import cn.cydevex.util.DeviceUtil
import cn.cydevex.util.ToastHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.common.Account
import cn.obvalia.talk.common.AppChannel
import cn.obvalia.talk.module.appointment.dialog.ParentCheckDlg
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.gifts.model.Gift
import cn.obvalia.talk.module.gifts.model.GiftQuery
import cn.obvalia.talk.module.gifts.operation.GiftExchanger
import cn.obvalia.talk.module.gifts.dialog.GiftDetailDialog
import cn.obvalia.talk.utils.analytics.EventTracker
import cn.obvalia.talk.utils.share.WebUrl
import cn.obvalia.talk.utils.web.WebViewActivity

@Suppress("NoMoreKotlin")
class GiftListActivity : BaseActivity(), GiftAdapter.GiftClickListener {
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, GiftListActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var gifts: GiftQuery

    private lateinit var giftList: QueryGridView
    private lateinit var giftAdapter: GiftAdapter

    override val layoutResId: Int
        get() = R.layout.activity_gifts

    override fun initData(): Boolean {
        gifts = GiftQuery("/honour/gift/list")
        return true
    }

    override fun getViews() {
        giftList = findViewById(R.id.qvGifts) as QueryGridView
    }

    override fun initViews() {
        // 30 dp in pixels, used for column spacing, row spacing and left and right padding, so the
        // outer edges match the gaps between cells.
        val padding = DeviceUtil.dipToPx(30f, this)
        (giftList.refreshableView as HeaderGridView).run {
            numColumns = 2
            horizontalSpacing = padding
            verticalSpacing = padding
            stretchMode = GridView.STRETCH_COLUMN_WIDTH
            setPadding(padding, 0, padding, 0)
            addHeaderView(View(this@GiftListActivity))
        }

        giftAdapter = GiftAdapter(this, gifts)
        giftList.bindData(gifts, giftAdapter)
        // Loads once at creation; unlike the exchange records list, this grid does not reload on
        // resume.
        giftList.refresh()
    }

    override fun registerListeners() {
        // giftAdapter is a lateinit assigned in initViews, so it must already be set when this
        // runs or the access throws.
        giftAdapter.setOnGiftClickListener(this)
    }

    override fun onNavBarRightViewClick() {
        ExchangedGiftListActivity.start(this)
    }

    override fun onGiftClicked(gift: Gift) {
        EventTracker.track(this, "Gift_Get","兑换礼物弹框")
        GiftDetailDialog.show(this, gift,
                object : GiftDetailDialog.GiftExchangeConfirmListener {
                    override fun onExchangeConfirm(confirmed: Boolean, gift: Gift) {
                        if (confirmed) {
                            EventTracker.track(this@GiftListActivity, "Gift_Get","兑换礼物点击")
                        }
                        // The dialog reports both closing and exchange taps through this callback.
                        // Only a confirm with a positive id starts an exchange, so a gift with id
                        // zero or less is tracked as a click but never sent.
                        if (confirmed && gift.id > 0) {
                            GiftExchanger.exchange(gift.id,
                                    object : GiftExchanger.ExchangeCallback {
                                        override fun onExchanged(gift: Gift, giftId: Long) {
                                            EventTracker.track(this@GiftListActivity, "Gift_Get","兑换礼物成功")
                                            Account.profileAccount()?.refresh()
                                            // The exchange tap does not close the overlay itself,
                                            // so it is hidden here before the success alert
                                            // appears.
                                            GiftDetailDialog.hideIfShown(this@GiftListActivity)
                                            // The alert cannot be cancelled. Only its confirm
                                            // opens the web page, whose URL is the address-input
                                            // base URL with the gift's addressKey appended.
                                            SDAlertDlg.show(getString(R.string.gift_exchange_success), this@GiftListActivity, object : SDAlertDlg.ConfirmListener {
                                                override fun onConfirm(ok: Boolean) {
                                                    if (ok) {
                                                        WebViewActivity.open(this@GiftListActivity, WebUrl.kInputExpressAddress.url() + gift.addressKey)
                                                    }
                                                }
                                            })
                                                    .setCancelable(false)
                                                    .setConfirmText(getString(R.string.gift_exchange_input_address))
                                        }

                                        // The detail overlay stays open here, so the user can tap
                                        // exchange again.
                                        override fun onExchangeFailed(error: String?) {
                                            ToastHelper.show(error)
                                        }
                                    })
                        }
                    }
                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to true, so on channel 3 the check shows until the flag is stored as false.
        val openParentCheck = Account.preferences().getBoolean("open_parent_check", true)
        // Channel 3 shows the parent check when it is enabled
        if (AppChannel.channel() == 3 && openParentCheck) {
            ParentCheckDlg.show(this, object : ParentCheckDlg.ParentCheckDismissListener {
                override fun onDismiss(confirm: Boolean) {
                    // Confirming closes the gift list; any other dismissal leaves it open.
                    if (confirm) {
                        finish()
                    }
                }
            })
        }
    }

    override fun onBackPressed() {
        with(GiftDetailDialog) {
            if (handleBackPress(this@GiftListActivity)) {
                return
            }
        }

        if (SDAlertDlg.handleBackPress(this)) {
            return
        }

        super.onBackPressed()
    }
}
