/*
 * Drives a learning-roadmap screen. It fetches a course's levels, picks one level either by
 * request or from the learner's saved progress, and then fetches that level's roadmap. The roadmap
 * is flattened into a list of ChartItem rows that are exposed through LiveData. The usual path is
 * loadUnitList, then onUnitListLoaded, then either selectLevel or loadCurrentLevel, and finally
 * buildChartItems. Level navigation reuses the shared courseLevels, selectedLevel and userProgress
 * state, so courseLevels must be loaded before selectNextLevel or selectPreviousLevel can do
 * anything. The other public calls are one-shot requests that report through callbacks or through
 * a fresh LiveData.
 */
package com.obvalia.learning.chart.main

import androidx.lifecycle.MutableLiveData

import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.learning.chart.model.ChartItem
import com.obvalia.learning.chart.model.ChartItemGuide
import com.obvalia.learning.chart.model.ChartItemOfficial
import com.obvalia.learning.chart.model.ChartItemTrial
import com.obvalia.learning.chart.model.ChartItemType
import com.obvalia.learning.chart.model.CourseLevel
import com.obvalia.learning.chart.model.CourseUnit
import com.obvalia.learning.chart.model.ReportStatus
import com.obvalia.learning.chart.model.UserProgress
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils

import org.json.JSONObject

class LearningChartViewModel : RendaVelViewModel() {
    /**
     * Set to true when a unit-list or level request starts, and back to false when a chart is
     * built or a roadmap or current-level request fails.
     */
    private val loading = MutableLiveData<Boolean>()
    /**
     * Filled from the current-level response using its level, unit, lesson and nodetype values; it
     * stays null until that request succeeds.
     */
    private val userProgress = MutableLiveData<UserProgress?>()
    /**
     * Kept in server order; previous and next level navigation moves by list position in this
     * order, not by level number.
     */
    private val courseLevels = MutableLiveData<ArrayList<CourseLevel>?>()
    private val selectedLevel = MutableLiveData<CourseLevel?>()
    private val chartItems = MutableLiveData<ArrayList<ChartItem>>()
    /**
     * Number of rows placed before the first lesson group: 1 for the previous-level row, or 2 when
     * a guide row is also present.
     */
    private val headerCount = MutableLiveData<Int>()
    /**
     * Read by the roadmap and current-level requests, which send 0 while this is null, so callers
     * should set it before loading.
     */
    private val kidId = MutableLiveData<Long?>()

    /**
     * Finds the first entry whose level number equals the selected one and returns the entry after
     * it. Returns null when nothing is selected, no levels are loaded, no entry matches, or the
     * match is last. For example, with levels [1, 2, 3] and 3 selected, the index is 2 == size -
     * 1, so the result is null.
     */
    private fun getNextLevel(): CourseLevel? {
        if (selectedLevel.value == null || courseLevels.value == null) return null
        val levels = courseLevels.value!!
        var index = -1

        for (i in levels.indices) {
            if (selectedLevel.value!!.level == levels[i].level) {
                index = i
                break
            }
        }

        return if (index == -1 || index == levels.size - 1) {
            null
        } else {
            courseLevels.value!![index + 1]
        }
    }

    /**
     * Publishes the received list into the LiveData that getPosters handed out.
     */
    private fun onPostersLoaded(
        data: MutableLiveData<ArrayList<Poster>?>,
        queryType: Int,
        posters: ArrayList<Poster>
    ) {
        data.value = posters
    }

    /**
     * On failure the observer receives null in place of a list.
     */
    private fun onPostersFailed(data: MutableLiveData<ArrayList<Poster>?>, error: String?) {
        data.setValue(null)
    }

    /**
     * Mirror of getNextLevel that returns the entry before the match. With 1 selected at index 0,
     * or with no match, it returns null.
     */
    private fun getPreviousLevel(): CourseLevel? {
        if (selectedLevel.value == null || courseLevels.value == null) return null
        val levels = courseLevels.value!!
        val size = levels.size
        var index = -1

        for (i in 0 until size) {
            if (selectedLevel.value!!.level == levels[i].level) {
                index = i
                break
            }
        }

        return if (index == -1 || index == 0) {
            null
        } else {
            courseLevels.value!![index - 1]
        }
    }

