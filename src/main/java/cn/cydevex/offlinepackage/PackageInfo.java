/*
 * Mutable holder for one offline package: its download URL, checksum and version, where its zip
 * and unpacked files are, and a status and size.
 */
package cn.cydevex.offlinepackage;

public class PackageInfo {
    /**
     * packageId has a setter but no getter, so this class can set it but cannot read it back.
     */
    private String packageId;
    private String packageName;
    private String url;
    private String checksum;
    // 版本
    private int versionCode;
    /**
     * Kept apart from localPath, matching the two paths that OPListener reports on download
     * success and on unzip success.
     */
    private String zipPath;
    private String localPath;
    private int status;
    private int size;

    public String getUrl() {
        return url;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getZipPath() {
        return zipPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getStatus() {
        return status;
    }

    public int getSize() {
        return size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
