/*
 * Deprecated empty class declaring no fields or methods.
 */
package com.obvalia.talk.baseservice.lanugage;

@Deprecated
public class LanguageOperation {
}
