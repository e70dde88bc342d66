/*
 * Pages through the whiteboard drawing states of one room from the "/rtc/whiteboard/list" query,
 * then picks the state to show at a playback time. Each finished page starts the next one while
 * hasMore is true, so all pages end up in items.
 */
package cn.obvalia.talk.module.classroom.model;

import com.belrano.baselogic.whiteboard.model.WhiteBoardDrawState;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

public class WhiteBoardDrawStateList extends QueryList<WhiteBoardDrawState> {

    private final long roomId;

    public WhiteBoardDrawStateList(long roomId) {
        this.roomId = roomId;
    }

    @Override
    protected void fillQueryParams(JSONObject params) throws JSONException {
        super.fillQueryParams(params);

        // The room id is added to the inherited query parameters.
        params.put("roomid", roomId);
    }

    @Override
    protected void onQueryFinished(boolean success, String moreString) {
        super.onQueryFinished(success, moreString);

        if (hasMore()) {
            queryMore();
        }
    }

    /**
     * Finds the latest state whose timestamp, stored in seconds and scaled to milliseconds, is at
     * or before the given time; ties go to the later item. A repeat of the last returned state
     * gives null unless its content type is 1, so callers see each change once. Example: with
     * states at 5 s and 12 s, asking at 15000 and then at 16000 returns the 12 s state, then null.
     */
    public WhiteBoardDrawState findStateAt(long timestamp) {

        WhiteBoardDrawState resultOrNull = null;
        long resultTimestamp = 0;
        for (WhiteBoardDrawState drawState : items) {
            if (drawState.getTimestamp() * 1000 <= timestamp
                    && drawState.getTimestamp() * 1000 >= resultTimestamp) {
                resultOrNull = drawState;
                resultTimestamp = drawState.getTimestamp() * 1000;
            }
        }

        if (null != currentState && currentState == resultOrNull) {
            if (null != currentState && currentState.getContent().getType() == 1) {
                return currentState;
            }
            return null;
        }

        // Remembered so the next call can detect a repeat; a null result also clears it.
        currentState = resultOrNull;

        return currentState;
    }

    private WhiteBoardDrawState currentState;

    @Override
    protected WhiteBoardDrawState parseItem(JSONObject src) {
        return new WhiteBoardDrawState().fromJson(src);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/rtc/whiteboard/list";
    }
}
