/*
 * Queries the groups of one owner: fillQueryBody adds the owner id and an optional limit to the
 * base body, the suffix selects the endpoint, and each result item is parsed with
 * Group.parseDetail.
 */
package com.obvalia.talk.baseservice.query;

import cn.weldalor.im.base.Group;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnedGroupsQueryList extends QueryList<Group> {
    private long ownerId;

    public OwnedGroupsQueryList(long ownerID){
        this.ownerId = ownerID;
        this.limit = 0;

    }
    private int limit;

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    protected Group parseItem(JSONObject jsonObject) {
        return new Group().parseDetail(jsonObject);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/im/group/create/ext";
    }


    @Override
    protected void fillQueryBody(JSONObject jsonObject) throws JSONException {
        super.fillQueryBody(jsonObject);
        jsonObject.put("owner", ownerId);
        // A limit of 0, the value the constructor sets, means no limit key is sent.
        if (limit != 0) {
            jsonObject.put("limit", limit);
        }
    }
}
