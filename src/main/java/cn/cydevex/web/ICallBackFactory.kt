/*
 * Marker interface with no members, implemented by the callback factories.
 */
package cn.cydevex.web

interface ICallBackFactory{
}
