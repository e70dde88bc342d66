/*
 * Queries recommended servicer profiles, filtered by labels, a time window, a rank mode and a
 * limit. The channel reported by BaseApp picks both the request fields and the endpoint. When
 * mLabels is set to a non-empty array it is saved under a per-account key, and later requests send
 * the saved copy back as last_labels. The foreign-teacher label can be switched on or off, and
 * switching it on also strips other nation labels. Successful responses refresh the evaluation
 * flag and a stored per-account flag for a new off-price notice.
 */
package com.rendavel.profile.model;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.profile.domain.FilterLabelList;
import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.profile.UserLabel;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.storage.AppKeyValueStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicerRecommendList extends QueryList<ServicerProfile> {

    /**
     * Sort orders paired with integer values; fromValue returns kGeneralSort for any value not
     * listed, for example 9.
     */
    public enum SortType {
        kGeneralSort(0),
        kPriceSort(1),
        kRateSort(2),
        kDurationSort(3),
        kJuniorSort(4),
        kFollowersSort(5);

        private int mValue = 0;

        SortType(int value) {
            mValue = value;
        }

        public static SortType fromValue(int value) {
            for (SortType sortType : SortType.values()) {
                if (sortType.value() == value) {
                    return sortType;
                }
            }

            return kGeneralSort;
        }

        public int value() {
            return mValue;
        }
    }

    private JSONArray mLabels;
    /**
     * Sent as rank on every request; stays 0 unless setRankMode changes it.
     */
    private int mRankMode = 0;
    private int mLimit;
    private long mStartTime = 0;
    private long mEndTime = 0;
    private final FilterLabelList filterLabelList = new FilterLabelList();
    private boolean mEvaluation;

    /**
     * Stores labels and time window when either differs but, unlike the one-argument overload,
     * does not refresh; an empty array replaces mLabels without overwriting the saved labels.
     */
    public void setLabels(@NonNull JSONArray labels, long start, long end) {
        if (!labels.equals(mLabels) || mStartTime != start || mEndTime != end) {
            mStartTime = start;
            mEndTime = end;
            mLabels = labels;
            if (labels.length() > 0) {
                AppKeyValueStore.putString(getLastLabelsSaveKey(), labels.toString());
            }
        }
    }

    @Override
    @Nullable
    protected ServicerProfile parseItem(JSONObject dst) {
        // Returns null when mItems already holds a profile with the same id, so a servicer
        // repeated across pages is not produced twice; the note is taken from colorbar.
        ServicerProfile profile = (new ServicerProfile()).fromJson(dst);
        profile.setNote(dst.optString("colorbar"));
        for (ServicerProfile servicerProfile : mItems) {
            if (servicerProfile.getId() == profile.getId()) {
                return null;
            }
        }

        return profile;
    }

    public void setLabels(JSONArray labels) {
        // Compared as serialized text, so the same labels in the same order do nothing; any other
        // array is stored and the list refreshed.
        if (mLabels != null && labels.toString().equals(mLabels.toString())) {
            return;
        }
        mLabels = labels;
        if (labels.length() > 0) {
            AppKeyValueStore.putString(getLastLabelsSaveKey(), labels.toString());
        }
        refresh();
    }

    /**
     * Appends the foreign label F and then drops every other nation label. For example, with [x,
     * n1] where n1 is a nation label, the array becomes [x, n1, F], index 1 is collected, and the
     * rebuild leaves [x, F]. Returns early if F is already present or FilterLabelList has none.
     */
    private void addForeigner() {
        if (isForeignerOnly()) {
            return;
        }
        if (mLabels == null) {
            mLabels = new JSONArray();
        }
        UserLabel foreignLabel = filterLabelList.getForeignTeacherLabel();
        if (foreignLabel == null) {
            return;
        }
        mLabels.put(foreignLabel.getLabel());

        // Indices are gathered first and the array rebuilt afterwards, so no element is removed
        // while the loop is still reading positions.
        ArrayList<Integer> removeIndex = new ArrayList<>();
        for (int i = 0; i < mLabels.length(); i++) {
            String stringValue = mLabels.optString(i);
            if (filterLabelList.containsNationLabel(stringValue)
                    && !foreignLabel.getLabel().equals(stringValue)) {
                removeIndex.add(i);
            }
        }

        if (!removeIndex.isEmpty()) {
            JSONArray list = mLabels;
            mLabels = new JSONArray();
            try {
                for (int i = 0; i < list.length(); i++) {
                    if (!removeIndex.contains(i)) {
                        mLabels.put(list.get(i));
                    }
                }
            } catch (JSONException e) {

            }
        }
    }

    /**
     * Each key ends with the account id, so every account keeps its own saved labels and off-price
     * state.
     */
    private String getLastLabelsSaveKey() {
        return "last_evaluation_label" + AccountImpl.getImpl().getAccountIdNumber();
    }

    private static String getLastOffPriceOccurKey() {
        return "last_off_price_occur" + AccountImpl.getImpl().getAccountIdNumber();
    }

    private String getLastOffPriceTimeKey() {
        return "last_off_price_time" + AccountImpl.getImpl().getAccountIdNumber();
    }

    /**
     * Reads the flag set in handleQuerySuccResult; passing true also resets it, so a later call
     * reports false until a new notice arrives.
     */
    public static boolean hasNewOffPriceLesson(boolean clearFlag) {
        boolean has = AppKeyValueStore.getBooleanWithDefault(getLastOffPriceOccurKey(), false);
        if (clearFlag) {
            AppKeyValueStore.putBoolean(getLastOffPriceOccurKey(), false);
        }

        return has;
    }

    private void removeForeigner() {
        if (mLabels == null || mLabels.length() == 0 || !isForeignerOnly()) {
            return;
        }

        UserLabel foreignLabel = filterLabelList.getForeignTeacherLabel();
        if (foreignLabel == null) {
            return;
        }

        // The isForeignerOnly check above has just matched this label, so the loop finds it and
        // index ends non-negative.
        int index = -1;
        for (int i = 0; i < mLabels.length(); i++) {
            String stringValue = mLabels.optString(i);
            if (stringValue == null) {
                continue;
            }

            if (stringValue.equals(foreignLabel.getLabel())) {
                index = i;
                break;
            }
        }

        // JSONArray.remove is only available from API 19; older systems rebuild the array
        if (AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            mLabels.remove(index);
        } else {
            JSONArray list = mLabels;
            mLabels = new JSONArray();
            // Rebuild path: the copy stays empty unless index >= 0 and within bounds.
            if (index >= 0) {
                try {
                    if (index < list.length()) {
                        for (int i = 0; i < list.length(); i++) {
                            if (i != index) {
                                mLabels.put(list.get(i));
                            }
                        }
                    }
                } catch (JSONException e) {
                    return;
                }
            }
        }
    }

    /**
     * Holds the evalu field of the last successful response and is reset to false by any query
     * error.
     */
    public boolean canEvaluation() {
        return mEvaluation;
    }

    @Override
    protected void fillQueryBody(JSONObject request) throws JSONException {
        super.fillQueryBody(request);

        // Label and time filters go out only outside the regular channel, which also has its own
        // endpoint in getQueryUrlSuffix.
        if (!BaseApp.isRegularChannel()) {
            request.put("labels", mLabels);
            request.put("last_labels", getLastLabels());
            request.put("timebegin", mStartTime);
            request.put("timeend", mEndTime);
        }

        request.put("rank", mRankMode);
        if (mLimit > 0) {
            request.put("limit", mLimit);
        }
    }

    @Nullable
    public JSONArray getLastLabels() {
        // Returns null when nothing is saved for the account or the saved text does not parse as a
        // JSON array.
        String lastLabels = AppKeyValueStore.getStringWithDefault(getLastLabelsSaveKey(), null);
        if (!TextUtils.isEmpty(lastLabels)) {
            try {
                return new JSONArray(lastLabels);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected String getQueryUrlSuffix() {
        if (BaseApp.isRegularChannel()) {
            return "/recommend/filtlabels/junior";
        }

        return "/recommend/filtlabels";
    }

    @Override
    protected void handleQueryErrorResult(String err) {
        super.handleQueryErrorResult(err);
        mEvaluation = false;
    }

    @Override
    protected void handleQuerySuccResult(JSONObject data) {
        super.handleQuerySuccResult(data);
        // A non-zero currinotify that differs from the stored one sets the off-price flag. For
        // example, stored 0 and response 500 sets the flag and stores 500, a later 500 changes
        // nothing, and 0 is ignored.
        mEvaluation = data.optBoolean("evalu", false);
        long notifyTs = data.optLong("currinotify", 0);
        if (notifyTs != 0) {
            long lastTs = AppKeyValueStore.getLongWithDefault(getLastOffPriceTimeKey(), 0);
            if (notifyTs != lastTs) {
                AppKeyValueStore.putBoolean(getLastOffPriceOccurKey(), true);
                AppKeyValueStore.putLong(getLastOffPriceTimeKey(), notifyTs);
            }
        }
    }

    public boolean isForeignerOnly() {
        if (mLabels == null || mLabels.length() == 0) {
            return false;
        }

        UserLabel foreignLabel = filterLabelList.getForeignTeacherLabel();
        if (foreignLabel == null) {
            return false;
        }

        for (int i = 0; i < mLabels.length(); i++) {
            String stringValue = mLabels.optString(i);
            if (stringValue == null) {
                continue;
            }
            if (stringValue.equals(foreignLabel.getLabel())) {
                return true;
            }
        }

        return false;
    }

    /**
     * With no labels set, callers get a fresh empty array, so changes to it do not reach mLabels.
     */
    public JSONArray labels() {
        return null == mLabels ? new JSONArray() : mLabels;
    }

    public void setForeignerOnly(boolean isForeignerOnly) {
        if (isForeignerOnly) {
            addForeigner();
        } else {
            removeForeigner();
        }
    }

    public void setLimit(int limit) {
        mLimit = limit;
    }

    public void setRankMode(int mode) {
        mRankMode = mode;
    }

    /**
     * Copies only the status onto items with a matching id and notifies once for each match.
     */
    public void updateServicerInfo(ServicerProfile servicerProfile) {
        for (ServicerProfile item : mItems) {
            if (item.getId() == servicerProfile.getId()) {
                item.setStatus(servicerProfile.getServicerStatus().getValue());
                notifyListUpdate();
            }
        }
    }
}
