/*
 * Shows one topic and its comment thread: a topic header sits above a comment list, with a bottom
 * bar below. For servicers the bar is a comment input, and for everyone else it is a call button.
 * The topic comes in as a serializable intent extra written by start or openById. initData builds
 * a CommentList for that topic and makes it a lifecycle observer, initViews sets up the header,
 * adapter and first load, and registerListeners wires the taps. These later steps read lateinit
 * fields set by bindDataViews and initData, so those two must run first. Tapping a comment posts a
 * StartComment event that onEventMainThread turns into a reply input, and submit, delete and photo
 * upload go through callbacks that update the CommentList.
 */
package cn.obvalia.talk.module.topic.view.topic_detail

import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Handler
import android.view.View
import android.widget.AdapterView
import android.widget.ListView

import cn.cydevex.ResourceUtils
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.data.list.DataChangeNotifier
import cn.cydevex.ui.widget.ProgressDialog
import cn.cydevex.ui.widget.XCEditSheet
import cn.cydevex.web.HttpEngine
import cn.weldalor.im.comment.Comment
import cn.weldalor.im.upload.ImageUploader
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppController
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.databinding.ActivityTopicDetailBinding
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.topic.model.CommentList
import cn.obvalia.talk.module.topic.model.Topic
import cn.obvalia.talk.module.topic.view.teacher_list.TopicTeacherListActivity
import cn.obvalia.talk.module.topic.view.topic_list.TopicListActivity
import cn.obvalia.talk.module.topic.view_model.TopicViewModel
import cn.obvalia.talk.utils.analytics.EventTracker
import com.obvalia.talk.baseui.utils.comment.CommentListAdapter
import com.obvalia.talk.baseui.utils.comment.CommentView
import com.obvalia.talk.baseui.utils.comment.operation.CommentHelper
import com.obvalia.utils.DisplayUtils
import com.obvalia.utils.Event
import com.obvalia.utils.PriceUtils
import com.obvalia.utils.toast.ToastUtil
import de.greenrobot.event.EventBus

class TopicDetailActivity : BaseActivity(), DataChangeNotifier.DataChangeListener, CommentView.CommentViewListener {
    /**
     * Created with no arguments, so it posts to the looper of the thread that builds the activity;
     * onDataChanged uses it to defer the scroll.
     */
    private val handler = Handler()
    private lateinit var topicDetailDataBinding: ActivityTopicDetailBinding
    private lateinit var mTopic: Topic
    /**
     * Read from mTopic on every access, so it is usable only after initData has assigned mTopic.
     */
    private val topicId: Long
        get() = mTopic.id()
    private lateinit var mCommentList: CommentList
    private lateinit var mTopicDetailHeaderHolder: TopicDetailHeaderHolder
    /**
     * Links one successful submit to the next onDataChanged, which clears it so later data changes
     * do not move the list.
     */
    private var scrollToCommentPending: Boolean = false


    override fun supportDataBinding(): Boolean {
        return true
    }

