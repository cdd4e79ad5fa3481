// Stand-in for the host's class net.minecraft.sounds.SoundEvent: only what the mod uses.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A named sound. */
public class SoundEvent {
    private final ResourceLocation location;

    protected SoundEvent(ResourceLocation location) { this.location = location; }

    /** a sound heard from a distance that grows with its volume */
    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location); }

    /** the sound's id */
    public ResourceLocation m_11660_() { return location; }

    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
