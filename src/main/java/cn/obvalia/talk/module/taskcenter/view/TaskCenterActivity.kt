/*
 * Shows the task center screen: a list of task groups under a header view for sign-in progress and
 * a box, with the coin count in the navigation bar. The view model publishes values that the
 * observers registered in initObserver turn into the list, the header and toasts. onResume and the
 * sign-in view reload the task list and sign status. The observers reach taskCenterHeaderView,
 * which is assigned in initViews, so it must exist before any of them fires. signProgress is
 * written by the sign-count observer and read when the sign status arrives, and a single star
 * popup is built lazily and reused.
 */
package cn.obvalia.talk.module.taskcenter.view

import androidx.lifecycle.Observer
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.ActivityTaskCenterBinding
import cn.obvalia.talk.module.taskcenter.model.TaskGroup
import cn.obvalia.talk.module.taskcenter.view_model.TaskCenterViewModel
import cn.obvalia.talk.utils.analytics.EventTracker
import com.airbnb.lottie.LottieDrawable
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.activity.BaseActivity
import com.obvalia.utils.toast.ToastUtil
import me.jessyan.autosize.utils.AutoSizeUtils
import java.net.URLEncoder
import java.util.Locale

class TaskCenterActivity : BaseActivity() {
    private lateinit var taskCenterDataBinding: ActivityTaskCenterBinding
    private lateinit var taskCenterViewModel: TaskCenterViewModel
    private lateinit var taskCenterHeaderView: TaskCenterHeaderView


    /**
     * A back press closes the star popup if it is showing and stops there, so only the next press
     * leaves the screen.
     */
    override fun onBackPressed() {
        if (popupWindow != null) {
            if (popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
                return
            }
        }
        super.onBackPressed()
    }

    override fun bindDataViews() {
        taskCenterDataBinding = DataBindingUtil.setContentView<ActivityTaskCenterBinding>(this, R.layout.activity_task_center)
        // Passes this activity into the layout binding so layout expressions can reach it.
        taskCenterDataBinding.activity = this
    }

    override fun initViewModel() {
        taskCenterViewModel = RendaVelViewModel.get(application, this, TaskCenterViewModel::class.java, this)
    }

    override fun initObserver() {
        taskCenterViewModel.observeCoinCount(this, Observer<Int> {
            // The coin count appears as plain digits on the right button, and null reads as 0.
            taskCenterDataBinding.navigationBar.setRightText(
                String.format(
                    Locale.getDefault(),
                    "%d",
                    it ?: 0))
        })
        taskCenterViewModel.observeErrorMessage(this, Observer<String> {
            ToastUtil.show(it)
        })
        taskCenterViewModel.observeTaskGroups(this, Observer<ArrayList<TaskGroup>> {
            // A null list is treated as empty and so shows the empty state.
            renderTasks(it ?: arrayListOf())
        })
        taskCenterViewModel.observeHasCourse(this, Observer<Boolean> {
            // Only true shows sign-in, while false or null hide it.
            taskCenterHeaderView.setShowSignIn(it == true)
        })
        taskCenterViewModel.observeSignStatus(this, Observer<Int> {
            // Uses the last stored signProgress, which is 0 if no sign count has arrived yet. The
            // header picks a callback: the first asks the view model to sign in, and the second
            // shows a toast.
            taskCenterHeaderView.setSignIn(it, signProgress, {
                taskCenterViewModel.signIn()
            }, {
                ToastUtil.show(R.string.task_center_weekly_sign_today)
            })
        })
        taskCenterViewModel.observeBoxOpened(this, Observer<Boolean> {
            taskCenterHeaderView.setBoxStatus(it == true)
        })
        taskCenterViewModel.observeSignCount(this, Observer<Int> {
            // Stored so that later sign-status updates render with the same progress.
            signProgress = it ?: 0
            taskCenterHeaderView.setSignProgress(signProgress)
        })
    }

    /**
     * Last sign count from the view model, 0 until one arrives.
     */
    private var signProgress: Int = 0
    override fun initViews() {
        taskCenterDataBinding.navigationBar.setTitleTextColor(ContextCompat.getColor(this, R.color.white))
        taskCenterDataBinding.navigationBar.setRightTextColor(ContextCompat.getColor(this, R.color.white))
        taskCenterDataBinding.navigationBar.setBackImageResource(R.drawable.base_nav_back_new_white)
        taskCenterDataBinding.navigationBar.setRightTextBackground(R.drawable.bg_corner_03b5ee_15)
        taskCenterDataBinding.navigationBar.setRightTextDrawable(ContextCompat.getDrawable(this, R.drawable.star_coin_middle))

        taskCenterHeaderView = TaskCenterHeaderView(this)
        // Added once here, before renderTasks sets any adapter.
        taskCenterDataBinding.listTasksGroup.addHeaderView(taskCenterHeaderView.rootView)

        // The loader started here stays up until renderTasks hides it.
        taskCenterViewModel.loadProfile()
        showLoading()
    }


    /**
     * Shows the loading overlay with a looping Lottie animation that runs until renderTasks
     * cancels it.
     */
    private fun showLoading() {
        taskCenterDataBinding.flLoading.visibility = View.VISIBLE
        taskCenterDataBinding.loadingView.setAnimation(R.raw.junior_homepage_loading)
        taskCenterDataBinding.loadingView.repeatCount = LottieDrawable.INFINITE
        taskCenterDataBinding.loadingView.playAnimation()
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first start, so the data is fresh after returning
        // from other screens.
        refreshData()
    }

