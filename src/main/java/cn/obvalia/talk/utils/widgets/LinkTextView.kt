/*
 * Shows text whose links SpanBuilder turns into clickable spans, and tapping a link opens it in
 * WebViewActivity. A long press sets a flag in performLongClick, so the click that ends that press
 * does not open the link. The flag is cleared on the next ACTION_DOWN, or by the click that it
 * swallows.
 */
package cn.obvalia.talk.utils.widgets

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import cn.obvalia.talk.module.web.WebViewActivity
import cn.obvalia.talk.module.web.WebViewOption
import com.obvalia.talk.baseui.utils.span.SpanBuilder
import com.obvalia.talk.baseui.utils.span.SpanCallbacks

class LinkTextView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
                       defStyleRes: Int = 0) : TextView(context, attrs, defStyleAttr, defStyleRes) {

    init {
        // Without a LinkMovementMethod, the spans' click callbacks are never delivered.
        movementMethod = LinkMovementMethod.getInstance()
    }

    fun setText(text: String) {
        setText(SpanBuilder.buildLinkSpan(context, text, object : SpanCallbacks.OnLinkClickListener {
            override fun onClick(widget: View, link: String) {
                // 长按之后的这次点击不打开链接
                if (longPressed) {
                    longPressed = false
                } else {
                    WebViewActivity.open(widget.context, WebViewOption(link))
                }
            }
        }))
    }

    private var longPressed = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // Clearing the flag here stops one left by a long press that ended off a link from
            // swallowing a later tap.
            longPressed = false
        }
        return super.onTouchEvent(event)
    }

    override fun performLongClick(): Boolean {
        longPressed = true
        return super.performLongClick()
    }

}
