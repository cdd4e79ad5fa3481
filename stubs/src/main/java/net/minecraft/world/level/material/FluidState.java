// Stand-in for the host's class net.minecraft.world.level.material.FluidState: only what the mod uses.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

/** The fluid in a block space: its kind and whether it is a source. */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState(Fluid.EMPTY, false);
    public static final FluidState WATER_SOURCE = new FluidState(Fluid.WATER, true);
    public static final FluidState LAVA_SOURCE = new FluidState(Fluid.LAVA, true);

    private final Fluid type;
    private final boolean source;

    public FluidState(Fluid type, boolean source) {
        this.type = type;
        this.source = source;
    }

    /** No fluid here. */
    public boolean m_76178_() {
        return type == Fluid.EMPTY;
    }

    /** A source block of the fluid. */
    public boolean m_76170_() {
        return source;
    }

    /** Whether the fluid is in the tag. */
    public boolean m_205070_(TagKey<Fluid> tag) {
        return tag.contains(type.id());
    }

    /** The kind of fluid (internal). */
    public Fluid getType() {
        return type;
    }
}
