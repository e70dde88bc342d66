/*
 * Builds and shows a LoginAccountListDlg with one of two preset looks and keeps the result in a
 * shared static field. show() first sets the callback and the numbers. Then applyWideLayout or
 * applyNarrowLayout fills in margins, background style and row padding from dimension and colour
 * resources, and finally the dialog is built and shown.
 */
package com.obvalia.login.dialog

import android.app.Activity

import cn.cydevex.ResourcesUtils

import com.obvalia.login.R

class LoginAccountListDlgHelper {

    companion object {
        /**
         * Holds the most recently built dialog; every show() call overwrites it.
         */
        var instance: LoginAccountListDlg? = null

        private fun applyWideLayout(activity: Activity, builder: LoginAccountListDlg.Builder) {
            // If a dimension comes back fractional, toInt() drops the fraction, so 290.75 becomes
            // 290.
            val margins = ResourcesUtils.getDimension(activity, R.dimen.space_290).toInt()
            // Only the top margin is set; the side and bottom margins stay 0.
            builder.setMargins(0, margins, 0, 0)
                .setBackgroundStyle(
                    ResourcesUtils.getDimension(activity, R.dimen.space_12).toInt(),
                    ResourcesUtils.getDimension(activity, R.dimen.space_10).toInt(),
                    ResourcesUtils.getColor(activity, R.color.black_10),
                    ResourcesUtils.getColor(activity, R.color.white),
                    0,
                    ResourcesUtils.getDimension(activity, R.dimen.space_1).toInt()
                )
                .setItemPaddingLeft(ResourcesUtils.getDimension(activity, R.dimen.space_60).toInt())
        }

        private fun applyNarrowLayout(activity: Activity, builder: LoginAccountListDlg.Builder) {
            val margin = ResourcesUtils.getDimension(activity, R.dimen.space_24).toInt()
            val topMargin = ResourcesUtils.getDimension(activity, R.dimen.space_200).toInt()
            // The same side margin goes on the left and the right, with a separate top margin; the
            // bottom stays 0.
            builder.setMargins(margin, topMargin, margin, 0)
                .setBackgroundStyle(
                    ResourcesUtils.getDimension(activity, R.dimen.space_12).toInt(),
                    ResourcesUtils.getDimension(activity, R.dimen.space_10).toInt(),
                    ResourcesUtils.getColor(activity, R.color.black_10),
                    ResourcesUtils.getColor(activity, R.color.white),
                    0,
                    ResourcesUtils.getDimension(activity, R.dimen.space_1).toInt()
                )
                .setItemPaddingLeft(ResourcesUtils.getDimension(activity, R.dimen.space_60).toInt())
        }

        fun show(
            activity: Activity,
            onAccountClick: LoginAccountListDlg.OnAccountClick,
            phoneNumbers: ArrayList<String>,
            wideLayout: Boolean
        ) {
            val builder = LoginAccountListDlg.Builder()
                .setAccountClickListener(onAccountClick)
                .setPhoneNumbers(phoneNumbers)
            // Both presets pass the same background style and row padding; only the margins depend
            // on wideLayout.
            if (wideLayout) {
                applyWideLayout(activity, builder)
            } else {
                applyNarrowLayout(activity, builder)
            }
            // build() has to come before show(activity), because show binds its views from the
            // fields that build() copied.
            instance = builder.build()
            instance?.show(activity)
        }
    }
}
