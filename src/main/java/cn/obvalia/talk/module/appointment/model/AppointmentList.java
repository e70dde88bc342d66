/*
 * Builds a time-ordered list of appointments from a paged query response. parseExtension first
 * fills lookup maps of views, servicer profiles, courses, purchases and official lessons, and also
 * reads the tag data. parseItem turns each schedule entry into an appointment, and parseExtraItems
 * adds lessons, live casts, official lessons, single classes and record lessons, linking each one
 * to entries in those maps. Lookups only find what parseExtension has already stored, so an
 * unknown id leaves the linked field null. notifyListUpdate sorts by stamp before publishing, and
 * an optional maxCount caps how many items are shown.
 */
package cn.obvalia.talk.module.appointment.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.databinding.ObservableArrayList;

import cn.weldalor.im.chat.MemberInfoManager;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.classroom.model.Lesson;
import cn.obvalia.talk.module.course.model.RecordLesson;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.utils.thirdpartysitechecker.ThirdPartySiteChecker;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.data.LiveCastInfoOperator;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.talk.baseservice.service.LiveCastService;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.talk.profile.profile.UserViews;

import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class AppointmentList extends QueryList<Appointment> {
    //课程 id - 课程数据
    private final HashMap<Long, Course> courses = new HashMap<>();

    //老师 id - 老师数据
    private final HashMap<Long, ServicerProfile> servicers = new HashMap<>();

    //courseId - 购买课程信息
    private final HashMap<Long, CoursePurchase> purchases = new HashMap<>();

    //servicerId - view数据列表
    private final HashMap<Long, UserViews> userViews = new HashMap<>();

    //officialLessonId - 官方课信息
    private final HashMap<Long, OfficialLesson> officialLessons = new HashMap<>();

    /**
     * Title and tip pairs from the latest response. They are replaced wholesale on each parse and
     * emptied if any entry lacks a field.
     */
    private final ObservableArrayList<TagTip> tagTips = new ObservableArrayList<>();

    /**
     * Returned unchanged by getQueryUrl as the query URL.
     */
    private final String queryKey;
    /**
     * Last "iseval" value seen; it is kept when a response omits the key.
     */
    private boolean evaluated = false;

    /**
     * Set when getQueryUrl runs; onQueryFinished measures the elapsed time from it.
     */
    private long fetchStartTime;

    /**
     * Sent as "limit" in the query body only when positive.
     */
    private int limit = 0;
    /**
     * Display cap on the number of items; 0 or less means no cap.
     */
    private int maxCount = 0;

    /**
     * Maps a lesson id written as a string to an array of tag strings, which parseItem reads.
     */
    private JSONObject showTags;

    /**
     * Copied onto each schedule only when it is non-empty.
     */
    private String nextTitle;

    public AppointmentList(String queryKey) {
        this.queryKey = queryKey;
    }

    @Override
    public int itemCount() {
        // For example, maxCount 5 with 8 loaded items shows 5, while maxCount 5 with 3 loaded
        // items shows 3.
        if (maxCount > 0) {
            return Math.min(maxCount, super.itemCount());
        }
        return super.itemCount();
    }

    @Override
    public void notifyListUpdate() {
        // Sorting with Appointment.compareTo puts entries from every source in stamp order before
        // listeners are told. removeAppointment also goes through here.
        Collections.sort(items);
        super.notifyListUpdate();
    }

    @Override
    protected void fillQueryBody(JSONObject jsonObject) throws JSONException {
        super.fillQueryBody(jsonObject);
        // Servicer accounts scope the query to their own user id as the owner.
        if (BaseApp.isServicer()) {
            jsonObject.put("owner", AppInstances.getAccount().getUserId());
        }

        if (limit > 0) {
            jsonObject.put("limit", limit);
        }
    }

    @Override
    protected void onQueryFinished(boolean success, String errorMessage) {
        super.onQueryFinished(success, errorMessage);
        Param property = new Param();
        // Milliseconds since getQueryUrl stored fetchStartTime.
        property.put("elapsed", System.currentTimeMillis() - fetchStartTime);
        if (success) {
            property.put("status", 200);
            TKLog.event("reserv_list_fetch_suc", new Param());
        } else {
            property.put("status", 0);
            property.put("error", errorMessage);
            Param message = new Param();
            message.put("reason", "reserv_list_fetch_fail");
            ThirdPartySiteChecker.getInstance().checkSites(message);
            TKLog.event("reserv_list_fetch_fail", new Param());
            // The final error value falls back to "server error" when no message was given.
            property.put("error", errorMessage == null ? "server error" : errorMessage);
        }
        TKLog.report(9150, property);
    }

    /**
     * These maps are never cleared, so entries from earlier responses remain and a repeated id
     * replaces its older entry. The sections below run in dependency order.
     */
    @Override
    protected void parseExtension(JSONObject jsonObject) {
        // Views are stored first so that each servicer parsed below can be given its own views by
        // uid.
        JSONArray status = jsonObject.optJSONArray("status");
        if (status != null && status.length() > 0) {
            for (int i = 0; i < status.length(); i++) {
                JSONObject viewsJson = status.optJSONObject(i);
                UserViews userViews = new UserViews().parse(viewsJson);
                this.userViews.put(userViews.getUid(), userViews);
            }
        }
        JSONArray users = jsonObject.optJSONArray("users");
        if (users != null && users.length() > 0) {
            for (int i = 0; i < users.length(); i++) {
                ServicerProfile servicer = new ServicerProfile(new MemberInfo().parse(users.optJSONObject(i)));
                servicer.setUserViews(userViews.get(servicer.getUid()));
                servicers.put(servicer.getUid(), servicer);
                MemberInfoManager.getInstance().updateMemberInfo(servicer);
            }
        }
        JSONArray curriculums = jsonObject.optJSONArray("curriculums");
        if (curriculums != null) {
            for (int i = 0; i < curriculums.length(); i++) {
                JSONObject courseJson = curriculums.optJSONObject(i);
                Course course = new Course().parse(courseJson);
                courses.put(course.getId(), course);
            }
        }

        // Runs after the courses are stored so that setCourse finds the course. A purchase whose
        // course is absent gets null.
        JSONArray sells = jsonObject.optJSONArray("sells");
        if (sells != null && sells.length() > 0) {
            for (int i = 0; i < sells.length(); i++) {
                JSONObject sellJson = sells.optJSONObject(i);
                CoursePurchase purchase = new CoursePurchase().parse(sellJson);
                purchase.setCourse(courses.get(purchase.getCourseId()));
                purchases.put(purchase.getCourseId(), purchase);
            }
        }

        // Courses without a purchase record get a default purchase entry
        for (Course course : courses.values()) {
            // Makes every stored course have a purchase keyed by its id, so parseItem's lookup by
            // kid finds one for any known course. Purchases already built from sells are never
            // overwritten.
            if (purchases.get(course.getId()) == null) {
                CoursePurchase purchase = new CoursePurchase(course.getId(), course.getCourseType());
                purchase.setCourse(course);
                purchases.put(course.getId(), purchase);
            }
        }

        // Official lessons are indexed by lesson id for parseItem. parseExtraItems reads the same
        // array again to add them as list items.
        JSONArray distlessinfos = jsonObject.optJSONArray("distlessinfos");
        if (distlessinfos != null && distlessinfos.length() > 0) {
            for (int i = 0; i < distlessinfos.length(); i++) {
                JSONObject officialLessonJson = distlessinfos.optJSONObject(i);
                OfficialLesson officialLesson = new OfficialLesson().parseFromJson(officialLessonJson);
                officialLessons.put(officialLesson.getLessonId(), officialLesson);
            }
        }

        // Either key may be absent: optJSONObject then yields null, and optString yields an empty
        // string, which parseItem skips.
        showTags = jsonObject.optJSONObject("showtags");
        nextTitle = jsonObject.optString("thenexttitle");

        try {
            JSONArray tagtips = jsonObject.optJSONArray("tagtips");
            // Cleared before refilling so that tips from a previous response never mix with new
            // ones.
            tagTips.clear();
            if (null != tagtips && tagtips.length() > 0) {
                for (int i = 0; i < tagtips.length(); i++) {
                    String title = tagtips.optJSONObject(i).getString("title");
                    String tip = tagtips.optJSONObject(i).getString("tip");
                    TagTip t = new TagTip(title, tip);
                    tagTips.add(t);
                }
            }
        } catch (JSONException ignored) {
            // Any entry missing a title or tip aborts the loop. Clearing again drops the tips
            // already added, leaving none rather than a partial set.
            tagTips.clear();
        }
    }

    @Override
    protected void parseExtraItems(JSONObject jsonObject) {
        // With no body there are no extra items, and evaluated keeps its value.
        if (jsonObject == null) {
            return;
        }
        JSONArray lessinfos = jsonObject.optJSONArray("lessinfos");
        if (lessinfos != null && lessinfos.length() > 0) {
            for (int i = 0; i < lessinfos.length(); i++) {
                Lesson lesson = Lesson.fromBasicInfoJson(lessinfos.optJSONObject(i));
                if (null != lesson) {
                    // The lesson's kid is the key into courses and its servicer uid is the key
                    // into servicers; unknown ids leave null links.
                    lesson.setCourse(courses.get(lesson.getKid()));
                    lesson.putServicerProfile(servicers.get(lesson.getServicerUid()));
                    items.add(new Appointment(Appointment.AppointType.kCourseClass, lesson.getBeginTime(), lesson));
                }
            }
        }

        JSONArray castinfos = jsonObject.optJSONArray("castinfos");
        if (castinfos != null && castinfos.length() > 0) {
            for (int i = 0; i < castinfos.length(); i++) {
                // The live cast service is looked up through the router for each entry. When it
                // cannot be resolved or returns no operator, that entry is skipped.
                LiveCastService liveCastService = (LiveCastService) ARouter.getInstance().build("/livecast/service/live").navigation();
                LiveCastInfoOperator operator = null;
                if (liveCastService != null) {
                    operator = liveCastService.parseLiveCastInfo(castinfos.optJSONObject(i), servicers);
                }

                if (operator != null) {
                    items.add(new Appointment(Appointment.AppointType.kLiveCast, operator.getStartTime(), operator.getLiveCastInfo()));
                }
            }
        }


        JSONArray distlessinfos = jsonObject.optJSONArray("distlessinfos");
        if (distlessinfos != null && distlessinfos.length() > 0) {
            for (int i = 0; i < distlessinfos.length(); i++) {
                OfficialLesson officialLesson = new OfficialLesson().parseFromJson(distlessinfos.optJSONObject(i));
                if (officialLesson != null) {
                    // Here classId is the key into courses and teacherId is the key into
                    // servicers.
                    officialLesson.setCourse(courses.get(officialLesson.getClassId()));
                    officialLesson.setTeacher(servicers.get(officialLesson.getTeacherId()));
                    items.add(new Appointment(Appointment.AppointType.kOfficialClass, officialLesson.getStamp(), officialLesson));
                }
            }
        }

        JSONArray classroominfos = jsonObject.optJSONArray("classroominfos");
        if (classroominfos != null && classroominfos.length() > 0) {
            for (int i = 0; i < classroominfos.length(); i++) {
                SingleClass singleClass = new SingleClass().parse(classroominfos.optJSONObject(i));
                Course course = courses.get(singleClass.getKid());
                // The course name is copied only when the course is known; otherwise setCourseName
                // is not called.
                if (course != null) {
                    singleClass.setCourseName(course.getName());
                }
                singleClass.setTeacher(servicers.get(singleClass.getTeacherId()));
                items.add(new Appointment(Appointment.AppointType.kSingleClass, singleClass.getStamp(), singleClass));
            }
        }

        // 录播课数据
        JSONArray recordLessons = jsonObject.optJSONArray("recordlessons");
        if (null != recordLessons && recordLessons.length() > 0) {
            for (int i = 0; i < recordLessons.length(); i++) {
                RecordLesson r = RecordLesson.Companion.parse(recordLessons.optJSONObject(i));
                items.add(new Appointment(Appointment.AppointType.kRecordLesson, r.getStartTime(), r));
            }
        }

        // A missing "iseval" keeps the previous value instead of resetting it to false.
        evaluated = jsonObject.optBoolean("iseval", evaluated);
    }

    @Override
    protected String getQueryUrl() {
        // Timing starts here, so the elapsed time in onQueryFinished covers the span from the URL
        // lookup to completion.
        fetchStartTime = System.currentTimeMillis();
        TKLog.event("reserv_list_fetch", new Param());
        return queryKey;
    }

    @Override
    protected Appointment parseItem(JSONObject jsonObject) {
        // Each plain list item is a schedule, and its links come from the maps filled in
        // parseExtension.
        Schedule schedule = new Schedule().parseFromJson(jsonObject);

        ObservableArrayList<String> tags = new ObservableArrayList<>();

        // Servicer accounts get the profile of the occupy id (getTeacherId); other accounts get
        // the profile of the schedule's uid.
        if (BaseApp.isServicer()) {
            schedule.setServicer(servicers.get(schedule.getTeacherId()));
        } else {
            schedule.setServicer(servicers.get(schedule.getUid()));
        }

        // Purchases are keyed by course id, and the schedule's kid serves as that key.
        schedule.setPurchase(purchases.get(schedule.getKid()));
        schedule.setOfficialLesson(officialLessons.get(schedule.getLessonId()));
        if (!TextUtils.isEmpty(nextTitle)) {
            schedule.setNextTitle(nextTitle);
        }

        if (showTags != null) {
            // Tags are keyed by the lesson id as a string; for example, lesson 42 reads
            // showTags["42"].
            JSONArray tags2 = showTags.optJSONArray("" + schedule.getLessonId());
            if (tags2 != null && tags2.length() > 0) {
                for (int i = 0; i < tags2.length(); i++) {
                    tags.add(tags2.optString(i));
                }
            }
        }

        // An empty list is set when no tags exist, so a schedule returned here never has null
        // tags.
        schedule.setShowTags(tags);

        return new Appointment(Appointment.AppointType.kSchedule, schedule.getStamp(), schedule);
    }

    public void removeAppointment(Appointment obj) {
        // Removal matches by identity, because Appointment does not override equals.
        // notifyListUpdate then re-sorts and publishes.
        items.remove(obj);
        notifyListUpdate();
    }

    @Override
    public boolean hasMore() {
        if (maxCount > 0) {
            // With a cap, more remains whenever the loaded items exceed it. For example, 8 loaded
            // items with maxCount 5 report true even if the server has no further page.
            return super.itemCount() > maxCount || super.hasMore();
        } else {
            return super.hasMore();
        }
    }
}
