/*
 * Shows a share-invite dialog whose text lists widget lines with a matched feature phrase
 * recoloured, and whose image buttons report the user's choice to a callback. show binds the
 * dialog's views through view holders; the text holder calls buildSpannedText, which builds HTML
 * font tags, parses them with Html.fromHtml and replaces each parsed ImageSpan with a StickerSpan.
 * buildTipsHtml and buildColoredHtml only return HTML strings for callers to render. Everything is
 * stateless and lives in the companion object.
 */
package cn.obvalia.junior.afterclass.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import cn.obvalia.junior.afterclass.R
import com.obvalia.baselogic.share.SocialType
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class StudyDiaryShareInviteDlg {

    /**
     * Receives the outcome: true with a social type from either share image, or false with null
     * from the close image.
     */
    interface OnDismiss{
        fun onShare(share: Boolean, type: SocialType?)
    }

    /**
     * ImageSpan that bottom-aligns its drawable to the line's bottom edge instead of using
     * ImageSpan's own placement.
     */
    class StickerSpan(b: Drawable,i: Int): ImageSpan(b,i) {

        // Lifts the drawable by the font descent when the text contains letters or digits
        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val spanDrawable = drawable
            canvas.save()
            if (text == null) {
                return
            }
            // Offset that puts the drawable's bottom bound on the line bottom. For example, bottom
            // 60 and bounds bottom 40 give 20, and with a descent of 8 the baseline case draws at
            // 12.
            var transY = bottom - spanDrawable.bounds.bottom

            if (mVerticalAlignment == ALIGN_BASELINE) {
                var shouldMinus = false
                // Scans the whole text handed to draw, not just start until end, so any letter or
                // digit on the line triggers the lift.
                for (i in 0 until text.length) {
                    if (Character.isLetterOrDigit(text[i])) {
                        shouldMinus = true
                        break
                    }
                }
                if (shouldMinus) {
                    transY -= paint.fontMetricsInt.descent
                }
            }
            canvas.translate(x, transY.toFloat())
            spanDrawable.draw(canvas)
            canvas.restore()
        }
    }

    companion object {
        /**
         * The share tips as HTML: the lines of content in textColor, each highlighted part of them
         * in highlightColor.
         */
        fun buildTipsHtml(content: List<String>?, highlight: List<String>?, textColor: String, highlightColor: String): String {
            // Null content yields an empty font element; several lines are joined with <br> inside
            // one text-coloured tag.
            var html = "<font color=\"$textColor\">${content?.joinToString("<br>") ?: ""}</font>"
            highlight?.filter { it.isNotEmpty() }?.forEach {
                // Closing the text tag, opening a highlight tag and reopening the text tag keeps
                // tags balanced. For example, content ["Join now"] and highlight ["now"] give the
                // text colour for "Join " and the highlight colour for "now".
                html = html.replace(it, "</font><font color=\"$highlightColor\">$it</font><font color=\"$textColor\">")
            }
            return html
        }


        /**
         * The dialog can be cancelled by touching outside or by back, and the close image
         * dismisses it before calling onShare(false, null).
         */
        fun show(activity: Activity, content: Int, widgets: MutableList<String>?, features: MutableList<String>?, onDismiss: OnDismiss) {
            object : RendaVelDialog(activity, R.layout.dlg_study_diary_share_invite) {
            }.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.text_content){
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    val spanned = buildSpannedText(activity, content, widgets, features)
                    view.text = spanned
                }
            }).addViewHolder(
                object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.img_share_moments) {
                    override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                        view.setOnClickListener {
                            onDismiss.onShare(true, SocialType.kWeiXinCircle)
                        }
                    }
                }).addViewHolder(
                object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.img_share_wechat) {
                    override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                        view.setOnClickListener {
                            onDismiss.onShare(true, SocialType.kWeiXin)
                        }
                    }
                }).addViewHolder(
                object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.img_close) {
                    override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                        view.setOnClickListener {
                            dialog?.dismiss(true)
                            onDismiss.onShare(false, null)
                        }
                    }
                }).setCancelableOutSide(true).setCancelAble(true).show()
        }

        /**
         * Returns the same sticker for any image source, with bounds set to its intrinsic size so
         * the span can measure and draw it.
         */
        private fun loadStickerDrawable(context: Context, str: String?): Drawable {
            val drawable = ResourcesUtils.getDrawable(context, R.drawable.diary_share_sticker)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            return drawable
        }

        // Builds one line per widget, highlighting the matching feature text
        private fun buildSpannedText(context: Context, content: Int, widgets: MutableList<String>?, features: MutableList<String>?): Spanned {
            var text = ""
            if (!widgets.isNullOrEmpty()) {
                for (i in 0 until widgets.size) {
                    var contained = false
                    var containedString = ""
                    if (!features.isNullOrEmpty()) {
                        // Later features overwrite earlier matches, so the last contained feature
                        // wins. For example, "Draw a cat" with features ["cat", "Draw"] highlights
                        // "Draw".
                        for (j in 0 until features.size) {
                            if (widgets[i].contains(features[j])) {
                                contained = true
                                containedString = features[j]
                            }
                        }
                    }
                    if (contained) {
                        // Splits around the first occurrence of the chosen feature; any later
                        // occurrences stay in the right part with the grey colour.
                        val leftString = widgets[i].substring(0, widgets[i].indexOf(containedString))
                        val rightString = widgets[i].substring(
                            widgets[i].indexOf(containedString) + containedString.length)
                        // Left and right parts are grey and the matched feature is orange.
                        text += "<font color=\"#434343\">$leftString</font>" +
                                "<font color=\"#FFA144\">$containedString</font>" +
                                "<font color=\"#434343\">$rightString"
                    } else {
                        text += "<font color=\"#434343\">${widgets[i]}</font>"
                    }

                    // Adds a break between lines only, so the last widget has none after it.
                    if (i != widgets.size - 1) {
                        text += "<br/>"
                    }
                }
            }

            // Any img tag in the HTML receives the sticker drawable through this getter.
            val source = Html.fromHtml(text,Html.ImageGetter { imageSource -> loadStickerDrawable(context, imageSource) }, null)
            // Spans are swapped only when the parser returns a SpannableStringBuilder; otherwise
            // the parsed text is returned unchanged.
            if (source is SpannableStringBuilder) {
                val spannableBuilder: SpannableStringBuilder = source as SpannableStringBuilder
                val imageSpans = spannableBuilder
                    .getSpans(0, spannableBuilder.length, ImageSpan::class.java)
                for (span in imageSpans) {
                    val start = spannableBuilder.getSpanStart(span)
                    val end = spannableBuilder.getSpanEnd(span)
                    // The StickerSpan covers the same range as the parsed span and uses baseline
                    // alignment. The !! relies on the getter always supplying a drawable.
                    spannableBuilder.setSpan(
                        StickerSpan(span.drawable!!, ImageSpan.ALIGN_BASELINE),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    // Removing the parsed span stops the image from being drawn twice.
                    spannableBuilder.removeSpan(span)
                }
                return spannableBuilder
            } else {
                return source
            }
        }

        /**
         * Uses the same matching loop as buildSpannedText but with caller-given colours and the
         * matched feature wrapped in big. It returns raw HTML, and null or empty widgets give an
         * empty string.
         */
        fun buildColoredHtml(widgets: MutableList<String>?, features: List<String>?, firstColor: String, secondColor: String): String {
            var text = ""
            if (!widgets.isNullOrEmpty()) {
                for (i in 0 until widgets.size) {
                    var contained = false
                    var containedString = ""
                    if (!features.isNullOrEmpty()) {
                        for (j in features.indices) {
                            if (widgets[i].contains(features[j])) {
                                contained = true
                                containedString = features[j]
                            }
                        }
                    }
                    if (contained) {
                        val leftString = widgets[i].substring(0, widgets[i].indexOf(containedString))
                        val rightString = widgets[i].substring(
                            widgets[i].indexOf(containedString) + containedString.length)
                        text += "<font color=\"$firstColor\">$leftString</font>" +
                                "<big><font color=\"$secondColor\">$containedString</font></big>" +
                                "<font color=\"$firstColor\">$rightString"
                    } else {
                        text += "<font color=\"$firstColor\">${widgets[i]}</font>"
                    }

                    if (i != widgets.size - 1) {
                        text += "<br/>"
                    }
                }
            }

            return text
        }
    }
}
