/*
 * Single hook that passes a user id and a URL for recording that user's view.
 */
package cn.obvalia.talk.module.classroom.bridge.callback;

public interface RecordUserViewCallback {

    void onRecordUserView(long uid, String url);

}
