/*
 * Adapts an observable list of ChartItem rows into nine registered layouts for a scrolling
 * learning chart. getViewType maps each item to a view type whose layout is registered in init.
 * onPostBind then hands each row to bindItem, which dispatches on the generated binding class to
 * per-type binders. Those binders share helpers for route images, lock state, status text and
 * avatars. contentOffset and the click listener are read at bind time, so they apply only to rows
 * bound after they are set. Attach and detach tracking keeps a map of visible row views and
 * reports unit changes to the listener while the user scrolls one row at a time.
 */
package com.obvalia.learning.chart.main

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.ObservableArrayList

import cn.cydevex.ResourcesUtils

import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.learning.chart.R
import com.obvalia.learning.chart.databinding.LearningChartItemChartAssessmentBinding
import com.obvalia.learning.chart.databinding.LearningChartItemChartBinding
import com.obvalia.learning.chart.databinding.LearningChartItemChartEmptyBinding
import com.obvalia.learning.chart.databinding.LearningChartItemChartGuideBinding
import com.obvalia.learning.chart.databinding.LearningChartItemChartNextLevelBinding
import com.obvalia.learning.chart.databinding.LearningChartItemChartPreLevelBinding
import com.obvalia.learning.chart.databinding.LearningChartItemChartTrialBinding
import com.obvalia.learning.chart.databinding.LearningChartItemChartUnitBinding
import com.obvalia.learning.chart.databinding.LearningChartItemChartVideoBinding
import com.obvalia.learning.chart.model.ChartItem
import com.obvalia.learning.chart.model.ChartItemOfficial
import com.obvalia.learning.chart.model.ChartItemTrial
import com.obvalia.learning.chart.model.ChartItemType
import com.obvalia.learning.chart.viewset.LearningChartItemUtils
import com.obvalia.talk.baseservice.course.KidDefinition
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.talk.baseui.widgets.AnimationView

import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * Context may be null. Every binder returns early when it is, and later casts it to Context, or to
 * Activity for the guide row.
 */
