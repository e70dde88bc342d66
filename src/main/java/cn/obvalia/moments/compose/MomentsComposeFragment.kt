/*
 * Shows the moments feed as a Compose fragment with two pages, recommended and followed, switched
 * by a page indicator, plus a button that opens an add-moments tips dialog. Each page gets its own
 * lazily resolved view model, and a launched effect refreshes both lists once when the content
 * first enters composition. Separately, initViews asks a router-resolved advertise service to show
 * a floating poster when the app helper allows it.
 */
@file:OptIn(com.google.accompanist.pager.ExperimentalPagerApi::class)

package cn.obvalia.moments.compose

import android.content.Intent

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource

import cn.obvalia.moments.R
import cn.obvalia.moments.compose.screen.FollowedMomentsScreen
import cn.obvalia.moments.compose.screen.RecommendMomentsScreen
import cn.obvalia.moments.compose.viewmodel.MomentFollowedListViewModel
import cn.obvalia.moments.compose.viewmodel.MomentRecommendListViewModel
import cn.obvalia.moments.dialog.AddMomentsTipsPodCastDlg

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.compose.databinding.ComposeFragmentSampleBinding
import com.obvalia.compose.fragment.RendaVelBaseComposeFragment
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.compose.widget.getNavigationBarHeight
import com.obvalia.compose.widget.pageindicator.PageIndicator
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseservice.service.FloatingViewConfig
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.AppInstanceHelper

/**
 * 动态列表
 */
@Route(path = "/moments/main/fragmentnew")
class MomentsComposeFragment : RendaVelBaseComposeFragment<ComposeFragmentSampleBinding>() {

    /**
     * Resolved on first read, which happens during composition. The host activity is passed as
     * owner when the fragment is attached, otherwise the fragment itself.
     */
    private val followedViewModel: MomentFollowedListViewModel by lazy {
        RendaVelViewModel.get(
            BaseApp.getApplication(), activity ?: this, MomentFollowedListViewModel::class.java, activity ?: this
        )
    }

    /**
     * Resolved the same way as the followed view model but with its own class, so the two pages
     * hold separate view models.
     */
    private val recommendViewModel: MomentRecommendListViewModel by lazy {
        RendaVelViewModel.get(
            BaseApp.getApplication(), activity ?: this, MomentRecommendListViewModel::class.java, activity ?: this
        )
    }

    /**
     * The base setup runs first, then the floating poster is requested each time this is called.
     */
    override fun initViews() {
        super.initViews()
        showFloatingAdPoster()
    }

    @Composable
    override fun SetComposeContent() {
        GlobalTheme {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(id = R.color.m))
            ) {
                // Top strip whose height comes from getNavigationBarHeight and whose color differs
                // from the page background, placed above the tabs.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(getNavigationBarHeight())
                        .background(colorResource(id = R.color.s))
                )

                Box(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Title order must match the index branches below: index 0 is the recommended
                    // screen and index 1 the followed screen, and any other index composes
                    // nothing. The indicator's horizontal padding switches between two dimensions
                    // depending on the tablet check.
                    PageIndicator(
                        modifier = Modifier.fillMaxWidth(),
                        titles = mutableListOf(
                            getString(R.string.L),
                            getString(R.string.w)
                        ),
                        indicatorModifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                horizontal = if (AndroidPlatformUtil.isTablet(requireContext())) dimensionResource(R.dimen.v) else dimensionResource(
                                    R.dimen.s
                                )
                            )
                    ) { index ->
                        when (index) {
                            0 -> {
                                // When the fragment has no context, this page composes nothing.
                                context?.let {
                                    RecommendMomentsScreen(it, recommendViewModel)
                                }
                            }

                            1 -> {
                                context?.let {
                                    FollowedMomentsScreen(it, followedViewModel)
                                }
                            }
                        }
                    }

                    // No alignment is given, so the icon sits at the Box's top-start over the
                    // indicator row. Padding comes after the fixed size, so it shrinks the drawn
                    // image inside that size, and the click area set after it excludes the end
                    // padding.
                    Image(
                        painter = painterResource(id = R.drawable.c),
                        contentDescription = "",
                        contentScale = ContentScale.Fit,
                        modifier = Modifier
                            .height(dimensionResource(id = R.dimen.p))
                            .width(dimensionResource(id = R.dimen.o))
                            .padding(
                                end = dimensionResource(id = R.dimen.f)
                            ).clickable {
                                showAddMomentsTips()
                            }
                    )
                }
            }

            // Keyed on Unit, so it runs once when this content enters composition and not on
            // recomposition, refreshing both lists even though only one page is visible.
            LaunchedEffect(key1 = Unit, block = {
                followedViewModel.refresh()
                recommendViewModel.refresh()
            })
        }
    }

    /**
     * The dialog needs an activity; when detached, the tap does nothing. The codes 1000 and 1001
     * are passed to the dialog as given.
     */
    private fun showAddMomentsTips() {
        activity?.let {
            val dlg = AddMomentsTipsPodCastDlg(
                it,
                1000, 1001
            )
            dlg.show()
        }
    }

    /**
     * startActivityForResult 请求回调
     * @param requestCode 请求code
     * @param resultCode 结果code
     * @param data Intent
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Adds nothing beyond the base handling.
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Two gates apply: the app helper must allow posters and a context must exist.
     */
    private fun showFloatingAdPoster() {
        if (AppInstanceHelper.getAppHelper().isPosterAllowed()) {
            context?.let {
                val floaterPlugin =
                    ARouter.getInstance().build("/advertise/service/getposter").navigation();
                // The router result is checked by type, so a missing or different provider is
                // skipped without error; 3001 and a config built from the context are passed with
                // this fragment.
                if (floaterPlugin is AdvertiseService) {
                    val config = FloatingViewConfig.Builder(it).build()
                    floaterPlugin.showFloatingView(
                        this,
                        3001,
                        config
                    );
                }
            }
        }
    }

    companion object
}
