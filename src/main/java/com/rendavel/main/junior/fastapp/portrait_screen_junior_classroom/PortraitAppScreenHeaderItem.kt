/*
 * Draws the header row of a lazy list: a full-width column that centres a fixed bold 20sp title
 * between 36dp of space above and 20dp below.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rendavel.main.junior.R

object PortraitAppScreenHeaderItem {
    @Composable
    fun renderHeaderItem(itemScope: LazyItemScope) {
        // The column fills the width and centres its children horizontally, which puts the title
        // in the middle of the list.
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Spacer(modifier = Modifier.height(36.dp))
            // The 15dp start padding sits inside the centred box, so the glyphs land 7.5dp right
            // of the true centre; TextAlign.Center only matters if the title wraps.
            Text(
                text = "蓝鲸服务",
                modifier = Modifier
                    .padding(start = 15.dp),
                color = colorResource(id = R.color.title_text),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(20.dp))
        }
    }
}
