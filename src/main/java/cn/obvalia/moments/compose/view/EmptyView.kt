package cn.obvalia.moments.compose.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import cn.obvalia.moments.R
import com.obvalia.compose.data.DataListViewModel

@Composable
fun EmptyListView(dataListViewModel: DataListViewModel<*>) {
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        // Remembered so the same interaction source survives recomposition. The clickable overload
        // that takes indication = null also needs one.
        val interactionSource = remember { MutableInteractionSource() }
        val (image, text) = createRefs()
        Image(
            painter = painterResource(id = R.drawable.q),
            contentDescription = "",
            modifier = Modifier
                .constrainAs(image) {
                    // Linking all four sides to the parent centres the image both horizontally and
                    // vertically.
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }
                .clickable(interactionSource = interactionSource, indication = null) {
                    dataListViewModel.refresh()
                },
        )
        Text(
            text = stringResource(id = R.string.K),
            modifier = Modifier
                .constrainAs(text) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // The margin is measured from the image's bottom, so the text follows the
                    // centred image, and image and text are not centred as a group.
                    top.linkTo(image.bottom, 30.dp)
                }
                .padding(horizontal = dimensionResource(id = R.dimen.r)),
            color = colorResource(id = R.color.e),
            fontSize = 16.sp,
        )
    }
}
