package com.rendavel.home.common

/**
 * Generic repository type; declares no members.
 */
interface IDataRepository<T> {

}
