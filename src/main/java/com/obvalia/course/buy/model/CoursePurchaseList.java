/*
 * Loads a paged list of an owner's course purchases and turns each response into group-buy,
 * purchase and, optionally, minor-course entries. parseExtension first fills id-keyed lookup
 * tables for users, courses, servicer status, durations, class infos and user descriptions.
 * parseNotItemEntityBeforeItems adds group-buy entries straight to the items and collects minor
 * items, and parseItem joins each purchase with the lookup tables. Minor entries are held aside
 * and appended in notifyListUpdate, and queryMore and refresh empty that holding list first.
 */
package com.obvalia.course.buy.model;

import android.annotation.SuppressLint;
import android.util.LongSparseArray;

import androidx.annotation.Nullable;

import com.rendavel.profile.domain.ServicerStatus;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.CourseClass;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.course.base.GroupBuyInfo;
import com.obvalia.course.model.PurchaseItem;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.query.QueryList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("MultipleStringLiterals")
public class CoursePurchaseList extends QueryList<PurchaseItem> {

    /**
     * Default strategy sent in the request when the shorter constructors are used.
     */
    public static final int K_COURSE_PURCHASE_STRATEGY_ALL = 0;

    /**
     * Filled by parseExtension and read by parseItem and getDesc; never cleared between pages, so
     * a later entry with the same id replaces the earlier one.
     */
    private final LongSparseArray<MemberInfo> users;
    private final LongSparseArray<Course> courses;
    private final LongSparseArray<Integer> status;
    private final LongSparseArray<String> userDesc;
    private final LongSparseArray<CourseClass> courseClassHashMap;
    private final LongSparseArray<Course.Duration> durationHashMap;
    /**
     * Minor-course entries waiting to be appended on the next list update.
     */
    private final ArrayList<PurchaseItem> minorCourseList;
    private final long mOwnerID;
    private final int mStrategy;
    private int mLimit;
    /**
     * When false, minoritems in a response are ignored.
     */
    private final boolean mIncludeMinorItems;


    private static final String STATUS = "status";
    private static final String UID = "uid";

    /**
     * Chains to strategy 0 and no minor items.
     */
    public CoursePurchaseList(long ownerID) {
        this(ownerID, K_COURSE_PURCHASE_STRATEGY_ALL);
    }

    public CoursePurchaseList(long ownerID, int strategy) {
        this(ownerID, strategy, false);
    }

    public CoursePurchaseList(long ownerID, int strategy, boolean includeMinorItems) {
        super();
        users = new LongSparseArray<>();
        courses = new LongSparseArray<>();
        status = new LongSparseArray<>();
        userDesc = new LongSparseArray<>();
        minorCourseList = new ArrayList<>();
        courseClassHashMap = new LongSparseArray<>();
        durationHashMap = new LongSparseArray<>();
        mOwnerID = ownerID;
        mStrategy = strategy;
        mIncludeMinorItems = includeMinorItems;
        mLimit = 0;
    }

    @Nullable
    @Override
    protected PurchaseItem parseItem(JSONObject jsonObject) {
        CoursePurchase coursePurchase = new CoursePurchase().parseFromJson(jsonObject);
        if (coursePurchase != null) {
            // Teacher comes from the users table by the purchase uid.
            coursePurchase.setTeacher(users.get(coursePurchase.getUid()));

            Course course = courses.get(coursePurchase.getCourseId());
            // A purchase whose course is missing from the courses table is dropped by returning
            // null.
            if (course != null) {
                // Durations were stored under their uid, so they are fetched here by the course's
                // teacher id.
                course.setDuration(durationHashMap.get(course.getTeacherId()));
                coursePurchase.setCourse(course);
                coursePurchase.setCourseClass(courseClassHashMap.get(coursePurchase.getClassId()));
                // Servicer status defaults to the online value when the table has no entry for the
                // uid.
                coursePurchase.setServicerStatus(status.get(coursePurchase.getUid(), ServicerStatus.kOnline.getValue()));
                return new PurchaseItem(PurchaseItem.PurchaseType.kPurchase,
                        coursePurchase.getCreateTime(), coursePurchase);
            }
        }
        return null;
    }

    @Override
    public void queryMore() {
        // Cleared before loading so the previous response's minor entries are not appended again;
        // query-more responses collect none of their own.
        minorCourseList.clear();
        super.queryMore();
    }

    @Override
    public void refresh() {
        minorCourseList.clear();
        super.refresh();
    }

