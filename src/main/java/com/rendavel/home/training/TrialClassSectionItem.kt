/*
 * Renders the trial class section of a lazy list: a header with a title and a tappable "more"
 * link, then up to two ad entries. The entries are read from the shared state through
 * TrainingHomeFragment.getList on each composition and drawn with TrialClassAdItem using the
 * fragment's context. Tapping the link starts TrainingTrialClassActivity from the hosting
 * fragment.
 */
package com.rendavel.home.training

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.obvalia.common.ad.model.AdItem
import com.rendavel.home.R
import com.rendavel.home.training.view.TrialClassAdItem

/**
 * Composable for rendering the trial class section item in LazyColumn
 */
class TrialClassSectionItem(
    private val state: State<List<AdItem>?>,
    private val fragment: TrainingHomeFragment
) {
    /** Invoke operator to render the item */
    @Composable
    operator fun LazyItemScope.invoke() {
        // Hands off to the private renderer so a LazyColumn item block can invoke this object
        // directly.
        renderTrialClassSection()
    }

    @Composable
    private fun LazyItemScope.renderTrialClassSection() {
        val list = TrainingHomeFragment.getList(state)
        // Caps the section at two entries, so a list of five shows only its first two, and a null
        // list yields no entries.
        val items = list?.take(2).orEmpty()

        Spacer(Modifier.height(dimensionResource(R.dimen.t)))

        // Section Header
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.j)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "体验课", color = colorResource(R.color.e),
                fontSize = 20.sp, fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )

            // Takes up all leftover width, so the link lands at the far end of the header.
            Spacer(modifier = Modifier.weight(1f))

            // Remembered so recomposition keeps the same interaction source instead of creating a
            // new one each time.
            val source = remember { MutableInteractionSource() }
            // With indication set to null, the link still responds to taps but draws no visual
            // press effect.
            Row(
                Modifier
                    .padding(start = 8.dp)
                    .clickable(
                        interactionSource = source,
                        indication = null,
                        onClick = { openTrialClassActivity() }
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = "更多", color = colorResource(R.color.j), fontSize = 12.sp)
                // The null content description leaves the arrow icon without a label of its own.
                Image(
                    painterResource(R.drawable.m),
                    null,
                    Modifier.size(12.dp, 12.dp)
                )
            }
        }

        // Section Content
        Column(
            modifier = Modifier
                .padding(horizontal = dimensionResource(R.dimen.N)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // If the fragment has no context, the entries are skipped and the column stays empty
            // under the header.
            items.forEach { item ->
                fragment.context?.let { ctx -> TrialClassAdItem(ctx, item) }
            }
        }
    }

    private fun openTrialClassActivity() {
        // Does nothing when the fragment has no activity, so taps made while it is detached are
        // dropped.
        fragment.activity?.let { activity ->
            val intent = Intent(activity, TrainingTrialClassActivity::class.java)
            // Launched through the fragment, and the activity only supplies the Intent's context.
            fragment.startActivity(intent)
        }
    }
}
