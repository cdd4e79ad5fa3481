// Stand-in for the host's class net.minecraft.world.level.NoiseColumn: only what the mod uses.
package net.minecraft.world.level;

import net.minecraft.world.level.block.state.BlockState;

/** One column of block states, index i at y = minY + i. */
public class NoiseColumn {
    private final int minY;
    private final BlockState[] states;

    public NoiseColumn(int minY, BlockState[] states) {
        this.minY = minY;
        this.states = states;
    }

    public BlockState stateAt(int y) {
        int i = y - minY;
        return i < 0 || i >= states.length ? null : states[i];
    }
}
