/*
 * Builds a full-screen Compose overlay whose local gender, voice and country state is seeded from
 * the current filter in SelectTeacherViewModel. The view model is resolved lazily, on first
 * access, from the application and an owner that is either the activity or the fragment itself.
 * SetComposeContent draws a dimmed backdrop with a white panel rounded only at its bottom corners.
 * Two ConstraintLayoutScope helpers draw fixed-size clickable boxes whose background and text
 * colours depend on the `left` flag.
 */
package cn.obvalia.junior.appointment.selectteacher

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import cn.cydevex.ResourcesUtils
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.selectteacher.viewmodel.SelectTeacherViewModel
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.compose.fragment.RendaVelBaseComposeFragment
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class OfficialCourseTeacherFilterFragment(private val courseId: Long) : RendaVelBaseComposeFragment<ViewDataBinding>() {

    // Shared with the hosting activity when there is one, otherwise scoped to this fragment
    private val viewModel: SelectTeacherViewModel by lazy {
        val application: Application = BaseApp.getApplication()
        // `activity` is null until the fragment is attached, so the fallback to `this` depends on
        // when the lazy block first runs.
        val storeOwner: ViewModelStoreOwner = activity ?: this
        // The lifecycle owner is chosen the same way as the store owner, so both always refer to
        // the same object.
        val lifecycleOwner: LifecycleOwner = activity ?: this
        RendaVelViewModel.get(application, storeOwner, SelectTeacherViewModel::class.java, lifecycleOwner)
    }

    @Composable
    override fun SetComposeContent() {
        // `remember` reads the filter only once, at first composition, so later changes to
        // `viewModel.filter` do not update this state. A null filter or a null gender gives 0, and
        // the same holds for voice below.
        var gender by remember { mutableStateOf(viewModel.filter.value?.gender ?: 0) }
        var voice by remember { mutableStateOf(viewModel.filter.value?.voice ?: 0) }

        // Only the first country is kept. For example, ["X","Y"] gives "X", while an empty list or
        // a null list gives "NONE".
        var country by remember { mutableStateOf(viewModel.filter.value?.countries?.let {
            if (it.isEmpty()) "NONE" else it[0]
        } ?: "NONE") }

        // The backdrop and the panel both have empty click handlers with no indication. Taps on
        // the backdrop do not reach the views beneath it, and taps on the panel are handled by the
        // panel rather than passing up to the backdrop.
        GlobalTheme {
            //  遮罩
            Box(modifier = Modifier
                .fillMaxSize()
                .background(Color(ResourcesUtils.getColor(context, R.color.c)))
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {  }) {
                //  内容
                ConstraintLayout(modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(Color.White, RoundedCornerShape(0.dp, 0.dp, 20.dp, 20.dp))
                    .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {  }) {

                }
            }


        }
    }



    /**
     * Draws a 158×48 dp box. Its 24 dp corner radius is half its height, so the ends are fully
     * rounded. When `left` is true it uses colours h and b0; otherwise it uses G and p.
     */
    @Composable
    fun ConstraintLayoutScope.GetActionButton(
        item: ConstrainedLayoutReference,
        constrainBlock: ConstrainScope.() -> Unit,
        left: Boolean,
        text: String,
        click: () -> Unit) {
        Box(modifier = Modifier
            .constrainAs(item, constrainBlock)
            .size(158.dp, 48.dp)
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                click()
            }
            .background(
                Color(ResourcesUtils.getColor(context,
                    if (left) R.color.h else R.color.G
                )), RoundedCornerShape(24.dp)), contentAlignment = Alignment.Center) {
            Text(text = text, modifier = Modifier.wrapContentSize(), color = Color(ResourcesUtils.getColor(context, if (left) R.color.b0 else R.color.p)), fontSize = 16.sp)
        }
    }

    /**
     * Uses the same structure as GetActionButton, but the box is 44 dp high with 12 dp corners and
     * the text is 14 sp. When `left` is true it uses colours z and h; otherwise it uses G and l.
     */
    @Composable
    fun ConstraintLayoutScope.GetFilterItem(
        item: ConstrainedLayoutReference,
        constrainBlock: ConstrainScope.() -> Unit,
        left: Boolean,
        text: String,
        click: () -> Unit) {
        Box(modifier = Modifier
            .constrainAs(item, constrainBlock)
            .size(158.dp, 44.dp)
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                click()
            }
            .background(
                Color(ResourcesUtils.getColor(context,
                    if (left) R.color.z else R.color.G
                )), RoundedCornerShape(12.dp)), contentAlignment = Alignment.Center) {
            Text(text = text, modifier = Modifier.wrapContentSize(), color = Color(ResourcesUtils.getColor(context, if (left) R.color.h else R.color.l)), fontSize = 14.sp)
        }
    }


}
