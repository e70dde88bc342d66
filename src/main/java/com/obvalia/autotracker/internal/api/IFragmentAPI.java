package com.obvalia.autotracker.internal.api;

/**
 * Fragment side of the tracking API.
 */
public interface IFragmentAPI {
}
