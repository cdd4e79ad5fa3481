// Stand-in for the host's class net.minecraft.world.level.levelgen.Heightmap: only what the mod uses.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    /** Which blocks a height counts: any non-air block, or only motion-blocking ones (leaves left out for one). */
    public enum Types {
        WORLD_SURFACE_WG(false, false),
        WORLD_SURFACE(false, false),
        OCEAN_FLOOR_WG(true, false),
        OCEAN_FLOOR(true, false),
        MOTION_BLOCKING(true, false),
        MOTION_BLOCKING_NO_LEAVES(true, true);

        public final boolean motionBlockingOnly;
        public final boolean skipLeaves;

        Types(boolean motionBlockingOnly, boolean skipLeaves) {
            this.motionBlockingOnly = motionBlockingOnly;
            this.skipLeaves = skipLeaves;
        }
    }
}
