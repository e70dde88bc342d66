/*
 * Shows the user's pending course order and takes it through payment. A one-item OrderList loads
 * the order, and its change listener does the setup: it stores the order, starts the deadline
 * countdown, fetches an installment plan when one applies, inflates the pay section for the order
 * type, loads a banner and fills in the prices. Filling in the prices creates a one-item
 * CouponList, whose first coupon becomes the default choice. updatePayAmount combines price,
 * selected coupon and wallet balance into payAmount, which decides between a direct purchase and
 * paying by Alipay, WeChat or WeChat QR code. A created PayOrder is kept so that returning to the
 * screen, a WeChat callback or an Alipay result hands it to PayHelper.pay; every success path
 * reloads the course list, opens the course screen, sets RESULT_OK and finishes.
 */
package cn.obvalia.talk.module.course.order

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.cydevex.BusEvent
import cn.cydevex.ResourceHelper
import cn.cydevex.data.list.DataSource
import cn.cydevex.image.ImageLoader
import cn.cydevex.ui.widget.DialogUtil
import cn.cydevex.ui.widget.SDAlertDlg
import cn.cydevex.util.DeviceUtil
import cn.cydevex.util.TimeUtil
import cn.cydevex.util.ToastHelper
import cn.weldalor.push.message.PushManager
import cn.obvalia.talk.R
import cn.obvalia.talk.common.Account
import cn.obvalia.talk.common.AppChannel
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.coupon.SelectCouponActivity
import cn.obvalia.talk.module.coupon.model.Coupon
import cn.obvalia.talk.module.coupon.model.CouponList
import cn.obvalia.talk.module.course.MyConcernedCourseActivity
import cn.obvalia.talk.module.course.event.CourseEvent2
import cn.obvalia.talk.module.course.operation.CourseBuyService
import cn.obvalia.talk.module.course.operation.CourseInstallmentApi
import cn.obvalia.talk.module.course.order.model.CourseOrder
import cn.obvalia.talk.module.course.order.model.OrderList
import cn.obvalia.talk.module.course.order.operation.InstallmentUrlLoader
import cn.obvalia.talk.module.pay.model.PayEvent
import cn.obvalia.talk.module.pay.model.PayOrder
import cn.obvalia.talk.module.pay.model.PayResult
import cn.obvalia.talk.module.pay.operation.PayHelper
import cn.obvalia.talk.utils.analytics.EventTracker
import cn.obvalia.talk.utils.update.UpdateHelper
import cn.obvalia.talk.utils.span.SpanHelper
import cn.obvalia.talk.utils.share.ShareChannel
import cn.obvalia.talk.utils.web.WebViewActivity

import com.baidu.wallet.api.BaiduWallet
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.json.JSONArray
import org.json.JSONObject

/**

 *购买订单
 */

class CurrentOrderActivity : BaseActivity(), PushManager.PushMessageListener, PayHelper.PayResultListener {

    /**
     * Delay in milliseconds between countdown redraws, so the remaining time on screen changes
     * once per second.
     */
    private val deadlineRefreshInterval: Long = 1000L

    /**
     * WeChat API handle built from the application context; initData registers the app id on it,
     * and both WeChat payment calls pass it to PayHelper.
     */
    private val wxApi: IWXAPI = WXAPIFactory.createWXAPI(AppChannel.getContext(), null)

    // 免单次数控件
    private lateinit var rlFreeCancelChances: RelativeLayout
    private lateinit var textFreeCancelCount: TextView

    //免单卡
    private fun updateCancelBadge() {
        val count = order?.getFreeCancelCount() ?: 0   // ← 当前订单的免单次数
        // A null order counts as 0, so the row stays hidden until an order with a positive count
        // has loaded; the order listener calls this after each load.
        if (count > 0) {
            rlFreeCancelChances.visibility = View.VISIBLE
            textFreeCancelCount.text = getString(R.string.current_free_cancel_count, count)
        } else {
            rlFreeCancelChances.visibility = View.GONE
        }
    }

    /**
     * 定义活动的启动方式
     */
    companion object {
        /**
         * Starts the screen for a result; the purchase success paths set RESULT_OK before
         * finishing, so the caller can tell a completed purchase from a plain exit.
         */
        fun start(context: Activity, requestCode: Int) {
            val intent = Intent(context, CurrentOrderActivity::class.java)
            context.startActivityForResult(intent, requestCode)
        }
    }

    //请求商品对象
    private var orderLoader: OrderList? = null
    // 优惠券列表
    private var couponList: CouponList? = null
    /**
     * Created on the first initViews with the order's courses, and only given new data after that.
     */
    private var orderAdapter: CourseOrderAdapter? = null
    /**
     * First item of orderLoader; stays null until a load returns at least one order, and most
     * price code treats null as a price of 0.
     */
    private var order: CourseOrder? = null
    /**
     * Coupon applied to the price; the first loaded coupon is chosen by default and the selection
     * event replaces it, where null means no coupon.
     */
    private var selectedCoupon: Coupon? = null

    private lateinit var lvCourse: ListView
    /**
     * Amount still to pay outside the wallet, in hundredths of the displayed unit (12900 is shown
     * as ￥129.00); below 1, the purchase goes through CourseBuyService with no external payment.
     */
    private var payAmount: Int = 0

    /**
     * Looked up only after a pay stub is inflated and null until then, so banner loading reaches
     * it with safe calls.
     */
    private var imgActivityBanner: ImageView? = null

