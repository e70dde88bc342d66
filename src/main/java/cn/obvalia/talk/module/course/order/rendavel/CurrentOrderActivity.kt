/*
 * Shows one pending course order and lets the user pay it. OrderLoader loads the order with a page
 * size of 1. When its data changes, the listener added in registerListeners takes the first item
 * and runs setupPayPanel, loadBanner, loadContract, initViews, refreshPriceViews,
 * setupInstallmentPayment and refreshEffectiveDuration in that order. refreshPriceViews derives
 * amountToPay, in hundredths of the currency unit, from the order price, the selected coupon and
 * the wallet balance fetched in onResume. The pay button then buys directly, pays by AliPay or
 * WeChat, or opens an installment page, depending on the order type. Payment confirmations come
 * back through PayResultHandler, WeChat events, push messages and the PayCallback methods, and the
 * success paths clear the course cache, set RESULT_OK and finish.
 */
package cn.obvalia.talk.module.course.order.rendavel

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import cn.cydevex.ResourceUtils
import cn.cydevex.data.list.DataChangeNotifier
import cn.cydevex.image.ImageLoader
import cn.cydevex.ui.widget.DialogHelper
import cn.cydevex.ui.widget.ProgressDialog
import cn.weldalor.push.manager.PushManager
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppController
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.coupon.SelectCouponActivity
import cn.obvalia.talk.module.coupon.model.Coupon
import cn.obvalia.talk.module.coupon.model.CouponList
import cn.obvalia.talk.module.course.event.CourseEventType
import cn.obvalia.talk.module.course.operation.CourseOperation
import cn.obvalia.talk.module.course.order.rendavel.api.InstallmentApi
import cn.obvalia.talk.module.course.order.rendavel.api.RendavelOrderApi
import cn.obvalia.talk.module.course.order.rendavel.model.CourseOrder
import cn.obvalia.talk.module.course.order.rendavel.model.OrderLoader
import cn.obvalia.talk.module.my.wallet.model.WalletAccount
import cn.obvalia.talk.module.my.wallet.api.WalletRequest
import cn.obvalia.talk.module.pay.model.AliPayResult
import cn.obvalia.talk.module.pay.model.PayEvent
import cn.obvalia.talk.module.pay.model.PayOrder
import cn.obvalia.talk.module.pay.api.PayRequest
import cn.obvalia.talk.module.web.WebViewActivity
import cn.obvalia.talk.module.web.WebViewOption
import cn.obvalia.talk.utils.analytics.EventTracker
import cn.obvalia.talk.utils.update.AppUpdateManager
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.obvalia.navigation.PageRouter
import com.obvalia.talk.baseui.utils.config.AppIds
import com.obvalia.talk.baseui.utils.span.SpanBuilder
import com.obvalia.talk.baseui.widgets.NavigationBarNew
import com.obvalia.utils.DisplayUtils
import com.obvalia.utils.EventMessage
import com.obvalia.utils.PriceUtils
import com.obvalia.utils.TimeUtils
import com.obvalia.utils.toast.ToastUtil
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONObject

/**
 * 待支付订单
 */
@Suppress("DEPRECATION")
class CurrentOrderActivity : BaseActivity(), PushManager.PushListener, PayRequest.PayCallback {

    /**
     * Divider between the coupon row and the account row, shown only while both rows are visible.
     */
    private lateinit var couponAccountDivider: View
    private lateinit var btnPayOrder: Button
    private lateinit var textInviteDiscount: TextView
    private lateinit var viewInviteDiscountDivider: View

    /**
     * Deadline bar, placed below whichever navigation bar initViews shows.
     */
    private lateinit var vgDeadline: View
    private lateinit var tvDeadline: TextView
    private lateinit var textDeadlinePrompt: TextView
    /**
     * Deadline as epoch seconds, compared with System.currentTimeMillis() after multiplying by
     * 1000; 0 means no deadline, and refreshDeadline then hides the bar.
     */
    private var deadlineTime: Long = 0

    /**
     * Created in initData with a page size of 1, so only the first order is loaded; refreshed in
     * onCreate.
     */
    private var orderLoader: OrderLoader? = null
    /**
     * Built once, in initViews, the first time an order is present; its listener picks the default
     * coupon and reprices.
     */
    private var couponList: CouponList? = null
    private var courseAdapter: CourseAdapter? = null
    private var order: CourseOrder? = null

    /**
     * Null when no coupon applies; set to the first loaded coupon by couponList's listener, or to
     * the user's choice by the kEventSelectCoupon event.
     */
    private var selectedCoupon: Coupon? = null

    private lateinit var lvCourse: ListView

    /**
     * Amount still owed after coupon and balance, in hundredths, as set by refreshPriceViews;
     * below 1 the pay button buys directly without a payment channel.
     */
    private var amountToPay: Int = 0
    private lateinit var rlFreeCancelChances: RelativeLayout
    private lateinit var textFreeCancelCount: TextView
    private lateinit var rlPearsonBook: RelativeLayout
    private lateinit var textPearsonBookPrice: TextView
    private lateinit var llOfficialCourseContract: LinearLayout
    private lateinit var checkOfficialCourseContract: CheckBox
    private lateinit var textOfficialCourseContract: TextView
    private lateinit var textCourseTeacherType: TextView
    /**
     * Filled by loadContract and sent by signContract when the contract checkbox is ticked; stays
     * empty until the version callback arrives.
     */
    private var contractVersion = ""
    /**
     * Lives inside whichever ViewStub setupPayPanel inflates, so it is null until then.
     */
    private var imgActivityBanner: ImageView? = null

    /**
     * Created from the application context at construction and registered with the app id in
     * initData before any WeChat payment is sent.
     */
    private val wxApi: IWXAPI = WXAPIFactory.createWXAPI(AppController.instance(), null)

    /**
     * PayOrder returned by a successful pay request; its payId is what checkPayResult confirms in
     * onResume, in PayResultHandler and on the WeChat return event.
     */
    private var payResult: PayOrder? = null
    /**
     * Channel code passed to checkPayResult: submitPayment sets 1 for AliPay and 2 for WeChat.
     */
    private var payType: Int = 0
    /**
     * Receives AliPay results as messages; see PayResultHandler.
     */
    private val payHandler = PayResultHandler(this)
    /**
     * Wallet balance from WalletRequest, compared directly with order prices in refreshPriceViews,
     * so it is used in the same hundredths as those prices.
     */
    private var accountBalance: Double = 0.0
    private lateinit var navBar: NavigationBarNew

    override fun getLayoutResId(): Int {
        return R.layout.activity_current_order
    }

    /**
     * Registers the WeChat app and creates the loader; refresh is left to onCreate.
     */
    override fun initData(): Boolean {
        wxApi.registerApp(AppIds.getWeChatAppId())

        orderLoader = OrderLoader()
        orderLoader?.setPageSize(1)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts the order load. The result is handled by the DataChangeListener added in
        // registerListeners, and that listener drives the rest of the screen.
        orderLoader?.refresh()
    }

