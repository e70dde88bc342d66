/*
 * Binds Course items from a BaseList into recycled row views. It builds a ViewHolder once per row
 * in onCreateItemView and fills it in onBindItem. Most views are reset on each bind so a recycled
 * row does not keep the previous course's cover, type tag, price, count or duration, sales text,
 * divider or click handlers. On tablets an action button and shut-course styling are also applied,
 * and the create-class action goes to whoever set the OnCreateClassListener. Taps open a course
 * detail screen, while a long press on the owner's own course offers pinning, whose success
 * refreshes the shared MyCourseList.
 */
package com.obvalia.course.create.list;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.ui.BaseListAdapter2;
import cn.cydevex.ui.widget.XCEditSheet;

import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.course.R;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.CourseStatus;
import com.obvalia.course.detail.CourseDetailOption;
import com.obvalia.course.detail.single.official.OfficialCourseDetailActivity;
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity;
import com.obvalia.course.operation.CourseOperation;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class MyLessonAdapter extends BaseListAdapter2<MyLessonAdapter.ViewHolder, Course> {
    private final LayoutInflater inflater;
    /**
     * Only one listener is held; a later setOnCreateClassListener call replaces it.
     */
    private OnCreateClassListener createClassListener;
    /**
     * Implemented by the host screen to handle a row's create-class button.
     */
    public interface OnCreateClassListener {
        void onCreateClass(Course course);
    }
    public MyLessonAdapter(Context context, BaseList<Course> courseQueryList) {
        super(context, courseQueryList);
        this.inflater  = LayoutInflater.from(context);
    }

    @Override
    protected void onBindItem(int i, ViewHolder viewHolder) {
        // A null holder skips binding entirely.
        if (null != viewHolder) {
            final Course course = (Course) getItem(i);
            if (course.getCoverPhoto() != null) {
                // The rounded cover is loaded on the first pre-draw pass, after layout, and the
                // listener then removes itself so the load runs once per bind. The corner radius
                // is 4dp converted to pixels for the current display.
                viewHolder.coverImage.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                ImageLoadUtil.instance.
                                        getImageLoader()
                                        .displayRoundedBitmap(
                                                course.getCoverPhoto().getOrigin(),
                                                viewHolder.coverImage,
                                                AndroidPlatformUtil.
                                                        dpToPx(4.0F, context));
                                viewHolder.coverImage.getViewTreeObserver().removeOnPreDrawListener(this);
                                return true;
                            }
                        });
            } else {
                // Clearing the drawable keeps a recycled row from showing another course's cover.
                viewHolder.coverImage.setImageDrawable(null);
            }

            // Made visible first because a previous bind may have hidden it.
            viewHolder.tagView.setVisibility(View.VISIBLE);
            // Ordinary and official class courses share one tag style; ordinary, official and
            // single-class courses share another; any other type hides the tag.
            if (course.getCourseType() == CourseType.kOrdinaryClass ||
                    course.getCourseType() == CourseType.kOfficialClass) {
                viewHolder.tagView.setBackgroundResource(R.drawable.i);
                viewHolder.tagView.setText(context.getString(R.string.e0));
            } else if (course.getCourseType() == CourseType.kOrdinary ||
                    course.getCourseType() == CourseType.kOfficial ||
                    course.getCourseType() == CourseType.kSingleClass) {
                viewHolder.tagView.setBackgroundResource(R.drawable.j);
                viewHolder.tagView.setText(context.getString(R.string.L2));
            } else {
                viewHolder.tagView.setVisibility(View.GONE);
            }
            // The price line is a fixed prefix string followed by the price as formatted by
            // FormatUtils.formatYuan.
            viewHolder.priceText.setText(String.format(Locale.getDefault(), "%s%s", inflater.getContext().getResources().getString(R.string.P2), FormatUtils.formatYuan(course.getPrice())));
            // Official class courses with at least one lesson count lessons by getLessonNum,
            // picking one string for more than one lesson and another for exactly one. For
            // example, 3 lessons uses R.string.Y with 3.
            if (course.getCourseType() == CourseType.kOfficialClass && course.getLessonNum() > 0) {
                if (course.getLessonNum() > 1) {
                    viewHolder.countText.setText(context.getResources().getString(R.string.Y, course.getLessonNum()));
                } else {
                    viewHolder.countText.setText(context.getResources().getString(R.string.W, course.getLessonNum()));
                }
            } else if (course.getCourseType() == CourseType.kOrdinaryClass && course.getLessonDesc().length() > 0) {
                // Ordinary class courses with a non-empty lesson description use its length as the
                // count, with the same plural or singular choice.
                if (course.getLessonDesc().length() > 1) {
                    viewHolder.countText.setText(context.getString(R.string.Y, course.getLessonDesc().length()));
                } else {
                    viewHolder.countText.setText(context.getString(R.string.W, course.getLessonDesc().length()));
                }
            }else {
                // Every other case shows the duration in minutes followed by a unit string; for
                // example, 45 is shown as "45" plus that suffix.
                viewHolder.countText.setText(String.format(Locale.getDefault(), "%d%s", course.getDurationMinutes(), context.getString(R.string.H1)));
            }

            // A zero or negative sell count clears the text so a recycled row does not keep an old
            // figure.
            if (course.getSellCount() > 0) {
                viewHolder.extraText.setText(context.getString(R.string.z1, course.getSellCount()));
            } else {
                viewHolder.extraText.setText("");
            }

            // Only the last data row shows its divider; with 5 items, position 4 shows it and
            // positions 0 to 3 hide it.
            if (i == getDataCount() - 1) {
                ViewHolder.getDividerView(viewHolder).setVisibility(View.VISIBLE);
            } else {
                ViewHolder.getDividerView(viewHolder).setVisibility(View.GONE);
            }

            // The listener is cleared before the branches below, and only the audit-passed
            // ordinary-class case without a class sets a new one.
            viewHolder.actionButton.setOnClickListener(null);
            // Action button and shut styling apply only on tablets; elsewhere both the button and
            // the badge are hidden.
            if (BaseApp.isTablet()) {
                if (course.getCourseType() == CourseType.kOfficial) {
                    viewHolder.actionButton.setVisibility(View.GONE);
                } else {
                    // Official courses never show the button. For other courses the label and
                    // color follow the display status: not passed, passed, or any other status.
                    if (course.getDispStatus() == CourseStatus.kAuditNotPassed.getValue()) {
                        viewHolder.actionButton.setVisibility(View.VISIBLE);
                        viewHolder.actionButton.setTextColor(
                                context.getResources().getColor(R.color.e));
                        viewHolder.actionButton.setText(context.getString(R.string.i2));
                    } else if (course.getDispStatus() == CourseStatus.kAuditPassed.getValue()) {
                        // Among audit-passed courses, only ordinary class courses that have no
                        // class yet get a clickable create button.
                        if (course.getCourseType() == CourseType.kOrdinaryClass
                                && !course.isHaveClass()) {
                            viewHolder.actionButton.setVisibility(View.VISIBLE);
                            viewHolder.actionButton.setTextColor(
                                    context.getResources().getColor(R.color.f));
                            viewHolder.actionButton.setText(
                                    context.getString(R.string.j0));
                            viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    notifyCreateClass(course, v);
                                }
                            });
                        } else {
                            viewHolder.actionButton.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.actionButton.setVisibility(View.VISIBLE);
                        viewHolder.actionButton.setTextColor(
                                context.getResources().getColor(R.color.d));
                        viewHolder.actionButton.setText(context.getString(R.string.V2));
                    }
                }

                // Shut courses show the badge and muted colors on the title, price, count and
                // sales text; open courses get the normal colors back.
                if (course.isShut()) {
                    viewHolder.badgeView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.badgeView.setVisibility(View.GONE);
                }

                if (course.isShut()) {
                    viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.l));
                    viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.m));
                    viewHolder.countText.setTextColor(context.getResources().getColor(R.color.m));
                    viewHolder.extraText.setTextColor(context.getResources().getColor(R.color.m));
                } else {
                    viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.j));
                    viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.f));
                    viewHolder.countText.setTextColor(context.getResources().getColor(R.color.l));
                    viewHolder.extraText.setTextColor(context.getResources().getColor(R.color.l));
                }
            } else {
                viewHolder.actionButton.setVisibility(View.GONE);
                viewHolder.badgeView.setVisibility(View.GONE);
            }

            viewHolder.titleView.setText(course.getDisplayTitle());
            // The whole click area of the row opens the detail screen.
            ViewHolder.getClickView(viewHolder).setOnClickListener(v -> onCourseClick(course, v));
            // Long press to pin is offered only on the owner's own courses. Because rows are
            // recycled, other courses have the long-click listener cleared.
            if (course.getTeacherId() == AccountImpl.getImpl().getAccountIdNumber()) {
                ViewHolder.getClickView(viewHolder).setOnLongClickListener(v -> onCourseLongClick(course, v));
            } else {
                ViewHolder.getClickView(viewHolder).setOnLongClickListener(null);
            }
        }
    }

    public void setOnCreateClassListener(OnCreateClassListener listener) {
        createClassListener = listener;
    }

    /**
     * The view argument is not used; with no listener set, the tap does nothing.
     */
    private void notifyCreateClass(Course course, View v) {
        if (null != createClassListener) {
            createClassListener.onCreateClass(course);
        }
    }

    @Override
    protected View onCreateItemView(int i, ViewGroup viewGroup) {
        // Each row inflates the item layout without attaching it to the parent, and stores its
        // holder as the view's tag.
        ViewHolder view = new ViewHolder();
        View convertView = inflater.inflate(R.layout.l0, viewGroup, false);

        ViewHolder.setClickView(view, convertView.findViewById(R.id.Q0));
        ViewHolder.setDividerView(view, convertView.findViewById(R.id.p));

        view.titleView = (TextView) convertView.findViewById(R.id.s1);
        view.tagView = (TextView) convertView.findViewById(R.id.f2);
        view.priceText = (TextView) convertView.findViewById(R.id.u1);
        view.countText = (TextView) convertView.findViewById(R.id.B1);
        view.extraText = (TextView) convertView.findViewById(R.id.D2);
        view.actionButton = convertView.findViewById(R.id.Q2);
        view.badgeView = (TextView) convertView.findViewById(R.id.R2);
        view.coverImage = convertView.findViewById(R.id.M);
        view.footerLayout = (LinearLayout) convertView.findViewById(R.id.K3);
        convertView.setTag(view);

        return convertView;
    }

    /**
     * The click area and divider are private and reached only through the static helpers; the
     * other views are public fields assigned once in onCreateItemView.
     */
    static class ViewHolder {
        private View dividerView;
        private View clickView;
        public TextView titleView;
        public TextView tagView;
        public TextView priceText;
        public TextView countText;
        public TextView extraText;
        public TextView actionButton;
        public TextView badgeView;
        public ImageView coverImage;
        public LinearLayout footerLayout;

        static View getDividerView(ViewHolder viewHolder) {
            return viewHolder.dividerView;
        }

        static View getClickView(ViewHolder viewHolder) {
            return viewHolder.clickView;
        }

        static void setDividerView(ViewHolder viewHolder, View view) {
            viewHolder.dividerView = view;
        }

        static void setClickView(ViewHolder viewHolder, View view) {
            viewHolder.clickView = view;
        }
    }

    /**
     * On success it logs an analytics event and refreshes the shared course list so the new order
     * shows; on failure the server's error message is shown in a toast.
     */
    private void onSetTopResult(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            UMAnalyticsHelper.onEvent(context, "teacher_homepage",
                    "点击_置顶");
            MyCourseList.getInstance().refresh();
        } else {
            RendavelToastUtils.instance.showLongToast(result.getErrorMessage());
        }
    }

    private void onEditSheetItemSelected(Course course, int which) {
        // 1 matches the id of the only item that onCourseLongClick adds.
        if (which == 1) {
            CourseOperation.setCourseTop(context, course, this::onSetTopResult);
        }
    }

    private boolean onCourseLongClick(Course course, View v) {
        // The sheet is offered only for courses that are neither shut nor full, and the cast needs
        // the adapter's context to be an Activity.
        if (!course.isShut() && !course.isFull()) {
            ArrayList<XCEditSheet.Item> items = new ArrayList<>();
            items.add(new XCEditSheet.Item(1, context.getString(R.string.e3)));
            XCEditSheet.show((Activity)(context), null, items, (which) -> onEditSheetItemSelected(course, which));
        }

        // Returning true consumes the long press even when no sheet is shown, so no click follows
        // it.
        return true;
    }

    private void onCourseClick(Course course, View v) {
        // Analytics are sent only once an analytics key has been set, as the host does through
        // setAnalyticsKeys.
        if (!TextUtils.isEmpty(analyticsKey)) {
            UMAnalyticsHelper.onEvent(context, analyticsKey, analyticsTag);
        }

        if (BaseApp.isTablet()) {
            // On tablets the teacher status is read straight from the result of a router service
            // call with method getStatus; optInt gives 0 if the status field is missing.
            Param param = new Param();
            param.put("method", "getStatus");
            JSONObject data = RouterConstants.INSTANCE.
                    openRoute((Activity) context, "/teacher_home/service/teacher/status",
                            param).getData();
            int status = data.optInt("status");
            // Official courses open the official detail screen with the price shown; others open
            // the ordinary detail screen, and in both cases setStatus attaches the status.
            if (course.getCourseType() == CourseType.kOfficial) {
                CourseDetailOption option = new CourseDetailOption();
                option.showPrice = true;
                OfficialCourseDetailActivity.start(context, course.setStatus(status), null, option);
            } else {
                CourseDetailActivity.start(context, course.setStatus(status), Channel.kUnKnown, false);
            }
        } else {
            // Off tablets no status is fetched and the course opens as it is.
            CourseDetailActivity.start(context, course, Channel.kUnKnown, false);
        }
    }
}
