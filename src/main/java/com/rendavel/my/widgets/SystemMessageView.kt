package com.rendavel.my.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.my.R

/**
 * The system-message entry of the older "my" tab (MyFragment): a row that opens the message list.
 * The tab sets how it is shown (show type; it passes 2) and whether the student is an SS-level
 * student; both are kept for the row.
 */
class SystemMessageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val titleView = TextView(context)

    var showType = 0
        private set

    var isSSLevelStudent = false
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        titleView.setText(R.string.myfrag_system_message)
        addView(titleView)
        setOnClickListener { ARouter.getInstance().build("/message/activity/list").navigation() }
    }

    fun setShowType(showType: Int) {
        this.showType = showType
    }

    fun setSSLevelStudent(ssLevelStudent: Boolean) {
        this.isSSLevelStudent = ssLevelStudent
    }
}
