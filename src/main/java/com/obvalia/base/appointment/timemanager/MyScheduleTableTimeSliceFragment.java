/*
 * Shows one day's opened schedules in a grid, as one page inside a parent fragment that owns the
 * whole schedule list. The parent must implement ScheduleQueryList. The page picks the day at its
 * "pos" argument, fills a MyScheduleItemAdapter with that day's schedules, and registers for list
 * updates so it can refresh them. In edit mode the adapter allows multiple selection, and the
 * apply bar submits the selected ids as reservations. Single applies and reservation results are
 * posted on the default EventBus. A double-score flag fetched once the view exists shows or hides
 * the header hint text.
 */
package com.obvalia.base.appointment.timemanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.base.appointment.R;
import com.obvalia.base.appointment.adapter.MyScheduleItemAdapter;
import com.obvalia.base.appointment.model.MyOpenedScheduleList;
import com.obvalia.base.appointment.module.Schedule;
import com.obvalia.base.appointment.operation.ScheduleTableOperation;
import com.obvalia.base.appointment.operation.ScheduleTableTimeSliceOperation;
import com.obvalia.baselogic.constants.AppointmentEventType;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;

import kotlin.Unit;

public class MyScheduleTableTimeSliceFragment extends Fragment
        implements MyScheduleItemAdapter.OnScheduleApplyListener, BaseList.OnListUpdateListener {

    private GridViewWithHeaderAndFooter gridView;
    private MyScheduleItemAdapter adapter;
    private RelativeLayout applyLayout;
    /**
     * The current day's schedules; each list update replaces the reference rather than changing
     * the list in place.
     */
    private ArrayList schedules;
    private TextView headerTitle;
    private TextView headerSubtitle;
    /**
     * Index into the parent's days(), read from the "pos" argument in onCreate. If it is past the
     * last day, the page shows an empty list.
     */
    private int position;
    /**
     * Kept so that an adapter built after setEditMode still starts in the requested mode (see
     * onViewCreated).
     */
    private boolean editMode = false;

    private View createDividerView() {
        // A 5dp strip in colour B, used as the grid footer.
        View view = new TextView(getActivity());
        view.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AndroidPlatformUtil.dpToPx(5, getActivity())));
        view.setBackgroundColor(getResources().getColor(R.color.B));
        return view;
    }

    private View createHeaderView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.q, null);
        // These two header views are stored so setHintsVisible can toggle them once the
        // double-score flag arrives.
        headerTitle = view.findViewById(R.id.I);
        headerSubtitle = view.findViewById(R.id.H);

        return view;
    }

    private MyOpenedScheduleList getParentScheduleList() {
        // Returns null when the page is hosted directly by an activity, or by a parent that does
        // not implement ScheduleQueryList. Every caller then skips its work.
        if (getParentFragment() == null || !(getParentFragment() instanceof ScheduleQueryList)) {
            return null;
        }
        return ((ScheduleQueryList) getParentFragment()).getScheduleList();
    }

    public static MyScheduleTableTimeSliceFragment newInstance(int position) {
        MyScheduleTableTimeSliceFragment f = new MyScheduleTableTimeSliceFragment();
        Bundle args = new Bundle();
        args.putInt("pos", position);
        f.setArguments(args);
        return f;
    }

    /**
     * Can run before onViewCreated builds the adapter, and the stored flag is applied later.
     * applyLayout is set in onCreateView and is used here without a null check, so calls must come
     * after the view is created.
     */
    public void setEditMode(boolean mode) {
        editMode = mode;
        if (adapter != null) {
            adapter.setSelectMode(mode);
        }
        applyLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onScheduleApply(Schedule schedule, int pos) {
        Event event = new Event(AppointmentEventType.kScheduleApplySuccess);
        event.setData(schedule);
        EventBus.getDefault().post(event);
    }

    private void applySelectedSchedules(View view) {
        ArrayList<Long> ids = adapter.getSelectedIds();
        // With nothing selected, a toast is shown and no request is made.
        if (ids.isEmpty()) {
            RendavelToastUtils.INSTANCE.showShortRes(R.string.C0);
            return;
        }
        final Activity context = (Activity) getContext();
        XCProgressHUD.show(context);
        // The profile service is looked up through the router. If the service or its profile is
        // missing, the official flag passed below is false.
        ProfileService service = (ProfileService) ARouter.getInstance()
                .build("/app_common/service/profile")
                .navigation();
        ServerAccountProfile accountProfile =
                service != null ? (ServerAccountProfile) service.getAccountProfile() : null;
        ScheduleTableOperation.INSTANCE.openReserve(
                getActivity(), ids, 10, accountProfile != null && accountProfile.isOfficial(),
                new ScheduleTableOperation.OnOpenReserve() {

                    // Both callbacks dismiss the HUD shown above and post the same
                    // kScheduleApplySuccess event, so listeners refresh whether or not the request
                    // succeeded. The failure path also shows the error text.
                    @Override
                    public void onSuccess() {
                        XCProgressHUD.dismiss(context);
                        EventBus.getDefault().post(
                                new Event(AppointmentEventType.kScheduleApplySuccess));
                        UMAnalyticsHelper.onEvent(
                                context, "set_reserve_table", "多选预约成功");
                    }

                    @Override
                    public void onFailed(String error) {
                        XCProgressHUD.dismiss(context);
                        RendavelToastUtils.INSTANCE.showShortToast(error);
                        EventBus.getDefault().post(
                                new Event(AppointmentEventType.kScheduleApplySuccess));
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only set when the page is made through newInstance, so other
        // construction paths fail here.
        position = getArguments().getInt("pos");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.r, container, false);
        gridView = view.findViewById(R.id.n);
        applyLayout = view.findViewById(R.id.E);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MyOpenedScheduleList parent = getParentScheduleList();
        // Without a parent list no adapter is ever built, and only setEditMode's apply-bar toggle
        // still has an effect.
        if (parent == null) {
            return;
        }

        parent.registerOnListUpdateListener(this);

        gridView.addFooterView(createDividerView());
        gridView.addHeaderView(createHeaderView());
        // Example: with 3 days and position 3, the index is out of range, so the page gets an
        // empty list instead of calling get(3).
        if (parent.days().isEmpty() || position >= parent.days().size()) {
            schedules = new ArrayList<>();
        } else {
            schedules = parent.getByDay(parent.days().get(position));
        }

        adapter = new MyScheduleItemAdapter(getActivity(), schedules);
        adapter.setSelectMode(editMode);
        adapter.setApplyListener(this);
        gridView.setAdapter(adapter);

        applyLayout.setOnClickListener(this::applySelectedSchedules);
        // The flag may arrive after the activity is gone, which is why setHintsVisible checks the
        // activity before touching views.
        ScheduleTableTimeSliceOperation.INSTANCE.fetchDoubleScoreFlag(this::setHintsVisible);

    }

    /**
     * Returns Unit to match the Kotlin callback type; the value itself is not used.
     */
    private Unit setHintsVisible(Boolean visible) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return null;
        }
        if (!visible) {
            headerTitle.setVisibility(View.GONE);
            headerSubtitle.setVisibility(View.GONE);
        } else {
            headerTitle.setVisibility(View.VISIBLE);
            headerSubtitle.setVisibility(View.VISIBLE);
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyOpenedScheduleList parent = getParentScheduleList();
        if (parent == null) {
            return;
        }

        // Undoes the registration made in onViewCreated, so the parent list does not keep calling
        // a destroyed page.
        parent.unregisterOnListUpdateListener(this);
    }

    @Override
    public void onListUpdate() {
        MyOpenedScheduleList parent = getParentScheduleList();
        if (parent == null) {
            return;
        }
        // If the day count shrinks below position, the page keeps showing its previous schedules.
        if (parent.days().isEmpty() || position >= parent.days().size()) {
            return;
        }
        schedules = parent.getByDay(parent.days().get(position));
        if (adapter != null) {
            adapter.setSchedules(schedules);
        }
    }

    /**
     * Contract the parent fragment implements to share a single MyOpenedScheduleList among all day
     * pages.
     */
    public interface ScheduleQueryList {
        MyOpenedScheduleList getScheduleList();
    }
}
