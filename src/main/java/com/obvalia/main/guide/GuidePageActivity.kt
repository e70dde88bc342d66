/*
 * Shows the entry screen that offers login and registration, and closes itself once either flow
 * succeeds. The overridden getLayoutResId, getViews and initViews supply the layout, look up the
 * views, wire the buttons and fill the images from AppController resource ids. onCreate logs a
 * page event and shows any tips text passed in the intent. A button click logs an event and starts
 * the login or registration route through ARouter for a result. When that route returns RESULT_OK,
 * onActivityResult opens the home route, passes RESULT_OK to this page's own caller and finishes.
 * Pressing back also finishes the main activity held by AppController, if one is set.
 */
package com.obvalia.main.guide

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.ResourcesUtils
import cn.obvalia.talk.AppResources
import cn.obvalia.talk.common.AppController
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.utils.analytics.EventTracker
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.utils.toast.ToastUtil

/**
 * 引导页
 */
@Route(path = "/main/guide")
class GuidePageActivity : BaseActivity(), View.OnClickListener {
    /**
     * These request codes are passed to navigation in onClick and checked in onActivityResult. A
     * RESULT_OK under either code is handled the same way.
     */
    companion object {
        const val REQUEST_CODE_REGISTER = 102
        const val REQUEST_CODE_LOGIN = 103
    }

    /**
     * These views are found in getViews and stay null until then.
     */
    private var imgBackground: ImageView? = null
    private var imgLogo: ImageView? = null
    private var imgSlogan: ImageView? = null
    private var imgCenterImage: ImageView? = null

    private var btnLogin: Button? = null
    private var btnRegister: Button? = null

    private var flButtonContainer: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        EventTracker.onEvent(this, "Register_Login_Page",
            "引导页进入")

        // getStringExtra returns null when the extra is absent, and TextUtils.isEmpty treats null
        // and an empty string alike, so a toast appears only for a non-empty tips value.
        if (null != intent && !TextUtils.isEmpty(intent.getStringExtra("tips"))) {
            ToastUtil.show(intent.getStringExtra("tips"))
        }
    }

    override fun getLayoutResId(): Int {
        return AppResources.Layout.activity_guide_page
    }

    override fun initData(): Boolean {
        return true
    }

    override fun getViews() {
        imgBackground = findViewById(AppResources.Id.img_background)
        imgLogo = findViewById(AppResources.Id.img_logo)
        imgSlogan = findViewById(AppResources.Id.img_slogan)
        imgCenterImage = findViewById(AppResources.Id.img_center_image)

        btnLogin = findViewById(AppResources.Id.btn_login)
        btnRegister = findViewById(AppResources.Id.btn_register)

        flButtonContainer = findViewById(AppResources.Id.fl_button_container)
    }

    override fun initViews() {
        btnLogin?.setOnClickListener(this)
        btnRegister?.setOnClickListener(this)

        // Unlike the other three images, the background view is dereferenced with !!, so the
        // layout must contain img_background. The other images are set only when their view was
        // found.
        imgBackground!!.setImageDrawable(
            ResourcesUtils.getDrawable(
                this,
                AppController.controller().splashBackResourceId()
            )
        )
        imgLogo?.setImageDrawable(
            ResourcesUtils.getDrawable(
                this,
                AppController.controller().guidePageLogoResId()
            )
        )
        imgSlogan?.setImageDrawable(
            ResourcesUtils.getDrawable(
                this,
                AppController.controller().sloganResId()
            )
        )
        imgCenterImage?.setImageDrawable(
            ResourcesUtils.getDrawable(
                this,
                AppController.controller().splashCenterImageResId()
            )
        )
    }

    override fun registerListeners() {
    }

    @AutoClick
    override fun onClick(v: View) {
        // AutoClickHelper records the click before the button is dispatched on its id.
        AutoClickHelper.onViewClick(v)
        // The id is matched against the two button ids. A click from any other view does nothing
        // beyond the AutoClickHelper call.
        val id = v.id
        if (AppResources.Id.btn_login == id) {
            EventTracker.onEvent(this, "Register_Login_Page",
                "登录点击")
            // SINGLE_TOP together with CLEAR_TOP reuses a login activity already in the task and
            // clears anything above it, instead of stacking a second copy. Its result comes back
            // under REQUEST_CODE_LOGIN.
            ARouter.getInstance().build("/login/login/login")
                .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(this as Activity, REQUEST_CODE_LOGIN)
        } else if (AppResources.Id.btn_register == id) {
            EventTracker.onEvent(this, "Register_Login_Page",
                "注册点击")
            // An appType of 3 selects the junior registration route, and every other value uses
            // the default route. Both report back under REQUEST_CODE_REGISTER.
            if (AppController.appType() == 3) {
                ARouter.getInstance().build("/login/register/junior")
                    .navigation(this as Activity, REQUEST_CODE_REGISTER)
            } else {
                ARouter.getInstance().build("/login/register")
                    .navigation(this as Activity, REQUEST_CODE_REGISTER)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK from one of the two flows leaves this page. A cancelled or any other
        // result keeps the guide page open, so the user can choose again.
        if (requestCode == REQUEST_CODE_REGISTER || requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                // The home route is started before this activity finishes, and RESULT_OK is passed
                // on to whichever activity started this one.
                ARouter.getInstance().build(BaseAppHelper.getHomeRoute()).navigation()
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back finishes AppController's main activity when it is set. The key event still goes to
        // super.onKeyDown, so the usual back handling is not suppressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val mainActivty = AppController.mainActivty
            mainActivty?.finish()
        }

        return super.onKeyDown(keyCode, event)
    }
}