    override fun bindDataViews() {
        topicDetailDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_topic_detail)
    }

    override fun initData(): Boolean {
        // The key must match exactly the one written by start and openById; if the extra is
        // missing, this non-null cast throws.
        mTopic = intent.getSerializableExtra(" topic") as Topic
        // A topic with id 0 is rejected: returning false tells the base class setup failed, and no
        // comment list is created.
        if (mTopic.id() == 0L) {
            return false
        }

        mCommentList = CommentList(Comment.BussType.kTopic, topicId)
        // Registered as a lifecycle observer so the comment list receives this activity's
        // lifecycle events.
        lifecycle.addObserver(mCommentList)
        return true
    }

    override fun initViews() {
        topicDetailDataBinding.navBar.setRightTextColor(
            ResourceUtils.getColor(
                this,
                R.color.text_color_clickable
            )
        )
        // Servicers keep the comment bar permanently, while other users see the call button and
        // only get the comment bar after tapping a comment (see onEventMainThread).
        if (AppController.isServicer()) {
            topicDetailDataBinding.vgCall.setVisibility(View.GONE)
            topicDetailDataBinding.cvComment.setVisibility(View.VISIBLE)
        } else {
            topicDetailDataBinding.vgCall.setVisibility(View.VISIBLE)
            topicDetailDataBinding.cvComment.setVisibility(View.GONE)
        }

        // The button label embeds the topic price formatted by PriceUtils into a string resource.
        topicDetailDataBinding.tvCall.setText(getString(R.string.topic_detail_call_btn, PriceUtils.formatPrice(mTopic.price())))
        topicDetailDataBinding.cvComment.setVoiceEnabled(false)
        topicDetailDataBinding.cvComment.setAddPhotoButtonImageDrawable(
            ResourceUtils.getDrawable(
                this,
                R.drawable.selector_add_photo
            )
        )

        mTopicDetailHeaderHolder = TopicDetailHeaderHolder(this)
        mTopicDetailHeaderHolder.setTopic(mTopic)
        // Pull-to-refresh is turned off, so the list is filled only by the refresh call at the end
        // of this method.
        topicDetailDataBinding.qlComments.disableRefresh()
        val listView = topicDetailDataBinding.qlComments.refreshableView as ListView
        // The topic header is added as a list header, so comment rows come after the header rows
        // in list positions.
        listView.addHeaderView(mTopicDetailHeaderHolder.getView())
        val commentListAdapter = CommentListAdapter(
            this, mCommentList
        )
        topicDetailDataBinding.qlComments.setLoaderAdapter(mCommentList, commentListAdapter)
        // Starts the first load of comments for this topic into the adapter bound above.
        mCommentList.refresh()
    }

    override fun registerListeners() {
        mCommentList.registerDataChangeListener(this)
        topicDetailDataBinding.cvComment.setCommentViewListener(this)
        // For non-servicers the call bar opens the teacher list for this topic after logging the
        // click.
        topicDetailDataBinding.vgCall.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.trackClick(v)
                EventTracker.onEvent(
                    this@TopicDetailActivity,
                    "Topic_Detail_Page",
                    "点击底部呼叫按钮"
                )
                TopicTeacherListActivity.open(this@TopicDetailActivity, mTopic)
            }
        })
        val listView = topicDetailDataBinding.qlComments.refreshableView as ListView
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            @AutoClick
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                AutoClickHelper.trackItemClick(parent, view, position)
                // The first two rows of the list are headers
                if (position >= 2) {
                    val msg = Event(TopicDetailEventType.StartComment)
                    msg.setData(mCommentList.itemAt(position - 2))
                    EventBus.getDefault().post(msg)
                }
            }
        }
        val listView1 = topicDetailDataBinding.qlComments.refreshableView as ListView
        listView1.onItemLongClickListener = object : AdapterView.OnItemLongClickListener {
            override fun onItemLongClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ): Boolean {
                // Header rows return false, so the long press is not consumed there.
                if (position < 2) {
                    return false
                }
                val comment =
                    mCommentList.itemAt(position - 2)
                // Only the signed-in user's own comment offers a delete sheet. For someone else's
                // comment or a null item nothing is shown, but the press is still consumed by
                // returning true.
                if (comment != null && comment.ownerId() == AppInstances.getAccount().userId()) {
                    val items = ArrayList<XCEditSheet.Item>()
                    // The id 1 given here is the value checked in onEditItemSelected below.
                    items.add(
                        XCEditSheet.Item(
                            1,
                            getString(R.string.delete)
                        )
                    )
                    XCEditSheet.show(
                        this@TopicDetailActivity,
                        null,
                        items,
                        object : XCEditSheet.ItemSelectListener {
                            override fun onEditItemSelected(which: Int) {
                                if (1 == which) {
                                    // The server deletes the comment first, and the local list
                                    // drops it only in the success callback.
                                    CommentHelper.deleteComment(
                                        Comment.BussType.kTopic,
                                        this@TopicDetailActivity.topicId,
                                        comment.commentId(),
                                        object :
                                            CommentHelper.DeleteCallback {
                                            override fun onDeleteSuccess() {
                                                mCommentList.removeComment(comment)
                                            }

                                            override fun onDeleteFailed(msg: String) {
                                                ToastUtil.show(msg)
                                            }
                                        })
                                }
                            }
                        })
                }
                return true
            }
        }
    }

    override fun onNavBarRightViewClick() {
        TopicListActivity.open(this)
    }

    override fun onSendComment(
        replyComment: Comment?,
        text: String?,
        chanel: Int,
        url: String?,
        list: ArrayList<String>?
    ) {
        // The keyboard is hidden and a progress dialog blocks the screen until one of the submit
        // callbacks dismisses it.
        DisplayUtils.hideSoftInput(this)
        ProgressDialog.showProgress(this)
        CommentHelper.submitComment(
            Comment.BussType.kTopic, topicId, replyComment, text, chanel, url,
            object : CommentHelper.SubmitCallback {
                override fun onSubmitSuccess(comment: Comment) {
                    ProgressDialog.dismissProgress(this@TopicDetailActivity)
                    // The flag is set before addComment, so when the list reports the change,
                    // onDataChanged scrolls to the comment rows.
                    scrollToCommentPending = true
                    mCommentList.addComment(comment)
                    // The input is cleared only on success, so on failure the typed text stays for
                    // another try.
                    topicDetailDataBinding.cvComment.clearInput()
                }

                override fun onSubmitFailed(msg: String) {
                    ProgressDialog.dismissProgress(this@TopicDetailActivity)
                    ToastUtil.show(msg)
                }
            })
    }

    override fun onCommentViewClosed() {

    }

    override fun onEventMainThread(event: Event) {
        // Event types are compared by identity; any other event is passed to the base class.
        if (event.getEventType() === TopicDetailEventType.StartComment) {
            // With null data the input opens without a reply target, so a top-level comment is
            // written.
            if (event.getData() != null) {
                topicDetailDataBinding.cvComment.setCurrentComment(event.getData() as Comment)
            }
            // This shows the comment bar even for non-servicers; onKeyboardStateChange swaps back
            // to the call bar once the input closes.
            topicDetailDataBinding.cvComment.setVisibility(View.VISIBLE)
            topicDetailDataBinding.vgCall.setVisibility(View.GONE)
            topicDetailDataBinding.cvComment.showInput(this)
        } else {
            super.onEventMainThread(event)
        }
    }

    override fun onPhotoSelected(path: String?) {
        // The photo is uploaded first, and its URL is attached to the pending comment only on
        // success; on failure only the hint is shown.
        ImageUploader.upload(path, object : HttpEngine.UploadListener {
            override fun onUploadSuccess(url: String) {
                topicDetailDataBinding.cvComment.addPhotoUrl(url)
            }

            override fun onUploadFailed(hint: String) {
                ToastUtil.show(hint)
            }
        })
    }

    override fun onDataChanged() {
        if (scrollToCommentPending) {
            scrollToCommentPending = false
            // Posting defers the scroll until after the current change callback returns. Position
            // 2 is the first row after the two header rows.
            handler.post(object : Runnable {
                override fun run() {
                    topicDetailDataBinding.qlComments.refreshableView
                        .setSelection(2)
                }
            })
        }
    }

    override fun onKeyboardStateChange(isShowing: Boolean) {
        super.onKeyboardStateChange(isShowing)
        if (!isShowing) {
            topicDetailDataBinding.cvComment.hideInputPanel()
        }

        if (!isShowing) {
            topicDetailDataBinding.cvComment.hideInputPanel()
            // For non-servicers, once both keyboard and input panel are gone, the bar reverts to
            // the call button. Servicers keep the comment bar.
            if (!topicDetailDataBinding.cvComment.isInputPanelShowing() && !AppController.isServicer()) {
                topicDetailDataBinding.cvComment.setVisibility(View.GONE)
                topicDetailDataBinding.vgCall.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Returning true opts this screen into keyboard monitoring, which onKeyboardStateChange
     * depends on.
     */
    override fun needMonitorKeyboard(): Boolean {
        return true
    }

    companion object {

        /**
         * Logs the page-entry event and launches the activity with a topic already in hand, stored
         * under the key initData reads.
         */
        fun start(context: Context, topic: Topic) {
            EventTracker.onEvent(
                context,
                "Topic_Detail_Page",
                "页面进入"
            )
            val intent = Intent(context, TopicDetailActivity::class.java)
            intent.putExtra(" topic", topic)
            context.startActivity(intent)
        }

        /**
         * Loads the topic by id before opening. The activity starts and the entry event is logged
         * only on success, while on failure only a toast appears and nothing opens.
         */
        fun openById(context: Context, topicId: Long) {
            TopicViewModel.loadTopic(
                topicId,
                object : TopicViewModel.TopicLoadListener {
                    override fun onLoadSuccess(topic: Topic) {
                        EventTracker.onEvent(
                            context,
                            "Topic_Detail_Page",
                            "页面进入"
                        )
                        val intent = Intent(context, TopicDetailActivity::class.java)
                        intent.putExtra(" topic", topic)
                        context.startActivity(intent)
                    }

                    override fun onLoadFailed(hit: String) {
                        ToastUtil.show(hit)
                    }
                })
        }
    }
}
