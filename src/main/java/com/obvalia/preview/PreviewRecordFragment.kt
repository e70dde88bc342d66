/*
 * Fragment that shows one preview picture. newInstance puts the picture string into the arguments,
 * and onCreateView binds the image view. onViewCreated reads the string back and hands it to the
 * shared image loader.
 */
package com.obvalia.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.obvalia.image.imageloader.ImageLoadUtil

class PreviewRecordFragment : Fragment() {

    companion object {
        fun newInstance(picture: String): PreviewRecordFragment {
            val fragment = PreviewRecordFragment()
            val bundle = Bundle()
            // A String is Serializable, and onViewCreated reads it back with getString.
            bundle.putSerializable("picture", picture)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var imvPicture: ImageView

    private var picture: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.c, container, false)
        // The `!!` throws if the layout lacks the id.
        imvPicture = rootView.findViewById<ImageView>(R.id.c)!!
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Null when the arguments or the key are missing. The value is passed as-is to
        // displayImage.
        picture = arguments?.getString("picture")

        ImageLoadUtil.getImageLoader().displayImage(picture, imvPicture)
    }

}
