/*
 * Declares Builder as a generic class with no members or behavior.
 */
package com.obvalia.utils.extension

class Builder<T>
