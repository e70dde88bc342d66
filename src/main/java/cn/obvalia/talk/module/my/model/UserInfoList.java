/*
 * Runs a paged user list query against the server path given at construction. Each request body
 * carries ptype and query, plus limit when it is positive. Every item in the response is parsed
 * into a UserInfo.
 */
package cn.obvalia.talk.module.my.model;

import androidx.annotation.NonNull;

import com.obvalia.talk.baseservice.query.QueryList;
import com.rendavel.profile.domain.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoList extends QueryList<UserInfo> {
    private String path;
    private String query;
    private int ptype;
    private int limit;


    public UserInfoList(String path) {
        this.limit = 0;
        this.path = path;
        query = "";
        ptype = 0;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return path;
    }

    @Override
    protected UserInfo parseItem(JSONObject jsonObject) {
        return new UserInfo().fromJson(jsonObject);
    }

    @Override
    protected void fillQueryBody(JSONObject jsonObject) throws JSONException {
        super.fillQueryBody(jsonObject);
        jsonObject.put("ptype", ptype);
        jsonObject.put("query", query);
        // A limit of 0, which is the default, leaves the key out of the body entirely.
        if (limit > 0) {
            jsonObject.put("limit", limit);
        }
    }

    public void setQuery(@NonNull String query) {
        this.query = query;
        refresh();
    }

    /**
     * Unlike setQuery and setPtype, this does not call refresh, so the new limit only takes effect
     * on the next request that is issued.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPtype(int ptype) {
        this.ptype = ptype;
        refresh();
    }
}
