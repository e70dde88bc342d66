/*
 * Builds a Compose "my" page showing a user header (avatar, nickname, ID line), an optional
 * service-entry grid and an account-entry grid, each grid cell opening a route when tapped.
 * initData fills the lateinit account and profile fields and registers the fragment as a profile
 * listener, so it must run before SetComposeContent or onProfileUpdated read them. loadData asks
 * the view model for page data and the profile for a server refresh. Results come back through the
 * view model's LiveData and through onProfileUpdated, which writes profileIdText. The composable
 * observes that LiveData and redraws.
 */
package com.rendavel.my

import android.app.Application
import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelStoreOwner
import androidx.databinding.ViewDataBinding
import coil.compose.rememberAsyncImagePainter
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.my.viewmodel.MyViewModel
import com.obvalia.account.Account
import com.obvalia.account.AccountImpl
import com.obvalia.account.image.MemberInfo
import com.obvalia.account.profile.CustomerAccountProfile
import com.obvalia.account.profile.IAccountProfile
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.compose.fragment.RendaVelBaseComposeFragment
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import java.util.Locale

/**
 * Registers the fragment under this ARouter path so it can be found and created by path lookup
 * instead of by class.
 */
@Route(path = "/my/fragment/training_my")
class TrainingMyFragment : RendaVelBaseComposeFragment<ViewDataBinding>(),
    IAccountProfile.OnProfileUpdateListener {

    /**
     * Created on first access; the host activity is both store and lifecycle owner when the
     * fragment is attached, otherwise the fragment itself is used.
     */
    private val viewModel: MyViewModel by lazy {
        val application: Application = BaseApp.getApplication()
        val storeOwner: ViewModelStoreOwner = activity ?: this
        val lifecycleOwner: LifecycleOwner = activity ?: this
        RendaVelViewModel.get(application, storeOwner, MyViewModel::class.java, lifecycleOwner)
    }
    /**
     * Set in initData; reading it earlier throws UninitializedPropertyAccessException, and
     * SetComposeContent reads it for the avatar, nickname and click handling.
     */
    private lateinit var mAccount: Account
    /**
     * Set in initData and registered there as the source of onProfileUpdated callbacks.
     */
    private lateinit var mProfile: CustomerAccountProfile
    /**
     * Starts as an empty string, so the ID line under the nickname is blank until the first
     * profile update replaces it.
     */
    private val profileIdText = MutableLiveData("")

    /**
     * 个人信息项组件，展示图标和文字
     */
    @Composable
    private fun AccountItem(
        title: String,
        route: String,
        iconRes: Int
    ) {
        // indication = null removes the press ripple while keeping the click, and the tap hands
        // the route string to RouterConstants together with the current host activity.
        Column(
            modifier = Modifier
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    RouterConstants.openRoute(activity, route)
                },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = "",
                modifier = Modifier.size(dimensionResource(R.dimen.t))
            )
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.h)))
            // The 54dp minimum width matches the fixed 54dp cell width used by GridLayout, so
            // short titles fill their cell and are centred under the icon.
            Text(
                text = title,
                modifier = Modifier.widthIn(min = 54.dp),
                textAlign = TextAlign.Center,
                color = colorResource(R.color.c),
                fontSize = 13.sp
            )
        }
    }

    /**
     * Lays items out row by row in fixed 54dp cells with equal gaps, calling content once per
     * item; columns must be positive because it is used as a divisor.
     */
    @Composable
    private fun <T> GridLayout(
        items: List<T>,
        columns: Int,
        modifier: Modifier = Modifier,
        content: @Composable (T) -> Unit
    ) {
        // Ceiling division: 3 items in 4 columns give (3+3)/4 = 1 row, and 5 items give (5+3)/4 =
        // 2 rows; an empty list gives 0 rows and draws nothing.
        val rows = (items.size + columns - 1) / columns
        Column(modifier = modifier) {
            for (row in 0 until rows) {
                BoxWithConstraints(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    val start = row * columns
                    // The gap always assumes four 54dp cells and three gaps, whatever columns is,
                    // and both callers pass 4; with maxWidth 300dp it is (300-216)/3 = 28dp, and
                    // below 216dp it is clamped to 0.
                    val gap = ((maxWidth - 54.dp * 4) / (4 - 1)).coerceAtLeast(0.dp) // 摆放开这个间距均分

                    Row(modifier = Modifier.fillMaxWidth()) {
                        // Slots past the end of the list still emit an empty 54dp Box, so a short
                        // last row keeps the same column positions as full rows.
                        for (child in 0..<columns) {
                            if (child > 0) Spacer(modifier = Modifier.width(gap))
                            Box(
                                modifier = Modifier.width(54.dp),
                                contentAlignment = Alignment.Center // 组件居中布局
                            ) {
                                val index = start + child
                                if (index < items.size) {
                                    content(items[index])
                                }
                            }
                        }
                    }
                }
                // The vertical spacer is added only between rows, never after the last one.
                if (row < rows - 1) {
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.u)))
                }
            }
        }
    }

    /**
     * 服务入口项组件，展示网络图标和标题
     */
    @Composable
    private fun ServiceItem(title: String, iconUrl: String, route: String) {
        // Same cell layout and ripple-free click as AccountItem, but the icon is loaded from a URL
        // instead of a drawable resource.
        Column(
            modifier = Modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                RouterConstants.openRoute(activity, route)
            },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Coil's remembered painter loads iconUrl asynchronously and keeps the request across
            // recompositions while the URL stays the same.
            val painter = rememberAsyncImagePainter(model = iconUrl)
            Image(
                painter = painter,
                contentDescription = "图标",
                modifier = Modifier.size(dimensionResource(R.dimen.t))
            )
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.h)))
            Text(
                text = title,
                modifier = Modifier.widthIn(min = 54.dp),
                textAlign = TextAlign.Center,
                color = colorResource(R.color.c),
                fontSize = 13.sp
            )
        }
    }

    /**
     * Builds the whole page: a fixed background image under a vertically scrolling column that
     * holds the user header, the optional service card and the account card.
     */
    @Composable
    override fun SetComposeContent() {
        GlobalTheme {
            val topHeight = 166.dp
            // observeAsState turns each LiveData into Compose state, so any new value posted by
            // the profile listener or view model recomposes this content.
            val idState by profileIdText.observeAsState()
            // Stays null until the view model sets a value; null hides the service card entirely.
            val posters by viewModel.posters.observeAsState()
            val builtinEntryUrl by viewModel.title.observeAsState()
            val scrollState = rememberScrollState()

            // 直接在这里定义 accountItemsArray
            val accountItemsArray = mutableListOf<Triple<String, String, Int>>().apply {
                // The list is rebuilt on every recomposition; the wallet and coupon entries are
                // always present, so it holds 2 or 3 items and always fits in one row of the
                // 4-column grid.
                add(
                    Triple(
                        stringResource(R.string.u),
                        "/wallet/activity/my",
                        R.drawable.v
                    )
                )

                add(
                    Triple(
                        stringResource(R.string.n),
                        "/pay/coupon/mycoupon",
                        R.drawable.t
                    )
                )
                
                // TextUtils.isEmpty is true for both null and "", so the !! below is reached only
                // with a non-empty value.
                if (!TextUtils.isEmpty(builtinEntryUrl)){
                    add(
                        Triple(
                            stringResource(R.string.m),
                            builtinEntryUrl!!,
                            R.drawable.s
                        )
                    )
                }
            }

            // The background image sits outside the scrolling column, so it stays in place while
            // the cards scroll over it.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(R.color.h))
            ) {
                // 背景图
                Column {
                    // FillWidth scales the image to the screen width and wrapContentHeight lets
                    // its height follow the image's aspect ratio.
                    Image(
                        painter = painterResource(R.drawable.w),
                        contentDescription = "top background",
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        contentScale = ContentScale.FillWidth
                    )
                }
                
                // 内容区域
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(scrollState)
                ) {
                    // 用户信息区域
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(topHeight)
                    ) {
                        // The row sits 76dp from the top of the 166dp header, leaving room above
                        // for the settings icon at 54dp.
                        Row(
                            modifier = Modifier
                                .padding(
                                    start = 15.dp,
                                    top = 76.dp
                                ),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // 用户头像
                            val imagePainter = if (mAccount.isGuest() || TextUtils.isEmpty(mAccount.avatar)) {
                                // 加载默认头像
                                painterResource(R.drawable.a)
                            } else {
                                // 使用网络头像
                                rememberAsyncImagePainter(mAccount.avatar)
                            }
                            // The avatar is clipped to a rounded square; a guest or an empty
                            // avatar URL falls back to the local drawable instead of a network
                            // load.
                            Image(
                                painter = imagePainter,
                                contentDescription = "avatar",
                                modifier = Modifier
                                    .size(dimensionResource(R.dimen.G))
                                    .clip(RoundedCornerShape(dimensionResource(R.dimen.x)))
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null
                                    ) {
                                        // Only a signed-in account opens the account-info page.
                                        // Guests are sent to login instead.
                                        if (!mAccount.isGuest()) {
                                            RouterConstants.openRoute(
                                                activity,
                                                "/junior_setting/junior/account/info"
                                            )
                                        } else {
                                            BaseAppHelper.launchLogin(activity, false)
                                        }
                                    }
                            )

                            Spacer(modifier = Modifier.width(15.dp))

                            // 用户信息
                            Column(verticalArrangement = Arrangement.Center) {
                                // Guests get a fixed resource string instead of the account
                                // nickname.
                                val nickname = if (mAccount.isGuest()) {
                                    stringResource(R.string.q)
                                } else {
                                    mAccount.nickName
                                }
                                Text(
                                    text = nickname,
                                    color = colorResource(R.color.b),
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.C)))
                                // profileIdText starts as "", so idState is normally non-null; the
                                // fallback only covers a null value being posted.
                                Text(
                                    text = idState ?: "",
                                    color = colorResource(R.color.d),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Normal
                                )
                            }
                        }
                        // 设置按钮
                        Image(
                            painter = painterResource(R.drawable.u),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(top = 54.dp, end = 15.dp)
                                .size(dimensionResource(R.dimen.t))
                                .align(Alignment.TopEnd)
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null
                                ) {
                                    // Opens the settings screen with an empty Param, unlike the
                                    // other routes, which go through the two-argument openRoute.
                                    RouterConstants.openRoute(
                                        activity,
                                        "/rendavel_settings/set/activity",
                                        Param()
                                    )
                                }
                        )
                    }

                    // 服务列表
                    posters?.let {
                        // Shown only when posters is non-null; an empty list still draws the card
                        // and its title, but GridLayout then adds no rows.
                        Column(
                            modifier = Modifier
                                .padding(horizontal = dimensionResource(R.dimen.k))
                                .background(
                                    color = colorResource(R.color.t),
                                    shape = RoundedCornerShape(dimensionResource(R.dimen.i))
                                )
                                .padding(
                                    start = 20.dp,
                                    top = 20.dp,
                                    end = 20.dp,
                                    bottom = 28.dp
                                )
                        ) {
                            // The card title is hard-coded here, while the account card's entry
                            // titles come from string resources.
                            Text(
                                text = "学习服务",
                                color = colorResource(R.color.b),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.u)))
                            // Each poster supplies its own title, icon URL and route to a
                            // ServiceItem cell.
                            GridLayout(
                                items = it,
                                columns = 4
                            ) { poster ->
                                ServiceItem(
                                    title = poster.title,
                                    iconUrl = poster.imageUrl,
                                    route = poster.route
                                )
                            }
                        }
                        // Spacing after the service card; it is emitted only together with the
                        // card.
                        Spacer(modifier = Modifier.height(15.dp))
                    }

                    // Without posters, a 24dp spacer takes the place of the card and its 15dp
                    // trailing spacer, so the account card does not sit directly under the header.
                    if (posters == null) {
                        Spacer(modifier = Modifier.height(24.dp))
                    }

                    // 个人信息区域
                    Column(
                        modifier = Modifier
                            .padding(horizontal = dimensionResource(R.dimen.k))
                            .background(
                                colorResource(R.color.t),
                                shape = RoundedCornerShape(dimensionResource(R.dimen.i))
                            )
                            .padding(
                                start = 20.dp,
                                top = 20.dp,
                                end = 20.dp,
                                bottom = 28.dp
                            )
                    ) {
                        // The account card repeats the service card's shape, colour and padding so
                        // the two line up.
                        Text(
                            text = "账户信息",
                            color = colorResource(R.color.b),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // Same spacer resource as the one between grid rows, so the title-to-grid
                        // gap matches the row gap.
                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.u)))

                        // 使用GridLayout展示个人信息项
                        GridLayout(
                            items = accountItemsArray,
                            columns = 4
                        ) { item: Triple<String, String, Int> ->
                            AccountItem(
                                item.first,
                                item.second,
                                item.third
                            )
                        }
                    }

                    // Bottom spacing so the last card does not end flush with the scroll end.
                    Spacer(modifier = Modifier.height(20.dp))
                }
            }
        }
    }

    /**
     * Profile listener callback, called after initData registered this fragment; it only rewrites
     * the ID text, and the composable picks the change up through observeAsState.
     */
    override fun onProfileUpdated() {
        // The profile is read through its MemberInfo type to reach puid.
        val memberInfo: MemberInfo = mProfile
        // LiveData.setValue must run on the main thread; a puid of 12345 yields "ID:12345",
        // formatted with the device's default locale.
        profileIdText.value = String.format(Locale.getDefault(), "ID:%s", memberInfo.puid)
    }

    /**
     * Fills both lateinit fields before anything reads them and subscribes to profile updates; the
     * fragment stays registered for the rest of what this code shows.
     */
    override fun initData(): Boolean {
        mAccount = AccountImpl.getImpl()
        mProfile = CustomerAccountProfile.getInstance()
        mProfile.addOnProfileUpdateListener(this)
        return true
    }

    /**
     * Starts both loads: the view model fills posters and title, and the profile fetch ends in
     * onProfileUpdated, which refreshes the ID line.
     */
    override fun loadData() {
        super.loadData()
        viewModel.getMyFragmentData()
        // Runs after initData, which set mProfile; calling it earlier would throw on the
        // uninitialised field.
        mProfile.fetchFromServer()
    }

    companion object
}
