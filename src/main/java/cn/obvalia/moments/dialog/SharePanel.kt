/*
 * Shows a part-shadow popup with four text items, wiring the first three to the caller's
 * listenerList entries 0, 1 and 2 and the fourth to a cancel handler. The first two items are
 * hidden when WeChat is not installed and shown otherwise. Every item click ends by calling s() on
 * the panel, after any matching listener has run.
 */
package cn.obvalia.moments.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.obvalia.moments.R
import com.lxj.xpopup.impl.PartShadowPopupView
import com.obvalia.baselogic.social.WeiXinHelper

/**
 * listenerList must hold at least three listeners, because clicks index entries 0 to 2 directly.
 * The fourth item uses no listener.
 */
class SharePanel(context: Context, val listenerList: Array<View.OnClickListener>) : PartShadowPopupView(context) {

    override fun C() {
        super.C()

        val firstItem = findViewById<TextView>(R.id.i1)!!
        val secondItem = findViewById<TextView>(R.id.p1)!!
        val thirdItem = findViewById<TextView>(R.id.y0)!!
        val fourthItem = findViewById<TextView>(R.id.v0)!!

        // The install check runs inside C(), so visibility reflects whether WeChat is installed at
        // that call. Both branches set visibility explicitly.
        if (!WeiXinHelper.isWeChatInstalled(context)) {
            firstItem.visibility = View.GONE
            secondItem.visibility = View.GONE
        } else {
            firstItem.visibility = View.VISIBLE
            secondItem.visibility = View.VISIBLE
        }

        firstItem.setOnClickListener {
            onFirstItemClick(this, it)
        }

        secondItem.setOnClickListener {
            onSecondItemClick(this, it)
        }

        thirdItem.setOnClickListener {
            onThirdItemClick(this, it)
        }

        fourthItem.setOnClickListener {
            onCancelClick(this)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.v
    }

    private fun onCancelClick(sharePanel: SharePanel) {
        sharePanel.s()
    }

    private fun onThirdItemClick(sharePanel: SharePanel, view: View) {
        sharePanel.listenerList[2].onClick(view)

        sharePanel.s()
    }

    private fun onSecondItemClick(sharePanel: SharePanel, view: View) {
        sharePanel.listenerList[1].onClick(view)

        sharePanel.s()
    }

    private fun onFirstItemClick(sharePanel: SharePanel, view: View) {
        sharePanel.listenerList[0].onClick(view)

        sharePanel.s()
    }
}