    /**
     * Order returned by PayHelper when an Alipay or WeChat payment is created; while it is
     * non-null, onResume, the WeChat callback and the Alipay result hand its id to PayHelper.pay.
     */
    private var payOrder: PayOrder? = null
    /**
     * Set to 1, 2 or 5 by the chosen payment branch and passed back into PayHelper.pay together
     * with the stored order.
     */
    private var payType: Int = 0


    override fun getLayoutResId(): Int {
        return R.layout.activity_current_order
    }

    /**
     * Registers the WeChat app id and creates the order source, limited to one item so that only
     * the current order is requested.
     */
    override fun initData(): Boolean {
        //传入appid
        wxApi.registerApp(ShareChannel.getWeChatAppId())
        //加载订单
        orderLoader = OrderList()
        orderLoader?.setLimit(1)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // orderLoader is created in initData; the safe call means no request is made if that has
        // not happened yet.
        orderLoader?.refresh()
    }

    /**
     * Binds the views shared by all order types; the type-specific views are found later in
     * setupPayViews, after the matching stub has been inflated.
     */
    override fun getViews() {
        lvCourse = findViewById(R.id.lvCourse)

        vgScoreContainer = findViewById(R.id.vgOrderScoreContainer)
        tvScoreDays = findViewById(R.id.tvReadingDuration)   //赠送天数

        tvNeed = findViewById(R.id.tvNeed)
        tvPrice = findViewById(R.id.tvPrice)
        tvOriginalPrice = findViewById(R.id.tvOriginalPrice)

        tvCoupon = findViewById(R.id.tvCoupon)
        tvAccount = findViewById(R.id.tvAccount)
        vgNeed = findViewById(R.id.vgNeed)
        vgAmount = findViewById(R.id.vgAmount)
        payDivider = findViewById(R.id.payDivider)
        couponAccountDivider = findViewById(R.id.couponAccountDivider)

        btnPay = findViewById(R.id.btnPay)   //购买按钮
        vgDeadline = findViewById(R.id.vgDeadline)
        tvDeadline = findViewById(R.id.tvDeadline)
        textDeadlinePrompt = findViewById(R.id.text_deadline_prompt)

        rlFreeCancelChances = findViewById(R.id.rl_free_cancel_chances)
        textFreeCancelCount = findViewById(R.id.text_free_cancel_count)
    }

    private fun setupPayViews() {
        // Picks the pay section from the order type; a null order or an unknown type falls into
        // else, which shows the unsupported tip and turns the button into an update check.
        // ViewStub.inflate replaces the stub in the hierarchy, so each stub id can be found and
        // inflated only once.
        when (order?.getType()) {
            CourseOrder.OrderType.DEFAULT -> {
                findViewById<ViewStub>(R.id.vsDefaultPay).inflate()
                vgDefaultPay = findViewById(R.id.vgDefaultPay)
                rgAccountType = findViewById(R.id.rgAccountType)
                rgAccountType?.setOnCheckedChangeListener(accountTypeListener)
                imvQrCode = findViewById(R.id.imvQrCode)
                tvQrCode = findViewById(R.id.tvQrCode)
                imgActivityBanner = findViewById(R.id.img_activity_banner)
                btnPay.setText(R.string.current_order_pay)
            }
            CourseOrder.OrderType.INSTALLMENT_HAIMI,
            CourseOrder.OrderType.INSTALLMENT_BAIDU -> {
                findViewById<ViewStub>(R.id.vsInstallment).inflate()
                vgInstallment = findViewById(R.id.vgInstallment)
                imvInstallmentIcon = findViewById(R.id.imvInstallmentIcon)
                tvInstallmentTip = findViewById(R.id.tvInstallmentTip)
                tvInstallmentStatus = findViewById(R.id.tvInstallmentStatus)
                imgActivityBanner = findViewById(R.id.img_activity_banner)
                btnPay.setText(R.string.current_order_pay_installment_button)
            }
            else -> {
                findViewById<ViewStub>(R.id.vsNonSupportTip).inflate()
                imgActivityBanner = findViewById(R.id.img_activity_banner)
                btnPay.setText(R.string.update_app)
            }
        }
    }

    /**
     * Installment state filled by loadInstallmentPlan. An empty payUrl means there is no page to
     * open yet, and installmentPrice is in hundredths, since it is divided by 100.0 before being
     * passed on.
     */
    private var payUrl : String = ""
    private var installmentPeriod: Int = 0
    private var installmentPrice: Int = 0
    private var installmentStatus: CourseOrder.InstallmentStatus? = null

    /**
     * Does nothing for DEFAULT or unsupported orders. It runs after each order load and in
     * onResume, so returning from the installment page or the info form refreshes the status.
     */
    private fun loadInstallmentPlan() {
        if (order?.getType() != CourseOrder.OrderType.INSTALLMENT_HAIMI
                && order?.getType() != CourseOrder.OrderType.INSTALLMENT_BAIDU) {
            return
        }

        order?.let { order ->
            CourseInstallmentApi.loadInstallmentPlan(
                    order.getId(), order.getType(), object : CourseInstallmentApi.InstallmentListener {
                override fun loadComplete(status: CourseOrder.InstallmentStatus,
                                          period: Int, price: Int, url: String) {
                    // The request is asynchronous; once the activity is destroyed, the result is
                    // dropped so that no views are touched.
                    if (isDestroy) {
                        return
                    }
                    payUrl = url
                    installmentPrice = price
                    installmentPeriod = period
                    installmentStatus = status
                    updateInstallmentView()
                }

                // A failure keeps whatever plan was loaded before and only shows the message.
                override fun onLoadFailt(message: String) {
                    ToastHelper.showError(message)
                }
            })
        }
    }

