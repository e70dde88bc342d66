/*
 * Declares a Registration implementation with no members.
 */
package com.rendavel.web.backwork;

class WebAssetsInitManager$2 implements WebAssetsRegistrations.Registration {
}
