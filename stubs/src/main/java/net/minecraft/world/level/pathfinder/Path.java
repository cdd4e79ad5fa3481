// Stand-in for the host's class net.minecraft.world.level.pathfinder.Path: only what the mod uses.
package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

/** A list of block positions to walk through, with the index of the next one. */
public class Path {
    private final List<BlockPos> nodes;
    private final BlockPos target;
    private int next;

    public Path(List<BlockPos> nodes, BlockPos target) {
        this.nodes = new ArrayList<>(nodes);
        this.target = target;
    }

    public BlockPos m_77396_(int index) { return nodes.get(index); }
    public int m_77398_() { return nodes.size(); }
    public int m_77399_() { return next; }
    public void advanceInternal() { next++; }
    public boolean isDoneInternal() { return next >= nodes.size(); }
    public BlockPos targetInternal() { return target; }
    public BlockPos nextNodeInternal() { return isDoneInternal() ? null : nodes.get(next); }
}
