/*
 * Declares DataModel as a class with no properties or methods.
 */
package com.obvalia.utils.extension

class DataModel
