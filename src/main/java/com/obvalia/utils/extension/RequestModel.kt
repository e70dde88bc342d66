/*
 * Declares RequestModel as a generic class with no members.
 */
package com.obvalia.utils.extension

class RequestModel<T>
