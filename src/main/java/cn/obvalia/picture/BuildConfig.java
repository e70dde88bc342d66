package cn.obvalia.picture;

public final class BuildConfig {
}
