/*
 * Shows a scrollable list of trial-class ad items under a navigation bar, drawn with Compose.
 * loadData asks the view model to load ads, and the view model's adItems LiveData is observed as
 * Compose state, so each emission recomposes the list. A null value or an empty list shows a
 * placeholder message; otherwise each item is drawn with TrialClassAdItem. The route annotation is
 * the path that TrainingTrialClassActivity builds.
 */
package com.rendavel.home.training

import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.databinding.ViewDataBinding
import cn.obvalia.common.ad.model.AdItem
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.home.R
import com.rendavel.home.training.view.TrialClassAdItem
import com.rendavel.home.training.viewmodel.TrainingHomeViewModel
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.compose.fragment.RendaVelBaseComposeFragment
import com.obvalia.compose.widget.NavigationBar
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

@Route(path = "/junior/training/trial_class", name = "体验课列表")
class TrainingTrialClassFragment : RendaVelBaseComposeFragment<ViewDataBinding>() {

    /**
     * This is lazy, so the lookup happens on first use. The activity, or the fragment itself when
     * there is no activity, is passed as both owner arguments, and the result is cast to
     * TrainingHomeViewModel.
     */
    private val viewModel: TrainingHomeViewModel by lazy {
        RendaVelViewModel.get(
            BaseApp.getApplication(),
            activity ?: this,
            TrainingHomeViewModel::class.java,
            activity ?: this
        ) as TrainingHomeViewModel
    }

    @Composable
    override fun SetComposeContent() {
        // observeAsState yields null until the LiveData emits, so the next line treats that case
        // as an empty list.
        val adItems = viewModel.adItems.observeAsState().collectList()
        val safeItems = adItems ?: emptyList()

        val context = LocalContext.current
        val activity = context as? Activity
        Column(
            modifier = Modifier
                .fillMaxSize()
        ) {
            NavigationBar(
                title = "体验课",
                titleColor = colorResource(id = R.color.e),
                showBackIcon = true,
                titleFontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                centerTitle = true,
                backgroundColor = colorResource(id = R.color.z),
                onBackClick = {
                    if (it == 0 && activity != null) {
                        // This runs only when the callback receives 0 and the Compose context is
                        // an Activity; any other back press is ignored.
                        activity.finish()
                    }
                }
            )

            // The weight gives this box all the height the navigation bar leaves, so only the
            // content inside it scrolls.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .padding(
                            start = dimensionResource(id = R.dimen.N),
                            end = dimensionResource(id = R.dimen.N),
                            bottom = dimensionResource(id = R.dimen.j),
                        )
                ) {
                    // This branch covers both the loading case, where the value is still null, and
                    // an empty result.
                    if (safeItems.isEmpty()) {
                        Spacer(
                            modifier = Modifier.height(
                                dimensionResource(id = R.dimen.t)
                            )
                        )
                        Text(
                            text = "暂无体验课",
                            color = colorResource(id = R.color.j),
                            fontSize = 14.sp,
                            modifier = Modifier.fillMaxWidth()
                        )
                    } else {
                        Spacer(
                            modifier = Modifier.height(
                                dimensionResource(id = R.dimen.D)
                            )
                        )
                        // Items are drawn in list order inside the scrolling column; all of them
                        // are composed at once, not lazily.
                        safeItems.forEach { adItem ->
                            TrialClassAdItem(context, adItem)
                        }
                    }
                }
            }
        }
    }

    /**
     * This starts the ad load, and the results reach the screen only through the adItems
     * observation in SetComposeContent.
     */
    override fun loadData() {
        viewModel.loadAds()
    }

    companion object {
        /**
         * This is an unchecked cast of the observed state's current value to a list of ad items,
         * and null passes through unchanged.
         */
        private fun State<*>.collectList(): List<AdItem>? {
            @Suppress("UNCHECKED_CAST")
            return value as List<AdItem>?
        }
    }
}
