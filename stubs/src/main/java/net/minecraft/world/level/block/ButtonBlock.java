// Stand-in for the host's class net.minecraft.world.level.block.ButtonBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class ButtonBlock extends FaceAttachedHorizontalDirectionalBlock {
}
