/*
 * Builds a paged list of appointments of several kinds from a query response. parseExtension first
 * fills id-keyed lookup maps (user views, servicer profiles, courses, purchases, official lessons)
 * plus tag data. parseNotItemEntityBeforeItems and parseItem then turn response arrays into
 * Appointment entries, attaching profiles, courses and purchases from those maps. A lookup finds
 * an entry only if parseExtension has already filled it; otherwise it returns null.
 * notifyListUpdate sorts the items and, on a first page only, inserts the AI classrooms set
 * through setAiClassrooms. Request timing and success or failure are logged around each query.
 */
package cn.obvalia.junior.appointment.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;

import cn.weldalor.im.chat.utils.MemberInfoManager;
import cn.obvalia.junior.appointment.aiclass.model.AiClassroom;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.domain.ServicerProfile;
import com.rendavel.profile.domain.UserViews;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.base.appointment.module.Appointment;
import com.obvalia.base.appointment.module.Lesson;
import com.obvalia.base.appointment.module.OfficialLesson;
import com.obvalia.base.appointment.module.RecordLesson;
import com.obvalia.base.appointment.module.Schedule;
import com.obvalia.base.appointment.module.SingleClass;
import com.obvalia.base.appointment.module.TagTip;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.utils.thirdpartysitechecker.ThirdPartySiteChecker;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.data.LiveCastInfoOperator;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.talk.baseservice.service.LiveCastService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class AppointmentList extends QueryList<Appointment> {

    /**
     * Returned as the query URL suffix, so it selects which list endpoint this instance fetches.
     */
    private final String mSuffix;
    /**
     * These id-keyed maps are never cleared here, so entries from earlier responses stay, and a
     * repeated id is overwritten by the later one.
     */
    private final HashMap<Long, Course> courses = new HashMap<>();
    private final HashMap<Long, ServicerProfile> users = new HashMap<>();
    private final HashMap<Long, CoursePurchase> purchases = new HashMap<>();
    private final HashMap<Long, UserViews> userViewsHashMap = new HashMap<>();
    private final HashMap<Long, OfficialLesson> officialLessons = new HashMap<>();
    /**
     * Cleared and rebuilt on every parseExtension; getTagTips hands out this same instance, so
     * observers see each rebuild.
     */
    private final ObservableArrayList<TagTip> tagtips = new ObservableArrayList<>();

    /**
     * Maps a lesson id, written as a decimal string, to an array of tag strings; replaced on each
     * response and null when the response has no "showtags".
     */
    private JSONObject showtagsJSONObject;
    /**
     * Comes from optString, so it is "" rather than null when the key is absent, and parseItem
     * then skips the label.
     */
    private String thenexttitle;
    /**
     * Set when the URL suffix is requested and read in notifyQueryFinish to compute the elapsed
     * time.
     */
    private long startRequestTime;
    public static final String ERROR = "error";
    public static final String STATUS = "status";
    public static final String DISTLESSINFOS = "distlessinfos";
    /**
     * Keeps its previous value whenever a response has no "iseval".
     */
    private boolean isEval = false;
    /**
     * Replaced wholesale by setAiClassrooms; its entries are inserted only by notifyListUpdate.
     */
    private ArrayList<AiClassroom> mAiClassrooms = new ArrayList<>();

    public AppointmentList(String suffix) {
        this.mSuffix = suffix;
    }

    @Override
    protected void fillQueryBody(JSONObject jsonRequest) throws JSONException {
        super.fillQueryBody(jsonRequest);
        // On tablets, the request also carries the current user's id as "owner".
        if (BaseApp.isTablet()) {
            jsonRequest.put("owner", AccountHelper.Companion.getAccount().getUserId());
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        // This getter has side effects: it starts the request timer and logs a fetch event, so
        // "elapsed" is measured from the moment the suffix is asked for.
        startRequestTime = System.currentTimeMillis();
        Param properties = new Param();
        TKLog.logEvent("reserv_list_fetch", properties);
        return mSuffix;
    }

    @Override
    protected Appointment parseItem(JSONObject jsonItem) {
        Schedule schedule = new Schedule();
        schedule = schedule.parse(jsonItem);
        ObservableArrayList<String> showTagList = new ObservableArrayList<>();
        // Tablets key the servicer by the occupying user, other devices by the schedule's uid; a
        // missing key leaves the servicer null.
        if (BaseApp.isTablet()) {
            schedule.setServicer(users.get(schedule.getOccupy()));
        } else {
            schedule.setServicer(users.get(schedule.getUid()));
        }
        // Purchases are keyed by course id, so the schedule's kid is used as a course id here.
        schedule.setPurchase(purchases.get(schedule.getKid()));
        schedule.setOfficialLesson(officialLessons.get(schedule.getLessonId()));

        // Every schedule parsed from this response gets the same label.
        if (!TextUtils.isEmpty(thenexttitle)) {
            schedule.setLabel(thenexttitle);
        }

        if (showtagsJSONObject != null) {
            // For example, lesson id 42 reads the array under "42"; when no entry exists, the
            // schedule gets an empty tag list.
            JSONArray jarTags = showtagsJSONObject.optJSONArray("" + schedule.getLessonId());
            if (jarTags != null && jarTags.length() > 0) {
                for (int i = 0; i < jarTags.length(); i++) {
                    showTagList.add(jarTags.optString(i));
                }
            }
        }

        schedule.setList(showTagList);

        return new Appointment(Appointment.AppointType.kSchedule, schedule.getStamp(), schedule);
    }

    @Override
    public void notifyListUpdate() {
        // Sorting happens before insertion, so the AI classroom entries below keep their inserted
        // positions rather than sorted ones.
        Collections.sort(mItems);
        if (!isQueryMore()) {
            long currentTime = System.currentTimeMillis();
            int startAddIndex = 0;
            // With items present, each AI classroom is inserted at index 1 with the first item's
            // time plus 1000. Because each insert lands at the same index, the order is reversed:
            // first item S and classrooms [A, B] give [S, B, A]. An empty list uses the current
            // time and index 0.
            if (mItems.size() > 0) {
                currentTime = mItems.get(0).getTime();
                startAddIndex = 1;
            }
            for (AiClassroom aiClassroom : mAiClassrooms) {
                mItems.add(startAddIndex, new Appointment(Appointment.AppointType.kAiClass, currentTime + startAddIndex * 1000, aiClassroom));
            }
        }
        super.notifyListUpdate();
    }

    @Override
    protected void notifyQueryFinish(boolean succeed, String reason) {
        super.notifyQueryFinish(succeed, reason);
        Param properties = new Param();
        // Elapsed time runs from the last getQueryUrlSuffix call to now.
        properties.put("elapsed", System.currentTimeMillis() - startRequestTime);
        if (succeed) {
            properties.put("status", 200);
            Param properties1 = new Param();
            TKLog.logEvent("reserv_list_fetch_suc", properties1);
        } else {
            properties.put("status", 0);
            properties.put("error", reason);

            Param reason1 = new Param();
            reason1.put("reason", "reserv_list_fetch_fail");
            // On failure, third-party site reachability is checked with the failure reason.
            ThirdPartySiteChecker.getInstance().checkSites(reason1);

            Param properties1 = new Param();
            TKLog.logEvent("reserv_list_fetch_fail", properties1);
            // ERROR is "error", so this overwrites the value put above, with "server error"
            // replacing a null reason.
            if (reason == null) {
                reason = "server error";
            }

            properties.put(ERROR, reason);
        }
        // Both outcomes are logged under the same code, with "status" 200 for success and 0 for
        // failure.
        TKLog.logToDefault(9150, properties);
    }

    @Override
    protected void parseExtension(JSONObject jsonObject) {
        // User views are read first so that each profile parsed below can find its views by id; a
        // profile with no status entry receives null.
        JSONArray jarStatus = jsonObject.optJSONArray(STATUS);
        if (null != jarStatus && jarStatus.length() > 0) {
            for (int i = 0; i < jarStatus.length(); i++) {
                UserViews userViews = new UserViews().fromJson(jarStatus.optJSONObject(i));
                userViewsHashMap.put(userViews.getUid(), userViews);
            }
        }

        JSONArray jarUserInfo = jsonObject.optJSONArray("users");
        if (null != jarUserInfo && jarUserInfo.length() > 0) {
            for (int i = 0; i < jarUserInfo.length(); i++) {
                ServicerProfile servicerProfile = new ServicerProfile(new MemberInfo().fromJson(jarUserInfo.optJSONObject(i)));
                UserViews userViewsSub = userViewsHashMap.get(servicerProfile.getId());
                servicerProfile.updateFromViews(userViewsSub);
                users.put(servicerProfile.getId(), servicerProfile);

                // Each profile is also cached in MemberInfoManager.
                MemberInfoManager.getInstance().cacheMemberInfo(servicerProfile);
            }
        }

        JSONArray jarCurriculums = jsonObject.optJSONArray("curriculums");
        // Courses must be parsed before "sells" so that each purchase can find its course.
        if (jarCurriculums != null) {
            for (int i = 0; i < jarCurriculums.length(); i++) {
                Course course = new Course().parseFromJson(jarCurriculums.optJSONObject(i));
                courses.put(course.getCourseId(), course);
            }
        }
        JSONArray jarCourseSells = jsonObject.optJSONArray("sells");
        if (jarCourseSells != null && jarCourseSells.length() > 0) {
            for (int i = 0; i < jarCourseSells.length(); i++) {
                CoursePurchase purchase = new CoursePurchase().parseFromJson(jarCourseSells.optJSONObject(i));
                purchase.setCourse(courses.get(purchase.getCourseId()));
                purchases.put(purchase.getCourseId(), purchase);
            }
        }
        // Every known course, including those from earlier responses, ends up with a purchase; one
        // without a sell gets a new purchase built from its id and type.
        for (Course course : courses.values()) {
            CoursePurchase purchase = purchases.get(course.getCourseId());
            if (purchase == null) {
                purchase = new CoursePurchase(course.getCourseId(), course.getCourseType());
                purchase.setCourse(course);
                purchases.put(course.getCourseId(), purchase);
            }
        }

        // Official lessons here only feed parseItem's lookup by lesson id; the same key in the
        // result object is turned into list items separately.
        JSONArray distlessinfos = jsonObject.optJSONArray(DISTLESSINFOS);
        if (distlessinfos != null && distlessinfos.length() > 0) {
            for (int i = 0; i < distlessinfos.length(); i++) {
                JSONObject object = distlessinfos.optJSONObject(i);
                OfficialLesson lesson = new OfficialLesson().parse(object);
                officialLessons.put(lesson.getLessonId(), lesson);
            }
        }

        showtagsJSONObject = jsonObject.optJSONObject("showtags");
        thenexttitle = jsonObject.optString("thenexttitle");

        try {
            // If any entry lacks "title" or "tip", getString throws and the catch empties the
            // whole list, so one bad entry drops all tips.
            JSONArray tagsArray = jsonObject.optJSONArray("tagtips");
            tagtips.clear();
            if (tagsArray != null && tagsArray.length() > 0) {
                for (int i = 0; i < tagsArray.length(); i++) {
                    String title = tagsArray.optJSONObject(i).getString("title");
                    String tip = tagsArray.optJSONObject(i).getString("tip");
                    tagtips.add(new TagTip(title, tip));
                }
            }
        } catch (JSONException e) {
            tagtips.clear();
        }

    }

    @Override
    protected void parseNotItemEntityBeforeItems(JSONObject jsonResult) {
        if (jsonResult == null) {
            return;
        }

        JSONArray jarLessons = jsonResult.optJSONArray("lessinfos");
        if (jarLessons != null && jarLessons.length() > 0) {
            for (int i = 0; i < jarLessons.length(); i++) {
                Lesson lesson = Lesson.fromJson(jarLessons.optJSONObject(i));
                if (lesson != null) {
                    // Lessons use their kid as a course id and their uid as a servicer id, and are
                    // timed by their begin timestamp.
                    lesson.setCourse(courses.get(lesson.getKid()));
                    lesson.addServicerProfile(users.get(lesson.getUid()));
                    mItems.add(new Appointment(Appointment.AppointType.kCourseClass, lesson.getBeginTs(),
                            lesson));
                }
            }
        }

        JSONArray jarCasts = jsonResult.optJSONArray("castinfos");
        if (jarCasts != null && jarCasts.length() > 0) {
            for (int i = 0; i < jarCasts.length(); i++) {
                // The live-cast service is looked up through ARouter for each element; if it
                // cannot be resolved, that cast is skipped.
                LiveCastService castService = (LiveCastService) ARouter.getInstance().build("/livecast/service/live").navigation();
                LiveCastInfoOperator castInfoOperator = castService != null ? castService.createLiveCastInfo(jarCasts.optJSONObject(i), (Map) users) : null;
                if (castInfoOperator != null) {
                    mItems.add(new Appointment(Appointment.AppointType.kLiveCast, castInfoOperator.getLiveId(),
                            castInfoOperator.getData()));
                }
            }
        }

        // These official lessons become list items timed by their stamp, with course and teacher
        // taken from the maps.
        JSONArray distributions = jsonResult.optJSONArray(DISTLESSINFOS);
        if (distributions != null && distributions.length() > 0) {
            for (int i = 0; i < distributions.length(); i++) {
                JSONObject jsonDist = distributions.optJSONObject(i);
                OfficialLesson lesson = new OfficialLesson().parse(jsonDist);
                if (lesson != null) {

                    lesson.setCourse(courses.get(lesson.getKid()));
                    lesson.setServicerProfile(users.get(lesson.getTeacherId()));
                    mItems.add(new Appointment(Appointment.AppointType.kOfficialClass, lesson.getStamp(), lesson));
                }
            }
        }

        JSONArray classroomInfo = jsonResult.optJSONArray("classroominfos");
        if (null != classroomInfo && classroomInfo.length() > 0) {
            for (int i = 0; i < classroomInfo.length(); i++) {
                SingleClass singleClass = new SingleClass().parseFrom(classroomInfo.optJSONObject(i));
                // A classroom whose kid has no matching course gets no fallback title.
                Course classCourse = courses.get(singleClass.getKid());
                if (classCourse != null) {
                    singleClass.setFallbackTitle(classCourse.getDisplayTitle());
                }
                singleClass.addServicerProfile(users.get(singleClass.getTeaId()));
                mItems.add(new Appointment(Appointment.AppointType.kSingleClass,
                        singleClass.getStamp(), singleClass));
            }
        }

        JSONArray jarRecordLessons = jsonResult.optJSONArray("recordlessons");
        if (null != jarRecordLessons && jarRecordLessons.length() > 0) {
            for (int i = 0; i < jarRecordLessons.length(); i++) {
                // Record lessons are added with no map lookups.
                RecordLesson recordLesson = RecordLesson.Companion.fromJson(jarRecordLessons.optJSONObject(i));
                mItems.add(new Appointment(Appointment.AppointType.kRecordLesson,
                        recordLesson.getStamp(), recordLesson));
            }
        }

        isEval = jsonResult.optBoolean("iseval", isEval);
    }

    public void removeItem(Appointment appointment) {
        // Removal goes by the list's equality check, and a missing appointment leaves the list
        // unchanged.
        mItems.remove(appointment);
        // Removing an item also reruns sorting; the AI classrooms already in the list are kept as they are.
        Collections.sort(mItems);
        // Calling the base notifyListUpdate rather than this class's override avoids inserting the
        // AI classrooms a second time.
        super.notifyListUpdate();
    }

    public ObservableArrayList<TagTip> getTagTips() {
        return tagtips;
    }

    public void setAiClassrooms(@NonNull ArrayList<AiClassroom> aiClassrooms) {
        // Only the reference is stored; it takes effect at the next first-page notifyListUpdate.
        mAiClassrooms = aiClassrooms;
    }
}
