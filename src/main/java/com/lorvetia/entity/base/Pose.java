package com.lorvetia.entity.base;

/**
 * The pose state a creature reports.
 */
public enum Pose {
    NORMAL,
    OBSERVE,
    TILT,
    AGITATED,
    SPECIAL
}
