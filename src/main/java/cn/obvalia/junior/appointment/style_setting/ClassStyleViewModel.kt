/*
 * Loads the class styles a student can pick and the one currently chosen, and saves a new choice.
 * getClassStyles runs one or two requests in a QueryRoutineSession. The routine callbacks fill
 * local variables, and the finish callback merges them: the chosen style's id marks the matching
 * list item, and the list goes to the styles StateFlow. In selected-only mode, the chosen style
 * goes to selectedStyle instead. saveClassStyle works as a toggle, and on success onStyleSaved
 * rebuilds the list so that only items with the saved id stay marked, or none if the choice was
 * cleared.
 */
package cn.obvalia.junior.appointment.style_setting

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.cydevex.ui.widget.XCProgressHUD
import com.obvalia.account.AccountImpl
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.CoroutineQueryListener
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import org.json.JSONObject

class ClassStyleViewModel : RendaVelViewModel() {

    companion object {
        /**
         * Appends one unselected ClassStyle for each object in ent.items. A failed result, a
         * missing ent or items, or a non-object entry adds nothing. A missing index or content
         * becomes an empty string through optString.
         */
        private fun parseStyleList(result: ArrayList<ClassStyle>, task: HttpTask) {
            if (task.result.success) {
                task.result.data.optJSONObject("ent")?.let {
                    val items = it.optJSONArray("items")
                    if (items != null) {
                        for (i in 0 until items.length()) {
                            val styleObj = items.optJSONObject(i)
                            if (styleObj != null) {
                                val styleId = styleObj.optString("index")
                                val styleName = styleObj.optString("content")
                                result.add(
                                    ClassStyle(
                                        id = styleId,
                                        name = styleName,
                                        selected = false
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }

        /**
         * Returns the first object in ent.items as a selected style and ignores any later ones.
         * Returns null when the request failed or no such object exists.
         */
        private fun parseSelectedStyle(task: HttpTask): ClassStyle? {
            if (task.result.success) {
                task.result.data.optJSONObject("ent")?.let {
                    val items = it.optJSONArray("items")
                    if (items != null) {
                        for (i in 0 until items.length()) {
                            val styleObj = items.optJSONObject(i)
                            if (styleObj != null) {
                                val styleId = styleObj.optString("index")
                                val styleName = styleObj.optString("content")
                                return ClassStyle(
                                    id = styleId,
                                    name = styleName,
                                    selected = true
                                )
                            }
                        }
                    }
                }
            }
            return null
        }

        private fun onStyleSaved(
            activity: Activity,
            model: ClassStyleViewModel,
            classStyle: ClassStyle,
            task: HttpTask
        ) {
            // The progress HUD shown by saveClassStyle is dismissed whether the save succeeded or
            // not. On failure, styles is left unchanged.
            XCProgressHUD.dismiss(activity)
            if (task.result.success) {
                // New ClassStyle objects and a new list are built instead of flipping flags in
                // place. StateFlow skips a value equal to its current one, and a mutated copy of
                // the same list would compare equal.
                val newStyles = ArrayList<ClassStyle>()
                // If the saved style was already selected, the save cleared it, so every item
                // becomes unselected; otherwise only the matching id is selected. For example,
                // with A selected and B not: saving B gives A false and B true, while saving A
                // gives both false.
                model.styles.value.forEach { style ->
                    newStyles.add(
                        ClassStyle(
                            id = style.id,
                            name = style.name,
                            selected = if (classStyle.selected) {
                                false
                            } else {
                                style.id == classStyle.id
                            }
                        )
                    )
                }
                model.mutableStyles.value = newStyles
            }
        }
    }

    private val mutableStyles = MutableStateFlow<ArrayList<ClassStyle>>(ArrayList())
    val styles: StateFlow<ArrayList<ClassStyle>> = mutableStyles

    /**
     * Filled only in the selected-only mode of getClassStyles.
     */
    private val selectedStyleState = MutableLiveData<ClassStyle>()
    val selectedStyle: LiveData<ClassStyle> = selectedStyleState


    /**
     * 加载课堂风格
     */
    fun getClassStyles(
        loadSelectedOnly: Boolean = false
    ) {
        val listReq = "/rtc/multi/room/teacher/tips/of/student/list"
        val selectedReq = "/rtc/multi/room/teacher/tips/of/student/get"
        // result and selectedStyle are written by the routine callbacks and read in
        // onQueryFinished.
        val result = ArrayList<ClassStyle>()
        var selectedStyle: ClassStyle? = null
        val param = JSONObject()
        param.put("stuid", AccountImpl.getImpl().accountIdNumber)
        QueryRoutineSession.Companion.Builder(object : CoroutineQueryListener {
            override fun onQueryFinished() {
                // Selected-only mode leaves styles untouched and posts nothing when no style is
                // chosen.
                if (loadSelectedOnly) {
                    selectedStyle?.let {
                        selectedStyleState.postValue(it)
                    }
                    return
                }

                // If the get request failed or returned no items, selectedStyle is null and the
                // list is published with nothing marked.
                selectedStyle?.let { style ->
                    result.forEach {
                        if (it.id == style.id) {
                            it.selected = true
                        }
                    }
                }
                mutableStyles.value = result
            }
        }).apply {
            // The list request is skipped in selected-only mode. The selected request always runs,
            // with the student id as its only parameter.
            if (!loadSelectedOnly) {
                addRoutine(listReq, null) { task ->
                    parseStyleList(result, task)
                }
            }
            addRoutine(selectedReq, param) { task ->
                selectedStyle = parseSelectedStyle(task)
            }
        }.start()
    }

    /**
     * 保存课堂风格设置
     *
     * 已选中时提交空列表以取消选择，否则提交该风格
     */
    fun saveClassStyle(activity: Activity, classStyle: ClassStyle) {
        val setReq = "/rtc/multi/room/teacher/tips/of/student/set"
        val item = JSONArray()
        if (!classStyle.selected) {
            item.put(classStyle.toJson())
        }
        // The HUD stays up until onStyleSaved dismisses it in the response listener.
        XCProgressHUD.show(activity)
        HttpTaskBuilder(setReq)
            .putParam("stuid", AccountImpl.getImpl().accountIdNumber)
            .putParam("items", item)
            .setListener { task1 ->
                onStyleSaved(activity, this, classStyle, task1)
            }.build()
    }
}
