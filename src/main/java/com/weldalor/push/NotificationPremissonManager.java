/*
 * Declares a public class that has no fields, constructors or methods.
 */
package com.weldalor.push;

public class NotificationPremissonManager {
}
