/*
 * Declares an empty class with no members in the item view package.
 */
package com.rendavel.chat.message.itemview

class ChatMessageItemComposeView
