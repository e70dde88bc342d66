/*
 * Declares two constants, kInChat and kInCall, and no other members.
 */
package com.rendavel.chat.message.model;

public enum Type {
    kInChat,
    kInCall
}
