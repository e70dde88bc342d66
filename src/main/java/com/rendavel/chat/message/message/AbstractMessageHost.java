/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.rendavel.chat.message.message;

public abstract class AbstractMessageHost  {
}
