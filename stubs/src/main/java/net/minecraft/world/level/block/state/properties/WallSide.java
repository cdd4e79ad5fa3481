// Stand-in for the host's class net.minecraft.world.level.block.state.properties.WallSide: only what the mod uses.
package net.minecraft.world.level.block.state.properties;

public enum WallSide {
NONE, LOW, TALL;
}
