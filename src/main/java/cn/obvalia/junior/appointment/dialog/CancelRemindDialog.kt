/*
 * Shows a cancel-confirmation dialog whose content is drawn with Compose inside a ComposeView
 * taken from the dialog's layout. When first composed, it computes the seconds elapsed since
 * startTime, then counts up once per second until 300. Below 300 it shows title Q with the
 * protection text; from 300 on it shows title N with the alert text. The left button only
 * dismisses the dialog. The right button dismisses it and then runs onConfirm, and its label comes
 * from getCountdownText. The dialog can also be dismissed with back or by touching outside it.
 */
package cn.obvalia.junior.appointment.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import cn.obvalia.junior.appointment.R
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import kotlinx.coroutines.delay

/**
 * startTime must be in epoch seconds, because elapsedSeconds subtracts it from the current time in
 * whole seconds; onConfirm may be null, in which case confirming only dismisses.
 */
class CancelRemindDialog(
    private val activity: FragmentActivity,
    private val alert: String,
    private val startTime: Long,
    private val protection: String,
    private val onConfirm: (() -> Unit)?
) :
    RendaVelDialog(activity, R.layout.N) {

    /**
     * addViewHolder returns a builder, so the two cancel flags below are set on the same dialog
     * before it is shown.
     */
    init {
        // Binds to the view with id D inside layout N; onGetView hands over that ComposeView to be
        // filled.
        this.addViewHolder(object : ViewHolder<ComposeView>(R.id.D) {
            override fun onGetView(dialog: RendaVelDialog?, view: ComposeView) {
                view.setContent {
                    // The clock is read only once, when this state is first created; after that,
                    // elapsed advances only through the one-second ticks below. If startTime is
                    // later than now, elapsed starts negative and the loop simply runs longer
                    // before reaching 300.
                    var elapsed by remember {
                        mutableLongStateOf(
                            elapsedSeconds()
                        )
                    }
                    // Count up once per second until five minutes have passed
                    LaunchedEffect(Unit) {
                        // If elapsed is already 300 or more at creation, the loop never runs and
                        // the dialog opens directly in the later state. The effect is cancelled
                        // when the content leaves composition.
                        while (elapsed < 5 * 60L) {
                            delay(1000L)
                            // Each increment changes the state, which recomposes the title, body
                            // and confirm label that read elapsed.
                            elapsed += 1L
                        }
                    }

                    GlobalTheme {
                        fun dismiss() {
                            // Qualified with the outer class so it calls the dialog's
                            // dismiss(Boolean) and not this local function.
                            this@CancelRemindDialog.dismiss(true)
                        }

                        fun onConfirmClick() {
                            // The dialog is closed first, so onConfirm runs after it is already
                            // dismissed.
                            dismiss()
                            onConfirm?.invoke()
                        }
                        // Full-width backdrop with horizontal padding that centers the rounded
                        // card.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(colorResource(R.color.b))
                                .padding(horizontal = dimensionResource(R.dimen.p)),
                            contentAlignment = Alignment.Center
                        ) {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(
                                        colorResource(R.color.b0),
                                        RoundedCornerShape(dimensionResource(R.dimen.f))
                                    )
                                    .padding(dimensionResource(R.dimen.i)),
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.Top
                            ) {
                                // Shares the 300-second threshold with the body text and the loop,
                                // so all three switch state together.
                                Text(
                                    text = if (elapsed < 5 * 60L) {
                                        stringResource(R.string.Q)
                                    } else {
                                        stringResource(R.string.N)
                                    },
                                    color = colorResource(R.color.l),
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.Bold,
                                    maxLines = 1
                                )
                                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.i)))
                                // Before 300 seconds the body shows protection; from 300 seconds
                                // on it shows alert.
                                Text(
                                    text = if (elapsed < 5 * 60L) {
                                        protection
                                    } else {
                                        alert
                                    },
                                    color = colorResource(R.color.l),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Normal
                                )
                                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.v)))
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(
                                        dimensionResource(R.dimen.f)
                                    )
                                ) {
                                    // Cancel button. A null indication means there is no press
                                    // ripple, and wrapContentHeight centers the text vertically
                                    // inside the fixed height I.
                                    Box(
                                        modifier = Modifier
                                            .height(dimensionResource(R.dimen.I))
                                            .weight(1f)
                                            .background(
                                                colorResource(R.color.z),
                                                RoundedCornerShape(dimensionResource(R.dimen.q))
                                            )
                                            .padding(horizontal = dimensionResource(R.dimen.p))
                                            .clickable(
                                                interactionSource = remember { MutableInteractionSource() },
                                                indication = null
                                            ) { dismiss() }
                                            .wrapContentHeight(Alignment.CenterVertically)
                                    ) {
                                        Text(
                                            text = stringResource(R.string.I),
                                            color = colorResource(R.color.h),
                                            fontSize = 16.sp,
                                            modifier = Modifier.fillMaxWidth(),
                                            textAlign = TextAlign.Center
                                        )
                                    }

                                    // Confirm button, laid out like the cancel button but with the
                                    // colors swapped; it uses its own remembered interaction
                                    // source.
                                    Box(
                                        modifier = Modifier
                                            .height(dimensionResource(R.dimen.I))
                                            .weight(1f)
                                            .background(
                                                colorResource(R.color.h),
                                                RoundedCornerShape(dimensionResource(R.dimen.q))
                                            )
                                            .padding(horizontal = dimensionResource(R.dimen.p))
                                            .clickable(
                                                interactionSource = remember { MutableInteractionSource() },
                                                indication = null
                                            ) { onConfirmClick() }
                                            .wrapContentHeight(Alignment.CenterVertically)
                                    ) {
                                        // The label shows a countdown suffix only during the final
                                        // minute before the 300-second threshold.
                                        Text(
                                            text = getCountdownText(
                                                elapsed,
                                                stringResource(R.string.U)
                                            ),
                                            color = colorResource(R.color.b0),
                                            fontSize = 16.sp,
                                            modifier = Modifier.fillMaxWidth(),
                                            textAlign = TextAlign.Center
                                        )
                                    }

                                }
                            }
                        }
                    }
                }
            }
        })
            .setCancelAble(true)
            .setCancelableOutSide(true)
    }

    // During the last minute before five minutes, append the remaining seconds to the title
    private fun getCountdownText(second: Long, title: String?): String {
        // Both bounds are strict, so the suffix appears only for 241 through 299 seconds. At 240
        // or 300 the plain title is returned.
        if (second > 4 * 60L && second < 5 * 60L) {
            // For example, with second = 250, this produces the title followed by "(50s)". A null
            // title would print as "null".
            return "$title(${(5 * 60 - second)}s)"
        }
        // toString on a nullable String returns "null" for null, so the result is never null.
        return title.toString()
    }

    private fun elapsedSeconds(): Long {
        // Integer division drops the milliseconds. For example, 1000300999 ms becomes 1000300 s,
        // and with startTime 1000000 the result is 300.
        return (System.currentTimeMillis()) / 1000 - startTime
    }
}
