package cn.cydevex.monitor;

public class NativeCrashHandler {

    static {
        try {
            // An UnsatisfiedLinkError is an Error, not an Exception, so it is caught explicitly here.
            System.loadLibrary("breakpad");
        } catch (Exception | UnsatisfiedLinkError e) {
            // ignore
        }
    }

    /**
     * 初始化,输入崩溃日志保存路径
     */
    static native int nativeInit(String crashLogDir);
}
