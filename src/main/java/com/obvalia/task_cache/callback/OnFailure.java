/*
 * Interface with no methods, so implementing it requires nothing.
 */
package com.obvalia.task_cache.callback;

public interface OnFailure {
}
