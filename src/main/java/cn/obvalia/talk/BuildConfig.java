package cn.obvalia.talk;

public final class BuildConfig {

}
