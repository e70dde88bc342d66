/*
 * Composes a heading block as a full-width column: a top spacer, a fixed title text indented 15dp,
 * and a 20dp bottom spacer. The top gap depends on whether the poster state holds any list at all.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rendavel.main.junior.R
import com.obvalia.talk.baseservice.service.Poster

class TitleContent(private val postersState: State<ArrayList<Poster>?>) {
    @Composable
    fun composeTitle(item: LazyItemScope) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Only null gives 15dp. An empty list still counts as present and gives 26dp, unlike
            // the constraint classes, which treat null and empty alike.
            Spacer(Modifier.height(if (postersState.value == null) 15.dp else 26.dp))
            // The text is a literal string rather than a string resource, so it stays the same in
            // every locale. Its color comes from a color resource.
            Text(
                text = "示例服务",
                modifier = Modifier.padding(start = 15.dp),
                color = colorResource(R.color.e),
                fontSize = 20.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Start
            )
            Spacer(modifier = Modifier.height(20.dp))
        }
    }
}
