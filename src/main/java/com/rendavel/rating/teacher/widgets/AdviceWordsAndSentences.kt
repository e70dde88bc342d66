/*
 * Shows the same word list and the same sentence list twice, once under a good-advice title and
 * once under a bad-advice title, as tappable chips, and reports which chips are picked.
 * updateWordsAndSentences rebuilds the chips and clears every selection. Each chip's click handler
 * toggles its string in one of four selection lists and restyles the chip and its twin on the
 * other side. notifySelectionChanged then passes all four lists, comma-joined, to
 * onSelectionChange. A string can be selected on only one side at a time, and when
 * hasChangedByTeacherInput is true each toggle waits for a SimpleAlert answer.
 */
package com.rendavel.rating.teacher.widgets

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.FlowLayout
import com.rendavel.rating.R
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.talk.baseservice.span.SpanUtils

/**
 * Can be built in code or from XML. The constructor inflates the child layout and binds its views
 * at once, so the lateinit fields below are set before any public method can run.
 */
class AdviceWordsAndSentences @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Titles whose trailing part is recoloured and resized in bindViews.
     */
    private lateinit var textGoodTitle: TextView
    private lateinit var textBadTitle: TextView

    private lateinit var textGoodWordTitle: TextView
    private lateinit var flowGoodWords: FlowLayout

    private lateinit var textGoodSentenceTitle: TextView
    private lateinit var flowGoodSentences: FlowLayout

    private lateinit var textBadWordTitle: TextView
    private lateinit var flowBadWords: FlowLayout

    private lateinit var textBadSentenceTitle: TextView
    private lateinit var flowBadSentences: FlowLayout

    /**
     * Maps each string to its chip in the good-words flow, and the click handlers find both twins
     * through these maps by the chip's tag. With a repeated string the later chip overwrites the
     * earlier entry, so clicks on either copy restyle the later one.
     */
    private val goodWordsToView = HashMap<String, TextView>()
    /**
     * Selected strings in click order; this is also their order in the joined string sent to the
     * listener.
     */
    private val selectedGoodWords = ArrayList<String>()

    private val goodSentencesToView = HashMap<String, TextView>()
    private val selectedGoodSentences = ArrayList<String>()

    private val badWordsToView = HashMap<String, TextView>()
    private val selectedBadWords = ArrayList<String>()

    private val badSentencesToView = HashMap<String, TextView>()
    private val selectedBadSentences = ArrayList<String>()

    // 为 true 时，点击词或句前先弹出确认框
    var hasChangedByTeacherInput = false

    /**
     * Optional; when null, clicks still change selection and styling but nothing is reported.
     */
    var onSelectionChange: OnSelectionChange? = null

    init {
        inflateLayout(context)
    }

    /**
     * Builds one chip with horizontal padding dimen a, vertical padding dimen b, and text colour h
     * on background e. This is the same look setViewAvailable restores.
     */
    private fun createWordView(context: Context, content: String): TextView {
        val tv = TextView(context)
        tv.setPadding(
            ResourcesUtils.getDimension(context, R.dimen.a).toInt(),
            ResourcesUtils.getDimension(context, R.dimen.b).toInt(),
            ResourcesUtils.getDimension(context, R.dimen.a).toInt(),
            ResourcesUtils.getDimension(context, R.dimen.b).toInt()
        )

        // Right and bottom margins of dimen a space chips from their neighbours; left and top
        // margins are zero.
        tv.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply{
            this.setMargins(
                0,
                0,
                ResourcesUtils.getDimension(context, R.dimen.a).toInt(),
                ResourcesUtils.getDimension(context, R.dimen.a).toInt()
            )
        }

        // Sets the size on the paint in pixels, read through the application's resources rather
        // than this view's context.
        tv.paint.textSize = ResourcesUtils.getDimension(BaseApp.getApplication(), R.dimen.f)
        tv.setTextColor(ResourcesUtils.getColor(context, R.color.h))
        tv.setBackgroundResource(R.drawable.e)
        tv.gravity = Gravity.CENTER
        tv.text = content
        // The tag holds the string itself. Every click handler reads it, casting it back to
        // String, to find the chip's twin and to update the selection lists.
        tv.tag = content
        return tv
    }

    /**
     * Call whenever the advice lists change; the same two lists feed both the good and the bad
     * halves.
     */
    fun updateWordsAndSentences(words: ArrayList<String>, sentences: ArrayList<String>) {
        // With both lists empty the whole widget becomes GONE; a later non-empty call shows it
        // again. Selections from an earlier call are dropped with the chips they belonged to.
        selectedGoodWords.clear()
        selectedGoodSentences.clear()
        selectedBadWords.clear()
        selectedBadSentences.clear()
        // Example: words ["clear"] and sentences [] keep the widget visible, build a good and a
        // bad chip for "clear", and hide both sentence titles and flows.
        if (words.isEmpty() && sentences.isEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        // A non-empty list rebuilds its flows from scratch, so chips start unselected, matching
        // the cleared lists. An empty list only hides its title and flow, and its old chips and
        // map entries stay until a later non-empty call.
        if (words.isNotEmpty()) {
            textGoodWordTitle.visibility = View.VISIBLE
            flowGoodWords.visibility = View.VISIBLE
            flowGoodWords.removeAllViews()
            goodWordsToView.clear()
            for (word in words) {
                val view = createWordView(context, word)
                flowGoodWords.addView(view)
                goodWordsToView[word] = view
                // The lambda captures this chip, so the handler receives it directly; the second
                // argument is the clicked view itself.
                view.setOnClickListener {
                    onGoodWordClicked(view, it)
                }
            }
        } else {
            textGoodWordTitle.visibility = View.GONE
            flowGoodWords.visibility = View.GONE
        }

        if (sentences.isNotEmpty()) {
            textGoodSentenceTitle.visibility = View.VISIBLE
            flowGoodSentences.visibility = View.VISIBLE
            flowGoodSentences.removeAllViews()
            goodSentencesToView.clear()
            for (sentence in sentences) {
                val view = createWordView(context, sentence)
                flowGoodSentences.addView(view)
                goodSentencesToView[sentence] = view
                view.setOnClickListener {
                    onGoodSentenceClicked(view, it)
                }
            }
        } else {
            textGoodSentenceTitle.visibility = View.GONE
            flowGoodSentences.visibility = View.GONE
        }

        // The same words again, as twins of the good-word chips. Each string now has one chip in
        // each flow, and the two are linked only through the two maps.
        if (words.isNotEmpty()) {
            textBadWordTitle.visibility = View.VISIBLE
            flowBadWords.visibility = View.VISIBLE
            flowBadWords.removeAllViews()
            badWordsToView.clear()
            for (word in words) {
                val view = createWordView(context, word)
                flowBadWords.addView(view)
                badWordsToView[word] = view
                view.setOnClickListener {
                    onBadWordClicked(view, it)
                }
            }
        } else {
            textBadWordTitle.visibility = View.GONE
            flowBadWords.visibility = View.GONE
        }

        if (sentences.isNotEmpty()) {
            textBadSentenceTitle.visibility = View.VISIBLE
            flowBadSentences.visibility = View.VISIBLE
            flowBadSentences.removeAllViews()
            badSentencesToView.clear()
            for (sentence in sentences) {
                val view = createWordView(context, sentence)
                flowBadSentences.addView(view)
                badSentencesToView[sentence] = view
                view.setOnClickListener {
                    onBadSentenceClicked(view, it)
                }
            }
        } else {
            textBadSentenceTitle.visibility = View.GONE
            flowBadSentences.visibility = View.GONE
        }
    }

    private fun bindViews() {
        // Called from inflateLayout, so these lookups run once, whether this view is inflated
        // from XML or built in code.
        textGoodTitle = requireViewById<TextView>(R.id.V)
        textBadTitle = requireViewById<TextView>(R.id.R)

        textGoodWordTitle = requireViewById<TextView>(R.id.W)
        flowGoodWords = requireViewById<FlowLayout>(R.id.q)

        textGoodSentenceTitle = requireViewById<TextView>(R.id.U)
        flowGoodSentences = requireViewById<FlowLayout>(R.id.p)

        textBadWordTitle = requireViewById<TextView>(R.id.S)
        flowBadWords = requireViewById<FlowLayout>(R.id.o)

        textBadSentenceTitle = requireViewById<TextView>(R.id.Q)
        flowBadSentences = requireViewById<FlowLayout>(R.id.n)

        // The title is the prefix string followed by the span string, and indexOf finds where the
        // span string starts; for example, a 5-character prefix puts it at index 5. SpanUtils gets
        // that start, the span's length, colour i and size f. If the prefix already contains the
        // span string, its first occurrence is the one passed.
        val spanTextGood = context.getString(R.string.V)
        val titleGood = context.getString(R.string.U) + spanTextGood
        textGoodTitle.text = SpanUtils.applyColorAndSize(
            titleGood.indexOf(spanTextGood),
            spanTextGood.length,
            titleGood,
            ResourcesUtils.getColor(context, R.color.i),
            ResourcesUtils.getDimension(context, R.dimen.f).toInt()
        )

        val spanTextBad = context.getString(R.string.T)
        val titleBad = context.getString(R.string.S) + spanTextBad
        textBadTitle.text = SpanUtils.applyColorAndSize(
            titleBad.indexOf(spanTextBad),
            spanTextBad.length,
            titleBad,
            ResourcesUtils.getColor(context, R.color.i),
            ResourcesUtils.getDimension(context, R.dimen.f).toInt()
        )
    }

    /**
     * Toggles a good word. If its twin is selected as a bad word the click is ignored, which keeps
     * a string out of both lists at once.
     */
    private fun onGoodWordClicked(tvWord: TextView, v: View) {
        if (selectedBadWords.contains(tvWord.tag)) {
            return
        }

        // With the flag set, nothing changes until the alert answers. The toggle then runs only
        // when the status is kCancel; any other status leaves everything as it was. Building the
        // alert casts context to Activity, so this view must be created with an Activity context
        // or the cast throws.
        if (hasChangedByTeacherInput) {
            SimpleAlert.Builder(context as Activity)
                .setMessage(context.getString(R.string.p))
                .setNegativeText(context.getString(R.string.r))
                .setConfirmText(context.getString(R.string.q))
                .setListener { status ->
                    if (status == SimpleAlert.SimpleAlertStatus.kCancel) {
                        // Looked up inside the callback, so a list update made while the alert is
                        // open is seen. A missing string gives null, which the style helpers skip.
                        val tvGoodWord = goodWordsToView[tvWord.tag]
                        val tvBadWord = badWordsToView[tvWord.tag]
                        // Deselecting frees both twins. Selecting highlights this chip and greys
                        // the bad twin, whose click handler then returns early.
                        if (selectedGoodWords.contains(tvWord.tag)) {
                            selectedGoodWords.remove(tvWord.tag as String)
                            setViewAvailable(tvGoodWord)
                            setViewAvailable(tvBadWord)
                        } else {
                            selectedGoodWords.add(tvWord.tag as String)
                            setViewSelected(tvGoodWord)
                            setViewUnavailable(tvBadWord)
                        }

                        // Called only after the change is applied, so the listener sees the state
                        // after the answer.
                        notifySelectionChanged()
                    }
                }
                .show()
        } else {
            // The same toggle as in the alert callback, run at once without asking.
            val tvGoodWord = goodWordsToView[tvWord.tag]
            val tvBadWord = badWordsToView[tvWord.tag]
            if (selectedGoodWords.contains(tvWord.tag)) {
                selectedGoodWords.remove(tvWord.tag as String)
                setViewAvailable(tvGoodWord)
                setViewAvailable(tvBadWord)
            } else {
                selectedGoodWords.add(tvWord.tag as String)
                setViewSelected(tvGoodWord)
                setViewUnavailable(tvBadWord)
            }

            notifySelectionChanged()
        }
    }

    /**
     * Mirrors onGoodWordClicked for sentences, using the two sentence maps and lists.
     */
    private fun onGoodSentenceClicked(tvSentence: TextView, v: View) {
        if (selectedBadSentences.contains(tvSentence.tag)) {
            return
        }

        if (hasChangedByTeacherInput) {
            SimpleAlert.Builder(context as Activity)
                .setMessage(context.getString(R.string.p))
                .setNegativeText(context.getString(R.string.r))
                .setConfirmText(context.getString(R.string.q))
                .setListener { status ->
                    if (status == SimpleAlert.SimpleAlertStatus.kCancel) {
                        val tvGoodSentence = goodSentencesToView[tvSentence.tag]
                        val tvBadSentence = badSentencesToView[tvSentence.tag]
                        if (selectedGoodSentences.contains(tvSentence.tag)) {
                            selectedGoodSentences.remove(tvSentence.tag as String)
                            setViewAvailable(tvGoodSentence)
                            setViewAvailable(tvBadSentence)
                        } else {
                            selectedGoodSentences.add(tvSentence.tag as String)
                            setViewSelected(tvGoodSentence)
                            setViewUnavailable(tvBadSentence)
                        }

                        notifySelectionChanged()
                    }
                }
                .show()
        } else {
            val tvGoodSentence = goodSentencesToView[tvSentence.tag]
            val tvBadSentence = badSentencesToView[tvSentence.tag]
            if (selectedGoodSentences.contains(tvSentence.tag)) {
                selectedGoodSentences.remove(tvSentence.tag as String)
                setViewAvailable(tvGoodSentence)
                setViewAvailable(tvBadSentence)
            } else {
                selectedGoodSentences.add(tvSentence.tag as String)
                setViewSelected(tvGoodSentence)
                setViewUnavailable(tvBadSentence)
            }

            notifySelectionChanged()
        }
    }

    /**
     * Toggles a bad word; this mirrors onGoodWordClicked with the sides swapped and is ignored
     * while the good twin is selected.
     */
    private fun onBadWordClicked(tvWord: TextView, v: View) {
        if (selectedGoodWords.contains(tvWord.tag)) {
            return
        }

        if (hasChangedByTeacherInput) {
            SimpleAlert.Builder(context as Activity)
                .setMessage(context.getString(R.string.p))
                .setNegativeText(context.getString(R.string.r))
                .setConfirmText(context.getString(R.string.q))
                .setListener { status ->
                    if (status == SimpleAlert.SimpleAlertStatus.kCancel) {
                        val tvGoodWord = goodWordsToView[tvWord.tag]
                        val tvBadWord = badWordsToView[tvWord.tag]
                        if (selectedBadWords.contains(tvWord.tag)) {
                            selectedBadWords.remove(tvWord.tag as String)
                            setViewAvailable(tvGoodWord)
                            setViewAvailable(tvBadWord)
                        } else {
                            selectedBadWords.add(tvWord.tag as String)
                            // Bad selections use background f instead of the default a, so a
                            // picked bad chip looks different from a picked good one.
                            setViewSelected(tvBadWord, R.drawable.f)
                            setViewUnavailable(tvGoodWord)
                        }

                        notifySelectionChanged()
                    }
                }
                .show()
        } else {
            val tvGoodWord = goodWordsToView[tvWord.tag]
            val tvBadWord = badWordsToView[tvWord.tag]
            if (selectedBadWords.contains(tvWord.tag)) {
                selectedBadWords.remove(tvWord.tag as String)
                setViewAvailable(tvGoodWord)
                setViewAvailable(tvBadWord)
            } else {
                selectedBadWords.add(tvWord.tag as String)
                setViewSelected(tvBadWord, R.drawable.f)
                setViewUnavailable(tvGoodWord)
            }

            notifySelectionChanged()
        }
    }

    /**
     * Mirrors onBadWordClicked for sentences.
     */
    private fun onBadSentenceClicked(tvSentence: TextView, v: View) {
        if (selectedGoodSentences.contains(tvSentence.tag)) {
            return
        }

        if (hasChangedByTeacherInput) {
            SimpleAlert.Builder(context as Activity)
                .setMessage(context.getString(R.string.p))
                .setNegativeText(context.getString(R.string.r))
                .setConfirmText(context.getString(R.string.q))
                .setListener { status ->
                    if (status == SimpleAlert.SimpleAlertStatus.kCancel) {
                        val tvGoodSentence = goodSentencesToView[tvSentence.tag]
                        val tvBadSentence = badSentencesToView[tvSentence.tag]
                        if (selectedBadSentences.contains(tvSentence.tag)) {
                            selectedBadSentences.remove(tvSentence.tag as String)
                            setViewAvailable(tvGoodSentence)
                            setViewAvailable(tvBadSentence)
                        } else {
                            selectedBadSentences.add(tvSentence.tag as String)
                            setViewSelected(tvBadSentence, R.drawable.f)
                            setViewUnavailable(tvGoodSentence)
                        }

                        notifySelectionChanged()
                    }
                }
                .show()
        } else {
            val tvGoodSentence = goodSentencesToView[tvSentence.tag]
            val tvBadSentence = badSentencesToView[tvSentence.tag]
            if (selectedBadSentences.contains(tvSentence.tag)) {
                selectedBadSentences.remove(tvSentence.tag as String)
                setViewAvailable(tvGoodSentence)
                setViewAvailable(tvBadSentence)
            } else {
                selectedBadSentences.add(tvSentence.tag as String)
                setViewSelected(tvBadSentence, R.drawable.f)
                setViewUnavailable(tvGoodSentence)
            }

            notifySelectionChanged()
        }
    }

    /**
     * Sends all four lists on every change, not just the one that changed. Each is joined with ",
     * " in click order; for example, selecting "clear" then "fluent" gives "clear, fluent", and an
     * empty list gives an empty string. updateWordsAndSentences clears the lists without calling
     * this.
     */
    private fun notifySelectionChanged() {
        onSelectionChange?.onSelectionChanged(
            selectedGoodWords.joinToString(", "),
            selectedGoodSentences.joinToString(", "),
            selectedBadWords.joinToString(", "),
            selectedBadSentences.joinToString(", ")
        )
    }

    private fun inflateLayout(context: Context) {
        // attachToRoot true adds the inflated layout as a child of this FrameLayout. That must
        // happen before bindViews looks up ids among the children, and requireViewById throws if
        // any id is absent.
        LayoutInflater.from(context).inflate(R.layout.m, this, true)
        bindViews()
    }

    /**
     * The unselected look, matching a fresh chip from createWordView. It accepts null for strings
     * missing from a map.
     */
    private fun setViewAvailable(tv: TextView?) {
        tv?.setTextColor(ResourcesUtils.getColor(context, R.color.h))
        tv?.setBackgroundResource(R.drawable.e)
    }

    /**
     * Greyed look (colour k, background d) for the twin of a selected chip.
     */
    private fun setViewUnavailable(tv: TextView?) {
        tv?.setTextColor(ResourcesUtils.getColor(context, R.color.k))
        tv?.setBackgroundResource(R.drawable.d)
    }

    /**
     * Highlighted look with colour m; the background defaults to a, which good selections use.
     */
    private fun setViewSelected(tv: TextView?, backgroundRes: Int = R.drawable.a) {
        tv?.setTextColor(ResourcesUtils.getColor(context, R.color.m))
        tv?.setBackgroundResource(backgroundRes)
    }

    /**
     * Receives each selection list as one comma-joined string, in the order good words, good
     * sentences, bad words, bad sentences.
     */
    interface OnSelectionChange {
        fun onSelectionChanged(
            goodWords: String,
            goodSentences: String,
            badWords: String,
            badSentences: String
        )
    }
}
