// Stand-in for the host's class net.minecraft.world.level.block.state.StateDefinition: only what the mod uses.
package net.minecraft.world.level.block.state;

public class StateDefinition<O, S extends StateHolder<O, S>> {
    public static class Builder<O, S extends StateHolder<O, S>> {}
}
