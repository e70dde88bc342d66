/*
 * Hosts a topic's detail page: the topic arrives as a serializable extra, a header built by
 * TopicDetailHeaderHolder sits above a paged list of the topic's comments, and a bottom area swaps
 * between a call bar and a comment input. initData must run before initViews and
 * registerListeners, because both use topic and commentList. The comment input is opened through
 * EventBus StartComment events, which the header and comment row taps post and onEventMainThread
 * handles. A successful send sets pendingScroll so the next list update scrolls to the new top
 * comment. A long press lets users delete their own comments.
 */
package cn.obvalia.topic.view.topic_detail

import android.os.Handler
import android.view.View
import android.widget.AdapterView
import cn.cydevex.ResourcesUtils
import com.obvalia.network.data.list.BaseList
import cn.cydevex.ui.widget.XCEditSheet
import cn.cydevex.ui.widget.XCProgressHUD
import com.rendavel.web.callback.OnAudioUploaded
import com.obvalia.baselogic.comment.Comment
import cn.weldalor.im.voice.AudioUploadOperation
import cn.obvalia.topic.model.Topic
import cn.obvalia.topic.view.teacher_list.TopicTeacherListActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.topic.R
import com.obvalia.topic.databinding.ActivityTopicDetailBinding
import com.obvalia.topic.model.CommentList
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event
import com.obvalia.utils.FormatUtils
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.comment.CommentAdapter
import com.obvalia.baselogic.comment.CommentView
import com.obvalia.baselogic.comment.opertaion.CommentOperation
import de.greenrobot.event.EventBus

