/*
 * Shows the review-recording task list in a RecyclerView wrapped in a refresh layout that supports
 * pull-to-refresh and load-more, backed by TaskCenterViewModel. bindingView and viewModel are
 * lateinit, so bindDataViews and initViewModel must run before initViews, onResume or any refresh
 * touches them. A full reload, from onResume or pull-to-refresh, clears items and sets the view
 * model's offset to null so the first page is fetched again. Load-more keeps both, so the request
 * continues from the offset stored by the last response. Each page is appended to items, which the
 * adapter also holds, and the adapter callbacks send clicks to the classroom and style each row by
 * task status.
 */
package cn.obvalia.servicer.taskcenter.main

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import android.content.Context
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import cn.obvalia.servicer.taskcenter.R
import cn.obvalia.servicer.taskcenter.databinding.ServicerProfileItemTaskCenterContentBinding
import cn.obvalia.servicer.taskcenter.databinding.TaskCenterBinding
import cn.obvalia.servicer.taskcenter.model.TaskItem
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseui.adapter.OnItemBindListener
import com.obvalia.talk.baseui.adapter.OnItemClickListener
import com.obvalia.talk.baseui.activity.BaseActivity
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.service.ClassRoomService
import com.obvalia.talk.baseui.widgets.RefreshLottieHeader
import com.obvalia.utils.mvvm.BaseViewModelImpl
import me.jessyan.autosize.utils.AutoSizeUtils

@Route(path = "/servicer_profile/task/center")
class TaskCenterActivity : BaseActivity(), OnItemClickListener<TaskItem>, OnItemBindListener, BaseViewModelImpl {

    /**
     * Shared with the adapter. observeTasks only appends to it and the reload paths only clear it,
     * so it holds every page loaded since the last reset.
     */
    val items = ObservableArrayList<TaskItem>()
    protected lateinit var bindingView: TaskCenterBinding
    protected lateinit var viewModel: TaskCenterViewModel
    private var adapter: TaskCenterAdapter? = null


    override fun initViews() {
        bindingView.handlers = this
        bindingView.setLifecycleOwner(this)
        bindingView.rvTaskCetner.setLayoutManager(LinearLayoutManager(activity))
        adapter = TaskCenterAdapter(activity as Context, items)
        adapter?.setOnItemClickListener(this)
        adapter?.setOnItemBindListener(this)
        bindingView.rvTaskCetner.setAdapter(adapter)
        bindingView.titlebar.setTitle(getString(R.string.task_center_title))
        bindingView.srlLessonConsumeRecord.setRefreshHeader(RefreshLottieHeader(activity))
        bindingView.srlLessonConsumeRecord.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                items.clear()
                // With offset null, loadReviewTasks leaves the offset parameter out of the
                // request.
                viewModel.offset = null
                observeTasks()
            }

