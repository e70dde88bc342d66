/*
 * A fixed set of note event kinds, declared without codes or fields.
 */
package com.obvalia.baselogic.constants;

public enum NoteEventType {
    kDeleteNote,
    kUpdateDraft,
    kDraftCountChanged
}