@Route(path = "/topic/topic/detail")
class TopicDetailActivity : BaseBindingActivity<RendaVelViewModel, ActivityTopicDetailBinding>(),
    CommentView.CommentViewListener, BaseList.OnListUpdateListener {

    /**
     * Created in initViews; its rootView becomes the list header.
     */
    private lateinit var headerHolder: TopicDetailHeaderHolder
    private lateinit var topic: Topic
    private lateinit var commentList: CommentList
    /**
     * True from a successful send until the next onListUpdate; only that one update scrolls, and
     * then the flag is cleared.
     */
    private var pendingScroll = false
    /**
     * Created with no argument, so it binds to the looper of the thread that constructs the
     * activity; the scroll is posted to it.
     */
    private val handler = Handler()

    /**
     * Read from topic on each access, so it is only usable after initData has assigned topic.
     */
    private val topicId: Long
        get() = topic.getTopicId()

    override fun onListUpdate() {
        if (pendingScroll) {
            pendingScroll = false
            // Posted rather than run inline, so setSelection happens on a later pass of the
            // message queue instead of inside the listener call.
            handler.post { scrollToFirstComment(this) }
        }
    }

    override fun onVoiceFile(localFile: String?) {
        // The recording is uploaded first, and only the returned media id reaches the comment
        // view; a failure just shows the reason in a toast.
        AudioUploadOperation.uploadAudio(localFile, object : OnAudioUploaded {
            override fun onUploadSuccess(mediaId: String) {
                mBindingView.commentView.sendVoice(mediaId)
            }

            override fun onUploadFailure(reason: String) {
                RendavelToastUtils.showShortToast(reason)
            }
        })
    }

    /**
     * Left empty; the add-photo button is hidden in initViews.
     */
    override fun onAddPhotoClick() {
    }

    override fun getLayoutResId() = R.layout.activity_topic_detail

    override fun initData(): Boolean {
        UMAnalyticsHelper.onEvent(this, "Topic_Detail_Page", "页面进入")
        // The extra key, including its leading space, must match the one TopicDetailOpenListener
        // uses when routing here; a missing extra makes this non-null cast throw.
        topic = intent.getSerializableExtra(" topic") as Topic
        // A zero topic id ends setup here with false, before commentList is created.
        if (0L == topic.getTopicId()) {
            return false
        }

        commentList = CommentList(Comment.CommentType.kTopic, topicId)
        // Registers commentList for this activity's lifecycle events.
        lifecycle.addObserver(commentList)
        return true
    }

    override fun initViews() {
        mBindingView.navBar.setRightTextColor(
            ResourcesUtils.getColor(this, R.color.text_color_clickable)
        )

        // Teacher builds show the comment input from the start; other builds show the call bar and
        // only bring up the input on a StartComment event.
        if (BaseApp.isTeacherApp()) {
            mBindingView.callLayout.visibility = View.GONE
            mBindingView.commentView.visibility = View.VISIBLE
        } else {
            mBindingView.callLayout.visibility = View.VISIBLE
            mBindingView.commentView.visibility = View.GONE
        }

        // The topic price, formatted by FormatUtils.formatYuan, fills the call button label.
        mBindingView.callText.text =
            getString(R.string.topic_detail_call_btn, FormatUtils.formatYuan(topic.getPrice()))
        mBindingView.commentView.setAddPhotoVisible(false)

        mBindingView.commentView.setAddPhotoButtonImageDrawable(
            ResourcesUtils.getDrawable(this, R.drawable.selector_add_photo)
        )

        headerHolder = TopicDetailHeaderHolder(this)
        headerHolder.bindTopic(topic)

        // The header is added before setQuery attaches the adapter.
        mBindingView.commentList.refreshableView.addHeaderView(headerHolder.rootView)

        val adapter = CommentAdapter(this, commentList)
        mBindingView.commentList.setQuery(commentList, adapter)

        // Requests the first page of comments.
        commentList.queryMore()
    }

    override fun registerListeners() {
        // Listening to commentList lets onListUpdate finish a pending scroll.
        commentList.addListener(this)
        mBindingView.commentView.setCommentViewListener(this)

        // The click lambdas forward to companion helpers, which take the activity as an explicit
        // argument.
        mBindingView.callLayout.setOnClickListener { view ->
            openTeacherList(this, view)
        }

        mBindingView.commentList.refreshableView.setOnItemClickListener { parent, view, position, id ->
            onCommentItemClick(this, parent, view, position, id)
        }

        mBindingView.commentList.refreshableView.setOnItemLongClickListener { parent, view, position, id ->
            onCommentItemLongClick(this, parent, view, position, id)
        }
    }

    override fun onCommentSubmit(
        parent: Comment?,
        mediaId: String?,
        audioDuration: Int,
        text: String?,
        pics: ArrayList<String>?
    ) {
        // The keyboard is hidden and the progress HUD shown before the request; both callbacks
        // dismiss the HUD.
        AndroidPlatformUtil.hideKeyboardForActivity(this)
        XCProgressHUD.show(this)
        // The comment is sent as a topic comment under topicId, with the parent, the voice media
        // id with its duration, and the text passed through.
        CommentOperation.sendComment(
            this,
            Comment.CommentType.kTopic,
            topicId,
            parent,
            mediaId,
            audioDuration,
            text,
            object : CommentOperation.OnSendComment {
                override fun onSuccess(comment: Comment) {
                    XCProgressHUD.dismiss(this@TopicDetailActivity)
                    // The flag is set before prependComment so an onListUpdate raised by the
                    // prepend finds it already set.
                    pendingScroll = true
                    commentList.prependComment(comment)
                    // Input is cleared only on success, so a failed send keeps what the user
                    // entered.
                    mBindingView.commentView.clearInput()
                }

                override fun onFailure(reason: String) {
                    XCProgressHUD.dismiss(this@TopicDetailActivity)
                    RendavelToastUtils.showShortToast(reason)
                }
            }
        )
    }

    override fun supportDataBinding() = true

    override fun needMonitorKeyboard() = true

    override fun onEventMainThread(event: Event) {
        // An identity check is enough because enum constants are singletons.
        if (event.getType() === EventType.StartComment) {
            // Row taps attach the tapped Comment as data; the header's button posts none, so the
            // comment view's current comment stays unchanged.
            if (event.getData() != null) {
                mBindingView.commentView.setCurrentComment(event.getData() as Comment)
            }
            // In every build this shows the input, hides the call bar and opens the keyboard.
            mBindingView.commentView.visibility = View.VISIBLE
            mBindingView.callLayout.visibility = View.GONE
            mBindingView.commentView.showInputMethod(this)
        } else {
            super.onEventMainThread(event)
        }
    }

    /**
     * When the keyboard closes, outside teacher builds the call bar comes back unless the voice
     * record layout is showing.
     */
    override fun onKeyboardStateChange(state: Boolean) {
        super.onKeyboardStateChange(state)
        if (!state) {
            mBindingView.commentView.hideIfEmpty()
        }
        if (!state) {
            mBindingView.commentView.hideIfEmpty()
            val recording = mBindingView.commentView.isRecordLayoutVisible
            if (!recording && !BaseApp.isTeacherApp()) {
                mBindingView.commentView.visibility = View.GONE
                mBindingView.callLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun onNavBarRightViewClick() {
        ARouter.getInstance().build("/topic/topic/list").navigation()
    }

    companion object {

        /**
         * Row 2 is the first comment under the same offset the click handlers use (comment index =
         * position − 2).
         */
        private fun scrollToFirstComment(activity: TopicDetailActivity) {
            activity.mBindingView.commentList.refreshableView.setSelection(2)
        }

        @SensorsDataInstrumented
        private fun openTeacherList(activity: TopicDetailActivity, view: View) {
            // Analytics are logged, the teacher list opens for the current topic, and then the
            // click is tracked.
            UMAnalyticsHelper.onEvent(activity, "Topic_Detail_Page", "点击底部呼叫按钮")
            TopicTeacherListActivity.launch(activity, activity.topic)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        @SensorsDataInstrumented
        private fun onCommentItemClick(
            activity: TopicDetailActivity,
            parent: AdapterView<*>,
            view: View,
            position: Int,
            id: Long
        ) {
            // Rows below 2 are not comments: they are only tracked, and no event is posted.
            if (position < 2) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position)
                return
            }

            val event = Event(EventType.StartComment)
            // Position 5 maps to commentList.itemAt(3); onEventMainThread then opens the input
            // with this comment set.
            event.setData(activity.commentList.itemAt(position - 2))
            EventBus.getDefault().post(event)
            SensorsDataAutoTrackHelper.trackListView(parent, view, position)
        }

        private fun onCommentItemLongClick(
            activity: TopicDetailActivity,
            parent: AdapterView<*>,
            view: View,
            position: Int,
            id: Long
        ): Boolean {
            // Returning false leaves long presses on the first two rows unconsumed.
            if (position < 2) {
                return false
            }

            val selectedComment: Comment? =
                activity.commentList.itemAt(position - 2) as Comment?
            if (selectedComment != null && selectedComment.getUserId() == AccountHelper.instance.userId) {
                val items = ArrayList<XCEditSheet.Item>()
                // Item id 1 is the value deleteComment checks for.
                items.add(XCEditSheet.Item(1, activity.getString(R.string.delete)))
                XCEditSheet.show(activity, null, items) { which ->
                    deleteComment(activity, selectedComment, which)
                }
            }

            return true
        }

        private fun deleteComment(activity: TopicDetailActivity, comment: Comment, which: Int) {
            // Any other sheet choice does nothing.
            if (1 == which) {
                CommentOperation.deleteComment(
                    activity,
                    Comment.CommentType.kTopic,
                    activity.topicId,
                    comment.getCommentId(),
                    object : CommentOperation.OnDeleteComment {
                        override fun onSuccess() {
                            // The comment is removed locally only after the delete call succeeds;
                            // no progress HUD is shown for deletes.
                            activity.commentList.removeComment(comment)
                        }

                        override fun onFailure(reason: String) {
                            RendavelToastUtils.showShortToast(reason)
                        }
                    })
            }
        }
    }
}
