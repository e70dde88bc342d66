/*
 * Draws one screen's profile header and the cards around it, all as stateless composables built
 * from resource dimensions, colours and strings. Header reads every displayed value from MyUiState
 * and reports each tap through a callback parameter, so the caller owns navigation and data.
 * Header keeps only one piece of local state, the open or closed star menu. Orientation comes from
 * LocalConfiguration and picks images, alignments, margins, card height and font sizes; Header
 * passes its value into UserExtInfoCard, while MetricColumn reads orientation again for itself.
 * UserExtInfoCard is built from MetricColumn cells separated by VerticalDivider;
 * LearningReportCard and ServicePhone stand alone.
 */
@file:JvmName("MyComposeFragmentViewKt")

package com.rendavel.my.widgets

import android.content.res.Configuration
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.AsyncImage
import com.rendavel.my.R
import com.obvalia.compose.widget.ShadowView
import com.obvalia.compose.widget.getNavigationBarHeight

/**
 * Stacks a coloured top strip over a ConstraintLayout in which the background image, the icon row
 * and the profile row overlap, with the metric card placed below the profile row. Each of the
 * seven callbacks is only invoked from a tap handler and is never called during composition. Both
 * the avatar image and the nickname text route to onAvatarClick.
 */
@Composable
internal fun Header(
    uiState: MyUiState,
    onSettingClick: () -> Unit,
    onMessageClick: () -> Unit,
    onAvatarClick: () -> Unit,
    onAchievementClick: () -> Unit,
    onStarRuleClick: () -> Unit,
    onStarRecordClick: () -> Unit
) {
    // Reading LocalConfiguration makes this composable recompose when the configuration changes,
    // so the value stays current after rotation; it is passed down so the metric card uses the
    // same orientation as the header.
    val isLandscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    val navigationBarHeight = getNavigationBarHeight()
    // Held with remember rather than rememberSaveable, so the menu's open state is lost, and the
    // menu closes, whenever this composition is recreated.
    var showStarMenu by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.theme_palette_my_reset_bg_color_light))
    ) {
        //状态栏占位
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(navigationBarHeight)
                .background(
                    color = if (uiState.isGlobalStyle) {
                        // The branches are checked in order, so isGlobalStyle wins: with
                        // isGlobalStyle and isSingaporeMathStyle both true, the strip uses
                        // globalThemeColor.
                        colorResource(id = R.color.globalThemeColor)
                    } else if (uiState.isSingaporeMathStyle) {
                        colorResource(id = R.color.singaporeMathThemeColor)
                    } else {
                        // Reached only when neither style flag is set.
                        colorResource(id = R.color.packageThemeColor)
                    }
                )
        )

        // Three of the four children are pinned to the parent's top and therefore overlap, drawn
        // in declaration order so the rows sit over the image. Only row3 links its bottom to the
        // parent, so the layout's height follows row2's position plus the card and its margins;
        // the image has a fixed height and does not stretch with it.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(id = R.color.theme_palette_my_reset_bg_color_light))
        ) {
            // References for the background image, the icon row, the profile row and the metric
            // card, in that order; row2 is also used as row3's top anchor.
            val (bg, row1, row2, row3) = createRefs()

            // These three sizes come from dimension resources and are used only as row3's top
            // margin and its two possible bottom margins.
            val dp10 = dimensionResource(id = R.dimen.device_toolbar_height)
            val dp60 = dimensionResource(id = R.dimen.device_check_in_sign_margin_bottom)
            val dp30 = dimensionResource(id = R.dimen.device_line_pic_width)


            // Crop fills the full width at the fixed resource height, cutting off whatever part of
            // the drawable does not fit.
            Image(
                painter = painterResource(
                    id = if (isLandscape) {
                        R.drawable.iv_my_header_bg_land
                    } else {
                        R.drawable.iv_my_header_bg
                    }
                ),
                contentDescription = "top background",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(id = R.dimen.account_header_my_card_width))
                    .constrainAs(bg) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                alignment = if (isLandscape) {
                    Alignment.TopCenter
                } else {
                    Alignment.Center
                },
                contentScale = ContentScale.Crop
            )
            // Arrangement.End pushes the icons to the right edge, inset by the end padding.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = dimensionResource(id = R.dimen.device_image_showed_margin_right),
                        end = dimensionResource(id = R.dimen.device_wifi_head_width),
                    )
                    .constrainAs(row1) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                horizontalArrangement = Arrangement.End
            ) {
                // When showMessage is false, the bell, its badge and the spacer after it are all
                // skipped, and the settings icon sits alone at the end.
                if (uiState.showMessage) {

                    // The tap target is the Box, so it covers both the bell and its badge;
                    // indication = null removes the ripple, and the remembered interaction source
                    // stays the same across recompositions.
                    Box(
                        modifier = Modifier
                            .wrapContentSize()
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                onMessageClick()
                            }
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.iv_green_bell),
                            contentDescription = "message",
                            modifier = Modifier
                                .size(
                                    width = dimensionResource(id = R.dimen.device_add_width),
                                    height = dimensionResource(id = R.dimen.device_wifi_head_width)
                                )

                        )
                        // Nested inside the showMessage branch, so showMessageTip has no effect
                        // while the bell is hidden; the badge is drawn after the bell and
                        // therefore on top of its top-end corner.
                        if (uiState.showMessageTip) {
                            Image(
                                painter = painterResource(id = R.mipmap.unread_tag),
                                contentDescription = "message tip",
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                            )
                        }
                    }
                    Spacer(
                        modifier = Modifier.width(dimensionResource(id = R.dimen.device_wifi_head_width))
                    )
                }

                Image(
                    painter = painterResource(id = R.drawable.icon_c_my_style),
                    contentDescription = "setting",
                    modifier = Modifier
                        .size(
                            width = dimensionResource(id = R.dimen.device_add_width),
                            height = dimensionResource(id = R.dimen.device_wifi_head_width)
                        )
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            onSettingClick()
                        }
                )

            }
            // Also pinned to the parent's top, so its vertical position comes from its own top
            // padding rather than from row1's height.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = dimensionResource(id = R.dimen.device_wifi_head_width),
                        top = dimensionResource(id = R.dimen.device_add_person_bottom_padding),
                        end = dimensionResource(id = R.dimen.device_wifi_head_width)
                    )
                    .constrainAs(row2) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only a null avatarUrl falls back to the placeholder drawable id; any non-null
                // string, including an empty one, is passed to the image loader as is.
                AsyncImage(
                    model = uiState.avatarUrl ?: R.drawable.my_avatar_placeholder,
                    contentDescription = "avatar",
                    modifier = Modifier
                        .size(dimensionResource(id = R.dimen.device_text_one_width))
                        .clip(CircleShape)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            onAvatarClick()
                        },
                    contentScale = ContentScale.Crop
                )

                // Fixed gap between the avatar and the name column.
                Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.device_add_person_top_margin)))
                // weight(1f) gives this column all the width left after the avatar, spacer and
                // star chip, so a long nickname or uid is cut off with an ellipsis instead of
                // pushing the chip off screen.
                Column(
                    modifier = Modifier.weight(1f)
                ) {

                    // ifEmpty replaces only a zero-length nickname; a name made only of spaces is
                    // shown unchanged.
                    val name = uiState.nickname.ifEmpty {
                        stringResource(id = R.string.user_default_name)
                    }

                    Text(
                        text = name,
                        color = colorResource(id = R.color.main_text_color),
                        fontSize = 16.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            onAvatarClick()
                        }
                    )
                    Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.text_space)))
                    // The uid is shown as given, on one line, with no fallback when it is empty.
                    Text(
                        text = uiState.uid,
                        color = colorResource(id = R.color.tip_text_color),
                        fontSize = 12.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                // When showStarContainer is false, neither the chip nor its menu is composed.
                if (uiState.showStarContainer) {
                    // Wraps the chip and the DropdownMenu together so the menu is anchored to the
                    // chip's position.
                    Box(
                        modifier = Modifier
                            .wrapContentSize()
                    ) {
                        // Modifier order matters: clip comes before background so the fill is
                        // rounded, and padding comes after clickable so the 10dp end padding is
                        // still inside the tap area. The start padding is zero, so the star image
                        // touches the chip's left edge.
                        Row(
                            modifier = Modifier
                                .clip(
                                    shape = RoundedCornerShape(
                                        dimensionResource(
                                            id = R.dimen.device_button_height
                                        )
                                    )
                                )
                                .background(colorResource(id = R.color.sub_tip_text_color))
                                .clickable(
                                    indication = null,
                                    interactionSource = remember { MutableInteractionSource() }) {
                                    // Toggles the menu, so a second tap on the chip closes it
                                    // again.
                                    showStarMenu = !showStarMenu
                                }
                                .padding(
                                    start = 0.dp,
                                    top = 0.dp,
                                    end = 10.dp,
                                    bottom = 0.dp
                                ),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.iv_green_gold_star),
                                contentDescription = "star",
                                modifier = Modifier.size(24.dp)
                            )
                            Spacer(modifier = Modifier.width(4.dp))
                            Text(
                                text = uiState.starCountText,
                                color = colorResource(id = R.color.my_star_text_color),
                                fontSize = 12.sp
                            )
                        }

                        // The menu opens 6dp below its anchor; tapping outside it or pressing back
                        // runs onDismissRequest, which closes it.
                        DropdownMenu(
                            expanded = showStarMenu,
                            onDismissRequest = {
                                showStarMenu = false
                            },
                            offset = DpOffset(x = 0.dp, y = 6.dp)
                        ) {
                            // Each item closes the menu before calling its callback, so the menu
                            // is already dismissed by the time the caller acts on the tap.
                            DropdownMenuItem(
                                onClick = {
                                    showStarMenu = false
                                    onStarRuleClick()
                                }
                            ) {
                                Text(
                                    text = stringResource(R.string.star_rules),
                                    style = TextStyle(
                                        fontStyle = FontStyle.Normal,
                                        fontWeight = FontWeight.W400,
                                        fontSize = 14.sp,
                                        color = colorResource(R.color.main_text_color)
                                    )
                                )
                            }
                            DropdownMenuItem(
                                onClick = {
                                    showStarMenu = false
                                    onStarRecordClick()
                                }
                            ) {
                                Text(
                                    text = stringResource(R.string.star_list),
                                    style = TextStyle(
                                        fontStyle = FontStyle.Normal,
                                        fontWeight = FontWeight.W400,
                                        fontSize = 14.sp,
                                        color = colorResource(R.color.main_text_color)
                                    )
                                )
                            }
                        }
                    }
                }
            }

            // Placed below row2 with a dp10 gap. Its bottom margin, dp60 in landscape and dp30 in
            // portrait, also sets how far the whole ConstraintLayout extends below the card.
            UserExtInfoCard(
                modifier = Modifier.constrainAs(row3) {
                    start.linkTo(parent.start)
                    top.linkTo(row2.bottom, margin = dp10)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom, margin = if (isLandscape) dp60 else dp30)
                }
                    .padding(
                        horizontal = dimensionResource(id = R.dimen.device_wifi_info_padding)
                    ),
                levelText = uiState.levelText,
                studyTimeText = uiState.studyTimeText,
                achievementText = uiState.achievementText,
                showAchievement = uiState.showAchievement,
                isLandscape = isLandscape,
                onAchievementClick = onAchievementClick
            )
        }
    }
}

