package cn.obvalia.talk.module.classroom.rtc;

public final class BuildConfig {
}
