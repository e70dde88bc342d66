package cn.cydevex.offlinepackage;

import java.util.ArrayList;
import java.util.List;

/**
 * A list request for one project, lane and classId; every getProject that asks the same joins its
 * statuses, and dispatched marks that the request has been sent.
 */
final class PendingProjectRequest {
    final String key;
    final String projectKey;
    final String lane;
    final String classId;
    final List statuses = new ArrayList();
    boolean dispatched;

    PendingProjectRequest(String key, String projectKey, String lane, String classId) {
        this.key = key;
        this.projectKey = projectKey;
        this.lane = lane;
        this.classId = classId;
    }
}
