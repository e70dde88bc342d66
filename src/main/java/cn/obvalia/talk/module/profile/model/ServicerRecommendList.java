/*
 * Loads the recommended teacher list, with the endpoint and parameters switched on
 * BaseApp.isJunior(). Labels set through setLabels are kept in memory and persisted per user, so a
 * later request can also send the previous set as last_labels; setLabels triggers a refresh.
 * parseExtra records a per-user flag and timestamp whenever the server sends a new notify time,
 * and parseItem drops profiles already in the list.
 */
package cn.obvalia.talk.module.profile.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.obvalia.talk.common.AppInstances;

import com.belrano.baselogic.base.BaseApp;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.talk.baseservice.util.SPUtil;
import com.obvalia.talk.profile.filter.FilterLabelList;
import com.obvalia.talk.profile.profile.ServicerProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//老师推荐列表，类型定义
public class ServicerRecommendList extends QueryList<ServicerProfile> {

    public enum SortType {
        kGeneralSort(0),
        kPriceSort(1),
        kRateSort(2),
        kDurationSort(3),
        kJuniorSort(4),
        kFollowersSort(5);

        SortType(int value) {
        }
    }

    private int rank = 0;
    private JSONArray labels;
    private long timeBegin = 0;
    private long timeEnd = 0;
    private int limit;

    /**
     * The key includes the account's user id, so each account keeps its own stored labels.
     */
    private String getLastLabelKey() {
        return "last_evaluation_label" + AppInstances.getAccount().getUserId();
    }

    @Nullable
    public JSONArray getLastLabels() {
        // Returns null when nothing was stored or when the stored text isn't a valid JSON array;
        // the parse error is only printed.
        String labelsString = SPUtil.getString2(getLastLabelKey(), null);
        JSONArray array = null;
        if (!TextUtils.isEmpty(labelsString)) {
            try {
                array = new JSONArray(labelsString);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return array;
    }

    public ServicerRecommendList() {
        new FilterLabelList();
    }

    @Override
    protected void buildRequestParams(JSONObject json) throws JSONException {
        super.buildRequestParams(json);

        // The junior endpoint gets only rank and the optional limit; labels, last labels and the
        // time window go only to the other endpoint.
        if (!BaseApp.isJunior()) {
            json.put("labels", labels);
            json.put("last_labels", getLastLabels());
            json.put("timebegin", timeBegin);
            json.put("timeend", timeEnd);
        }
        json.put("rank", rank);
        if (limit > 0) {
            json.put("limit", limit);
        }
    }

    @Override
    protected void onMessage(String msg) {
        super.onMessage(msg);
    }

    private static String getLastOffPriceOccurKey() {
        return "last_off_price_occur" + AppInstances.getAccount().getUserId();
    }

    private String getLastOffPriceTimeKey() {
        return "last_off_price_time" + AppInstances.getAccount().getUserId();
    }

    @Override
    protected void parseExtra(JSONObject json) {
        super.parseExtra(json);

        boolean needEvaluation = json.optBoolean("evalu", false);

        long last = json.optLong("currinotify", 0);
        // A zero time or one already stored changes nothing. Example: with 100 stored, receiving
        // 200 sets the occur flag and stores 200, and receiving 200 again leaves both untouched.
        if (last != 0 && last != SPUtil.getLong2(getLastOffPriceTimeKey(), 0)) {
            SPUtil.putBoolean3(getLastOffPriceOccurKey(), true);
            SPUtil.putLong3(getLastOffPriceTimeKey(), last);
        }
    }

    @Override
    protected String getApiPath() {
        String path;
        if (BaseApp.isJunior()) {
            path = "/recommend/filtlabels/junior";
        } else {
            path = "/recommend/filtlabels";
        }
        return path;
    }

    @Nullable
    @Override
    protected ServicerProfile parseItem(JSONObject jsonObject) {
        ServicerProfile item = new ServicerProfile().parseFromJson(jsonObject);
        item.setColorBar(jsonObject.optString("colorbar"));

        boolean isInvalidItem = false;
        // A linear scan over the items already held; a profile whose id is already listed returns
        // null, so repeated entries across pages are dropped.
        for (ServicerProfile profile : items) {
            if (profile.getId() == item.getId()) {
                isInvalidItem = true;
                break;
            }
        }
        if (isInvalidItem) {
            item = null;
        }
        return item;
    }

    public void setLabels(JSONArray labels) {
        if (labels.equals(this.labels)) {
            return;
        }
        this.labels = labels;
        // An empty array still replaces the in-memory labels and refreshes, but leaves the last
        // persisted set untouched.
        if (labels.length() > 0) {
            SPUtil.putString3(getLastLabelKey(), labels.toString());
        }
        refresh();
    }
}
