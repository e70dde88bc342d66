/*
 * Walks an object's superclass chain to find the first generic type argument assignable to
 * RendaVelViewModel. This lets a class learn its view-model type from its own declaration.
 */
package com.obvalia.baselogic.utils

import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import java.lang.reflect.ParameterizedType

object ClassUtil {

    private fun getGenericClass(data: Class<out Any?>, target: Class<*>): Class<out Any?>? {
        var currentClass = data
        while (true) {
            // The walk ends with null once the top of the hierarchy is reached, since Object has
            // no superclass.
            if (currentClass.superclass == null) {
                return null
            }

            if (currentClass.name == currentClass.superclass!!.name) {
                return null
            }

            val superClass = currentClass.genericSuperclass

            // Only parameterized superclasses are inspected, and their arguments are checked in
            // declaration order, so the first assignable one wins.
            if (superClass is ParameterizedType) {
                val typeArguments =
                    superClass.actualTypeArguments
                for (argument in typeArguments) {
                    if (target.isAssignableFrom(argument as Class<*>)) {
                        return argument
                    }
                }
            }
            currentClass = currentClass.superclass!!
        }
    }

    fun getViewModelClass(data: Any): Class<out Any?>? {
        val viewModelClass =
            getGenericClass(
                data.javaClass,
                RendaVelViewModel::class.java
            )
        // The base RendaVelViewModel counts as not found. For example, a class extending
        // Base<LoginViewModel> yields LoginViewModel, while one extending Base<RendaVelViewModel>
        // yields null.
        return if (viewModelClass == null || viewModelClass == RendaVelViewModel::class.java) {
            null
        } else viewModelClass
    }
}
