package cn.obvalia.picture.local

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.obvalia.picture.R
import cn.obvalia.picture.model.Bucket
import cn.obvalia.picture.model.SelectLocalPictureOption
import cn.obvalia.picture.utils.AsyncThumbnailLoader
import cn.obvalia.picture.utils.LoadPictureTask
import cn.obvalia.picture.view.PictureView
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseui.toast.RendavelToastUtils

/**
 * The local gallery of the picture picker (written: the route table names it and no file of the
 * tree holds it): the device's pictures (or videos) from the media store, newest first
 * (LoadPictureTask), in a grid of PictureView cells. Up to option.mSelectCount are picked; with
 * bNeedConfirmSelect the confirm button hands them to the SelectLocalCallback, without it a tap
 * hands on the one tapped. Cancel hands on nothing.
 */
@Route(path = "/image_select/fragment/select/picture")
class SelectLocalPictureFragment : Fragment(), SelectLocalCallbackContainer, PictureView.OnFlagClick,
    LoadPictureTask.LoadPictureListener {

    private var callback: SelectLocalCallback? = null
    private var option = SelectLocalPictureOption()
    private val pictures = ArrayList<Picture>()
    private val selected = ArrayList<Picture>()
    private var loadTask: LoadPictureTask? = null
    private var thumbnailLoader: AsyncThumbnailLoader? = null
    private var confirmButton: TextView? = null
    private val adapter = PictureAdapter()

    override fun setSelectLocalCallback(callback: SelectLocalCallback?) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (arguments?.getSerializable("option") as? SelectLocalPictureOption)?.let { option = it }
        thumbnailLoader = AsyncThumbnailLoader(requireContext().contentResolver)
        val root = inflater.inflate(R.layout.fragment_select_pictures, container, false)
        root.findViewById<GridView>(R.id.picture_grid)!!.adapter = adapter
        root.findViewById<View>(R.id.cancel_button)!!.setOnClickListener { callback?.onSelectionCancelled2() }
        confirmButton = root.findViewById(R.id.confirm_button)
        confirmButton?.visibility = if (option.bNeedConfirmSelect) View.VISIBLE else View.GONE
        confirmButton?.setOnClickListener {
            it.isEnabled = false
            callback?.onPicturesSelected(ArrayList(selected))
        }
        updateConfirmText()
        loadTask = LoadPictureTask(requireContext().contentResolver, option.bIsSelectImage, this).also { it.start() }
        return root
    }

    override fun onDestroyView() {
        loadTask?.cancel()
        super.onDestroyView()
    }

    override fun onPicturesLoaded(pictures: ArrayList<Picture>, buckets: ArrayList<Bucket>, securityDenied: Boolean) {
        if (securityDenied) {
            arguments?.getString("permission_message")?.let { RendavelToastUtils.showShortToast(it) }
        }
        this.pictures.clear()
        this.pictures.addAll(pictures)
        adapter.notifyDataSetChanged()
    }

    /** Lets the user confirm again (the host calls it when it could not use the pictures). */
    fun enableConfirmButton() {
        confirmButton?.isEnabled = true
    }

    override fun onPictureClick(view: PictureView, picture: Picture?, position: Int) {
        if (picture == null) {
            return
        }
        if (!option.bNeedConfirmSelect) {
            callback?.onPicturesSelected(arrayListOf(picture))
            return
        }
        toggle(view, picture)
    }

    override fun onFlagClick(view: PictureView, picture: Picture?, position: Int) {
        if (picture != null) {
            toggle(view, picture)
        }
    }

    private fun toggle(view: PictureView, picture: Picture) {
        val index = selected.indexOfFirst { it.path == picture.path }
        if (index >= 0) {
            selected.removeAt(index)
        } else {
            // a single pick is replaced by the next one; more picks stop at the count
            if (option.mSelectCount == 1) {
                selected.clear()
            }
            if (option.mSelectCount <= 0 || selected.size < option.mSelectCount) {
                selected.add(picture)
            }
        }
        view.setPictureViewSelected(selected.any { it.path == picture.path })
        adapter.notifyDataSetChanged()
        updateConfirmText()
    }

    private fun updateConfirmText() {
        confirmButton?.text = getString(R.string.select_picture_confirm, selected.size, option.mSelectCount)
    }

    private inner class PictureAdapter : BaseAdapter() {
        override fun getCount(): Int = pictures.size

        override fun getItem(position: Int): Any = pictures[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView as? PictureView ?: PictureView(parent.context, option, thumbnailLoader!!)
            val picture = pictures[position]
            view.bindPicture(picture, selected.any { it.path == picture.path }, this@SelectLocalPictureFragment, position)
            return view
        }
    }
}
