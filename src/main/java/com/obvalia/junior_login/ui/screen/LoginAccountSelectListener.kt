/*
 * Reacts to picks in the saved-account dialog by writing into state holders that the login screen
 * owns and passes in at construction. Every callback first hides the list. A tap fills the phone
 * and country from the chosen account; a long press deletes that account and falls back to the
 * first remaining one, or clears the phone field when none remain.
 */
package com.obvalia.junior_login.ui.screen

import androidx.compose.runtime.MutableState
import com.obvalia.baselogic.utils.AccountSavingUtil
import com.obvalia.baselogic.utils.CountryUtils
import com.obvalia.junior_login.ui.dialog.LoginAccountListDlg

internal class LoginAccountSelectListener(
    private val util: AccountSavingUtil,
    private val state: MutableState<Boolean>,
    private val state1: MutableState<Boolean>,
    private val state2: MutableState<String>,
    private val state3: MutableState<String>
) : LoginAccountListDlg.OnAccountClick {

    override fun onPhoneSelected(account: String, longClick: Boolean) {
        setAccountListHidden(state, true)
        if (longClick) {
            util.removeAccount(account)
            // Checked after removal, so deleting the last account turns off the dropdown flag and
            // takes the country from an empty account name.
            if (util.getPhoneList().isEmpty()) {
                setHasSavedAccounts(state1, false)
                setPhoneNumber(state2, "")
                setCountryCode(state3, CountryUtils.getCountryCode(util.getAccountName("")))
                return
            }

            // List order decides the fallback: the first entry left becomes the phone shown.
            val nearest = util.getPhoneList()[0] as String
            setPhoneNumber(state2, nearest)
            setCountryCode(state3, CountryUtils.getCountryCode(util.getAccountName(nearest)))
        } else {
            setPhoneNumber(state2, account)
            setCountryCode(state3, CountryUtils.getCountryCode(util.getAccountName(account)))
        }
    }

    override fun onDismissed() {
        setAccountListHidden(state, true)
    }
}
