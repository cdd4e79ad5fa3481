// Stand-in for the host's class net.minecraft.world.BossEvent: only what the mod uses.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

/** A boss bar: name, progress, colour and style. */
public abstract class BossEvent {
    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }
    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20 }

    /**
     * The host's BossEvent takes its id as a constructor argument, while this stub draws a random
     * one.
     */
    private final UUID id = UUID.randomUUID();
    protected Component name;
    protected float progress = 1.0F;
    protected BossBarColor color;
    protected BossBarOverlay overlay;

    public BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public UUID id() { return id; }

    public Component name() { return name; }

    public float progress() { return progress; }

    public BossBarColor color() { return color; }

    public BossBarOverlay overlay() { return overlay; }

    /** setProgress */
    public void m_142711_(float p) { progress = p; }

    /** setColor */
    public void m_6451_(BossBarColor c) { color = c; }
}
