/*
 * Feeds an AbsListView grid with PictureView cells for a list of local pictures or videos, and
 * tracks which pictures the user has picked. In picture mode up to two extra cells, the header and
 * footer placeholder views, take the leading positions. For that reason getCount, getItemViewType
 * and getView all shift picture indices by the number of extras enabled. Each PictureView reports
 * taps back through onPictureClick and onFlagClick, which either open a large preview or toggle
 * membership in selectedPictures, then redraw the grid and tell the OnItemClick listener. Cell
 * sizes come from the grid metrics given to the constructor or to setGridSize.
 */
package cn.obvalia.picture

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import cn.obvalia.picture.model.SelectLocalPictureOption
import cn.obvalia.picture.view.PictureView
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.AsyncThumbnailLoader
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption

/**
 * Serves as the PictureView.OnFlagClick callback for every cell it binds, because getView passes
 * itself into bind.
 */
class PictureGridAdapter : BaseAdapter, PictureView.OnFlagClick {


    /**
     * Handed to every PictureView created in getView; the adapter itself never calls it.
     */
    private val thumbnailLoader: AsyncThumbnailLoader

    /**
     * Sets the mode: isPicture, which extra cells appear, whether a tap opens the big preview, and
     * maxSelectCount.
     */
    private val option: SelectLocalPictureOption
    private var pictures: ArrayList<Picture> = ArrayList()
    /**
     * Matched by Picture path rather than object identity. setPictures does not clear it, so picks
     * carry over a list refresh and are matched to the new list by path.
     */
    private val selectedPictures: ArrayList<Picture> = ArrayList()
    private var context: Context

    /**
     * View type codes returned by getItemViewType. Each must stay below getViewTypeCount, so the
     * count becomes 3 whenever type 2 can appear.
     */
    private var pictureViewType: Int = 0
    private val firstExtraViewType: Int = 1
    private val secondExtraViewType: Int = 2

    /**
     * Used in getView: columnCount locates the first row and the last column, and itemHeight is
     * the cell height and also the width of every column except the last, which uses
     * lastColumnWidth.
     */
    private var columnCount: Int = 0
    private var firstRowTopPadding: Int = 0
    private var itemHeight: Int = 0
    private var lastColumnWidth: Int = 0

    /**
     * Supplied from outside and returned as they are for the first and second extra cells; while
     * unset, getView returns null for those positions.
     */
    private var headerPlaceHolder: View? = null
    private var footerPlaceHolder: View? = null

    private var onItemClickListener: OnItemClick? = null

    constructor(context: Context, option: SelectLocalPictureOption, thumbnailLoader: AsyncThumbnailLoader, columnCount: Int, firstRowTopPadding: Int, itemHeight: Int, lastColumnWidth: Int) {
        this.context = context
        this.option = option
        this.thumbnailLoader = thumbnailLoader

        this.columnCount = columnCount
        this.firstRowTopPadding = firstRowTopPadding
        this.itemHeight = itemHeight
        this.lastColumnWidth = lastColumnWidth
    }

    fun setOnItemClick(onItemClickListener: OnItemClick?) {
        this.onItemClickListener = onItemClickListener
    }

    fun getOnItemClick(): OnItemClick? {
        return this.onItemClickListener
    }

    fun setPictures(pis: ArrayList<Picture>) {
        pictures = pis
        notifyDataSetChanged()
    }

    /**
     * notifyDataSetChanged makes getView reapply padding and layout params to every visible cell
     * with the new metrics.
     */
    fun setGridSize(columnCount: Int, firstRowTopPadding: Int, itemHeight: Int, lastColumnWidth: Int) {
        this.columnCount = columnCount
        this.firstRowTopPadding = firstRowTopPadding
        this.itemHeight = itemHeight
        this.lastColumnWidth = lastColumnWidth
        notifyDataSetChanged()
    }

    fun setHeaderPlaceHolder(headerHolder: View) {
        this.headerPlaceHolder = headerHolder
    }

    fun setFooterPlaceHolder(footerHolder: View) {
        this.footerPlaceHolder = footerHolder
    }

