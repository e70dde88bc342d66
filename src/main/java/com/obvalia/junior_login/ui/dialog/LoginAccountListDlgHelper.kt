/*
 * Builds the account list popup in one of two preset looks and keeps the most recent one in a
 * shared static slot. show fills a Builder with the listener and numbers, applies either the
 * default or the compact style from dimension and colour resources, builds the dialog, stores it
 * and shows it. The two styles use the same padding, corner radius, colours, shadow offsets and
 * item padding. They differ only in margins.
 */
package com.obvalia.junior_login.ui.dialog

import android.app.Activity
import cn.cydevex.ResourcesUtils
import com.obvalia.junior_login.R

class LoginAccountListDlgHelper {

    companion object {
        /**
         * Replaced on every show and never cleared here, so after dismissal it still refers to the
         * last dialog.
         */
        var instance: LoginAccountListDlg? = null

        /**
         * Only the top margin is non-zero, and the x shadow offset is fixed at 0. Dimensions are
         * truncated by toInt, so 12.75 px becomes 12.
         */
        private fun applyDefaultStyle(activity: Activity, builder:LoginAccountListDlg.Builder){
            builder.setMargins(
                0,
                ResourcesUtils.getDimension(activity, R.dimen.login_account_list_top_margin).toInt(),
                0,
                0
            ).setStyle(
                ResourcesUtils.getDimension(activity, R.dimen.login_account_list_padding).toInt(),
                ResourcesUtils.getDimension(activity, R.dimen.login_account_list_shadow_radius).toInt(),
                ResourcesUtils.getColor(activity, R.color.login_account_list_shadow_color),
                ResourcesUtils.getColor(activity, R.color.login_account_list_background),
                0,
                ResourcesUtils.getDimension(activity, R.dimen.login_account_list_shadow_dy).toInt()
            ).setItemPaddingLeft(ResourcesUtils.getDimension(activity, R.dimen.login_account_item_padding_left).toInt())
        }

        /**
         * The left and right margins come from the same side-margin resource, the top uses the
         * compact top margin, and the bottom is 0.
         */
        private fun applyCompactStyle(activity: Activity, builder:LoginAccountListDlg.Builder){
            builder.setMargins(
                ResourcesUtils.getDimension(activity, R.dimen.login_account_list_side_margin).toInt(),
                ResourcesUtils.getDimension(activity, R.dimen.login_account_list_compact_top_margin).toInt(),
                ResourcesUtils.getDimension(activity, R.dimen.login_account_list_side_margin).toInt(),
                0
            ).setStyle(
                ResourcesUtils.getDimension(activity, R.dimen.login_account_list_padding).toInt(),
                ResourcesUtils.getDimension(activity, R.dimen.login_account_list_shadow_radius).toInt(),
                ResourcesUtils.getColor(activity, R.color.login_account_list_shadow_color),
                ResourcesUtils.getColor(activity, R.color.login_account_list_background),
                0,
                ResourcesUtils.getDimension(activity, R.dimen.login_account_list_shadow_dy).toInt()
            ).setItemPaddingLeft(ResourcesUtils.getDimension(activity, R.dimen.login_account_item_padding_left).toInt())
        }

        fun show(
            activity: Activity,
            onAccountClick: LoginAccountListDlg.OnAccountClick,
            phoneNumbers: ArrayList<String>,
            defaultStyle: Boolean
        ) {
            val builder = LoginAccountListDlg.Builder()
                .setAccountClickListener(onAccountClick)
                .setPhoneNumbers(phoneNumbers)

            // true picks the default look and false picks the compact one.
            if (defaultStyle) {
                applyDefaultStyle(activity, builder)
            } else {
                applyCompactStyle(activity, builder)
            }

            // instance is assigned before showDialog runs, so it already refers to the new dialog
            // while it is being shown.
            instance = builder.build()
            instance?.showDialog(activity)
        }
    }
}
