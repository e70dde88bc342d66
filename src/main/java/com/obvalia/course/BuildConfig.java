package com.obvalia.course;

public final class BuildConfig {

}
