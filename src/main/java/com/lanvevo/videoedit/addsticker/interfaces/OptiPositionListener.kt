/*
 * Callback interface that reports a selected position, passed as a string.
 */
package com.lanvevo.videoedit.addsticker.interfaces

interface OptiPositionListener {
    fun selectedPosition(position: String)
}
