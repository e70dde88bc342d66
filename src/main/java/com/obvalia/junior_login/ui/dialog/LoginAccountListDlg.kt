/*
 * Shows a popup listing phone numbers, masked, so the user can pick an account to log in with.
 * Builder collects margins, style values, the number list and a listener, and build copies them
 * into a new instance. showDialog then creates a RendaVelDialog from a layout and binds three view
 * holders: a dismiss area, a content container given the margins, padding and a shadow background,
 * and a list driven by the adapter. A tap on a row's text or image reports the number through
 * OnAccountClick and closes the dialog, and any dismissal calls onDismissed.
 */
package com.obvalia.junior_login.ui.dialog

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
import com.obvalia.junior_login.R
import com.obvalia.talk.baseservice.util.PhoneNumberUtil
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.PopupDismissListener

/**
 * 登录账号列表
 */
class LoginAccountListDlg {

    /**
     * Set only by Builder.build and may stay null, in which case taps and dismissals notify no
     * one.
     */
    private var accountClickListener: OnAccountClick? = null
    /**
     * The same list object the caller passed to Builder.setPhoneNumbers; the adapter reads it on
     * every getCount and getView call.
     */
    private var phoneNumbers: ArrayList<String> = ArrayList()
    /**
     * Null until showDialog runs, so dismissDialog does nothing before then.
     */
    private var dialog: RendaVelDialog? = null

    /**
     * Pixel values written into the content container's FrameLayout params; each defaults to 0.
     */
    private var topMargin = 0
    private var leftMargin = 0
    private var rightMargin = 0
    private var bottomMargin = 0
    /**
     * Left padding for each row's phone text, applied once when a row view is first inflated.
     */
    private var itemPaddingLeft = 0

    // 弹窗内部padding
    private var padding = 0
    // 阴影圆角
    private var shadowRadius = 0
    // 阴影颜色
    private var shadowColor = 0
    // 弹窗背景颜色
    private var backgroundColor = 0
    // 阴影x偏移量
    private var shadowDx = 0
    // 阴影y偏移量
    private var shadowDy = 0


    fun dismissDialog() {
        dialog?.dismiss(true)
    }

