// Stand-in for the host's class net.minecraft.world.level.block.state.properties.BooleanProperty: only what the mod uses.
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty extends Property<Boolean> {
}
