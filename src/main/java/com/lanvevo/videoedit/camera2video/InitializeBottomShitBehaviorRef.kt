/*
 * Mutable property reference that reads and writes a Camera2VideoFragment's bottomSheetBehavior
 * through the fragment given at construction. The property can then be handed around as a
 * reflective object, whose owner, name and getter signature describe that fragment property.
 */
package com.lanvevo.videoedit.camera2video

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class InitializeBottomShitBehaviorRef(fragment: Camera2VideoFragment) : MutablePropertyReference0(fragment) {
    override fun get(): Any? {
        return (receiver as Camera2VideoFragment?)!!.bottomSheetBehavior
    }

    /**
     * Any value that is not a BottomSheetBehavior makes this cast throw a ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as Camera2VideoFragment?)!!.bottomSheetBehavior = value as BottomSheetBehavior<View>
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(Camera2VideoFragment::class.java)
    }

    override val name: String
        get() = "bottomSheetBehavior"

    /**
     * JVM getter name plus return-type descriptor, which identifies the property together with the
     * owner and name.
     */
    override fun getSignature(): String {
        return "getBottomSheetBehavior()Lcom/google/android/material/bottomsheet/BottomSheetBehavior;"
    }
}
