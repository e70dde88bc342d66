/*
 * Children of the constraint layout set up in BannerItemContent: a jin-gang box for the first
 * jin-gang poster, a banner built from the banner posters and a lazy list of jin-gang posters,
 * each shown only when its data allows. Each pass reads the scope's helpers hash, resets the scope
 * and issues three refs. Each block is tied to one of those refs through a constraint lambda that
 * is remembered against the states and refs passed to it. After all blocks are emitted, a changed
 * hash triggers onLayoutChanged.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyDslKt
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.ColorResources_androidKt
import androidx.compose.ui.res.PrimitiveResources_androidKt
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.rendavel.main.junior.R
import com.rendavel.home.R as HomeR
import com.obvalia.baselogic.banner.Banner
import com.obvalia.talk.baseservice.service.Poster

// ConstraintLayout布局内容
class ConstraintLayoutContent(
    private val scope: ConstraintLayoutScope,
    private val index: Int,
    private val onLayoutChanged: () -> Unit,
    private val jinGangPosters: State<ArrayList<Poster>?>,
    private val bannerPosters: State<ArrayList<Poster>?>,
    private val context: Context
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        changedFlags: Int
    ) {
        if ((changedFlags and 11) != 2 || !composer.skipping) {
            // The hash is read before reset so it can be compared with the value once this pass's
            // constraints are recorded.
            val changed = scope.helpersHashCode
            scope.reset()
            composer.startReplaceableGroup(792965763)
            val constrainedLayoutReferences = scope.createRefs()
            val bannerRef = constrainedLayoutReferences.component1()
            val jinGangRef = constrainedLayoutReferences.component2()
            // Refs go to the blocks by position and not by name: the jin-gang box uses
            // posterListRef, the banner uses bannerRef and the list uses jinGangRef.
            val posterListRef = scope.createRef()
            
            // 金刚位布局和样式
            composer.startReplaceableGroup(-667158099)
            // Shown only for a non-empty list. It always renders index 0, which the list below
            // drops whenever a banner is shown.
            if (jinGangPosters.value != null && jinGangPosters.value!!.isNotEmpty()) {
                val jinGangModifier = Modifier.Companion
                composer.startReplaceableGroup(-667148876)
                var rv = composer.rememberedValue()
                if (rv == Composer.Empty) {
                    // ApplyTopConstraints is a single object, so it is remembered once with no
                    // keys.
                    rv = ApplyTopConstraints
                    composer.updateRememberedValue(rv)
                }
                composer.endReplaceableGroup()
                // Sizes come from R.dimen.X and R.dimen.e through SizeKt calls, and the box is
                // clipped to a shape built from R.dimen.m, the same dimen the list uses for
                // spacing.
                val jinGangFinalModifier = SizeKt.i(SizeKt.y(scope.constrainAs(jinGangModifier, posterListRef, rv as ConstrainScope.() -> Unit), PrimitiveResources_androidKt.a(R.dimen.X, composer, 0)), PrimitiveResources_androidKt.a(R.dimen.e, composer, 0)).clip(RoundedCornerShapeKt.c(PrimitiveResources_androidKt.a(R.dimen.m, composer, 0)))
                showHomeServiceItem(jinGangFinalModifier, jinGangPosters.value?.get(0)!!, composer, 0)
            }
            composer.endReplaceableGroup()

            // banner布局和样式
            composer.startReplaceableGroup(-667127376)
            if (bannerPosters.value != null && bannerPosters.value!!.isNotEmpty()) {
                val bannerList = arrayListOf<Banner>()
                // Each poster becomes one Banner made from its imageUrl and route, in poster
                // order.
                bannerPosters.value?.forEach { poster ->
                    bannerList.add(Banner(poster.imageUrl, poster.route))
                }
                
                val bannerModifier = Modifier.Companion
                composer.startReplaceableGroup(-667117006)
                // The banner's constraint lambda is rebuilt when the jin-gang state or
                // posterListRef differs from the last pass, since both are passed to it; otherwise
                // the stored lambda is reused.
                val constraints = composer.changed(jinGangPosters) or composer.changed(posterListRef)
                var rv = composer.rememberedValue()
                if (constraints || rv == Composer.Empty) {
                    rv = ApplyListConstraints(jinGangPosters, posterListRef)
                    composer.updateRememberedValue(rv)
                }
                composer.endReplaceableGroup()

                com.obvalia.compose.widget.banner.Banner(
                    scope.constrainAs(bannerModifier, bannerRef, rv as ConstrainScope.() -> Unit),
                    context,
                    bannerList,
                    Dp(245f),
                    Dp(110f),
                    PrimitiveResources_androidKt.a(HomeR.dimen.j, composer, 0),
                    0f,
                    0f,
                    0L,
                    ColorResources_androidKt.a(HomeR.color.y, composer, 0),
                    ComposableSingletons_PortraitAppScreenKt.lambda5,
                    false,
                    0f,
                    0f,
                    null,
                    false,
                    null,
                    null,
                    null,
                    composer,
                    27648,
                    6,
                    522688
                )
            }
            composer.endReplaceableGroup()

            // 列表视图
            composer.startReplaceableGroup(-667059997)
            // With banners present and more than one jin-gang poster, or with no banners and any
            // jin-gang poster, the list is shown.
            if ((!bannerPosters.value.isNullOrEmpty() && (jinGangPosters.value?.size ?: 0) > 1) || (bannerPosters.value.isNullOrEmpty() && !jinGangPosters.value.isNullOrEmpty())) {
                // Example: with two banners and jin-gang posters A, B and C, the box shows A and
                // the list shows B and C. With no banners, the box shows A and the list shows A, B
                // and C.
                val posterList = arrayListOf<Poster>()
                jinGangPosters.value?.forEach { poster ->
                    posterList.add(poster)
                }
                // When a banner shows, the first jin-gang poster is dropped. With banners the list
                // is only shown for more than one poster, so it is never left empty.
                if (bannerPosters.value != null && bannerPosters.value!!.isNotEmpty()) {
                    posterList.removeAt(0)
                }

                val listModifier = Modifier.Companion
                composer.startReplaceableGroup(-667038335)
                // The list's constraint lambda is likewise rebuilt only when the banner state or
                // bannerRef changes.
                val listConstraints = composer.changed(bannerPosters) or composer.changed(bannerRef)
                var rv = composer.rememberedValue()
                if (listConstraints || rv == Composer.Empty) {
                    rv = ApplyTitleConstraints(bannerPosters, bannerRef)
                    composer.updateRememberedValue(rv)
                }
                composer.endReplaceableGroup()
                val listViewModifier = SizeKt.y(scope.constrainAs(listModifier, jinGangRef, rv as ConstrainScope.() -> Unit), Dp(345f))
                val verticalArrangement = Arrangement.spacedBy(PrimitiveResources_androidKt.a(R.dimen.m, composer, 0))
                // 列表内容随posterList实例变化重新生成
                composer.startReplaceableGroup(-667000693)
                // posterList is a new instance on every pass through this branch, so the identity
                // check always reports a change and AddPosterCards is rebuilt each time.
                val listChanged = composer.changedInstance(posterList)
                var rv2 = composer.rememberedValue()
                if (listChanged || rv2 == Composer.Empty) {
                    rv2 = AddPosterCards(posterList)
                    composer.updateRememberedValue(rv2)
                }
                composer.endReplaceableGroup()

                // The list uses the constrained modifier and the R.dimen.m spacing between items,
                // and AddPosterCards supplies its items.
                LazyDslKt.d(
                    listViewModifier,
                    null,
                    null,
                    false,
                    verticalArrangement,
                    null,
                    null,
                    false,
                    rv2 as kotlin.jvm.functions.Function1<LazyListScope, kotlin.Unit>,
                    composer,
                    0,
                    238
                )
            }
            composer.endReplaceableGroup()
            // Closes the group opened right after reset. A return placed between the two would
            // leave the composer's groups unbalanced.
            composer.endReplaceableGroup()
            val helpersHashCode = scope.helpersHashCode
            // A different hash after this pass means the helpers changed, so the callback handed
            // in from BannerItemContent is invoked.
            if (changed != helpersHashCode) {
                onLayoutChanged()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
