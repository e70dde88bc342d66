/*
 * Shows a red-paper message, parsing its JSON content into CheckInRedPaper and letting the user
 * tap the container to open it. bindPaperFrom sets the background, title and opened or unopened
 * label, then installs the tap handler. openRedPaper either routes to the detail page for a paper
 * already opened or requests an open through CheckInRedPaperOperation. Both callbacks mark the
 * paper opened, save its JSON back into the message, show CheckInRedPaperDialog and call
 * bindPaperFrom again so the label and listener reflect the new state.
 */
package com.rendavel.chat.message.itemview

import android.app.Activity
import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.chat.R
import com.rendavel.chat.dialog.CheckInRedPaperDialog
import com.rendavel.chat.message.model.MessageItem
import com.rendavel.chat.message.model.Type
import com.rendavel.chat.model.CheckInRedPaper
import com.rendavel.chat.operation.CheckInRedPaperOperation
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.utils.FormatUtils
import com.obvalia.utils.bitmap.BitmapUtil
import org.json.JSONException
import org.json.JSONObject

class ChatMessageItemViewPackage(
    context: Context,
    type: Type,
    messageItem: MessageItem
) : ChatMessageItemView(context, type, messageItem) {

    /**
     * These fields are lateinit and set only in initView, so binding or long-click setup must come
     * after it.
     */
    private lateinit var tvRightPackage: TextView
    private lateinit var rlLeftPackageContainer: RelativeLayout
    private lateinit var ivLeftPackageBackground: ImageView
    private lateinit var tvLeftPackage: TextView
    private lateinit var tvLeftPackageOpen: TextView

    private lateinit var rlRightPackageContainer: RelativeLayout
    private lateinit var ivRightPackageBackground: ImageView
    private lateinit var tvRightPackageOpen: TextView

    // Set while an open request is in flight so repeated taps are ignored
    private var opening = false

    override fun setLongClickListeners() {
        super.setLongClickListeners()
        rlLeftPackageContainer.setOnLongClickListener(this)
        rlRightPackageContainer.setOnLongClickListener(this)
    }

    override fun bindLeftMessage(messageItem: MessageItem) {
        super.bindLeftMessage(messageItem)
        bindPaperFrom(
            rlLeftPackageContainer,
            tvLeftPackage,
            tvLeftPackageOpen,
            ivLeftPackageBackground
        )
    }

    override fun bindRightMessage(messageItem: MessageItem) {
        super.bindRightMessage(messageItem)
        bindPaperFrom(
            rlRightPackageContainer,
            tvRightPackage,
            tvRightPackageOpen,
            ivRightPackageBackground
        )
    }

    override fun getLayoutId(): Int = R.layout.s

    override fun initView(rootView: View) {
        super.initView(rootView)
        rlLeftPackageContainer = rootView.findViewById<RelativeLayout>(R.id.e1)!!
        ivLeftPackageBackground = rootView.findViewById<ImageView>(R.id.X)!!
        tvLeftPackage = rootView.findViewById<TextView>(R.id.Q1)!!
        tvLeftPackageOpen = rootView.findViewById<TextView>(R.id.R1)!!

        rlRightPackageContainer = rootView.findViewById<RelativeLayout>(R.id.j1)!!
        ivRightPackageBackground = rootView.findViewById<ImageView>(R.id.o0)!!
        tvRightPackage = rootView.findViewById<TextView>(R.id.p2)!!
        tvRightPackageOpen = rootView.findViewById<TextView>(R.id.q2)!!
    }

    private fun bindPaperFrom(
        container: ViewGroup, tvPackage: TextView, tvOpen: TextView,
        ivBackground: ImageView
    ) {
        // LinkMovementMethod lets any clickable spans in the package text receive taps.
        tvPackage.movementMethod = LinkMovementMethod.getInstance()
        ivBackground.setImageDrawable(
            BitmapUtil.loadDrawable(
                context, R.drawable.m
            )
        )
        try {
            // A JSONException here skips the rest of the block, so the label, title and click
            // listener keep whatever they held before.
            val paper = CheckInRedPaper().parse(JSONObject(messageItem.message.content))
            if (paper.getMOpened()) {
                tvOpen.setText(R.string.q0)
            } else {
                tvOpen.setText(R.string.p0)
            }
            tvPackage.text = paper.getMTile()
            // The listener captures this parse of the paper; each rebind installs a new listener
            // holding a fresh parse.
            container.setOnClickListener {
                openRedPaper(
                    paper,
                    container,
                    tvPackage,
                    tvOpen,
                    ivBackground
                )
            }
        } catch (e: JSONException) {
        }
    }

    private fun openRedPaper(
        redPaper: CheckInRedPaper, container: ViewGroup,
        tvPackage: TextView, tvOpen: TextView, ivBackground: ImageView
    ) {
        // This event is logged on every tap, before either branch is taken.
        UMAnalyticsHelper.onEvent(context, "s_chat_group_page", "点击抢红包")
        // An opened paper never triggers another open request; it navigates to the detail route
        // with its id under the "red_paper" key.
        if (redPaper.getMOpened()) {
            val intent =
                ARouter.getInstance().build("/common_badge/red_paper_detail")
            intent.withLong("red_paper", redPaper.getMId())
            intent.navigation()
            UMAnalyticsHelper.onEvent(context, "s_chat_group_page", "点击跳转红包详情")
            return
        }

        // The flag is set before the request and cleared first in each callback, so a second tap
        // while waiting returns here.
        if (opening) {
            return
        }
        opening = true
        CheckInRedPaperOperation
            .openRedPaper(context, redPaper.getMId(), object : CheckInRedPaperOperation.OnOpenRedPaper {


                override fun onError(msg: String?) {
                    opening = false
                    // A null error message is stored as an empty string. The paper is then marked
                    // opened, so later taps go to the detail page instead of retrying.
                    redPaper.mContent = if (msg == null) "" else msg
                    redPaper.setMOpened(true)
                    // The save comes before the rebind because bindPaperFrom re-parses
                    // messageItem.message.content to build its label and listener.
                    messageItem.message.setContentAndSave(context, redPaper.toJson().toString())
                    showRedPaperDialog(redPaper.getMId(), redPaper.getMTile(), redPaper.mContent, false)
                    UMAnalyticsHelper.onEvent(context, "s_chat_group_page", "不能抢页面弹出")
                    // Rebinding switches the label to the opened text and replaces the click
                    // listener with one built from the saved content.
                    bindPaperFrom(container, tvPackage, tvOpen, ivBackground)
                }

                override fun onSuccess(checkInRedPaper: CheckInRedPaper) {
                    opening = false
                    // The opened flag is set on the result before copy, so the object copied into
                    // redPaper already carries it.
                    checkInRedPaper.setMOpened(true)
                    redPaper.copy(checkInRedPaper)
                    messageItem.message.setContentAndSave(context, redPaper.toJson().toString())
                    showRedPaperDialog(
                        redPaper.getMId(),
                        redPaper.getMTile(),
                        FormatUtils.formatYuan(redPaper.getMMyAmount()),
                        true
                    )
                    UMAnalyticsHelper.onEvent(context, "s_chat_group_page", "抢成功页面弹出")
                    bindPaperFrom(container, tvPackage, tvOpen, ivBackground)
                }
            })
    }

    private fun showRedPaperDialog(
        id: Long, title: String?, amountDesc: String?,
        opened: Boolean
    ) {
        // context is cast to Activity, so this item must be created with an Activity context or
        // the cast throws ClassCastException. A true value in the callback routes to the detail
        // page for this paper's id.
        CheckInRedPaperDialog.showCheckInRedPaperDialog(
            title,
            amountDesc,
            opened,
            context as Activity
        ) { b ->
            if (b) {
                val intent =
                    ARouter.getInstance().build("/common_badge/red_paper_detail")
                intent.withLong("red_paper", id)
                intent.navigation()
                UMAnalyticsHelper.onEvent(context, "s_chat_group_page", "点击跳转红包详情")
            }
        }
    }
}
