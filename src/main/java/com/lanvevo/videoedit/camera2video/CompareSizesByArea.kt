package com.lanvevo.videoedit.camera2video

import android.util.Size
import java.lang.Long.signum

/**
 * Compares two sizes by their area (width times height).
 */
internal class CompareSizesByArea : Comparator<Size> {

    // Long math, so large sizes can't overflow.
    override fun compare(lhs: Size, rhs: Size) =
        signum(lhs.width.toLong() * lhs.height - rhs.width.toLong() * rhs.height)
}
