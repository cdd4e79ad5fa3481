// Stand-in for the host's class net.minecraft.world.level.block.state.properties.IntegerProperty: only what the mod uses.
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty extends Property<Integer> {
}