    /**
     * The installment views are nullable because they exist only after the installment stub is
     * inflated. IDLE and DATA_PADDING keep the button visible so the user can go on, while
     * PADDING, SUCCESS and FAILED hide it. A null status, before any plan has loaded, matches no
     * branch and leaves the views unchanged.
     */
    private fun updateInstallmentView() {
        when (installmentStatus) {
            CourseOrder.InstallmentStatus.IDLE -> {
                imvInstallmentIcon?.setImageResource(R.drawable.installment_idle)
                tvInstallmentTip?.setText(R.string.current_order_pay_installment_idle_tip)
                tvInstallmentStatus?.setText(R.string.current_order_pay_installment_status_idle)
                tvInstallmentStatus?.setTextColor(ResourceHelper.getColor(this, R.color.main_yellow))
                btnPay.setVisibility(View.VISIBLE)
            }
            CourseOrder.InstallmentStatus.DATA_PADDING -> {
                imvInstallmentIcon?.setImageResource(R.drawable.installment_idle)
                tvInstallmentTip?.setText(R.string.current_order_pay_installment_idle_tip)
                tvInstallmentStatus?.setText(R.string.current_order_pay_installment_status_data_padding)
                tvInstallmentStatus?.setTextColor(ResourceHelper.getColor(this, R.color.main_yellow))
                btnPay.setVisibility(View.VISIBLE)
            }
            CourseOrder.InstallmentStatus.PADDING-> {
                imvInstallmentIcon?.setImageResource(R.drawable.installment_padding)
                tvInstallmentTip?.setText(R.string.current_order_pay_installment_padding_tip)
                tvInstallmentStatus?.setText(R.string.current_order_pay_installment_status_padding)
                tvInstallmentStatus?.setTextColor(ResourceHelper.getColor(this, R.color.main_yellow))
                btnPay.setVisibility(View.GONE)
            }
            CourseOrder.InstallmentStatus.SUCCESS-> {
                imvInstallmentIcon?.setImageResource(R.drawable.installment_success)
                tvInstallmentTip?.setText(R.string.current_order_pay_installment_success_tip)
                tvInstallmentStatus?.setText(R.string.current_order_pay_installment_status_success)
                tvInstallmentStatus?.setTextColor(ResourceHelper.getColor(this, R.color.main_green))
                btnPay.setVisibility(View.GONE)
            }
            CourseOrder.InstallmentStatus.FAILED-> {
                imvInstallmentIcon?.setImageResource(R.drawable.installment_failed)
                tvInstallmentTip?.setText(R.string.current_order_pay_installment_failed_tip)
                tvInstallmentStatus?.setText(R.string.current_order_pay_installment_status_failed)
                tvInstallmentStatus?.setTextColor(ResourceHelper.getColor(this, R.color.main_red))
                btnPay.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Order deadline in Unix seconds, since it is multiplied by 1000 and compared with
     * currentTimeMillis; 0 means there is no deadline and hides the countdown.
     */
    private var deadlineSeconds: Long = 0
    private lateinit var tvDeadline: TextView
    private lateinit var textDeadlinePrompt: TextView
    private lateinit var vgDeadline: View

    /**
     * Redraws the countdown each second. Removing its own pending posts first means only one chain
     * of posts remains even when updateDeadline starts it again; onDestroy removes it so it stops
     * touching views.
     */
    private val deadlineTicker = object : Runnable {
        override fun run() {
            vgDeadline.removeCallbacks(this)
            tvDeadline.text = formatCountdown(deadlineSeconds)
            vgDeadline.postDelayed(this, deadlineRefreshInterval)
        }
    }

    /**
     * Called on every initViews and after an order with a deadline loads. The visible case draws
     * the text once and schedules the ticker, which keeps the text current.
     */
    private fun updateDeadline() {
        if (deadlineSeconds == 0L) {
            vgDeadline.visibility = View.GONE
        } else {
            vgDeadline.visibility = View.VISIBLE
            tvDeadline.setText(formatCountdown(deadlineSeconds))
            vgDeadline.postDelayed(deadlineTicker, deadlineRefreshInterval)

            // Only rebuy orders change the prompt; other orders keep the layout's default prompt.
            if (order?.isRebuy() == true) {
                textDeadlinePrompt.setText(R.string.current_order_deadline_title_rebuy)
            }
        }
    }

    /**
     * The banner URL is fetched independently of the order; an empty URL leaves the banner as it
     * is.
     */
    private fun loadBannerImage() {
        InstallmentUrlLoader.loadUrl(object : InstallmentUrlLoader.UrlCallback {
            override fun onLoadFinished(url: String) {
                if (!TextUtils.isEmpty(url)) {
                    val imageloader  = Account.getImageLoader()
                    imageloader.loadImage(url, imgActivityBanner, object : ImageLoader.ImageLoadListener {
                        override fun onLoadComplete(success: Boolean, bitmap: Bitmap?, uri: String?){
                            if (success && bitmap != null) {
                                val params = imgActivityBanner?.layoutParams
                                if (params != null) {
                                    imgActivityBanner?.setVisibility(View.VISIBLE)
                                    // Fits the banner to the screen width minus a space_15 margin
                                    // on each side, keeping the image ratio. With a 1080 px
                                    // screen, 45 px margins and a 750×300 bitmap, the height is
                                    // 990 × 300 / 750 = 396 px. The view becomes visible only
                                    // after a successful load.
                                    params.height = (DeviceUtil.getScreenWidth(this@CurrentOrderActivity)
                                            - (ResourceHelper.getDimension(this@CurrentOrderActivity,
                                            R.dimen.space_15) * 2).toInt()) * bitmap.height / bitmap.width
                                }
                            }

                        }
                    })
                }
            }
        })
    }

    /**
     * Runs after each order load. The adapter is set up even without an order, when the courses
     * may be null, but everything below needs an order, so the method returns early without one.
     */
    override fun initViews() {
        updateDeadline()
        if (orderAdapter == null) {
            orderAdapter = CourseOrderAdapter(this, order?.getCourses())
            lvCourse.adapter = orderAdapter
        } else {
            orderAdapter?.setData(order?.getCourses(), order?.isRebuy() == true)
        }


        if (order == null) {
            return
        }

        // Positive values show the number of bonus days, -1 shows the unlimited text, and any
        // other value hides the row.
        val readingDuration = order?.getScoreDays() ?: 0
        if (readingDuration > 0) {
            tvScoreDays.text = String.format(resources.getString(R.string.current_order_score_day),
                    readingDuration)
            vgScoreContainer.visibility = View.VISIBLE
        } else if (readingDuration == -1) {
            tvScoreDays.text = resources.getString(R.string.current_order_score_forever)
            vgScoreContainer.visibility = View.VISIBLE
        } else {
            vgScoreContainer.visibility = View.GONE
        }

        val priceValue = order?.getPrice() ?: 0
        // Prices are in hundredths, so 12900 becomes "￥129.00". The span colors and enlarges
        // exactly that substring, found by searching the formatted text.
        val price = "￥" + String.format("%.2f", priceValue / 100.0)
        var priceText = getString(R.string.current_order_price, price)
        var keyStart = priceText.indexOf(price)
        var keyLen = price.length
        tvPrice.text = SpanHelper.colorSizeSpan(keyStart, keyLen, priceText,
                ResourceHelper.getColor(this, R.color.main_yellow),
                ResourceHelper.getDimension(this, R.dimen.text_size_18).toInt())

        val originalPriceValue = order?.getOriginalPrice() ?: 0
        val originalPrice = "￥" + String.format("%.2f", originalPriceValue / 100.0)
        // An original price of 0 leaves the struck-through line empty.
        priceText = if (originalPriceValue == 0) {
            ""
        } else {
            getString(R.string.current_order_original_price, originalPrice)
        }
        tvOriginalPrice.paint.flags = tvOriginalPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        tvOriginalPrice.text = priceText

        //加载优惠券
        if (couponList == null) {
            // The coupon list is created only once, with the order price at that moment, so later
            // order reloads do not request coupons again. Its listener makes the first coupon the
            // default choice and recomputes the amount to pay.
            couponList = CouponList(CouponList.CouponScene.kBuyCourseOrder,
                    order?.getPrice() ?: 0, 0L)
            couponList?.setLimit(1)
            couponList?.registerListener(object : DataSource.DataChangeListener{

                override fun onDataChanged() {
                    if ((couponList?.itemCount()?:0) > 0) {
                        selectedCoupon = couponList?.itemAt(0)
                    }
                    updatePayAmount()
                }
            })
            couponList?.refresh()

        }
    }

    /**
     * Builds the remaining-time text from the current clock, so repeated calls count down without
     * deadlineSeconds changing. A deadline that has passed gives all zeros. Example: with 2 h 5
     * min 3 s left and daysBetween giving 0, seconds is 7503, which yields 2 hours; then 7503 %
     * 3600 = 303 gives 5 minutes and 3 seconds. The hour part appears only from one hour upward;
     * minutes and seconds always appear, using the singular strings for 0 and 1.
     */
    private fun formatCountdown(deadlineSeconds: Long): String {
        var content = ""
        val current = System.currentTimeMillis()
        val deadline = deadlineSeconds * 1000
        var expired = false
        if (current >= deadline) {
            expired = true
        }
        val days = if (expired) 0 else TimeUtil.daysBetween(deadline, current)
        // 不足一天的剩余秒数
        val seconds = if (expired) 0L else Math.abs(deadline - current) % 86400000L / 1000
        if (days > 0 || seconds >= 3600) {
            val hours = days * 24 + seconds / 3600
            if (hours > 1) {
                content = getString(R.string.current_order_deadline_hours, hours)
            } else if (hours == 1L) {
                content = getString(R.string.current_order_deadline_hour, hours)
            } else {
                content = ""
            }
        }
        val leftSeconds = seconds % 3600
        val minutes = leftSeconds / 60
        if (minutes > 1) {
            content += getString(R.string.current_order_deadline_minutes, minutes)
        } else {
            content += getString(R.string.current_order_deadline_minute, minutes)
        }
        val seconds2 = (leftSeconds % 60).toInt()
        if (seconds2 > 1) {
            content += getString(R.string.current_order_deadline_seconds, seconds2)
        } else {
            content += getString(R.string.current_order_deadline_second, seconds2)
        }
        return content
    }

    /**
     * These views exist only after the DEFAULT or installment stub is inflated, so they are
     * nullable and reached with safe calls.
     */
    private var rgAccountType: RadioGroup? = null
    private var accountTypeListener: RadioGroup.OnCheckedChangeListener? = null
    private var imvQrCode: ImageView? = null
    private var tvQrCode: TextView? = null
    private var vgDefaultPay: View? = null
    private var vgInstallment: View? = null
    private var imvInstallmentIcon: ImageView? = null
    private var tvInstallmentTip: TextView? = null
    private var tvInstallmentStatus: TextView? = null

    /**
     * Bound in getViews; reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vgScoreContainer: View
    private lateinit var tvScoreDays: TextView
    private lateinit var tvPrice: TextView
    private lateinit var tvOriginalPrice: TextView
    private lateinit var tvCoupon: TextView
    private lateinit var tvAccount: TextView
    private lateinit var tvNeed: TextView
    private lateinit var vgNeed: View
    private lateinit var vgAmount: View
    private lateinit var payDivider: View
    private lateinit var couponAccountDivider: View
    private lateinit var btnPay: Button

    /**
     * Without a selected coupon, the row shows the coupons-available text. Otherwise the discount
     * shown is capped at the price, so a 15000 coupon on a 12900 order displays 129.00.
     */
    private fun updateCouponView() {
        if (selectedCoupon == null) {
            tvCoupon.text = getString(R.string.coupon_has_available)
        } else {
            var couponAmount = selectedCoupon?.getAmount() ?: 0
            if ((order?.getPrice() ?: 0) - couponAmount <= 0) {
                couponAmount = order?.getPrice() ?: 0
            }
            val couponAmountStr = String.format("%.2f", couponAmount / 100.0)
            val couponAmountText = getString(R.string.buy_course_discount, couponAmountStr)
            val keyBeginIndex = couponAmountText.indexOf(couponAmountStr)
            val keyLen = couponAmountStr.length
            val display = SpanHelper.colorSpan(keyBeginIndex, keyLen,
                    couponAmountText, ResourceHelper.getColor(this, R.color.main_yellow))
            tvCoupon.text = display
        }
    }

    /**
     * Compares the amount owed after the coupon with the balance in hundredths. If the balance
     * does not cover it, the whole balance is shown as used; otherwise the owed amount is shown,
     * floored at 0. Example: price 12900, coupon 2000 and balance 50.00 give 10900 against 5000,
     * so ￥50.00 is shown.
     */
    private fun updateAccountView() {
        val totalAccount = Account.getWallet().getBalance() * 100
        val couponAmount: Int
        if (selectedCoupon == null) {
            couponAmount = order?.getPrice() ?: 0
        } else {
            couponAmount = (order?.getPrice() ?: 0) - (selectedCoupon?.getAmount() ?: 0)
        }
        if (couponAmount > totalAccount) {
            val accountStr = "￥" + String.format("%.2f", Account.getWallet().getBalance())

            val accountText = getString(R.string.current_order_account, accountStr)
            val keyBeginIndex = accountText.indexOf(accountStr)
            val keyLen = accountStr.length
            val display = SpanHelper.colorSpan(keyBeginIndex, keyLen,
                    accountText, ResourceHelper.getColor(this, R.color.main_yellow))
            tvAccount.text = display
        } else {
            val account = if (couponAmount >= 0) "￥" + String.format("%.2f",
                    couponAmount / 100.0f)
            else "￥" + String.format("%.2f", 0.0f)
            val accountText = getString(R.string.current_order_account, account)
            val keyBeginIndex = accountText.indexOf(account)
            val keyLen = account.length
            val display = SpanHelper.colorSpan(keyBeginIndex, keyLen,
                    accountText, ResourceHelper.getColor(this, R.color.main_yellow))
            tvAccount.text = display
        }
    }

    /**
     * Shows payAmount as the sum to pay when the balance does not cover the amount after the
     * coupon, and ￥0.00 otherwise. It reads payAmount as it stands, so updatePayAmount has to set
     * it before calling here.
     */
    private fun updateNeedView() {
        val totalAccount = Account.getWallet().getBalance() * 100
        val couponAmount: Int
        if (selectedCoupon == null) {
            couponAmount = order?.getPrice() ?: 0
        } else {
            couponAmount = (order?.getPrice() ?: 0) - (selectedCoupon?.getAmount() ?: 0)
        }
        if (couponAmount > totalAccount) {
            vgNeed.visibility = View.VISIBLE
            val needAmount = "￥" + String.format("%.2f", payAmount * 1.0 / 100)
            val figure = getString(R.string.current_order_need_recharge, needAmount)
            val keyBeginIndex = figure.indexOf(needAmount)
            val keyLen = needAmount.length
            val needAmountDisplay = SpanHelper.colorSizeSpan(keyBeginIndex, keyLen,
                    figure, ResourceHelper.getColor(this, R.color.main_yellow),
                    ResourceHelper.getDimension(this, R.dimen.text_size_18).toInt())
            tvNeed.text = needAmountDisplay
        } else {
            vgNeed.visibility = View.VISIBLE
            val needAmount = "￥0.00"
            val figure = getString(R.string.current_order_need_recharge, needAmount)
            val keyBeginIndex = figure.indexOf(needAmount)
            val keyLen = needAmount.length
            val needAmountDisplay = SpanHelper.colorSizeSpan(keyBeginIndex, keyLen,
                    figure, ResourceHelper.getColor(this, R.color.main_yellow),
                    ResourceHelper.getDimension(this, R.dimen.text_size_18).toInt())
            tvNeed.text = needAmountDisplay
        }

        // The payment method section appears only when at least 1 is left to pay outside the
        // wallet.
        if (payAmount >= 1) {
            payDivider.visibility = View.VISIBLE
            vgDefaultPay?.setVisibility(View.VISIBLE)
        } else {
            payDivider.visibility = View.GONE
            vgDefaultPay?.setVisibility(View.GONE)
        }
    }

    /**
     * Recomputes payAmount from price, selected coupon and balance, then shows the matching rows.
     * With no coupons and a balance under 0.01 in magnitude, the amount section is hidden and the
     * full price is due.
     */
    private fun updatePayAmount() {
        if ((couponList?.itemCount()?:0) == 0
                && Math.abs(Account.getWallet().getBalance()) < 0.01) {
            vgAmount.visibility = View.GONE
            payAmount = order?.getPrice() ?: 0
            updateNeedView()
            return
        }

        vgAmount.visibility = View.VISIBLE
        //既有优惠券，又有余额
        if ((couponList?.itemCount()?:0)>0 && Math.abs(Account.getWallet().getBalance()) > 0.01) {
            tvCoupon.visibility = View.VISIBLE
            tvAccount.visibility = View.VISIBLE
            couponAccountDivider.visibility = View.VISIBLE
            val couponAmount = selectedCoupon?.getAmount()?: 0
            val nowAccount = (Account.getWallet().getBalance() * 100).toInt()
            val priceAmount = order?.getPrice() ?: 0
            // Example: price 12900, coupon 2000 and balance 50.00 (5000) give 12900 - 2000 - 5000
            // = 5900. A coupon larger than the price gives 0, and negative results are clamped to
            // 0.
            payAmount = if (couponAmount > priceAmount) 0 else priceAmount - couponAmount - nowAccount
            payAmount = if (payAmount < 0) 0 else payAmount

            // Once the coupon covers the whole price, the balance row is hidden, because none of
            // the balance is used.
            if (nowAccount >= 0 && priceAmount - couponAmount <= 0) {
                tvAccount.visibility = View.GONE
                couponAccountDivider.visibility = View.GONE
            }
            updateCouponView()
            updateAccountView()
            updateNeedView()
        } else {
            couponAccountDivider.visibility = View.GONE
            if ((couponList?.itemCount()?:0) > 0) {
                tvCoupon.visibility = View.VISIBLE
                tvAccount.visibility = View.GONE
                // Coupons only: with no selection the full price is due, otherwise the price minus
                // the coupon, clamped at 0.
                val couponAmount = if (selectedCoupon == null) {
                    order?.getPrice() ?: 0
                } else {
                    (order?.getPrice() ?: 0) - (selectedCoupon?.getAmount() ?: 0)
                }
                payAmount = couponAmount
                payAmount = if (payAmount < 0) 0 else payAmount

                updateCouponView()
                updateNeedView()
            } else {
                tvCoupon.visibility = View.GONE
                tvAccount.visibility = View.VISIBLE
                val totalAccount = (Account.getWallet().getBalance() * 100).toInt()
                val figure = order?.getPrice() ?: 0
                var newNeedAmount = 0
                // Balance only: a negative balance is added to the price (12900 with -3.00 gives
                // 13200), a balance below the price leaves the difference, and a balance that
                // covers the price leaves 0.
                if (totalAccount < 0) {
                    newNeedAmount = figure + Math.abs(totalAccount)
                } else if (totalAccount < figure) {
                    newNeedAmount = figure - totalAccount
                }
                payAmount = newNeedAmount

                updateAccountView()
                updateNeedView()
            }
        }
    }

    /**
     * Does nothing without an order. When payAmount is below 1, coupon and balance cover
     * everything and CourseBuyService buys the course directly. Otherwise the checked radio button
     * picks Alipay or WeChat app payment; for the QR option, the payment was already created when
     * the option was checked.
     */
    private fun pay() {

        if (order == null) {
            return
        }
        if (payAmount < 1) {
            CourseBuyService.buyCourse(order?.getId() ?: 0L, selectedCoupon,
                    object : CourseBuyService.ResultCallback {
                        override fun onFailt(msg: String?) {
                            ToastHelper.showError(msg)
                            // On failure the amounts are recomputed, so the screen matches the
                            // current coupon and balance.
                            updatePayAmount()
                        }

                        override fun onPaySuccess() {
                            Account.getMyCourseList().reload()
                            MyConcernedCourseActivity.open(this@CurrentOrderActivity,
                                    getString(R.string.current_order_pay_success_tip))
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    })
            return
        }

        if (rgAccountType?.checkedRadioButtonId == R.id.rbTypeAliPay) {
            payType = 1
            // The created PayOrder is kept for later checks, and the Alipay result arrives in
            // payHandler. If creation fails, the dialog tied to this activity is dismissed.
            PayHelper.payByAliPay(this, 1, buildOrderJson(), -1L, -1,
                    payAmount, payHandler, object : PayHelper.PayListener {
                override fun onOrderCreated(order: PayOrder?, succ: Boolean) {
                    if (succ) {
                        payOrder = order
                    } else {
                        DialogUtil.dismiss(this@CurrentOrderActivity)
                    }
                }
            })
        } else if (rgAccountType?.checkedRadioButtonId == R.id.rbTypeWeChatPay) {
            // The result comes back as a WeChat BaseResp in the bus event handled by
            // onEventMainThread.
            payType = 2
            PayHelper.payByWeChat(this@CurrentOrderActivity, payType, 1, buildOrderJson(),
                    -1L, -1, payAmount, order?.getId() ?: 0L, wxApi,
                    object : PayHelper.PayListener {
                        override fun onOrderCreated(order: PayOrder?, succ: Boolean) {
                            if (succ) {
                                payOrder = order
                            } else {
                                DialogUtil.dismiss(this@CurrentOrderActivity)
                            }
                        }
                    })

        } else if (rgAccountType?.checkedRadioButtonId == R.id.rbTypeWeChatQrCode) {
            // 二维码支付在选中时已发起

        }
    }

    /**
     * Bound to the looper of the thread that builds the activity, and given to
     * PayHelper.payByAliPay. Message what 1 carries a result string parsed by PayResult: status
     * 9000 hands the stored order to PayHelper.pay, 8000 only tells the user the result is being
     * confirmed, and any other status reports failure. Message what 2 shows its object as text.
     */
    private val payHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    val payResult =
                            PayResult(msg.obj as String)
                    val resultInfo = payResult.getResultStatus()

                    if (TextUtils.equals(resultInfo, "9000")) {
                        payOrder?.let { PayHelper.pay(this@CurrentOrderActivity, 1,
                                it.getOrderId(), payType, this@CurrentOrderActivity) }
                    } else {
                        if (TextUtils.equals(resultInfo, "8000")) {
                            Toast.makeText(this@CurrentOrderActivity,
                                    if (DeviceUtil.isChinese()) "支付结果确认中" else "Confirming",
                                    Toast.LENGTH_SHORT)
                                    .show()

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(this@CurrentOrderActivity,
                                    if (DeviceUtil.isChinese()) "支付失败" else "Failed",
                                    Toast.LENGTH_SHORT).show()

                        }
                    }
                }
                2 -> run {
                    Toast.makeText(this@CurrentOrderActivity,
                            (if (DeviceUtil.isChinese()) "检查结果为：" else
                                "Result :") + msg.obj,
                            Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Builds the order JSON sent with each payment request, shaped like
     * {"id":…,"uid":…,"coupons":[…]}. A combined coupon contributes the ids of all its parts;
     * otherwise the array holds the selected id, or 0 when no coupon is chosen.
     */
    private fun buildOrderJson(): String {
        val objOrder = JSONObject()
        val arrayCoupon = JSONArray()
        objOrder.put("id", order?.getId()?:0L)
        objOrder.put("uid", Account.getProfile().getUserId())
        if (selectedCoupon?.isCombined() == true) {
            for (c in selectedCoupon!!.getCoupons()) {
                arrayCoupon.put(c.getId())
            }
        } else {
            arrayCoupon.put(selectedCoupon?.getId()?:0L)
        }
        objOrder.put("coupons", arrayCoupon)
        return objOrder.toString()
    }

    /**
     * Called by PayHelper.pay with the outcome for the stored order. Once finish has been called,
     * a later success is ignored, so the success screen opens only once even if onResume and the
     * WeChat callback both check the same order.
     */
    override fun onPayResult(success: Boolean, message: String) {
        if (success) {
            if (isFinishing) {
                return
            }
            DialogUtil.dismiss(this@CurrentOrderActivity)
            Account.getMyCourseList().reload()

            MyConcernedCourseActivity.open(this@CurrentOrderActivity,
                    getString(R.string.current_order_pay_success_tip))
            payAmount = 0
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            ToastHelper.showError(message)
        }
    }

    /**
     * Errors only show a message; payOrder stays set, so the next onResume checks again.
     */
    override fun onPayError(msg: String?) {
        ToastHelper.showError(msg)
    }

    /**
     * Push messages of type 5014 complete the purchase the same way as a successful payment, and
     * other types are ignored. The listener is registered in registerListeners and removed in
     * onDestroy.
     */
    override fun onMessage(type: Int, body: JSONObject?) {
        if (type == 5014) {
            Account.getMyCourseList().reload()
            MyConcernedCourseActivity.open(this@CurrentOrderActivity,
                    getString(R.string.current_order_pay_success_tip))
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Wires up the listeners. The order listener drives screen setup, so the setup methods run
     * only after data arrives.
     */
    override fun registerListeners() {
        PushManager.register(this, this)
        //向服务器请求数据
        orderLoader?.registerListener(object : DataSource.DataChangeListener {
            override fun onDataChanged() {
                // Only the first order is used. With no items, order keeps its previous value, and
                // a null order still reaches setupPayViews, which then shows the unsupported tip.
                if ((orderLoader?.itemCount() ?: 0) > 0) {
                    order = orderLoader?.itemAt(0)
                    // A zero deadline leaves deadlineSeconds untouched, so the countdown stays
                    // hidden.
                    if((order?.getDeadline() ?: 0L) > 0L){
                        deadlineSeconds = order?.getDeadline()?:0L
                        updateDeadline()
                    }

                    updateCancelBadge()
                }
                // The order of calls matters: setupPayViews must inflate the stub before
                // initViews, which reaches updateNeedView through the coupon listener and touches
                // vgDefaultPay. All of it is skipped after destroy, because the load finishes
                // asynchronously.
                if (!isDestroy) {
                    loadInstallmentPlan()
                    setupPayViews()
                    loadBannerImage()
                    initViews()
                }
            }
        })

        btnPay.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // DEFAULT orders pay through pay(). Installment orders open the plan URL when the
                // server supplied one: in the Baidu Wallet H5 module for INSTALLMENT_BAIDU and in
                // the in-app web view otherwise. Without a URL and in IDLE state, the info form
                // opens with installmentPrice converted from hundredths. Any other type triggers
                // an update check.
                when (order?.getType()) {
                    CourseOrder.OrderType.DEFAULT -> {
                        pay()
                    }
                    CourseOrder.OrderType.INSTALLMENT_HAIMI, CourseOrder.OrderType.INSTALLMENT_BAIDU -> {
                        if (!TextUtils.isEmpty(payUrl)) {
                            if (order?.getType()== CourseOrder.OrderType.INSTALLMENT_BAIDU) {
                                BaiduWallet.getInstance().openH5Module(applicationContext,
                                        payUrl, false)
                            } else {
                                WebViewActivity.open(this@CurrentOrderActivity, payUrl)
                            }
                        } else if (installmentStatus == CourseOrder.InstallmentStatus.IDLE) {
                            InstallmentInfoInputActivity.start(this@CurrentOrderActivity,
                                 order!!.getId(), order!!.getType(), payAmount,
                                    installmentPeriod, installmentPrice / 100.0, buildOrderJson())
                        }
                    }
                    else -> {
                        UpdateHelper.getInstance().checkUpdate()
                    }
                }
            }
        })

        tvCoupon.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
               // The chosen coupon comes back through the kEventSelectCoupon bus event, not
               // through an activity result.
               SelectCouponActivity.open(this@CurrentOrderActivity,
                       (order?.getPrice() ?: 0)*1.0f, CouponList.CouponScene.kBuyCourseOrder,
                       selectedCoupon, 0L)
            }
        })

        // rgAccountType exists only after the DEFAULT pay stub is inflated. The listener is built
        // here and attached in setupPayViews once the stub is inflated.
        accountTypeListener = object : RadioGroup.OnCheckedChangeListener{
            // Choosing the WeChat QR option creates the payment at once with payType 5 and hides
            // the pay button; the QR image is shown only when the created order carries a QR URL.
            // Any other option clears payOrder, so onResume stops checking the QR order, and
            // brings the button back.
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                if (checkedId == R.id.rbTypeWeChatQrCode) {
                    btnPay.setVisibility(View.GONE)
                    payType = 5
                    PayHelper.payByWeChat(this@CurrentOrderActivity,
                            payType, 1, buildOrderJson(), -1L, -1,
                            payAmount, order?.getId() ?: 0L, wxApi,
                            object : PayHelper.PayListener {
                                override fun onOrderCreated(PayOrder: PayOrder?, succ: Boolean) {
                                    if (succ) {
                                        payOrder = PayOrder
                                        if (payOrder != null && !TextUtils.isEmpty(payOrder?.getQrCodeUrl())) {
                                            imvQrCode?.visibility = View.VISIBLE
                                            tvQrCode?.visibility = View.VISIBLE

                                            val imageloader = Account.getImageLoader()
                                            imageloader.displayImage(payOrder?.getQrCodeUrl(), imvQrCode)

                                        } else {
                                            imvQrCode?.visibility = View.GONE
                                            tvQrCode?.visibility = View.GONE
                                        }
                                    } else {
                                        imvQrCode?.visibility = View.GONE
                                        tvQrCode?.visibility = View.GONE
                                        DialogUtil.dismiss(this@CurrentOrderActivity)
                                    }
                                }
                            })
                } else {
                    payOrder = null
                    btnPay.setVisibility(View.VISIBLE)
                    imvQrCode?.visibility = View.GONE
                    tvQrCode?.visibility = View.GONE
                }
            }
        }
    }



