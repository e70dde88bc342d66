package cn.obvalia.moments;

public final class BuildConfig {
}
