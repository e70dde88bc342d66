/*
 * Mutable holder for an offline project's id, name, description, version and local path.
 */
package cn.cydevex.offlinepackage;

public class ProjectInfo {
    private String projectId;
    private String projectName;
    /**
     * Has a setter but no getter, so the description can be set here but not read back through
     * this class.
     */
    private String projectDesc;
    private int version;
    private String projectPath;

    public String getProjectPath() {
        return projectPath;
    }

    public int getVersion() {
        return version;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectPath(String projectPath) {
        this.projectPath = projectPath;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectDesc(String projectDesc) {
        this.projectDesc = projectDesc;
    }


}