/**
 * The whole card is one tap target that calls onClick; the pill on the right is part of that
 * target and has no handler of its own. The caller's modifier is applied first, so its settings
 * act outside the fixed height, clip and background set here.
 */
@Composable
fun LearningReportCard(
    modifier: Modifier = Modifier,
    title: String,
    tip: String,
    onClick: () -> Unit
) {

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(dimensionResource(id = R.dimen.device_wifi_title_margin_bottom))
            .clip(
                shape = RoundedCornerShape(
                    dimensionResource(id = R.dimen.account_test_card_icon_width)
                )
            )
            .background(color = colorResource(id = R.color.study_report_first_item_bg))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                onClick()
            }

    ) {

        // Title and tip sit at the start edge, vertically centred; each stays on one line and is
        // cut off with an ellipsis.
        Column(
            modifier = Modifier
                .align(alignment = Alignment.CenterStart)
                .padding(
                    start = dimensionResource(id = R.dimen.device_check_tips_margin_bottom)
                )
        ) {

            Text(
                text = title,
                color = colorResource(id = R.color.study_report_title_text_color),
                fontSize = 16.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis

            )
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.text_space)))
            Text(
                text = tip,
                color = colorResource(id = R.color.study_report_hint_text_color),
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }

        // Pinned to the end, with the end padding placed before the clip so the gap stays outside
        // the rounded 17dp background, while the padding after the background widens the pill
        // around the label.
        Box(
            modifier = Modifier
                .align(alignment = Alignment.CenterEnd)
                .padding(end = dimensionResource(id = R.dimen.device_wifi_head_width))
                .offset(x = 0.dp, y = 0.dp)
                .clip(shape = RoundedCornerShape(17.dp))
                .background(color = colorResource(id = R.color.study_report_btn_bg_color))
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .graphicsLayer(scaleX = 1f, scaleY = 1f),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.look_now),
                color = colorResource(id = R.color.theme_palette_my_reset_bg_color_light),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal
            )
        }
    }
}

