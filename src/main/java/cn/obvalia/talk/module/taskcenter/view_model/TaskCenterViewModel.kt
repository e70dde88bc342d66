/*
 * Holds the task-center screen state in LiveData fields and fills them from the account profile
 * singleton and from HTTP posts. loadProfile stores the current account, derives coin count and
 * nickname from it, and re-derives them on profile updates. loadTaskList parses the response into
 * TaskGroup and TaskItem lists. loadSignStatus turns the sign-in response into a count, a box flag
 * and a numeric status, and signIn reloads that status after it succeeds. Screens subscribe
 * through the observe methods with a LifecycleOwner; network callbacks publish with postValue,
 * while profile-derived values are assigned directly.
 */
package cn.obvalia.talk.module.taskcenter.view_model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import cn.obvalia.talk.common.HttpClient
import cn.obvalia.talk.module.course.operation.CourseApi2
import cn.obvalia.talk.module.taskcenter.model.TaskGroup
import cn.obvalia.talk.module.taskcenter.model.TaskItem
import cn.obvalia.talk.module.taskcenter.model.TodoBody

import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.profile.account.CustomerAccountProfile
import com.obvalia.talk.profile.account.IAccountProfile

import org.json.JSONObject

class TaskCenterViewModel : RendaVelViewModel() {
    /**
     * Source for updateNickname and updateCoinCount, which read its current value, so it has to be
     * set before either of them runs.
     */
    private val accountData = MutableLiveData<CustomerAccountProfile>()

    /**
     * Hands out the mutable LiveData itself, so callers can write to it as well as observe it.
     */
    fun getAccountData(): MutableLiveData<CustomerAccountProfile> {
        return accountData
    }

    fun loadProfile() {
        val myAccount = CustomerAccountProfile.getInstance()
        // Assigned before the two update calls because both read accountData.value; a null
        // instance leaves both derived values null.
        accountData.value = myAccount
        updateCoinCount()
        updateNickname()

        // Each call adds another listener; every listener re-reads coin count and nickname from
        // whatever accountData holds at that moment.
        myAccount?.addOnProfileUpdateListener(object : IAccountProfile.OnProfileUpdateListener{
            override fun onProfileUpdated() {
                updateCoinCount()
                updateNickname()
            }
        })
    }

    private val nickname = MutableLiveData<String>()
    private val coinCount = MutableLiveData<Int>()
    private val enabledFlag = MutableLiveData<Boolean>()
    private val errorMessage = MutableLiveData<String>()
    private val taskGroups = MutableLiveData<ArrayList<TaskGroup>>()
    private val signCount = MutableLiveData<Int>()
    private val signStatus = MutableLiveData<Int>()
    private val boxOpened = MutableLiveData<Boolean>()
    private val hasCourse = MutableLiveData<Boolean>()

    fun observeErrorMessage(owner: LifecycleOwner, observer: Observer<String>) {
        errorMessage.observe(owner, observer)
    }

    fun observeCoinCount(owner: LifecycleOwner, observer: Observer<Int>) {
        coinCount.observe(owner, observer)
    }

    fun observeTaskGroups(owner: LifecycleOwner, observer: Observer<ArrayList<TaskGroup>>) {
        taskGroups.observe(owner, observer)
    }

    fun observeSignCount(owner: LifecycleOwner, observer: Observer<Int>) {
        signCount.observe(owner, observer)
    }

    fun observeSignStatus(owner: LifecycleOwner, observer: Observer<Int>) {
        signStatus.observe(owner, observer)
    }

    fun observeBoxOpened(owner: LifecycleOwner, observer: Observer<Boolean>) {
        boxOpened.observe(owner, observer)
    }

    fun observeHasCourse(owner: LifecycleOwner, observer: Observer<Boolean>) {
        hasCourse.observe(owner, observer)
    }

    private fun updateNickname() {
        nickname.value = accountData.value?.name
    }

    private fun updateCoinCount() {
        // Direct value assignment has to run on the main thread, unlike the postValue calls used
        // in the network callbacks.
        coinCount.value = accountData.value?.coinCount
    }

