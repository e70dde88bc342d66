package cn.cydevex.jni;

/**
 * 实用性工具集
 */
public class StringKit {

    static {
        // The static block loads the native library before any native method in this class can be
        // called; if it fails to load, class initialization fails.
        System.loadLibrary("rendavel-crypto");
    }

    /**
     * 计算md5，使用native计算
     * @param data 被计算md5的数据
     * @return md5计算结果
     */
    public native byte[] encodeMD5Native(String data);
}
