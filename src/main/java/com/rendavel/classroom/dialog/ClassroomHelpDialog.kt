/*
 * Help dialog that lets the user open a FAQ page, or type a problem description and submit it.
 * Each clickable view is wired through addViewHolder. The close view and the cancel button only
 * dismiss, the self-help link logs an analytics event and opens a web page, and the submit button
 * hands the typed text to okClick. The text field caps its input through a TextWatcher:
 * beforeTextChanged records where the edit happens, and afterTextChanged uses that to trim the
 * insert.
 */
package com.rendavel.classroom.dialog

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.rendavel.classroom.R
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.utils.FormatUtils

class ClassroomHelpDialog(activity: Activity, okClick: ((String) -> Unit)) :
    RendaVelDialog(activity, R.layout.t) {

    init {
        setCancelableOutSide(true)
        setCancelAble(true)

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.v0) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    dismiss(true)
                }
            }

        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.Y1) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    UMAnalyticsHelper.onEventGlobal("kt_tc_zizhu", "自助链接的点击")
                    // The FAQ address is the share base URL with a fixed path and query appended.
                    var sharedUrl = RendaVelShareUrlSuffix.getShareBaseUrl(false) + "/main/app/faq?cate=1&rendavel_orientation=v"
                    RouterConstants.openWebUrl(activity, sharedUrl, Param())
                }
            }
        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.X1) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    UMAnalyticsHelper.onEventGlobal("kt_tc_quxiao", "取消按钮的点击")
                    dismiss(true)
                }
            }
        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<EditText>(R.id.A) {
            override fun onGetView(dialog: RendaVelDialog?, view: EditText) {
                view.addTextChangedListener(object : TextWatcher {
                    private val maxLength: Int
                    private var editStart = 0
                    private var editCount = 0

                    init {
                        // The limit counts units returned by FormatUtils.getCjkAwareLength, not
                        // plain characters.
                        maxLength = 100
                    }

                    override fun afterTextChanged(s: Editable?) {
                        if (!TextUtils.isEmpty(s)) {
                            // The background changes once the field has text; emptying the field
                            // again does not switch it back.
                            view.setBackgroundResource(R.drawable.b)
                        }
                        val length = FormatUtils.getCjkAwareLength(s)
                        if (length > maxLength) {
                            // Over the limit: drop the last character of the inserted text
                            val deletChar = s!!.subSequence(editStart, editStart + editCount - 1)
                            // Example: with 100 units already present, typing one character at
                            // index 100 gives editStart 100 and editCount 1, so the kept slice is
                            // empty and replace(100, 101, "") removes the character. Pasting "abc"
                            // at the same spot keeps "ab".
                            s.replace(editStart, editStart + editCount, deletChar)
                        }
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                        // start and after give the position of the edit and the number of new
                        // characters. afterTextChanged needs them because it only receives the
                        // final text.
                        editStart = start
                        editCount = after
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }
                })

            }
        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.Z1) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    UMAnalyticsHelper.onEventGlobal("kt_tc_tijiao", "提交按钮的点击")
                    // If the field cannot be found, the click logs the event but neither calls
                    // okClick nor dismisses.
                    dialog?.findViewById<EditText>(R.id.A)?.let { editText ->
                        val content = editText.text.toString()
                        // Empty input is not passed to okClick, but the dialog still closes.
                        if (!TextUtils.isEmpty(content)) {
                            okClick.invoke(content)
                        }
                        dismiss(true)
                    }
                }
            }
        })
    }

}
