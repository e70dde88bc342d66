/*
 * Shows a modal dialog that asks the user to accept the protocol documents. View holders fill the
 * title, a text with clickable links to each document, and the agree and cancel buttons. The agree
 * button runs the caller's callback and then dismisses the dialog, while cancel only dismisses.
 * sourceType chooses the wording template, and the UI style decides whether the child privacy
 * document is listed.
 */
package com.obvalia.junior_login.ui.dialog

import android.app.Activity
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.junior_login.R
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import java.util.Locale
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * sourceType 2 and 3 select their own templates; any other value falls back to the default
 * template.
 */
class AgreeProtocolDialog(
    @DialogSourceType
    private val sourceType: Int,
    activity: Activity,
    agree: () -> Unit
) : RendaVelDialog(activity, R.layout.layoutResA) {
    @Retention(AnnotationRetention.SOURCE)
    annotation class DialogSourceType

    init {
        addViewHolder(object : ViewHolder<TextView>(R.id.idResH) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.text = activity.getString(R.string.stringResLowD)
            }
        })

        addViewHolder(object : ViewHolder<TextView>(R.id.idResG) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // A LinkMovementMethod is needed for the clickable spans from buildProtocolText to
                // receive taps.
                view.movementMethod = LinkMovementMethod.getInstance()
                view.text = buildProtocolText(activity)
            }
        })

        addViewHolder(object : ViewHolder<View>(R.id.idResE) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    // The callback runs before the dismissal, so it executes while the dialog is
                    // still showing.
                    agree.invoke()
                    dismiss(true)
                }
            }
        })

        addViewHolder(object : ViewHolder<View>(R.id.idResF) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    dismiss(true)
                }
            }
        })

        // Both outside touches and the general cancel flag are turned off here.
        setCancelableOutSide(false)
        setCancelAble(false)
    }

    /**
     * Joins the document names with "、", giving "P、A" in style one and "P、A、C" otherwise, and
     * formats the chosen template with that string. Each name's first occurrence is then found
     * with a case-sensitive indexOf and wrapped in a clickable span of the same colour. Every call
     * receives the previous span as its base, so all three links end up on one CharSequence. If a
     * template also contains a name earlier in its own wording, that earlier occurrence receives
     * the link.
     */
    private fun buildProtocolText(activity: Activity): CharSequence {
        val privacy = activity.getString(R.string.stringResU)
        val agreement = activity.getString(R.string.stringResT)
        val childPrivacy = activity.getString(R.string.stringResV)
        val templateRes = when (sourceType) {
            2 -> R.string.stringResLowC
            3 -> R.string.stringResLowB
            else -> R.string.stringResLowA
        }
        val children = if (UIStyleController.instance.isStyleOne()) {
            String.format(Locale.getDefault(), "%s、%s", privacy, agreement)
        } else {
            String.format(Locale.getDefault(), "%s、%s、%s", privacy, agreement, childPrivacy)
        }
        val text = activity.getString(templateRes, children)
        var span = SpanUtils.applyClickable(
            text.indexOf(privacy, 0, ignoreCase = false),
            privacy.length,
            text,
            ResourcesUtils.getColor(activity, R.color.colorResB),
            false
        ) { openUserPrivacy(activity, it) }

        span = SpanUtils.applyClickable(
            text.indexOf(agreement, 0, ignoreCase = false),
            agreement.length,
            span,
            ResourcesUtils.getColor(activity, R.color.colorResB),
            false
        ) { openUserAgreement(activity, it) }

        return SpanUtils.applyClickable(
            text.indexOf(childPrivacy, 0, ignoreCase = false),
            childPrivacy.length,
            span,
            ResourcesUtils.getColor(activity, R.color.colorResB),
            false
        ) { openChildPrivacy(activity, it) }
    }

    /**
     * Each opener builds its URL from the matching suffix constant and opens it through
     * RouterConstants.openWebUrl; the tapped view is not used.
     */
    private fun openUserPrivacy(activity: Activity, view: View) {
        val url = RendaVelAppUrlSuffix.kUserPrivacy.buildUrl()
        RouterConstants.openWebUrl(activity, url)
    }

    private fun openUserAgreement(activity: Activity, view: View) {
        val url = RendaVelAppUrlSuffix.kUserAgreement.buildUrl()
        RouterConstants.openWebUrl(activity, url)
    }

    private fun openChildPrivacy(activity: Activity, view: View) {
        val url = RendaVelAppUrlSuffix.kChildPrivacy.buildUrl()
        RouterConstants.openWebUrl(activity, url)
    }
}
