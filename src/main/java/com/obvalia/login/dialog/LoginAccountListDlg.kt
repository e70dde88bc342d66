/*
 * Shows a popup without dimming that lists saved phone numbers, and lets the user pick a number or
 * remove it. Builder collects margins, background style, row padding, the number list and the
 * callback, and build() copies them into a new LoginAccountListDlg. show(activity) then creates
 * the dialog and binds three views from those copied values. LoginAccountAdapter draws one row per
 * number: tapping the text reports onPhoneAction(phone, false), tapping the close image reports
 * onPhoneAction(phone, true), and both then dismiss the dialog. The dialog's dismiss listener
 * forwards to onDialogDismiss.
 */
package com.obvalia.login.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import cn.wj.android.shadow.ShadowDrawable

import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.login.R
import com.obvalia.talk.baseservice.util.PhoneNumberUtil
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.PopupDismissListener

class LoginAccountListDlg {

    /**
     * Null until show() runs; until then dismiss() and the row click handlers do nothing to the
     * dialog.
     */
    private var dialog: RendaVelDialog? = null
    private var accountClickListener: OnAccountClick? = null

    private var topMargin: Int = 0
    private var leftMargin: Int = 0
    private var rightMargin: Int = 0
    private var bottomMargin: Int = 0

    /**
     * build() assigns the Builder's list object itself, so the adapter reads the same list the
     * caller passed in.
     */
    private var phoneNumbers = ArrayList<String>()

    private var contentPadding = 0
    private var cornerRadius = 0
    private var shadowColor = 0
    private var backgroundColor = 0
    private var shadowOffsetX = 0
    private var shadowOffsetY = 0
    /**
     * Left padding for each row's phone text, applied only when a row view is first inflated.
     */
    private var itemPaddingLeft = 0

