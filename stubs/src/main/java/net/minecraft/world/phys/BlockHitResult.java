// Stand-in for the host's class net.minecraft.world.phys.BlockHitResult: only what the mod uses.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
}
