/*
 * Builds and shows a privacy-consent dialog whose body text contains tappable policy names, each
 * opening a web page through ARouter. BaseApp.isRegularChannel drives three choices: the layout,
 * the body text and the title string. Regular channels get the user text; other channels get the
 * teacher text. The agree button builds the consent request and calls listener.onAgreed; the later
 * button calls only onLater. The public text and state helpers take the object itself as a
 * parameter and forward to its private builders.
 */
package com.obvalia.baselogic.dialog

import android.app.Activity
import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import java.util.Locale

object UserPrivacyOperation {
    /**
     * onLater has an empty default body, so implementers must override only onAgreed.
     */
    abstract class IUserPrivacyResultListener {
        abstract fun onAgreed()

        open fun onLater() {

        }
    }

    fun getUserPrivacyText(operation: UserPrivacyOperation, context: Context): CharSequence {
        return operation.getUserPrivacyInfo(context)
    }

    fun getTeacherPrivacyText(operation: UserPrivacyOperation, context: Context): CharSequence {
        return operation.getTeacherPrivacyInfo(context)
    }

    fun updatePrivacyState(operation: UserPrivacyOperation, isAgreed: Boolean) {
        operation.updatePrivacyInfo(isAgreed)
    }

    /**
     * Builds a request to the account privacy endpoint with ptype 1 and pval 1 for agreed or 2
     * otherwise.
     */
    private fun updatePrivacyInfo(isAgreed: Boolean) {
        HttpTaskBuilder("/baseapi/base/account/userprivacy/set").putParam(
            "ptype",
            1
        ).putParam(
            "pval",
            if (isAgreed) 1 else 2
        ).setManualStart().build()
    }

    private fun getUserPrivacyInfo(context: Context): CharSequence {
        val userPrivacyPolicy = context.getString(R.string.M0)
        val externalSharedPrivacy = context.getString(R.string.b)
        val userAgreement = context.getString(R.string.L0)
        val childrenPrivacyPolicy = context.getString(R.string.N0)
        // Style one joins two names, giving "privacy、agreement"; otherwise the children policy is
        // appended, giving "privacy、agreement、children".
        val policyList = if (UIStyleController.isStyleOne()) String.format(
            Locale.getDefault(),
            "%s、%s",
            userPrivacyPolicy, userAgreement
        )
        else String.format(
            Locale.getDefault(),
            "%s、%s、%s",
            userPrivacyPolicy, userAgreement, childrenPrivacyPolicy
        )

        // R.string.F receives the shared-privacy text twice, followed by the joined policy list.
        val dealString = context.getString(
            R.string.F,
            externalSharedPrivacy,
            externalSharedPrivacy,
            policyList
        )
        val color = ResourcesUtils.getColor(context, R.color.f)
        // Links are placed at the first occurrence of each name. Under style one the list omits
        // the children policy, so its index is -1 unless R.string.F itself contains that text.
        val userPolicyIndex = dealString.indexOf(userPrivacyPolicy)
        val agreementIndex = dealString.indexOf(userAgreement)
        val childrenPolicyIndex = dealString.indexOf(childrenPrivacyPolicy)


        // Each applyClickable call takes the previous result as input, so spans accumulate from
        // spannable through spannable2 to spannable3, all in R.color.f.
        val spannable = SpanUtils.applyClickable(
            userPolicyIndex,
            userPrivacyPolicy.length,
            dealString,
            color,
            false
        ) {
            ARouter.getInstance().build("/webview/web/privacy")
                .withString("title", userPrivacyPolicy)
                .withString(
                    "url",
                    RendaVelAppUrlSuffix.kUserPrivacy.buildUrl()
                ).navigation()
        }
        val spannable2 = SpanUtils.applyClickable(
            agreementIndex,
            userAgreement.length,
            spannable,
            color,
            false
        ) {
            ARouter.getInstance().build("/webview/web/privacy")
                .withString("title", userAgreement)
                .withString(
                    "url",
                    RendaVelAppUrlSuffix.kUserAgreement.buildUrl()
                ).navigation()
        }
        // The children policy link points at kChildPrivacy. It is applied last, on top of both
        // earlier spans.
        val spannable3 = SpanUtils.applyClickable(
            childrenPolicyIndex,
            childrenPrivacyPolicy.length,
            spannable2,
            color,
            false
        ) {
            ARouter.getInstance().build("/webview/web/privacy")
                .withString("title", childrenPrivacyPolicy)
                .withString(
                    "url",
                    RendaVelAppUrlSuffix.kChildPrivacy.buildUrl()
                ).navigation()
        }

        return spannable3
    }


