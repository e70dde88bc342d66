package cn.obvalia.talk.common

import android.app.Activity
import cn.obvalia.talk.R
import com.obvalia.account.AccountImpl
import com.obvalia.talk.profile.account.CustomerAccountProfile
import com.obvalia.utils.AppInstanceHelper

/**
 * Written: the app controller that the older guide and splash screens (com.obvalia.main) read: the
 * app flavour's art for those screens, the app type and the main activity that is open. The
 * AppController.java beside it is another version of this class (an Application controller) and is
 * not built. This app (the junior flavour) has a splash picture and a logo (also the splash's
 * bottom logo), and no slogan or centre picture (0: no resource).
 */
open class AppController {

    open fun splashBackResourceId(): Int = R.drawable.splash

    open fun guidePageLogoResId(): Int = R.drawable.logo

    open fun sloganResId(): Int = 0

    open fun splashCenterImageResId(): Int = 0

    open fun splashBottomResId(): Int = R.drawable.logo

    /**
     * Run by the splash before the app is entered: a signed-in member's profile is requested, so the
     * first screens find it loaded.
     */
    open fun preloadBeforeEnterApp() {
        if (!AccountImpl.getImpl().isGuest()) {
            CustomerAccountProfile.getInstance().requestProfile()
        }
    }

    companion object {
        private val controller = AppController()

        /** The main activity while it is open, so the guide can close it on back. */
        @JvmField
        var mainActivty: Activity? = null

        @JvmStatic
        fun controller(): AppController = controller

        @JvmStatic
        fun appType(): Int = AppInstanceHelper.getAppHelper().getAppType()
    }
}
