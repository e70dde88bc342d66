/*
 * Pages through a room's whiteboard draw states from the server and answers which state applies at
 * a playback time. parseItem builds each page's items. notifyQueryFinish keeps requesting pages
 * while hasMore reports more.
 */
package com.jalroria.classroom.playback.model;

import com.obvalia.baselogic.whiteboard.model.WhiteBoardDrawState;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

public class WhiteBoardDrawStateList extends QueryList<WhiteBoardDrawState> {
    private final long mRoomId;
    /**
     * Last item getLastFitItem handed out, used to tell a repeated match from a new one.
     */
    private WhiteBoardDrawState latestResult;

    public WhiteBoardDrawStateList(long roomId) {
        mRoomId = roomId;
    }
    @Override
    protected void fillQueryBody(JSONObject jsonObject) throws JSONException {
        super.fillQueryBody(jsonObject);
        jsonObject.put("roomid", mRoomId);
    }

    @Override
    protected WhiteBoardDrawState parseItem(JSONObject jsonObject) {
        WhiteBoardDrawState whiteBoardDrawState = new WhiteBoardDrawState();

        return whiteBoardDrawState.parse(jsonObject);
    }

    /**
     * Scans every item for the newest one whose create time times 1000 is at or before
     * milliSeconds; ties go to the later item. Items at 2 and 5 give the one at 2 for 4000. If
     * that match is the same object as last time, it is returned again only when its inner content
     * type is 1, otherwise null. A new match replaces latestResult.
     */
    public WhiteBoardDrawState getLastFitItem(long milliSeconds) {
        WhiteBoardDrawState result = null;
        long lastLatestCreateAt = 0;
        for (WhiteBoardDrawState item : mItems) {
            if (item.getCreateTime() * 1000L <= milliSeconds && item.getCreateTime() * 1000L >= lastLatestCreateAt) {
                result = item;
                lastLatestCreateAt = item.getCreateTime() * 1000L;
            }
        }

        if (latestResult != null && latestResult == result) {
            if (latestResult != null && latestResult.getInnerContent().getType() == 1) {
                return latestResult;
            }
            return null;
        } else {
            latestResult = result;
            return result;
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/rtc/whiteboard/list";
    }

    @Override
    protected void notifyQueryFinish(boolean ok, String hint) {
        super.notifyQueryFinish(ok, hint);

        if (hasMore()) {
            queryMore();
        }
    }
}
