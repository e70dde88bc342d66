/*
 * Keeps label groups, read from a cached JSON file when the object is built and replaced by any
 * later parseLabels call. Each group is one inner array of the "ulabels" array, and its key comes
 * from its first label's group id. The two lookups find the first group keyed "nation" and search
 * its labels by their label string. getLabelGroups hands out the live list, so callers see every
 * later rebuild.
 */
package com.rendavel.profile.domain;

import android.text.TextUtils;

import com.obvalia.account.profile.UserLabel;
import com.obvalia.utils.file.JsonFiles;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterLabelList {

    /**
     * Holds LabelGroup objects; it is cleared and refilled in place and never reassigned.
     */
    private final ArrayList labelGroups;

    public FilterLabelList() {
        labelGroups = new ArrayList();
        // Runs during construction, so a new instance already holds the cached groups; when the
        // read yields null, the list stays empty.
        loadLabels();
    }

    private String getLabelListPath() {
        return AppStoragePaths.getCacheRootDir() + "UserLabelList2_";
    }

    private void loadLabels() {
        String path = getLabelListPath();
        // The cache file is decoded as GBK.
        JSONObject jsonObject = JsonFiles.readJsonObject(new File(path), "GBK");
        if (jsonObject == null) {
            return;
        }
        parseLabels(jsonObject);
    }

    /**
     * Works in two passes: find the first "nation" group, then return its first label whose label
     * string is "foreign_teacher"; returns null when either is missing.
     */
    public UserLabel getForeignTeacherLabel() {
        LabelGroup g = null;
        for (Iterator iterator = labelGroups.iterator(); iterator.hasNext(); ) {
            LabelGroup tmp = (LabelGroup) iterator.next();
            // getKey() is null for a group parsed from an empty or null array; such a group never
            // matches.
            if ("nation".equals(tmp.getKey())) {
                g = tmp;
                break;
            }
        }

        if (g != null) {
            for (Iterator iterator = g.getLabels().iterator(); iterator.hasNext(); ) {
                UserLabel tmpLable = (UserLabel) iterator.next();
                if (tmpLable.getLabel().equals("foreign_teacher"))
                    return tmpLable;
            }

        }
        return null;
    }

    /**
     * Replaces all groups; a JSON object with no "ulabels" array leaves the list empty.
     */
    public FilterLabelList parseLabels(JSONObject jsonObject) {
        JSONArray array = jsonObject.optJSONArray("ulabels");
        labelGroups.clear();
        // The null check sits in the loop condition, so a missing array still clears the list but
        // adds nothing; a non-array element becomes an empty, keyless group.
        for (int i = 0; null != array && i < array.length(); i++) {
            labelGroups.add((new LabelGroup()).parseLabels(array.optJSONArray(i)));
        }

        return this;
    }

    /**
     * Runs the same two-pass search as getForeignTeacherLabel with the caller's label; a null or
     * empty label returns false before any search.
     */
    public boolean containsNationLabel(String label) {
        if (TextUtils.isEmpty(label))
            return false;
        LabelGroup g = null;
        for (Iterator iterator = labelGroups.iterator(); iterator.hasNext(); ) {
            LabelGroup tmp = (LabelGroup) iterator.next();
            if ("nation".equals(tmp.getKey())) {
                g = tmp;
                break;
            }
        }

        if (g != null) {
            for (Iterator iterator = g.getLabels().iterator(); iterator.hasNext(); ) {
                UserLabel tmpLable = (UserLabel) iterator.next();
                if (tmpLable.getLabel().equals(label))
                    return true;
            }

        }
        return false;
    }

    public ArrayList getLabelGroups() {
        return labelGroups;
    }

    /**
     * One inner JSON array of labels. Only the first label sets the key, and later labels' group
     * ids are never compared with it.
     */
    public static class LabelGroup implements Serializable {

        private String groupKey;
        private ArrayList labels;

        String getKey() {
            return groupKey;
        }

        public ArrayList getLabels() {
            return labels;
        }

        public LabelGroup parseLabels(JSONArray jsonArray) {
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    UserLabel sl = (new UserLabel()).parseJson(jsonArray.optJSONObject(i));
                    if (i == 0) {
                        groupKey = sl.getGroupId();
                    }
                    // Labels accumulate: a second parseLabels call on the same group appends
                    // rather than replaces, unlike FilterLabelList.parseLabels.
                    labels.add(sl);
                }

            }
            return this;
        }

        public LabelGroup() {
            labels = new ArrayList();
        }
    }
}
