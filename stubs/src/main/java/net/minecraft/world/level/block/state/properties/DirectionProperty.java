// Stand-in for the host's class net.minecraft.world.level.block.state.properties.DirectionProperty: only what the mod uses.
package net.minecraft.world.level.block.state.properties;

public class DirectionProperty extends EnumProperty<net.minecraft.core.Direction> {
}
