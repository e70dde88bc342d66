/*
 * Reads user label groups, when constructed, from a JSON file in the app's data directory decoded
 * as GBK, and answers lookups on the group named "nation". Each group is one inner JSON array of
 * label objects under "ulabels" and is named after its first label's group_id. Lookups scan the
 * groups in order and use the first one named "nation"; with no such group they find nothing.
 */
package com.obvalia.talk.profile.filter;

import android.text.TextUtils;

import com.obvalia.utils.FileEx;
import com.obvalia.utils.PathManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterLabelList {
    private final ArrayList<LabelGroup> labelGroups = new ArrayList<>();

    public FilterLabelList() {
        loadFromFile();
    }

    public static class LabelGroup implements Serializable {

        private ArrayList<UserLabel> labels = new ArrayList<>();
        private String name;

        String getName() {
            return name;
        }

        public ArrayList<UserLabel> getLabels() {
            return labels;
        }

        /**
         * The group name comes from the first label's group_id. An empty array leaves name null,
         * and such a group is never matched by name in FilterLabelList.
         */
        public LabelGroup parse(JSONArray jsonArray) {
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    UserLabel label = new UserLabel().parse(jsonArray.optJSONObject(i));
                    // The name comes from element 0 only; later labels with another group id still
                    // join this group.
                    if (i == 0) {
                        name = label.getGroupId();
                    }

                    labels.add(label);
                }
            }
            return this;
        }
    }


    private String getFilePath() {
        return PathManager.getInstance().getDataDir() + "UserLabelList2_";
    }

    private void loadFromFile() {
        final String fullPath = getFilePath();
        JSONObject jsonObject = FileEx.readJsonObject(new File(fullPath), "GBK");
        // A null result leaves the list empty instead of failing construction.
        if (null == jsonObject) {
            return;
        }

        parse(jsonObject);
    }

    public FilterLabelList parse(JSONObject jsonObject) {
        // Groups are read from "ulabels". A missing key makes jsonArray null, and the list is left
        // empty.
        JSONArray jsonArray = jsonObject.optJSONArray("ulabels");
        // Clearing first makes each parse replace the groups rather than add to them.
        labelGroups.clear();
        for (int i = 0; null != jsonArray && i < jsonArray.length(); i++) {
            // An element that is not an array gives a group with no labels and a null name, which
            // lookups skip.
            LabelGroup labelGroup = new LabelGroup().parse(jsonArray.optJSONArray(i));
            labelGroups.add(labelGroup);
        }

        return this;
    }


    /**
     * label 是否包含在本地的 label 列表内
     *
     * @return 是：包含在列表内；否
     */
    public boolean containsLabel(String label) {
        // A null or empty label returns false without scanning.
        if (TextUtils.isEmpty(label)) {
            return false;
        }

        LabelGroup nationalGroup = null;
        for (LabelGroup group : labelGroups) {
            if ("nation".equals(group.getName())) {
                nationalGroup = group;
                break;
            }
        }

        if (null != nationalGroup) {
            for (UserLabel userLabel : nationalGroup.getLabels()) {
                // Exact, case-sensitive comparison; getLabel never returns null, so a label
                // without a value compares as the empty string, which no argument reaching this
                // loop can equal.
                if (userLabel.getLabel().equals(label)) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * 获取外教的 label
     *
     * @return 外教的 label
     */
    public UserLabel getForeignTeacherLabel() {
        // Uses the same "nation" group search as containsLabel, then returns the first label whose
        // value is "foreign_teacher", or null.
        LabelGroup nationalGroup = null;
        for (LabelGroup group : labelGroups) {
            if ("nation".equals(group.getName())) {
                nationalGroup = group;
                break;
            }
        }

        if (null != nationalGroup) {
            for (UserLabel userLabel : nationalGroup.getLabels()) {
                if (userLabel.getLabel().equals("foreign_teacher")) {
                    return userLabel;
                }
            }
        }

        return null;
    }

}
