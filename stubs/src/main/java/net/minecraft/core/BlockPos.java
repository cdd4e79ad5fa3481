// Stand-in for the host's class net.minecraft.core.BlockPos: only what the mod uses.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public static class MutableBlockPos extends BlockPos {}
}