    /**
     * Binds the fixed views. The payment views that sit inside ViewStubs are bound later, in
     * setupPayPanel, because they exist only after inflation.
     */
    override fun getViews() {
        navBar = findViewById(R.id.cl_nav_bar)
        lvCourse = findViewById(R.id.lvCourse)
        vgScoreContainer = findViewById(R.id.vgOrderScoreContainer)
        tvScoreDays = findViewById(R.id.tvReadingDuration)
        tvNeed = findViewById(R.id.tvNeed)
        tvPrice = findViewById(R.id.tvPrice)
        tvOriginalPrice = findViewById(R.id.tvOriginalPrice)
        tvCoupon = findViewById(R.id.tvCoupon)
        tvAccount = findViewById(R.id.tvAccount)
        textEffectiveDuration = findViewById(R.id.text_effective_duration)
        vgAmount = findViewById(R.id.vgAmount)
        payDivider = findViewById(R.id.payDivider)
        couponAccountDivider = findViewById(R.id.couponAccountDivider)
        textInviteDiscount = findViewById(R.id.text_invite_discount)
        viewInviteDiscountDivider = findViewById(R.id.view_invite_discount_divider)
        btnPayOrder = findViewById(R.id.btn_pay_order)

        vgDeadline = findViewById(R.id.vgDeadline)
        tvDeadline = findViewById(R.id.tvDeadline)
        textDeadlinePrompt = findViewById(R.id.text_deadline_prompt)
        rlFreeCancelChances = findViewById(R.id.rl_free_cancel_chances)
        textFreeCancelCount = findViewById(R.id.text_free_cancel_count)
        checkOfficialCourseContract = findViewById(R.id.check_official_course_contract)
        textOfficialCourseContract = findViewById(R.id.text_official_course_contract)
        llOfficialCourseContract = findViewById(R.id.ll_official_course_contract)
        rlPearsonBook = findViewById(R.id.rl_pearson_book)
        textPearsonBookPrice = findViewById(R.id.text_pearson_book_price)
        textCourseTeacherType = findViewById(R.id.text_course_teacher_type)
    }

