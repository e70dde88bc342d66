/*
 * Hosts the homework list screen. ARouter fills kid from the route extras in initData. initViews
 * then resolves the fragment registered at the fragment route, passes kid along, and swaps it into
 * container R.id.c with a fade.
 */
package com.obvalia.junior_homework

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import kotlin.jvm.JvmField

@Route(path = "/junior_homework/homeworkactivity/homework")
class HomeworkActivity : RendaVelBaseActivity() {

    @Autowired
    @JvmField
    var kid: Long = 0

    private val layoutId = R.layout.a

    override fun getLayoutResId(): Int {
        return layoutId
    }

    override fun initData(): Boolean {
        // kid stays 0 until this injection runs, so it must happen before initViews builds the
        // fragment route.
        ARouter.getInstance().inject(this)
        return true
    }

    override fun getViews() {
    }

    override fun initViews() {
        val fragmentManager = supportFragmentManager

        val transaction = fragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
        // navigation() returns an untyped object, so this cast fails at runtime if the route
        // yields null or a non-Fragment.
        val fragment = ARouter
            .getInstance()
            .build("/junior_homework/homeworkactivity/homework/fragment")
            .withLong("kid", kid)
            .navigation() as Fragment

        transaction.replace(R.id.c, fragment)
        transaction.commit()
    }

    override fun registerListeners() {

    }
}
