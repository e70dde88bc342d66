/*
 * Builds the teacher wallet header, which shows the balance, a pending amount, the masked salary
 * account and a choice between two pay frequencies. Clicks on the frequency radios go to
 * SalaryAccountViewModel, and two LiveData observers drive state back: payFrequency sets
 * selectedType and the radio checks, while accountException toggles the action buttons. The last
 * bound SalaryAccount and the showActions flag are shared state, so bindSalaryAccount and
 * setShowActions each re-run updateButtons with both. Button clicks open the account edit or view
 * screen, a salary help web page, or an account status update that may first ask for confirmation.
 */
package com.obvalia.wallet.wallet

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseservice.util.PhoneNumberUtil
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.ViewHeaderTeacherWalletBinding
import com.obvalia.wallet.viewmodel.SalaryAccountViewModel
import com.obvalia.wallet.wallet.interfaces.IWalletHeader
import com.obvalia.wallet.wallet.model.SalaryAccount
import java.util.Locale

class TeacherWalletHeaderHolder(private val activity: FragmentActivity) : View.OnClickListener, IWalletHeader {
    private val binding: ViewHeaderTeacherWalletBinding =
        DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.view_header_teacher_wallet, null, false)
    /**
     * Pay frequency last reported by the view model: 1 and 2 match the two radios, and any other
     * value leaves both unchecked; it changes only in onTypeChanged.
     */
    private var selectedType = 0
    private var salaryAccount: SalaryAccount? = null
    private val viewModel: SalaryAccountViewModel =
        RendaVelViewModel.get(activity.application, activity, SalaryAccountViewModel::class.java, activity)
    /**
     * Whether the action group and secondary button are visible; kept so that later account binds
     * reuse the last value.
     */
    private var showActions = false

    init {
        binding.salaryTipText.setOnClickListener(this)
        binding.actionButton.setOnClickListener(this)
        binding.secondaryButton.setOnClickListener(this)

        // The highlight string is inserted into the tip format, then its position in the full text
        // is used as the start of the colored span, with its length as the span length.
        val highlightText = activity.getString(R.string.salary_tip_highlight)
        val fullText = activity.getString(R.string.salary_tip_format, highlightText)
        binding.salaryTipText.text = SpanUtils.applyColor(
            fullText.indexOf(highlightText), highlightText.length, fullText,
            ResourcesUtils.getColor(activity, R.color.text_highlight)
        )

        binding.firstTypeRadio.setOnClickListener { this.onFirstTypeClick(it) }
        binding.secondTypeRadio.setOnClickListener { this.onSecondTypeClick(it) }

        // Both observers are bound to the activity's lifecycle, so they stop receiving updates
        // once it is destroyed.
        viewModel.accountException.observe(activity) { e -> this.onShowActionsChanged(e) }
        viewModel.payFrequency.observe(activity) { payType -> this.onTypeChanged(payType) }
    }

    private fun onFirstTypeClick(view: View) {
        // Clicking the option already selected sends nothing; otherwise the new and the current
        // frequency are both passed, and selectedType itself changes only when payFrequency
        // reports back.
        if (selectedType != 1) {
            viewModel.updatePayFrequency(1, selectedType)
        }
    }

    private fun onSecondTypeClick(view: View) {
        if (selectedType != 2) {
            viewModel.updatePayFrequency(2, selectedType)
        }
    }

    private fun onShowActionsChanged(showActions: Boolean?) {
        // A null value from accountException is treated as false, which hides the actions.
        setShowActions(showActions ?: false)
    }

    fun setShowActions(showActions: Boolean) {
        this.showActions = showActions
        // bindSalaryAccount skips its button update when no account has been bound, so it is
        // repeated here; with a null account the action button gets the add label.
        bindSalaryAccount(salaryAccount)
        updateButtons(TextUtils.isEmpty(salaryAccount?.account), this.showActions)
    }

    private fun onTypeChanged(payType: Int) {
        selectedType = payType
        if (payType == 1) {
            binding.firstTypeRadio.isChecked = true
            binding.secondTypeRadio.isChecked = false
        } else if (payType == 2) {
            binding.firstTypeRadio.isChecked = false
            binding.secondTypeRadio.isChecked = true
        } else {
            binding.firstTypeRadio.isChecked = false
            binding.secondTypeRadio.isChecked = false
        }
    }

    // Replaces the leading part of the account with a mask, keeping its end or, for an e-mail,
    // the characters before the domain.
    private fun maskAccount(account: String): String {
        if (TextUtils.isEmpty(account)) {
            return ""
        }

        val atIndex = account.indexOf("@")
        if (atIndex <= 0) {
            // For an 11-character account without "@", tail is max(11/2, 3) = 5, so the mask of
            // length 5 precedes the last five characters; a 2-character account clamps tail to 2,
            // so the whole account follows the mask. An account starting with "@" also takes this
            // branch, because atIndex is 0.
            val tail = (account.length / 2).coerceAtLeast(3).coerceAtMost(account.length)
            return String.format(
                Locale.getDefault(), "%s%s",
                PhoneNumberUtil.repeatStar(tail),
                account.substring(account.length - tail)
            )
        }

        val domain = account.substring(atIndex)
        // A 12-character local part gives front = max(6, 5) = 6, keeping its last six characters;
        // a 3-character local part gives front = 3, keeping it whole.
        val front = (atIndex / 2).coerceAtLeast(5).coerceAtMost(atIndex)
        val head = account.substring(atIndex - front, atIndex)
        return String.format(Locale.getDefault(), "%s%s%s", PhoneNumberUtil.repeatStar(front), head, domain)
    }

    override fun setBalance(amount: Double) {
        val strBalance = String.format(Locale.getDefault(), "￥%.2f", amount)
        binding.balanceText.text = SpanUtils.applyAbsoluteSize(
            0, 1, strBalance,
            ResourcesUtils.getDimension(activity, R.dimen.dimen_40).toInt()
        )
    }

    override fun setTimestamp(pending: Long) {
        if (pending > 0) {
            // pending is in hundredths, so 12340 shows as "￥123.4" with one decimal; zero or
            // negative values hide the whole pending layout.
            val pendingText = String.format(Locale.getDefault(), "￥%.1f", pending / 100.0)
            binding.pendingAmountText.text = pendingText
            binding.pendingLayout.visibility = View.VISIBLE
        } else {
            binding.pendingLayout.visibility = View.GONE
        }
    }

    override fun getHeaderView(): View {
        return binding.root
    }

    override fun bindSalaryAccount(salaryAccount: SalaryAccount?) {
        this.salaryAccount = salaryAccount
        // A null account only clears the stored field and leaves the current text and buttons
        // untouched.
        if (salaryAccount != null) {
            updateAccountInfo(salaryAccount.account ?: "", salaryAccount.accountTypeName ?: "")
            updateButtons(TextUtils.isEmpty(this.salaryAccount!!.account), showActions)
        }
    }

    private fun updateButtons(bindAccount: Boolean, showActions: Boolean) {
        // Visibility depends only on showActions, while bindAccount, true when no account string
        // is present, picks the add label over the view label.
        if (showActions) {
            binding.actionGroup.visibility = View.VISIBLE
            binding.secondaryButton.visibility = View.VISIBLE
        } else {
            binding.actionGroup.visibility = View.GONE
            binding.secondaryButton.visibility = View.GONE
        }

        if (bindAccount) {
            binding.actionButton.text = activity.getString(R.string.add_salary_account)
        } else {
            binding.actionButton.text = activity.getString(R.string.view_salary_account)
        }
    }

    private fun updateAccountInfo(account: String, accountTypeName: String) {
        if (TextUtils.isEmpty(account)) {
            binding.accountInfoText.text = activity.getString(R.string.no_salary_account)
        } else {
            binding.accountInfoText.text =
                activity.getString(R.string.salary_account_info_format, accountTypeName, maskAccount(account))
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            binding.actionButton.id -> {
                // The check reads the stored account, so the screen opened matches the label
                // chosen in updateButtons.
                if (TextUtils.isEmpty(salaryAccount?.account)) {
                    UMAnalyticsHelper.onEventGlobal("my_wallet", "点击添加收款账户")
                    ARouter.getInstance().build("/wallet/salary/account/edit").navigation()
                } else {
                    UMAnalyticsHelper.onEventGlobal("my_wallet", "点击查看收款账户")
                    ARouter.getInstance().build("/wallet/salary/account/view").navigation()
                }
            }
            binding.salaryTipText.id -> {
                ARouter.getInstance().build("/webview/web/webview")
                    .withString("url", RendaVelAppUrlSuffix.kKnowAboutSalary.buildUrl())
                    .navigation()
            }
            binding.secondaryButton.id -> {
                // With a status tip the user must confirm in a dialog before the status update;
                // without one the update is sent at once.
                if (salaryAccount?.statusTip != null) {
                    SimpleAlert.Builder(activity)
                        .setTitle(activity.getString(R.string.salary_account_alert_title))
                        .setMessage(salaryAccount?.statusTip)
                        .setConfirmText(activity.getString(R.string.salary_account_alert_confirm))
                        .setNegativeText(activity.getString(R.string.salary_account_alert_cancel))
                        .setListener { status -> this.onAlertResult(status) }
                        .show()
                } else {
                    viewModel.updateAccountStatus()
                }
            }
        }
    }

    private fun onAlertResult(status: SimpleAlert.SimpleAlertStatus?) {
        // Only the confirm result triggers the update; any other status, including null, does
        // nothing.
        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
            viewModel.updateAccountStatus()
        }
    }
}
