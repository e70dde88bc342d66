/*
 * Chooses between a SplashModel's two image URLs, image_url and image_url_ipad, or its two video
 * URLs, picking the one whose width/height ratio is closer to the screen's. For images, each URL
 * is mapped to a local file, and a file that exists wins over one that doesn't. When both files
 * exist, only their bounds are read and the ratios are compared through compareRatio. For videos,
 * the sizes of the two bitmaps passed in are compared the same way. The result is always one of
 * the model's URLs, never the local path.
 */
package cn.cydevex.splash

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.obvalia.utils.StringUtil
import com.obvalia.utils.storage.AppStoragePaths
import java.io.File
import kotlin.math.abs

/**
 * Video/Image 当前资源提供者
 */
class SimpleSplashResourceProvider : ISplashResourceAdapter {
    /**
     * The screen's width over height, the form of the image and video ratios, so each comparison
     * picks the one closer to the screen's shape.
     */
    private val ratioThreshold: Float
        get() = Resources.getSystem().displayMetrics.let { it.widthPixels.toFloat() / it.heightPixels }

    /**
     * 比较图片比例
     *
     * @param imageUrlStandard 标准图片
     * @param imageUrlRatio    比较图片
     * @return 比较图片更接近, 0：标准图片; 1: 比较图片
     */
    private fun compareImageRatios(
        imageUrlStandard: String,
        imageUrlRatio: String
    ): Int {
        //Image
        val standardRatio: Float = decodeImageSize(imageUrlStandard).let { size ->
                size.first / size.second.toFloat()
            }

        val ratio: Float = decodeImageSize(imageUrlRatio).let { size ->
                    size.first / size.second.toFloat()
            }

        // The screen ratio is passed as ratioB, so 0 means the standard image is strictly closer
        // to the screen's shape, and a tie gives 1.
        return compareRatio(standardRatio, ratio, ratioThreshold)
    }

    /**
     * An empty URL gives null, and anything not starting with "http" (https included) is used as a
     * local path as it is. A remote URL maps to the picture directory plus "url/" and the first 10
     * characters of StringUtil.md5Hex(url).
     */
    private fun resolveLocalPath(url: String): String? {
        return if (TextUtils.isEmpty(url)) {
            null
        } else if (!url.startsWith("http")) {
            url
        } else {
            AppStoragePaths.getPictureDir() + "url/" + StringUtil.md5Hex(url).substring(0, 10)
        }
    }

    /**
     * Only the bitmaps' width and height are read. On a 1080x1920 screen (0.5625), a 1080x1920
     * rootViewSize against a 0.75 videoSize gives 0, because 0 < 0.1875, so video_url is returned.
     * If either bitmap is null, video_url_ipad is returned.
     */
    override fun selectVideoUrl(
        model: SplashModel?,
        rootViewSize: Bitmap?,
        videoSize: Bitmap?
    ): String? {
        if (model == null) {
            return null
        }
        if (rootViewSize != null && videoSize != null) {
            val rootViewRatio = rootViewSize.width.toFloat() / rootViewSize.height
            val selectedRatio = videoSize.width.toFloat() / videoSize.height
            val index = compareRatio(rootViewRatio, selectedRatio, ratioThreshold)
            return if (index == 0) model.video_url else model.video_url_ipad
        }
        return model.video_url_ipad
    }

    override fun selectImageUrl(model: SplashModel?): String? {
        if (model == null) {
            return null
        }
        val filePathPhone = resolveLocalPath(model.image_url)
        val filePathPad = resolveLocalPath(model.image_url_ipad)
        // If only one file exists, its URL wins whatever its ratio; the ratios are compared only
        // when both files exist.
        return if (!isFileExists(filePathPhone) && !isFileExists(filePathPad)) {
            null
        } else if (!isFileExists(filePathPhone) && isFileExists(filePathPad)) {
            model.image_url_ipad
        } else if (isFileExists(filePathPhone) && !isFileExists(filePathPad)) {
            model.image_url
        } else if (compareImageRatios(
                filePathPhone!!,
                filePathPad!!
            ) == 0
        ) {
            model.image_url
        } else {
            model.image_url_ipad
        }
    }

    // 0 when standardRatio is strictly closer to ratioB than ratioA is, otherwise 1
    fun compareRatio(standardRatio: Float, ratioA: Float, ratioB: Float): Int {
        // On a 1536x2048 screen (0.75), 0.5625 against 0.75 gives 1, because 0.75 is closer.
        return if (abs((ratioB - standardRatio)) < abs((ratioB - ratioA))) 0 else 1
    }

    /**
     * inJustDecodeBounds reads only the image header, so no pixels are allocated. If decoding
     * fails, BitmapFactory sets outWidth and outHeight to -1.
     */
    fun decodeImageSize(path: String): Pair<Int, Int> {
        val option = BitmapFactory.Options()
        option.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, option)
        return Pair(option.outWidth, option.outHeight)
    }

    fun isFileExists(imagePath: String?): Boolean {
        return if (imagePath == null || imagePath.isEmpty()) {
            false
        } else {
            File(imagePath).exists()
        }
    }
}