    /**
     * Each return to the screen, for example from a payment app, hands a stored order to
     * PayHelper.pay to learn its result, and refreshes the installment status.
     */
    override fun onResume() {
        super.onResume()
        payOrder?.let {
            PayHelper.pay(this, 1, it.getOrderId(), payType, this)
        }
        loadInstallmentPlan()
    }

    /**
     * Stops push delivery and the countdown, so neither keeps running against the destroyed
     * screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        PushManager.unregister(this)
        vgDeadline.removeCallbacks(deadlineTicker)
    }

    /**
     * A coupon selection, which may be null, replaces the current one and recomputes payAmount.
     * For a WeChat return, errCode 0 hands the stored order to PayHelper.pay, codes -1 to -5 show
     * messages, and any other code is ignored.
     */
    override fun onEventMainThread(event: BusEvent) {
        if (CourseEvent2.kEventSelectCoupon == event.getType()) {
            selectedCoupon = event.getData() as Coupon?
            updatePayAmount()
        } else if (PayEvent.kWeiXinPayReturn == event.getType()) {
            val resp = event.getData() as BaseResp?
            if (resp != null) {
                if (resp.errCode == 0) {
                    payOrder?.let { PayHelper.pay(this, 1, it.getOrderId(), payType,
                            this) }
                } else if (resp.errCode == -4) {
                    ToastHelper.show(if (DeviceUtil.isChinese()) "认证被否决" else
                        "Authentication failed")
                } else if (resp.errCode == -1) {
                    ToastHelper.show(if (DeviceUtil.isChinese()) "一般错误" else "General errors")
                } else if (resp.errCode == -3) {
                    ToastHelper.show(if (DeviceUtil.isChinese()) "发送失败" else "Unable to send")
                } else if (resp.errCode == -5) {
                    ToastHelper.show(if (DeviceUtil.isChinese()) "不支持错误" else "Unsupport error")
                } else if (resp.errCode == -2) {
                    ToastHelper.show(if (DeviceUtil.isChinese()) "用户取消" else "User canceled")
                }
            }
        }
    }


