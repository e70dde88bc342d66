/*
 * Shows a group of recommended student entries and hides its container when there is nothing to
 * show. The context and parent fields are lateinit and must be set before getRootView or bind,
 * because the lazily inflated binding reads them on first use; touching it earlier throws.
 */
package com.rendavel.home.junior.view.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.rendavel.home.R
import com.rendavel.home.databinding.ItemJuniorHomeRecStudentBinding
import com.rendavel.home.junior.model.HomeListData
import com.rendavel.home.junior.model.HomepageThirdGroupData

class HomeRecStudentView : IHomeView<HomeListData<HomepageThirdGroupData>> {
    lateinit var context: Context
    lateinit var parent: ViewGroup

    private val binding by lazy {
        DataBindingUtil.inflate<ItemJuniorHomeRecStudentBinding>(
            LayoutInflater.from(context),
            R.layout.item_junior_home_rec_student, parent, false
        )
    }


    override fun getRootView(): View {
        return binding.root
    }

    /**
     * The list goes straight to the grid's setData; this class keeps no copy of it.
     */
    override fun bind(data: HomeListData<HomepageThirdGroupData>?) {
        if (data?.list == null || data.list.isEmpty()) {
            binding.llRecStudentContainer.visibility = View.GONE
        } else {
            binding.llRecStudentContainer.visibility = View.VISIBLE
            binding.gvRecStudent.setData(data.list)
        }
    }
}
