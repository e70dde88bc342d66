package cn.obvalia.picture.local

import com.obvalia.talk.baseservice.picture.Picture

/**
 * What the local picture picker (SelectLocalPictureFragment) tells the screen that hosts it
 * (written: in no file of the tree; its members are those SelectLocalPicturesActivity overrides).
 */
interface SelectLocalCallback {
    /** The pictures the user confirmed, in the order they were picked. */
    fun onPicturesSelected(pictures: ArrayList<Picture>)

    /** The user left the picker without confirming. */
    fun onSelectionCancelled2()

    /** The user asked for a preview the host cannot give. */
    fun onPreviewRequested()
}
