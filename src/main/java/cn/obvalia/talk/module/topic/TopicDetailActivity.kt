/*
 * Shows one topic with its comment thread, and lets the user post, reply to or delete comments, or
 * call a teacher. The launch method loads the topic first and passes it in the intent. initData
 * reads it back and creates the comment data source that the list, its adapter and this activity
 * all share. A bottom bar switches between the comment input and the call button, depending on the
 * channel, on item taps and on the keyboard state. pendingScroll links a sent comment to the next
 * data-change callback, so the list can jump to the newest row.
 */
package cn.obvalia.talk.module.topic

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.ListView
import android.widget.TextView
import cn.cydevex.BusEvent
import cn.cydevex.ResourceHelper
import cn.cydevex.data.list.DataSource
import cn.cydevex.ui.widget.DialogUtil
import cn.cydevex.ui.widget.XCEditSheet
import cn.cydevex.ui.widget.queryview.QueryListView
import cn.cydevex.util.DeviceUtil
import cn.cydevex.util.ToastHelper
import cn.weldalor.im.audio.AudioUploader
import cn.weldalor.im.comment.Comment
import cn.obvalia.talk.R
import cn.obvalia.talk.common.Account
import cn.obvalia.talk.common.AppChannel
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.topic.model.CommentDataSource
import cn.obvalia.talk.module.topic.model.Topic
import cn.obvalia.talk.module.topic.operation.TopicLoader
import cn.obvalia.talk.utils.analytics.EventTracker
import cn.obvalia.talk.utils.comment.CommentListAdapter
import cn.obvalia.talk.utils.comment.CommentView
import cn.obvalia.talk.utils.comment.operation.CommentSender
import cn.obvalia.talk.utils.format.PriceFormatter
import de.greenrobot.event.EventBus

class TopicDetailActivity : BaseActivity(), DataSource.DataChangeListener, CommentView.CommentViewListener {

    override val layoutResId: Int = R.layout.activity_topic_detail

    private lateinit var commentList: QueryListView
    private lateinit var commentView: CommentView
    private lateinit var callLayout: View
    private lateinit var callText: TextView
    private lateinit var commentData: CommentDataSource
    /**
     * Set only in onSent and cleared in onDataChanged, so only the data change that follows a
     * successful send scrolls the list.
     */
    private var pendingScroll = false
    private lateinit var headerHolder: TopicDetailHeaderHolder
    private lateinit var topic: Topic
    /**
     * Created when the activity is constructed, so it posts to that thread's looper. onDataChanged
     * uses it to delay scrolling.
     */
    private val handler = Handler()

    override fun initData(): Boolean {
        // The key must match the one used in launch exactly, leading space included. A missing
        // extra makes the cast throw.
        topic = intent.getSerializableExtra(" topic") as Topic
        commentData = CommentDataSource(Comment.CommentType.kTopic, topicId)
        return true
    }

    override fun getViews() {
        commentList = findViewById(R.id.qlComments)
        commentView = findViewById(R.id.cvComment)
        callText = findViewById(R.id.tvCall)
        callLayout = findViewById(R.id.vgCall)
    }

    override fun initViews() {
        // The double-bang throws if the base class has not set up the nav bar before initViews.
        mNavBar!!.setRightTextColor(ResourceHelper.getColor(this, R.color.text_color_clickable))
        // Starts with the call button hidden and the comment input shown when calling is enabled,
        // and the opposite otherwise. Tapping a comment or closing the keyboard can switch them
        // later.
        if (AppChannel.isCallEnabled()) {
            callLayout.visibility = View.GONE
            commentView.visibility = View.VISIBLE
        } else {
            callLayout.visibility = View.VISIBLE
            commentView.visibility = View.GONE
        }
        callText.text = getString(R.string.topic_detail_call_btn, PriceFormatter.format(topic.price))
        commentView.setAddPhotoVisible(false)
        commentView.setAddPhotoButtonImageDrawable(ResourceHelper.getDrawable(this, R.drawable.selector_add_photo))
        headerHolder = TopicDetailHeaderHolder(this)
        headerHolder.bind(topic)
        // The header is added before the list is bound, so it stays ahead of the comment rows in
        // the list positions.
        commentList.prepare()
        (commentList.refreshableView as ListView).addHeaderView(headerHolder.view)
        val adapter = CommentListAdapter(this, commentData)
        commentList.bind(commentData, adapter)
        // Only the comment list is loaded here. The header is bound from the topic already passed
        // in the intent.
        commentData.load()
    }

