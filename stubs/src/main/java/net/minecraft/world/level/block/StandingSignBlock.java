// Stand-in for the host's class net.minecraft.world.level.block.StandingSignBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class StandingSignBlock extends SignBlock {
}
