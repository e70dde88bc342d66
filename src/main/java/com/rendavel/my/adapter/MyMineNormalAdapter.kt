/*
 * Supplies the rows of a "mine" list screen and binds them to views. The companion builders pick
 * numeric item ids based on app type, distribution channel, UI style and a caller flag. createItem
 * turns each id into a MineNormalModel with an icon, a title and an optional route. The builders
 * need no adapter instance, and they return the same list type the constructor takes. For each
 * row, bindItem pushes the model and the shared click presenter into the binding, then onPostBind
 * sets the icon from a drawable resource or loads it from iconUrl.
 */
package com.rendavel.my.adapter

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.ObservableArrayList

import com.rendavel.my.BR
import com.rendavel.my.R
import com.rendavel.my.databinding.ItemMyMineNormalBinding
import com.rendavel.my.databinding.ItemMyMineNormalSingaporeBinding
import com.obvalia.baselogic.appconfig.AppConfig
import com.obvalia.baselogic.arse.PackageHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.utils.AppInstanceHelper

@StabilityInferred(parameters = 0)
class MyMineNormalAdapter(context: Context?, list: ObservableArrayList<MineNormalModel>) :
    MultiTypeAdapter<MineNormalModel>(
        context,
        list
    ) {

    init {
        // Only view type 0 is registered, so rows inflate item_my_mine_normal; the Singapore
        // binding branch in onPostBind is taken only when a holder carries that other binding.
        registerLayout(0, R.layout.item_my_mine_normal)
    }

    companion object {

        /**
         * The order of the checks fixes the row order: item 8 comes first in the student app, then
         * 1 and 2 unless the channel equals the one compared against, then 3 in every case, then 9
         * last. Example: student app, that excluded channel, flag true and a resolvable route
         * gives ids 8, 3, 9.
         */
        fun buildItems(showSpeakingCourse: Boolean): ObservableArrayList<MineNormalModel> {
            val list = ObservableArrayList<MineNormalModel>()
            if (AppInstanceHelper.getAppHelper().isStudentApp) {
                list.add(createItem(8))
            }
            if ("huawei" != PackageHelper.getInstance().getChannel()) {
                list.add(createItem(1))
                list.add(createItem(2))
            }
            list.add(createItem(3))

            // Item 9 needs both the caller flag and RouterConstants.route returning true for the
            // course-list path; with the flag false, short-circuiting means route is not called.
            if (showSpeakingCourse && RouterConstants.route("/tina_parent/speaking/course_list")) {
                list.add(createItem(9))
            }
            return list
        }

        /**
         * Ids 4 and 5 are always present, and 7 is appended only under style two, giving 4, 5, 7.
         */
        fun defaultItems(): ObservableArrayList<MineNormalModel> {
            val list = ObservableArrayList<MineNormalModel>()
            list.add(createItem(4))
            list.add(createItem(5))

            if (UIStyleController.isStyleTwo()) {
                list.add(createItem(7))
            }
            return list
        }

        /**
         * Titles are read from the application context at call time, so they follow the locale in
         * effect then; only id 3 carries a route. Any id outside 1 to 9 falls to the else branch,
         * which returns a model with id 4 and item 4's icon and title, not the requested id.
         */
        fun createItem(id: Int): MineNormalModel {
            return when (id) {
                1 -> MineNormalModel(
                    id,
                    R.drawable.i,
                    title = BaseApp.getApplication().getString(R.string.g)
                )

                2 -> MineNormalModel(
                    id,
                    R.drawable.h,
                    title = BaseApp.getApplication().getString(R.string.f)
                )

                3 -> MineNormalModel(
                    id,
                    R.drawable.e,
                    title = BaseApp.getApplication().getString(R.string.b),
                    route = "/cottage/home"

                )
                4 -> MineNormalModel(
                    id,
                    R.drawable.k,
                    title = BaseApp.getApplication().getString(R.string.u)
                )
                5 -> MineNormalModel(
                    id,
                    R.drawable.g,
                    title = if (AppConfig.getBoolean(
                            "supportCouponPlus",
                            false
                        )
                    ) {
                        BaseApp.getApplication().getString(R.string.o)
                    } else {
                        BaseApp.getApplication().getString(R.string.n)
                    }

                )
                6 -> MineNormalModel(
                    id,
                    R.drawable.f,
                    title = BaseApp.getApplication().getString(R.string.m)
                )
                7 -> MineNormalModel(
                    id,
                    R.drawable.c,
                    title = BaseApp.getApplication().getString(R.string.i),
                )
                8 -> MineNormalModel(
                    id,
                    R.drawable.d,
                    title = BaseApp.getApplication().getString(
                        if (AppInstanceHelper.getAppHelper().isStudentApp) {
                            R.string.l
                        } else {
                            R.string.k
                        }
                    ),
                )
                9 -> MineNormalModel(
                    id,
                    R.drawable.j,
                    title = "Tina亲子口语课",
                )
                else -> MineNormalModel(
                    4,
                    R.drawable.k,
                    title = BaseApp.getApplication().getString(R.string.u)
                )
            }
        }
    }

    /**
     * bind item icon
     * @param holder binding view
     * @param position item position
     * @param viewType view type
     *
     * @return Boolean
     */
    override fun onPostBind(holder: BindingViewHolder<*>, position: Int, viewType: Int): Boolean {
        // getItem may give null, so both branches treat a null item like one without a resource
        // id.
        val item = getItem(position)
        if (holder.getBinding() is ItemMyMineNormalBinding) {
            // A resId of 0, or a null item, means there is no local drawable, so the icon is
            // loaded from iconUrl instead.
            if ((item?.resId ?: 0) != 0) {
                (holder.getBinding() as ItemMyMineNormalBinding).leftIconView.setImageResource(
                    item!!.resId
                )
            } else {
                ImageLoadUtil.getImageLoader().displayImage(
                    item?.iconUrl,
                    (holder.getBinding() as ItemMyMineNormalBinding).leftIconView
                )
            }

        } else if (holder.getBinding() is ItemMyMineNormalSingaporeBinding) {
            if ((item?.resId ?: 0) != 0) {
                (holder.getBinding() as ItemMyMineNormalSingaporeBinding).iconView.setImageResource(
                    item!!.resId
                )
            } else {
                ImageLoadUtil.getImageLoader().displayImage(
                    item?.iconUrl,
                    (holder.getBinding() as ItemMyMineNormalSingaporeBinding).iconView
                )
            }
        }

        // Returns true whichever binding matched, including when neither did.
        return true
    }

    /**
     * Binds the model to BR.mineNormalModel and the click presenter to BR.clickPresenter; both layouts must declare these
     * variables.
     */
    override fun bindItem(holder: BindingViewHolder<*>, model: MineNormalModel?) {
        holder.getBinding().setVariable(BR.mineNormalModel, model)
        holder.getBinding().setVariable(BR.clickPresenter, getItemClickPresenter())
    }
}
