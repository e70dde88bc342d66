/*
 * Builds one list-item composable: a full-width white column that stacks, centred from the top, a
 * spacer, an image, a second spacer and a 16sp text, all taken from app resources. ItemLambda
 * holds the drawing function. AiClassroomListActivityKt.lambda1 wraps that function as a value
 * typed for LazyItemScope, so a lazy list can pass its item scope straight in.
 */
package cn.obvalia.junior.appointment.aiclass

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import cn.obvalia.junior.appointment.R

internal object ComposableSingletons {
    internal object ItemLambda {
        /**
         * instance points back at the object itself, so calls made through it and through
         * ItemLambda reach the same singleton.
         */
        internal val instance = ItemLambda

        @Composable
        internal fun drawItem(item: LazyItemScope) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {

                // Both spacer heights come from dimension resources, so spacing can change per
                // resource qualifier without editing this code.
                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.E)))
                Image(
                    painter = painterResource(R.drawable.d),
                    contentDescription = "",
                )

                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.Q)))
                Text(
                    stringResource(id = R.string.m0),
                    color = colorResource(id = R.color.t),
                    fontSize = 16.sp
                )
            }
        }
    }

    internal object AiClassroomListActivityKt {
        /**
         * Held as a val in an object, so every caller reuses one function object instead of
         * creating a new lambda.
         */
        internal val lambda1: @Composable (LazyItemScope) -> Unit = { item -> ItemLambda.instance.drawItem(item) }
    }
}
