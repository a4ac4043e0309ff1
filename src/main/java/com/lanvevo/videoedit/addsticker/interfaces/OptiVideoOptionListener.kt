/*
 * Callback interface that reports a chosen video option as a string.
 */
package com.lanvevo.videoedit.addsticker.interfaces

interface OptiVideoOptionListener {
    fun videoOption(option: String)
}
