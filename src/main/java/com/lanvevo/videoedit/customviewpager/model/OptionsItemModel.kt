package com.lanvevo.videoedit.customviewpager.model

import java.io.Serializable

/**
 * One option of the preview's bottom sheet: its icon, its label and the process it starts
 * (a MyConstants.PROCESS_* code).
 */
class OptionsItemModel : Serializable {
    var drawable: Int = 0
    var title: String = ""
    var processType: Int = 0
}
