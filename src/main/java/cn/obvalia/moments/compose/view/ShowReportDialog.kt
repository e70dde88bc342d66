/*
 * Shows the report dialog for a podcast and routes its outcomes to ReportMomentListener. With a
 * non-Activity context it does nothing.
 */
package cn.obvalia.moments.compose.view

import android.app.Activity
import android.content.Context
import cn.obvalia.moments.dialog.ReportMomentDialog
import cn.obvalia.moments.model.Podcast

class ShowReportDialog(private val context: Context, private val podcast: Podcast) : () -> Unit {
    override fun invoke() {
        if (context is Activity) {
            val dialog = ReportMomentDialog(context, podcast)
            dialog.listener = ReportMomentListener(podcast)
            dialog.show()
        }
    }
}
