/*
 * Holds the progress values last received from the server. apply stores them, and deepest and
 * theme return them unchanged. awake returns a smoothed copy that tick moves toward awake / 100 by
 * at most 1/250 per tick.
 */
package com.lorvetia.client;

import net.minecraft.util.Mth;

public final class ClientProgress {
    private static int deepest, theme;
    // The shown value eases toward the latest received value each tick.
    private static float awake, awakeShown;

    public static void apply(int deepest, int theme, float awake) {
        ClientProgress.deepest = deepest;
        ClientProgress.theme = theme;
        ClientProgress.awake = awake;
    }
    public static int deepest() { return deepest; }
    public static int theme() { return theme; }
    public static float awake() { return awakeShown; }

    static void tick() { awakeShown = Mth.m_14121_(awakeShown, awake / 100f, 1f / 250f); }

    /**
     * Zeroing both awake values keeps the display from easing away from an old world's value.
     */
    static void clear() { deepest = 0; theme = 0; awake = 0; awakeShown = 0; }
    private ClientProgress() {}
}
