package com.lorvetia.entity.nav;

/**
 * {@link AStar.World} for a body wider than one cell. A cell stands for the
 * footprint x footprint box whose min corner it is (the anchor
 * {@link PathFollower} plans with), so the planner can keep treating the body
 * as one column.
 */
public final class FootprintWorld implements AStar.World {
    private final AStar.World real;
    private final int footprint;

    public FootprintWorld(AStar.World real, int footprint) {
        this.real = real;
        this.footprint = Math.max(1, footprint);
    }

    /** Blocked when any cell of the box at this height is blocked. */
    @Override
    public boolean blocked(int x, int y, int z) {
        for (int dx = 0; dx < footprint; dx++)
            for (int dz = 0; dz < footprint; dz++)
                if (real.blocked(x + dx, y, z + dz)) return true;
        return false;
    }

    /**
     * Support when any cell of the box at this height has a full top: the body rests on whatever
     * part of it is over a floor, so a 2-wide body crosses a 1-wide hole.
     */
    @Override
    public boolean support(int x, int y, int z) {
        for (int dx = 0; dx < footprint; dx++)
            for (int dz = 0; dz < footprint; dz++)
                if (real.support(x + dx, y, z + dz)) return true;
        return false;
    }
}
