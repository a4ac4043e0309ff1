/*
 * Choices for how player video is resized: fit width, fit height or none.
 */
package com.lanvevo.videoedit.fragments.player;

public enum PlayerScaleType {
  RESIZE_FIT_WIDTH, RESIZE_FIT_HEIGHT, RESIZE_NONE
}
