/*
 * Shows a cancelable help dialog from R.layout.d and registers holders for a close view, a cancel
 * view, a help link, a text field and a submit view. The text field and the submit view share the
 * EditText R.id.n: InputHolder trims typing once FormatUtils.c measures more than 100, and
 * SubmitHolder later reads that field back through the dialog. The cancel, help link and submit
 * clicks each send an event to UMAnalyticsHelper.f before acting.
 */
package com.rendavel.onlineclass.dialog

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import cn.obvalia.talk.module.classroom.classroom.R
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.utils.FormatUtils

class ClassroomHelpDialog(activity: Activity, okClick: (content: String) -> Unit) :
        RendaVelDialog(activity, R.layout.d) {

    init {
        setCancelableOutSide(true)
        setCancelAble(true)
        // R.id.B dismisses without an analytics event, unlike the R.id.i0 cancel view below.
        addViewHolder(object : ViewHolder<View>(R.id.B) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    dismiss(true)
                }
            }
        })

        addViewHolder(HelpLinkHolder(activity, R.id.j0))
        addViewHolder(object : ViewHolder<View>(R.id.i0) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    UMAnalyticsHelper.f("kt_tc_quxiao", "取消按钮的点击")
                    dismiss(true)
                }
            }
        })
        addViewHolder(InputHolder(R.id.n))
        // Passing this lets the submit click dismiss this dialog instance, separate from the
        // dialog handed to onGetView.
        addViewHolder(SubmitHolder(okClick, this, R.id.k0))
    }

    /**
     * Keeps the activity so each click can hand it to RouterConstants.j along with the FAQ
     * address.
     */
    class HelpLinkHolder(private val activity: Activity, resId: Int) : ViewHolder<View>(resId) {
        override fun onGetView(dialog: RendaVelDialog?, view: View) {
            view.setOnClickListener {
                openHelpLink(activity, it)
            }
        }

        private fun openHelpLink(activity: Activity, view: View) {
            UMAnalyticsHelper.f("kt_tc_zizhu", "自助链接的点击")
            // The FAQ path is appended to the base from RendaVelShareUrlSuffix.c(false).
            val URL = RendaVelShareUrlSuffix.c(false)+"/main/app/faq?cate=1&rendavel_orientation=v"
            // A new empty Param is built on every click.
            RouterConstants.j(activity, URL, Param())
        }
    }

    class InputHolder(resId: Int) : ViewHolder<EditText>(resId) {
        override fun onGetView(dialog: RendaVelDialog?, view: EditText) {
            view.addTextChangedListener(object : TextWatcher {
                // beforeTextChanged stores where the pending change starts and how many characters
                // it inserts, and afterTextChanged uses them to cut that insertion back.
                private var editStart: Int = 0
                private var editCount: Int = 0
                private val maxLength = 100
                override fun afterTextChanged(editable: Editable) {
                    if (!TextUtils.isEmpty(editable)) {
                        // The background is switched once text is non-empty; this watcher does not
                        // switch it back when the field is cleared.
                        view.setBackgroundResource(R.drawable.a)
                    }
                    // The limit applies to the value FormatUtils.c returns for the text, not to
                    // editable.length.
                    val length = FormatUtils.c(editable)
                    if (length > maxLength) {
                        // Example: inserting 3 characters at index 98 gives editStart 98 and
                        // editCount 3, so the range 98 to 101 is replaced by subSequence(98, 100),
                        // dropping the last inserted character; replace re-enters this watcher,
                        // which records the new start and count and checks the limit again.
                        val newStr = editable.subSequence(editStart, editStart + editCount - 1)
                        editable.replace(editStart, editStart + editCount, newStr)
                    }
                }

                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                    editStart = i
                    editCount = i2
                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }
            })
        }
    }

    /**
     * okClick gets the typed text, and helpDialog is the dialog that is closed after a submit.
     */
    class SubmitHolder(private val okClick: (content: String) -> Unit, private val helpDialog: ClassroomHelpDialog, resId: Int) : ViewHolder<View>(resId) {
        override fun onGetView(dialog: RendaVelDialog?, view: View) {
            view.setOnClickListener {
                submitFeedback(dialog, okClick, helpDialog, it)
            }
        }

        private fun submitFeedback(dialog: RendaVelDialog?, okClick: (content: String) -> Unit, helpDialog: ClassroomHelpDialog, view: View) {
            UMAnalyticsHelper.f("kt_tc_tijiao", "提交按钮的点击")
            // If R.id.n is not found, nothing is reported and the dialog stays open; otherwise it
            // closes whether or not text was entered, and okClick runs only for non-empty text.
            dialog?.findViewById<EditText>(R.id.n)?.let {
                val content = it.text.toString()
                if (!TextUtils.isEmpty(content)) {
                    okClick(content)
                }
                helpDialog.dismiss(true)
            }
        }
    }
}
