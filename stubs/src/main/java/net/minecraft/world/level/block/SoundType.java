// Stand-in for the host's class net.minecraft.world.level.block.SoundType: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** The sounds of a kind of block, named by their minecraft: ids. */
public class SoundType {
    public static final SoundType f_56736_ = new SoundType("wood");
    public static final SoundType f_56742_ = new SoundType("stone");
    public static final SoundType f_56743_ = new SoundType("metal");
    public static final SoundType f_56744_ = new SoundType("glass");
    public static final SoundType f_56745_ = new SoundType("wool");
    public static final SoundType f_56746_ = new SoundType("sand");
    public static final SoundType f_56749_ = new SoundType("snow");
    public static final SoundType f_56750_ = new SoundType("slime_block");
    public static final SoundType f_56762_ = new SoundType("lantern");
    public static final SoundType f_154660_ = new SoundType("calcite");
    public static final SoundType f_154677_ = new SoundType("deepslate");
    public static final SoundType f_154678_ = new SoundType("deepslate_bricks");
    public static final SoundType f_154679_ = new SoundType("deepslate_tiles");
    /** Internal: grass and plants. */
    public static final SoundType GRASS = new SoundType("grass");
    /** Internal: gravel. */
    public static final SoundType GRAVEL = new SoundType("gravel");

    private final String material;

    public SoundType(String material) {
        this.material = material;
    }

    /** The step sound. */
    public SoundEvent m_56776_() {
        return sound("step");
    }

    /** The sound of the given action: break, step, place, hit or fall (internal). */
    public SoundEvent sound(String action) {
        ResourceLocation id = new ResourceLocation("minecraft", "block." + material + "." + action);
        SoundEvent e = BuiltInRegistries.f_256894_.get(id);
        return e != null ? e : SoundEvent.m_262824_(id);
    }

    @Override
    public String toString() {
        return "SoundType{" + material + "}";
    }
}
