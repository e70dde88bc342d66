package cn.obvalia.talk.module.classroom.bridge.callback;

/**
 * 请求课后信息的回调
 */
public interface AfterClassInfoCallback {

    /**
     * 请求课后信息
     * @param requestId 请求Id
     * @param userId 对方的Id
     */
    void onAfterClassInfo(int requestId, long userId);

}
