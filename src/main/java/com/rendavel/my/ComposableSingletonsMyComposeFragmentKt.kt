/*
 * Holds a composable lazy-list item lambda in a singleton object, so each use refers to the same
 * instance; the spacer height comes from the service_phone_top_space dimension.
 */
package com.rendavel.my

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.rendavel.my.widgets.ServicePhone

object ComposableSingletonsMyComposeFragmentKt {

    // Lazy list item: a spacer followed by the service phone entry
    val servicePhoneItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(dimensionResource(R.dimen.service_phone_top_space)))
        ServicePhone()
    }
}