/**
 * Shows a value over a label, centred. It reads orientation on its own instead of taking a
 * parameter, so it can be used outside UserExtInfoCard; landscape uses 18sp and 14sp, portrait
 * 16sp and 12sp.
 */
@Composable
fun MetricColumn(value: String, label: String) {

    val isLandscapeOrientation =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    Column(
        modifier = Modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Text(
            text = value,
            color = colorResource(id = R.color.study_report_btn_bg_color),
            fontSize = if (isLandscapeOrientation) {
                18.sp
            } else {
                16.sp
            },
            fontWeight = FontWeight.Normal
        )
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.text_space)))
        Text(
            text = label,
            color = colorResource(id = R.color.study_report_title_text_color),
            fontSize = if (isLandscapeOrientation) {
                14.sp
            } else {
                12.sp
            },
        )
    }
}


/**
 * A full-width column with a top gap and one small centred line of resource text; it takes no
 * input and handles no taps.
 */
@Composable
fun ServicePhone() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = dimensionResource(id = R.dimen.device_wifi_height)
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(
            modifier = Modifier.height(dimensionResource(id = R.dimen.device_toolbar_height))
        )
        Text(
            text = stringResource(id = R.string.my_contact_customer_service),
            color = colorResource(id = R.color.sub_main_text_color),
            fontSize = 10.sp
        )
    }
}