    /**
     * Reads ent.data.salename and salephone. optString yields "" for absent keys, and a failed
     * request passes ("", ""), so the callback runs exactly once per response.
     */
    private fun onApplyAuditionFlowChecked(
        function: (String?, String?) -> Unit,
        task: HttpTask
    ) {
        if (task.result.success) {
            val data = task.result.data.optJSONObject("ent")?.optJSONObject("data")
            function.invoke(data?.optString("salename") ?: "", data?.optString("salephone") ?: "")
        } else {
            function.invoke("", "")
        }
    }

    /**
     * Builds rows in a fixed order: the previous-level row, an optional guide, trial groups,
     * official groups with unit dividers, an optional next-level row, and a trailing empty row.
     * The previous, next and current-item decisions read selectedLevel and userProgress as they
     * stand when the response arrives.
     */
    private fun buildChartItems(data: JSONObject) {
        val items = ArrayList<ChartItem>()

        // Added even at the first level, where the title is empty, so the header always holds at
        // least one row.
        items.add(ChartItem(ChartItemType.PRE_LEVEL, getPreviousLevel()?.title ?: "", "", ""))

        data.optJSONObject("learnguideinfo")?.let { guideInfo ->
            items.add(
                ChartItemGuide(
                    guideInfo.optString("title"),
                    guideInfo.optString("background"),
                    guideInfo.optString("route")
                )
            )
        }

        // Captured here, before any lesson groups are appended, so it counts only the
        // previous-level and guide rows.
        headerCount.value = items.size
        val auditionNodes = data.optJSONArray("auditionnodes")

        // auditionnodes is an array of arrays, and each non-empty inner array becomes one grouped
        // ChartItemTrial row. Null or empty inner arrays add nothing.
        if ((auditionNodes?.length() ?: 0) > 0) {
            for (i in 0 until auditionNodes!!.length()) {
                val nodeArray = auditionNodes.optJSONArray(i)
                if ((nodeArray?.length() ?: 0) > 0) {
                    val trialItems = ArrayList<ChartItemTrial>()
                    for (j in 0 until nodeArray!!.length()) {
                        val node = nodeArray.optJSONObject(j)
                        trialItems.add(
                            ChartItemTrial(
                                node.optString("title"),
                                node.optString("background"),
                                node.optString("route"),
                                null
                            ).apply {
                                parse(node)
                            })
                    }
                    // Sorted by the items' own ordering before they are wrapped into one group
                    // row.
                    trialItems.sort()
                    val chartItem = ChartItemTrial(trialItems)
                    userProgress.value?.let { progress ->
                        // trial nodes only match a progress of lesson type 4
                        if (selectedLevel.value != null && progress.level == selectedLevel.value!!.level &&
                            4 == progress.lessonType &&
                            chartItem.unitIndex == progress.unit &&
                            chartItem.lessonIndex == progress.lesson
                        ) {
                            chartItem.mIsCurrentItem = true
                        }
                    }
                    items.add(chartItem)
                }
            }
        }

        // officialnodes has the same nested shape as auditionnodes, with one ChartItemOfficial
        // group per non-empty inner array.
        val officialNodes = data.optJSONArray("officialnodes")
        if ((officialNodes?.length() ?: 0) > 0) {
            // Unit of the most recent type-1 group, or -1 before any such group has been seen.
            var currentUnit = -1
            for (i in 0 until officialNodes!!.length()) {
                val nodeArray = officialNodes.optJSONArray(i)
                if ((nodeArray?.length() ?: 0) > 0) {
                    val officialItems = ArrayList<ChartItemOfficial>()
                    for (j in 0 until nodeArray!!.length()) {
                        val node = nodeArray.optJSONObject(j)
                        officialItems.add(
                            ChartItemOfficial(
                                node.optString("title"),
                                node.optString("background"),
                                node.optString("route"),
                                null
                            ).apply {
                                parse(node)
                            })
                    }
                    officialItems.sort()
                    val chartItem = ChartItemOfficial(officialItems)

                    // A "Unit N" divider goes in front of a type-1 group that starts a new unit,
                    // except for the first unit seen. For example, type-1 groups in units 1, 1, 2
                    // get a single divider, "Unit 2", before the third group. Groups of other
                    // lesson types never change currentUnit.
                    if (chartItem.getLessonType() == 1 && (currentUnit < 0 || currentUnit != chartItem.getUnitIndex())) {
                        if (currentUnit >= 0) {
                            items.add(
                                ChartItem(
                                    ChartItemType.UNIT,
                                    "Unit ${chartItem.getUnitIndex()}",
                                    "",
                                    ""
                                )
                            )
                        }
                        currentUnit = chartItem.getUnitIndex()
                    }

                    // Unlike trial groups, the progress lesson type must equal this group's own
                    // lesson type.
                    userProgress.value?.let { progress ->
                        if (selectedLevel.value != null && progress.level == selectedLevel.value!!.level &&
                            chartItem.getLessonType() == progress.lessonType &&
                            chartItem.getUnitIndex() == progress.unit &&
                            chartItem.getLessonIndex() == progress.lesson
                        ) {
                            chartItem.mIsCurrentItem = true
                        }
                    }
                    items.add(chartItem)
                }
            }
        }

        // The next-level row is added only when getNextLevel finds a following level.
        getNextLevel()?.let { nextLevel ->
            items.add(ChartItem(ChartItemType.NEXT_LEVEL, nextLevel.title, "", ""))
        }

        // Always closes the list with one empty row, then replaces the whole list at once.
        items.add(ChartItem(ChartItemType.EMPTY, "", "", ""))
        chartItems.value = items
        loading.value = false
    }

