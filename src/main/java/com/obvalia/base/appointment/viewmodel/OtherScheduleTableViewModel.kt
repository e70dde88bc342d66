/*
 * Runs the screen that shows another member's schedule, and gives the UI five state flows to
 * observe. setOption must run first. It stores the owner, course and role, picks the schedule list
 * endpoint, registers the query listener and refreshes. Each finished query passes through
 * handleQueryResult and becomes a scheduleFlow state. Booking slots load only when the REQUEST tab
 * is chosen, and each successful submit or cancel reloads them. The listener added in setOption is
 * removed in onCleared.
 */
package com.obvalia.base.appointment.viewmodel

import com.obvalia.account.AccountImpl
import com.obvalia.base.appointment.constants.AppointSPConstants
import com.obvalia.base.appointment.model.BookingSlot
import com.obvalia.base.appointment.model.BookingSlotModel
import com.obvalia.base.appointment.model.OtherOpenedScheduleList
import com.obvalia.base.appointment.model.ScheduleTableModel
import com.obvalia.base.appointment.module.ForbiddenTips
import com.obvalia.baselogic.appointment.OtherScheduleTableOption
import com.obvalia.network.HttpTask
import com.obvalia.network.data.list.IQueryList
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

class OtherScheduleTableViewModel : RendaVelViewModel() {

    private var isServicer = false
    private var courseType: CourseType? = null
    private var ownerId: Long = 0
    private var courseId: Long = 0

    private var scheduleList: OtherOpenedScheduleList? = null
    /**
     * Set only by a successful slots response, empty or not. Until then, each switch to the
     * REQUEST tab starts a new load.
     */
    private var slotsLoaded = false

    private val _scheduleState = MutableStateFlow<SchedulePageState>(SchedulePageState.Loading)
    val scheduleFlow: StateFlow<SchedulePageState> = _scheduleState

    private val _forbiddenTipsState = MutableStateFlow(ForbiddenTipsState())
    val forbiddenTipsFlow: StateFlow<ForbiddenTipsState> = _forbiddenTipsState

    private val _filterTabState = MutableStateFlow(ScheduleFilterTab.AVAILABLE)
    val filterTabFlow: StateFlow<ScheduleFilterTab> = _filterTabState

    private val _bookingSlotState = MutableStateFlow<BookingSlotState>(BookingSlotState.Idle)
    val bookingSlotFlow: StateFlow<BookingSlotState> = _bookingSlotState

    private val _bookingActionState = MutableStateFlow<BookingActionState>(BookingActionState.Idle)
    val bookingActionFlow: StateFlow<BookingActionState> = _bookingActionState

    /**
     * Kept in a field so that onCleared can unregister this same instance.
     */
    private val onQueryFinishListener =
        IQueryList.OnQueryFinishListener { success, _, _ ->
            handleQueryResult(success)
        }

    fun setOption(option: OtherScheduleTableOption, isServicer: Boolean) {
        this.isServicer = isServicer
        this.courseType = option.courseType
        // A missing member id becomes 0, and that 0 is later sent as teaid.
        this.ownerId = option.memberInfo?.id ?: 0
        this.courseId = option.teacherId

        // The own-account check comes first, so viewing your own schedule always uses the fortea
        // path, even for kSingleClass. Only the single-class path also takes a course id, copied
        // from teacherId.
        scheduleList = if (ownerId == AccountImpl.getImpl().accountIdNumber) {
            OtherOpenedScheduleList("/reserve/pub/fortea", ownerId)
        } else if (courseType == CourseType.kSingleClass) {
            OtherOpenedScheduleList(
                "/kidapi/ugc/curriculum/classroom/time/table/full/get",
                ownerId
            ).also { it.setCourseId(option.teacherId) }
        } else {
            OtherOpenedScheduleList("/reserve/pub/v2", ownerId)
        }

        // The listener is registered before refresh, so it is already attached when the first
        // query finishes.
        scheduleList?.registerOnQueryFinishListener(onQueryFinishListener)
        scheduleList?.refresh()
    }

