/*
 * Three constants naming ways of accessing a classroom operation list.
 */
package com.jalroria.classroom.old.model;

public enum ClassroomOperationListAccessType {
    kAdd,
    kDelete,
    kGet
}
