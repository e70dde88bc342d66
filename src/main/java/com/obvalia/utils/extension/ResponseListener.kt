/*
 * Declares the generic interface ResponseListener, which has no methods to implement.
 */
package com.obvalia.utils.extension

interface ResponseListener<T>