    fun checkEducationTips() {
        // Once the tips have been dismissed permanently, no request is made and the tips state
        // stays hidden.
        if (!AppointSPConstants.getShowForbiddenAppointmentTips()) return
        HttpTaskBuilder("/kidapi/ugc/curriclum/compulsory/education/tips/get")
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { httpTask -> handleForbiddenTipsResult(httpTask) }
            .build()
    }

    fun loadSlots() {
        // Loading is published before the request, so the slots view leaves any old content while
        // reloading after a submit or cancel.
        _bookingSlotState.value = BookingSlotState.Loading
        val params = JSONObject().apply {
            put("teaid", ownerId)
            put("kid", courseId)
            put("slot_status", 1)
        }
        HttpTaskBuilder("/kidapi/ugc/curriculum/classroom/booking/request/timetable")
            .putParams(params)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { httpTask -> handleSlotsResult(httpTask) }
            .build()
    }

    fun setFilterTab(tab: ScheduleFilterTab) {
        _filterTabState.value = tab
        // After one successful load, re-selecting REQUEST does not fetch again; only submit or
        // cancel refreshes slots.
        if (tab == ScheduleFilterTab.REQUEST && !slotsLoaded) {
            loadSlots()
        }
    }

    /**
     * Only the schedule list gets the new owner. The ownerId field, which slot loading and booking
     * send as teaid, keeps its old value.
     */
    fun updateOwnerId(ownerId: Long) {
        scheduleList?.updateOwner(ownerId)
    }

    /**
     * StateFlow ignores a value equal to the current one. Two successful submits produce equal
     * Success("submit") values, so the UI must reset to Idle between them to see the second one.
     */
    fun resetBookingAction() {
        _bookingActionState.value = BookingActionState.Idle
    }

    fun submitBooking(slotId: Long, type: Int) {
        val params = JSONObject().apply {
            put("teaid", ownerId)
            put("kid", courseId)
            put("stamp", slotId)
            put("booking_type", type)
        }
        HttpTaskBuilder("/kidapi/ugc/curriculum/classroom/booking/request/submit")
            .putParams(params)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { httpTask -> handleSubmitResult(httpTask) }
            .build()
    }

    fun cancelBooking(requestId: Long) {
        val params = JSONObject().apply {
            put("request_id", requestId)
        }
        HttpTaskBuilder("/kidapi/ugc/curriculum/classroom/booking/request/cancel")
            .putParams(params)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { httpTask -> handleCancelResult(httpTask) }
            .build()
    }

    fun dismissForbiddenTips() {
        // copy keeps the tips data and hides them for now only; the stored preference is
        // unchanged, so a later checkEducationTips can show them again.
        _forbiddenTipsState.value = _forbiddenTipsState.value.copy(visible = false)
    }

    fun dismissForbiddenTipsPermanently() {
        _forbiddenTipsState.value = _forbiddenTipsState.value.copy(visible = false)
        // Persisting false makes checkEducationTips return before sending any request.
        AppointSPConstants.setShowForbiddenAppointmentTips(false)
    }

    fun refresh() {
        scheduleList?.refresh()
    }

    override fun onCleared() {
        scheduleList?.unregisterOnQueryFinishedListener(onQueryFinishListener)
        super.onCleared()
    }

    // ── private helpers ───────────────────────────────────────────────────────

    private fun handleQueryResult(success: Boolean) {
        // A failed query leaves the current state as it is, for example still Loading.
        if (!success) return
        // A null list counts as zero items and leads to one of the empty states.
        if ((scheduleList?.itemCount() ?: 0) > 0) {
            val days = scheduleList?.days() ?: arrayListOf()
            val items = buildScheduleModels(days)
            _scheduleState.value = SchedulePageState.HasSchedule(
                items = items,
                alertBeforeHours = scheduleList?.getAlertBeforeHours() ?: 0
            )
        } else {
            // Order matters: a servicer always gets EmptyServicer, even for a single-class course.
            _scheduleState.value = when {
                isServicer -> SchedulePageState.EmptyServicer
                courseType == CourseType.kSingleClass -> SchedulePageState.EmptySingleClass
                else -> SchedulePageState.EmptyIM(
                    imNotifyString = scheduleList?.getImNotifyString() ?: ""
                )
            }
        }
    }

