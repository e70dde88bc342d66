package cn.cydevex.offlinepackage;

/**
 * One getProject request waiting for its version: the project, the path inside it, the lane it was
 * asked in, and the listener to answer.
 */
final class ClassIdLisStatus {
    private final String projectName;
    private final OPListener listener;
    private final String path;
    private final String lane;

    ClassIdLisStatus(String projectName, OPListener listener, String path, String lane) {
        this.projectName = projectName;
        this.listener = listener;
        this.path = path;
        this.lane = lane;
    }

    String getProjectName() {
        return projectName;
    }

    OPListener getListener() {
        return listener;
    }

    String getPath() {
        return path;
    }

    String getLane() {
        return lane;
    }
}