    /**
     * Example: 10 pictures with both extras enabled gives 12, and with one extra gives 11; outside
     * picture mode extras are never counted, so the result is 10.
     */
    override fun getCount(): Int {
        var normalPictureCount = if (pictures == null) 0 else pictures!!.size
        if (!option.isPicture) {
            return normalPictureCount
        }

        var typeCount = 0
        if (option.showSecondExtraItem) {
            typeCount++
        }
        if (option.showFirstExtraItem) {
            typeCount++
        }

        return normalPictureCount + typeCount
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * Chooses a cell by view type, binds it, then sizes it for its row and column.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val viewType = getItemViewType(position)

        var view: View? = null
        if (viewType == pictureViewType) {
            val pictureViewHolder: PictureViewHolder

            var tagHolder = convertView?.tag

            // A recycled view is reused only in picture mode and only when its tag holds a
            // PictureViewHolder; otherwise a new PictureView is built, and its holder tags it so
            // later calls can reuse it.
            if (option.isPicture && tagHolder is PictureViewHolder) {
                pictureViewHolder = tagHolder as PictureViewHolder
            } else {
                pictureViewHolder = PictureGridAdapter.Companion.PictureViewHolder(PictureView(context, option, thumbnailLoader))
            }
            if (option.isPicture) {
                var pictureIndex = position

                // skip the extra items shown before the pictures
                if (option.showSecondExtraItem && option.showFirstExtraItem) {
                    // Example: with both extras on, position 2 is picture 0; with one extra on,
                    // position 1 is picture 0.
                    pictureIndex -= 2
                } else if (option.showSecondExtraItem || option.showFirstExtraItem) {
                    pictureIndex -= 1
                }

                // A position past the end leaves the cell unbound, so it shows whatever the view
                // last held.
                if (pictureIndex < pictures!!.size) {
                    val pi = pictures!!.get(pictureIndex)
                    pictureViewHolder.getPictureView().bind(pi, isPictureSelected(pi), this, pictureIndex)
                }
            } else {
                if (position < pictures!!.size) {
                    val pi = pictures!!.get(position)
                    pictureViewHolder.getPictureView().bind(pi, isPictureSelected(pi), this, position)
                }
            }
            view = pictureViewHolder.getPictureView()
        } else if (viewType == secondExtraViewType) {
            // A new click listener is attached on every bind. The listener field is read at click
            // time, so a later setOnItemClick still takes effect.
            if (footerPlaceHolder != null) {
                footerPlaceHolder!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View) {
                        if (onItemClickListener != null) {
                            onItemClickListener!!.onFooterClick()
                        }
                    }
                })
            }

            view = footerPlaceHolder
        } else {
            // Any remaining type is the first extra cell, wired to onHeaderClick in the same way.
            if (headerPlaceHolder != null) {
                headerPlaceHolder!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View) {
                        if (onItemClickListener != null) {
                            onItemClickListener!!.onHeaderClick()
                        }
                    }
                })
            }

            view = headerPlaceHolder
        }

        var firstRowTopPadding = 0
        // Only row 0 gets the top padding, and its height grows by the same amount so the content
        // keeps itemHeight. Example: with 4 columns, positions 0 to 3 are padded. columnCount must
        // be non-zero or these divisions throw.
        if (position / columnCount == 0) {
            firstRowTopPadding = this.firstRowTopPadding
        }
        if (view != null) {
            view.setPadding(0, firstRowTopPadding, 0, 0)
        }
        // Example with 4 columns: positions 3, 7 and 11 form the last column and get
        // lastColumnWidth; the other cells are itemHeight wide, making them square.
        val requireWidth = if ((position + 1) % columnCount == 0) lastColumnWidth else itemHeight
        val requireHeight = itemHeight + firstRowTopPadding
        val layoutParams = view?.layoutParams
        // New LayoutParams are set only when the size differs, so unchanged recycled cells skip a
        // layout request.
        if (layoutParams == null || requireWidth != layoutParams!!.width || requireHeight != layoutParams!!.height) {
            val lp = AbsListView.LayoutParams(requireWidth, requireHeight)
            if (view != null) {
                view.setLayoutParams(lp)
            }
        }

        return view
    }

    /**
     * The count must cover the highest type getItemViewType can return: type 2 needs 3 even when
     * the first extra is off, and type 1 alone needs 2.
     */
    override fun getViewTypeCount(): Int {
        if (!option.isPicture) {
            return 1
        }

        if (option.showSecondExtraItem) {
            return 3
        } else if (option.showFirstExtraItem) {
            return 2
        }

        return 1
    }

    /**
     * Extras fill the leading positions: the first extra goes at 0 when enabled, and the second
     * extra goes at 0 when it is alone or at 1 when both are on. Example: with both on, 0 is the
     * header, 1 the footer, and 2 onward are pictures.
     */
    override fun getItemViewType(position: Int): Int {
        if (!option.isPicture) {
            return pictureViewType
        }

        if (position == 0) {
            if (option.showFirstExtraItem) {
                return firstExtraViewType
            } else if (option.showSecondExtraItem) {
                return secondExtraViewType
            } else {
                return pictureViewType
            }
        } else if (position == 1) {
            if (option.showSecondExtraItem && option.showFirstExtraItem) {
                return secondExtraViewType
            } else {
                return pictureViewType
            }
        } else {
            return pictureViewType
        }
    }

    /**
     * A maxSelectCount of zero or less means no limit. Example: with a limit of 3 and 3 selected,
     * this returns false and the tap adds nothing.
     */
    private fun canSelectMore(): Boolean {
        if (this.option.maxSelectCount <= 0) {
            return true
        } else {
            return getSelectedPictures().size < this.option.maxSelectCount
        }
    }

    /**
     * Returns the adapter's own list, so callers see, and can change, the live selection.
     */
    fun getSelectedPictures(): ArrayList<Picture> {
        return selectedPictures
    }

    /**
     * A linear scan by path, run for every bound cell and every tap.
     */
    private fun isPictureSelected(pi: Picture): Boolean {
        for (p in selectedPictures) {
            if (p.getPath() == pi.getPath()) {
                return true
            }
        }
        return false
    }

    /**
     * Removes only the first match and returns at once, so the for-each never advances over the
     * list it just changed, which would throw ConcurrentModificationException.
     */
    private fun unselectPicture(selectedPicture: Picture): Boolean {
        for (p in selectedPictures) {
            if (p.getPath() == selectedPicture.getPath()) {
                selectedPictures.remove(p)
                return true
            }
        }
        return false
    }

    companion object {
        /**
         * Holds one PictureView and stores itself in the view's tag, which is how getView
         * recognises a cell it can reuse.
         */
        class PictureViewHolder {
            private var pictureView: PictureView

            constructor(pv: PictureView) {
                this.pictureView = pv
                pv.setTag(this)
            }

            fun getPictureView(): PictureView {
                return this.pictureView
            }
        }
    }

    /**
     * With showBigPicture, the tap opens the preview at this index with request code 1000, passing
     * the list and selection; this method leaves the selection unchanged. Otherwise it toggles
     * selection like onFlagClick but reports true. Outside picture mode it opens the video player
     * route with the path.
     */
    override fun onPictureClick(pictureView: PictureView, picture: Picture?, index: Int) {
        if (option.isPicture) {
            if (option.showBigPicture) {
                // preview big pictures
                ShowBigPictureActivity.open(context, pictures, selectedPictures, ShowBigPictureOption()
                        .setIndex(index)
                        .setSelectable(true)
                        .setDeletable(false)
                        .setMaxSelectCount(option.maxSelectCount)
                        .setShowConfirm(true), 1000)
            } else {
                if (picture != null && isPictureSelected(picture)) {
                    unselectPicture(picture)
                } else {
                    // With a limit of one, the old pick is cleared first, so tapping another
                    // picture replaces the selection instead of being refused by canSelectMore.
                    if (option.maxSelectCount == 1) {
                        selectedPictures.clear()
                    }
                    // add to select list if can select more pictures
                    if (canSelectMore() && picture != null) {
                        selectedPictures.add(picture)
                    }
                }
                // Redraws every cell, since with a single-pick limit another cell may have lost
                // its mark; the direct call below updates the tapped view at once.
                notifyDataSetChanged()

                // update selected status of this picture
                pictureView.setPictureViewSelected(picture != null && isPictureSelected(picture))

                // notify the listener that the selection changed
                if (onItemClickListener != null) {
                    onItemClickListener!!.onSelectionChanged(true)
                }
            }
        } else {
            ARouter.getInstance().build("/media/video/play").withString("video_path", picture?.getPath()).navigation()
        }
    }

    /**
     * Toggles selection from the cell's flag and reports false to onSelectionChanged. Example:
     * with a limit of 2 and A and B picked, C's flag adds nothing and C stays unmarked.
     */
    override fun onFlagClick(pictureView: PictureView, picture: Picture?, index: Int) {
        if (picture != null && isPictureSelected(picture)) {
            unselectPicture(picture)
        } else {
            if (option.maxSelectCount == 1) {
                selectedPictures.clear()
            }
            // add to select list if can select more pictures
            if (canSelectMore() && picture != null) {
                selectedPictures.add(picture)
            }
        }
        notifyDataSetChanged()

        // update selected status of this picture
        pictureView.setPictureViewSelected(picture != null && isPictureSelected(picture))

        // notify the listener that the selection changed
        if (onItemClickListener != null) {
            onItemClickListener!!.onSelectionChanged(false)
        }
    }

    /**
     * Callbacks to the hosting screen: onSelectionChanged receives true from a picture tap and
     * false from a flag tap.
     */
    interface OnItemClick {
        fun onHeaderClick()
        fun onFooterClick()
        fun onSelectionChanged(isSelected: Boolean)
    }

}
