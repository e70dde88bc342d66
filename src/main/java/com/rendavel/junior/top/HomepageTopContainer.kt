/*
 * Implements IHomepageTopContainer with an empty body that adds no behaviour.
 */
package com.rendavel.junior.top

class HomepageTopContainer : IHomepageTopContainer
