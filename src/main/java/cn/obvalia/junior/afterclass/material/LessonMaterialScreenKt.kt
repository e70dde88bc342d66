/*
 * Shows lesson material as a scrollable list of one or two sections, each with a book label over
 * an image, a repeat switch and a column of audio items played through VoicePlayer. Each section
 * keeps an index of the item that should start next. An item starts playing when its index becomes
 * selected, then clears the index through its onClick callback, so the index works as a one-shot
 * trigger. When an item finishes, its onDone callback moves to the next item, stops after the last
 * one, or selects the same item again when the switch is on. Each item copies player status into
 * Compose state through a listener and polls the playback position every 500 ms while playing.
 */
package cn.obvalia.junior.afterclass.material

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.obvalia.junior.afterclass.R
import com.obvalia.compose.theme.AppTheme
import com.obvalia.compose.widget.NavigationBar
import com.obvalia.compose.widget.ShadowView
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseui.utils.voice.VoicePlayer
import com.obvalia.talk.baseui.utils.voice.VoicePlayerStatus
import kotlinx.coroutines.delay

/**
 * Top-level screen: a themed scaffold with a titled back bar and up to two material sections built
 * from the given information.
 */
@Composable
fun LessonMaterialScreen(
    information: LessonMaterialInformation?,
    onBack: () -> Unit
) {
    AppTheme {
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                NavigationBar(
                    title = stringResource(id = R.string.lesson_material_title),
                    showBackIcon = true,
                    onBackClick = { index ->
                        if (index == 0) {
                            // Only index 0 from the navigation bar triggers onBack; any other
                            // index is ignored.
                            onBack()
                        }
                    }
                )
            },
            containerColor = colorResource(id = R.color.lesson_material_background),
        ) { paddingValues ->
            if (information != null) {
                // Reached only when information is non-null; a null value leaves the body empty
                // under the navigation bar.
                Column(
                    modifier = Modifier
                        .padding(paddingValues)
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                ) {
                    // The read-book section is always shown, even with an empty audio list. Its
                    // url argument is a display label rather than an address: a name X and page 12
                    // give "X : 12".
                    MaterialSection(
                        title = stringResource(id = R.string.lesson_material_read_book),
                        subtitle = stringResource(id = R.string.lesson_material_read_book_hint),
                        url = "${information.readBookName} : ${information.readBookPage}",
                        audios = information.readBookAudios
                    )
                    // The work-book section is left out entirely when it has no audio, along with
                    // the spacer before it.
                    if (information.workBookAudios.isNotEmpty()) {
                        Spacer(modifier = Modifier.height(20.dp))
                        MaterialSection(
                            title = stringResource(id = R.string.lesson_material_work_book),
                            subtitle = stringResource(id = R.string.lesson_material_work_book_hint),
                            url = "${information.workBookName} : ${information.workBookPage}",
                            audios = information.workBookAudios
                        )
                    }
                }
            }
        }
    }
}

/**
 * Stateless labeled switch. The caller owns the checked value and must write it back in
 * onCheckedChange, or the switch will not move.
 */
@Composable
private fun LoopToggleRow(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Column(
        modifier = Modifier
            .padding(horizontal = 20.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 lets the label take the free width, which pushes the switch to the row's
            // end.
            Text(
                text = stringResource(id = R.string.lesson_material_loop_play),
                modifier = Modifier.weight(1.0f),
                color = Color(0xFF1A1A1A),
                fontSize = 15.sp,
                fontWeight = FontWeight.W500
            )
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color.White,
                    checkedTrackColor = Color(0xFF38C8F0),
                    uncheckedThumbColor = Color.White,
                    uncheckedTrackColor = Color(0xFFD1D5DB),
                    uncheckedBorderColor = Color.Transparent,
                ))
        }
        HorizontalDivider(
            thickness = 1.dp,
            color = Color(0xFFEBEBEB)
        )
    }
}

/**
 * One titled card holding a label image, a repeat switch and a list of audio items. Its own state
 * decides which item plays next once the current one finishes.
 */
