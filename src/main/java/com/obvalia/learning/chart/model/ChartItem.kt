/*
 * Base model for a chart entry, holding a type, title, background and route. It implements
 * ListIterator so that subclasses can step through several entries. In this base form the iterator
 * never moves: it reports no neighbours, both indexes are 0, and next and previous return the item
 * itself.
 */
package com.obvalia.learning.chart.model

open class ChartItem(
    itemType: ChartItemType,
    private var mTitle: String,
    private var mBackGround: String,
    private var mRoute: String
) : ListIterator<ChartItem> {

    companion object {


        //1v1课程
        const val LESSON_TYPE_1V1 = 1
        //录播课程
        const val LESSON_TYPE_VIDEO = 2
        //测评
        const val LESSON_TYPE_ASSESSMENT = 3
        //试听课程
        const val LESSON_TYPE_TRIAL = 4
    }


    /**
     * Starts as PRE_LEVEL, but init always replaces it with the constructor's itemType.
     */
    private var mItemType: ChartItemType = ChartItemType.PRE_LEVEL

    init {
        mItemType = itemType
    }


    open fun getTitle(): String = mTitle


    open fun getAvatar(): String = mBackGround

    open fun getRoute() = mRoute


    fun getItemType() = mItemType

    /**
     * Public mutable flag marking the current entry; it is false by default.
     */
    var mIsCurrentItem = false

    override fun hasNext(): Boolean {
        return false
    }

    override fun hasPrevious(): Boolean {
        return false
    }

    override fun nextIndex(): Int {
        return 0
    }

    override fun previousIndex(): Int {
        return 0
    }

    override fun next(): ChartItem {
        return this
    }

    override fun previous(): ChartItem {
        return this
    }

}
