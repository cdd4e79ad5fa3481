package com.lorvetia.entity.base;

/**
 * Locomotion states: the leg animation name and the group each state
 * belongs to.
 */
public enum Loco {
    /**
     * Group is shared across related states, e.g. all four walk directions map to "walk".
     */
    IDLE("idle", "idle"),
    WALK_FORWARD("walk_forward", "walk"),
    WALK_BACKWARD("walk_backward", "walk"),
    WALK_LEFT("walk_left", "walk"),
    WALK_RIGHT("walk_right", "walk"),
    RUN("run", "run"),
    CRAWL_IDLE("crawl_idle", "crawl"),
    CRAWL("crawl", "crawl");

    /** Leg animation name. */
    public final String legs;
    /** Group name shared by related states. */
    public final String group;

    Loco(String legs, String group) {
        this.legs = legs;
        this.group = group;
    }

    /**
     * Only the two idle states count as stationary.
     */
    public boolean moving() {
        return this != IDLE && this != CRAWL_IDLE;
    }

    public boolean crawling() {
        return this == CRAWL || this == CRAWL_IDLE;
    }
}
