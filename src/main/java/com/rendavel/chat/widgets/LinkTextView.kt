/*
 * A TextView that turns URLs, and optionally phone numbers, in plain text into clickable spans and
 * handles taps on them. A phone tap opens a call route and sends an analytics event. Any other tap
 * opens the link through a web view route, unless a per-account gray switch disables it. A
 * longClickPending flag, shared between touch handling and the span listener, stops a long press
 * from also firing a span click.
 */
package com.rendavel.chat.widgets

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import cn.cydevex.gray.FunctionGray
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.AccountImpl
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.RendaVelSpan
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.utils.Util

@SuppressLint("AppCompatCustomView")
class LinkTextView : TextView {
    /**
     * Set by performLongClick, cleared on every ACTION_DOWN, and cleared by the first span click
     * after a long press.
     */
    private var longClickPending = false

    /**
     * Every constructor delegates to the four-argument one, so the link movement method is always
     * installed.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        // Without LinkMovementMethod the clickable spans would never receive taps.
        movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * isCopy true linkifies both phone numbers and URLs, while false linkifies only URLs; each
     * call creates a new SpanClickListener bound to this view.
     */
    fun setTextWithLinks(text: String, isCopy: Boolean) {
        if (isCopy) {
            setText(
                SpanUtils.linkifyPhonesAndUrls(
                    context,
                    text,
                    SpanClickListener()
                )
            )
        } else {
            setText(SpanUtils.linkifyUrls(context, text, SpanClickListener()))
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Reset at the start of each gesture, so a long press from an earlier gesture cannot
        // swallow this gesture's click.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            longClickPending = false
        }
        return super.onTouchEvent(event)
    }

    override fun performLongClick(): Boolean {
        // The flag is set whether or not a long-click listener actually handles the press.
        longClickPending = true
        return super.performLongClick()
    }

    private inner class SpanClickListener : RendaVelSpan.RendaVelSpanClickListener {
        override fun onSpanClick(
            view: View,
            type: SpanUtils.SpanContentType,
            spanContent: String
        ) {
            // A span click that follows a long press in the same gesture is ignored here.
            if (!longClickPending) {
                if (type == SpanUtils.SpanContentType.PHONE) {
                    val param = Param()
                    param.put("number", spanContent)
                    RouterConstants.openRoute(
                        context as Activity,
                        "/base/call/mobilephone", param
                    )
                    UMAnalyticsHelper.reportBuriedEvent(
                        context,
                        false,
                        2,
                        Util.toJsonString(
                            "Phone", spanContent.toString(),
                            "content", this@LinkTextView.text.toString(),
                            "third_party_analytics_name", "Appointment会话_点击消息中电话号码"
                        ),
                        "4.2_A3550293_page.2_Default_area.2_A3370174_ele"
                    )
                } else {
                    val accountId = AccountImpl.getImpl()
                        .accountIdNumber
                    // The key is built per account, so the link route can be switched off for
                    // single accounts; for example, account id 42 gives the key
                    // 42_disable_link_url. The value defaults to false, which leaves links enabled
                    // when no value exists.
                    val graySwitchKey = "${accountId}_disable_link_url"
                    val disableLinkUrl = FunctionGray.getGrayValueOrDefault(graySwitchKey, false)
                    if (!disableLinkUrl) {
                        ARouter.getInstance().build("/webview/web/webview")
                            .withString("url", spanContent).navigation()
                    }
                }
            } else {
                // Consuming the flag here means the next span click behaves normally again.
                longClickPending = false
            }
        }
    }

    fun setHtmlText(htmlText: String) {
        // FROM_HTML_MODE_COMPACT separates block elements with single line breaks. Anchors in the
        // HTML become URL spans, which stay tappable through the movement method set in the
        // constructor.
        this.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT))
    }
}
