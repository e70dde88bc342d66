/*
 * Binds each ServicerProfile of a teacher list to a grid cell. It inflates or reuses a data-bound
 * item view, then shows the avatar, the country flag, the verification container and the call
 * button. Tapping the avatar opens the member profile through a routed ProfileService. Tapping the
 * call button hands the profile and this adapter's topic to a routed RendaVelProvider, then
 * records the analytics event set by setEvent. The topic given at construction is attached to
 * every call started from this list.
 */
package cn.obvalia.topic.view.teacher_list

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import com.obvalia.network.data.list.BaseList
import cn.cydevex.ui.BaseListAdapter
import com.obvalia.image.glide.ImageLoaderImpl
import cn.obvalia.topic.model.Topic

import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.country.model.CountryDataManager
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.topic.R
import com.obvalia.topic.databinding.ViewItemTopicTeacherBinding

class TopicTeacherAdapter(context: Context?, list: BaseList<out ServicerProfile>?, private var topic: Topic)
    : BaseListAdapter<ServicerProfile>(context, list) {

    // The analytics event a call tap records (set by the pages through setEvent); empty: none.
    private var EventTarget: String = ""
    private var EventLabel: String = ""

    fun setEvent(target: String, label: String) {
        EventTarget = target
        EventLabel = label
    }

    override fun getItemView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var mBinding: ViewItemTopicTeacherBinding
        // A recycled convertView already carries its binding, so getBinding reuses it. Otherwise a
        // new binding is inflated without attaching it to parent.
        if (convertView == null) {
            mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_item_topic_teacher, parent, false)!!
        } else {
            mBinding = DataBindingUtil.getBinding(convertView)!!
        }
        //移动app隐藏打电话按钮
        if (!BaseApp.isTablet()) {
            mBinding.callImage.visibility = View.GONE
        }

        mBinding.setProfile(getItem(position) as ServicerProfile)
        ImageLoaderImpl.instance.displayCircleImage(mBinding.getProfile()?.getAvatar(),
                mBinding.avatarImage, R.mipmap.default_avatar)

        //显示国旗
        mBinding.flagPicture.visibility = View.GONE
        // The flag is hidden first on every bind, so a recycled cell never keeps the previous
        // profile's flag. It becomes visible only when a country whose string code matches has a
        // flag URL. The loop stops at the first matching code, even when that country has no URL.
        if (!mBinding.getProfile()?.getCountry().isNullOrEmpty()) {
            for (country in CountryDataManager.getInstance().getCountryList()!!) {
                if (country.countryStringCode() == mBinding.getProfile()!!.getCountry()) {
                    if (country.countryFlagUrl() != null) {
                        mBinding.flagPicture.visibility = View.VISIBLE
                        ImageLoaderImpl.instance.displayImage(country.countryFlagUrl(), mBinding.flagPicture)
                    }
                    break
                }
            }
        }
        // Comparing with true means a null profile also hides the container.
        if (mBinding.getProfile()?.isGovVerified() == true) {
            mBinding.avatarContainer.visibility = View.VISIBLE
        } else {
            mBinding.avatarContainer.visibility = View.GONE
        }

        // The listener reads the profile from the binding at tap time, so it acts on whichever
        // profile was bound to this recycled view last.
        mBinding.avatarImage.setOnClickListener {
            (ARouter.getInstance().build("/talk/service/profile").navigation() as? ProfileService)?.openMemberProfile(context,
                    mBinding.getProfile())
        }
        mBinding.callImage.setOnClickListener {
            //直接打电话
            if (mBinding.getProfile() != null) {
                // If the route does not resolve to a RendaVelProvider the call is skipped, though
                // the analytics event below still fires.
                val provider = (ARouter.getInstance().build("/talk/service/calloperation").navigation() as? RendaVelProvider)
                val bundle = Bundle()
                bundle.putSerializable("servicerProfile", mBinding.getProfile()!!)
                bundle.putString("topicTitleCn", topic.getTitleCn())
                bundle.putString("topicTitleEn", topic.getTitleEn())
                bundle.putLong("topicId", topic.getTopicId())
                bundle.putString("method", "call")
                // context is cast to Activity, so the adapter must be built with an Activity
                // context for a call tap to work.
                provider?.startService(context as Activity, bundle)
            }

            if (!TextUtils.isEmpty(EventTarget)) {
                UMAnalyticsHelper.onEvent(context, EventTarget, EventLabel)
            }
        }

        return mBinding.root
    }
}
