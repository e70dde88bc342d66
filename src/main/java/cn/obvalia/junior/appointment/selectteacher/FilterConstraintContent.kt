/*
 * Draws a filter panel in Compose for choosing teachers, using three MutableState holders supplied
 * by the caller. Each option reads these to show whether it is selected and writes them when
 * clicked. All elements share one ConstraintLayout whose references are created up front. The
 * country and level sections appear only when getKidCategory returns 1 for the fragment's course
 * id, and the country row is also skipped for inter students. Reset only rewrites the states,
 * while confirm turns them into a SetItemIds and passes it to fragment.onSubmit. Options and
 * buttons are drawn by fragment.filterItem and fragment.getActionButton.
 */
package cn.obvalia.junior.appointment.selectteacher

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import cn.cydevex.ResourcesUtils
import cn.obvalia.junior.appointment.R
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.talk.baseservice.course.KidDefinition

/**
 * Keeps no state of its own, because the caller owns all three states. Writes made here therefore
 * recompose every reader of those states. For teacher type and level, the value 1 is compared as
 * the "all" choice and 2 as the alternative.
 */
class FilterConstraintContent(
    private val fragment: OfficialCourseTeacherFilterFragment,
    private val teacherTypeState: MutableState<Number>,
    private val countryState: MutableState<String>,
    private val levelState: MutableState<Number>
) {
    @Composable
    fun renderContent(modifier: Modifier = Modifier) {
        ConstraintLayout(modifier) {
            // Every reference is created on each composition, even when its composable is not
            // emitted in the current branch. Constraints link only to references emitted along the
            // same path.
            val (titleTeacherType, titleTeacherCountry, titleLevel) = createRefs()
            val (reset, submit) = createRefs()
            val (teacherTypeAll, teacherTypeAI) = createRefs()
            val (countryCn, countryForeign) = createRefs()
            val (levelAll, levelForeign) = createRefs()
            val (divider, backIcon) = createRefs()
            Text(
                modifier = Modifier.constrainAs(titleTeacherType)
                {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                },
                color = Color(ResourcesUtils.getColor(fragment.context, R.color.teacher_filter_title_text)),
                text = stringResource(id = R.string.teacher_filter_type_title), fontSize = 15.sp
            )
            // teacherTypeState holds a Number, so it is compared with toInt(). A Double 1.0 would
            // also count as 1.
            fragment.filterItem(this, teacherTypeAll, modifier = {
                it.top.linkTo(titleTeacherType.bottom)
                it.start.linkTo(titleTeacherType.start)
            },
                isSelected = teacherTypeState.value.toInt() == 1,
                text = stringResource(id = R.string.teacher_filter_type_all),
                onClick = { teacherTypeState.value = 1 }
            )

            fragment.filterItem(this, teacherTypeAI,
                modifier = {
                    it.top.linkTo(titleTeacherType.bottom)
                    it.centerHorizontallyTo(it.parent)
                },
                isSelected = teacherTypeState.value.toInt() == 2,
                text = stringResource(id = R.string.teacher_filter_type_ai),
                onClick = { teacherTypeState.value = 2 }
            )

            // The category check decides two things: whether the country and level sections are
            // emitted, and whether confirm sends foreignId and levelId at all. Other categories
            // show only the teacher type row, followed by the divider.
            if (KidDefinition.getKidCategory(fragment.getCourseId()) == 1) {

                // Inter students get no country choice, so countryCn is never placed for them. The
                // level title must then anchor to teacherTypeAll instead.
                if (!InterStudentHelper.isInterStudent()) {
                    Text(
                        modifier = Modifier.constrainAs(titleTeacherCountry) {
                            top.linkTo(teacherTypeAll.bottom, 15.dp)
                            start.linkTo(parent.start)

                        },
                        color = Color(ResourcesUtils.getColor(fragment.context, R.color.teacher_filter_title_text)),
                        text = stringResource(id = R.string.teacher_filter_country_title), fontSize = 15.sp
                    )
                    fragment.filterItem(this,
                        modifier = {
                            it.top.linkTo(titleTeacherCountry.bottom)
                            it.start.linkTo(titleTeacherCountry.start)
                        },
                        ref = countryCn,
                        isSelected = countryState.value == "CN",
                        text = stringResource(id = R.string.teacher_filter_country_cn),
                        onClick = { countryState.value = "CN" }
                    )
                    // Its start links to the end of the country title, not to countryCn. Its
                    // horizontal position therefore depends on the title's width plus 5dp.
                    fragment.filterItem(this,
                        modifier = {
                            it.top.linkTo(titleTeacherCountry.bottom)
                            it.start.linkTo(titleTeacherCountry.end, 5.dp)
                        },
                        ref = countryForeign,
                        isSelected = countryState.value == "FOREIGN",
                        text = stringResource(id = R.string.teacher_filter_country_foreign),
                        onClick = {
                            countryState.value = "FOREIGN"
                        }
                    )

                }


                // This repeats the isInterStudent check from the country block. If the two checks
                // disagree, the title links to a reference that was never laid out.
                Text(
                    modifier = Modifier.constrainAs(titleLevel) {
                        // The country options are only laid out when they are shown
                        top.linkTo(
                            if (InterStudentHelper.isInterStudent()) teacherTypeAll.bottom else countryCn.bottom,
                            15.dp
                        )
                        start.linkTo(parent.start)
                    },
                    color = Color(ResourcesUtils.getColor(fragment.context, R.color.teacher_filter_title_text)),
                    text = stringResource(id = R.string.teacher_filter_level_title), fontSize = 15.sp
                )
                fragment.filterItem(this,
                    modifier = {
                        it.top.linkTo(titleLevel.bottom)
                        it.start.linkTo(titleLevel.start)
                    },
                    isSelected = levelState.value.toInt() == 1,
                    text = stringResource(id = R.string.teacher_filter_level_all),
                    onClick = {
                        levelState.value = 1
                    },
                    ref = levelAll
                )
                fragment.filterItem(this,
                    modifier = {
                        it.top.linkTo(titleLevel.bottom)
                        it.centerHorizontallyTo(it.parent)
                    },
                    isSelected = levelState.value.toInt() == 2,
                    text = stringResource(id = R.string.teacher_filter_level_foreign),
                    onClick = {
                        levelState.value = 2
                    },
                    ref = levelForeign
                )

                // Both branches constrain the divider, so the reset and submit buttons always have
                // an anchor below the last shown row.
                Divider(
                    modifier = Modifier.constrainAs(divider) {
                        top.linkTo(levelAll.bottom, 15.dp)
                    },
                    color = Color(ResourcesUtils.getColor(fragment.context, R.color.teacher_filter_divider)),
                    thickness = 0.5.dp,
                    startIndent = 0.dp
                )
            } else {
                Divider(
                    modifier = Modifier.constrainAs(divider) {
                        top.linkTo(teacherTypeAll.bottom, 15.dp)
                    },
                    color = Color(ResourcesUtils.getColor(fragment.context, R.color.teacher_filter_divider)),
                    thickness = 0.5.dp,
                    startIndent = 0.dp
                )
            }

            // Reset writes the default values and does not call onSubmit. The panel keeps showing
            // until confirm or the back arrow is used. The reset country and level values come
            // from SelectTeacherCountry.ALL and SelectLevel.ALL, not from literals.
            fragment.getActionButton(scope = this, button = reset, modifier = {
                it.top.linkTo(divider.bottom, 15.dp)
                it.start.linkTo(it.parent.start)
            }, isFill = false, text = stringResource(id = R.string.teacher_filter_reset),
                onClick = {
                    teacherTypeState.value = 1
                    countryState.value = SelectTeacherCountry.ALL
                    levelState.value = SelectLevel.ALL
                }
            )
            // This is the only element whose bottom links to the parent's bottom, so it fixes the
            // layout's lower edge. On confirm, any choice equal to its "all" value becomes null.
            // For example, teacher type 2 sends teacherTypeId 2, while 1 sends null. Country ALL
            // sends null, and level 2 sends levelId 2. For courses outside category 1, foreignId
            // and levelId are always null, whatever state is left over. teacherTypeId passes the
            // Number itself, whereas levelId passes toInt().
            fragment.getActionButton(scope = this, button = submit, modifier = {
                it.top.linkTo(divider.bottom, 15.dp)
                it.end.linkTo(it.parent.end)
                it.bottom.linkTo(it.parent.bottom)
            }, isFill = true, text = stringResource(id = R.string.teacher_filter_confirm),
                onClick = {
                    val teacherTypeId =
                        if (teacherTypeState.value.toInt() != 1) teacherTypeState.value else null
                    fragment.onSubmit(
                        OfficialCourseTeacherFilterFragment.SetItemIds(
                            teacherTypeId = teacherTypeId,
                            foreignId = if (KidDefinition.getKidCategory(fragment.getCourseId()) == 1)
                                if (countryState.value != SelectTeacherCountry.ALL) countryState.value else null
                            else null,
                            levelId = if (KidDefinition.getKidCategory(fragment.getCourseId()) == 1)
                                if (levelState.value.toInt() != 1) levelState.value.toInt() else null
                            else null
                        )
                    )
                }
            )
            // The arrow is centred horizontally and aligned to the bottom of submit, so it sits
            // between the two buttons. Clicking it shows no visual indication because indication
            // is null. The remembered interaction source survives recomposition. When
            // fragment.activity is null, the click does nothing.
            Image(
                painter = painterResource(id = R.drawable.teacher_filter_arrow),
                contentDescription = "button arrow",
                modifier = Modifier.constrainAs(backIcon) {
                    bottom.linkTo(submit.bottom)
                    centerHorizontallyTo(parent)
                }.padding(dimensionResource(id = R.dimen.teacher_filter_arrow_padding))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        fragment.activity?.onBackPressed()
                    }
            )
        }
    }
}
