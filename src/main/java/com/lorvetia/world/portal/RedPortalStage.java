package com.lorvetia.world.portal;

/**
 * Стадии Красного портала.
 */
public enum RedPortalStage {
    /** Босс ещё не побеждён. */
    SEALED,
    /** Босс побеждён, красных разрывов нет. */
    DORMANT,
    /** Есть хотя бы один красный разрыв. */
    LIT,
    /** Концовка сыграна. */
    ENDED,
}
