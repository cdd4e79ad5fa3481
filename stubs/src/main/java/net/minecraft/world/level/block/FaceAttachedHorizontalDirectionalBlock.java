// Stand-in for the host's class net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class FaceAttachedHorizontalDirectionalBlock extends HorizontalDirectionalBlock {
}
