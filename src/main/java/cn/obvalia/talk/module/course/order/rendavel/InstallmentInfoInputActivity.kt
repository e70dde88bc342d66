/*
 * Collects a buyer's name, phone and address for an installment order, then starts payment.
 * Launcher.start packs the order values into Intent extras, initData reads them back under the
 * same keys, and initViews shows the amount, number of payments and rate. Submitting checks the
 * fields and asks for confirmation in InstallmentInfoCheckDlg, and only then calls
 * InstallmentPay.pay. A success code opens the returned URL in WebViewActivity and closes this
 * screen.
 */
package cn.obvalia.talk.module.course.order.rendavel

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.obvalia.talk.AppResources
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.course.dialog.InstallmentInfoCheckDlg
import cn.obvalia.talk.module.course.order.rendavel.model.Order
import cn.obvalia.talk.module.course.order.rendavel.pay.InstallmentPay
import cn.obvalia.talk.module.web.WebViewActivity
import cn.obvalia.talk.module.web.WebViewOption
import com.obvalia.utils.PriceUtils
import com.obvalia.utils.toast.ToastUtil

class InstallmentInfoInputActivity : BaseActivity() {

    companion object Launcher {

        /**
         * The extra keys written here must match those read in initData.
         */
        fun start(context: Context, orderId: Long, type: Order.OrderType, amount: Int, times: Int, rate: Double, payContext: String) {
            val intent = Intent(context, InstallmentInfoInputActivity::class.java)
            intent.putExtra("amount", amount)
            intent.putExtra("times", times)
            intent.putExtra("rate", rate)
            intent.putExtra("order", orderId)
            // The type travels as its int value and is rebuilt with Order.OrderType.fromValue in
            // initData.
            intent.putExtra("type", type.value())
            intent.putExtra("context", payContext)
            context.startActivity(intent)
        }
    }

    private var amount: Int = 0
    private var times: Int = 0
    private var rate: Double = 0.0
    private var orderId: Long = 0
    private var payContext: String = ""

    private lateinit var etName: EditText
    private lateinit var etPhone: EditText
    private lateinit var etAddress: EditText
    private lateinit var btnSubmit: Button

    private lateinit var tvInstallmentDetail: TextView
    private lateinit var tvInstallmentAmount: TextView

    private lateinit var orderType: Order.OrderType

    override fun getLayoutResId(): Int {
        return AppResources.Layout.activity_installment_info_input
    }

    override fun initData(): Boolean {
        amount = intent.getIntExtra("amount", 0)
        orderId = intent.getLongExtra("order", 0)
        // A zero amount or order id, including an extra that was never sent, makes initData return
        // false before orderType and the other fields are set.
        if (amount == 0 || orderId == 0L) {
            return false
        }
        orderType = Order.OrderType.fromValue(intent.getIntExtra("type", 0))
        times = intent.getIntExtra("times", 0)
        rate = intent.getDoubleExtra("rate", 0.0)
        payContext = intent.getStringExtra("context")

        return true
    }

    override fun getViews() {
        etName = findViewById(AppResources.Id.etName)
        etPhone = findViewById(AppResources.Id.etPhone)
        etAddress = findViewById(AppResources.Id.etAddress)
        btnSubmit = findViewById(AppResources.Id.btnSubmit)

        tvInstallmentDetail = findViewById(AppResources.Id.tvInstallmentDetail)
        tvInstallmentAmount = findViewById(AppResources.Id.tvInstallmentAmount)
    }

    override fun initViews() {
        // Uses views from getViews and values from initData, so both must have run first.
        tvInstallmentAmount.text = getString(AppResources.StringRes.installment_amount, getString(AppResources.StringRes.rmb_unit) + PriceUtils.formatPrice(amount.toLong()))
        tvInstallmentDetail.text = getString(AppResources.StringRes.installment_times, times)
        // The detail line is the times text, eight spaces, then the rate text.
        tvInstallmentDetail.append("        ")
        tvInstallmentDetail.append(getString(AppResources.StringRes.installment_rate, formatRate(rate)))

        // Only this order type relabels the address field, and the new hint is also what the
        // empty-address toast shows.
        if (orderType == Order.OrderType.INSTALLMENT_HAIMI) {
            findViewById<TextView>(AppResources.Id.tvAddress).text = getString(AppResources.StringRes.installment_info_input_address_title)
            etAddress.hint = getString(AppResources.StringRes.installment_info_input_address_hint)
        }
    }

    private fun formatRate(rate: Double): String {
        // Any rate below 0.01, negatives included, shows the none string; 3.5 prints as 3.50%,
        // with two decimals and a literal percent sign.
        return if (rate - 0.00 < 0.01) {
            getString(AppResources.StringRes.none)
        } else {
            String.format("%.2f%%", rate)
        }
    }

    override fun registerListeners() {
        btnSubmit.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View?) {
                AutoClickHelper.recordClick(v)
                // Fields are checked in the order name, phone, address, and only the first empty
                // one is reported.
                if (TextUtils.isEmpty(etName.text)) {
                    ToastUtil.show(AppResources.StringRes.installment_info_input_name_hint)
                    return
                }
                if (TextUtils.isEmpty(etPhone.text)) {
                    ToastUtil.show(AppResources.StringRes.installment_info_input_phone_hint)
                    return
                }
                // Every order type needs an address before continuing, and an empty address
                // shows the field's hint as a toast.
                if (TextUtils.isEmpty(etAddress.text)) {
                    ToastUtil.show(etAddress.hint.toString())
                    return
                }

                // Payment starts only when the dialog reports true; a false result does nothing.
                InstallmentInfoCheckDlg.show(this@InstallmentInfoInputActivity, orderType, etName.text.toString(), etPhone.text.toString(), etAddress.text.toString(), object : InstallmentInfoCheckDlg.OnCheckInfoClickListener {
                    override fun onResult(result: Boolean) {
                        if (result) {
                            // The field texts are read again here, at confirmation time.
                            InstallmentPay.pay(orderId, orderType, amount, payContext, etName.text.toString(), etPhone.text.toString(), etAddress.text.toString(), object : InstallmentPay.PayCallback {
                                override fun onResult(code: Int, url: String, message: String) {
                                    // The message is shown for every code; only code 0 opens the
                                    // URL and finishes, so on any other code the buyer stays on
                                    // the form.
                                    ToastUtil.show(message)
                                    if (code == 0) {
                                        WebViewActivity.open(this@InstallmentInfoInputActivity, WebViewOption(url))
                                        finish()
                                    }
                                }

                                // A failure only shows the message and leaves the form open for
                                // another submit.
                                override fun onFailure(message: String) {
                                    ToastUtil.show(message)
                                }
                            })
                        }
                    }
                })
            }
        })
    }
}
