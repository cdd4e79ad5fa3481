// Stand-in for the host's class net.minecraft.world.level.block.state.properties.Property: only what the mod uses.
package net.minecraft.world.level.block.state.properties;

public abstract class Property<T extends Comparable<T>> {
}
