/*
 * Mutable property reference bound to one Camera2VideoFragment, which exposes its
 * bottomSheetBehavior for reading and writing. Its owner class, name and getter signature match
 * InitializeBottomShitBehaviorRef exactly.
 */
package com.lanvevo.videoedit.camera2video

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class OnTouchBehaviorRef(fragment: Camera2VideoFragment) : MutablePropertyReference0(fragment) {
    override fun get(): Any? {
        return (receiver as Camera2VideoFragment?)!!.bottomSheetBehavior
    }

    /**
     * The cast fails with a ClassCastException for any value that is not a BottomSheetBehavior.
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
     * Identifies the property by its JVM getter and return type.
     */
    override fun getSignature(): String {
        return "getBottomSheetBehavior()Lcom/google/android/material/bottomsheet/BottomSheetBehavior;"
    }
}
