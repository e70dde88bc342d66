/*
 * Shows the announcements of one group dialog as a pull-to-refresh, load-more list and sends the
 * user to the create, edit, detail and delete flows. The dialog id arrives through ARouter
 * injection. initData accepts it only when it is positive, and loadData then hands it to the view
 * model, whose listFlow and loadingFlow drive the Compose UI. Swipe gestures call refresh and
 * loadMore. Each row forwards its clicks either to navigation helpers or to a confirm-then-delete
 * chain, which removes the row locally once deleteAnnouncement reports success.
 */
package com.rendavel.chat.groupannouncement

import android.app.Activity
import android.app.Application
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.chat.R
import com.rendavel.chat.groupannouncement.model.GroupAnnouncement
import com.rendavel.chat.groupannouncement.util.isAnnouncementAllowed
import com.rendavel.chat.groupannouncement.viewmodel.GroupAnnouncementListViewModel
import com.rendavel.chat.groupannouncement.widget.GroupAnnouncementListItem
import com.rendavel.chat.groupannouncement.widget.NoMoreDataFooter
import com.obvalia.baselogic.fragment.FragmentTransactorOwner
import com.obvalia.compose.fragment.RendaVelBaseComposeFragment
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.compose.widget.NavigationBar
import com.obvalia.compose.widget.swiperefresh.SmartSwipeRefresh
import com.obvalia.compose.widget.swiperefresh.indicator.RotateFishIndicator
import com.obvalia.compose.widget.swiperefresh.state.rememberSmartSwipeRefreshState
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.dialog.SDAlertDlg

@Route(path = "/message/fragment/group/announcement/list")
class GroupAnnouncementListFragment : RendaVelBaseComposeFragment<ViewDataBinding>() {
    /**
     * The view model is created lazily on first use, so the fragment must already be attached,
     * because createViewModel dereferences activity with !! and throws before attachment.
     */
    private val viewModel: GroupAnnouncementListViewModel by lazy {
        createViewModel(this)
    }

