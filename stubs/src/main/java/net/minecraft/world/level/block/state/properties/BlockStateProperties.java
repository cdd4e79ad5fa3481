// Stand-in for the host's class net.minecraft.world.level.block.state.properties.BlockStateProperties: only what the mod uses.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
}
