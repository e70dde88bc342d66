package cn.obvalia.junior.afterclass;

public final class BuildConfig {
}
