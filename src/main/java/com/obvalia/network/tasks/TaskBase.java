/*
 * Empty abstract base type declaring no members.
 */
package com.obvalia.network.tasks;

public abstract class TaskBase {}
