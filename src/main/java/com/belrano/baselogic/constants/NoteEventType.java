/*
 * Names note events: deleting a note, updating a draft, draft count changes.
 */
package com.belrano.baselogic.constants;

public enum NoteEventType {
  /**
   * 删除笔记
   */
  kDeleteNote,

  /**
   * 更新草稿
   */
  kUpdateDraft,

  /**
   * 草稿条数变化
   */
  kDraftCountChanged

}
