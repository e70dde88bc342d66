package cn.obvalia.badge;

public final class BuildConfig {
}
