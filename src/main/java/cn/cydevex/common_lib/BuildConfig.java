package cn.cydevex.common_lib;

public final class BuildConfig {
}
