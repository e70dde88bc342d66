/*
 * Chart entry of type NORMAL for a lesson. It either holds its own lesson fields, filled in by
 * parse, or wraps a list of such entries and acts as a cursor over them. With a non-empty list,
 * each getter delegates to the entry at mCurrentPosition, which starts at the last element and
 * moves with next and previous. With a null or empty list, the getters return this object's own
 * fields instead.
 */
package com.obvalia.learning.chart.model

import org.json.JSONObject

class ChartItemOfficial(
    trialTitle: String,
    trialBackground: String,
    trialRoute: String,
    private val trialList: ArrayList<ChartItemOfficial>?
) : ChartItem(ChartItemType.NORMAL, trialTitle, trialBackground, trialRoute), Comparable<ChartItemOfficial> {

    /**
     * Wrapper form: the empty title, background and route are only used if the list is null or
     * empty.
     */
    constructor(list: ArrayList<ChartItemOfficial>?) : this("", "", "", list)


    private var status = 0;
    private var statusTitle = ""
    /**
     * A value of 0 marks an entry without a stamp; compareTo places such entries last.
     */
    private var stamp = 0L
    private var createTime = 0L
    private var teacherId = 0L
    private var teacherAvatar = ""
    private var toastText = ""
    private var courseId: Long = 0
    private var courseWareId: Long = 0
    private var secid: Long = 0
    private var courseTitle = ""
    private var lessonId: Long = 0
    private var mStepNodes = ArrayList<StepNode>()
    private var lessonIndex = 0
    private var unitIndex = 0
    private var lessonType = 0

    /**
     * Cursor into trialList. next and previous move it without a bounds check, so callers must
     * test hasNext or hasPrevious first.
     */
    private var mCurrentPosition = 0

    init {
        // The cursor starts on the last entry: for a list of 3 it is 2, so hasNext is false and
        // hasPrevious is true.
        if (trialList?.size ?: 0 > 0) {
            mCurrentPosition = getItemCount() - 1
        }
    }

    /**
     * Every getter below follows this pattern: a null or empty list gives this object's value,
     * otherwise the value of the entry under the cursor.
     */
    override fun getRoute(): String =
        if (getItemCount() == 0) super.getRoute() else trialList!![mCurrentPosition].getRoute()

    override fun getTitle(): String =
        if (getItemCount() == 0) super.getTitle() else trialList!![mCurrentPosition].getTitle()

    override fun getAvatar(): String =
        if (getItemCount() == 0) super.getAvatar() else trialList!![mCurrentPosition].getAvatar()

    fun getStatus(): Int =
        if (getItemCount() == 0) status else trialList!![mCurrentPosition].getStatus()

    /**
     * Without a list, the title comes from StatusTitleUtil, using the lesson type, the stamp, the
     * raw statustitle, and a done flag that is true only for status LESSON_STATUS_ABSENT.
     */
    fun getStatusTitle(): String =
        if (getItemCount() == 0) {
            val isAssessment = lessonType == LESSON_TYPE_ASSESSMENT
            val done = status == LESSON_STATUS_ABSENT
            StatusTitleUtil.getStatusTitle(isAssessment,done, stamp, statusTitle)
        } else {
            trialList!![mCurrentPosition].getStatusTitle()
        }


    /**
     * Sorts ascending by stamp, with 0 treated as largest: stamps 5, 0, 3 sort to 3, 5, 0. Equal
     * stamps, including two zeros, compare as 0.
     */
    override fun compareTo(other: ChartItemOfficial): Int {
        if (this.stamp < other.stamp) {
            if (this.stamp == 0L) {
                return 1
            }
            return -1
        } else if (this.stamp > other.stamp) {
            if (other.stamp == 0L) {
                return -1
            }
            return 1
        }
        return 0
    }

    /**
     * For a list of 3 with the cursor at 2, this is false.
     */
    override fun hasNext(): Boolean {
        return !(trialList == null || trialList.isEmpty()) && mCurrentPosition < trialList.size - 1
    }

    override fun hasPrevious(): Boolean {
        return !(trialList == null || trialList.isEmpty()) && mCurrentPosition > 0
    }

    override fun nextIndex(): Int {
        if (hasNext()) {
            return mCurrentPosition + 1
        }
        // When there is no next entry, -1 is returned rather than the list size.
        return -1
    }

    override fun previousIndex(): Int {
        if (hasPrevious()) {
            return mCurrentPosition - 1
        }
        return -1
    }

    override fun next(): ChartItemOfficial {
        mCurrentPosition += 1
        return trialList!![mCurrentPosition]
    }

    override fun previous(): ChartItemOfficial {
        mCurrentPosition -= 1
        return trialList!![mCurrentPosition]
    }


    /**
     * A null list counts as empty, giving 0.
     */
    private fun getItemCount(): Int {
        return if (trialList == null || trialList.isEmpty()) 0 else trialList.size
    }



    /**
     * Absent keys fall back to optInt and optLong's 0 and optString's empty string. These fields
     * are only read back when this object has no list.
     */
    fun parse(jsonData: JSONObject) {
        status = jsonData.optInt("status")
        statusTitle = jsonData.optString("statustitle")
        stamp = jsonData.optLong("stamp")
        createTime = jsonData.optLong("ct")
        teacherId = jsonData.optLong("teaid")
        teacherAvatar = jsonData.optString("teaavatar")
        toastText = jsonData.optString("toasttext")
        courseId = jsonData.optLong("kid")
        courseTitle = jsonData.optString("kidtitle")
        lessonId = jsonData.optLong("lessonid")
        lessonIndex = jsonData.optInt("lesson")
        unitIndex = jsonData.optInt("unit")
        lessonType = jsonData.optInt("nodetype")
        courseWareId = jsonData.optLong("cid")
        secid = jsonData.optLong("secid")
        val stepNodesArray = jsonData.optJSONArray("stepnodes")

        // The step nodes are rebuilt on each parse, so parsing twice does not append duplicates.
        mStepNodes.clear()
        if (stepNodesArray != null) {
            for (i in 0 until stepNodesArray.length()) {
                val temp = stepNodesArray.optJSONObject(i)
                val stepNodeStatus = temp.optInt("status")
                val stepNodeText = temp.optString("text")
                mStepNodes.add(StepNode(stepNodeStatus, stepNodeText))
            }
        }
    }

    fun getStepNodes() : ArrayList<StepNode> {
        return if (getItemCount() == 0) mStepNodes else trialList!![mCurrentPosition].getStepNodes()
    }
    fun getLessonIndex() : Int {
        return if (getItemCount() == 0) lessonIndex else trialList!![mCurrentPosition].getLessonIndex()
    }

    fun getUnitIndex() : Int {
        return if (getItemCount() == 0) unitIndex else trialList!![mCurrentPosition].getUnitIndex()
    }

    fun getLessonType() : Int {
        return if (getItemCount() == 0) lessonType else trialList!![mCurrentPosition].getLessonType()
    }

    fun getLessonId() : Long {
        return if (getItemCount() == 0) lessonId else trialList!![mCurrentPosition].getLessonId()
    }

    private fun getCourseTitle() : String {
        return if (getItemCount() == 0) courseTitle else trialList!![mCurrentPosition].getCourseTitle()
    }


    fun getCourseId() : Long {
        // Reads the wrapped entry's field directly, so a nested wrapper returns its own courseId
        // instead of delegating further; getSecId does the same.
        return if (getItemCount() == 0) courseId else trialList!![mCurrentPosition].courseId
    }

    fun getCourseWareId() : Long {
        return if (getItemCount() == 0) courseWareId else trialList!![mCurrentPosition].getCourseWareId()
    }

    fun getSecId() : Long {
        return if (getItemCount() == 0) secid else trialList!![mCurrentPosition].secid
    }

    fun getTeacherAvatar() : String {
        return if (getItemCount() == 0) teacherAvatar else trialList!![mCurrentPosition].getTeacherAvatar()
    }

    fun getToastText() : String {
        return if (getItemCount() == 0) toastText else trialList!![mCurrentPosition].getToastText()
    }

    /**
     * Status codes compared against status; of these, this class itself only checks
     * LESSON_STATUS_ABSENT.
     */
    companion object {
        //默认状态
        const val LESSON_STATUS_NONE = 0

        //待上课
        const val LESSON_STATUS_PADDING = 1

        //已预约
        const val LESSON_STATUS_APPOINTMENT = 2

        //上课中
        const val LESSON_STATUS_IN_CLASS = 3

        // 未出席
        const val LESSON_STATUS_ABSENT = 4

        //已完成
        const val LESSON_STATUS_DONE = 5

        //状态：1.未解锁
        const val ASSESSMENT_STATUS_LOCKED = 1

        //状态：2.已解锁
        const val ASSESSMENT_STATUS_UNLOCK = 2
    }
}
