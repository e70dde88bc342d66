/*
 * Shows recommended teacher profiles through the layout's teacher list, which setTeachers fills.
 * Context and parent are lateinit and must be assigned before the binding is first touched,
 * because the lazy inflation reads them.
 */
package com.rendavel.home.junior.view.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.rendavel.home.R
import com.rendavel.home.databinding.ItemJuniorHomeRecTeacherBinding
import com.rendavel.home.junior.model.HomeListData
import com.obvalia.talk.profile.profile.ServicerProfile

class HomeRecTeacherView : IHomeView<HomeListData<ServicerProfile>> {
    lateinit var context: Context
    lateinit var parent: ViewGroup

    private val binding by lazy {
        DataBindingUtil.inflate<ItemJuniorHomeRecTeacherBinding>(
            LayoutInflater.from(context),
            R.layout.item_junior_home_rec_teacher, parent, false
        )
    }


    override fun getRootView(): View {
        return binding.root
    }

    /**
     * This view hides the teacher list itself rather than a surrounding container, so the rest of
     * its layout stays visible when the data is null or empty.
     */
    override fun bind(data: HomeListData<ServicerProfile>?) {
        if (data?.list == null || data.list.isEmpty()) {
            binding.rvTeacher.visibility = View.GONE
        } else {
            binding.rvTeacher.visibility = View.VISIBLE
            binding.rvTeacher.setTeachers(data.list)
        }
    }
}
