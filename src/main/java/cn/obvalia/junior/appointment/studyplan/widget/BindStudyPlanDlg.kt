/*
 * Shows a dialog where the user can confirm, edit or give up a recommended weekly lesson schedule
 * with one teacher. The constructor parses the JSON data into a RecommendationSchedule and fills
 * the header views from its first item. It also seeds mTimeItems, the list handed to the
 * RecyclerView adapter, with the schedule's ScheduleItems, plus a "footer" string when there are
 * fewer than three. Tapping an entry runs onItemClick, which fetches the teacher's free slots;
 * onBindableLoaded groups them into day, hour and minute options, and showTimePicker lets the user
 * pick one and rewrites mTimeItems. Confirming posts every ScheduleItem's stamp and, on success,
 * stores guide info in preferences and opens a web route.
 */
package cn.obvalia.junior.appointment.studyplan.widget

import android.app.Activity
import android.graphics.Color
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.ui.widget.XCProgressHUD
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.studyplan.adapter.BindStudyPlanTimeAdapter
import cn.obvalia.junior.appointment.studyplan.model.AppointmentString
import cn.obvalia.junior.appointment.studyplan.model.AppointmentTime
import cn.obvalia.junior.appointment.studyplan.model.RecommendationSchedule
import cn.obvalia.junior.appointment.studyplan.model.ScheduleItem
import cn.obvalia.junior.appointment.studyplan.model.TeacherTime
import cn.obvalia.junior.appointment.studyplan.model.TeacherTimeItem
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.obvalia.baselogic.constants.BaseSPConstants
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.LogEx
import com.obvalia.utils.TimeUtil
import java.net.URLEncoder
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject

/**
 * Dialog over R.layout.r that is also the adapter's item-click presenter, so taps on list rows
 * arrive in onItemClick; data must be JSON that Gson can map to RecommendationSchedule.
 */