    /**
     * Starts the three loads in parallel; results come back through the observers, not through
     * return values.
     */
    fun refreshData() {
        taskCenterViewModel.loadTaskList()
        taskCenterViewModel.loadSignStatus()
        taskCenterViewModel.registerCourseListener()
    }

    private var popupWindow: PopupWindow? = null


    private fun renderTasks(taskGroups: ArrayList<TaskGroup>) {
        // An empty result shows the empty view, hides the list and stops the loader.
        if (taskGroups.isEmpty()) {
            taskCenterDataBinding.llTaskCenterEmpty.visibility = View.VISIBLE
            taskCenterDataBinding.listTasksGroup.visibility = View.GONE
            taskCenterDataBinding.flLoading.visibility = View.GONE
            taskCenterDataBinding.loadingView.cancelAnimation()
        } else {

            taskCenterDataBinding.llTaskCenterEmpty.visibility = View.GONE
            taskCenterDataBinding.listTasksGroup.visibility = View.VISIBLE
            // Each render installs a new adapter for the whole group list.
            taskCenterDataBinding.listTasksGroup.adapter = TaskListAdapter(this, taskGroups)

            // Count each group row plus the rows of its tasks
            var taskCount = 0
            // Example: groups holding 2 and 1 tasks give 1+2+1+1 = 5 rows; groups holding 1 and no
            // tasks give 3.
            for (value in taskGroups) {
                taskCount++
                taskCount += if (value.tasks != null && value.tasks?.isNotEmpty() == true) {
                    value.tasks?.size ?: 0
                } else {
                    0
                }
            }
            // Only more than 3 rows adds 103dp of bottom padding; 3 rows or fewer leave the
            // padding untouched.
            if (taskCount > 3) {
                taskCenterDataBinding.listTasksGroup.setPadding(0, 0, 0, AutoSizeUtils.dp2px(activity, 103f))
            }

            // The loader is stopped in both branches once data has arrived.
            taskCenterDataBinding.flLoading.visibility = View.GONE
            taskCenterDataBinding.loadingView.cancelAnimation()
        }
    }

    override fun registerListeners() {
        // Each tap toggles the star popup.
        taskCenterDataBinding.navigationBar.setOnRightTextClick {
            // The popup is built once on first tap and reused; star counts are filled each time it
            // opens.
            if (popupWindow == null) {
                val contentView = LayoutInflater.from(activity).inflate(R.layout.layout_home_show_coin_tips, null)
                val vgStarCount = contentView.findViewById<View>(R.id.vgStarCount)!!
                vgStarCount.visibility = View.VISIBLE
                popupWindow = PopupWindow(applicationContext)
                popupWindow!!.contentView = contentView
                popupWindow!!.width = ViewGroup.LayoutParams.WRAP_CONTENT
                popupWindow!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // Focusable and outside-touchable so that taps outside the popup can close it.
                popupWindow!!.isOutsideTouchable = true
                popupWindow!!.isFocusable = true
                popupWindow!!.setBackgroundDrawable(null)


                val ruleView = contentView.findViewById<View>(R.id.tvRule)!!
                val recordView = contentView.findViewById<View>(R.id.text_record)!!

                // Each link closes the popup before opening its route.
                ruleView.setOnClickListener {
                    popupWindow!!.dismiss()
                    RouterConstants.openRoute(activity, RendaVelAppUrlSuffix.kStarRule.buildUrl())
                }

                recordView.setOnClickListener {
                    popupWindow!!.dismiss()
                    RouterConstants.openRoute(activity, RendaVelAppUrlSuffix.kStarRecord.buildUrl())
                }
            }
            // A tap while the popup is shown closes it instead of refreshing it.
            if (popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
            } else {
                val shownContent = popupWindow!!.contentView
                // With no account loaded the counts read 0.
                shownContent.findViewById<TextView>(R.id.tvStarCountNow)!!.text =
                    (taskCenterViewModel.getAccountData().value?.leftCoinCount ?: 0).toString()
                // The first field shows leftCoinCount and this one coinCount, both read fresh from
                // the view model's account data each time the popup opens.
                shownContent.findViewById<TextView>(R.id.tvStarCountTotal)!!.text =
                    (taskCenterViewModel.getAccountData().value?.coinCount ?: 0).toString()
                // Anchored below the navigation bar's right text view, found by the base UI id.
                popupWindow!!.showAsDropDown(taskCenterDataBinding.navigationBar.findViewById<View>(com.obvalia.talk.baseui.R.id.text_right))
            }
        }

        // Shows the loader again and reloads the same data as onResume.
        taskCenterDataBinding.signInView.setOnClickListener {
            showLoading()
            refreshData()
        }
    }

    /**
     * Builds "<shop url>?rendavel_fullscreen=1&disable_back_icon=0" and URL-encodes all of it with
     * UTF-8 before appending it as the url parameter of /web. Encoding turns ? & = into %3F %26
     * %3D, so the inner query is not split into parameters of the outer route.
     */
    fun openStarShop() {
        RouterConstants.openRoute(this,
            "/web?url=" + URLEncoder.encode(String.format(
                Locale.getDefault(),
                "%s?%s",
                RendaVelAppUrlSuffix.kStarShoppingUrl.buildUrl(),
                "rendavel_fullscreen=1&disable_back_icon=0"), "utf-8"))
    }

    companion object {
        fun launch(context: Context) {
            // Logs the page-entry analytics event before starting the activity.
            EventTracker.onEvent(context, "Task_Center", "页面进入")
            context.startActivity(Intent(context, TaskCenterActivity::class.java))
        }
    }

}
