/*
 * Abstract base combining IChatBridge and IChatProcessorBridge without adding members.
 */
package cn.weldalor.im.chat.bridge

abstract class ChatBridge :IChatBridge,IChatProcessorBridge{
}