    /**
     * With no levels, the selection is cleared. With no progress, the first level is selected and
     * one empty placeholder row is shown per lesson across its units; for example, units with 3
     * and 4 lessons give 7 rows. Otherwise the level matching the progress is selected, the last
     * match wins, and no match leaves the previous selection in place.
     */
    private fun selectLevelFromProgress() {
        if (courseLevels.value.isNullOrEmpty()) {
            selectedLevel.value = null
            return
        }

        if (userProgress.value == null) {
            selectedLevel.value = courseLevels.value!![0]
            val emptyItems = ArrayList<ChartItem>()
            for (unit in selectedLevel.value!!.unitList) {
                for (i in 0 until unit.lessonCount) {
                    emptyItems.add(ChartItem(ChartItemType.EMPTY, "", "", ""))
                }
            }
            chartItems.setValue(emptyItems)
        } else {
            courseLevels.value?.forEach { level ->
                if (level.level == userProgress.value!!.level) {
                    selectedLevel.value = level
                }
            }
        }
    }

    /**
     * The selection is set before the request so that buildChartItems uses the new level for its
     * previous, next and current-item rows when the response arrives.
     */
    private fun selectLevel(level: CourseLevel) {
        selectedLevel.setValue(level)
        loadLevelRoadmap(level.level)
    }

