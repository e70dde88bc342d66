/*
 * Builds the "my" screen as a Compose fragment: a header with a background, the avatar, name, ID
 * and a settings icon, then an optional learning-services card and an account card. Each card lays
 * out its tappable tiles with StaticGrid4, and every tile opens a route through RouterConstants.
 * initData must run before the UI or loadData reads the lateinit account and profile fields,
 * because reading an unset lateinit property throws. The view model's posters and title LiveData
 * drive the services card and the third account tile. The registered profile listener updates
 * idText, which the header observes to show the ID line.
 */
package com.rendavel.my

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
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
 * ARouter registers this fragment under this path string, so anything that opens it by that string
 * stops finding it if the path changes.
 */
@Route(path = "/my/fragment/ketangtemporary_my")
class KetangTemporaryMyFragment : RendaVelBaseComposeFragment<ViewDataBinding>(),
    IAccountProfile.OnProfileUpdateListener {

    companion object

    /**
     * The view model is created on first access and scoped to the host activity when one is
     * attached, otherwise to the fragment itself. The same object is cast to LifecycleOwner for
     * the owner argument.
     */
    private val viewModel: MyViewModel by lazy {
        RendaVelViewModel.get(
            BaseApp.getApplication(),
            activity ?: this,
            MyViewModel::class.java,
            (activity ?: this) as LifecycleOwner
        )
    }

    /**
     * Both are set only in initData and are read directly during composition and in loadData, not
     * through observed state.
     */
    private lateinit var mAccount: Account
    private lateinit var mProfile: CustomerAccountProfile

    /**
     * Starts as an empty string, so the ID line under the name is blank until onProfileUpdated
     * writes "ID:<puid>".
     */
    private val idText = MutableLiveData("")

    /**
     * 带路由点击行为的列视图
     */
    @Composable
    private fun AccountItem(title: String, route: String, icon: Int) {
        // remember keeps the same interaction source across recompositions of this tile instead of
        // creating a new one each pass.
        val interactionSource = remember {
            MutableInteractionSource()
        }
        // indication = null removes the press ripple, so a tap only opens the route with no visual
        // feedback.
        Column(
            modifier = Modifier.clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {
                    RouterConstants.openRoute(activity, route)
                }
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.u)))
            // The icon comes from a drawable resource id, unlike the poster tiles in the services
            // card, which load their icon from a URL.
            Image(
                painter = painterResource(id = icon),
                contentDescription = "",
                modifier = Modifier
                    .size(dimensionResource(id = R.dimen.t))
            )
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.h)))
            Text(
                text = title,
                color = colorResource(id = R.color.c),
                fontSize = 13.sp
            )
        }
    }

    /**
     * 静态网格布局
     * @param modifier 外部传入的修饰符
     * @param columns 列数，默认4
     * @param item 对应数据的绘制逻辑，其中修饰符已经内置 weight(1f),方便自定义绘制逻辑
     */
    @Composable
    private fun <T> StaticGrid4(
        list: List<T>,
        modifier: Modifier = Modifier,
        columns: Int = 4,
        item: @Composable (T) -> Unit
    ) {
        Column(modifier = modifier) {
            // Ceiling division gives the number of rows, e.g. 5 items with 4 columns gives (5 + 3)
            // / 4 = 2 rows, and 3 items gives (3 + 3) / 4 = 1 row. An empty list gives 0 rows and
            // an empty Column.
            val rowCount = (list.size + columns - 1) / columns
            for (row in 0 until rowCount) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // Every row always emits exactly `columns` weighted cells, so the tiles in a
                    // short last row keep the same width and position as the tiles in full rows.
                    for (col in 0 until columns) {
                        // Row-major index, e.g. row 1, column 2 with 4 columns gives index 6.
                        val index = row * columns + col
                        if (index < list.size) {
                            Box(
                                modifier = Modifier.weight(1f),
                                contentAlignment = Alignment.TopCenter
                            ) {
                                item(list[index])
                            }
                        } else {
                            // A cell past the end of the list gets an empty weighted spacer, so in
                            // the 5-item example the second row holds one tile and three spacers.
                            Spacer(
                                modifier = Modifier
                                    .weight(1f)
                                    .width(0.dp)
                            )// 填充空白位
                        }
                    }
                }
            }
        }
    }

    @Composable
    override fun SetComposeContent() {
        GlobalTheme {
            // This local shadows the field of the same name. observeAsState starts from the
            // LiveData's current value and recomposes on each later change.
            val idText by this.idText.observeAsState()
            val posters by viewModel.posters.observeAsState()
            // The view model's title value is used as a route string for the third account tile,
            // not as display text.
            val couponAppletRoute by viewModel.title.observeAsState()
            Box(
                modifier = Modifier
                    .background(colorResource(id = R.color.h))
                    .fillMaxSize()
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(bottom = 20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Children are placed only through their constraints, and wrapContentHeight
                    // lets the header grow to fit whichever cards are present.
                    ConstraintLayout(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                    ) {
                        // 创建约束引用
                        val (avatarRef, nameRef, settingRef) = createRefs()
                        // servicesRef is always created, but a child is bound to it only when
                        // posters is non-null.
                        val (servicesRef, accountRef) = createRefs()
                        val bgRef = createRef()

                        // 1. 背景图（顶部，宽度填充）
                        Image(
                            painter = painterResource(id = R.drawable.p),
                            contentDescription = "top background",
                            modifier = Modifier
                                .constrainAs(bgRef) {
                                    // With FillWidth scaling and full width, the image's height
                                    // follows its aspect ratio, and the elements below it are
                                    // offset from the parent top, not from this image.
                                    start.linkTo(parent.start)
                                    end.linkTo(parent.end)
                                    top.linkTo(parent.top)
                                }
                                .fillMaxWidth() // 拉伸填充宽度
                                .wrapContentHeight(),
                            contentScale = ContentScale.FillWidth
                        )
                        // Guests and accounts with no avatar URL show the bundled drawable instead
                        // of a network load. Only guests are sent to login by the click below.
                        val avatarPainter = if (mAccount.isGuest || TextUtils.isEmpty(mAccount.avatar)) {
                            painterResource(id = R.drawable.a)
                        } else {
                            rememberAsyncImagePainter(mAccount.avatar)
                        }
                        // 2. 头像（距离父容器顶部76dp，左侧15dp）
                        Image(
                            painter = avatarPainter,
                            contentDescription = "avatar",
                            modifier = Modifier
                                .constrainAs(avatarRef) {
                                    start.linkTo(parent.start, 15.dp)
                                    top.linkTo(parent.top, 76.dp)
                                }
                                .size(dimensionResource(id = R.dimen.G))
                                .clip(RoundedCornerShape(dimensionResource(R.dimen.x)))
                                .clickable(
                                    interactionSource = remember {
                                        MutableInteractionSource()
                                    },
                                    indication = null,
                                    onClick = {
                                        if (mAccount.isGuest) {
                                            BaseAppHelper.launchLogin(activity, false)
                                        } else {
                                            // Every signed-in account taps through to the
                                            // account-info screen instead of the login flow.
                                            RouterConstants.openRoute(activity, "/junior_setting/junior/account/info")
                                        }
                                    }
                                )
                        )
                        // 3. 昵称和ID（头像右侧，与头像垂直居中）
                        Column(
                            modifier = Modifier
                                .constrainAs(nameRef) {
                                    // Linking both top and bottom to the avatar, together with
                                    // Arrangement.Center, centers the two text lines vertically
                                    // against the avatar.
                                    top.linkTo(avatarRef.top)
                                    bottom.linkTo(avatarRef.bottom)
                                    start.linkTo(avatarRef.end, 15.dp)
                                },
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Guests see a fixed string resource, and signed-in users see their
                            // nickname. The `!!` below throws if a signed-in account has a null
                            // nickName.
                            val name = if (mAccount.isGuest) {
                                stringResource(id = R.string.q)
                            } else {
                                mAccount.nickName
                            }
                            Text(
                                text = name!!,
                                color = colorResource(id = R.color.b),
                                fontSize = 18.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.C)))
                            Text(
                                text = idText.orEmpty(),
                                color = colorResource(id = R.color.d),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Normal
                            )
                        }
                        // 4. 设置图标（距离父容器顶部54dp，右侧15dp）
                        Image(
                            painter = painterResource(id = R.drawable.u),
                            contentDescription = "",
                            modifier = Modifier
                                .constrainAs(settingRef) {
                                    top.linkTo(parent.top, 54.dp)
                                    // Unlike the avatar, this route is opened with an empty Param,
                                    // and the tap does not depend on whether the user is a guest.
                                    end.linkTo(parent.end, 15.dp)
                                }
                                .size(dimensionResource(id = R.dimen.t))
                                .clickable(
                                    interactionSource = remember {
                                        MutableInteractionSource()
                                    },
                                    indication = null,
                                    onClick = {
                                        RouterConstants.openRoute(
                                            activity, "/rendavel_settings/set/activity",
                                            Param()
                                        )
                                    }
                                )
                        )

                        // The services card is omitted only when posters is null. A non-null empty
                        // list still shows the card title with no grid rows.
                        posters?.let { list ->
                            Column(
                                modifier = Modifier
                                    .constrainAs(servicesRef) {
                                        start.linkTo(parent.start)
                                        end.linkTo(parent.end)
                                        // The card starts 24dp below the avatar, and its
                                        // horizontal padding is applied before the background, so
                                        // the rounded background is inset from the screen edges.
                                        top.linkTo(avatarRef.bottom, 24.dp)
                                    }
                                    .padding(horizontal = dimensionResource(R.dimen.k))
                                    .background(
                                        colorResource(id = R.color.t),
                                        RoundedCornerShape(dimensionResource(R.dimen.i))
                                    ),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    text = "学习服务",
                                    color = colorResource(id = R.color.b),
                                    fontSize = 16.sp,
                                    modifier = Modifier
                                        .padding(start = 20.dp, top = 20.dp)
                                )
                                // This spacer has zero height, so it adds no gap between the card
                                // title and the grid.
                                Spacer(modifier = Modifier.height(0.dp))
                                StaticGrid4(
                                    list = list,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(bottom = 28.dp)
                                ) {
                                    // Each poster tile repeats the AccountItem layout but loads
                                    // its icon from poster.imageUrl through Coil and opens
                                    // poster.route.
                                    poster ->
                                    Column(
                                        modifier = Modifier.clickable(
                                            interactionSource = remember {
                                                MutableInteractionSource()
                                            },
                                            indication = null,
                                            onClick = {
                                                RouterConstants.openRoute(activity, poster.route)
                                            }
                                        ),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.u)))
                                        Image(
                                            painter = rememberAsyncImagePainter(poster.imageUrl),
                                            contentDescription = "图标",
                                            modifier = Modifier
                                                .size(dimensionResource(id = R.dimen.t))
                                        )
                                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.h)))
                                        Text(
                                            text = poster.title,
                                            color = colorResource(id = R.color.c),
                                            fontSize = 13.sp
                                        )
                                    }
                                }
                            }
                        }
                        // The account card is always shown, whether or not the services card is
                        // present.
                        Column(
                            modifier = Modifier
                                .constrainAs(accountRef) {
                                    start.linkTo(parent.start)
                                    end.linkTo(parent.end)
                                    // 没有学习服务时直接排在头像下方
                                    top.linkTo(
                                        if (posters == null) avatarRef.bottom else servicesRef.bottom,
                                        if (posters == null) 24.dp else 15.dp
                                    )
                                }
                                .padding(horizontal = dimensionResource(R.dimen.k))
                                .background(
                                    colorResource(id = R.color.t),
                                    RoundedCornerShape(dimensionResource(R.dimen.i))
                                ),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = "账户信息",
                                color = colorResource(id = R.color.b),
                                fontSize = 16.sp,
                                modifier = Modifier
                                    .padding(start = 20.dp, top = 20.dp)
                            )
                            // The list is rebuilt on each recomposition, so the third tile appears
                            // or disappears as soon as the observed title changes.
                            val list = buildList {
                                // The wallet and coupon tiles are always present, so the grid
                                // always has 2 or 3 tiles in a single row, padded with 2 or 1
                                // spacers.
                                add(
                                    AccountEntry(
                                        title = stringResource(id = R.string.u),
                                        route = "/wallet/activity/my",
                                        icon = R.drawable.v
                                    )
                                )
                                add(
                                    AccountEntry(
                                        title = stringResource(id = R.string.n),
                                        route = "/pay/coupon/mycoupon",
                                        icon = R.drawable.t
                                    )
                                )
                                // TextUtils.isEmpty is true for both null and an empty string, so
                                // the `!!` below runs only on a non-empty value.
                                if (!TextUtils.isEmpty(couponAppletRoute)) {
                                    add(
                                        AccountEntry(
                                            title = stringResource(id = R.string.m),
                                            route = couponAppletRoute!!,
                                            icon = R.drawable.s
                                        )
                                    )
                                }
                            }
                            StaticGrid4(
                                list = list,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(bottom = 28.dp)
                            ) {
                                // Each entry is passed field by field to AccountItem, which
                                // supplies the icon, the title and the no-ripple click handler.
                                AccountItem(it.title, it.route, it.icon)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called through the listener registered in initData. Reads puid by casting the profile to
     * MemberInfo and formats it with the default locale, e.g. a puid of 12345 gives "ID:12345".
     */
    override fun onProfileUpdated() {
        // Assigning value uses LiveData.setValue, which LiveData only allows on the main thread.
        idText.value = String.format(
            Locale.getDefault(),
            "ID:%s",
            (mProfile as MemberInfo).puid
        )
    }

    /**
     * Fills the two lateinit fields and subscribes this fragment to profile updates. The UI and
     * loadData read these fields, so this must run before either of them.
     */
    override fun initData(): Boolean {
        mAccount = AccountImpl.getImpl()
        mProfile = CustomerAccountProfile.getInstance()
        mProfile.addOnProfileUpdateListener(this)
        return true
    }

    /**
     * Starts the view model's data load and a profile fetch from the server. The ID text changes
     * only when the profile listener then calls onProfileUpdated.
     */
    override fun loadData() {
        super.loadData()
        viewModel.getMyFragmentData()
        mProfile.fetchFromServer()
    }

    /**
     * Holds one account tile's title, route and drawable id for the grid, as built in the list
     * inside the account card.
     */
    private data class AccountEntry(val title: String, val route: String, val icon: Int)
}
