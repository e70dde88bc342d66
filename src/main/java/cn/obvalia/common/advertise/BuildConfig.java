package cn.obvalia.common.advertise;

public final class BuildConfig {
}
