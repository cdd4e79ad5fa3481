// Stand-in for the host's class net.minecraft.world.level.block.state.properties.DoubleBlockHalf: only what the mod uses.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
UPPER, LOWER;
}
