// Stand-in for the host's class net.minecraft.world.level.block.state.properties.SlabType: only what the mod uses.
package net.minecraft.world.level.block.state.properties;

public enum SlabType {
TOP, BOTTOM, DOUBLE;
}
