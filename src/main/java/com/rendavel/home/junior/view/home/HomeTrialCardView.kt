/*
 * Shows the trial card for a single appointment-and-course entity and hides the card when there is
 * no entity. The binding is inflated on the first getRootView or bind, from the constructor's
 * context and parent.
 */
package com.rendavel.home.junior.view.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.rendavel.home.R
import com.rendavel.home.databinding.ItemJuniorHomeTrialCardBinding
import com.rendavel.home.junior.model.AppointmentAndCourseData
import com.rendavel.home.junior.model.HomeEntityData

class HomeTrialCardView(val context: Context ,val parent: ViewGroup) : IHomeView<HomeEntityData<AppointmentAndCourseData>> {
    private val binding by lazy {
        DataBindingUtil.inflate<ItemJuniorHomeTrialCardBinding>(
            LayoutInflater.from(context),
            R.layout.item_junior_home_trial_card, parent, false
        )
    }
    override fun getRootView(): View {
        return binding.root
    }

    override fun bind(data: HomeEntityData<AppointmentAndCourseData>?) {
        // Only the entity is checked for null, not its fields.
        if (data?.entity == null) {
            binding.tjcTrialCard.visibility = View.GONE
        } else {
            binding.tjcTrialCard.visibility = View.VISIBLE
            // The argument order matters: official-student flag, then trial card data, then
            // isCache.
            binding.tjcTrialCard.setData(data.entity.isOfficialStudent,
                data.entity.trialCardData, data.entity.isCache)
        }
    }
}