    private fun handleForbiddenTipsResult(httpTask: HttpTask) {
        // A missing result, failure or unparsable data leaves the tips state unchanged.
        val result = httpTask.result ?: return
        if (!result.success) return
        val tips = ForbiddenTips.fromJson(result.data) ?: return
        if (tips.getNeedShowAlert()) {
            _forbiddenTipsState.value = ForbiddenTipsState(visible = true, tips = tips)
        }
    }

    private fun handleSlotsResult(httpTask: HttpTask) {
        val result = httpTask.result ?: return
        if (result.success) {
            // Slots are read from data.ent.slots. If any level is missing or the array is empty,
            // the state becomes Empty.
            val slotsArray = result.data?.optJSONObject("ent")?.optJSONArray("slots")
            if (slotsArray != null && slotsArray.length() > 0) {
                val slots = mutableListOf<BookingSlot>()
                for (i in 0 until slotsArray.length()) {
                    slots.add(BookingSlot.parse(slotsArray.getJSONObject(i)))
                }
                val listData = groupSlotsByDay(slots)
                _bookingSlotState.value = BookingSlotState.HasSlots(listData)
            } else {
                _bookingSlotState.value = BookingSlotState.Empty
            }
            slotsLoaded = true
        } else {
            // On failure the state becomes Empty, but slotsLoaded stays false, so the next REQUEST
            // tab selection retries.
            _bookingSlotState.value = BookingSlotState.Empty
        }
    }

    private fun handleSubmitResult(httpTask: HttpTask) {
        // With no result, the action state is not touched and slots are not reloaded.
        val result = httpTask.result ?: return
        if (result.success) {
            _bookingActionState.value = BookingActionState.Success(message = "submit")
            loadSlots()
        } else {
            // A null error message becomes an empty string, so Error always carries a non-null
            // message.
            _bookingActionState.value = BookingActionState.Error(message = result.errorMessage ?: "")
        }
    }

    private fun handleCancelResult(httpTask: HttpTask) {
        val result = httpTask.result ?: return
        if (result.success) {
            _bookingActionState.value = BookingActionState.Success(message = "cancel")
            loadSlots()
        } else {
            _bookingActionState.value = BookingActionState.Error(message = result.errorMessage ?: "")
        }
    }

    /**
     * LinkedHashMap keeps the order in which each day first appears. For slots s1, s2, s3 whose
     * day beginnings are A, B, A, the result is header A, s1, s3, header B, s2.
     */
    private fun groupSlotsByDay(slots: List<BookingSlot>): List<BookingSlotModel> {
        val dayGroups = LinkedHashMap<Long, MutableList<BookingSlot>>()
        for (slot in slots) {
            dayGroups.getOrPut(slot.getDayBeginning()) { mutableListOf() }.add(slot)
        }
        val result = mutableListOf<BookingSlotModel>()
        for ((day, daySlots) in dayGroups) {
            result.add(BookingSlotModel(isWeekDay = true, weekday = day))
            for (slot in daySlots) {
                result.add(BookingSlotModel(isWeekDay = false, weekday = day, slot = slot))
            }
        }
        return result
    }

    /**
     * Days keep their given order. Each day gets a header row followed by its entries. A day for
     * which getByDay returns null or nothing still gets its header.
     */
    private fun buildScheduleModels(days: ArrayList<Long>): List<ScheduleTableModel> {
        val items = mutableListOf<ScheduleTableModel>()
        for (day in days) {
            items.add(ScheduleTableModel(isWeekDay = true, weekday = day))
            scheduleList?.getByDay(day)?.forEach { schedule ->
                items.add(ScheduleTableModel(isWeekDay = false, weekday = day, schedule = schedule))
            }
        }
        return items
    }
}
