/*
 * Serves as the entry screen for users who are not signed in. It shows the channel's branding
 * images and offers login and register buttons. Each button logs an analytics event and opens the
 * matching screen for a result. A successful result from either screen opens MainActivity, marks
 * this screen RESULT_OK and finishes it. Views are found in getViews and then filled in initViews
 * with drawables chosen by AppChannel, so the artwork follows the current channel.
 */
package cn.obvalia.talk.module.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import cn.cydevex.util.ToastHelper
import cn.cydevex.util.image.DrawableHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.module.base.account.LoginActivity
import cn.obvalia.talk.module.base.account.RegisterActivity
import cn.obvalia.talk.utils.Analytics
import cn.obvalia.talk.common.AppChannel

class GuidePageActivity : BaseActivity(), View.OnClickListener {
    /**
     * The view references start null and are assigned in getViews; the other callbacks reach them
     * through ?. or !!.
     */
    private var backgroundView: ImageView? = null
    private var logoView: ImageView? = null
    private var sloganView: ImageView? = null
    private var centerImageView: ImageView? = null
    private var registerButton: Button? = null
    private var loginButton: Button? = null
    private var buttonContainer: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs an analytics event each time the activity is created, including when it is
        // re-created.
        Analytics.EventTracker.track(this, "Register_Login_Page", "引导页进入")
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_guide_page
    }

    override fun getViews() {
        backgroundView = findViewById<View>(R.id.img_background) as ImageView
        logoView = findViewById<View>(R.id.img_logo) as ImageView
        sloganView = findViewById<View>(R.id.img_slogan) as ImageView
        centerImageView = findViewById<View>(R.id.img_center_image) as ImageView
        loginButton = findViewById<View>(R.id.btn_login) as Button
        registerButton = findViewById<View>(R.id.btn_register) as Button
        buttonContainer = findViewById<View>(R.id.fl_button_container) as FrameLayout
    }

    override fun initViews() {
        loginButton?.setOnClickListener(this)
        registerButton?.setOnClickListener(this)

        // Every image comes from AppChannel.get(), so one layout shows a channel-specific
        // background, logo, slogan and center image.
        backgroundView!!.setImageDrawable(
                DrawableHelper.getDrawable(this,
                        AppChannel.get().backgroundRes()))
        logoView?.setImageDrawable(
                DrawableHelper.getDrawable(this, AppChannel.get().logoRes()))
        sloganView?.setImageDrawable(
                DrawableHelper.getDrawable(this, AppChannel.get().sloganRes()))
        centerImageView?.setImageDrawable(
                DrawableHelper.getDrawable(this,
                        AppChannel.get().centerImageRes()))
    }

    override fun registerListeners() {

    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_login -> {
                Analytics.EventTracker.track(this,
                        "Register_Login_Page", "登录点击")
                // Request code 103 here and 102 for register are the values onActivityResult
                // checks; changing one without the other breaks the hand-off to MainActivity.
                LoginActivity.startForResult(this, 103)
            }
            R.id.btn_register -> {
                Analytics.EventTracker.track(this,
                        "Register_Login_Page", "注册点击")
                RegisterActivity.startForResult(this, 102)
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 102 and 103 are the register and login request codes used in onClick
        if ((requestCode == 102 || requestCode == 103)
                && resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK from login or register reaches this point; any other result leaves
            // the user on this screen.
            MainActivity.start(this, null)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun initData(): Boolean {
        return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On back, a running MainActivity is closed as well, so leaving this screen does not
            // drop the user into the main screen; the key is then passed on to the base handling.
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance()!!.finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * Opens the screen first and then shows the message as a toast; a null message is passed
         * to ToastHelper as it is.
         */
        fun startWithMessage(context: Context, message: String?) {
            start(context)
            ToastHelper.show(message)
        }

        fun start(context: Context) {
            val intent = Intent(context, GuidePageActivity::class.java)
            // NEW_TASK lets callers start the screen from a non-Activity context, and CLEAR_TOP
            // removes any activities above an existing instance in the task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }
}