    /**
     * Inflates one of three ViewStubs by order type: default payment, installment, or an
     * unsupported-type tip. Each branch binds imgActivityBanner, which loadBanner needs. A
     * ViewStub leaves the view tree once inflated, so the stub lookup only works on the first call
     * for each activity instance.
     */
    private fun setupPayPanel() {
        if (order?.type == CourseOrder.OrderType.DEFAULT) {
            val defaultPayView = findViewById<ViewStub>(R.id.vsDefaultPay)
            defaultPayView.inflate()
            vgDefaultPay = findViewById(R.id.vgDefaultPay)
            rgPayType = findViewById(R.id.rgAccountType)
            imvQrCode = findViewById(R.id.imvQrCode)
            tvQrCode = findViewById(R.id.tvQrCode)
            imgActivityBanner = findViewById(R.id.img_activity_banner)
            btnPayOrder.setText(R.string.current_order_pay)
            // Picking the WeChat QR option hides the pay button and shows a QR image fetched for
            // this order. Any other option restores the button.
            rgPayType?.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    if (checkedId == R.id.rbTypeWeChatQrCode) {
                        btnPayOrder.visibility = View.GONE
                        RendavelOrderApi.getWeChatQrCode(order?.id ?: 0, object : RendavelOrderApi.QrCodeCallback {

                            override fun onSuccess(url: String?) {
                                // An empty URL from a successful call hides the QR image and its
                                // caption instead of loading nothing.
                                if (!TextUtils.isEmpty(url)) {
                                    imvQrCode?.visibility = View.VISIBLE
                                    tvQrCode?.visibility = View.VISIBLE
                                    AppInstances.getImageLoader().displayImage(url, imvQrCode)
                                } else {
                                    imvQrCode?.visibility = View.GONE
                                    tvQrCode?.visibility = View.GONE
                                }
                            }

                            override fun onFailed(msg: String?) {
                                imvQrCode?.visibility = View.GONE
                                tvQrCode?.visibility = View.GONE
                                ToastUtil.show(msg)
                                ProgressDialog.dismiss(this@CurrentOrderActivity)
                            }
                        })
                    } else {
                        // Clears any earlier pay result, so onResume does not check a payment that
                        // belongs to the previously chosen channel.
                        payResult = null
                        btnPayOrder.visibility = View.VISIBLE
                        imvQrCode?.visibility = View.GONE
                        tvQrCode?.visibility = View.GONE
                    }
                }
            })
        } else if (order?.type == CourseOrder.OrderType.INSTALLMENT_HAIMI
                || order?.type == CourseOrder.OrderType.INSTALLMENT_KU
                || order?.type == CourseOrder.OrderType.INSTALLMENT_LE) {
            val installmentView = findViewById<ViewStub>(R.id.vsInstallment)
            installmentView.inflate()

            vgInstallment = findViewById(R.id.vgInstallment)
            imvInstallmentIcon = findViewById(R.id.imvInstallmentIcon)
            tvInstallmentTip = findViewById(R.id.tvInstallmentTip)
            tvInstallmentStatus = findViewById(R.id.tvInstallmentStatus)
            imgActivityBanner = findViewById(R.id.img_activity_banner)
            textInstallmentTip = findViewById(R.id.text_installment_tip)

            // KU and LE orders keep the button text from the layout and show the second tip. HAIMI
            // orders get the installment button text and the first tip.
            if (order?.type == CourseOrder.OrderType.INSTALLMENT_KU || order?.type == CourseOrder.OrderType.INSTALLMENT_LE) {
                textInstallmentTip?.text = getString(
                        R.string.current_order_pay_installment_tip2)
            } else {
                btnPayOrder.setText(R.string.current_order_pay_installment_button)
                textInstallmentTip?.text = getString(
                        R.string.current_order_pay_installment_tip)
            }
        } else {
            val nonSupportTipView = findViewById<ViewStub>(R.id.vsNonSupportTip)
            nonSupportTipView.inflate()
            imgActivityBanner = findViewById(R.id.img_activity_banner)

            // Unsupported order types turn the pay button into an update button; its click runs
            // AppUpdateManager.checkUpdate.
            btnPayOrder.setText(R.string.update_app)
        }
    }

    /**
     * Shown together with vgDefaultPay only while amountToPay is at least 1; see
     * refreshNeedRecharge.
     */
    private lateinit var payDivider: View

    /**
     * Runs after each order load and on every onResume. HAIMI queries the installment status. KU
     * and LE submit the installment request one second later, using amountToPay and the coupon
     * JSON as they stand at that moment. Any other type, including a null order, does nothing.
     */
    private fun setupInstallmentPayment() {
        if (order?.type == CourseOrder.OrderType.INSTALLMENT_HAIMI) {
            InstallmentApi.queryStatus(order!!.id, order!!.type, object : InstallmentApi.StatusCallback {
                override fun onStatus(status: CourseOrder.InstallmentStatus,
                                      periods: Int, amount: Int, url: String) {
                    // The status can arrive after the activity is destroyed; returning early keeps
                    // the views from being touched.
                    if (isDestroy) {
                        return
                    }

                    // payUrl and installmentStatus decide what the pay button does for HAIMI
                    // orders. installmentPeriods and installmentAmount are passed on to
                    // InstallmentInfoInputActivity.
                    payUrl = url
                    installmentAmount = amount
                    installmentPeriods = periods
                    installmentStatus = status
                    refreshInstallmentView()
                }

                override fun onFailed(msg: String) {
                    ToastUtil.show(msg)
                }

            })
        } else if (order?.type == CourseOrder.OrderType.INSTALLMENT_KU) {
            // Posting on the button delays the request by 1000 ms. Because of the delay,
            // refreshPriceViews, which runs later in the same data callback, has already set
            // amountToPay.
            btnPayOrder.postDelayed(object : Runnable {
                override fun run() {
                    InstallmentApi.payKu(order!!.id, amountToPay,
                            buildOrderJson(), object : InstallmentApi.InstallmentPayCallback {
                        override fun onSuccess(url: String, message: String, status: CourseOrder.InstallmentStatus) {
                            payUrl = url
                            installmentStatus = status
                            installmentMessage = message
                            refreshInstallmentView()
                        }

                        override fun onFailed(msg: String?) {
                            ToastUtil.show(msg)
                        }
                    })
                }
            }, 1000)

        } else if (order?.type == CourseOrder.OrderType.INSTALLMENT_LE) {
            btnPayOrder.postDelayed(object : Runnable {
                override fun run() {
                    InstallmentApi.payLe(order!!.id, amountToPay,
                            buildOrderJson(), object : InstallmentApi.InstallmentPayCallback {
                        override fun onSuccess(url: String, message: String, status: CourseOrder.InstallmentStatus) {
                            payUrl = url
                            installmentStatus = status
                            installmentMessage = message
                            refreshInstallmentView()
                        }

                        // LE failures redraw the panel with the previous status; KU failures only
                        // show the message.
                        override fun onFailed(msg: String?) {
                            ToastUtil.show(msg)
                            refreshInstallmentView()
                        }
                    })
                }
            }, 1000)

        }
    }

    /**
     * Maps installmentStatus to the icon, status text and colour, tip and pay button. IDLE and
     * DATA_PADDING show the button. PADDING and SUCCESS hide it. FAILED shows a retry button with
     * the server message for KU and LE, and hides it for HAIMI. A null status, before any
     * callback, falls to else and changes nothing.
     */
    private fun refreshInstallmentView() {
        when (installmentStatus) {
            CourseOrder.InstallmentStatus.IDLE -> {
                imvInstallmentIcon?.setImageResource(R.drawable.installment_idle)
                tvInstallmentStatus?.setText(R.string.current_order_pay_installment_status_idle)
                tvInstallmentStatus?.setTextColor(ResourceUtils.getColor(this,
                        R.color.main_yellow))

                if (order?.type == CourseOrder.OrderType.INSTALLMENT_KU || order?.type == CourseOrder.OrderType.INSTALLMENT_LE) {
                    tvInstallmentTip?.text = getString(
                            R.string.current_order_pay_installment_idle_tip2)
                } else {
                    tvInstallmentTip?.text = getString(
                            R.string.current_order_pay_installment_idle_tip)
                }

                btnPayOrder.visibility = View.VISIBLE
            }
            CourseOrder.InstallmentStatus.DATA_PADDING -> {
                imvInstallmentIcon?.setImageResource(R.drawable.installment_idle)
                tvInstallmentStatus?.setText(R.string.current_order_pay_installment_status_data_padding)
                tvInstallmentStatus?.setTextColor(ResourceUtils.getColor(this,
                        R.color.main_yellow))

                if (order?.type == CourseOrder.OrderType.INSTALLMENT_KU || order?.type == CourseOrder.OrderType.INSTALLMENT_LE) {
                    tvInstallmentTip?.text = getString(
                            R.string.current_order_pay_installment_idle_tip2)
                } else {
                    tvInstallmentTip?.text = getString(
                            R.string.current_order_pay_installment_idle_tip)
                }

                btnPayOrder.visibility = View.VISIBLE
            }
            CourseOrder.InstallmentStatus.PADDING -> {
                imvInstallmentIcon?.setImageResource(R.drawable.installment_padding)
                tvInstallmentTip?.text = getString(
                        R.string.current_order_pay_installment_padding_tip)
                tvInstallmentStatus?.setText(R.string.current_order_pay_installment_status_padding)
                tvInstallmentStatus?.setTextColor(ResourceUtils.getColor(this,
                        R.color.main_yellow))
                btnPayOrder.visibility = View.GONE
            }
            CourseOrder.InstallmentStatus.SUCCESS -> {
                imvInstallmentIcon?.setImageResource(R.drawable.installment_success)
                tvInstallmentTip?.text = getString(
                        R.string.current_order_pay_installment_success_tip)
                tvInstallmentStatus?.setText(R.string.current_order_pay_installment_status_success)
                tvInstallmentStatus?.setTextColor(ResourceUtils.getColor(this,
                        R.color.main_green))
                btnPayOrder.visibility = View.GONE
            }
            CourseOrder.InstallmentStatus.FAILED -> {
                imvInstallmentIcon?.setImageResource(R.drawable.installment_failed)
                tvInstallmentStatus?.setText(R.string.current_order_pay_installment_status_failed)
                tvInstallmentStatus?.setTextColor(ResourceUtils.getColor(this,
                        R.color.main_red))
                if (order?.type == CourseOrder.OrderType.INSTALLMENT_KU || order?.type == CourseOrder.OrderType.INSTALLMENT_LE) {
                    // installmentMessage is the message the KU or LE pay callback returned with
                    // the failure status.
                    tvInstallmentTip?.text = installmentMessage
                    btnPayOrder.visibility = View.VISIBLE
                    btnPayOrder.setText(R.string.current_order_pay_installment_button2)

                } else {
                    tvInstallmentTip?.text = getString(
                            R.string.current_order_pay_installment_failed_tip)
                    btnPayOrder.text = ""
                    btnPayOrder.visibility = View.GONE
                }
            }
            else -> {
            }
        }
    }


    private val refreshIntervalMillis = 1000L
    /**
     * Redraws the remaining time every second. It removes its own pending posts before reposting,
     * so extra posts from repeated refreshDeadline calls collapse into one after the next tick.
     */
    private val countdownRunnable = object : Runnable {
        override fun run() {
            vgDeadline.removeCallbacks(this)
            tvDeadline.text = formatDeadline(deadlineTime)
            vgDeadline.postDelayed(this, refreshIntervalMillis)
        }
    }

    /**
     * initViews calls this twice: first with the old deadlineTime, which hides the bar while it is
     * 0, then again once the order's deadline is copied in.
     */
    private fun refreshDeadline() {
        if (deadlineTime == 0L) {
            vgDeadline.visibility = View.GONE
        } else {
            vgDeadline.visibility = View.VISIBLE
            tvDeadline.text = formatDeadline(deadlineTime)
            vgDeadline.postDelayed(countdownRunnable, refreshIntervalMillis)
            // Rebuy orders replace the deadline prompt; other orders keep the layout's text.
            if (order?.isRebuy == true) {
                textDeadlinePrompt.text = getString(R.string.current_order_deadline_title_rebuy)
            }
        }
    }

    /**
     * Loads the banner image and, only when it decodes, makes the view visible and sizes its
     * height to keep the bitmap's aspect ratio across the screen width minus two space_15 margins.
     * For example, with a 1080 px screen and a 45 px margin the width is 990, so a 750×300 bitmap
     * gives 990*300/750 = 396 px. The multiplication happens before the integer division.
     */
    private fun loadBanner() {
        RendavelOrderApi.getBanner(object : RendavelOrderApi.BannerCallback {

            override fun onBannerLoaded(url: String) {
                if (!TextUtils.isEmpty(url)) {
                    AppInstances.getImageLoader().load(url, imgActivityBanner, object : ImageLoader.OnLoadCompleteListener {
                        override fun onLoadComplete(success: Boolean, bitmap: Bitmap?, url: String?) {
                            if (success && bitmap != null) {
                                val params = imgActivityBanner?.layoutParams
                                if (params != null) {
                                    imgActivityBanner?.visibility = View.VISIBLE
                                    params.height = (DisplayUtils.getScreenWidth(this@CurrentOrderActivity) -
                                            (ResourceUtils.getDimension(this@CurrentOrderActivity, R.dimen.space_15) * 2).toInt()) *
                                            bitmap.height / bitmap.width
                                }
                            }
                        }
                    })
                }
            }
        })
    }

    /**
     * Runs from the order listener after setupPayPanel. It places the header and deadline, binds
     * the course list and, when an order exists, fills the deadline, free-cancel, book, score,
     * price and original-price views and starts the coupon list.
     */
    override fun initViews() {
        // The deadline bar is anchored below the navigation bar that stays visible, so the bar
        // sits under the visible header for either app type.
        val deadlineLayoutParams = vgDeadline.layoutParams as RelativeLayout.LayoutParams?

        if (AppController.appType() == 3) {
            mNavBar?.visibility = View.GONE
            navBar.visibility = View.VISIBLE
            deadlineLayoutParams?.addRule(RelativeLayout.BELOW, R.id.cl_nav_bar)
        } else {
            mNavBar?.visibility = View.VISIBLE
            navBar.visibility = View.GONE
            deadlineLayoutParams?.addRule(RelativeLayout.BELOW, R.id.navBar)
        }

        // When appType() is 3, restyles the pay button and adds a divider line to its container.
        if (AppController.appType() == 3) {
            val payLayoutParams = btnPayOrder.layoutParams as FrameLayout.LayoutParams?
            payLayoutParams?.height = ResourceUtils.getDimension(this, R.dimen.height_45).toInt()
            payLayoutParams?.leftMargin = ResourceUtils.getDimension(this, R.dimen.space_20).toInt()
            payLayoutParams?.rightMargin = ResourceUtils.getDimension(this, R.dimen.space_20).toInt()
            payLayoutParams?.topMargin = ResourceUtils.getDimension(this, R.dimen.space_10).toInt()
            payLayoutParams?.bottomMargin = ResourceUtils.getDimension(this, R.dimen.space_10).toInt()
            btnPayOrder.setBackgroundResource(R.drawable.bg_corner_yellow_24)
            btnPayOrder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            btnPayOrder.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            val payContainer = findViewById<FrameLayout>(R.id.fl_pay_order)
            val line = View(this)
            // -1 is MATCH_PARENT, so the divider spans the container and is 1 px tall.
            line.layoutParams = ViewGroup.LayoutParams(-1, 1)
            line.setBackgroundResource(R.color.bg_divider)
            payContainer.addView(line)
        }
        refreshDeadline()

        // The adapter is created once; later loads only update its data and rebuy flag.
        if (null == courseAdapter) {
            courseAdapter = CourseAdapter(this, order?.courseList)
            lvCourse.adapter = courseAdapter
        } else {
            courseAdapter?.update(order?.courseList, order?.isRebuy == true)
        }

        if (null != order) {
            if ((order?.deadlineSeconds ?: 0) > 0) {
                deadlineTime = order?.deadlineSeconds ?: 0
                refreshDeadline()
            }
            if ((order?.freeCancelCount ?: 0) > 0) {
                rlFreeCancelChances.visibility = View.VISIBLE
                textFreeCancelCount.text = getString(R.string.current_free_cancel_count,
                        order?.freeCancelCount ?: 0)
            } else {
                rlFreeCancelChances.visibility = View.GONE
            }
            if (order?.hasPearsonBook == true) {
                rlPearsonBook.visibility = View.VISIBLE
                // Multiplying by 1L widens the price to Long for formatPrice.
                textPearsonBookPrice.text = getString(R.string.money_unit, PriceUtils.formatPrice(
                        order!!.pearsonBookPrice * 1L))
            } else {
                rlPearsonBook.visibility = View.GONE
            }
            // Positive scoreDays shows a day count, -1 shows the forever text, and anything else
            // hides the score row.
            val readingDuration = order?.scoreDays ?: 0
            if (readingDuration > 0) {
                val strReadingDuration = resources.getString(R.string.current_order_score_day)
                tvScoreDays.text = String.format(strReadingDuration, readingDuration)
                vgScoreContainer.visibility = View.VISIBLE
            } else if (readingDuration == -1) {
                tvScoreDays.text = resources.getString(R.string.current_order_score_forever)
                vgScoreContainer.visibility = View.VISIBLE
            } else {
                vgScoreContainer.visibility = View.GONE
            }

            val price = String.format("%.2f", (order?.totalPrice ?: 0) / 100.0)
            val yuan = "\uffe5$price"
            val priceBuilder = getString(R.string.current_order_price, yuan)
            val spanPrice = SpanBuilder.highlight(priceBuilder.indexOf(yuan),
                    yuan.length, priceBuilder, ResourceUtils.getColor(this,
                    R.color.main_yellow), ResourceUtils.getDimension(this, R.dimen.text_size_18).toInt())
            tvPrice.text = spanPrice

            val originalPrice = order?.originalPrice ?: 0
            var originalPriceStr = ""
            // An originalPrice of 0 leaves the text empty, so the struck-through view shows
            // nothing.
            if (originalPrice != 0) {
                originalPriceStr = String.format("%.2f", originalPrice / 100.0)
                originalPriceStr = getString(R.string.current_order_original_price, "\uffe5$originalPriceStr")
            }
            val originTextPaint = tvOriginalPrice.paint
            // OR-ing the flag keeps the paint's existing flags and adds the strike-through.
            originTextPaint.flags = originTextPaint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            tvOriginalPrice.text = originalPriceStr

            if (null == couponList) {
                // The coupon query uses the order price for the course-order scene, and a page
                // size of 1 loads at most one coupon.
                couponList = CouponList(CouponList.CouponScene.kBuyCourseOrder, order?.price ?: 0, 0)
                with(couponList!!) {
                    setPageSize(1)
                    addListener(object : DataChangeNotifier.DataChangeListener {
                        override fun onDataChanged() {
                            // Each coupon data change makes item 0 the selected coupon and then
                            // reprices; an empty list leaves selectedCoupon unchanged.
                            if (null != couponList && couponList!!.count > 0) {
                                selectedCoupon = couponList!!.getItem(0)
                            }
                            refreshPriceViews()
                        }
                    })
                    refresh()
                }
            }
        }

    }

    /**
     * Formats the time left until an epoch-seconds deadline. A deadline that has passed gives zero
     * hours, minutes and seconds. Otherwise the hours are days*24 plus whole hours of the
     * millisecond gap modulo one day. For example, with daysBetween giving 1 and 7507 s left in
     * the day, the hours are 26, then 5 minutes and 7 seconds. The hours part is omitted when it
     * is 0. Minutes and seconds always appear, with the singular string for 0 or 1.
     */
    private fun formatDeadline(time: Long): String {
        val currentTimeMillis = System.currentTimeMillis()
        val isHourMinuteSecondQuery = currentTimeMillis >= time * 1000
        val day = if (isHourMinuteSecondQuery) {
            0
        } else {
            TimeUtils.daysBetween(time * 1000, currentTimeMillis)
        }

        // seconds left within the current day
        val second = if (isHourMinuteSecondQuery) {
            0L
        } else {
            (Math.abs(time * 1000 - currentTimeMillis) % 86400000L) / 1000
        }

        var resultHours = ""
        // When day > 0 the hours are at least 24, so the one-hour string is reached only with day
        // 0 and 3600 ≤ second < 7200.
        if (day > 0 || second >= 3600) {
            val hours: Long = day * 24 + second / 3600
            if (hours > 1) {
                resultHours = getString(R.string.current_order_deadline_hours, hours)
            } else if (hours == 1L) {
                resultHours = getString(R.string.current_order_deadline_hour, hours)
            }
        }
        val leftSecond = second % 3600
        val minute = leftSecond / 60

        var result = resultHours +
                if (minute > 1) {
                    getString(R.string.current_order_deadline_minutes, minute)
        } else {
                    getString(R.string.current_order_deadline_minute, minute)
        }
        val seconds = leftSecond % 60
        result += if (seconds > 1) {
            getString(R.string.current_order_deadline_seconds, seconds.toInt())
        } else {
            getString(R.string.current_order_deadline_second, seconds.toInt())
        }

        return result
    }


    /**
     * With no coupon, shows the coupons-available text. Otherwise the shown discount is capped at
     * the order price. For example, a price of 5000 with a discount of 8000 leaves -3000, so
     * "50.00" is shown rather than "80.00".
     */
    private fun refreshCouponText() {
        if (selectedCoupon == null) {
            tvCoupon.text = getString(R.string.coupon_has_available)
        } else {
            val discountValue: Int = selectedCoupon?.discount ?: 0
            val remainPrice = (order?.price ?: 0) - discountValue
            val discount: Double = if (remainPrice <= 0) {
                (order?.price ?: 0) / 100.0
            } else {
                discountValue / 100.0
            }

            val price1 = java.lang.String.format("%.2f", discount)
            val couponStr = getString(R.string.buy_course_discount, price1)
            val spanStrYingFu = SpanBuilder.highlight(couponStr.indexOf(price1), price1.length, couponStr, ResourceUtils.getColor(this, R.color.main_yellow))
            tvCoupon.text = spanStrYingFu
        }
    }

    /**
     * Shows how much of the balance is spent. If the amount left after the coupon is more than the
     * balance, the whole balance is shown. Otherwise the amount left is shown, or 0.00 when the
     * coupon covers everything. For example, price 10000 and coupon 2000 leave 8000: a balance of
     * 5000 shows ￥50.00, and a balance of 9000 shows ￥80.00.
     */
    private fun refreshAccountText() {
        val priceRemain: Int =
                if (selectedCoupon == null) {
                    order?.price ?: 0
                } else {
                    (order?.price ?: 0) - (selectedCoupon?.discount ?: 0)
                }

        if (priceRemain > accountBalance) {
            val accountStr = String.format("%.2f", accountBalance / 100)
            val yuanStr = "\uffe5$accountStr"
            val strAccount = getString(R.string.current_order_account, yuanStr)
            val spanStrAccount = SpanBuilder.highlight(strAccount.indexOf(yuanStr), yuanStr.length, strAccount, ResourceUtils.getColor(this, R.color.main_yellow))
            tvAccount.text = spanStrAccount
        } else {
            val accountStr = String.format("%.2f", if (priceRemain <= 0) 0.0f else priceRemain.toFloat() / 100.0f)
            val yuanStr = "\uffe5$accountStr"
            val strAccount = getString(R.string.current_order_account, yuanStr)
            val spanStrAccount = SpanBuilder.highlight(strAccount.indexOf(yuanStr), yuanStr.length, strAccount, ResourceUtils.getColor(this, R.color.main_yellow))
            tvAccount.text = spanStrAccount
        }
    }

    /**
     * Reads amountToPay rather than computing it, so callers set amountToPay first. When the
     * balance covers what the coupon leaves, the due text shows ￥0.00.
     */
    private fun refreshNeedRecharge() {
        val priceRemain = if (selectedCoupon == null) {
            order?.price ?: 0
        } else {
            (order?.price ?: 0) - (selectedCoupon?.discount ?: 0)
        }

        if (priceRemain > accountBalance) {
            val accountStr = java.lang.String.format("%.2f", amountToPay * 1.0 / 100)
            val yuanStr = "\uffe5$accountStr"
            val strNeedRecharge = getString(R.string.current_order_need_recharge, yuanStr)
            val spanStrNeedRecharge = SpanBuilder.highlight(strNeedRecharge.indexOf(yuanStr), yuanStr.length, strNeedRecharge, ResourceUtils.getColor(this, R.color.main_yellow), ResourceUtils.getDimension(this, R.dimen.text_size_18).toInt())
            tvNeed.text = spanStrNeedRecharge
        } else {
            val strNeedRecharge1 = getString(R.string.current_order_need_recharge, "\uffe50.00")
            val spanStrNeedRecharge = SpanBuilder.highlight(strNeedRecharge1.indexOf("\uffe50.00"), "\uffe50.00".length, strNeedRecharge1, ResourceUtils.getColor(this, R.color.main_yellow), ResourceUtils.getDimension(this, R.dimen.text_size_18).toInt())
            tvNeed.text = spanStrNeedRecharge
        }

        // The payment channel panel, which exists only for DEFAULT orders and is null otherwise,
        // appears only when at least 1 is still owed.
        if (amountToPay >= 1) {
            payDivider.visibility = View.VISIBLE
            vgDefaultPay?.visibility = View.VISIBLE
        } else {
            payDivider.visibility = View.GONE
            vgDefaultPay?.visibility = View.GONE

        }
    }

    /**
     * effectiveDays is divided by 86400, so it is handled as seconds. 0 hides the text, -1 shows
     * never-expires, and for example 2592000 shows 30 days.
     */
    private fun refreshEffectiveDuration() {
        textEffectiveDuration.visibility = View.VISIBLE
        val expiredSeconds = order?.effectiveDays ?: 0

        if (expiredSeconds == 0) {
            textEffectiveDuration.visibility = View.GONE
        } else if (expiredSeconds == -1) {
            textEffectiveDuration.setText(R.string.buy_course_never_expires)
        } else {
            val expiredDays: Int = expiredSeconds / 86400
            val date = getString(R.string.buy_course_expired_days, expiredDays)
            textEffectiveDuration.text = date
        }
    }

    /**
     * Shows the invite discount line and its divider only when the discount is positive. For
     * example, 1500 becomes a highlighted ￥15.00.
     */
    private fun refreshInviteDiscount() {
        if ((order?.inviteDiscount ?: 0) > 0) {
            textInviteDiscount.visibility = View.VISIBLE
            viewInviteDiscountDivider.visibility = View.VISIBLE
            val discount: Double = (order?.inviteDiscount ?: 0) / 100.0
            val price1 = String.format("%.2f", discount)
            val couponStr = "\uffe5$price1"
            val couponContent = getString(R.string.buy_course_invite_discount, couponStr)
            val spanCouponStrYingFu = SpanBuilder.highlight(couponContent.indexOf(couponStr), couponStr.length, couponContent, ResourceUtils.getColor(this, R.color.main_yellow), ResourceUtils.getDimension(this, R.dimen.text_size_18).toInt())
            textInviteDiscount.text = spanCouponStrYingFu
        } else {
            textInviteDiscount.visibility = View.GONE
            viewInviteDiscountDivider.visibility = View.GONE
        }
    }

    /**
     * Called after each order load, coupon-list change, balance fetch, coupon selection and failed
     * direct buy. It sets amountToPay and row visibility in one of four layouts: nothing to
     * deduct, coupon and balance, coupon only, or balance only. The last also covers an invite
     * discount with neither coupons nor balance.
     */
    private fun refreshPriceViews() {
        // With no coupons, no balance or debt of 1 fen or more and no invite discount, the whole
        // price is due and the amount breakdown is hidden.
        if ((couponList?.count ?: 0) == 0 && Math.abs(accountBalance) < 1) {
            if ((order?.inviteDiscount ?: 0) <= 0) {
                vgAmount.visibility = View.GONE

                amountToPay = order?.price ?: 0
                refreshNeedRecharge()
                return
            }
        }

        vgAmount.visibility = View.VISIBLE
        refreshInviteDiscount()
        // Coupon and balance both apply. For example, price 10000, coupon 3000 and balance 5000
        // give 2000, while a balance of 9000 gives -2000, which is clamped to 0. A coupon larger
        // than the price gives 0 directly.
        if ((couponList?.count ?: 0) > 0 && Math.abs(accountBalance) >= 1) {
            tvCoupon.visibility = View.VISIBLE
            couponAccountDivider.visibility = View.VISIBLE
            tvAccount.visibility = View.VISIBLE
            val discountPrice: Int = (selectedCoupon?.discount ?: 0)
            val accountPrice = accountBalance.toInt()
            val price = order?.price ?: 0

            amountToPay = if (discountPrice > price) {
                0
            } else {
                price - discountPrice - accountPrice
            }
            if (amountToPay < 0) {
                amountToPay = 0
            }
            // When the coupon alone covers the price, the balance is not used, so the account row
            // and its divider are hidden.
            if (accountPrice >= 0 && price - discountPrice <= 0) {
                tvAccount.visibility = View.GONE
                couponAccountDivider.visibility = View.GONE
            }
            refreshCouponText()
            refreshAccountText()
            refreshNeedRecharge()
        } else {
            couponAccountDivider.visibility = View.GONE
            // Coupons exist but the absolute balance is below 1, so only the coupon reduces the
            // price, and the result is clamped at 0.
            if ((couponList?.count ?: 0) > 0) {
                tvCoupon.visibility = View.VISIBLE
                tvAccount.visibility = View.GONE
                val amount =
                        if (selectedCoupon == null) {
                            order?.price ?: 0
                        } else {
                            (order?.price ?: 0) - (selectedCoupon?.discount ?: 0)
                        }

                amountToPay = amount
                if (amountToPay < 0) {
                    amountToPay = 0
                }
                refreshCouponText()
                refreshNeedRecharge()
            } else {
                tvCoupon.visibility = View.GONE
                tvAccount.visibility = View.VISIBLE
                val accountBalanceInt = accountBalance.toInt()
                val orderPrice = order?.price ?: 0

                // Only the balance applies. A negative balance is added on: -500 with price 10000
                // gives 10500. A balance of 3000 gives 7000, and 12000 gives 0.
                amountToPay = when {
                    accountBalanceInt < 0 -> Math.abs(accountBalanceInt) + orderPrice
                    accountBalanceInt < orderPrice -> orderPrice - accountBalanceInt
                    else -> 0
                }
                refreshAccountText()
                refreshNeedRecharge()
            }
        }
    }

    /**
     * When the push message code is 5014, the order is treated as done: the course cache is
     * cleared and the activity finishes with RESULT_OK.
     */
    override fun onMessage(message: Int, data: JSONObject?) {
        if (message == 5014) {
            AppInstances.getCourseManager().clearCache()
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun registerListeners() {
        PushManager.addListener(this, this)
        // Drives the whole screen after each order load. An empty result keeps the previous order,
        // which may still be null.
        orderLoader?.addListener(object : DataChangeNotifier.DataChangeListener {
            override fun onDataChanged() {
                if ((orderLoader?.count ?: 0) > 0) {
                    order = orderLoader?.getItem(0)
                }
                // The order is stored before this check, but no view is touched once the activity
                // is destroyed.
                if (isDestroy) {
                    return
                }
                // Orders containing this teacher type id show a line built from
                // getTeacherTypeName; the others hide it.
                if (null != order && order!!.hasTeacherType(300865594013722L)) {
                    textCourseTeacherType.visibility = View.VISIBLE
                    textCourseTeacherType.text = "您购买的是"+ order!!.getTeacherTypeName(300865594013722L) +
                            "，将由优选菲律宾老师授课"
                } else {
                    textCourseTeacherType.visibility = View.GONE
                }
                // The order matters. setupPayPanel must come first so the banner and payment views
                // exist. initViews creates couponList before refreshPriceViews reads its count.
                // refreshPriceViews sets amountToPay before the delayed installment request reads
                // it.
                setupPayPanel()
                loadBanner()
                loadContract()
                initViews()
                refreshPriceViews()
                setupInstallmentPayment()
                refreshEffectiveDuration()
            }
        })

        // While the contract row is visible and unticked, payment is blocked. Otherwise the order
        // type decides: direct or channel payment, HAIMI page or info input, KU/LE page, or an app
        // update check.
        btnPayOrder.setOnClickListener {

            // the contract has to be accepted before paying
            if (llOfficialCourseContract.visibility == View.VISIBLE &&
                    !checkOfficialCourseContract.isChecked) {
                ToastUtil.show(R.string.current_order_contract_check_tip)
                return@setOnClickListener
            }

            if (order?.type == CourseOrder.OrderType.DEFAULT) {
                submitPayment()
            } else if (order?.type == CourseOrder.OrderType.INSTALLMENT_HAIMI) {
                // For HAIMI, a known payUrl opens in a web page. Without one, only the IDLE status
                // opens the info input, with the amount converted from hundredths; other statuses
                // do nothing.
                if (!TextUtils.isEmpty(payUrl)) {
                    WebViewActivity.open(this@CurrentOrderActivity, WebViewOption(payUrl))
                } else if (installmentStatus == CourseOrder.InstallmentStatus.IDLE) {
                    InstallmentInfoInputActivity.start(
                            this@CurrentOrderActivity,
                            order!!.id,
                            order!!.type,
                            amountToPay,
                            installmentPeriods,
                            installmentAmount / 100.0, buildOrderJson()
                    )
                }
            } else if (order?.type == CourseOrder.OrderType.INSTALLMENT_KU || order?.type == CourseOrder.OrderType.INSTALLMENT_LE) {
                val option = WebViewOption(payUrl)
                // KU and LE pages open with setMarkRendaVel(false), even when payUrl is still
                // empty.
                option.setMarkRendaVel(false)
                WebViewActivity.open(this@CurrentOrderActivity, option)
            } else {
                AppUpdateManager.getInstance().checkUpdate(null)
            }
        }

        // The chosen coupon comes back as a kEventSelectCoupon event, which onEventMainThread
        // handles by repricing.
        tvCoupon.setOnClickListener {
            SelectCouponActivity.start(this@CurrentOrderActivity,
                    (order?.price ?: 0) * 1.0f,
                    CouponList.CouponScene.kBuyCourseOrder,
                    selectedCoupon,
                    0
            )
        }
        // Ticking the box signs the current contractVersion for this order with no callback;
        // unticking sends nothing.
        checkOfficialCourseContract.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && order != null) {
                RendavelOrderApi.signContract(contractVersion, order!!.id, null)
            }
        }
    }

    /**
     * Does nothing without an order. Below 1 owed, the course is bought directly with the selected
     * coupon. Otherwise the checked radio picks AliPay or WeChat. A successful request only stores
     * payResult; the payment is confirmed later through checkPayResult. The QR option sends
     * nothing here, since its selection hides the button.
     */
    private fun submitPayment() {
        val order1 = order ?: return

        if (amountToPay < 1) {
            CourseOperation.buy(order!!.id, selectedCoupon,
                    object : CourseOperation.BuyCallback {
                        override fun onFailed(msg: String?) {
                            ToastUtil.show(msg)
                            // After a failed direct buy, the price views are recomputed from the
                            // current coupon and balance.
                            refreshPriceViews()
                        }

                        override fun onSuccess() {
                            AppInstances.getCourseManager().clearCache()
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    })
        } else {
            if (null != rgPayType && rgPayType?.checkedRadioButtonId == R.id.rbTypeAliPay) {
                payType = 1
                // The AliPay outcome arrives later at payHandler as a what == 1 message.
                PayRequest.pay(this, 1,
                        buildOrderJson(), -1, -1,
                        amountToPay, payHandler, object : PayRequest.PayResultListener {

                    override fun onResult(payOrder: PayOrder?, success: Boolean, msg: String?) {
                        if (success) {
                            payResult = payOrder
                        } else {
                            ToastUtil.show(msg)
                            ProgressDialog.dismiss(this@CurrentOrderActivity)
                        }
                    }
                })
            } else if (null != rgPayType && rgPayType?.checkedRadioButtonId == R.id.rbTypeWeChatPay) {
                payType = 2
                // The WeChat outcome arrives later as a PayEvent.kWeiXinPayReturn event in
                // onEventMainThread.
                PayRequest.pay(this, payType, 1,
                        buildOrderJson(), -1, -1,
                        amountToPay, order1.id, wxApi, object : PayRequest.PayResultListener {

                    override fun onResult(payOrder: PayOrder?, success: Boolean, msg: String?) {
                        if (success) {
                            payResult = payOrder
                        } else {
                            ToastUtil.show(msg)
                            ProgressDialog.dismiss(this@CurrentOrderActivity)
                        }
                    }
                })
            } else if (null != rgPayType && rgPayType?.checkedRadioButtonId == R.id.rbTypeWeChatQrCode) {

            }
        }
    }

    /**
     * Builds {"id", "uid", "coupons"} for the pay and installment requests. No coupon gives [0], a
     * plain coupon gives its id, and a composite coupon with children 11 and 12 gives [11,12].
     */
    private fun buildOrderJson(): String {
        val orderJson = JSONObject()
        val couponArray = JSONArray()
        orderJson.put("id", order?.id ?: 0)
        orderJson.put("uid", AppInstances.getAccount().userId)
        if (selectedCoupon == null || !(selectedCoupon?.isComposite == true)) {
            couponArray.put(selectedCoupon?.id ?: 0L)
        } else {
            val coupons = selectedCoupon!!.children
            coupons.forEach {
                couponArray.put(it.id)
            }
        }

        orderJson.put("coupons", couponArray)
        val strCourse = orderJson.toString()
        return strCourse
    }

    /**
     * Reached through checkPayResult, which receives this activity as its callback. On success it
     * clears the course cache, zeroes amountToPay and finishes with RESULT_OK. On failure it only
     * shows the message.
     */
    override fun onSheetStatusSuccess(success: Boolean, msg: String) {
        if (success) {
            ProgressDialog.dismiss(this)
            AppInstances.getCourseManager().clearCache()
            amountToPay = 0
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            ToastUtil.show(msg)
        }
    }

    override fun onSheetStatusFailed(msg: String?) {
        ToastUtil.show(msg)
    }

    companion object {

        /**
         * Holds the activity weakly, so queued messages do not keep a finished activity alive, and
         * ignores messages once it is gone. For what == 1, an AliPay status of "9000" checks the
         * stored payResult with the server, "8000" shows the confirming toast, and anything else
         * shows the failed toast. For what == 2, the message object is shown as the check result.
         */
        private class PayResultHandler(activity: CurrentOrderActivity) : Handler() {
            private val activityRef: WeakReference<CurrentOrderActivity> = WeakReference(activity)

            @SuppressLint("HandlerLeak")
            override fun handleMessage(msg: Message) {
                val payAct = activityRef.get() ?: return
                when (msg.what) {
                    1 -> {
                        val result = AliPayResult(msg.obj as String)
                        val resultStatus = result.resultStatus
                        if (TextUtils.equals(resultStatus, "9000")) {
                            PayRequest.checkPayResult(activityRef.get(), 1,
                                    payAct.payResult!!.payId, payAct.payType, activityRef.get())
                        } else {
                            if (TextUtils.equals(resultStatus, "8000")) {
                                ToastUtil.show(if (DisplayUtils.isChinese()) "支付结果确认中" else "Confirming")
                            } else {
                                ToastUtil.show(if (DisplayUtils.isChinese()) "支付失败" else "Failed")
                            }
                        }
                    }
                    2 -> ToastUtil.show((if (DisplayUtils.isChinese()) "检查结果为：" else "Result :") + msg.obj)
                    else -> {
                    }
                }
            }
        }

        /**
         * Starts the screen for a result; the success paths set RESULT_OK before finishing.
         */
        fun start(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, CurrentOrderActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Returning from a payment app or web page re-checks any stored payResult, re-runs installment
     * setup and the contract lookup, and then reprices with a fresh balance. Before the first
     * order load, the installment and contract steps find no order and do nothing.
     */
    override fun onResume() {
        super.onResume()
        if (payResult != null) {
            PayRequest.checkPayResult(this, 1, payResult!!.payId, payType, this)
        }
        setupInstallmentPayment()
        loadContract()
        WalletRequest.fetchBalance(object : WalletRequest.BalanceCallback {
            override fun onBalance(
                balanceRMB: Double, account: WalletAccount?) {
                accountBalance = balanceRMB
                refreshPriceViews()

            }

            // A failed balance fetch keeps the previous balance, which starts at 0.0.
            override fun onFailed(msg: String) {

            }
        })
    }

    /**
     * Shows the contract row, and so makes the checkbox mandatory for paying, only when the
     * version callback brings a non-empty markdown URL; tapping the text opens that URL.
     */
    private fun loadContract() {
        if (order != null) {
            RendavelOrderApi.getContractVersion(order!!.id, object : RendavelOrderApi.ContractVersionCallback {
                override fun onVersion(version: String, markdownUrl: String?) {
                    if (!TextUtils.isEmpty(markdownUrl)) {
                        llOfficialCourseContract.visibility = View.VISIBLE
                        contractVersion = version
                        textOfficialCourseContract.setOnClickListener {
                            PageRouter.getInstance().openUrl(
                                    this@CurrentOrderActivity,markdownUrl
                            )
                        }
                    } else {
                        llOfficialCourseContract.visibility = View.GONE
                    }
                }
            })
        }
    }

    /**
     * Removes the push listener and any pending countdown post, so the runnable stops touching
     * views after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        PushManager.removeListener(this)
        vgDeadline.removeCallbacks(countdownRunnable)
    }


    override fun onEventMainThread(event: EventMessage) {
        // A selected coupon, which may be null, replaces the current one and reprices.
        if (CourseEventType.kEventSelectCoupon == event.id) {
            selectedCoupon = event.data as Coupon?
            refreshPriceViews()
        } else if (PayEvent.kWeiXinPayReturn == event.id) {
            // A WeChat errCode of 0 confirms the stored payResult with the server. The listed
            // negative codes show their toasts, and other codes or a null response do nothing.
            val resp = event.data as BaseResp?
            if (resp != null && resp.errCode == 0) {
                PayRequest.checkPayResult(this, 1, payResult!!.payId, payType, this)
            } else if (resp != null && resp.errCode == -4) {
                ToastUtil.showMessage(if (DisplayUtils.isChinese()) "认证被否决" else "Authentication failed")
            } else if (resp != null && resp.errCode == -1) {
                ToastUtil.showMessage(if (DisplayUtils.isChinese()) "一般错误" else "General errors")
            } else if (resp != null && resp.errCode == -3) {
                ToastUtil.showMessage(if (DisplayUtils.isChinese()) "发送失败" else "Unable to send")
            } else if (resp != null && resp.errCode == -5) {
                ToastUtil.showMessage(if (DisplayUtils.isChinese()) "不支持错误" else "Unsupport error")
            } else if (resp != null && resp.errCode == -2) {
                ToastUtil.showMessage(if (DisplayUtils.isChinese()) "用户取消" else "User canceled")
            }
        }
    }

    /**
     * Views inside the ViewStubs are nullable because only the stub for the order type is
     * inflated; calls through ?. do nothing for the others.
     */
    private var vgDefaultPay: View? = null

    private var vgInstallment: View? = null
    private var tvInstallmentTip: TextView? = null
    private var tvInstallmentStatus: TextView? = null
    private var imvInstallmentIcon: ImageView? = null
    private var textInstallmentTip: TextView? = null
    private lateinit var vgScoreContainer: View

    private var rgPayType: RadioGroup? = null
    private lateinit var vgAmount: View
    private var imvQrCode: ImageView? = null
    private var tvQrCode: TextView? = null

    /**
     * Installment page URL from the installment callbacks; empty until then.
     */
    private var payUrl = ""
    private var installmentPeriods = 0
    private var installmentAmount = 0

    /**
     * Null until the first installment callback, so refreshInstallmentView does nothing before
     * that.
     */
    private var installmentStatus: CourseOrder.InstallmentStatus? = null

    private var installmentMessage = ""

    private lateinit var tvScoreDays: TextView
    private lateinit var tvPrice: TextView
    private lateinit var textEffectiveDuration: TextView
    private lateinit var tvOriginalPrice: TextView
    private lateinit var tvCoupon: TextView
    private lateinit var tvAccount: TextView
    private lateinit var tvNeed: TextView

    /**
     * An open dialog swallows the back press. Before the deadline, a confirmation dialog is shown:
     * the positive button keeps the user here, and the negative button finishes the activity. Each
     * choice is tracked. After the deadline, or when deadlineTime is 0, back behaves normally.
     */
    override fun onBackPressed() {
        if (DialogHelper.isDialogShowing(this)) {
            return
        }

        if (System.currentTimeMillis() < deadlineTime * 1000) {
            EventTracker.track(this, "Order_Detail_Page", "二次确认弹框弹出")
            DialogHelper.showAlert(
                    getString(R.string.current_order_pay_dialog_tip), this,
                    object : DialogHelper.AlertDialogListener {
                        override fun onAlertDlgClicked(confirm: Boolean) {
                            if (confirm) {
                                EventTracker.track(this@CurrentOrderActivity, "Order_Detail_Page", "二次弹框继续")
                            } else if (!confirm) {
                                EventTracker.track(this@CurrentOrderActivity, "Order_Detail_Page", "二次弹框退出")
                                finish()
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.current_order_pay_dialog_cancel))
                    .setPositiveButton(getString(R.string.current_order_pay_dialog_confirm))
        } else {
            super.onBackPressed()
        }

    }

}