    /**
     * Must run after build(), because every bind reads the fields that build() copied; each call
     * creates a new dialog and overwrites the reference held in dialog.
     */
    fun show(activity: Activity) {
        dialog = object : RendaVelDialog(activity, R.layout.login_dlg_saved_account) {

        }.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.view_login_account_list_dlg) {
            override fun bindView(dlg: RendaVelDialog?, v: View) {
                // Tapping the area around the account list closes the dialog
                v.setOnClickListener { view ->
                    dlg?.dismiss(true)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }
        })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.alertDlgFrame) {
                override fun bindView(dlg: RendaVelDialog?, v: View) {
                    // The cast requires the frame's parent to be a FrameLayout; under any other
                    // parent the layoutParams are of another type and this throws
                    // ClassCastException.
                    val layoutParams = v.layoutParams as FrameLayout.LayoutParams
                    layoutParams.topMargin = topMargin
                    layoutParams.leftMargin = leftMargin
                    layoutParams.rightMargin = rightMargin
                    layoutParams.bottomMargin = bottomMargin

                    // contentPadding is used both as the inner padding on all four sides and as
                    // one of the values handed to the shadow builder.
                    v.setPadding(contentPadding, contentPadding, contentPadding, contentPadding)
                    // The chain receives backgroundColor, cornerRadius, shadowColor,
                    // contentPadding, shadowOffsetX and shadowOffsetY in that call order and ends
                    // with a(), so reordering these calls changes which value feeds which step.
                    ShadowDrawable.Builder(v)
                        .b(backgroundColor)
                        .g(cornerRadius)
                        .e(shadowColor)
                        .f(contentPadding)
                        .c(shadowOffsetX)
                        .d(shadowOffsetY)
                        .a()
                }
            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ListView>(R.id.lisPhone) {
                override fun bindView(dlg: RendaVelDialog?, v: ListView) {
                    // The adapter is built at bind time, so it shows whatever phoneNumbers holds
                    // then; an empty list leaves only the styled frame with no rows.
                    v.adapter = LoginAccountAdapter(activity, phoneNumbers)
                }
            })
            .setCancelable(true).setCanceledOnTouchOutside(true)
            .setDimAmount(0.0f)
        // The canceled flag is ignored, so onDialogDismiss cannot tell a row action from a plain
        // close.
        dialog?.setOnDismissListener(object: PopupDismissListener {
            override fun onDismiss(canceled: Boolean) {
                this@LoginAccountListDlg.accountClickListener?.onDialogDismiss()
            }
        })
        dialog?.show()
    }

    /**
     * Any value left unset stays 0 and the list stays empty; each setter returns this so calls
     * chain.
     */
    class Builder {

        private var topMargin: Int = 0
        private var leftMargin: Int = 0
        private var rightMargin: Int = 0
        private var bottomMargin: Int = 0

        private var phoneNumbers = ArrayList<String>()

        private var accountClickListener: OnAccountClick? = null

        private var contentPadding = 0
        private var cornerRadius = 0
        private var shadowColor = 0
        private var backgroundColor = 0
        private var shadowOffsetX = 0
        private var shadowOffsetY = 0
        private var itemPaddingLeft = 0

        fun setAccountClickListener(listener: OnAccountClick): Builder {
            this.accountClickListener = listener
            return this
        }

        /**
         * Arguments come as left, top, right, bottom; for example, setMargins(24, 200, 24, 0)
         * gives 24 on both sides, 200 on top and none at the bottom.
         */
        fun setMargins(left: Int, top: Int, right: Int, bottom: Int): Builder {
            this.topMargin = top
            this.leftMargin = left
            this.rightMargin = right
            this.bottomMargin = bottom
            return this
        }

        fun setPhoneNumbers(value: ArrayList<String>): Builder {
            this.phoneNumbers = value
            return this
        }

        fun setBackgroundStyle(
            padding: Int,
            cornerRadius: Int,
            shadowColor: Int,
            backgroundColor: Int,
            shadowOffsetX: Int,
            shadowOffsetY: Int
        ): Builder {
            // The padding argument is stored as contentPadding, which show() uses both for the
            // frame padding and for the shadow.
            this.contentPadding = padding
            this.cornerRadius = cornerRadius
            this.shadowColor = shadowColor
            this.backgroundColor = backgroundColor
            this.shadowOffsetX = shadowOffsetX
            this.shadowOffsetY = shadowOffsetY
            return this
        }

        fun setItemPaddingLeft(value: Int) : Builder {
            this.itemPaddingLeft = value
            return this
        }

        fun build(): LoginAccountListDlg {
            val dlg = LoginAccountListDlg()
            dlg.phoneNumbers = this.phoneNumbers
            dlg.topMargin = this.topMargin
            dlg.leftMargin = this.leftMargin
            dlg.rightMargin = this.rightMargin
            dlg.bottomMargin = this.bottomMargin
            dlg.itemPaddingLeft = this.itemPaddingLeft
            dlg.contentPadding = this.contentPadding
            dlg.cornerRadius = this.cornerRadius
            dlg.shadowColor = this.shadowColor
            dlg.backgroundColor = this.backgroundColor
            dlg.shadowOffsetX = this.shadowOffsetX
            dlg.shadowOffsetY = this.shadowOffsetY
            dlg.accountClickListener = this.accountClickListener
            return dlg
        }
    }

    fun dismiss() {
        dialog?.dismiss(true)
    }

    /**
     * Close-icon path: the callback gets needRemove = true and runs before the dialog is
     * dismissed; this class never changes the list itself.
     */
    @SensorsDataInstrumented
    private fun removeButtonFormClick(dlg: LoginAccountListDlg, phone: String, view: View) {
        dlg.accountClickListener?.onPhoneAction(phone, true)
        dlg.dialog?.dismiss(true)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    inner class LoginAccountAdapter(
        private val context: Context,
        private val phoneNumbers: ArrayList<String>
    ): BaseAdapter() {

        /**
         * One row per saved number; with zero numbers the list has zero rows.
         */
        override fun getCount(): Int {
            return phoneNumbers.size
        }

        override fun getItem(position: Int): Any {
            return phoneNumbers[position]
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        /**
         * Path for a tap on the number text: same order as removeButtonFormClick, but with
         * needRemove = false.
         */
        @SensorsDataInstrumented
        private fun selectPhone(dlg: LoginAccountListDlg, phone: String, view: View) {
            dlg.accountClickListener?.onPhoneAction(phone, false)
            dlg.dialog?.dismiss(true)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        @SuppressLint("InflateParams")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ViewHolder
            var convertView = convertView;
            // A fresh row is inflated and its child views looked up once; a recycled row reuses
            // the ViewHolder kept in its tag.
            if (convertView == null) {
                holder = ViewHolder()
                convertView = LayoutInflater.from(context).inflate(R.layout.login_item_saved_account, null)
                holder.phoneText = convertView.findViewById(R.id.tvPhoneNumber)
                holder.closeImage = convertView.findViewById(R.id.imvClose)
                // Only the left padding is taken from itemPaddingLeft; top, right and bottom are
                // set to 0, replacing any padding from the layout.
                holder.phoneText?.setPadding(itemPaddingLeft, 0,0,0)
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }

            val phone = getItem(position) as String
            // Only the shown text is formatted; both click paths pass the raw string from the
            // list.
            holder.phoneText?.text = PhoneNumberUtil.formatPhoneNumber(phone)
            // Listeners are set again on every call, so a recycled row always reports the phone at
            // its current position.
            holder.phoneText?.setOnClickListener { view ->
                selectPhone(this@LoginAccountListDlg, phone, view)
            }

            holder.closeImage?.setOnClickListener { view ->
                removeButtonFormClick(this@LoginAccountListDlg, phone, view)
            }
            return convertView!!
        }

        private inner class ViewHolder {
            var phoneText: TextView? = null
            var closeImage: ImageView? = null
        }
    }

    /**
     * needRemove is true when the close icon is tapped and false when the number itself is tapped.
     */
    interface OnAccountClick {
        fun onPhoneAction(phone: String, needRemove: Boolean)

        fun onDialogDismiss()
    }
}
