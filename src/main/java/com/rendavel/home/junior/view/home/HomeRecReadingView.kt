/*
 * Shows recommended picture books in a three-column grid and handles unlock completion by sending
 * an event and opening the book's pages activity. Callers must set context and parent before
 * getRootView or bind, because the lazy binding reads both on first access. The adapter field must
 * also be assigned before bind receives a non-empty list. Bind installs the adapter on the grid,
 * hands it the books and registers a click callback that logs one of two analytics labels.
 */
package com.rendavel.home.junior.view.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.alvevel.reading.book.model.PictureBook
import com.alvevel.reading.product.model.PictureBookProduct
import com.alvevel.reading.product.ui.pages.PictureBookPagesActivity
import com.rendavel.home.R
import com.rendavel.home.databinding.ItemJuniorHomeReadingBinding
import com.rendavel.home.junior.adapter.JuniorHomepageRecommendReadingAdapter
import com.rendavel.home.junior.model.HomeListData
import com.obvalia.baselogic.constants.HomePageEventType
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus

class HomeRecReadingView : IHomeView<HomeListData<PictureBookProduct>>,
    JuniorHomepageRecommendReadingAdapter.UnlockFinish {
    lateinit var context: Context
    lateinit var parent: ViewGroup

    /**
     * Nothing here changes this value, so bind sets both grid spacings to 0.
     */
    private var spacing = 0

    private val binding by lazy {
        DataBindingUtil.inflate<ItemJuniorHomeReadingBinding>(
            LayoutInflater.from(context),
            R.layout.item_junior_home_reading, parent, false
        )
    }

    override fun getRootView(): View {
        return binding.root
    }

    private lateinit var adapter: JuniorHomepageRecommendReadingAdapter

    companion object {

        /**
         * The flag from the adapter's click callback picks the label: true logs the first one and
         * false logs the second, both under the Home_Kid_Page event id.
         */
        private fun trackBookEvent(reading: Boolean) {
            if (reading) {
                UMAnalyticsHelper.onEvent(
                    "Home_Kid_Page",
                    "首页点击绘本讲解"
                )
            } else {
                UMAnalyticsHelper.onEvent(
                    "Home_Kid_Page",
                    "首页点击绘本解锁"
                )
            }
        }
    }

    /**
     * Called through UnlockFinish with the unlocked book's id and orientation. The event is handed
     * to the default EventBus before the pages activity opens with those values and the fixed
     * argument 2.
     */
    override fun onUnlockFinish(pictureBookID: Long, orientation: PictureBook.Orientation) {
        EventBus.getDefault().i(Event(HomePageEventType.UnlockPictureBook))
        PictureBookPagesActivity.open(
            context,
            pictureBookID,
            orientation,
            2
        )
    }

    /**
     * A null list and an empty list are treated alike and only hide the container. Column count,
     * spacing and adapter are reapplied on every non-empty bind.
     */
    override fun bind(data: HomeListData<PictureBookProduct>?) {
        if (data?.list == null || data.list.isEmpty()) {
            binding.llBookReadingContainer.visibility = View.GONE
        } else {
            binding.llBookReadingContainer.visibility = View.VISIBLE
            binding.rvBookReading.numColumns = 3
            binding.rvBookReading.horizontalSpacing = spacing
            binding.rvBookReading.verticalSpacing = spacing
            binding.rvBookReading.adapter = adapter
            adapter.setBooks(data.list)
            adapter.setOnBookClickListener { reading ->
                trackBookEvent(reading)
            }
        }
    }
}
