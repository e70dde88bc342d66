/*
 * Renders a lazy-list item made of a top spacer followed by a Banner whose entries come from
 * TrainingHomeFragment.getFirstList(state), with sizes and the dot color read from resources and
 * the host activity taken from the fragment.
 */
package com.rendavel.home.training

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import com.rendavel.home.R
import com.obvalia.compose.widget.banner.Banner

class BannerItem(
    private val fragment: TrainingHomeFragment,
    private val state: State<*>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.t)))
        // A null list from getFirstList becomes an empty ArrayList, so Banner always receives a
        // list; the dot container's width and height share one dimension, which makes it square.
        Banner(
            activity = fragment.activity,
            objectList = TrainingHomeFragment.getFirstList(state) ?: ArrayList(),
            bannerItemHeight = dimensionResource(R.dimen.C),
            leftIndent = dimensionResource(R.dimen.a),
            plateBackgroundRadius = dimensionResource(R.dimen.r),
            dotContainerWidth = dimensionResource(R.dimen.j),
            dotContainerHeight = dimensionResource(R.dimen.j),
            dotColor = colorResource(id = R.color.y),
            bannerItemModifier = {},
        )
    }
}