    /**
     * An open SDAlertDlg handles the back press first. Before the deadline, a confirmation dialog
     * appears: confirming stays on the screen and cancelling finishes it, and each choice is
     * logged to EventTracker. After the deadline, or with no deadline (0), back works as usual.
     */
    override fun onBackPressed() {
        if (SDAlertDlg.handleBackPressed(this)) {
            return
        }
        if (System.currentTimeMillis() < deadlineSeconds * 1000) {
            EventTracker.onEvent(this, "Order_Detail_Page", "二次确认弹框弹出")
            SDAlertDlg.show(getString(R.string.current_order_pay_dialog_tip), this,
                    object : SDAlertDlg.ConfirmListener {
                        override fun onClick(confirm: Boolean) {
                            if (confirm) {
                                EventTracker.onEvent(this@CurrentOrderActivity,
                                        "Order_Detail_Page",
                                        "二次弹框继续")
                            } else if (!confirm) {
                                EventTracker.onEvent(this@CurrentOrderActivity,
                                        "Order_Detail_Page", "二次弹框退出")
                                finish()
                            }
                        }
                    }
            ).setCancelText(getString(R.string.current_order_pay_dialog_cancel))
            .setConfirmText(getString(R.string.current_order_pay_dialog_confirm))
        } else {
            super.onBackPressed()
        }
    }
}