    /**
     * Each call builds a new dialog and replaces the stored one, so dismissDialog only reaches the
     * most recent dialog.
     */
    fun showDialog(activity: Activity) {
        val dialog: RendaVelDialog = object : RendaVelDialog(activity, R.layout.dlg_login_account_list) {}

        // Each holder is bound to a view found by id in the layout, and the result of the whole
        // chain is what ends up in this.dialog.
        this.dialog = dialog.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.dismissArea) {

            private fun dismissOnClick(dialog: RendaVelDialog?, v: View?) {
                dialog?.dismiss(true)
            }

            // Any tap on the dismissArea view closes the dialog.
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dismissOnClick(dialog, v)
                    }
                })
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.contentContainer) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {

                // The cast throws ClassCastException unless contentContainer sits in a
                // FrameLayout; the params object is changed in place.
                var layoutParams = view.layoutParams as FrameLayout.LayoutParams
                layoutParams.topMargin = topMargin
                layoutParams.leftMargin = leftMargin
                layoutParams.rightMargin = rightMargin
                layoutParams.bottomMargin = bottomMargin
                // The shadowRadius field sets the corner radius below, while padding sets the
                // shadow radius.
                view.setPadding(padding, padding, padding, padding)

                // 设置背景及阴影效果
                ShadowDrawable.Builder(view)
                    .setColor(backgroundColor)
                    .setCornerRadius(shadowRadius)
                    .setShadowColor(shadowColor)
                    .setShadowRadius(padding)
                    .setShadowDx(shadowDx)
                    .setShadowDy(shadowDy)
                    .apply()
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ListView>(R.id.accountList) {
            override fun onGetView(dialog: RendaVelDialog?, listView: ListView) {
                // Rows are built with the activity as context and read the shared phone list.
                listView.adapter = LoginAccountAdapter(activity, phoneNumbers)
            }
        }).setCancelAble(true)
            .setCancelableOutSide(true)
            .setWindowBackgroundP(0f)

        // Attached after the chain has stored the dialog and ignores isDismiss. After a row tap,
        // onPhoneSelected runs first, then dismiss, which can trigger onDismissed.
        this.dialog?.setOnPopupDismissListener(object : PopupDismissListener {
            override fun onDismiss(isDismiss: Boolean) {
                accountClickListener?.onDismissed()
            }
        })

        this.dialog?.show()
    }

    /**
     * In onPhoneSelected, selected is false when the row text was tapped and true when the row
     * image was tapped.
     */
    interface OnAccountClick {
        fun onPhoneSelected(phone: String, selected: Boolean)
        fun onDismissed()
    }

    /**
     * Values that are never set stay 0, an empty list or a null listener when build copies them.
     */
    class Builder {

        private var topMargin = 0
        private var leftMargin = 0
        private var rightMargin = 0
        private var bottomMargin = 0
        private var itemPaddingLeft  =0

        private var padding = 0
        private var shadowRadius = 0
        private var shadowColor = 0
        private var backgroundColor = 0
        private var shadowDx = 0
        private var shadowDy = 0

        private var phoneNumbers: ArrayList<String> = ArrayList()
        private var accountClickListener: OnAccountClick? = null

        /**
         * Each call returns a new instance; the phone list and listener are passed by reference,
         * not copied.
         */
        fun build(): LoginAccountListDlg {
            val dlg = LoginAccountListDlg()

            dlg.topMargin = topMargin
            dlg.leftMargin = leftMargin
            dlg.rightMargin = rightMargin
            dlg.bottomMargin = bottomMargin
            dlg.itemPaddingLeft = itemPaddingLeft

            dlg.padding = padding
            dlg.shadowRadius = shadowRadius
            dlg.shadowColor = shadowColor
            dlg.backgroundColor = backgroundColor
            dlg.shadowDx = shadowDx
            dlg.shadowDy = shadowDy
            dlg.phoneNumbers = phoneNumbers
            dlg.accountClickListener = accountClickListener

            return dlg
        }

        fun setAccountClickListener(mOnAccountClick: OnAccountClick): Builder {
            this.accountClickListener = mOnAccountClick
            return this
        }

        /**
         * Arguments come in left, top, right, bottom order.
         */
        fun setMargins(left: Int, top: Int, right: Int, bottom: Int): Builder {
            topMargin = top
            leftMargin = left
            rightMargin = right
            bottomMargin = bottom
            return this
        }

        fun setPhoneNumbers(phoneNumbers: ArrayList<String>): Builder {
            this.phoneNumbers = phoneNumbers
            return this
        }

        /**
         * Sizes are taken as pixel ints and colours as colour ints.
         */
        fun setStyle(
            mPadding: Int,
            mShadowRadius: Int,
            mShadowColor: Int,
            mBackgroundColor: Int,
            mShadowDx: Int,
            mShadowDy: Int
        ): Builder {
            padding = mPadding
            shadowRadius = mShadowRadius
            shadowColor = mShadowColor
            backgroundColor = mBackgroundColor
            shadowDx = mShadowDx
            shadowDy = mShadowDy
            return this
        }

        fun setItemPaddingLeft(paddingLeft:Int): Builder {
            itemPaddingLeft = paddingLeft
            return this
        }
    }

    /**
     * Declared inner so it can read the outer instance's itemPaddingLeft, accountClickListener and
     * dialog.
     */
    inner class LoginAccountAdapter(
        private val mContext: Context,
        private val phoneNumbers: ArrayList<String>
    ) :
        BaseAdapter() {

        private inner class ViewHolder {
            var textView: TextView? = null
            var imageView: ImageView? = null
        }

        override fun getCount(): Int {
            return phoneNumbers.size
        }

        override fun getItem(position: Int): Any {
            return phoneNumbers[position]
        }

        /**
         * Every row reports id 0.
         */
        override fun getItemId(position: Int): Long {
            return 0
        }

        /**
         * A new row is inflated only when convertView is null, and its holder is stored in the
         * view's tag. Recycled rows take their holder back from the tag.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var holder: ViewHolder
            var view: View
            if (null == convertView) {
                holder = ViewHolder()
                view = LayoutInflater.from(mContext).inflate(R.layout.item_login_account, null)
                holder.textView = view?.findViewById(R.id.phoneNumberText)
                holder.imageView = view?.findViewById(R.id.accountImage)
                holder.textView?.setPadding(itemPaddingLeft,0,0,0)
                view?.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }

            // Listeners are set again on every bind because a recycled row may now show another
            // number; each listener captures this row's item.
            val item = getItem(position) as String
            // Only the displayed text is masked; the callbacks get the raw number.
            holder.textView?.text = PhoneNumberUtil.maskPhoneNumber(item)
            holder.textView?.setOnClickListener {
                accountClickListener?.onPhoneSelected(item, false)
                dialog?.dismiss(true)
            }

            holder.imageView?.setOnClickListener {
                accountClickListener?.onPhoneSelected(item, true)
                dialog?.dismiss(true)
            }

            return view
        }
    }
}
