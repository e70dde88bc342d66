/*
 * Shows a horizontally scrolling list of read strategies. initData creates the list model, and
 * initViews wraps it in the adapter, sets a horizontal layout and two spacing decorations, then
 * asks the model to refresh. registerListeners adds this activity as the model's query listener,
 * so each finished query redraws the whole list. mList and mReadStrategyAdapter are lateinit, so
 * initData must run before initViews and registerListeners.
 */
package com.obvalia.intensive_reading

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.ResourcesUtils
import com.obvalia.intensive_reading.adapter.HorizonSpaceItemDecoration
import com.obvalia.intensive_reading.adapter.InteractivePictureBookReadStrategyAdapter
import com.obvalia.intensive_reading.databinding.IntensiveReadingActivityInteractivePictureBookReadStrategyBinding
import com.obvalia.intensive_reading.model.InteractivePictureBookReadStrategyList
import com.obvalia.network.data.list.IQueryList

class InteractivePictureBookReadStrategyActivity: InteractivePictureBookBaseActivity<IntensiveReadingActivityInteractivePictureBookReadStrategyBinding>(), IQueryList.OnQueryFinishListener {

    private lateinit var mReadStrategyAdapter: InteractivePictureBookReadStrategyAdapter
    private lateinit var mList: InteractivePictureBookReadStrategyList

    override fun getLayoutResId(): Int = R.layout.intensive_reading_activity_interactive_picture_book_read_strategy

    override fun initData(): Boolean {
        mList = InteractivePictureBookReadStrategyList()
        return true
    }

    override fun initViews() {
        // The adapter shares mList with this activity, so refreshed model data reaches the adapter
        // without being copied.
        mReadStrategyAdapter = InteractivePictureBookReadStrategyAdapter(this, mList)
        mBindingView.strategyList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mBindingView.strategyList.adapter = mReadStrategyAdapter
        val decoSize = ResourcesUtils.getDimension2(this, R.dimen.read_strategy_item_space).toInt()
        mBindingView.strategyList.addItemDecoration(HorizonSpaceItemDecoration(decoSize))
        // Every item, the first one included, gets this left offset. RecyclerView adds it to the
        // offsets from HorizonSpaceItemDecoration, and index 0 puts this decoration first in the
        // list.
        mBindingView.strategyList.addItemDecoration(object: RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // The dimension is read again each time an item's offsets are measured.
                outRect.left = ResourcesUtils.getDimension2(this@InteractivePictureBookReadStrategyActivity, R.dimen.read_strategy_item_left).toInt()
            }
        }, 0)
        mList.refresh()
    }

    override fun onQueryFinish(
        success: Boolean,
        hasMore: Boolean,
        errorMsg: String?
    ) {
        // Redraws every item whatever the outcome; success, hasMore and errorMsg are not used
        // here.
        mReadStrategyAdapter.notifyDataSetChanged()
    }

    override fun registerListeners() {
        mBindingView.imgBack.setOnClickListener {
            finish()
        }
        mList.registerOnQueryFinishListener(this)
    }

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, InteractivePictureBookReadStrategyActivity::class.java)
            context.startActivity(intent)
        }
    }
}
