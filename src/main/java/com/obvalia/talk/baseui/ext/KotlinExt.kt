/*
 * Small view helpers: one binds an item to a BaseDataView, one sets an image resource, and one
 * plays a Lottie animation from a URL. The Lottie helper plays from a locally cached JSON file
 * when one exists. Otherwise it loads the composition from the network asynchronously. Any
 * exception thrown while either path is being set up is logged, not rethrown.
 */
package com.obvalia.talk.baseui.ext

import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.obvalia.talk.baseui.widgets.BaseDataView
import com.obvalia.utils.LogEx
import com.obvalia.utils.cache.RemoteFileDiskCache
import com.obvalia.utils.file.FileIo
import com.obvalia.utils.file.JsonFiles

fun bindData(view: BaseDataView, item: Any?) {
    view.bindingData.value = item
}

fun LottieAnimationView.playLottieFromUrl(url: String) {
    try {
        val cacheFile = RemoteFileDiskCache.getCachedFile(url)
        if (cacheFile != null && cacheFile.exists()) {
            val json = JsonFiles.readText(cacheFile, "UTF-8")
            this.setAnimationFromJson(json)
            this.playAnimation()
            FileIo.createDirectory(cacheFile.absolutePath)
        } else {
            // On the network path playback starts only when the listener receives a composition; a
            // failure is logged and not retried.
            LottieCompositionFactory.fromUrl(this.context, url)
                .addListener { result ->
                    if (result != null) {
                        this.setComposition(result)
                        this.playAnimation()
                        RemoteFileDiskCache.deleteCachedFile(url)
                    }
                }
                .addFailureListener { error ->
                    LogEx.error("lottie:load fail")
                }
        }
    }catch (ex:Exception){
        LogEx.error("lottie:Exception：${ex.message}")
    }
}

fun setImageRes(view: ImageView, resId: Int) {
    view.setImageResource(resId)
}
