/*
 * Handles the saved-account dialog's callbacks by writing into the Compose state objects that
 * LoginByPasswordScreen creates and passes in. Choosing an account fills in its phone, stored
 * password and country code, then logs in at once through performLogin. Deleting an account
 * removes it from AccountSavingUtil and then, if needed, refills the fields from the first
 * remaining account or clears them. Every callback first sets isAccountListHidden to true, which
 * makes the screen's effect dismiss the dialog.
 */
package com.obvalia.junior_login.ui.screen

import android.content.Context
import android.text.TextUtils
import androidx.compose.runtime.MutableState
import com.obvalia.baselogic.utils.AccountSavingUtil
import com.obvalia.baselogic.utils.CountryUtils
import com.obvalia.junior_login.data.LoginViewModel
import com.obvalia.junior_login.ui.dialog.LoginAccountListDlg

internal class LoginAccountClickListener(
    private val accountSavingUtil: AccountSavingUtil,
    private val context: Context,
    private val viewModel: LoginViewModel,
    private val isAccountListHidden: MutableState<Boolean>,
    private val isSavedPassword: MutableState<Boolean>,
    private val hasSavedAccount: MutableState<Boolean>,
    private val password: MutableState<String>,
    private val phone: MutableState<String>,
    private val countryCode: MutableState<String>
) : LoginAccountListDlg.OnAccountClick {
    /**
     * isDelete picks between removing the account and logging in with it. Setting
     * isAccountListHidden first closes the dialog in both cases.
     */
    override fun onPhoneSelected(account: String, isDelete: Boolean) {
        isAccountListHidden.value = true
        if (isDelete) {
            accountSavingUtil.removeAccount(account)
            // Removing the last saved account turns off the dropdown through hasSavedAccount. The
            // fields are cleared only when they held a stored password; typed input is left as it
            // is.
            if (accountSavingUtil.phoneList.isEmpty()) {
                hasSavedAccount.value = false
                if (isSavedPassword.value) {
                    password.value = ""
                    phone.value = ""
                    countryCode.value = CountryUtils.getCountryCode(accountSavingUtil.getAccountName(""))
                    isSavedPassword.value = false
                    return
                }
            } else if (isSavedPassword.value) {
                // 删除后填入剩下的第一个账号
                val savedPhone = accountSavingUtil.phoneList[0] as String
                // The fields are replaced only when they showed a stored password. Example: saved
                // accounts A and B, A shown, A deleted, so B is filled in. If B has no stored
                // password, isSavedPassword becomes false.
                phone.value = savedPhone
                password.value = accountSavingUtil.getSavedValue(savedPhone)
                countryCode.value = CountryUtils.getCountryCode(accountSavingUtil.getAccountName(savedPhone))
                isSavedPassword.value = !TextUtils.isEmpty(password.value)
            }
            return
        }
        // Selecting an account runs performLogin right away with the fields as they are now,
        // without the screen's empty-field or privacy checks.
        phone.value = account
        password.value = accountSavingUtil.getSavedValue(account)
        countryCode.value = CountryUtils.getCountryCode(accountSavingUtil.getAccountName(account))
        isSavedPassword.value = !TextUtils.isEmpty(password.value)
        performLogin(
            context,
            viewModel,
            countryCode.value,
            phone.value,
            password.value,
            isSavedPassword.value
        )
    }

    /**
     * Closing the dialog without a choice only updates the flag, so the screen's effect hides the
     * keyboard and dismisses the dialog.
     */
    override fun onDismissed() {
        isAccountListHidden.value = true
    }
}
