/*
 * Models a trial entry on the learning chart that works in one of two modes. With a null or empty
 * trialList it serves its own fields, which parse() fills. Otherwise it acts as a cursor over the
 * child trials, and most getters, plus getAvatar, getRoute and getTitle, read the child at
 * mCurrentPosition. The cursor starts at the last child and moves with next() and previous(),
 * which callers guard with hasNext() and hasPrevious().
 */
package com.obvalia.learning.chart.model

import org.json.JSONObject

class ChartItemTrial(
        trialTitle: String,
        trialBackground: String,
        trialRoute: String,
        private val trialList: ArrayList<ChartItemTrial>?): ChartItem(ChartItemType.TRIAL, trialTitle, trialBackground, trialRoute),
        Comparable<ChartItemTrial> {

    private var createTime: Long = 0

    /**
     * The setter is private, so parse() is the only writer; in cursor mode the getter ignores the
     * stored field and returns the child's status.
     */
    var status: Int = TRIAL_STATUS_NONE
        get() {
            if (itemCount == 0) {
                return field
            }

            return trialList!![mCurrentPosition].status
        }
        private set

    var statusTitle: String = ""
        get() {
            if (itemCount == 0) {
                // Rather than returning the field directly, passes whether status is
                // TRIAL_STATUS_ABSENT, the parsed stamp and the raw title to StatusTitleUtil.
                return StatusTitleUtil.getStatusTitle(false, status == TRIAL_STATUS_ABSENT, stamp, field)

            }

            return trialList!![mCurrentPosition].statusTitle
        }
        private set

    private var stamp: Long = 0

    var teacherAvatar: String = ""
        get() {
            if (itemCount == 0) {
                return field
            }

            return trialList!![mCurrentPosition].teacherAvatar
        }
        private set

    private var teacherId: Long = 0

    var toastText: String = ""
        get() {
            if (itemCount == 0) {
                return field
            }

            return trialList!![mCurrentPosition].toastText
        }
        private set

    /**
     * courseId and secid have no delegating getter, so in cursor mode they return this object's
     * own parsed values.
     */
    var courseId: Long = 0

    private var courseTitle: String = ""

    var lessonId: Long = 0
        get() {
            if (itemCount == 0) {
                return field
            }

            return trialList!![mCurrentPosition].lessonId
        }
        private set

    var lessonIndex: Int = 0
        get() {
            if (itemCount == 0) {
                return field
            }

            return trialList!![mCurrentPosition].lessonIndex
        }
        private set

    var unitIndex: Int = 0
        get() {
            if (itemCount == 0) {
                return field
            }

            return trialList!![mCurrentPosition].unitIndex
        }
        private set

    var secid: Long = 0

    private var mStepNodes: ArrayList<StepNode> = ArrayList()

    val stepNodes: ArrayList<StepNode>
        get() {
            if (itemCount == 0) {
                return mStepNodes
            }

            return trialList!![mCurrentPosition].stepNodes
        }

    private var mCurrentPosition: Int = 0
    
    init {
        if ((trialList?.size ?: 0) > 0) {
            // Start on the last child: with 3 children the position is 2, so hasNext() is false
            // and hasPrevious() is true.
            mCurrentPosition = itemCount - 1
        }
    }

    constructor(list: ArrayList<ChartItemTrial>?): this("", "", "", list)

    /**
     * Sorts by ascending stamp but puts stamp 0 after every non-zero stamp. For stamps 0 and 5,
     * this.stamp 0 < 5 returns 1, so 5 comes first. Each object's own stamp is used, not its
     * current child's.
     */
    override fun compareTo(other: ChartItemTrial): Int {
        if (stamp < other.stamp) {
            if (stamp == 0L) {
                return 1
            }

            return -1
        }

        if (stamp > other.stamp) {
            if (other.stamp == 0L) {
                return -1
            }

            return 1
        }

        return 0
    }

    override fun next(): ChartItemTrial {
        // The cursor moves before the list is indexed, so callers check hasNext() first.
        mCurrentPosition++
        return trialList!![mCurrentPosition]
    }

    override fun previous(): ChartItemTrial {
        mCurrentPosition--
        return trialList!![mCurrentPosition]
    }

    /**
     * Gives 0 for a null or empty list, and every delegating getter tests this before its !!
     * dereference.
     */
    private val itemCount: Int
        get() =
            if (trialList.isNullOrEmpty()) 0 else trialList.size

    override fun getAvatar(): String {
        if (itemCount == 0) {
            return super.getAvatar()
        }

        return trialList!![mCurrentPosition].getAvatar()
    }

    override fun getRoute(): String {
        if (itemCount == 0) {
            return super.getRoute()
        }

        return trialList!![mCurrentPosition].getRoute()
    }

    override fun getTitle(): String {
        if (itemCount == 0) {
            return super.getTitle()
        }

        return trialList!![mCurrentPosition].getTitle()
    }

    override fun hasNext(): Boolean {
        return trialList != null &&
                trialList.isNotEmpty() &&
                mCurrentPosition < trialList.size - 1
    }

    override fun hasPrevious(): Boolean {
        return trialList != null &&
                trialList.isNotEmpty() &&
                mCurrentPosition > 0
    }

    override fun nextIndex(): Int {
        // With position 2 of 3 children this returns -1, and it is always -1 for a null or empty
        // list.
        return if (hasNext()) mCurrentPosition + 1 else -1
    }

    /**
     * Missing keys fall back to the opt defaults of 0 or an empty string.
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
        secid = jsonData.optLong("secid")

        val array = jsonData.optJSONArray("stepnodes")
        // Cleared first so that parsing again replaces the step nodes instead of appending to
        // them.
        mStepNodes.clear()
        array?.let {
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i)
                val st = item.optInt("status")
                val text = item.optString("text")

                mStepNodes.add(StepNode(st, text))
            }
        }
    }

    override fun previousIndex(): Int {
        return if (hasPrevious()) mCurrentPosition - 1 else -1
    }

    companion object {
        const val TRIAL_STATUS_NONE = 1
        const val TRIAL_STATUS_PADDING = 2
        const val TRIAL_STATUS_APPOINTMENT = 3
        const val TRIAL_STATUS_IN_CLASS = 4
        const val TRIAL_STATUS_ABSENT = 5
        const val TRIAL_STATUS_DONE = 6
    }
}
