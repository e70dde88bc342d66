/*
 * Loads whiteboard draw states for one room page by page, requesting the next page after each
 * finished query while more remain, and picks the state in effect at a playback time.
 */
package com.rendavel.classroom.playback.model;

import com.obvalia.baselogic.whiteboard.model.WhiteBoardDrawState;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

public class WhiteBoardDrawStateList extends QueryList<WhiteBoardDrawState> {
    private final long mRoomId;
    private WhiteBoardDrawState latestResult;

    @Override
    protected WhiteBoardDrawState parseItem(JSONObject o) {
        return new WhiteBoardDrawState().parse(o);
    }


    public WhiteBoardDrawStateList(long roomid) {
        mRoomId = roomid;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("roomid", mRoomId);
    }

    public WhiteBoardDrawState getLastFitItem(long mills) {
        long curColumn = 0;
        WhiteBoardDrawState drawState = null;
        for (WhiteBoardDrawState item : mItems) {
            // Create times are scaled by 1000 to compare with mills; among the items at or before
            // mills the latest wins, and ties go to the later item.
            if (item.getCreateTime() * 1000L <= mills) {
                if (item.getCreateTime() * 1000L >= curColumn) {
                    curColumn = item.getCreateTime() * 1000L;
                    drawState = item;
                }
            }
        }

        // A repeat of the previous pick returns null unless its inner content type is 1, so an
        // unchanged pick comes back again only for type 1; latestResult changes only when the pick
        // differs.
        if (latestResult != null && latestResult == drawState) {
            if (latestResult != null && latestResult.getInnerContent().getType() == 1) {
                return latestResult;
            }
            return null;
        } else {
            latestResult = drawState;
            return latestResult;
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/rtc/whiteboard/list";
    }

    @Override
    protected void notifyQueryFinish(boolean success, String error) {
        super.notifyQueryFinish(success, error);
        if (hasMore()) {
            queryMore();
        }
    }
}
