/*
 * Shows a full-screen picture viewer that hosts a ShowBigPictureFragment obtained through ARouter
 * and hands back the user's picks. Callers use start or launch, which pack the pictures into a
 * ShowBigPictureOption sent as a Serializable extra. initData reads the option back, and initViews
 * passes it on to the fragment. The option's cache key names data in PictureDataCacheManager,
 * which is removed on cancel, on confirm, or on a destroy that is not a configuration change.
 * Selected pictures are returned under a new cache key rather than inside the result intent.
 */
package cn.obvalia.picture

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import androidx.compose.runtime.internal.StabilityInferred
import cn.obvalia.picture.callback.OnBigPictureSelected
import cn.obvalia.picture.databinding.ActivityShowBigPictureBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.picture.PictureDataCacheManager
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import me.jessyan.autosize.internal.CustomAdapt

@Route(path = "/image_select/activity/show/big")
@StabilityInferred(parameters = 0)
class ShowBigPictureActivity : BaseBindingActivity<RendaVelViewModel, ActivityShowBigPictureBinding>(),
    CustomAdapt, OnBigPictureSelected {
    companion object {
        /**
         * Wraps plain strings as Picture objects and flags those whose cache path is non-empty. It
         * opens at index pos with request code 0. A null list becomes an empty one, so launch
         * starts nothing.
         */
        fun start(context: Context, pictures: ArrayList<String>?, pos: Int) {
            val list = ArrayList<Picture>()
            if (null != pictures) {
                for (picture in pictures) {
                    val temp = Picture(picture, !TextUtils.isEmpty(
                        ImageLoadUtil.getImageLoader().getCachePath(picture)))
                    list.add(temp)
                }
            }
            val selectOption = ShowBigPictureOption().setStartIndex(pos)
            launch(context, list, null, selectOption, 0)
        }

        fun launch(
            context: Context,
            pictures: ArrayList<Picture>?,
            selectedPictures: ArrayList<Picture>?,
            option: ShowBigPictureOption,
            requestCode: Int
        ) {
            // With no pictures, nothing starts and no result will arrive.
            if (pictures == null || pictures.isEmpty()) {
                return
            }
            option.setPicturesAndSelected(pictures, selectedPictures)
            val intent = Intent(context, ShowBigPictureActivity::class.java)
            intent.putExtra("options", option)
            // Marks a direct launch; a route through ARouter lacks this extra, so initViews reads
            // it as true.
            intent.putExtra("is_from_arouter", false)
            val isActivityContext = context is Activity
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!isActivityContext) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // A result under requestCode is awaited only when the bottom bar shows and the caller
            // is an Activity; every other case is a plain start.
            if (option.isShowBottomBar && isActivityContext) {
                (context as Activity).startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
        }
    }

    /**
     * Set by initData; when it stays null, initData returns false.
     */
    private var option: ShowBigPictureOption? = null

    /**
     * Kept so the cached input data can be cleared on each way out.
     */
    private var pictureCacheKey: String? = null

    private var fragment: ShowBigPictureFragment? = null

    /**
     * Scales layouts by width in portrait and by height in landscape, against a 375 dp design
     * width.
     */
    override fun isBaseOnWidth(): Boolean {
        return !isScreenLandscape
    }

    override fun getSizeInDp(): Float {
        return 375f
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_show_big_picture
    }

    override fun initData(): Boolean {
        option =
            if (Build.VERSION.SDK_INT >= 33) {
                intent.getSerializableExtra("options", ShowBigPictureOption::class.java)
            } else {
                intent.getSerializableExtra("options") as? ShowBigPictureOption
            }
        pictureCacheKey = option?.getCacheKey()
        return option != null
    }

    override fun initViews() {
        fragment = ARouter.getInstance().build("/image_select/fragment/show/big")
            .withSerializable("options", option)
            .withBoolean("is_from_arouter", intent.getBooleanExtra("is_from_arouter", true))
            .navigation() as ShowBigPictureFragment
        // Lets the fragment report a confirmed or cancelled selection back to this activity.
        fragment?.setOnBigPictureSelected(this)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, fragment!!).commit()
    }

    /**
     * Bridges the base activity's sizing hooks to the CustomAdapt answers above.
     */
    override fun checkIsBaseOnWidth(): Boolean {
        return isBaseOnWidth
    }

    override val baseSizeInDP: Float
        get() = sizeInDp

    override fun supportFloatingFeedbackView(): Boolean {
        return false
    }

    /**
     * No result is set, so a caller waiting for a result receives RESULT_CANCELED.
     */
    override fun onSelectionCancelled() {
        if (pictureCacheKey != null) {
            PictureDataCacheManager.removePictureDataCache(pictureCacheKey)
        }
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A configuration change recreates this activity with the same intent, so the cached data
        // must outlive it.
        if (!isChangingConfigurations && pictureCacheKey != null) {
            PictureDataCacheManager.removePictureDataCache(pictureCacheKey)
        }
    }

    override fun onPicturesSelected(pictures: ArrayList<Picture?>?, isSendImmediately: Boolean) {
        val intent = Intent()
        if (pictures != null) {
            // The key is built from the current time, and only the key travels in the intent; the
            // receiver reads the pictures from the cache.
            val cacheKey = "result_" + System.currentTimeMillis()
            PictureDataCacheManager.putSelectedPictures(cacheKey, pictures)
            intent.putExtra("result_cache_key", cacheKey)
        }
        // The send flag goes back even when pictures is null.
        intent.putExtra("send", isSendImmediately)
        setResult(Activity.RESULT_OK, intent)
        if (pictureCacheKey != null) {
            PictureDataCacheManager.removePictureDataCache(pictureCacheKey)
        }
        finish()
    }

    override fun onBackNavigationRequested(): Boolean {
        // While the fragment exists, back is turned into confirming its current selection; without
        // it, an OK result with no pictures is returned.
        if (null != fragment) {
            fragment?.confirmSelection()
        } else {
            onPicturesSelected(null, false)
        }
        return true
    }
}
