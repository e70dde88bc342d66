/*
 * Empty marker interface; implementers gain no methods from it.
 */
package com.rendavel.classroom.listener;

public interface ParamsWriter {
}
