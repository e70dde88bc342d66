/*
 * Abstract base combining the message processor, filter and register interfaces, adding no
 * members.
 */
package cn.weldalor.im.chat.bridge

abstract class ChatMsgBridge : IChatMsgProcessor, IChatMsgFilter,IChatMsgRegister {
}
