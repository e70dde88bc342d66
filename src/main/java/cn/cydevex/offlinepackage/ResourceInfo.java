package cn.cydevex.offlinepackage;

/**
 * One file listed in a package's appinfo.json "resources": its name, byte size, md5 and key.
 */
class ResourceInfo {
    private String name;
    private long size;
    private String md5;
    private String key;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
