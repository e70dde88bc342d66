/*
 * Searches an object's class hierarchy for the generic type argument that is a RendaVelViewModel
 * type and returns that class.
 */
package com.belrano.baselogic.utils

import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

import java.lang.reflect.ParameterizedType

object ClassUtil {
    private fun <T> getGenericClass(myclass: Class<*>, clazz: Class<*>): Class<T>? {
        var myclass = myclass
        var superclass = myclass.superclass
        // Climbs from the given class toward the root, stopping when the superclass becomes null.
        while (superclass != null && myclass.name != superclass.name) {
            val type = myclass.genericSuperclass
            // Only parameterized superclasses supply candidates; the nearest class wins, and
            // within it the first argument assignable to clazz.
            if (type is ParameterizedType) {
                val types = type.actualTypeArguments
                for (tp in types) {
                    // A type argument that is not a plain class, such as List<String> or a type
                    // variable, makes this cast throw.
                    val tempClass = tp as Class<*>
                    if (clazz.isAssignableFrom(tempClass)) {
                        return tp as Class<T>
                    }
                }
            }
            myclass = superclass
            superclass = superclass.superclass
        }
        return null
    }

    fun <T> getViewModelClass(obj: Any): Class<T>? {
        val mclass = getGenericClass<T>(obj.javaClass, RendaVelViewModel::class.java)
        // The base RendaVelViewModel counts as no match, so only a subclass is returned.
        return if (mclass == null || mclass == RendaVelViewModel::class.java) {
            null
        } else mclass
    }
}