@Composable
private fun MaterialSection(
    title: String,
    subtitle: String,
    url: String,
    audios: List<LessonMaterialInformation.LessonMaterialAudio>
) {
    // Bound to the switch. When true, a finished item is played again instead of moving on. The
    // value is held per section, so the two sections repeat independently.
    var expand by remember {
        mutableStateOf(false)
    }
    // -1 means no start is pending. Setting it to i makes item i start playing, after which the
    // item resets it to -1.
    var selectedIndex by remember {
        mutableIntStateOf(-1)
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 15.dp)
    ) {
        Row(
            modifier = Modifier
                .padding(start = 20.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            Box(
                modifier = Modifier
                    .size(3.dp, 15.dp)
                    .background(
                        color = colorResource(id = R.color.main_color),
                        shape = RoundedCornerShape(1.5.dp)
                    )
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = title,
                color = colorResource(id = R.color.text_color_primary),
                fontSize = 18.sp
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = subtitle,
                color = colorResource(id = R.color.text_color_secondary),
                fontSize = 13.sp
            )
        }
        ShadowView(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(start = 10.dp, top = 10.dp, end = 10.dp)
                .clip(RoundedCornerShape(20.dp)),
            color = Color(0x30A4ADB4),
            spacing = 10.dp,
            cornerRadius = 20.dp,
            content = {
                Column(
                    modifier = Modifier
                        .clip(RoundedCornerShape(20.dp))
                        .background(Color.White)
                ) {
                    Box(modifier = Modifier.fillMaxWidth()) {
                        Image(
                            painter = painterResource(id = R.drawable.lesson_material_book_bg),
                            contentDescription = null,
                            modifier = Modifier.fillMaxWidth(),
                            contentScale = ContentScale.Crop,
                        )
                        // Shows the section's label string centered over the cropped background
                        // image.
                        Text(
                            url,
                            modifier = Modifier.align(Alignment.Center),
                            color = Color.White,
                            fontSize = 15.sp
                        )
                    }
                    // Flipping the switch only changes how the next finish is handled; the current
                    // playback is left alone.
                    LoopToggleRow(expand) { value ->
                        expand = value
                    }
                    Column(
                        modifier = Modifier
                            .padding(
                                start = 30.dp,
                                top = 5.dp,
                                end = 30.dp,
                                bottom = 20.dp
                            )
                    ) {
                        // List order is playback order for automatic advance.
                        audios.forEachIndexed { index, audio ->
                            val itemIndex = index
                            Spacer(modifier = Modifier.height(10.dp))
                            // The item calls onClick right after it starts playing. Resetting to
                            // -1 there lets the same index be set again later and still flip
                            // `selected` to true, which is what re-triggers playback on repeat.
                            VoicePlayItem(
                                title = audio.audioTitle,
                                url = audio.audioUrl,
                                selected = selectedIndex == itemIndex,
                                onClick = {
                                    selectedIndex = -1
                                },
                                onDone = {
                                    if (!expand) {
                                        // With three audios and repeat off, finishing item 0 sets
                                        // the index to 1 and item 1 starts. Finishing item 2 (the
                                        // last index) sets it to -1 and playback stops.
                                        if (itemIndex < audios.lastIndex) {
                                            selectedIndex = itemIndex + 1
                                        } else {
                                            selectedIndex = -1
                                        }
                                    } else {
                                        // Looping keeps the finished item selected
                                        selectedIndex = itemIndex
                                    }
                                })
                        }
                    }
                }
            }
        )
    }
}

/**
 * One audio row with a title, a progress slider and a play/pause button. It mirrors the shared
 * player's state for its own url and starts playback either when selected by the parent or when
 * tapped.
 */
