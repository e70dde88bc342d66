/*
 * Exposes amount, timestamp, route and text as read-only values, while kind stays private.
 */
package com.obvalia.padmain.bean

class OrderBean (val amount:Int,val timestamp:Long,val route:String,private val kind:Int,val text:String){
}
