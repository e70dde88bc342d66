/*
 * Extends the course list with a caller-chosen URL suffix, category or category2/subcategory2
 * fields, course type, rank and filter fields, and a limit of 10. When isQueryMore() is false,
 * parseExtension also reads an online service member, a category registered with
 * CourseCategoryManager whose returned id replaces the category field, and per-user descriptions
 * later returned by getDesc. The topic is read from the non-item entity under "toppic" before the
 * items are parsed.
 */
package com.obvalia.course.list;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.course.category.model.CourseCategory;
import com.obvalia.course.category.model.CourseCategoryManager;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffPriceLessonList extends CourseList {

    private MemberInfo onlineService;
    private int category;
    protected int subcategory;
    private final HashMap descs = new HashMap();
    private int courseType;
    private int rank;
    protected boolean useSubcategory;
    private final String queryUrlSuffix;
    private int filter;
    private String entTitle;
    private String topic;

    public OffPriceLessonList(String queryUrlSuffix) {
        this(queryUrlSuffix, false);
    }

    public OffPriceLessonList(String queryUrlSuffix, boolean useSubcategory) {
        this.queryUrlSuffix = queryUrlSuffix;
        this.useSubcategory = useSubcategory;
        this.subcategory = 0;
        this.category = 0;
        this.courseType = 0;
        rank = 0;
        // The filter starts at -1, which keeps it out of the body until setFilter stores 0 or
        // more.
        filter = -1;
        setLimit(10);
    }

    @Override
    protected void fillQueryBody(JSONObject jsonObject) throws JSONException {
        super.fillQueryBody(jsonObject);
        // A category of 0 sends no category field; otherwise useSubcategory picks the
        // category2/subcategory2 pair over the plain key. For example, category 4 with subcategory
        // 0 and useSubcategory true sends category2 4 and subcategory2 0.
        if (this.category != 0) {
            if (useSubcategory) {
                jsonObject.put("category2", category);
                jsonObject.put("subcategory2", subcategory);
            } else {
                jsonObject.put("category", category);
            }
        }

        // These keys are put after the parent's body, so this ctype replaces the kAll code the
        // parent wrote.
        jsonObject.put("ctype", this.courseType);
        jsonObject.put("rank", this.rank);
        if (filter >= 0) {
            jsonObject.put("filter", filter);
        }
    }

    public String getDesc(long lessonUid) {
        // A uid with no stored description yields an empty string.
        if (this.descs.containsKey(lessonUid)) {
            return (String) this.descs.get(lessonUid);
        }
        return "";
    }

    @Override
    public String getQueryUrlSuffix() {
        return queryUrlSuffix;
    }

    @Override
    protected void handleQuerySuccResult(JSONObject jsonResult) {
        super.handleQuerySuccResult(jsonResult);

        JSONObject jsonEnt = jsonResult.optJSONObject("ent");
        if (jsonEnt != null && jsonEnt.has("title")) {
            entTitle = jsonEnt.optString("title");
        }
    }

    public String getTopic() {
        return topic;
    }

    public void setCategory(int id) {
        this.category = id;
    }

    /**
     * A null or empty list leaves the current items untouched.
     */
    public void replaceItems(List courseList) {
        if (courseList != null && courseList.size() > 0) {
            mItems.clear();
            mItems.addAll(courseList);
            notifyListUpdate();
        }
    }

    public void setSubcategory(int id) {
        // Ignored unless the list was built with useSubcategory true; otherwise the id is stored
        // and refresh() is called.
        if (this.useSubcategory) {
            this.subcategory = id;
            this.refresh();
        }
    }

    @Override
    protected void parseExtension(JSONObject jsonExtension) {
        super.parseExtension(jsonExtension);
        // These extension fields are read only when isQueryMore() returns false.
        if (!isQueryMore()) {
            JSONObject jsonMember = jsonExtension.optJSONObject("onlineservice");
            if (jsonMember != null) {
                onlineService = new MemberInfo().fromJson(jsonMember);
            }
            JSONObject jsonCategory = jsonExtension.optJSONObject("category");
            if (jsonCategory != null) {
                CourseCategory courseCategory = CourseCategoryManager.instance().addItem(new CourseCategory().parse(jsonCategory));
                category = courseCategory.id();
            }
            JSONArray descsJsons = jsonExtension.optJSONArray("usersdescs");
            if (descsJsons != null && descsJsons.length() > 0) {
                for (int i = 0; i < descsJsons.length(); ++i) {
                    JSONObject descJson = descsJsons.optJSONObject(i);
                    if (descJson != null) {
                        this.descs.put(descJson.optLong("uid"), descJson.optString("desc"));
                    }
                }
            }
        }
    }

    @Override
    protected void parseNotItemEntityBeforeItems(JSONObject jsonNotItemEntity) {
        topic = jsonNotItemEntity.optString("toppic");
        super.parseNotItemEntityBeforeItems(jsonNotItemEntity);
    }

    public void setFilter(int i) {
        filter = i;
    }

    public void setRankMode(int rank) {
        this.rank = rank;
        this.refresh();
    }
}
