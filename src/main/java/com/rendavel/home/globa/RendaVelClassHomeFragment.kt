/*
 * Home fragment that gets a GlobalHomeViewModel lazily on first use. It hands that view model's
 * loadingLiveData to the base class as Compose state and reloads data through a refresh manager
 * when onRefresh is called.
 */
package com.rendavel.home.globa

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.graphics.Color
import com.rendavel.home.BaseHomeFragment
import com.rendavel.home.globa.viewmodel.GlobalHomeViewModel
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class RendaVelClassHomeFragment : BaseHomeFragment() {

    /**
     * The view model is scoped to the hosting activity when attached, and to the fragment itself
     * when activity is null.
     */
    private val globalViewModel: GlobalHomeViewModel by lazy {
        RendaVelViewModel.get(
            BaseApp.getApplication(),
            this.activity ?: this,
            GlobalHomeViewModel::class.java,
            this.activity ?: this
        )
    }

    @Composable
    override fun HomepageContent() {
        TODO("Not yet implemented")
    }

    @Composable
    override fun getBackgroundColor(): Color {
        TODO("Not yet implemented")
    }

    @Composable
    override fun getDataFinished(): State<Boolean?> {
        // observeAsState gives null until loadingLiveData holds a value, hence Boolean?.
        return globalViewModel.loadingLiveData.observeAsState()
    }

    override fun onRefresh() {
        // A new refresh manager is requested on every onRefresh call.
        globalViewModel.createRefreshManager().reloadData()
    }

    override fun loadData() {
        TODO("Not yet implemented")
    }

}
