/*
 * Opens URLs in other apps by building an Intent and running it through a fresh ExternalIntentGate
 * for each call. The gate's sanitizer strips explicit targets and URI-grant flags, and its owner
 * check follows the activity behind the context when there is one.
 */
package com.obvalia.web.component

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import cn.cydevex.util.ContextUtil

class ExternalIntentLauncher(private val context: Context) {

    /**
     * Launch is allowed only if some activity resolves the intent, so a URL that nothing handles
     * returns false before startActivity is reached.
     */
    @SuppressLint("QueryPermissionsNeeded")
    private fun canLaunch(intent: Intent): Boolean =
        context.packageManager.queryIntentActivities(intent, 0).isNotEmpty()

    private fun createGate(parser: (String) -> Intent): ExternalIntentGate<Intent> =
        ExternalIntentGate(
            ownerUsable = ::isOwnerUsable,
            parser = parser,
            sanitizer = { intent ->
                // Drop explicit targets so the system resolves the intent itself.
                intent.component = null
                intent.selector = null
                intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
                if (ownerActivity() == null) {
                    // A context that is not an activity cannot start an activity in an existing
                    // task, so a new task is required.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                intent
            },
            canLaunch = ::canLaunch,
            launcher = context::startActivity
        )

    /**
     * With no activity behind the context, the owner counts as usable.
     */
    private fun isOwnerUsable(): Boolean {
        val owner = ownerActivity() ?: return true
        return !owner.isFinishing && !owner.isDestroyed
    }

    private fun ownerActivity() = ContextUtil.getActivity(context)

    fun openIntentUrl(url: String?): Boolean =
        createGate { target ->
            Intent.parseUri(target, Intent.URI_INTENT_SCHEME).apply {
                // BROWSABLE limits matches to activities that accept links opened from a browser.
                addCategory(Intent.CATEGORY_BROWSABLE)
            }
        }.launch(url)

    fun openViewUrl(url: String?): Boolean =
        createGate { target ->
            Intent(Intent.ACTION_VIEW, Uri.parse(target)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addCategory(Intent.CATEGORY_DEFAULT)
            }
        }.launch(url)
}
