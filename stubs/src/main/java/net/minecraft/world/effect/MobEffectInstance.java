// Stand-in for the host's class net.minecraft.world.effect.MobEffectInstance: only what the mod uses.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffect effectInternal() { return effect; }
    public int durationInternal() { return duration; }
    public int amplifierInternal() { return amplifier; }

    /** Counts one tick down; false once the effect has run out. */
    public boolean tickInternal() {
        // Unlike the game's instance, no effect is applied per tick, and a duration of -1 counts
        // as run out here rather than infinite.
        if (duration > 0) duration--;
        return duration > 0;
    }

    @Override
    public String toString() { return effect.idInternal() + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
