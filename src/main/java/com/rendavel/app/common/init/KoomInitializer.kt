/*
 * Starts KOOM during pre-initialization; delayed initialization does nothing.
 */
package com.rendavel.app.common.init

import android.app.Application
import android.content.Context

import com.campusboy.autoinit.interfaces.IAutoInitializer
import cn.obvalia.talk.oom.KOOMLauncher

class KoomInitializer : IAutoInitializer {
    override fun preInitialize(context: Context) {
        // With a non-Application context, setup is skipped entirely.
        if (context is Application) {
            KOOMLauncher.init(context)
        }
    }

    override fun delayInitialize(context: Context) {}
}
