/*
 * Shows followed teachers and recommended teachers in a two-column grid built from two
 * asynchronous sources. loadData shows a progress HUD, ties the paged following list to this
 * fragment and starts the recommendation fetch, while onResume refreshes the following list. Each
 * source sets its own flag when it finishes, and rebuildList does nothing until both flags are
 * set, so the HUD stays up until both have answered. The display list is rebuilt from scratch each
 * time: an empty-state row or a header with followed teachers, then a header with recommendations
 * if there are any.
 */
package com.rendavel.profile.follow

import androidx.databinding.ObservableArrayList
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import cn.cydevex.ui.widget.XCProgressHUD
import com.rendavel.profile.R
import com.rendavel.profile.databinding.FollowFragmentFollowedTeacherBinding
import com.rendavel.profile.domain.ServicerProfile
import com.rendavel.profile.follow.adapter.FollowedTeacherAdapter2
import com.rendavel.profile.follow.adapter.FollowedTeacherModel
import com.rendavel.profile.follow.model.FollowingServicerList
import com.rendavel.profile.operation.RecommendTeacherOperation
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.network.data.list.IQueryList

class FollowingTeacherFragment : BaseFragment<FollowFragmentFollowedTeacherBinding>(),
    IQueryList.OnQueryFinishListener {
    private val servicerList by lazy { FollowingServicerList(AccountImpl.getImpl().accountIdNumber, 2) }
    /**
     * Filled from the recommendation callback and read by rebuildList.
     */
    private val teacherList by lazy { ArrayList<ServicerProfile>() }
    private val displayItems = ObservableArrayList<FollowedTeacherModel>()

    private var adapter: FollowedTeacherAdapter2? = null

    /**
     * Both flags are set once and never reset, so after the first load every later query finish
     * rebuilds at once.
     */
    private var queryFinished = false
    private var recommendLoaded = false

    override fun getLayoutResId(): Int = R.layout.l

    override fun initViews() {
        adapter = FollowedTeacherAdapter2(context!!, displayItems)
        dataBindingView.recyclerView.layoutManager =
            GridLayoutManager(context, 2).apply {
                setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Rows of view type 0 or 1 span the whole row, and every other row takes
                        // one of the two columns.
                        if (adapter?.getItemViewType(position) == 0 || adapter?.getItemViewType(position) == 1) {
                            return spanCount
                        }
                        return 1
                    }
                })
            }
        dataBindingView.recyclerView.adapter = adapter
    }

    override fun loadData() {
        XCProgressHUD.show(activity)
        servicerList.setLifeCycleOwner(this)
        // This listener is removed again in onDestroy.
        servicerList.registerOnQueryFinishListener(this)
        //加载推荐老师
        loadRecommendTeachers()
    }

    /**
     * 加载推荐老师
     */
    private fun loadRecommendTeachers() {
        RecommendTeacherOperation.fetchRecommendTeachers(requireContext(), object :
            RecommendTeacherOperation.OnGetRecommendTeachers {
            override fun onSuccess(teachers: ArrayList<ServicerProfile>) {
                // Returns early if the fragment has lost its context, because rebuildList reads
                // string resources.
                context?: return
                recommendLoaded=true
                teacherList.addAll(teachers)
                rebuildList()
            }

            // A failure still counts as loaded, so the list is built without recommendations.
            override fun onFailure(message: String) {
                context?: return
                recommendLoaded=true
                rebuildList()
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        servicerList.unregisterOnQueryFinishedListener(this)
    }

    override fun onQueryFinish(success: Boolean, hasMore: Boolean, message: String?) {
        // The success flag is ignored, so a failed query still counts as finished and the list is
        // built from whatever servicerList holds.
        queryFinished = true
        rebuildList()
    }

    override fun onResume() {
        super.onResume()
        servicerList.refresh()
    }

    private fun rebuildList() {
        // If the query finishes first, this returns without doing anything; when the
        // recommendations arrive, both flags are true and the list is built.
        if (queryFinished && recommendLoaded) {
            XCProgressHUD.dismiss(activity)
            // Rows are gathered in temp and added in one call after the clear.
            displayItems.clear()
            val temp = ArrayList<FollowedTeacherModel>()
            // With no followed teachers and 3 recommendations, the result is the empty row, a
            // header and 3 cards, which is 5 items.
            if (servicerList.itemCount() == 0) {//如果没有关注
                temp.add(FollowedTeacherModel(0))
            } else {
                temp.add(FollowedTeacherModel(1, getString(R.string.H)))//我关注的
                var index = 0
                while (index < servicerList.itemCount()) {
                    val item = servicerList.itemAt(index)
                    temp.add(
                        FollowedTeacherModel(
                            2,
                            model = item
                        )
                    )

                    ++index
                }
            }
            if (teacherList.isNotEmpty()) {//推荐
                temp.add(FollowedTeacherModel(1, getString(R.string.K)))//推荐老师
                var index = 0
                while (index < teacherList.size) {
                    val item = teacherList[index]

                    temp.add(
                        FollowedTeacherModel(
                            2,
                            model = item
                        )
                    )

                    ++index
                }


            }
            displayItems.addAll(temp)
        }
    }

    companion object {
        /**
         * Creates a fragment with no arguments; all setup happens in initViews and loadData.
         */
        fun newInstance(): Fragment {
            return FollowingTeacherFragment()
        }
    }
}