/**
 * Lays out two or three equal metric cells in a rounded card inside ShadowView; only the
 * achievement cell responds to taps.
 */
@Composable
fun UserExtInfoCard(
    modifier: Modifier,
    levelText: String,
    studyTimeText: String,
    achievementText: String,
    showAchievement: Boolean,
    isLandscape: Boolean,
    onAchievementClick: () -> Unit
) {

    // The height is applied after the padding in the Row's modifier chain, so it sizes the area
    // inside the padding: with a 60dp cardHeight and 10dp padding the card would be 80dp tall.
    val cardHeight = if (isLandscape) {
        dimensionResource(id = R.dimen.device_line_min_height)
    } else {
        dimensionResource(id = R.dimen.device_mine_landscape_user_card_padding_start)
    }
    ShadowView(
        modifier = modifier,
        color = Color(0x30A4ADB4),
        cornerRadius = 12.dp,
        elevation = 50.dp,
        offsetY = 4.dp,
        paddingEnabled = false,
        content = {
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(dimensionResource(id = R.dimen.user_ext_info_card_corner_radius)))
                    .background(colorResource(id = R.color.theme_palette_my_reset_bg_color_light))
                    .padding(dimensionResource(id = R.dimen.device_toolbar_height))
                    .height(cardHeight),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The cells share width by weight after the fixed-width dividers are taken out.
                // With 300dp left over and three weights, each cell gets 100dp.
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    MetricColumn(levelText, stringResource(id = R.string.my_level))
                }
                VerticalDivider()
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    MetricColumn(studyTimeText, stringResource(id = R.string.my_study_time))
                }
                // When the achievement cell is hidden, its divider is dropped too, and the
                // weighted Spacer keeps the same three-way split, so the first two cells stay at
                // one third each instead of widening to halves and the right third is left empty.
                if (showAchievement) {
                    VerticalDivider()
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                onAchievementClick()
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        MetricColumn(achievementText, stringResource(id = R.string.my_achievement))
                    }
                } else {
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    )
}

/**
 * A fixed-size bar whose width, height and colour all come from resources; its height resource is
 * the same one Header uses as its landscape bottom margin.
 */
@Composable
fun VerticalDivider() {
    Spacer(
        modifier = Modifier
            .width(dimensionResource(id = R.dimen.device_blue_bg_margin_bottom))
            .height(dimensionResource(id = R.dimen.device_check_in_sign_margin_bottom))
            .background(colorResource(id = R.color.splitter_line_color))
    )
}
