/*
 * Empty interface with no methods, so implementing it requires nothing.
 */
package com.jalroria.classroom.interfaces

interface TkLogInterface {
}
