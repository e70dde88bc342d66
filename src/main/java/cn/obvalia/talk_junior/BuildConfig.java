package cn.obvalia.talk_junior;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
