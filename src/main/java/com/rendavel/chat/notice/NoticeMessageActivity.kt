/*
 * Shows the notice messages held by the NoticeMessageManager singleton in a pull-to-refresh list.
 * The list is backed by NoticeMessageAdapter, which reads the manager's messages directly. The
 * activity registers as an update listener in onCreate and unregisters in onDestroy, and every
 * update redraws the adapter. Pulling down stops the spinner on a later UI pass and asks in a
 * dialog whether to mark all messages read. The companion start reports an analytics event, then
 * launches the activity with the chat info as an extra, which onCreate uses to refresh that chat.
 */
package com.rendavel.chat.notice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ListView

import androidx.databinding.ViewDataBinding

import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase
import cn.cydevex.ui.widget.queryview.QueryListView
import cn.weldalor.im.chat.ChatInfo
import cn.weldalor.im.chat.ChatManager
import cn.weldalor.im.chat.callbacks.OnMessageUpdateListener
import cn.weldalor.im.comment.NoticeMessageManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.chat.R
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.dialog.SDAlertDlg

/**
 * Lists notice messages such as comments, likes and follows.
 */

@Route(path = "/message/activity/notice")
class NoticeMessageActivity : BaseBindingActivity<RendaVelViewModel,
        ViewDataBinding>(), OnMessageUpdateListener,
    PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Stays null until getViews finds the list. Every use goes through a safe call, so a missing
     * view just skips those steps.
     */
    private var queryListView: QueryListView? = null
    /**
     * Set in initData and read by initViews and markAllRead, so initData must run before them or
     * Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var mManager: NoticeMessageManager
    private var adapter: NoticeMessageAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_notice
    }

    override fun getViews() {
        queryListView = findViewById(R.id.qvServicerCourse)
    }

    override fun initData(): Boolean {
        mManager = NoticeMessageManager.getInstance()
        return true
    }

    override fun initViews() {
        mNavBar?.setLeftText(getString(R.string.podcast_comment_name))
        // The adapter shares this manager instance, so the rows follow the manager's current list
        // rather than a copy.
        adapter = NoticeMessageAdapter(this, mManager)
        queryListView?.refreshableView?.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with removeListener in onDestroy so the singleton manager stops calling back into
        // a destroyed activity.
        NoticeMessageManager.getInstance().addListener(this)
        // Runs only when the extra is present, as start() supplies it. The cast assumes a
        // ChatInfo, and the chat is refreshed only if findChat returns one.
        if (intent.hasExtra("chat_info")) {
            ChatManager.getInstance().findChat(intent.getSerializableExtra("chat_info") as ChatInfo)
                ?.also { chat -> ChatManager.getInstance().refreshChatInfo(chat) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        NoticeMessageManager.getInstance().removeListener(this)
    }

    override fun registerListeners() {
        queryListView?.setOnRefreshListener(this)
    }

    override fun supportDataBinding(): Boolean {
        return false
    }

    /**
     * The message id is ignored; any update redraws every row.
     */
    override fun onMessageUpdated(modifiedMessageId: Long) {
        adapter?.refresh()
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
        // Completion is posted to the list's queue, so the spinner stops on a later UI pass; the
        // pull itself fetches no data.
        queryListView?.post {
            finishRefresh()
        }
        // The callback receives whether the user confirmed, and markAllRead acts only on true.
        SDAlertDlg.showMessageDialog(
            getString(R.string.message_refresh_unread_count),
            this
        ) { confirmed -> markAllRead(confirmed) }.setConfirmText(getString(R.string.ok))
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {

    }

    private fun finishRefresh() {
        queryListView?.onRefreshComplete()
    }

    private fun markAllRead(confirmed: Boolean) {
        if (confirmed) {
            mManager.markAllAsRead()
        }
    }

    companion object {
        fun start(context: Context, chatInfo: ChatInfo) {
            // The event id depends on BaseApp.isTablet(), and both branches send the same label.
            if (BaseApp.isTablet()) {
                UMAnalyticsHelper.reportEvent(
                    context,
                    "podcast_comment_servicer",
                    "\u9875\u9762\u8fdb\u5165"
                )
            } else {
                UMAnalyticsHelper.reportEvent(
                    context,
                    "podcast_comment_customer",
                    "\u9875\u9762\u8fdb\u5165"
                )
            }

            val intent = Intent(context, NoticeMessageActivity::class.java)
            // Stored as a serializable extra, matching the getSerializableExtra read in onCreate.
            intent.putExtra("chat_info", chatInfo)
            context.startActivity(intent)
        }
    }
}
