/*
 * Lists the selectable languages and, once the user confirms one, stores or clears that choice
 * through MultiLanguageUtils and then restarts the app. Each row is a Triple of display title,
 * language code and country code. A tap opens a confirmation dialog, and only its confirm result
 * applies the change. The restart is posted one second later on the main looper, so it runs after
 * the click handling has returned.
 */
package com.obvalia.settings.language

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.settings.R
import com.obvalia.settings.databinding.FragmentChangeLanguageBinding
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.utils.AndroidPlatformUtil

@Route(path = "/rendavel_settings/change_language/fragment")
class ChangeLanguageFragment :
    BaseFragment<FragmentChangeLanguageBinding>() {

    override fun getLayoutResId(): Int = R.layout.h

    override fun initViews() {
        val recyclerView = (dataBindingView as FragmentChangeLanguageBinding).recyclerView

        val adapter = LanguageAdapter(
            recyclerView.context,
            buildLanguageList()
        )
        adapter.setItemClickPresenter(object :
            ItemClickPresenter<Triple<String, String, String>> {
            override fun onItemClick(v: View, item: Triple<String, String, String>?) {
                // A null item is ignored, so no dialog appears.
                item ?: return
                showChangeConfirm(item.second, item.third)
            }
        })

        recyclerView.let {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(it.context)
        }

        (dataBindingView as FragmentChangeLanguageBinding).navigationBar.let {
            it.setTitle(getString(R.string.I))
            it.setBackViewClickListener { view -> onBackClicked(this, view) }
        }
    }

    /**
     * Rows appear in this order. The first row has empty codes, and choosing it means following
     * the system language rather than a fixed one.
     */
    private fun buildLanguageList() = ObservableArrayList<Triple<String, String, String>>().apply {
        this += Triple(getString(R.string.D), "", "")
        this += Triple(getString(R.string.F), "zh", "ZH")
        this += Triple(getString(R.string.J), "zh", "HK")
        this += Triple(getString(R.string.E), "ja", "JP")
        this += Triple(getString(R.string.G), "th", "TH")
        this += Triple(getString(R.string.K), "vi", "VN")
    }

    private fun applyLanguageOnConfirm(
        language: String,
        country: String,
        fragment: ChangeLanguageFragment,
        status: SimpleAlert.SimpleAlertStatus?
    ) {
        // Any other status, including null, leaves the saved locale unchanged and skips the
        // restart.
        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
            // Only the first row has both codes empty. Picking ("ja", "JP"), for example, goes to
            // setLanguage and saves ja/JP.
            if (TextUtils.isEmpty(language) && TextUtils.isEmpty(country)) {
                MultiLanguageUtils.instance.applySystemLocale(fragment.mActivity!!)
            } else {
                MultiLanguageUtils.instance.setLanguage(fragment.mActivity!!, language, country)
            }
            try {
                Handler(Looper.getMainLooper()).postDelayed({ restartApp(fragment) }, 1000L)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun restartApp(fragment: ChangeLanguageFragment) {
        // The target activity class is looked up by name from the settings route, so Class.forName
        // throws if that name is not a loadable class.
        AndroidPlatformUtil.restartApp(
            fragment.context,
            Class.forName(BaseAppHelper.instance.settingsRoute),
            500
        )
    }

    private fun showChangeConfirm(language: String, country: String) {
        // mActivity must be non-null while the dialog is built. The listener passes the dialog
        // status on unchanged.
        SimpleAlert.Builder(mActivity!!)
            .setMessage(getString(R.string.H))
            .setNegativeText(getString(context, R.string.h))
            .setConfirmText(getString(context, R.string.t))
            .setListener {
                applyLanguageOnConfirm(language, country, this, it)
            }
            .show()
    }

    companion object {
        private fun onBackClicked(
            fragment: ChangeLanguageFragment,
            view: View
        ) {
            // If the fragment has a transactor, that transactor handles back navigation. Only when
            // there is none does the hosting activity get the back press.
            val transactor = fragment.mFragmentTransactor
            if (transactor != null) {
                transactor.transactBack()
                return
            }
            fragment.activity?.onBackPressed()
        }
    }
}
