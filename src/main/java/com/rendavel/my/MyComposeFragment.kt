package com.rendavel.my

import android.widget.ImageView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.MutableLiveData
import coil.compose.AsyncImage
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.account.Account
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.compose.fragment.RendaVelBaseComposeFragment
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.rendavel.my.adapter.MineNormalModel
import com.rendavel.my.viewmodel.MyViewModel
import com.rendavel.my.widgets.Header
import com.rendavel.my.widgets.LearningReportCard
import com.rendavel.my.widgets.MyInviteComposeView
import com.rendavel.my.widgets.MyUiState
import com.rendavel.my.widgets.bindStudentInfo
import com.rendavel.my.widgets.buildMineNormalModels
import com.rendavel.my.widgets.buildPosterModels
import com.rendavel.my.widgets.dispatchMineItemClick
import com.rendavel.my.widgets.loadInvitePosters
import com.rendavel.my.widgets.observeMyLearning
import com.rendavel.my.widgets.openJuniorAccount
import com.rendavel.my.widgets.openJuniorBadgeCenter
import com.rendavel.my.widgets.openLearningReport
import com.rendavel.my.widgets.openMessageList
import com.rendavel.my.widgets.openSettings
import com.rendavel.my.widgets.openStarRecord
import com.rendavel.my.widgets.openStarRule

/**
 * The "my" tab of the main screen: the header (account, stars, settings, messages), the learning
 * report, the invite posters and the list of entries (the fixed ones and the server's), each
 * opening its route; the parts are those of com.rendavel.my.widgets.
 */
@Route(path = "/my/fragment/junior_my")
class MyComposeFragment : RendaVelBaseComposeFragment<ViewDataBinding>() {

    private val viewModel: MyViewModel by lazy {
        RendaVelViewModel.get(BaseApp.getApplication(), this, MyViewModel::class.java, this)
    }
    private lateinit var account: Account
    private val uiState = MutableLiveData(MyUiState())
    private val invitePosters = MutableLiveData<List<Poster>>(emptyList())

    override fun initData(): Boolean {
        account = Account.getInstance()
        uiState.value = MyUiState(nickname = account.nickName ?: "", uid = "ID:" + account.userId,
            avatarUrl = account.avatar?.ifEmpty { null }, isGuest = account.isGuest)
        return true
    }

    override fun loadData() {
        super.loadData()
        viewModel.getMyFragmentData()
        val post: (() -> Unit) -> Unit = { block -> activity?.runOnUiThread(block) }
        val update: ((MyUiState) -> MyUiState) -> Unit = { change -> uiState.value = change(uiState.value!!) }
        loadInvitePosters(102, activity, post, { invitePosters.value = it }, {}, {}, {})
        bindStudentInfo(context, this, activity, account, false, getString(R.string.my_minute_suffix), post,
            { _, _ -> }, update)
        observeMyLearning(this, context, false, post, update)
    }

    @Composable
    override fun SetComposeContent() {
        GlobalTheme {
            val state by uiState.observeAsState(MyUiState())
            val posters by viewModel.posters.observeAsState(arrayListOf())
            val contractRoute by viewModel.title.observeAsState()
            val invites by invitePosters.observeAsState(emptyList())
            val entries = buildMineNormalModels(true, contractRoute, true, true, true) +
                buildPosterModels(posters, true, true, true)
            LazyColumn {
                item {
                    Header(state,
                        onSettingClick = { openSettings(activity, null) },
                        onMessageClick = { openMessageList() },
                        onAvatarClick = { openJuniorAccount(account, activity) },
                        onAchievementClick = { openJuniorBadgeCenter(activity) },
                        onStarRuleClick = { openStarRule(activity) },
                        onStarRecordClick = { openStarRecord(activity) })
                }
                if (state.showMyLearning) {
                    item {
                        LearningReportCard(Modifier.padding(16.dp), state.learningTitle, state.learningTip) {
                            openLearningReport(context, activity, state.learningRoute)
                        }
                    }
                }
                item {
                    MyInviteComposeView(invites, false, false,
                        { openPoster(it) }, { openPoster(it) })
                }
                items(entries) { entry -> MineEntry(entry) }
                item(content = ComposableSingletonsMyComposeFragmentKt.servicePhoneItem)
            }
        }
    }

    @Composable
    private fun MineEntry(entry: MineNormalModel) {
        Row(
            modifier = Modifier.fillMaxWidth()
                .clickable { dispatchMineItemClick(entry, activity, activity, context) { requireContext() } }
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (entry.resId != 0) {
                // the fixed entries' icons are drawable resources of any kind (a shape, a colour)
                AndroidView({ ImageView(it) }, Modifier.size(24.dp)) { it.setImageResource(entry.resId) }
            } else {
                AsyncImage(entry.iconUrl, null, Modifier.size(24.dp))
            }
            Spacer(Modifier.width(12.dp))
            Text(entry.title)
        }
    }

    private fun openPoster(poster: Poster) {
        dispatchMineItemClick(MineNormalModel(title = poster.title ?: "", route = poster.route ?: ""),
            activity, activity, context) { requireContext() }
    }
}
