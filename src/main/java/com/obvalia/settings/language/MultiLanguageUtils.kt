/*
 * Stores a chosen language and country under two keys in AppKeyValueStore and writes the matching
 * locale into a context's resources configuration. Empty strings in both keys mean no choice is
 * saved. Once register has been called with the Application, a lifecycle callback reapplies a
 * saved pair to each newly created activity whose configuration locale differs, so later screens
 * follow the choice.
 */
package com.obvalia.settings.language

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.LocaleList
import android.content.res.Resources
import android.text.TextUtils
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import com.obvalia.utils.storage.AppKeyValueStore
import java.util.Locale

class MultiLanguageUtils private constructor() {

    private fun systemLocales(): LocaleListCompat {
        return ConfigurationCompat.getLocales(Resources.getSystem().configuration)
    }

    private fun getConfigLocale(context: Context): Locale {
        return context.resources.configuration.locales[0]
    }

    /**
     * Missing or null values become empty strings, so callers compare against "" rather than null.
     */
    private fun readSavedLocale(): Pair<String, String> {
        return Pair(
            AppKeyValueStore.getStringWithDefault("ChangeLanguage", "") ?: "",
            AppKeyValueStore.getStringWithDefault("ChangeCountry", "") ?: ""
        )
    }

    fun getSavedLocale(): Pair<String, String> {
        return readSavedLocale()
    }

    /**
     * Only the first configured locale is compared. For example, a ja_JP configuration against a
     * saved ja/JP counts as applied.
     */
    private fun isLocaleApplied(context: Context): Boolean {
        val locale = getConfigLocale(context)
        val (language, country) = locale.language to locale.country
        val savedLocale = readSavedLocale()
        return TextUtils.equals(language, savedLocale.first)
                && TextUtils.equals(country, savedLocale.second)
    }

    private fun saveLocale(language: String, country: String) {
        AppKeyValueStore.putString("ChangeLanguage", language)
        AppKeyValueStore.putString("ChangeCountry", country)
    }

    /**
     * Changes the configuration of the context's existing Resources in place through
     * updateConfiguration.
     */
    private fun applyLocale(context: Context, locale: Locale) {
        val res = context.resources
        val dm = res.displayMetrics
        val conf = res.configuration
        conf.setLocale(locale)
        conf.setLocales(LocaleList(locale))
        context.createConfigurationContext(conf)
        res.updateConfiguration(conf, dm)
    }

    /**
     * If both codes are empty, the stored pair is cleared and resources are not touched. Otherwise
     * the locale is applied first and then saved; a single empty code such as ("zh", "") still
     * counts as a choice.
     */
    fun setLanguage(context: Context, language: String = "", country: String = "") {
        if (TextUtils.isEmpty(language) && TextUtils.isEmpty(country)) {
            saveLocale("", "")
        } else {
            applyLocale(context, Locale(language, country))
            saveLocale(language, country)
        }
    }

    fun applySystemLocale(context: Context) {
        // Takes the first locale of the device's system configuration, not the app's, and applies
        // it before the stored pair is cleared.
        val locale = systemLocales()[0]
        setLanguage(context, locale?.language ?: "", locale?.country ?: "")
        // Clear the saved choice so the app keeps following the system language
        setLanguage(context)
    }


    companion object {
        val instance = MultiLanguageUtils()

        private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                val (language, country) = instance.readSavedLocale()
                // Both codes are required, so a saved pair with one empty code is stored but never
                // reapplied here.
                if (!TextUtils.isEmpty(language) &&
                    !TextUtils.isEmpty(country) &&
                    !instance.isLocaleApplied(activity)
                ) {
                    instance.applyLocale(activity, Locale(language, country))
                }
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {}
        }

        fun register(application: Application) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }
    }
}
