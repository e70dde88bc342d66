/*
 * Shows one set of advice words and sentences twice, once as good chips and once as bad chips, and
 * lets the user pick each text on one side. setAdvice builds the chips into four flow layouts and
 * keys each chip by its text in a map per group, while four lists hold the current picks. Each
 * chip's click listener toggles its text in the matching list, restyles the chip and its twin on
 * the other side, and reports all four lists through SelectionChangeListener. A pick on one side
 * makes the twin ignore taps until it is undone, and when hasChangedByTeacherInput is true every
 * toggle first waits for an alert dialog.
 */
package cn.obvalia.talk.module.order.widgets

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import cn.cydevex.ResourceUtils
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.ui.widget.FlowLayout
import cn.obvalia.talk.AppResources
import cn.obvalia.talk.common.AppController
import cn.obvalia.talk.utils.dialog.NoTitleAlert
import com.obvalia.talk.baseui.utils.SpanHelper

/**
 * Both constructors inflate the layout and bind the views, so every lateinit view field below is
 * set before any public method can run.
 */
class AdviceWordsAndSentences : FrameLayout {

    /**
     * Header for the good side; bindViews sets it to a tip followed by a hint that is passed
     * separately to the span builder.
     */
    private lateinit var textGoodTitle: TextView
    /**
     * Header for the bad side; bindViews fills it in the same way from the sentence tip strings.
     */
    private lateinit var textBadTitle: TextView
    /**
     * setAdvice shows or hides each group title together with its flow container, depending on
     * whether words or sentences are empty.
     */
    private lateinit var textGoodWordTitle: TextView
    private lateinit var flowGoodWords: FlowLayout
    private lateinit var textGoodSentenceTitle: TextView
    private lateinit var flowGoodSentences: FlowLayout
    private lateinit var textBadWordTitle: TextView
    private lateinit var flowBadWords: FlowLayout
    private lateinit var textBadSentenceTitle: TextView
    private lateinit var flowBadSentences: FlowLayout

    /**
     * set listener to get selection change notice
     */
    var onSelectionChange: SelectionChangeListener? = null

    /**
     * should show a dialog to notice user when user update his rating
     */
    var hasChangedByTeacherInput = false

