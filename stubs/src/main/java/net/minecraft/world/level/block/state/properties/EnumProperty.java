// Stand-in for the host's class net.minecraft.world.level.block.state.properties.EnumProperty: only what the mod uses.
package net.minecraft.world.level.block.state.properties;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
}
