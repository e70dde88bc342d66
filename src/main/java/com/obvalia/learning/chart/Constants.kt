/*
 * Declares a public class whose only member is an empty companion object.
 */
package com.obvalia.learning.chart

class Constants {

    companion object
}