    /**
     * Asynchronous request bound to lifeCycleOwner; the response is handled in
     * onLevelRoadmapLoaded.
     */
    private fun loadLevelRoadmap(level: Int) {
        HttpTaskBuilder("/kidapi/kidlearnroadmap/level/list")
            .putParam("level", level)
            .putParam("kid", kidId.value ?: 0L)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task -> onLevelRoadmapLoaded(task) }
            .build()
    }

    /**
     * A successful response without ent publishes nothing and leaves loading unchanged. A failure
     * clears loading and shows the server's error text.
     */
    private fun onLevelRoadmapLoaded(task: HttpTask) {
        if (task.result.success) {
            task.result.data.optJSONObject("ent")?.let { buildChartItems(it) }
        } else {
            loading.value = false
            RendavelToastUtils.instance.showLongToast(task.result.errorMessage)
        }
    }

    /**
     * Parses ent.levels[], each with its own unitlist. A failed request, a missing array or an
     * empty array all give an empty level list.
     */
    private fun onUnitListLoaded(targetLevel: Int, task: HttpTask) {
        val levels = if (task.result.success) {
            task.result.data.optJSONObject("ent")?.optJSONArray("levels")?.let { levelsArray ->
                if (levelsArray.length() > 0) {
                    ArrayList<CourseLevel>().apply {
                        for (i in 0 until levelsArray.length()) {
                            val levelJson = levelsArray.optJSONObject(i)
                            val units = ArrayList<CourseUnit>()
                            // A level without unitlist is still added, with an empty unit list.
                            levelJson.optJSONArray("unitlist")?.let { unitsArray ->
                                if (unitsArray.length() > 0) {
                                    for (j in 0 until unitsArray.length()) {
                                        val unitJson = unitsArray.optJSONObject(j)
                                        units.add(
                                            CourseUnit(
                                                unitJson.optInt("id"),
                                                unitJson.optInt("unit"),
                                                unitJson.optString("title"),
                                                unitJson.optString("picture"),
                                                unitJson.optInt("lessonnum")
                                            )
                                        )
                                    }
                                }
                            }
                            add(
                                CourseLevel(
                                    levelJson.optInt("level"),
                                    levelJson.optString("leveltext"),
                                    levelJson.optInt("unitnum"),
                                    units
                                )
                            )
                        }
                    }
                } else {
                    ArrayList()
                }
            } ?: ArrayList()
        } else {
            ArrayList()
        }

        // Published before any selection, so getNextLevel and getPreviousLevel see the new list.
        courseLevels.value = levels
        // With duplicate level numbers, the last matching entry is selected. If none matches, the
        // code falls back to the saved progress through loadCurrentLevel(false).
        courseLevels.value?.lastOrNull { it.level == targetLevel }?.let {
            selectLevel(it)
        } ?: loadCurrentLevel(false)
    }

    /**
     * Progress is replaced only when ent.userprogress is present; otherwise the earlier value
     * stays. When loadStartupChart is true, only the progress is refreshed. When it is false, the
     * same response's ent is also used to select a level and build the chart.
     */
    private fun onCurrentLevelLoaded(loadStartupChart: Boolean, task: HttpTask) {
        if (task.result.success) {
            task.result.data.optJSONObject("ent")
                ?.optJSONObject("userprogress")
                ?.let { progressJson ->
                    userProgress.value = UserProgress(
                        progressJson.optInt("level"),
                        progressJson.optInt("unit"),
                        progressJson.optInt("lesson"),
                        progressJson.optInt("nodetype")
                    )
                }
            if (!loadStartupChart) {
                selectLevelFromProgress()
                task.result.data.optJSONObject("ent")?.let { buildChartItems(it) }
            }
        } else {
            loading.value = false
            RendavelToastUtils.instance.showLongToast(task.result.errorMessage)
        }
    }

    /**
     * Returns ent.data.level, "" when the request fails, or null when ent.data is absent. It calls
     * the same endpoint as checkApplyAudition.
     */
    private fun onApplyAuditionLevelLoaded(function: (String?) -> Unit, task: HttpTask) {
        if (task.result.success) {
            val data = task.result.data.optJSONObject("ent")?.optJSONObject("data")
            function.invoke(data?.optString("level"))
        } else {
            function.invoke("")
        }
    }

    /**
     * Looks for the first majorcurriculuminfo entry whose kid equals the given kid and copies its
     * sid, kid, ctype, stype, fixedforbid, fixedforbidalert and teacher profile. Without a match,
     * the callback gets zeros, null, false and "". On request failure, or if an exception is
     * thrown before the call, the callback never runs.
     */
    private fun onLearnInfoLoaded(
        function: (Int, Long, Long, Int, Int, ServicerProfile?, Boolean, String?) -> Unit,
        kid: Long,
        task: HttpTask
    ) {
        var isKid = false
        var sid: Long = 0L
        var matchedKid: Long = 0L
        var ctype = 0
        var stype = 0
        var servicerProfile: ServicerProfile? = null
        var fixedForbid = false
        var teaKey: String? = ""
        if (task.result.success) {
            val userInfosJson = task.result.data.optJSONObject("ext")?.optJSONObject("userinfos")
            val majorCurriculumInfoJson =
                task.result.data.optJSONObject("ent")?.optJSONArray("majorcurriculuminfo")
            try {
                if (majorCurriculumInfoJson != null) {
                    for (i in 0 until majorCurriculumInfoJson.length()) {
                        val majorCurriculumInfoJson1 = majorCurriculumInfoJson.optJSONObject(i)
                        val teaId = majorCurriculumInfoJson1.optLong("teaid")
                        val servicerProfileMe = ServicerProfile()
                        val servicerProfileMe1 =
                            if (teaId == 0L || userInfosJson == null)
                                null
                            else
                                servicerProfileMe.fromJson(
                                    userInfosJson.optJSONObject(teaId.toString())
                                )
                        if (kid == majorCurriculumInfoJson1.optLong("kid")) {
                            sid = majorCurriculumInfoJson1.optLong("sid")
                            matchedKid = majorCurriculumInfoJson1.optLong("kid")
                            ctype = majorCurriculumInfoJson1.optInt("ctype")
                            stype = majorCurriculumInfoJson1.optInt("stype")
                            fixedForbid = majorCurriculumInfoJson1.optBoolean("fixedforbid")
                            teaKey = majorCurriculumInfoJson1.optString("fixedforbidalert")
                            servicerProfile = servicerProfileMe1
                            isKid = true
                            break
                        }
                    }
                }
                // isKid.compareTo(false) turns the match flag into an Int: 1 when an entry matched
                // and 0 otherwise.
                function.invoke(
                    isKid.compareTo(false),
                    matchedKid,
                    sid,
                    ctype,
                    stype,
                    servicerProfile,
                    fixedForbid,
                    teaKey
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The flag is true only when ent exists and its ok value is false. The route is passed along
     * as is, and a failed request reports (false, null).
     */
    private fun onApplyAuditionRouteChecked(function: (Boolean, String?) -> Unit, task: HttpTask) {
        if (task.result.success) {
            val data = task.result.data.optJSONObject("ent")
            function.invoke(data != null && !data.optBoolean("ok"), data?.optString("route"))
        } else {
            function.invoke(false, null)
        }
    }

    /**
     * A successful response without ent sets no value at all, whereas a failure posts null.
     */
    private fun onUnitEvalLoaded(data: MutableLiveData<ReportStatus?>, task: HttpTask) {
        if (task.result.success) {
            val entJson = task.result.data.optJSONObject("ent")
            if (entJson != null) {
                data.value =
                    ReportStatus(entJson.optInt("status"),  entJson.optString("route"))
            }
        } else {
            data.setValue(null)
        }
    }

    /**
     * Resolves the advertise service through ARouter and asks for posters of a single query type.
     * Each call returns a new LiveData that the service's callbacks fill later.
     */
    fun getPosters(): MutableLiveData<ArrayList<Poster>?> {
        return (ARouter.getInstance().build("/advertise/service/getposter").navigation() as AdvertiseService)
            .let {
                val data = MutableLiveData<ArrayList<Poster>?>()
                it.getAdvertisePosters(ArrayList(listOf(12)),
                    { queryType, posters ->
                        onPostersLoaded(
                            data,
                            queryType,
                            posters
                        )
                    },
                    { error ->
                        onPostersFailed(
                            data,
                            error
                        )
                    }
                )
                data
            }
    }

    fun checkApplyAudition(result: (String?, String?) -> Unit) {
        HttpTaskBuilder("/teacherapi/audition/official/applyaudition/flow/v2")
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task -> onApplyAuditionFlowChecked(result, task) }
            .build()
    }

    /**
     * Position within chartItems, so header, trial and divider rows are counted too. Returns -1
     * when no official group has that unit.
     */
    fun indexOfOfficialUnit(unitIndex: Int): Int {
        chartItems.value?.forEach { item ->
            if (item is ChartItemOfficial && item.getUnitIndex() == unitIndex) {
                return chartItems.value!!.indexOf(item)
            }
        }
        return -1
    }

    /**
     * Position within the selected level's unitList rather than within chartItems. Returns -1 when
     * no level is selected or no unit matches.
     */
    fun indexOfUnit(unit: Int): Int {
        selectedLevel.value?.unitList?.forEach { courseUnit ->
            if (courseUnit.unit == unit) {
                return selectedLevel.value!!.unitList.indexOf(courseUnit)
            }
        }
        return -1
    }

    fun getUserProgress(): MutableLiveData<UserProgress?> {
        return userProgress
    }

    /**
     * Searches only official groups, so a current trial group is never found here. It also returns
     * 0 when the selected level differs from the progress level, which is the same as pointing at
     * the first row.
     */
    fun getCurrentItemIndex(): Int {
        if (selectedLevel.value != null && userProgress.value != null && selectedLevel.value!!.level == userProgress.value!!.level) {
            chartItems.value?.forEach { item ->
                if (item is ChartItemOfficial &&
                    item.getLessonType() == userProgress.value!!.lessonType &&
                    item.getUnitIndex() == userProgress.value!!.unit &&
                    item.getLessonIndex() == userProgress.value!!.lesson
                ) {
                    return chartItems.value!!.indexOf(item)
                }
            }
        }
        return 0
    }

    /**
     * Gives the unitList position of the progress unit, or 0 when the levels differ or no unit
     * matches.
     */
    fun getCurrentUnitIndex(): Int {
        if (selectedLevel.value != null && userProgress.value != null && selectedLevel.value!!.level == userProgress.value!!.level) {
            selectedLevel.value!!.unitList.forEach { item ->
                if (item.unit == userProgress.value!!.unit) {
                    return selectedLevel.value!!.unitList.indexOf(item)
                }
            }
        }
        return 0
    }

    /**
     * True only when progress exists and the selected level has the same level number.
     */
    fun isCurrentLevel(): Boolean {
        return userProgress.value != null && selectedLevel.value?.level == userProgress.value!!.level
    }

    /**
     * Does nothing at the last level; otherwise it raises loading before the roadmap request.
     */
    fun selectNextLevel() {
        getNextLevel()?.let { nextLevel ->
            loading.setValue(true)
            selectLevel(nextLevel)
        }
    }

    fun selectPreviousLevel() {
        getPreviousLevel()?.let { prevLevel ->
            loading.setValue(true)
            selectLevel(prevLevel)
        }
    }

    /**
     * 0..5 is inclusive, so six empty placeholder rows are shown.
     */
    fun showPlaceholders() {
        val items = ArrayList<ChartItem>()
        for (i in 0..5) {
            items.add(ChartItem(ChartItemType.EMPTY, "", "", ""))
        }
        chartItems.setValue(items)
    }

    /**
     * Every level matching the progress triggers its own selectLevel and roadmap request. Without
     * progress or loaded levels, it does nothing.
     */
    fun reselectProgressLevel() {
        if (userProgress.value != null) {
            courseLevels.value?.forEach { level ->
                if (level.level == userProgress.value!!.level) {
                    selectLevel(level)
                }
            }
        }
    }

    /**
     * courseId is sent as the kid parameter. Inside this method, selectLevel refers to the Int
     * parameter, which becomes the target level in onUnitListLoaded.
     */
    fun loadUnitList(courseId: Long, selectLevel: Int) {
        loading.setValue(true)
        HttpTaskBuilder("/ugc/curriculum/base/level/unit/list")
            .putParam("kid", courseId)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task -> onUnitListLoaded(selectLevel, task) }
            .build()
    }

    /**
     * Pass true to refresh only userProgress, or false to also select the progress level and build
     * the chart from this response.
     */
    fun loadCurrentLevel(loadStartupChart: Boolean) {
        HttpTaskBuilder("/kidapi/kidlearnroadmap/curlevel/list")
            .putParam("kid", kidId.value ?: 0L)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task -> onCurrentLevelLoaded(loadStartupChart, task) }
            .build()
    }

    fun fetchApplyAuditionLevel(result: (String?) -> Unit) {
        HttpTaskBuilder("/teacherapi/audition/official/applyaudition/flow/v2")
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task -> onApplyAuditionLevelLoaded(result, task) }
            .build()
    }

    /**
     * The request carries only is_k12_version; courseId is used solely to pick the matching entry
     * in the response.
     */
    fun queryLearnInfo(
        courseId: Long,
        result: (Int, Long, Long, Int, Int, ServicerProfile?, Boolean, String?) -> Unit
    ) {
        HttpTaskBuilder("/kidapi/curriculum/learninfo/list")
            .putParam("is_k12_version", true)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task -> onLearnInfoLoaded(result, courseId, task) }
            .build()
    }

    fun checkApplyAuditionRoute(result: (Boolean, String?) -> Unit) {
        HttpTaskBuilder("/ugc/curriculum/official/applyaudition/isroute")
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task -> onApplyAuditionRouteChecked(result, task) }
            .build()
    }

    fun getKidId(): MutableLiveData<Long?> {
        return kidId
    }

    fun getChartItems(): MutableLiveData<ArrayList<ChartItem>> {
        return chartItems
    }

    fun getSelectedLevel(): MutableLiveData<CourseLevel?> {
        return selectedLevel
    }

    fun getHeaderCount(): MutableLiveData<Int> {
        return headerCount
    }

    /**
     * Each call returns its own LiveData, which is filled once when the response arrives.
     */
    fun fetchUnitEval(lessonId: Long): MutableLiveData<ReportStatus?> {
        val data = MutableLiveData<ReportStatus?>()
        HttpTaskBuilder("/kidapi/kidlearnroadmap/lesson/uniteval/get")
            .setLifecycleOwner(lifeCycleOwner)
            .putParam("lessonid", lessonId)
            .setListener { task -> onUnitEvalLoaded(data, task) }
            .build()
        return data
    }

    fun getLoading(): MutableLiveData<Boolean> {
        return loading
    }

}
