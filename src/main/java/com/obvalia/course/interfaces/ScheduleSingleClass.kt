/*
 * Declares an interface with no members, so implementing it requires nothing.
 */
package com.obvalia.course.interfaces

interface ScheduleSingleClass{

}
