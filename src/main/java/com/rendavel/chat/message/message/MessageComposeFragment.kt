/*
 * Keeps two Compose states, pinned chats and the rest, which onListUpdate rebuilds from the
 * ChatManager whenever it reports a change, and hands them with a swipe-refresh state to
 * ComposeContentLayout inside a ComposeView. The refreshing LiveData drives that swipe state's top
 * flag while the view lives. The lists are filled before the listener is registered, and the
 * listener is removed in onDestroyView.
 */
package com.rendavel.chat.message.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import cn.weldalor.im.chat.ChatInfo
import cn.weldalor.im.chat.ChatManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.compose.widget.swiperefresh.state.SmartSwipeStateFlag
import com.obvalia.compose.widget.swiperefresh.state.SmartSwipeRefreshState
import com.obvalia.network.data.list.BaseList

/**
 * The message list in Compose: the chats of the ChatManager, pinned ones first, under a title bar
 * with the search and group icons; pulling down asks before reloading all chats.
 */
@Route(path = "/message/fragment/newlist")
class MessageComposeFragment : Fragment(), BaseList.OnListUpdateListener {

    private val chatManager: ChatManager = ChatManager.getInstance()
    /**
     * Starts false, so the swipe header is idle; setting it true, for instance through
     * getRefreshingData, switches the header to REFRESHING.
     */
    private val refreshingData = MutableLiveData(false)
    /**
     * Null until the first onListUpdate; assigning a new list recomposes its readers, but a list
     * equal to the current one does not, by the default structural equality.
     */
    private val topItems = mutableStateOf<MutableList<ChatInfo>?>(null)
    private val normalItems = mutableStateOf<MutableList<ChatInfo>?>(null)
    private val swipeState = SmartSwipeRefreshState()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Filled before registering, so the first composition already has the chats instead of
        // null.
        onListUpdate()
        chatManager.registerOnListUpdateListener(this)
        // Bound to the view's lifecycle, so the observer stops once the view is destroyed.
        refreshingData.observe(viewLifecycleOwner) { refreshing ->
            swipeState.topFlag = if (refreshing) SmartSwipeStateFlag.REFRESHING else SmartSwipeStateFlag.IDLE
        }
        return ComposeView(inflater.context).apply {
            setContent {
                ConstraintLayout(Modifier.fillMaxSize()) {
                    ComposeContentLayout(this, 0, {}, this@MessageComposeFragment, swipeState, topItems, normalItems)
                        .composeContent()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onCreateView; without it the manager would keep calling
        // onListUpdate after the view is gone.
        chatManager.unregisterOnListUpdateListener(this)
    }

    override fun onListUpdate() {
        // Reads the items by index in the manager's order; e.g. A (pinned), B, C (pinned) give
        // topItems [A, C] and normalItems [B], and no chats give two empty lists, not null.
        val infos = (0 until chatManager.itemCount()).map { chatManager.itemAt(it) }
        topItems.value = infos.filter { it.isTop() }.toMutableList()
        normalItems.value = infos.filter { !it.isTop() }.toMutableList()
    }

    fun refresh() {
        ShowRefreshDialog(this).show()
    }

    companion object {
        fun getTopItems(items: State<MutableList<ChatInfo>?>): MutableList<ChatInfo>? = items.value

        fun getNormalItems(items: State<MutableList<ChatInfo>?>): MutableList<ChatInfo>? = items.value

        fun getHostActivity(fragment: MessageComposeFragment): FragmentActivity? = fragment.activity

        /**
         * Returns the fragment's own LiveData, so a value set through it reaches the observer from
         * onCreateView.
         */
        fun getRefreshingData(fragment: MessageComposeFragment): MutableLiveData<Boolean> = fragment.refreshingData

        fun getChatManager(fragment: MessageComposeFragment): ChatManager = fragment.chatManager

        /**
         * One chat row (the view-based row holder), with its pin and delete actions revealed by
         * swiping it to the left; the list's first and last rows have rounded corners, and a divider
         * follows all but the last.
         */
        @Composable
        fun drawMessageItem(
            fragment: MessageComposeFragment,
            chatInfo: ChatInfo,
            isTop: Boolean,
            isBottom: Boolean,
            isDivider: Boolean
        ) {
            // Set true by the swipe action; the effect then scrolls the row back to 0, hiding the
            // actions, and resets the flag so the next true restarts it.
            val changed: MutableState<Boolean> = remember { mutableStateOf(false) }
            val scroll = rememberScrollState()
            LaunchedEffect(changed.value) {
                if (changed.value) {
                    scroll.scrollTo(0)
                    changed.value = false
                }
            }
            // A one-row list is both top and bottom, so all four corners get 8dp; middle rows stay
            // square.
            val corner = 8.dp
            Column(
                Modifier.clip(
                    RoundedCornerShape(
                        topStart = if (isTop) corner else 0.dp, topEnd = if (isTop) corner else 0.dp,
                        bottomStart = if (isBottom) corner else 0.dp, bottomEnd = if (isBottom) corner else 0.dp
                    )
                )
            ) {
                Row(Modifier.horizontalScroll(scroll)) {
                    AndroidView(
                        factory = { ChatInfoItemHolder(it).view },
                        modifier = Modifier.width(LocalConfiguration.current.screenWidthDp.dp),
                        update = { (it.tag as ChatInfoItemHolder).bind(chatInfo) }
                    )
                    Box {
                        with(MessageItemSwipeAction(chatInfo, fragment, changed)) { renderSwipeAction() }
                    }
                }
                if (isDivider) {
                    Divider()
                }
            }
        }
    }
}
