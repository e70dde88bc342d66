/*
 * Shows a full-screen list of anti-forget records as cards, each with the record's time, its
 * teacher and how many uses and days are left, plus a button that opens another route.
 * AntiForgotListScreen sorts the records by stamp and passes each one to AntiForgotRecordCard. A
 * button click calls openScheduleTable, which rebuilds a MemberInfo from the record's teacher
 * fields, wraps it in an OtherScheduleTableOption inside a Param and passes it to openRoute. Both
 * going back and routing first check whether the activity is a FragmentTransactorOwner and use its
 * fragmentTransactor; otherwise they finish the activity or call RouterConstants.openRoute.
 */
package com.rendavel.home.junior.forget

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.weldalor.im.chat.utils.LocalIdCreator
import coil.compose.AsyncImage
import com.rendavel.home.R
import com.rendavel.home.junior.model.AntiForgotRecord
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.appointment.OtherScheduleTableOption
import com.obvalia.baselogic.fragment.FragmentTransactorOwner
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.compose.widget.NavigationBar
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.TimeUtil
import org.json.JSONObject
import java.util.Locale

@Composable
fun AntiForgotListScreen(activity: Activity, list: List<AntiForgotRecord>, title: String) {
    GlobalTheme {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.s))
        ) {
            // When the activity is a FragmentTransactorOwner, the back click only calls
            // transactBack, and the safe call does nothing if fragmentTransactor is null, so it
            // never falls through to finish() in that case.
            com.obvalia.compose.widget.NavigationBar(
                title = title,
                titleColor = colorResource(id = R.color.e),
                showBackIcon = true,
                titleFontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                backgroundColor = colorResource(id = R.color.y),
                onBackClick = {
                    // 返回
                    if (activity is FragmentTransactorOwner) {
                        (activity as FragmentTransactorOwner).fragmentTransactor?.transactBack()
                    } else {
                        activity.finish()
                    }
                })
            Spacer(modifier = Modifier.height(20.dp))

            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = dimensionResource(id = R.dimen.j))
            ) {
                // Sorting happens inside the LazyColumn content lambda, so it runs again each time
                // that lambda runs. Records go in ascending stamp order, earliest first, and
                // sortedBy is stable, so records with equal stamps keep the order of the input
                // list.
                val safeList = list.sortedBy { it.stamp }
                // No key is given, so each card is tied to its position in the sorted list rather
                // than to a record identity.
                items(safeList) { record ->
                    AntiForgotRecordCard(activity = activity, record = record)
                    Spacer(modifier = Modifier.height(15.dp))
                }
            }
        }
    }
}

