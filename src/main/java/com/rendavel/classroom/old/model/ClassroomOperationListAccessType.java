/*
 * The three kinds of access to a classroom operation list: add, delete, get.
 */
package com.rendavel.classroom.old.model;

public enum ClassroomOperationListAccessType {
    kAdd, kDelete, kGet
}
