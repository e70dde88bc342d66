/*
 * Declares a Registration implementation with no members.
 */
package com.rendavel.web.backwork;

class WebAssetsInitManager$3 implements WebAssetsRegistrations.Registration {
}