    /**
     * Maps chip text to the chip view in the good-words group. Listeners look up both twins with
     * the tapped chip's tag. If the input has duplicate texts, only the last chip created stays in
     * the map.
     */
    private val goodWordViews = HashMap<String, TextView>()
    /**
     * Current good-word picks in tap order, joined into the callback string. Listeners only add a
     * text when the other side's list does not hold it at tap time.
     */
    private val goodWords = ArrayList<String>()
    /**
     * Good sentences, bad words and bad sentences each keep the same map-and-list pair, under the
     * same rules.
     */
    private val goodSentenceViews = HashMap<String, TextView>()
    private val goodSentences = ArrayList<String>()
    private val badWordViews = HashMap<String, TextView>()
    private val badWords = ArrayList<String>()
    private val badSentenceViews = HashMap<String, TextView>()
    private val badSentences = ArrayList<String>()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        inflateLayout(context)
    }

    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        // Inflating with this as the root attaches the layout's children directly to this
        // FrameLayout, where bindViews then looks them up.
        LayoutInflater.from(context).inflate(AppResources.Layout.view_advice_word_sentences, this)
        // Must run after inflate, since the ids only exist once the children are attached.
        bindViews()
    }

    private fun bindViews() {
        textGoodTitle = findViewById(AppResources.Id.text_good_title)
        textBadTitle = findViewById(AppResources.Id.text_bad_title)
        textGoodWordTitle = findViewById(AppResources.Id.text_good_word_title)
        flowGoodWords = findViewById(AppResources.Id.flow_good_words)
        textGoodSentenceTitle = findViewById(AppResources.Id.text_good_sentence_title)
        flowGoodSentences = findViewById(AppResources.Id.flow_good_sentences)
        textBadWordTitle = findViewById(AppResources.Id.text_bad_word_title)
        flowBadWords = findViewById(AppResources.Id.flow_bad_words)
        textBadSentenceTitle = findViewById(AppResources.Id.text_bad_sentence_title)
        flowBadSentences = findViewById(AppResources.Id.flow_bad_sentences)

        // The header text is the tip followed by the hint. For example, a tip "Good words " (11
        // chars) plus a hint "(tap)" gives start 11 and length 5, so only the hint range is handed
        // to the builder with text_color_92 at text_size_13. indexOf returns the first match, so a
        // tip that already contains the hint text would move the start earlier.
        var hintStringGood = context.getString(AppResources.StringRes.teacher_advice_word_tip2)
        var titleGood = context.getString(AppResources.StringRes.teacher_advice_word_tip) + hintStringGood
        var justifyStart = titleGood.indexOf(hintStringGood, 0, false)
        var span = SpanHelper.SpanBuilder.build(justifyStart, hintStringGood.length, titleGood, ResourceUtils.getColor(
                context, AppResources.Color2.text_color_92), ResourceUtils.getDimension(context, AppResources.Dimen.text_size_13).toInt())
        textGoodTitle.text = span

        // The same construction runs again for the second header from the sentence tip strings,
        // reassigning the vars instead of declaring new ones.
        hintStringGood = context.getString(AppResources.StringRes.teacher_advice_sentence_tip2)
        titleGood = context.getString(AppResources.StringRes.teacher_advice_sentence_tip) + hintStringGood
        justifyStart = titleGood.indexOf(hintStringGood, 0, false)
        span = SpanHelper.SpanBuilder.build(justifyStart, hintStringGood.length, titleGood, ResourceUtils.getColor(
                context, AppResources.Color2.text_color_92), ResourceUtils.getDimension(context, AppResources.Dimen.text_size_13).toInt())
        textBadTitle.text = span
    }

    /**
     * set advice words and sentences
     * @param words list of words, show in both good words and bad words views
     * @param sentences list of sentences, show in both good sentences and bad
     * sentences views, empty words or empty sentences hide the matching titles and views.
     * if both words and sentence is empty, this view will be gone.
     */
    fun setAdvice(words: ArrayList<String>, sentences: ArrayList<String>) {
        // Both lists empty hides the whole widget; a later call with non-empty lists shows it
        // again.
        goodWords.clear()
        // All four pick lists are emptied before anything else, even when the widget is then
        // hidden. No callback fires here, so the listener keeps the last strings it received until
        // the next tap.
        goodSentences.clear()
        badWords.clear()
        badSentences.clear()
        // Example: words [] and sentences [] hides the widget. Words ["a"] with sentences [] shows
        // only the two word groups, each holding one "a" chip.
        if (words.isEmpty() && sentences.isEmpty()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE

            if (words.isEmpty()) {
                textGoodWordTitle.visibility = View.GONE
                flowGoodWords.visibility = View.GONE
            } else {
                textGoodWordTitle.visibility = View.VISIBLE
                flowGoodWords.visibility = View.VISIBLE
                // The views and the lookup map are rebuilt on each call, and the selection lists
                // are cleared at the start of each call, so earlier selections do not survive.
                flowGoodWords.removeAllViews()
                goodWordViews.clear()
                // The text becomes the chip's label, its tag and its map key, which is how a
                // listener finds the twin chip in badWordViews.
                for (w in words) {
                    val view = createWordView(w)
                    flowGoodWords.addView(view)
                    goodWordViews[w] = view
                    // The listener holds this widget rather than a copy of the lists, so it reads
                    // the picks as they are at tap time.
                    view.setOnClickListener(GoodWordClickListener(view, this))
                }
            }

            if (sentences.isEmpty()) {
                textGoodSentenceTitle.visibility = View.GONE
                flowGoodSentences.visibility = View.GONE
            } else {
                textGoodSentenceTitle.visibility = View.VISIBLE
                flowGoodSentences.visibility = View.VISIBLE
                flowGoodSentences.removeAllViews()
                goodSentenceViews.clear()
                // Sentence chips are built by the same createWordView, so they look and react like
                // word chips.
                for (s in sentences) {
                    val view = createWordView(s)
                    flowGoodSentences.addView(view)
                    goodSentenceViews[s] = view
                    view.setOnClickListener(GoodSentenceClickListener(view, this))
                }
            }

            // The bad side is built from the same input lists, so every good chip has a twin here
            // with the same text and tag.
            if (words.isEmpty()) {
                textBadWordTitle.visibility = View.GONE
                flowBadWords.visibility = View.GONE
            } else {
                textBadWordTitle.visibility = View.VISIBLE
                flowBadWords.visibility = View.VISIBLE
                flowBadWords.removeAllViews()
                badWordViews.clear()
                for (w in words) {
                    val view = createWordView(w)
                    flowBadWords.addView(view)
                    badWordViews[w] = view
                    // BadWordClickListener uses the yellow highlight where the good side uses
                    // blue.
                    view.setOnClickListener(BadWordClickListener(view, this))
                }
            }

            if (sentences.isEmpty()) {
                textBadSentenceTitle.visibility = View.GONE
                flowBadSentences.visibility = View.GONE
            } else {
                textBadSentenceTitle.visibility = View.VISIBLE
                flowBadSentences.visibility = View.VISIBLE
                flowBadSentences.removeAllViews()
                badSentenceViews.clear()
                // Sentence chips on the bad side are paired with the good-sentence chips by text,
                // as the word chips are.
                for (s in sentences) {
                    val view = createWordView(s)
                    flowBadSentences.addView(view)
                    badSentenceViews[s] = view
                    view.setOnClickListener(BadSentenceClickListener(view, this))
                }
            }
        }
    }

    /**
     * Builds one chip with horizontal padding of height_10 and vertical padding of height_5. Right
     * and bottom margins of height_10 keep neighbours apart in the flow. The colour and background
     * match what setViewAvailable restores.
     */
    private fun createWordView(word: String) : TextView {
        val textView = TextView(context)
        val marginHorizontal = ResourceUtils.getDimension(context, AppResources.Dimen.height_10).toInt()
        val marginVertical = ResourceUtils.getDimension(context, AppResources.Dimen.height_5).toInt()
        textView.setPadding(marginHorizontal, marginVertical, marginHorizontal, marginVertical)
        val marginSpace = ResourceUtils.getDimension(context, AppResources.Dimen.height_10).toInt()
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 0, marginSpace, marginSpace)
        textView.layoutParams = params
        val paint = textView.paint
        // The text size is read through AppController.instance() rather than this view's context,
        // and is set on the paint directly.
        paint.textSize = ResourceUtils.getDimension(AppController.instance(), AppResources.Dimen.text_size_13)
        textView.setTextColor(ResourceUtils.getColor(context, AppResources.Color2.text_color_50))
        textView.setBackgroundResource(AppResources.ImageRes.bg_corner_white_dc_5)
        textView.gravity = Gravity.CENTER
        textView.text = word
        // The tag holds the text that every listener uses to search the pick lists and view maps.
        textView.tag = word
        return textView
    }

    /**
     * Available look, the same as a new chip, restored on both twins when a pick is undone. A null
     * view, from a missing map entry, is skipped.
     */
    private fun setViewAvailable(view: TextView?) {
        view?.setTextColor(ResourceUtils.getColor(context, AppResources.Color2.text_color_50))
        view?.setBackgroundResource(AppResources.ImageRes.bg_corner_white_dc_5)
    }

    /**
     * Unavailable look for the twin of a picked chip. Its taps are then ignored by the guard in
     * its own listener, not by the view itself.
     */
    private fun setViewUnavailable(view: TextView?) {
        view?.setTextColor(ResourceUtils.getColor(context, AppResources.Color2.text_color_b2))
        view?.setBackgroundResource(AppResources.ImageRes.bg_corner_f0_5)
    }

    /**
     * Picked look: white text on the background the caller passes in, blue for good and yellow for
     * bad.
     */
    private fun highlightView(view: TextView?, @DrawableRes bgId: Int) {
        view?.setTextColor(ResourceUtils.getColor(context, AppResources.Color2.white))
        view?.setBackgroundResource(bgId)
    }

    /**
     * Sends all four lists together, each joined with ", ". For example, goodWords ["clear",
     * "fluent"] gives "clear, fluent". Every applied toggle ends with this call.
     */
    private fun notifySelectionChange() {
        onSelectionChange?.onSelectionChanged(goodWords.joinToString(", "), goodSentences.joinToString(", "),
                badWords.joinToString(", "), badSentences.joinToString(", "))
    }

    /**
     * Handles taps on a good-word chip. textView is the chip it was attached to, and sentences is
     * the owning widget whose private picks and views it edits.
     */
    private class GoodWordClickListener constructor(private val textView: TextView,
                                                    private val sentences: AdviceWordsAndSentences)
        : View.OnClickListener {
        @AutoClick
        override fun onClick(v: View) {
            // Tracking runs before the guard, so taps that change nothing still reach
            // AutoClickHelper.
            AutoClickHelper.trackClick(v)
            // If the same text is already picked as bad, this tap does nothing: no dialog and no
            // callback.
            if (!sentences.badWords.contains(textView.tag)) {
                if (sentences.hasChangedByTeacherInput) {
                    // With hasChangedByTeacherInput set, the toggle is deferred to the dialog
                    // result. The widget's context must be an Activity, or this cast throws.
                    val dlg = NoTitleAlert.show((sentences.context as Activity), sentences.context.getString(AppResources.StringRes.order_teacher_rating_update_alert), object: NoTitleAlert.ResultListener {
                        override fun onButtonClick(type: NoTitleAlert.ButtonType?) {
                            when(type) {
                                // Only a kCancel result applies the toggle; any other button type,
                                // or null, leaves the picks and chips as they were.
                                NoTitleAlert.ButtonType.kCancel -> {
                                    val goodView = sentences.goodWordViews[textView.tag]
                                    val badView = sentences.badWordViews[textView.tag]
                                    if (sentences.goodWords.contains(textView.tag)) {
                                        sentences.goodWords.remove(textView.tag)
                                        sentences.setViewAvailable(goodView)
                                        sentences.setViewAvailable(badView)
                                    } else {
                                        sentences.goodWords.add(textView.tag as String)
                                        sentences.highlightView(goodView, AppResources.ImageRes.bg_corner_339dff_5)
                                        sentences.setViewUnavailable(badView)
                                    }
                                    sentences.notifySelectionChange()
                                }
                            }
                        }
                    })
                    // The kCancel button is given the update_confirm text and the other button the
                    // update_cancel text, matching the branch above that applies the change.
                    dlg?.cancelText = sentences.context.getString(AppResources.StringRes.order_teacher_rating_update_confirm)
                    dlg?.confirmText = sentences.context.getString(AppResources.StringRes.order_teacher_rating_update_cancel)
                } else {
                    // Example with words ["good"]: the first tap adds "good", turns this chip
                    // white on blue, greys its bad twin and reports "good" for goodWords with the
                    // other three lists empty. A second tap removes it and restores both chips.
                    val goodView = sentences.goodWordViews[textView.tag]
                    val badView = sentences.badWordViews[textView.tag]
                    if (sentences.goodWords.contains(textView.tag)) {
                        sentences.goodWords.remove(textView.tag)
                        sentences.setViewAvailable(goodView)
                        sentences.setViewAvailable(badView)
                    } else {
                        sentences.goodWords.add(textView.tag as String)
                        sentences.highlightView(goodView, AppResources.ImageRes.bg_corner_339dff_5)
                        sentences.setViewUnavailable(badView)
                    }
                    sentences.notifySelectionChange()
                }
            }
        }
    }

    /**
     * Same flow as the good-word listener, working on goodSentences and the two sentence maps.
     */
    private class GoodSentenceClickListener constructor(private val textView: TextView,
                                                        private val sentences: AdviceWordsAndSentences)
        : View.OnClickListener {
        @AutoClick
        override fun onClick(v: View) {
            AutoClickHelper.trackClick(v)
            // A sentence already picked as bad blocks this tap before any dialog is shown.
            if (!sentences.badSentences.contains(textView.tag)) {
                if (sentences.hasChangedByTeacherInput) {
                    // The same Activity cast and deferred toggle apply as for word chips.
                    val dlg = NoTitleAlert.show((sentences.context as Activity), sentences.context.getString(AppResources.StringRes.order_teacher_rating_update_alert), object: NoTitleAlert.ResultListener {
                        override fun onButtonClick(type: NoTitleAlert.ButtonType?) {
                            when(type) {
                                NoTitleAlert.ButtonType.kCancel -> {
                                    val goodView = sentences.goodSentenceViews[textView.tag]
                                    val badView = sentences.badSentenceViews[textView.tag]
                                    if (sentences.goodSentences.contains(textView.tag)) {
                                        sentences.goodSentences.remove(textView.tag)
                                        sentences.setViewAvailable(goodView)
                                        sentences.setViewAvailable(badView)
                                    } else {
                                        sentences.goodSentences.add(textView.tag as String)
                                        sentences.highlightView(goodView, AppResources.ImageRes.bg_corner_339dff_5)
                                        sentences.setViewUnavailable(badView)
                                    }
                                    sentences.notifySelectionChange()
                                }
                            }
                        }
                    })
                    dlg?.cancelText = sentences.context.getString(AppResources.StringRes.order_teacher_rating_update_confirm)
                    dlg?.confirmText = sentences.context.getString(AppResources.StringRes.order_teacher_rating_update_cancel)
                } else {
                    // Toggle without a dialog: add-and-highlight or remove-and-restore, then
                    // notify.
                    val goodView = sentences.goodSentenceViews[textView.tag]
                    val badView = sentences.badSentenceViews[textView.tag]
                    if (sentences.goodSentences.contains(textView.tag)) {
                        sentences.goodSentences.remove(textView.tag)
                        sentences.setViewAvailable(goodView)
                        sentences.setViewAvailable(badView)
                    } else {
                        sentences.goodSentences.add(textView.tag as String)
                        sentences.highlightView(goodView, AppResources.ImageRes.bg_corner_339dff_5)
                        sentences.setViewUnavailable(badView)
                    }
                    sentences.notifySelectionChange()
                }
            }
        }
    }

    /**
     * Mirror of the good-word flow: blocked by a good pick of the same text, and highlights its
     * own chip yellow while greying the good twin.
     */
    private class BadWordClickListener constructor(private val textView: TextView,
                                                    private val sentences: AdviceWordsAndSentences)
        : View.OnClickListener {
        @AutoClick
        override fun onClick(v: View) {
            AutoClickHelper.trackClick(v)
            // Checks goodWords, the opposite side, so a text picked as good cannot also be picked
            // as bad.
            if (!sentences.goodWords.contains(textView.tag)) {
                if (sentences.hasChangedByTeacherInput) {
                    val dlg = NoTitleAlert.show((sentences.context as Activity), sentences.context.getString(AppResources.StringRes.order_teacher_rating_update_alert), object: NoTitleAlert.ResultListener {
                        override fun onButtonClick(type: NoTitleAlert.ButtonType?) {
                            when(type) {
                                NoTitleAlert.ButtonType.kCancel -> {
                                    val goodView = sentences.goodWordViews[textView.tag]
                                    val badView = sentences.badWordViews[textView.tag]
                                    if (sentences.badWords.contains(textView.tag)) {
                                        sentences.badWords.remove(textView.tag)
                                        sentences.setViewAvailable(goodView)
                                        sentences.setViewAvailable(badView)
                                    } else {
                                        sentences.badWords.add(textView.tag as String)
                                        // Yellow marks a bad pick, while the good twin takes the
                                        // unavailable look.
                                        sentences.highlightView(badView, AppResources.ImageRes.bg_corner_yellow_5)
                                        sentences.setViewUnavailable(goodView)
                                    }
                                    sentences.notifySelectionChange()
                                }
                            }
                        }
                    })
                    dlg?.cancelText = sentences.context.getString(AppResources.StringRes.order_teacher_rating_update_confirm)
                    dlg?.confirmText = sentences.context.getString(AppResources.StringRes.order_teacher_rating_update_cancel)
                } else {
                    val goodView = sentences.goodWordViews[textView.tag]
                    val badView = sentences.badWordViews[textView.tag]
                    // Without the dialog, the toggle applies at once. Undoing restores both twins,
                    // so either side can be picked next.
                    if (sentences.badWords.contains(textView.tag)) {
                        sentences.badWords.remove(textView.tag)
                        sentences.setViewAvailable(goodView)
                        sentences.setViewAvailable(badView)
                    } else {
                        sentences.badWords.add(textView.tag as String)
                        sentences.highlightView(badView, AppResources.ImageRes.bg_corner_yellow_5)
                        sentences.setViewUnavailable(goodView)
                    }
                    sentences.notifySelectionChange()
                }
            }
        }
    }

    /**
     * Mirror of the good-sentence flow for bad sentences, with the guard on goodSentences and the
     * yellow highlight.
     */
    private class BadSentenceClickListener constructor(private val textView: TextView,
                                                       private val sentences: AdviceWordsAndSentences)
        : View.OnClickListener {
        @AutoClick
        override fun onClick(v: View) {
            AutoClickHelper.trackClick(v)
            // A sentence already picked as good makes this tap do nothing.
            if (!sentences.goodSentences.contains(textView.tag)) {
                if (sentences.hasChangedByTeacherInput) {
                    val dlg = NoTitleAlert.show((sentences.context as Activity), sentences.context.getString(AppResources.StringRes.order_teacher_rating_update_alert), object: NoTitleAlert.ResultListener {
                        override fun onButtonClick(type: NoTitleAlert.ButtonType?) {
                            when(type) {
                                NoTitleAlert.ButtonType.kCancel -> {
                                    val goodView = sentences.goodSentenceViews[textView.tag]
                                    val badView = sentences.badSentenceViews[textView.tag]
                                    if (sentences.badSentences.contains(textView.tag)) {
                                        sentences.badSentences.remove(textView.tag)
                                        sentences.setViewAvailable(goodView)
                                        sentences.setViewAvailable(badView)
                                    } else {
                                        sentences.badSentences.add(textView.tag as String)
                                        sentences.highlightView(badView, AppResources.ImageRes.bg_corner_yellow_5)
                                        sentences.setViewUnavailable(goodView)
                                    }
                                    sentences.notifySelectionChange()
                                }
                            }
                        }
                    })
                    dlg?.cancelText = sentences.context.getString(AppResources.StringRes.order_teacher_rating_update_confirm)
                    dlg?.confirmText = sentences.context.getString(AppResources.StringRes.order_teacher_rating_update_cancel)
                } else {
                    val goodView = sentences.goodSentenceViews[textView.tag]
                    val badView = sentences.badSentenceViews[textView.tag]
                    // Removing a bad sentence restores both twins, and adding one greys the good
                    // twin before notifying.
                    if (sentences.badSentences.contains(textView.tag)) {
                        sentences.badSentences.remove(textView.tag)
                        sentences.setViewAvailable(goodView)
                        sentences.setViewAvailable(badView)
                    } else {
                        sentences.badSentences.add(textView.tag as String)
                        sentences.highlightView(badView, AppResources.ImageRes.bg_corner_yellow_5)
                        sentences.setViewUnavailable(goodView)
                    }
                    sentences.notifySelectionChange()
                }
            }
        }
    }

    /**
     * Implemented by the owner to receive the four pick lists as comma-joined strings after each
     * applied toggle.
     */
    interface SelectionChangeListener {
        fun onSelectionChanged(goodWords: String, goodSentences: String, badWords: String, badSentences: String)
    }
}
