/*
 * Keeps the signed-in account's course list as one shared instance that queries the curriculum
 * endpoint through the QueryList base and mirrors each response that is not a load-more to a GBK
 * JSON file. The constructor reads that file back through the base success handler, so items can
 * show before the first refresh. Teacher profiles from the response extension are kept by member
 * id and attached to each parsed course.
 */
package com.obvalia.course.create.list;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.course.base.Course;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.utils.file.JsonFiles;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的课程列表
 */
public class MyCourseList extends QueryList<Course> {
    private static volatile MyCourseList instance = null;
    /**
     * Raw map from member id to MemberInfo; parseExtension adds entries and nothing here removes
     * them, so teachers from earlier responses stay available for lookup.
     */
    private final HashMap memberInfoMap = new HashMap();

    /**
     * Field initializers have already run here, so memberInfoMap exists when cached items are
     * parsed.
     */
    private MyCourseList() {
        loadCache();
    }

    private String getCachePath() {
        return AppStoragePaths.getCacheRootDir() + "CourseList_" +
                AccountImpl.getImpl().getAccountIdNumber();
    }

    public static MyCourseList getInstance() {
        if (instance == null) {
            synchronized (MyCourseList.class) {
                if (instance == null) {
                    instance = new MyCourseList();
                }
            }
        }
        return instance;
    }

    /**
     * A missing or unreadable file leaves the list empty. Calling the super handler keeps the data
     * just read from being written straight back to disk.
     */
    private void loadCache() {
        String filePath = getCachePath();

        JSONObject cache = JsonFiles.readJsonObject(new File(filePath), "GBK");
        if (cache == null) {
            return;
        }

        super.handleQuerySuccResult(cache);
    }

    /**
     * A null response deletes the cache file instead of writing one.
     */
    private void saveCache(final JSONObject response) {
        if (response == null) {
            File file = new File(getCachePath());
            file.delete();
            return;
        }

        JsonFiles.writeJsonObject(response, new File(getCachePath()), "GBK");
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("owner", AccountImpl.getImpl().getAccountIdNumber());
        body.put("ctype", CourseType.kAll.getCode());
        body.put("official", 1);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/curriculum/get";
    }

    @Override
    protected void handleQuerySuccResult(JSONObject result) {
        super.handleQuerySuccResult(result);

        // Load-more pages are not written, so the file holds only the first page.
        if (!isQueryMore()) {
            saveCache(result);
        }
    }

    @Override
    protected Course parseItem(JSONObject jsonObject) {
        // A teacher id with no entry in memberInfoMap leaves the course with a null teacher.
        Course course = new Course().parseWithStatus(jsonObject);
        course.setTeacher((MemberInfo) memberInfoMap.get(course.getTeacherId()));
        return course;
    }

    /**
     * Only the first matching course is removed, and listeners are notified even when nothing
     * matched.
     */
    public void removeCourseById(long courseId) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getCourseId() == courseId) {
                mItems.remove(i);
                break;
            }
        }
        notifyListUpdate();
    }

    public void replaceCourse(Course course) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getCourseId() == course.getCourseId()) {
                mItems.set(i, course);
                break;
            }
        }
        notifyListUpdate();
    }

    @Override
    protected void parseExtension(JSONObject extension) {
        // A missing or empty users array leaves the map unchanged, and a repeated member id
        // replaces the earlier entry.
        JSONArray members = extension.optJSONArray("users");
        if (members != null && members.length() > 0) {
            for (int i = 0; i < members.length(); ++i) {
                MemberInfo member = new MemberInfo().fromJson(members.optJSONObject(i));
                memberInfoMap.put(member.getId(), member);
            }
        }
    }
}
