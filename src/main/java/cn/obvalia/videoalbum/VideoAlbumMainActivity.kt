/*
 * Screen reached through the ARouter path "/videoalbum/main". It sets the nav bar's left text and
 * shows a VideoAlbumListFragment in the fragment container, while its other hooks do nothing.
 */
package cn.obvalia.videoalbum

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.RendaVelBaseActivity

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

        // mNavBar is asserted non-null, so the base activity must create it before initViews runs.
        mNavBar!!.setLeftText(resources.getString(R.string.junior_homepage_rendavel_cartoon))

        supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, VideoAlbumListFragment())
                .commit()
    }
}