    @Autowired(name = "dialogId")
    @JvmField
    var dialogId: Long = 0

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    private fun AnnouncementListContent() {
        val uiState by viewModel.listFlow.collectAsState()
        val swipeState = rememberSmartSwipeRefreshState()
        val loading by viewModel.loadingFlow.collectAsState()
        // Once loading ends, both swipe flags are cleared so the header and footer indicators
        // stop; while loading is true, they keep whatever state the gesture set.
        if (!loading) {
            swipeState.resetTopFlag()
            swipeState.resetBottomFlag()
        }
        // Load more is offered only while uiState.hasMore is true, but refresh is always
        // available.
        SmartSwipeRefresh(
            modifier = Modifier.fillMaxSize(),
            onRefresh = { viewModel.refresh() },
            onLoadMore = { viewModel.loadMore() },
            state = swipeState,
            enableLoadMore = uiState.hasMore,
            headerIndicator = {
                RotateFishIndicator(
                    flag = swipeState.topFlag,
                    color = colorResource(R.color.k)
                )
            },
            footerIndicator = {
                RotateFishIndicator(
                    flag = swipeState.bottomFlag,
                    color = colorResource(R.color.k)
                )
            }
        ) {
            // An empty list shows the footer centered in a full-size box instead of a LazyColumn.
            if (uiState.items.isNotEmpty()) {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(R.color.k))
                        .padding(vertical = dimensionResource(R.dimen.k)),
                    verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.d)),
                ) {
                    val items = uiState.items

                    // Keys come from announcementKey, so ids must be unique within items, because
                    // a lazy list rejects duplicate keys.
                    items(
                        count = items.size,
                        key = { announcementKey(items[it]) }
                    ) { index ->
                        val announcement = items[index]
                        // getUser may return null; the row then receives a null user, and
                        // navigateToDetail ignores clicks on it.
                        val user = viewModel.getUser(announcement.uid)

                        // animateItemPlacement with a 300 ms tween slides the remaining rows into
                        // place, for example after onDeleteSuccess removes one.
                        GroupAnnouncementListItem(
                            announcement = announcement,
                            user = user,
                            modifier = Modifier.animateItemPlacement(
                                animationSpec = tween(300)
                            ),
                            onClick = { navigateToDetail(it) },
                            onEdit = { navigateToEdit(it) },
                            onDelete = { confirmDelete(it) }
                        )
                    }

                    // The footer is appended only after the last page, that is, when hasMore is
                    // false.
                    if (!uiState.hasMore) {
                        item {
                            NoMoreDataFooter()
                        }
                    }
                }
            } else {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(R.color.k)),
                    contentAlignment = Alignment.Center
                ) {
                    NoMoreDataFooter()
                }
            }
        }
    }

    @Composable
    override fun SetComposeContent() {
        GlobalTheme {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(R.color.k))
            ) {
                NavigationBar(
                    title = stringResource(R.string.O),
                    showBackIcon = true,
                    backgroundColor = Color.White,
                    rightContent = {
                        drawCreateButton()
                    },
                    onBackClick = {
                        handleBack()
                    }
                )
                AnnouncementListContent()
            }
        }
    }

    @Composable
    private fun BoxScope.drawCreateButton() {
        // The create button appears only when isAnnouncementAllowed returns true.
        if (isAnnouncementAllowed()) {
            // The end padding sits outside the orange background and the inner padding sits inside
            // the clickable area, so taps on the padded label register but taps on the 15 dp
            // margin do not.
            Box(
                modifier = Modifier
                    .padding(end = 15.dp)
                    .background(Color(0xFFff6c00), RoundedCornerShape(6.dp))
                    .clickable { navigateToCreate() }
                    .padding(horizontal = 13.dp, vertical = 8.dp)
            ) {
                Text(
                    text = stringResource(id = R.string.y),
                    color = Color.White,
                    fontSize = 14.sp
                )
            }
        }
    }

    private fun handleBack() {
        val fragmentTransactorOwner = activity
        // In a host that implements FragmentTransactorOwner, back pops this fragment through its
        // transactor and does nothing if the transactor is null; any other host activity is
        // finished.
        if (fragmentTransactorOwner is FragmentTransactorOwner) {
            fragmentTransactorOwner.fragmentTransactor?.transactBack()
        } else {
            activity?.finish()
        }
    }

    // Stable key: use id only
    private fun announcementKey(item: GroupAnnouncement): Any {
        return item.id
    }

    private fun navigateToCreate() {
        ARouter.getInstance()
            .build("/message/activity/group/announcement/create")
            .withLong("dialogId", dialogId)
            .navigation()
    }

    private fun confirmDelete(item: GroupAnnouncement) {
        // Nothing is shown when the fragment is detached and context is null; the dialog needs the
        // context as an Activity.
        context?.let {
            SDAlertDlg.showMessageDialog(
                getString(R.string.B),
                it as Activity
            ) { confirmed ->
                onDeleteConfirmed(item, confirmed)
            }.setConfirmText(getString(R.string.A)).setCancelText(getString(R.string.x))
        }
    }

    private fun onDeleteConfirmed(item: GroupAnnouncement, confirmed: Boolean) {
        // A cancelled dialog ends the chain here; only a confirmation calls deleteAnnouncement
        // with the success and error callbacks.
        if (!confirmed) {
            return
        }
        viewModel.deleteAnnouncement(
            item.id,
            { onDeleteSuccess(item) },
            { code -> onDeleteError(code) }
        )
    }

    private fun onDeleteSuccess(item: GroupAnnouncement) {
        RendavelToastUtils.instance.showShortToast(getString(R.string.D))
        // Removes every local item with the deleted id, without reloading the list.
        viewModel.removeItems { it.id == item.id }
    }

    private fun onDeleteError(code: String?) {
        // Known codes map to strings: ERROR_PARAM to R.string.J, and ERROR_DELETE_FAILED and null
        // to R.string.C; any other code is shown as raw text.
        val message = when (code) {
            "ERROR_PARAM" -> getString(R.string.J)
            "ERROR_DELETE_FAILED" -> getString(R.string.C)
            null -> getString(R.string.C)
            else -> code
        }
        // The !! cannot fail, because null was matched by an earlier branch and every other branch
        // yields a non-null string.
        RendavelToastUtils.instance.showShortToast(message!!)
    }

    private fun navigateToEdit(item: GroupAnnouncement) {
        // Uses the same route as navigateToCreate; the only difference is the draftContent extra,
        // which carries the announcement's current text.
        ARouter.getInstance()
            .build("/message/activity/group/announcement/create")
            .withLong("dialogId", dialogId)
            .withString("draftContent", item.content)
            .navigation()
    }

    private fun navigateToDetail(item: GroupAnnouncement) {
        // The detail screen gets both the announcement and its user as Serializable extras, so
        // nothing happens while getUser returns null.
        viewModel.getUser(item.uid)?.let { user ->
            ARouter.getInstance()
                .build("/message/activity/group/announcement/detail")
                .withSerializable("announcement", item)
                .withSerializable("user", user)
                .navigation()
        }
    }

    private fun createViewModel(fragment: GroupAnnouncementListFragment): GroupAnnouncementListViewModel {
        // Both the application context and the host activity are passed to RendaVelViewModel.get,
        // and the result is cast to the requested type.
        val context = ContextUtil.getAppContext() as Application
        val viewModel = RendaVelViewModel.get(
            context,
            fragment.activity!!,
            GroupAnnouncementListViewModel::class.java,
            fragment.activity
        )
        return viewModel as GroupAnnouncementListViewModel
    }

    override fun initData(): Boolean {
        // Only a positive dialogId passes, so a negative id, or the default 0 left by a missing
        // argument, is rejected.
        return dialogId > 0
    }

    override fun loadData() {
        // The view model receives the id here, and the list flows it exposes feed
        // AnnouncementListContent.
        viewModel.setDialogId(dialogId)
    }
}
