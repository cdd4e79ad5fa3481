package com.lorvetia.entity.overworld;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.PriorityQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A* route search over a bounded window, optionally breaking through blocks.
 */
final class HastRoute {

    /** Per node: how the path arrived at it. FALL_ONLY marks the initial drop
     *  from a floating start. */
    static final byte HORIZ = 0, UP = 1, DIG = 2, FALL_ONLY = 3;

    /**
     * Impassable sentinel; cell costs are only ever compared with "< INF".
     */
    private static final float INF = 1e9f;
    /** Base cost of breaking a block. */
    private static final double BREAK = 4.0;
    /** Cost per block fallen. */
    private static final double FALL = 0.25;
    /** Climb premium (not referenced; climbs are priced directly). */
    private static final double UP_COST = 2.0;

    /** Expansion cap per query. */
    private static final int MAX_EXPAND = 3200;
    /** Search margin around the endpoints' bounding box. */
    private static final int MARGIN = 10;
    /** Largest allowed horizontal window. */
    private static final int MAX_SPAN = 110;

    /** Path positions, start first. */
    final BlockPos[] nodes;
    /** move[i] = how nodes[i] was reached from nodes[i-1]. */
    final byte[] moves;
    /** Blocks that had to be broken along the route. */
    final int solids;
    /** True when the route stops short of the goal. */
    final boolean partial;

    private HastRoute(BlockPos[] nodes, byte[] moves, int solids, boolean partial) {
        this.nodes = nodes; this.moves = moves; this.solids = solids; this.partial = partial;
    }

    /** Cells to clear to reach nodes[i]. */
    BlockPos[] cells(int i) {
        BlockPos a = nodes[i - 1], b = nodes[i];
        return switch (moves[i]) {
            // A climb from a to b clears the cell b stands in (one above a) and the head room
            // above a.
            case UP -> new BlockPos[] { new BlockPos(b.m_123341_(), a.m_123342_() + 1, b.m_123343_()), a.m_7494_() };
            case DIG -> new BlockPos[] { a.m_7495_() };
            case FALL_ONLY -> new BlockPos[0];
            // A horizontal move clears only the entry cell at a's height; settle passes only
            // through non-solid cells, so the fall below needs no clearing.
            default -> new BlockPos[] { new BlockPos(b.m_123341_(), a.m_123342_(), b.m_123343_()) };
        };
    }

    // ---- world reads -------------------------------------------------------

    private static final class Cell {
        boolean solid, fluid, outside;
        float cost; // 0 = free, >0 = break cost, INF = impassable
    }

    private static final class Node implements Comparable<Node> {
        final int x, y, z;
        double g, f;
        Node parent;
        byte move;
        int solids;
        boolean closed;

        Node(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

        @Override public int compareTo(Node o) { return Double.compare(f, o.f); }
    }

    /** @return the route, a partial approach, or null. */
    static HastRoute find(ServerLevel sl, BlockPos start, BlockPos goal, boolean canBreak, int minY) {
        int minX = Math.min(start.m_123341_(), goal.m_123341_()) - MARGIN;
        int maxX = Math.max(start.m_123341_(), goal.m_123341_()) + MARGIN;
        int minZ = Math.min(start.m_123343_(), goal.m_123343_()) - MARGIN;
        int maxZ = Math.max(start.m_123343_(), goal.m_123343_()) + MARGIN;
        // The window is the span plus 2 * MARGIN, so endpoints more than 90 apart on X or Z give
        // no route.
        if (maxX - minX > MAX_SPAN || maxZ - minZ > MAX_SPAN) return null;
        int maxY = Math.max(start.m_123342_(), goal.m_123342_()) + 6;
        // Lowest Y the search may settle to.
        int floorY = Math.min(minY, start.m_123342_());

        HashMap<Long, Cell> cells = new HashMap<>();
        HashMap<Long, Node> seen = new HashMap<>();
        PriorityQueue<Node> open = new PriorityQueue<>();

        Node s = new Node(start.m_123341_(), start.m_123342_(), start.m_123343_());
        s.f = heuristic(s.x, s.y, s.z, goal);
        seen.put(start.m_121878_(), s);

        // Floating start: begin the search from where it lands.
        Cell under = cell(sl, cells, start.m_123341_(), start.m_123342_() - 1, start.m_123343_(), canBreak);
        // When the start already stands on something, or the cell below is fluid or outside, the
        // search begins at the start itself.
        int landed = (under.solid || under.fluid || under.outside) ? Integer.MIN_VALUE
                : settle(sl, cells, start.m_123341_(), start.m_123342_(), start.m_123343_(), floorY, canBreak);
        if (landed != Integer.MIN_VALUE && landed < start.m_123342_()) {
            // The floating start is closed so no later move relaxes back into it.
            s.closed = true;
            Node f = new Node(start.m_123341_(), landed, start.m_123343_());
            f.g = FALL * (start.m_123342_() - landed);
            f.f = f.g + heuristic(f.x, f.y, f.z, goal);
            f.parent = s;
            f.move = FALL_ONLY;
            seen.put(BlockPos.m_121882_(f.x, f.y, f.z), f);
            open.add(f);
        } else {
            open.add(s);
        }

        int expanded = 0;
        Node end = null, best = null;
        // Closest node reached without breaking anything; ties go to the cheaper one.
        double bestH = Double.MAX_VALUE;
        final int[][] dirs = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };

