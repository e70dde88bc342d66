/*
 * Wraps file chooser parameters from either the platform WebChromeClient or an X5 object that is
 * reached only through reflection, and exposes one API over both. The factories set exactly one
 * source: fromNative passes the platform object, and fromTarget passes the reflective target,
 * whose accessors are read once into an X5Snapshot at construction. Each property asks the native
 * parameters first and otherwise reads the snapshot. createIntent2 instead calls the stored
 * createIntent Method on the target each time.
 */
package com.rendavel.web.webkit

import android.content.Intent
import java.lang.reflect.Method

class FileChooserParams private constructor(
    private val nativeParams: android.webkit.WebChromeClient.FileChooserParams?,
    private val target: Any?
) {
    /**
     * Built eagerly, so an unusable target fails at construction; fromTarget catches this
     * IllegalArgumentException and returns null. The snapshot stays null for native instances.
     */
    private val snapshot = target?.let { X5Snapshot.fromTarget(it) ?: throw IllegalArgumentException("X5 file chooser parameters unavailable") }

    val acceptTypes: Array<String>
        get() {
            // The native getter may return null, which becomes an empty array. The snapshot array
            // is copied so that callers cannot change the stored one.
            nativeParams?.let { return it.acceptTypes ?: emptyArray() }
            return requireSnapshot().acceptTypes.copyOf()
        }

    val mode: Int
        get() = nativeParams?.mode ?: requireSnapshot().mode

    val isCaptureEnabled: Boolean
        get() = nativeParams?.isCaptureEnabled ?: requireSnapshot().isCaptureEnabled

    /**
     * Native instances delegate directly. For X5 the intent is built fresh on every call by
     * invoking the reflected method.
     */
    fun createIntent2(): Intent {
        nativeParams?.let { return it.createIntent() }
        val x5 = requireSnapshot()
        return try {
            x5.createIntentMethod.invoke(target) as? Intent
                ?: throw IllegalStateException("X5 file chooser intent unavailable")
        } catch (error: IllegalStateException) {
            throw error
        } catch (_: Throwable) {
            throw IllegalStateException("X5 file chooser intent unavailable")
        }
    }

    /**
     * Reached only when nativeParams is null. For factory-made instances a snapshot then always
     * exists, because construction fails without one.
     */
    private fun requireSnapshot(): X5Snapshot =
        snapshot ?: throw IllegalStateException("X5 file chooser parameters unavailable")

    companion object {
        @JvmStatic
        fun fromNative(params: android.webkit.WebChromeClient.FileChooserParams?): FileChooserParams? =
            params?.let { FileChooserParams(it, null) }

        @JvmStatic
        fun fromTarget(target: Any?): FileChooserParams? =
            target?.let {
                // Returns null for a null target and for a target whose X5 accessors cannot be
                // read.
                try {
                    FileChooserParams(null, it)
                } catch (_: IllegalArgumentException) {
                    null
                }
            }
    }

    /**
     * Holds values read once from the target, so later property reads do not repeat reflection.
     * Only createIntent is kept as a Method and run on demand.
     */
    private class X5Snapshot(
        val mode: Int,
        val acceptTypes: Array<String>,
        val isCaptureEnabled: Boolean,
        private val title: CharSequence?,
        private val filenameHint: String?,
        val createIntentMethod: Method
    ) {
        companion object {
            // Reads the X5 parameters reflectively; null when an expected accessor is missing or has the wrong type.
            fun fromTarget(target: Any): X5Snapshot? {
                return try {
                    // Each key pairs a method name with its parameter count, so every lookup below
                    // finds only the no-argument form.
                    val methods = target.javaClass.methods.associateBy { it.name to it.parameterTypes.size }
                    val modeMethod = methods["getMode" to 0]?.takeIf { it.returnType == Int::class.javaPrimitiveType } ?: return null
                    val acceptTypesMethod = methods["getAcceptTypes" to 0]
                        ?.takeIf {
                            val rt = it.returnType
                            rt.isArray && rt.componentType == String::class.java
                        } ?: return null
                    val captureMethod = methods["isCaptureEnabled" to 0]?.takeIf { it.returnType == Boolean::class.javaPrimitiveType } ?: return null
                    val titleMethod = methods["getTitle" to 0]?.takeIf { CharSequence::class.java.isAssignableFrom(it.returnType) } ?: return null
                    val filenameHintMethod = methods["getFilenameHint" to 0]?.takeIf { String::class.java.isAssignableFrom(it.returnType) } ?: return null
                    val createIntentMethod = methods["createIntent" to 0]?.takeIf { Intent::class.java.isAssignableFrom(it.returnType) } ?: return null
                    val acceptTypesValue = acceptTypesMethod.invoke(target)
                    val acceptTypes = if (acceptTypesValue == null) {
                        emptyArray<String>()
                    } else {
                        (acceptTypesValue as? Array<*>)?.map { it as? String ?: return null }?.toTypedArray()
                            ?: return null
                    }
                    val title = titleMethod.invoke(target)
                    val filenameHint = filenameHintMethod.invoke(target)
                    // invoke boxes primitive results, so the casts to Int and Boolean match the
                    // return types checked above. A null or mistyped title or filename hint is
                    // stored as null.
                    X5Snapshot(
                        mode = modeMethod.invoke(target) as? Int ?: return null,
                        acceptTypes = acceptTypes,
                        isCaptureEnabled = captureMethod.invoke(target) as? Boolean ?: return null,
                        title = title as? CharSequence,
                        filenameHint = filenameHint as? String,
                        createIntentMethod = createIntentMethod
                    )
                } catch (_: Throwable) {
                    null
                }
            }
        }
    }
}
