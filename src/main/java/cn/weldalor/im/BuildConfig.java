package cn.weldalor.im;

public final class BuildConfig {
}
