package cn.obvalia.videoalbum;

public final class BuildConfig {
}
