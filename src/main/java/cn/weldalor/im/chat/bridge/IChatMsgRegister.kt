/*
 * Empty marker interface, one of those ChatMsgBridge combines.
 */
package cn.weldalor.im.chat.bridge

interface IChatMsgRegister {
}