@Composable
fun AntiForgotRecordCard(activity: Activity, record: AntiForgotRecord) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = Color.White, shape = RoundedCornerShape(15.dp))
            .padding(
                horizontal = dimensionResource(id = R.dimen.j),
                vertical = dimensionResource(id = R.dimen.j)
            )
    ) {
        // Stamps are turned into milliseconds by multiplying by 1000, for example 1700000000
        // becomes 1700000000000. The date string for that moment is then used as the format
        // pattern, and the "weekday HH:mm" string is put into it, so that part shows only where
        // the pattern has a %s placeholder.
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.a),
                contentDescription = null
            )
            Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.L)))
            // stamp is in seconds
            Text(
                text = String.format(
                    Locale.getDefault(),
                    ScheduleTimeUtils.formatScheduleDate(1000L * record.stamp),
                    String.format(
                        Locale.getDefault(),
                        "%s %s",
                        ScheduleTimeUtils.getWeekdayName(
                            activity,
                            1000L * record.stamp
                        ),
                        TimeUtil.formatTime(record.stamp * 1000L, "HH:mm")
                    )
                ),
                color = colorResource(id = R.color.e),
                fontSize = 15.sp
            )
        }
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.f)))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(0.5.dp)
                .background(color = colorResource(id = R.color.q))
        )
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.r)))
        Row(
            modifier = Modifier.fillMaxWidth()
        ) {
            // The avatar is cropped into a 36dp circle. The background colour is drawn inside the
            // clip, so it shows wherever the image has not been drawn.
            AsyncImage(
                model = record.teacherAvatar,
                contentDescription = "teacher avatar",
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(color = colorResource(id = R.color.s)),
                contentScale = ContentScale.Crop
            )

            Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.e)))

            // weight(1f) gives this column the width left after the avatar and the button. Both of
            // its texts are single-line and end in an ellipsis, so a long name cannot push the
            // button off the row.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                // A null teacherName is shown as an empty line instead of the text "null".
                Text(
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    text = record.teacherName ?: "",
                    color = colorResource(id = R.color.e),
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.height(6.dp))

                // The days left are counted from the current time to expire, which is in seconds
                // and is multiplied by 1000. The value is read only when this text is composed, so
                // it does not change while the screen stays open without recomposing.
                Text(
                    text = "剩余${record.left}次抗遗忘" +
                            "  有效期剩余${
                                TimeUtil.getDaysBetween(
                                    System.currentTimeMillis(),
                                    1000L * record.expire
                                )
                            }天",
                    color = colorResource(id = R.color.j),
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                )
            }
            // remember keeps the same interaction source across recompositions. Together with
            // indication = null, the pill takes clicks without showing a ripple.
            val interactionSource = remember { MutableInteractionSource() }

            // Modifier order matters here: clip comes before background, so the colour fills the
            // rounded pill, and clickable comes before padding, so the padded area also takes the
            // click.
            Box(
                modifier = Modifier
                    .height(36.dp)
                    .clip(RoundedCornerShape(18.dp))
                    .background(color = colorResource(id = R.color.d))
                    .clickable(
                        indication = null,
                        interactionSource = interactionSource
                    ) {
                        openScheduleTable(record, activity)
                    }.padding(horizontal = 20.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(id = R.string.f),
                    color = colorResource(id = R.color.z),
                    fontSize = 14.sp
                )
            }
        }
    }
}

/**
 * Builds the teacher JSON from the record, with cate fixed at 2 and origavatar set to the same
 * value as avatar, then lets MemberInfo.fromJson parse it into the object the option is built
 * from.
 */
private fun openScheduleTable(record: AntiForgotRecord, activity: Activity) {
    val memberinfo = MemberInfo()
    val jsonData = JSONObject()
    jsonData.put("id", record.teacherId)
    jsonData.put("name", record.teacherName)
    jsonData.put("avatar", record.teacherAvatar)
    jsonData.put("origavatar", record.teacherAvatar)
    jsonData.put("cate", 2)
    jsonData.put("sign", record.teacherSign)
    jsonData.put("title", record.teacherTitle)
    val parsedInfo = memberinfo.fromJson(jsonData)

    val params = Param()
    val option = OtherScheduleTableOption(parsedInfo)
    // The option fields are filled from record fields with different names: teacherId gets kid,
    // pageIndex gets lessonId and pageSize gets originalKid.
    option.teacherId = record.kid
    option.pageIndex = record.lessonId
    option.courseType = CourseType.kSingleClass
    option.pageSize = record.originalKid
    // startTime takes a new value from the LocalIdCreator singleton on each click, so two clicks
    // on the same card give different options.
    option.startTime = LocalIdCreator.getInstance().nextLocalId()
    params.put("option", option)
    openRoute(activity, "/base_appointment/schedule/activity/otherscheduletable", params)
}

/**
 * A null param is replaced by an empty Param on both paths. For an owner context whose
 * fragmentTransactor is null, nothing opens. The else branch casts the context to Activity, which
 * holds for the one caller here because it passes its activity.
 */
private fun openRoute(context: Context, router: String, param: Param?) {
    if (context is FragmentTransactorOwner) {
        (context as FragmentTransactorOwner).fragmentTransactor?.transactActivity(router, param ?: Param())
    } else {
        RouterConstants.openRoute(context as Activity, router, param ?: Param())
    }
}