    fun loadTaskList() {
        val json = JSONObject()
        // Posts an empty JSON body; the response is read as ent.lists[], where each entry has
        // kind_desc and task_list[].
        HttpClient.post("/cottage/todocenter/v2/getcoin", json, object : HttpTask.Listener {
            override fun onTaskFinish(task: HttpTask) {
                if (task.result.success) {
                    val list = ArrayList<TaskGroup>()
                    val ent = task.result.data.optJSONObject("ent")
                    val jsonArray = ent?.optJSONArray("lists")
                    // A missing or empty lists array is not treated as an error: an empty group
                    // list is still posted at the end.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (i in 0 until jsonArray.length()) {
                            val kindObj = jsonArray.optJSONObject(i)

                            val taskList = ArrayList<TaskItem>()
                            val task_list = kindObj.optJSONArray("task_list")
                            if (task_list != null && task_list.length() > 0) {
                                for (j in 0 until task_list.length()) {
                                    val taskObj = task_list.optJSONObject(j)

                                    // The opt getters return defaults for missing keys (false, an
                                    // empty string, 0), so incomplete tasks still produce a
                                    // TaskItem.
                                    val isFinish = taskObj.optBoolean("isfinish")
                                    val picDescUrl = taskObj.optString("picdescurl")
                                    val desc = taskObj.optString("desc")
                                    val info = taskObj.optString("info")
                                    val starCount = taskObj.optInt("starcnt")
                                    val buttonDesc = taskObj.optString("button_desc")
                                    val color = taskObj.optString("color")
                                    val todoBodyObj = taskObj?.optJSONObject("todobody")
                                    val todoBody = TodoBody.parse(todoBodyObj)
                                    val item = TaskItem(
                                        isFinish, picDescUrl, desc, info, starCount, buttonDesc,
                                        color, todoBody
                                    )

                                    taskList.add(item)
                                }
                            }
                            val kindDesc = kindObj.optString("kind_desc")

                            val taskGroup = TaskGroup(kindDesc, taskList)
                            list.add(taskGroup)
                        }
                    }
                    // postValue can be called from any thread and delivers the value to observers
                    // on the main thread.
                    taskGroups.postValue(list)
                } else {
                    errorMessage.postValue(task.result.errorMessage)
                    // An empty list is posted alongside the error so observers replace any groups
                    // shown earlier.
                    taskGroups.postValue(ArrayList())
                }
            }
        })
    }

    fun loadSignStatus() {
        val json = JSONObject()
        HttpClient.post("/kidstudentother/task/sign/get", json, object : HttpTask.Listener {
            override fun onTaskFinish(task: HttpTask) {
                if (task.result.success) {
                    val ent = task.result.data.optJSONObject("ent")
                    // Missing fields default to signcount 0 and today/box false.
                    val signCountVal = ent.optInt("signcount")
                    val today = ent.optBoolean("today")
                    val box = ent.optBoolean("box")
                    signCount.postValue(signCountVal)
                    boxOpened.postValue(box)
                    // status code derived from the box flag, today's sign-in and the sign count
                    if (box) {
                        // An opened box gives 4. Status 3 needs today's sign-in and a count of
                        // exactly 3. Not signed today gives 2, and any other signed-today case
                        // gives 1. For example, box false with today true and count 2 gives 1; the
                        // same with count 3 gives 3.
                        signStatus.postValue(4)
                    } else if (today && signCountVal == 3) {
                        signStatus.postValue(3)
                    } else if (!today) {
                        signStatus.postValue(2)
                    } else if (today) {
                        signStatus.postValue(1)
                    }
                } else {
                    // On failure no sign values are posted, so observers keep their previous
                    // count, box and status.
                    errorMessage.postValue(task.result.errorMessage)
                }
            }
        })
    }

    fun signIn() {
        val json = JSONObject()
        HttpClient.post("/kidstudentother/task/sign", json, object : HttpTask.Listener {
            override fun onTaskFinish(task: HttpTask) {
                if (task.result.success) {
                    // The server state is reloaded, so the count and status come from the server
                    // rather than being updated locally.
                    loadSignStatus()
                } else {
                    errorMessage.postValue(task.result.errorMessage)
                }
            }
        })
    }

    fun registerCourseListener() {
        CourseApi2.check(object : CourseApi2.CourseListener {
            override fun onResult(result: Boolean) {
                // The CourseApi2 result is forwarded unchanged to hasCourse observers.
                hasCourse.postValue(result)
            }
        })
    }
}
