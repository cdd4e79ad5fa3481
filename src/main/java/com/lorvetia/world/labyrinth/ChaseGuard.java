package com.lorvetia.world.labyrinth;

import com.lorvetia.entity.base.HorrorCreature;
import com.lorvetia.entity.boss.EyeBossEntity;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Shared safety check for ambient self-modifying content.
 */
public final class ChaseGuard {
    /**
     * Hunters are searched within 64 horizontally and 32 vertically around each player.
     */
    public static final double RANGE = 64.0;

    /** Live gate for ambient maze edits. */
    public static volatile boolean enabled = true;

    private ChaseGuard() {}

    /** True if {@code e} is a live, non-echo, non-boss creature hunting {@code p}. */
    public static boolean hunts(HorrorCreature e, ServerPlayer p) {
        return e.m_6084_()
                && !e.isEcho()
                && !(e instanceof EyeBossEntity)
                && e.isHunting(p.m_20148_());
    }

    /**
     * True when the edge between the cell and its neighbour in {@code dir} lies on the
     * route of a creature hunting a living, non-spectator player inside the maze.
     */
    public static boolean onChasePath(ServerLevel level, MazeLayout m, int cell, int dir) {
        if (!enabled) return false;
        int nx = m.cx(cell) + MazeLayout.DX[dir];
        int nz = m.cz(cell) + MazeLayout.DZ[dir];
        // An edge leading out of the grid is never on a route.
        if (!m.inside(nx, nz)) return false;
        int other = m.idx(nx, nz);

        for (ServerPlayer p : level.m_6907_()) {
            // Dead and spectator players are not protected.
            if (!p.m_6084_() || p.m_5833_()) continue;
            int pc = m.cellAt(p.m_20185_(), p.m_20189_());
            if (pc < 0) continue;

            List<HorrorCreature> hunters = level.m_6443_(
                    HorrorCreature.class,
                    p.m_20191_().m_82377_(RANGE, 32.0, RANGE),
                    e -> hunts(e, p));
            for (HorrorCreature hc : hunters) {
                int hcCell = m.cellAt(hc.m_20185_(), hc.m_20189_());
                // A hunter outside the maze grid has no route to test.
                if (hcCell < 0) continue;

                List<Integer> route = m.pathTo(hcCell, i -> i == pc);
                for (int k = 0; k + 1 < route.size(); k++) {
                    int from = route.get(k);
                    int to = route.get(k + 1);
                    // The edge counts in either direction of travel.
                    if ((from == cell && to == other) || (from == other && to == cell)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