            override fun onLoadMore(refreshlayout: RefreshLayout) {
                observeTasks()
            }

        })
    }

    /**
     * Each call gets a fresh LiveData from loadReviewTasks and observes it with this activity as
     * owner. A null or empty page appends nothing but still ends both the refresh and load-more
     * spinners. Load-more stays enabled only while the view model's more flag is true; that flag
     * is set just before the page is posted.
     */
    fun observeTasks() {
        viewModel.loadReviewTasks().observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                items.addAll(it as Collection<TaskItem>)
            }
            bindingView.srlLessonConsumeRecord.setEnableLoadMore(viewModel.more)
            bindingView.srlLessonConsumeRecord.finishRefresh()
            bindingView.srlLessonConsumeRecord.finishLoadMore()
        })
    }

    /**
     * Every return to this screen reloads from the first page, dropping the pages loaded so far.
     */
    override fun onResume() {
        super.onResume()
        items.clear()
        viewModel.offset = null
        observeTasks()
    }

    override fun registerListeners() {
    }

    override fun bindDataViews() {
        bindingView = DataBindingUtil.setContentView(this, R.layout.servicer_profile_activity_task_center)
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(TaskCenterViewModel::class.java)
    }

    /**
     * Statuses 1 and 4 both enter the classroom with the item's ids. Here taskId is the fifth
     * argument and 0 the sixth, the reverse of ViceCourseScheduleViewModel, which passes 0 fifth
     * and the lesson id sixth. Clicks on items with any other status are ignored.
     */
    override fun onItemClick(v: View, item: TaskItem) {
        when (item.status) {
            1 -> {
                (ARouter.getInstance().build("/talk/service/classroom").navigation() as ClassRoomService).enterRoomWithIds(
                    activity!!, item.classId, item.kid, item.rewId, item.taskId, 0, item.roomId
                )
            }
            4 -> {
                (ARouter.getInstance().build("/talk/service/classroom").navigation() as ClassRoomService).enterRoomWithIds(
                    activity!!, item.classId, item.kid, item.rewId, item.taskId, 0, item.roomId
                )
            }
        }
    }

    /**
     * Only rows bound to ServicerProfileItemTaskCenterContentBinding are filled. Their cover image
     * loads from items[position].imageUrl.
     */
    override fun onBindItem(holder: BindingViewHolder<out ViewDataBinding>, position: Int, viewType: Int) {
        if (holder.getBinding() is ServicerProfileItemTaskCenterContentBinding) {
            ImageLoadUtil.getImageLoader().displayImage(
                items[position].imageUrl,
                (holder.getBinding() as ServicerProfileItemTaskCenterContentBinding).ivCover
            )
            // This value is the corner radius, despite its name: 8 dp converted to pixels for this
            // screen and applied to all four corners of the cover.
            val margin = AutoSizeUtils.dp2px(activity, 8f)
            (holder.getBinding() as ServicerProfileItemTaskCenterContentBinding).ivCover.setCornerRadii(margin, margin, margin, margin)
            // Statuses 1 and 4 get the active background and 3 and 5 the muted one. Other statuses
            // clear the text and background, so a reused row shows nothing from the item it showed
            // before.
            when (items[position].status) {
                1 -> {
                    (holder.getBinding() as ServicerProfileItemTaskCenterContentBinding).tvRecordGo.text =
                        resources.getString(R.string.servicer_profile_go_record)
                    (holder.getBinding() as ServicerProfileItemTaskCenterContentBinding).tvRecordGo.background =
                        resources.getDrawable(R.drawable.bg_corner_5a73ff_23)
                }
                3 -> {
                    (holder.getBinding() as ServicerProfileItemTaskCenterContentBinding).tvRecordGo.text =
                        resources.getString(R.string.servicer_profile_record_commit)
                    (holder.getBinding() as ServicerProfileItemTaskCenterContentBinding).tvRecordGo.background =
                        resources.getDrawable(R.drawable.bg_corner_cdd5ff_23)
                }
                4 -> {
                    (holder.getBinding() as ServicerProfileItemTaskCenterContentBinding).tvRecordGo.text =
                        resources.getString(R.string.servicer_profile_go_rerecord)
                    (holder.getBinding() as ServicerProfileItemTaskCenterContentBinding).tvRecordGo.background =
                        resources.getDrawable(R.drawable.bg_corner_5a73ff_23)
                }
                5 -> {
                    (holder.getBinding() as ServicerProfileItemTaskCenterContentBinding).tvRecordGo.text =
                        resources.getString(R.string.servicer_profile_pass)
                    (holder.getBinding() as ServicerProfileItemTaskCenterContentBinding).tvRecordGo.background =
                        resources.getDrawable(R.drawable.bg_corner_cdd5ff_23)
                }
                else -> {
                    (holder.getBinding() as ServicerProfileItemTaskCenterContentBinding).tvRecordGo.text = ""
                    (holder.getBinding() as ServicerProfileItemTaskCenterContentBinding).tvRecordGo.background = null
                }
            }
        }
    }

}
