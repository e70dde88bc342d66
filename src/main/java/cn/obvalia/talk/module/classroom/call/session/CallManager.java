/*
 * Abstract base type for CallManagerImpl; it declares no members.
 */
package cn.obvalia.talk.module.classroom.call.session;

public abstract class CallManager {

}
