package cn.obvalia.videoalbum

import com.alibaba.android.arouter.facade.annotation.Route
import com.belrano.baselogic.activity.RendaVelBaseActivity

/**
 * Opened through ARouter by this path.
 */
@Route(path = "/videoalbum/main")
class VideoAlbumMainActivity : RendaVelBaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.video_album_activity_main
    }

    override fun getViews() {

    }

    override fun initData(): Boolean {
        return true
    }

    override fun registerListeners() {

    }

    override fun initViews() {

        getMNavBar()!!.setLeftText(resources.getString(R.string.junior_homepage_rendavel_cartoon))

        // Puts a new VideoAlbumListFragment into fragmentContainer each time views are
        // initialised.
        supportFragmentManager.i()
                .r(R.id.fragmentContainer, VideoAlbumListFragment())
                .h()
    }
}
