/*
 * Pairs a display title with the applyauditionrouter string; both stay public and read-only.
 */
package com.obvalia.padmain.bean

class FreeGetBean(val title: String,val applyauditionrouter:String ) {

}
