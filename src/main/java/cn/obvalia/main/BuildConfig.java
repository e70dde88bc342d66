package cn.obvalia.main;

public final class BuildConfig {
}