    @Override
    protected void parseExtension(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("users");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                MemberInfo info = new MemberInfo().fromJson(jsonArray.optJSONObject(i));
                users.put(info.getId(), info);
            }
        }

        JSONArray courseJsonArray = jsonObject.optJSONArray("curriculums");
        if (courseJsonArray != null && courseJsonArray.length() > 0) {
            for (int i = 0; i < courseJsonArray.length(); i++) {
                // Each course takes its teacher from users, which works because the users array is
                // parsed just above.
                Course course = new Course().parseWithStatus(courseJsonArray.optJSONObject(i));
                course.setTeacher(users.get(course.getTeacherId()));
                courses.put(course.getCourseId(), course);
            }
        }

        JSONArray statusJsonArray = jsonObject.optJSONArray(STATUS);
        if (statusJsonArray != null && statusJsonArray.length() > 0) {
            for (int i = 0; i < statusJsonArray.length(); i++) {
                JSONObject object = statusJsonArray.optJSONObject(i);
                status.put(object.optLong(UID), object.optInt(STATUS));
            }
        }
        JSONArray durJsonArray = jsonObject.optJSONArray("durs");
        if (durJsonArray != null && durJsonArray.length() > 0) {
            for (int i = 0; i < durJsonArray.length(); i++) {
                Course.Duration duration = new Course.Duration().parseFromJson(durJsonArray.optJSONObject(i));
                durationHashMap.put(duration.getUid(), duration);
            }
        }

        jsonObject.optJSONArray("reserves");

        JSONArray classInfosJsonArray = jsonObject.optJSONArray("classinfos");
        if (classInfosJsonArray != null && classInfosJsonArray.length() > 0) {
            for (int i = 0; i < classInfosJsonArray.length(); i++) {
                CourseClass cc = new CourseClass().parseFromJson(classInfosJsonArray.optJSONObject(i));

                // Class infos with id 0 are skipped.
                if (cc.getClassId() != 0) {
                    courseClassHashMap.put(cc.getClassId(), cc);
                }
            }
        }

        JSONArray userDescJsonArray = jsonObject.optJSONArray("userdescs");
        if (userDescJsonArray != null && userDescJsonArray.length() > 0) {
            for (int i = 0; i < userDescJsonArray.length(); i++) {
                JSONObject object = userDescJsonArray.optJSONObject(i);
                // Null entries are skipped; a missing desc gives optString's empty-string default.
                if (null != object) {
                    userDesc.put(object.optLong(UID), object.optString("desc"));
                }
            }
        }
    }

    @Override
    protected void parseNotItemEntityBeforeItems(JSONObject result) {
        if (result == null) {
            return;
        }

        JSONArray groupItemsJsonArray = result.optJSONArray("groupitems");

        if (groupItemsJsonArray != null && groupItemsJsonArray.length() > 0) {
            for (int i = 0; i < groupItemsJsonArray.length(); i++) {
                GroupBuyInfo info = new GroupBuyInfo().parseJson(groupItemsJsonArray.optJSONObject(i));
                // Entries with group id 0 are skipped; kept ones go straight into mItems with 0
                // where purchases carry their creation time.
                if (info.getGroupId() != 0) {
                    info.setCourse(courses.get(info.getTeacherId()));
                    mItems.add(new PurchaseItem(PurchaseItem.PurchaseType.kGroupBuy, 0, info));
                }
            }
        }
        parseMinorItems(result);
    }

    private void parseMinorItems(JSONObject object) {
        // Minor items are read only when enabled and only for a first-page response, not for
        // queryMore.
        if (!mIncludeMinorItems || isQueryMore()) {
            return;
        }
        JSONArray minorItems = object.optJSONArray("minoritems");
        if (minorItems == null || minorItems.length() == 0) {
            return;
        }
        for (int i = 0; i < minorItems.length(); i++) {
            MinorCourseInfo item = MinorCourseInfo.parse(minorItems.optJSONObject(i));
            if (item != null) {
                minorCourseList.add(new PurchaseItem(PurchaseItem.PurchaseType.kMinorCourse, 0, item));
            }
        }
    }

    @Override
    protected void fillQueryBody(JSONObject jsonObject) throws JSONException {
        super.fillQueryBody(jsonObject);
        // Owner, strategy, the all-types ctype and is_k12_version are sent on every request; limit
        // only when positive, so 0 or a negative value leaves it out.
        jsonObject.put("owner", mOwnerID);
        jsonObject.put("strategy", mStrategy);
        jsonObject.put("ctype", CourseType.kAll.getCode());
        jsonObject.put("is_k12_version", true);
        if (mLimit > 0) {
            jsonObject.put("limit", mLimit);
        }
    }

    /**
     * Returns an empty string for a uid with no stored description.
     */
    public String getDesc(long uid) {
        return userDesc.get(uid, "");
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/curriculum/buylist";
    }

    @Override
    public void notifyListUpdate() {
        // Appends held minor entries after the parsed items, skipping nulls, before listeners are
        // notified.
        minorCourseList.forEach(item -> {
            if (item != null) {
                addToList(item);
            }
        });
        super.notifyListUpdate();
    }

    /**
     * Takes effect the next time the request body is filled.
     */
    public void setLimit(int limit) {
        this.mLimit = limit;
    }
}
