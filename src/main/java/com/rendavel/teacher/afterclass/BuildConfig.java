package com.rendavel.teacher.afterclass;

public final class BuildConfig {
}