@Composable
private fun VoicePlayItem(
    title: String,
    url: String,
    selected: Boolean = false,
    onClick: () -> Unit = {},
    onDone: () -> Unit = {}
) {
    val context = LocalContext.current
    // Obtained once per item. The item checks player.currentPath against its url to tell whether
    // the player is working on this item.
    val player = remember { VoicePlayer.getInstance() }
    var isPlaying by remember { mutableStateOf(false) }
    var position by remember { mutableFloatStateOf(0f) }
    var duration by remember { mutableFloatStateOf(0f) }
    var isDraggingSlider by remember { mutableStateOf(false) }
    // Recreated only when url changes. It keeps the callbacks and state holders captured at
    // creation.
    val listener = remember(url) {
        VoicePlayer.OnStatusChangedListener { status ->
            when (status) {
                VoicePlayerStatus.kPlaying -> {
                    isPlaying = true
                    // Duration is only taken when positive, so a not-yet-known length of 0 does
                    // not replace a known one.
                    val seconds = player.durationSeconds.toFloat()
                    if (seconds > 0f) {
                        duration = seconds
                    }
                }

                VoicePlayerStatus.kPause -> {
                    isPlaying = false
                }

                VoicePlayerStatus.kIdle, VoicePlayerStatus.kComplete -> {
                    // onDone fires only on a transition out of playing. An idle or complete status
                    // arriving while already stopped does not advance the section.
                    val wasPlaying = isPlaying
                    isPlaying = false
                    position = 0f
                    if (wasPlaying) {
                        onDone()
                    }
                }

                else -> {}
            }
        }
    }

    // On entering composition, or when url changes, this re-attaches to a playback already running
    // for this url and restores the play flag, duration and position from the player.
    DisposableEffect(url) {
        if (player.currentPath == url) {
            player.registerListener(url, listener)
            isPlaying = player.status == VoicePlayerStatus.kPlaying
            val seconds = player.durationSeconds.toFloat()
            if (seconds > 0f) {
                duration = seconds
                position = player.currentPositionSeconds.toFloat()
            }
        }
        // Detaches this item's listener when the item leaves composition or its url changes.
        onDispose { player.unregisterListener(url, listener) }
    }

    // Runs each time selected changes and acts only on true. It registers the listener, starts
    // playback, then lets the parent clear the selection.
    LaunchedEffect(selected) {
        if (selected) {
            player.registerListener(url, listener)
            player.play(context, url)
            onClick()
        }
    }

    // Polls the playback progress every 500 ms while playing
    LaunchedEffect(isPlaying) {
        // Reads the state on every pass. When isPlaying turns false, the effect restarts with the
        // new key and the loop is not entered.
        while (isPlaying) {
            delay(500L)
            // Skipping updates during a drag keeps the thumb from jumping back under the user's
            // finger. The path check keeps another item's playback from moving this slider.
            if (!isDraggingSlider && player.currentPath == url) {
                position = player.currentPositionSeconds.toFloat()
                val seconds = player.durationSeconds.toFloat()
                if (seconds > 0f) {
                    duration = seconds
                }
            }
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            title,
            modifier = Modifier.width(70.dp),
            color = colorResource(id = R.color.text_color_primary),
            fontSize = 13.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Box(
            modifier = Modifier
                .weight(1f)
                .height(30.dp)
                .background(
                    color = colorResource(id = R.color.main_color)
                        .copy(alpha = 0.1f),
                    shape = RoundedCornerShape(15.dp)
                ),
            contentAlignment = Alignment.CenterStart
        ) {
            // The range end is at least 1, so with an unknown duration of 0 the range is 0..1 and
            // never empty. A duration of 95 gives 0..95.
            Slider(
                value = position,
                onValueChange = {
                    isDraggingSlider = true
                    position = it
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 40.dp, end = 10.dp),
                valueRange = 0f..duration.coerceAtLeast(1f),
                colors = SliderDefaults.colors(
                    thumbColor = colorResource(id = R.color.main_color),
                    activeTrackColor = colorResource(id = R.color.main_color),
                    inactiveTrackColor = colorResource(id = R.color.main_color).copy(
                        alpha = 0.2f
                    ),
                ),
                onValueChangeFinished = {
                    isDraggingSlider = false
                    if (duration > 0f) {
                        // The seek happens only once the drag ends and a duration is known. The
                        // slider value is truncated, so 42.7 seeks to 42.
                        player.seekTo(position.toInt())
                    }
                }
            )
            Image(
                painter = painterResource(
                    id = if (isPlaying) {
                        R.drawable.lesson_material_voice_pause
                    } else {
                        R.drawable.lesson_material_voice_play
                    }
                ),
                contentDescription = null,
                modifier = Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null, onClick = {
                        if (isPlaying && player.currentPath == url) {
                            // Pause applies only when this item's url is the one playing.
                            // Otherwise the tap starts this url.
                            player.pausePlayback()
                        } else {
                            // The analytics event is logged only for starts from this button, not
                            // for starts triggered by selection.
                            UMAnalyticsHelper.onEvent(context, "teacher_profile", "点击听录音按钮")
                            // The listener is registered before play is called, in the same order
                            // as the selection effect.
                            player.registerListener(url, listener)
                            player.play(context, url)
                        }
                    }
                )
            )
        }
    }
}
