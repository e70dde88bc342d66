/*
 * Shows a screen for writing a group announcement, built in Compose, with a navigation bar that
 * holds a publish button above a full-screen text field. The text field reads the view model's
 * content flow and sends each edit back through setContent. The publish button reads the loading
 * and overLimit flows to choose its colours, its label and whether it accepts taps. Publishing
 * goes through a confirmation dialog and then viewModel.submit; on success it shows a toast and
 * leaves the screen, and on error it shows the error text. The back icon asks for confirmation
 * only when the text is not blank.
 */
package com.rendavel.chat.groupannouncement

import android.app.Activity
import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.chat.R
import com.rendavel.chat.groupannouncement.model.GroupAnnouncement
import com.rendavel.chat.groupannouncement.viewmodel.GroupAnnouncementCreateViewModel
import com.obvalia.baselogic.fragment.FragmentTransactorOwner
import com.obvalia.compose.fragment.RendaVelBaseComposeFragment
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.compose.widget.NavigationBar
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.dialog.SDAlertDlg
import kotlin.jvm.JvmField

@Route(path = "/message/fragment/group/announcement/create")
class GroupAnnouncementCreateFragment : RendaVelBaseComposeFragment<ViewDataBinding>() {
    /**
     * Stays 0 when no extra arrives, and initData rejects any value that is not above 0.
     */
    @JvmField
    @Autowired(name = "dialogId")
    var dialogId: Long = 0

    /**
     * Null when no draft is passed; it is handed to viewModel.initialize unchanged.
     */
    @JvmField
    @Autowired(name = "draftContent")
    var draftContent: String? = null

    /**
     * Built lazily on first use, because createViewModel dereferences activity with !! and would
     * throw before the fragment is attached.
     */
    private val viewModel: GroupAnnouncementCreateViewModel by lazy {
        createViewModel()
    }

    @Composable
    override fun SetComposeContent() {
        GlobalTheme {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(id = R.color.k)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                NavigationBar(
                    title = stringResource(id = R.string.z),
                    showBackIcon = true,
                    backgroundColor = Color.White,
                    rightContent = { PublishButton() },
                    onBackClick = { confirmExit() }
                )
                AnnouncementInputField()
            }
        }
    }

    @Composable
    private fun AnnouncementInputField() {
        // The field shows only what the view model holds, so if setContent did not update content,
        // typing would appear to do nothing.
        val content = viewModel.content.collectAsState().value
        val modifier = Modifier
            .fillMaxSize()
            .padding(15.dp)
        val textStyle = TextStyle(
            color = Color(0xFF555555),
            fontSize = 16.sp,
            lineHeight = 26.sp
        )
        // Hides the field background and underline, keeps an orange cursor
        val colors = TextFieldDefaults.textFieldColors(
            backgroundColor = Color.Transparent,
            cursorColor = Color(0xFFFF6600),
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent
        )
        TextField(
            value = content,
            onValueChange = { newValue ->
                viewModel.setContent(newValue)
            },
            modifier = modifier,
            textStyle = textStyle,
            placeholder = { Text(text = stringResource(id = R.string.J)) },
            colors = colors
        )
    }

    @Composable
    private fun PublishButton() {
        val loadingState = viewModel.loading.collectAsState()
        val overLimitState = viewModel.overLimit.collectAsState()
        val modifier = Modifier.padding(end = 15.dp)
        // The button is active only when overLimit is true and loading is false; for example,
        // overLimit=true and loading=false gives colour p, label K and text colour w, while any
        // load gives colour i and label N.
        val backgroundColor = if (overLimitState.value && loadingState.value.not())
            colorResource(id = R.color.p) else colorResource(id = R.color.i)
        val buttonModifier = modifier.background(
            backgroundColor,
            shape = RoundedCornerShape(6.dp)
        )
        // Placing clickable before padding makes the padded area part of the tap target; while the
        // button is disabled, taps never reach confirmPublish.
        val clickModifier = buttonModifier
            .clickable(
                enabled = overLimitState.value && !loadingState.value,
                onClick = { confirmPublish() }
            )
            .padding(horizontal = 13.dp, vertical = 8.dp)
        Box(modifier = clickModifier) {
            val text = if (loadingState.value)
                stringResource(id = R.string.N) else stringResource(
                    id = R.string.K
                )
            val textColor = if (overLimitState.value && !loadingState.value)
                colorResource(id = R.color.w) else colorResource(id = R.color.g)
            Text(
                text = text,
                color = textColor,
                fontSize = 14.sp
            )
        }
    }

    /**
     * Hosts that implement FragmentTransactorOwner pop back through their transactor, and nothing
     * happens if that transactor is null; any other host activity is finished.
     */
    private fun exitFragment() {
        val activity = activity
        if (activity is FragmentTransactorOwner) {
            val fragmentTransactor = activity.fragmentTransactor
            fragmentTransactor?.transactBack()
        } else {
            activity?.finish()
        }
    }

    // Asks before leaving when some text has been typed
    private fun confirmExit() {
        val content = viewModel.content.value
        // Trimming first means whitespace-only text such as "   " counts as empty and exits with
        // no dialog.
        if (content.trim().isEmpty().not()) {
            val context = this.context
            // With no context no dialog is shown and the screen stays; the cast assumes the
            // context is an Activity.
            if (context != null) {
                SDAlertDlg.showMessageDialog(
                    getString(R.string.G),
                    context as Activity
                ) { confirmed -> onExitConfirmed(confirmed) }
                    .setConfirmText(getString(R.string.F))
                    .setCancelText(getString(R.string.x))
            }
        } else {
            exitFragment()
        }
    }

    /**
     * Cancelling keeps the screen and the typed text as they are.
     */
    private fun onExitConfirmed(confirmed: Boolean) {
        if (confirmed) {
            exitFragment()
        }
    }

    private fun confirmPublish() {
        val context = this.context
        if (context != null) {
            // Publishing always asks first; the confirm button reuses string K, the same label as
            // the publish button.
            SDAlertDlg.showMessageDialog(
                getString(R.string.L),
                context as Activity
            ) { confirmed -> onPublishConfirmed(confirmed) }
                .setConfirmText(getString(R.string.K))
                .setCancelText(getString(R.string.x))
        }
    }

    private fun onPublishConfirmed(confirmed: Boolean) {
        if (confirmed) {
            publishAnnouncement()
        }
    }

    private fun publishAnnouncement() {
        // The success callback is passed first and the error callback second.
        viewModel.submit(
            { onPublishSuccess(it) },
            { onPublishError(it) }
        )
    }

    private fun onPublishSuccess(announcement: GroupAnnouncement) {
        RendavelToastUtils.instance.showShortToast(getString(R.string.M))
        exitFragment()
    }

    /**
     * The error may be null and is passed to the toast as it is.
     */
    private fun onPublishError(error: String?) {
        RendavelToastUtils.instance.showShortToast(error)
    }

    override fun loadData() {
        // Called by the base fragment, presumably after initData; it passes both routed values to
        // the view model.
        viewModel.initialize(dialogId, draftContent)
    }

    override fun initData(): Boolean {
        // For example, a missing dialogId leaves 0 here and returns false.
        return dialogId > 0
    }

    private fun createViewModel(): GroupAnnouncementCreateViewModel {
        // The activity is passed twice, first as non-null and then as nullable, and the view model
        // is built against the application context.
        return RendaVelViewModel.get(
            ContextUtil.getAppContext() as Application,
            activity!!,
            GroupAnnouncementCreateViewModel::class.java,
            activity
        )
    }
}