    override fun registerListeners() {
        commentData.addDataChangeListener(this)
        commentView.setCommentViewListener(this)
        callLayout.setOnClickListener {
            EventTracker.track(this@TopicDetailActivity, "Topic_Detail_Page", "点击底部呼叫按钮")
            TopicTeacherListActivity.launch(this@TopicDetailActivity, topic)
        }
        // positions below 2 are header rows, not comments
        (commentList.refreshableView as ListView).setOnItemClickListener { _, _, position, _ ->
            if (position < 2) {
                return@setOnItemClickListener
            }
            // Going through the event bus sends the tap to onEventMainThread, which opens the
            // input for the tapped comment. For example, position 3 maps to data index 1.
            val event = BusEvent(TopicEvent.kStartComment)
            event.data = commentData.getItem(position - 2)
            EventBus.getDefault().post(event)
        }
        (commentList.refreshableView as ListView).setOnItemLongClickListener { _, _, position, _ ->
            if (position < 2) {
                // Returning false for header rows leaves the long click unhandled.
                return@setOnItemLongClickListener false
            }
            val comment = commentData.getItem(position - 2)
            // The delete sheet only appears for comments sent by the signed-in user.
            if (comment != null && comment.senderId == Account.getInstance().userId) {
                val items = ArrayList<XCEditSheet.EditItem>()
                items.add(XCEditSheet.EditItem(1, getString(R.string.delete)))
                XCEditSheet.show(this@TopicDetailActivity, null, items, object : XCEditSheet.OnEditItemSelectedListener {
                    override fun onEditItemSelected(which: Int) {
                        // The value 1 matches the id given to the single delete item above.
                        if (1 == which) {
                            CommentSender.deleteComment(Comment.CommentType.kTopic, topicId, comment.id, object : CommentSender.CommentSendCallback {
                                override fun onSuccess() {
                                    // The row is removed locally only after the server confirms
                                    // the delete. On failure the list is unchanged.
                                    commentData.removeComment(comment)
                                }

                                override fun onFailed(msg: String) {
                                    cn.cydevex.util.ToastHelper.show(msg)
                                }
                            })
                        }
                    }
                })
            }
            // Returns true for any comment row, even when no sheet was shown, so the long click is
            // always consumed there.
            true
        }
    }

    override fun onNavBarRightViewClick() {
        TopicListActivity.launch(this)
    }

    /**
     * Reads the lateinit topic, so it throws if used before initData runs.
     */
    private val topicId: Long
        get() = topic.id

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the listener added in registerListeners.
        commentData.removeDataChangeListener(this)
    }

    /**
     * Both callbacks dismiss the loading dialog that is shown here. The comment argument is passed
     * on as given, and may be null.
     */
    override fun onSend(comment: Comment?, content: String?, duration: Int, audioPath: String?, imagePaths: java.util.ArrayList<String>?) {
        DeviceUtil.hideKeyboard(this)
        DialogUtil.showLoading(this)
        CommentSender.sendComment(Comment.CommentType.kTopic, topicId, comment, content, duration, audioPath, object : CommentSender.CommentSendListener {
            override fun onSent(comment: Comment) {
                DialogUtil.dismissLoading(this@TopicDetailActivity)
                // Set before addComment so that the data-change callback it triggers can scroll to
                // the new comment.
                pendingScroll = true
                commentData.addComment(comment)
                // The input is cleared only on success, so the user can retry after a failure.
                commentView.resetAll()
            }

            override fun onFailed(msg: String) {
                DialogUtil.dismissLoading(this@TopicDetailActivity)
                cn.cydevex.util.ToastHelper.show(msg)
            }
        })
    }

    override fun onEventMainThread(event: BusEvent) {
        if (event.type == TopicEvent.kStartComment) {
            val data = event.data
            if (data != null) {
                // A null payload keeps the current comment in the input and still opens the
                // keyboard.
                commentView.setCurrentComment(data as Comment)
            }
            // This shows the comment input even in channels where initViews showed the call
            // button. onKeyboardStateChange switches it back.
            commentView.visibility = View.VISIBLE
            callLayout.visibility = View.GONE
            commentView.showKeyboard(this)
        } else {
            super.onEventMainThread(event)
        }
    }

    override fun onVoiceRecorded(path: String?) {
        // The recorded file is uploaded first, and the string returned on success is handed to the
        // comment view to send.
        AudioUploader.upload(path, object : AudioUploader.AudioUploadListener {
            override fun onAudioUploadSuccess(msg: String) {
                commentView.sendVoice(msg)
            }

            override fun onAudioUploadFailed(msg: String) {
                cn.cydevex.util.ToastHelper.show(msg)
            }
        })
    }

    override fun onDataChanged() {
        if (pendingScroll) {
            pendingScroll = false
            // Posting delays the selection until the current callback returns. Position 2 is the
            // first row after the two header positions.
            handler.post({
                (commentList.refreshableView as ListView).setSelection(2)
            })
        }
    }

    override fun onKeyboardStateChange(isOpen: Boolean) {
        super.onKeyboardStateChange(isOpen)
        if (!isOpen) {
            commentView.tryReset()
        }
        if (!isOpen) {
            commentView.tryReset()
            // Goes back to the call button only in channels that started with it, and not while a
            // voice recording is shown.
            if (!commentView.isRecordVisible && !AppChannel.isCallEnabled()) {
                commentView.visibility = View.GONE
                callLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun onAddPhotoClick() {

    }

    override fun needMonitorKeyboard(): Boolean {
        // Turns on keyboard monitoring so that onKeyboardStateChange is called.
        return true
    }

    companion object {
        /**
         * Fetches the topic by id before opening the page. If loading fails, a toast is shown and
         * no activity is started.
         */
        fun launch(context: Context, topicId: Long) {
            TopicLoader.load(topicId, object : TopicLoader.TopicLoadListener {
                override fun onTopicLoaded(topic: Topic) {
                    EventTracker.track(context, "Topic_Detail_Page", "页面进入")
                    val intent = Intent(context, TopicDetailActivity::class.java)
                    intent.putExtra(" topic", topic)
                    context.startActivity(intent)
                }

                override fun onLoadFailed(msg: String) {
                    cn.cydevex.util.ToastHelper.show(msg)
                }
            })
        }
    }
}
