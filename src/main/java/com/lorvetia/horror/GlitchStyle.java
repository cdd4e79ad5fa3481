package com.lorvetia.horror;

import com.lorvetia.registry.ModSounds;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;

/**
 * Ids must stay below 8 to fit the three bits used by pack.
 */
public enum GlitchStyle {

    /** Plain static. */
    GENERIC(0, 160, () -> ModSounds.STATIC.get(), 0.7f),
    /** The Editor's glitch sound. */
    EDITOR(2, 160, () -> ModSounds.EDITOR_GLITCH.get(), 0.9f),
    /** The Eye's glitch sound. */
    EYE(3, 240, () -> ModSounds.EYE_GLITCH.get(), 0.9f),
    /** The Mimic's glitch sound. */
    MIMIC(4, 120, () -> ModSounds.MIMIC_GLITCH.get(), 0.9f);

    /** Wire id, packed into the low three bits. */
    public final int id;
    /** Tick gap for this style. */
    public final int gap;
    private final Supplier<SoundEvent> sound;
    public final float volume;

    GlitchStyle(int id, int gap, Supplier<SoundEvent> sound, float volume) {
        this.id = id;
        this.gap = gap;
        this.sound = sound;
        this.volume = volume;
    }

    public SoundEvent sound() {
        return sound.get();
    }

    public static GlitchStyle byId(int id) {
        for (GlitchStyle s : values()) if (s.id == id) return s;
        // Unknown ids fall back to GENERIC.
        return GENERIC;
    }

    /** Packs the style id into the low three bits and the ticks, capped at 1000, above them. */
    public static int pack(GlitchStyle style, int ticks) {
        // Ticks are capped at 1000, so the packed value is at most 8007. For example, EYE with 240
        // ticks gives 3 | 1920 = 1923.
        return style.id | (Math.min(ticks, 1000) << 3);
    }

    public static GlitchStyle styleOf(int packed) {
        return byId(packed & 0b111);
    }

    public static int ticksOf(int packed) {
        // An unsigned shift, so the result is 240 for 1923 and can never be negative.
        return packed >>> 3;
    }
}