class BindStudyPlanDlg(
        private val mHostActivity: Activity,
        private val data: String
) : RendaVelDialog(mHostActivity, R.layout.r), ItemClickPresenter<Any> {

    /**
     * Created in the RecyclerView view holder and given mTimeItems itself, so every later edit of
     * that list is an edit of the adapter's data.
     */
    private lateinit var mBindStudyPlanTimeAdapter: BindStudyPlanTimeAdapter
    /**
     * Assigned by a view holder and later passed to the picker builder, so showTimePicker relies
     * on that holder having run first.
     */
    private lateinit var dlgBindStudyPlan: FrameLayout

    /**
     * Taken from the server reply on each successful slot lookup; it is used both to label the
     * days and to turn a picked time back into a stamp.
     */
    private var startExecStamp = 0L
    /**
     * Holds the most recently built picker; each call to showTimePicker replaces it.
     */
    private var pvTime: OptionsPickerView<Any>? = null

    /**
     * Mixed list of ScheduleItem entries and at most one "footer" string; every add of "footer" is
     * guarded by a contains check, and code that needs only times filters with filterIsInstance.
     */
    private val mTimeItems = ObservableArrayList<Any>()
    /**
     * Teacher of the first recommended item, or 0 when the schedule or its items are null;
     * ScheduleItems created from the picker take this id.
     */
    private var teacherId: Long? = 0L
    /**
     * Parsed once in init and nullable, so most reads go through safe calls.
     */
    private val mSchedule: RecommendationSchedule?

    init {
        //增加曝光事件
        UMAnalyticsHelper.onEventGlobal("Bind_Study_Plan", "首购引导固定预约页-曝光")
        mSchedule = Gson().fromJson(data, RecommendationSchedule::class.java)
        teacherId = mSchedule?.items?.get(0)?.teaid ?: 0L
        addViewHolder(object : ViewHolder<FrameLayout>(R.id.J) {
            override fun onGetView(dlg: RendaVelDialog?, view: FrameLayout) {
                dlgBindStudyPlan = view
            }
        })
        addViewHolder(object : ViewHolder<View>(R.id.r) {
            override fun onGetView(dlg: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    UMAnalyticsHelper.onEventGlobal("reserve_teacher", "首购引导固定预约页放弃抢占按钮-点击")
                    // Giving up stores guide info for the first teacher with fixed 0 and an empty
                    // items array, the same JSON shape that onSubmitResult writes with fixed 1. It
                    // then opens the appointment-guide web page, percent-encoding its URL as a
                    // query value.
                    BaseSPConstants.setAppointmentGuideInfo("{ \"teachId\":\"" + mSchedule?.items!![0].teaid + "\"" +
                            ",\"name\":\"" + mSchedule?.items!![0].teachername + "\"" +
                            ",\"avatar\":\"" + mSchedule?.items!![0].avatar + "\"" +
                            ", \"fixed\":0,\"items\":[]}")
                    RouterConstants.openRoute(
                            getHostActivity(),
                            "/web?url=" + URLEncoder.encode(RendaVelShareUrlSuffix.kAppointmentGuide.shareUrl, "utf-8")
                    )
                    dismiss(true)
                }
            }
        })

        addViewHolder(object : ViewHolder<View>(R.id.o) {
            override fun onGetView(dlg: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    UMAnalyticsHelper.onEventGlobal("Bind_Study_Plan", "用户同意学习计划推荐")

                    // The "footer" string is filtered out here, so only real times count, and at
                    // least one is needed before anything is submitted.
                    val selectedItems = mTimeItems.filterIsInstance<ScheduleItem>()
                    if (selectedItems.isEmpty()) {
                        RendavelToastUtils.showShortToast("至少添加1个时间才能锁定哦~")
                    } else {
                        submitStamps()
                    }
                }
            }
        })


        addViewHolder(object : ViewHolder<View>(R.id.s0) {
            override fun onGetView(dlg: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    UMAnalyticsHelper.onEventGlobal("Bind_Study_Plan", "用户关闭弹窗")
                    dismiss(true)
                }
            }
        })

        addViewHolder(object : ViewHolder<TextView>(R.id.T2) {
            override fun onGetView(dlg: RendaVelDialog?, view: TextView) {
                view.text = mSchedule?.items?.get(0)?.teachername ?: ""
            }
        })

        addViewHolder(object : ViewHolder<ImageView>(R.id.I0) {
            override fun onGetView(dlg: RendaVelDialog?, view: ImageView) {
                val mImageLoader = ImageLoadUtil.getImageLoader()
                mImageLoader.displayCircleImage(mSchedule?.items?.get(0)?.avatar, view, R.drawable.S)
            }
        })

        addViewHolder(object : ViewHolder<TextView>(R.id.p2) {
            override fun onGetView(dlg: RendaVelDialog?, view: TextView) {
                view.text = mSchedule?.items?.get(0)?.title ?: ""
                view.setHorizontallyScrolling(true)
                view.isSelected = true
            }
        })

        addViewHolder(object : ViewHolder<RecyclerView>(R.id.g1) {
            override fun onGetView(dlg: RendaVelDialog?, view: RecyclerView) {
                view.layoutManager = LinearLayoutManager(getHostActivity())

                mBindStudyPlanTimeAdapter = BindStudyPlanTimeAdapter(getHostActivity(), mTimeItems)
                mBindStudyPlanTimeAdapter.setItemClickPresenter(this@BindStudyPlanDlg)
                view.adapter = mBindStudyPlanTimeAdapter
                // With fewer than three items the "footer" string is appended as an extra row; for
                // example, two items give three entries, while four items give four entries and no
                // footer.
                if ((mSchedule?.items?.size ?: 0) < 3) {
                    mSchedule?.items?.let { mTimeItems.addAll(it) }
                    mTimeItems.add("footer")
                } else {
                    mSchedule?.items?.let { mTimeItems.addAll(it) }
                }
            }
        })
        addViewHolder(object : ViewHolder<TextView>(R.id.b3) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // 设置文本内容
                view.text = Html.fromHtml("可在“我的课表”<font color='#FFE766'>随时修改</font>哦")
            }
        })
    }

    /**
     * Removes the tapped item and makes sure the footer row is present again, since a deletion
     * leaves room for another time; for example [A, B, C] becomes [A, C, "footer"].
     */
    private fun onDeleteClick(o: Any, view: View) {
        //点击删除按钮事件
        UMAnalyticsHelper.onEventGlobal("reserve_teacher", "首购引导固定预约页删除按钮-点击")
        mTimeItems.remove(o);
        if (!mTimeItems.contains("footer")) {
            mTimeItems.add("footer")
        }
        pvTime?.f()
    }

    /**
     * Builds one {teaid, stamp} object per ScheduleItem in list order and sends them all in a
     * single request together with the schedule's bindsource; the reply goes to onSubmitResult.
     */
    private fun submitStamps() {
        val setInfos = JSONArray()
        try {
            val selectedItems = mTimeItems.filterIsInstance<ScheduleItem>()
            for (item in selectedItems) {
                val info = JSONObject()
                info.put("teaid", item.teaid)
                info.put("stamp", item.stamp)
                setInfos.put(info)
            }
        } catch (e: Exception) {
        }
        HttpTaskBuilder("/kidapi/appointment/stu/schedule/stamp/multi/set")
                .putParam("setinfos", setInfos)
                .putParam("source", mSchedule?.bindsource)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(mHostActivity))
                .setListener {
                    onSubmitResult(it)
                }
                .build()
    }

    private fun onSubmitResult(task: HttpTask) {
        // A missing result returns silently and the dialog stays open.
        val result = task.result ?: return
        if (result.success) {
            LogEx.debug("ent:" + result.data.optJSONObject("ent"))
            // A ScheduleItem in first place means at least one exists, so cutting the last
            // character removes a trailing comma and not the opening bracket. For example, stamps
            // 100 and 200 produce "items":[{"stamp":100},{"stamp":200}].
            if (mTimeItems[0] is ScheduleItem) {
                val selectedItems = mTimeItems.filterIsInstance<ScheduleItem>()
                var items = "\"items\":["
                for (item in selectedItems) {
                    items += "{\"stamp\":" + item.stamp + "},"
                }
                items = items.subSequence(0, items.length - 1).toString() + "]"
                BaseSPConstants.setAppointmentGuideInfo("{ \"teachId\":\"" + mSchedule?.items!![0].teaid + "\"" +
                        ",\"name\":\"" + mSchedule?.items!![0].teachername + "\"" +
                        ",\"avatar\":\"" + mSchedule?.items!![0].avatar + "\"" +
                        ", \"fixed\":1," + items + "}")
                RouterConstants.openRoute(
                        mHostActivity,
                        "/web?url=" + URLEncoder.encode(RendaVelShareUrlSuffix.kAppointmentGuide.shareUrl, "utf-8")
                )
            }
            // Any successful reply closes the dialog, even when the guide info was not written.
            dismiss(true)
        } else {
            // On failure the server's message is shown and the dialog stays open for another try.
            RendavelToastUtils.showShortToast(result.errorMessage)
        }
    }

    /**
     * Asks the server about this teacher's bookable slots; the cast requires o to be a
     * ScheduleItem. The reply and the same o are passed on to onBindableLoaded.
     */
    private fun checkBindable(o: Any) {
        HttpTaskBuilder("/kidapi/appointment/stu/canbind/tea/get")
                .putParam("teaid", (o as ScheduleItem).teaid)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(mHostActivity))
                .setListener {
                    onBindableLoaded(it, o)
                }
                .build()
    }

    /**
     * Does nothing unless the reply succeeded; otherwise it turns the slot list into the three
     * option levels the picker needs.
     */
    private fun onBindableLoaded(task: HttpTask, o: Any) {
        val httpResult = task.result
        if (httpResult != null && httpResult.success) {
            val mTitlePtions = java.util.ArrayList<AppointmentString>()
            val mTimePtions2 = java.util.ArrayList<List<AppointmentString>>()
            val mTimePtions = java.util.ArrayList<List<List<AppointmentString>>>()
            val ent = httpResult.data.optJSONObject("ent")
            val timesItem = Gson().fromJson(ent.toString(), TeacherTime::class.java)
            startExecStamp = ent.optLong("startexecstamp")
            val items2 = java.util.ArrayList<TeacherTime>()
            // Seven buckets indexed by Calendar.DAY_OF_WEEK minus one, so Sunday is 0 and Saturday
            // is 6 in the device's default time zone.
            for (i in 0..6) { // 一周7天
                items2.add(TeacherTime(startExecStamp, ArrayList<TeacherTimeItem>()))
            }


            for (serverItem in timesItem.items) {
                val calendar = Calendar.getInstance()
                // startstamp is in seconds, so it is multiplied by 1000 for Date and for TimeUtil
                // formatting.
                calendar.time = Date(serverItem.startstamp * 1000)
                val weekday =
                    calendar[Calendar.DAY_OF_WEEK] - 1
                items2[weekday].items.add(serverItem)
            }
            // Days without slots are dropped, so later indexes are positions among the remaining
            // days rather than weekdays; slots on Tuesday and Friday only leave indexes 0 and 1.
            items2.removeAll { it.items.isEmpty() }
            var items = ArrayList<AppointmentTime>()
            for (item in items2) {
                // Each day's value is the stamp, in seconds, of its first slot in server order.
                val time: Long = item.items[0].startstamp
                val calendar = Calendar.getInstance()
                calendar.time = Date(time * 1000)
                val weekday: Int = calendar.get(Calendar.DAY_OF_WEEK) - 1
                val hours = ArrayList<AppointmentTime.AppointmentHour>()
                for (serverItem in item.items) {
                    // One hour entry is built per slot, and the inner loop collects every slot of
                    // that day in the same hour, deduplicated, each minute carrying its stamp in
                    // milliseconds. For example, Monday slots at 19:00, 19:30 and 20:00 give hour
                    // "19" with minutes "00" and "30", and hour "20" with "00".
                    val hour: String = TimeUtil.formatTime(serverItem.startstamp * 1000, "HH")
                    val hourItem = AppointmentTime.AppointmentHour(
                            hour,
                            time, ArrayList<AppointmentTime.AppointmentMinute>().also {
                                for (item in item.items) {
                                    if (!it.contains(AppointmentTime.AppointmentMinute(
                                            TimeUtil.formatTime(
                                                item.startstamp * 1000,
                                                "mm"
                                            ), item.startstamp*1000
                                        )) && hour == TimeUtil.formatTime(
                                            item.startstamp * 1000,
                                            "HH"
                                        )
                                    ) {
                                        it.add(
                                            AppointmentTime.AppointmentMinute(
                                                TimeUtil.formatTime(
                                                    item.startstamp * 1000,
                                                    "mm"
                                                ), item.startstamp * 1000
                                            )
                                        )
                                    }
                                }
                            })
                    // Slots 19:00 and 19:30 both build an hour "19" entry with the same contents;
                    // this contains check, which uses AppointmentHour's equals, decides whether
                    // the second one is added.
                    if (!hours.contains(hourItem))
                        hours.add(hourItem)
                }
                // The label is the weekday's start computed from startExecStamp, formatted with
                // the pattern E(MM.dd开始).
                items.add(AppointmentTime(
                    (TimeUtil.formatTime(
                        ScheduleTimeUtils.nextWeekdayStart(
                            weekday,
                            startExecStamp
                        ), "E(MM.dd开始)"
                    )), time, hours));
            }

            // Flattens the days into three parallel lists: day labels, hours per day, and minutes
            // per hour per day, so mTimePtions[d][h] holds the minutes of hour h on day d.
            for (i in items) {
                mTitlePtions.add(AppointmentString(i.text, i.value))
                var hours = ArrayList<AppointmentString>()
                var minutes = ArrayList<List<AppointmentString>>()
                for (hour in i.hourList) {
                    hours.add(AppointmentString(hour.text, hour.value))
                    minutes.add(ArrayList<AppointmentString>().also {
                        for (minuteItem in hour.minuteList) {
                            it.add(AppointmentString(minuteItem.text, minuteItem.value))
                        }
                    })
                }
                mTimePtions2.add(hours)
                mTimePtions.add(minutes)
            }
            showTimePicker(mTitlePtions, mTimePtions2, mTimePtions, o)
        }
    }

    private fun showTimePicker(
            mTitlePtions: List<AppointmentString>,
            mTimePtions2: List<List<AppointmentString>>,
            mTimePtions: List<List<List<AppointmentString>>>,
            o: Any
    ) {
        // 弹出时间选择框
        if (pvTime?.p() == true) {
            return
        }
        // Dismisses the progress indicator shown by onItemClick now that slot data has arrived.
        XCProgressHUD.dismiss(mHostActivity)
        var option1 = 1
        var option2 = 1
        var option3 = 1
        //如果已经有上课时间 那么需要选中已经预约的这次上课时间到选择器上
        if (o is ScheduleItem) {
            var isValid = true
            try {
                option1 = mTitlePtions.indexOf(AppointmentString(
                    (TimeUtil.formatTime(ScheduleTimeUtils.weekdayStartWithOffset(o.stamp, startExecStamp), "E(MM.dd开始)")),o.stamp))
            } catch (e: Exception) {
                isValid = false
            }
            if (isValid) {
                try {
                    option2 = mTimePtions2[option1].indexOf(AppointmentString(TimeUtil.formatTime(o.stamp * 1000, "HH"), o.stamp))
                    option3 = mTimePtions[option1][option2].indexOf(AppointmentString(TimeUtil.formatTime(o.stamp * 1000, "mm"), o.stamp))
                } catch (e: Exception) {
                }
            }
        }

        //条件选择器初始化
        pvTime = OptionsPickerBuilder(
            mHostActivity
        ) { options1: Int, option2: Int, options3: Int, view: View? ->
            if (o is ScheduleItem) {
                // The picked minute's value is in milliseconds, so it is divided by 1000, mapped
                // relative to startExecStamp, and the result is divided by 1000 again before being
                // stored as the stamp.
                o.stamp =  ScheduleTimeUtils.weekdayStartWithOffset(mTimePtions[options1][option2][options3].value / 1000, startExecStamp) / 1000
                mTimeItems[mTimeItems.indexOf(o)] = o
                // The filter also drops o itself and any other item that now has the same stamp,
                // and o is then placed first; for example, [A(100), B(200), "footer"] with B moved
                // to 100 becomes [B(100), "footer"].
                val selectItems = mTimeItems.filterIsInstance<ScheduleItem>().filter {
                    it.stamp != o.stamp
                }
                mTimeItems.clear()
                mTimeItems.add(o)
                mTimeItems.addAll(selectItems)
                if (mTimeItems.size < 3) { // 少于三项要显示footer
                    if (!mTimeItems.contains("footer")) {
                        mTimeItems.add("footer")
                    }
                }
            } else {
                mTimeItems.remove("footer")
                // The new item takes teacherId and the converted stamp, with empty strings for its
                // other three fields.
                val item = ScheduleItem(teacherId, ScheduleTimeUtils.weekdayStartWithOffset(mTimePtions[options1][option2][options3].value / 1000, startExecStamp) / 1000, "", "", "")
                mTimeItems.add(item)
                val selectItems = mTimeItems.filterIsInstance<ScheduleItem>().filter {
                    it.stamp != item.stamp
                }
                mTimeItems.clear()
                mTimeItems.add(o)
                mTimeItems.addAll(selectItems)
                if (mTimeItems.size < 3) { // 少于三项要显示footer
                    if (!mTimeItems.contains("footer")) {
                        mTimeItems.add("footer")
                    }
                }
            }
        }
                .d(18)
                .b(false)
                .e(false, false, false)
                .j(option1, option2, option3)
                .k(Color.parseColor("#54607E"))
                .g(Color.parseColor("#EEEEEE"))
                .f(dlgBindStudyPlan)
                .c(Color.parseColor("#00000000"))
                .i(2.3f)
                .h(R.layout.f0) { view -> initPickerLayout(o, view) }
                .a()

        // When there are no hour or minute options, nothing more is done after the picker is
        // built.
        if (mTimePtions2.isEmpty() || mTimePtions.isEmpty()) {
            // 没有可选的上课时间
        } else {
            pvTime?.z(mTitlePtions, mTimePtions2, mTimePtions)
            pvTime?.u()
        }

    }

    /**
     * The picker layout must contain all four ids, because each lookup is forced with !! and
     * throws otherwise.
     */
    private fun initPickerLayout(o: Any, view: View) {
        val pickerDone = view.findViewById<TextView>(R.id.f2)!!
        val pickerCancel = view.findViewById<TextView>(R.id.e2)!!
        val pickerDelete = view.findViewById<TextView>(R.id.o2)!!
        // Delete is shown only when an existing time is being edited.
        if (o is ScheduleItem) {
            pickerDelete.setVisibility(View.VISIBLE)
        } else {
            pickerDelete.setVisibility(View.GONE)
        }
        val pickerTip = view.findViewById<TextView>(R.id.X2)!!
        pickerCancel.setOnClickListener { view -> onPickerCancelClick(view) }
        pickerDone.setOnClickListener { view -> onPickerDoneClick(view) }
        pickerDelete.setOnClickListener { view -> onDeleteClick(o, view) }
        // The tip names the device's default time zone in its long standard-time form, because
        // every slot time above is formatted in that zone.
        pickerTip.text = String.format(
                Locale.getDefault(),
                "所有时间均按“%s”时区显示",
                TimeZone.getDefault().getDisplayName(false, TimeZone.LONG)
        )
    }

    private fun onPickerCancelClick(view: View) {
        pvTime?.f()
    }

    private fun onPickerDoneClick(view: View) {
        pvTime?.y()
        pvTime?.f()
    }

    /**
     * The item must be non-null. The progress indicator shown here is dismissed only in
     * showTimePicker, after a successful slot lookup.
     */
    override fun onItemClick(v: View, item: Any?) {
        checkBindable(item!!)
        UMAnalyticsHelper.onEventGlobal(
                "reserve_teacher",
                "首购引导固定预约页修改按钮-点击"
        )
        XCProgressHUD.show(mHostActivity)
    }

    /**
     * Lets the anonymous view holders in init reach the host activity.
     */
    fun getHostActivity(): Activity {
        return mHostActivity
    }
}
