/*
 * Lists seven animation kinds; NONE is first, with ordinal 0.
 */
package com.dradalia.animation;

public enum AnimationType {
    NONE,
    COLOR,
    SCALE,
    WORM,
    SLIDE,
    FILL,
    THIN_WORM
}
