/*
 * Renders the bottom section of the home feed and wires three tappable views to fixed routes taken
 * from RendaVelAppUrlSuffix; the bound data is never read.
 */
package com.rendavel.home.junior.view.home

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.rendavel.home.R
import com.rendavel.home.databinding.ItemJuniorHomeBottomBinding
import com.rendavel.home.junior.model.IHomeOrderData
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.talk.baseservice.route.RouterConstants

class HomeBottomView(val context: Context, val parent: ViewGroup) :
    IHomeView<IHomeOrderData> {

    /**
     * Inflated on first access without attaching to parent, which leaves inserting the view to the
     * caller.
     */
    private val binding by lazy {
        DataBindingUtil.inflate<ItemJuniorHomeBottomBinding>(
            LayoutInflater.from(context),
            R.layout.item_junior_home_bottom,
            parent,
            false
        )
    }

    override fun getRootView(): View {
        return binding.root
    }

    override fun bind(data: IHomeOrderData?) {
        // The listeners are reassigned on every bind, replacing earlier ones. A context that is
        // not an Activity is passed to openRoute as null.
        binding.govBackup.setOnClickListener {
            RouterConstants.openRoute(context as? Activity, RendaVelAppUrlSuffix.kGovBackupUrl.value())
        }

        binding.govBackup2.setOnClickListener {
            RouterConstants.openRoute(context as? Activity, RendaVelAppUrlSuffix.kGovBackupUrl2.value())
        }

        binding.icp.setOnClickListener {
            RouterConstants.openRoute(context as? Activity, RendaVelAppUrlSuffix.kIcp.value())
        }
    }
}
