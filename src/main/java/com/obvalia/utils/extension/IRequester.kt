/*
 * Declares the generic interface IRequester, which has no methods to implement.
 */
package com.obvalia.utils.extension

interface IRequester<T>
