package com.obvalia.utils.mvvm;

/**
 * Marks a screen that works with a view model (the teacher's task center implements it); no member
 * of it is called.
 */
public interface BaseViewModelImpl {
}
