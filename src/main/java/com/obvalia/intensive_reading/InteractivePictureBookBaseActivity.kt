package com.obvalia.intensive_reading

import androidx.databinding.ViewDataBinding
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.utils.ImmersionUtil
import me.jessyan.autosize.internal.CustomAdapt
import java.util.Locale

abstract class InteractivePictureBookBaseActivity<DB: ViewDataBinding>: BaseBindingActivity<RendaVelViewModel, DB>(), CustomAdapt {

    companion object {

        /**
         * Matches on the language-code prefix of the default locale, so any region of Thai or
         * Vietnamese counts.
         */
        fun isThaiOrVietnamese(): Boolean {
            return Locale.getDefault().language.startsWith("th") ||
                    Locale.getDefault().language.startsWith("vi")
        }

        /**
         * Written (its callers read it; the tree lacks it): the read strategy entry is hidden where
         * the language is Thai or Vietnamese, as its neighbour above tells.
         */
        fun isReadStrategyHidden(): Boolean = isThaiOrVietnamese()

        /** Written (its caller reads it; the tree lacks it): previews are not locked unless set. */
        fun isPreviewLocked(): Boolean = false

        /** Written (its caller reads it on each bind; the tree lacks it): off unless set. */
        var animateEnable: Boolean = false

    }

    override fun onScreenShot(path: String, generateSuffix: String, qrCodeUrl: String) {

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Hides the system bars again each time the window regains focus, so bars that
            // reappeared while focus was elsewhere are hidden again.
            ImmersionUtil.hideSystemBars(this)
        }
    }

    /**
     * Screen adaptation scales by height against a 375dp design size, not by width.
     */
    override fun isBaseOnWidth(): Boolean {
        return false
    }

    override fun getSizeInDp(): Float {
        return 375f
    }

    /**
     * Delegates to the values above so both adaptation interfaces stay in agreement.
     */
    override fun checkIsBaseOnWidth(): Boolean {
        return isBaseOnWidth
    }

    override val baseSizeInDP: Float
        get() = sizeInDp
}
