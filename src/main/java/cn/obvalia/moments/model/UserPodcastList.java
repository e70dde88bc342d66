/*
 * Same owner-scoped podcast query and per-uid cache as its parent. Every request also carries
 * version 1, and busstype 1 when BaseApp reports a business-type app.
 */
package cn.obvalia.moments.model;

import com.obvalia.baselogic.base.BaseApp;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPodcastList extends PodcastByUidList {
    public UserPodcastList(long uid) {
        super(uid);
    }

    @Override
    protected void fillQueryBody(JSONObject jsonObject) throws JSONException {
        super.fillQueryBody(jsonObject);
        jsonObject.put("version", 1);
        if(BaseApp.isBusinessTypeApp()){
            jsonObject.put("busstype", 1);
        }
    }


}
