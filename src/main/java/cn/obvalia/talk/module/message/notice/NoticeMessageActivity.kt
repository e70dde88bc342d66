/*
 * Shows the notice message list in a pull-to-refresh list and keeps it current. open() logs an
 * entry event and starts the screen with a ChatInfo extra. onCreate subscribes this screen to the
 * notice manager, which onDestroy undoes, and passes that ChatInfo to the chat manager. The
 * adapter is built over the shared NoticeMessageManager and refreshes whenever the manager reports
 * a change. Pulling down does not reload any data: it closes the refresh indicator and offers to
 * clear the unread count.
 */
package cn.obvalia.talk.module.message.notice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import cn.cydevex.ui.widget.AlertDialog
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase
import cn.cydevex.ui.widget.queryview.QueryListView
import cn.weldalor.im.chat.ChatInfo
import cn.weldalor.im.chat.NoticeMessageListener
import cn.weldalor.im.notice.NoticeMessageManager
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppController
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.utils.analytics.AnalyticsHelper
import java.io.Serializable

class NoticeMessageActivity : BaseActivity(), PullToRefreshBase.OnRefreshListener<ListView>, NoticeMessageListener {

    companion object {
        fun open(context: Context, chatInfo: ChatInfo) {
            // The event key depends on the current user's role, and both branches record the same
            // label.
            if (AppController.isServicer()) {
                AnalyticsHelper.onEvent(context, "podcast_comment_servicer", "页面进入")
            } else {
                AnalyticsHelper.onEvent(context, "podcast_comment_customer", "页面进入")
            }
            val intent = Intent(context, NoticeMessageActivity::class.java)
            // The key must match the one onCreate checks. The cast throws ClassCastException if
            // the ChatInfo instance is not Serializable.
            intent.putExtra("chat_info", chatInfo as Serializable)
            context.startActivity(intent)
        }
    }

    private var listView: QueryListView? = null
    private var adapter: NoticeMessageAdapter? = null
    private lateinit var mManager: NoticeMessageManager

    override val layoutResId: Int
        get() = R.layout.activity_notice

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppInstances.getNoticeMessageManager().addListener(this)
        // If the screen was started without this extra, the chat manager step is skipped.
        if (this.intent.hasExtra("chat_info")) {
            AppInstances.getChatManager()
                    .addListener(this.intent.getSerializableExtra("chat_info") as ChatInfo)
        }
    }

    override fun onNoticeMessageChanged(chatId: Long) {
        // The chatId is ignored, so any change refreshes the whole list. Nothing happens if
        // initViews has not yet built the adapter.
        adapter?.refresh()
    }

    override fun initData(): Boolean {
        // This must run before initViews and before any pull-down, because reading the lateinit
        // mManager earlier throws UninitializedPropertyAccessException.
        mManager = AppInstances.getNoticeMessageManager()
        return true
    }

    override fun getViews() {
        listView = this.findViewById<QueryListView>(R.id.qvServicerCourse)
    }

    override fun initViews() {
        getMNavBar()?.setLeftText(getString(R.string.podcast_comment_name))
        adapter = NoticeMessageAdapter(this, mManager)
        listView?.refreshableView?.adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        AppInstances.getNoticeMessageManager().removeListener(this)
    }

    override fun registerListeners() {
        listView?.setOnRefreshListener(this)
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
        // Completion is posted to the list's message queue, so the indicator closes after this
        // callback returns. No data is reloaded here.
        listView?.post(object : Runnable {
            override fun run() {
                listView?.onRefreshComplete()
            }
        })
        // Offer to recount the unread notices
        AlertDialog.show(getString(R.string.message_refresh_unread_count), this, object : AlertDialog.AlertDialogListener {
            override fun onAlertDlgClicked(clickYes: Boolean) {
                // Only a confirm clears the count. Cancelling leaves it unchanged.
                if (clickYes) {
                    mManager.clearUnreadCount()
                }
            }
        }).setPositiveButton(getString(R.string.ok))
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {

    }
}
