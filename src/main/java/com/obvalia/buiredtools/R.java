package com.obvalia.buiredtools;

public final class R {
    public static final class string {
    }
}
