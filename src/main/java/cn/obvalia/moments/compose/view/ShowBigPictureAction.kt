/*
 * Opens the full-screen picture viewer for all of a podcast's photos, starting at the tapped one.
 * Each photo is passed by its origin URL, together with a flag that tells whether the image loader
 * already has a cache path for it.
 */
package cn.obvalia.moments.compose.view

import android.content.Context
import android.text.TextUtils
import cn.obvalia.moments.model.Podcast
import cn.obvalia.picture.ShowBigPictureActivity
import com.obvalia.account.image.InnerPhoto
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption

internal class ShowBigPictureAction(
    private val podcast: Podcast,
    private val context: Context,
    private val photo: InnerPhoto,
) :
    () -> Unit {
    override fun invoke() {
        showBigPicture()
    }

    private fun showBigPicture() {
        ArrayList<Picture>().run {
            podcast.photos().forEach {
                add(
                    Picture(
                        it.origin,
                        !TextUtils.isEmpty(
                            ImageLoadUtil.imageLoader.getCachePath(
                                it.origin,
                            ),
                        ),
                    ),
                )
            }

            ShowBigPictureActivity.launch(
                context,
                this,
                null,
                ShowBigPictureOption().setStartIndex(podcast.photos().indexOf(photo)),
                0,
            )
        }
    }
}
