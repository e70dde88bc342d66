/*
 * Package-private enum of three list access kinds: add, delete, get.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom;

enum ClassroomOperationListAccessType {
  kAdd,
  kDelete,
  kGet
}