        while (!open.isEmpty() && expanded < MAX_EXPAND) {
            Node n = open.poll();
            // relax re-adds improved nodes instead of updating them in the queue, so stale entries
            // are skipped here.
            if (n.closed) continue;
            n.closed = true;
            expanded++;

            double hh = heuristic(n.x, n.y, n.z, goal);
            // Only routes that break nothing qualify as a partial; the 1e-9 margins keep
            // floating-point ties from flipping the choice.
            if (n.solids == 0 && (hh < bestH - 1e-9 || (hh < bestH + 1e-9 && best != null && n.g < best.g))) {
                bestH = hh;
                best = n;
            }
            // Stop adjacent to the goal.
            int adx = Math.abs(n.x - goal.m_123341_()), adz = Math.abs(n.z - goal.m_123343_());
            // Same column or one of the four neighbours, within one block vertically; this matches
            // the heuristic's one-block tolerance.
            if (adx + adz <= 1 && Math.abs(n.y - goal.m_123342_()) <= 1) { end = n; break; }

            for (int[] d : dirs) {
                int nx = n.x + d[0], nz = n.z + d[1];
                if (nx < minX || nx > maxX || nz < minZ || nz > maxZ) continue;

                // Horizontal move, breaking the cell if needed, then falling to the ground.
                Cell r0 = cell(sl, cells, nx, n.y, nz, canBreak);
                if (r0.cost < INF && !r0.fluid) {
                    int ly = settle(sl, cells, nx, n.y, nz, floorY, canBreak);
                    if (ly != Integer.MIN_VALUE) {
                        // Example: breaking a block of hardness 1.5 costs 4 + 3 = 7, so the move
                        // costs 8, plus 0.5 for a two-block fall.
                        double c = 1.0f + r0.cost + FALL * (n.y - ly);
                        relax(open, seen, n, nx, ly, nz, c, HORIZ, r0.solid ? 1 : 0, goal);
                    }
                }
                // Step up onto a solid block, clearing the cell above it and the head room.
                if (n.y + 1 <= maxY) {
                    // This is the cached r0 cell; a climb needs it solid, while the horizontal
                    // branch above may already have priced breaking it.
                    Cell step = cell(sl, cells, nx, n.y, nz, canBreak);
                    Cell u0 = cell(sl, cells, nx, n.y + 1, nz, canBreak);
                    Cell head = cell(sl, cells, n.x, n.y + 1, n.z, canBreak);
                    if (step.solid && !step.fluid && u0.cost < INF && head.cost < INF
                            && !u0.fluid && !head.fluid) {
                        // A flat 3 per climb, plus break costs for the standing cell and head
                        // room.
                        double c = 3.0 + u0.cost + head.cost;
                        relax(open, seen, n, nx, n.y + 1, nz, c, UP,
                                (u0.solid ? 1 : 0) + (head.solid ? 1 : 0), goal);
                    }
                }
            }

            // Dig through the floor (breakers only).
            if (canBreak && n.y - 1 >= floorY) {
                Cell fl = cell(sl, cells, n.x, n.y - 1, n.z, canBreak);
                // Digging adds one broken block and then falls to the next floor, never below
                // floorY.
                if (fl.solid && fl.cost < INF && !fl.fluid) {
                    int ly = settleBelow(sl, cells, n.x, n.y - 1, n.z, floorY, canBreak);
                    if (ly != Integer.MIN_VALUE) {
                        relax(open, seen, n, n.x, ly, n.z, 1.0f + fl.cost + FALL * (n.y - ly), DIG, 1, goal);
                    }
                }
            }
        }

        boolean partial = false;
        if (end == null) {
            // Only take partials that really close the gap.
            if (best == null || best == s || bestH >= heuristic(s.x, s.y, s.z, goal) - 0.5) return null;
            end = best;
            partial = true;
        }

