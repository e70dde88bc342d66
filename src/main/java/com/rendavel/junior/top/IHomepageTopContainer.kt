/*
 * Declares an interface with no members, implemented by HomepageTopContainer.
 */
package com.rendavel.junior.top

interface IHomepageTopContainer