    /**
     * The teacher variant has only two links. Its policy name opens kUserTeacherPrivacy instead of
     * kUserPrivacy, and it uses R.color.g.
     */
    private fun getTeacherPrivacyInfo(context: Context): CharSequence {
        val userPrivacyPolicy = context.getString(R.string.M0)
        val userAgreement = context.getString(R.string.L0)

        val agreementText = context.getString(R.string.G, userPrivacyPolicy, userAgreement)
        val containerColor = ResourcesUtils.getColor(context, R.color.g)
        val policyStartIndex = agreementText.indexOf(userPrivacyPolicy)
        val agreementStartIndex = agreementText.indexOf(userAgreement)

        val estEarningsText = SpanUtils.applyClickable(
            policyStartIndex,
            userPrivacyPolicy.length,
            agreementText,
            containerColor,
            false
        ) {
            ARouter.getInstance().build("/webview/web/privacy")
                .withString("title", userPrivacyPolicy)
                .withString(
                    "url",
                    RendaVelAppUrlSuffix.kUserTeacherPrivacy.buildUrl()
                )
                .navigation()
        }

        // The agreement span is applied to the result of the first span, so both links are present
        // in the returned text.
        return SpanUtils.applyClickable(
            agreementStartIndex,
            userAgreement.length,
            estEarningsText,
            containerColor,
            false
        ) {
            ARouter.getInstance().build("/webview/web/privacy")
                .withString("title", userAgreement)
                .withString(
                    "url",
                    RendaVelAppUrlSuffix.kUserAgreement.buildUrl()
                )
                .navigation()
        }
    }

    fun showUserPrivacyDialog(activity: Activity, listener: IUserPrivacyResultListener?) {
        // The layout is chosen by channel: E for regular, F otherwise. The same check repeats in
        // the body-text and title holders below.
        object : RendaVelDialog(
            activity,
            if (BaseApp.isRegularChannel()) com.obvalia.talk.baselogic.R.layout.E else com.obvalia.talk.baselogic.R.layout.F
        ) {}.addViewHolder(
            object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.f1) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    view.setOnClickListener {
                        // Later: notifies the listener and dismisses, with no consent request
                        // built.
                        listener?.onLater()
                        dialog?.dismiss(false)
                    }
                }
            }
        ).addViewHolder(
            object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.h1) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    view.setOnClickListener {
                        // Agree: the consent request with true is built first, then the listener
                        // is notified, then the dialog closes.
                        updatePrivacyState(UserPrivacyOperation, true)
                        listener?.onAgreed()
                        dialog?.dismiss(true)
                    }
                }
            }
        ).addViewHolder(
            object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.o1) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    // LinkMovementMethod is what makes clickable spans in a TextView respond to
                    // taps. Without it the policy links would not open.
                    view.movementMethod = LinkMovementMethod.getInstance()
                    if (BaseApp.isRegularChannel())
                    {
                        view.text = getUserPrivacyText(UserPrivacyOperation, activity)
                        view.setTextSize(14f)
                    } else {
                        view.text = getTeacherPrivacyText(UserPrivacyOperation, activity)
                    }
                }
            }
        ).addViewHolder(
            object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.n1) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    // The title string follows the same channel split as the layout and body text:
                    // D for regular, E otherwise.
                    if (BaseApp.isRegularChannel()) {
                        view.setText(R.string.D)
                    } else {
                        view.setText(R.string.E)
                    }
                }
            }
        ).setWindowBackgroundP(0.6f).show()
    }
}
