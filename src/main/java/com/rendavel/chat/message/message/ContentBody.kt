/*
 * Renders the message screen body from two observed chat lists, pinned top entries and normal
 * entries. When their combined size is above zero it shows a LazyColumn whose content is a
 * MessageListBuilder over the same State holders and fragment. Otherwise it draws a centred empty
 * placeholder: image, spacer, then tip text. A null list counts as zero entries.
 */
package com.rendavel.chat.message.message

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import cn.weldalor.im.chat.ChatInfo
import com.rendavel.chat.R

class ContentBody(
    private val topItems: State<MutableList<ChatInfo>?>,
    private val fragment: MessageComposeFragment,
    private val normalItems: State<MutableList<ChatInfo>?>
) {

    @Composable
    fun renderContentBody() {
        // Sizes come through the fragment's static getters, with null treated as 0: null top and 3
        // normal gives 3 and shows the list, while both null or empty gives 0 and shows the
        // placeholder.
        if ((MessageComposeFragment.getTopItems(topItems)?.size?:0)+(MessageComposeFragment.getNormalItems(normalItems)?.size?:0) > 0) {
            // The builder re-reads both State holders when the lazy list builds its items, not
            // when this check runs.
            LazyColumn(
                content = MessageListBuilder(topItems, fragment, normalItems)
            )
        } else {
            // Placeholder shown when both lists are empty
            Box(
                Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.message_empty),
                        contentDescription = "empty"
                    )
                    // The gap between image and tip comes from a dimension resource, not a fixed
                    // dp value.
                    Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.message_empty_spacing)))
                    Text(
                        text = stringResource(id = R.string.message_empty_tip),
                        color = colorResource(id = R.color.message_empty_text),
                        fontSize = 14.sp,
                    )
                }
            }
        }
    }
}
