/*
 * Collects a buyer's name, phone and either a postal or an e-mail address for an installment
 * order, then requests the installment and opens the payment page that comes back. A caller starts
 * it through start, which packs the order details into intent extras. initData reads those extras,
 * getViews binds the widgets, and initViews and the submit listener then use both. The order type
 * decides the address label and hint, the input rules, the empty-field toast and which browser
 * opens the result. A submit passes through field checks and a confirmation dialog, then calls
 * CourseInstallmentApi.requestInstallment, and the screen closes only when the result code is 0.
 */
package cn.obvalia.talk.module.course.order

import android.content.Context
import android.content.Intent
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import cn.cydevex.util.ToastHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.course.api.CourseInstallmentApi
import cn.obvalia.talk.module.course.dialog.InstallmentInfoCheckDlg
import cn.obvalia.talk.module.course.order.model.Order
import cn.obvalia.talk.utils.text.MaxLengthInputFilter
import cn.obvalia.talk.utils.text.PriceFormatter
import cn.obvalia.talk.utils.web.WebViewActivity
import com.baidu.wallet.api.BaiduWallet

class InstallmentInfoInputActivity : BaseActivity() {
    companion object {

        /**
         * The extra keys written here must match those read in initData; the order type travels as
         * its int value and is rebuilt with Order.OrderType.fromValue.
         */
        fun start(context: Context, orderId: Long, type: Order.OrderType, amount: Int,
                  times: Int, rate: Double, payContext: String) {
            val intent = Intent(context, InstallmentInfoInputActivity::class.java)
            intent.putExtra("amount", amount)
            intent.putExtra("times", times)
            intent.putExtra("rate", rate)
            intent.putExtra("order", orderId)
            intent.putExtra("type", type.value)
            intent.putExtra("context", payContext)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_installment_info_input
    }

    /**
     * These hold the intent extras once initData runs; an amount or orderId of 0 means the extra
     * was absent.
     */
    private var amount = 0
    private var times = 0
    private var rate = 0.0
    private var orderId = 0L
    private var payContext = ""
    /**
     * This is lateinit, so initData must set it before initViews or the click listener reads it,
     * or the read throws UninitializedPropertyAccessException.
     */
    private lateinit var orderType: Order.OrderType

    private lateinit var etName: EditText
    private lateinit var etPhone: EditText
    private lateinit var etAddress: EditText
    private lateinit var btnSubmit: Button
    private lateinit var tvInstallmentDetail: TextView
    private lateinit var tvInstallmentAmount: TextView

    override fun initData(): Boolean {
        amount = intent.getIntExtra("amount", 0)
        orderId = intent.getLongExtra("order", 0)
        // Returning false reports that no usable order was passed; the other extras are read only
        // after this check.
        if (amount == 0 || orderId == 0L) {
            return false
        }
        orderType = Order.OrderType.fromValue(intent.getIntExtra("type", 0))
        // Neither times nor rate is checked, so a missing extra shows as 0 times and the
        // no-interest text.
        times = intent.getIntExtra("times", 0)
        rate = intent.getDoubleExtra("rate", 0.0)
        payContext = intent.getStringExtra("context")
        return true
    }

    override fun getViews() {
        etName = findViewById(R.id.etName)
        etPhone = findViewById(R.id.etPhone)
        etAddress = findViewById(R.id.etAddress)
        btnSubmit = findViewById(R.id.btnSubmit)
        tvInstallmentDetail = findViewById(R.id.tvInstallmentDetail)
        tvInstallmentAmount = findViewById(R.id.tvInstallmentAmount)
    }

    override fun initViews() {
        tvInstallmentAmount.text = getString(
            R.string.installment_amount,
            getString(R.string.rmb_unit) + PriceFormatter.format(amount.toLong())
        )
        tvInstallmentDetail.text = getString(R.string.installment_times, times)
        // The spaces keep the times text and the rate text apart on one line.
        tvInstallmentDetail.append("        ")
        tvInstallmentDetail.append(getString(R.string.installment_rate, formatRate(rate)))
        // Order types other than these two keep the layout's own address label and hint.
        if (orderType == Order.OrderType.INSTALLMENT_HAIMI) {
            findViewById<TextView>(R.id.tvAddress).text =
                getString(R.string.installment_info_input_address_title)
            etAddress.hint = getString(R.string.installment_info_input_address_hint)
        } else if (orderType == Order.OrderType.INSTALLMENT_BAIDU) {
            // Baidu installments ask for an e-mail address in place of a postal address
            findViewById<TextView>(R.id.tvAddress).text =
                getString(R.string.installment_info_input_email_title)
            etAddress.hint = getString(R.string.installment_info_input_email_hint)
            etName.filters = arrayOf<InputFilter>(MaxLengthInputFilter(13))
            // This input type asks the keyboard for an e-mail layout.
            etAddress.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
        }
    }

    /**
     * Any rate below 0.01 shows the no-interest text. Otherwise the value is printed as given with
     * two decimals and a percent sign, so 1.5 becomes "1.50%"; the rate must therefore already be
     * a percentage.
     */
    private fun formatRate(rate: Double): String {
        if (rate - 0 < 0.01) {
            return getString(R.string.installment_rate_none)
        }
        return String.format("%.2f%%", rate)
    }

    override fun registerListeners() {
        btnSubmit.setOnClickListener {
            // The checks run in the order name, phone, address and stop at the first empty field,
            // so each tap shows at most one toast.
            if (TextUtils.isEmpty(etName.text)) {
                ToastHelper.show(R.string.installment_info_input_name_hint)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(etPhone.text)) {
                ToastHelper.show(R.string.installment_info_input_phone_hint)
                return@setOnClickListener
            }
            // The toast text depends on whether this order asks for a postal address or an e-mail.
            // Other order types show the field's hint.
            if (TextUtils.isEmpty(etAddress.text)) {
                if (orderType == Order.OrderType.INSTALLMENT_HAIMI) {
                    ToastHelper.show(R.string.installment_info_input_address_hint)
                } else if (orderType == Order.OrderType.INSTALLMENT_BAIDU) {
                    ToastHelper.show(R.string.installment_info_input_email_hint)
                } else {
                    ToastHelper.show(etAddress.hint.toString())
                }
                return@setOnClickListener
            }
            // The dialog shows the entered values, and the request is sent only when onConfirm
            // receives true.
            InstallmentInfoCheckDlg.show(this, orderType, etName.text.toString(),
                etPhone.text.toString(), etAddress.text.toString(),
                object : InstallmentInfoCheckDlg.CheckCallback {
                    override fun onConfirm(ok: Boolean) {
                        if (ok) {
                            // The fields are read again at confirm time, and orderId, amount and
                            // payContext come from the values initData stored.
                            CourseInstallmentApi.requestInstallment(orderId, orderType, amount, payContext, etName.text.toString(), etPhone.text.toString(),
                                etAddress.text.toString(), object : CourseInstallmentApi.OrderCallback {
                                    override fun onResult(code: Int, url: String, message: String) {
                                        // The message is shown for any code, but a nonzero code
                                        // leaves the form open so the user can try again.
                                        ToastHelper.show(message)
                                        if (code == 0) {
                                            if (orderType == Order.OrderType.INSTALLMENT_BAIDU) {
                                                // Baidu orders open the returned url in the Baidu
                                                // Wallet H5 module; every other type uses
                                                // WebViewActivity.
                                                BaiduWallet.getInstance().openH5Module(this@InstallmentInfoInputActivity, url, false)
                                            } else {
                                                WebViewActivity.open(this@InstallmentInfoInputActivity, url)
                                            }
                                            // Finishing after the page opens means that backing
                                            // out of the payment page skips this form.
                                            finish()
                                        }
                                    }

                                    // A failed request shows its message and leaves the entered
                                    // values in place.
                                    override fun onError(message: String) {
                                        ToastHelper.show(message)
                                    }
                                })
                        }
                    }
                }
            )
        }
    }
}