        ArrayList<BlockPos> ns = new ArrayList<>();
        ArrayList<Byte> ms = new ArrayList<>();
        // moves[0] is simply the start node's default, so cells(i) is only meaningful for i >= 1.
        for (Node n = end; n != null; n = n.parent) { ns.add(new BlockPos(n.x, n.y, n.z)); ms.add(n.move); }
        Collections.reverse(ns);
        Collections.reverse(ms);
        byte[] mv = new byte[ms.size()];
        for (int i = 0; i < mv.length; i++) mv[i] = ms.get(i);
        return new HastRoute(ns.toArray(new BlockPos[0]), mv, end.solids, partial);
    }

    /** Manhattan distance with a one-block tolerance; vertical gaps weigh heavily. */
    private static double heuristic(int x, int y, int z, BlockPos goal) {
        // Example: the goal 5 east and 3 up gives dh = 4 and dy = 2, so 1.2 * 4 + 7 * 2 = 18.8;
        // vertical gaps outweigh the price of a climb.
        int dh = Math.max(0, Math.abs(x - goal.m_123341_()) + Math.abs(z - goal.m_123343_()) - 1);
        int dy = Math.max(0, Math.abs(y - goal.m_123342_()) - 1);
        return 1.2 * dh + 7.0 * dy;
    }

    private static void relax(PriorityQueue<Node> open, HashMap<Long, Node> seen, Node from,
                              int x, int y, int z, double cost, byte move, int solids, BlockPos goal) {
        long key = BlockPos.m_121882_(x, y, z);
        Node n = seen.get(key);
        double g = from.g + cost;
        if (n == null) {
            n = new Node(x, y, z);
            seen.put(key, n);
        } else if (n.closed || g >= n.g) {
            return;
        }
        n.g = g;
        n.f = g + heuristic(x, y, z, goal);
        n.parent = from;
        n.move = move;
        n.solids = from.solids + solids;
        open.add(n);
    }

    /** Falls from y until standing on a solid block; Integer.MIN_VALUE if it meets
     *  fluid, leaves the loaded world, or drops below floorY. */
    private static int settle(ServerLevel sl, HashMap<Long, Cell> cells, int x, int y, int z, int floorY, boolean canBreak) {
        int yy = y;
        // Falls longer than 80 blocks count as no landing.
        for (int fall = 0; fall < 80; fall++) {
            Cell below = cell(sl, cells, x, yy - 1, z, canBreak);
            if (below.fluid || below.outside) return Integer.MIN_VALUE; // no water routes, no standing past the edge
            if (below.solid) return yy >= floorY ? yy : Integer.MIN_VALUE;
            if (--yy < floorY) return Integer.MIN_VALUE;
        }
        return Integer.MIN_VALUE;
    }

    private static int settleBelow(ServerLevel sl, HashMap<Long, Cell> cells, int x, int y, int z, int floorY, boolean canBreak) {
        if (y < floorY) return Integer.MIN_VALUE;
        return settle(sl, cells, x, y, z, floorY, canBreak);
    }

    /**
     * Each cell is read from the world once per query; since the cache is per query, canBreak
     * stays fixed for all its entries.
     */
    private static Cell cell(ServerLevel sl, HashMap<Long, Cell> cells, int x, int y, int z, boolean canBreak) {
        long key = BlockPos.m_121882_(x, y, z);
        Cell c = cells.get(key);
        if (c != null) return c;
        c = new Cell();
        BlockPos p = new BlockPos(x, y, z);
        // Two blocks above the bottom of the world, the top row, and unloaded positions are all
        // outside.
        if (y < sl.m_141937_() + 2 || y >= sl.m_151558_() - 1 || !sl.m_46805_(p)) {
            c.outside = true;
            c.solid = true; // never "air" to step into
            c.cost = INF;
        } else {
            BlockState st = sl.m_8055_(p);
            c.fluid = !st.m_60819_().m_76178_();
            c.solid = HastEntity.blocks(sl, p);
            if (c.fluid) {
                // Fluids are impassable.
                c.cost = INF;
            } else if (!c.solid) c.cost = 0;
            else c.cost = (canBreak && HastEntity.clawable(sl, p) && !touchesFluid(sl, p))
                    ? (float) (BREAK + Math.min(10.0f, st.m_60800_(sl, p) * 2.0f))
                    : INF;
        }
        cells.put(key, c);
        return c;
    }

    /** Whether any neighbouring block holds fluid. */
    private static boolean touchesFluid(ServerLevel sl, BlockPos p) {
        for (Direction d : Direction.values()) {
            if (!sl.m_6425_(p.m_121945_(d)).m_76178_()) return true;
        }
        return false;
    }
}
