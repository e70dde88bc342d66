/*
 * Shows a heading above a scrollable list of class styles drawn as rounded, tappable cards, and
 * hands a tapped style to the activity's view model. StyleCardContent keeps the list and the
 * activity it was built with. renderContent lays out the heading and a LazyColumn, and
 * populateList fills that LazyColumn with one card per style. A tap goes through selectStyle to
 * the view model. This class holds no selection state of its own, so how each card is highlighted
 * depends only on the `selected` values in the list it was given.
 */
package cn.obvalia.junior.appointment.style_setting

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import cn.obvalia.junior.appointment.R

/**
 * Both the list and the activity are fixed at construction; the activity is needed only to reach
 * its view model when a card is tapped.
 */
class StyleCardContent(private val list: List<ClassStyle>, private val activity: FavouriteClassStyleSettingActivity) {

  @Composable
  fun renderContent() {
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .background(colorResource(R.color.b0))
        .padding(
          horizontal = dimensionResource(R.dimen.p),
          vertical = dimensionResource(R.dimen.t)
        ),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      Text(
        text = stringResource(R.string.Z),
        color = colorResource(R.color.l),
        fontSize = 20.sp
      )
      Spacer(modifier = Modifier.height(dimensionResource(R.dimen.C)))
      LazyColumn {
        // Passing the LazyColumn's own receiver as scope lets the helper add items to this list
        // rather than to some other scope.
        populateList(list, activity, scope = this)
      }
    }
  }

  private fun populateList(list: List<ClassStyle>, activity: FavouriteClassStyleSettingActivity, scope: LazyListScope) {
    with(scope) {
      // Items are built by position, one per style, so an empty list leaves only the heading and
      // the spacer below it.
      items(list.size) { index ->
        val classStyle = list[index]
        // Each item remembers its own interaction source, which goes to clickable below with no
        // indication, so a tap shows no ripple.
        val interactionSource = remember {
          MutableInteractionSource()
        }
        Column(
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start,
        ) {
          // widthIn caps the width before fillMaxWidth, so the card fills the row only up to that
          // cap. Because clickable comes after padding, only the area inside the padding responds
          // to taps.
          Box(
            modifier = Modifier
              .heightIn(min = dimensionResource(R.dimen.G))
              .widthIn(max = dimensionResource(R.dimen.x))
              .fillMaxWidth()
              .background(
                color = colorResource(
                  if (classStyle.selected) {
                    R.color.j
                  } else {
                    R.color.G
                  }
                ),
                shape = RoundedCornerShape(dimensionResource(R.dimen.p))
              )
              .padding(
                horizontal = dimensionResource(R.dimen.p),
                vertical = dimensionResource(R.dimen.K)
              )
              .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {
                  selectStyle(activity, classStyle)
                }
              ),
            contentAlignment = Alignment.Center,
          ) {
            Row(
              modifier = Modifier.wrapContentSize(),
              horizontalArrangement = Arrangement.Start,
              verticalAlignment = Alignment.CenterVertically
            ) {
              // Only selected styles get the icon and the gap after it, so unselected names start
              // at the row's start.
              if (classStyle.selected) {
                Image(
                  painter = painterResource(R.drawable.V),
                  contentDescription = "icon selected"
                )
                Spacer(
                  modifier = Modifier.width(
                    dimensionResource(
                      R.dimen.d
                    )
                  )
                )
              }
              Text(
                text = classStyle.name,
                color = colorResource(
                  if (classStyle.selected) {
                    R.color.h
                  } else {
                    R.color.t
                  }
                ),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
              )
            }
          }
          // Every card is followed by a spacer. For three styles, indices 0 and 1 get R.dimen.p,
          // and index 2, the last, gets R.dimen.Q.
          Spacer(
            modifier = Modifier.height(
              dimensionResource(
                if (index < list.size - 1) {
                  R.dimen.p
                } else {
                  R.dimen.Q
                }
              )
            )
          )
        }
      }
    }
  }

  /**
   * The activity itself is passed along with the style; nothing here changes the style's selected
   * flag.
   */
  private fun selectStyle(activity: FavouriteClassStyleSettingActivity, classStyle: ClassStyle) {
    activity.mViewModel.saveClassStyle(activity = activity, classStyle = classStyle)
  }

}
