// Stand-in for the host's class net.minecraft.world.level.block.state.StateHolder: only what the mod uses.
package net.minecraft.world.level.block.state;

public abstract class StateHolder<O, S> {
}