class LearningChartAdapter(
    context: Context?,
    list: ObservableArrayList<ChartItem>
) : MultiTypeAdapter<ChartItem>(context, list) {
    companion object {
        /**
         * This is the view type for official items that are neither lesson type 2 nor lesson type
         * 3. It must stay equal to the last id registered in init.
         */
        private const val LAST_VIEW_TYPE = 8
    }

    /**
     * Holds the root views of currently attached rows, keyed by adapter position. Rows are added
     * on attach, removed on detach and read by getItemView.
     */
    private val itemViews = SparseArray<View>()
    /**
     * Counts the leading non-content rows. Positions are shifted by it so margin parity starts at
     * the first content row, and any row at or before it counts as having a locked predecessor.
     */
    private var contentOffset = 0
    private var itemClickListener: LearningChartItemClickListener? = null
    /**
     * Remembers the last attached and detached positions, so the callbacks can tell ascending or
     * descending movement of exactly one row.
     */
    private var lastAttachedPosition = -1
    private var lastDetachedPosition = -1

    /**
     * These ids must match the values returned by getViewType. Otherwise an item would inflate
     * another layout, and bindItem's binding-class dispatch would send it to the wrong binder.
     */
    init {
        registerLayout(0, R.layout.learning_chart_item_chart_pre_level)
        registerLayout(1, R.layout.learning_chart_item_chart_next_level)
        registerLayout(2, R.layout.learning_chart_item_chart_empty)
        registerLayout(3, R.layout.learning_chart_item_chart_guide)
        registerLayout(4, R.layout.learning_chart_item_chart_trial)
        registerLayout(5, R.layout.learning_chart_item_chart_unit)
        registerLayout(6, R.layout.learning_chart_item_chart_video)
        registerLayout(7, R.layout.learning_chart_item_chart_assessment)
        registerLayout(8, R.layout.learning_chart_item_chart)
    }

    private fun bindTrialItem(
        position: Int,
        item: ChartItem,
        binding: LearningChartItemChartTrialBinding
    ) {
        getContext() ?: return
        // Example: with contentOffset 2, position 5 gives 3, which is odd, so the bottom margin is
        // 116dp. Position 4 gives 2 and 86dp, so neighbouring rows alternate between the two
        // margins.
        val adjustedPosition = position - contentOffset

        // The lock flags passed here depend on the row above, so a status change in one item can
        // change how the following row is drawn.
        LearningChartItemUtils.setRouteImages(
            getContext() as Context,
            binding.imgLeftRoute,
            binding.imgRightRoute,
            adjustedPosition,
            isLastContentItem(position),
            isItemLocked(item, position),
            isPreviousItemLocked(position)
        )

        (binding.llItemContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
            AutoSizeUtils.dp2px(
                getContext(),
                if (adjustedPosition % 2 == 0) 86f else 116f
            )

        ImageLoadUtil.instance.getImageLoader()
            .displayCircleImage(item.getAvatar(), binding.imgTrialAvatar, R.drawable.learning_chart_default_trial_avatar)
        binding.tvCourseTitle.text = item.getTitle()
        updateCurrentAnimation(binding.imgSelectedBg, item)
        bindPrevNextButtons(binding.imgPre, binding.imgNext, item)

        if (item is ChartItemTrial) {
            setStatusText(binding.tvProgressStatus, item.statusTitle, false)
            // Status 5 is the only value that shows the absent label, because it also passes the
            // not-1-and-not-2 test.
            updateAbsentVisibility(
                binding.tvAbsent,
                item.status != 1 &&
                        item.status != 2,
                item.status == 5
            )

            bindTeacherAvatar(binding.llProgressStatus, binding.tvProgressStatus, binding.imgTeacherAvatar, item.teacherAvatar)

            // The status text and the avatar both forward the same item and container to the
            // listener. Clicks do nothing while no listener is set.
            binding.tvProgressStatus.setOnClickListener {
                itemClickListener?.onChartItemClick(item, binding.llItemContainer)
            }

            binding.imgTrialAvatar.setOnClickListener {
                itemClickListener?.onChartItemClick(item, binding.llItemContainer)
            }

            // Step nodes, the teacher avatar and the click listeners are set only for trial items,
            // so another item type bound here leaves them as they were.
            binding.stepNodeView.setStepNodes(item.stepNodes)
        }
    }

    private fun bindVideoItem(
        position: Int,
        item: ChartItem,
        binding: LearningChartItemChartVideoBinding
    ) {
        getContext() ?: return
        val adjustedPosition = position - contentOffset

        LearningChartItemUtils.setRouteImages(
            getContext() as Context,
            binding.imgLeftRoute,
            binding.imgRightRoute,
            adjustedPosition,
            isLastContentItem(position),
            isItemLocked(item, position),
            isPreviousItemLocked(position)
        )

        (binding.llItemContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
            AutoSizeUtils.dp2px(
                getContext(),
                if (adjustedPosition % 2 == 0) 93f else 122.5f
            )

        // An empty or null avatar falls back to the local default cover. Otherwise the cover is
        // loaded with corners rounded by the dimension resource.
        if (TextUtils.isEmpty(item.getAvatar())) {
            ImageLoadUtil.instance.getImageLoader()
                .displayLocalImage(R.drawable.learning_chart_default_video_cover, binding.imgVideoAvatar)
        } else {
            val cornerRadius = ResourcesUtils.getDimension(getContext(), R.dimen.learning_chart_video_cover_radius).toInt()
            ImageLoadUtil.instance.getImageLoader()
                .displayRoundedBitmap(item.getAvatar(), binding.imgVideoAvatar, cornerRadius)
        }

        binding.tvCourseTitle.text = item.getTitle()

        if (item is ChartItemOfficial) {
            updateCurrentAnimation(binding.imgSelectedBg, item)
            // Status 0 hides the status text with INVISIBLE, so the row keeps its size.
            setStatusText(binding.tvProgressStatus, item.getStatusTitle(), item.getStatus() == 0)
            updateLockVisibility(item, binding.imgVideoAvatarLock, binding.imgVideoLockBg)

            // A kid category of 7 for the course selects the special video tag. Any other category
            // gets the default tag.
            if (7 ==
                KidDefinition.getKidCategory(item.getCourseId())
            ) {
                binding.imgVideoType.setImageResource(R.drawable.learning_chart_video_tag_special)
            } else {
                binding.imgVideoType.setImageResource(R.drawable.learning_chart_video_tag)
            }
        }

        // Unlike the other binders, this one makes the whole container clickable, not only the
        // avatar and status.
        binding.llItemContainer.setOnClickListener {
            itemClickListener?.onChartItemClick(item, binding.llItemContainer)
        }

        binding.tvProgressStatus.setOnClickListener {
            itemClickListener?.onChartItemClick(item, binding.llItemContainer)
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the row's layout identical whether or not a button is
     * shown.
     */
    private fun bindPrevNextButtons(prevBtn: ImageView, nextBtn: ImageView, item: ChartItem) {
        if (item.hasPrevious()) {
            prevBtn.visibility = View.VISIBLE
        } else {
            prevBtn.visibility = View.INVISIBLE
        }

        if (item.hasNext()) {
            nextBtn.visibility = View.VISIBLE
        } else {
            nextBtn.visibility = View.INVISIBLE
        }

        // A click triggers a full rebind only when previous() or next() returns an object other
        // than the item itself. The lambda captures this item, and a recycled view gets a new
        // listener on its next bind.
        prevBtn.setOnClickListener {
            if (item.hasPrevious() && item.previous() != item) {
                notifyDataSetChanged()
            }
        }

        nextBtn.setOnClickListener {
            if (item.hasNext() && item.next() != item) {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Trial items are locked at status 6. Official lessons of type 3 are locked at status 2, and
     * other official lessons at status 5. Any other item inherits the state of the row above. That
     * lookup recurses upward through isPreviousItemLocked until it reaches a typed item or the
     * contentOffset boundary.
     */
    private fun isItemLocked(item: ChartItem?, position: Int): Boolean {
        return when (item) {
            is ChartItemTrial -> item.status == 6
            is ChartItemOfficial -> {
                if (item.getLessonType() == 3) {
                    item.getStatus() == 2
                } else {
                    item.getStatus() == 5
                }
            }
            else -> isPreviousItemLocked(position)
        }
    }

    /**
     * Example: with itemCount 10, the last content row is 7 when row 8 is a next-level row, and 8
     * otherwise. The final row, 9, is excluded in both cases.
     */
    private fun isLastContentItem(position: Int): Boolean {
        var subtrahend = 1
        // A trailing next-level item shifts the last content position by one more
        val nextItemPosition = itemCount - 2
        // Because of the > 0 check, lists of two or fewer rows always use a subtrahend of 1.
        if (nextItemPosition > 0 && getItem(nextItemPosition)?.getItemType() == ChartItemType.NEXT_LEVEL) {
            subtrahend = 2
        }
        return position == itemCount - 1 - subtrahend
    }

    private fun isPreviousItemLocked(position: Int): Boolean {
        // Rows at or before the content offset have no content row above them, so they are treated
        // as locked.
        if (position <= contentOffset) {
            return true
        }
        return isItemLocked(getItem(position - 1), position - 1)
    }

    /**
     * The dispatch is on the binding class, not the view type. Each branch first sets the
     * background from the total row count and this position.
     */
    private fun bindItem(holder: BindingViewHolder<*>, position: Int) {
        getContext() ?: return
        val item = getItem(position)

        when (val binding = holder.getBinding()) {
            is LearningChartItemChartPreLevelBinding -> {
                LearningChartItemUtils.setChatBackground(getContext() as Context, binding.imgBackground, itemCount, position)

                // A null item yields a null title, which counts as empty, so both texts are
                // hidden.
                if (TextUtils.isEmpty(item?.getTitle())) {
                    binding.tvTitle.visibility = View.GONE
                    binding.tvPreLevel.visibility = View.GONE
                } else {
                    binding.tvTitle.visibility = View.VISIBLE
                    binding.tvPreLevel.visibility = View.VISIBLE
                    binding.tvTitle.text = item?.getTitle()
                }

                // The pre-level button reports onRetryClick, while the next-level button further
                // down reports onGuideClick.
                binding.tvPreLevel.setOnClickListener {
                    itemClickListener?.onRetryClick()
                }
            }

            is LearningChartItemChartGuideBinding -> {
                LearningChartItemUtils.setChatBackground(getContext() as Context, binding.imgBackground, itemCount, position)

                if (item != null) {
                    ImageLoadUtil.instance.getImageLoader()
                        .displayLocalImage(R.drawable.learning_chart_icon_guide, binding.imgGuide)
                    binding.tvGuide.text = "上课指南"

                    binding.clGuide.setOnClickListener {
                        // The cast requires the adapter's context to be an Activity when the guide
                        // is clicked. The route comes from the item captured at bind time.
                        RouterConstants.openRoute(getContext() as Activity, item.getRoute())
                    }
                }
            }

            is LearningChartItemChartNextLevelBinding -> {
                LearningChartItemUtils.setChatBackground(getContext() as Context, binding.imgBackground, itemCount, position)

                binding.tvTitle.text = item?.getTitle()
                binding.tvNextLevel.setOnClickListener {
                    itemClickListener?.onGuideClick()
                }
            }

            is LearningChartItemChartEmptyBinding -> {
                LearningChartItemUtils.setChatBackground(getContext() as Context, binding.imgBackground, itemCount, position)
            }

            is LearningChartItemChartUnitBinding -> {
                // Unit rows use their own staggered margins, 167dp or 197dp, chosen by the parity
                // of the shifted position.
                val adjustedPosition = position - contentOffset
                LearningChartItemUtils.setChatBackground(getContext() as Context, binding.imgBackground, itemCount, position)

                LearningChartItemUtils.setRouteImages(
                    getContext() as Context,
                    binding.imgLeftRoute,
                    binding.imgRightRoute,
                    adjustedPosition,
                    isLastContentItem(position),
                    isItemLocked(item, position),
                    isPreviousItemLocked(position)
                )

                binding.tvTitle.text = item?.getTitle()

                (binding.clUnitContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
                    AutoSizeUtils.dp2px(
                        getContext(),
                        if (adjustedPosition % 2 == 0) 167f else 197f
                    )
            }

            is LearningChartItemChartTrialBinding -> {
                LearningChartItemUtils.setChatBackground(getContext() as Context, binding.imgBackground, itemCount, position)

                // The background is still set when the item is null; only the content binding is
                // skipped.
                if (item != null) {
                    bindTrialItem(position, item, binding)
                }
            }

            is LearningChartItemChartAssessmentBinding -> {
                LearningChartItemUtils.setChatBackground(getContext() as Context, binding.imgBackground, itemCount, position)

                if (item != null) {
                    bindAssessmentItem(position, item, binding)
                }
            }

            is LearningChartItemChartVideoBinding -> {
                LearningChartItemUtils.setChatBackground(getContext() as Context, binding.imgBackground, itemCount, position)

                if (item != null) {
                    bindVideoItem(position, item, binding)
                }
            }

            is LearningChartItemChartBinding -> {
                LearningChartItemUtils.setChatBackground(getContext() as Context, binding.imgBackground, itemCount, position)

                if (item != null) {
                    bindChartItem(position, item, binding)
                }
            }
        }
    }

    /**
     * Only the current item shows an animation. Official lessons of type 2 get the video
     * animation, and every other current item gets the lesson animation.
     */
    private fun updateCurrentAnimation(view: AnimationView, item: ChartItem) {
        if (item.mIsCurrentItem) {
            view.visibility = View.VISIBLE
            if (item is ChartItemOfficial && item.getLessonType() == 2) {
                view.setAnimRawRes(R.raw.learning_chart_current_video)
                return
            }
            view.setAnimRawRes(R.raw.learning_chart_current_lesson)
            return
        }
        // The animation is stopped before the view is hidden, so a recycled view does not keep
        // playing it.
        view.stopAnimation()
        view.visibility = View.INVISIBLE
    }

    /**
     * The label appears only when both flags are true. In every other case it becomes INVISIBLE,
     * keeping its space.
     */
    private fun updateAbsentVisibility(view: View, isFinished: Boolean, isAbsent: Boolean) {
        if (isFinished && isAbsent) {
            view.visibility = View.VISIBLE
            return
        }
        view.visibility = View.INVISIBLE
    }

    private fun updateLockVisibility(official: ChartItemOfficial, lockView: ImageView, lockBgView: ImageView?) {
        // && binds tighter than ||, so the lock shows for status 0 of any lesson type, or for
        // status 1 of lesson type 3. Example: lesson type 1 with status 1 hides it. The assessment
        // binder passes no background view.
        if (official.getLessonType() == 3 && official.getStatus() == 1 || official.getStatus() == 0) {
            lockView.visibility = View.VISIBLE
            lockBgView?.visibility = View.VISIBLE
        } else {
            lockView.visibility = View.GONE
            lockBgView?.visibility = View.GONE
        }
    }

    /**
     * When hidden, the text itself is left unchanged and only the visibility changes.
     */
    private fun setStatusText(view: TextView, text: String?, hidden: Boolean) {
        if (hidden) {
            view.visibility = View.INVISIBLE
            return
        }
        view.visibility = View.VISIBLE
        view.text = text
    }

    /**
     * Both branches set visibility, bottom margin, start margin and padding, so a recycled row
     * never keeps values from the other layout.
     */
    private fun bindTeacherAvatar(container: ViewGroup, statusView: TextView, avatarView: ImageView, avatarUrl: String?) {
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarView.visibility = View.GONE
            (container.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
                ResourcesUtils.getDimension(getContext(), R.dimen.learning_chart_status_margin_bottom).toInt()
            (statusView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart = 0
            val padding = ResourcesUtils.getDimension(getContext(), R.dimen.learning_chart_status_padding).toInt()
            statusView.setPadding(padding, 0, padding, 0)
            return
        }
        avatarView.visibility = View.VISIBLE
        ImageLoadUtil.instance.getImageLoader()
            .displayCircleImage(avatarUrl, avatarView, R.drawable.learning_chart_default_teacher_avatar)
        (container.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
            ResourcesUtils.getDimension(getContext(), R.dimen.learning_chart_status_margin_bottom_with_teacher).toInt()
        (statusView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart =
            ResourcesUtils.getDimension(getContext(), R.dimen.learning_chart_status_margin_start).toInt()
        val padding = ResourcesUtils.getDimension(getContext(), R.dimen.learning_chart_status_padding).toInt()
        // Leaves extra room on the start side for the teacher avatar
        statusView.setPadding(padding * 2, 0, padding, 0)
    }

    private fun bindAssessmentItem(
        position: Int,
        item: ChartItem,
        binding: LearningChartItemChartAssessmentBinding
    ) {
        getContext() ?: return
        val adjustedPosition = position - contentOffset

        LearningChartItemUtils.setRouteImages(
            getContext() as Context,
            binding.imgLeftRoute,
            binding.imgRightRoute,
            adjustedPosition,
            isLastContentItem(position),
            isItemLocked(item, position),
            isPreviousItemLocked(position)
        )

        (binding.llItemContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
            AutoSizeUtils.dp2px(
                getContext(),
                if (adjustedPosition % 2 == 0) 90f else 120f
            )

        // The title is a fixed string, not item.getTitle().
        binding.tvCourseTitle.text = "单元测评报告"
        bindPrevNextButtons(binding.imgPre, binding.imgNext, item)

        if (item is ChartItemOfficial) {
            // Status 1 both hides the status text and switches to the locked icon.
            val locked = item.getStatus() == 1
            setStatusText(binding.tvProgressStatus, item.getStatusTitle(), locked)
            updateLockVisibility(item, binding.imgAssessmentLock, null)

            if (locked) {
                binding.imgAssessment.setImageResource(R.drawable.learning_chart_icon_assessment_lock)
            } else {
                binding.imgAssessment.setImageResource(R.drawable.learning_chart_icon_assessment)
            }

            // The click listeners are attached only for official items.
            binding.imgAssessment.setOnClickListener {
                itemClickListener?.onChartItemClick(item, binding.llItemContainer)
            }

            binding.tvProgressStatus.setOnClickListener {
                itemClickListener?.onChartItemClick(item, binding.llItemContainer)
            }
        }
    }

    private fun bindChartItem(
        position: Int,
        item: ChartItem,
        binding: LearningChartItemChartBinding
    ) {
        getContext() ?: return
        val adjustedPosition = position - contentOffset

        LearningChartItemUtils.setRouteImages(
            getContext() as Context,
            binding.imgLeftRoute,
            binding.imgRightRoute,
            adjustedPosition,
            isLastContentItem(position),
            isItemLocked(item, position),
            isPreviousItemLocked(position)
        )

        (binding.llItemContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
            AutoSizeUtils.dp2px(
                getContext(),
                if (adjustedPosition % 2 == 0) 86f else 116f
            )

        // A null or failed avatar load shows the default chart avatar passed as the placeholder.
        ImageLoadUtil.instance.getImageLoader()
            .displayCircleImage(item.getAvatar(), binding.imgAvatar, R.drawable.learning_chart_default_avatar)
        binding.tvCourseTitle.text = item.getTitle()
        updateCurrentAnimation(binding.imgSelectedBg, item)
        bindPrevNextButtons(binding.imgPre, binding.imgNext, item)

        if (item is ChartItemOfficial) {
            setStatusText(binding.tvProgressStatus, item.getStatusTitle(), item.getStatus() == 0)
            updateLockVisibility(item, binding.imgAvatarLock, binding.imgAvatarLockBg)
            // The absent label shows only at status 4, which also passes the not-0-and-not-1 test.
            updateAbsentVisibility(
                binding.tvAbsent,
                item.getStatus() != 0 && item.getStatus() != 1,
                item.getStatus() == 4
            )
            bindTeacherAvatar(binding.llProgressStatus, binding.tvProgressStatus, binding.imgTeacherAvatar, item.getTeacherAvatar())
            binding.stepNodeView.setStepNodes(item.getStepNodes())
        }

        // These listeners sit outside the official check, so every item bound here is clickable.
        binding.imgAvatar.setOnClickListener {
            itemClickListener?.onChartItemClick(item, binding.llItemContainer)
        }

        binding.tvProgressStatus.setOnClickListener {
            itemClickListener?.onChartItemClick(item, binding.llItemContainer)
        }
    }

    /**
     * Forward scrolling reports a page change when the row right after a unit header attaches.
     * Example: last attached 6, now 7, row 6 is UNIT and row 7 is official with unit index 3, so
     * onPageChanged(3) fires. Jumps of more than one row only update the tracking.
     */
    override fun onViewAttachedToWindow(holder: BindingViewHolder<*>) {
        val position = holder.adapterPosition
        if (position > 0 && position - lastAttachedPosition == 1) {
            if (getItem(position - 1)?.getItemType() == ChartItemType.UNIT) {
                val item = getItem(position)
                if (item is ChartItemOfficial) {
                    itemClickListener?.onPageChanged(item.getUnitIndex())
                }
            }
        }
        // Tracking and the view map are updated even when no callback fires.
        lastAttachedPosition = position
        itemViews.put(position, holder.getBinding().root)
    }

    /**
     * This mirrors the attach case for backward scrolling. When a unit header detaches right after
     * the row below it (last detached equals position + 1), the page reverts to the unit found by
     * walking upward.
     */
    override fun onViewDetachedFromWindow(holder: BindingViewHolder<*>) {
        val position = holder.adapterPosition
        if (position > 0 && lastDetachedPosition - position == 1) {
            if (getItem(position)?.getItemType() == ChartItemType.UNIT) {
                // Walk back to the nearest official item that belongs to a unit
                var index = position - 1
                var item: ChartItem?
                do {
                    item = getItem(index)
                } while ((item !is ChartItemOfficial || item.getUnitIndex() <= 0) && --index > 0)
                if (item is ChartItemOfficial) {
                    itemClickListener?.onPageChanged(item.getUnitIndex())
                }
            }
        }
        lastDetachedPosition = position
        itemViews.remove(position)
    }

    /**
     * Passing null turns off every click and page-change callback.
     */
    fun setItemClickListener(listener: LearningChartItemClickListener?) {
        this.itemClickListener = listener
    }

    /**
     * The shared observable list is cleared and refilled in place; null leaves it empty.
     */
    fun setItems(items: ArrayList<ChartItem>?) {
        getList().clear()
        if (items != null) {
            getList().addAll(items)
        }
    }

    /**
     * The offset is read only while binding, so rows already on screen keep their old margins and
     * lock state until they are rebound.
     */
    fun setContentOffset(offset: Int) {
        this.contentOffset = offset
    }

    /**
     * All per-row binding goes through bindItem.
     */
    override fun onPostBind(holder: BindingViewHolder<*>, position: Int, viewType: Int): Boolean {
        bindItem(holder, position)
        return true
    }

    /**
     * Returns null for positions that are not currently attached.
     */
    fun getItemView(position: Int): View? {
        return itemViews[position]
    }

    /**
     * Types 0 to 5 follow the item type directly. Remaining official items split by lesson type: 2
     * gives 6, 3 gives 7, and anything else gives LAST_VIEW_TYPE. Non-official items fall back to
     * 2, the empty layout.
     */
    override fun getViewType(item: ChartItem): Int {
        return when (item.getItemType()) {
            ChartItemType.PRE_LEVEL -> 0
            ChartItemType.NEXT_LEVEL -> 1
            ChartItemType.EMPTY -> 2
            ChartItemType.GUIDE -> 3
            ChartItemType.TRIAL -> 4
            ChartItemType.UNIT -> 5
            else -> {
                when (item) {
                    is ChartItemOfficial -> {
                        when {
                            item.getLessonType() == 2 -> 6
                            item.getLessonType() == 3 -> 7
                            else -> LAST_VIEW_TYPE
                        }
                    }
                    else -> 2
                }
            }
        }
    }
}
