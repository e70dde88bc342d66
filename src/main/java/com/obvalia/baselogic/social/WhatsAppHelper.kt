package com.obvalia.baselogic.social

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens a chat in WhatsApp (written: the contact cards call it, and the tree lacks it). The route
 * is the chat link the server gives; false when WhatsApp is not there to open it.
 */
object WhatsAppHelper {
    private const val PACKAGE = "com.whatsapp"

    @JvmStatic
    fun open(context: Context, route: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(route)).setPackage(PACKAGE)
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
