/*
 * Hosts a remote picture picker below a navigation bar and forwards selections to a listener.
 * newInstance stores the photo string and a local-picture flag in the arguments, and initData
 * reads them back. initViews parses the string into a photo list, embeds a
 * SelectRemotePicturesFragment in the container and registers this fragment as its selection
 * listener. Back presses report a null photo with index -1, and the optional right-side text fires
 * the local image callback. Events that arrive before the listeners are set are dropped.
 */
package com.rendavel.classroom.newroom

import android.os.Bundle
import android.view.View

import cn.obvalia.picture.callback.OnCoursePhotoSelected
import cn.obvalia.picture.remote.SelectRemotePicturesFragment

import com.rendavel.classroom.R
import com.rendavel.classroom.base.helper.NewClassRoomHelper
import com.rendavel.classroom.databinding.FragmentSelectCoursePhotosBinding
import com.rendavel.classroom.newroom.interfaces.SelectLocalImageCallback
import com.obvalia.account.image.InnerPhoto
import com.obvalia.baselogic.fragment.BaseFragment

class ClassroomSelectPictureFragment :
    BaseFragment<FragmentSelectCoursePhotosBinding>(), OnCoursePhotoSelected {

    companion object {
        fun newInstance(photos: String): ClassroomSelectPictureFragment {
            return ClassroomSelectPictureFragment().apply {
                val bundle = Bundle()
                // String is Serializable, so initData can read this value back with getString
                // under the same key.
                bundle.putSerializable("kUrl", photos)
                bundle.putSerializable("kSelectLocalPic", true)
                arguments = bundle
            }
        }
    }

    private var remotePicturesFragment: SelectRemotePicturesFragment? = null
    private var photoListener: OnCoursePhotoSelected? = null
    private var localImageCallback: SelectLocalImageCallback? = null
    private var photosUrl: String = ""
    private var selectLocalPic: Boolean = false

    override fun getNavBar(): View {
        return dataBindingView.navigationBar
    }

    fun setPhotoListener(photoListener: OnCoursePhotoSelected) {
        this.photoListener = photoListener
    }

    fun setLocalImageCallback(callback: SelectLocalImageCallback) {
        this.localImageCallback = callback
    }
    /**
     * initData overwrites this field from the arguments (default true), so a value set before
     * initData runs is lost.
     */
    fun setSelectLocalPic(selectLocalPic: Boolean) {
        this.selectLocalPic = selectLocalPic
    }

    override fun initData(): Boolean {
        photosUrl = arguments?.getString("kUrl") ?: ""
        selectLocalPic = arguments?.getBoolean("kSelectLocalPic", true) ?: true
        return super.initData()
    }

    override fun initViews() {
        dataBindingView.navigationBar.setBackViewClickListener {
            // Back navigation is reported to the listener as a null photo with index -1 instead of
            // being handled here.
            photoListener?.onPhotoSelected(null, -1)
        }

        if (selectLocalPic) {
            dataBindingView.navigationBar.setRightText(getString(R.string.C0))
            dataBindingView.navigationBar.setOnRightTextClick {
                localImageCallback?.onImageSelected()
            }
        }


        // The picker is built from the parsed photo list and replaces whatever is in the
        // container, so calling initViews again swaps in a fresh picker.
        remotePicturesFragment =
            SelectRemotePicturesFragment.newInstance(
                NewClassRoomHelper.parsePhotoList(photosUrl),
                true
            )
        remotePicturesFragment?.apply {
            setOnPhotoSelectedListener(this@ClassroomSelectPictureFragment)
        }
        remotePicturesFragment?.let {
            childFragmentManager.beginTransaction().replace(R.id.D, it).commit()
        }
    }

    /**
     * Relays the child picker's selection unchanged; it is ignored if no listener is set.
     */
    override fun onPhotoSelected(photo: InnerPhoto?, index: Int) {
        photoListener?.onPhotoSelected(photo, index)
    }

    override fun getLayoutResId(): Int = R.layout.o

}
