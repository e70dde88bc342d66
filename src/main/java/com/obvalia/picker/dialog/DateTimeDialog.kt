/*
 * A dialog for picking a date or a time with wheel pickers, with an optional text field. init
 * registers view holders that configure each layout view when the base dialog supplies it, and
 * then calls show, so constructing the dialog displays it. Confirm reads the visible picker's
 * formatted string, parses it into a Date and passes both to DateTimeListener before dismissing.
 * The constructor is private, so Builder is the way in.
 */
package com.obvalia.picker.dialog

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import com.obvalia.picker.R
import com.obvalia.picker.configure.PickerOptions
import com.obvalia.picker.view.DatePickerView
import com.obvalia.picker.view.TimePickerView
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.utils.LogEx
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 选择时间弹窗
 */
@StabilityInferred(parameters = 0)
class DateTimeDialog private constructor(
    activity: Activity,
    title: String,
    @DateTimeType
    type:Int,
    options: PickerOptions,
    listener:DateTimeListener?,
    inputVisible:Boolean,
    hint:String?
) : RendaVelDialog(activity, R.layout.dialog_date_time) {

    init {
        addViewHolder(object :ViewHolder<TextView>(R.id.tv_title){
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // When the input field is shown, the title becomes INVISIBLE rather than GONE, so
                // it keeps its space in the layout.
                view.visibility = if (inputVisible) View.INVISIBLE else View.VISIBLE
                view.text = if (TextUtils.isEmpty(title)) activity.getString(R.string.date_time_title) else title
            }

        })
        addViewHolder(object :ViewHolder<EditText>(R.id.et_input){
            override fun onGetView(dialog: RendaVelDialog?, view: EditText) {
                view.visibility = if (inputVisible) View.VISIBLE else View.GONE
                // The title also serves as the field's starting text.
                view.setText(title)
                view.setHint(hint)
            }

        })
        addViewHolder(object :ViewHolder<TimePickerView>(R.id.time_picker_view){
            override fun onGetView(dialog: RendaVelDialog?, view: TimePickerView) {
                // type decides which picker shows: DATE shows only the date picker, TIME shows
                // only the time picker, and any other value hides both. Both pickers receive the
                // same options.
                view.visibility = if (type == DateTimeType.TIME) View.VISIBLE else View.GONE
                view.setPickerOptions(options)
            }

        })
        addViewHolder(object :ViewHolder<DatePickerView>(R.id.date_picker_view){
            override fun onGetView(dialog: RendaVelDialog?, view: DatePickerView) {
                view.visibility = if (type == DateTimeType.DATE) View.VISIBLE else View.GONE
                view.setPickerOptions(options)
            }

        })
        addViewHolder(object : ViewHolder<TextView>(R.id.tv_cancel){

            private fun dismissDialog(dialog: RendaVelDialog?, view: View) {
                if (dialog != null){
                    dialog.dismiss(true)
                }
            }

            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.text = activity.getString(R.string.cancel)
                // Cancel only dismisses, and the listener is not called.
                view.setOnClickListener { dismissDialog(dialog,it) }
            }
        })
        addViewHolder(object :ViewHolder<TextView>(R.id.tv_confirm){
            private fun confirm(type:Int,view: DateTimeDialog
                                ,listener: DateTimeListener?,inputVisible:Boolean,text1:EditText?
                                ,dialog: RendaVelDialog?,it:View){
                if (type == DateTimeType.DATE){
                    val time = view.findViewById<DatePickerView>(R.id.date_picker_view)
                    // The !! throws if the picker view or its wheel helper is missing.
                    val timeString = time?.dateWheelHelper?.getFormattedDate()!!
                    if (listener != null){
                        // When the input is shown, value is the typed text, and otherwise it is
                        // the picker string. The Date always comes from the picker string.
                        listener.onSelected(view.parseDate(timeString),if (inputVisible) text1?.text.toString() else timeString)
                    }
                    Log.v("DateTimeDialog1","选择时间："+timeString)
                }else{
                    val time = view.findViewById<TimePickerView>(R.id.time_picker_view)
                    val timeString = time?.dateWheelHelper?.getFormattedTime()!!
                    if (listener != null){
                        listener.onSelected(view.parseDate(timeString),if (inputVisible) text1?.text.toString() else timeString)
                    }
                    Log.v("DateTimeDialog2","选择时间："+timeString)
                }
                if (dialog != null) {
                    dialog.dismiss(true)
                }
            }
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.text = activity.getString(R.string.confirm)
                val text1 = findViewById<EditText>(R.id.et_input)
                view.setOnClickListener {
                    confirm(type,this@DateTimeDialog,listener,inputVisible,text1,dialog,it)
                }
            }
        })
        setCancelAble(true)
        setCancelableOutSide(true)
        show()
    }

    /**
     * 解析当前日期
     */
    fun parseDate(source: String): Date {
        // A string that does not match this pattern, such as one without a date part, makes parse
        // throw. The error is logged and the current time is returned.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm")
        var date = Date()
        try {
            date = formatter.parse(source)
        }catch (e:Exception){
            LogEx.error(e.message)
        }
        return date
    }

    /**
     * SOURCE retention makes this a marker for readers and tools only, and nothing checks the type
     * argument at run time.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FUNCTION,AnnotationTarget.VALUE_PARAMETER)
    annotation class DateTimeType(){
        companion object{
            const val DATE = 1
            const val TIME = 2
        }
    }

    interface DateTimeListener{
        fun onSelected(time: Date, value:String)
    }

    @StabilityInferred(parameters = 0)
    class Builder(private val activity: Activity){

        private var listener:DateTimeListener ?= null
        private var inputVisible = false
        private var hint:String ?= null
        private var title = ""
        private var type = DateTimeType.DATE
        /**
         * Starts from default PickerOptions, which have no bounds, until setOptions replaces them.
         */
        private var options = PickerOptions.Builder().build()

        fun setListener(listener:DateTimeListener):Builder{
            this.listener = listener
            return this
        }

        fun setType(type:Int):Builder{
            this.type = type
            return this
        }

        fun setOptions(options:PickerOptions):Builder{
            this.options = options
            return this
        }

        fun setTitle(title:String):Builder{
            this.title = title
            return this
        }

        /**
         * Each call constructs, and so shows, a new dialog. This Builder has no setter for
         * inputVisible or hint, so dialogs it makes never show the input field.
         */
        fun show16(){
            DateTimeDialog(activity,title,type,options,listener,inputVisible,hint)
        }
    }

}
