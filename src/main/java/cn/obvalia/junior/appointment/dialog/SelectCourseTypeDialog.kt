/*
 * Shows a dialog that lists the entries of contentList as selectable rows and hands the user's
 * choice to confirmListener. The init block binds a view holder to the ComposeView in the dialog
 * layout and fills it with Compose UI. Two remembered states are shared by every row and the
 * confirm button: the chosen SelectCourseContent, and for entries with a positive k12Grade, the
 * chosen K12SubCourse. Each row callback writes both states together. The confirm button reads
 * them, shows a toast for a forbidden choice, and otherwise dismisses the dialog before calling
 * the listener.
 */
package cn.obvalia.junior.appointment.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.dialog.view.SelectCourseItemView
import cn.obvalia.junior.appointment.dialog.view.SelectK12CourseItemView
import cn.obvalia.junior.appointment.model.K12SubCourse
import cn.obvalia.junior.appointment.model.SelectCourseContent

import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.talk.baseui.toast.RendavelToastUtils

/**
 * 约课选择课程dialog
 */
class SelectCourseTypeDialog(
    private val activity: FragmentActivity,
    private val contentList: List<SelectCourseContent>,
    private val confirmListener: (SelectCourseContent, K12SubCourse?) -> Unit
) :
    RendaVelDialog(activity, R.layout.N) {
    /**
     * The view holder is tied to the view id R.id.D, and onGetView receives that ComposeView to
     * install the Compose tree into it. The chained calls after it allow the dialog to be
     * cancelled, including by a tap outside it.
     */
    init {
        addViewHolder(object : ViewHolder<ComposeView>(R.id.D) {
            override fun onGetView(dialog: RendaVelDialog?, view: ComposeView) {
                view.setContent {
                    // The state starts as null, meaning nothing is chosen yet, so the confirm
                    // button first draws in the inactive colour and ignores taps. remember keeps
                    // the choice across recompositions of this content.
                    val selectState = remember {
                        mutableStateOf<SelectCourseContent?>(null)
                    }
                    // This holds the sub-course picked inside a K12 row. It is null whenever the
                    // current choice came from a plain row.
                    val selectedK12SubCourseState = remember {
                        mutableStateOf<K12SubCourse?>(null)
                    }
                    GlobalTheme {
                        Column(modifier = Modifier
                            .fillMaxSize(),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The card spans the full width minus horizontal padding and has a
                            // rounded background. Its four children are placed only through the
                            // constraint references created below.
                            ConstraintLayout(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = dimensionResource(R.dimen.v))
                                    .background(
                                        color = colorResource(R.color.b0),
                                        shape = RoundedCornerShape(dimensionResource(R.dimen.t))
                                    ),
                            ) {
                                // The references are the close icon, the title, the list and the
                                // confirm button. The list is linked between the title and the
                                // button, which fixes their vertical order.
                                val (close, title, item, main) = createRefs()
                                Image(
                                    painter = painterResource(id = R.drawable.f0),
                                    contentDescription = "close button",
                                    modifier = Modifier
                                        .constrainAs(close) {
                                            top.linkTo(parent.top, 30.dp)
                                            end.linkTo(parent.end, 18.dp)
                                        }
                                        .size(dimensionResource(R.dimen.m))
                                        .clickable(remember { MutableInteractionSource() }, indication = null) {
                                            // Closing here never calls confirmListener, so no
                                            // selection is reported. indication = null removes the
                                            // press ripple on the icon.
                                            dismiss(true)
                                        }
                                )
                                Text(
                                    text = stringResource(R.string.V0),
                                    modifier = Modifier.constrainAs(title) {
                                        top.linkTo(parent.top, 32.dp)
                                        start.linkTo(parent.start, 20.dp)
                                        end.linkTo(parent.end, 20.dp)
                                    },
                                    color = colorResource(R.color.o),
                                    fontSize = 20.sp,
                                    textAlign = TextAlign.Center
                                )
                                // The list is capped at R.dimen.D in height and scrolls once its
                                // rows need more space. It keeps 24dp gaps to the title above and
                                // the button below.
                                LazyColumn(
                                    modifier = Modifier
                                        .constrainAs(item) {
                                            start.linkTo(parent.start, 20.dp)
                                            end.linkTo(parent.end, 20.dp)
                                            top.linkTo(title.bottom, 24.dp)
                                            bottom.linkTo(main.top, 24.dp)
                                        }
                                        .heightIn(max = dimensionResource(R.dimen.D)),
                                    verticalArrangement = Arrangement.spacedBy(
                                        dimensionResource(R.dimen.i)
                                    )
                                ) {
                                    items(
                                        count = contentList.size
                                    ) {
                                        // it is the row index, from 0 to contentList.size - 1. An
                                        // empty contentList draws no rows, so nothing can be
                                        // selected and the button stays inactive.
                                        val selectContent = contentList[it]
                                        // The type of row follows k12Grade. A value of 3 gives a
                                        // K12 row, which also reports a sub-course, while 0 or any
                                        // negative value gives a plain row.
                                        if (selectContent.k12Grade > 0) {
                                            SelectK12CourseItemView(
                                                activity,
                                                selectContent,
                                                selectedK12SubCourseState.value
                                            ) { content, k12SubCourse ->
                                                selectState.value = content
                                                // The content and its sub-course are stored as a
                                                // pair, so the confirm button always passes a
                                                // sub-course that belongs to the chosen content.
                                                selectedK12SubCourseState.value = k12SubCourse
                                            }
                                        } else {
                                            SelectCourseItemView(activity, selectContent, selectState.value) {
                                                selectState.value = it
                                                // The sub-course is reset so that one left over from
                                                // an earlier K12 pick is not sent with a plain
                                                // course.
                                                selectedK12SubCourseState.value = null
                                            }
                                        }
                                    }
                                }
                                // The button is pinned 24dp above the card's bottom edge. Its
                                // background switches from R.color.x to R.color.h once any content
                                // is selected.
                                Box(modifier = Modifier
                                    .constrainAs(main) {
                                        bottom.linkTo(parent.bottom, 24.dp)
                                        start.linkTo(parent.start)
                                        end.linkTo(parent.end)
                                    }.height(dimensionResource(R.dimen.I))
                                    .fillMaxWidth()
                                    .padding(horizontal = dimensionResource(R.dimen.p))
                                    .background(
                                    color = colorResource(if (selectState.value != null) R.color.h else R.color.x),
                                    shape = RoundedCornerShape(dimensionResource(R.dimen.q))
                                )
                                    .clickable (remember { MutableInteractionSource() }, indication = null){
                                        // A tap with no selection returns at once and does
                                        // nothing.
                                        val state = selectState.value ?: return@clickable
                                        //禁止报名的情况下，进行提示
                                        if (state.fixedforbid) {
                                            RendavelToastUtils.instance.showShortToast(state.fixedforbidalert)
                                            // Returning here keeps the dialog open and the
                                            // selection unchanged, so the user can read the alert
                                            // and choose another entry.
                                            return@clickable
                                        }
                                        // The dialog is dismissed before the listener runs. The
                                        // forced unwrap cannot fail, because nothing in this
                                        // handler changes selectState after the null check above.
                                        // The sub-course argument is null for plain rows.
                                        dismiss(true)
                                        confirmListener.invoke(selectState.value!!, selectedK12SubCourseState.value)
                                    }
                                    .wrapContentHeight(Alignment.CenterVertically)){
                                    // The label uses the same colour, R.color.b0, as the card
                                    // background, so it is read against the button's own fill.
                                    Text(text = stringResource(R.string.n),
                                        modifier = Modifier.fillMaxWidth(),
                                        color = colorResource(R.color.b0),
                                        textAlign = TextAlign.Center,
                                        fontSize = 16.sp)
                                }
                            }
                        }
                    }
                }
            }

        }).setCancelAble(true)
            .setCancelableOutSide(true)
    }
}
