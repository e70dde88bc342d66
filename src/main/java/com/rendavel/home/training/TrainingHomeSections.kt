@file:OptIn(com.google.accompanist.pager.ExperimentalPagerApi::class)

package com.rendavel.home.training

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import cn.obvalia.common.ad.model.AdItem
import com.obvalia.baselogic.banner.Banner
import com.obvalia.talk.baseservice.service.Poster
import com.rendavel.home.R
import com.rendavel.home.junior.model.AppointmentAndCourseData
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.home.junior.model.TopCardData
import com.rendavel.home.training.view.HomeTopOrder
import com.rendavel.home.training.view.JinGangView
import com.rendavel.home.training.view.RecCourseItem
import com.rendavel.home.training.view.TrainingAppointmentCard
import com.rendavel.home.training.view.TrainingSubjectVideo
import com.rendavel.home.training.view.TrialClassAdItem
import com.rendavel.home.training.view.renderHomepageTrialCard

/*
 * The sections of the training home page's list (written: TrainingHomeFragment's content calls
 * them, and the tree lacks them). Each draws one part of the page with the page's own views.
 */

/** The banner row; an empty list draws nothing. */
@Composable
fun BannerContent(list: ArrayList<Banner>?, home: TrainingHomeFragment, modifier: Modifier = Modifier) {
    BoxWithConstraints(modifier.fillMaxWidth()) {
        com.obvalia.compose.widget.banner.Banner(
            context = home.activity,
            banners = list ?: ArrayList(),
            width = maxWidth,
            height = dimensionResource(R.dimen.C),
            cornerRadius = dimensionResource(R.dimen.r),
        )
    }
}

/** A white rounded card around its content. */
@Composable
fun CardContainer(content: @Composable () -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.horizontal_padding))
            .background(
                colorResource(R.color.z),
                RoundedCornerShape(dimensionResource(R.dimen.card_corner_radius))
            )
    ) {
        content()
    }
}

/** The top order card (card type 1). */
@Composable
fun TopCardComponentApply(item: TopCardData) {
    HomeTopOrder(topCard = item)
}

/** The entry icons, at most four in a row. */
@Composable
fun ChannelContent(channels: List<Poster>?, home: TrainingHomeFragment, modifier: Modifier = Modifier) {
    Row(modifier.fillMaxWidth()) {
        channels.orEmpty().take(4).forEach { poster ->
            Column(Modifier.weight(1f)) {
                JinGangView(activity = home.activity, poster = poster)
            }
        }
    }
}

/**
 * The next lesson for an official student, else the trial card; nothing until the course data
 * has loaded.
 */
@Composable
fun TrialApplyItem(
    modifier: Modifier = Modifier,
    context: TrainingHomeFragment,
    appointment: RecentAppointment?,
    courseData: AppointmentAndCourseData?,
) {
    Column(modifier) {
        val ctx = context.context
        if (courseData?.isOfficialStudent == true && appointment != null && ctx != null) {
            Spacer(Modifier.height(dimensionResource(R.dimen.card_spacing)))
            TrainingAppointmentCard(context = ctx, recentAppointment = appointment)
        }
        val trialCard = courseData?.trialCardData
        val activity = context.activity
        // Card types 900 (the placeholder) and 100 are not drawn as a trial card.
        if (trialCard != null && trialCard.cardType != 900 && trialCard.cardType != 100 && activity != null) {
            Spacer(Modifier.height(dimensionResource(R.dimen.card_spacing)))
            renderHomepageTrialCard(activity = activity, trialCardData = trialCard)
        }
    }
}

/** A section title, with an optional promotion text beside it. */
@Composable
fun ClassTopic(title: String, promotionText: String?, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(top = dimensionResource(R.dimen.section_top_spacing))
            .clickable(onClick = onClick)
    ) {
        Text(
            text = title,
            color = colorResource(R.color.title_text_color),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        if (!promotionText.isNullOrEmpty()) {
            Text(text = promotionText, color = colorResource(R.color.button_accent), fontSize = 12.sp)
        }
    }
}

/** One recommended course. */
@Composable
fun CourseItem(course: Poster) {
    RecCourseItem(context = LocalContext.current, poster = course)
}

/** The trial classes (the ads of the trial position); with none, the end text. */
@Composable
fun FreeSubCourseItem(modifier: Modifier = Modifier, trialCourseList: List<*>?, noMoreCourse: String) {
    val context: Context = LocalContext.current
    Column(modifier) {
        val items = trialCourseList.orEmpty().filterIsInstance<AdItem>()
        items.forEach { TrialClassAdItem(context, it) }
        if (items.isEmpty()) {
            Text(text = noMoreCourse, color = colorResource(R.color.date_text), fontSize = 13.sp)
        }
    }
}

/** One subject video. */
@Composable
fun SubjectItem(subject: Poster) {
    TrainingSubjectVideo(context = LocalContext.current, subjectVideo = subject)
}

/** The space below the last section. */
@Composable
fun Footer() {
    Spacer(Modifier.height(dimensionResource(R.dimen.section_top_spacing)))
}
