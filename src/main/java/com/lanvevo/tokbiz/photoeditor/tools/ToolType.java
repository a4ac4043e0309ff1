package com.lanvevo.tokbiz.photoeditor.tools;

/**
 * This enum have list of used tools on the image
 */
public enum ToolType {
    /**
     * Reordering these constants changes their ordinal() and values() order.
     */
    BRUSH,
    TEXT,
    ERASER,
    FILTER,
    EMOJI,
    STICKER,
}
